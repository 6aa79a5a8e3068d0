/*
 * Builds one platform speed sample. The constructor takes the Velocity first and the sample's
 * Instant second.
 */
package healthconnect.builders;

import android.health.connect.datatypes.SpeedRecord;
import android.health.connect.datatypes.units.Velocity;

import java.time.Instant;

public abstract class SpeedRecordSampleFactory {
    public static SpeedRecord.SpeedRecordSample createSpeedRecordSample(Velocity speed, Instant time) {
        return new SpeedRecord.SpeedRecordSample(speed, time);
    }
}
