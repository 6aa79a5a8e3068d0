/*
 * Drives a cloud sync screen that shows the last sync time, the account ID and a notice, and
 * starts a cloud data sync on request or at once. onCreateView inflates the layout.
 * onActivityCreated then looks up the views and, from the static request ID, either asks for a
 * sync-presence check or resumes the in-progress display. Background results come back through
 * completeCheckSyncCloudData2, updateSyncProgress and completeSyncCloudData2, which post their
 * view changes to the UI thread. The static request ID is shared by all instances. It is -1 when
 * no sync is tracked, so a recreated fragment can pick up a sync begun by an earlier one.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Cloud Sync
 */
public class CloudSyncFragment extends CloudBaseFragment {
    /**  Class name log  */
    private static final String logTag30 = DebugLog.describeClass(CloudSyncFragment.class);
    /** Sync request ID*/
    private static int syncRequestId = -1;
    /** Status image view */
    private ImageView statusImageView;
    /** Animation image */
    private AnimatedImageDrawable animatedImage;
    /** Animation container */
    private FrameLayout animationContainer;
    /** Animation */
    private WebView animationWebView;
    /** Status view */
    private TextView statusTextView;
    /** Notice */
    private TextView noticeTextView;
    /** Hide sync button flag */
    private boolean hideSyncButton;
    /** View */
    private View rootView;
    /** Sync button */
    private Button syncButton;
    /** Sync progress bar */
    private ProgressBar progressBar;
    /** From WebView flag */
    private boolean isWebView;

    /** Flag in sync */
    private boolean isSyncing;

    /** OK button listener */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        // Only logs the error code last stored in sectionIndex and closes the dialog, because the
        // error was already reported to analytics before the dialog was shown.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(logTag30, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag30, "onClick() Error code : " + sectionIndex);
            dialog.dismiss();
            DebugLog.logUser(logTag30, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Disables the sync button
     */
    private void disableSyncButton() {
        // The button is found only in onActivityCreated and stays null if the layout lacks it, so
        // calls made earlier do nothing.
        if (syncButton == null) {
            return;
        }

        syncButton.setEnabled(false);
        // The dimmed alpha gives the disabled look, and enableSyncButton restores full opacity.
        syncButton.setAlpha(0.3f);
    }

    /**
     * Enables the sync button
     */
    private void enableSyncButton() {
        if (syncButton == null) {
            return;
        }

        syncButton.setEnabled(true);
        syncButton.setAlpha(1.0f);
    }

    /**
     * To formats the date and time string
     * @param context [in] Context
     * @param date [in] Date information
     * @return Formatted date and time string. If error, null is returned.
     */
    private String formatDateTime2(Context context, Date date) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag30, "formatDateTime() Param error. [context]");
            return null;
        }
        if (date == null) {
            DebugLog.logErrorMessage(logTag30, "formatDateTime() Param error. [date]");
            return null;
        }

        // The pattern comes from a string resource, so the shown format follows the app's
        // localized resources. A new formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.STRID_hms_date_time_format),
                Locale.getDefault());

        return formatter.format(date);
    }

    /**
     * Retrieve Date from Unix time
     * @param context [in] Context
     * @param unixTime [in] Unix time
     * @return Date information. If error, null is returned.
     */
    private Date getDateWithUnixTime2(Context context, long unixTime) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag30, "getDateWithUnixTime() Param error. [context]");
            return null;
        }
        // Only negative values are rejected. A value of 0 passes and yields the epoch.
        if (0 > unixTime) {
            DebugLog.logErrorMessage(logTag30, "getDateWithUnixTime() Param error. [unixTime]");
            return null;
        }

        // The time zone comes from the user's date-time setting, not the device default, so the
        // shown time matches that setting.
        Calendar calender = TimeUtil.getCalendarWithUnixTime2(unixTime,
                SettingManager.getInstance().getDateTimeSetting(context).getTimeZone());

        return TimeUtil.getDateWithCalendar2(calender);
    }

    /**
     *  New instance is initialized
     *
     * @param position Section number
     * @return Cloud sync fragments
     */
    public static CloudSyncFragment newInstance(int position) {
        CloudSyncFragment fragment = new CloudSyncFragment();
        // The position goes into the fragment's arguments, which survive recreation, rather than
        // into a constructor parameter.
        setSectionArguments(fragment, position);
        return fragment;
    }

    /**
     * Loads the drawable for an image embedded in a TextView
     *
     * @param source [in] Drawable resource ID as a string
     * @return Graphics
     */
    private Drawable loadDrawable(String source) {

        // source is the src attribute of an img tag. The notice built in onActivityCreated puts a
        // numeric resource ID there, so a non-numeric source would throw NumberFormatException.
        int id = Integer.parseInt(source);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, null);
        // Html.fromHtml can only lay out an image whose bounds are set. Here the bounds are the
        // drawable's own size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
    
    /**
     * Character string of the last sync date and time is created
     *
     * @return String of date and time
     */
    private Spanned buildLastSyncText() {
        // The value from getInterval is treated as the Unix time of the last sync and converted in
        // the user's time zone.
        long unixTime = SettingManager.getInstance().getCloudSetting(getActivity()).getInterval();
        Date date = getDateWithUnixTime2(getActivity(), unixTime);
        if (date == null) {
            DebugLog.logErrorMessage(logTag30, "getLastSyncDateTime() Date instance acquisition failure.");
        }
        // A null date makes formatDateTime2 return null, so the text falls back to the label
        // alone, for example "label:&nbsp;" with no date.
        String strDate = formatDateTime2(getActivity(), date);
        if (TextUtils.isEmpty(strDate)) {
            DebugLog.logErrorMessage(logTag30, "getLastSyncDateTime() Format failure of the date and time.");
            strDate = "";
        }
        // The legacy HTML mode turns "&nbsp;" into a non-breaking space, which keeps the label and
        // the date on one line.
        final Spanned stringDateTime = Html.fromHtml(getString(
                R.string.STRID_common_date_time) + ":&nbsp;" + strDate, Html.FROM_HTML_MODE_LEGACY);
        return stringDateTime;
    }

    /**
     * Get Sync Request Id
     *
     * @return Sync request id
     */
    public static synchronized int getSyncRequestId() {
        // The static ID is read and written under the class lock, since completion callbacks reset
        // it from outside the UI thread as well as the UI code.
        return syncRequestId;
    }

    /**
     * Sync Request Id is set
     *
     * @param mRequestId Sync request id
     */
    public static synchronized void setSyncRequestId(int mRequestId) {
        syncRequestId = mRequestId;
    }

    /**
     * Cloud data synchronization
     */
    private void startCloudSync() {
        // Set first so that progress updates arriving from the cloud side are shown as soon as the
        // request starts.
        isSyncing = true;
        // When the user is signed out and the screen was not opened from a web view, the dashboard
        // drawer is pointed at the cloud item.
        if (!ViewController.isSignedIn()) {
            if (!isWebView) {
                if(getActivity() instanceof DashboardActivity) {
                    DashboardActivity activity = (DashboardActivity) getActivity();
                    activity.selectOthersMenu(DrawerMenuItems.CLOUD);
                }
            }
        }
        // The ID is stored before the request goes out, so completeCheckSyncCloudData2 sees a sync
        // in progress and ignores check results meanwhile.
        setSyncRequestId(CloudServerApiController.nextRequestId());
        int ret = MainController.getInstance2(getActivity()).syncCloudData(getSyncRequestId());
        // A nonzero return means the sync did not start. The ID goes back to -1, the code is
        // mapped to an error code, reported to analytics and shown in a dialog, and the button and
        // animation are left as they were.
        if (ret != 0) {
            DebugLog.logErrorMessage(logTag30, "syncCloudData() ret :" + ret);
            setSyncRequestId(-1);

            sectionIndex = SystemErrorCode.toErrorCode(ret);
            AnalyticsUtil.sendUnexpectedError(sectionIndex,
                    logTag30,
                    2);
            showCloudDialog(sectionIndex, null, okClickListener);
        }
        else {
            if (noticeTextView != null) {
                noticeTextView.setVisibility(View.GONE);
            }
            if (statusTextView != null) {
                // Starts the status text at 0 percent. updateSyncProgress later fills the same
                // format string with the current percentage.
                String message = getString(R.string.STRID_onb_nw_sync_message, 0);
                statusTextView.setText(message);
            }
            disableSyncButton();
            showSyncAnimation();
        }
    }

    /**
     * To start the sync animation
     */
    private void showSyncAnimation() {
        // Also set here because onActivityCreated calls this method directly when a sync started
        // earlier is still running.
        isSyncing = true;

        if (statusImageView != null) {
            // An animated drawable plays in the image view. Without one, the WebView container set
            // up in onActivityCreated is shown in place of the image.
            if (animatedImage != null) {
                statusImageView.setImageDrawable(animatedImage);
                animatedImage.start();
            } else {
                statusImageView.setVisibility(View.GONE);
                animationContainer.setVisibility(View.VISIBLE);
            }
        }
        if (progressBar != null) {
            // Progress is a percentage, so the bar runs from 0 to 100 and is reset at each start.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * To stop the sync animation
     */
    private void stopSyncAnimation() {
        // Mirrors showSyncAnimation: either the drawable is stopped, or the static image replaces
        // the WebView container.
        if (animatedImage != null) {
            animatedImage.stop();
        } else {
            statusImageView.setVisibility(View.VISIBLE);
            animationContainer.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
            // between syncs.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Synchronous processing at a completion of the determination of the presence or absence
     *
     * @param result Result Info
     * @param isCheckStatus Whether check status
     */
    public void completeCheckSyncCloudData2(final ResultInfo result, final boolean isCheckStatus) {
        // Handles the result of the sync-presence check that checkSyncCloudData requested.
        if (result == null) {
            DebugLog.logErrorMessage(logTag30,
                "completeCheckSyncCloudData() result is null");
            return;
        }

        // While a sync is tracked, the check result is dropped, so it cannot overwrite the
        // in-progress display.
        if (getSyncRequestId() != -1) {
            DebugLog.logVerboseLogcat(logTag30,
                "completeCheckSyncCloudData() In the cloud synchronization.");
            return;
        }

        // View changes are posted to the UI thread because this callback may arrive on another
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 is success: isCheckStatus picks one of two status images and whether the
                // notice shows. For example, true shows the notice with the first image. Code 203,
                // logged as not logged in, is passed on only if the user is signed out. Any other
                // code is just logged.
                switch (result.getResultCode()) {
                    case 0:
                        DebugLog.logDebugLogcat(logTag30, "completeCheckSyncCloudData() Check success.");
                        if (statusImageView != null) {
                            // Switches from the WebView fallback back to the static image before
                            // setting it.
                            if (animationContainer != null) {
                                animationContainer.setVisibility(View.GONE);
                                statusImageView.setVisibility(View.VISIBLE);
                            }
                            statusImageView.setImageResource(isCheckStatus ?
                                    2131230987 : 2131230986);
                        }
                        if (noticeTextView != null) {
                            noticeTextView.setVisibility(isCheckStatus ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 203:
                        DebugLog.logErrorMessage(logTag30, "completeCheckSyncCloudData() Not Logged In.");
                        if (!ViewController.isSignedIn()) {
                            notifyCallbacks(203);
                        }
                        break;
                    default:
                        DebugLog.logErrorMessage(logTag30,
                                "completeCheckSyncCloudData() Check failure. ResultCode : " + result.getResultCode());
                        break;
                }

            }
        });
    }

    /**
     *  Synchronous processing when the completion of cloud data synchronization
     *
     * @param result Result Info
     * @param total total
     */
    public void completeSyncCloudData2(final ResultInfo result, final int total) {
        // Cleared before the null check, so later progress updates are dropped even when no result
        // arrives.
        isSyncing = false;
        if (result == null) {
            DebugLog.logErrorMessage(logTag30, "completeSyncCloudData() result is null");
            return;
        }

        // Resetting the ID before posting lets the check started on failure below reach
        // completeCheckSyncCloudData2 without being ignored.
        setSyncRequestId(-1);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                stopSyncAnimation();
                if (statusTextView != null) {
                    statusTextView.setText(buildLastSyncText());
                }

                // In auto-sync mode, the activity finishes with the sync result code as its
                // result. The request code from the fragment arguments is echoed back in the
                // intent, and the result switch below is skipped.
                if (hideSyncButton) {
                    int requestCode = getArguments().getInt("request_code_key");
                    Intent intent = new Intent();
                    intent.putExtra("request_code_key", requestCode);
                    getActivity().setResult(result.getResultCode(), intent);
                    finishActivity();
                    return;
                } else {
                    enableSyncButton();
                }

                // Code 0 shows the success image. Code 203 is handed to the callbacks. Code 1,
                // logged as a cancel, changes nothing more. Any other code shows the failure
                // image, is reported, and is shown in a dialog with the result's detail info.
                switch (result.getResultCode()) {
                    case 0:
                        DebugLog.logDebugLogcat(logTag30, "completeSyncCloudData() SyncData success.");
                        if (statusImageView != null) {
                            if (animationContainer != null) {
                                animationContainer.setVisibility(View.GONE);
                                statusImageView.setVisibility(View.VISIBLE);
                            }
                            statusImageView.setImageResource(2131230986);
                        }
                        break;
                    case 203:
                        DebugLog.logErrorMessage(logTag30, "completeSyncCloudData() SyncData failure. Not Logged In.");
                        notifyCallbacks(203);
                        break;
                    case 1:
                        DebugLog.logDebugLogcat(logTag30,
                                "completeSyncCloudData() SyncData cancel return.");
                        break;
                    default:
                        DebugLog.logErrorMessage(logTag30,
                                "completeSyncCloudData() SyncData failure. ResultCode : " + result.getResultCode());
                        if (statusImageView != null) {
                            if (animationContainer != null) {
                                animationContainer.setVisibility(View.GONE);
                                statusImageView.setVisibility(View.VISIBLE);
                            }
                            statusImageView.setImageResource(2131230987);
                        }

                        sectionIndex = SystemErrorCode.toErrorCode(result.getResultCode());
                        AnalyticsUtil.sendUnexpectedError(sectionIndex,
                                logTag30,
                                3);
                        showCloudDialog(sectionIndex, result.getDetailInfo(),
                                okClickListener);
                        // Starts a fresh presence check. Because the ID is now -1, its result is
                        // applied by completeCheckSyncCloudData2 and refreshes the image and
                        // notice.
                        MainController.getInstance2(getActivity()).checkSyncCloudData();
                        break;
                }
            }
        });
    }
    
    /**
     *  Percent display update
     *
     * @param progress percentage of progression
     */
    public void updateSyncProgress(final int progress) {
        // The cloud thread calls this, so the host is read once: it is null once the fragment is
        // detached, and the update is then dropped.
        final FragmentActivity activity = getActivity();
        // isSyncing drops updates that arrive after completion or before a start.
        if (isSyncing && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the fragment may detach between
                    // posting and running. For example, progress 40 sets the bar to 40 and fills
                    // the sync message with 40.
                    if (isAdded() && getActivity() != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);

                        String message = getString(R.string.STRID_onb_nw_sync_message, 
                            progress);

                        if (statusTextView != null) {
                            statusTextView.setText(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses while this fragment is active go to the dashboard's own back handling.
        // Registering with this fragment as the lifecycle owner removes the callback when the
        // fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((DashboardActivity)getActivity()).handleBackPressed();
                DebugLog.logVerboseLogcat(logTag30, "handleOnBackPressed() End");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied. The view is
        // kept in rootView so that onActivityCreated can look up its children.
        rootView = inflater.inflate(R.layout.fragment_cloud_sync, null);

        // Signed-out users get an empty title with the action bar shown.
        if(!ViewController.isSignedIn()) {

            ActionBar actionBar = getActionBarOrNull();
            if(actionBar != null) {
                actionBar.setTitle("");
                actionBar.show();
            }
        }

        Utility.setActivityStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.blue_BG));
        // Reset on each view creation. A sync still running is detected in onActivityCreated
        // through the static request ID.
        isSyncing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // If the API controller still knows the static ID, a sync started by an earlier instance
        // is running and the ID is kept. Otherwise a stale ID is cleared to -1.
        if (CloudServerApiController.hasRequest(getSyncRequestId())) {
            DebugLog.logVerboseLogcat(logTag30,
                    "onActivityCreated() In the cloud synchronization. sRequestId:"
                    + getSyncRequestId());
        } else {
            setSyncRequestId(-1);
            DebugLog.logVerboseLogcat(logTag30,
                    "onActivityCreated() Not in the cloud synchronization.");
        }

        statusImageView = rootView.findViewById(R.id.cloud_sync_status_image_view);
        animationWebView = null;
        // Tries to build an animated drawable for the image view. A null result selects the
        // WebView fallback below.
        animatedImage = Utility.getGifAnimationDrawable2(getActivity(), statusImageView,
                2131230853);
        // The static image is shown first. Animation begins only in showSyncAnimation.
        statusImageView.setImageResource(2131230986);
        // Without an animated drawable, the GIF is shown in a WebView instead
        if (animatedImage == null) {
            statusImageView.setVisibility(View.GONE);
            animationContainer =
                    rootView.findViewById(R.id.cloud_sync_animation_container);

            animationWebView =
                rootView.findViewById(R.id.cloud_sync_status_web_view);
            animationWebView.getSettings().setUseWideViewPort(true);
            animationWebView.getSettings().setLoadWithOverviewMode(true);
            animationWebView.setBackgroundColor(Color.TRANSPARENT);
            animationWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            animationWebView.setVerticalScrollBarEnabled(false);
            animationWebView.setHorizontalScrollBarEnabled(false);
            animationWebView.getSettings().setAllowFileAccess(true);
            animationContainer.setVisibility(View.VISIBLE);
            animationWebView.loadUrl("file:///android_res/drawable/anm_cloud.gif");
        }

        TextView accountIdTextView =
            rootView.findViewById(R.id.cloud_sync_account_id_text_view);
        if (accountIdTextView != null) {
            // The account ID is read from the stored cloud setting once, when the view is set up.
            CloudSetting cloudData = SettingManager.getInstance().getCloudSetting(getActivity());
            String notice =
                getString(R.string.STRID_common_account_id) + ": " + cloudData.getAccountId();
            accountIdTextView.setText(notice);
        }
        statusTextView = rootView.findViewById(R.id.cloud_sync_status_text_view);
        if (statusTextView != null) {
            statusTextView.setText(buildLastSyncText());
        }


        noticeTextView = rootView.findViewById(R.id.cloud_sync_notice_text_view);
        if (noticeTextView != null) {
            // The img tag's src carries a resource ID that loadDrawable parses, which puts an icon
            // before the notice text.
            Spanned notice = Html.fromHtml(
                    "<img src=2131231113>" + getString(R.string.STRID_onb_nw_sync_notice),
                    Html.FROM_HTML_MODE_LEGACY,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            return loadDrawable(source);
                        }
                    },
                    null);
            noticeTextView.setText(notice);
        }

        // The application-wide flag selects auto-sync mode: the button is hidden, the sync starts
        // at once, and completeSyncCloudData2 finishes the activity.
        hideSyncButton = IxdadexConnectApplication.isSyncFlag;
        syncButton = rootView.findViewById(R.id.cloud_sync_button);
        if (syncButton != null) {
            if (hideSyncButton) {
                syncButton.setVisibility(View.GONE);
                startCloudSync();
            }
            else {
                syncButton.setVisibility(View.VISIBLE);
                syncButton.setText(R.string.STRID_common_sync);
                syncButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.disableViewTemporarily(v);
                        DebugLog.logUser(logTag30, "onClick() mButtonSync");
                        startCloudSync();
                    }
                });
            }
        }

        // Set from the host activity's intent, and false when the extra is absent.
        isWebView = getActivity().getIntent().getBooleanExtra("is_webview", false);
        DebugLog.logVerboseLogcat(logTag30, "onCreate() mIsWebView = " + isWebView);

        progressBar = rootView.findViewById(R.id.cloud_sync_pb);
        TextView tv_total = rootView.findViewById(R.id.cloud_sync_tv_total);
        // The total count view is hidden on this screen.
        tv_total.setVisibility(View.GONE);

        // With no sync tracked, a presence check is requested, and its result comes through
        // completeCheckSyncCloudData2. A failed request is mapped, reported and shown as in
        // startCloudSync.
        if (getSyncRequestId() == -1) {
            if (!ViewController.isSignedIn()) {
                if (!isWebView) {
                    if(getActivity() instanceof DashboardActivity) {
                        DashboardActivity activity = (DashboardActivity) getActivity();
                        activity.selectOthersMenu(DrawerMenuItems.CLOUD);
                    }
                }
            }
            int ret = MainController.getInstance2(getActivity()).checkSyncCloudData();
            if (ret != 0) {
                DebugLog.logErrorMessage(logTag30,
                        "checkSyncCloudData() ret :" + ret);
                sectionIndex = SystemErrorCode.toErrorCode(ret);
                AnalyticsUtil.sendUnexpectedError(sectionIndex,
                        logTag30,
                        1);
                showCloudDialog(sectionIndex, null, okClickListener);
            }
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // This branch also runs in auto-sync mode once startCloudSync has stored an ID. It
            // shows the progress bar, which was still unassigned when that call ran.
            if (!ViewController.isSignedIn()) {
                if (!isWebView) {
                    if(getActivity() instanceof DashboardActivity) {
                        DashboardActivity activity = (DashboardActivity) getActivity();
                        activity.selectOthersMenu(DrawerMenuItems.CLOUD);
                    }
                }
            }
            if (noticeTextView != null) {
                noticeTextView.setVisibility(View.GONE);
            }
            if (statusTextView != null) {
                // A fixed progress string stands in until the next percentage update rewrites the
                // status text.
                statusTextView.setText(R.string.STRID_onb_nw_sync_progress_string);
            }
            disableSyncButton();
            showSyncAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pending notifications are shown on resume only when the host derives from BaseActivity.
        if(getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.dispAllNotification(activity);
        }

    }
}
