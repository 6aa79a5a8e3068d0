/*
 * Configuration object that creates an empty raw help map when it is built and has no accessor for
 * that map or for its log tag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentHelpConfig extends BaseConfig {

    private HashMap helpMap;
    private static final String logTag5 = DebugLog.describeClass(EquipmentHelpConfig.class);

    public EquipmentHelpConfig() {
        super();
        helpMap = new HashMap();
    }
}
