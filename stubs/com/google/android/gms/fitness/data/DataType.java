// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight",
            "https://www.googleapis.com/auth/fitness.body.read",
            "https://www.googleapis.com/auth/fitness.body.write", Field.FIELD_WEIGHT);

    private final String name;
    private final String readScope;
    private final String writeScope;
    private final List<Field> fields;

    private DataType(String name, String readScope, String writeScope, Field... fields) {
        this.name = name;
        this.readScope = readScope;
        this.writeScope = writeScope;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getReadScope() {
        return readScope;
    }

    public String getWriteScope() {
        return writeScope;
    }
}
