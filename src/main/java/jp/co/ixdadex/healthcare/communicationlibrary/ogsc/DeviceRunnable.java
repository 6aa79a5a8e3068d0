package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import app.callback.CompletionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public final class DeviceRunnable implements Runnable {
    public final NotifySettingCallback target;
    public final StatusInfo payload;

    /**
     * completionCallback is not kept; run always passes null in its place.
     */
    public DeviceRunnable(NotifySettingCallback target, CompletionCallback completionCallback, StatusInfo payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        NotifySettingCallback.invokeSetNotificationCallback(this.target, (CompletionCallback)null, this.payload);
    }
}
