package com.lormevio.common.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that ignores what its subclass does not override; disposing it ends the stream.
 */
public class BaseObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
