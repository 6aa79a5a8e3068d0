/*
 * Holds one shared BackgroundColor key, created at class load, which BackgroundColorSemanticsKt
 * uses to store colors.
 */
package com.google.android.gms.internal.oss_licenses;

import j2.e0_2;

public final class SemanticsKeysKt {
    private static final e0_2 backgroundColorKey = new e0_2("BackgroundColor", null, 2, null);

    public static final e0_2 getBackgroundColorKey() {
        return backgroundColorKey;
    }
}
