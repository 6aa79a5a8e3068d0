/*
 * Never returns: each call throws IllegalStateException whose message is "Unknown screen "
 * followed by the argument's string form, for example "Unknown screen null" when the argument is
 * null.
 */
package com.google.android.gms.oss.licenses.v2;

import java.util.Objects;

import pi.l_2;

public final class UnknownScreenHandler implements l_2 {
    public static final UnknownScreenHandler INSTANCE = new UnknownScreenHandler();

    @Override
    public final Object invoke(Object screen) {
        StringBuilder message = new StringBuilder().append("Unknown screen ");
        Objects.toString(screen);
        throw new IllegalStateException(message.append(screen).toString());
    }
}
