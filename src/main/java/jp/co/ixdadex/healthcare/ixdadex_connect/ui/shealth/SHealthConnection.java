/*
 * Wraps a single HealthDataStore connection in a lazily created singleton, and all of its
 * state-changing methods synchronize on that one instance. initialize4 must run before anything
 * else: it builds the store and registers this object as its connection listener, and until it has
 * run, connect2 and disconnect2 return early. Connecting is asynchronous. The store later calls
 * onConnected, onConnectionFailed or onDisconnected, which set the connected flag. The first two
 * of these also pass the result on to the one registered CallBack.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SHealthConnection implements HealthDataStore.ConnectionListener {
    private final static String tag = DebugLog.describeClass(SHealthConnection.class);

    /**
     * Created on the first getInstance call. Nothing replaces or clears it afterwards.
     */
    private static SHealthConnection instance = null;

    private HealthDataStore healthDataStore = null;

    private Context context = null;
    private boolean initialized = false;
    /**
     * Written only by the listener callbacks below, so it reflects what the store last reported,
     * not what connect2 or disconnect2 asked for.
     */
    private boolean connected = false;

    private SHealthConnection.CallBack callBack = null;

    /**
     * シングルトンインスタンスを取得します
     * @return シングルトンインスタンス
     */
    synchronized static public SHealthConnection getInstance() {
        if (instance == null) {
            instance = new SHealthConnection();
        }
        return instance;
    }

    /**
     * サービスに接続します
     */
    synchronized public boolean connect2() {
        if (!initialized) {
            DebugLog.logErrorMessage(tag, "connect() Not initialized.");
            return false;
        }

        // An existing connection is reused, so repeated calls do not start a second connect.
        if (connected) {
            return true;
        }

        try {
            // Requests a connection with a 10,000 ms timeout. The true returned below only means
            // the request was made; the outcome arrives later through onConnected or
            // onConnectionFailed.
            healthDataStore.connectService(10 * 1000L);
        } catch (IllegalStateException e) {
            DebugLog.logErrorMessage(tag, "connectService() - " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * HealthDataStoreオブジェクトを取得します
     */
    @Nullable
    synchronized public HealthDataStore getHealthDataStore() {
        return healthDataStore;
    }

    /**
     * サービスから切断します
     */
    synchronized public void disconnect2() {
        if (!initialized) {
            DebugLog.logWarning(tag, "disconnect() Not initialized.");
            return;
        }

        if (!connected) {
            return;
        }

        // The connected flag is cleared later by onDisconnected, not here.
        healthDataStore.disconnectService();
    }

    /**
     * 初期化します
     * @param context コンテキスト
     */
    synchronized public void initialize4(Context context) {
        // A second call keeps the first context and store, and its argument is ignored.
        if (initialized) {
            DebugLog.logWarning(tag, "initialize() Already initialized.");
            return;
        }

        this.context = context;

        try {
            // Passing this registers the singleton as the store's connection listener, which is
            // how the connected flag gets updated.
            healthDataStore = new HealthDataStore(this.context, this);
            this.initialized = true;
        } catch (Exception e) {
            DebugLog.logErrorMessage(tag, "initialize() - " + e.getMessage());
            // Because initialized stays false on failure, a later call can try again.
            this.initialized = false;
            return;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * 初期化済か
     */
    synchronized public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * コールバックを設定します
     */
    public void setCallBack(@Nullable SHealthConnection.CallBack callBack) {
        // Holds only one callback. Setting a new one replaces the old, and null stops results
        // being forwarded.
        this.callBack = callBack;
    }

    @Override
    public void onConnected() {
        this.connected = true;

        if (callBack != null) {
            callBack.onConnected();
        }
    }

    @Override
    public void onConnectionFailed(HealthConnectionErrorResult result) {
        DebugLog.logErrorMessage(tag, "onConnectionFailed() ErrorCode: " + result.getErrorCode());
        this.connected = false;

        if (callBack != null) {
            callBack.onConnectionFailed(result);
        }
    }

    @Override
    public void onDisconnected() {
        DebugLog.logWarning(tag, "onDisconnected()");
        // Unlike the other two callbacks, a disconnect is not forwarded to the CallBack.
        this.connected = false;
    }

    public interface CallBack {
        void onConnected();
        void onConnectionFailed(HealthConnectionErrorResult e);
    }
}
