/*
 * Returns a new platform BodyFatRecord.Builder for one instant, passing the metadata, time and
 * body-fat percentage straight to its constructor unchecked.
 */
package healthconnect.builders;

import android.health.connect.datatypes.BodyFatRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Percentage;

import java.time.Instant;

public abstract class BodyFatRecordFactory {
    public static BodyFatRecord.Builder createBodyFatRecordBuilder(Metadata metadata, Instant time, Percentage percentage) {
        return new BodyFatRecord.Builder(metadata, time, percentage);
    }
}
