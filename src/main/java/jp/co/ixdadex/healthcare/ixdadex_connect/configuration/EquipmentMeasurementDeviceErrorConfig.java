/*
 * Maps error id strings to DeviceErrorConfig entries for one config id. Entries go in through
 * putDeviceErrorConfig and come out through getDeviceErrorConfig. The lookup returns null both for
 * an empty map and for an unknown id, and logs which case applied. DeviceErrorConfig holds the
 * texts for one error and a notify URL, which comes either from a plain value or from a map of
 * values resolved through Utility.getLocalizedValue.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentMeasurementDeviceErrorConfig {

    private static final String logTag = DebugLog.describeClass(EquipmentMeasurementDeviceErrorConfig.class);
    

    private int configId;

    /**
     * Raw map from error id to DeviceErrorConfig. Putting the same id twice replaces the earlier
     * entry.
     */
    private HashMap errorConfigMap;

    public EquipmentMeasurementDeviceErrorConfig(int configId) {
        super();
        this.configId = configId;
        this.errorConfigMap = new HashMap();
    }

    /**
     * Package-private so that the nested DeviceErrorConfig can log under the outer class's tag.
     */
    static String getLogTag() {
        return logTag;
    }

    public DeviceErrorConfig getDeviceErrorConfig(String errorId) {

        DebugLog.logDebugLogcat(logTag, "getSpecifyDeviceErrorConfig() start");
        
        
        if(errorConfigMap.isEmpty() == true){
            DebugLog.logDebugLogcat(logTag, "getSpecifyDeviceErrorConfig() config map is empty");
            return null;
        }
        
        // A null errorId is looked up like any other key, since HashMap allows a null key.
        DeviceErrorConfig config = (DeviceErrorConfig) errorConfigMap.get(errorId);
        if(config != null){
            DebugLog.logDebugLogcat(logTag, "getSpecifyDeviceErrorConfig() return Device Error Config");
        }else{
            DebugLog.logDebugLogcat(logTag, "getSpecifyDeviceErrorConfig() ErrorId = " + errorId + " do not have Device Error Config");
        }
        
        return config;
    }

    public void putDeviceErrorConfig(String errorId, DeviceErrorConfig config) {
        errorConfigMap.put(errorId, config);
    }
    
    
    
    public static class DeviceErrorConfig {

        private String errorId = null;
        private String errorName = null;
        private String errorMessage = null;
        private String errorDetail = null;
        private String notifyErrorUrl = null;
        private HashMap notifyErrorUrlMap;

        public DeviceErrorConfig() {
            super();
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorDetail() {
            return errorDetail;
        }

        public String getErrorId() {
            return errorId;
        }

        public String getErrorName() {
            return errorName;
        }

        // A non-empty localized map takes precedence over the plain URL and overwrites it.
        public String getNotifyErrorUrl() {
            // Once any addNotifyErrorUrl call has run, each call replaces notifyErrorUrl with the
            // value Utility.getLocalizedValue gives for the map, so a plain URL from
            // setNotifyErrorUrl is overwritten. Without a map, the plain URL comes back unchanged.
            if(this.notifyErrorUrlMap != null && this.notifyErrorUrlMap.isEmpty() == false){
                this.notifyErrorUrl = Utility.getLocalizedValue(this.notifyErrorUrlMap);
            }
            return notifyErrorUrl;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
        }

        public void setErrorName(String errorName) {
            this.errorName = errorName;
        }

        public void setErrorId(String errorId) {
            this.errorId = errorId;
        }

        public void setNotifyErrorUrl(String notifyErrorUrl) {
            this.notifyErrorUrl = notifyErrorUrl;
        }
        
        public void addNotifyErrorUrl(String key, String url) {
            // The map is created on the first add. Adding the same key again replaces its URL.
            if(this.notifyErrorUrlMap == null){
                DebugLog.logDebugLogcat(getLogTag(), "setNotifyErrorUrlHashMap hasMap is null so new HashMap");
                this.notifyErrorUrlMap = new HashMap();
            }
            this.notifyErrorUrlMap.put(key, url);
        }
    }
}
