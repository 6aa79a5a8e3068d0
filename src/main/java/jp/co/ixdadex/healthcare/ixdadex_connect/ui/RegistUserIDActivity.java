/*
 * Shows the user-ID registration step of device pairing. onCreate reads the pairing flags and a
 * serialized user list from the launching Intent, sorts the list by code and, on a fresh start,
 * hosts it in a RegistUserIdView fragment. Registration results arrive through
 * completeEquipmentRegistration. A nonzero result stops the animation, dismisses the fragment's
 * dialog, converts the code into mSystemErrorCode and shows an error dialog. While
 * mSystemErrorCode is not -1, further results leave the UI alone until the dialog's OK handler
 * clears it. Back and Up cancel the screen only in easy-pairing mode, and back is blocked when
 * noInputStruct is also set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.evdabex.alivecorkitlite.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.RegistUserIdView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * mSystemErrorCode, mResultInfo, animation, mActivity and showSystemErrorDialog are not declared
 * in this class and are inherited from AbstractDevicePairingActivity.
 */
public class RegistUserIDActivity extends AbstractDevicePairingActivity {

    // ************************************************************************
    // Private Constant
    // ************************************************************************

    /** The Constant TAG. */
    private static final String TAG10 = DebugLog.describeClass(RegistUserIDActivity.class);

    /**
     * Raw list taken from the "user_id_list" extra and sorted in place with UserIdComparator, so
     * its elements must be UserState or the sort throws ClassCastException. It stays null when the
     * extra is absent, and the fragment then receives null.
     */
    ArrayList userIdList = null;

    // ************************************************************************
    // Private Field
    // ************************************************************************
   
    /** Whether back action was allowed */
    private boolean backAllowed = true;
    // ************************************************************************
    // public Field
    // ************************************************************************
    /** Whether easy pairing flag is set */
    public boolean easyPairingFlag;
    /** Whether no input structure is set */
    public boolean noInputStruct;

    /**
     * Shared OK handler for every error dialog this activity shows; it branches on the
     * mSystemErrorCode stored when the dialog was opened.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG10,  "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG10, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();
            // 4020: Bluetooth is disabled, open the Bluetooth settings
            if (mSystemErrorCode != 4020) {
                // Any code other than 4020 ends the screen as a cancelled pairing, and that path
                // also resets mSystemErrorCode.
                onPairingIncomplete();
            } else {
                // mSystemErrorCode is reset on this path, so later
                // completeEquipmentRegistration calls update the UI again.
                mSystemErrorCode = -1;
                // The stored result is dropped too, so the activity stays open with no pending
                // error after the user returns from the settings screen.
                mResultInfo = null;
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
            DebugLog.logUser(TAG10, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Complete equipment registration.
     * @see AbstractDevicePairingActivity#completeEquipmentRegistration(ResultInfo,
     *                                                                  int, String, int)
     */
    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int registType, String series, int fromType) {
        // A null result is ignored, and mResultInfo keeps whatever value it held before.
        if (null == resultInfo) {
            DebugLog.logErrorMessage( TAG10, "completeEquipmentRegistration() ResultInfo is null");
            return;
        }
        mResultInfo = resultInfo;
        // Copied into a final local so the Runnable below can read it.
        final int resultCode = resultInfo.getResultCode();

        // If is request regist, not animation everytime screen.
        if (DataUtil.isRegistRequesting() || this.mSystemErrorCode != -1) {
            // If has dialog, don't update UI.
        } else {
            // first animation everytime screen
            DebugLog.logVerboseLogcat(TAG10,  "completeEquipmentRegistration() mActivity :" + mActivity);
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the fragment and dialog calls always happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animation.stop();
                    // A result code of 0 only stops the animation, and no dialog is shown.
                    if (resultCode != 0) { // error

                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (null != f) {
                            // This cast assumes the container holds a RegistUserIdView; any other
                            // fragment type there would throw ClassCastException.
                            RegistUserIdView fragment = (RegistUserIdView) f;
                            fragment.dismissDialog();
                        }
                        DataUtil.setEnabled(true);

                        // Storing a value other than -1 here makes later calls skip all UI work
                        // until the OK handler clears it. That handler does so either through
                        // onPairingIncomplete or in the 4020 branch.
                        mSystemErrorCode = SystemErrorCode.convertResultCode(resultCode);
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG10, 1);

                        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), errorDialogListener, null, registType);
                    }
                }
            });
        }
    }

    @Override
    protected String getLogTag2() {
        return TAG10;
    }

    @Override
    public void onPairingIncomplete() {
        Intent intent = new Intent();
        intent.putExtra("regist_userid_cancel", true);
        // Finishes with result code 2 plus the cancel extra. The back and Up paths use code 4 with
        // the same extra, so the caller can tell the two apart.
        setResult(2, intent);
        mSystemErrorCode = -1;
        finish();
    }

    /**
     *  Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558721);

        View container = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(container, this, true);

        // Both flags default to false when the extras are missing.
        easyPairingFlag = getIntent().getBooleanExtra("easy_pairing_flag", false);
        noInputStruct = getIntent().getBooleanExtra("no_input_struct", false);
        if (easyPairingFlag && noInputStruct) {
            backAllowed = false;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(8);
            if (easyPairingFlag) {
                // In easy-pairing mode the Up arrow follows backAllowed, while outside it the home
                // button is always disabled.
                getSupportActionBar().setDisplayHomeAsUpEnabled(backAllowed);
                getSupportActionBar().setHomeButtonEnabled(backAllowed);
            } else {
                getSupportActionBar().setHomeButtonEnabled(false);
            }
            setupNavigation(1);
        }   // end: if

        // THis CallBack will call automatically if set boolean true
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // The callback is always enabled, so system back never falls through to the default
            // finish. Without easyPairingFlag a back press only logs.
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG10,  "handleOnBackPressed() Start");
                if (easyPairingFlag) {
                    if (!backAllowed) {
                        return;
                    }
                    // Finishing device Association Flow.
                    Intent intent = new Intent();
                    intent.putExtra("regist_userid_cancel", true);
                    setResult(4, intent);
                    finish();
                }
                DebugLog.logUser(TAG10,  "handleOnBackPressed() End");
            }
        };
        // when back pressed then controller will go to this callback function
        getOnBackPressedDispatcher().addCallback(this, callback);

        Intent i = getIntent();
        if (null != i) {
            userIdList = (ArrayList)i.getSerializableExtra("user_id_list");
            // On recreation the fragment manager restores the existing fragment, so adding another
            // here would stack a duplicate. Sorting is skipped in that case as well.
            if (savedInstanceState == null) {
                if(null != userIdList) {
                    Collections.sort(userIdList, new UserIdComparator());
                }
                getSupportFragmentManager().beginTransaction().add(R.id.container,
                        RegistUserIdView.newInstance(this, userIdList)).commitAllowingStateLoss();
            }
        } else {
            DebugLog.logErrorMessage(TAG10, "Intent is null");
        }
    }

    /**
     * Handles presses on the action bar items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(TAG10,  "onOptionsItemSelected() Start");

        // Handle presses on the action bar items
        switch (item.getItemId()) {
        // Up behaves like back in easy-pairing mode, finishing with code 4. The event is still
        // passed on to super afterwards.
        case android.R.id.home:
            if (easyPairingFlag) {
                Intent intent = new Intent();
                intent.putExtra("regist_userid_cancel", true);
                setResult(4, intent);
                finish();
            }
            break;
        default:
            break;
        }   // end: switch case

        DebugLog.logUser(TAG10,  "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders users by ascending getCode(). Explicit comparisons avoid the int overflow that
     * subtracting two codes could cause. For example, with codes 3 and 1, compare returns 1, so
     * code 1 sorts first. It is Serializable so it can be stored in serializable collections.
     */
    public static class UserIdComparator implements Comparator<UserState>, Serializable {
        @Override
        public int compare(UserState lhs, UserState rhs) {
            if (lhs.getCode() < rhs.getCode()) {
                return -1;
            } else if (lhs.getCode() > rhs.getCode()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
