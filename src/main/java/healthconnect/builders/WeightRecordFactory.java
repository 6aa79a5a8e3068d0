/*
 * Returns a new platform WeightRecord.Builder for a single instant, forwarding metadata, time and
 * the Mass to its constructor unchanged.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.WeightRecord;
import android.health.connect.datatypes.units.Mass;

import java.time.Instant;

public abstract class WeightRecordFactory {
    public static WeightRecord.Builder createWeightRecordBuilder(Metadata metadata, Instant time, Mass mass) {
        return new WeightRecord.Builder(metadata, time, mass);
    }
}
