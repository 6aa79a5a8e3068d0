package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;
import java.util.HashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo.PushSettingType;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

/**
 * Each nested creator builds the message table for one data pattern, keyed by push setting
 * combination and holding string resource ids. A combination left out of a table has no entry for
 * that pattern.
 */
public class AlertBloodPressureNotificationInfoFactory {
    private static final String logTag = AlertBloodPressureNotificationInfoFactory.class.getSimpleName();

    /**
     * Error-only pattern: both keys have blood pressure detection errors on, so with detection
     * errors off there is no entry. SpotArmPatternCreator and AfibMeasurementPosturePatternCreator
     * build the same table.
     */
    public static class WristPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            // A new map is built on every call, so separately returned infos never share one
            // table.
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class SpotArmPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Error-only pattern with the same table as AfibCuffPatternCreator. The rate-on, error-off
     * combination has no entry.
     */
    public static class CuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_19_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Only the rate-on keys are filled, and both take the message from the index, so the error-on,
     * rate-off combination has no entry. An index outside 10 to 12 puts -1 under both keys.
     */
    public static class AfibBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            // Example: with index 10, both keys map to Message_13_ANDROID.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Combined pattern. Both settings on gives Message_23_ANDROID. Errors only gives
     * Message_19_ANDROID, the same message as CuffPatternCreator. Rate change only gives the
     * index-based message.
     */
    public static class AfibCuffBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibCuffBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            // With an index outside 10 to 12, this value is -1.
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Error-only counterpart of AfibMultiMeasurementErrorBpChangeRatePatternCreator. Its error-on,
     * rate-off message matches that creator's.
     */
    public static class AfibMultiMeasurementErrorPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_29_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_29_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibCuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_19_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * The error-on, rate-off message is Message_29_ANDROID, matching
     * AfibMultiMeasurementErrorPatternCreator. Only the both-on key differs.
     */
    public static class AfibMultiMeasurementErrorBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibMultiMeasurementErrorBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_30_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_29_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * The error-on, rate-off message is Message_20_ANDROID, matching
     * AfibMeasurementPosturePatternCreator.
     */
    public static class AfibMeasurementPostureBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public AfibMeasurementPostureBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class AfibMeasurementPosturePatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Both settings on gives Message_27_ANDROID, errors only gives Message_24_ANDROID, and rate
     * change only gives the index-based message.
     */
    public static class ArrhythmiaBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_27_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_24_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * This class builds the same table as MeasurementErrorCreatorPatternMulti. The two are
     * separate classes, so an edit to one does not reach the other.
     */
    public static class ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953529));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Its table is identical to ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti's.
     */
    public static class MeasurementErrorCreatorPatternMulti extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MeasurementErrorCreatorPatternMulti(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(2131953529));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Error-only pattern with the same table as MeasurementErrorCreatorPattern13and25. Both keys
     * map to Message_28_ANDROID, which is also the error-on, rate-off message of the Multi
     * creators.
     */
    public static class MeasurementErrorCreatorPattern3and41_44 implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    public static class MeasurementErrorCreatorPattern13and25 implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_28_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_28_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Rate-only pattern. Both rate-on keys share the message, so the detection error setting does
     * not change the text. The rate-off combination has no entry. The message matches what
     * getMessageId returns for index 10.
     */
    public static class BpChangeRateHighPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_13_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_13_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Rate-only pattern, matching what getMessageId returns for index 11. The rate-off combination
     * has no entry.
     */
    public static class BpChangeRateLowPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_14_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_14_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Rate-only pattern, matching what getMessageId returns for index 12. The rate-off combination
     * has no entry.
     */
    public static class BpChangeRatePatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_15_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_15_ANDROID));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * The error-on, rate-off message is Message_22_ANDROID. Rate change only gives the index-based
     * message, which is -1 outside 10 to 12.
     */
    public static class BodyMotionBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public BodyMotionBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_22_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * The error-on, rate-off message is Message_20_ANDROID, the same as the wrist and posture
     * error-only creators.
     */
    public static class MeasurementPostureBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public MeasurementPostureBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_20_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * The error-on, rate-off message is Message_19_ANDROID, the same as CuffPatternCreator.
     */
    public static class CuffBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {
        public CuffBpChangeRatePatternCreator(int i) {
            super(i);
        }

        @Override
        public AlertErrorNotificationInfo createNotificationInfo(DataPattern dataPattern) {
            AlertErrorNotificationInfo alertErrorNotificationInfo = new AlertErrorNotificationInfo();
            alertErrorNotificationInfo.setDataPattern(dataPattern);
            HashMap hashMap = new HashMap();
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, Integer.valueOf(R.string.Message_23_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, Integer.valueOf(R.string.Message_19_ANDROID));
            hashMap.put(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, Integer.valueOf(getMessageId()));
            alertErrorNotificationInfo.setMessageIdMap(hashMap);
            return alertErrorNotificationInfo;
        }
    }

    /**
     * Supplies the index-based message used under the error-off, rate-on key by the combined
     * creators. The index is set once in the constructor, so a given creator instance always
     * yields the same message for that key.
     */
    private static abstract class BpChangeRateMessageBase {

        private final int index;

        public BpChangeRateMessageBase(int i) {
            this.index = i;
        }

        public int getIndex() {
            return this.index;
        }

        // Message for the blood pressure change rate kind held in index; -1 if unknown
        public int getMessageId() {
            int i = this.index;
            // Indexes 10, 11 and 12 give the same messages that BpChangeRateHighPatternCreator,
            // BpChangeRateLowPatternCreator and BpChangeRatePatternCreator put under every rate-on
            // key. A rate-only alert therefore reads the same whether it comes from a rate-only
            // pattern or a combined one. Example: index 11 gives Message_14_ANDROID, while index 0
            // or 13 gives -1.
            if (i == 10) {
                return R.string.Message_13_ANDROID;
            }
            if (i == 11) {
                return R.string.Message_14_ANDROID;
            }
            // Every index except 10, 11 and 12 ends here, so an unlisted index is stored as -1
            // rather than causing an exception.
            if (i != 12) {
                return -1;
            }
            return R.string.Message_15_ANDROID;
        }
    }
}
