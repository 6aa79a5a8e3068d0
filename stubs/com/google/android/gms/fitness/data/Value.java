// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private float floatValue;
    private int intValue;
    private String stringValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return set;
    }

    public void setFloat(float value) {
        check(Field.FORMAT_FLOAT);
        floatValue = value;
        set = true;
    }

    public void setInt(int value) {
        check(Field.FORMAT_INT32);
        intValue = value;
        set = true;
    }

    public void setString(String value) {
        check(Field.FORMAT_STRING);
        stringValue = value;
        set = value != null;
    }

    public float asFloat() {
        check(Field.FORMAT_FLOAT);
        return floatValue;
    }

    public int asInt() {
        check(Field.FORMAT_INT32);
        return intValue;
    }

    public String asString() {
        check(Field.FORMAT_STRING);
        return stringValue;
    }

    private void check(int wanted) {
        if (format != wanted) {
            throw new IllegalStateException("Value is not in format " + wanted);
        }
    }
}
