/*
 * Returns a new platform HeightRecord.Builder for a single instant, forwarding metadata, time and
 * the height Length to its constructor unchanged.
 */
package healthconnect.builders;

import android.health.connect.datatypes.HeightRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Length;

import java.time.Instant;

public abstract class HeightRecordFactory {
    public static HeightRecord.Builder createHeightRecordBuilder(Metadata metadata, Instant time, Length height) {
        return new HeightRecord.Builder(metadata, time, height);
    }
}
