/*
 * Holds pairing and device guidance as raw HashMaps and exposes them either as the maps themselves
 * or resolved through Utility.getLocalizedValue to a String or Utility.getLocalizedList to a list.
 * Every map is created empty with the object and no method here reassigns one, so the raw getters
 * never return null and callers receive the live maps. The localized getters resolve their map
 * again on each call, so edits made through a raw getter show in the next localized result.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PairingGuidanceConfig extends BaseConfig {
    private static final String logTag8 = DebugLog.describeClass(PairingGuidanceConfig.class);

    /**
     * Raw maps with no declared key or value types; the getters below cast values only where they
     * need a nested map.
     */
    private HashMap pairingDevices = new HashMap<>();
    private HashMap pairingDeviceMap = new HashMap<>();
    private HashMap deviceGuidance = new HashMap<>();
    private HashMap guidance = new HashMap<>();
    private HashMap pairingGuidance = new HashMap<>();
    private HashMap setupGuidance = new HashMap<>();
    private HashMap troubleshootingGuidance = new HashMap<>();
    private HashMap modelGuidance = new HashMap<>();
    private HashMap helpGuidance = new HashMap<>();

    public HashMap getGuidance() {
        return guidance;
    }

    public String getGuidanceJson() {
        return Utility.getLocalizedValue(guidance);
    }

    public HashMap getPairingDevices() {
        return pairingDevices;
    }

    /**
     * Resolves pairingDevices through Utility.getLocalizedList on every call rather than caching a
     * list.
     */
    public ArrayList getPairingDeviceList() {
        return Utility.getLocalizedList(pairingDevices);
    }

    public HashMap getDeviceGuidance() {
        return deviceGuidance;
    }

    public ArrayList getDeviceGuidanceList() {
        return Utility.getLocalizedList(deviceGuidance);
    }

    public HashMap getModelGuidance() {
        return modelGuidance;
    }

    /**
     * modelGuidance holds one nested localized map per key; an unknown key or a null value returns
     * null without calling Utility, and a value that is not a HashMap throws ClassCastException.
     */
    public String getModelGuidanceJson(String key) {
        HashMap modelGuidanceHashMap = (HashMap) modelGuidance.get(key);
        if (modelGuidanceHashMap == null) {
            return null;
        } else {
            return Utility.getLocalizedValue(modelGuidanceHashMap);
        }
    }

    public HashMap getHelpGuidanceMap() {
        return pairingDeviceMap;
    }

    public String getPairingDeviceJson() {
        return Utility.getLocalizedValue(pairingDeviceMap);
    }

    public HashMap getHelpGuidance() {
        return helpGuidance;
    }

    public String getHelpGuidanceJson() {
        return Utility.getLocalizedValue(helpGuidance);
    }

    public HashMap getSetupGuidance() {
        return setupGuidance;
    }

    public String getSetupGuidanceJson() {
        return Utility.getLocalizedValue(setupGuidance);
    }

    public HashMap getTroubleshootingGuidance() {
        return troubleshootingGuidance;
    }

    public String getTroubleshootingGuidanceJson() {
        return Utility.getLocalizedValue(troubleshootingGuidance);
    }
}
