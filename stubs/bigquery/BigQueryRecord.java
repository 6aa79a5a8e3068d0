// Stand-in for the record class of the vendor's BigQuery tracking SDK (bigquery.*), which no
// registry serves: a named-field record that BigQueryREST uploads.
package bigquery;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class BigQueryRecord {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void putString(String value, String key) {
        fields.put(key, value);
    }

    public void putLong(long value, String key) {
        fields.put(key, value);
    }

    public void putIntArray(int[] value, String key) {
        fields.put(key, value);
    }

    public void putTimestamp(Calendar value, String key) {
        fields.put(key, value);
    }

    public void putRecord(BigQueryRecord value, String key) {
        fields.put(key, value);
    }

    public void putRecordArray(BigQueryRecord[] value, String key) {
        fields.put(key, value);
    }

    public void putBoolean(boolean value, String key) {
        fields.put(key, value);
    }

    public void putDouble(double value, String key) {
        fields.put(key, value);
    }

    public void putBigDecimal(BigDecimal value, String key) {
        fields.put(key, value);
    }

    public void putCalendar(Calendar value, String key) {
        fields.put(key, value);
    }

    public void putBooleanArray(boolean[] value, String key) {
        fields.put(key, value);
    }

    public void putDoubleArray(double[] value, String key) {
        fields.put(key, value);
    }

    public void putBigDecimalArray(BigDecimal[] value, String key) {
        fields.put(key, value);
    }

    public void putStringArray(String[] value, String key) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
