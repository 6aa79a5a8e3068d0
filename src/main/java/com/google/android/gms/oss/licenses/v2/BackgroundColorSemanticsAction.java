/*
 * Captures a color and, when invoked with a receiver, forwards it to
 * BackgroundColorSemanticsKt.setBackgroundColor, so it can be passed where a one-argument function
 * is expected.
 */
package com.google.android.gms.oss.licenses.v2;

import ci.y_2;

import com.google.android.gms.internal.oss_licenses.BackgroundColorSemanticsKt;

import j2.f0_2;

import pi.l_2;

import qi.p_2;

final class BackgroundColorSemanticsAction implements l_2 {
    private final long $color;

    BackgroundColorSemanticsAction(long color) {
        this.$color = color;
    }

    @Override
    public Object invoke(Object receiver) {
        invoke((f0_2) receiver);
        return y_2.a;
    }

    public final void invoke(f0_2 receiver) {
        p_2.g(receiver, "$this$semantics");
        BackgroundColorSemanticsKt.setBackgroundColor(receiver, this.$color);
    }
}
