/*
 * Checks RetryPolicy as a retryWhen handler. A source that fails a set number of times and then
 * emits is subscribed again until it succeeds, or until the retry limit runs out and the last
 * error reaches the subscriber.
 */
package com.lormevio.common.rxjava;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

public class RetryPolicyTest {

    /**
     * Each subscription adds one to attempts. The first `failures` subscriptions fail with
     * IOException, and later ones emit "score" without completing. The counter is shared, so the
     * caller resets it between runs.
     */
    private static Flowable<String> failing(final int failures, final AtomicInteger attempts) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) {
                if (attempts.incrementAndGet() <= failures)
                    emitter.onError(new IOException("connect failed"));
                else
                    emitter.onNext("score");
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Test
    public void resubscribesUpToTheLimitThenFails() {
        AtomicInteger attempts = new AtomicInteger();
        TestSubscriber<String> ok = failing(3, attempts).retryWhen(new RetryPolicy(3, 1)).test();
        // This waits for the value, not a terminal event, because the successful source never
        // completes.
        ok.awaitCount(1);
        ok.assertValue("score");

        attempts.set(0);
        // Four failures against a limit of 3: the first try plus three retries make 4 attempts,
        // all failing, so the IOException ends the stream.
        TestSubscriber<String> failed = failing(4, attempts).retryWhen(new RetryPolicy(3, 1)).test();
        failed.awaitTerminalEvent();
        failed.assertError(IOException.class);
        org.junit.Assert.assertEquals(4, attempts.get());
    }
}
