// Stand-in for androidx.core:core-splashscreen's SplashScreen (its AAR's resources need API 31 and do
// not link with this build's aapt). Only the members the app calls: on API 31+ it hands the exit
// listener on to the platform splash screen of the activity.
package androidx.core.splashscreen;

import android.app.Activity;
import android.os.Build;

public final class SplashScreen {

    /** Called when the splash screen is to leave; the provider removes its view. */
    public interface OnExitAnimationListener {
        void onSplashScreenExit(SplashScreenViewProvider splashScreenViewProvider);
    }

    private final Activity activity;

    private SplashScreen(Activity activity) {
        this.activity = activity;
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen(activity);
    }

    public void setOnExitAnimationListener(final OnExitAnimationListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.getSplashScreen().setOnExitAnimationListener(
                    view -> listener.onSplashScreenExit(new SplashScreenViewProvider(view)));
        }
    }
}
