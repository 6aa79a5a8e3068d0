/*
 * Holds an update check result: a version string, a raw list of entries and a status code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UpdateInfo {
    private static final String logTag = DebugLog.describeClass(UpdateInfo.class);

    private String updateVersion;
    private ArrayList updateList;

    /**
     * Starts at -1 rather than the int default of 0, so a status never set by setUpdateStatus
     * reads as -1 and can be told apart from a stored 0.
     */
    private int updateStatus = -1;

    public int getUpdateStatus() {
        return updateStatus;
    }

    public ArrayList getUpdateList(){
        return updateList;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    // ========== config setter ========== //
    void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    void setUpdateList(ArrayList updateList) {
        this.updateList = updateList;
    }

    void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }
}
