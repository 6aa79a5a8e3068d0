package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;
import java.util.HashMap;
import java.util.LinkedHashMap;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

/**
 * <pre>
 * Creates alert notification information for blood pressure data patterns
 * </pre>
 */
public class AlertBloodPressureNotificationInfoFactory {
    private static final String TAG;
    static final int[] VALUE_TABLE;
    /**
     * Declared raw, so entries are not type-checked. The builders here return raw LinkedHashMaps
     * with String pattern keys and AlertNotificationInfoCreator values.
     */
    static final HashMap CREATOR_MAP;

    /**
     * <pre>
     * AFIB judgment alert: only the data pattern is set, no notification messages
     * </pre>
     */
    public static class AFIBCreator implements AlertNotificationInfoCreator {
        /**
         * The AFIB creator returns an info with the data pattern only, for any pattern it is
         * given.
         */
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern) {
            // setNotifications is never called here. The result carries only the data pattern and
            // whatever notifications AlertErrorNotificationInfo starts with, so an AFIB judgment
            // alone produces no message for any push setting.
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            // The pattern is stored as passed, with no null check in this method.
            info.setDataPattern(pattern);

            return info;
        }
    }

    /**
     * <pre>
     * Alert message about body motion
     * </pre>
     */
    public static class BodyMotionPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            // Each call builds a new info and a new notifications map, so results from one creator
            // instance never share state. This is why one instance can serve several keys.
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // One id is used for both keys below, so both push settings show the same message.
            int messageId = 2131953332;

            // Both keys have detection error ON. The two settings with detection error OFF get no
            // entry, so a get on this map for them returns null.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * Alert message about the cuff
     * </pre>
     */
    public static class CuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // This is the same id as in AfibCuffPatternCreator, so the cuff alert reads the same
            // with or without the AFIB judgment.
            int messageId = 2131953331;

            // As with body motion, only the detection-error-ON settings get the message.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and blood pressure change rate (10, 11 or 12) alert message
     * </pre>
     */
    public static class AfibBpChangeRatePatternCreator extends BpChangeRateMessageBase implements AlertNotificationInfoCreator {

        /**
         * <pre>
         * constructor
         * </pre>
         *
         * @param threshold Blood pressure change rate level
         */
        public AfibBpChangeRatePatternCreator(int threshold) {
            // The threshold is handed to BpChangeRateMessageBase. The maps below pass 10, 11 or 12
            // to match the last number in the pattern name. For example, pattern0And6And11 gets
            // threshold 11.
            super(threshold);
        }

        /**
         * This fills messages only for the change-rate-ON settings, using the id chosen by the
         * threshold given at construction.
         */
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            // A new info and map are built per call, so the returned notifications can be changed
            // without touching other results.
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();

            // Unlike the other creators in this class, the keys here are the two settings with
            // change rate ON: detection error ON and detection error OFF. Both take the id from
            // getMessageId of BpChangeRateMessageBase, which received the threshold in the
            // constructor.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, getMessageId());
            // The two settings with change rate OFF get no entry, so this alert carries no message
            // for them.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON, getMessageId());

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and cuff alert message
     * </pre>
     */
    public static class AfibCuffPatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // This is the same id as in CuffPatternCreator; only the data pattern differs between
            // the two results.
            int messageId = 2131953331;

            // Only the detection-error-ON settings get the message, whatever the change rate
            // setting is.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**
     * <pre>
     * AFIB judgment and measurement posture alert message
     * </pre>
     */
    public static class AfibMeasurementPosturePatternCreator implements AlertNotificationInfoCreator {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern){
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();

            info.setDataPattern(pattern);

            HashMap<AlertErrorNotificationInfo.PushSettingType, Integer> notifications = new HashMap<AlertErrorNotificationInfo.PushSettingType, Integer>();
            // This id differs from the cuff id. buildAfibCuffPostureMapFirst and
            // buildAfibCuffPostureMapSecond give it to both posture patterns 8 and 9.
            int messageId = 2131953333;

            // Only the detection-error-ON settings get the message, whatever the change rate
            // setting is.
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            notifications.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);

            info.setNotifications(notifications);

            return info;
        }
    }

    /**************************************************/
    //  AFIB judgment and blood pressure change rate (10/11/12) alert message creation
    /**************************************************/

    /**
     *  AFIB judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 6 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibBpChangeRateMapFirst() {
        // AFIB judgment and blood pressure change rate (10)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator10 = new AfibBpChangeRatePatternCreator(10);

        // AFIB judgment and blood pressure change rate (11)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator11 = new AfibBpChangeRatePatternCreator(11);

        // AFIB judgment and blood pressure change rate (12)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator12 = new AfibBpChangeRatePatternCreator(12);

        // The raw LinkedHashMap keeps insertion order 10, 11, 12. There is one instance per
        // threshold, because the threshold is fixed when the creator is built.
        LinkedHashMap afibBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And10, afibBpChangeRatePatternCreator10);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And11, afibBpChangeRatePatternCreator11);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And6And12, afibBpChangeRatePatternCreator12);

        return afibBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibBpChangeRateMapSecond() {
        // AFIB judgment and blood pressure change rate (10)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator10 = new AfibBpChangeRatePatternCreator(10);

        // AFIB judgment and blood pressure change rate (11)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator11 = new AfibBpChangeRatePatternCreator(11);

        // AFIB judgment and blood pressure change rate (12)
        AfibBpChangeRatePatternCreator afibBpChangeRatePatternCreator12 = new AfibBpChangeRatePatternCreator(12);

        // This uses the same thresholds as buildAfibBpChangeRateMapFirst, keyed by the patterns
        // without 6. For example, pattern0And12 gets threshold 12.
        LinkedHashMap afibBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And10, afibBpChangeRatePatternCreator10);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And11, afibBpChangeRatePatternCreator11);
        afibBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And12, afibBpChangeRatePatternCreator12);

        return afibBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment creator map; every pattern and its converted form share one AFIB creator
     *
     * @return Map of AFIB patterns to the AFIB creator, in insertion order
     */
    private static LinkedHashMap buildAfibPatternCreatorMap() {
        // One AFIBCreator instance serves every key. It holds no fields and create builds a fresh
        // result each call, so calls made through different keys cannot affect each other.
        AFIBCreator afibCreator = new AFIBCreator();
        LinkedHashMap afibPatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        // Each pattern is read into a local so the same value can be passed to convertPattern in
        // the second block. Adding a pattern means adding both its raw put here and its
        // convertPattern put below, or only one form will match.
        String pattern0Alt = BloodPressurePattern.pattern0Alt;
        afibPatternMap.put(pattern0Alt, afibCreator);
        // pattern0And7 is also a key in buildAfibCuffPostureMapSecond, where it maps to
        // AfibCuffPatternCreator. Here it maps to the AFIBCreator.
        String pattern0And7 = BloodPressurePattern.pattern0And7;
        afibPatternMap.put(pattern0And7, afibCreator);
        String afibPattern01 = BloodPressurePattern.afibPattern01;
        afibPatternMap.put(afibPattern01, afibCreator);
        String afibPattern02 = BloodPressurePattern.afibPattern02;
        afibPatternMap.put(afibPattern02, afibCreator);
        String afibPattern03 = BloodPressurePattern.afibPattern03;
        afibPatternMap.put(afibPattern03, afibCreator);
        // pattern0And6And7 is also a key in buildAfibCuffPostureMapFirst, where it maps to
        // AfibCuffPatternCreator. Here it maps to the AFIBCreator.
        String pattern0And6And7 = BloodPressurePattern.pattern0And6And7;
        afibPatternMap.put(pattern0And6And7, afibCreator);
        String afibPattern04 = BloodPressurePattern.afibPattern04;
        afibPatternMap.put(afibPattern04, afibCreator);
        // pattern0And6And10, pattern0And6And11 and pattern0And6And12 are also keys in
        // buildAfibBpChangeRateMapFirst, where they map to AfibBpChangeRatePatternCreator. Here
        // they map to the plain AFIBCreator, so which creator a lookup finds depends on which map
        // is consulted, or put into a merged map last.
        String pattern0And6And10 = BloodPressurePattern.pattern0And6And10;
        afibPatternMap.put(pattern0And6And10, afibCreator);
        String pattern0And6And11 = BloodPressurePattern.pattern0And6And11;
        afibPatternMap.put(pattern0And6And11, afibCreator);
        String pattern0And6And12 = BloodPressurePattern.pattern0And6And12;
        afibPatternMap.put(pattern0And6And12, afibCreator);
        String afibPattern05 = BloodPressurePattern.afibPattern05;
        afibPatternMap.put(afibPattern05, afibCreator);
        String afibPattern06 = BloodPressurePattern.afibPattern06;
        afibPatternMap.put(afibPattern06, afibCreator);
        String afibPattern07 = BloodPressurePattern.afibPattern07;
        afibPatternMap.put(afibPattern07, afibCreator);
        // pattern0And10, pattern0And11 and pattern0And12 also appear in
        // buildAfibBpChangeRateMapSecond with AfibBpChangeRatePatternCreator. Here they get the
        // AFIBCreator, which sets no notifications.
        String pattern0And10 = BloodPressurePattern.pattern0And10;
        afibPatternMap.put(pattern0And10, afibCreator);
        String pattern0And11 = BloodPressurePattern.pattern0And11;
        afibPatternMap.put(pattern0And11, afibCreator);
        String pattern0And12 = BloodPressurePattern.pattern0And12;
        afibPatternMap.put(pattern0And12, afibCreator);
        String afibPattern08 = BloodPressurePattern.afibPattern08;
        afibPatternMap.put(afibPattern08, afibCreator);
        String afibPattern09 = BloodPressurePattern.afibPattern09;
        afibPatternMap.put(afibPattern09, afibCreator);
        String afibPattern10 = BloodPressurePattern.afibPattern10;
        afibPatternMap.put(afibPattern10, afibCreator);
        String afibPattern11 = BloodPressurePattern.afibPattern11;
        afibPatternMap.put(afibPattern11, afibCreator);
        String afibPattern12 = BloodPressurePattern.afibPattern12;
        afibPatternMap.put(afibPattern12, afibCreator);
        String afibPattern13 = BloodPressurePattern.afibPattern13;
        afibPatternMap.put(afibPattern13, afibCreator);
        String afibPattern14 = BloodPressurePattern.afibPattern14;
        afibPatternMap.put(afibPattern14, afibCreator);
        String afibPattern15 = BloodPressurePattern.afibPattern15;
        afibPatternMap.put(afibPattern15, afibCreator);
        String afibPattern16 = BloodPressurePattern.afibPattern16;
        afibPatternMap.put(afibPattern16, afibCreator);
        String afibPattern17 = BloodPressurePattern.afibPattern17;
        afibPatternMap.put(afibPattern17, afibCreator);
        String afibPattern18 = BloodPressurePattern.afibPattern18;
        afibPatternMap.put(afibPattern18, afibCreator);
        String afibPattern19 = BloodPressurePattern.afibPattern19;
        afibPatternMap.put(afibPattern19, afibCreator);
        String afibPattern20 = BloodPressurePattern.afibPattern20;
        afibPatternMap.put(afibPattern20, afibCreator);
        String afibPattern21 = BloodPressurePattern.afibPattern21;
        afibPatternMap.put(afibPattern21, afibCreator);
        String afibPattern22 = BloodPressurePattern.afibPattern22;
        afibPatternMap.put(afibPattern22, afibCreator);
        String afibPattern23 = BloodPressurePattern.afibPattern23;
        afibPatternMap.put(afibPattern23, afibCreator);
        String afibPattern24 = BloodPressurePattern.afibPattern24;
        afibPatternMap.put(afibPattern24, afibCreator);
        String afibPattern25 = BloodPressurePattern.afibPattern25;
        afibPatternMap.put(afibPattern25, afibCreator);
        String afibPattern26 = BloodPressurePattern.afibPattern26;
        afibPatternMap.put(afibPattern26, afibCreator);
        String afibPattern27 = BloodPressurePattern.afibPattern27;
        afibPatternMap.put(afibPattern27, afibCreator);
        String afibPattern28 = BloodPressurePattern.afibPattern28;
        afibPatternMap.put(afibPattern28, afibCreator);
        String afibPattern29 = BloodPressurePattern.afibPattern29;
        afibPatternMap.put(afibPattern29, afibCreator);
        String afibPattern30 = BloodPressurePattern.afibPattern30;
        afibPatternMap.put(afibPattern30, afibCreator);
        String afibPattern31 = BloodPressurePattern.afibPattern31;
        afibPatternMap.put(afibPattern31, afibCreator);
        String afibPattern32 = BloodPressurePattern.afibPattern32;
        afibPatternMap.put(afibPattern32, afibCreator);
        String afibPattern33 = BloodPressurePattern.afibPattern33;
        afibPatternMap.put(afibPattern33, afibCreator);
        String afibPattern34 = BloodPressurePattern.afibPattern34;
        afibPatternMap.put(afibPattern34, afibCreator);
        String afibPattern35 = BloodPressurePattern.afibPattern35;
        afibPatternMap.put(afibPattern35, afibCreator);
        String afibPattern36 = BloodPressurePattern.afibPattern36;
        afibPatternMap.put(afibPattern36, afibCreator);
        String afibPattern37 = BloodPressurePattern.afibPattern37;
        afibPatternMap.put(afibPattern37, afibCreator);
        String afibPattern38 = BloodPressurePattern.afibPattern38;
        afibPatternMap.put(afibPattern38, afibCreator);
        String afibPattern39 = BloodPressurePattern.afibPattern39;
        afibPatternMap.put(afibPattern39, afibCreator);
        String afibPattern40 = BloodPressurePattern.afibPattern40;
        afibPatternMap.put(afibPattern40, afibCreator);
        String afibPattern41 = BloodPressurePattern.afibPattern41;
        afibPatternMap.put(afibPattern41, afibCreator);
        String afibPattern42 = BloodPressurePattern.afibPattern42;
        afibPatternMap.put(afibPattern42, afibCreator);
        String afibPattern43 = BloodPressurePattern.afibPattern43;
        afibPatternMap.put(afibPattern43, afibCreator);
        String afibPattern44 = BloodPressurePattern.afibPattern44;
        afibPatternMap.put(afibPattern44, afibCreator);
        String afibPattern45 = BloodPressurePattern.afibPattern45;
        afibPatternMap.put(afibPattern45, afibCreator);
        String afibPattern46 = BloodPressurePattern.afibPattern46;
        afibPatternMap.put(afibPattern46, afibCreator);
        String afibPattern47 = BloodPressurePattern.afibPattern47;
        afibPatternMap.put(afibPattern47, afibCreator);
        String afibPattern48 = BloodPressurePattern.afibPattern48;
        afibPatternMap.put(afibPattern48, afibCreator);
        String afibPattern49 = BloodPressurePattern.afibPattern49;
        afibPatternMap.put(afibPattern49, afibCreator);
        // The converted keys are all put after the raw keys, so the raw forms come first in
        // iteration order. If convertPattern returns a key that is already present, put only
        // replaces the value with the same creator. LinkedHashMap keeps that key in its first
        // position, so the map simply ends up with fewer entries.
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0Alt), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And7), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern01), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern02), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern03), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And6And7), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern04), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And6And10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And6And11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And6And12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern05), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern06), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern07), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(pattern0And12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern08), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern09), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern10), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern11), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern12), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern13), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern14), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern15), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern16), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern17), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern18), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern19), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern20), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern21), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern22), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern23), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern24), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern25), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern26), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern27), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern28), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern29), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern30), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern31), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern32), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern33), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern34), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern35), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern36), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern37), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern38), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern39), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern40), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern41), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern42), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern43), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern44), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern45), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern46), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern47), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern48), afibCreator);
        afibPatternMap.put(BloodPressurePattern.convertPattern(afibPattern49), afibCreator);
        return afibPatternMap;
    }

    /**************************************************/
    //  Arrhythmia judgment and blood pressure change rate (10/11/12) alert message creation
    /**************************************************/

    /**
     *  Arrhythmia judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (3 and 6 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildArrhythmiaBpChangeRateMapFirst() {
        // Arrhythmia judgment and blood pressure change rate (10)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator10 = new ArrhythmiaBpChangeRatePatternCreator(10);

        // Arrhythmia judgment and blood pressure change rate (11)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator11 = new ArrhythmiaBpChangeRatePatternCreator(11);

        // Arrhythmia judgment and blood pressure change rate (12)
        ArrhythmiaBpChangeRatePatternCreator bodyMotionBpChangeRatePatternCreator12 = new ArrhythmiaBpChangeRatePatternCreator(12);

        // The map holds ArrhythmiaBpChangeRatePatternCreator instances, whatever the local names
        // say. The threshold matches the key's last number; for example, pattern3And6And12 gets
        // 12. Keys iterate in the order 10, 11, 12.
        LinkedHashMap bodyMotionBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And10, bodyMotionBpChangeRatePatternCreator10);
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And11, bodyMotionBpChangeRatePatternCreator11);
        bodyMotionBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And6And12, bodyMotionBpChangeRatePatternCreator12);

        return bodyMotionBpChangeRatePatternMap;
    }

    /**
     *  Arrhythmia judgment and blood pressure change rate creator map
     *
     * @return Map of patterns (3 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildArrhythmiaBpChangeRateMapSecond() {
        // Arrhythmia judgment and blood pressure change rate (10)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator10 = new ArrhythmiaBpChangeRatePatternCreator(10);

        // Arrhythmia judgment and blood pressure change rate (11)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator11 = new ArrhythmiaBpChangeRatePatternCreator(11);

        // Arrhythmia judgment and blood pressure change rate (12)
        ArrhythmiaBpChangeRatePatternCreator cuffPostureBpChangeRatePatternCreator12 = new ArrhythmiaBpChangeRatePatternCreator(12);

        // This holds ArrhythmiaBpChangeRatePatternCreator instances for pattern 3 without 6, with
        // thresholds 10, 11 and 12 in that order.
        LinkedHashMap cuffPostureBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And10, cuffPostureBpChangeRatePatternCreator10);
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And11, cuffPostureBpChangeRatePatternCreator11);
        cuffPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern3And12, cuffPostureBpChangeRatePatternCreator12);

        return cuffPostureBpChangeRatePatternMap;
    }

    /**************************************************/
    //  AFIB judgment with cuff or measurement posture alert message creation
    /**************************************************/

    /**
     *  AFIB judgment, cuff and measurement posture creator map
     *
     * @return Map of patterns (0 and 6 and 7/8/9) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffPostureMapFirst() {

        // AFIB judgment and cuff (0 and 6 and 7)
        AfibCuffPatternCreator afibCuffPatternCreator = new AfibCuffPatternCreator();

        // AFIB judgment and measurement posture (0 and 6 and 8/9)
        AfibMeasurementPosturePatternCreator afibMeasurementPosturePatternCreator = new AfibMeasurementPosturePatternCreator();

        LinkedHashMap afibCuffPostureMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();

        // Pattern 7 maps to the cuff creator. Patterns 8 and 9 share one posture creator instance,
        // which holds no fields, so both keys produce the same message id and differ only in the
        // pattern passed to create.
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And7, afibCuffPatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And8, afibMeasurementPosturePatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And6And9, afibMeasurementPosturePatternCreator);

        return afibCuffPostureMap;
    }

    /**
     *  AFIB judgment, cuff or measurement posture and blood pressure change rate creator map
     *
     * @return Map of patterns (0 and 7/8/9 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffMeasurementPostureBpChangeRateMap() {

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 10)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator10 = new AfibCuffBpChangeRatePatternCreator(10);

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 11)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator11 = new AfibCuffBpChangeRatePatternCreator(11);

        // AFIB judgment, cuff and blood pressure change rate (0 and 7 and 12)
        AfibCuffBpChangeRatePatternCreator afibCuffBpChangeRatePatternCreator12 = new AfibCuffBpChangeRatePatternCreator(12);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 10)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator10 = new AfibMeasurementPostureBpChangeRatePatternCreator(10);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 11)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator11 = new AfibMeasurementPostureBpChangeRatePatternCreator(11);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 8 and 12)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator12 = new AfibMeasurementPostureBpChangeRatePatternCreator(12);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 10)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator21 = new AfibMeasurementPostureBpChangeRatePatternCreator(10);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 11)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator22 = new AfibMeasurementPostureBpChangeRatePatternCreator(11);

        // AFIB judgment, measurement posture and blood pressure change rate (0 and 9 and 12)
        AfibMeasurementPostureBpChangeRatePatternCreator afibMeasurementPostureBpChangeRatePatternCreator23 = new AfibMeasurementPostureBpChangeRatePatternCreator(12);

        // Keys go in the order 7, 8, 9, each with 10, 11, 12. The patterns with 9 get their own
        // AfibMeasurementPostureBpChangeRatePatternCreator instances, the locals numbered 21 to
        // 23, built with the same thresholds as those for 8. For example, pattern0And8And11 and
        // pattern0And9And11 both use threshold 11.
        LinkedHashMap afibCuffMeasurementPostureBpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And10, afibCuffBpChangeRatePatternCreator10);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And11, afibCuffBpChangeRatePatternCreator11);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And7And12, afibCuffBpChangeRatePatternCreator12);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And10, afibMeasurementPostureBpChangeRatePatternCreator10);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And11, afibMeasurementPostureBpChangeRatePatternCreator11);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And8And12, afibMeasurementPostureBpChangeRatePatternCreator12);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And10, afibMeasurementPostureBpChangeRatePatternCreator21);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And11, afibMeasurementPostureBpChangeRatePatternCreator22);
        afibCuffMeasurementPostureBpChangeRatePatternMap.put(BloodPressurePattern.pattern0And9And12, afibMeasurementPostureBpChangeRatePatternCreator23);

        return afibCuffMeasurementPostureBpChangeRatePatternMap;
    }

    /**
     *  AFIB judgment, cuff and measurement posture creator map
     *
     * @return Map of patterns (0 and 7/8/9) to creators, in insertion order
     */
    private static LinkedHashMap buildAfibCuffPostureMapSecond() {

        // AFIB judgment and cuff (0 and 7)
        AfibCuffPatternCreator afibCuffPatternCreator = new AfibCuffPatternCreator();

        // AFIB judgment and measurement posture (0 and 8/9)
        AfibMeasurementPosturePatternCreator afibMeasurementPosturePatternCreator = new AfibMeasurementPosturePatternCreator();

        LinkedHashMap afibCuffPostureMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();

        // This is the same split as in buildAfibCuffPostureMapFirst, keyed by the patterns without
        // 6. Patterns 8 and 9 again share one posture creator.
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And7, afibCuffPatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And8, afibMeasurementPosturePatternCreator);
        afibCuffPostureMap.put(BloodPressurePattern.pattern0And9, afibMeasurementPosturePatternCreator);

        return afibCuffPostureMap;
    }

    /**
     *  Body motion, cuff or measurement posture and blood pressure change rate creator map
     *
     * @return Map of patterns (6/7/8/9 and 10/11/12) to creators, in insertion order
     */
    private static LinkedHashMap buildBodyMotionCuffPostureBpChangeRateMap() {
        // A new creator is built for every entry. Pattern 9 uses
        // MeasurementPostureBpChangeRatePatternCreator like pattern 8, with the same thresholds.
        // For example, pattern9And10 and pattern8And10 both get 10. Iteration runs 6, 7, 8, 9,
        // each with 10, 11, 12.
        LinkedHashMap bpChangeRatePatternMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And10, new BodyMotionBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And11, new BodyMotionBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern6And12, new BodyMotionBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And10, new CuffBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And11, new CuffBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern7And12, new CuffBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And10, new MeasurementPostureBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And11, new MeasurementPostureBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern8And12, new MeasurementPostureBpChangeRatePatternCreator(12));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And10, new MeasurementPostureBpChangeRatePatternCreator(10));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And11, new MeasurementPostureBpChangeRatePatternCreator(11));
        bpChangeRatePatternMap.put(BloodPressurePattern.pattern9And12, new MeasurementPostureBpChangeRatePatternCreator(12));
        return bpChangeRatePatternMap;
    }

    /**
     *  Creator map for the single data patterns (6 - 12 and 0)
     *
     * @return Map of single data patterns to creators, in insertion order
     */
    private static LinkedHashMap buildAllPatternCreatorMap() {

        // Alert message about body motion
        BodyMotionPatternCreator bodyMotionPatternCreator = new BodyMotionPatternCreator();

        // Alert message about the cuff
        CuffPatternCreator cuffPatternCreator = new CuffPatternCreator();

        // Alert message about wrist blood pressure measurement
        WristPatternCreator wristPatternCreator = new WristPatternCreator();

        // Alert message about spot arm measurement
        SpotArmPatternCreator spotArmPatternCreator = new SpotArmPatternCreator();

        // Alert message for high blood pressure change rate
        BpChangeRateHighPatternCreator bpChangeRateHighPatternCreator = new BpChangeRateHighPatternCreator();

        // Alert message for low blood pressure change rate
        BpChangeRateLowPatternCreator bpChangeRateLowPatternCreator = new BpChangeRateLowPatternCreator();

        // Alert message for blood pressure change rate
        BpChangeRatePatternCreator bpChangeRatePatternCreator = new BpChangeRatePatternCreator();

        // AFIB judgment alert
        AFIBCreator afibCreator = new AFIBCreator();

        // Insertion order is 6 through 12, then pattern0Alt last. pattern0Alt is also the first
        // key put by buildAfibPatternCreatorMap, and both maps give it an AFIBCreator.
        LinkedHashMap allPatternCreatorMap = new LinkedHashMap<String, AlertNotificationInfoCreator>();
        // Body motion (Pattern6)
        allPatternCreatorMap.put(BloodPressurePattern.pattern6, bodyMotionPatternCreator);
        // Cuff (Pattern7)
        allPatternCreatorMap.put(BloodPressurePattern.pattern7, cuffPatternCreator);
        // Wrist measurement (Pattern8)
        allPatternCreatorMap.put(BloodPressurePattern.pattern8, wristPatternCreator);
        // Spot arm measurement (Pattern9)
        allPatternCreatorMap.put(BloodPressurePattern.pattern9, spotArmPatternCreator);
        // High blood pressure change rate (Pattern10)
        allPatternCreatorMap.put(BloodPressurePattern.pattern10, bpChangeRateHighPatternCreator);
        // Low blood pressure change rate (Pattern11)
        allPatternCreatorMap.put(BloodPressurePattern.pattern11, bpChangeRateLowPatternCreator);
        // Blood pressure change rate (Pattern12)
        allPatternCreatorMap.put(BloodPressurePattern.pattern12, bpChangeRatePatternCreator);
        // AFIB judgment (Pattern0)
        allPatternCreatorMap.put(BloodPressurePattern.pattern0Alt, afibCreator);

        // The returned map is a new instance per call, so changes to it do not reach any other map
        // built here.
        return allPatternCreatorMap;
    }

}
