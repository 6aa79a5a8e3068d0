/*
 * Returns a new platform StepsRecord.Builder for an interval and a long step count, which is
 * forwarded here without range checks.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.StepsRecord;

import java.time.Instant;

public abstract class StepsRecordFactory {
    public static StepsRecord.Builder createStepsRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, long count) {
        return new StepsRecord.Builder(metadata, startTime, endTime, count);
    }
}
