/*
 * Builds or reuses the device object for a session, picked by a numeric profile id. A static cache
 * keyed by the session's device name holds the object last handed out for that name. createDevice
 * looks up that entry and keeps it when its class already matches the requested profile; otherwise
 * it constructs a new one. It then writes the result back under the same key. A null session or an
 * unrecognised profile id yields null and leaves the cache untouched.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.WeakReferenceCache;

public abstract class OGSCDeviceCreator {
    /**
     * Shared by every call and keyed by OhqSession.getDeviceName(), so two sessions reporting the
     * same name get the same cached object.
     */
    private static final WeakReferenceCache deviceCache = new WeakReferenceCache(20);

    /**
     * Synchronized on the class so the lookup, the type check and the put happen as one step
     * across threads.
     */
    public static synchronized OGSCDeviceOperations createDevice(int profileId, OhqSession session) {
        OGSCDeviceOperations result = null;
        OgscLog.logStateWithTag("OGSCDeviceCreator", DebugLog.eLogKind.S, profileId, ", ", session);
        if (session == null) {
            OgscLog.logErrorWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "illegal argument");
            return null;
        }
        // Reuse the cached device for this session if it already has the requested profile type
        result = (OGSCDeviceOperations) deviceCache.get(session.getDeviceName());
        // The profile ids map as follows: 0 to OGSCWlpDevice, 1 to OGSCGlpDevice, 2 to
        // BloodPressureDevice, 5 to OgscPlxpDevice and 6 to GlpExDevice. For example, if a
        // GlpDevice is cached and profile 1 is asked for, that object is reused; if profile 2 is
        // asked for, a new BloodPressureDevice replaces it.
        switch (profileId) {
            case 0:
                if (!(result instanceof OGSCWlpDevice)) {
                    OgscLog.logDetailWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "Create OGSCWlpDevice.");
                    result = new OGSCWlpDevice(session);
                }
                break;
            case 1:
                if (!(result instanceof OGSCGlpDevice)) {
                    OgscLog.logDetailWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "Create OGSCGlpDevice.");
                    result = new OGSCGlpDevice(session);
                }
                break;
            case 2:
                if (!(result instanceof BloodPressureDevice)) {
                    OgscLog.logDetailWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "Create OGSCBlpDevice.");
                    result = new BloodPressureDevice(session);
                }
                break;
            case 5:
                if (!(result instanceof OgscPlxpDevice)) {
                    OgscLog.logDetailWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "Create OGSCPlxpDevice.");
                    result = new OgscPlxpDevice(session);
                }
                break;
            case 6:
                if (!(result instanceof GlpExDevice)) {
                    OgscLog.logDetailWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "Create OGSCGlpExDevice.");
                    result = new GlpExDevice(session);
                }
                break;
            default:
                OgscLog.logErrorWithMethod("OGSCDeviceCreator", "createDevice", DebugLog.eLogKind.M, "profile(", profileId, ") is not exist.");
                // Ids 3, 4 and any other unlisted value end here without changing the cached
                // entry.
                return null;
        }
        // This runs for a reused object too, so the entry is rewritten on every successful call.
        deviceCache.put(session.getDeviceName(), result);
        OgscLog.logWithTag("OGSCDeviceCreator", DebugLog.eLogKind.E, result);
        return result;
    }
}
