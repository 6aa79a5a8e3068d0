/*
 * Holds three raw app lists and an enabled flag for cooperating apps. Two getters expose typed
 * views over the same lists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.CooperateAppGroupCode;

/** CooperateAppConfig.java
 * Definition file : cooperating applications
 */
public class CooperateAppConfig extends BaseConfig {

    private ArrayList requiredApps;

    private ArrayList installedApps;

    private ArrayList optionalApps;

    private boolean enabled;

    public ArrayList getRequiredApps() {
        return requiredApps;
    }

    public ArrayList getInstalledApps() {
        return installedApps;
    }

    public ArrayList getOptionalApps() {
        return optionalApps;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // loadCooperateAppConfig stores the apps as installedApps and the group codes as requiredApps.
    public ArrayList<CooperateAppInfo> getAppInfoList() {
        return installedApps;
    }

    public ArrayList<CooperateAppGroupCode> getGroupCodeList() {
        return requiredApps;
    }

    /**
     * The list setters are package-private; only setEnabled is public.
     */
    void setRequiredApps(ArrayList requiredApps) {
        this.requiredApps = requiredApps;
    }

    void setInstalledApps(ArrayList installedApps) {
        this.installedApps = installedApps;
    }

    void setOptionalApps(ArrayList optionalApps) {
        this.optionalApps = optionalApps;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
