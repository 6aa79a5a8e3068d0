/*
 * Resolves a display name for one index. getIndexName2 first uses message id 0 from messageIdMap
 * to look up a string resource by name. When that yields nothing, it falls back to the localized
 * names stored per graph type in a SparseArray, where a missing graph type falls back to entry 0.
 * Missing maps or names end in an empty string, logged as an error.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class IndexInfo{
    private boolean panelEnabled;

    private final static String logTag = DebugLog.describeClass(IndexInfo.class);

    private int indexId;
    /**
     * Keyed by graph type. Each value is a raw HashMap handed to Utility.getLocalizedValue.
     */
    private SparseArray localizedIndexNames;
    /**
     * Keys must be Integer message ids, because the lookup autoboxes an int; a String key "0"
     * would not match.
     */
    private HashMap messageIdMap;
    private boolean initialized;

    private String getIndexNameFromMessageId(int messageId) {
        if (messageIdMap == null) {
            DebugLog.logErrorMessage(logTag, "getIndexNameFromMessageIdMap() mMessageIdMap is null");
            return null;
        }
        // Values must be strings. An empty or missing value returns null before any resource
        // lookup.
        String messageIdString = (String) messageIdMap.get(messageId);
        if (TextUtils.isEmpty(messageIdString)) {
            return null;
        } else {
            return Utility.getStringResourceByName(messageIdString);
        }
    }

    public int getIndexId() {
        return indexId;
    }

    public String getIndexName2() {
        String indexNameWithCurrentLang = getIndexNameFromMessageId(0);
        if (TextUtils.isEmpty(indexNameWithCurrentLang)) {
            DebugLog.logErrorMessage(logTag, "getIndexName() indexMessageId is null or empty");
            // The fallback always uses graph type 0.
            return getIndexNameWithCurrentLang2(0);
        } else {
            return indexNameWithCurrentLang;
        }
    }

    public String getIndexNameWithCurrentLang2(int graphType) {
        if (localizedIndexNames == null) {
            DebugLog.logErrorMessage(logTag, "getIndexNameWithCurrentLang() mIndexName is null");
            return "";
        }
        
        HashMap currentHashMap = (HashMap) localizedIndexNames.get(graphType);
        // Falls back to the names registered under graph type 0.
        if (currentHashMap == null && graphType != 0) {
        	currentHashMap = (HashMap) localizedIndexNames.get(0);
        }
        String indexLanguage = Utility.getLocalizedValue(currentHashMap);
        if (indexLanguage == null) {
            DebugLog.logInfo(logTag, "getIndexNameWithCurrentLang() return empty");
            DebugLog.logErrorMessage(logTag, "getIndexNameWithCurrentLang() indexLanguage is null or empty");
            return "";
        } else {
            return indexLanguage;
        }
    }

    void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    void setLocalizedIndexNames(SparseArray localizedIndexNames) {
        this.localizedIndexNames = localizedIndexNames;
    }

    
    void setMessageIdMap(HashMap messageIdMap) {
        this.messageIdMap = messageIdMap;
    }
    
    void setInitialized(boolean initialized){
        this.initialized = initialized;
    }

    public void setPanelEnabled(boolean panelEnabled) {
        this.panelEnabled = panelEnabled;
    }
}
