/*
 * Returns a new platform SkinTemperatureRecord.Builder for an interval given by start and end
 * instants. No deltas are supplied at construction.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.SkinTemperatureRecord;

import java.time.Instant;

public abstract class SkinTemperatureRecordFactory {
    public static SkinTemperatureRecord.Builder createSkinTemperatureRecordBuilder(Metadata metadata, Instant startTime, Instant endTime) {
        return new SkinTemperatureRecord.Builder(metadata, startTime, endTime);
    }
}
