/*
 * Supplies the RxJava scheduler for the Android main thread. It is a HandlerScheduler on the main
 * Looper with asynchronous messages, passed once through the RxAndroidPlugins init hook and
 * through onMainThreadScheduler on every mainScheduler() call, so installed hooks can replace it.
 */
package app.scheduler3;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;

public abstract class MainThreadSchedulers {

    private static final Scheduler mainScheduler
            = RxAndroidPlugins.initMainThreadScheduler(() -> MainLooperHolder.scheduler);

    public static Scheduler mainScheduler() {
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }

    private static Scheduler createScheduler(Looper looper, boolean async) {
        return new HandlerScheduler(new Handler(looper), async);
    }

    // Holder so that the main-thread scheduler is only created on first use.
    private abstract static class MainLooperHolder {
        static final Scheduler scheduler = createScheduler(Looper.getMainLooper(), true);
    }
}
