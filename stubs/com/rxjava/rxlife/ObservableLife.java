/* Stand-in for RxLife's ObservableLife (not served): see RxLife. */
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class ObservableLife<T> {
  private final Observable<T> upstream;
  private final LifecycleOwner owner;

  ObservableLife(Observable<T> upstream, LifecycleOwner owner, boolean onMain) {
    this.upstream = onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream;
    this.owner = owner;
  }

  public Disposable subscribe(Consumer<? super T> onNext) {
    return subscribe(onNext, Functions.ON_ERROR_MISSING);
  }

  public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
      return io.reactivex.disposables.Disposables.disposed();
    }
    Disposable disposable = upstream.subscribe(onNext, onError);
    // The observer stays registered after the subscription completes, fails or is disposed, unlike
    // RxLife, which removes it then.
    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
      if (event == Lifecycle.Event.ON_DESTROY) {
        disposable.dispose();
      }
    });
    return disposable;
  }
}
