/*
 * Each getter returns a one-pair map, built on every call, whose key names the list or detail role
 * and maps to Boolean.TRUE.
 */
package com.google.android.gms.oss.licenses.v2;

import ci.t_2;

import di.m0_2;

import java.util.Map;

public final class ListDetailSceneFlagsKt {
    public static final Map getDetailFlags() {
        return m0_2.f(t_2.a("ListDetailScene-Detail", Boolean.TRUE));
    }

    public static final Map getListFlags() {
        return m0_2.f(t_2.a("ListDetailScene-List", Boolean.TRUE));
    }
}
