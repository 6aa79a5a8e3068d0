/*
 * Hosts the help and contact-us menus. onCreate builds the screen only when the MainController is
 * past STATE_BOOT; it then reads the menu item, list state, category and device IDs from the
 * Intent and sets firstLaunch when the stored profile has no user ID. onStart runs only when that
 * layout exists: it registers with the controller, sets the flow ID and swaps in
 * ContactUsMenuFragment or HelpMenuFragment. Errors reported by the fragments or by
 * completeGetEquipmentSetting go to one dialog whose OK handler acts on mSystemErrorCode.
 * Equipment lists are handed to the devices tab or used to send mail from the contact-us fragment.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.text.TextUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabDevicesFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.MailUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class RegistrationHelpActivity extends BaseActivity implements HelpMenuFragment.DashBoardCallbacks,
                                                                     ContactUsMenuFragment.DashBoardCallbacks {
    private static final String TAG = DebugLog.describeClass(RegistrationHelpActivity.class);

    /** Whether first time launc */
    public boolean firstLaunch = false;
    /** PreviousFlowId */
    int previousFlowId;

    /**
     * Read from the "list_state" extra, default 1, and handed unchanged to HelpMenuFragment.
     */
    int listState = 1;

    /** The current view state. */
    private DrawerMenuItems menuItem;
    private DrawerMenuItems currentMenuItem = null;

    /** Store category_id */
    private int selectedCategoryId = -1;

    private int deviceId = -1;

    /**
     * Callback from the menu fragments reporting a system error.
     * @param errorCode
     */
	@Override
	public void onSectionSelected(int errorCode) {
		// The code is stored first because errorDialogListener decides what OK does from
		// mSystemErrorCode, not from its own arguments.
		mSystemErrorCode = errorCode;
		AnalyticsUtil.sendUnexpectedError(errorCode, TAG, 2);
		showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
    }

    /** Error Dialog Listener */
    private DialogInterface.OnClickListener errorDialogListener = (dialog, which) -> {
        DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");

        DebugLog.logUser(TAG, "onClick() error code : " + mSystemErrorCode);

        dialog.dismiss();
        // Codes 1009, 1012, 2002 and 2010 close the app, 3004 opens the version-up dialog and 4020
        // opens Bluetooth settings. Every other code only dismisses the dialog.
        switch (mSystemErrorCode) {
            case 1009:
            case 1012:
            case 2002:
            case 2010:
                onAppFinish();
                break;
            case 3004:
                showVersionUpDialog(2);
                break;
            case 4020:
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            default:
                break;
        }   // end: switch case

        DebugLog.logUser(TAG, "onClick() Start - End Button Clicked");
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Back always finishes this screen, whatever menu is shown.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG,  "handleOnBackPressed() Start");
                finish();
                DebugLog.logUser(TAG,  "handleOnBackPressed() End");
            }
        };
        // when back pressed then controller will go to this callback function
        getOnBackPressedDispatcher().addCallback(this, callback);

        MainController controller = MainController.getInstance2(getApplicationContext());
        // Returning here skips setContentView, so onStart finds no linearLayout1 and stops before
        // any fragment or listener is set up.
        if (controller.getState() == StateMachine.STATE.STATE_BOOT) {
            DebugLog.logErrorMessage( TAG, "onCreate() MainController STATE_BOOT");
            return;
        }   // end: if

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131952368);
        }
        setContentView(2131558959);

        // Manage system insets inside the Activity
        View mainView = findViewById(R.id.linearLayout1);
        Utility.applyWindowInsetsWithActionBar(mainView, this, true);

        // get the value to identify fragment when screen roatation
        Intent intent = getIntent();
        if (null != intent) {
            // The cast yields null when the extra is absent; onStart then falls back to HELP.
            this.menuItem = (DrawerMenuItems) intent.getSerializableExtra("item_position");
            listState = intent.getIntExtra("list_state", 1);

            selectedCategoryId = intent.getIntExtra("selected_category_id", -1);
            deviceId = intent.getIntExtra("device_id", -1);
        }   // end: if

        // Manage First time launch
        this.previousFlowId = getFlowId();
        DebugLog.logDebugLogcat(TAG, "@@@ PreviousFlowId = " + previousFlowId);

        // Evaluated only on a fresh start; no profile user ID yet counts as first launch.
        if (savedInstanceState == null) {
            SettingManager setting = SettingManager.getInstance();
            String userId = setting.getProfileData(mActivity).getUserId();
            // TextUtils.isEmpty treats both null and "" as empty, so either one marks a first
            // launch.
            if (TextUtils.isEmpty(userId)) {
                firstLaunch = true;
            }
        }
    }   // end: onCreate()

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared once a user ID exists; it is never set back to true here.
        if (!TextUtils.isEmpty(SettingManager.getInstance().getProfileData(mActivity).getUserId())) {
            firstLaunch = false;
        }   // end: if
    }

    /**
     * @see android.app.Activity#onSaveInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intent intent = getIntent();
        // Writes the current menu item back into the activity's Intent under "item_position", the
        // key onStart reads in the next line of that method.
        intent.putExtra("item_position", this.menuItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Guards against the STATE_BOOT path in onCreate, where no layout was set.
        if (null == findViewById(R.id.linearLayout1)) {
            return;
        }   // end: if
        final Intent intent = getIntent();
        if (null != intent) {
            // Re-read on every start, so the Intent value overrides whatever onCreate stored.
            this.menuItem = (DrawerMenuItems) intent.getSerializableExtra("item_position");
        }
        final MainController controller = MainController.getInstance2(getApplicationContext());
        // The listener is registered again on every onStart.
        controller.registerEventListener2(this);

        if (null == menuItem)  {

            menuItem = DrawerMenuItems.HELP;
        }	// end: if

        setFlowId(69);

        DebugLog.logUser(TAG, "onNavigationItemSelected() - Help Clicked");

        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = null;
        // replace rather than add means each onStart swaps out the current fragment instead of
        // stacking a new one on top.
        if (this.menuItem == DrawerMenuItems.CONTACT_US) {
            fragment = ContactUsMenuFragment.newInstance(0);
            fm.beginTransaction().replace(R.id.linearLayout1, fragment).commitAllowingStateLoss();
        } else {
            fragment = HelpMenuFragment.newInstance(-1, listState, selectedCategoryId, deviceId);
            fm.beginTransaction().replace(R.id.linearLayout1, fragment).commitAllowingStateLoss();
        }
    }   // end: onStart()

    @Override
    public void completeGetEquipmentSetting(ResultInfo resultInfo,
            ArrayList equipment_list) {

        // Results are handled only for flow 11 with DEVICES or flow 19 with HELP as
        // currentMenuItem. Any other combination, for example flow 69 with HELP, is logged and
        // dropped.
        if ( (getFlowId() ==  11 && DrawerMenuItems.DEVICES == currentMenuItem)
                || (getFlowId() ==  19 && DrawerMenuItems.HELP == currentMenuItem)) {
            final ArrayList equipmentList = equipment_list;
            // The null check comes after the flow test, so a null result outside those two cases
            // is only logged as a changed window.
            if (null == resultInfo) {
                DebugLog.logErrorMessage( TAG, "completeGetEquipmentSetting() ResultInfo is null");
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A nonzero code follows the same conversion and dialog path as
                    // onSectionSelected, and the equipment list is ignored.
                    if (resultInfo.getResultCode() != 0) { // error
                        mSystemErrorCode = SystemErrorCode.convertResultCode(resultInfo.getResultCode());
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);

                        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(),
                                errorDialogListener, null);
                    } else {
                        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.linearLayout1);	// リソースID。変更不要。
                        if (null != fg) {
                            // For the devices tab the list is delivered through mFragmentSelected
                            // rather than through fg.
                            if (isDevicesTab(fg)) {
                                TabDevicesFragment ep = (TabDevicesFragment) mFragmentSelected;
                                ep.completeGetEquipmentSetting2(equipmentList);
                            } else if (fg instanceof ContactUsMenuFragment) {
                                // The contact-us fragment receives the list through
                                // MailUtil.sendMail.
                                MailUtil.sendMail(fg, equipmentList);
                            }
                        }
                    }
                }
            });
        } else {
            DebugLog.logVerboseLogcat( TAG, "completeGetEquipmentSetting() Requesting Window changed ");
        }
    }   // end: completeGetEquipmentSetting()

}   // end: class
