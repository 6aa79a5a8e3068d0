/*
 * Builds and shows error messages for target-value setting screens; subclasses get the shared
 * adapter, item lists, switch and list view fields, which nothing here uses. showTargetError maps
 * an error code to a message and opens the system error dialog. For code 901 it calls
 * formatTargetUnit, which reads the current unit flag from SettingManager and puts a lower and
 * upper bound string for that unit into a help format. An unknown unit gives an empty string, so
 * no dialog is shown.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Switch;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class BaseTargetSettingActivity extends BaseActivity {

    private static final String logTag = DebugLog.describeClass(BaseTargetSettingActivity.class);

    protected TargetValueSettingListAdapter targetValueAdapter = null;
    protected String unitLabel = null;
    protected ArrayList valueItems = new ArrayList();
    protected ArrayList<UserProfileLogData> unitItems = new ArrayList<>();
    protected ArrayList labelItems = new ArrayList();


    protected Switch targetSwitch;
    protected ListView settingListView;
    /**
     * Looks up the display name of the current unit flag through UnitFigures and passes two bound
     * strings to the help format; for flag 8195 the arguments are "2.0"+unitName and
     * "400.0"+unitName.
     */
    private String formatTargetUnit(Context context) {
        SettingManager settingMgr = SettingManager.getInstance();
        int unit = settingMgr.getUnitSetting(context).getUnit();
        String unitName = getString(UnitFigures.findUnitFigureByFlag(unit).getNameResId());
        String format =  context.getString(R.string.IDMSG_SETTING_TARGET_UNIT_HELP);

        switch (unit) {
            case 8195: {
                return String.format(format,
                        "2.0" + unitName,
                        "400.0" + unitName);
            }

            case 8208: {
                return String.format(format,
                        "5" + unitName,
                        "880" + unitName);
            }

            // Each bound combines two unit names: the current unit's name after the first number
            // and the name for unit flag 8208 after the second, e.g. "0"+unitName+"5"+mask_LB.
            case 8224: {
                Object mask_LB = getString(
                        UnitFigures.findUnitFigureByFlag(8208).getNameResId());
                return String.format(format,
                        "0" + unitName + "5" + mask_LB,
                        "62" + unitName + "12" + mask_LB);
            }

            // Any other unit flag yields "", which showTargetError treats as nothing to show.
            default:
                return "";
        }
    }


    protected void showTargetError(int errorCode) {
        String message;

        // 901 gives range help, 700 a not-set message, 1002 a system error, and every other code
        // the generic unexpected-error text.
        switch (errorCode) {
            case 901:
                message = formatTargetUnit(this);
                break;

            case 700:
                message = getString(R.string.IDMSG_SETTING_TARGET_VALUE_ERROR_NOT_SET);
                break;

            case 1002:
                message = getString(R.string.IDMSG_ERROR_SYSTEM);
                break;

            default:
                message = getString(R.string.IDMSG_SETTING_UNEXPECTED_ERROR);
                break;
        }

        // An empty message, as from an unlisted unit under code 901, shows no dialog at all.
        if (!TextUtils.isEmpty(message)) {
            showSystemErrorDialog(message, null);
        }
    }


}
