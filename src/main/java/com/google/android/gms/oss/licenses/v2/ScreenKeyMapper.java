/*
 * Returns o_2.a applied to the screen; ScreenValueMapper makes the identical call.
 */
package com.google.android.gms.oss.licenses.v2;

import e6.o_2;

import pi.l_2;

public final class ScreenKeyMapper implements l_2 {
    public static final ScreenKeyMapper INSTANCE = new ScreenKeyMapper();

    @Override
    public final Object invoke(Object screen) {
        return o_2.a(screen);
    }
}
