/*
 * Callback receiving a Bundle and a StatusInfo; being Serializable, an implementation can itself
 * travel as a serialized value.
 */
package app.callback;

import android.os.Bundle;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Bundle を返すコールバック。
 */
public interface BundleCallback extends Serializable {
    void onBundleReceived(Bundle bundle, StatusInfo info);
}
