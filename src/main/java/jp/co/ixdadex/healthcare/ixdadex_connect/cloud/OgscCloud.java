/*
 * Holds the cloud connection settings and the signed-in user in one static instance that other
 * classes in the package read through static getters. initialize must run first. It builds the
 * instance from the application context, id, key and server URL, and replaces it only when one of
 * those three strings changes, which drops any user held by the old instance. The user's
 * credentials are stored as JSON under "user_credentials" in a private SharedPreferences file.
 * setUser saves them, loadCredentials reads them back, and logout clears the tokens and the stored
 * entry. The getters return null, 0 or false when no instance exists, whereas checkInitialized
 * throws.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

/**
 * Provides static method to call the cloud.
 */
public class OgscCloud {
    /**
     * Null until initialize succeeds; the getters read it without synchronization.
     */
    private static OgscCloud instance;
    /**
     * Set by setUser and reset to null by logout.
     */
    private OgscCloudUser user;
    private Context context;
    private String appId;
    private String appKey;
    private String serverUrl;
    private String appVersion;

    /**
     * Throws IllegalStateException before initialize; the appId check always passes for an
     * instance built by the constructor, because the constructor rejects an empty id.
     */
    static void checkInitialized() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            throw new IllegalStateException("OgscCloud is not initialized!");
        }
        if (cloud.appId == null) {
            throw new IllegalStateException("OgscCloud is not initialized!");
        }
    }

    /**
     * apply writes the removal asynchronously; nothing happens when there is no instance, because
     * getPreferences then returns null.
     */
    static synchronized void clearCredentials() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("user_credentials");
            editor.apply();
        }
    }

    /**
     * Returns the current user's getExpiresAt() value, or 0 when there is no instance or no user.
     */
    public static long getUserId() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud != null) {
            OgscCloudUser currentUser = cloud.user;
            if (currentUser != null) {
                return currentUser.getExpiresAt();
            }
        }
        return 0L;
    }

    static Context getContext() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.context;
    }

    static String getAppId() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.appId;
    }

    static String getAppKey() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.appKey;
    }

    static String getAppVersion() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.appVersion;
    }

    static String getServerUrl() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.serverUrl;
    }

    static OgscCloudUser getUser() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return null;
        }
        return cloud.user;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Null before initialize, so the credential methods then read
     * or write nothing.
     */
    private static SharedPreferences getPreferences() {
        if (getContext() != null) {
            return getContext().getSharedPreferences("jp.co.ixdadex.healthcare.ixdadex_connect.cloud.preferences", 0);
        }
        return null;
    }

    /**
     * This method is for cloud connection and this method make new instance for {@linkplain OgscCloud}.<br>
     * A new instance is made only when no instance exists or one of the parameters has changed.<br>
     *
     * @param context
     * @param appId     application id.<br>
     * @param appKey    application key.<br>
     * @param serverUrl server URL.<br>
     * @throws IllegalArgumentException if appId, appKey or serverUrl is null or empty.<br>
     */
    public static synchronized void initialize(final Context context, final String appId, final String appKey, final String serverUrl) {
        // Validated before any instance is compared or built. The context is checked only in the
        // constructor, so a null context is caught only when a new instance is actually created.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("AppId/AppKey/ServerUrl can not be null.");
        }
        // If id, key and server URL all equal the current values, the call does nothing, even for
        // a different context. Otherwise a new instance replaces the old one and counter is set to
        // 4.
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            OgscCloud.instance = new OgscCloud(context, appId, appKey, serverUrl);
            IxdadexConnectApplication.counter = 4;
        } else if (!appId.equals(cloud.appId) || !appKey.equals(OgscCloud.instance.appKey) || !serverUrl.equals(OgscCloud.instance.serverUrl)) {
            OgscCloud.instance = new OgscCloud(context, appId, appKey, serverUrl);
            IxdadexConnectApplication.counter = 4;
        }
    }

    /**
     * Checks only that an instance exists, whereas checkInitialized also checks appId.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    static boolean hasUser() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud == null) {
            return false;
        }
        return cloud.user != null;
    }

    /**
     * When nothing has been saved, null is passed to CloudSession.fromJson.
     */
    static synchronized CloudSession loadCredentials() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return null;
        }
        return CloudSession.fromJson(preferences.getString("user_credentials", null));
    }

    /**
     * Clears the user's tokens before dropping the user. It then removes the saved credentials,
     * which does nothing when no instance exists.
     */
    static synchronized void logout() {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud != null) {
            OgscCloudUser currentUser = cloud.user;
            if (currentUser != null) {
                currentUser.clearTokens();
            }
            OgscCloud.instance.user = null;
        }
        clearCredentials();
    }

    /**
     * Create entry instance, then it will be user to execute it later.
     *
     * @param entryName the name of entry, should start with character.
     * @return instance of entry.
     * @throws IllegalArgumentException if entryName is null, empty or invalid.
     */
    public static OgscCloudServerCodeEntry createServerCodeEntry(String entryName) {
        // Checks run in order: null or empty first, then the pattern in
        // OgscCloudServerCodeEntry.isValidName, which needs a leading letter followed only by
        // letters, digits or underscores. No initialization is required here.
        if (TextUtils.isEmpty(entryName)) {
            throw new IllegalArgumentException("entryName is null or empty.");
        }

        if (!OgscCloudServerCodeEntry.isValidName(entryName)) {
            throw new IllegalArgumentException("entryName is invalid.");
        }

        return new OgscCloudServerCodeEntry(entryName);
    }


    /**
     * An instance and a non-null user are both required before the user is stored in memory and
     * its credentials persisted. Otherwise nothing is stored, and TrackingUtility is sent code 5
     * along with OgscCloudUser.getCurrentUser().
     */
    static synchronized void setUser(final OgscCloudUser currentUser) {
        OgscCloud cloud = OgscCloud.instance;
        if (cloud != null && currentUser != null) {
            cloud.user = currentUser;
            saveCredentials(currentUser.toCredentials());
        } else {
            TrackingUtility.sendWrongTokenError(5, OgscCloudUser.getCurrentUser());
        }
    }

    /**
     * The session must be non-null because toJson is called on it; it is written with apply, so
     * the write is asynchronous.
     */
    static synchronized void saveCredentials(final CloudSession session) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_credentials", session.toJson());
            editor.apply();
        }
    }

    /**
     * The application context is kept rather than the one passed in, so a short-lived Activity is
     * not retained by the static instance.
     */
    private OgscCloud(final Context context, final String appId, final String appKey, final String serverUrl) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("Context/AppId/AppKey/ServerUrl can not be null.");
        }
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.serverUrl = serverUrl;
        this.appVersion = "000.000.00000";
        try {
            // Looks up this app's own package to read its versionName; flag 0 requests no extra
            // package data.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                this.appVersion = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the default version is kept
        }
    }

}
