package com.lormevio.common.rxjava;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * A subscriber that ignores what its subclass does not override; disposing it ends the stream.
 */
public class BaseSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable t) {
    }

    @Override
    public void onComplete() {
    }
}
