package com.lormevio.common.imageloader;

import android.app.Application;

/**
 * Application base that keeps the running instance, so code without a Context (the image loader,
 * the URL config, JSON requests) can reach the application context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
