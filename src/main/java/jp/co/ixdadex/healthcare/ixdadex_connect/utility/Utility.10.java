package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

import q3.w0_2;
import q3.y1_2;

public class Utility {

    private static final String logTag = DebugLog.describeClass(Utility.class);

//********************************************************************
//    ユーザー情報関連メソッド
//********************************************************************

    /**
     * プロファイルログリスト更新処理共通メソッド。
     * 更新対象のdataKindに一致するログの更新日付を設定する。
     * @param profileLogList : 更新対象のdataKind が含まれたリスト
     * @param dataKind : 更新対象のdataKind
     * @param updateDate : 更新日付
     * @return ArrayList 更新後のリスト、dataKindが空の場合はnull
     */
    public static ArrayList updateProfileLogList(ArrayList profileLogList,
                                                 String dataKind,
                                                 long updateDate) {

        // 処理対象dataKindのチェック
        if (TextUtils.isEmpty(dataKind)) {
            // 無効なので処理を中断する
            return null;
        }

        // A null list is returned as null, the same value as for an empty dataKind. An empty list
        // is returned as is. The list is updated in place.
        if (profileLogList == null || profileLogList.isEmpty()) {
            return profileLogList;
        }

        // 渡されたリストを更新する
        for (UserProfileLogData userData : (ArrayList<UserProfileLogData>)profileLogList) {
            if (userData == null) {
                // 無効なログ情報なので除外する
                continue;
            }

            // 比較対象となるdataKindが取得できなければ除外
            String templkind = userData.getUserName();
            // An entry's user name is compared as its dataKind. Entries with no name are skipped
            // but stay in the list.
            if (TextUtils.isEmpty(templkind)) {
                continue;
            }

            // 処理対象に一致するものかチェックする
            if (TextUtils.equals(templkind, dataKind)) {
                // dataKindが一致したので、情報を更新する
                userData.setUpdateDate(updateDate);
                // The birth date is set to the current time, not to updateDate. The height unit is
                // reset to 0 for every matching kind.
                userData.setBirthDate(Calendar.getInstance().getTimeInMillis());
                userData.setHeightUnit(0);

                AppSetting appSetting = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getTopContext());

                // Only the weight target and the four BP targets change sex and age. Any other
                // matching kind gets only the date and unit fields.
                switch (templkind) {

                    case "Target_Weight":
                        // When the step value equals 8195, sex is -1 and age takes that value. For
                        // any other value, sex is 0 and age is fixed at 8208.
                        if (appSetting.getStepValue() == 8195) {
                            userData.setSex(-1);
                            userData.setAge(appSetting.getStepValue());
                        } else {
                            userData.setSex(0);
                            userData.setAge(8208);
                        }
                        break;

                    case "Target_DIA":
                    case "Target_SYS":
                    case "Target_Nocturnal_DIA":
                    case "Target_Nocturnal_SYS":
                        // This is the reverse of the weight case: 20496 gives sex 0 and anything
                        // else gives -1. Age always takes the start hour.
                        if (appSetting.getStartHour() == 20496) {
                            userData.setSex(0);
                        } else {
                            userData.setSex(-1);
                        }
                        userData.setAge(appSetting.getStartHour());
                        break;
                    default:
                        break;
                }
            }
        }

        // 渡されたリストを返す
        return profileLogList;
    }

//********************************************************************
//    画面操作再有効化対策関連メソッド
//********************************************************************

    /**
     * 短時間画面操作無効化
     * View 無効化後、2秒間後に強制的に再有効化する
     * @param view View
     */
    public static void disableViewTemporarily (View view) {
        view.setEnabled(false);

        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, such as the UI thread. Otherwise the constructor throws. The
        // Handler holds the view until the delayed task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enabling is unconditional after 2000 ms, even if other code disabled the view
                // in the meantime.
                view.setEnabled(true);
            }
        }, 2000L);
    }

    /**
     * 短時間画面操作無効化
     * MenuItem 無効化後、2秒間後に強制的に再有効化する
     * @param item MenuItem
     */
    public static void disableMenuItemTemporarily (MenuItem item) {
        item.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setEnabled(true);
            }
        }, 2000L);
    }

    /**
     * 短時間画面操作無効化
     * View 無効化後、2秒間後にCheckBoxがchecked状態の場合のみ再有効化する
     * @param view View
     * @param checkBox CheckBox
     */
    public static void enableViewIfChecked (View view, CheckBox checkBox) {
        view.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checkbox is read when the task runs, not when this is called. If it is
                // unchecked then, the view stays disabled.
                if (checkBox.isChecked()) {
                    view.setEnabled(true);
                }
            }
        }, 2000L);
    }

//********************************************************************
//    Collection,Array変換関連メソッド
//********************************************************************

    /**
     * 設定情報からキーに対応するアンサーを取得
     * @param context コンテキスト
     * @param key 設定キー
     * @return アンサー
     */
    public static String getSettingString(Context context, String key) {
        SettingManager settingManager = SettingManager.getInstance();
        Set set = settingManager.getUserSetting(context).getAnswerSet();
        return getAnswerFromSet(set, key);
    }

    /**
     * 引数のlongの値を元に、long配列を文字列
     * @param data long型配列
     * @return String 変換データ
     */
    public static String longArrayToString(long[] data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        // The lock is on the array itself, so it only excludes other code that synchronizes on the
        // same array. Null or empty input returns "". {1,2,3} gives "1,2,3".
        synchronized (data) {
            boolean isFirst = true;
            for (long d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(String.valueOf(d));
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * 引数のintの値を元に、int配列を文字列
     * @param data int型配列
     * @return String 変換データ
     */
    public static String intArrayToString(int[] data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        synchronized (data) {
            boolean isFirst = true;
            for (int d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(d);
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * 引数のfloatの値を元に、float配列を文字列
     * @param data float型配列
     * @return String 変換データ
     */
    public static String floatArrayToString(float []data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        synchronized (data) {
            boolean isFirst = true;
            for (float d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                // String.valueOf(float) always writes a decimal part, e.g. 2f gives "2.0" and 1.5f
                // gives "1.5".
                sb.append(String.valueOf(d));
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * byte配列をHEX(文字列)に変換して返す
     * @param str byte配列
     * @return HEX(文字列)
     */
    public static String bytesToHexString(byte[] str) {
        // 引数チェック
        if (str == null) return "";

        // 文字列に格納
        StringBuffer sb = new StringBuffer();
        for (byte a : str) {
            // Masking with 0xff turns the signed byte into 0 to 255 before conversion. Example:
            // byte -1 gives "ff". Single digits are zero-padded, so 10 gives "0a". The output is
            // lowercase with two characters per byte.
            String b = Integer.toHexString(0xff & a);
            if (b.length() == 1) {
                sb.append("0");
            }
            sb.append(b);
        }

        return sb.toString();
    }

    /**
     * 言語にあわせたアプリ名の取得を行う。
     * @param appNameMap 言語別のアプリ名のマップ
     *                   key：言語コード
     *                   value：アプリ名
     * @return 言語に応じたアプリ名、該当言語がなければ先頭のアプリ名
     */
    public static String getLocalizedAppName(LinkedHashMap appNameMap) {
        String name = null;
        if (appNameMap == null) {
            DebugLog.logErrorMessage(logTag, "getAppNameFromMap() map is null.");
            return null;
        }
        // Only Chinese adds the country, e.g. language "zh" and country "TW" give the key "zh_TW".
        // Every other language is looked up by language alone, e.g. "ja".
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = language + "_" + country;
        }
        if (appNameMap.containsKey(language)) {
            name = (String) appNameMap.get(language);
        } else {
            // When there is no match, the first entry in the map's iteration order is used. For a
            // LinkedHashMap that is the first one inserted. An empty map returns null.
            String value;
            Iterator iterator = appNameMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                value = (String) entry.getValue();
                name = value;
            }
        }
        return name;
    }

//********************************************************************
//    リソースからファイル上のパスへ変換メソッド
//********************************************************************

    /**
     * fileNameの言語コードを抽出して返す。
     * @param fileName JSONファイルのフルパス
     * @param splitLength "_"区切りで必要な要素数
     *                    ex）settings_ui_ja_jp.json のようなファイル名の
     *                     要素1と要素2から「ui-ja」のような文字列を生成する
     * @return String 言語コード
     */
    public static String convertLanguageCodeFromFileName(String fileName, int splitLength) {
        // 引数チェック
        if (fileName == null) {
            return "";
        }

        String file1  = fileName;
        File file2   = new File(file1);
        String file3  = file2.getName();
        // getName drops the directory part, then the name is split on "_". Example:
        // "/x/settings_ui_ja_jp.json" gives ["settings","ui","ja","jp.json"], and indices 1 and 2
        // give "ui-ja". At least three parts are needed for those indices to exist.
        String[] file4 = file3.split("_");

        String ret;
        if (file4 == null || file4.length < splitLength) {
            DebugLog.logErrorMessage(logTag, "convertLanguageCodeFromFile charList is abnormal");
            return "";
        }

        // 言語コード抽出
        int countryCodeIndex = 1;
        int languageCodeIndex = 2;
        // Both parts are lowercased with Locale.US, so the result does not depend on the device
        // locale. Example: "UI" and "JA" give "ui-ja".
        ret = file4[countryCodeIndex].toLowerCase(Locale.US) + "-" + file4[languageCodeIndex].toLowerCase(Locale.US);

        // 対象となる言語コードを返却する
        return ret;
    }

    /**
     * 既定の言語コードを返す
     * @return String 言語コード
     */
    public static String getDefaultLanguageCode(){
        // 戻り値の初期化
        String ret = "en-gb";
        // 最終処理
        return ret;
    }

    /**
     * テーマ名を返す
     * @param context コンテキスト
     * @return テーマ名
     */
    public static String getThemeName(Context context) {
        // This always returns "Light", whatever the context.
        return "Light";
    }

    /**
     * 指定した機器IDの機器情報を取得する
     * @param deviceId 機器ID
     * @return 機器情報、取得できない場合はnull
     */
    public static EquipmentInfo getEquipmentInfoById(int deviceId) {
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        if (equipmentInfoList == null || equipmentInfoList.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "getEquipmentInfo() failed to get equipment info list");
            return null;
        }
        // The first equipment info with the ID wins. The result is null when the list is empty or
        // nothing matches.
        for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) equipmentInfoList) {
            if (deviceId == equipmentInfo.getEquipmentId()) {
                return equipmentInfo;
            }
        }
        DebugLog.logErrorMessage(logTag, "getEquipmentInfo() failed to get equipment info. device id = " + deviceId);
        return null;
    }

    /**
     * 登録済み機器のうち、カテゴリ6の機器IDを取得する
     * @return 機器ID、存在しない場合はnull
     */
    public static Integer getRegisteredPoDeviceId() {
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        ArrayList settingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getTopContext());
        if (settingDataList != null) {
            for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingDataList) {
                // The inner loop breaks at the first equipment info whose ID matches, whether or
                // not it is category 6. The result is therefore the first registered setting, in
                // list order, whose own equipment is category 6.
                for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) equipmentInfoList) {
                    if (equipmentInfo.getEquipmentId() == settingData.getDeviceType()) {
                        if (equipmentInfo.getCategoryId() == 6) {
                            return equipmentInfo.getEquipmentId();
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 指定したデータキーで機器設定を検索する
     * @param key 検索キー
     * @return 機器設定リスト
     */
    public static ArrayList getEquipmentSettingsByDataKey(int key) {
        EquipmentSettingDatabaseManager databaseManager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getTopContext());
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(0);
        SparseArray dataMap = new SparseArray<>();
        // The data map holds only this key, with a null value.
        dataMap.put(key, null);
        condition.setDataMap(dataMap);
        return databaseManager.getEquipmentSettingList(condition);
    }

    /**
     * 機器IDから登録済み機器のカテゴリ種別を生成する
     * @param device 機器ID
     * @return カテゴリ種別 (例: BP_B)、未定義カテゴリの場合は "Other"
     */
    public static String getRegisteredDeviceCategoryType(int device) {
        String deviceIdentifier = findEquipmentId(device);
        String category = "";
        // Integer.parseInt throws NumberFormatException when the identifier is null or not
        // numeric. Any category not listed returns "Other" with no type suffix.
        switch(Integer.parseInt(deviceIdentifier)){
            case 0:
                category = "BP";
                break;
            case 1:
                category = "BC";
                break;
            case 2:
                category = "AM";
                break;
            case 5:
                category = "BT";
                break;
            case 6:
                category = "PO";
                break;
            case 9:
                category = "BG";
                break;
            case 16:
                category = "ECG";
                break;
            case 19:
                category = "TM";
                break;
            default:
                // 上記以外のデバイス
                DebugLog.logErrorMessage(logTag, "category type is undefined.");
                return "Other";
        }

        // The type suffix is chosen in a fixed order of precedence: O, then M, then S, then B.
        // Only B takes the ECG variants. ECG type 1 gives e.g. "ECG_B_ECG_S", and ECG type 2
        // replaces B with S.
        int ecgCategory = EcgUtil.getEcgType(device);
        String type = "";
        if (isOcrCategory(device)) {
            type = "O";
        } else if (isGenericEquipment(device)) {
            type = "M";
        } else if (hasEquipmentWithType6(device)) {
            type = "S";
        } else {
            type = "B";
            if (ecgCategory == 1) {
                type = type + "_" + "ECG_S";
            } else if (ecgCategory == 2) {
                type = "S";
            }
        }
        DebugLog.logVerboseLogcat(logTag, "getRegisteredDeviceCategoryType cate:" + category + " type:" + type);
        return category + "_" + type;
    }

    /**
     * @param deviceInfoList 登録済み機器設定リスト
     * @return 登録済み機器のカテゴリ種別のセット
     */
    public static LinkedHashSet getRegisteredDeviceCategoryTypes(ArrayList deviceInfoList) {
        // The set drops duplicate category types and keeps first-seen order. "BP_M" is added after
        // the devices and appears once even if already present.
        LinkedHashSet deviceTypeSet = new LinkedHashSet();
        for (Iterator i = deviceInfoList.iterator(); i.hasNext();) {
            EquipmentSettingData deviceInfo = (EquipmentSettingData) i.next();
            String coin = getRegisteredDeviceCategoryType(deviceInfo.getDeviceType());
            DebugLog.logVerboseLogcat(logTag, "getRegisteredDeviceCategoryTypeList is " + coin);
            deviceTypeSet.add(coin);
        }
        if (hasMeasurableDevice()) {
            deviceTypeSet.add("BP_M");
        }
        return deviceTypeSet;
    }

    /**
     * 設定済みのデータタイプの個数
     * 利用可能なデータタイプは、未設定であれば現在時刻を基準に登録し、利用不可のものは0に戻す
     * @param context コンテキスト
     * @return 利用可能なデータタイプの個数
     */
    public static int updateAvailableDataTypeSettings(Context context) {
        SettingManager settingManager = SettingManager.getInstance();

        // All five times are read before any write, so a time set further down cannot change a
        // check made here. A type that becomes available gets now plus 0, 1000, 2000, 3000 or 4000
        // ms. This keeps manual < OCR < ECG < Sonic < SpO2 when several are enabled in one call.
        // Example: now = 10,000 gives Manual 10,000, OCR 11,000 and SpO2 14,000.
        long ocrTime   = settingManager.getAvailableDataTypeTime(context, "typeOcr");
        long manualTime = settingManager.getAvailableDataTypeTime(context, "typeManual");
        long sonicTime  = settingManager.getAvailableDataTypeTime(context, "typeSonic");
        long ecgTime    = settingManager.getAvailableDataTypeTime(context, "typeEcg");
        long pulseTime  = settingManager.getAvailableDataTypeTime(context, "typeSpO2");

        long now = Calendar.getInstance().getTimeInMillis();

        int result = 0;

        // 手動入力の登録状況
        if (ConfigManager.getInstance().getRegionalConfig().getManualInputType() != 0) {
            // A nonzero stored time is kept, so a type keeps its first-available time across
            // calls. It is cleared to 0 only when the type becomes unavailable, and a later
            // re-enable then stamps a new time. The result counts available types, from 0 to 5.
            if (manualTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now, "typeManual");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeManual");
        }

        // OCR設定の登録状況
        if (hasOcrSetting() && hasOcrEquipment()) {
            if (ocrTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 1000L, "typeOcr");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeOcr");
        }

        // ECG設定の登録状況
        if (EcgUtil.hasRegisteredEcgDevice()) {
            if (ecgTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 2000L, "typeEcg");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeEcg");
        }

        // Sonic設定の登録状況
        if (getFirstMatchingSettingData() != null) {
            if (sonicTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 3000L, "typeSonic");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeSonic");
        }

        // SpO2設定の登録状況
        if (findSettingDataType6() != null) {
            if (pulseTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 4000L, "typeSpO2");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeSpO2");
        }

        return result;
    }

    /**
     * 登録済みの機器設定を取得する
     * @param ctx コンテキスト
     * @return 機器設定リスト、取得失敗時はnull
     */
    public static ArrayList getRegisteredEquipmentSettings(Context ctx) {

        VitalDataManager vmg = VitalDataManager.getInstance(ctx);

        EquipmentSettingCondition esc = new EquipmentSettingCondition();
        esc.setDeviceId(-1);
        esc.setDeviceSerialId(null);
        esc.setDeviceUserId(-1);

        SparseArray dataMap = new SparseArray<>();
        // The query uses device ID -1, user ID -1 and data key 0 mapped to "1".
        // getRegisteredEquipmentSettingByType builds the same condition.
        dataMap.put(0, String.valueOf(1));
        esc.setDataMap(dataMap);

        // Only IllegalArgumentException and SQLiteException become null, and any other exception
        // propagates. Callers must treat null as a failed lookup, distinct from an empty list.
        try {
            return vmg.getEquipmentSetting(esc);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        }
    }

    /**
     * 登録済みの機器設定のうち、機器種別が一致するものを取得する
     * @param context コンテキスト
     * @param equipmentType 機器種別
     * @return 機器設定、存在しない場合はnull
     */
    public static EquipmentSettingData getRegisteredEquipmentSettingByType(Context context, int equipmentType) {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);
        ArrayList settingDataList;
        try {
            settingDataList = VitalDataManager.getInstance(context).getEquipmentSetting(condition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        }
        // The first matching setting in list order is returned. Its display name and equipment
        // type are overwritten from the configuration before it is returned.
        for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingDataList) {
            EquipmentInfo equipmentInfo = getEquipmentInfoById(settingData.getDeviceType());
            if (equipmentInfo != null && equipmentInfo.getEquipmentType() == equipmentType) {
                settingData.setDisplayName(equipmentInfo.getDisplayName());
                settingData.setEquipmentType(equipmentInfo.getEquipmentType());
                return settingData;
            }
        }
        return null;
    }

    /**
     * 登録済み機器情報を生成する
     * @param settingDataList 機器設定リスト
     */
    public static void buildRegisteredEquipmentInfo(ArrayList settingDataList) {
        RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
        ArrayList registeredEquipmentList = new ArrayList<>();
        int size = settingDataList.size();
        if (equipmentInfo.registeredInfoList != null) {
            equipmentInfo.registeredInfoList = null;
        }
        equipmentInfo.registeredInfoList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Only settings with status 4 produce a RegisteredInfo.
            if (((EquipmentSettingData) settingDataList.get(i)).getStatus() == 4) {
                RegisteredInfo registeredInfo = new RegisteredInfo();
                registeredInfo.deviceType = ((EquipmentSettingData) settingDataList.get(i)).getDeviceType();
                registeredInfo.userIndex = ((EquipmentSettingData) settingDataList.get(i)).getUserIndex();
                registeredInfo.serialId = ((EquipmentSettingData) settingDataList.get(i)).getSerialId();
                for (RegisteredEquipment equipment : (ArrayList<RegisteredEquipment>) registeredEquipmentList) {
                    if (equipment.getDeviceType() == registeredInfo.deviceType
                            && equipment.getSerialId().equals(registeredInfo.serialId)) {
                        registeredInfo.label = equipment.getLabel();
                        break;
                    }
                }
                equipmentInfo.registeredInfoList.add(registeredInfo);
            }
        }
    }

    /**
     * 測定量機器の設定が登録されているかをチェックする
     * @return boolean true:登録されている, false:登録されていない
     */
    public static boolean hasMatchingEquipmentSetting() {
        ArrayList quantConfigList = ConfigManager.getInstance().getRegionalConfig().getQuantConfigList();

        // 測定量機器の数だけループする
        for (int index = 0; index < quantConfigList.size(); index++) {
            // The first quantity config index for which isAppAnswerNotRegistered(1, index) holds
            // returns true. An empty list returns false.
            if (isAppAnswerNotRegistered(1, index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 表示中のデバイス情報に、対応カテゴリのインデックスコードが存在するか判定する
     *
     * @return boolean 存在すればtrue, なければfalseを返す
     */
    public static boolean hasDisplayInfoMatchingCategory() {
        // PanelInfo単位でループし、カテゴリと一致するか判定する
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) SettingManager.getInstance()
                .getDisplaySetting(IxdadexConnectApplication.getTopContext()).getPanelInfoList()) {
            // This break ends the scan of every remaining panel, not just this one. A panel with
            // no device info stops the search and returns false unless a match came earlier.
            if (panelInfo.getDeviceInfoList() == null || panelInfo.getDeviceInfoList().isEmpty()) {
                // リストの要素に有効なデータがないので、処理を中断する
                break;
            }

            // DisplayInfo単位でループし、カテゴリ判定する
            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getDeviceInfoList()) {
                int displayDeviceType = displayInfo.getDeviceType();
                // Only types passing isEquipmentTypeZero or isGenericEquipment are checked for
                // supported index codes.
                if (!isEquipmentTypeZero(displayDeviceType)
                        && !isGenericEquipment(displayDeviceType)) {
                    continue;
                }

                int[] indexList = displayInfo.getIndexCodes();
                if (indexList != null && indexList.length > 0) {
                    for (int index : indexList) {
                        if (isSupportedState(index)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 薬事法対応版の体組成計かどうかを判断する
     * @return boolean true 薬事法対応版, false それ以外
     */
    public static boolean isPharmaceuticalAffairsBodyComposition2() {
        int deviceId = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getTopContext()).getBodyCompositionDeviceId();
        // The listed IDs count as the approved version, and 0 and -1 count as well.
        if (deviceId != 4002 && deviceId != 4007 && deviceId != 4005 && deviceId != 4014
                && deviceId != 4018 && deviceId != 1007 && deviceId != 0 && deviceId != -1) {
            DebugLog.logDebugLogcat(logTag, "isPharmaceuticalAffairsBodyComposition() = false");
            return false;
        }
        DebugLog.logDebugLogcat(logTag, "isPharmaceuticalAffairsBodyComposition() = true");
        return true;
    }

    /**
     * 設定値を保存し、トラッキング設定に反映する
     * @param value 設定値
     */
    public static void updateTrackingSetting(int value) {
        Context context = IxdadexConnectApplication.getTopContext();
        // The value is stored before reloadSetting and applySetting run.
        SettingManager.getInstance().setTrackingSetting(context, value);
        TrackingUtility.reloadSetting();
        TrackingUtility.applySetting(context);
    }

    /**
     * 指定時間(分)前以降に測定されたバイタルデータが存在するかを判定する
     * @param minutes 遡る時間(分)
     * @return 存在すればtrue
     */
    public static boolean hasRecentVitalData(int minutes) {
        Context context = IxdadexConnectApplication.getTopContext();
        Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        // The window starts this many minutes before now. Example: 60 at 10:30 gives 09:30. A
        // negative value moves the start into the future.
        startCalendar.add(Calendar.MINUTE, -minutes);
        VitalDataManager.getInstance(context);
        boolean result = false;
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) SettingManager.getInstance().getDisplaySetting(context).getPanelInfoList()) {
            // The scan stops at the first displayed device with data in the window. result only
            // moves from false to true.
            if (result) {
                break;
            }
            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceDisplayInfoList()) {
                if (result) {
                    break;
                }
                // Only device types and keys accepted by isTargetDisplayDevice are queried. Each
                // query covers one device's index codes for all users.
                if (!isTargetDisplayDevice(displayInfo.getDeviceType(), displayInfo.getDeviceKey())) {
                    continue;
                }
                int[] indexCodes = displayInfo.getIndexCodes();
                Condition condition = new Condition(2);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setIndexCodes(indexCodes);
                ArrayList deviceInfoList = new ArrayList<>();
                deviceInfoList.add(deviceInfo);
                condition.setDeviceInfoList(deviceInfoList);
                condition.setStartTime(TimeUtil.toTimeString(startCalendar));
                condition.setDeviceUserId(-1);
                condition.setSearchAll(true);
                ArrayList vitalDataList = VitalDataManager.getInstance(context).getVitalData(condition).getVitalDataList();
                result = vitalDataList.size() > 0;
                DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() num of vidal data in one hour: " + vitalDataList.size());
                for (VitalData vitalData : (ArrayList<VitalData>) vitalDataList) {
                    long startDate = vitalData.getStartDate();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startDate);
                    DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() startDate: " + (calendar.get(Calendar.MONTH) + 1)
                            + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " "
                            + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                }
            }
        }
        DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() : " + result);
        return result;
    }

//********************************************************************
//    ユーザー設定関連メソッド
//********************************************************************

    /**
     * 体重の増減目標が設定されているか判断する
     * @param context コンテキスト
     * @return true 設定あり, false 設定なし
     */
    public static boolean hasWeightGoalSetting(Context context){
        SettingManager sinst = SettingManager.getInstance();
        Map settingAnswer = sinst.getSettingAnswerMap(context);
        Iterator jtr = ((Set<Map.Entry>) settingAnswer.entrySet()).iterator();
        while(jtr.hasNext()){
            Map.Entry ent = (Map.Entry) jtr.next();
            String key = (String)ent.getKey();
            // Either key counts as a goal, whatever its value.
            if ("weight_gain".equals(key)
                    || "weight_loss".equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 連携アプリ情報のUUIDがすべて設定されているか判定する
     * @return true すべて設定済み, false UUIDがnullのものがある
     */
    public static boolean isAllContentsAppUuidSet() {
        // An empty list returns true.
        for (ContentsAppInfo contentsAppInfo : (ArrayList<ContentsAppInfo>) getContentsAppInfoList()) {
            if (contentsAppInfo.getUuid() == null) {
                DebugLog.logDebugLogcat(logTag, "ieExistContentsAppInfo() Uuid is null ");
                return false;
            }
        }
        return true;
    }

    /**
     * 位置が指定された側に含まれるか判定する
     * @param position 位置 (0～3)
     * @param isSecondHalf true: 2,3 を対象, false: 0,1 を対象
     * @return 含まれればtrue
     */
    public static boolean isMatchingPosition(int position, boolean isSecondHalf) {
        // Positions outside 0 to 3 always return false.
        if (isSecondHalf) {
            if (position == 2 || position == 3) {
                return true;
            }
        } else if (position == 0 || position == 1) {
            return true;
        }
        return false;
    }

    /**
     * 数字のみのデータかを判定する
     * @param data 数字のデータ(文字列)
     * @return boolean 数字のみの場合はtrue, それ以外はfalseを返す
     */
    public static boolean isDigitsString(String data) {
    	if (TextUtils.isEmpty(data)) {
    		return false;
    	}

        // Leading and trailing whitespace is ignored, so " 12 " passes but "1 2" does not.
        // isDigitsOnly uses Character.isDigit, so non-ASCII digits such as full-width ones also
        // pass.
        String deleteSpace = data.trim();
        return TextUtils.isDigitsOnly(deleteSpace);
    }

    /**
     * actionbar と edge to edge の組み合わせ
     * edge to edge 対応
     * @param rootView 適用対象のview
     * @param context コンテキスト
     * @param isMenuItemExist true: insetの上端をそのまま使用, false: ActionBarの高さを使用
     */
    public static void applyWindowInsetsWithActionBar (View rootView, Context context, boolean isMenuItemExist) {
        w0_2.v0(rootView, (view, windowInsets) -> {
            // insetTypeを実行し、結果に対応するinsetの値を取得する
            g3.f_2 insets = windowInsets.f(y1_2.n_2.h());

            // viewのマージンを補正する
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            int actionBarHeight = 0;

            // テーマからActionBarのサイズを取得する
            final TypedValue value = new TypedValue();
            // Without the actionBarSize attribute in the theme, the height stays 0.
            // complexToDimensionPixelSize converts the dimension to pixels for the current
            // display.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            }

            // These margins replace any margins set in the layout; they are not added to them.
            mlp.leftMargin = insets.a;
            mlp.bottomMargin = insets.d;
            mlp.rightMargin = insets.c;
            // When false, the top margin is the action bar height instead of the top inset.
            if (isMenuItemExist) {
                mlp.topMargin = insets.b;

            } else {
                // Actionbarの高さで設定する
                mlp.topMargin = actionBarHeight;
            }
            view.setLayoutParams(mlp);

            // Only a BaseActivity context keeps these values. applyStoredWindowInsets reuses them
            // later.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).setWindowInsetsInfo (actionBarHeight, insets);
            }
            return y1_2.b;
        });
    }

    /**
     * edge to edge 対応
     * @param view 適用対象のview
     * @param windowInsetsInfo マージンを適用する値の入っている変数
     *
     */
    public static void applyStoredWindowInsets (View view, BaseActivity.WindowInsetsInfo windowInsetsInfo) {
        // A null info leaves the margins unchanged.
        if (windowInsetsInfo == null) {
            DebugLog.logErrorMessage(logTag, "noEdgeToEdge3() windowInsetsInfo = null");
            return;
        }
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        g3.f_2 insets = windowInsetsInfo.insets;
        mlp.leftMargin = insets.a;
        mlp.bottomMargin = insets.d;
        mlp.rightMargin = insets.c;
        // The top margin uses the stored inset, never the action bar height.
        mlp.topMargin = insets.b;
        view.setLayoutParams(mlp);
    }

    /**
     * edge to edge 対応
     * 左右と下のinsetのみ適用する
     * @param view 適用対象のview
     */
    public static void applyWindowInsetsMargins (View view) {
        // The top margin is left as it is; only the left, right and bottom margins follow the
        // insets.
        w0_2.v0(view, (v, windowInsets) -> {
            // insetTypeを実行し、結果に対応するinsetの値を取得する
            g3.f_2 insets = windowInsets.f(y1_2.n_2.h());

            // viewのマージンを補正する
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.a;
            mlp.bottomMargin = insets.d;
            mlp.rightMargin = insets.c;
            v.setLayoutParams(mlp);

            return y1_2.b;
        });
    }
}
