/*
 * Prefills a BaseAlertDialog builder for one device error described by a DeviceErrorConfig. The
 * error id picks a logo and a fallback subtitle from two static tables keyed "E1" to "E6", and is
 * also formatted into the title. A subtitle resolved from the config's error detail takes
 * precedence over the table entry. The checkbox listener saves the inverse of the checkbox state
 * under the "bp_detection_error" key.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.content.Context;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentMeasurementDeviceErrorConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BPImmediateErrorDialogBuilder extends BaseAlertDialog.Builder {

    public static final String TAG = DebugLog.makeTag(BPImmediateErrorDialogBuilder.class);

    /**
     * Keys are error ids. An id outside E1 to E6 yields null, and the logo is then left unset.
     */
    private static final HashMap<String, Integer> iconResIds = new HashMap<>();
    static {
        iconResIds.put("E1", 2131231405);
        iconResIds.put("E2", 2131231406);
        iconResIds.put("E3", 2131231407);
        iconResIds.put("E4", 2131231408);
        iconResIds.put("E5", 2131231409);
        iconResIds.put("E6", 2131231410);
    }
    /**
     * Uses the same keys as iconResIds. An entry is used only when the error detail does not
     * resolve to a string.
     */
    private static final HashMap<String, Integer> messageResIds = new HashMap<>();
    static {
        messageResIds.put("E1", 2131953307);
        messageResIds.put("E2", 2131953308);
        messageResIds.put("E3", 2131953309);
        messageResIds.put("E4", 2131953310);
        messageResIds.put("E5", 2131953311);
        messageResIds.put("E6", 2131953312);
    }

    public BPImmediateErrorDialogBuilder(final Context context, final EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig deviceErrorConfig) {
        super(context);

        final String errorId = deviceErrorConfig.getErrorId();
        // Kept as a boxed Integer and null-checked before setLogo, because unboxing null into
        // setLogo(int) would throw.
        Integer iconRes = iconResIds.get(errorId);
        // タイトルを設定する
        String title = null;
        // The error id goes into the fetched format string, so an unknown id still gets a title.
        title = String.format(Utility.getStringSafe(2131953306), errorId);
        Integer messageRes = messageResIds.get(errorId);

        if (iconRes != null) {
            setLogo(iconRes);
        }
        setTitle(title);
        // Resolved as a resource name. On null the subtitle falls back to messageResIds, and if
        // that is also null the subtitle stays unset.
        String subTitle = Utility.getStringResourceByName(deviceErrorConfig.getErrorDetail());
        if (subTitle != null) {
            setSubtitle(subTitle);
        } else {
            if (messageRes != null) {
                setSubtitle(messageRes);
            }
        }
        setCheckboxText(2131953863);

        setCheckListener(new BaseAlertDialog.OnClickListener() {
            @Override
            public void onClick(BaseAlertDialog dialog) {
                // Runs on every check change: ticking the box stores false and unticking it stores
                // true.
                AlertSettingUtil.setNotifyShowDialog2(context, "bp_detection_error", !dialog.isChecked());
            }
        });
    }
}
