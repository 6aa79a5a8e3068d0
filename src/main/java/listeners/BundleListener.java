/*
 * Callback that delivers an Android Bundle together with a StatusInfo value.
 */
package listeners;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface BundleListener {
    void onBundle(Bundle bundle, StatusInfo status);
}
