/*
 * Pairs an update's name and code with a Runnable callback and, once set, its ResultInfo. All
 * members are package-private, so only this configuration package can build and read it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * アップデートリストのデータクラス
 */
public class UpdateManageInfo {
    private static final String logTag = DebugLog.describeClass(UpdateManageInfo.class);

    private String updateName;
    private Runnable callback;
    private int updateCode;
    /**
     * Null from construction until setResult is called, since the constructor does not take a
     * result.
     */
    private ResultInfo result;

    UpdateManageInfo(String updateName, Runnable callback, int updateCode) {
        this.updateName = updateName;
        this.callback = callback;
        this.updateCode = updateCode;
    }

    String getUpdateName(){
        return updateName;
    }

    ResultInfo getResult(){
        return result;
    }

    int getUpdateCode(){
        return updateCode;
    }

    void setUpdateName(String name) {
        this.updateName = name;
    }

    void setResult(ResultInfo result) {
        this.result = result;
    }

    void setUpdateCode(int updateCode) {
        this.updateCode = updateCode;
    }

    void setCallback(Runnable runnable) {
        // Replaces the Runnable passed to the constructor.
        this.callback = runnable;
    }
}
