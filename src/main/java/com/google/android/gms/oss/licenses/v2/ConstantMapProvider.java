package com.google.android.gms.oss.licenses.v2;

import java.util.Map;

import pi.l_2;

public final class ConstantMapProvider implements l_2 {
    final Map $map;

    /**
     * Every invoke returns this exact map, not a copy.
     */
    public ConstantMapProvider(Map map) {
        this.$map = map;
    }

    // Returns the same map whatever the argument.
    @Override
    public final Object invoke(Object key) {
        return this.$map;
    }
}
