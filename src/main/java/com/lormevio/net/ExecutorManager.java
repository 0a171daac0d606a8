/*
 * Process-wide holder for two executors: a fixed pool for one-off background work and a single
 * thread for periodic jobs. Callers reach it through getInstance and then submit or schedule
 * tasks. Both executors are created once, in the private constructor.
 */
package com.lormevio.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    private ScheduledExecutorService scheduler;

    private ExecutorService threadPool;

    /**
     * Declared volatile so the double-checked lock in getInstance never exposes a half-built
     * instance to another thread.
     */
    private static volatile ExecutorManager instance;

    public static ExecutorManager getInstance() {
        if (null == instance) {
            synchronized (ExecutorManager.class) {
                if (null == instance) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    private ExecutorManager() {
        // With one thread, periodic jobs run one at a time. A slow run delays the others, and a
        // run that throws stops that job's later runs.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // At most five tasks run at once; further submissions wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(5);
    }

    public Future<?> submit(Runnable runnable) {
        return threadPool.submit(runnable);
    }

    /**
     * initialDelay and period are in seconds, e.g. (r, 0, 30) runs r now and then every 30
     * seconds. The returned future can cancel it.
     */
    public ScheduledFuture schedule(Runnable runnable,long initialDelay,long period) {
        return scheduler.scheduleAtFixedRate(runnable,initialDelay,period,TimeUnit.SECONDS);
    }

}
