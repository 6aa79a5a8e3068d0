/*
 * Per-stage filter memory: the stage's Coefficients plus the two previous inputs and two previous
 * outputs, all starting at 0.0.
 */
package filter;

public final class FilterState {
    public final FilterBank.Coefficients coefficients;
    public double prevOutput = 0.0;
    public double prevOutput2 = 0.0;
    public double prevInput = 0.0;
    public double prevInput2 = 0.0;

    public FilterState(FilterBank.Coefficients c) {
        this.coefficients = c;
    }
}
