/*
 * Stores a color, passed as a long, on the given receiver under the BackgroundColor key held by
 * SemanticsKeysKt; BackgroundColorSemanticsAction is the caller in this code.
 */
package com.google.android.gms.internal.oss_licenses;

import o1.l1_2;

import qi.f0_2;
import qi.p_2;
import qi.s_2;

import xi.j_2;

public final class BackgroundColorSemanticsKt {
    static final j_2[] properties = new j_2[]{f0_2.e(new s_2(BackgroundColorSemanticsKt.class, "backgroundColor", "getBackgroundColor(Landroidx/compose/ui/semantics/SemanticsPropertyReceiver;)J", 1))};

    public static final void setBackgroundColor(j2.f0_2 receiver, long color) {
        p_2.g(receiver, "$this$backgroundColor");
        // properties[0] is the only entry, the property reference declared above.
        SemanticsKeysKt.getBackgroundColorKey().e(receiver, properties[0], l1_2.f(color));
    }
}
