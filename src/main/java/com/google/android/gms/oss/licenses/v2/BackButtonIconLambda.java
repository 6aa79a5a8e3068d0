/*
 * Supplies the back button's content: it hands x1_2.e the value j0.a_2.a(a_2.a) and the
 * back_button_content_description string resolved through c_2.a. The two-argument invoke unboxes
 * the change bits and returns y_2.a.
 */
package com.google.android.gms.oss.licenses.v2;

import androidx.compose.material3.x1_2;

import ci.y_2;

import com.google.android.gms.oss.licenses.R;

import h2.c_2;

import i0.a_2;

import o0.r_2;
import o0.t_2;

import pi.p_2;

final class BackButtonIconLambda implements p_2 {
    static final BackButtonIconLambda INSTANCE = new BackButtonIconLambda();

    private BackButtonIconLambda() {
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((r_2) composer, ((Integer) changed).intValue());
        return y_2.a;
    }

    public final void invoke(r_2 composer, int i) {
        // Worked case: i = 2 gives (2 & 3) == 2, so the first argument is false and i & 1 is 0; i
        // = 3 gives true and 1. When this call returns false, only composer.C() runs.
        if (composer.E((i & 3) != 2, i & 1)) {
            if (t_2.k()) {
                t_2.o(-1776608877, i, -1, "com.google.android.gms.oss.licenses.v2.ComposableSingletons$LicenseDetailScreenKt.lambda$-1776608877.<anonymous> (LicenseDetailScreen.kt:78)");
            }
            x1_2.e(j0.a_2.a(a_2.a), c_2.a(R.string.back_button_content_description, composer, 0), null, 0L, composer, 0, 12);
            // Both branches return, so this block only adds t_2.n() when t_2.k() is true.
            if (t_2.k()) {
                t_2.n();
                return;
            }
            return;
        }
        composer.C();
    }
}
