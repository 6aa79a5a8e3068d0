/*
 * Returns a new platform IntermenstrualBleedingRecord.Builder, whose constructor takes no measured
 * value, only the metadata and one instant.
 */
package healthconnect.builders;

import android.health.connect.datatypes.IntermenstrualBleedingRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

public abstract class IntermenstrualBleedingRecordFactory {
    public static IntermenstrualBleedingRecord.Builder createIntermenstrualBleedingRecordBuilder(Metadata metadata, Instant time) {
        return new IntermenstrualBleedingRecord.Builder(metadata, time);
    }
}
