/*
 * Returns a new platform LeanBodyMassRecord.Builder for a single instant, forwarding metadata,
 * time and the Mass to its constructor unchanged.
 */
package healthconnect.builders;

import android.health.connect.datatypes.LeanBodyMassRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Mass;

import java.time.Instant;

public abstract class LeanBodyMassRecordFactory {
    public static LeanBodyMassRecord.Builder createLeanBodyMassRecordBuilder(Metadata metadata, Instant time, Mass mass) {
        return new LeanBodyMassRecord.Builder(metadata, time, mass);
    }
}
