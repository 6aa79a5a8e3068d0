/*
 * Serializable callback receiving a Bundle, a boxed Boolean flag (so its type allows null) and a
 * StatusInfo.
 */
package app.callback;

import android.os.Bundle;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface FlagCallback extends Serializable {
    void onFlagResult(Bundle bundle, Boolean flag, StatusInfo info);
}
