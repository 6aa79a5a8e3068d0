/*
 * Wraps a Mass in a platform weight performance goal, passing it straight to the constructor.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExercisePerformanceGoal;
import android.health.connect.datatypes.units.Mass;

public abstract class WeightGoalFactory {
    public static ExercisePerformanceGoal.WeightGoal createWeightGoal(Mass mass) {
        return new ExercisePerformanceGoal.WeightGoal(mass);
    }
}
