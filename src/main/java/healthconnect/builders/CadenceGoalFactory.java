/*
 * Builds a platform cadence performance goal from lower and upper bounds in revolutions per
 * minute, passed through unchanged in that order.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExercisePerformanceGoal;

public abstract class CadenceGoalFactory {
    public static ExercisePerformanceGoal.CadenceGoal createCadenceGoal(double lowerBoundRevolutionsPerMinute, double upperBoundRevolutionsPerMinute) {
        return new ExercisePerformanceGoal.CadenceGoal(lowerBoundRevolutionsPerMinute, upperBoundRevolutionsPerMinute);
    }
}
