/*
 * Base screen for URL-scheme integration. It implements every EventListener callback with an empty
 * body, so a subclass handles only the events it overrides. It also provides two helpers: a check
 * for whether a URL uses one of a fixed list of external schemes, and a builder for the app-update
 * dialog that opens the store listing and records the "skip this update" checkbox. Its public
 * static fields are shared by all screens, because they belong to the class rather than to an
 * instance.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.AppUpdateMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UrlSchemeBaseActivity extends AppCompatActivity implements EventListener {
    /**
     * Thirteen schemes that isExternalScheme treats as external.
     */
    public static final String[] EXTERNAL_SCHEMES = new String[]{"http", "https", "tel", "voicemail", "geo",
            "content", "file", "sms", "smsto", "mms", "mmsto", "mailto", "market"};
    /**
     * Static and mutable, so every instance and subclass reads and writes the same value.
     */
    public static boolean urlSchemeFlag = false;
    /**
     * A query fragment whose actionResults value is the percent-encoded empty JSON array "[]".
     */
    public static String emptyActionResultsParam = "&actionResults=%5B%5D";
    /**
     * Public and non-final, so the value can be changed at run time for all users of the class.
     */
    public static int maxUrlLength = 3072;
    private static final String TAG = DebugLog.createTag(UrlSchemeBaseActivity.class);

    /**
     * URLチェック.
     *
     * @return true 既定のスキームのいずれかに一致する場合
     * @return false 一致しない場合
     */
    protected boolean isExternalScheme(String s_url) {
        Uri o_uri;

        // A null or empty URL returns false before Uri.parse is reached.
        if (null == s_url || s_url.isEmpty()) {
            // ないケースだが、安全のため制御を入れておく
            return false;
        }

        o_uri = Uri.parse(s_url);

        for (int i = 0; i < EXTERNAL_SCHEMES.length; i++) {
            // スキームのないURLでも例外にならないよう定数側から比較する
            if (EXTERNAL_SCHEMES[i].equals(o_uri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * アプリ更新ダイアログ表示.
     *
     * @param activity アクティビティ
     * @return AlertDialog
     */
    public AlertDialog createAppUpdateDialog(final Activity activity,
            DialogInterface.OnClickListener mDetailsListener) {
        DialogInterface.OnClickListener okListener;
        String s_titleMessage;
        View.OnClickListener mCheckChangedListener;
        Spannable o_alertDetailText;
        final String pkgName = activity.getPackageName();

        // The title falls back to a string resource when the config is missing. It also falls back
        // further down when the configured message is empty, so the dialog always has a non-empty
        // title.
        AppUpdateMessageConfig appUpdateMessageConfig =
                ConfigManager.getInstance().getAppUpdateMessageConfig();
        if (appUpdateMessageConfig == null) {
            //無いケースだが、安全のため制御を入れておく
            s_titleMessage = getString(2131954877);
        } else {
            // タイトルを取得
            s_titleMessage = appUpdateMessageConfig.getMessage();
        }

        okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logTrace(TAG, "onClick() Start - OK Button Clicked");
                // ダイアログを閉じる
                dialog.dismiss();

                // ダイアログからストアへの遷移を実行
                Uri o_uri;
                Intent o_intent;

                try {
                    // マーケット起動
                    o_uri = Uri.parse("market://details?id=" + pkgName);
                    o_intent = new Intent(Intent.ACTION_VIEW, o_uri);
                    activity.startActivity(o_intent);

                } catch (Exception ex) {
                    DebugLog.logErrorMessage(TAG, "onClick() Exception");
                    ex.printStackTrace();
                }
                DebugLog.logTrace(TAG, "onClick() End - OK Button Clicked");
            }
        };


        // 「今回は更新しない」チェックボックス選択
        mCheckChangedListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof CheckBox) {
                    boolean isChecked = ((CheckBox) view).isChecked();
                    // チェックボックスの状態を共通設定側に通知
                    SettingManager.getInstance().setUpdateSkipChecked(activity,
                            isChecked);
                } else {
                    DebugLog.logErrorMessage(TAG, "onClick() view is not CheckBox");
                }
            }
        };

        o_alertDetailText = Spannable.Factory.getInstance()
                .newSpannable(getResources().getText(2131953863));

        // The Details listener is passed through unchanged from the caller, and the dialog is
        // returned unshown for the caller to display.
        return DialogHelper
                .createUpdateDialog(activity,
                        DialogHelper.buildTitleBodyFromResourceTitle(activity, 2131952720,
                                TextUtils.isEmpty(s_titleMessage)
                                        ? getString(2131954877)
                                        : s_titleMessage),
                        o_alertDetailText, okListener, mDetailsListener,
                        mCheckChangedListener);
    }

    /**
     * Every callback from here to completeGetEquipmentSetting has an empty body, so an event a
     * subclass does not override is silently ignored.
     */
    @Override
    public void completeInitialize(ResultInfo resultInfo) {

    }

    @Override
    public void updatePanelInfo() {

    }

    @Override
    public void notifyProgress(ConfigManager.DESCFILE_DOWNLOADSTATUS desc_downloadstatus,
            int i_progress, int i_result) {
    }

    @Override
    public void completeUpdateConfigData(SparseArray sparseArray, int i_result, String message) {

    }

    @Override
    public void completeUpdateConfigData(SparseArray sparseArray) {

    }

    @Override
    public void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS cloudsync_status,
            int i_iconType, int i_result) {
    }

    @Override
    public void completeCloudDeleteAccount(ResultInfo resultInfo) {

    }

    @Override
    public void completeCreateAccountWithPhoneNo(ResultInfo resultInfo) {

    }

    @Override
    public void completeCreateAccountWithEmailAddress(ResultInfo resultInfo) {

    }

    @Override
    public void completeAuthenticationCloudSecretQuestion(ResultInfo resultInfo) {

    }

    @Override
    public void completeResetCloudPasswordWithPhoneNo(ResultInfo resultInfo) {

    }

    @Override
    public void completeResetCloudPasswordWithEmailAddress(ResultInfo resultInfo) {

    }

    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int i_result, String s_deviceSn,
            int i_equipmentId) {

    }

    @Override
    public void completeLocalEquipmentSettingUpdate(ResultInfo resultInfo, int i_result,
            String s_deviceSn, int i_equipmentId) {

    }

    @Override
    public void completeEquipmentSettingUpdate(ResultInfo resultInfo, int i_result, String s_deviceSn,
            int i_equipmentId) {

    }

    @Override
    public void completeEquipmentRemove(ResultInfo resultInfo, int i_result, String s_deviceSn,
            int i_equipmentId) {

    }

    @Override
    public void completeSyncCloudFirst(ResultInfo resultInfo, int i_result) {

    }

    @Override
    public void completeSyncCloudUserInfo(ResultInfo resultInfo) {

    }

    @Override
    public void completeSyncCloudData(ResultInfo resultInfo, int i_result) {

    }

    @Override
    public void completeSyncCloudDataFg(ResultInfo resultInfo, int i_result) {

    }

    @Override
    public void completeSignInCloudWithToken(ResultInfo resultInfo, OgscCloudUser o_user) {

    }

    @Override
    public void completeSignInCloudWithLoginName(ResultInfo resultInfo, OgscCloudUser o_user) {

    }

    @Override
    public void completeCheckSyncCloudData(ResultInfo resultInfo, boolean isAvailable) {

    }

    @Override
    public void completeGetCorrectVitalData(ResultInfo resultInfo, Cursor o_cursor) {

    }

    @Override
    public void completeCheckEmailVerificationState(ResultInfo resultInfo, boolean isAvailable) {

    }

    @Override
    public void completeDeleteVitalData(ResultInfo resultInfo) {

    }

    @Override
    public void completeRsendVerifyEmail(ResultInfo resultInfo) {

    }

    @Override
    public void completeRsendVerifyPhoneNo(ResultInfo resultInfo) {

    }

    @Override
    public void completeVerifyPhoneNo(ResultInfo resultInfo) {

    }

    @Override
    public void completeUpdateCloudEmailAddress(ResultInfo resultInfo) {

    }

    @Override
    public void completeUpdateCloudLoginName(ResultInfo resultInfo) {

    }

    @Override
    public void completeUpdateCloudPhoneNo(ResultInfo resultInfo) {

    }

    @Override
    public void completeUpdateCloudSecretQuestion(ResultInfo resultInfo) {

    }

    @Override
    public void completeDownloadEcgWaveFile(ResultInfo resultInfo, int i_result) {

    }

    @Override
    public void completeThermometerTransfer(ResultInfo resultInfo, int i_result) {

    }

    @Override
    public void notifyEquipmentConnectState(int i_result, String s_deviceSn, int i_equipmentId,
            int deviceConnectionState, ErrorDetail errorDetail, int i_privateError) {

    }

    @Override
    public void notifyEquipmentScan(ResultInfo resultInfo, String s_deviceSn, int i_equipmentId) {

    }

    @Override
    public void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo, String s_deviceSn, int i_equipmentId, int i_leftSignal, Boolean isEnabled,
                                           int i_privateError) {

    }

    @Override
    public void notifyEquipmentUserSelection(int i_equipmentUserSelectionType, String s_deviceSn,
                                      ArrayList arrayList, Bundle bundle) {

    }

    /**
     * UrlSchemeAllDeviceDataTransActivity overrides this callback to send the transfer-completed
     * analytics.
     */
    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int i_deviceCategory,
            String s_deviceSn, boolean isFirstTransData) {

    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, Cursor o_cursor) {

    }

    @Override
    public void completeGetVitalDataTimeDiv(ResultInfo resultInfo, Cursor o_cursor) {

    }

    @Override
    public void completeGetVitalDataForWebView(ResultInfo resultInfo, ArrayList arrayList) {

    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, DataModel o_dataModel) {

    }

    @Override
    public void completeGetEquipmentSetting(ResultInfo resultInfo, ArrayList arrayList) {

    }

    /**
     * Utility.setupActivity runs after super.onCreate, so that it acts on an activity that is
     * already initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setupActivity(this);
    }
}
