/*
 * Runs a task once after a delay, posted to a Handler bound to the constructing thread's Looper.
 * The wrapping runnable checks a volatile flag, so a run already taken from the queue still skips
 * after cancel.
 */
package app.serial;

import android.os.Handler;

public class CancelableTask {

    private final Handler handler;
    private final Runnable task;
    private volatile boolean cancelled;

    public CancelableTask(final Runnable task) {
        this.handler = new Handler();
        this.task = new Runnable() {
            @Override
            public void run() {
                // The flag is never cleared, so scheduling after cancel posts runs that do
                // nothing.
                if (cancelled) return;
                task.run();
            }
        };
        this.cancelled = false;
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(task);
    }

    public void schedule(int delayMS) {
        // Removing first makes a reschedule replace the pending run instead of queueing a second
        // one.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMS);
    }
}
