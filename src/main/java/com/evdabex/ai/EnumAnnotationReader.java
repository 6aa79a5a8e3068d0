package com.evdabex.ai;

import java.lang.reflect.Field;

import com.google.gson.annotations.SerializedName;

/**
 * Convenience class for getting values in {@link SerializedName} annotations.
 */
class EnumAnnotationReader {
    static String getAnnotationValue(Enum<?> en) {
        String value = null;
        try {
            // Enum constants are public fields named by name(), so getField finds each one.
            Field f = en.getClass().getField(en.name());
            SerializedName annotation = f.getAnnotation(SerializedName.class);
            if (annotation != null) {
                value = annotation.value();
            }
        }
        catch (NoSuchFieldException e) {
            // ignore
        }

        // Null when the constant carries no SerializedName.
        return value;
    }
}
