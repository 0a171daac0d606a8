/*
 * Reusable RxJava transformers for API calls. transformResult unwraps an ApiResponse, treating
 * codes "0" and "005" as success and passing the result downstream. Any other code becomes an
 * APIException carrying the code and message. applySchedulers runs the subscription on the io
 * scheduler and delivers results and disposal on the Android main thread. Callers typically apply
 * transformResult to unwrap the data and applySchedulers to move work off the main thread.
 */
package com.lormevio.lottery.match.net;

import com.lormevio.match.data.ApiResponse;
import com.lormevio.match.utils.APIException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {
    public static <T> ObservableTransformer<ApiResponse<T>, T> transformResult() {
        return new ObservableTransformer<ApiResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(@io.reactivex.annotations.NonNull Observable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(@io.reactivex.annotations.NonNull ApiResponse<T> apiResponse) throws Exception {
                        // A successful code yields the result even when it is null. justData then
                        // completes without emitting anything.
                        if ("0".equals(apiResponse.getCode()) || "005".equals(apiResponse.getCode())) {
                            return justData(apiResponse.getResult());
                        } else {
                            return Observable.error(new APIException(apiResponse.getCode(), apiResponse.getMsg()));
                        }
                    }
                });
            }
        };
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@io.reactivex.annotations.NonNull Observable<T> upstream) {
                // Subscribing on the io scheduler keeps the network work off the main thread,
                // while emissions and unsubscription happen on it.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static <T> Observable<T> justData(final T data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<T> emitter) throws Exception {
                try {
                    // A null result emits no item, because RxJava 2 rejects null values, so
                    // subscribers see only completion.
                    if (data != null) {
                        emitter.onNext(data);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }
}
