/* Stand-in for RxFFmpeg's subscriber (not served): progress, finish, cancel and error callbacks. */
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
  public abstract void onFinish();

  public abstract void onProgress(int progress, long progressTime);

  /**
   * Never called here; RxFFmpeg calls it when a command is cancelled.
   */
  public abstract void onCancel();

  public abstract void onError(String message);

  @Override
  public void onNext(RxFFmpegProgress p) {
    onProgress(p.progress, p.progressTime);
  }

  @Override
  public void onError(Throwable t) {
    onError(String.valueOf(t.getMessage()));
  }

  @Override
  public void onComplete() {
    onFinish();
  }
}
