// Stand-in for androidx.core:core-splashscreen's SplashScreenViewProvider (see SplashScreen.java):
// wraps the platform splash screen view so that the app can remove it.
package androidx.core.splashscreen;

import android.window.SplashScreenView;

public final class SplashScreenViewProvider {

    private final SplashScreenView view;

    SplashScreenViewProvider(SplashScreenView view) {
        this.view = view;
    }

    public void remove() {
        view.remove();
    }
}
