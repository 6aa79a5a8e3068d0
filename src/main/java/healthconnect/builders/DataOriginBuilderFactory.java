/*
 * Returns a new Health Connect DataOrigin.Builder on every call, left for the caller to fill.
 */
package healthconnect.builders;

import android.health.connect.datatypes.DataOrigin;

public abstract class DataOriginBuilderFactory {
    public static DataOrigin.Builder createDataOriginBuilder() {
        return new DataOrigin.Builder();
    }
}
