/*
 * Keeps one application Context in a static field and reads or writes per-device SharedPreferences
 * through it. Each device gets its own preferences file named OGSC_ plus its ID, so one key can
 * hold different values for different devices. Until setContext runs, every getter returns its
 * default and storeDeviceInformation only logs an error. Every method is static and synchronized
 * on the class, so a context change cannot interleave with a read or a store.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public abstract class OgscPreferences {
    /**
     * Null until setContext runs, and it may be set back to null, which returns the class to
     * default-only behaviour.
     */
    private static Context appContext;

    protected static synchronized void setContext(Context context) {
        appContext = context;
    }

    protected static synchronized String getStringPreference(String deviceID, String name, String defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }
        // Mode 0 is Context.MODE_PRIVATE, and an absent key yields defaultValue.
        return appContext.getSharedPreferences("OGSC_" + deviceID, 0).getString(name, defaultValue);
    }

    protected static synchronized int getIntPreference(String deviceID, String name, int defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }
        return appContext.getSharedPreferences("OGSC_" + deviceID, 0).getInt(name, defaultValue);
    }

    protected static synchronized long getLongPreference(String deviceID, String name, long defaultValue) {
        if (appContext == null) {
            return defaultValue;
        }
        return appContext.getSharedPreferences("OGSC_" + deviceID, 0).getLong(name, defaultValue);
    }

    protected static synchronized void storeDeviceInformation(String deviceId, Bundle information) {
        OgscLog.logDetailWithMethod("OGSCRegisteredDeviceManager", "storeDeviceInformation", DebugLog.eLogKind.S, "deviceID:", deviceId);
        OgscLog.logDetailWithMethod("OGSCRegisteredDeviceManager", "storeDeviceInformation", DebugLog.eLogKind.S, "information:", information);
        // Needs a context, a non-empty deviceId and a non-empty bundle. If any is missing, nothing
        // is written and the error is logged.
        if (appContext != null && deviceId.length() != 0) {
            if (information.size() != 0) {
                SharedPreferences.Editor editor = appContext.getSharedPreferences("OGSC_" + deviceId, 0).edit();
                for (String key : information.keySet()) {
                    // Only String, Boolean, Integer, Float and Long values are copied. Other
                    // types, including nested Bundles, are skipped without notice.
                    Object value = information.get(key);
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    }
                }
                // apply() updates the in-memory values at once and writes to disk in the
                // background, so this method does not wait for storage and gets no success result.
                editor.apply();
                OgscLog.logWithTag("OGSCRegisteredDeviceManager", DebugLog.eLogKind.E);
                return;
            }
        }
        OgscLog.logErrorWithMethod("OGSCRegisteredDeviceManager", "storeDeviceInformation", DebugLog.eLogKind.M, "abnormal variable state.");
    }
}
