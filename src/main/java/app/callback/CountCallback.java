/*
 * Serializable callback that returns a value: an int count derived from a Bundle, a TimeSetting, a
 * pairing flag and a StatusInfo.
 */
package app.callback;

import android.os.Bundle;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * 件数取得用コールバック。
 */
public interface CountCallback extends Serializable {
    int countItems(Bundle bundle, TimeSetting timeSetting, boolean isPairing, StatusInfo info);
}
