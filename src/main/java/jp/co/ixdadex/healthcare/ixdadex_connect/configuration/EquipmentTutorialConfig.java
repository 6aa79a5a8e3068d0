/*
 * Configuration object that creates an empty raw tutorial map when it is built and has no accessor
 * for that map or for its log tag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentTutorialConfig extends BaseConfig {

    private HashMap tutorialMap;

    public EquipmentTutorialConfig() {
        super();
        tutorialMap = new HashMap();
    }
    
    private static final String logTag7 = DebugLog.describeClass(EquipmentTutorialConfig.class);
}
