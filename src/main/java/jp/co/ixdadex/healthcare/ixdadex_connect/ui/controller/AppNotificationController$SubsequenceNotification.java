/*
 * Runs a caller-supplied callback as its "display" action instead of showing any UI. It is an
 * inner subclass of the controller's notification base. Its tag is set in initialize to a key
 * built from the controller's displays name, and refreshCondition2 always marks it to be
 * displayed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;

/**
 * Notification that runs the given callback when it is displayed.
 */
class AppNotificationController$SubsequenceNotification extends AppNotificationController.AppNotificationBase {
    /**
     * Built once in the constructor and copied into tag by initialize.
     */
    private String notificationKey;
    final AppNotificationController controller;
    final AppNotificationController.SubsequenceCallback callback;

    AppNotificationController$SubsequenceNotification(AppNotificationController controller, AppNotificationController.SubsequenceCallback callback) {
        // Qualified superclass constructor call, needed because AppNotificationBase is an inner
        // class that requires an enclosing AppNotificationController instance.
        controller.super();
        this.controller = controller;
        this.callback = callback;
        this.notificationKey = "ANEndOf" + controller.displays.name();
    }

    @Override
    public boolean display(BaseActivity activity) {
        if(callback != null){
            callback.call();
            return true;
        }
        return false;
    }

    @Override
    public AppNotificationController.AppNotificationBase initialize() {
        // Set before super.initialize so the base initialization already sees this notification's
        // key.
        this.tag = notificationKey;
        return super.initialize();
    }

    @Override
    public void refreshCondition2(BaseActivity activity) {
        // Always marks the notification for display, whatever the activity state.
        this.setToBeDisplayed(true);
    }
}
