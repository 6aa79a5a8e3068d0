/*
 * Builds an interactive-priority dispatcher for DispatchersKt's lazy holder; if the interactive
 * pool is rejected, createDispatcher falls back to high speed.
 */
package com.google.android.gms.internal.oss_licenses;

import pi.a_2;

final class InteractiveDispatcherFactory implements a_2 {
    static final InteractiveDispatcherFactory INSTANCE = new InteractiveDispatcherFactory();

    private InteractiveDispatcherFactory() {
    }

    @Override
    public final Object invoke() {
        return DispatcherFactoryKt.createDispatcher(Integer.MAX_VALUE, ThreadPriority.INTERACTIVE);
    }
}
