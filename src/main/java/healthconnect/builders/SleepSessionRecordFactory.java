/*
 * Returns a new platform SleepSessionRecord.Builder for the session between the start and end
 * instants, with metadata and nothing else set here.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.SleepSessionRecord;

import java.time.Instant;

public abstract class SleepSessionRecordFactory {
    public static SleepSessionRecord.Builder createSleepSessionRecordBuilder(Metadata metadata, Instant startTime, Instant endTime) {
        return new SleepSessionRecord.Builder(metadata, startTime, endTime);
    }
}
