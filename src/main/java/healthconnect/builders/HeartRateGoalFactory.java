/*
 * Builds a platform heart-rate performance goal from integer lower and upper bounds in beats per
 * minute.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExercisePerformanceGoal;

public abstract class HeartRateGoalFactory {
    public static ExercisePerformanceGoal.HeartRateGoal createHeartRateGoal(int lowerBoundBpm, int upperBoundBpm) {
        return new ExercisePerformanceGoal.HeartRateGoal(lowerBoundBpm, upperBoundBpm);
    }
}
