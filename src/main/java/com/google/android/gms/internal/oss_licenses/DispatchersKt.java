/*
 * Holds process-wide dispatchers, one per thread priority plus main and unconfined, handed out by
 * plain getters. The high-speed and low-power dispatchers are built when the class initializes,
 * each with Integer.MAX_VALUE as the pool size. The interactive one is built by
 * InteractiveDispatcherFactory on the first getInteractiveDispatcher call.
 */
package com.google.android.gms.internal.oss_licenses;

import android.os.Looper;

import bj.c1_2;
import bj.j0_2;

import ci.i_2;

import cj.g_2;
import cj.h_2;

public final class DispatchersKt {
    // Created lazily on first use.
    private static final ci.h_2 interactiveDispatcherLazy = i_2.b(InteractiveDispatcherFactory.INSTANCE);
    /**
     * If the pool factory rejects this size for HIGH_SPEED or LOW_POWER, createDispatcher
     * rethrows, so class initialization fails and no getter can be used.
     */
    private static final j0_2 highSpeedDispatcher = DispatcherFactoryKt.createDispatcher(Integer.MAX_VALUE, ThreadPriority.HIGH_SPEED);
    private static final j0_2 lowPowerDispatcher = DispatcherFactoryKt.createDispatcher(Integer.MAX_VALUE, ThreadPriority.LOW_POWER);
    private static final g_2 mainDispatcher = h_2.b(new LooperDispatcher(Looper.getMainLooper()), "main");
    private static final j0_2 unconfinedDispatcher = c1_2.d();

    public static final j0_2 getHighSpeedDispatcher() {
        return highSpeedDispatcher;
    }

    public static final j0_2 getInteractiveDispatcher() {
        // The cast is needed because the lazy holder's getValue returns Object.
        return (j0_2) interactiveDispatcherLazy.getValue();
    }

    public static final j0_2 getLowPowerDispatcher() {
        return lowPowerDispatcher;
    }

    public static final g_2 getMainDispatcher() {
        return mainDispatcher;
    }

    public static final j0_2 getUnconfinedDispatcher() {
        return unconfinedDispatcher;
    }
}
