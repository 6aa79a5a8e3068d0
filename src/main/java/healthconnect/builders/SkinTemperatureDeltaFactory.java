/*
 * Builds one platform skin-temperature delta entry. The constructor takes the TemperatureDelta
 * first and its Instant second.
 */
package healthconnect.builders;

import android.health.connect.datatypes.SkinTemperatureRecord;
import android.health.connect.datatypes.units.TemperatureDelta;

import java.time.Instant;

public abstract class SkinTemperatureDeltaFactory {
    public static SkinTemperatureRecord.Delta createSkinTemperatureDelta(TemperatureDelta delta, Instant time) {
        return new SkinTemperatureRecord.Delta(delta, time);
    }
}
