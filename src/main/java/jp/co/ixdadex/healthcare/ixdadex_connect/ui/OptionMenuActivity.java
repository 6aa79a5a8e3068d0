/*
 * Base activity that builds a shared options menu and sends its home, help and contact-us items to
 * other screens. onCreateOptionsMenu inflates the menu only while optionMenuVisible is set, turns
 * on overflow icons through reflection, and hides the first item on DeviceTypeHelpActivity.
 * onOptionsItemSelected reloads categoryId and deviceId from the launching intent, derives a
 * listState code from the concrete subclass, and puts it with the flow id and is_urlscheme into an
 * intent for the screen that mViewController.getMoveToActivity2 picks. errorOkListener ends the
 * app after the configuration error 2002.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

/**
 * Base Optional Menu Activity
 *
 */
public class OptionMenuActivity extends BaseActivity
{
    /**
     * getLogTag is static, so calls to it inside this class, the listener below included, always
     * resolve to this tag even when a subclass declares its own getLogTag.
     */
    private static final String logTag = DebugLog.describeClass(OptionMenuActivity.class);
    /**
     * -1 means unknown; both ids are overwritten from intent extras each time an option item is
     * selected, and optional help extras are skipped while they stay -1.
     */
    private int categoryId = -1;
    private int deviceId = -1;
    /**
     * Defaults to true; a subclass clears it through setOptionMenuVisible before the menu is built
     * to skip inflation, while the superclass call still runs.
     */
    private boolean optionMenuVisible = true;

    static String getLogTag() {
        return logTag;
    }

    /**
     * Takes effect only when onCreateOptionsMenu next runs; a menu that is already built is not
     * changed by this call.
     */
    protected void setOptionMenuVisible(boolean optionMenu){
        this.optionMenuVisible = optionMenu;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        if (true == this.optionMenuVisible) {
            getMenuInflater().inflate(2131689476, menu);
            if (menu != null) {
                // setOptionalIconsVisible is not public on MenuBuilder, so it is looked up by
                // reflection and made accessible. Any failure is only logged and the menu still
                // shows, just without the overflow icons.
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    try {
                        Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                        method.setAccessible(true);
                        method.invoke(menu, true);
                    } catch (final NoSuchMethodException e) {
                        DebugLog.logErrorMessage("Err", "onCreateOptionsMenu() NoSuchMethodException Err : " + e.getMessage());
                    } catch (final IllegalArgumentException e) {
                        DebugLog.logErrorMessage("Err", "onCreateOptionsMenu() IllegalArgumentException Err : " + e.getMessage());
                        e.printStackTrace();
                    } catch (final IllegalAccessException e) {
                        DebugLog.logErrorMessage("Err", "onCreateOptionsMenu() IllegalAccessException Err : " + e.getMessage());
                        e.printStackTrace();
                    } catch (final InvocationTargetException e) {
                        e.getCause().printStackTrace();
                        DebugLog.logErrorMessage("Err", "onCreateOptionsMenu() InvocationTargetException Err : " + e.getMessage());
                    }
                }
                // Assumes the inflated menu holds at least one item, because getItem(0) throws on
                // an empty menu.
                if ((this instanceof DeviceTypeHelpActivity) == true) {
                    MenuItem item = menu.getItem(0);
                    item.setVisible(false);
                }
            }
        }

        // The return value always comes from the superclass, even when nothing was inflated here.
        final boolean superValue = super.onCreateOptionsMenu(menu);

        return superValue;
    }

    /**
     * For OptionMenu Item Select
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {

        // listState starts at 5 and is reassigned by the type checks below; intent is kept so
        // is_urlscheme can be copied into the outgoing intents.
        int listState      = 5;
        int moveToActivity = -1;
        final Intent intent  =  getIntent();

        Intent getIntent = getIntent();
        if (null != getIntent)
        {
            this.categoryId = getIntent.getIntExtra("category_id", -1);
            this.deviceId = getIntent.getIntExtra("device_id", -1);
        }

        // PairingGuidanceActivity and PINCocdeGuidanceActivity supply the device id from their own
        // getters when the intent has no device_id extra.
        if (this.deviceId == -1) {
            if (this instanceof PairingGuidanceActivity) {
                PairingGuidanceActivity p = (PairingGuidanceActivity)this;
                this.deviceId = p.getEquipmentId();
            }
            else if (this instanceof PINCocdeGuidanceActivity) {
                PINCocdeGuidanceActivity p = (PINCocdeGuidanceActivity)this;
                this.deviceId = p.getDeviceId();
            }
        }

        DebugLog.logDebugLogcat(OptionMenuActivity.logTag, "Activity = " + this);
        DebugLog.logDebugLogcat(OptionMenuActivity.logTag, "Activity = " + this.toString());
        DebugLog.logDebugLogcat(OptionMenuActivity.logTag, "flowId = " + getFlowId());
        // The instanceof checks run in order and the first match wins:
        // SelectDeviceCategoryActivity 5, DevicePossessionActivity 2 or 5, SelectDeviceActivity or
        // ScanPairingDeviceSelectActivity 4 with a category and 2 without,
        // SelectOtherDeviceActivity 1, any other screen with a device id 3, otherwise 0.
        if ((this instanceof SelectDeviceCategoryActivity) == true)
        {
            listState = 5;
        } else if ((this instanceof DevicePossessionActivity) == true) {
            ResidentAreaConfig residentAreaConfig;
            residentAreaConfig = ConfigManager.getInstance().getResidentAreaConfig();
            // With no resident area config the error dialog opens and true is returned, so the
            // selected item, even home, is consumed without acting.
            if (residentAreaConfig == null) {
                // コンフィグ情報なし(国番号の取得失敗)
                mSystemErrorCode = 2002;
                //Analyticsに送信
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, OptionMenuActivity.logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, errorOkListener, null);
                DebugLog.logErrorMessage(getLogTag(),
                        "onOptionsItemSelected() ResidentAreaConfig is null");
                return true;
            }

            List<ResidentAreaInfo> areaList = residentAreaConfig.getAreaList();
            int count = areaList.size();
            // An empty area list also consumes the item silently, with no dialog.
            if (count < 1) {
                // コンフィグ情報なし
                DebugLog.logErrorMessage(getLogTag(), "onCreate() areaInfo error");
                return true;
            }

            // Takes the sub areas of the first area whose id equals the resident area code; if
            // none matches, subAreaInfo stays empty. Example: a match with one sub area, or no
            // match, gives listState 2; a match with three sub areas gives 5.
            int areaId = DataUtil.getResidentAreaCode();
            List<?> subAreaInfo = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (areaList.get(i).getAreaId() == areaId) {
                    subAreaInfo = areaList.get(i).getSubAreas();
                    break;
                }
            }
            if (subAreaInfo.size() < 2) {
                listState = 2;
            } else {
                listState = 5;
            }
        } else if ((this instanceof SelectDeviceActivity) == true || (this instanceof ScanPairingDeviceSelectActivity) == true) {
            if (this.categoryId != -1)
            {
                listState = 4;
            } else
            {
                listState = 2;
            }
        } else if ((this instanceof SelectOtherDeviceActivity) == true) {
            listState = 1;
        } else if (deviceId != -1) {
            listState = 3;
        } else {
            listState = 0;
        }

        switch (item.getItemId())
        {
        // Cancel
        case android.R.id.home:
            DebugLog.logUser(OptionMenuActivity.logTag,
                    "onOptionsItemSelected() " + "home Button tapped");
            // Home closes the screen unless it is a PairingGuidanceActivity, and returns true in
            // both cases.
            if ((this instanceof PairingGuidanceActivity) == false) {
                finish();
            }
            return true;
        //help
        case 2131363052:
            DebugLog.logUser(OptionMenuActivity.logTag,
                    "onOptionsItemSelected() " + "help Button tapped");
            // TA
            boolean isFirstRegist = !isFlowContinueRegistration() && getFlowId() == 1;
            TrackingUtility.getInstance().sendFirstRegisterDeviceView(isFirstRegist, -1, -1, "Tap %sRegist Device Help");
            final Intent helpIntent = new Intent();
            helpIntent.putExtra("flow_id", getFlowId());
            helpIntent.putExtra("item_position", DrawerMenuItems.HELP);
            helpIntent.putExtra("list_state", listState);
            // Category and device ids are added only when known, so the help screen sees a missing
            // extra rather than -1.
            if (categoryId != -1)
            {
                helpIntent.putExtra("selected_category_id", categoryId);
            }
            if (deviceId != -1)
            {
                helpIntent.putExtra("device_id", deviceId);
            }
            moveToActivity = mViewController.getMoveToActivity2(this, 152,
                                                                69,
                                                                2);
            boolean isUrlSchemeEntryProvider = false;
            // is_urlscheme is copied from the launching intent and is false when that intent or
            // extra is missing.
            if (intent != null) {
                isUrlSchemeEntryProvider = intent.getBooleanExtra(
                        "is_urlscheme",
                        false);
            }
            helpIntent.putExtra("is_urlscheme",
                    isUrlSchemeEntryProvider);
            mViewController.openScreenWithIntent(this, moveToActivity, helpIntent);

            return true;

        // Contact us
        case 2131363046:
            DebugLog.logUser(OptionMenuActivity.logTag,
                    "onOptionsItemSelected() " + "menu -> Measurement tapped");
            // Unlike help, the contact intent carries no list_state, category or device id.
            final Intent intentContactUs = new Intent();
            intentContactUs.putExtra("flow_id", getFlowId());
            intentContactUs.putExtra("item_position", DrawerMenuItems.CONTACT_US);
            moveToActivity = mViewController.getMoveToActivity2(this, 152,
                                                                70,
                                                                2);
            isUrlSchemeEntryProvider = false;
            if (intent != null) {
                isUrlSchemeEntryProvider = intent.getBooleanExtra(
                        "is_urlscheme",
                        false);
            }
            intentContactUs.putExtra("is_urlscheme",
                    isUrlSchemeEntryProvider);
            mViewController.openScreenWithIntent(this, moveToActivity, intentContactUs);

            return true;

        default: break;
        }

        // Items other than home, help and contact fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /*
        エラーダイアログの「OK」を押した時の動作を定義
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            DebugLog.logUser(getLogTag(), "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // mSystemErrorCode is read when OK is tapped, so it reflects the code set last; only
            // 2002 ends the app, and any other code just closes the dialog.
            if (mSystemErrorCode == 2002) {
                onAppFinish();
            }
            DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");

        }
    };
}
