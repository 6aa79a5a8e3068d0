/*
 * Process-wide singleton over static collections. addPin records an id in the pins set, while
 * removePin and getPin read and change a separate cache map.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class TempStorePinCode {

    private static TempStorePinCode instance = new TempStorePinCode();
    private static ConcurrentHashMap cache = new ConcurrentHashMap();
    private static HashSet pendingKeys = new HashSet();
    private static HashSet pins = new HashSet();

    private TempStorePinCode() {

    }

    public static TempStorePinCode getInstance() {
        return instance;
    }

    /**
     * synchronized serializes adds to the plain HashSet through the single shared instance.
     */
    public synchronized void addPin(final String DataID) {
        pins.add(DataID);
    }

    public void removePin(final String DataID) {
        if (cache.size() > 0) {
            cache.remove(DataID);
        }
    }

    /**
     * Returns an empty string when the cache is empty. Otherwise it returns the mapped value,
     * which is null for an id that has no entry.
     */
    public String getPin(final String DataID) {
        String pinCode = "";

        if (cache.size() > 0) {
            pinCode = (String) cache.get(DataID);
        }

        return pinCode;
    }
}
