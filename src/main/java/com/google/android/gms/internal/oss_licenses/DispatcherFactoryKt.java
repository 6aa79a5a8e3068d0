package com.google.android.gms.internal.oss_licenses;

import bj.p1_2;
import bj.r1_2;

import java.util.concurrent.ScheduledExecutorService;

import qi.p_2;

public final class DispatcherFactoryKt {
    /**
     * Pools are requested with the given thread count as the size. An IllegalArgumentException
     * from the pool factory propagates for every priority except INTERACTIVE.
     */
    public static final p1_2 createDispatcher(int threads, ThreadPriority priority) {
        p_2.g(priority, "threadPriority");
        try {
            ScheduledExecutorService executor = ThreadPoolFactory.getInstance().newScheduledThreadPool(threads, priority);
            p_2.f(executor, "newScheduledThreadPool(...)");
            return r1_2.c(executor);
        } catch (IllegalArgumentException e) {
            // Only the interactive priority falls back to high speed when it is rejected.
            if (priority != ThreadPriority.INTERACTIVE) {
                throw e;
            }
            // The retry is unguarded, so if HIGH_SPEED is also rejected, that exception escapes.
            ScheduledExecutorService executor2 = ThreadPoolFactory.getInstance().newScheduledThreadPool(threads, ThreadPriority.HIGH_SPEED);
            p_2.f(executor2, "newScheduledThreadPool(...)");
            return r1_2.c(executor2);
        }
    }
}
