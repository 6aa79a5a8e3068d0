/*
 * Timer task that sets EcgMeasureFragment's static finished flag back to false.
 */
package app.ui;

import java.util.TimerTask;

public final class ResetFlagTask extends TimerTask {
    @Override
    public final void run() {
        EcgMeasureFragment.finished = false;
    }
}
