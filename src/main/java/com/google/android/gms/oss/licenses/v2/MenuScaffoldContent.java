/*
 * Builds the menu screen body: it passes LicenseScaffold.render two false flags and a content
 * lambda made by j_2.d that wraps a LicenseDetailContent holding the captured title and
 * isOneGoogle flag. The two-argument invoke unboxes the change bits and returns y_2.a.
 */
package com.google.android.gms.oss.licenses.v2;

import a1.j_2;

import ci.y_2;

import o0.r_2;
import o0.t_2;

import pi.p_2;

final class MenuScaffoldContent implements p_2 {
    private final boolean $isOneGoogle;
    private final String $title;

    MenuScaffoldContent(String title, boolean isOneGoogle) {
        this.$title = title;
        this.$isOneGoogle = isOneGoogle;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((r_2) composer, ((Integer) changed).intValue());
        return y_2.a;
    }

    public final void invoke(r_2 composer, int i) {
        // As in MenuItemContent, a false result leads to composer.C() and an early return.
        if (!composer.E((i & 3) != 2, i & 1)) {
            composer.C();
            return;
        }
        if (t_2.k()) {
            t_2.o(546016281, i, -1, "com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity.onCreate.<anonymous> (OssLicensesMenuActivity.kt:46)");
        }
        // A new LicenseDetailContent is constructed on every call that gets past the check.
        LicenseScaffold.render(false, false, j_2.d(-1968053328, true, new LicenseDetailContent(this.$title, this.$isOneGoogle), composer, 54), composer, 384, 3);
        if (t_2.k()) {
            t_2.n();
        }
    }
}
