/*
 * Serializable callback that receives a Bundle result together with its StatusInfo.
 */
package app.callback;

import android.os.Bundle;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface BundleResultCallback extends Serializable {
    void onBundleResult(Bundle bundle, StatusInfo info);
}
