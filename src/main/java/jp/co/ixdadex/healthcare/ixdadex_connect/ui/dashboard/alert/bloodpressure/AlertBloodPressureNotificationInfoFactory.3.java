package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import android.content.Context;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Builds the map from blood pressure data pattern keys to the creators of their alert
 * notifications, and resolves the push setting code for a pattern.
 */
public class AlertBloodPressureNotificationInfoFactory
{
    // Tag for logging
    private static final String logTag;

    static final int[] errorCodes;

    static final HashMap alternateMessageIdsByCode;

    /**
     * Builds the lookup from pattern key to creator. Order matters: a later put for the same key
     * replaces the earlier creator. A LinkedHashMap keeps a re-put key in its first position, so
     * iteration order comes from the first insertion while the value comes from the last.
     */
    public static LinkedHashMap buildPatternCreatorMap()
    {
        LinkedHashMap patternCreatorMap = new LinkedHashMap();
        LinkedHashMap allPatternMap = buildAllPatternCreatorMap();
        patternCreatorMap.putAll(allPatternMap);

        LinkedHashMap multiMeasurementErrorBpChangeRatePatternMap = buildBpChangeRatePatternMap();
        patternCreatorMap.putAll(multiMeasurementErrorBpChangeRatePatternMap);

        LinkedHashMap multiMeasurementErrorPatterns = createMultiMeasurementErrorCreators();
        patternCreatorMap.putAll(multiMeasurementErrorPatterns);

        LinkedHashMap multiBpChangeMap = createMultiMeasurementErrorBpChangeRateCreators();
        patternCreatorMap.putAll(multiBpChangeMap);

        LinkedHashMap resultsAfibMapSecond = buildAfibBpChangeRateMapSecond();
        patternCreatorMap.putAll(resultsAfibMapSecond);

        LinkedHashMap resultsAfibMapFirst = buildAfibBpChangeRateMapFirst();
        patternCreatorMap.putAll(resultsAfibMapFirst);

        LinkedHashMap afibCuffPostureMapSecond = buildAfibCuffPostureMapSecond();
        patternCreatorMap.putAll(afibCuffPostureMapSecond);

        LinkedHashMap afibCuffPostureMapFirst = buildAfibCuffPostureMapFirst();
        patternCreatorMap.putAll(afibCuffPostureMapFirst);

        LinkedHashMap resultsAfibMeasurementErrorMap = createAfibMeasurementErrorCreators();
        patternCreatorMap.putAll(resultsAfibMeasurementErrorMap);

        LinkedHashMap resultsAfibCuffPostureMap = buildAfibCuffMeasurementPostureBpChangeRateMap();
        patternCreatorMap.putAll(resultsAfibCuffPostureMap);

        LinkedHashMap resultsAfibBpChangeMap = createAfibBpChangeRateCreators();
        patternCreatorMap.putAll(resultsAfibBpChangeMap);

        // These two plain keys share one creator type; their detection keys are given different
        // creators later in this method.
        patternCreatorMap.put(BloodPressurePattern.pattern3, new ArrhythmiaPatternCreator());
        patternCreatorMap.put(BloodPressurePattern.pattern3And6, new ArrhythmiaPatternCreator());
        LinkedHashMap resultsArrhythmiaMadeMap = createArrhythmiaMeasurementErrorCreators();
        patternCreatorMap.putAll(resultsArrhythmiaMadeMap);
        LinkedHashMap patternMapArrhythmiabpSecond = buildArrhythmiaBpChangeRateMapSecond();
        patternCreatorMap.putAll(patternMapArrhythmiabpSecond);
        LinkedHashMap patternMapArrhythmiabpFirst = buildArrhythmiaBpChangeRateMapFirst();
        patternCreatorMap.putAll(patternMapArrhythmiabpFirst);
        LinkedHashMap resultsArrhythmiabpMap = createArrhythmiaBpChangeRateCreators();
        patternCreatorMap.putAll(resultsArrhythmiabpMap);

        // Register the same patterns again under their detection keys
        for (Iterator it = allPatternMap.entrySet().iterator(); it.hasNext(); )
        {
            // Only the keys of allPatternMap are reused here. Every detection key gets a new
            // MultiMeasurementErrorPatternCreator, whatever creator the plain key holds.
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = multiMeasurementErrorPatterns.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Unlike the loop above, the detection key shares the very same creator instance as
            // the plain key.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = multiMeasurementErrorBpChangeRatePatternMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The cast requires every value of this map to extend BpChangeRateMessageBase, or
            // building the map throws ClassCastException. Only the index carries over, into a
            // creator of a different type than the plain key's.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = multiBpChangeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        // The plain pattern3And6 key keeps ArrhythmiaPatternCreator, while its detection key
        // resolves to a different creator and so to a different message.
        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern3And6), new ArrhythmiaMeasurementErrorPatternCreator());

        for (Iterator it = resultsArrhythmiaMadeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = resultsArrhythmiabpMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        for (Iterator it = patternMapArrhythmiabpFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        // Likewise, the detection key for pattern3 gets MultiArrhythmiasTransferPatternCreator,
        // while the plain key keeps ArrhythmiaPatternCreator.
        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern3), new MultiArrhythmiasTransferPatternCreator());

        for (Iterator it = patternMapArrhythmiabpSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiArrhythmiasBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibMapSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), (AlertNotificationInfoCreator) entry.getValue());
        }

        patternCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.pattern0And6), new AfibAndErrorsTransferPatternCreator());

        for (Iterator it = afibCuffPostureMapSecond.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibAndErrorsTransferPatternCreator());
        }

        for (Iterator it = afibCuffPostureMapFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Detection keys of this afib group fall back to the generic
            // MultiMeasurementErrorPatternCreator rather than the creator held by the plain key.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = resultsAfibMeasurementErrorMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Same fallback for the afib measurement error patterns. The shared
            // AfibMultiMeasurementErrorPatternCreator is used only under the plain keys.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorPatternCreator());
        }

        for (Iterator it = resultsAfibMapFirst.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The index is copied from the plain-key creator, so each detection key keeps the same
            // 10, 11 or 12 variant.
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibBpChangeRateAndErrorsTransferPatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibCuffPostureMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new AfibBpChangeRateAndErrorsTransferPatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        for (Iterator it = resultsAfibBpChangeMap.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            patternCreatorMap.put(BloodPressurePattern.toDetectKey((String) entry.getKey()), new MultiMeasurementErrorBpChangeRatePatternCreator(((BpChangeRateMessageBase) entry.getValue()).getIndex()));
        }

        // This map is merged last, so for any key it shares with the entries above, its creator is
        // the one that stays.
        final LinkedHashMap patternMap = buildAfibPatternMap();
        patternCreatorMap.putAll(patternMap);

        return patternCreatorMap;
    }

    /**
     * The trailing 10, 11 or 12 in each pattern name picks the index given to the creator.
     * Patterns with 3 and a single one of 7, 8 or 9 use the plain creators; those adding 6 or a
     * second of 7, 8, 9 use the Multi variants. Instances are shared across many keys, which holds
     * only while create keeps no per-call state in the creator.
     */
    private static LinkedHashMap createArrhythmiaBpChangeRateCreators()
    {
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(10);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(11);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreator(12);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi1 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(10);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi2 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(11);
        final ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti multi3 = new ArrhythmiaMeasurementErrorBpChangeRatePatternCreatorMulti(12);

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern3And7And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And7And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And7And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern3And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern3And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern3And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And7And9And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And9And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern3And6And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern3And6And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern3And6And7And9And12, multi3);
        return map;
    }

    /**
     * Patterns of 3 with exactly one of 7, 8 or 9 share twoCreator. Every longer combination
     * shares the MeasurementErrorCreatorPattern3and41_44 instance.
     */
    private static LinkedHashMap createArrhythmiaMeasurementErrorCreators()
    {
        final ArrhythmiaMeasurementErrorPatternCreator twoCreator = new ArrhythmiaMeasurementErrorPatternCreator();
        final MeasurementErrorCreatorPattern3and41_44 creator = new MeasurementErrorCreatorPattern3and41_44();

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern3And7, twoCreator);
        map.put(BloodPressurePattern.pattern3And8, twoCreator);
        map.put(BloodPressurePattern.pattern3And9, twoCreator);
        map.put(BloodPressurePattern.pattern3And7And8, creator);
        map.put(BloodPressurePattern.pattern3And7And9, creator);
        map.put(BloodPressurePattern.pattern3And6And7, creator);
        map.put(BloodPressurePattern.pattern3And6And8, creator);
        map.put(BloodPressurePattern.pattern3And6And9, creator);
        map.put(BloodPressurePattern.pattern3And6And7And8, creator);
        map.put(BloodPressurePattern.pattern3And6And7And9, creator);
        return map;
    }

    /**
     * Combinations holding both 7 and 8, or both 7 and 9, together with 6 use the Multi creators.
     * All other combinations use the plain creators with the same trailing index.
     */
    private static LinkedHashMap createMultiMeasurementErrorBpChangeRateCreators()
    {
        final MultiMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new MultiMeasurementErrorBpChangeRatePatternCreator(10);
        final MultiMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new MultiMeasurementErrorBpChangeRatePatternCreator(11);
        final MultiMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new MultiMeasurementErrorBpChangeRatePatternCreator(12);
        final MeasurementErrorCreatorPatternMulti multi1 = new MeasurementErrorCreatorPatternMulti(10);
        final MeasurementErrorCreatorPatternMulti multi2 = new MeasurementErrorCreatorPatternMulti(11);
        final MeasurementErrorCreatorPatternMulti multi3 = new MeasurementErrorCreatorPatternMulti(12);

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern6And7And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And7And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And7And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern6And7And9And10, multi1);
        map.put(BloodPressurePattern.pattern6And7And9And11, multi2);
        map.put(BloodPressurePattern.pattern6And7And9And12, multi3);
        map.put(BloodPressurePattern.pattern6And7And8And10, multi1);
        map.put(BloodPressurePattern.pattern6And7And8And11, multi2);
        map.put(BloodPressurePattern.pattern6And7And8And12, multi3);
        map.put(BloodPressurePattern.pattern6And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern6And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern6And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern6And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern7And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern7And8And12, systolicIncrease);
        return map;
    }

    /**
     * pattern6 on its own is grouped with the two-element patterns and shares twoCreator.
     */
    private static LinkedHashMap createMultiMeasurementErrorCreators()
    {
        final MultiMeasurementErrorPatternCreator twoCreator = new MultiMeasurementErrorPatternCreator();
        final MeasurementErrorCreatorPattern13and25 creator = new MeasurementErrorCreatorPattern13and25();

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern6And7, twoCreator);
        map.put(BloodPressurePattern.pattern6And7And8, creator);
        map.put(BloodPressurePattern.pattern6And7And9, creator);
        map.put(BloodPressurePattern.pattern6, twoCreator);
        map.put(BloodPressurePattern.pattern6And8, twoCreator);
        map.put(BloodPressurePattern.pattern7And8, twoCreator);
        map.put(BloodPressurePattern.pattern7And9, twoCreator);
        return map;
    }

    /**
     * The pattern0And6And7 keys get their own AfibCuffBpChangeRatePatternCreator per index. All
     * other keys share the three afib creators by trailing index.
     */
    private static LinkedHashMap createAfibBpChangeRateCreators()
    {
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator diastolicIncrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(10);
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator diastolicDecrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(11);
        final AfibMultiMeasurementErrorBpChangeRatePatternCreator systolicIncrease = new AfibMultiMeasurementErrorBpChangeRatePatternCreator(12);

        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern0And7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And7And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And7And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And6And7And8And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And10, diastolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And11, diastolicDecrease);
        map.put(BloodPressurePattern.pattern0And6And7And9And12, systolicIncrease);
        map.put(BloodPressurePattern.pattern0And6And7And10, new AfibCuffBpChangeRatePatternCreator(10));
        map.put(BloodPressurePattern.pattern0And6And7And11, new AfibCuffBpChangeRatePatternCreator(11));
        map.put(BloodPressurePattern.pattern0And6And7And12, new AfibCuffBpChangeRatePatternCreator(12));
        return map;
    }

    /**
     * All four afib measurement error patterns share one creator instance.
     */
    private static LinkedHashMap createAfibMeasurementErrorCreators()
    {
        final AfibMultiMeasurementErrorPatternCreator creator = new AfibMultiMeasurementErrorPatternCreator();
        final LinkedHashMap map = new LinkedHashMap();
        map.put(BloodPressurePattern.pattern0And7And8, creator);
        map.put(BloodPressurePattern.pattern0And7And9, creator);
        map.put(BloodPressurePattern.pattern0And6And7And8, creator);
        map.put(BloodPressurePattern.pattern0And6And7And9, creator);
        return map;
    }

    /**
     * AlertNotificationInfoCreator implementations for building
     * AlertErrorNotificationInfo instances for various data patterns.
     */
    public static class MultiMeasurementErrorPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            int messageId = 2131953341;
            // Both push-setting types with detection error on map to the same message, so the
            // change-rate setting does not alter the text. No other setting type gets an entry in
            // this map.
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications(map);
            return info;
        }
    }

    public static class ArrhythmiaMeasurementErrorPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            int messageId = 2131953347;
            // Same two setting types as the other creators, but with this creator's own message
            // id.
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications(map);
            return info;
        }
    }

    public static class ArrhythmiaPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            int messageId = 2131953334;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications(map);
            return info;
        }
    }

    public static class MultiArrhythmiasTransferPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            Map map = new HashMap();
            int messageId = 2131953343;
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications(map);
            return info;
        }
    }

    public static class AfibAndErrorsTransferPatternCreator implements AlertNotificationInfoCreator
    {
        @Override
        public AlertErrorNotificationInfo create(DataPattern pattern)
        {
            AlertErrorNotificationInfo info = new AlertErrorNotificationInfo();
            info.setDataPattern(pattern);
            // Unlike the fixed-id creators above, the message id here is derived from the pattern.
            // Both detection-error-on setting types still receive that same id.
            final int messageId = getAfibMessageId(pattern, false);
            Map map = new HashMap();
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_ON, messageId);
            map.put(AlertErrorNotificationInfo.PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF, messageId);
            info.setNotifications(map);
            return info;
        }
    }

    // Pulse rate/blood pressure change rate in measurement
    private abstract static class BpChangeRateMessageBase
    {
        private final int index;

        /**
         * The index is fixed at construction. The detection-key loops read it through getIndex to
         * build a new creator with the same variant.
         */
        public BpChangeRateMessageBase(final int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return index;
        }

        /**
         * Only indexes 10, 11 and 12 have a message. Any other index yields -1, which is why every
         * constructor call in this file passes 10, 11 or 12.
         */
        public int getMessageId()
        {
            switch (index)
            {
                case 10:
                    return 2131953211;
                case 11:
                    return 2131953212;
                case 12:
                    return 2131953213;
                default:
                    return -1;
            }
        }
    }

    // Returns the push setting code (1-8) from the afib / pulse interval disorder,
    // BP change rate and detection error alert settings
    public static int resolvePushPatternId(final int dataPatternId)
    {
        // Settings are read on every call, so a changed alert setting affects the next call with
        // no caching here.
        final Context context = IxdadexConnectApplication.getContext();

        // Only data patterns 35 and 51 consult a pattern-specific setting, and each uses a
        // different key. For any other id the first flag is false, so the result can only be 2, 5,
        // 7 or 8.
        boolean isAfib;
        if (dataPatternId == 35)
        {
            isAfib = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_afib");
        }
        else if (dataPatternId == 51)
        {
            isAfib = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_pulse_interval_disorder");
        }
        else
        {
            isAfib = false;
        }

        boolean isBpChangeRate = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_change_rate");
        boolean isDetectionError = AlertSettingUtil.isAlertPushNotifyOn(context, "bp_detection_error");

        DebugLog.logDebugLogcat(logTag, new String[]{"isAlertPushNotifyON Afib[" + isAfib + "], BpChangeRate[" + isBpChangeRate + "], DetectionError[" + isDetectionError + "]"});

        // Mapping of (first flag, change rate, detection error) to code: on/on/on 1, on/on/off 4,
        // on/off/on 3, on/off/off 6, off/on/on 2, off/on/off 7, off/off/on 5, off/off/off 8. Every
        // branch assigns, so the result is always in 1 to 8. Example: pattern 35 with afib on,
        // change rate off and detection error on gives 3.
        int pushCode;
        if (isAfib)
        {
            if (isBpChangeRate)
            {
                if (isDetectionError)
                {
                    pushCode = 1;
                }
                else
                {
                    pushCode = 4;
                }
            }
            else
            {
                if (isDetectionError)
                {
                    pushCode = 3;
                }
                else
                {
                    pushCode = 6;
                }
            }
        }
        else
        {
            if (isBpChangeRate)
            {
                if (isDetectionError)
                {
                    pushCode = 2;
                }
                else
                {
                    pushCode = 7;
                }
            }
            else
            {
                if (isDetectionError)
                {
                    pushCode = 5;
                }
                else
                {
                    pushCode = 8;
                }
            }
        }
        return pushCode;
    }

}
