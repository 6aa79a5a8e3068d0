package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial.TabTutorial;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial.TabTutorialViewPager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabContentsFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabDevicesFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabOthersFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Base of the app's screens. It holds what every screen shares: the flow id the screen was
 * started with ("flow_id" extra), the screen-flow controller, the last system error code and its
 * dialog, the action bar's up navigation and custom buttons, and the controller events (every
 * screen is a MainController EventListener while it is shown; the default handlers do nothing).
 */
public class BaseActivity extends AppCompatActivity implements EventListener, TutorialDialogFragment.CallbackListener, BaseFragment.ActivityInterface {

    private static final String TAG = DebugLog.describeClass(BaseActivity.class);

    /** Called back by DialogHelper users once a dialog has been closed. */
    public interface DialogCallback {
        void call();
    }

    /** Result of asking the user to switch Bluetooth on. */
    public interface BluetoothOnListener {
        void onBluetoothEnabled();

        void onBluetoothDeclined();
    }

    /** Tab tutorials shown on the dashboard tabs. */
    public enum TabTutorialType {
        TAB_TUTORIAL_TYPE_HOME,
        TAB_TUTORIAL_TYPE_CONTENTS,
        TAB_TUTORIAL_TYPE_CONTENTS_LIBRARY,
        TAB_TUTORIAL_TYPE_DEVICES
    }

    /** Whether the screens under this one are to be removed when it closes. */
    public static class ActivityRemoveFlag {
        private boolean removeFlag = false;

        public void setRemoveFlag(boolean removeFlag) {
            this.removeFlag = removeFlag;
        }

        public boolean isRemoveFlag() {
            return removeFlag;
        }

        public boolean isRemoveFlagSet() {
            return removeFlag;
        }

        /** Set by a later screen of the cloud flow and read by the earlier one when it comes back,
         * so these are shared by every screen: the sign-in screen, the cloud menu and home. */
        private static boolean removeToSignIn = false;
        private static boolean removeToCloudMenu = false;
        private static boolean removeToHome = false;
        private boolean remove = false;

        public void setRemoveToSignIn(boolean remove) {
            removeToSignIn = remove;
        }

        /** Read by the sign-in screen. */
        public boolean isRemoved() {
            return removeToSignIn;
        }

        public void setRemoved(boolean remove) {
            removeToSignIn = remove;
        }

        public void setRemoveToCloudMenu(boolean remove) {
            removeToCloudMenu = remove;
        }

        /** Read by the cloud menu. */
        public boolean isRemoveRequested() {
            return removeToCloudMenu;
        }

        public void setRemoveRequested(boolean remove) {
            removeToCloudMenu = remove;
        }

        public void setRemoveToHome(boolean remove) {
            removeToHome = remove;
        }

        public boolean isRemove() {
            return remove;
        }

        public void setRemove(boolean remove) {
            this.remove = remove;
        }
    }

    /** Window insets last applied to the content, with the action bar height. */
    public static class WindowInsetsInfo {
        public int actionBarHeight;
        public Insets insets;

        public WindowInsetsInfo(int actionBarHeight, Insets insets) {
            this.actionBarHeight = actionBarHeight;
            this.insets = insets;
        }
    }

    /** Retries of a web page load, shared by the web screens. */
    public static int mRetryCount = 0;
    /** Web app panels of the regional config before the last change. */
    public static ArrayList<SpAppSettingInfo> mSpPanelOldList = null;
    /** Set when the dashboard was opened from a deep link; sDeepLinkUri is that link. */
    public static boolean sIsDeepLink = false;
    public static Uri sDeepLinkUri = null;
    /** The screen created last. */
    public static Activity sActivity = null;
    public static boolean mIsCreatedWeightAddFilterActivity = false;
    /** Non-null once the start-up of the splash screen has completed. */
    public static Object sStartUpCompleted = null;
    public static BroadcastReceiver sLocationTrackingReceiver = null;
    public static BroadcastReceiver sBLETrackingReceiver = null;
    /** Guards the agreement screens against being started twice. */
    public static boolean sPreventMultipleStarts = false;
    public static String sFirstNoticeMessege = null;

    /** Request id of the cloud sync started in the foreground, -1 when none. */
    private static int sFgCloudRequestId = -1;
    /** True while a registration goes on with a further device. */
    private static boolean sFlowContinueRegistration = false;
    /** Serial ids of devices registered through the URL scheme. */
    private static ArrayList<String> sUrlSchemeRegistrationDeviceSerialIds = new ArrayList<>();

    public BaseActivity mActivity;
    public ViewController mViewController;
    public int mSystemErrorCode = -1;
    public Dialog mSystemErrorDialog = null;
    public ArrayList<Dialog> mSystemErrorDialogList = new ArrayList<>();
    /** The information dialog on screen; the web-page checks clear it when a lock interrupts them. */
    public Dialog mInformationDialog = null;
    /** Devices (user number, equipment id, serial id at the same index) whose sequence-number reset
     * dialog has been shown; a device listed here gets no second notice. */
    public ArrayList<Integer> showDialogUserIdList = new ArrayList<>();
    public ArrayList<Integer> showDialogEquipmentIdList = new ArrayList<>();
    public ArrayList<String> showDialogSerialIdList = new ArrayList<>();
    public ResultInfo mResultInfo = null;
    public InputStruct mInputStruct = null;
    public boolean mIsPause = false;
    public ActivityRemoveFlag mActivityRemoveFlag = new ActivityRemoveFlag();
    public WindowInsetsInfo mWindowInsetsInfo = null;
    /** The tab fragment shown in the container (dashboard). */
    public Fragment mFragmentSelected = null;
    protected boolean mApplicationError = false;

    private int mFlowId = 0;
    private int mPrevFlowId = 0;
    private boolean mBackButtonEnabled = true;
    private boolean mActionButtonLocked = false;
    private final SparseArray<View> mCustomActionBarButtons = new SparseArray<>();
    private BluetoothOnListener mBluetoothOnListener = null;
    private ActivityResultLauncher<Intent> mBluetoothLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        sActivity = this;
        mViewController = new ViewController();
        // Screens send requests from onCreate, so their results must find the screen before onResume.
        MainController.getInstance(getApplicationContext()).registerEventListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            mFlowId = intent.getIntExtra("flow_id", 0);
            if (intent.hasExtra("input_user_information")) {
                mInputStruct = (InputStruct) intent.getSerializableExtra("input_user_information");
            }
        }
        mBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    BluetoothOnListener listener = mBluetoothOnListener;
                    mBluetoothOnListener = null;
                    if (listener == null) {
                        return;
                    }
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        listener.onBluetoothEnabled();
                    } else {
                        listener.onBluetoothDeclined();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        MainController.getInstance(getApplicationContext()).registerEventListener(this);
    }

    @Override
    protected void onPause() {
        mIsPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MainController.getInstance(getApplicationContext()).unregisterEventListener(this);
        if (mSystemErrorDialog != null && mSystemErrorDialog.isShowing()) {
            mSystemErrorDialog.dismiss();
        }
        if (sActivity == this) {
            sActivity = null;
        }
        super.onDestroy();
    }

    /** The action bar's up button goes back like the back key. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mBackButtonEnabled) {
                getOnBackPressedDispatcher().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- flow ----

    public void setInformationDialog(Dialog dialog) {
        mInformationDialog = dialog;
    }

    public int getFlowId() {
        return mFlowId;
    }

    public void setFlowId(int flowId) {
        mFlowId = flowId;
    }

    public int getPrevFlowId() {
        return mPrevFlowId;
    }

    public void setPrevFlowId(int prevFlowId) {
        mPrevFlowId = prevFlowId;
    }

    public boolean isFlowContinueRegistration() {
        return sFlowContinueRegistration;
    }

    public void setFlowContinueRegistration(boolean flowContinueRegistration) {
        sFlowContinueRegistration = flowContinueRegistration;
    }

    public InputStruct getInputUserInformation() {
        return mInputStruct;
    }

    public void setApplicationError(boolean applicationError) {
        mApplicationError = applicationError;
    }

    /** Launcher through which ViewController starts the next screen; null means startActivity. */
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return null;
    }

    /** Adds the common footer under the list, so that its last row clears the screen bottom. */
    public void addFooterView(ListView listView) {
        View footer = getLayoutInflater().inflate(R.layout.common_list_footer, listView, false);
        listView.addFooterView(footer, null, false);
    }

    /**
     * Result of checking that a web page can be reached before it is shown in webView; the
     * screens that show web pages override this.
     */
    public void resultHttpConnect(ResultInfo result, String url, WebView webView) {
    }

    /** Cancels the data transfer of the device being registered; pairing screens do it. */
    public void cancelDataTransfer() {
    }

    /** Launcher the app notifications start their screens with. */
    public ActivityResultLauncher<Intent> getLauncher() {
        return getActivityResultLauncher();
    }

    public boolean isPaused() {
        return mIsPause;
    }

    /** The container holds the tab bar; the tab shown is the tab bar's current fragment, once its view is made. */
    private static Fragment shownTab(Fragment fragment) {
        Fragment tab = fragment instanceof TabbarFragment ? ((TabbarFragment) fragment).getCurrentFragment() : fragment;
        return tab != null && tab.getView() != null ? tab : null;
    }

    public boolean isHomeTab(Fragment fragment) {
        return shownTab(fragment) instanceof TabHomeFragment;
    }

    public boolean isDevicesTab(Fragment fragment) {
        return shownTab(fragment) instanceof TabDevicesFragment;
    }

    public boolean isContentsTab(Fragment fragment) {
        return shownTab(fragment) instanceof TabContentsFragment;
    }

    public boolean isOthersTab(Fragment fragment) {
        return shownTab(fragment) instanceof TabOthersFragment;
    }

    /** The latest vital data is wanted on screen; the dashboard requests it. */
    public void onRequestLatestVitalData() {
    }

    /** Opens the FAQ page the region's config names for the error code. */
    public void moveToFaq(int errorCode) {
        String url = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(errorCode);
        if (url == null || url.isEmpty()) {
            DebugLog.logDebugLogcat(TAG, "moveToFaq() not found error url : " + errorCode);
            return;
        }
        moveToFaqFromUrl(url);
    }

    /** The Details button of an error dialog: opens the FAQ page of the code; null when there is none. */
    public DialogInterface.OnClickListener createDetailsListener(final int errorCode) {
        String url = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(errorCode);
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveToFaq(errorCode);
            }
        };
    }

    /** Opens the help screen (flow 21) on the given FAQ URL. */
    public void moveToFaqFromUrl(String url) {
        setFlowId(21);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("help_from_id", 3);
        intent.putExtra("help_url", url);
        int activityId = mViewController.getMoveToActivity2(this, 41, getFlowId(), 2);
        if (activityId != -1) {
            Intent current = getIntent();
            intent.putExtra("is_urlscheme", current != null && current.getBooleanExtra("is_urlscheme", false));
            mViewController.openScreenWithIntent(this, activityId, intent);
        }
    }

    public void setWindowInsetsInfo(int actionBarHeight, Insets insets) {
        mWindowInsetsInfo = new WindowInsetsInfo(actionBarHeight, insets);
    }

    /** Ends the application: every screen of the task is finished. */
    public void onAppFinish() {
        DebugLog.logUser(TAG, "onAppFinish()");
        finishAffinity();
    }

    /** Opens the dashboard over a cleared task and closes this screen. */
    public void goDashboard() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("flow_id", 0);
        startActivity(intent);
        finish();
    }

    /**
     * When the screen was reached from a deep link that carries a "returnUri", opens that URI
     * (with the given parameters appended as query "param" values) and closes the activity.
     *
     * @return true when the return URI was opened
     */
    public static boolean backReturnUri(Activity activity, ArrayList<String> params) {
        if (!sIsDeepLink || sDeepLinkUri == null) {
            return false;
        }
        String returnUri = sDeepLinkUri.getQueryParameter("returnUri");
        sIsDeepLink = false;
        sDeepLinkUri = null;
        if (returnUri == null || returnUri.isEmpty()) {
            return false;
        }
        Uri.Builder builder = Uri.parse(returnUri).buildUpon();
        if (params != null) {
            for (String param : params) {
                builder.appendQueryParameter("param", param);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            DebugLog.logErrorMessage(TAG, "backReturnUri() no activity for " + returnUri);
        }
        activity.finish();
        return true;
    }

    // ---- system error dialogs ----

    /**
     * Shows the message of a system error code (and its device detail code), with an OK button
     * and, when given, a details button.
     */
    public void showSystemErrorDialog(int errorCode, String detail,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener detailsListener) {
        mSystemErrorCode = errorCode;
        showSystemErrorDialog(SystemErrorCode.getErrorMessage(this, errorCode, detail), okListener, detailsListener);
    }

    /** As above, for an error met while registering a device of the given registration type. */
    public void showSystemErrorDialog(int errorCode, String detail,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener detailsListener, int registType) {
        DebugLog.logDebugLogcat(TAG, "showSystemErrorDialog() registType = " + registType);
        showSystemErrorDialog(errorCode, detail, okListener, detailsListener);
    }

    /** As above, with the buttons of the given dialog seeds (e.g. a retry button). */
    public void showSystemErrorDialog(int errorCode, String detail,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener detailsListener, DialogSeeds seeds) {
        mSystemErrorCode = errorCode;
        if (isFinishing()) {
            return;
        }
        if (mSystemErrorDialog != null && mSystemErrorDialog.isShowing()) {
            mSystemErrorDialog.dismiss();
        }
        mSystemErrorDialog = DialogHelper.createMessageDialog(this, okListener, detailsListener,
                SystemErrorCode.getErrorMessage(this, errorCode, detail), seeds);
        mSystemErrorDialogList.add(mSystemErrorDialog);
        mSystemErrorDialog.show();
    }

    public void showSystemErrorDialog(String message, DialogInterface.OnClickListener okListener) {
        showSystemErrorDialog(message, okListener, null);
    }

    private void showSystemErrorDialog(String message, DialogInterface.OnClickListener okListener,
                                       DialogInterface.OnClickListener detailsListener) {
        if (isFinishing()) {
            return;
        }
        if (mSystemErrorDialog != null && mSystemErrorDialog.isShowing()) {
            mSystemErrorDialog.dismiss();
        }
        DialogInterface.OnClickListener ok = okListener != null ? okListener
                : (dialog, which) -> dialog.dismiss();
        mSystemErrorDialog = DialogHelper.createSystemErrorDialog(this, ok, detailsListener, message);
        mSystemErrorDialogList.add(mSystemErrorDialog);
        mSystemErrorDialog.show();
    }

    /**
     * Asks the user to update the app. Type 2 is a forced update: its only button opens the
     * store and ends the app. Otherwise the user may go on, and callback runs after the dialog.
     */
    public void showVersionUpDialog(int type) {
        showVersionUpDialog(type, null);
    }

    public void showVersionUpDialog(int type, final DialogCallback callback) {
        if (isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener updateListener = (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                DebugLog.logErrorMessage(TAG, "showVersionUpDialog() no store");
            }
            if (type == 2) {
                onAppFinish();
            } else if (callback != null) {
                callback.call();
            }
        };
        DialogInterface.OnClickListener laterListener = null;
        if (type != 2) {
            laterListener = (dialog, which) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.call();
                }
            };
        }
        String message = SystemErrorCode.getErrorMessage(this, 3004, null);
        Dialog dialog = DialogHelper.createMessageDialog(this, updateListener, laterListener, message,
                type == 2 ? DialogSeeds.VersionUpForce : DialogSeeds.VersionUpNormal);
        dialog.show();
    }

    // ---- action bar ----

    /** Shows the up button; actionBarItemCount is the number of items the screen adds. */
    public void setupNavigation(int actionBarItemCount) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    public void setupNavigationWithTitle(String title) {
        setupNavigation(0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        mBackButtonEnabled = enabled;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** Adds a button at the end of the action bar: a picture for a drawable resId, a word for a string resId. */
    public void createCustomActionBarButton(ActionBar actionBar, int resId, int buttonId) {
        createCustomActionBarButton(actionBar, resId, buttonId, !"string".equals(getResources().getResourceTypeName(resId)));
    }

    /** Adds a button at the end of the action bar: the drawable resId, or the text resId. */
    public void createCustomActionBarButton(ActionBar actionBar, int resId, int buttonId, boolean isImage) {
        View button;
        if (isImage) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(resId);
            button = imageView;
        } else {
            TextView textView = new TextView(this);
            textView.setText(resId);
            textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            button = textView;
        }
        addCustomActionBarButton(actionBar, button, buttonId);
    }

    /** Adds a text button in the given color at the end of the action bar. */
    public void createCustomActionBarTextButton(ActionBar actionBar, int textResId, int colorResId, int buttonId) {
        TextView textView = new TextView(this);
        textView.setId(R.id.title); // the input screens' fragments look their bar button up under this id
        textView.setText(textResId);
        textView.setTextColor(ContextCompat.getColor(this, colorResId));
        addCustomActionBarButton(actionBar, textView, buttonId);
    }

    private void addCustomActionBarButton(ActionBar actionBar, View button, int buttonId) {
        if (actionBar == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        if (button instanceof TextView) {
            ((TextView) button).setGravity(Gravity.CENTER_VERTICAL); // its word in the bar's middle, not at its top
        }
        button.setOnClickListener(v -> {
            if (mActionButtonLocked || !v.isEnabled()) {
                return;
            }
            mActionButtonLocked = true;
            customActionBarButtonClickEvent();
            // Taps already queued behind this one are dropped; once the screen's handler (and any dialog it
            // opened, which covers the bar) is done, a screen that stays (a refused entry) takes the next tap.
            v.post(this::releaseActionButtonEvent);
        });
        mCustomActionBarButtons.put(buttonId, button);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        for (int i = 0; i < mCustomActionBarButtons.size(); i++) {
            View view = mCustomActionBarButtons.valueAt(i);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(container, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** Alpha 1.0 enables the button; any lower alpha shows it disabled. */
    public void setEnabledCustomActionBarButton(int buttonId, float alpha) {
        View button = mCustomActionBarButtons.get(buttonId);
        if (button != null) {
            button.setAlpha(alpha);
            button.setEnabled(alpha >= 1.0f);
        }
    }

    public boolean isSetCustomActionBarButton(int buttonId) {
        return mCustomActionBarButtons.get(buttonId) != null;
    }

    /** Accepts the next tap of a custom action bar button again. */
    public void releaseActionButtonEvent() {
        mActionButtonLocked = false;
    }

    /** A custom action bar button was tapped. Screens with such buttons override this. */
    protected void customActionBarButtonClickEvent() {
        releaseActionButtonEvent();
    }

    // ---- notifications, agreements, tracking ----

    public void dispAllNotification(BaseActivity activity) {
        dispAllNotification(activity, false);
    }

    /** Refreshes the app notifications and shows the first one pending on the given screen. */
    public void dispAllNotification(BaseActivity activity, boolean isJingle) {
        AppNotificationController controller = AppNotificationController.getInstance();
        controller.checkNotifications(activity);
        controller.dispNotificationIfAny2(activity, null);
    }

    /** True when a newer app term of use waits for the user's agreement. */
    public boolean isUpdateTermApp() {
        return isNotificationPending(AppNotificationController.ID.APP_TERM_OF_USE);
    }

    /** True when a newer privacy policy waits for the user's agreement. */
    public boolean isUpdatePrivacyPolicy() {
        return isNotificationPending(AppNotificationController.ID.PRIVACY_POLICY);
    }

    /** True when a newer user consent waits for the user's agreement. */
    public boolean isUpdateUserConsent() {
        return isNotificationPending(AppNotificationController.ID.USER_CONSENT);
    }

    private boolean isNotificationPending(AppNotificationController.ID id) {
        AppNotificationController.AppNotificationBase notification = AppNotificationController.getInstance().getNotification(id);
        return notification != null && notification.isToBeDisplayed();
    }

    /** Reports an agreement, with whether it came through the URL scheme. */
    public void sendTrackingAgreementEvent(String eventName, boolean isUrlScheme, boolean isUpdate, Bundle params) {
        Bundle bundle = params != null ? new Bundle(params) : new Bundle();
        bundle.putBoolean("is_urlscheme", isUrlScheme);
        bundle.putBoolean("is_update", isUpdate);
        jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager.getInstance(getApplicationContext())
                .sendEvent2("agreement", eventName, bundle);
    }

    /**
     * True when notifications may be posted: the user allows the app's notifications.
     *
     * @param notificationType kind of notification, null for any
     */
    public static boolean isNotificationEnable(Integer notificationType) {
        return NotificationManagerCompat.from(IxdadexConnectApplication.getContext()).areNotificationsEnabled();
    }

    /** True when a notification tap may open the home screen: the splash screen is not showing. */
    public static boolean isPossibleHomeScreenFromNotification() {
        return !IxdadexConnectApplication.isSplashScreenActive();
    }

    // ---- tutorials ----

    /** The setting-screen parameter of a tutorial page; screens with tutorials override it. */
    public int getTutorialParam(int tutorialType) {
        return 0;
    }

    public boolean isShowingTutorial() {
        return getSupportFragmentManager().findFragmentByTag(TutorialDialogFragment.TAG) != null;
    }

    public void showTutorialDialog(int tutorialType) {
        if (isShowingTutorial()) {
            return;
        }
        TutorialDialogFragment.newInstance(tutorialType, getTutorialParam(tutorialType))
                .showIn(getSupportFragmentManager());
    }

    public void showTutorialDialog(int tutorialType, String url) {
        if (isShowingTutorial()) {
            return;
        }
        TutorialDialogFragment.newInstanceWithUrl(tutorialType, getTutorialParam(tutorialType), url)
                .showIn(getSupportFragmentManager());
    }

    /** Shows the pages of a dashboard tab's tutorial; onClose runs once it is closed. */
    public void showNextOCTabTutorial(TabTutorialType type, TabTutorialViewPager.TabTutorialCallbackClose onClose) {
        ArrayList<TabTutorial> tutorials = new ArrayList<>();
        switch (type) {
            case TAB_TUTORIAL_TYPE_HOME:
                tutorials.add(TabTutorial.TabTutorialHome1);
                tutorials.add(TabTutorial.TabTutorialHome2);
                break;
            case TAB_TUTORIAL_TYPE_CONTENTS:
                tutorials.add(TabTutorial.TabTutorialContents1);
                tutorials.add(TabTutorial.TabTutorialContents2);
                break;
            case TAB_TUTORIAL_TYPE_CONTENTS_LIBRARY:
                tutorials.add(TabTutorial.TabTutorialContentsLibrary);
                break;
            case TAB_TUTORIAL_TYPE_DEVICES:
                tutorials.add(TabTutorial.TabTutorialDevices);
                break;
        }
        // The dialog shows itself.
        DialogHelper.createTabTutorialDialog(this, tutorials, onClose);
    }

    @Override
    public void onShowTutorial() {
    }

    @Override
    public void onDismissTutorial() {
        // The + button's tutorial is a notification (ANFabTutorial): closing it ends that notification, as the tab
        // tutorials' onTutorialDone does, so the next pending one shows.
        AppNotificationController controller = AppNotificationController.getInstance();
        if (controller.isDialogShowing()) {
            controller.getNotification(AppNotificationController.ID.FAB_TUTORIAL).dismissNotification(this);
        }
    }

    /**
     * Hands the result of a URL scheme request back to UrlSchemeActivity, which returns it to the
     * calling application.
     */
    public void returnToUrlSchemeActivity(int result) {
        Intent intent = new Intent(getApplicationContext(), UrlSchemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result", result);
        startActivity(intent);
    }

    // ---- cloud and registration ----

    public static int getFgCloudRequestId() {
        return sFgCloudRequestId;
    }

    public static void setFgCloudRequestId(int requestId) {
        sFgCloudRequestId = requestId;
    }

    /** Removes the cloud account data kept on the device: the cloud settings; signed out. */
    public void deleteCloudLocalData() {
        jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager.getInstance().clearCloudSetting(this);
        ViewController.setSignedIn(false);
    }

    /** Starts a cloud sync whose completion comes back as completeSyncCloudDataFg. */
    public void fgSyncCloudData() {
        int requestId = (int) (System.currentTimeMillis() & 0x7fffffff);
        if (MainController.getInstance(getApplicationContext()).syncCloudData(requestId) == 0) {
            setFgCloudRequestId(requestId);
        }
    }

    public static ArrayList<String> getUrlSchemeRegistrationDeviceSerialId() {
        return sUrlSchemeRegistrationDeviceSerialIds;
    }

    /** Adds a serial id; null clears the list. */
    public static void addUrlSchemeRegistrationDeviceSerialId(String serialId) {
        if (serialId == null) {
            sUrlSchemeRegistrationDeviceSerialIds.clear();
        } else if (!sUrlSchemeRegistrationDeviceSerialIds.contains(serialId)) {
            sUrlSchemeRegistrationDeviceSerialIds.add(serialId);
        }
    }

    /** Asks the user to switch Bluetooth on unless it is on already. */
    public void launchBluetoothON(BluetoothOnListener listener) {
        if (Utility.isBluetoothEnabled()) {
            listener.onBluetoothEnabled();
            return;
        }
        mBluetoothOnListener = listener;
        mBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    // ---- EventListener: screens override what they wait for ----

    @Override
    public void completeInitialize(ResultInfo result) {
    }

    @Override
    public void notifyProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS taskType, int progress, int allProgress) {
    }

    @Override
    public void updatePanelInfo() {
    }

    @Override
    public void notifyEquipmentScan(ResultInfo result, String equipmentName, int scanResult) {
    }

    @Override
    public void notifyEquipmentScanForEasyPairing(ResultInfo result, String sourceName, int equipmentId, int cancelResult, Boolean cancelReason, int progress) {
    }

    @Override
    public void notifyEquipmentConnectState(int equipmentId,String serialNo,int status, int dataCount, ErrorDetail errorDetail, int callId) {
    }

    @Override
    public void notifyEquipmentUserSelection(int equipmentId,String serialNo, ArrayList userList,Bundle eventInfo) {
    }

    @Override
    public void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS mode, int progress, int dataType) {
    }

    @Override
    public void completeSignInCloudWithLoginName(ResultInfo result, OgscCloudUser cloudData) {
    }

    @Override
    public void completeSignInCloudWithToken(ResultInfo result, OgscCloudUser ogscCloudUserInfo) {
    }

    @Override
    public void completeCreateAccountWithEmailAddress(ResultInfo result) {
    }

    @Override
    public void completeCreateAccountWithPhoneNo(ResultInfo result) {
    }

    @Override
    public void completeRsendVerifyEmail(ResultInfo result) {
    }

    @Override
    public void completeResetCloudPasswordWithEmailAddress(ResultInfo result) {
    }

    @Override
    public void completeRsendVerifyPhoneNo(ResultInfo result) {
    }

    @Override
    public void completeVerifyPhoneNo(ResultInfo result) {
    }

    @Override
    public void completeResetCloudPasswordWithPhoneNo(ResultInfo result) {
    }

    @Override
    public void completeSyncCloudUserInfo(ResultInfo result) {
    }

    @Override
    public void completeSyncCloudFirst(ResultInfo result, int dataType) {
    }

    @Override
    public void completeSyncCloudDataFg(ResultInfo result, int dataType) {
    }

    @Override
    public void completeSyncCloudData(ResultInfo result, int dataType) {
    }

    @Override
    public void completeCheckSyncCloudData(ResultInfo result, boolean bCloudSyncData) {
    }

    @Override
    public void completeUpdateConfigData(SparseArray result) {
    }

    @Override
    public void completeUpdateConfigData(SparseArray result, int progress, String description) {
    }

    @Override
    public void completeCheckEmailVerificationState(ResultInfo result, boolean verified) {
    }

    @Override
    public void completeUpdateCloudLoginName(ResultInfo result) {
    }

    @Override
    public void completeUpdateCloudEmailAddress(ResultInfo result) {
    }

    @Override
    public void completeUpdateCloudPhoneNo(ResultInfo result) {
    }

    @Override
    public void completeUpdateCloudSecretQuestion(ResultInfo result) {
    }

    @Override
    public void completeCloudDeleteAccount(ResultInfo result) {
    }

    @Override
    public void completeAuthenticationCloudSecretQuestion(ResultInfo result) {
    }

    @Override
    public void completeDownloadEcgWaveFile(ResultInfo result,int measureDate) {
    }

    @Override
    public void completeGetVitalData(ResultInfo result, Cursor vitalDataCursor) {
    }

    @Override
    public void completeGetVitalData(ResultInfo result, DataModel vitalDataModel) {
    }

    @Override
    public void completeGetVitalDataForWebView(ResultInfo result, ArrayList vitalDataList) {
    }

    @Override
    public void completeDeleteVitalData(ResultInfo result) {
    }

    @Override
    public void completeGetCorrectVitalData(ResultInfo result, Cursor vitalDataCursor) {
    }

    @Override
    public void completeGetVitalDataTimeDiv(ResultInfo result, Cursor vitalDataCursor) {
    }

    @Override
    public void completeEquipmentRegistration(ResultInfo result, int equipmentId, String serialNo, int regStatus) {
    }

    @Override
    public void completeEquipmentRemove(ResultInfo result, int equipmentId, String serialNo, int regStatus) {
    }

    @Override
    public void completeEquipmentSettingUpdate(ResultInfo result, int equipmentId, String serialNo, int value) {
    }

    @Override
    public void completeLocalEquipmentSettingUpdate(ResultInfo result, int equipmentId, String serialNo, int value) {
    }

    @Override
    public void completeGetEquipmentSetting(ResultInfo result, ArrayList equipmentSettingList) {
    }

    @Override
    public void completeEquipmentDataTransfer(ResultInfo result, int equipmentId, String serialNo, boolean transferResult) {
    }

    @Override
    public void completeThermometerTransfer(ResultInfo result, int thermometerCheckCode) {
    }

    // ---- information dialogs (members the screens and AppNotificationController call) ----

    /** Refreshes the app notifications and shows the first one pending on this screen. */
    public void checkInformationDialog(int timing) {
        checkInformationDialog(timing, false);
    }

    public void checkInformationDialog(int timing, boolean isJingle) {
        DebugLog.logDebugLogcat(TAG, "checkInformationDialog() timing = " + timing);
        dispAllNotification(this, isJingle);
    }

    /** Opens the weight filter setting screen. */
    public void moveWeightAddFilter() {
        mViewController.openScreen(this, 194);
    }

    /** The weight data the weight filtering dialog lists. */
    public ArrayList initWeightTransferData() {
        AppNotificationController.ANWeightFilteringDialog notification = (AppNotificationController.ANWeightFilteringDialog)
                AppNotificationController.getInstance().getNotification(AppNotificationController.ID.WEIGHT_FILTERING_DIALOG);
        return notification != null ? notification.getWeightData() : new ArrayList();
    }

    /** Asks the user to verify the cloud e-mail address (resending the mail first); callback runs once it is closed, or at once when the address is already verified. */
    public void showEmailVerificationDialogAndResend(boolean resend, final AppNotificationController.SubsequenceCallback callback) {
        if (!Utility.isNeedEmailVerification2(this)) {
            if (callback != null) {
                callback.call();
            }
            return;
        }
        if (resend) {
            MainController.getInstance(getApplicationContext()).resendVerifyEmail();
        }
        Dialog dialog = DialogHelper.createInformationDialog(this, null, null, getString(R.string.dialog_email_verification_message));
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.call();
            }
        });
        dialog.show();
    }

    /** The sequence-number reset error (4022) of a device. */
    public void showSeqNoResetErrorDialog(int sequenceNo, String serialId, DialogInterface.OnClickListener okListener) {
        DebugLog.logDebugLogcat(TAG, "showSeqNoResetErrorDialog() sequenceNo = " + sequenceNo + " serialId = " + serialId);
        showSystemErrorDialog(4022, null, okListener, null);
    }

    /** Opens a notice (its id and link) in the notice screen. */
    public void showNoticeOnAnotherView(int noticeId, String url) {
        Intent intent = new Intent();
        intent.putExtra(NoticeInfoActivity.infoIdExtra, noticeId);
        intent.putExtra(NoticeInfoActivity.urlExtra, url);
        mViewController.openScreenWithIntent(this, 183, intent);
    }

    /**
     * Stores the phone's current time zone and daylight-saving state (when a device was registered or
     * synced with the given equipment id, or -1 to leave no difference to report).
     */
    public static void saveTimeZoneAndInDaylightTime(int equipmentId) {
        android.content.Context context = IxdadexConnectApplication.getContext();
        TimeZone timeZone = TimeZone.getDefault();
        DebugLog.logDebugLogcat(TAG, "saveTimeZoneAndInDaylightTime() equipmentId = " + equipmentId);
        SettingManager.getInstance().updateTimeZone(context, timeZone.getID());
        SettingManager.getInstance().setInDayLightTime(context, timeZone.inDaylightTime(new java.util.Date()));
    }

    /** True when the time zone or daylight-saving state differs from the stored one. */
    public static boolean checkTimeZoneAndInDaylightTime() {
        AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getContext());
        String savedTimeZone = setting.getDeviceName();
        if (savedTimeZone == null || savedTimeZone.isEmpty()) {
            return false;
        }
        TimeZone timeZone = TimeZone.getDefault();
        return !savedTimeZone.equals(timeZone.getID())
                || setting.isSubscribed() != timeZone.inDaylightTime(new java.util.Date());
    }

    /** True when a device is registered. */
    public static boolean isRegisteredBleDevice() {
        ArrayList list = Utility.getRegisteredEquipmentList(IxdadexConnectApplication.getContext());
        return list != null && !list.isEmpty();
    }

    /** True when the device's config turns the near-low-battery notice on. */
    public static boolean isNearLowBatteryCompatibleEquipment(int equipmentId, String serialId) {
        NearLowBatteryController controller = new NearLowBatteryController(IxdadexConnectApplication.getContext(), equipmentId, serialId);
        return controller.getNearLowBatteryData() != null && controller.checkAndResetLowBattery();
    }

    /** The sequence-number reset error of a device, closed with OK. */
    public void showSeqNoResetErrorDialog(int equipmentId, String serialId) {
        showSeqNoResetErrorDialog(equipmentId, serialId, null);
    }

    /** Whether fragments are kept across re-creation; the screen sets it before setContentView. */
    private boolean fragmentCache = true;

    public void setFragmentCache(boolean fragmentCache) {
        this.fragmentCache = fragmentCache;
    }

    // ---- ECG flow (routes of ViewController: from 41, flow 98 slot 2 is the recording tutorial,
    // flow 93 slot 2 the recording screen and slot 3 the portable recording screen) ----

    /** The ECG device chosen for the running ECG flow (-1: none). */
    protected int ecgFlowEquipmentId = -1;
    protected String ecgFlowSerialId;
    protected int ecgFlowUserId = -1;

    /**
     * ECG button: with one registered ECG device its flow starts at once; with several the device
     * selection dialog opens, whose onDeviceSelected goes on with moveToNextEcgFlow.
     */
    public void actionEcgButton() {
        ArrayList ecgList = EcgUtil.getRegisteredEcgDevices(this);
        if (ecgList == null || ecgList.isEmpty()) {
            DebugLog.logWarning(TAG, "actionEcgButton() no ECG device registered");
            return;
        }
        if (ecgList.size() > 1) {
            showEcgDeviceSelectDialog(true, ecgList);
            return;
        }
        EquipmentSettingData device = (EquipmentSettingData) ecgList.get(0);
        moveToNextEcgFlow(device.getEquipmentId(), device.getDeviceSerialId(), device.getUserId());
    }

    /**
     * Goes on with the chosen ECG device: tutorial target devices (EcgUtil.isTutorialTargetEcgDevice)
     * open the recording tutorial, which hands on to recording itself; the others start recording.
     */
    public void moveToNextEcgFlow(int equipmentId, String serialId, int userId) {
        ecgFlowEquipmentId = equipmentId;
        ecgFlowSerialId = serialId;
        ecgFlowUserId = userId;
        SettingManager.getInstance().updateEcgDeviceSelectedId(this, equipmentId);
        if (!EcgUtil.isTutorialTargetEcgDevice(equipmentId)) {
            moveToEcg();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flow_id", 98);
        intent.putExtra("ecg_select_device_id", equipmentId);
        intent.putExtra("ecg_recording_serialId", serialId);
        intent.putExtra("ecg_recording_userId", userId);
        int requestCode = mViewController.getMoveToActivity2(this, 41, 98, 2);
        if (requestCode != -1) {
            mViewController.openScreenWithIntent(this, requestCode, intent);
        }
    }

    /** Starts recording with the chosen ECG device, as EcgRecordingTutorialActivity.moveToEcg does. */
    public void moveToEcg() {
        Intent intent = new Intent();
        intent.putExtra("flow_id", 93);
        intent.putExtra("ecg_show_tutorial", false);
        intent.putExtra("ecg_select_device_id", ecgFlowEquipmentId);
        int requestCode;
        if (EcgUtil.isOhqEcgEquipment(ecgFlowEquipmentId)) {
            intent.putExtra("ecg_recording_serialId", ecgFlowSerialId);
            intent.putExtra("ecg_recording_userId", ecgFlowUserId);
            requestCode = mViewController.getMoveToActivity2(this, 41, 93, 3);
        } else {
            requestCode = mViewController.getMoveToActivity2(this, 41, 93, 2);
        }
        if (requestCode != -1) {
            mViewController.openScreenWithIntent(this, requestCode, intent);
        }
    }

    /**
     * Shows the ECG device selection dialog with the given devices, or closes a shown one when
     * show is false.
     */
    protected void showEcgDeviceSelectDialog(boolean show, ArrayList devices) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment shown = fragmentManager.findFragmentByTag(EcgDeviceSelectFragment.TAG);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
        if (show) {
            new EcgDeviceSelectFragment(devices).show(fragmentManager, EcgDeviceSelectFragment.TAG);
        }
    }

    // ---- Sequence-number reset error (the devices in SettingManager's seq-no reset error set,
    // entries "equipmentId_userId_serialId"; showDialog*List hold the devices already told) ----

    /** Devices told about the error that left the error set have revived: they leave the lists. */
    public void executeDetectRevivalFromSeqNoResetError() {
        HashSet<String> errorSet = SettingManager.getInstance().getSeqNoResetErrorEquipmentSet(this);
        for (int i = showDialogSerialIdList.size() - 1; i >= 0; i--) {
            String key = showDialogEquipmentIdList.get(i) + "_" + showDialogUserIdList.get(i) + "_" + showDialogSerialIdList.get(i);
            if (!errorSet.contains(key)) {
                showDialogUserIdList.remove(i);
                showDialogEquipmentIdList.remove(i);
                showDialogSerialIdList.remove(i);
            }
        }
    }

    /**
     * Tells about each registered device in the error set not told yet: at once (showNow) or
     * through the notification queue. True when any registered device is in the error set.
     */
    public boolean executeSeqNoResetErrorDetectProcess(boolean showNow) {
        boolean detected = false;
        for (String entry : SettingManager.getInstance().getSeqNoResetErrorEquipmentSet(this)) {
            String[] parts = entry.split("_", 0);
            int equipmentId;
            int userId;
            try {
                equipmentId = Integer.parseInt(parts[0]);
                userId = Integer.parseInt(parts[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                DebugLog.logWarning(TAG, "executeSeqNoResetErrorDetectProcess() bad entry " + entry);
                continue;
            }
            if (parts.length < 3) {
                continue;
            }
            String serialId = parts[2];
            if (Utility.getEquipmentData5(this, equipmentId, serialId).isEmpty()) {
                continue;
            }
            detected = true;
            boolean told = false;
            for (int i = 0; i < showDialogSerialIdList.size(); i++) {
                if (showDialogEquipmentIdList.get(i) == equipmentId && showDialogUserIdList.get(i) == userId
                        && showDialogSerialIdList.get(i).equals(serialId)) {
                    told = true;
                    break;
                }
            }
            if (told) {
                continue;
            }
            showDialogUserIdList.add(userId);
            showDialogEquipmentIdList.add(equipmentId);
            showDialogSerialIdList.add(serialId);
            if (showNow) {
                showSeqNoResetErrorDialog(equipmentId, serialId);
            } else {
                ((AppNotificationController.ANSequenceNoReset) AppNotificationController.getInstance()
                        .getNotification(AppNotificationController.ID.SEQUENCE_NO_RESET)).addReset(userId, equipmentId, serialId);
            }
        }
        return detected;
    }

    // ---- registration flow ----

    /** False while a screen forbids going back on its own (the data migration screens). */
    protected boolean mAutoReturnEnabled = true;

    // Thin evidence: only the data migration screens call this and nothing in the tree returns
    // automatically yet; the flag is kept for the screen that asks.
    public void setAutoReturnEnabled(boolean enabled) {
        mAutoReturnEnabled = enabled;
    }

    public boolean isAutoReturnEnabled() {
        return mAutoReturnEnabled;
    }

    /** Saves the user attributes entered for the registration (mInputStruct), stamped now. */
    public void setUserInput() {
        setUserInput(Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /**
     * Saves the user attributes entered for the registration (mInputStruct) into the user setting,
     * stamped with updateTime in seconds (the device's input time when it has one). Only the
     * items the equipment asks for (DataUtil.createBundleFromInput) are saved.
     */
    public void setUserInput(long updateTime) {
        if (mInputStruct == null) {
            DebugLog.logDebugLogcat(TAG, "setUserInput() no input struct");
            return;
        }
        Bundle input = DataUtil.createBundleFromInput(mInputStruct);
        SettingManager manager = SettingManager.getInstance();
        if (input.containsKey("birthday") && mInputStruct.dateString != null && !mInputStruct.dateString.isEmpty()) {
            manager.updateBirthday2(this, mInputStruct.dateString, updateTime);
        }
        if (input.containsKey("gender")) {
            manager.updateGender(this, input.getInt("gender"), updateTime);
        }
        if (input.containsKey("height") && input.getFloat("height") > 0) {
            manager.updateHeight2(this, input.getFloat("height"), input.getInt("height_unit"), updateTime);
        }
        if (input.containsKey("stride") && input.getFloat("stride") > 0) {
            manager.updateStride(this, input.getFloat("stride"), input.getInt("stride_unit"), updateTime);
        }
    }

    /** Marks the FAB tutorial to be shown with the next notifications. */
    public void setShowFabTutrial(boolean show) {
        AppNotificationController.getInstance().setNotification(AppNotificationController.ID.FAB_TUTORIAL, show);
    }

    // Thin evidence: the held weight filter screen is taken to be the filtering guidance entry
    // (ANFilteringTransfer), whose display opens the weight filter screen.
    public void setHoldShowWeightAddFilteringActivityFlag(boolean hold) {
        AppNotificationController.getInstance().setNotification(AppNotificationController.ID.FILTERING_TRANSFER, hold);
    }

    /**
     * The URL scheme's weightFiltering parameter ("on"/"off", UrlSchemeActivity.getScheme()) is
     * stored as the device's weight filtering setting (268439574); without it nothing changes.
     */
    public void onUrlSchemeChangeWeightFilteringSettingFlag(int equipmentId, String serialId) {
        String scheme = UrlSchemeActivity.getScheme();
        String value;
        if ("on".equals(scheme)) {
            value = "1";
        } else if ("off".equals(scheme)) {
            value = "0";
        } else {
            return;
        }
        for (EquipmentSettingData data : Utility.getEquipmentData5(this, equipmentId, serialId)) {
            if (data.getSettingFlag() == 268439574) {
                if (value.equals(data.getSettingValue())) {
                    return;
                }
                data.setSettingValue(value);
                ArrayList<EquipmentSettingData> updateList = new ArrayList<>();
                updateList.add(data);
                MainController.getInstance(this).updateLocalEquipmentSetting(equipmentId, serialId, data.getUserId(), updateList);
                return;
            }
        }
    }

    /**
     * End of a flow started from the WebView or by a URL scheme. As CloudSyncActivity does, a URL
     * scheme launch hands result 1 back to UrlSchemeActivity; either way this screen closes.
     */
    public void moveToNextOnWebView() {
        if (!BaseFunction.isWebViewFlow && UrlSchemeParam.isUrlSchemeLaunch()) {
            returnToUrlSchemeActivity(1);
        }
        finish();
    }

    /** Opens the FAQ page the device list config links for this equipment and error code. */
    public void moveToFaqForWebLinkUrlDataList(int equipmentId, int errorCode) {
        String url = Utility.getWebLinkUrl(equipmentId, errorCode);
        if (url == null || url.isEmpty()) {
            DebugLog.logDebugLogcat(TAG, "moveToFaqForWebLinkUrlDataList() no url : " + equipmentId + " " + errorCode);
            return;
        }
        moveToFaqFromUrl(url);
    }
}
