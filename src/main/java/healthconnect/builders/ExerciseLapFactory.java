/*
 * Starts a platform ExerciseLap.Builder for the lap that spans the given start and end instants.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExerciseLap;

import java.time.Instant;

public abstract class ExerciseLapFactory {
    public static ExerciseLap.Builder createExerciseLapBuilder(Instant startTime, Instant endTime) {
        return new ExerciseLap.Builder(startTime, endTime);
    }
}
