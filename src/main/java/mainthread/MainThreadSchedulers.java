package mainthread;

import android.os.Handler;
import android.os.Looper;

import app.scheduler.SchedulerHooks;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public abstract class MainThreadSchedulers{
    private static final Scheduler mainThreadScheduler = SchedulerHooks.initScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return MainHolder.handlerScheduler;
        }
    });

    public static Scheduler getMainThreadScheduler() {
      return SchedulerHooks.onScheduler(mainThreadScheduler);
    }

    private static abstract class MainHolder{
        static final Scheduler handlerScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
