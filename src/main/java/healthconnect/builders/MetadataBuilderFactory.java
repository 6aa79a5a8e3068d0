/*
 * Returns a new Health Connect Metadata.Builder on every call, left for the caller to fill.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;

public abstract class MetadataBuilderFactory {
    public static Metadata.Builder createMetadataBuilder() {
        return new Metadata.Builder();
    }
}
