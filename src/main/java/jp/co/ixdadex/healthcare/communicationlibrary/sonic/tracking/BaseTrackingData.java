/*
 * Turns any subclass instance into a BigQueryRecord by reflecting over its public fields,
 * including inherited ones. Primitives, strings, decimals, calendars and their arrays map to typed
 * puts. Any other field type is serialized by reflectively calling its own toBQRecord, which
 * yields nested records for trees of BaseTrackingData subclasses. A field that cannot be converted
 * is silently omitted rather than failing the whole record.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking;

import bigquery.BigQueryRecord;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Converts public fields into a BigQueryRecord keyed by field name, so renaming a field changes the
 * record key.
 */
public class BaseTrackingData {
    public BigQueryRecord toBQRecord() {
        BigQueryRecord record = new BigQueryRecord();

        // getFields works on the runtime class, so subclasses need no override, but only public
        // fields are seen.
        for (Field field: this.getClass().getFields()) {
            if (field.isSynthetic()) continue;

            String key = field.getName();
            Class type = field.getType();

            try {
                if (type.isArray()) {
                    Class componentType = type.getComponentType();
                    Object obj = field.get(this);

                    // A null array writes no key at all, rather than an empty array.
                    if (obj != null) {
                        if (componentType.equals(boolean.class)) {
                            record.putBooleanArray((boolean[])obj, key);
                        }
                        else if (componentType.equals(int.class)) {
                            record.putIntArray((int[]) obj, key);
                        }
                        else if (componentType.equals(double.class)) {
                            record.putDoubleArray((double[]) obj, key);
                        }
                        else if (componentType.equals(BigDecimal.class)) {
                            record.putBigDecimalArray((BigDecimal[]) obj, key);
                        }
                        else if (componentType.equals(String.class)) {
                            record.putStringArray((String[])obj, key);
                        }
                        else {
                            // Element types must expose a public no-argument toBQRecord. Otherwise
                            // NoSuchMethodException drops the whole field. A null element makes
                            // invoke throw, which also drops the whole array.
                            Method method = componentType.getMethod("toBQRecord");
                            int length = Array.getLength(obj);
                            BigQueryRecord[] array = new BigQueryRecord[length];
                            for (int i = 0; i < length; i++) {
                                array[i] = (BigQueryRecord)method.invoke(Array.get(obj, i));
                            }
                            record.putRecordArray(array, key);
                        }
                    }
                } else {
                    // These four primitive types are always written, even at their default of zero
                    // or false. Other primitives such as float fall through to the toBQRecord
                    // lookup, which throws, so they are skipped.
                    if (type.equals(boolean.class)) {
                        record.putBoolean(field.getBoolean(this), key);
                    }
                    else if (type.equals(int.class)) {
                        // An int is widened and stored through putLong, so int and long fields
                        // produce the same record type.
                        record.putLong(field.getInt(this), key);
                    }
                    else if (type.equals(long.class)) {
                        record.putLong(field.getLong(this), key);
                    }
                    else if (type.equals(double.class)) {
                        record.putDouble(field.getDouble(this), key);
                    }
                    else {
                        Object obj = field.get(this);

                        // Null reference fields are omitted from the record instead of being
                        // written as null.
                        if (obj != null) {
                            if (type.equals(BigDecimal.class)) {
                                record.putBigDecimal((BigDecimal)obj, key);
                            }
                            else if (type.equals(String.class)) {
                                record.putString((String) obj, key);
                            } else if (type.equals(Calendar.class)) {
                                record.putCalendar((Calendar) obj, key);
                            } else {
                                // Recurses into nested objects. For example, TrackingData.sonic
                                // becomes a record whose device, time and other keys are
                                // sub-records built the same way.
                                Method method = type.getMethod("toBQRecord");
                                record.putRecord((BigQueryRecord) method.invoke(obj), key);
                            }
                        }
                    }
                }

            }
            catch (Exception e) {
                // fields that cannot be read or converted are skipped
            }
        }

        // The record may be empty if every field was null or unconvertible.
        return record;
    }

}
