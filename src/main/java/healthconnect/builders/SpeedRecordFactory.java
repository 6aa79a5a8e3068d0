/*
 * Returns a new platform SpeedRecord.Builder for an interval and a raw-typed sample list, such as
 * entries built by SpeedRecordSampleFactory.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.SpeedRecord;

import java.time.Instant;
import java.util.List;

public abstract class SpeedRecordFactory {
    public static SpeedRecord.Builder createSpeedRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, List samples) {
        return new SpeedRecord.Builder(metadata, startTime, endTime, samples);
    }
}
