/*
 * Wraps a Length in a platform distance completion goal, and the value is passed straight to the
 * constructor.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExerciseCompletionGoal;
import android.health.connect.datatypes.units.Length;

public abstract class DistanceGoalFactory {
    public static ExerciseCompletionGoal.DistanceGoal createDistanceGoal(Length distance) {
        return new ExerciseCompletionGoal.DistanceGoal(distance);
    }
}
