/*
 * Holds a detection result as an index and an enabled flag; an index of -1, the no-argument
 * default, means no result was set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

public class MeasureDataDetect {
    private int index;
    private boolean enabled;

    public MeasureDataDetect() {
        this(-1, false);
    }

    public MeasureDataDetect(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }


    public int getIndex() {
        return index;
    }

    public boolean isUnset() {
        return index == -1;
    }
}
