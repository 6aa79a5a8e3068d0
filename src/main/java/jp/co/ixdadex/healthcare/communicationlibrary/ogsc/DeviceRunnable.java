/*
 * Wraps one call to NotifySettingCallback.invokeSetNotificationCallback as a Runnable so it can be
 * posted and run later. The target, completion callback and status are fixed at construction and
 * passed unchanged when run executes.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import app.callback.CompletionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public final class DeviceRunnable implements Runnable {
    public final NotifySettingCallback target;
    public final CompletionCallback completionCallback;
    public final StatusInfo payload;

    public DeviceRunnable(NotifySettingCallback target, CompletionCallback completionCallback, StatusInfo payload) {
        this.target = target;
        this.completionCallback = completionCallback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        NotifySettingCallback.invokeSetNotificationCallback(this.target, this.completionCallback, this.payload);
    }
}
