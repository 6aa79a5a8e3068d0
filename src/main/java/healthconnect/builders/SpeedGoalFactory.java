/*
 * Builds a platform speed performance goal from two Velocity bounds, passed to the constructor in
 * the given order.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExercisePerformanceGoal;
import android.health.connect.datatypes.units.Velocity;

public abstract class SpeedGoalFactory {
    public static ExercisePerformanceGoal.SpeedGoal createSpeedGoal(Velocity startVelocity, Velocity endVelocity) {
        return new ExercisePerformanceGoal.SpeedGoal(startVelocity, endVelocity);
    }
}
