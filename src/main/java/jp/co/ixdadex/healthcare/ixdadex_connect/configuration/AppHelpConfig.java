/*
 * Holds a help definition: a string-to-string help map with its version, plus an untyped help map.
 * All three are stored and returned as the references given.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** AppHelpConfig.java
 * Definition file : application help elements
 */
public class AppHelpConfig extends BaseConfig {
    private HashMap<String,String> helpInfo;
    private String version;

    /** Log tag */
    private static final String logTag2 = DebugLog.describeClass(AppHelpConfig.class);

    private HashMap helpMap;

    public HashMap getHelpMap() {
        return helpMap;
    }

    /**
     * Package-private, so only code in the configuration package sets helpMap, while helpInfo and
     * version have public setters.
     */
    void setHelpMap(HashMap helpMap) {
        this.helpMap = helpMap;
    }

    public void setHelpInfo(HashMap<String,String> helpInfo) {
        this.helpInfo = helpInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public HashMap<String,String> getHelpInfo() {
        return helpInfo;
    }

    public String getVersion() {
        return version;
    }
}
