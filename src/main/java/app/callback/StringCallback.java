/*
 * Serializable callback receiving a String result together with its StatusInfo.
 */
package app.callback;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * 文字列を返すコールバック。
 */
public interface StringCallback extends Serializable {
    void onStringReceived(String result, StatusInfo info);
}
