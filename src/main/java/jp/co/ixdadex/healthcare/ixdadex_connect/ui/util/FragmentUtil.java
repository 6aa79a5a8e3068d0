/*
 * Maps a numeric information-input screen id to a new Fragment for that screen. Ids 1 to 12 each
 * pick one view class. Id 7 also checks the activity currently in front, via
 * IxdadexConnectApplication, to choose between the two area views. Any other id logs a verbose
 * message and yields null, so callers have to handle a null result.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PersonalInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationActivieMeterConfirmView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAthleteMeasurementModeView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBirthView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBodyTemperatureAlarmView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputEcgFrequency;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputHeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputStrideView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightTargetView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputWeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.MicrophonePermissionView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * FragmentUtils
 */
public class FragmentUtil {

    /**
     * Log tag built from this class, used only by the verbose message in the default branch.
     */
    private static final String TAG = DebugLog.describeClass(FragmentUtil.class);

    /**
     * 情報入力画面のidからそれに応じたFragmentを返す
     * @param informationInputViewId ID
     * @return 対応するFragment。該当なしの場合はnull
     */
    public static Fragment getInformationInputView2(int informationInputViewId) {
        // Stays null unless a case below assigns it, which is what the default path returns.
        Fragment infoInputView = null;

        // Every call constructs a fresh fragment and nothing is cached, so two calls with the same
        // id give two separate instances.
        switch (informationInputViewId) {
            // 生年月日入力
            case 1:
                infoInputView = new InformationInputBirthView();
                break;
            case 2:
                infoInputView = new InformationInputChoiceGenderView();
                break;
            case 3:
                infoInputView = new InformationInputHeightView();
                break;
            case 4:
                infoInputView = new InformationInputWeightView();
                break;
            case 5:
                infoInputView = new InformationInputWeightTargetView();
                break;
            case 6:
                infoInputView = new InformationInputStrideView();
                break;
            case 7:
            // Decided at call time. With DashboardActivity or PersonalInfoActivity current, id 7
            // gives InformationInputChoiceAreaView. With any other activity, or a null one since
            // instanceof is then false, it gives InformationInputAreaView.
            BaseActivity baseActivity = IxdadexConnectApplication.getCurrentActivity();
                // ダッシュボード・個人情報画面からは選択式の地域入力
                if (baseActivity instanceof DashboardActivity || baseActivity instanceof PersonalInfoActivity) {
                    infoInputView = new InformationInputChoiceAreaView();
                } else {
                    infoInputView = new InformationInputAreaView();
                }
                break;
            case 8:
                infoInputView = new InformationInputBodyTemperatureAlarmView();
                break;
            case 9:
                infoInputView = new InformationActivieMeterConfirmView();
                break;
            case 10:
                infoInputView = new MicrophonePermissionView();
                break;
            case 11:
                infoInputView = new InformationInputEcgFrequency();
                break;
            case 12:
                infoInputView = new InformationInputAthleteMeasurementModeView();
                break;
            default:
                // Unknown ids such as 0 or 13 only log here; nothing is thrown.
                DebugLog.logVerboseLogcat(TAG, "getInformationInputView() id: default case");
                break;
        }
        return infoInputView;
    }



}
