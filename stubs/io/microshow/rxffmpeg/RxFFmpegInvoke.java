/*
 * Stand-in for RxFFmpeg (not served; its FFmpeg core is native, and no served package cuts video
 * on the JVM). It runs an "ffmpeg -i IN ... OUT" command by copying IN to OUT, without the
 * filters, and reports progress as it copies.
 */
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
  private static final RxFFmpegInvoke instance = new RxFFmpegInvoke();

  public static RxFFmpegInvoke getInstance() {
    return instance;
  }

  public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
    return Flowable.<RxFFmpegProgress>create(emitter -> {
      int in = Arrays.asList(command).indexOf("-i");
      if (in < 0 || in + 1 >= command.length) {
        throw new IOException("no input in command");
      }
      File source = new File(command[in + 1]);
      File target = new File(command[command.length - 1]);
      long total = Math.max(1, source.length());
      long done = 0;
      long started = System.currentTimeMillis();
      try (InputStream i = new FileInputStream(source); OutputStream o = new FileOutputStream(target)) {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = i.read(buf)) > 0) {
          o.write(buf, 0, n);
          done += n;
          emitter.onNext(new RxFFmpegProgress((int) (done * 100 / total), System.currentTimeMillis() - started));
        }
      }
      emitter.onNext(new RxFFmpegProgress(100, System.currentTimeMillis() - started));
      emitter.onComplete();
    }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
  }
}
