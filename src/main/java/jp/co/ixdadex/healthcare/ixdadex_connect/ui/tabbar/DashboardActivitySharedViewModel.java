/*
 * ViewModel that passes one-shot signals and a small amount of state to its observers through
 * LiveData. Most fire and start methods post null, so observers learn only that the event
 * happened. The pending tab and the notification label keep their data in plain fields and use a
 * LiveData only to wake observers, who then read the getters. Every setter uses setValue, so calls
 * must come from the main thread.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardActivitySharedViewModel extends ViewModel {

    private final MutableLiveData<Boolean> resetEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> reselectEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> reloadEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> updateEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> refreshFlag = new MutableLiveData<>();

    /**
     * Starts as false, so observers of this one receive a value as soon as they attach. The other
     * events start with no value and stay silent until first fired.
     */
    private final MutableLiveData<Boolean> pendingTabState = new MutableLiveData<>(false);

    private int pendingTabIndex;

    private boolean hasPendingTab;

    public DashboardActivitySharedViewModel() {
    }

    public void fireResetEvent() {
        // Posts null rather than true, so observers must not unbox the value. setValue delivers on
        // every call, even when the value is unchanged.
        resetEvent.setValue(null);
    }

    public void fireReselectEvent() {
        reselectEvent.setValue(null);
    }

    public void fireReloadEvent() {
        reloadEvent.setValue(null);
    }

    public void fireUpdateEvent() {
        updateEvent.setValue(null);
    }

    public void setRefreshFlag(boolean isRefresh) {
        refreshFlag.setValue(isRefresh);
    }

    public LiveData<Boolean> getResetEvent() {
        return resetEvent;
    }

    public LiveData<Boolean> getReselectEvent() {
        return reselectEvent;
    }

    public LiveData<Boolean> getReloadEvent() {
        return reloadEvent;
    }

    public LiveData<Boolean> getUpdateEvent() {
        return updateEvent;
    }

    public LiveData<Boolean> getRefreshFlag() {
        return refreshFlag;
    }

    /**
     * Stores the flag and index before calling setValue, so observers called from setValue already
     * see the new values. The LiveData is set to true even when flag is false.
     */
    public void setPendingTab(boolean flag, int index) {
        this.hasPendingTab = flag;
        this.pendingTabIndex = index;
        pendingTabState.setValue(true);
    }

    public boolean hasPendingTab() {
        return hasPendingTab;
    }

    public int getPendingTabIndex() {
        return pendingTabIndex;
    }

    public LiveData<Boolean> getPendingTabState() {
        return pendingTabState;
    }

    /**
     * Only resets the LiveData. hasPendingTab and pendingTabIndex keep their values.
     */
    public void clearPendingTab() {
        pendingTabState.setValue(false);
    }

    // ---- requests from the home tab, observed by DashboardActivity ----

    private final MutableLiveData<Void> cameraPermissionEvent = new MutableLiveData<>();

    private final MutableLiveData<Void> moveRequestEvent = new MutableLiveData<>();

    private final MutableLiveData<Void> ecgButtonEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> thermometerLinkEvent = new MutableLiveData<>();

    /** Camera measurement (OCR): the activity checks the camera permission first. */
    public void startOcr() {
        cameraPermissionEvent.setValue(null);
    }

    public void startEcg() {
        ecgButtonEvent.setValue(null);
    }

    /** ECG without a set-up account: the activity moves to the requested (set-up) screen. */
    public void startEcgSetup() {
        moveRequestEvent.setValue(null);
    }

    /** Device sync from the menu: the activity opens the thermometer linking screen. */
    public void requestDeviceSync(boolean fromRegistFinish) {
        // The LiveData carries the fromRegistFinish argument to observers.
        thermometerLinkEvent.setValue(fromRegistFinish);
    }

    public LiveData<Void> getCameraPermissionEvent() {
        return cameraPermissionEvent;
    }

    public LiveData<Void> getMoveRequestEvent() {
        return moveRequestEvent;
    }

    public LiveData<Void> getEcgButtonEvent() {
        return ecgButtonEvent;
    }

    public LiveData<Boolean> getThermometerLinkEvent() {
        return thermometerLinkEvent;
    }

    // ---- the notification label of the home tab ----

    private final MutableLiveData<Boolean> notificationChanged = new MutableLiveData<>();

    private boolean hasNotification;

    /**
     * -1 means no mode is set.
     */
    private int notificationMode = -1;

    /** Sets the label state (on, and its mode) and tells the observers. */
    public void setTutorialState(boolean on, int mode) {
        // Both fields are written before notifying, so observers read the new state.
        hasNotification = on;
        notificationMode = mode;
        notificationChanged.setValue(true);
    }

    public LiveData<Boolean> getNotificationChanged() {
        return notificationChanged;
    }

    public boolean hasNotification() {
        return hasNotification;
    }

    public int getNotificationMode() {
        return notificationMode;
    }

    /**
     * Does not notify observers, unlike setTutorialState.
     */
    public void clearNotification() {
        hasNotification = false;
        notificationMode = -1;
    }

    /** Drops the label state and the pending tab when the home tab's view goes away. */
    public void clear() {
        // Observers see the false pushed to pendingTabState. The notification reset stays silent,
        // and pendingTabIndex is kept.
        clearNotification();
        hasPendingTab = false;
        pendingTabState.setValue(false);
    }
}
