package ble.statemachine.function;

import android.os.Process;

/**
 * Do-activity of a composite state. It runs on its own thread while the state is active; args
 * tells it when the state wants it to stop.
 */
public interface ActionWithArg {
    void execute(ActionArgs args, Object event, Object... eventArgs);

    /** Thread priority the do-activity runs at. */
    default int getPriority() {
        return Process.THREAD_PRIORITY_DEFAULT;
    }

    /**
     * Stop flag shared between the state and its running do-activity.
     */
    class ActionArgs {
        private boolean stopRequested = false;
        private long updateTime;

        /** Milliseconds to wait (isEnd) before the access end, so the device takes the updated time. */
        public synchronized void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /** Waits the update time; true when a stop was requested meanwhile. */
        public synchronized boolean isEnd() {
            sleep(updateTime);
            return stopRequested;
        }

        public synchronized void requestStop() {
            stopRequested = true;
            notifyAll();
        }

        public synchronized boolean isStopRequested() {
            return stopRequested;
        }

        /** Waits the given milliseconds, or less if a stop is requested meanwhile. */
        public synchronized void sleep(long millis) {
            long end = System.currentTimeMillis() + millis;
            long left = millis;
            while (!stopRequested && left > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                left = end - System.currentTimeMillis();
            }
        }
    }
}
