package jp.co.ixdadex.healthcare.ixdadex_connect;

import android.provider.Settings;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's Application as Robolectric starts it for every test and for AppStart (Robolectric takes a class named
 * Test + the manifest's application in its package), on an emulated device that, as a device does, has a default
 * notification sound: RingtoneManager opens the default notification URI with a MediaPlayer, which Robolectric
 * plays only for sources it knows; and whose application runs in the process named after its package (Robolectric
 * leaves the name unset once the manifest's application holds meta-data, and WorkManager then runs no work).
 */
public class TestIxdadexConnectApplication extends IxdadexConnectApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().processName = getPackageName();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        super.onCreate();
    }
}
