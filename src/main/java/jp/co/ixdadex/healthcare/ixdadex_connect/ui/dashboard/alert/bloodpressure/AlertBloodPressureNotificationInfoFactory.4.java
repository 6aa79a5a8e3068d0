package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AlertBloodPressureNotificationInfoFactory {
    private static final String TAG;

    /**
     * These are the flag combinations built by getNotificationMsgId. The position of a match, not
     * its value, selects the map in MSG_ID_MAPS_FOR_TYPE_35 or MSG_ID_MAPS_FOR_TYPE_51.
     */
    static final int[] DETECT_PATTERN_FLAGS;

    /**
     * Keyed by the pattern index from getNotificationMsgId and used when the reference reading has
     * type 35. Each value maps a push pattern id to a message id.
     */
    static final HashMap MSG_ID_MAPS_FOR_TYPE_35;

    /**
     * Same layout as MSG_ID_MAPS_FOR_TYPE_35, used when the reference reading has type 51.
     */
    static final HashMap MSG_ID_MAPS_FOR_TYPE_51;

    public static class AfibBpChangeRateAndErrorsTransferPatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibBpChangeRateAndErrorsTransferPatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The change-rate-only entry uses the index-based message. There is no entry for both
            // alerts off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, true)));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, false)));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibAndErrorsTransferPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            // Both detection-error-on settings get the same message, built without the change rate
            // variant. There are no entries with detection error off.
            int msgId = AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(dataPattern, false);
            HashMap hashMap = new HashMap();
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(msgId));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(msgId));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AFIBCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            // Unlike the other creators, this one sets no message map.
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            return alertErrorNotificationInfo;
        }
    }

    public static class ArrhythmiaMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The change rate on and off variants differ only while detection error is on. With
            // detection error off, the index-based message is used.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953348));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953347));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class ArrhythmiaMeasurementErrorPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Both detection-error-on settings share one message, and there is no entry with
            // detection error off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953347));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953347));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    // Base for creators whose message with only the BP change rate alert on depends on an index
    private static abstract class BpChangeRateMessageBase {
        private final int index;

        /**
         * Only indexes 10, 11 and 12 have a message. Any other index yields -1, and the creators
         * store that -1 as the message for the change-rate-only setting.
         */
        public int getBpChangeRateMsgId() {
            int value = this.index;
            if (value == 10) {
                return 2131953211;
            }
            if (value == 11) {
                return 2131953212;
            }
            if (value != 12) {
                return -1;
            }
            return 2131953213;
        }

        public BpChangeRateMessageBase(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }

    public static class ArrhythmiaPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Both detection-error-on settings share one message, and there is no entry with
            // detection error off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953334));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953334));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class BodyMotionPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Both detection-error-on settings share one message, and there is no entry with
            // detection error off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953332));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953332));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiArrhythmiasBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MultiArrhythmiasBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // The message stored under "both on" differs from the one stored under "change rate
            // off" only for the detection-error-on settings.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953344));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953343));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiArrhythmiasTransferPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Both detection-error-on settings share one message, and there is no entry with
            // detection error off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953343));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953343));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MultiMeasurementErrorBpChangeRatePatternCreator(int index) {
            super(index);
        }

        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Same layout as the other change-rate creators, with the index-based message when
            // only the change rate alert is on.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953342));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953341));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getBpChangeRateMsgId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MultiMeasurementErrorPatternCreator implements AlertNotificationInfoCreator {
        @Override // jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator
        public AlertErrorNotificationInfo create(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Both detection-error-on settings share one message, and there is no entry with
            // detection error off.
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953341));
            hashMap.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(2131953341));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Reads both alert settings on every call. The four on/off combinations map one to one onto
     * PushSettingType values.
     */
    public static AlertErrorNotificationInfo.PushSettingType getPushSettingType() {
        boolean fIsMultiMeasErrAlertOn = AlertSettingUtil.isAlertSettingOn(IxdadexConnectApplication.getAppContext(), "bp_detection_error");
        boolean fIsAfibBpVariabilityAlertOn = AlertSettingUtil.isAlertSettingOn(IxdadexConnectApplication.getAppContext(), "bp_change_rate");
        return fIsMultiMeasErrAlertOn ? fIsAfibBpVariabilityAlertOn ? AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON : AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF : fIsAfibBpVariabilityAlertOn ? AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON : AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_OFF;
    }

    /**
     * Chooses a message id from how often detect keys 7, 9, 8 and 6 occurred. withBpChangeRate
     * selects the variant stored for the setting where both alerts are on.
     */
    public static int getIdResourceStringForAfib(DataPattern dataPattern, boolean withBpChangeRate) {
        if (dataPattern == null) {
            DebugLog.warn(TAG, "getIdResourceStringForAfib() parametter is null.");
            return -1;
        }
        // If any of the four keys was detected more than once, the multi-detection message is
        // chosen regardless of the others.
        boolean allAtMostOnce = dataPattern.getDetectCount(7).intValue() <= 1 && dataPattern.getDetectCount(9).intValue() <= 1 && dataPattern.getDetectCount(8).intValue() <= 1 && dataPattern.getDetectCount(6).intValue() <= 1;
        if (!allAtMostOnce) {
            return withBpChangeRate ? 2131953342 : 2131953341;
        }
        // Single detections are checked in priority order: 7, then 9 or 8, then 6. With counts
        // 7:0, 9:1 and 6:1, the key 9 message is returned. With withBpChangeRate true, all
        // single-detection cases share one id.
        if (dataPattern.getDetectCount(7).intValue() == 1) {
            return withBpChangeRate ? 2131953336 : 2131953331;
        }
        boolean key9Once = dataPattern.getDetectCount(9).intValue() == 1;
        boolean key8Once = dataPattern.getDetectCount(8).intValue() == 1;
        if (key9Once || key8Once) {
            return withBpChangeRate ? 2131953336 : 2131953333;
        }
        if (dataPattern.getDetectCount(6).intValue() == 1) {
            return withBpChangeRate ? 2131953336 : 2131953332;
        }
        // All four counts at zero returns -1, the same result as a null pattern.
        return -1;
    }

    public static Integer getNotificationMsgId(DataPattern dataPattern, ArrayList parseDataList) {
        if (dataPattern == null) {
            DebugLog.warn(TAG, "getNotificationMsgId() dataPattern is null");
            return null;
        }
        HashMap detectKeys = dataPattern.getDetectKeys();
        if (detectKeys == null) {
            DebugLog.warn(TAG, "getNotificationMsgId() detectKeys is null");
            return null;
        }
        VitalData baseData = null;
        boolean found = false;
        int targetTypeCount = 0;
        int type6Count = 0;
        ArrayList<VitalData> vitalDataList = new ArrayList();
        vitalDataList.addAll(dataPattern.getVitalDataList());
        for (VitalData candidate : vitalDataList) {
            // This picks the reference reading. It is the first type 35 or 51 item with value 1
            // that has a qualifying reading of another type in the same measurement. Types 6 and 7
            // qualify only with value 1, type 8 only with value 0, and any other type always
            // qualifies. If nothing qualifies, baseData is left at the last type 35 or 51 item
            // with value 1, and found stays false.
            if ((candidate.getDataType() == 35 || candidate.getDataType() == 51) && candidate.getValue() == 1) {
                for (VitalData other : vitalDataList) {
                    if (candidate.getDataType() != other.getDataType() && candidate.isSameMeasurement(other)) {
                        int otherType = other.getDataType();
                        if (otherType != 6) {
                            if (otherType != 7) {
                                if (otherType != 8 || other.getValue() == 0) {
                                    found = true;
                                }
                            } else if (other.getValue() == 1) {
                                found = true;
                            }
                        } else if (other.getValue() == 1) {
                            found = true;
                        }
                    }
                }
                baseData = candidate;
                if (found) {
                    break;
                }
            }
        }
        Iterator sameIterator = vitalDataList.iterator();
        // Starting from found means the 512 flag is set only when a qualifying reference reading
        // exists and every item in the list shares its measurement.
        boolean allSameMeasurement = found;
        while (sameIterator.hasNext()) {
            if (!((VitalData) sameIterator.next()).isSameMeasurement(baseData)) {
                allSameMeasurement = false;
            }
        }
        Iterator targetIterator = vitalDataList.iterator();
        while (targetIterator.hasNext()) {
            VitalData vitalData = (VitalData) targetIterator.next();
            if ((vitalData.getDataType() == 35 || vitalData.getDataType() == 51) && (targetTypeCount = targetTypeCount + 1) > 1) {
                break;
            }
        }
        Iterator type6Iterator = vitalDataList.iterator();
        while (type6Iterator.hasNext() && (((VitalData) type6Iterator.next()).getDataType() != 6 || ++type6Count <= 1)) {
        }
        // Bit flags of the detected pattern, matched against DETECT_PATTERN_FLAGS below
        int flags = allSameMeasurement ? 512 : 0;
        Iterator entryIterator = detectKeys.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            // When every item belongs to one measurement, a detect key counts only if
            // isContainsSameData finds a matching reading from that measurement. Otherwise every
            // detect key counts.
            if (!allSameMeasurement || isContainsSameData(((Integer) entry.getKey()).intValue(), baseData, vitalDataList)) {
                int detectKey = ((Integer) entry.getKey()).intValue();
                if (detectKey != 0) {
                    if (detectKey != 3) {
                        if (detectKey != 6) {
                            if (detectKey == 7) {
                                flags |= 8;
                            }
                        } else {
                            flags |= 16;
                        }
                    } else {
                        // Detect key 3 looks for detect key 0. It sets 64 only when both keys were
                        // detected more than once, and 32 otherwise, including when key 0 is
                        // absent. Keys other than 0, 3, 6 and 7 add no flag.
                        Iterator innerIterator = detectKeys.entrySet().iterator();
                        while (true) {
                            if (!innerIterator.hasNext()) {
                                flags |= 32;
                                break;
                            }
                            Map.Entry innerEntry = (Map.Entry) innerIterator.next();
                            if (((Integer) innerEntry.getKey()).intValue() == 0) {
                                if (((Integer) innerEntry.getValue()).intValue() > 1 && ((Integer) entry.getValue()).intValue() > 1) {
                                    flags |= 64;
                                    break;
                                }
                                flags |= 32;
                                break;
                            }
                        }
                    }
                } else if (((Integer) entry.getValue()).intValue() > 1) {
                    flags |= 256;
                } else {
                    flags |= 128;
                }
            }
        }
        ArrayList convertedList = new ArrayList();
        // parseDataList must not be null. Each element is cast to VitalParseData and converted so
        // the type 1 and type 2 readings can be looked up.
        Iterator parseIterator = parseDataList.iterator();
        while (parseIterator.hasNext()) {
            convertedList.add(((VitalParseData) parseIterator.next()).toVitalData());
        }
        VitalData sysData = AlertController.findVitalDataByType(convertedList, 1);
        VitalData diaData = AlertController.findVitalDataByType(convertedList, 2);
        AlertPanelKey alertPanelKey = AlertController.getBpPanelKey(new ArrayList(), sysData, diaData);
        // High readings set 4, low readings set 2, and mixed high and low set 1. A null panel key
        // or any other key adds no BP flag.
        if (alertPanelKey != null) {
            switch (alertPanelKey) {
                case BP_ONLY_SYS_HIGH:
                case BP_ONLY_DIA_HIGH:
                case BP_BOTH_SYS_DIA_HIGH:
                    flags |= 4;
                    break;
                case BP_ONLY_SYS_LOW:
                case BP_ONLY_DIA_LOW:
                case BP_BOTH_SYS_DIA_LOW:
                    flags |= 2;
                    break;
                case BP_SYS_HIGH_DIA_LOW:
                case BP_SYS_LOW_DIA_HIGH:
                    flags |= 1;
                    break;
            }
        }
        // Example: all items share one measurement, keys 0 and 3 both have a count of 2 and both
        // are matched, and BP is high. The flags are 512 | 256 | 64 | 4 = 836. This must equal an
        // entry of DETECT_PATTERN_FLAGS, or no message id is returned.
        int[] patterns = DETECT_PATTERN_FLAGS;
        int index = 0;
        int length = patterns.length;
        int patternIndex = -1;
        while (true) {
            if (!(index < length)) {
                break;
            }
            int pattern = patterns[index];
            if (pattern == flags) {
                // The loop does not stop on a match, so the last matching position wins. Positions
                // 0 to 6 become indexes 1 to 7, and later positions jump ahead by four: position 7
                // becomes 11 and position 8 becomes 12. With no match the index stays -1.
                patternIndex = index < 7 ? index + 1 : index + 4;
            }
            index++;
        }
        HashMap map = baseData != null ? baseData.getDataType() == 35 ? (HashMap) MSG_ID_MAPS_FOR_TYPE_35.get(patternIndex) : baseData.getDataType() == 51 ? (HashMap) MSG_ID_MAPS_FOR_TYPE_51.get(patternIndex) : null : null;
        // Null map means there is no reference reading or no map for patternIndex, including -1.
        // In that case the caller gets null instead of a message id.
        if (map == null) {
            DebugLog.debug(TAG, "getNotificationMsgId() Index[" + (baseData != null ? baseData.getDataType() : null) + "] map " + patternIndex + " = null");
            return null;
        }
        int pushPatternId = resolvePushPatternId(baseData.getDataType());
        Integer msgId = (Integer) map.get(pushPatternId);
        DebugLog.debug(TAG, "getNotificationMsgId() map[" + pushPatternId + "].msgId = " + msgId);
        return msgId;
    }

    /**
     * Decides whether a detect key has a supporting reading in baseData's measurement. Keys map to
     * data types as follows: 0 to 35 or 51, 3 to 6, 6 to 7, 7 to 8, 8 to 4, and 9 to 4 or 20. Any
     * other key returns false.
     */
    private static boolean isContainsSameData(int detectKey, VitalData baseData, ArrayList vitalDataList) {
        if (baseData == null || vitalDataList == null) {
            DebugLog.debug(TAG, "isContainsSameData() Invalid parameter");
            return false;
        }
        ArrayList targetTypes = null;
        if (detectKey == 0) {
            targetTypes = new ArrayList(Arrays.asList(35, 51));
        } else {
            if (detectKey != 3) {
                switch (detectKey) {
                    case 6:
                        targetTypes = new ArrayList(Arrays.asList(7));
                        break;
                    case 7:
                        targetTypes = new ArrayList(Arrays.asList(8));
                        break;
                    case 8:
                        targetTypes = new ArrayList(Arrays.asList(4));
                        break;
                    case 9:
                        targetTypes = new ArrayList(Arrays.asList(4, 20));
                        break;
                }
            } else {
                targetTypes = new ArrayList(Arrays.asList(6));
            }
        }
        if (targetTypes == null) {
            return false;
        }
        Iterator iterator = vitalDataList.iterator();
        while (iterator.hasNext()) {
            VitalData vitalData = (VitalData) iterator.next();
            if (targetTypes.contains(vitalData.getDataType())) {
                // Key 8 accepts only readings from devices that are not target devices, and key 9
                // only readings from target devices. The same type 4 reading therefore supports at
                // most one of the two keys.
                if (detectKey == 8) {
                    if (Utility.isTargetDevice(vitalData.getDeviceId())) {
                        continue;
                    }
                } else if (detectKey == 9) {
                    if (!Utility.isTargetDevice(vitalData.getDeviceId())) {
                        continue;
                    }
                }
                if (vitalData.isSameMeasurement(baseData)) {
                    return true;
                }
            }
        }
        return false;
    }
}
