/*
 * Runs RxJava work on the thread of an Android Handler. Both scheduleDirect and a worker's
 * schedule pass the runnable through RxJavaPlugins.onSchedule, wrap it in a HandlerTask, and post
 * it as a Message with the delay in milliseconds, marked asynchronous when async is set. The
 * HandlerTask is both the Message callback and the returned Disposable, so disposing it removes
 * that pending message. A worker tags each of its messages with itself, which lets its dispose
 * remove all of them at once.
 */
package app.scheduler3;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        run = RxJavaPlugins.onSchedule(run);
        HandlerTask task = new HandlerTask(handler, run);
        Message msg = Message.obtain(handler, task);
        if (async) {
            msg.setAsynchronous(true);
        }
        // toMillis truncates, so a delay of 1500 microseconds becomes 1 ms.
        handler.sendMessageDelayed(msg, unit.toMillis(delay));

        return task;
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;
        private final boolean async;

        /**
         * Volatile so that a dispose on one thread is seen by schedule on another.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes every pending message whose obj is this worker, which are the ones schedule
            // posted.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            // After disposal nothing is posted, and the caller gets a disposable from Disposable.disposed().
            if (disposed) {
                return Disposable.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);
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
                return Disposable.disposed();
            }

            return task;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class HandlerTask implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;
        private volatile boolean disposed;

        HandlerTask(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // removeCallbacks(this) matches the Message posted with this task as its callback, so
            // a task that has not run yet is cancelled; a task already running is not stopped.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            // An exception from the work goes to RxJavaPlugins.onError instead of propagating into
            // the Handler's Looper.
            try {
                runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
