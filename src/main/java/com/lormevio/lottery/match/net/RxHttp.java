/*
 * Wraps a CommonJsonRunnable request in an RxJava Observable. The constructor reads the generic
 * type argument from the subclass declaration, so instances must be made as anonymous subclasses
 * such as new RxHttp<Foo>(){}. A plain new RxHttp<Foo>() throws. fetchData maps success to one
 * onNext followed by onComplete, and failure to onError.
 */
package com.lormevio.lottery.match.net;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 集成了RxJava的网络请求
 * @param <T>
 */
public class RxHttp<T>{
    // 泛型参数类型
    private final Type entityType;

    public RxHttp() {
        this.entityType = resolveTypeArgument(getClass());
    }

    /**
     * 根据url和参数,获取到数据
     * @param url url
     * @param params 参数{名字,值}
     */
    public Observable<T> fetchData(final  String url, final  HashMap<String,String> params){

        // Observable.create is lazy: nothing is requested until subscribe, and each subscriber
        // starts its own request.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<T> emitter) throws Exception {
                CommonJsonRunnable<T> commonJsonRunnable = new CommonJsonRunnable<T>(url, params,entityType,new CommonJsonRunnable.NetWorkCallback<T>(){

                    @Override
                    public void success(T data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void fail(int status) {
                        // The error message is the status number as text; status 404 gives "404".
                        emitter.onError(new Throwable(""+ status));
                    }

        }) {};

                commonJsonRunnable.register2();

            }


        });
    }




    /**
     * 解析数据的实体类型
     * @param type 实体类
     */
    private Type resolveTypeArgument(Class<?> type) {
        // For new RxHttp<Foo>(){} the superclass is the parameterized RxHttp<Foo>, and index 0
        // yields Foo. A direct instance's superclass is Object, a plain Class, which hits the
        // exception. If the subclass passes on a type variable, that variable is what gets
        // returned.
        final Type genericType = type.getGenericSuperclass();
        if (genericType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        final Type typeArgument =((ParameterizedType)
                genericType).getActualTypeArguments()[0];

        Log.i("RxHttp","getSuperclassTypeParameter: "+typeArgument);
        return typeArgument;
    }


}
