/*
 * Returns o_2.a applied to the screen, the same call ScreenKeyMapper makes.
 */
package com.google.android.gms.oss.licenses.v2;

import e6.o_2;

import pi.l_2;

public final class ScreenValueMapper implements l_2 {
    public static final ScreenValueMapper INSTANCE = new ScreenValueMapper();

    @Override
    public final Object invoke(Object screen) {
        return o_2.a(screen);
    }
}
