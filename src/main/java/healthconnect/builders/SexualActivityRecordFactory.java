/*
 * Returns a new platform SexualActivityRecord.Builder for one instant. protectionUsed is an int
 * code passed through here without mapping or range checks.
 */
package healthconnect.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.SexualActivityRecord;

import java.time.Instant;

public abstract class SexualActivityRecordFactory {
    public static SexualActivityRecord.Builder createSexualActivityRecordBuilder(Metadata metadata, Instant time, int protectionUsed) {
        return new SexualActivityRecord.Builder(metadata, time, protectionUsed);
    }
}
