/*
 * Reads the user's unit choices from the app settings once and keeps them as small graph-side
 * codes for the getters to return. The constructor publishes itself as the shared instance and
 * then loads the settings. getInstance logs an error and returns null until an instance has been
 * built from a non-null Context. Each construction with a non-null Context replaces the shared
 * instance with fresh values. Each setting is mapped through a switch, and unknown values fall
 * back to a default code, except blood glucose, which is only logged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフの単位設定
 */
class GraphUnitSettings {

    /*************************************************************************************************
     * クラス変数
     *************************************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphUnitSettings.class);

    // インスタンス
    private static GraphUnitSettings instance = null;

    /*************************************************************************************************
     * インスタンス変数
     *************************************************************************************************/
    private Context context = null;

    // 設定単位値
    private int startDayOfWeek = 0;
    /**
     * Each code starts at 0 and is set only by loadSettings.
     */
    private int weightUnit = 0;
    private int bloodPressureUnit = 0;
    private int bloodGlucoseUnit = 0;
    private int distanceUnit = 0;
    private int temperatureUnit = 0;

    /*************************************************************************************************
     * コンストラクタ
     *************************************************************************************************/

    /**
     * コンストラクタ
     * @param[in] context 現在のcontext
     */
    GraphUnitSettings(Context context) {
        // With a null Context the object keeps all-zero codes and is not registered, and any
        // earlier shared instance stays in place.
        if (null == context) {
            return;
        }

        // Registered before loading, overwriting any previous shared instance.
        instance = this;
        this.context = context;

        loadSettings();
    }

    /*************************************************************************************************
     * メソッド
     *************************************************************************************************/

    /**
     * 複数回呼び出されるため、存在しない場合はエラーを返すようにする。
     * @return インスタンス（未生成時はnull）
     */
    static GraphUnitSettings getInstance() {
        if (instance == null) {
            DebugLog.logErrorMessage(TAG, "getInstance() " + "sInstance = null Err");
            return null;
        }
        return instance;
    }

    private void loadSettings() {
        // Settings are read only here, and the getters never reload them, so a changed setting is
        // seen only through a newly constructed instance.
        AppSetting appSetting = SettingManager.getInstance().getAppSetting(this.context);

        // 開始曜日取得
        switch (appSetting.getStartDayOfWeek())  {
            // Setting 1 becomes code 0; 2 and every other value become code 1.
            case 1:
                startDayOfWeek = 0;
                break;
            case 2:
            default:
                startDayOfWeek = 1;
                break;
        }

        // 体重設定単位取得
        int unitValue = appSetting.getWeightUnit();
        // Three setting values map to codes 0, 1 and 2; any other value falls back to 0, the same
        // as the first.
        switch (unitValue) {
            case 8195:
                weightUnit = 0;
                break;
            case 8208:
                weightUnit = 1;
                break;
            case 8224:
                weightUnit = 2;
                break;
            default:
                weightUnit = 0;
                break;
        }

        // 血圧設定単位
        unitValue = appSetting.getBloodPressureUnit();
        // The first listed value maps to 1 and the second to 0; unknown values also give 0.
        switch (unitValue) {
            case 20483:
                bloodPressureUnit = 1;
                break;
            case 20496:
                bloodPressureUnit = 0;
                break;
            default:
                bloodPressureUnit = 0;
                break;
        }

        // 血糖値設定単位取得
        unitValue = appSetting.getBloodGlucoseUnit();
        // There is no fallback assignment: an unknown value is only logged and the code stays at
        // its initial 0, because loadSettings runs only from the constructor.
        switch (unitValue) {
            case 24577:
                bloodGlucoseUnit = 1;
                break;
            case 24593:
                bloodGlucoseUnit = 0;
                break;
            default:
                DebugLog.logErrorMessage(TAG, "readAppSetting() BloodGlucose Err[" + appSetting.getBloodGlucoseUnit() + "]");
                break;
        }

        // 歩行距離設定単位取得
        unitValue = appSetting.getDistanceUnit();
        // Two known values map to 0 and 1; anything else gives 0.
        switch (unitValue) {
            case 4099:
                distanceUnit = 0;
                break;
            case 4112:
                distanceUnit = 1;
                break;
            default:
                distanceUnit = 0;
                break;
        }

        // 体温設定単位取得
        unitValue = appSetting.getTemperatureUnit();
        // Two known values map to 0 and 1; anything else gives 0.
        switch (unitValue) {
            case 12288:
                temperatureUnit = 0;
                break;
            case 12304:
                temperatureUnit = 1;
                break;
            default:
                temperatureUnit = 0;
                break;
        }
    }

    /**
     * 血糖値単位取得
     * @return 血糖値単位
     */
    int getBloodGlucoseUnit() {
        // Returns the code stored at construction; each getter logs its value at verbose level.
        DebugLog.v(TAG, "getBloodGlucoseUnit() " + "return + " + bloodGlucoseUnit);
        return bloodGlucoseUnit;
    }

    /**
     * 血圧単位取得（mmHg or kPa）
     * @return 血圧単位
     */
    int getBloodPressureUnit() {
        DebugLog.v(TAG, "getBloodPressureUnit() " + "return + " + bloodPressureUnit);
        return bloodPressureUnit;
    }

    /**
     * 歩行距離単位取得（km or mile）
     * @return 歩行距離単位
     */
    int getDistanceUnit() {
        DebugLog.v(TAG, "getDispUnitDistance() " + "return + " + distanceUnit);
        return distanceUnit;
    }

    /**
     * 体温単位取得
     * @return 体温単位(℃ or F)
     */
    int getTemperatureUnit() {
        DebugLog.v(TAG, "getDispUnitTemperature() " + "return + " + temperatureUnit);
        return temperatureUnit;
    }

    /**
     * グラフ表示開始曜日取得
     * @return 開始曜日(0:日, 1:月)
     */
    int getStartDayOfWeek() {
        DebugLog.v(TAG, "getStartDayOfWeek() " + "return + " + startDayOfWeek);
        return startDayOfWeek;
    }

    /**
     * 体重表示単位取得
     * @return 体重表示単位
     */
    int getWeightUnit() {
        DebugLog.v(TAG, "getWeightUnit() " + "return + " + weightUnit);
        return weightUnit;
    }

}
