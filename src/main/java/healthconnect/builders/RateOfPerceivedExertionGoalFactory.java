/*
 * Builds a platform rate-of-perceived-exertion goal from a single integer upper-bound rating
 * passed to its constructor.
 */
package healthconnect.builders;

import android.health.connect.datatypes.ExercisePerformanceGoal;

public abstract class RateOfPerceivedExertionGoalFactory {
    public static ExercisePerformanceGoal.RateOfPerceivedExertionGoal createRateOfPerceivedExertionGoal(int upperBoundRating) {
        return new ExercisePerformanceGoal.RateOfPerceivedExertionGoal(upperBoundRating);
    }
}
