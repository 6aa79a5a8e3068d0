/*
 * Exposes the platform ActiveCaloriesBurnedRecord.Builder constructor as a static call that takes
 * metadata, a start and end instant and the energy burned, and returns a new builder on each call.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ActiveCaloriesBurnedRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Energy;

import java.time.Instant;

public abstract class ActiveCaloriesBurnedRecordFactory {
    public static ActiveCaloriesBurnedRecord.Builder createActiveCaloriesBurnedRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, Energy energy) {
        return new ActiveCaloriesBurnedRecord.Builder(metadata, startTime, endTime, energy);
    }
}
