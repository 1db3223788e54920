/*
 * Stand-in for RxLife (not served): binds an Observable to a LifecycleOwner, so that its
 * subscription is disposed when the owner is destroyed; asOnMain also delivers on the main thread.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public class RxLife {
  public static <T> RxConverter<T> as(LifecycleOwner owner) {
    return new RxConverter<>(owner, false);
  }

  public static <T> RxConverter<T> asOnMain(LifecycleOwner owner) {
    return new RxConverter<>(owner, true);
  }

  public static class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>> {
    private final LifecycleOwner owner;
    private final boolean onMain;

    RxConverter(LifecycleOwner owner, boolean onMain) {
      this.owner = owner;
      this.onMain = onMain;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
      return new ObservableLife<>(upstream, owner, onMain);
    }
  }
}
