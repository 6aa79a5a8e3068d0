package app.scheduler3;

import android.os.Handler;
import android.os.Looper;

import zd.l_2;

/**
 * Supplies the scheduler that posts work to the Android main thread through a Handler.
 */
public abstract class MainThreadSchedulers {

    /**
     * The supplier only reads the holder field when it is called, so the main-looper Handler is
     * not created at class load.
     */
    private static final l_2 mainScheduler
            = xd.a_2.d(() -> MainLooperHolder.scheduler);

    public static l_2 mainScheduler() {
        return xd.a_2.e(mainScheduler);
    }

    private static l_2 createScheduler(Looper looper, boolean async) {
        return new HandlerScheduler(new Handler(looper), async);
    }

    // Holder so that the main-thread scheduler is only created on first use.
    private abstract static class MainLooperHolder {
        /**
         * async is true, so messages from this scheduler are not held back by synchronization
         * barriers on the main looper.
         */
        static final l_2 scheduler = createScheduler(Looper.getMainLooper(), true);
    }
}
