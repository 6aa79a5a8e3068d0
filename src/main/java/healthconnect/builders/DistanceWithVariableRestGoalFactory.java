/*
 * Creates a platform completion goal made of a distance plus a rest Duration, and hands both to
 * its constructor in that order, with the distance first.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExerciseCompletionGoal;
import android.health.connect.datatypes.units.Length;

import java.time.Duration;

public abstract class DistanceWithVariableRestGoalFactory {
    public static ExerciseCompletionGoal.DistanceWithVariableRestGoal createDistanceWithVariableRestGoal(Length distance, Duration restDuration) {
        return new ExerciseCompletionGoal.DistanceWithVariableRestGoal(distance, restDuration);
    }
}
