package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** AppHelpConfig.java
 * Definition file : application help elements
 */
public class AppHelpConfig extends BaseConfig {

    /** Log tag */
    private static final String logTag2 = DebugLog.makeTag(AppHelpConfig.class);

    /**
     * Help entries from the definition file. The map is null until setHelpMap runs, and only this
     * package can set it.
     */
    private HashMap helpMap;

    public HashMap getHelpMap() {
        return helpMap;
    }

    void setHelpMap(HashMap helpMap) {
        this.helpMap = helpMap;
    }
}
