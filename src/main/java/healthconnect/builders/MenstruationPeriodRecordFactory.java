/*
 * Returns a new platform MenstruationPeriodRecord.Builder that spans a start and an end instant,
 * with metadata, and passes no measured value at construction.
 */
package healthconnect.builders;

import android.health.connect.datatypes.MenstruationPeriodRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

public abstract class MenstruationPeriodRecordFactory {
    public static MenstruationPeriodRecord.Builder createMenstruationPeriodRecordBuilder(Metadata metadata, Instant startTime, Instant endTime) {
        return new MenstruationPeriodRecord.Builder(metadata, startTime, endTime);
    }
}
