// Stand-in for the upload callback of the vendor's BigQuery tracking SDK (bigquery.*).
package bigquery;

public interface BigQueryCallback {
    void onError(int error);

    void onSuccess();
}
