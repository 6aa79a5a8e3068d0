// Stand-in for the REST uploader of the vendor's BigQuery tracking SDK (bigquery.*). It keeps
// the inserted records in memory instead of sending them and reports success.
package bigquery;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class BigQueryREST {
    static final List<BigQueryRecord> inserted = new ArrayList<>();

    private BigQueryREST() {
    }

    public static synchronized void insert(Context context, String dataType, String dataCategory, String dataName,
            BigQueryRecord record, BigQueryCallback callback, String userId, String password) {
        inserted.add(record);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setTankingMaxSize(Context context, String customerId, String database, String tableName, int maxSize) {
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
