/*
 * Returns a new platform StepsCadenceRecord.Builder for an interval and its samples. The list is
 * raw-typed, so its element type is unchecked at compile time.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.StepsCadenceRecord;

import java.time.Instant;
import java.util.List;

public abstract class StepsCadenceRecordFactory {
    public static StepsCadenceRecord.Builder createStepsCadenceRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, List samples) {
        return new StepsCadenceRecord.Builder(metadata, startTime, endTime, samples);
    }
}
