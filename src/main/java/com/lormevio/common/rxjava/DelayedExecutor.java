package com.lormevio.common.rxjava;

import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Timers and background work whose results arrive on the main thread. Each call returns the
 * disposable that cancels it.
 */
public class DelayedExecutor {

    /** One tick after the delay. */
    public static Disposable timer(long delay, TimeUnit unit, BaseObserver<Long> observer) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
    }

    /** A tick every period, the first one after a period. */
    public static Disposable interval(long period, TimeUnit unit, BaseObserver<Long> observer) {
        return Observable.interval(period, unit).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
    }

    /** Runs the source on a background thread. */
    public static <T> Disposable execute(ObservableOnSubscribe<T> source, BaseObserver<T> observer) {
        return Observable.create(source).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
    }

    /** Runs the source on a background thread and resubscribes it after an error, as the policy says. */
    public static <T> Disposable execute(FlowableOnSubscribe<T> source, RetryPolicy retry, BaseSubscriber<T> subscriber) {
        return Flowable.create(source, BackpressureStrategy.BUFFER).retryWhen(retry).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber);
    }

    public static <T> Disposable subscribeWithRetry(FlowableOnSubscribe<T> source, RetryPolicy retry, BaseSubscriber<T> subscriber) {
        return execute(source, retry, subscriber);
    }
}
