package app.scheduler3;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import zd.l_2;

/**
 * Runs work by posting Messages to one Handler; every worker shares that Handler.
 */
final class HandlerScheduler extends l_2 {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    /**
     * Each call returns a new worker, and each worker has its own disposed state.
     */
    @Override
    public l_2.b_2 c() {
        return new HandlerWorker(handler, async);
    }

    /**
     * Delays are truncated to whole milliseconds: 500 microseconds becomes 0 ms and the task is
     * posted with no delay.
     */
    @Override
    public ae.b_2 e(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        run = me.a_2.q(run);
        HandlerTask task = new HandlerTask(handler, run);
        // The task is the Message callback, so the Handler runs it directly and never calls
        // handleMessage for it.
        Message msg = Message.obtain(handler, task);
        if (async) {
            msg.setAsynchronous(true);
        }
        handler.sendMessageDelayed(msg, unit.toMillis(delay));

        return task;
    }

    /**
     * Marks its messages with itself as Message.obj, so disposal removes only this worker's
     * pending tasks.
     */
    private static final class HandlerWorker extends l_2.b_2 {
        private final Handler handler;
        private final boolean async;

        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public void a() {
            // The flag is set before removal, so a schedule that races this call sees it on its
            // re-check and removes its own message.
            disposed = true;
            // Only queued messages are removed; a task that is already running is not stopped.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public ae.b_2 c(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            // After disposal nothing is posted, and the caller gets a disposable from ae.b_2.g().
            if (disposed) {
                return ae.b_2.g();
            }

            run = me.a_2.q(run);
            HandlerTask task = new HandlerTask(handler, run);

            Message msg = Message.obtain(handler, task);
            msg.obj = this; // Legitimate target for Message.obj.
            if (async) {
                msg.setAsynchronous(true);
            }
            handler.sendMessageDelayed(msg, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to a().
            if (disposed) {
                handler.removeCallbacks(task);
                return ae.b_2.g();
            }

            return task;
        }

        @Override
        public boolean d() {
            return disposed;
        }
    }

    /**
     * Both the posted Runnable and the handle returned to the caller, so disposing it removes the
     * pending post.
     */
    private static final class HandlerTask implements Runnable, ae.b_2 {
        private final Handler handler;
        private final Runnable runnable;
        private volatile boolean disposed;

        HandlerTask(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void a() {
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean d() {
            return disposed;
        }

        @Override
        public void run() {
            // Throwable is caught here, so a failing task does not propagate out of the Handler's
            // dispatch.
            try {
                runnable.run();
            } catch (Throwable t) {
                me.a_2.o(t);
            }
        }
    }
}
