/*
 * Wraps a java.time Duration in a platform duration completion goal, without any checking here.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExerciseCompletionGoal;

import java.time.Duration;

public abstract class DurationGoalFactory {
    public static ExerciseCompletionGoal.DurationGoal createDurationGoal(Duration duration) {
        return new ExerciseCompletionGoal.DurationGoal(duration);
    }
}
