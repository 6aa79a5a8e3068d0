/*
 * Builds the content of blood pressure and weight alert dialogs: icon, message, solution lines,
 * FAQ lines and an id string. createDialogInfo and the two guidance methods fill an
 * AlertErrorDialogInfo directly. createPatternCreatorMap instead returns a map from pattern id
 * strings to creator objects whose create method builds the dialog for a given DataPattern. Each
 * creator subclass calls BloodPressureDialogInfoCreator.create for the BloodError type and adds
 * its own resources; several compare the pattern's measurement time with now and add an extra
 * content line, often with a different id, when it is under one hour old.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertDialogInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class AlertBloodPressureDialogInfoFactory {
    private static final String TAG = DebugLog.describeClass(AlertBloodPressureDialogInfoFactory.class);

    /**
     * 血圧(エラー系)画面の表示情報を生成します。
     *
     * @param pattern    {@code DataPattern}
     * @param isMultiCnt 脈動不整エラーか否か
     * @param measureCnt 測定回数
     * @return 血圧(エラー系)画面の表示情報
     */
    public static AlertErrorDialogInfo createDialogInfo(DataPattern pattern, boolean isMultiCnt, Integer measureCnt) {
        AlertErrorDialogInfo info = new AlertErrorDialogInfo();
        info.setDataPattern(pattern);
        // Same type tag that BloodPressureDialogInfoCreator sets, so both paths produce BloodError
        // dialogs.
        info.setType("BloodError");

        if (isMultiCnt) {
            // 脈動不整エラー
            info.setIconResId(R.drawable.icon_alert_heartbeat);
        } else {
            info.setIconResId(R.drawable.icon_alert);
        }
        info.setOptionalId(2131100956);
        if (isMultiCnt) {
            // A null measureCnt is treated like a single measurement; only a count of two or more
            // selects the repeated-measurement message. E.g. 2 picks
            // string_irregular_pulse_error_message, while 1 or null picks
            // string_irregular_pulse_error_alert.
            if ((measureCnt != null) && (measureCnt.intValue() > 1)) {
                info.setMessageResId(R.string.string_irregular_pulse_error_message);
            } else {
                info.setMessageResId(R.string.string_irregular_pulse_error_alert);
            }
        } else {
            if ((measureCnt != null) && (measureCnt.intValue() > 1)) {
                info.setMessageResId(R.string.string_blood_pressure_review_data_message_sub);
            } else {
                info.setMessageResId(R.string.string_blood_pressure_review_data_message_cause);
            }
        }

        ArrayList<Integer> contentsResIds = new ArrayList<>();
        // Repeated irregular pulse gets two solution lines and a single one gets one; the title
        // image is set only on this irregular-pulse path.
        if (isMultiCnt) {
            // 脈動不整エラー時
            if ((measureCnt != null) && (measureCnt.intValue() > 1)) {
                contentsResIds.add(2131953443);
                contentsResIds.add(R.string.string_irregular_pulse_solution_considerintervals);
            } else {
                contentsResIds.add(R.string.string_irregular_pulse_solution_considerintervals);
            }
            info.setTitleResIdValue(R.drawable.tex_alert_title_irregular_heartbeat);
        } else {
            // The non-irregular path always gets two lines ending with solution1; only the first
            // line depends on the count.
            if ((measureCnt != null) && (measureCnt.intValue() > 1)) {
                contentsResIds.add(R.string.string_blood_pressure_review_data_nmeasurement);
                contentsResIds.add(R.string.string_blood_pressure_review_data_solution1);
            } else {
                contentsResIds.add(R.string.string_blood_pressure_review_data_solution);
                contentsResIds.add(R.string.string_blood_pressure_review_data_solution1);
            }
        }
        ArrayList<Integer> faqResIds = new ArrayList<>();
        if (isMultiCnt) {
            // 脈動不整エラー時
            faqResIds.add(R.string.string_irregular_pulse_faq);
        } else {
            faqResIds.add(2131953432);
        }
        // The id is the same for every flag and count combination; the variants differ only in
        // icon, message, title and lists.
        info.setId("BloodPressureAfib");
        info.setContentStrings(contentsResIds);
        info.setFaqStrings(faqResIds);
        return info;
    }

    /**
     * 血圧(ガイダンス系)画面の表示情報を生成します。
     */
    public static AlertErrorDialogInfo createGuidanceInfo() {
        // Unlike createDialogInfo, no type, icon, title, FAQ list or pattern is set: only a
        // message, two content lines and an id.
        AlertErrorDialogInfo info = new AlertErrorDialogInfo();
        info.setMessageResId(R.string.string_blood_pressure_stop_message);

        ArrayList<Integer> contentsResIds = new ArrayList<>();
        contentsResIds.add(R.string.string_blood_pressure_stop);
        contentsResIds.add(2131953536);

        info.setContentStrings(contentsResIds);
        info.setId("BPAlertGuidance");
        return info;
    }

    /**
     * Same shape as createGuidanceInfo, but with the re-weigh message and the two BMI solution
     * lines.
     */
    public static AlertErrorDialogInfo createWeightGuidanceInfo() {
        AlertErrorDialogInfo info = new AlertErrorDialogInfo();
        info.setMessageResId(R.string.weight_dialog_message_reweigh);

        ArrayList<Integer> contentsResIds = new ArrayList<>();
        contentsResIds.add(R.string.string_weight_bmi_solution);
        contentsResIds.add(R.string.string_weight_bmi_solution1);

        info.setContentStrings(contentsResIds);
        info.setId("WeightAlertGuidance");
        return info;
    }

    /**
     * Returns a raw LinkedHashMap keyed by pattern id strings, so lookups depend on exact string
     * equality. Insertion order is kept, and a later put with an equal key replaces the creator
     * while the key keeps its first position. The creators have no fields, so one instance serves
     * many keys.
     */
    public static LinkedHashMap createPatternCreatorMap() {

        ARRHYTHMIA1PatternCreator arrhythmia1PatternCreator = new ARRHYTHMIA1PatternCreator();
        ARRHYTHMIA2PatternCreator arrhythmia2PatternCreator = new ARRHYTHMIA2PatternCreator();
        BodyMotionPatternCreator  bodyMotionPatternCreator = new BodyMotionPatternCreator();
        CuffPatternCreator cuffWrapPatternCreator = new CuffPatternCreator();
        WristPatternCreator positioningIndicatorWristTypePatternCreator = new WristPatternCreator();
        SpotArmPatternCreator positioningIndicatorArmTypePatternCreator = new SpotArmPatternCreator();

        // The six single-cause patterns go in first, each with its own creator class.
        LinkedHashMap<String, AlertDialogInfoCreator> patternDialogInfoCreatorMap = new LinkedHashMap<>();
        patternDialogInfoCreatorMap.put(BloodPressurePattern.ARRHYTHMIA1, arrhythmia1PatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.BODY_MOTION, bodyMotionPatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.CUFF, cuffWrapPatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.WRIST, positioningIndicatorWristTypePatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.SPOT_ARM, positioningIndicatorArmTypePatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.ARRHYTHMIA2, arrhythmia2PatternCreator);

        MultiDetectDialogInfoCreator multiDetectDialogInfoCreator = new MultiDetectDialogInfoCreator();
        // Multi-detect ids include three built by appending "9," to an existing id, plus one from
        // createPatternId2(8, 9); all eleven share one MultiDetectDialogInfoCreator. The same list
        // is reused below for the toDetectKey and combined ids.
        ArrayList<String> multiDetectTypeList = new ArrayList<>();
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_1);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_2);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_3);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_3 + "9,");
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_4);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_5);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_4 + "9,");
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_6);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_7);
        multiDetectTypeList.add(BloodPressurePattern.MULTI_DETECT_6 + "9,");
        multiDetectTypeList.add(DataPattern.createPatternId2(8, 9));

        for (String patternId : multiDetectTypeList) {
            patternDialogInfoCreatorMap.put(patternId, multiDetectDialogInfoCreator);
        }

        NErrorIncludeArrPatternCreator nErrorIncludeArrPatternCreator = new NErrorIncludeArrPatternCreator();
        // Ids built from 4,6 and 5,6 each get their own ArrhythmiaBodyMotionPatternCreator
        // instance.
        patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(4, 6), new ArrhythmiaBodyMotionPatternCreator());
        patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(5, 6), new ArrhythmiaBodyMotionPatternCreator());

        // Base ids 4 and 5 are combined below with each listed suffix combination.
        ArrayList<Integer> nMeasureTypeList = new ArrayList<>();
        nMeasureTypeList.add(4);
        nMeasureTypeList.add(5);

        // 測定コードの組み合わせごとに登録
        for (Integer baseId : nMeasureTypeList) {
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 7), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 8), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 9), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 7, 8), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 7, 9), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 6, 7), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 6, 8), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 6, 9), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 6, 7, 8), nErrorIncludeArrPatternCreator);
            patternDialogInfoCreatorMap.put(DataPattern.createPatternId2(baseId, 6, 7, 9), nErrorIncludeArrPatternCreator);
        }

        NErrorPatternCreator nErrorPatternCreator = new NErrorPatternCreator();

        // The four posture and motion patterns, converted with toDetectKey, map to
        // NErrorPatternCreator, and so do the converted multi-detect ids.
        ArrayList<String> bodyMotionList = new ArrayList<>();
        bodyMotionList.add(BloodPressurePattern.BODY_MOTION);
        bodyMotionList.add(BloodPressurePattern.CUFF);
        bodyMotionList.add(BloodPressurePattern.WRIST);
        bodyMotionList.add(BloodPressurePattern.SPOT_ARM);

        for (String patternId : bodyMotionList) {
            patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(patternId), nErrorPatternCreator);
        }
        for (String patternId : multiDetectTypeList) {
            patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(patternId), nErrorPatternCreator);
        }

        // The converted ids of all three arrhythmia patterns share one NARRHYTHMIAPatternCreator.
        NARRHYTHMIAPatternCreator narrhythmiaPatternCreator = new NARRHYTHMIAPatternCreator();
        patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.ARRHYTHMIA1), narrhythmiaPatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.ARRHYTHMIA2), narrhythmiaPatternCreator);
        patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(BloodPressurePattern.ARRHYTHMIA3), narrhythmiaPatternCreator);

        ArrErrorInNMeasurePatternCreator arrErrorInNMeasurePatternCreator = new ArrErrorInNMeasurePatternCreator();
        // Builds combined ids by plain string joining: each base id, a comma, then a body-motion
        // or multi-detect id, so base 4 with pattern p gives "4," + p. Then ARRHYTHMIA3 is
        // prefixed directly to each of the same ids.
        ArrayList<String> nagTypeList = new ArrayList<>();
        for (Integer baseId : nMeasureTypeList) {
            for (String patternId : bodyMotionList) {
                nagTypeList.add(baseId + "," + patternId);
            }
            for (String patternId : multiDetectTypeList) {
                nagTypeList.add(baseId + "," + patternId);
            }
        }

        for (String patternId : bodyMotionList) {
            nagTypeList.add(BloodPressurePattern.ARRHYTHMIA3 + patternId);
        }
        for (String patternId : multiDetectTypeList) {
            nagTypeList.add(BloodPressurePattern.ARRHYTHMIA3 + patternId);
        }

        // These puts come last, so if toDetectKey yields a key already present,
        // ArrErrorInNMeasurePatternCreator replaces the earlier creator for it.
        for (String patternId : nagTypeList) {
            patternDialogInfoCreatorMap.put(BloodPressurePattern.toDetectKey(patternId), arrErrorInNMeasurePatternCreator);
        }

        return patternDialogInfoCreatorMap;
    }

    /**
     * Base creator: sets only the BloodError type and ignores the pattern. Each subclass calls
     * super.create and then adds icon, id, message, contents and FAQ.
     */
    public static class BloodPressureDialogInfoCreator implements AlertDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = new AlertErrorDialogInfo();

            info.setType("BloodError");
            return info;
        }
    }

    public static class MultiDetectDialogInfoCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularheart);
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();

            // diff starts at 1, so a null pattern counts as measured under an hour ago and takes
            // the less_1hour branch.
            long diff = 1;
            if (pattern != null) {
                diff = now - pattern.getTimeMeasure();
            }

            info.setMessageResId(2131953295);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(R.string.string_pulse_rate_irregularity_solution);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);

            // 60 * 60 * 1000 is one hour in milliseconds. E.g. a pattern measured 30 minutes ago
            // gives 1,800,000, which adds the extra line and the less_1hour id; a measurement time
            // later than now gives a negative diff and takes the same branch.
            if (diff < 60 * 60 * 1000) {
                contentsList.add(2131953281);
                info.setId("multiple_measurement_error_less_1hour");
            } else {
                info.setId("multiple_measurement_error_after_1hour");
            }
            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class NErrorIncludeArrPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularheart);
            info.setId("NErrorIncludeArr");
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            // pattern must be non-null here; unlike MultiDetectDialogInfoCreator there is no
            // fallback value for diff.
            long diff = now - pattern.getTimeMeasure();
            info.setMessageResId(R.string.string_nerror_include_arr_fix);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(R.string.string_pulse_rate_irregularity_solution);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);

            // The id stays NErrorIncludeArr either way; only the extra content line depends on the
            // one-hour check.
            if (diff < 60 * 60 * 1000) {
                contentsList.add(2131953281);
            }
            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class ArrErrorInNMeasurePatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // No time check, so the content and FAQ lists are the same for every pattern and the
            // pattern is not read.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularheart);
            info.setId("ArrErrorInNMeasurePatternCreator");

            info.setMessageResId(R.string.string_nerror_include_arr_fix);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(R.string.string_alert_solution_try_again);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);


            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class ARRHYTHMIA1PatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularpulse);
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            // Same one-hour split as the other timed creators, but with the pulse FAQ first and a
            // different extra line. A diff of exactly 3,600,000 ms already counts as after_1hour.
            long diff = now - pattern.getTimeMeasure();
            info.setMessageResId(2131953287);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(R.string.string_blood_pressure_solution2);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_faq_pulse);
            faqResIds.add(2131953210);
            if (diff < 60 * 60 * 1000) {
                contentsList.add(2131953289);
                info.setId("irregular_rhythm_less_1hour");
            } else {
                info.setId("irregular_rhythm_after_1hour");
            }
            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class ARRHYTHMIA2PatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularpulse);
            // Fixed id and two content lines with no time check, so the pattern is not read.
            info.setId("irregular_rhythm_less_24hour");
            info.setMessageResId(2131953287);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(2131953290);
            contentsList.add(R.string.string_blood_pressure_solution4);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_faq_pulse);

            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);

            return info;
        }
    }

    public static class ArrhythmiaBodyMotionPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // Shares icon, message, first content line and FAQ list with
            // ARRHYTHMIA1PatternCreator, but keeps a fixed id and varies only the extra line by
            // age.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularpulse);
            info.setId("ArrhythmiaBodyMotion");
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long diff = now - pattern.getTimeMeasure();

            info.setMessageResId(2131953287);

            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(R.string.string_blood_pressure_solution2);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_faq_pulse);
            faqResIds.add(2131953210);

            if (diff < 60 * 60 * 1000) {
                contentsList.add(2131953289);
            }
            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class WristPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // The posture message is shared with SpotArmPatternCreator; this variant adds a
            // wrist-specific FAQ line before the shared FAQ entry. pattern must be non-null for
            // its measurement time.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_wristmove);
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long diff = now - pattern.getTimeMeasure();
            info.setMessageResId(R.string.string_alert_it_is_posture);

            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(R.string.string_alert_solution_when_it_is_posture_error_for_wrist);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_alert_faq_when_it_is_posture_error_for_wrist);
            faqResIds.add(2131953210);

            if (diff < 60 * 60 * 1000) {
                contents.add(2131953281);
                info.setId("positioning_indicator_wrist_type_less_1hour");
            } else {
                info.setId("positioning_indicator_wrist_type_after_1hour");
            }
            info.setContentStrings(contents);
            info.setFaqStrings(faqResIds);

            return info;
        }
    }

    public static class SpotArmPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // Arm variant of the posture dialog: one FAQ entry only, and the arm-specific solution
            // line.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_armbp);

            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long diff = now - pattern.getTimeMeasure();

            info.setMessageResId(R.string.string_alert_it_is_posture);
            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(R.string.string_alert_solution_when_it_is_posture_error_for_arm);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);
            if (diff < 60 * 60 * 1000) {
                contents.add(2131953281);
                info.setId("positioning_indicator_arm_type_less_1hour");
            } else {
                info.setId("positioning_indicator_arm_type_after_1hour");
            }
            info.setContentStrings(contents);
            info.setFaqStrings(faqResIds);

            return info;
        }
    }

    public static class NErrorPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // Untimed: fixed id, one message, one content line and one FAQ line, whatever the
            // pattern.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularheart);
            info.setId("NError");
            info.setMessageResId(2131953295);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(2131953296);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);

            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class NARRHYTHMIAPatternCreator extends BloodPressureDialogInfoCreator {
        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            // Untimed; its FAQ list holds only the pulse entry.
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_irregularheart);
            info.setId("n_irregular_rhythm_in_one_record");
            info.setMessageResId(2131953298);
            ArrayList<Integer> contentsList = new ArrayList<>();
            contentsList.add(2131953299);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_faq_pulse);

            info.setContentStrings(contentsList);
            info.setFaqStrings(faqResIds);
            return info;
        }
    }

    public static class CuffPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            info.setIconResId(R.drawable.icon_alert_cuffwrap);

            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long diff = now - pattern.getTimeMeasure();

            info.setMessageResId(R.string.string_alert_cuff_wrap);

            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(R.string.string_alert_solution_when_cuff_wrap_error);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(R.string.string_faq_when_cuff_wrap_error);
            faqResIds.add(2131953210);


            // Under one hour adds the extra content line and picks cuff_wrap_less_1hour, otherwise
            // cuff_wrap_after_1hour.
            if (diff < 60 * 60 * 1000) {
                contents.add(2131953281);
                info.setId("cuff_wrap_less_1hour");
            } else {
                info.setId("cuff_wrap_after_1hour");
            }

            info.setContentStrings(contents);
            info.setFaqStrings(faqResIds);

            return info;
        }
    }

    public static class BodyMotionPatternCreator extends BloodPressureDialogInfoCreator {

        @Override
        public AlertErrorDialogInfo create(DataPattern pattern) {
            AlertErrorDialogInfo info = super.create(pattern);
            // pattern is dereferenced for its measurement time, so it must not be null; under one
            // hour adds the extra line and the less_1hour id.
            info.setIconResId(R.drawable.icon_alert_bodymove);

            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long diff = now - pattern.getTimeMeasure();
            info.setMessageResId(R.string.string_body_movement_alert);

            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(2131953283);

            ArrayList<Integer> faqResIds = new ArrayList<>();
            faqResIds.add(2131953210);

            if (diff < 60 * 60 * 1000) {
                contents.add(2131953281);
                info.setId("body_movement_less_1hour");
            } else {
                info.setId("body_movement_after_1hour");
            }
            info.setContentStrings(contents);
            info.setFaqStrings(faqResIds);

            return info;
        }
    }
}
