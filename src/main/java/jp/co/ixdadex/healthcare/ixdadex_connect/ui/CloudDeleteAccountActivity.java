/*
 * Runs the screen where a user deletes their cloud account. The delete button works only while an
 * agreement checkbox is ticked, and it leads through two confirmation dialogs to a blocking
 * progress dialog and a delete request through MainController. The server result arrives in
 * completeCloudDeleteAccount. On success it clears local cloud data, cooperation state and the
 * web-app panel list, then shows a dialog that closes the activity; result 203 offers a forced
 * local delete, and other codes show an error dialog that also closes it. The progressDialog field
 * is shared by these steps and is dismissed and set to null wherever a request ends. Static
 * package-level helpers take the activity as an argument so the anonymous listeners can reach its
 * private members.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

/**
 * mSystemErrorCode, mActivity and showSystemErrorDialog are not declared here, so they come from
 * the superclass chain; deleteCloudLocalData overrides the superclass version and calls it.
 */
public class CloudDeleteAccountActivity extends OptionMenuActivity {

    /**
     * Computed once per class; getLogTag hands the same tag to the anonymous listeners.
     */
    private static final String logTag = DebugLog.describeClass(CloudDeleteAccountActivity.class);
    private Button deleteButton = null;
    private CheckBox agreeCheckBox = null;
    /**
     * Null whenever no progress dialog is on screen; showProgressDialog sets it, and each end of
     * the delete flow dismisses it and resets it to null.
     */
    private AlertDialog progressDialog = null;

    /**
     * OK handler for the system error dialog shown when the delete request cannot be started; it
     * only dismisses and logs, so the user stays on this screen and can try again.
     */
    private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            DebugLog.logUser(getLogTag(), "onClick() - error code : " + mSystemErrorCode);
            dialog.dismiss();
            int errorCode = mSystemErrorCode;
            DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Reached only when the server answers 203. OK runs the same local cleanup as a successful
     * delete, without the callback removal and tracking calls, and deleteCloudLocalData then shows
     * the finish dialog.
     */
    private void showForceDeleteAlert() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogForceDeleteAlert onClick() Start - OK Button Clicked");
                deleteCloudLocalData();
                //COOP status clear
                Utility.clearCoopState2();
                // Receives the previous panel list before the next line overwrites it with the
                // current regional list; swapping the two lines would pass the new list as the old
                // one.
                WebViewUtility.setNecessaryWebAppPanelStart(BaseActivity.mSpPanelOldList, mActivity.getApplicationContext());
                BaseActivity.mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();
                DebugLog.logUser(getLogTag(), "showDialogForceDeleteAlert onClick() End - OK Button Clicked");
            }
        };

        DialogInterface.OnClickListener ngListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogForceDeleteAlert onClick() Start - NG Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(getLogTag(), "showDialogForceDeleteAlert onClick() End - NG Button Clicked");
            }
        };
        DialogHelper.createDeleteAccountForceDialog(CloudDeleteAccountActivity.this, okListener, ngListener).show();
    }

    /**
     * Confirmation 2 to delete account
     */
    private void showSecondDeleteAlert() {
        // OK on the second confirmation sends the actual delete request; the first confirmation
        // must already have been accepted to get here.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogSecondAlert onClick() Start - OK Button Clicked");
                dialog.dismiss();

                // The progress dialog is shown before waiting and cannot be cancelled, so the user
                // cannot act while the request is pending.
                launchProgressDialog(CloudDeleteAccountActivity.this);

                // Polls in 50 ms steps until the cloud controller has no queued requests, so the
                // delete request does not overlap with earlier ones; an interrupt is printed and
                // the loop keeps polling.
                while (CloudServerApiController.hasPendingRequests()) {
                    try {
                        DebugLog.logDebugLogcat(getLogTag(), "DeleteAccount2() waiting........ ");
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                MainController controller = MainController.getInstance2(getApplicationContext());
                // Zero means the request was started and its outcome will arrive later through
                // completeCloudDeleteAccount; any other value means it failed at once and is
                // handled right here.
                int cloudResult = controller.cloudDeleteAccount();
                if (cloudResult != 0) {
                    if (getProgressDialog(CloudDeleteAccountActivity.this) != null) {
                        getProgressDialog(CloudDeleteAccountActivity.this).dismiss();
                        setProgressDialog(CloudDeleteAccountActivity.this, null);
                    }
                    // Stored in the inherited field so errorClickListener can log the same code
                    // when the user closes the error dialog.
                    mSystemErrorCode = SystemErrorCode.toErrorCode(cloudResult);

                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, getLogTag(), 1);
                    showSystemErrorDialog(mSystemErrorCode, null, getErrorClickListener(CloudDeleteAccountActivity.this), null);
                }
                DebugLog.logUser(getLogTag(), "showDialogSecondAlert onClick() End - OK Button Clicked");
            }
        };

        DialogInterface.OnClickListener ngListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogSecondAlert onClick() Start - NG Button Clicked");
                dialog.dismiss();
                DebugLog.logUser(getLogTag(), "showDialogSecondAlert onClick() End - NG Button Clicked");
            }
        };
        // DeleteAccount2 selects the second confirmation's text; NG only closes it, leaving the
        // screen as it was.
        DialogHelper.createSeedsDialog(CloudDeleteAccountActivity.this, DialogSeeds.DeleteAccount2, okListener, ngListener).show();
    }

    private void showProgressDialog() {
        // Not cancelable, so the back key cannot hide the dialog while the delete is still
        // running.
        progressDialog = Utility.createProgressDialogFromResId(this, R.string.msg_ios_plz_wait);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /* ************************
     * Private methods
     * ************************ */
    private void updateDeleteButtonState() {
        // If the layout has no checkbox, the button is left in whatever state it already has.
        if (null != agreeCheckBox) {
            if (agreeCheckBox.isChecked()) {
                enableDeleteButton();
            } else {
                disableDeleteButton();
            }
        }
    }

    /**
     * Package-level accessor so the anonymous listeners can read and reset the progress dialog of
     * a given activity.
     */
    static AlertDialog getProgressDialog(CloudDeleteAccountActivity obj) {
        return obj.progressDialog;
    }

    static void setProgressDialog(CloudDeleteAccountActivity obj, AlertDialog dialog) {
        obj.progressDialog = dialog;
    }

    private void disableDeleteButton() {
        deleteButton.setEnabled(false);
        // A disabled button is drawn at 30% opacity; enableDeleteButton restores it to 1.0.
        deleteButton.setAlpha((float) 0.3);
    }

    private void enableDeleteButton() {
        deleteButton.setEnabled(true);
        deleteButton.setAlpha((float) 1.0);
    }

    /**
     * Show dialog for Finish.
     */
    private void showFinishAlert() {
        // OK closes the activity. deleteCloudLocalData shows this dialog after the local data has
        // been cleared.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() Start - OK Button Clicked");
                dialog.dismiss();
                finish();
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() End - OK Button Clicked");
            }
        };
        DialogHelper.createDeleteAccountDialog(CloudDeleteAccountActivity.this, listener).show();
    }

    private void showErrorAlertAndFinish(String message) {
        // Unlike errorClickListener, this handler also finishes the activity, so a server-side
        // failure ends the screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() Start - OK Button Clicked");
                dialog.dismiss();
                finish();
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() End - OK Button Clicked");
            }
        };
        DialogHelper.createDeleteAccountMessageDialog(CloudDeleteAccountActivity.this, message, listener).show();
    }

    /**
     * Confirmation 1 for deleting account
     */
    private void showFirstDeleteAlert() {

        // OK dismisses this dialog before opening the second confirmation, so only one dialog is
        // ever on screen.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() End - OK Button Clicked");
                dialog.dismiss();
                launchSecondDeleteAlert(CloudDeleteAccountActivity.this);
                DebugLog.logUser(getLogTag(), "showDialogFirstAlert onClick() End - OK Button Clicked");
            }
        };

        DialogInterface.OnClickListener ngListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logDebugLogcat(getLogTag(), "showDialogFirstAlert onClick() Start - NG Button Clicked");
                dialog.dismiss();
                DebugLog.logDebugLogcat(getLogTag(), "showDialogFirstAlert onClick() End - NG Button Clicked");
            }
        };

        // DeleteAccount1 selects the first confirmation's text; NG only closes it.
        DialogHelper.createSeedsDialog(CloudDeleteAccountActivity.this, DialogSeeds.DeleteAccount1, okListener, ngListener).show();
    }

    /* ************************
     * Callback methods
     * ************************ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        // Applies window insets to the container view, taking the action bar into account.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(R.string.setting_option_delete_account);
            // Only flow id 17 shows the logo as an up indicator; in any other flow this method
            // does not enable the up button.
            if (getFlowId() == 17) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ixdadex_logo);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        deleteButton = (Button) findViewById(R.id.delete_btn);
        if (null != deleteButton) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // display the first dialog.
                    Utility.enableViewIfChecked(v, agreeCheckBox);
                    // The agreement check happens when the button is clicked, and clicking it
                    // always opens the first confirmation dialog.
                    launchFirstDeleteAlert(CloudDeleteAccountActivity.this);
                }
            });
        }

        // The button listener reads agreeCheckBox when it is clicked, not when it is created, so
        // assigning the field after registering that listener still works.
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_delete_checkbox);
        if (null != agreeCheckBox) {
            agreeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Update the state of delete button to enable/disable depending
                    // on agree checkbox
                    launchDeleteButtonUpdate(CloudDeleteAccountActivity.this);
                }
            });
        }
        DebugLog.logInfo(logTag, "onCreate() End");
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo(logTag, "onResume() Start");
        // Re-syncs the button with the checkbox each time the screen returns, because the checkbox
        // listener runs only on clicks.
        super.onResume();
        // Update the state of delete button to enable/disable depending
        // on agree checkbox
        updateDeleteButtonState();
        DebugLog.logInfo(logTag, "onResume() End");
    }

    /* ************************
     * Cloud callback methods
     * ************************ */
    @Override
    public void completeCloudDeleteAccount(final ResultInfo resultInfo) {
        // The result may come from a non-UI thread, and dialogs and views must be touched on the
        // UI thread, so all handling is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Result code 0 means the server deleted the account.
                if (resultInfo.getResultCode() == 0) {
                    // delete account local data
                    deleteCloudLocalData();
                    //COOP status clear
                    ArrayList<ContentsAppInfo> contentsAppInfoList = Utility.getSpContentsAppInfoList();
                    // Removes each content app's web-app callback, keyed by its subtitle, before
                    // the cooperation state is cleared.
                    for (ContentsAppInfo appInfo : contentsAppInfoList) {
                        AppRunningSetting.getInstance().webAppCallbacks.removeCallback(appInfo.getSubtitle());
                    }
                    Utility.clearCoopState2();
                    // Same old-list-then-new-list order as the forced-delete path: the previous
                    // panel list is used before it is replaced.
                    WebViewUtility.setNecessaryWebAppPanelStart(BaseActivity.mSpPanelOldList, mActivity.getApplicationContext());
                    BaseActivity.mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();

                    // Stop the progress
                    if (getProgressDialog(CloudDeleteAccountActivity.this) != null) {
                        // deleteCloudLocalData has already queued the finish dialog, so the
                        // progress dialog is dismissed here after that call.
                        getProgressDialog(CloudDeleteAccountActivity.this).dismiss();
                        setProgressDialog(CloudDeleteAccountActivity.this, null);
                    }

                    // After the local reset, the tracking calls send the no-notification-target
                    // event, the used-app property and a Firebase reset event.
                    TrackingUtility.sendNotNotificationTarget();
                    TrackingUtility.getInstance();
                    TrackingUtility.sendUsedAppProperty();
                    //send firebase reset event
                    TrackingUtility.sendFirebaseEventReset();
                } else {
                    // The progress dialog is closed on every failure before a follow-up dialog is
                    // shown.
                    if (getProgressDialog(CloudDeleteAccountActivity.this) != null) {
                        getProgressDialog(CloudDeleteAccountActivity.this).dismiss();
                        setProgressDialog(CloudDeleteAccountActivity.this, null);
                    }

                    // 203 lets the user clear local data even though the server did not delete the
                    // account.
                    if (203 == resultInfo.getResultCode()) {
                        launchForceDeleteAlert(CloudDeleteAccountActivity.this);
                    } else {
                        // error dialog
                        mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                        // The user sees a generic server error message, while the specific code is
                        // kept in mSystemErrorCode.
                        String msg = getString(R.string.error_server_exception);
                        showErrorAlert(CloudDeleteAccountActivity.this, msg);
                    }
                }
            }
        });
    }

    @Override
    public void deleteCloudLocalData() {
        // Waits for the cloud queue to drain, marks the account as deleted, clears local data
        // through the superclass and then shows the finish dialog.
        final String[] logCloud1 = new String[2];
        logCloud1[0] = logTag;
        logCloud1[1] = "deleteCloudLocalData() start ";
        DebugLog.logCloud(logCloud1);
        // Polls in 100 ms steps; an interrupt is logged and the loop keeps waiting, so the method
        // returns only once no requests are pending.
        while (CloudServerApiController.hasPendingRequests()) {
            try {
                final String[] logCloud2 = new String[2];
                logCloud2[0] = logTag;
                logCloud2[1] = "deleteCloudLocalData() waiting........ ";
                DebugLog.logCloud(logCloud2);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                final String[] errlog = new String[2];
                errlog[0] = logTag;
                errlog[1] = "deleteCloudLocalData() InterruptedException ";
                DebugLog.logErrorMessage(errlog[0], errlog[1]);
                e.printStackTrace();
            }
        }
        final String[] logCloud3 = new String[2];
        logCloud3[0] = logTag;
        logCloud3[1] = "deleteCloudLocalData() Continue....... ";
        DebugLog.logCloud(logCloud3);

        SettingManager settingMgr = SettingManager.getInstance();
        // The deleted-account flag is saved before the superclass removes the cloud data.
        settingMgr.setDeletedAccount(this, true);
        super.deleteCloudLocalData();
        // The finish dialog closes the activity when dismissed; both the success path and the
        // forced-delete path get here.
        showFinishAlert();
        final String[] logCloud4 = new String[2];
        logCloud4[0] = logTag;
        logCloud4[1] = "deleteCloudLocalData() end ";
        DebugLog.logCloud(logCloud4);
        return;
    }

    /**
     * Static so the anonymous listener classes can log under the activity's tag.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Package-level accessor for the checkbox; this file does not call it.
     */
    static CheckBox getAgreeCheckBox(CloudDeleteAccountActivity obj) {
        return obj.agreeCheckBox;
    }

    /**
     * Shows the message dialog whose OK button finishes the activity.
     */
    static void showErrorAlert(CloudDeleteAccountActivity obj, String msg) {
        obj.showErrorAlertAndFinish(msg);
    }

    /**
     * Static wrappers like this one let the anonymous listeners call private dialog methods on an
     * explicit activity instance.
     */
    static void launchFirstDeleteAlert(CloudDeleteAccountActivity obj) {
        obj.showFirstDeleteAlert();
    }

    static void launchForceDeleteAlert(CloudDeleteAccountActivity obj) {
        obj.showForceDeleteAlert();
    }

    static void launchSecondDeleteAlert(CloudDeleteAccountActivity obj) {
        obj.showSecondDeleteAlert();
    }

    static void launchProgressDialog(CloudDeleteAccountActivity obj) {
        obj.showProgressDialog();
    }

    /**
     * Called from the checkbox click listener to apply the enable or disable rule.
     */
    static void launchDeleteButtonUpdate(CloudDeleteAccountActivity obj) {
        obj.updateDeleteButtonState();
    }

    /**
     * Passed to showSystemErrorDialog when the delete request cannot be started.
     */
    static DialogInterface.OnClickListener getErrorClickListener(CloudDeleteAccountActivity obj) {
        return obj.errorClickListener;
    }

}
