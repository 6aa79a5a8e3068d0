package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import java.io.File;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.BatchProfileTask;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscMigration;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSecretQuestionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.OcrScanActivity2;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;

/**
 * ユーティリティクラス
 *
 */
public class Utility {
    /** クラス名 */
    private static final String       TAG = DebugLog.describeClass(Utility.class);



    /**
     * 登録済フラグチェック
     *
     * @param context コンテキストオブジェクト
     * @param deviceType 機器種別
     * @param deviceSerialId シリアルID
     * @return true:シリアルIDの異なる登録済データ有り, false:データなし
     * @return false ARGエラー or SQLException
     */
    public static boolean checkRegisteredFlag2(Context context, int deviceType, String deviceSerialId) {
        VitalDataManager dbManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        // 機器種別
        condition.setDeviceId(deviceType);
        // 検索条件
        SparseArray<String> dataMap = new SparseArray<String>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);
        ArrayList<EquipmentSettingData> list = null;
        boolean result = false;
        try {
            list = dbManager.getEquipmentSetting(condition);
            if (list != null) {
                Iterator<EquipmentSettingData> equipSetData = list.iterator();
                while (equipSetData.hasNext()) {
                    EquipmentSettingData data = equipSetData.next();
                    if ((data.getDeviceType() == deviceType) && (!data.getDeviceSerialId().equals(deviceSerialId))) {
                        //シリアルID違い
                        result = true;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "checkRegisteredFlag() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "checkRegisteredFlag() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (list == null || list.size() == 0) {
            DebugLog.logWarning(TAG, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
            return false;
        }
        return result;
    }

    /**
     *ECG PDFファイルの削除
     */
    public static void deleteEcgPdfFile2(){
        //ディレクトリ内のPDF, zipを検索
        File externalCacheDir = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()));
        String[] list = externalCacheDir.list();

        if (list != null){
            for ( String fileName: list ) {
                if (fileName.endsWith(".pdf") || fileName.endsWith(".zip")) {
                    boolean externalCacheDeleteResult = false;
                    File deleteFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()), fileName);
                    externalCacheDeleteResult= deleteFile.delete();
                    DebugLog.logDebugLogcat(TAG, "deleteEcgPdfFile() external cache dir file.delete is " + externalCacheDeleteResult);
                }
            }
        }
    }

    /**
     * float型へのパース
     */
    public static float parseFloatValue(String value, int deviceType) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        float result = 0;
        String stringValue = value.replace(".", "");
        if (deviceType == 8195) {
            result = (Integer.valueOf(stringValue) / 100);
        } else {
            result = (Integer.valueOf(stringValue) / 10);
        }
        return result;
    }

    /**
     *最新の EquipmentSettingDataを取得
     */
    public static EquipmentSettingData getLatestEquipmentSettingData2(int type) {
        EquipmentSettingData esData = null;

        EquipmentConfig config = ConfigManager.getInstance().getEquipmentConfig();
        if (config == null) {
            return esData;
        }
        List<EquipmentInfo> equipmentInfoList = config.getEquipmentInfoList();
        if (ArrayUtil.isNullOrEmpty(equipmentInfoList)) {
            return esData;
        }

        VitalDataManager dbManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        EquipmentSettingData[] eList = dbManager.getAllEquipmentSettingData();

        if (eList == null) {
            DebugLog.logWarning(TAG, "getLatestEquipmentSettingData() eList is null");
            return esData;
        }

        // 登録済フラグ
        ArrayList<EquipmentSettingData> registeredSettings = new ArrayList<>();
        for (EquipmentSettingData data: eList) {
            if (data.getSettingFlag() == 0 && String.valueOf(1).equals(data.getSettingValue())) {
                registeredSettings.add(data);
            }
        }

        int lastDeviceType = -1;
        String lastSerial = "";
        int lastUserId = -1;

        for (EquipmentSettingData data: eList) {
            // 機器種別、機器シリアルID、ユーザーIDの組み合わせごとに最初のデータのみを対象とする
            if (lastDeviceType == data.getDeviceType()
                && lastSerial.equals(data.getDeviceSerialId())
                && lastUserId == data.getUserId()) {
                continue;
            }
            lastDeviceType = data.getDeviceType();
            lastSerial = data.getDeviceSerialId();
            lastUserId = data.getUserId();

            // 機器種別のチェック
            EquipmentInfo equipmentInfo = getEquipmentInfoById(data.getDeviceType());
            if (equipmentInfo == null) {
                // 存在しない機器種別
                continue;
            }
            if (type != equipmentInfo.getType()) {
                continue;
            }

            // 登録済フラグ
            boolean isRegistered = false;
            for (EquipmentSettingData setting: registeredSettings) {
                if (setting.getDeviceType() == data.getDeviceType()
                        && setting.getDeviceSerialId().equals(data.getDeviceSerialId())
                        && setting.getUserId() == data.getUserId()) {
                    isRegistered = true;
                    break;
                }
            }
            if (!isRegistered) {
                continue;
            }

            // 取得済みデータが存在しない、または、設定値(フラグ28)・データ削除フラグの値が大きい場合、データ取得対象のデータとする
            if (esData == null
                    || (data.getSettingFlag() == 28
                            ? esData.getSettingFlag() != 28
                                    || esData.getSettingValue().compareTo(data.getSettingValue()) < 0
                            : esData.getSettingFlag() != 28
                                    && esData.getDeleteFlag() < data.getDeleteFlag())) {
                esData = data;
            }
        }

        if (esData != null) {
            // 同一機器のユーザーID 0 の設定フラグ16のデータがあればそれを返す
            for (EquipmentSettingData data: eList) {
                if (data.getSettingFlag() != 16 ||
                        data.getDeviceType() != esData.getDeviceType() ||
                        !data.getDeviceSerialId().equals(esData.getDeviceSerialId()) ||
                        data.getUserId() != 0) {
                    continue;
                }
                return data;
            }
        }
        return esData;
    }

    public static int countMatchingEquipmentSettings(Context context, ArrayList<EquipmentSettingData> equipmentSettings, int deviceType, String deviceSerialId) {
        int count = 0;
        ArrayList<EquipmentSettingData> esList = getMatchingEquipmentData(context, deviceType, deviceSerialId);
        for (EquipmentSettingData esData : esList) {
            int newDeviceUserProfileSid = esData.getUserId();
            for (EquipmentSettingData existData : equipmentSettings) {
                int existDeviceUserProfileSid = existData.getUserId();
                if (newDeviceUserProfileSid == existDeviceUserProfileSid) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * クラウド利用規約の同意判定
     *
     * @param context
     * @return true：クラウド対応かつ利用規約に同意済みの場合、false：それ以外の場合
     */
    public static boolean isCloudTermsAgreed(Context context) {
        if (!hasSpAppSettings()) {
            return false;
        }
        boolean isAgree = SettingManager.getInstance().getAppSettings(context).isTermsAgreed();
        if (!isAgree) {
            return false;
        }
        return true;
    }

    /**
     * クラウドアピール要否判定
     */
    public static boolean isNeedCloudAppeal (Context context) {
        if (!hasSpAppSettings()) {
            DebugLog.logWarning(TAG, "isNeedCloudAppeal Cloud is unsupported");
            return false;
        }

        if (getAccountType() == 2) {
            DebugLog.logDebugLogcat(TAG, "isNeedCloudAppeal AccountType is Phone number");
            return false;
        }

        SettingManager manager = SettingManager.getInstance();
        CloudSetting setting = manager.getCloudSetting(context);
        int loginUmType = setting.getLoginStatus();

        boolean result = false;
        if (loginUmType == -1 || loginUmType == 0) {
            result = true;
            DebugLog.logDebugLogcat(TAG, "isNeedCloudAppeal result = " + result);
        }

        return result;
    }

    /**
     * type2の非対応機種かどうかを取得
     * @return true : 非対応機種　false : 対応機種
     */
    public static boolean isType2EquipmentUnsupported(int equipmentId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        return equipmentInfo.getType() == 2
                && !isUserIndexRangeA(equipmentId);
    }

    /**
     * Ocrスキャン画面を呼び出す
     * @param activity 呼び出し元のアクティビティ
     */
    public static void startOcrScanActivity(Activity activity, boolean isCallFromUrlScheme) {
        Intent ocrIntent = new Intent(activity, OcrScanActivity2.class);
        ocrIntent.putExtra("from_url_scheme_tag_name", isCallFromUrlScheme);
        Intent intent = activity.getIntent();
        boolean isUrlScheme = false;
        if (intent != null) {
            isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }

        ocrIntent.putExtra("is_urlscheme", isUrlScheme);
        activity.startActivity(ocrIntent);
    }

    /**
     * ユーザプロフィールの情報を比較して、同じかどうかチェック
     */
    public static boolean isProfileDataChanged(ArrayList<UserProfileLogData> dbupdata, ArrayList<UserProfileLogData> upDataGet) {
        DebugLog.logDebugLogcat(TAG, "checkSpecifyProfileData() start");
        //下記の条件の時だけ判定
        //dbのユーザー名と新しいユーザー名が一致していること
        //年齢、更新日時のいずれかが、dbと異なること

        //古い情報保存はずの情報がない場合は不要
        if (dbupdata == null || dbupdata.isEmpty()) {
            return false;
        }
        if (upDataGet == null || upDataGet.isEmpty()) {
            return true;
        }
        //比較対象のリストの数が異なる場合は変更あり
        if (dbupdata.size() != upDataGet.size()) {
            return true;
        }

        //古い情報のUserProfileのループ
        for (UserProfileLogData dbUpData : dbupdata) {
            if (dbUpData == null) {
                continue;
            }
            boolean hit = false;
            //新しい情報のUserProfileのループ
            for (UserProfileLogData upData : upDataGet) {
                if (upData == null) {
                    continue;
                }
                //ユーザー名判定
                if (TextUtils.equals(dbUpData.getUserName(), upData.getUserName())) {
                    hit = true;
                    //年齢情報が異なる場合は、保存が必要なので終了
                    if (dbUpData.getAge() != upData.getAge()) {
                        return true;
                    }
                    //更新日時が異なる場合は、保存が必要なので終了
                    if (!Objects.equals(dbUpData.getUpdateDate(), upData.getUpdateDate())) {
                        return true;
                    }
                }
            }
            if (!hit) {
                return true;
            }
        }
        DebugLog.logDebugLogcat(TAG, "checkSpecifyProfileData() end");
        return false;
    }

    /**
     * 画面設計書のバラメータ DP を PX変換するメソッド
     */
    public static int convertDpToPx( int value ) {
        return ( int ) ( value * Resources.getSystem().getDisplayMetrics().density );
    }


    /**
     * 引数に指定したデータの補正日時数を取得する。
     * @param context コンテキスト
     * @param condition データ補正レコードを検索するための条件
     * @return          引数に指定したデータの補正日時数
     */
    public synchronized static int getCorrectedDateExistCount2(Context context, Condition condition) {
        int result = -1;
        try {
            condition.setUnit(3);
            result = VitalDataManager.getInstance(context).getCorrectedDateCount(condition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage( TAG, "getCorrectedDateExistCount() " + e.getMessage()) ;
            e.printStackTrace();
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage( TAG, "getCorrectedDateExistCount()  " + e.getMessage()) ;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 機器種別コードに対応するフラグ値を取得する
     * @param equipmentCode 機器種別コード
     * @return フラグ値（該当なしの場合は-1）
     */
    public static int mapDeviceCodeToFlag(int equipmentCode) {
        switch (equipmentCode) {
            case 0:
                return 1;

            case 1:
                return 257;

            case 6:
                return 1537;

            case 19:
                return 4865;

            default:
                return -1;
        }
    }

    /**
     * 機器単位設定値からUI表示用単位情報を取り出すメソッド
     * @param deviceId       機器ID
     * @param unitSetFlag    単位設定値
     * @return 単位情報(文字列)
     */
    public static String getUnitLabel(int deviceId, int unitSetFlag) {
        String tempUnit = "";

        UnitFigures unitFigures = UnitFigures.findUnitFigureByCode( deviceId, unitSetFlag );
        if (unitFigures != null ) {
            int unitInitFlag = unitFigures.getFlag();
            unitInitFlag = DataUtil.getUnitSettingValue(unitSetFlag, unitInitFlag);
            if (unitInitFlag != -1) {
                unitFigures = UnitFigures.findUnitFigureByFlag(unitInitFlag);
            }
            if (unitFigures.getNameResId() != -1) {
                tempUnit = IxdadexConnectApplication.getContext().getResources().getString(unitFigures.getNameResId());
            }
        }

        return tempUnit;
    }

    /**
     * コンテンツアプリの表示可否判定
     * @return true：表示可能/false：表示不可
     */
    public static boolean isContentsAppAvailable(ContentsAppInfo info) {
        Context context = IxdadexConnectApplication.getContext();
        if (info.getLevel() == 1) {
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
            String mConnectId = cloudSetting.getConnectId();
            if (!TextUtils.isEmpty(mConnectId)) {
                return !isCloudAppealRequired(context);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * メール認証要否判定
     *
     * @param context   Context
     * @return true:要, false:不要
     */
    public static boolean isNeedEmailVerification2(Context context) {
        CloudSetting setting = SettingManager.getInstance().getCloudSetting(context);

        if((setting.getDisplayName() == null) || (setting.getDisplayName().isEmpty())) {
            if (setting.isActive()) {
                DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Verification is already completed");
                return false;
            }
        }

        if (!hasSpAppSettings()) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Cloud is unsupported");
            return false;
        }

        if (getAccountType() == 2) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() AccountType is Phone number");
            return false;
        }

        String adress = SettingManager.getInstance().getCloudSetting(context).getResolvedName();
        if (adress == null || adress.isEmpty()) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Mail address is not regist");
            return false;
        }

        int loginUmType = setting.getLoginStatus();
        if (loginUmType == -1 || loginUmType == 0 || loginUmType == 3) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Not signed in (" + setting.getLoginStatus() + ")");
            return false;
        }

        DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() result = true");
        return true;
    }

    /**
     * 転送可能な登録機器の有無判定
     *
     * @param equipmentId 機器ID
     * @return true:有り, false:無し
     */
    public static boolean hasUntransferredData(int equipmentId) {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if (equipmentList != null) {
            for (EquipmentSettingData data : equipmentList) {
                if (data.getDeviceType() != equipmentId) {
                    continue;
                }

                String serialId = data.getDeviceSerialId();

                if (isUserIndexRangeA(equipmentId)
                        || isOcrCategoryName(serialId)) {
                    continue;
                } else if (DataTransferManager.checkCommunicationFlag2(context, equipmentId, serialId) == 0) {
                    // 転送可能な機器が存在する場合
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * CloudSecretQuestionActivityを呼び出す
     * @param activity 呼び出し元のアクティビティ
     */
    public static void startCloudSecretQuestionActivity(Activity activity) {
        Intent cloudSecretQuestionActivityIntent = new Intent(activity, CloudSecretQuestionActivity.class);
        cloudSecretQuestionActivityIntent.putExtra("is_first_boot", true);
        Intent intent = activity.getIntent();
        boolean isUrlScheme = false;
        if (intent != null) {
            isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }

        cloudSecretQuestionActivityIntent.putExtra("is_urlscheme", isUrlScheme);
        activity.startActivity(cloudSecretQuestionActivityIntent);
    }

    /**
     * 利用規約のバージョン更新判断
     * server version = spApp setting
     *
     * @param context
     * @param oldVersion
     * @return 判定結果
     */
    public static ResultInfo checkTermsVersionHasUpdated2(Context context, String key, String oldVersion){

        ResultInfo result = new ResultInfo(-1, null);

        if(context == null || oldVersion == null){
            DebugLog.logErrorMessage(TAG, "checkTermsVersionHasUpdated() parameter error.");
            return new ResultInfo(0, "parameter error");
        }

        VitalDataManager dbm = VitalDataManager.getInstance(context);
        String newVersion = dbm.getSpAppSetting(key);
        if(newVersion != null && !newVersion.isEmpty()){
            result = checkVersionImpl2(newVersion.split("_"), oldVersion.split("_"), 2);
        } else {
            //バージョン情報取得失敗時は同意有無で判断
            boolean isAgree = SettingManager.getInstance().getAppSettings(context).isTermsAgreed();

            if (!isAgree) {
                DebugLog.logVerboseLogcat(TAG, "checkTermsVersionHasUpdated() not agree to terms.");
                return new ResultInfo(0, "not agree to terms");
            }
        }

        return result;
    }

    /**
     * カウント数のフォーマット
     *
     * @param count 表示対象のカウント数
     * @return フォーマット後の文字列
     */
    public static String formatDisplayCount(int count) {
        String displayNumberText = "";
        if (count < 1000) {
            displayNumberText = String.valueOf(count);
        } else {
            displayNumberText = IxdadexConnectApplication.getContext().getResources().getString(2131952440);
        }
        return displayNumberText;
    }

    /**
     * 地域IDから国コードを取得する
     *
     */
    public static String getTrackCountryCode() {
        int areaId = SettingManager.getInstance().getAppSettings(IxdadexConnectApplication.getContext()).getAreaId();

        DebugLog.logInfo(TAG, "sendTrackCountry() areaId = " + areaId);

        return LocationCode.getCountryCode(areaId);
    }

    /**
     * DBからマーケティングフラグを読んだあと、正規化した上でで返す
     * 値が空の場合は地域別設定値を使用し、ON以外はOFFとして返す
     * @param context 
     * @return マーケティングフラグ
     */
    public static String getMarketingFlag(Context context) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        String marketingF = vitalDataManager.getSpAppSetting("Marketing");
        return normalizeMarketingFlag(context, marketingF);
    }

    public static String normalizeMarketingFlag(Context context, String mFlag) {
        // マーケティングフラグの値が取得できない場合は、地域別設定値をセットする。
        if (TextUtils.isEmpty(mFlag)) {
            mFlag = getRegionalValueOrOff();
        }
        if (!mFlag.equals("ON")) {
            return "OFF";
        }
        return mFlag;
    }

    /**
     *
     * 機種ごとクエリパラメータを返す
     *
     * @return クエリパラメータ
     */
    public static String buildDeviceQueryParams() {

        String[] prms = {
                "&displayName=",
                "&deviceType=",
                "&userId=",
                "&serialId="
        };
        String[] fmts = {
                "&displayName%d=",
                "&deviceType%d=",
                "&userId%d=",
                "&serialId%d="
        };
        Pattern ptns[] = {
                Pattern.compile(prms[0]),
                Pattern.compile(prms[1]),
                Pattern.compile(prms[2]),
                Pattern.compile(prms[3]),
        };

        StringBuilder sb = new StringBuilder();
        ArrayList<String> snList = SettingManager.getInstance().getDeviceParamSetting().getQueryParamList();
        for (int i = 0 ; i < snList.size() ; i++) {
            String snDeviceParam = snList.get(i);
            if (i > 0) {
                // 2件目以降はパラメータ名に連番(2,3,...)を付与する
                for (int j = 0 ; j < prms.length ; j++) {
                    snDeviceParam = ptns[j].matcher(snDeviceParam).replaceFirst(String.format(fmts[j], i + 1));
                }
            }
            sb.append(snDeviceParam);
        }
        return sb.toString();
    }

    /**
     * RegionalConfigとRegionCommonConfigが揃っているかチェックする

     * @return true:問題なし, false：不足あり
     */
    public static boolean isRegionConfigValid() {
        boolean isSuccess = true;

        ConfigManager configManager = ConfigManager.getInstance();

        // RegionalConfigが揃っているかチェック
        String regionApiUrl = configManager.getRegionalConfig().getRegionApiUrl();
        if (regionApiUrl == null || regionApiUrl.isEmpty()) {
            isSuccess = false;
        } else {
            // RegionCommonConfigが揃っているかチェック
            RegionCommonConfig regionCommonConfig = configManager.getRegionCommonConfig2();
            if (regionCommonConfig != null) {
                String regionNameJson = regionCommonConfig.getRegionNameJson();
                if (regionNameJson == null || regionNameJson.isEmpty()) {
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * ネットワーク接続チェック
     * @param context コンテキスト
     * @return 判定結果 true:有効 / false:無効
     */
    public static boolean isNetworkActive2(Context context) {
        boolean isActive = false;
        if (context == null) {
            DebugLog.logErrorMessage(TAG, "isNetworkActive() parameter error");
            return false;
        }

        ConnectivityManager connMgr =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connMgr != null) && (connMgr.getActiveNetwork() != null)) {
            isActive = true;
        }
        DebugLog.logInfo(TAG, "isNetworkActive() active = " + isActive);
        return isActive;
    }

    /**
     * 心電機器が転送できないユーザーであることの判定
     *
     * @param equipmentId 機器ID
     */
    public static boolean isUnTransferableEcg2(int equipmentId) {
        boolean ret;
        if (EcgUtil.isEnabledEcgEquipment(equipmentId) && !hasUntransferredData(equipmentId)) {
            // 心電計測機器 AND ユーザが転送不可能ユーザ
            ret = true;
        } else {
            ret = false;
        }
        DebugLog.logDebugLogcat(TAG, "isUnTransferableEcg() " + ret);

        return ret;
    }

    /**
     * Decrypt passed in string by AES in CBC mode
     * @param qid - string to be decrypted
     * @return decrypted string
     */
    public static String decryptString(String qid) {
        String passPhrase = IxdadexConnectApplication.getContext().getResources().getString(2131951790);
        String initVector = IxdadexConnectApplication.getContext().getResources().getString(2131951789);
        if (qid == null || TextUtils.isEmpty(qid)) {
            return "";
        }
        SecretKeySpec secretKey = new SecretKeySpec(passPhrase.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(Charset.defaultCharset()));
        byte[] qidByte = Base64.decode(qid, Base64.DEFAULT);
        String decrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decr = cipher.doFinal(qidByte);
            decrypted = new String(decr, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() NoSuchAlgorithmException :" + e.getMessage());
        } catch (InvalidKeyException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() InvalidKeyException :" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() NoSuchPaddingException :" + e.getMessage());
        } catch (BadPaddingException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() BadPaddingException :" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() IllegalBlockSizeException :" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
        }
        return decrypted;
    }

    /**
     * アップデート案内の版数比較
     * @param context コンテキスト
     * @param oldVersion 旧バージョン
     * @return 判定結果
     */
    public static ResultInfo checkUpdateInfoVersion2(Context context, String oldVersion) {
        ResultInfo result;

        String currentVersion = getAppVersion(context);
        if (currentVersion == null || oldVersion == null) {
            DebugLog.logErrorMessage(TAG, "checkUpdateInfoVersion() parameter error.");
            return new ResultInfo(0, "parameter error");
        }
        result = checkVersionImpl2(currentVersion.split("\\."), oldVersion.split("_"), 2);

        return result;
    }

    /**
     * OGSCライブラリのマイグレーション実行処理
     *
     * 対象機種のシリアルID、BD Address、プロファイル種別を収集してマイグレーションを実行する
     *
     * 結果成功/失敗に関わらずtrueを返却
     * falseはエラー発生時のみ
     */
    public static boolean executeOgscMigration(Context context) {
        try {

            ArrayList<String>        deviceSerialIdList = new ArrayList<>();
            ArrayList<String>        deviceBdAddressList = new ArrayList<>();
            ArrayList<Integer>       useProfileLibList = new ArrayList<>();

            ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(context);
            for (EquipmentSettingData data : equipmentList) {
                // 登録機種の1つを処理対象にする
                int equipmentId = data.getDeviceType();
                DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() equipmentId : " + equipmentId);
                if (!isUse8XLibrary2(equipmentId, null)) {
                    // 対象外の機種の場合
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Don't run migration, No target equipment.");
                    continue;
                }
                // 処理対象機種のserialId、BD Addressを取得する
                String deviceSerialId = data.getDeviceSerialId();
                EquipmentSettingData tempEsData = Utility.getEquipmentSettingDataSpecify2(context, equipmentId, deviceSerialId, 5);
                if (tempEsData == null) {
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Not exist bdAddress");
                    continue;
                }
                String bdAddress = tempEsData.getSettingValue();
                if (deviceSerialIdList.contains(deviceSerialId)
                        || deviceBdAddressList.contains(bdAddress)) {
                    // すでにリストに加えている情報と重複している場合は処理をスキップする
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Continue because duplicate data.");
                    continue;
                }
                // 最初に一致した機器情報の種別からプロファイル値を決定する
                int profileValue = 0;
                List<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
                for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                    if (equipmentInfo.getEquipmentId() == equipmentId) {
                        if (equipmentInfo.getDeviceCategory() == 7) {
                            profileValue = 5;
                            break;
                        }
                        if (equipmentInfo.getDeviceCategory() == 2) {
                            profileValue = 1;
                            break;
                        }
                        break;
                    }
                }

                if (!TextUtils.isEmpty(deviceSerialId) && !TextUtils.isEmpty(bdAddress)) {
                    deviceSerialIdList.add(deviceSerialId);
                    deviceBdAddressList.add(bdAddress);
                    useProfileLibList.add(profileValue);
                }
            }

            // 以下の状況の場合中止
            // 個数が0
            // 各リストの個数が一致しない
            if (deviceSerialIdList.size() == 0
                    || deviceSerialIdList.size() != deviceBdAddressList.size()
                    || deviceSerialIdList.size() != useProfileLibList.size()) {
                return true;
            }

            BatchProfileTask curProfTask = new BatchProfileTask(deviceSerialIdList, deviceBdAddressList, useProfileLibList);
            new OgscMigration();
            OgscMigration.migrate(curProfTask);
            DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Success.");
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "executeOGSCMigration() Exception : " + e);
            return false;
        }

        return true;
    }

    /**
     * アカウント種別の取得
     *
     * @return 特定地域はクラウド設定のAccountType（未設定の場合は1）、それ以外の地域は地域設定のAccountTypeを返す
     */
    public static int getAccountType() {
        Context context = IxdadexConnectApplication.getContext();
        // 地域に応じたアカウント種別の取得
        int result = ConfigManager.getInstance().getRegionalConfig().getAccountType();

        // 特定地域はSMSかEmailか判別してアカウントタイプを取得する。
        if (isSpecialRegion()) {
            SettingManager settingManager = SettingManager.getInstance();
            CloudSetting setting = settingManager.getCloudSetting(context);
            result = setting.getAccountType();

            if (result == 0 || result == -1) {
                result = 1;
            }
        }

        return result;
    }
}
