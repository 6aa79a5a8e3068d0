package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import ble.BleErrors;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceCreator;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCWlpDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentCommonStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CustomInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.DisplaySettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ModelDefinitionConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.TerminalCustomConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferServiceListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.RegisterdEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.SaveLogThread;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.TempStorePinCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import ohqerror.OhqErrors;

/**
 * Each subclass is one state of the StateMachine given to the constructor. Nearly all shared data
 * lives in that machine. The state itself holds only completed (read through isCompleted) and the
 * two BMI error counters, which startConnect2 resets to 0 and finishGetVitalData2 sends as
 * analytics events when they are above 0.
 */
public abstract class State {
    /** log */
    private static final String logTag = DebugLog.describeClass(State.class);

    /** キャンセル有効イベント（イベント種別ごとのキャンセルイベント一覧） */
    private static TreeMap cancelEventIndexes = new TreeMap<>();

    /** 完了フラグ */
    protected boolean completed = false;

    /** BMI算出できないケースのカウント1 */
    protected int bmiErrorCountType1 = 0;

    /** BMI算出できないケースのカウント2 */
    protected int bmiErrorCountType2 = 0;

    /** ステートマシン */
    protected StateMachine stateMachine;

    /** Context */
    protected Context context;

    static {
        // Builds cancelEventIndexes, keyed by event type as getEventType returns it, with three
        // acceptable cancel events per type in fixed positions. Position 0 is 4 for types 1, 12,
        // 13 and 14, 6 for type 5, and 9 for types 7 and 8; positions 1 and 2 are always 10 and
        // 11. checkAcceptCancel2 returns the position, and connectCancel2 and scanCancel2 pick a
        // different next state when it is 2, that is, for event 11. The add(index, value) calls
        // append in order, so each index is the list position.
        ArrayList registrationEvents = new ArrayList<>();
        Integer event4 = 4;
        registrationEvents.add(0, event4);
        Integer event10 = 10;
        registrationEvents.add(1, event10);
        Integer event11 = 11;
        registrationEvents.add(2, event11);
        cancelEventIndexes.put(1, registrationEvents);

        ArrayList settingEvents = new ArrayList<>();
        settingEvents.add(0, Integer.valueOf(6));
        settingEvents.add(1, event10);
        settingEvents.add(2, event11);
        cancelEventIndexes.put(5, settingEvents);

        ArrayList manualEvents = new ArrayList<>();
        Integer event9 = 9;
        manualEvents.add(0, event9);
        manualEvents.add(1, event10);
        manualEvents.add(2, event11);
        cancelEventIndexes.put(7, manualEvents);

        ArrayList backgroundEvents = new ArrayList<>();
        backgroundEvents.add(0, event9);
        backgroundEvents.add(1, event10);
        backgroundEvents.add(2, event11);
        cancelEventIndexes.put(8, backgroundEvents);

        ArrayList events12 = new ArrayList<>();
        events12.add(0, event4);
        events12.add(1, event10);
        events12.add(2, event11);
        cancelEventIndexes.put(12, events12);

        ArrayList events14 = new ArrayList<>();
        events14.add(0, event4);
        events14.add(1, event10);
        events14.add(2, event11);
        cancelEventIndexes.put(14, events14);

        ArrayList reintegrationEvents = new ArrayList<>();
        reintegrationEvents.add(0, event4);
        reintegrationEvents.add(1, event10);
        reintegrationEvents.add(2, event11);
        cancelEventIndexes.put(13, reintegrationEvents);
    }

    /**
     * コンストラクタ
     * @param context Context
     * @param stateMachine ステートマシン
     */
    State(Context context, StateMachine stateMachine) {
        this.stateMachine = stateMachine;
        this.context = context;
    }

    /**
     * Builds the sleep entries that finishGetVitalData2 merges for user 0 at registration. Code
     * 8192 comes from the optional sleep_time_format int, 4124 is forced to "1", and five further
     * codes are forced to "0". Those five share one SettingInfo object, so a unit given to it
     * while merging one of them is seen by the others.
     */
    private SparseArray createMergeSleepSetting(Bundle inputInfo) {
        SparseArray array = new SparseArray<>();
        // Without the key, no 8192 entry is written, but the fixed entries below are still added.
        if (inputInfo.containsKey("sleep_time_format")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("sleep_time_format")));
            array.put(8192, info);
        }
        SettingInfo enableInfo = new SettingInfo();
        enableInfo.setData("1");
        array.put(4124, enableInfo);
        SettingInfo offInfo = new SettingInfo();
        offInfo.setData("0");
        array.put(268451843, offInfo);
        array.put(268451846, offInfo);
        array.put(268451849, offInfo);
        array.put(268451852, offInfo);
        array.put(268451855, offInfo);
        return array;
    }

    /**
     * Builds the app-side profile for the non-registration paths of finishGetVitalData2. It walks
     * this device's stored rows and, for each code the device already holds, writes either the
     * app's current value (gender, birthday with derived age, height, weight, stride) or the value
     * from the request's input bundle (body temperature, area, weight loss, weight goal). Codes
     * the device has no row for are not sent. When updateWeight is true, the weight row and the
     * weight-loss recomputation are skipped; the caller passes true when the queued updates
     * already carry a weight (4104).
     */
    private SparseArray createMergeUserSetting(boolean updateWeight) {
        SparseArray info = new SparseArray<>();
        UserSetting userInfo = SettingManager.getInstance().getUserSetting(context);
        DebugThreadLog.logDebug(logTag, "-- createMergeUserSetting() udateWeight=" + updateWeight);
        SparseArray tmp = new SparseArray<>();
        ArrayList eqpdata = stateMachine.getManageData().getEquipmentSettingDataList();
        DataTransferManageData manageData = stateMachine.getManageData();
        float keepOldWeight = -1.0F;
        int equipmentId = -1;
        int birthdayHandled = 0;
        int oldWeight = -1;
        int oldTargetWeight = -1;
        int oldLossWeightExponent = 0;
        // equipmentId ends as the id of the last row. With no rows it stays -1 for the lookup
        // after the loop.
        for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) eqpdata) {
            SettingInfo setinfo = new SettingInfo();
            equipmentId = data.getEquipmentId();
            if (4102 == data.getSettingFlag()) {
                setinfo.setData(String.valueOf(userInfo.getGender()));
                tmp.put(4102, setinfo);
            } else if (4101 == data.getSettingFlag() || 4131 == data.getSettingFlag()) {
                EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(data.getEquipmentId());
                birthdayHandled = 1;
                if (equipmentInfo == null) {
                    DebugLog.logVerboseLogcat(logTag,
                            "createMergeUserSetting() getEquipmentInfoFromEquipmentId is null");
                } else {
                    String birthday = userInfo.getBirthday();
                    String paddedBirthday;
                    // Category 0 equipment gets a placeholder birthday when the app has none, so
                    // "" becomes "19000101000000". For other equipment an empty birthday skips the
                    // row through continue, so neither 4101 nor age 4131 is written, although
                    // birthdayHandled is already 1.
                    if (birthday.isEmpty() && equipmentInfo.getProductCategory() == 0) {
                        paddedBirthday = padDateString("19000101");
                    } else {
                        if (birthday.isEmpty()) {
                            continue;
                        }
                        paddedBirthday = padDateString(birthday);
                    }
                    setinfo.setData(paddedBirthday);
                    tmp.put(4101, setinfo);
                    // The age is written next to the birthday as 4131, with exponent 0 and unit
                    // 61568. It is computed from the unpadded birthday string.
                    SettingInfo ageInfo = new SettingInfo();
                    ageInfo.setData(Integer.toString(Utility.calcAge2(birthday)));
                    ageInfo.setExponent(0);
                    ageInfo.setUnit(61568);
                    tmp.put(4131, ageInfo);
                }
            } else if (4103 == data.getSettingFlag()) {
                setinfo.setData(String.valueOf(userInfo.getHeight()));
                setinfo.setUnit(userInfo.getHeightUnit());
                tmp.put(4103, setinfo);
            } else if (4104 == data.getSettingFlag()) {
                if (!updateWeight) {
                    // Reaching this branch sets oldWeight, which is the signal for the loss
                    // recomputation after the loop; the stored value must parse as an int.
                    // keepOldWeight is the app weight brought to the scale that convertLbToKg
                    // produces, for the loss calculation. With unit 8224, a value of 10.05 is read
                    // as 10 st 5 lb, giving 10 × 14 + 5 = 145 lb before conversion.
                    oldWeight = Integer.parseInt(data.getDataValue());
                    keepOldWeight = userInfo.getWeight();
                    int weightUnit = userInfo.getWeightUnit();
                    if (weightUnit == 8208) {
                        keepOldWeight = UnitConvertUtil.convertLbToKg(keepOldWeight);
                    } else if (weightUnit == 8224) {
                        // st.lb 形式を lb に直してから kg へ変換する
                        int stone = (int) keepOldWeight;
                        keepOldWeight = UnitConvertUtil.convertLbToKg(
                                stone * 14 + (int) ((keepOldWeight - stone) * 100.0F));
                    }
                    // The weight row itself keeps the app's raw value and unit. Conversion happens
                    // later in mergeEquipmentSettingIndForCategory, where 4104 targets unit 8195.
                    setinfo.setData(String.valueOf(userInfo.getWeight()));
                    setinfo.setUnit(weightUnit);
                    tmp.put(4104, setinfo);
                }
            } else if (14 == data.getSettingFlag()) {
                // PINコードはここでは扱わない
            } else if (4105 == data.getSettingFlag()) {
                setinfo.setData(String.valueOf(userInfo.getStride()));
                setinfo.setUnit(userInfo.getStrideUnit());
                tmp.put(4105, setinfo);
            } else if (268455941 == data.getSettingFlag()) {
                // This branch and the six like it copy an int from the request's input bundle.
                // With no bundle the row is skipped and the device keeps its value. With a bundle
                // but no key, getInt yields 0 and 0 is sent. createMergeBodyTemperatureInfo leaves
                // absent keys out instead.
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_alarm_enable")));
                    tmp.put(268455941, setinfo);
                }
            } else if (268455943 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_alarm_volume")));
                    tmp.put(268455943, setinfo);
                }
            } else if (268455937 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_alarm_hour")));
                    tmp.put(268455937, setinfo);
                }
            } else if (268455938 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_alarm_minute")));
                    tmp.put(268455938, setinfo);
                }
            } else if (268455940 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_buzzer_enable")));
                    tmp.put(268455940, setinfo);
                }
            } else if (268455939 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_buzzer_volume")));
                    tmp.put(268455939, setinfo);
                }
            } else if (268455942 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("body_temperature_backlight_enable")));
                    tmp.put(268455942, setinfo);
                }
            } else if (268439554 == data.getSettingFlag()) {
                BaseBundle bundle = manageData.getInputInfo();
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("area")));
                    tmp.put(268439554, setinfo);
                }
            } else if (268443657 == data.getSettingFlag()) {
                Bundle bundle = manageData.getInputInfo();
                // The stored loss and its exponent are remembered so that the recomputed loss
                // keeps the device's exponent. The input bundle's weight_loss written here is
                // replaced by that recomputation whenever the weight branch ran.
                int oldLossWeight = Integer.parseInt(data.getDataValue());
                oldLossWeightExponent = data.getExponent();
                DebugThreadLog.logDebug(logTag, "EQUIP_INFO_CODE_ACTIVITY_WEIGHT_LOSS oldLossWeight=" + oldLossWeight
                        + " /oldLossWeightExponent=" + oldLossWeightExponent);
                if (bundle != null) {
                    setinfo.setData(String.valueOf(bundle.getInt("weight_loss")));
                    setinfo.setExponent(bundle.getInt("weight_loss_exponent"));
                    tmp.put(268443657, setinfo);
                    DebugThreadLog.logDebug(logTag, "createMergeUserSetting() inputInfo=" + bundle.toString());
                } else {
                    DebugThreadLog.logDebug(logTag, "createMergeUserSetting() inputInfo= null");
                }
            } else if (17 == data.getSettingFlag()) {
                // The stored target is divided by 10^|exponent| and truncated, so "65000" with
                // exponent -3 becomes 65. That integer, not the input goal, feeds the loss
                // recomputation. The goal written under 17 gets exponent -3 and unit 8195.
                float targetWeight = Float.valueOf(data.getDataValue());
                int exponent = data.getExponent();
                oldTargetWeight = (int) (targetWeight / Math.pow(10.0, Math.abs(exponent)));
                BaseBundle bundle = manageData.getInputInfo();
                DebugThreadLog.logDebug(logTag, "EQUIP_INFO_CODE_ACTIVITY_WEIGHT_TARGET oldTargetWeight="
                        + oldTargetWeight + " /exponent=" + exponent);
                if (bundle != null) {
                    DebugThreadLog.logDebug(logTag,
                            "createMergeUserSettingcreateMergeUserSetting State.KEY_BUNDLE_WEIGHT_GOAL="
                            + String.valueOf(bundle.getInt("weight_goal")));
                    setinfo.setData(String.valueOf(bundle.getInt("weight_goal")));
                    setinfo.setExponent(-3);
                    setinfo.setUnit(8195);
                    tmp.put(17, setinfo);
                } else {
                    DebugThreadLog.logDebug(logTag,
                            "createMergeUserSetting EQUIP_INFO_CODE_ACTIVITY_WEIGHT_TARGET inputInfo=nll");
                }
            }
        }
        // If no row produced a birthday, one is still added when the id lookup on the last row's
        // equipment id yields 0. An empty app birthday is padded from "19000101". Because of
        // parseInt, findEquipmentId must return a numeric string.
        if (Integer.parseInt(Utility.findEquipmentId(equipmentId)) == 0 && birthdayHandled == 0) {
            SettingInfo setinfo = new SettingInfo();
            String birthday = userInfo.getBirthday();
            setinfo.setData(birthday.isEmpty() ? padDateString("19000101") : padDateString(birthday));
            tmp.put(4101, setinfo);
        }
        // The loss is recomputed from the converted app weight and the truncated stored target,
        // then rescaled by the stored exponent. A loss of 1.5 with exponent -3 becomes 1500 and is
        // stored with exponent -3 and unit 8195.
        if (oldWeight != -1) {
            int newWeightLoss = (int) ((float) EquipmentHJA405TStrategy.calcWeightLoss(keepOldWeight, oldTargetWeight)
                    * Math.pow(10.0, Math.abs(oldLossWeightExponent)));
            SettingInfo set = new SettingInfo();
            DebugThreadLog.logDebug(logTag, "update loss newWeightLoss =" + newWeightLoss);
            set.setData(String.valueOf(newWeightLoss));
            set.setExponent(oldLossWeightExponent);
            set.setUnit(8195);
            tmp.put(268443657, set);
        }
        // Every registered user receives the same tmp instance, so all users get identical values.
        // With no registered users the result is empty and nothing is merged.
        for (Integer userId : (ArrayList<Integer>) stateMachine.getControlData().getRegisteredUserIdList()) {
            info.put(userId, tmp);
        }
        DebugLog.logTransfer(logTag, "createMergeUserSetting() return createMergeUserSetting Data Count = " + info.size());
        return info;
    }

    /**
     * 装置パラメータの設定を行う。
     *
     * @param deviceOperations デバイス操作オブジェクト
     * @return 実行結果
     */
    private StatusInfo setBleDeviceParameter(OGSCDeviceOperations deviceOperations) {
        // Collects the per-equipment library settings into one Bundle and applies them with a
        // single setSettings call. Within customInfo, any value below 0 counts as not configured
        // and is left out of the bundle.
        DataTransferControlData controlData = stateMachine.getControlData();
        CustomInfo customInfo = controlData.getEquipmentInfo().getCustomInfo();
        Bundle allParameter = new Bundle();
        // Without customInfo, all of these optional keys are skipped. The model name, definition,
        // folder path and analytics dimension below are still sent.
        if (customInfo != null) {
            int connectionTimeOut = customInfo.getBleConnectionTimeOut();
            if (connectionTimeOut >= 0) {
                allParameter.putInt("bleConnectionTimeOut", connectionTimeOut);
            }
            int firstConnectionWaitTimeOut = customInfo.getBleFirstConnectionWaitTimeOut();
            if (firstConnectionWaitTimeOut >= 0) {
                allParameter.putInt("bleFirstConnectionWaitTimeOut", firstConnectionWaitTimeOut);
            }
            int systemCommunicationTimeOut = customInfo.getBleSystemCommunicationTimeOut();
            if (systemCommunicationTimeOut >= 0) {
                allParameter.putInt("bleSystemCommunicationTimeOut", systemCommunicationTimeOut);
            }
            int systemCommunicationRetryCount = customInfo.getBleSystemCommunicationRetryCount();
            if (systemCommunicationRetryCount >= 0) {
                allParameter.putInt("bleSystemCommunicationRetryCount", systemCommunicationRetryCount);
            }
            int preparationTimeOut = customInfo.getBleCommunicationPreparationTimeOut();
            if (preparationTimeOut >= 0) {
                allParameter.putInt("bleCommunicationPreparationTimeOut", preparationTimeOut);
            }
            int duplicateConnection = customInfo.getBleDuplicateConnection();
            if (duplicateConnection >= 0) {
                allParameter.putBoolean("bleDuplicateConnection", duplicateConnection != 0);
            }
            // The five BLE flags come from nested bundles in the terminal configuration, looked up
            // first by the equipment's device type and then by its pairing type. A value that is
            // present must be a Boolean, since it is cast. A missing level leaves that flag out.
            // setBleManagerParameter2 sends flags with the same names from global values to the
            // manager; these go to the device object.
            TerminalCustomConfig terminalCustomConfig = controlData.getTerminalCustomConfig();
            if (controlData.getTerminalCustomConfig() != null) {
                EquipmentInfo equipmentInfo = controlData.getEquipmentInfo();
                String equipmentKey;
                String uniqueIdKey;
                if (equipmentInfo != null) {
                    equipmentKey = equipmentInfo.getDeviceType();
                    uniqueIdKey = equipmentInfo.getPairingType();
                } else {
                    uniqueIdKey = null;
                    equipmentKey = null;
                }
                // Both keys must be non-empty. Otherwise no per-equipment flag is looked up at
                // all.
                if (equipmentKey != null && !equipmentKey.isEmpty() && uniqueIdKey != null && !uniqueIdKey.isEmpty()) {
                    Bundle option = terminalCustomConfig.getAutoPairFlags();
                    if (option != null) {
                        BaseBundle equipmentOption = option.getBundle(equipmentKey);
                        if (equipmentOption != null) {
                            Object value = equipmentOption.get(uniqueIdKey);
                            if (value != null) {
                                allParameter.putBoolean("bleAutoPairFlag", (Boolean) value);
                            }
                        }
                    }
                    option = terminalCustomConfig.getAutoSetPinFlags();
                    if (option != null) {
                        BaseBundle equipmentOption = option.getBundle(equipmentKey);
                        if (equipmentOption != null) {
                            Object value = equipmentOption.get(uniqueIdKey);
                            if (value != null) {
                                allParameter.putBoolean("bleAutoSetPinFlag", (Boolean) value);
                            }
                        }
                    }
                    option = terminalCustomConfig.getCallCreateBondFlags();
                    if (option != null) {
                        BaseBundle equipmentOption = option.getBundle(equipmentKey);
                        if (equipmentOption != null) {
                            Object value = equipmentOption.get(uniqueIdKey);
                            if (value != null) {
                                allParameter.putBoolean("bleCallCreateBondFlag", (Boolean) value);
                            }
                        }
                    }
                    option = terminalCustomConfig.getCallRemoveBondFlags();
                    if (option != null) {
                        BaseBundle equipmentOption = option.getBundle(equipmentKey);
                        if (equipmentOption != null) {
                            Object value = equipmentOption.get(uniqueIdKey);
                            if (value != null) {
                                allParameter.putBoolean("bleCallRemoveBondFlag", (Boolean) value);
                            }
                        }
                    }
                    option = terminalCustomConfig.getCallRefreshFlags();
                    if (option != null) {
                        BaseBundle equipmentOption = option.getBundle(equipmentKey);
                        if (equipmentOption != null) {
                            Object value = equipmentOption.get(uniqueIdKey);
                            if (value != null) {
                                allParameter.putBoolean("bleCallRefreshFlag", (Boolean) value);
                            }
                        }
                    }
                }
            }
            int commandSendTimeOut = customInfo.getOgscWlCommandSendTimeOut();
            if (commandSendTimeOut >= 0) {
                allParameter.putInt("ogscWlCommandSendTimeOut", commandSendTimeOut);
            }
            int commandSendRetryCount = customInfo.getOgscWlCommandSendRetryCount();
            if (commandSendRetryCount >= 0) {
                allParameter.putInt("ogscWlCommandSendRetryCount", commandSendRetryCount);
            }
            int timeUpdateRule = customInfo.getOgscTimeUpdateRule();
            if (timeUpdateRule >= 0) {
                allParameter.putInt("ogscTimeUpdateRule", timeUpdateRule);
            }
        }
        // Keeps at most the first two dash-separated parts of the model name: "AB-12-X" becomes
        // "AB-12", and "AB" stays "AB".
        String[] modelsplit = controlData.getEquipmentInfo().getModelName().split("-");
        if (2 <= modelsplit.length) {
            modelsplit[0] = modelsplit[0] + "-" + modelsplit[1];
        }
        allParameter.putString("ogscEquipmentName", modelsplit[0]);
        // The definition bundle comes from getConfig2, which stores null when model definitions
        // are unused.
        if (!Utility.isModelDefinitionUnused()) {
            allParameter.putBundle("ogscEquipmentDefinitionInfo", controlData.getEquipmentDefinitionInfo());
        }
        // The memory-map folder uses the full model name, unlike the shortened ogscEquipmentName.
        allParameter.putString("wlpDefinitionFolderPath",
                context.getFilesDir().getAbsolutePath() + "/config/Device/Memory_Map/"
                + controlData.getEquipmentInfo().getModelName());
        DataTransferManageData manageData = stateMachine.getManageData();
        String customDimension;
        // The analytics dimension follows the event type: 1 and 13 give register, 5 gives setting,
        // 7 gives auto or manual by isAutoTransfer, and 8 gives auto. Any other type logs an error
        // and sends null.
        switch (manageData.getEventType()) {
        case 1:
        case 13:
            customDimension = "register";
            break;
        case 5:
            customDimension = "setting";
            break;
        case 7:
            customDimension = manageData.isAutoTransfer() ? "auto" : "manual";
            break;
        case 8:
            customDimension = "auto";
            break;
        default:
            DebugLog.logErrorMessage(logTag, "setBleDeviceParameter() invalid event");
            customDimension = null;
            break;
        }
        DebugLog.logDebugLogcat(logTag, " value16 = " + customDimension);
        // Five slots are always sent. Only the first holds the dimension; the other four are null.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                list.add(customDimension);
            } else {
                list.add(null);
            }
        }
        allParameter.putStringArrayList("ogscGACustomDimensionInfo", list);
        // The library status is returned as is. startConnect2 turns a failure into result 101 with
        // the error code in hex.
        StatusInfo statusInfo = deviceOperations.setSettings(allParameter);
        DebugLog.logTransfer(logTag, "setBleDeviceParameter() OGSCEquipment.setDeviceParameter() : errorCode = 0x"
                + Long.toHexString(statusInfo.getErrorCode()));
        return statusInfo;
    }

    /**
     * Builds the weight goal sent at registration completion. weight_goal is read as a String (a
     * non-String value fails the cast), scaled by 10^weight_goal_exponent, rounded for
     * weight_unit, and written as 17 with exponent 0. A goal of 0 or less, or no key, yields an
     * empty array.
     */
    private SparseArray createMergeWeightTargetInfo(Bundle inputInfo) {
        SettingInfo info = new SettingInfo();
        SparseArray array = new SparseArray<>();
        if (inputInfo.containsKey("weight_goal")) {
            // Example: "65" with exponent 0 is 65.0 before rounding.
            float weightGoal = Float.parseFloat((String) inputInfo.get("weight_goal"));
            if (weightGoal > 0.0F) {
                int weightUnit = inputInfo.getInt("weight_unit");
                int targetExponent = inputInfo.getInt("weight_goal_exponent");
                DebugThreadLog.logDebug(logTag, "targetExponent=" + targetExponent);
                float targetWeight = (float) UnitConvertUtil.roundForDetail(
                        weightGoal * Math.pow(10.0, targetExponent), weightUnit);
                DebugThreadLog.logDebug(logTag, "updateWeightTarget() targetWeight= " + targetWeight);
                info.setData(String.valueOf(targetWeight));
                info.setUnit(weightUnit);
                info.setExponent(0);
                array.put(17, info);
                // Once a goal is written, weight and height must also be present as numeric
                // strings, since Float.parseFloat(null) throws. The BMI flag 268443663 is 0 when
                // isBmiUnderLimit holds, else 1.
                float weight = Float.parseFloat((String) inputInfo.get("weight"));
                SettingInfo bmiInfo = new SettingInfo();
                if (EquipmentHJA405TStrategy.isBmiUnderLimit(weight, Float.parseFloat((String) inputInfo.get("height")))) {
                    bmiInfo.setData(String.valueOf(0));
                } else {
                    bmiInfo.setData(String.valueOf(1));
                }
                array.put(268443663, bmiInfo);
            }
        }
        return array;
    }

    /**
     * Wraps one user's sequence-number item, the 4113 bundle from createOgscResumeList, in the
     * nesting OgscResumeInfo takes: user id string, then hex key "1011" (4113 in hex), then the
     * item. Any exception falls back to an OgscResumeInfo holding only the user id, so the caller
     * never gets null.
     */
    private OgscResumeInfo createOgscResume(Bundle bundle, int userId) {
        try {
            String key = Integer.toHexString(4113);
            Bundle resumeItem = new Bundle();
            resumeItem.putBundle(key, bundle);
            Bundle ogscResumeData = new Bundle();
            ogscResumeData.putBundle(String.valueOf(userId), resumeItem);
            return new OgscResumeInfo(ogscResumeData, userId);
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "createOGSCResumeFromSeqNo() : " + e);
            return new OgscResumeInfo(userId);
        }
    }

    /**
     * Searches the configured equipment list in order and returns the first entry with this id.
     * Returns null when the config or its list is missing or nothing matches; getConfig2 treats
     * null as failure.
     */
    private EquipmentInfo getEquipmentInfoById(int equipmentId) {
        EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
        if (equipmentConfig == null) {
            DebugThreadLog.logError(logTag, "getEquimentInfo() get equipment config is failed");
            return null;
        }
        ArrayList equipmentInfoList = equipmentConfig.getEquipmentInfoList();
        if (equipmentInfoList == null) {
            DebugThreadLog.logError(logTag, "getEquimentInfo() get equipment list is failed");
            return null;
        }
        for (EquipmentInfo info : (ArrayList<EquipmentInfo>) equipmentInfoList) {
            if (equipmentId == info.getEquipmentId()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Writes the setting changes queued for event type 5 to the database. An empty list counts as
     * success (0). On failure the data manager's code is reported, with 2 mapped to 1000, and 6 is
     * returned; finishGetVitalData2 then moves to STATE_WAIT_DISCONNECT and passes the 6 on.
     */
    private int updateEquipmentSettingData() {
        ArrayList updateList = stateMachine.getManageData().getUpdateEquipmentSettingDataList();
        if (updateList.size() == 0) {
            DebugThreadLog.logDebug(logTag, "updateEquipmentSetting() UpdateEquipmentSettingDataList is empty");
            return 0;
        }
        int result = VitalDataManager.getInstance(context).updateEquipmentSetting(updateList);
        if (result != 0) {
            if (2 == result) {
                DebugThreadLog.logError(logTag, "updateEquipmentSetting() ParameterError.");
                result = 1000;
            }
            stateMachine.reportResult(new ResultInfo(result, null));
            return 6;
        }
        return 0;
    }

    /**
     * Reads every stored row of one device, using user id -1 and a null data map. Failures are
     * only logged: null comes back both when the query returns null and when it throws, and
     * nothing is reported, so callers treat null as no data.
     */
    private ArrayList getEquipmentData(Context context, int equipmentId, String serialId) {
        VitalDataManager vDM = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(equipmentId);
        condition.setDeviceSerialId(serialId);
        condition.setDeviceUserId(-1);
        ArrayList list = null;
        condition.setDataMap(null);
        try {
            list = vDM.getEquipmentSettingData(condition);
            if (list == null) {
                DebugLog.logErrorMessage(logTag, "getEquipmentData() get equipment info is failed");
            }
            return list;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "getEquipmentData() IllegalArgumentException " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "getEquipmentData() SQLiteException " + e.getMessage());
        }
        return list;
    }

    /**
     * Returns this device's stored row for one code and the current user. Unlike getEquipmentData,
     * a query exception is reported first (1000 for IllegalArgumentException, 700 for
     * SQLiteException) before returning null. A code with no row returns null without a report.
     */
    private EquipmentSettingData getEquipmentDataFromDb(DataTransferManageData manageData, int dataId) {
        VitalDataManager vDM = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(manageData.getEquipmentId());
        condition.setDeviceSerialId(manageData.getSerialId());
        condition.setDeviceUserId(manageData.getUserId());
        try {
            for (EquipmentSettingData data : vDM.getEquipmentSettingData(condition)) {
                if (data.getSettingFlag() == dataId) {
                    return data;
                }
            }
        } catch (IllegalArgumentException e) {
            DebugThreadLog.logError(logTag,
                    "getEquipmentDataFromDb() return null. IllegalArgumentException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(1000, null));
            return null;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(logTag,
                    "getEquipmentDataFromDb() return null. SQLiteException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(700, null));
            return null;
        }
        DebugLog.logTransfer(logTag, "getEquipmentDataFromDb() return null");
        return null;
    }

    /**
     * Recomputes the target calorie for the current user on scales. The user's sub-bundle must
     * already exist in settingData. Basal metabolism is derived from it and merged as 268443658,
     * and a result of 0 stops here. Stored rows 18, 19 and 20 are then read, row 18's value may be
     * swapped in memory for a queued update, and the strategy's updateTargetCalorie receives the
     * user bundle together with those rows.
     */
    private void updateTargetCalorie(Bundle settingData, DataTransferManageData manageData) {
        Bundle userSetting = settingData.getBundle(String.valueOf(manageData.getUserId()));
        if (userSetting == null) {
            DebugThreadLog.logWarning(logTag, "updateTargetCalorie() user setting is null");
            return;
        }
        SparseArray array = new SparseArray<>();
        double metabolism = createBasalMetabolismInfo(userSetting, array);
        if (metabolism == 0.0) {
            DebugThreadLog.logWarning(logTag, "updateTargetCalorie() No basal metabolism information");
            return;
        }
        // The metabolism entry goes into settingData before the strategy call, so it is part of
        // the bundle the strategy receives.
        mergeEquipmentSettingInd(settingData, manageData.getUserId(), array);
        EquipmentSettingData calorieSetting = getEquipmentDataFromDb(manageData, 18);
        EquipmentSettingData setting19 = getEquipmentDataFromDb(manageData, 19);
        EquipmentSettingData setting20 = getEquipmentDataFromDb(manageData, 20);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(manageData.getEquipmentId());
        deviceInfo.setSerialId(manageData.getSerialId());
        deviceInfo.setUserId(manageData.getUserId());
        deviceInfo.setModelName(null);
        ArrayList updateList = manageData.getUpdateEquipmentSettingDataList();
        if (calorieSetting != null && updateList != null) {
            // 更新予定の自動計算設定があればそちらを優先する
            for (EquipmentSettingData updateData : (ArrayList<EquipmentSettingData>) updateList) {
                if (updateData.getSettingFlag() == 18) {
                    calorieSetting.setDataValue(updateData.getDataValue());
                    break;
                }
            }
        }
        EquipmentHJA405TStrategy.updateTargetCalorie(userSetting, deviceInfo, calorieSetting, setting19, setting20,
                metabolism);
    }

    /**
     * Returns the definition bundle, or null when the config or its bundle is missing. getConfig2
     * treats null as fatal only for standard 1 equipment.
     */
    private Bundle getModelDefinitionInfo(int equipmentId) {
        ModelDefinitionConfig modelDefinitionConfig = ConfigManager.getInstance().getModelDefinitionConfig(equipmentId);
        if (modelDefinitionConfig != null && modelDefinitionConfig.getDefinitionBundle() != null) {
            return modelDefinitionConfig.getDefinitionBundle();
        }
        DebugThreadLog.logError(logTag, "getEquipmentDefinitionInfo() get model config is failed. return null");
        return null;
    }

    /**
     * Recomputes the weight-loss setting 268443657 for scales from the current weight in the
     * merged bundle and a target weight, then merges it for the user. When user or app settings
     * are missing, nothing is merged and only a warning is logged.
     */
    private void updateWeightLossValue(Bundle settingData, DataTransferManageData manageData) {
        int userId = manageData.getUserId();
        int targetWeight = -1;
        // A manage-data user id of -1 is read as user 1.
        if (userId == -1) {
            userId = 1;
        }
        SparseArray array = new SparseArray<>();
        Bundle userSetting = settingData.getBundle(String.valueOf(userId));
        if (userSetting == null) {
            DebugThreadLog.logWarning(logTag, "updateWeightLossValue() userIdSettingData is null");
            return;
        }
        ArrayList dataList = manageData.getEquipmentSettingDataList();
        if (dataList != null) {
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                if (data.getSettingFlag() == 4104) {
                    Integer.parseInt(data.getDataValue());
                    continue;
                }
                if (data.getSettingFlag() == 17) {
                    float value = Float.valueOf(data.getDataValue());
                    // Each negative exponent step divides by 10, so "65000" with exponent -3
                    // becomes 65.0. The value is converted to unit 8195 and kept as an int scaled
                    // by two decimals; the loss call reads it back by multiplying by 10^-2.
                    for (int exponent = data.getExponent(); exponent < 0; exponent++) {
                        value /= 10.0F;
                    }
                    targetWeight = UnitConvertUtil.roundToScaledInt(DataUtil.convertWeight(value, data.getUnit(), 8195),
                            Math.abs(-2));
                }
            }
        }
        SettingManager manager = SettingManager.getInstance();
        UserSetting userInfo = manager.getUserSetting(context);
        AppSetting appSetting = manager.getAppSetting(context);
        if (userInfo != null && appSetting != null) {
            // A target (17) in the merged user bundle replaces the stored one, so a goal sent in
            // this transfer wins over the database value.
            double currentWeight = EquipmentHJA405TStrategy.getCurrentWeight(userSetting);
            BaseBundle targetBundle = userSetting.getBundle(EquipmentHJA405TStrategy.toDataKey(17));
            if (targetBundle != null) {
                float value = Float.valueOf(targetBundle.getString("data"));
                for (int exponent = targetBundle.getInt("exponent"); exponent < 0; exponent++) {
                    value /= 10.0F;
                }
                targetWeight = UnitConvertUtil.roundToScaledInt(DataUtil.convertWeight(value, targetBundle.getInt("unit"), 8195),
                        Math.abs(-2));
            }
            // weightKg converts from 8195 to 8195, so it is the current weight unchanged, as a
            // float. The height is converted from the app's height unit to 4098 for the two BMI
            // checks.
            float weightKg = DataUtil.convertWeight((float) currentWeight, 8195, 8195);
            float weightLoss = (float) EquipmentHJA405TStrategy.calcWeightLoss(currentWeight,
                    (float) (targetWeight * Math.pow(10.0, -2.0)));
            float height = ConvertDataUtil.convertHeight(userInfo.getHeight(), appSetting.getHeightUnit(), 4098);
            double weightValue = weightKg;
            double heightValue = height;
            // BMI が 18.5 以下の場合は減量値を 0 にする
            int lossValue = !((float) EquipmentCommonStrategy.calcBmi(weightValue, heightValue) <= 18.5)
                    && !(EquipmentCommonStrategy.calcBmiAlternative(weightValue, heightValue) <= 18.5)
                    ? UnitConvertUtil.roundToScaledInt(weightLoss, Math.abs(-3)) : 0;
            // The loss is sent as an int with exponent -3 and unit 8195, so the int holds
            // thousandths.
            SettingInfo info = new SettingInfo();
            info.setExponent(-3);
            info.setData(String.valueOf(lossValue));
            info.setUnit(8195);
            array.put(268443657, info);
            mergeEquipmentSettingInd(settingData, userId, array);
            return;
        }
        DebugThreadLog.logWarning(logTag, "updateWeightLossValue() user setting is null");
    }

    /**
     * Picks the configured equipment whose localNameRegex is found anywhere in the advertised
     * local name (Matcher.find, not a full match). When patterns overlap, the first entry in
     * config order wins. With no local name or no match it returns null, and startConnect2 then
     * reports 1000.
     */
    private EquipmentInfo getEquipmentInfoFromAdvertise(Bundle advertiseData) {
        String localName = advertiseData.getString("localName");
        if (localName != null) {
            DebugLog.logVerboseLogcat(logTag, "getEquipmentInfoFromAdvertise() localName = " + localName);
            for (Object item : ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
                EquipmentInfo info = (EquipmentInfo) item;
                String regex = info.getLocalNameRegex();
                DebugLog.logVerboseLogcat(logTag, "getEquipmentInfoFromAdvertise() regex = " + regex);
                if (Pattern.compile(regex).matcher(localName).find()) {
                    return info;
                }
            }
        }
        DebugLog.logTransfer(logTag, "getEquipmentInfoFromAdvertise() return EquipmentInfo is null");
        return null;
    }

    /**
     * Same query as getEquipmentData, except that the condition's data map names code 4113 with a
     * null value. startScan3 reads each returned row's value as a per-user sequence number. Errors
     * are only logged and give null.
     */
    private ArrayList getEquipmentDataWithSeqNo(Context context, int equipmentId, String serialId) {
        VitalDataManager vDM = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(equipmentId);
        condition.setDeviceSerialId(serialId);
        condition.setDeviceUserId(-1);
        SparseArray dmap = new SparseArray<>();
        ArrayList list = null;
        dmap.put(4113, null);
        condition.setDataMap(dmap);
        try {
            list = vDM.getEquipmentSettingData(condition);
            if (list == null) {
                DebugLog.logErrorMessage(logTag, "getEquipmentData() get equipment info is failed");
            }
            return list;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "getEquipmentData() IllegalArgumentException " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "getEquipmentData() SQLiteException " + e.getMessage());
        }
        return list;
    }

    /**
     * Looks up the user hash id already stored for the advertised uuid, for registration in
     * startConnect2. The query asks for code 5 with the uuid as its value and for code 8. Query
     * exceptions are reported as 1000 or 700 before returning null.
     */
    private byte[] getUserHashIdBytes(Message message) {
        String uuid = message.getData().getBundle("advertise_data").getString("uuid");
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(stateMachine.getManageData().getEquipmentId());
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray dmap = new SparseArray<>();
        dmap.put(5, uuid);
        dmap.put(8, null);
        condition.setDataMap(dmap);
        VitalDataManager vDM = VitalDataManager.getInstance(context);
        ArrayList list;
        try {
            list = vDM.getEquipmentSettingData(condition);
        } catch (IllegalArgumentException e) {
            DebugThreadLog.logError(logTag, "getUserHashId() IllegalArgumentException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(1000, null));
            return null;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(logTag, "getUserHashId() SQLiteException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(700, null));
            return null;
        }
        // The uuid row and the hash rows are matched through RegisterdEquipmentInfo keys: the hash
        // row whose key equals the uuid row's is chosen. With no uuid row, uuidInfo stays null and
        // the lookup finds nothing, because no null key is ever stored.
        if (list != null && !list.isEmpty()) {
            HashMap hashIdMap = new HashMap<>();
            RegisterdEquipmentInfo uuidInfo = null;
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
                if (data.getSettingFlag() == 5) {
                    uuidInfo = new RegisterdEquipmentInfo(data);
                    continue;
                }
                if (data.getSettingFlag() == 8) {
                    hashIdMap.put(new RegisterdEquipmentInfo(data), data);
                }
            }
            // When several code 5 rows come back, the last one decides which hash row is chosen.
            EquipmentSettingData hashIdData = (EquipmentSettingData) hashIdMap.get(uuidInfo);
            if (hashIdData != null) {
                // The stored hex string becomes 16 bytes. A malformed string gives null, which
                // startConnect2 treats like no stored hash.
                return convertUserHashIdStringToByteArray(hashIdData.getDataValue());
            }
            return null;
        }
        DebugThreadLog.logDebug(logTag, "getUserHashId() uuid and user hash id is not exist");
        return null;
    }

    /**
     * True when any stored row of the device has code 14, the code createMergeInputInfo uses for
     * pin_code. An empty or failed query counts as no PIN.
     */
    private boolean hasPincodeOnDB(Context context, int equipmentId, String serialId) {
        DebugLog.logVerboseLogcat(logTag, "hasPincodeOnDB() start equipmentId=" + equipmentId + "serialId=" + serialId);
        ArrayList list = getEquipmentData(context, equipmentId, serialId);
        boolean hasPincode = false;
        if (list != null && list.size() != 0) {
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
                if (data.getSettingFlag() == 14) {
                    hasPincode = true;
                }
            }
            return hasPincode;
        }
        DebugLog.logErrorMessage(logTag, "hasPincodeOnDB() get setting data failure. no description of PINCODE in DB");
        return false;
    }

    /**
     * True as soon as any queued update carries one of the listed codes; a null list or none of
     * them gives false. mergeEquipmentSettingDatabaseChangedIncrement uses this to raise the
     * change counter even when no profile field changed.
     */
    private boolean containsDeviceSettingUpdate(ArrayList updateList) {
        if (updateList == null) {
            return false;
        }
        for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) updateList) {
            switch (data.getSettingFlag()) {
            case 268439555:
            case 268439556:
            case 268439557:
            case 268439558:
            case 268439559:
            case 268439560:
            case 268439561:
            case 268439562:
            case 268439563:
            case 268439564:
            case 268439565:
            case 268439566:
            case 268439576:
            case 268439577:
            case 268439578:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Adds background transfer entries 9 and 10 for user 0 at registration. The array comes back
     * unchanged when the equipment has background transfer off, has no configured intervals, or
     * the database already holds code 10 for the device. That database check runs only when both
     * the row list and the registered user list are non-empty.
     */
    private SparseArray mergeBackGroundSetting(ArrayList dataList, SparseArray characteristicArray) {
        DataTransferControlData controlData = stateMachine.getControlData();
        if (!controlData.getEquipmentInfo().isBackgroundTransferEnabled()) {
            DebugThreadLog.logWarning(logTag, "mergeBackGroundSetting() unable back ground transfer");
            return characteristicArray;
        }
        CustomInfo customInfo = controlData.getEquipmentInfo().getCustomInfo();
        if (customInfo != null && customInfo.getBackgroundTransferIntervals() != null
                && customInfo.getBackgroundTransferIntervals().length != 0) {
            ArrayList userIdList = controlData.getRegisteredUserIdList();
            if (dataList != null && userIdList != null && !userIdList.isEmpty()) {
                for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                    if (10 == data.getSettingFlag()) {
                        DebugThreadLog.logDebug(logTag, "mergeBackGroundSetting() back ground setting is exist in DB");
                        return characteristicArray;
                    }
                }
            }
            // Code 9 is 0 when background transfer is restricted and 1 otherwise. Code 10 is the
            // first configured interval times 60, so 15 becomes "900".
            SettingInfo enableInfo = new SettingInfo();
            if (Utility.isBackgroundTransferRestricted()) {
                enableInfo.setData(String.valueOf(0));
            } else {
                enableInfo.setData(String.valueOf(1));
            }
            characteristicArray.put(9, enableInfo);
            SettingInfo intervalInfo = new SettingInfo();
            intervalInfo.setData(String.valueOf(customInfo.getBackgroundTransferIntervals()[0] * 60));
            characteristicArray.put(10, intervalInfo);
            return characteristicArray;
        }
        DebugThreadLog.logWarning(logTag, "mergeBackGroundSetting() back ground setting is not exist");
        return characteristicArray;
    }

    /**
     * Merges a map of user id to code to SettingInfo into the bundle, one user at a time. The
     * scale flag (product category 2) only changes how convertUnit turns feet-and-inch heights
     * into centimetres.
     */
    private void mergeEquipmentSetting(Bundle settingData, SparseArray userSettings) {
        boolean isScale = stateMachine.getControlData().getEquipmentInfo().getProductCategory() == 2;
        for (int i = 0; i < userSettings.size(); i++) {
            mergeEquipmentSettingIndForCategory(settingData, userSettings.keyAt(i),
                    (SparseArray) userSettings.valueAt(i), isScale);
        }
    }

    /**
     * Keeps the device's database-changed counter (code 4115, hex key "1013") in step with profile
     * changes made in the app. For each user bundle that carries the counter, it reads that user's
     * stored counter and the last transfer time (code 11, stamped by createMergeLastTransferDate
     * on the previous completion). It raises the stored counter by one when a tracked field
     * changed since then or a device setting update is queued, merges the counter back, and
     * records it in controlData for checkDatabaseChangedIncrement.
     */
    private void mergeEquipmentSettingDatabaseChangedIncrement(Bundle settingData, int equipmentId, String serialId,
                                                               int userId) {
        String incrementKey = String.format(Locale.US, "%x", Integer.valueOf(4115));
        DataTransferControlData controlData = stateMachine.getControlData();
        SparseArray array = new SparseArray<>();
        boolean hasDeviceSettingUpdate = false;
        for (String userIdKey : settingData.keySet()) {
            DebugThreadLog.logDebug(logTag, "mergeEquipmentSettingDatabaseChangedIncrement() userId = " + userIdKey);
            Bundle userBundle = settingData.getBundle(userIdKey);
            if (userBundle == null) {
                continue;
            }
            // A user bundle without a readable counter item keeps -1 and is skipped entirely.
            long databaseChangedIncrement = -1L;
            for (String key : userBundle.keySet()) {
                BaseBundle item = userBundle.getBundle(key);
                if (!key.equals(incrementKey) || item == null || !item.containsKey("data")) {
                    continue;
                }
                databaseChangedIncrement = Long.parseLong(item.getString("data"));
                DebugThreadLog.logDebug(logTag, "mergeEquipmentSettingDatabaseChangedIncrement() databaseChangedIncrement = "
                        + databaseChangedIncrement);
                break;
            }
            if (databaseChangedIncrement == -1L) {
                continue;
            }
            // A missing stored counter stays -1, so raising it writes 0. A missing transfer time
            // stays -1, so any positive update time counts as newer.
            ArrayList list = getEquipmentData(context, equipmentId, serialId);
            long lastTransferredDate = -1L;
            long registeredIncrement = -1L;
            if (list != null) {
                boolean foundDate = false;
                boolean foundIncrement = false;
                for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
                    if (data.getUserId() == Integer.parseInt(userIdKey) && data.getSettingFlag() == 4115) {
                        registeredIncrement = Long.parseLong(data.getDataValue());
                        foundIncrement = true;
                    }
                    if (data.getSettingFlag() == 11) {
                        lastTransferredDate = Long.parseLong(data.getDataValue());
                        foundDate = true;
                    }
                    if (foundDate && foundIncrement) {
                        break;
                    }
                }
            }
            DebugThreadLog.logDebug(logTag,
                    "mergeEquipmentSettingDatabaseChangedIncrement() lastTransferredDate = " + lastTransferredDate);
            DebugThreadLog.logDebug(logTag,
                    "mergeEquipmentSettingDatabaseChangedIncrement() passedDatabaseChangedIncrements = "
                    + controlData.getPassedDatabaseChangedIncrements());
            EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(equipmentId);
            UserInputInfo userInputInfo = equipmentInfo.getUserInput();
            UserSetting userInfo = SettingManager.getInstance().getUserSetting(context);
            SettingInfo incrementInfo = new SettingInfo();
            Boolean isBirthdayTarget = Boolean.FALSE;
            // The birthday counts for category 0 equipment or when the equipment takes birthday
            // input. The other fields count only when the equipment's user input info says it
            // takes them.
            if (equipmentInfo.getProductCategory() == 0 || userInputInfo.isBirthdayInput()) {
                isBirthdayTarget = Boolean.TRUE;
            }
            // 更新時刻はミリ秒(13桁)にそろえる
            long birthdayTime = userInfo.getBirthdayUpdateTime();
            // Any length other than 13 digits is treated as seconds: 1234567890 becomes
            // 1234567890000. A time of 0 stays 0, so an unset field never counts as newer.
            if (String.valueOf(birthdayTime).length() != 13) {
                birthdayTime *= 1000L;
            }
            long heightTime = userInfo.getHeightUpdateTime();
            if (String.valueOf(heightTime).length() != 13) {
                heightTime *= 1000L;
            }
            long weightTime = userInfo.getWeightUpdateTime();
            if (String.valueOf(weightTime).length() != 13) {
                weightTime *= 1000L;
            }
            long genderTime = userInfo.getGenderUpdateTime();
            if (String.valueOf(genderTime).length() != 13) {
                genderTime *= 1000L;
            }
            long strideTime = userInfo.getStrideUpdateTime();
            if (String.valueOf(strideTime).length() != 13) {
                strideTime *= 1000L;
            }
            // Evaluated only until it is true; after that it stays true for every following user.
            if (!hasDeviceSettingUpdate) {
                hasDeviceSettingUpdate = containsDeviceSettingUpdate(
                        stateMachine.getManageData().getUpdateEquipmentSettingDataList());
            }
            // Example: stored counter 5 on height-input equipment whose height was updated after
            // the last transfer, so 6 is written and code 27 is set to "1". With no change, 5 is
            // written back unchanged.
            if (isBirthdayTarget && birthdayTime > lastTransferredDate
                    || userInputInfo.isHeightInput() && heightTime > lastTransferredDate
                    || userInputInfo.isWeightInput() && weightTime > lastTransferredDate
                    || userInputInfo.isGenderInput() && genderTime > lastTransferredDate
                    || userInputInfo.isStrideInput() && strideTime > lastTransferredDate
                    || hasDeviceSettingUpdate) {
                registeredIncrement += 1L;
                incrementInfo.setData(String.valueOf(registeredIncrement));
                SettingInfo changedInfo = new SettingInfo();
                changedInfo.setData("1");
                array.put(27, changedInfo);
            }
            incrementInfo.setData(String.valueOf(registeredIncrement));
            array.put(4115, incrementInfo);
            mergeEquipmentSettingInd(settingData, Integer.parseInt(userIdKey), array);
            // The value recorded under each user key is what checkDatabaseChangedIncrement
            // compares with after saving. A device counter above it means the device changed the
            // profile on its own.
            Bundle passedIncrements = controlData.getPassedDatabaseChangedIncrements();
            if (passedIncrements == null) {
                passedIncrements = new Bundle();
            }
            passedIncrements.putLong(userIdKey, registeredIncrement);
            controlData.setPassedDatabaseChangedIncrements(passedIncrements);
            DebugThreadLog.logDebug(logTag,
                    "mergeEquipmentSettingDatabaseChangedIncrement() databaseChangedIncrement = "
                    + databaseChangedIncrement);
            DebugThreadLog.logDebug(logTag,
                    "mergeEquipmentSettingDatabaseChangedIncrement() RegisterDataBaseChangedIncrement = "
                    + registeredIncrement);
        }
    }

    /**
     * Merges without the scale flag, which only matters for feet-and-inch heights in convertUnit.
     */
    private void mergeEquipmentSettingInd(Bundle settingData, int userId, SparseArray array) {
        mergeEquipmentSettingIndForCategory(settingData, userId, array, false);
    }

    /**
     * Writes each code of the array into the user's sub-bundle under its hex key, creating the
     * sub-bundle when missing. An existing item is changed in place, so a later merge overrides an
     * earlier one for the same code. A null or empty array only logs.
     */
    private void mergeEquipmentSettingIndForCategory(Bundle settingData, int userId, SparseArray array,
                                                     boolean isScale) {
        if (array != null && array.size() != 0) {
            Bundle userBundle = settingData.getBundle(String.valueOf(userId));
            if (userBundle == null) {
                userBundle = new Bundle();
                settingData.putBundle(String.valueOf(userId), userBundle);
            }
            for (int index = 0; index < array.size(); index++) {
                int dataCode = array.keyAt(index);
                SettingInfo info = (SettingInfo) array.valueAt(index);
                Bundle item = userBundle.getBundle(Integer.toHexString(dataCode));
                // A new item without a unit gets unit 0 so it takes the conversion path. An
                // existing item whose SettingInfo has no unit goes to the plain branch, which
                // keeps its stored unit and resets its exponent to 0.
                if (item == null) {
                    if (info.getUnit() == null) {
                        info.setUnit(0);
                    }
                    item = new Bundle();
                }
                // Height (4103) and stride (4105) are converted toward 4098 and weight (4104)
                // toward 8195. Every other code gets -1, meaning no target unit.
                if (info.getUnit() != null) {
                    int exponent = info.getExponent();
                    int unit = info.getUnit();
                    int targetUnit;
                    switch (dataCode) {
                    case 4103:
                    case 4105:
                        targetUnit = 4098;
                        break;
                    case 4104:
                        targetUnit = 8195;
                        break;
                    default:
                        targetUnit = -1;
                        break;
                    }
                    // A failed numeric conversion returns null, and the code is then left
                    // untouched in the bundle. A non-zero exponent from the SettingInfo replaces
                    // the 0 written first.
                    SettingInfo converted = convertUnit(info.getData(), unit, targetUnit, isScale);
                    if (converted != null) {
                        item.putString("data", converted.getData());
                        item.putInt("exponent", 0);
                        item.putInt("unit", converted.getUnit());
                        if (exponent != 0) {
                            item.putInt("exponent", exponent);
                        }
                        userBundle.putBundle(Integer.toHexString(dataCode), item);
                    }
                } else {
                    item.putString("data", info.getData());
                    item.putInt("exponent", 0);
                    userBundle.putBundle(Integer.toHexString(dataCode), item);
                }
            }
            return;
        }
        DebugThreadLog.logDebug(logTag, "mergeEquipmentSettingInd() No input information or information saved in DB");
    }

    /**
     * True only when the control data describes this same equipment id and its pairing type is
     * "passkey". No control data, or a different id, gives false.
     */
    private boolean needsEquipmentPinCode(int equipmentId) {
        DebugLog.logVerboseLogcat(logTag, "needsEquipmentPinCode() start equipmentId=" + equipmentId);
        DataTransferControlData controlData = stateMachine.getControlData();
        boolean needs = false;
        if (controlData != null) {
            EquipmentInfo equipmentInfo = controlData.getEquipmentInfo();
            if (equipmentInfo.getEquipmentId() != equipmentId) {
                return false;
            }
            String pairingType = equipmentInfo.getPairingType();
            if (pairingType != null && pairingType.equals("passkey")) {
                needs = true;
            }
        }
        DebugLog.logVerboseLogcat(logTag, "needsEquipmentPinCode() End Ret=" + needs);
        return needs;
    }

    /**
     * Runs after saving on non-registration transfers and copies back into the app the profile
     * fields the device changed itself. Per user bundle, the device counter (4115) is compared
     * with the counter mergeEquipmentSettingDatabaseChangedIncrement recorded. Only a device value
     * strictly above it applies the birthday, gender, height, weight and stride items, each
     * stamped with the communication start time in seconds. With no recorded counters nothing
     * happens.
     */
    private void checkDatabaseChangedIncrement(Bundle settingData, DataTransferManageData manageData) {
        String incrementKey = String.format(Locale.US, "%x", Integer.valueOf(4115));
        DataTransferControlData controlData = stateMachine.getControlData();
        long communicationStartTime = controlData.getCommunicationStartTime();
        BaseBundle passedIncrements = controlData.getPassedDatabaseChangedIncrements();
        DebugThreadLog.logDebug(logTag,
                "checkDatabaseChangedIncrement() passedDatabaseChangedIncrements = " + passedIncrements);
        if (passedIncrements == null) {
            return;
        }
        for (String userIdKey : settingData.keySet()) {
            Bundle userBundle = settingData.getBundle(userIdKey);
            if (userBundle == null) {
                continue;
            }
            Set<String> keys = userBundle.keySet();
            long databaseChangedIncrement = -1L;
            for (String key : keys) {
                BaseBundle item = userBundle.getBundle(key);
                if (!key.equals(incrementKey) || item == null || !item.containsKey("data")) {
                    continue;
                }
                databaseChangedIncrement = Long.parseLong(item.getString("data"));
                DebugThreadLog.logDebug(logTag,
                        "checkDatabaseChangedIncrement() databaseChangedIncrement = " + databaseChangedIncrement);
                break;
            }
            // A user with no recorded counter reads as 0 through getLong. A bundle with no device
            // counter keeps -1 and so is always skipped.
            long myIncrement = passedIncrements.getLong(userIdKey);
            SettingManager manager = SettingManager.getInstance();
            UserSetting userInfo = SettingManager.getInstance().getUserSetting(context);
            DebugThreadLog.logDebug(logTag,
                    "checkDatabaseChangedIncrement() databaseChangedIncrement   = " + databaseChangedIncrement);
            DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() myDatabaseChangedIncrement = " + myIncrement);
            if (databaseChangedIncrement <= myIncrement) {
                continue;
            }
            // 機器側で変更された利用者情報をアプリに反映する
            for (String key : keys) {
                BaseBundle item = userBundle.getBundle(key);
                DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() key   = " + key);
                DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() bundle1   = " + item);
                Locale locale = Locale.US;
                if (key.equals(String.format(locale, "%x", Integer.valueOf(4101)))) {
                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update EQUIP_INFO_CODE_BIRTHDAY");
                    if (item != null && item.containsKey("data")) {
                        String value = item.getString("data");
                        String birthday;
                        // A 14-character value keeps its first 8 characters (yyyyMMdd); any other
                        // length becomes the "19000101" placeholder. The placeholder is never
                        // written to the app, so the padded placeholder sent by
                        // createMergeUserSetting does not come back as a real birthday.
                        if (value != null && value.length() == 14) {
                            birthday = value.substring(0, 8);
                        } else {
                            birthday = "19000101";
                        }
                        if (!birthday.equals("19000101")) {
                            Utility.updateSettingBySerial(birthday, communicationStartTime / 1000L);
                        }
                    }
                } else if (key.equals(String.format(locale, "%x", Integer.valueOf(4102)))) {
                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update EQUIP_INFO_CODE_SEX");
                    if (item != null && item.containsKey("data")) {
                        Utility.updateSettingAndTrack(Integer.parseInt(item.getString("data")), communicationStartTime / 1000L);
                    }
                } else if (key.equals(String.format(locale, "%x", Integer.valueOf(4103)))) {
                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update EQUIP_INFO_CODE_HEIGHT");
                    if (item != null && item.containsKey("data")) {
                        int value = Integer.parseInt(item.getString("data"));
                        int exponent = item.getInt("exponent");
                        int unit = item.getInt("unit");
                        // Device values are integer mantissas, so 1705 with exponent -1 is 170.5.
                        // When the device unit differs from the app's, the value is converted to
                        // feet-and-inch form if the app uses 4160, and with convertCmFromHeight
                        // otherwise.
                        float height = (float) (value * Math.pow(10.0, exponent));
                        int userUnit = userInfo.getHeightUnit();
                        if (unit != userUnit) {
                            if (userUnit == 4160) {
                                height = UnitConvertUtil.convertFeetInch2(height);
                            } else {
                                height = UnitConvertUtil.convertCmFromHeight(height);
                            }
                        }
                        manager.updateHeight(context, height, userUnit, communicationStartTime / 1000L);
                    }
                } else if (key.equals(String.format(locale, "%x", Integer.valueOf(4104)))) {
                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update EQUIP_INFO_CODE_WEIGHT");
                    if (item != null && item.containsKey("data")) {
                        int value = Integer.parseInt(item.getString("data"));
                        int exponent = item.getInt("exponent");
                        int unit = item.getInt("unit");
                        // Weight goes into the app's unit. For 8195 it comes from 8208 through
                        // convertLbToKg, otherwise from st.lb (10.05 is read as 10 st 5 lb). For
                        // 8208 it comes from 8195 or from st.lb. For any other unit it comes
                        // directly from 8195, or from pounds through kg and then normalized.
                        float weight = (float) (value * Math.pow(10.0, exponent));
                        int userUnit = userInfo.getWeightUnit();
                        if (unit != userUnit) {
                            if (userUnit == 8195) {
                                if (unit == 8208) {
                                    weight = UnitConvertUtil.convertLbToKg(weight);
                                } else {
                                    int stone = (int) (double) weight;
                                    float stoneValue = stone;
                                    int pound = (int) ((weight - stoneValue) * 100.0F);
                                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update st  = " + stone);
                                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update lbs = " + pound);
                                    weight = UnitConvertUtil.convertStonePoundsToKg(new float[]{stoneValue, pound});
                                }
                            } else if (userUnit == 8208) {
                                if (unit == 8195) {
                                    weight = UnitConvertUtil.convertLb(weight);
                                } else {
                                    int stone = (int) (double) weight;
                                    float stoneValue = stone;
                                    int pound = (int) ((weight - stoneValue) * 100.0F);
                                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update st  = " + stone);
                                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update lbs = " + pound);
                                    weight = UnitConvertUtil.convertStonePoundsToLb(new float[]{stoneValue, pound});
                                }
                            } else if (unit == 8195) {
                                weight = UnitConvertUtil.convertStone(weight);
                            } else {
                                weight = InputWeightData.normalizeStone(UnitConvertUtil.convertStone(UnitConvertUtil.convertLbToKg(weight)));
                            }
                        }
                        manager.updateWeight(context, weight, userUnit, communicationStartTime / 1000L);
                    }
                } else if (key.equals(String.format(locale, "%x", Integer.valueOf(4105)))) {
                    DebugThreadLog.logDebug(logTag, "checkDatabaseChangedIncrement() update EQUIP_INFO_CODE_STRIDE");
                    if (item != null && item.containsKey("data")) {
                        int value = Integer.parseInt(item.getString("data"));
                        int exponent = item.getInt("exponent");
                        int unit = item.getInt("unit");
                        float stride = (float) (value * Math.pow(10.0, exponent));
                        // Stride follows the height unit setting: 4160 converts with
                        // convertCmToInch, any other with convertInchToCm.
                        int userUnit = userInfo.getHeightUnit();
                        if (unit != userUnit) {
                            if (userUnit == 4160) {
                                stride = UnitConvertUtil.convertCmToInch(stride);
                            } else {
                                stride = UnitConvertUtil.convertInchToCm(stride);
                            }
                        }
                        manager.updateStride(context, stride, userUnit, communicationStartTime / 1000L);
                    }
                }
            }
        }
    }

    /**
     * 単位変換を行う。
     *
     * @param value 値
     * @param unit 値の単位
     * @param targetUnit 変換先単位（0以下は変換先指定なし）
     * @param isScale 体組成計の場合true
     * @return 変換結果（数値変換失敗時null）
     */
    private SettingInfo convertUnit(String value, int unit, int targetUnit, boolean isScale) {
        // Only three targets are passed in: 4098 for height and stride, 8195 for weight, and -1
        // for no target. Converted numbers are formatted with two decimals in Locale.US, so "170"
        // toward 4098 becomes "170.00". A stone value must be st.lb with one dot: "10.05" splits
        // into 10 st and 5 lb.
        SettingInfo info = new SettingInfo();
        try {
            if (targetUnit > 0) {
                if (targetUnit != 4098) {
                    if (targetUnit == 8195) {
                        if (unit == 8224) {
                            String[] parts = value.split("\\.");
                            if (parts.length == 2) {
                                float stone = Float.parseFloat(parts[0]);
                                float pound = Float.parseFloat(parts[1]);
                                info.setData(String.format(Locale.US, "%.2f",
                                        UnitConvertUtil.convertStonePoundsToKgUsingLimit(new float[]{stone, pound}, true)));
                                info.setUnit(targetUnit);
                                return info;
                            }
                        } else if (unit == 8208) {
                            info.setData(String.format(Locale.US, "%.2f",
                                    Float.valueOf(UnitConvertUtil.convertKgFromLbUsingTruncate(Float.parseFloat(value), true))));
                            info.setUnit(targetUnit);
                            return info;
                        }
                    }
                } else {
                    // 4144 values are converted with convertInchToCm. Feet-and-inch values (4160)
                    // need a dot; scales use the uncorrected centimetre conversion and other
                    // equipment convertCmFromSplit.
                    if (unit == 4144) {
                        info.setData(String.format(Locale.US, "%.2f",
                                Float.valueOf(UnitConvertUtil.convertInchToCm(Float.parseFloat(value)))));
                        info.setUnit(targetUnit);
                        return info;
                    }
                    if (unit == 4160 && value.split("\\.").length == 2) {
                        int[] feetInch = InputHeightData.toFeetInches(Float.parseFloat(value));
                        info.setData(isScale
                                ? String.format(Locale.US, "%.2f",
                                        Float.valueOf(UnitConvertUtil.convertCmUncorrected(feetInch)))
                                : String.format(Locale.US, "%.2f",
                                        Float.valueOf(UnitConvertUtil.convertCmFromSplit(feetInch))));
                        info.setUnit(targetUnit);
                        return info;
                    }
                }
                // Values already in the target unit are only reformatted to two decimals for
                // weight and height targets.
                if (targetUnit == 8195 || targetUnit == 4098) {
                    value = String.format(Locale.US, "%.2f", Float.parseFloat(value));
                }
                info.setData(value);
                info.setUnit(targetUnit);
                return info;
            }
            // With no target, only feet-and-inch (4160) values change, into an inch code with unit
            // 4144. Every other value passes through with its own unit.
            if (unit != 4160) {
                info.setData(value);
                info.setUnit(unit);
                return info;
            }
            float feetInch = Float.parseFloat(value);
            info.setData(String.valueOf(UnitConvertUtil.convertFeetToInchCode(feetInch)));
            info.setUnit(4144);
            DebugThreadLog.logDebug(logTag, "convertUnit() feet inch[" + feetInch + "] -> inch[" + info.getData() + "]");
            return info;
        } catch (NumberFormatException e) {
            DebugThreadLog.logError(logTag, "convertUnit() NumberFormatException = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the first 32 characters as 16 hex pairs: "0a" becomes byte 0x0a at index 0, the next
     * pair index 1, and so on. A string shorter than 32 characters, or one with a non-hex pair,
     * gives null; extra characters are ignored. A dash-free UUID string, as startConnect2
     * generates, has exactly 32 hex characters.
     */
    private byte[] convertUserHashIdStringToByteArray(String userHashId) {
        byte[] bytes = new byte[16];
        int i = 0;
        while (i < 16) {
            int start = i * 2;
            int next = i + 1;
            int end = next * 2;
            try {
                bytes[i] = (byte) (Integer.parseInt(userHashId.substring(start, end), 16) & 0xff);
                i = next;
            } catch (NumberFormatException e) {
                DebugThreadLog.logError(logTag,
                        "convertUserHashIdStringToByteArray() NumberFormatException = " + e.getMessage());
                e.printStackTrace();
                return null;
            } catch (IndexOutOfBoundsException e) {
                DebugThreadLog.logError(logTag,
                        "convertUserHashIdStringToByteArray() IndexOutOfBoundsException = " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        return bytes;
    }

    /**
     * Adds basal metabolism as 268443658, rounded to a whole number with unit 16387, so 1234.6
     * becomes "1235". A negative result writes nothing and returns 0, which updateTargetCalorie
     * reads as no data.
     */
    private double createBasalMetabolismInfo(Bundle userSetting, SparseArray array) {
        double metabolism = EquipmentHJA405TStrategy.calcBasalMetabolism(userSetting);
        DebugThreadLog.logDebug(logTag, "createBasalMetabolismInfo() metabolism =" + metabolism);
        if (metabolism < 0.0) {
            return 0.0;
        }
        SettingInfo info = new SettingInfo();
        info.setData(String.valueOf(Math.round(metabolism)));
        info.setExponent(0);
        info.setUnit(16387);
        array.put(268443658, info);
        DebugThreadLog.logDebug(logTag, "createBasalMetabolismInfo() metabolism=" + metabolism);
        return metabolism;
    }

    /**
     * OGSCResumeInfoリストを作成する。
     *
     * @param settingList 機器設定情報
     * @param userid 対象ユーザID（-1は全ユーザ）
     * @return リストオブジェクト
     */
    private ArrayList createOgscResumeList(ArrayList settingList, int userid) {
        // Groups stored rows by user id, keeping only codes 0, 37 and 4113 under decimal-string
        // keys, and builds one OgscResumeInfo per user, or for every user when userid is -1. Null
        // input gives null. Any exception while building also gives null, which callers report as
        // 109. The list follows HashMap iteration order, not user id order.
        if (settingList != null) {
            Map resume = new HashMap<>();
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) settingList) {
                int id = data.getUserId();
                int dataId = data.getSettingFlag();
                if (dataId != 0 && dataId != 37 && dataId != 4113) {
                    continue;
                }
                Bundle bundle;
                if (resume.containsKey(id)) {
                    bundle = (Bundle) resume.get(id);
                } else {
                    bundle = new Bundle();
                }
                Bundle item = new Bundle();
                // The 4113 item keeps unit, exponent and user id. Codes 0 and 37 keep only their
                // data.
                if (dataId == 4113) {
                    item.putString("data", data.getDataValue());
                    item.putInt("unit", data.getUnit());
                    item.putInt("exponent", data.getExponent());
                    item.putInt("userId", data.getUserId());
                } else {
                    item.putString("data", data.getDataValue());
                }
                bundle.putBundle(String.valueOf(dataId), item);
                resume.put(id, bundle);
            }
            ArrayList list = new ArrayList<>();
            // For a given user id, an empty result means no kept row for that user;
            // startGetVitalData2 then adds nothing for that user.
            for (Integer id : (Set<Integer>) resume.keySet()) {
                if (userid != -1 && userid != id.intValue()) {
                    continue;
                }
                Bundle bundle = (Bundle) resume.get(id);
                String resumeKey = String.valueOf(37);
                String seqNoKey = String.valueOf(4113);
                try {
                    // A stored resume string (37, which finishGetVitalData2 writes from the
                    // library's resume list) wins. Otherwise a sequence-number item (4113) is
                    // wrapped by createOgscResume, and otherwise the user id alone is used.
                    list.add(bundle != null
                            ? bundle.containsKey(resumeKey) ? new OgscResumeInfo(bundle.getBundle(resumeKey).getString("data"))
                            : bundle.containsKey(seqNoKey) ? createOgscResume(bundle.getBundle(seqNoKey), id.intValue())
                            : new OgscResumeInfo(id.intValue()) : new OgscResumeInfo(id.intValue()));
                } catch (Exception e) {
                    DebugLog.logErrorMessage(logTag, "createConnectOGSCResumeList() Create ogscResume info Error : " + e);
                    return null;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Collects default device setting values from the equipment config. Each display item that
     * requires a default contributes its data code, and any item with a sub code above 0 also
     * contributes its sub default. A missing setting item block gives an empty array.
     */
    private SparseArray createDeviceSettingItemInfo() {
        SparseArray array = new SparseArray<>();
        SettingItemInfo settingItemInfo = stateMachine.getControlData().getEquipmentInfo().getSettingItem();
        if (settingItemInfo == null) {
            DebugThreadLog.logError(logTag, "createDeviceSettingItemInfo() item is null.");
            return array;
        }
        ArrayList itemList = settingItemInfo.getDisplaySettingItemList();
        if (itemList != null) {
            for (DisplaySettingItemInfo item : (ArrayList<DisplaySettingItemInfo>) itemList) {
                if (item.isDefaultValueRequired()) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf(item.getDefaultValue()));
                    array.put(item.getDataCode(), info);
                }
                if (item.getSubDataCode() > 0) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf(item.getSubDefaultValue()));
                    array.put(item.getSubDataCode(), info);
                }
            }
        }
        DebugLog.logTransfer(logTag,
                "createDeviceSettingItemInfo() return createDeviceSettingItemInfo Data Count = " + array.size());
        return array;
    }

    /**
     * Age from the input bundle as 4131; with no key the array is empty.
     */
    private SparseArray createMergeAgeInfo(Bundle inputInfo) {
        SparseArray array = new SparseArray<>();
        if (inputInfo.containsKey("age")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("age")));
            array.put(4131, info);
        }
        return array;
    }

    /**
     * Area (268439554) for user 0 at registration. A null input bundle is replaced by
     * DataTransferManager.DEFAULT_INPUT_INFO and stored back, so the input-based merges that
     * finishGetVitalData2 runs next see that default instead of null.
     */
    private SparseArray createMergeAreaInfo() {
        SparseArray array = new SparseArray<>();
        DataTransferManageData manageData = stateMachine.getManageData();
        Bundle inputInfo = manageData.getInputInfo();
        if (inputInfo == null) {
            inputInfo = DataTransferManager.DEFAULT_INPUT_INFO;
            manageData.setInputInfo(inputInfo);
        }
        ArrayList dataList = manageData.getEquipmentSettingDataList();
        SettingInfo info = new SettingInfo();
        if (inputInfo.containsKey("area")) {
            int area = inputInfo.getInt("area");
            // An area of -1 keeps the stored database value, with the last matching row winning.
            // Any other value is sent as is, and no area key gives an empty array.
            if (area == -1) {
                for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                    if (data.getSettingFlag() == 268439554) {
                        info.setData(data.getDataValue());
                    }
                }
            } else {
                info.setData(String.valueOf(area));
            }
            array.put(268439554, info);
        }
        return array;
    }

    /**
     * Copies each body-temperature key present in the input bundle to its code. Absent keys are
     * left out rather than sent as 0.
     */
    private SparseArray createMergeBodyTemperatureInfo(Bundle inputInfo) {
        SparseArray array = new SparseArray<>();
        if (inputInfo.containsKey("body_temperature_alarm_enable")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_alarm_enable")));
            array.put(268455941, info);
        }
        if (inputInfo.containsKey("body_temperature_alarm_hour")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_alarm_hour")));
            array.put(268455937, info);
        }
        if (inputInfo.containsKey("body_temperature_alarm_minute")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_alarm_minute")));
            array.put(268455938, info);
        }
        if (inputInfo.containsKey("body_temperature_alarm_volume")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_alarm_volume")));
            array.put(268455943, info);
        }
        if (inputInfo.containsKey("body_temperature_buzzer_enable")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_buzzer_enable")));
            array.put(268455940, info);
        }
        if (inputInfo.containsKey("body_temperature_buzzer_volume")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_buzzer_volume")));
            array.put(268455939, info);
        }
        if (inputInfo.containsKey("body_temperature_backlight_enable")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("body_temperature_backlight_enable")));
            array.put(268455942, info);
        }
        DebugLog.logTransfer(logTag,
                "createMergeInputInfo() return createMergeBodyTemperatureInfo Data Count = " + array.size());
        return array;
    }

    /**
     * Calorie auto-calculation flag as 18 when the input has it. updateTargetCalorie reads code 18
     * from the database and the queued updates, not from this array.
     */
    private SparseArray createMergeCalorieInfo(Bundle inputInfo) {
        SettingInfo info = new SettingInfo();
        SparseArray array = new SparseArray<>();
        if (inputInfo.containsKey("calorie_auto_calculation_enable")) {
            info.setData(String.valueOf(inputInfo.getInt("calorie_auto_calculation_enable")));
            array.put(18, info);
        }
        return array;
    }

    /**
     * Builds the identity entries for user 0 at registration: 1 fixed to "1", 2 category id, 3
     * model code, 4 model name, 5 the device address, 7 the advertised local name, and 8 the user
     * hash id kept by startConnect2, followed by the background entries. startScan3 and
     * getUserHashIdBytes later read codes 5, 7 and 8 back. A query exception reports 1000 or 700
     * and returns null, which mergeEquipmentSettingInd ignores, so none of these entries are
     * written.
     */
    private SparseArray createMergeCharacteristicSetting() {
        SparseArray characteristicArray = new SparseArray<>();
        DataTransferManageData manageData = stateMachine.getManageData();
        DataTransferControlData controlData = stateMachine.getControlData();
        VitalDataManager vDM = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(manageData.getEquipmentId());
        condition.setDeviceSerialId(manageData.getSerialId());
        condition.setDeviceUserId(0);
        condition.setDataMap(null);
        ArrayList dataList;
        try {
            dataList = vDM.getEquipmentSettingData(condition);
            if (dataList != null) {
                dataList.isEmpty();
            }
        } catch (IllegalArgumentException e) {
            DebugThreadLog.logError(logTag,
                    "createMergeCharacteristicSetting() return null. IllegalArgumentException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(1000, null));
            return null;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(logTag,
                    "createMergeCharacteristicSetting() return null. SQLiteException = " + e.getMessage());
            stateMachine.reportResult(new ResultInfo(700, null));
            return null;
        }
        SettingInfo info = new SettingInfo();
        info.setData(String.valueOf(1));
        characteristicArray.put(1, info);
        info = new SettingInfo();
        info.setData(String.valueOf(controlData.getEquipmentInfo().getCategoryId()));
        characteristicArray.put(2, info);
        info = new SettingInfo();
        info.setData(String.valueOf(controlData.getEquipmentInfo().getModelCode()));
        characteristicArray.put(3, info);
        info = new SettingInfo();
        info.setData(controlData.getEquipmentInfo().getModelName());
        characteristicArray.put(4, info);
        // The connect target message saved for startConnect2 is read again here, so it must still
        // be held in controlData at completion.
        BaseBundle advertising = controlData.getConnectTargetMessage().getData().getBundle("advertise_data");
        String localName = advertising.getString("localName");
        // The OHQ scan names the address "uuid"; the OGSC scan (the easy pairing's) "bdAddress".
        String address = Utility.isOgscEquipment(manageData.getEquipmentId(), manageData)
                ? advertising.getString("bdAddress") : advertising.getString("uuid", advertising.getString("bdAddress"));
        info = new SettingInfo();
        info.setData(address);
        characteristicArray.put(5, info);
        info = new SettingInfo();
        info.setData(localName);
        characteristicArray.put(7, info);
        info = new SettingInfo();
        info.setData(controlData.getUserHashId());
        characteristicArray.put(8, info);
        // The user-0 rows read above are used only by this background check.
        SparseArray merged = mergeBackGroundSetting(dataList, characteristicArray);
        DebugLog.logTransfer(logTag,
                "createMergeCharacteristicSetting() return createMergeCharacteristicSetting Data Count = "
                + merged.size());
        return merged;
    }

    /**
     * Drops the database-changed counter from the current user's bundle only; other users keep
     * theirs. At registration this runs right after the counter was merged and recorded, so
     * controlData keeps the recorded value while the item is not saved for this user.
     */
    private void removeEquipmentSettingDatabaseChangedIncrement(Bundle settingData) {
        String incrementKey = String.format(Locale.US, "%x", Integer.valueOf(4115));
        DataTransferManageData manageData = stateMachine.getManageData();
        int userId = manageData.getUserId();
        DebugThreadLog.logDebug(logTag,
                "removeEquipmentSettingDatabaseChangedIncrement() manageData.getUserId() = " + manageData.getUserId());
        for (String userIdKey : settingData.keySet()) {
            if (userId != Integer.parseInt(userIdKey)) {
                continue;
            }
            DebugThreadLog.logDebug(logTag, "removeEquipmentSettingDatabaseChangedIncrement() userId = " + userIdKey);
            Bundle userBundle = settingData.getBundle(userIdKey);
            if (userBundle != null) {
                Set<String> keys = userBundle.keySet();
                for (String key : keys) {
                    BaseBundle item = userBundle.getBundle(key);
                    if (key.equals(incrementKey) && item != null && item.containsKey("data")) {
                        // Removal goes through the key set and is followed at once by break, so
                        // iteration never continues after the set changes.
                        keys.remove(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Turns setting rows into a map of user id to code to SettingInfo.
     */
    private SparseArray createMergeEquipmentSetting(ArrayList dataList) {
        SparseArray array = new SparseArray<>();
        for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
            int userId = data.getUserId();
            SparseArray userArray = (SparseArray) array.get(userId);
            if (userArray == null) {
                userArray = new SparseArray<>();
                array.put(userId, userArray);
            }
            SettingInfo info = new SettingInfo();
            info.setData(data.getDataValue());
            int unit = data.getUnit();
            // A unit of 0 stays unset (null). In mergeEquipmentSettingIndForCategory, a code that
            // already exists then keeps its unit and skips conversion, while a new one still
            // receives unit 0.
            if (unit != 0) {
                info.setUnit(unit);
            }
            info.setExponent(data.getExponent());
            userArray.put(data.getSettingFlag(), info);
        }
        DebugLog.logTransfer(logTag,
                "createMergeEquipmentSetting() return createMergeEquipmentSetting Data Count = " + array.size());
        return array;
    }

    /**
     * Maps registration input keys to setting codes: birthday (padded to 14 characters) 4101,
     * gender 4102, height 4103, weight 4104, stride 4105, pin_code 14, athlete_measurement_mode
     * 268439578. Height, weight and stride take whatever object is stored, through String.valueOf,
     * and a missing unit key gives unit 0.
     */
    private SparseArray createMergeInputInfo(Bundle inputInfo) {
        SparseArray array = new SparseArray<>();
        if (inputInfo.containsKey("birthday")) {
            SettingInfo info = new SettingInfo();
            info.setData(padDateString(inputInfo.getString("birthday")));
            array.put(4101, info);
        }
        if (inputInfo.containsKey("gender")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("gender")));
            array.put(4102, info);
        }
        if (inputInfo.containsKey("height")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.get("height")));
            info.setUnit(inputInfo.getInt("height_unit"));
            array.put(4103, info);
        }
        if (inputInfo.containsKey("weight")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.get("weight")));
            info.setUnit(inputInfo.getInt("weight_unit"));
            array.put(4104, info);
        }
        if (inputInfo.containsKey("stride")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.get("stride")));
            info.setUnit(inputInfo.getInt("stride_unit"));
            array.put(4105, info);
        }
        if (inputInfo.containsKey("pin_code")) {
            SettingInfo info = new SettingInfo();
            info.setData(inputInfo.getString("pin_code"));
            array.put(14, info);
        }
        if (inputInfo.containsKey("athlete_measurement_mode")) {
            SettingInfo info = new SettingInfo();
            info.setData(String.valueOf(inputInfo.getInt("athlete_measurement_mode")));
            array.put(268439578, info);
        }
        DebugLog.logTransfer(logTag, "createMergeInputInfo() return createMergeInputInfo Data Count = " + array.size());
        return array;
    }

    /**
     * Saves the merged bundle for the device. On failure the code is reported, with 2 mapped to
     * 104, and 6 is returned.
     */
    private int saveEquipmentSetting(int equipmentId, String serialId, Bundle settingData) {
        int result = VitalDataManager.getInstance(context).saveEquipmentSetting(equipmentId, serialId, settingData);
        if (result != 0) {
            if (2 == result) {
                DebugThreadLog.logError(logTag, "saveEquipmentSetting() ParameterError.");
                result = 104;
            }
            stateMachine.reportResult(new ResultInfo(result, null));
            return 6;
        }
        return 0;
    }

    /**
     * Stamps this transfer's time as code 11 and stores it in controlData as the communication
     * start time. The time is communicationStartTime from the communication info, the current time
     * when there is no info, and 0 when the info lacks that Calendar.
     */
    private SparseArray createMergeLastTransferDate() {
        DataTransferControlData controlData = stateMachine.getControlData();
        Bundle args = controlData.getCommunicationInfo();
        SparseArray array = new SparseArray<>();
        SettingInfo info = new SettingInfo();
        Calendar calendar;
        if (args != null) {
            calendar = (Calendar) args.getSerializable("communicationStartTime");
        } else {
            calendar = Calendar.getInstance();
        }
        long timeInMillis;
        if (calendar != null) {
            timeInMillis = calendar.getTimeInMillis();
        } else {
            timeInMillis = 0L;
        }
        // checkDatabaseChangedIncrement uses this value divided by 1000 as the seconds stamp for
        // app-side updates. The next transfer's mergeEquipmentSettingDatabaseChangedIncrement
        // reads code 11 back as the last transfer time.
        controlData.setCommunicationStartTime(timeInMillis);
        info.setData(String.valueOf(timeInMillis));
        info.setUnit(0);
        array.put(11, info);
        DebugLog.logTransfer(logTag,
                "createMergeLastTransferDate() return createMergeLastTransferDate Data Count = " + array.size());
        return array;
    }

    /**
     * Weight loss at registration: weight_loss is parsed and written back through Float.toString,
     * so "1500" becomes "1500.0", with exponent -3 and unit 8195. The current weight is only
     * logged.
     */
    private SparseArray createMergeMeterWeightLossInfoRegisterEquipment(Bundle inputInfo) {
        SettingInfo info = new SettingInfo();
        SparseArray array = new SparseArray<>();
        float currentWeight = inputInfo.containsKey("weight") ? Float.parseFloat(inputInfo.getString("weight")) : 0.0F;
        DebugThreadLog.logDebug(logTag, "createMergeMeterWeightLossInfoRegisterEquipment() currentWeight= " + currentWeight);
        if (inputInfo.containsKey("weight_loss")) {
            float weightLoss = Float.parseFloat(inputInfo.getString("weight_loss"));
            DebugThreadLog.logDebug(logTag, "createMergeMeterWeightLossInfoRegisterEquipment() weightLoss= " + weightLoss);
            info.setData(Float.toString(weightLoss));
            info.setExponent(-3);
            info.setUnit(8195);
            array.put(268443657, info);
        }
        return array;
    }

    /**
     * Prefecture as 16, only when the system country code is 1013 and the input has a prefecture.
     */
    private SparseArray createMergePrefectureSetting(Bundle inputInfo) {
        int countryCode = SettingManager.getInstance().getSystemSetting(context).getCountryCode();
        SettingInfo info = new SettingInfo();
        SparseArray array = new SparseArray<>();
        if (countryCode == 1013 && inputInfo.containsKey("prefecture")) {
            info.setData(String.valueOf(inputInfo.getInt("prefecture")));
            array.put(16, info);
        }
        return array;
    }

    /**
     * ユーザ選択
     * @param msg メッセージ
     * @return 実行結果
     */
    protected int selectRegistDevice5(Message msg) {
        // The base event handlers, this one included, only log an error and return 1. A state that
        // accepts the event overrides the handler.
        DebugThreadLog.logError(logTag, "selectRegistDevice() base function call. return = 1");
        return 1;
    }

    /**
     * Terminal Customizationの設定値をBLEライブラリに設定する。
     *
     * @param customConfig Terminal Customization
     * @param equipmentId 機器ID
     */
    protected void setBleManagerParameter2(TerminalCustomConfig customConfig, int equipmentId) {
        // Pushes global terminal settings to the BLE layer; startScan3 calls this before every
        // scan. Values below 0 count as not configured and are left out, and int switches become
        // booleans through != 0.
        Bundle ogscBundle = new Bundle();
        if (customConfig != null) {
            int unstableConnectionTimeout = customConfig.getUnstableConnectionTimeout();
            if (unstableConnectionTimeout >= 0) {
                ogscBundle.putInt("bleUnstableConnectionTimeout", unstableConnectionTimeout);
            }
            int unstableConnectionRetryCount = customConfig.getUnstableConnectionRetryCount();
            if (unstableConnectionRetryCount >= 0) {
                ogscBundle.putInt("bleUnstableConnectionRetryCount", unstableConnectionRetryCount);
            }
            int connectionLimit = customConfig.getConnectionLimit();
            if (connectionLimit >= 0) {
                ogscBundle.putInt("bleConnectionLimit", connectionLimit);
            }
            int parallelConnectionLimit = customConfig.getParallelConnectionLimit();
            if (parallelConnectionLimit >= 0) {
                ogscBundle.putInt("bleParallelConnectionLimit", parallelConnectionLimit);
            }
            int osMessage = customConfig.getOsMessageFromBluetooth();
            if (osMessage >= 0) {
                ogscBundle.putBoolean("bleOsMessageFromBluetooth", osMessage != 0);
            }
            int optimizationTimeOut = customConfig.getConnectionOptimizationTimeOut();
            if (optimizationTimeOut >= 0) {
                ogscBundle.putInt("bleConnectionOptimizationTimeOut", optimizationTimeOut);
            }
            int gardTimeOut = customConfig.getGardTimeOut();
            if (gardTimeOut >= 0) {
                ogscBundle.putInt("bleGardTimeOut", gardTimeOut);
            }
            int callCreateBond = customConfig.getCallCreateBond();
            if (callCreateBond >= 0) {
                ogscBundle.putBoolean("bleCallCreateBondFlag", callCreateBond != 0);
            }
            int callRemoveBond = customConfig.getCallRemoveBond();
            if (callRemoveBond >= 0) {
                ogscBundle.putBoolean("bleCallRemoveBondFlag", callRemoveBond != 0);
            }
            int callRefresh = customConfig.getCallRefresh();
            if (callRefresh >= 0) {
                ogscBundle.putBoolean("bleCallRefreshFlag", callRefresh != 0);
            }
            int autoPair = customConfig.getAutoPair();
            if (autoPair >= 0) {
                ogscBundle.putBoolean("bleAutoPairFlag", autoPair != 0);
            }
            int autoSetPin = customConfig.getAutoSetPin();
            if (autoSetPin >= 0) {
                ogscBundle.putBoolean("bleAutoSetPinFlag", autoSetPin != 0);
            }
            int createBondAction = customConfig.getCallCreateBondAction();
            if (createBondAction >= 0) {
                ogscBundle.putInt("bleCallCreateBondAction", createBondAction);
            }
            int writeTimeInterval = customConfig.getBlockComWriteTimeInterval();
            if (writeTimeInterval >= 0) {
                ogscBundle.putInt("ohqBlockComWriteTimeInterval", writeTimeInterval);
            }
        }
        // Tracking is turned off when analytics reports a blocked area, even when there is no
        // terminal config.
        if (FirebaseAnalyticsManager.getInstance(context).isBlockedArea()) {
            ogscBundle.putBoolean("bleEnableTracking", false);
        }
        // The same bundle goes to OGSCManager for OGSC equipment, and otherwise to both
        // OhqBleManager and the OHQBleDevice defaults.
        if (Utility.isOgscEquipment(equipmentId, stateMachine.getManageData())) {
            OGSCManager.setParameter(ogscBundle);
        } else {
            OhqBleManager.applyParameters(ogscBundle);
            OHQBleDevice.updateDefaultParams(ogscBundle);
        }
        DebugLog.logTransfer(logTag, "setBleManagerParameter() OHQBleManager.setParameter()");
        DebugLog.logTransfer(logTag, "setBleManagerParameter() OHQBleDriver.setParameter()");
    }

    /**
     * 機器接続を開始する。
     *
     * @return 実行結果
     */
    protected int startConnect2() {
        // 設定更新中は待機する
        while (ConfigManager.getInstance().isUpdating()) {
            // Polls every 500 ms. An interrupt is logged and the wait goes on, so only the end of
            // the update ends the loop.
            try {
                Thread.sleep(500L);
                DebugThreadLog.logDebug(logTag, "startConnect() Thread.sleep......... ");
            } catch (InterruptedException e) {
                DebugThreadLog.logError(logTag, "startConnect() InterruptedException = " + e.getMessage());
            }
        }
        // Returns 0 once the connect request is out and the device handle is stored in
        // controlData, or 5 after reporting a result on any failure.
        int profile = 0;
        this.bmiErrorCountType2 = 0;
        bmiErrorCountType1 = 0;
        VitalDataManager.getInstance(context).updateStatusNormal();
        DataTransferManageData manageData = stateMachine.getManageData();
        DataTransferControlData controlData = stateMachine.getControlData();
        Message connectTarget = controlData.getConnectTargetMessage();
        DebugThreadLog.logDebug(logTag,
                "startConnect() connect target = " + connectTarget.getData().getBundle("advertise_data"));
        // Registration of category 9 equipment turns on the worker's BLE CTS server.
        if ((1 == manageData.getEventType() || 13 == manageData.getEventType())
                && controlData.getEquipmentInfo().getProductCategory() == 9) {
            DataTransferWorker.setBleCtsServerEnabled(true);
        }
        EquipmentInfo equipmentInfo = controlData.getEquipmentInfo();
        int eventType = manageData.getEventType();
        String noPincode = null;
        // At registration, multi-model equipment is resolved to the concrete model from the
        // advertised local name. Control data and manage data both switch to that model's info and
        // id, which every later step reads.
        if ((1 == eventType || 13 == manageData.getEventType()) && equipmentInfo.getMultiModelInfo() != null) {
            equipmentInfo = getEquipmentInfoFromAdvertise(connectTarget.getData().getBundle("advertise_data"));
            if (equipmentInfo == null) {
                stateMachine.reportResult(new ResultInfo(1000, null));
                DebugThreadLog.logError(logTag, "startConnect() equipmentInfo is null. return = 5");
                return 5;
            }
            controlData.setEquipmentInfo(equipmentInfo);
            manageData.setEquipmentId(equipmentInfo.getEquipmentId());
        }
        // Maps the equipment standard to a device profile: 1 gives 0, 2 gives 1, 3 gives 2, 7
        // gives 5. Any other standard reports 1000 and returns 5.
        int standard = equipmentInfo.getStandard();
        if (1 != standard) {
            if (2 == standard) {
                profile = 1;
            } else if (3 == standard) {
                profile = 2;
            } else {
                if (7 != standard) {
                    DebugThreadLog.logError(logTag, "startConnect() invalid equipement standard. return = 5");
                    stateMachine.reportResult(new ResultInfo(1000, null));
                    return 5;
                }
                profile = 5;
            }
        }
        OGSCDeviceOperations deviceOperations;
        // An OGSC scan may already deliver a device object in the message; otherwise one is
        // created from the session for the profile.
        if (Utility.isOgscEquipment(equipmentInfo.getEquipmentId(), manageData)) {
            Object target = connectTarget.obj;
            if (target instanceof OGSCDeviceOperations) {
                deviceOperations = (OGSCDeviceOperations) target;
            } else {
                deviceOperations = OGSCDeviceCreator.createDevice(profile, (OhqSession) target);
            }
        } else {
            Object target = connectTarget.obj;
            // The easy pairing's scan (OGSCManager) hands a device it made on the session.
            OhqSession session = target instanceof OGSCWlpDevice ? ((OGSCWlpDevice) target).getSession() : (OhqSession) target;
            deviceOperations = OGSCDeviceCreator.createDevice(profile, session);
        }
        DebugLog.logTransfer(logTag, "startConnect() create OGSCEquipment() profile[" + profile + "]");
        // A failure to apply the device parameters reports 101 with the hex library code before
        // any connect is tried.
        StatusInfo errorInfo = setBleDeviceParameter(deviceOperations);
        if (!errorInfo.isSuccess()) {
            DebugThreadLog.logError(logTag, "startConnect() failed setBleDeviceParameter. return = 5");
            stateMachine.reportResult(new ResultInfo(101, Utility.toRadixString(errorInfo.getErrorCode(), 16)));
            return 5;
        }
        String pincode;
        String userHashId;
        int mode;
        byte[] userHash;
        // Transfers of an already registered device take the user hash id (8) and PIN (14) from
        // the stored rows, the last row of each code winning, and connect in mode 0.
        if (1 != manageData.getEventType() && 13 != manageData.getEventType()) {
            userHash = null;
            pincode = null;
            userHashId = null;
            for (EquipmentSettingData setting : (ArrayList<EquipmentSettingData>) manageData.getEquipmentSettingDataList()) {
                if (8 == setting.getSettingFlag()) {
                    userHashId = setting.getDataValue();
                    userHash = convertUserHashIdStringToByteArray(userHashId);
                    continue;
                }
                if (14 == setting.getSettingFlag()) {
                    pincode = setting.getDataValue();
                }
            }
            // A missing or malformed stored hash id fails the connect with 1000.
            if (userHash == null) {
                DebugThreadLog.logError(logTag, "startConnect() get user hash id is failed. return = 5");
                stateMachine.reportResult(new ResultInfo(1000, null));
                return 5;
            }
            mode = 0;
        } else {
            // Registration connects in mode 1. A hash already stored for this uuid is reused.
            // Otherwise the app's own user id is used, and when the app has none, a random UUID
            // without dashes (32 hex characters) is generated and saved first; a failed save
            // reports 1000.
            byte[] registeredHash = getUserHashIdBytes(connectTarget);
            SettingManager manager = SettingManager.getInstance();
            userHashId = manager.getAppManageSetting(context).getUserId();
            if (userHashId == null || userHashId.isEmpty()) {
                userHashId = UUID.randomUUID().toString().replaceAll("-", "");
                if (manager.setUserHashId(context, userHashId) != 0) {
                    DebugThreadLog.logError(logTag, "startConnect() regist user hash id is failed. return = 5");
                    stateMachine.reportResult(new ResultInfo(1000, null));
                    return 5;
                }
            }
            // controlData keeps the app's id string, which createMergeCharacteristicSetting writes
            // as code 8.
            userHash = registeredHash == null ? convertUserHashIdStringToByteArray(userHashId) : registeredHash;
            controlData.setUserHashId(userHashId);
            BaseBundle inputInfo = manageData.getInputInfo();
            pincode = inputInfo != null && inputInfo.containsKey("pin_code") ? inputInfo.getString("pin_code") : noPincode;
            mode = 1;
        }
        // An explicit PIN is sent first. Otherwise passkey equipment uses a PIN held for this
        // serial id, which is removed once sent so it is used only once.
        if (pincode != null) {
            Bundle pinBundle = new Bundle();
            pinBundle.putString("blePinCode", pincode);
            deviceOperations.setSettings(pinBundle);
        } else if (equipmentInfo.getPairingType().equals("passkey")) {
            TempStorePinCode tempPinStore = TempStorePinCode.getInstance();
            String storePinCode = tempPinStore.getPin(manageData.getSerialId());
            if (storePinCode != null && storePinCode.length() != 0) {
                Bundle pinBundle = new Bundle();
                pinBundle.putString("blePinCode", storePinCode);
                deviceOperations.setSettings(pinBundle);
                tempPinStore.removePin(manageData.getSerialId());
            }
        }
        int connectTimeout = equipmentInfo.getConnectTimeout();
        DebugLog.logTransfer(logTag, "startConnect() OGSCEquipment.connect() : mode = " + mode + ", connectTimeout = "
                + connectTimeout + ", userHashId = " + (userHashId != null ? "****" : "null"));
        BleSetting bleSetting = new BleSetting(context);
        String uuid = connectTarget.getData().getBundle("advertise_data").getString("uuid");
        int equipmentId = equipmentInfo.getEquipmentId();
        String serialId = manageData.getSerialId();
        // A null serial id is passed as "-1". The first pattern maps 0 to PATTERN_0, 2 to
        // PATTERN_2, 3 to PATTERN_3, and 1 or anything else to PATTERN_1.
        int[] pairingPatterns = bleSetting.getPairingPatterns(uuid, equipmentId, serialId == null ? "-1" : serialId,
                manageData.getEventType());
        int pattern1 = pairingPatterns[0];
        OGSCEquipmentParameterSet1 code1 = pattern1 != 0
                ? pattern1 != 1
                ? pattern1 != 2 ? pattern1 != 3 ? OGSCEquipmentParameterSet1.PATTERN_1 : OGSCEquipmentParameterSet1.PATTERN_3
                : OGSCEquipmentParameterSet1.PATTERN_2 : OGSCEquipmentParameterSet1.PATTERN_1
                : OGSCEquipmentParameterSet1.PATTERN_0;
        int pattern2 = pairingPatterns[1];
        // The second pattern maps 0 to PATTERN_0, 2 to PATTERN_2, and 1 or anything else to
        // PATTERN_1.
        OGSCEquipmentParameterSet2 code2 = pattern2 != 0
                ? pattern2 != 1 ? pattern2 != 2 ? OGSCEquipmentParameterSet2.PATTERN_1 : OGSCEquipmentParameterSet2.PATTERN_2
                : OGSCEquipmentParameterSet2.PATTERN_1 : OGSCEquipmentParameterSet2.PATTERN_0;
        // The machine enters the wait-connect state before the request goes out. A failed request
        // then reports 101 and returns 5 without moving back.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_CONNECT);
        StatusInfo connectErrorInfo = deviceOperations.sendCommandData(mode, userHash, connectTimeout,
                stateMachine.getScanner(), stateMachine.getPairing(), code1, code2);
        DebugLog.logTransfer(logTag, "startConnect() OGSCEquipment.connect() : errorCode = 0x"
                + Long.toHexString(connectErrorInfo.getErrorCode()));
        if (!connectErrorInfo.isSuccess()) {
            DebugThreadLog.logError(logTag, "startConnect() failed connect. return = 5");
            stateMachine.reportResult(new ResultInfo(101, Utility.toRadixString(connectErrorInfo.getErrorCode(), 16)));
            return 5;
        }
        // 切断制御処理を開始する。
        DataTransferWorker.startExplicitWorker2();
        // デバイスに接続する為のハンドルを保持する。
        controlData.setDeviceOperations(deviceOperations);
        DebugLog.logTransfer(logTag, "startConnect() return = 0");
        return 0;
    }

    /**
     * 各イベントの処理を行う。
     * 各Stateクラスのサブクラスにて実装する。
     */
    abstract void runState();

    protected int startEquipmentBgTransfer2(Message msg) {
        DebugThreadLog.logError(logTag, "startEquipmentBgTransfer() base function call. return = 1");
        return 1;
    }

    /**
     * Forwards a library connect-state change to the listener together with the current transfer's
     * ids and options. It then records transfer status 1 when the new state is 2 and 2 when it is
     * 3; other states leave the status as it is. Without a listener nothing is recorded either.
     * msg.obj must be a StatusInfo.
     */
    protected void executeNotifyEquipmentConnectState2(Message msg) {
        DataTransferManageData manageData = stateMachine.getManageData();
        DataTransferServiceListener listener = stateMachine.getListener();
        if (listener == null) {
            DebugThreadLog.logWarning(logTag,
                    "executeNotifyEquipmentConnectState() No device connection status change notification");
            return;
        }
        BaseBundle data = msg.getData();
        int beforeConnectState = data.getInt("connect_state_before");
        int afterConnectState = data.getInt("connect_state_after");
        StatusInfo statusInfo = (StatusInfo) msg.obj;
        ErrorDetail errorDetail = new ErrorDetail(statusInfo.getErrorCode(), null);
        DebugLog.logTransfer(logTag,
                "notifyEquipmentConnectState() euipmentId=" + manageData.getEquipmentId(),
                " serialId=" + manageData.getSerialId(),
                " beforeConnectState=" + beforeConnectState,
                " afterConnectState=" + afterConnectState,
                " errorDetail.errorCode=" + errorDetail.getErrorCode());
        listener.notifyDataTransferEvent(manageData.getEquipmentId(), manageData.getSerialId(),
                beforeConnectState, afterConnectState, errorDetail, manageData.getEventType(),
                manageData.getTransferOption(), manageData.isSpecifySequenceNumber(), manageData.isAutoTransfer());
        if (afterConnectState == 2) {
            stateMachine.setTransferStatus(1);
            return;
        }
        if (afterConnectState == 3) {
            stateMachine.setTransferStatus(2);
        }
    }

    protected int startEquipmentDataTransfer6(Message msg) {
        DebugThreadLog.logError(logTag, "startEquipmentDataTransfer() base function call. return = 1");
        return 1;
    }

    /**
     * Forwards one scan result to the listener. A message without advertise data is dropped.
     */
    protected void executeNotifyEquipmentScanCallBack2(Message msg) {
        DataTransferServiceListener listener = stateMachine.getListener();
        if (listener == null) {
            DebugThreadLog.logWarning(logTag,
                    "executeNotifyEquipmentScanCallBack() No device connection status change notification");
            return;
        }
        Bundle data = msg.getData();
        BaseBundle advertiseData = data.getBundle("advertise_data");
        if (advertiseData == null) {
            DebugThreadLog.logDebug(logTag, "executeNotifyEquipmentScanCallBack() advertiseData is null ");
            return;
        }
        boolean isRescan = stateMachine.getManageData().isRescan();
        String localName = advertiseData.getString("localName");
        String uuid = advertiseData.getString("uuid");
        boolean isNewApi = data.getBoolean("new_api");
        Boolean pairingMode = null;
        int categoryId;
        int modelId;
        // Messages flagged new_api also carry the pairing mode (null when absent) and the category
        // and model ids; older ones send -1 for both ids. RSSI comes from arg1.
        if (isNewApi) {
            if (advertiseData.containsKey("pairingMode")) {
                pairingMode = advertiseData.getBoolean("pairingMode");
            }
            categoryId = data.getInt("category_id");
            modelId = data.getInt("model_id");
        } else {
            categoryId = -1;
            modelId = -1;
        }
        int rssi = msg.arg1;
        DebugLog.logTransfer(logTag, "executeNotifyEquipmentScanCallBack() localName =" + localName + " categoryID ="
                + categoryId + "modelID =" + modelId + ", rssi = " + rssi);
        listener.notifyEquipmentScanResult(new ResultInfo(0, uuid), localName, categoryId, modelId, pairingMode, rssi, isRescan);
    }

    /**
     * データ送信要求
     *
     * @return 実行結果
     */
    protected int startGetVitalData2() {
        // Starts reading records from the device through the handle stored by startConnect2.
        // Returns 0 when the library accepts the request, or 4 after reporting; retry info is
        // cleared on every exit.
        DataTransferControlData controlData = stateMachine.getControlData();
        OGSCDeviceOperations deviceOperations = controlData.getDeviceOperations();
        DataTransferManageData manageData = stateMachine.getManageData();
        SparseArray settingMap;
        // Equipment for which isPpwPpiEquipment holds splits its users over two passes, chosen by
        // isSecondTransferStarted.
        if (Utility.isPpwPpiEquipment(manageData.getEquipmentId())) {
            settingMap = getRegisterdEquipmentInfoPpwPpi(!manageData.isSecondTransferStarted());
        } else {
            settingMap = getRegisterdEquipmentInfo();
        }
        Bundle settingData = convertEquipmentSettingDataToBundle(settingMap);
        ArrayList eqlibUserList = manageData.getDeviceUserIdList();
        ArrayList userList = new ArrayList<>();
        ArrayList resumeUserList = new ArrayList<>();
        // Example: stored users {0, 1, 2} give userList [0, 1, 2] and registered users [1, 2].
        for (int index = 0; index < settingMap.size(); index++) {
            int uid = settingMap.keyAt(index);
            userList.add(Integer.valueOf(uid));
            if (uid != 0) {
                resumeUserList.add(Integer.valueOf(uid));
            }
        }
        // The registered list is stored before any narrowing, so createMergeUserSetting and
        // finishGetVitalData2 see every registered non-zero user.
        controlData.setRegisteredUserIdList(resumeUserList);
        // When the device reported its users, the list is rebuilt as 0 plus some of them. Normal
        // transfers keep the device users that are also registered: device [2, 3] with registered
        // [1, 2] gives [0, 2], and a list of only [0] reports 105. Registration keeps every device
        // user. Without a device list, registration adds the current user when it is missing.
        if (eqlibUserList != null && eqlibUserList.size() != 0) {
            userList.clear();
            userList.add(Integer.valueOf(0));
            if (1 != manageData.getEventType() && 13 != manageData.getEventType()) {
                for (Integer did : (ArrayList<Integer>) eqlibUserList) {
                    if (resumeUserList.contains(did)) {
                        userList.add(did);
                    }
                }
                // アプリのユーザ情報と一致するユーザがいない場合は中断する
                if (userList.size() == 1) {
                    DebugThreadLog.logError(logTag, "startGetVitalData() failed only User id = 0. return = 4");
                    stateMachine.reportResult(new ResultInfo(105, null));
                    controlData.setRetryInfo(null);
                    return 4;
                }
            } else {
                for (Integer did : (ArrayList<Integer>) eqlibUserList) {
                    userList.add(did);
                }
            }
        } else if ((1 == manageData.getEventType() || 13 == manageData.getEventType())
                && !userList.contains(manageData.getUserId())) {
            userList.add(Integer.valueOf(manageData.getUserId()));
        }
        // As in startConnect2, the wait state is entered before the request is sent.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DATA_TRANSFER);
        DebugLog.logTransfer(logTag, "startGetVitalData() OGSCEquipment.getVitalData() : userList = " + userList
                + ", settingData = " + (settingData != null ? (Object) settingData : "null"));
        StatusInfo errorInfo;
        // For OGSC equipment each user gets resume entries. On normal transfers user 0 gets a bare
        // entry; at registration user 0 is skipped. Other users take their stored entries, or a
        // bare one when no settings are stored at all. A failed build reports 109.
        if (Utility.isOgscEquipment(manageData.getEquipmentId(), manageData)) {
            ArrayList resume = new ArrayList<>();
            for (Integer userId : (ArrayList<Integer>) userList) {
                int id = userId;
                if (1 != manageData.getEventType() && 13 != manageData.getEventType()) {
                    if (id == 0) {
                        resume.add(new OgscResumeInfo(id));
                        continue;
                    }
                } else if (id == 0) {
                    continue;
                }
                ArrayList settings = manageData.getEquipmentSettingDataList();
                if (settings != null && !settings.isEmpty()) {
                    ArrayList resumeInfos = createOgscResumeList(settings, id);
                    if (resumeInfos != null) {
                        resume.addAll(resumeInfos);
                        continue;
                    }
                    DebugThreadLog.logError(logTag, "startGetVitalData() failed create ogscResume. return = 4");
                    stateMachine.reportResult(new ResultInfo(109, null));
                    controlData.setRetryInfo(null);
                    return 4;
                }
                resume.add(new OgscResumeInfo(id));
            }
            errorInfo = deviceOperations.setRecordList(0, resume, stateMachine.getSettingUpdater());
        } else {
            // Other equipment gets the user list and the converted settings (null when there are
            // none), together with the machine's receiver and getter callbacks.
            errorInfo = deviceOperations.startSession(userList, settingData, stateMachine.getDataReceiver(),
                    stateMachine.getSettingGetter());
        }
        DebugLog.logTransfer(logTag, "startGetVitalData() OGSCEquipment.getVitalData() : errorCode = 0x"
                + Long.toHexString(errorInfo.getErrorCode()));
        // A refused request reports 104 with the hex library code.
        if (!errorInfo.isSuccess()) {
            DebugThreadLog.logError(logTag, "startGetVitalData() failed get vital data. return = 4");
            stateMachine.reportResult(new ResultInfo(104, Utility.toRadixString(errorInfo.getErrorCode(), 16)));
            controlData.setRetryInfo(null);
            return 4;
        }
        controlData.setRetryInfo(null);
        DebugLog.logTransfer(logTag, "startGetVitalData() return = 0");
        return 0;
    }

    /**
     * 状態遷移時に実行される。
     * 各Stateクラスのサブクラスにて実装する。
     */
    abstract void onEnter();

    /**
     * スキャン処理を開始する。
     *
     * @param eventType イベント種別
     * @param equipmentId 機器ID
     * @param serialId シリアルID
     * @param scanTimeout スキャンタイムアウト（-1は機器情報の値）
     * @return 実行結果
     */
    protected int startScan3(int eventType, int equipmentId, String serialId, int scanTimeout) {
        // Starts the scan that finds the device for this event. Returns 0 when the scan started,
        // or 5 after reporting: 109 when resume entries cannot be built, 1000 when no local name
        // or uuid is known, and otherwise the library error mapped by toResultInfoFromErrorCode.
        DataTransferControlData controlData = stateMachine.getControlData();
        EquipmentInfo equipmentInfo = controlData.getEquipmentInfo();
        setBleManagerParameter2(controlData.getTerminalCustomConfig(), equipmentId);
        // A scanTimeout of -1 uses the equipment's configured scan timeout.
        int timeout = -1 == scanTimeout ? equipmentInfo.getDeviceScanTimeout() : scanTimeout;
        DataTransferManageData manageData = stateMachine.getManageData();
        boolean isOgsc = Utility.isOgscEquipment(equipmentId, manageData);
        ArrayList resumeList = null;
        StatusInfo errorInfo;
        if (isOgsc) {
            // OGSC registration scans by category, for the single model code or for every model id
            // of multi-model equipment. Pairing mode 1 is passed as 1, any other value as 0.
            if (eventType == 1) {
                int categoryId = equipmentInfo.getCategoryId();
                ArrayList userIdList = new ArrayList<>();
                if (equipmentInfo.getMultiModelInfo() == null) {
                    userIdList.add(Integer.valueOf(equipmentInfo.getModelCode()));
                } else {
                    userIdList = DataUtil.getModelIdList(equipmentInfo.getMultiModelInfo());
                }
                errorInfo = OGSCManager.startScanWithCategory(categoryId, userIdList,
                        equipmentInfo.getPairingMode() == 1 ? 1 : 0, timeout, stateMachine.getUserSelector());
            } else {
                // Sequence-number mode and background events (8) pass resume entries for all users
                // along with the device uid.
                if (manageData.isSpecifySequenceNumber() || eventType == 8) {
                    resumeList = createOgscResumeList(manageData.getEquipmentSettingDataList(), -1);
                    if (resumeList == null) {
                        DebugThreadLog.logError(logTag, "startScan() failed create ogscResume. return = 5");
                        stateMachine.reportResult(new ResultInfo(109, null));
                        return 5;
                    }
                }
                errorInfo = OGSCManager.startScanWithDeviceUID(serialId, resumeList, 1, timeout, stateMachine.getUserSelector());
            }
        } else {
            Bundle scanSettings = new Bundle();
            String[] uuids;
            String[] localNames;
            // Non-OGSC registration scans in pairing mode by local-name pattern. Single-model
            // equipment, or simple mode with simple pairing, uses one pattern; otherwise every
            // model's pattern is used.
            if (eventType == 1) {
                scanSettings.putBoolean("PAIRING_MODE", true);
                localNames = equipmentInfo.getMultiModelInfo() == null ? new String[]{equipmentInfo.getLocalNameRegex()}
                        : ViewController.isSimpleMode() && ViewController.isSimplePairing()
                        ? new String[]{equipmentInfo.getLocalNameRegex()}
                        : DataUtil.getLocalNameArray(equipmentInfo.getMultiModelInfo());
                uuids = null;
            } else {
                ArrayList dataList = manageData.getEquipmentSettingDataList();
                boolean isCallSeq = manageData.isSpecifySequenceNumber();
                DebugLog.logVerboseLogcat(logTag, "startScan() Specify Sequence Num : " + isCallSeq);
                // INVALID_TIME is set for every category except 2. The candidate users are those
                // getRegisterdEquipmentInfo keeps, narrowed to the device-reported users when
                // those are known.
                if (isCallSeq || eventType == 8) {
                    if (equipmentInfo.getProductCategory() != 2) {
                        scanSettings.putBoolean("INVALID_TIME", true);
                    }
                    ArrayList userIdList = new ArrayList<>();
                    ArrayList eqlibUserList = manageData.getDeviceUserIdList();
                    SparseArray settingMap = getRegisterdEquipmentInfo();
                    ArrayList resumeUsers = new ArrayList<>();
                    for (int index = 0; index < settingMap.size(); index++) {
                        int id = settingMap.keyAt(index);
                        userIdList.add(Integer.valueOf(id));
                        DebugThreadLog.logDebug(logTag, "startScan() id = " + id);
                        if (id != 0) {
                            resumeUsers.add(Integer.valueOf(id));
                        }
                    }
                    if (eqlibUserList != null && eqlibUserList.size() > 0) {
                        userIdList.clear();
                        for (Integer did : (ArrayList<Integer>) eqlibUserList) {
                            int id = did;
                            if (resumeUsers.contains(did)) {
                                DebugThreadLog.logDebug(logTag, "startScan() id2 = " + id);
                                userIdList.add(did);
                            }
                        }
                    }
                    // ユーザごとに前回取得済みシーケンス番号をスキャン条件に設定する
                    for (EquipmentSettingData setting : (ArrayList<EquipmentSettingData>) getEquipmentDataWithSeqNo(
                            context, equipmentId, serialId)) {
                        int settingUserId = setting.getUserId();
                        for (Integer did : (ArrayList<Integer>) userIdList) {
                            int uid = did;
                            if (settingUserId == uid) {
                                String sequenceKey;
                                // Only users 1 to 4 get a filter; other ids are ignored. Example:
                                // user 2 with a stored 4113 of "57" sets NOT_EQUAL_SEQUENCE_NO_2
                                // to 57.
                                switch (uid) {
                                case 1:
                                    sequenceKey = "NOT_EQUAL_SEQUENCE_NO_1";
                                    break;
                                case 2:
                                    sequenceKey = "NOT_EQUAL_SEQUENCE_NO_2";
                                    break;
                                case 3:
                                    sequenceKey = "NOT_EQUAL_SEQUENCE_NO_3";
                                    break;
                                case 4:
                                    sequenceKey = "NOT_EQUAL_SEQUENCE_NO_4";
                                    break;
                                default:
                                    DebugLog.logVerboseLogcat(logTag, "startScan() userId: default case");
                                    sequenceKey = null;
                                    break;
                                }
                                if (sequenceKey != null) {
                                    scanSettings.putInt(sequenceKey, Integer.parseInt(setting.getDataValue()));
                                }
                            }
                        }
                    }
                }
                DebugThreadLog.logWarning(logTag,
                        "startScan() Do not apply MSD filter because it is not background transfer" + scanSettings.toString());
                // Local names given in the request win. Otherwise the stored local name (7) and
                // address (5) rows are used, and the search stops once both are found.
                localNames = manageData.getLocalNames();
                if (localNames == null || localNames.length <= 0) {
                    localNames = null;
                    uuids = null;
                    for (EquipmentSettingData setting : (ArrayList<EquipmentSettingData>) dataList) {
                        if (7 == setting.getSettingFlag()) {
                            localNames = new String[]{setting.getDataValue()};
                        } else if (5 == setting.getSettingFlag()) {
                            uuids = new String[]{setting.getDataValue()};
                        }
                        if (localNames != null && uuids != null) {
                            break;
                        }
                    }
                } else {
                    uuids = null;
                }
            }
            // Both being null means there is nothing to filter the scan by, so it fails before
            // starting.
            if (localNames == null && uuids == null) {
                DebugThreadLog.logError(logTag, "startScan() failed get local name and mac address. return = 5");
                stateMachine.reportResult(new ResultInfo(1000, null));
                return 5;
            }
            if (localNames != null) {
                // Only the first name is widened, so that both prefixes match: "BLEsmart_01"
                // becomes "^BLE[s|S]mart_01".
                if (localNames[0].startsWith("BLEsmart")) {
                    localNames[0] = localNames[0].replaceFirst("BLEsmart", "^BLE[s|S]mart");
                } else if (localNames[0].startsWith("BLESmart")) {
                    localNames[0] = localNames[0].replaceFirst("BLESmart", "^BLE[s|S]mart");
                }
            }
            DebugLog.logTransfer(logTag, "startScan() OHQBleManager.startScan():uuid = "
                    + (uuids != null ? uuids[0] : "null") + ", localName = "
                    + (localNames != null ? localNames[0] : "null") + ", scanTimeout = " + timeout);
            errorInfo = OhqBleManager.getInstance(context).startScan(uuids, localNames, scanSettings, timeout,
                    stateMachine.getEasyPairing());
        }
        if (errorInfo == null) {
            DebugLog.logTransfer(logTag, "startScan() OHQBleManager.startScan():errorInfo = null");
        } else {
            DebugLog.logTransfer(logTag,
                    "startScan() OHQBleManager.startScan():errorCode = 0x" + Long.toHexString(errorInfo.getErrorCode()));
        }
        // Registration arms a one-shot alarm keyed by (0, equipmentId) for the equipment's
        // registration timeout.
        if (errorInfo != null && errorInfo.isSuccess()) {
            if (eventType == 1) {
                DataTransferAlarmManager alarmManager = DataTransferAlarmManager.getInstance();
                DataTransferAlarmKey alarmKey = new DataTransferAlarmKey(0, equipmentId);
                alarmManager.startOneShotAlarm3(context, alarmKey, equipmentInfo.getRegistrationTimeout());
            }
            DebugLog.logTransfer(logTag, "startScan() return = 0");
            return 0;
        }
        DebugThreadLog.logError(logTag, "startScan() start scan is failed. return = 5");
        // A null status is treated as error 1000 by the mapping.
        long errorCode = errorInfo != null ? errorInfo.getErrorCode() : 1000L;
        stateMachine.reportResult(toResultInfoFromErrorCode(errorCode));
        return 5;
    }

    /**
     * データ取得完了処理
     *
     * @param settingData 機器設定情報
     * @param beforeCompleted 取得完了通知前の場合true
     * @param timeSetting 時刻設定情報
     * @param resumeList OGSCResumeInfoリスト
     * @return 実行結果
     */
    protected int finishGetVitalData2(Bundle settingData, boolean beforeCompleted, TimeSetting timeSetting,
                                     ArrayList resumeList) {
        // Runs in two phases. With beforeCompleted true, it merges app-side values into the
        // settings the device sent and hands them back (startTransfer for OGSC, startRead
        // otherwise), then moves to STATE_WAIT_COMPLETE_GET_DATA. With false, it builds the final
        // bundle, saves it, copies back device-side profile changes, updates reminder alarms, and
        // moves to STATE_WAIT_DISCONNECT or starts the second pass for isPpwPpiEquipment
        // equipment.
        DataTransferManageData manageData = stateMachine.getManageData();
        DataTransferControlData controlData = stateMachine.getControlData();
        int productCategory = controlData.getEquipmentInfo().getProductCategory();
        Integer zero = 0;
        boolean isScale;
        if (productCategory == 2) {
            isScale = true;
        } else {
            isScale = false;
        }
        // First phase: null settings return 4 without a report.
        if (beforeCompleted) {
            if (settingData == null) {
                DebugThreadLog.logError(logTag, "finishGetVitalData() setting data is null(waitCompleted=false). return = 4");
                return 4;
            }
            int eventType = manageData.getEventType();
            // At registration, merge order matters because a later merge overwrites the same code.
            // The input values come before the temporary equipment setting list, so the temporary
            // list wins, and the counter comes last and is then dropped for the registering user.
            // Device-wide entries (area, body temperature, sleep) go to user 0, personal ones to
            // the registering user.
            if (eventType == 1 || eventType == 13) {
                mergeEquipmentSettingInd(settingData, 0, createMergeAreaInfo());
                Bundle inputInfo = manageData.getInputInfo();
                DebugThreadLog.logDebug(logTag, "inputInfo =" + inputInfo.toString());
                SparseArray inputArray = createMergeInputInfo(inputInfo);
                mergeEquipmentSettingIndForCategory(settingData, manageData.getUserId(), inputArray, isScale);
                mergeEquipmentSettingInd(settingData, 0, createMergeBodyTemperatureInfo(inputInfo));
                SparseArray ageArray = createMergeAgeInfo(inputInfo);
                mergeEquipmentSettingInd(settingData, manageData.getUserId(), ageArray);
                SparseArray weightLossArray = createMergeMeterWeightLossInfoRegisterEquipment(inputInfo);
                mergeEquipmentSettingInd(settingData, manageData.getUserId(), weightLossArray);
                if (isScale) {
                    updateTargetCalorie(settingData, manageData);
                }
                mergeEquipmentSettingInd(settingData, 0, createMergeSleepSetting(inputInfo));
                SparseArray deviceSettingArray = createDeviceSettingItemInfo();
                mergeEquipmentSettingInd(settingData, manageData.getUserId(), deviceSettingArray);
                // The temporary list is cleared after merging, so it applies to one registration
                // only.
                ArrayList temporaryList = SettingManager.getInstance().getTemporaryEquipmentSettingList();
                if (temporaryList != null) {
                    mergeEquipmentSetting(settingData, createMergeEquipmentSetting(temporaryList));
                    SettingManager.getInstance().setTemporaryEquipmentSettingList(null);
                }
                mergeEquipmentSettingDatabaseChangedIncrement(settingData, manageData.getEquipmentId(),
                        manageData.getSerialId(), manageData.getUserId());
                removeEquipmentSettingDatabaseChangedIncrement(settingData);
            } else {
                boolean isSkipUpdateWeight;
                // Setting updates (event 5) merge the queued changes first, and when those include
                // weight (4104) the app's weight is not sent again. Events 7 and 8 always send it.
                // Any other event type returns 4.
                if (eventType == 5) {
                    ArrayList updateList = manageData.getUpdateEquipmentSettingDataList();
                    if (updateList == null) {
                        isSkipUpdateWeight = false;
                    } else {
                        mergeEquipmentSetting(settingData, createMergeEquipmentSetting(updateList));
                        isSkipUpdateWeight = false;
                        for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) updateList) {
                            DebugThreadLog.logDebug(logTag, "equipmentSettingData = getDataId= " + data.getSettingFlag()
                                    + "dataValue=" + data.getDataValue());
                            if (data.getSettingFlag() == 4104) {
                                isSkipUpdateWeight = true;
                            }
                        }
                    }
                    DebugThreadLog.logDebug(logTag, "isSkipUpdateWeightByUserSetting =" + isSkipUpdateWeight);
                } else if (eventType == 7 || eventType == 8) {
                    isSkipUpdateWeight = false;
                } else {
                    DebugThreadLog.logError(logTag, "finishGetVitalData() No matching DataTransferManageData. return = 4");
                    return 4;
                }
                mergeEquipmentSetting(settingData, createMergeUserSetting(isSkipUpdateWeight));
                // On scales, the weight loss is refreshed before the target calorie.
                if (isScale) {
                    updateWeightLossValue(settingData, manageData);
                    updateTargetCalorie(settingData, manageData);
                }
                mergeEquipmentSettingDatabaseChangedIncrement(settingData, manageData.getEquipmentId(),
                        manageData.getSerialId(), manageData.getUserId());
            }
            // Counters above 0 are sent as analytics events, one per type, with the count as the
            // value.
            if (bmiErrorCountType1 > 0) {
                FirebaseAnalyticsManager.getInstance(context)
                        .sendDeveloperInspectionWithDevice("detected_bmi_calculation_error", "ogsc_inspection",
                        controlData.getEquipmentInfo().getEquipmentId(), "android_bmi_calculation_error",
                        "ERR_S000005_0001", "BMI\u7b97\u51fa\u30a8\u30e9\u30fc", bmiErrorCountType1);
            }
            if (bmiErrorCountType2 > 0) {
                FirebaseAnalyticsManager.getInstance(context)
                        .sendDeveloperInspectionWithDevice("detected_bmi_calculation_error", "ogsc_inspection",
                        controlData.getEquipmentInfo().getEquipmentId(), "android_bmi_calculation_error",
                        "ERR_S000005_0002", "BMI\u7b97\u51fa\u30a8\u30e9\u30fc", bmiErrorCountType2);
            }
            OGSCDeviceOperations deviceOperations = controlData.getDeviceOperations();
            TimeSetting completedTimeSetting = new TimeSetting();
            completedTimeSetting.setTime(Calendar.getInstance());
            completedTimeSetting.setIsSetting(false);
            DebugLog.logDebugLogcat(logTag, "finishGetVitalData() OGSCEquipment.getVitalDataCompleted() settingData = "
                    + settingData + ", SetTime = " + completedTimeSetting.getTime()
                    + ", isSetting = " + completedTimeSetting.getIsSetting());
            StatusInfo errorInfo;
            if (Utility.isOgscEquipment(stateMachine.getManageData().getEquipmentId(), stateMachine.getManageData())) {
                // For OGSC the user list comes from the resume list, with 0 put first when it is
                // missing, except on isPpwPpiEquipment equipment. Resume users [1, 2] give [0, 1,
                // 2].
                ArrayList userIdList = new ArrayList<>();
                if (resumeList != null && !resumeList.isEmpty()) {
                    for (OgscResumeInfo resume : (ArrayList<OgscResumeInfo>) resumeList) {
                        userIdList.add(Integer.valueOf(resume.getUserId()));
                    }
                }
                if (!userIdList.contains(zero)
                        && !Utility.isPpwPpiEquipment(controlData.getEquipmentInfo().getEquipmentId())) {
                    userIdList.add(0, zero);
                }
                errorInfo = deviceOperations.startTransfer(userIdList, settingData, stateMachine.getTimer());
            } else {
                errorInfo = deviceOperations.startRead(settingData);
            }
            // A null status returns 4 without a report. A failure reports 104 with the hex code.
            if (errorInfo == null) {
                DebugThreadLog.logError(logTag,
                        "finishGetVitalData() OGSCEquipment.getVitalDataCompleted() is null. return = 4");
                return 4;
            }
            DebugLog.logTransfer(logTag, "finishGetVitalData() OGSCEquipment.getVitalDataCompleted() : errorCode = 0x"
                    + Long.toHexString(errorInfo.getErrorCode()));
            if (!errorInfo.isSuccess()) {
                DebugThreadLog.logError(logTag, "finishGetVitalData() failed get vital data completed. return = 4");
                stateMachine.reportResult(new ResultInfo(104, Utility.toRadixString(errorInfo.getErrorCode(), 16)));
                return 4;
            }
            // Scales with communication info also send a transfer summary to analytics.
            if (isScale && controlData.getCommunicationInfo() != null) {
                AnalyticsUtil.sendTransferEvent(VitalDataManager.getInstance(context).getTransferSummary(
                        controlData.getEquipmentInfo().getEquipmentId(), controlData.getCommunicationInfo()));
            }
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_COMPLETE_GET_DATA);
        } else {
            // Second phase: null settings move to disconnect and return 5.
            if (settingData == null) {
                DebugThreadLog.logError(logTag, "finishGetVitalData() setting data is null(waitCompleted=true). return = 5");
                stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
                return 5;
            }
            // The transfer time is stamped first, so every later step, including the device-side
            // change check, uses it.
            mergeEquipmentSettingInd(settingData, 0, createMergeLastTransferDate());
            if (1 != manageData.getEventType() && 13 != manageData.getEventType()) {
                if (7 == manageData.getEventType()) {
                    DebugThreadLog.logDebug(logTag, "finishGetVitalData() [false] settingData = " + settingData.toString());
                    // A passkey device with no stored PIN gets the PIN held for its serial id
                    // saved under user 0 as code 14.
                    if (needsEquipmentPinCode(manageData.getEquipmentId())
                            && !hasPincodeOnDB(context, manageData.getEquipmentId(), manageData.getSerialId())) {
                        TempStorePinCode tempPinStore = TempStorePinCode.getInstance();
                        String storePinCode = tempPinStore.getPin(manageData.getSerialId());
                        if (storePinCode != null && !storePinCode.isEmpty()) {
                            Bundle pinBundle = new Bundle();
                            pinBundle.putString("pin_code", storePinCode);
                            mergeEquipmentSettingInd(settingData, 0, createMergeInputInfo(pinBundle));
                            tempPinStore.addPin(manageData.getSerialId());
                            tempPinStore.removePin(manageData.getSerialId());
                        }
                    }
                } else {
                    DebugThreadLog.logDebug(logTag,
                            "finishGetVitalData() [false] else settingData = " + settingData.toString());
                }
            } else {
                // Registration completion: the PIN goes under the registering user and the
                // prefecture under user 0, followed by the weight goal and the calorie flag. On
                // scales the target calorie is refreshed once those are in the bundle.
                Bundle inputInfo = manageData.getInputInfo();
                if (inputInfo != null) {
                    if (inputInfo.containsKey("pin_code")) {
                        SparseArray pinArray = new SparseArray<>();
                        SettingInfo pinInfo = new SettingInfo();
                        pinInfo.setData(inputInfo.getString("pin_code"));
                        pinArray.put(14, pinInfo);
                        mergeEquipmentSettingInd(settingData, manageData.getUserId(), pinArray);
                    }
                    mergeEquipmentSettingInd(settingData, 0, createMergePrefectureSetting(inputInfo));
                    SparseArray weightTargetArray = createMergeWeightTargetInfo(inputInfo);
                    mergeEquipmentSettingInd(settingData, manageData.getUserId(), weightTargetArray);
                    SparseArray calorieArray = createMergeCalorieInfo(inputInfo);
                    mergeEquipmentSettingInd(settingData, manageData.getUserId(), calorieArray);
                    if (isScale) {
                        updateTargetCalorie(settingData, manageData);
                    }
                }
                // The equipment info is looked up again from the config, so getDefaultData must be
                // available for the registering equipment.
                EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig()
                        .findEquipmentInfo(manageData.getEquipmentId());
                EquipmentDeviceDefaultData defaultData = equipmentInfo.getDefaultData();
                SparseArray defaultArray = new SparseArray<>();
                // Integer.MIN_VALUE marks an unset default. Set ones become 285212677 and
                // 285212676 for user 0.
                int firstDefault = defaultData.getFirstDefaultValue();
                if (firstDefault != Integer.MIN_VALUE) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf(firstDefault));
                    defaultArray.put(285212677, info);
                }
                int secondDefault = defaultData.getSecondDefaultValue();
                if (secondDefault != Integer.MIN_VALUE) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf(secondDefault));
                    defaultArray.put(285212676, info);
                }
                VitalDataManager vDM = VitalDataManager.getInstance(context);
                EquipmentSettingCondition condition = new EquipmentSettingCondition();
                condition.setDeviceId(manageData.getEquipmentId());
                condition.setDeviceSerialId(manageData.getSerialId());
                condition.setDeviceUserId(0);
                condition.setDataMap(null);
                ArrayList dataList = vDM.getEquipmentSettingData(condition);
                ArrayList registeredUsers = controlData.getRegisteredUserIdList();
                boolean hasFilterType = false;
                boolean hasMaxDuration = false;
                // ECG defaults (filter type and first max duration) are added only when the device
                // has no stored row for them. The check runs only with registered users; otherwise
                // both count as absent.
                if (dataList != null && registeredUsers != null && !registeredUsers.isEmpty()) {
                    for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                        if (data.getSettingFlag() == 285212673) {
                            DebugLog.logVerboseLogcat(logTag, "Ecg Filter Type is Exist.");
                            hasFilterType = true;
                            continue;
                        }
                        if (data.getSettingFlag() == 285212675) {
                            DebugLog.logVerboseLogcat(logTag, "Max Duration is Exist.");
                            hasMaxDuration = true;
                        }
                    }
                }
                if (!hasFilterType && defaultData.getEcgFilterType().intValue() != Integer.MIN_VALUE) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf(defaultData.getEcgFilterType().intValue()));
                    defaultArray.put(285212673, info);
                }
                // Only the first comma-separated duration is used, so "30,60" gives "30".
                if (!hasMaxDuration && defaultData.getMaxDurations() != null) {
                    SettingInfo info = new SettingInfo();
                    String maxDurations = defaultData.getMaxDurations();
                    if (maxDurations != null) {
                        info.setData(maxDurations.split(",")[0]);
                        defaultArray.put(285212675, info);
                    }
                }
                SettingItemInfo settingItemInfo = DataUtil.getSettingItemInfo(manageData.getEquipmentId());
                // When the equipment has an ECG frequency item, the input's ecg_frequency_value,
                // or else the regional default, is added, and all defaults collected above are
                // merged for user 0 together with it.
                if (settingItemInfo != null && settingItemInfo.getEcgFrequencyItem().intValue() > 0) {
                    String defaultFrequency = ConfigManager.getInstance().getRegionalConfig().getEcgFrequency();
                    String frequency = inputInfo != null && inputInfo.containsKey("ecg_frequency_value")
                            && inputInfo.getString("ecg_frequency_value") != null
                            ? inputInfo.getString("ecg_frequency_value") : defaultFrequency;
                    SettingInfo info = new SettingInfo();
                    info.setData(frequency);
                    defaultArray.put(285212674, info);
                    mergeEquipmentSettingInd(settingData, 0, defaultArray);
                }
                // The configured measurement type is merged for user 1.
                if (settingItemInfo != null && settingItemInfo.getMeasurementModeItem().intValue() > 0) {
                    String value = String.valueOf(
                            ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(manageData.getEquipmentId()).getMeasurementType());
                    SettingInfo info = new SettingInfo();
                    info.setData(value);
                    SparseArray array = new SparseArray<>();
                    array.put(268439574, info);
                    mergeEquipmentSettingInd(settingData, 1, array);
                }
                // The transfer reminder flag goes to user 1: 0 in simple mode, otherwise the
                // stored value, otherwise 1.
                if (Utility.isTransferReminderTarget(equipmentInfo.getEquipmentId())) {
                    EquipmentSettingData reminderData = Utility.getEquipmentSettingData(context,
                            manageData.getEquipmentId(), manageData.getSerialId(), 268443662);
                    String value = String.valueOf(1);
                    if (ViewController.isSimpleMode()) {
                        value = String.valueOf(0);
                    } else if (reminderData != null) {
                        value = reminderData.getDataValue();
                    }
                    SettingInfo info = new SettingInfo();
                    info.setData(value);
                    SparseArray array = new SparseArray<>();
                    array.put(268443662, info);
                    mergeEquipmentSettingInd(settingData, 1, array);
                }
                // Code 0 set to "1" for the registering user is the flag getRegisterdEquipmentInfo
                // needs to keep a non-zero user on later transfers.
                mergeEquipmentSettingInd(settingData, 0, createMergeCharacteristicSetting());
                SparseArray transferFlagArray = new SparseArray<>();
                SettingInfo transferFlagInfo = new SettingInfo();
                transferFlagInfo.setData(String.valueOf(1));
                transferFlagArray.put(0, transferFlagInfo);
                mergeEquipmentSettingInd(settingData, manageData.getUserId(), transferFlagArray);
                // Code 28 holds the registration time in UTC, formatted yyyyMMddHHmmss.
                SparseArray registDateArray = new SparseArray<>();
                SettingInfo registDateInfo = new SettingInfo();
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                format.setTimeZone(instance.getTimeZone());
                registDateInfo.setData(format.format(instance.getTime()));
                registDateArray.put(28, registDateInfo);
                mergeEquipmentSettingInd(settingData, manageData.getUserId(), registDateArray);
            }
            // When the library set the device clock, the system time zone id is stored as 12 for
            // user 0. An empty id is still stored and is also reported to analytics.
            if (timeSetting != null && timeSetting.getIsSetting()) {
                DebugThreadLog.logDebug(logTag, "finishGetVitalData() [false] timeSetting = " + timeSetting.getIsSetting());
                SparseArray array = new SparseArray<>();
                SettingInfo info = new SettingInfo();
                String id = Calendar.getInstance().getTimeZone().getID();
                if (TextUtils.isEmpty(id)) {
                    DebugLog.logWarning(logTag, "finishGetVitalData() TimeZone is Empty.");
                    FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("system", manageData.getEquipmentId());
                }
                info.setData(id);
                info.setUnit(zero);
                array.put(12, info);
                mergeEquipmentSettingInd(settingData, 0, array);
            }
            // Scales refresh the target calorie once more here, for every event type, after the
            // entries above are in.
            if (isScale) {
                updateTargetCalorie(settingData, manageData);
            }
            // Queued setting updates are written before the bundle is saved. A failure moves to
            // disconnect and returns 6.
            if (5 == manageData.getEventType()) {
                int result = updateEquipmentSettingData();
                if (result != 0) {
                    DebugThreadLog.logError(logTag, "finishGetVitalData() failed update equipment setting. return = " + result);
                    stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
                    return result;
                }
            }
            // Equipment outside OGSC (a monitor of the BLP standard) hands over no record numbers with its
            // readings: each user's newest one is what the advertisement it was found by carried (data type 8 or
            // 10, bytes 8+2(n-1) LE), saved as item 4113, which the background scan's filter reads. The OGSC scan
            // (the devices tab's search) carries the scanned packet one level deeper, under "data".
            if (!Utility.isOgscEquipment(manageData.getEquipmentId(), manageData)) {
                Bundle advertised = controlData.getConnectTargetMessage().getData().getBundle("advertise_data");
                advertised = (advertised.containsKey("data") ? advertised.getBundle("data") : advertised).getBundle("parseDatas");
                byte[] msd = advertised != null ? advertised.getByteArray("MSD") : null;
                // User n reads bytes 2n+6 and 2n+7, low byte first: user 1 with bytes 0x2C and
                // 0x01 stores 300. The loop stops at the end of the array, when msd[2] is neither
                // 8 nor 10, or after (msd[3] & 3) + 1 users, so at most 4 users.
                for (int user = 1; msd != null && 2 * user + 8 <= msd.length && (msd[2] == 8 || msd[2] == 10)
                        && user <= (msd[3] & 0x03) + 1; user++) {
                    SettingInfo info = new SettingInfo();
                    info.setData(String.valueOf((msd[2 * user + 6] & 0xff) | (msd[2 * user + 7] & 0xff) << 8));
                    SparseArray array = new SparseArray<>();
                    array.put(4113, info);
                    mergeEquipmentSettingInd(settingData, user, array);
                }
            }
            // Resume strings for users above 0 are stored as 37, where createOgscResumeList finds
            // them on the next transfer.
            if (resumeList != null && !resumeList.isEmpty()) {
                for (OgscResumeInfo resume : (ArrayList<OgscResumeInfo>) resumeList) {
                    if (resume.getUserId() > 0) {
                        SettingInfo info = new SettingInfo();
                        SparseArray array = new SparseArray<>();
                        info.setData(resume.toString());
                        array.put(37, info);
                        mergeEquipmentSettingInd(settingData, resume.getUserId(), array);
                    }
                }
            }
            // A failed save moves to disconnect and returns 6, so nothing after it runs.
            int saveResult = saveEquipmentSetting(manageData.getEquipmentId(), manageData.getSerialId(), settingData);
            if (saveResult != 0) {
                DebugThreadLog.logError(logTag, "finishGetVitalData() failed save equipment setting. return = " + saveResult);
                stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
                return saveResult;
            }
            // The device-side change check needs the saved bundle and runs only on
            // non-registration transfers.
            if (1 != manageData.getEventType() && 13 != manageData.getEventType()) {
                checkDatabaseChangedIncrement(settingData, manageData);
            }
            // Reminder alarms follow the saved setting: set when it is enabled, cancelled
            // otherwise.
            if (Utility.isTransferReminderTarget(manageData.getEquipmentId())) {
                int equipmentId = manageData.getEquipmentId();
                String serialId = manageData.getSerialId();
                if (Utility.isTransferReminderEnabled(context, equipmentId, serialId)) {
                    TransferReminderAlarmManager.getInstance(context).setAlarm2(equipmentId, serialId, null);
                } else {
                    TransferReminderAlarmManager.getInstance(context).cancelAlarm3(equipmentId, serialId);
                }
            }
            CommunicationSituationUtility.clear();
            // On events 7 and 8, isPpwPpiEquipment equipment runs a second read after the first
            // pass. The flag is set before calling startGetVitalData2 so that the call takes the
            // other user group, and that call's failure code is returned. Otherwise the transfer
            // is marked complete.
            if (Utility.isPpwPpiEquipment(manageData.getEquipmentId()) && !manageData.isSecondTransferStarted()
                    && (manageData.getEventType() == 7 || manageData.getEventType() == 8)) {
                DebugLog.logDebugLogcat(logTag, "finishGetVitalData() 1st Done.\u30012nd Start");
                manageData.setSecondTransferStarted(true);
                int result = startGetVitalData2();
                if (result != 0) {
                    DebugLog.logErrorMessage(logTag, "finishGetVitalData() startGetVitalData error : " + result);
                    return result;
                }
            } else {
                DebugLog.logDebugLogcat(logTag, "finishGetVitalData() DataTransfer completed");
                controlData.setTransferCompleted(true);
                stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            }
        }
        DebugLog.logTransfer(logTag, "finishGetVitalData() return = 0");
        return 0;
    }

    protected int startScanForEasyPairing2(Message msg) {
        DebugThreadLog.logError(logTag, "startScanForEasyPairing() base function call. return = 1");
        return 1;
    }

    /**
     * Loads the configuration for one equipment id into controlData: terminal custom config,
     * equipment info and model definition. Missing equipment info fails. controlData is changed
     * only on success.
     */
    protected boolean getConfig2(int equipmentId) {
        TerminalCustomConfig terminalCustomConfig = ConfigManager.getInstance().getTerminalCustomConfig();
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        if (equipmentInfo == null) {
            DebugThreadLog.logError(logTag, "getConfig() get equipment info is failed");
            return false;
        }
        Bundle modelDefinitionInfo;
        // A missing model definition fails only for standard 1. When definitions are unused, null
        // is stored.
        if (!Utility.isModelDefinitionUnused()) {
            modelDefinitionInfo = getModelDefinitionInfo(equipmentId);
            if (modelDefinitionInfo == null && 1 == equipmentInfo.getStandard()) {
                DebugThreadLog.logError(logTag, "getConfig() get model/protocol info is failed");
                return false;
            }
        } else {
            modelDefinitionInfo = null;
        }
        DataTransferControlData controlData = stateMachine.getControlData();
        controlData.setTerminalCustomConfig(terminalCustomConfig);
        controlData.setEquipmentInfo(equipmentInfo);
        controlData.setEquipmentDefinitionInfo(modelDefinitionInfo);
        return true;
    }

    protected int stopEquipmentDataTransfer6(Message msg) {
        DebugThreadLog.logError(logTag, "stopEquipmentDataTransfer() base function call. return = 1");
        return 1;
    }

    protected int updateEquipmentSetting6(Message msg) {
        DebugThreadLog.logError(logTag, "updateEquipmentSetting() base function call. return = 1");
        return 1;
    }

    /**
     * 登録済み機器設定情報をユーザIDごとにまとめる。
     *
     * @return SparseArray（キー：ユーザID、値：機器設定情報リスト）
     */
    protected SparseArray getRegisterdEquipmentInfo() {
        // Groups stored rows by user id and drops any non-zero user that has no code 0 row with
        // value "1", the registration flag finishGetVitalData2 writes. User 0 is always kept.
        ArrayList dataList = stateMachine.getManageData().getEquipmentSettingDataList();
        SparseArray array = new SparseArray<>();
        ArrayList removeUserIds = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                int userId = data.getUserId();
                if (array.get(userId) == null) {
                    ArrayList userDataList = new ArrayList<>();
                    userDataList.add(data);
                    array.put(userId, userDataList);
                    // Example: user 2's first row is 4102, so the user is marked for removal, and
                    // a later 0 = "1" row unmarks it. Integer.valueOf makes remove drop the id
                    // object rather than an index.
                    if (userId != 0 && (data.getSettingFlag() != 0 || !String.valueOf(1).equals(data.getDataValue()))) {
                        removeUserIds.add(Integer.valueOf(userId));
                    }
                    continue;
                }
                ((ArrayList) array.get(userId)).add(data);
                if (data.getSettingFlag() == 0 && String.valueOf(1).equals(data.getDataValue())) {
                    removeUserIds.remove(Integer.valueOf(userId));
                }
            }
            for (Integer userId : (ArrayList<Integer>) removeUserIds) {
                array.remove(userId);
            }
            return array;
        }
        DebugThreadLog.logDebug(logTag, "getRegisterdEquipmentInfo() equipment setting is not exist");
        return array;
    }

    /**
     * Same grouping and removal as getRegisterdEquipmentInfo with a pass filter. On the first pass
     * the rows of user 0 are skipped, so only non-zero users remain; on the second pass only user
     * 0 remains.
     */
    protected SparseArray getRegisterdEquipmentInfoPpwPpi(boolean isFirst) {
        ArrayList dataList = stateMachine.getManageData().getEquipmentSettingDataList();
        SparseArray array = new SparseArray<>();
        ArrayList removeUserIds = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) dataList) {
                int userId = data.getUserId();
                // 1回目はユーザID 0 のみ、2回目はユーザID 0 以外を対象にする
                if (isFirst ? userId == 0 : userId != 0) {
                    continue;
                }
                if (array.get(userId) == null) {
                    ArrayList userDataList = new ArrayList<>();
                    userDataList.add(data);
                    array.put(userId, userDataList);
                    if (userId != 0 && (data.getSettingFlag() != 0 || !String.valueOf(1).equals(data.getDataValue()))) {
                        removeUserIds.add(Integer.valueOf(userId));
                    }
                    continue;
                }
                ((ArrayList) array.get(userId)).add(data);
                if (data.getSettingFlag() == 0 && String.valueOf(1).equals(data.getDataValue())) {
                    removeUserIds.remove(Integer.valueOf(userId));
                }
            }
            for (Integer userId : (ArrayList<Integer>) removeUserIds) {
                array.remove(userId);
            }
            return array;
        }
        DebugThreadLog.logDebug(logTag, "getRegisterdEquipmentInfoPpwPpi() equipment setting is not exist");
        return array;
    }

    /**
     * Like the other base handlers, returns 1 unless a state overrides it.
     */
    protected int interrupt2(Message msg) {
        DebugThreadLog.logError(logTag, "interrupt() base function call. return = 1");
        return 1;
    }

    boolean isCompleted() {
        return completed;
    }

    protected int cancel2(Message msg) {
        DebugThreadLog.logError(logTag, "cancel() base function call. return = 1");
        return 1;
    }

    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logError(logTag, "cancelEquipmentRegistration() base function call. return = 1");
        return 1;
    }

    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logError(logTag, "cancelUpdateEquipmentSetting() base function call. return = 1");
        return 1;
    }

    /**
     * 受け付け可能なキャンセルイベントのインデックスを取得する。
     *
     * @param manageData 管理データ
     * @param callEvent 受け付けているイベント
     * @return インデックス（受付不可の場合-1）
     */
    protected int checkAcceptCancel2(DataTransferManageData manageData, int callEvent) {
        // Example: event type 7 with callEvent 10 gives 1, callEvent 11 gives 2, and callEvent 4
        // gives -1, since type 7 lists 9, 10 and 11. An unknown event type gives -1.
        ArrayList eventIndexes = (ArrayList) cancelEventIndexes.get(manageData.getEventType());
        int cancelEventIndexNumber;
        if (eventIndexes != null) {
            cancelEventIndexNumber = eventIndexes.indexOf(callEvent);
        } else {
            cancelEventIndexNumber = -1;
        }
        DebugLog.logTransfer(logTag,
                "checkAcceptCancel() return Cancel event index number. return cancelEventIndexNumber = "
                + cancelEventIndexNumber);
        return cancelEventIndexNumber;
    }

    protected int onCommunicateLog2(Message msg) {
        DebugThreadLog.logError(logTag, "onCommunicateLog() base function call. return = 1");
        return 1;
    }

    /**
     * 割込みイベントのキャンセル受付チェックを行う。
     *
     * @param callEvent 受け付けているイベント
     * @return インデックス（受付不可の場合-1）
     */
    protected int checkAcceptInterruptEventCancel2(int callEvent) {
        // Checks the queued event after the running one (index 1 of the machine's data list)
        // rather than the current transfer. With no queued event it returns -1.
        ArrayList runQueue = stateMachine.getDataList();
        if (1 >= runQueue.size()) {
            DebugThreadLog.logDebug(logTag, "checkAcceptInterruptEventCancel() interrupt event not exist. return = -1");
            return -1;
        }
        int cancelEventIndexNumber = checkAcceptCancel2((DataTransferManageData) runQueue.get(1), callEvent);
        DebugThreadLog.logDebug(logTag,
                "checkAcceptInterruptEventCancel() return cancelEventIndexNumber = " + cancelEventIndexNumber);
        return cancelEventIndexNumber;
    }

    protected int onConnectStateCancel2(Message msg) {
        DebugThreadLog.logError(logTag, "onConnectStateCancel() base function call. return = 1");
        return 1;
    }

    protected int onConnectStateConnected2(Message msg) {
        DebugThreadLog.logError(logTag, "onConnectStateConnected() base function call. return = 1");
        return 1;
    }

    abstract boolean checkEventAccepted(int event);

    protected int onConnectStateConnecting2(Message msg) {
        DebugThreadLog.logError(logTag, "onConnectStateConnecting() base function call. return = 1");
        return 1;
    }

    /**
     * 機器接続キャンセル
     *
     * @param cancelEventNumber 受け付けているイベント番号
     * @param isNormalCancel 不正呼び出しエラーでも処理を継続する場合true
     * @return 実行結果
     */
    protected int connectCancel2(int cancelEventNumber, boolean isNormalCancel) {
        // A cancel that is not accepted returns 6 with no report.
        DataTransferManageData manageData = stateMachine.getManageData();
        int cancelEventIndexNumber = checkAcceptCancel2(manageData, cancelEventNumber);
        if (-1 != cancelEventIndexNumber) {
            OGSCDeviceOperations deviceOperations = stateMachine.getControlData().getDeviceOperations();
            StatusInfo errorInfo;
            // ECG equipment is cancelled through setEnabled with the manage data's normal-cancel
            // flag; other equipment through cancelOperation.
            if (EcgUtil.isEcgEquipment(manageData.getEquipmentId())) {
                boolean isNormalCancelFlag = stateMachine.getManageData().isNormalCancel();
                DebugLog.logVerboseLogcat(logTag, "isNormalCancel : " + isNormalCancelFlag);
                errorInfo = deviceOperations.setEnabled(isNormalCancelFlag);
            } else {
                errorInfo = deviceOperations.cancelOperation();
            }
            DebugLog.logTransfer(logTag, "connectCancel() OGSCEquipment.connectCancel() : errorCode = 0x"
                    + Long.toHexString(errorInfo.getErrorCode()));
            // On success 1 is reported. Cancel position 2 (event 11) moves to
            // STATE_WAIT_DISCONNECT_AND_NEXT, any other to STATE_WAIT_DISCONNECT.
            if (errorInfo.isSuccess()) {
                stateMachine.reportResult(new ResultInfo(1, null));
                if (2 == cancelEventIndexNumber) {
                    stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT_AND_NEXT);
                } else {
                    stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
                }
                DebugLog.logTransfer(logTag, "connectCancel() return = 0");
                return 0;
            }
            // An ILLEGAL_CALL error with isNormalCancel returns 0 with neither report nor state
            // change. Any other error reports 1000 and returns 5.
            if (isNormalCancel && OhqErrors.ILLEGAL_CALL == errorInfo.getErrorCode()) {
                DebugLog.logTransfer(logTag, "connectCancel() illegal call but continue. return = 0");
                return 0;
            }
            stateMachine.reportResult(new ResultInfo(1000, Utility.toRadixString(errorInfo.getErrorCode(), 16)));
            DebugThreadLog.logError(logTag, "connectCancel() Lib ErrorCode = " + errorInfo.getErrorCode() + ", return = 5");
            return 5;
        }
        DebugThreadLog.logError(logTag, "connectCancel() return = 6");
        return 6;
    }

    protected int onConnectStateUnconnected2(Message msg) {
        DebugThreadLog.logError(logTag, "onConnectStateUnconnected() base function call. return = 1");
        return 1;
    }

    /**
     * ユーザIDごとの機器設定情報をライブラリ用Bundleに変換する。
     *
     * @param setting ユーザIDごとの機器設定情報
     * @return Bundle（設定情報が無い場合null）
     */
    protected Bundle convertEquipmentSettingDataToBundle(SparseArray setting) {
        // Builds the library bundle from the grouped rows, keyed by user id and then by hex code
        // (4101 becomes "1005").
        Bundle settingData = new Bundle();
        boolean isScale = stateMachine.getControlData().getEquipmentInfo().getProductCategory() == 2;
        for (int index = 0; index < setting.size(); index++) {
            Bundle args = new Bundle();
            String id = String.valueOf(setting.keyAt(index));
            ArrayList itemList = (ArrayList) setting.valueAt(index);
            for (int index1 = 0; index1 < itemList.size(); index1++) {
                Bundle bundle = new Bundle();
                EquipmentSettingData data = (EquipmentSettingData) itemList.get(index1);
                String key = Integer.toHexString(data.getSettingFlag());
                // With no target unit, only feet-and-inch values change (to inch code 4144). Every
                // item is sent with exponent 0 whatever its stored exponent, and items that fail
                // conversion are dropped.
                SettingInfo info = convertUnit(data.getDataValue(), data.getUnit(), -1, isScale);
                if (info != null) {
                    bundle.putString("data", info.getData());
                    bundle.putInt("unit", info.getUnit());
                    bundle.putInt("exponent", 0);
                    args.putBundle(key, bundle);
                }
            }
            if (!args.isEmpty()) {
                settingData.putBundle(id, args);
            }
        }
        // Users with no remaining items are left out, and an entirely empty result becomes null.
        if (settingData.isEmpty()) {
            DebugThreadLog.logError(logTag, "convertEquipmentSettingDataToBundle() setting data is empty");
            settingData = null;
        }
        DebugLog.logTransfer(logTag,
                "convertEquipmentSettingDataToBundle() Device setting information for communication library");
        return settingData;
    }

    protected int onDeviceSetting2(Message msg) {
        DebugThreadLog.logError(logTag, "onDeviceSetting() base function call. return = 1");
        return 1;
    }

    /**
     * スキャン開始エラーコードをResultInfoに変換する。
     *
     * @param errorCode エラーコード
     * @return ResultInfo
     */
    protected ResultInfo toResultInfoFromErrorCode(long errorCode) {
        // SUCCESS gives 0, MULTI_MSD_ERROR 600, NO_MSD_ERROR 601, NON_SUPPORT_ANDROID_VER 107, and
        // anything else 1000. The raw code travels along in hex.
        int result = OhqErrors.SUCCESS == errorCode ? 0
                : BleErrors.MULTI_MSD_ERROR == errorCode ? 600
                : BleErrors.NO_MSD_ERROR == errorCode ? 601
                : BleErrors.NON_SUPPORT_ANDROID_VER == errorCode ? 107 : 1000;
        return new ResultInfo(result, Utility.toRadixString(errorCode, 16));
    }

    protected int onGetVitalData2(Message msg) {
        DebugThreadLog.logError(logTag, "onGetVitalData() base function call. return = 1");
        return 1;
    }

    /**
     * ライブラリ結果をResultInfoに変換する。
     *
     * @param errorInfo エラー状態
     * @return ResultInfo
     */
    protected ResultInfo toResultInfoFromLibResult(StatusInfo errorInfo) {
        // BLUETOOTH_DISABLED, BLE_HARDWARE_UNMOUNTED and BLE_LOCATION_SETTING_DISABLED give 102;
        // BLE_LIBRARY_IS_BUSY and SCAN_ALREADY_STARTED give 101; NOT_CALL_INIT_MANAGER gives 100;
        // OPERATION_CANCELED gives 108; codes 9 and 10 give 103; NO_MSD_ERROR gives 601; anything
        // else gives 104.
        long errorCode = errorInfo.getErrorCode();
        int result;
        if (errorInfo.isSuccess()) {
            result = 0;
        } else if (BleErrors.BLUETOOTH_DISABLED == errorCode || BleErrors.BLE_HARDWARE_UNMOUNTED == errorCode
                || BleErrors.BLE_LOCATION_SETTING_DISABLED == errorCode) {
            result = 102;
        } else if (BleErrors.BLE_LIBRARY_IS_BUSY == errorCode || BleErrors.SCAN_ALREADY_STARTED == errorCode) {
            result = 101;
        } else if (BleErrors.NOT_CALL_INIT_MANAGER == errorCode) {
            result = 100;
        } else if (BleErrors.OPERATION_CANCELED == errorCode) {
            result = 108;
        } else if (9L == errorCode || 10L == errorCode) {
            result = 103;
        } else if (BleErrors.NO_MSD_ERROR == errorCode) {
            result = 601;
        } else {
            result = 104;
        }
        return new ResultInfo(result, Utility.toRadixString(errorCode, 16));
    }

    protected int onGetVitalDataCompleted2(Message msg) {
        DebugThreadLog.logError(logTag, "onGetVitalDataCompleted() base function call. return = 1");
        return 1;
    }

    protected int onProductIndex2(Message msg) {
        DebugThreadLog.logError(logTag, "onProductIndex() base function call. return = 1");
        return 1;
    }

    protected int onScanFailure2(Message msg) {
        DebugThreadLog.logError(logTag, "onScanFailure() base function call. return = 1");
        return 1;
    }

    protected int onScanStop2(Message msg) {
        DebugThreadLog.logError(logTag, "onScanStop() base function call. return = 1");
        return 1;
    }

    protected int onScanSuccess2(Message msg) {
        DebugThreadLog.logError(logTag, "onScanSuccess() base function call. return = 1");
        return 1;
    }

    protected int onScanTimeout2(Message msg) {
        DebugThreadLog.logError(logTag, "onScanTimeout() base function call. return = 1");
        return 1;
    }

    protected int onTimerWaitPendingConnect2(Message msg) {
        DebugThreadLog.logError(logTag, "onTimerWaitPendingConnect() base function call. return = 1");
        return 1;
    }

    protected int onTimerWaitScan2(Message msg) {
        DebugThreadLog.logError(logTag, "onTimerWaitScan() base function call. return = 1");
        return 1;
    }

    /**
     * 日付文字列の長さを14文字になるように補正する。 14文字に満たない場合、14文字(YYYYMMDDHHMMSS)になるように末尾に「0」をつめる。
     *
     * @param origin 補正対象文字列
     * @return 補正後文字列
     */
    protected String padDateString(String origin) {
        // Strings of 14 or more characters come back unchanged; "19000101" gains six zeros to
        // become "19000101000000".
        int offset = 14 - origin.length();
        if (offset > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(origin);
            for (int i = 0; i < offset; i++) {
                sb.append("0");
            }
            origin = sb.toString();
        }
        return origin;
    }

    protected int registerEquipment4(Message msg) {
        DebugThreadLog.logError(logTag, "registerEquipment() base function call. return = 1");
        return 1;
    }

    /**
     * 通信ログの保存を依頼する。
     *
     * @param log 通信ログ
     */
    protected void saveEquipmentLog(Object log) {
        // Hands a CommunicationLog (cast from log) to the log writer queue with the transfer's
        // ids. A null serial id becomes "-1", and a missing start or end time becomes 0.
        DataTransferManageData manageData = stateMachine.getManageData();
        CommunicationLog logData = (CommunicationLog) log;
        Bundle saveSource = new Bundle();
        saveSource.putInt("equipment_id", manageData.getEquipmentId());
        if (manageData.getSerialId() == null) {
            saveSource.putString("serial_id", "-1");
        } else {
            saveSource.putString("serial_id", manageData.getSerialId());
        }
        saveSource.putInt("user_id", manageData.getUserId());
        saveSource.putLong("start_time", logData.getStartTime() != null ? logData.getStartTime().getTimeInMillis() : 0L);
        saveSource.putLong("log_time", logData.getEndTime() != null ? logData.getEndTime().getTimeInMillis() : 0L);
        saveSource.putByteArray("binary_data", logData.getData());
        SaveLogThread.enqueue(saveSource);
    }

    /**
     * スキャンキャンセル
     *
     * @param cancelEventNumber 受け付けているイベント番号
     * @return 実行結果
     */
    protected int scanCancel2(int cancelEventNumber) {
        // Reports 1 and stops the scan only when the cancel is accepted. Position 2 (event 11)
        // continues with the next event, while any other finishes. It returns 0 whether or not the
        // cancel was accepted.
        int cancelEventIndexNumber = checkAcceptCancel2(stateMachine.getManageData(), cancelEventNumber);
        if (-1 != cancelEventIndexNumber) {
            stateMachine.reportResult(new ResultInfo(1, null));
            if (Utility.isOgscEquipment(stateMachine.getManageData().getEquipmentId(), stateMachine.getManageData())) {
                OGSCManager.stopScan(stateMachine.getUserSelector());
            } else {
                OhqBleManager.getInstance(context).stopScan(stateMachine.getEasyPairing());
            }
            DebugLog.logTransfer(logTag, "scanCancel() OHQBleManager.stopScan()");
            if (2 == cancelEventIndexNumber) {
                stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_CONTINUE);
            } else {
                stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
            }
        }
        return 0;
    }

    protected int scanRegisterEquipment3(Message msg) {
        DebugThreadLog.logError(logTag, "scanRegisterEquipment() base function call. return = 1");
        return 1;
    }

    protected int selectEquipmentUser6(Message msg) {
        DebugThreadLog.logError(logTag, "selectEquipmentUser() base function call. return = 1");
        return 1;
    }
}
