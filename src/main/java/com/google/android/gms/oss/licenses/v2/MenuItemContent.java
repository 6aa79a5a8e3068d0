/*
 * Content that passes a captured title and isOneGoogle flag to LicenseListItem.render. The
 * two-argument invoke unboxes the change bits and returns y_2.a.
 */
package com.google.android.gms.oss.licenses.v2;

import ci.y_2;

import o0.r_2;
import o0.t_2;

import pi.p_2;

final class MenuItemContent implements p_2 {
    private final boolean $isOneGoogle;
    private final String $title;

    MenuItemContent(String title, boolean isOneGoogle) {
        this.$title = title;
        this.$isOneGoogle = isOneGoogle;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((r_2) composer, ((Integer) changed).intValue());
        return y_2.a;
    }

    public final void invoke(r_2 composer, int i) {
        // When this check on (i & 3) != 2 and i & 1 returns false, composer.C() runs and nothing
        // is rendered.
        if (!composer.E((i & 3) != 2, i & 1)) {
            composer.C();
            return;
        }
        if (t_2.k()) {
            t_2.o(-382829429, i, -1, "com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (OssLicensesMenuActivity.kt:55)");
        }
        LicenseListItem.render(null, this.$title, this.$isOneGoogle, composer, 0, 1);
        // t_2.n() runs only under the same t_2.k() check that guarded t_2.o, keeping the two calls
        // paired.
        if (t_2.k()) {
            t_2.n();
        }
    }
}
