// Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which no registry serves.
// Only the members the app calls; the store keeps what it is given and answers reads from it.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDataStore {
    /** What the health platform holds for this process: devices by uuid, records by data type, granted permissions. */
    static final Map<String, HealthDevice> devices = new HashMap<>();
    static final Map<String, List<HealthData>> records = new HashMap<>();
    static final Set<HealthPermissionManager.PermissionKey> granted = new HashSet<>();

    private final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        connectService(0L);
    }

    public void connectService(long timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    public void disconnectService() {
        if (connected) {
            connected = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    boolean isConnected() {
        return connected;
    }

    static List<HealthData> recordsOf(String dataType) {
        List<HealthData> list = records.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            records.put(dataType, list);
        }
        return list;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }
}
