/*
 * Returns a new platform PowerRecord.Builder for an interval and its samples. The list is
 * raw-typed, so its element type isn't checked at compile time.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.PowerRecord;

import java.time.Instant;
import java.util.List;

public abstract class PowerRecordFactory {
    public static PowerRecord.Builder createPowerRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, List samples) {
        return new PowerRecord.Builder(metadata, startTime, endTime, samples);
    }
}
