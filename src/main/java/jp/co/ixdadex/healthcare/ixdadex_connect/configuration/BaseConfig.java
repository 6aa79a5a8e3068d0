/*
 * Base for the definition-file config classes. It carries only a name, settable only from the
 * configuration package because its setter is package-private.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** BaseConfig.java
 * Definition File:base element
 */
public class BaseConfig {

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(BaseConfig.class);

    /** Name */
    private String name;

    public String getName() {

        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
