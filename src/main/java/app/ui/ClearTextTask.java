/*
 * Timer task that clears EcgMeasureFragment's static initial flag and, when the fragment has no
 * sample executor, posts a reset of the status text and wave view through the fragment's handler.
 */
package app.ui;

import java.util.TimerTask;

public final class ClearTextTask extends TimerTask {
    public final EcgMeasureFragment fragment;

    public ClearTextTask(EcgMeasureFragment fragment) {
        this.fragment = fragment;
    }

    private void resetView() {
        fragment.statusText.setText("");
        fragment.waveView.invalidate();
    }

    @Override
    public final void run() {
        EcgMeasureFragment.initial = false;
        if (fragment.sampleExecutor == null) {
            fragment.handler.post(this::resetView);
        }
    }
}
