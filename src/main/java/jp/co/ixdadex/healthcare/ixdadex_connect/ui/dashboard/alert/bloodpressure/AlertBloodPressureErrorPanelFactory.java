package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.LinkedHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertErrorPanelInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

/**
 * エラーパネル情報の生成を行うFactoryクラスです
 *
 */
public class AlertBloodPressureErrorPanelFactory {

    /**
     * Generate and return information creator map for error panel information(all).
     */
    public static LinkedHashMap buildCreatorMap() {
        // The map is raw, so nothing checks that keys are DataPattern and values are
        // AlertErrorPanelInfoCreator. LinkedHashMap iterates in insertion order: the six
        // single-cause patterns come first, then the body motion, afib and arrhythmia
        // combinations.
        LinkedHashMap creatorMap = new LinkedHashMap<DataPattern, AlertErrorPanelInfoCreator>();
        // single
        creatorMap.put(BloodPressurePattern.pattern3, new OnlyArrhythmia());
        creatorMap.put(BloodPressurePattern.pattern6, new OnlyBodyMotion());
        creatorMap.put(BloodPressurePattern.pattern7, new OnlyCuff());
        creatorMap.put(BloodPressurePattern.pattern8, new OnlyWrist());
        creatorMap.put(BloodPressurePattern.pattern9, new OnlySpotArm());
        // pattern0 uses the same creator as every afib combination. Its panel depends only on
        // whether a detected record has index id 51.
        creatorMap.put(BloodPressurePattern.pattern0, new AfibDisorderedPulseRate());
        // multi
        creatorMap.putAll(buildBodyMotionCreatorMap());
        creatorMap.putAll(buildAfibCreatorMap());
        creatorMap.putAll(buildArrhythmiaCreatorMap());
        return creatorMap;
    }

    /**
     * Generate and return information creator map for error panel information.
     */
    private static LinkedHashMap buildAfibCreatorMap() {
        // Every afib combination maps to AfibDisorderedPulseRate, with or without body motion,
        // cuff, wrist or spot arm. The other causes therefore never change the afib panel. A new
        // instance is made per key, though the creator keeps no state.
        LinkedHashMap creatorMap = new LinkedHashMap<DataPattern, AlertErrorPanelInfoCreator>();
        creatorMap.put(BloodPressurePattern.pattern0And6And7, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And6And8, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And6And9, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And6And7And8, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And6And7And9, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And7, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And7And8, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And7And9, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And8, new AfibDisorderedPulseRate());
        creatorMap.put(BloodPressurePattern.pattern0And9, new AfibDisorderedPulseRate());
        return creatorMap;
    }

    /**
     * Generate and return information creator map for error panel information(arrhythmia).
     */
    private static LinkedHashMap buildArrhythmiaCreatorMap() {
        // Each arrhythmia combination has its own creator class. All except pattern3And6 produce
        // one shared unit, level and index triple. pattern3And6 reuses the arrhythmia-only values.
        LinkedHashMap creatorMap = new LinkedHashMap<DataPattern, AlertErrorPanelInfoCreator>();
        creatorMap.put(BloodPressurePattern.pattern3And6, new ArrhythmiaBodyMotion());
        creatorMap.put(BloodPressurePattern.pattern3And6And7, new ArrhythmiaBodyMotionCuff());
        creatorMap.put(BloodPressurePattern.pattern3And6And8, new ArrhythmiaBodyMotionWrist());
        creatorMap.put(BloodPressurePattern.pattern3And6And9, new ArrhythmiaBodyMotionSpotArm());
        creatorMap.put(BloodPressurePattern.pattern3And6And7And8, new ArrhythmiaBodyMotionCuffWrist());
        creatorMap.put(BloodPressurePattern.pattern3And6And7And9, new ArrhythmiaBodyMotionCuffSpotArm());
        creatorMap.put(BloodPressurePattern.pattern3And7, new ArrhythmiaCuff());
        creatorMap.put(BloodPressurePattern.pattern3And8, new ArrhythmiaWrist());
        creatorMap.put(BloodPressurePattern.pattern3And9, new ArrhythmiaSpotArm());
        creatorMap.put(BloodPressurePattern.pattern3And7And8, new ArrhythmiaCuffWrist());
        creatorMap.put(BloodPressurePattern.pattern3And7And9, new ArrhythmiaCuffSpotArm());
        return creatorMap;
    }

    /**
     * Generate and return information creator map for error panel information(body motion).
     */
    private static LinkedHashMap buildBodyMotionCreatorMap() {
        // All seven combinations here produce one shared unit, level and index triple.
        // pattern7And8 and pattern7And9 sit in this map even though they include no body motion.
        LinkedHashMap creatorMap = new LinkedHashMap<DataPattern, AlertErrorPanelInfoCreator>();
        creatorMap.put(BloodPressurePattern.pattern6And7, new BodyMotionCuff());
        creatorMap.put(BloodPressurePattern.pattern6And8, new BodyMotionWrist());
        creatorMap.put(BloodPressurePattern.pattern6And9, new BodyMotionSpotArm());
        creatorMap.put(BloodPressurePattern.pattern6And7And8, new BodyMotionCuffWrist());
        creatorMap.put(BloodPressurePattern.pattern6And7And9, new BodyMotionCuffSpotArm());
        creatorMap.put(BloodPressurePattern.pattern7And8, new CuffWrist());
        creatorMap.put(BloodPressurePattern.pattern7And9, new CuffSpotArm());
        return creatorMap;

    }

    /**
     * Information creator class(only arrhythmia).
     */
    public static class OnlyArrhythmia implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // Each call returns a new AlertErrorPanelInfo, so a caller may change it without
            // affecting later panels. ArrhythmiaBodyMotion repeats these three literals, so
            // editing them here leaves that panel unchanged.
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231361);
            errorPanelInfo.setErrorLevel(2131953321);
            errorPanelInfo.setErrorIndex(2131953322);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(only body motion).
     */
    public static class OnlyBodyMotion implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // No other creator in this file uses this unit, level and index triple.
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231414);
            errorPanelInfo.setErrorLevel(2131953315);
            errorPanelInfo.setErrorIndex(2131953316);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(only cuff).
     */
    public static class OnlyCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // AfibCuff and AfibBodyMotionCuff repeat these literals. Editing them here changes
            // only the panel built by this class.
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231403);
            errorPanelInfo.setErrorLevel(2131953313);
            errorPanelInfo.setErrorIndex(2131953314);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(only wrist).
     */
    public static class OnlyWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // AfibWrist and AfibBodyMotionWrist repeat these literals. Each copy must be edited on
            // its own.
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231412);
            errorPanelInfo.setErrorLevel(2131953317);
            errorPanelInfo.setErrorIndex(2131953318);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(only spot arm).
     */
    public static class OnlySpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // AfibSpotArm and AfibBodyMotionSpotArm repeat these literals. Each copy must be
            // edited on its own.
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231416);
            errorPanelInfo.setErrorLevel(2131953319);
            errorPanelInfo.setErrorIndex(2131953320);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib disordered pulse rate).
     */
    public static class AfibDisorderedPulseRate implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            // INDEX ID CHECK
            boolean isInvalidPulse = false;
            // Only getVitalDataDetect() is searched. The first record with index id 51 ends the
            // loop, so further matches change nothing, and an empty list leaves isInvalidPulse
            // false.
            for (VitalData vd : (java.util.List<VitalData>) dataPattern.getVitalDataDetect()) {
                if (vd.getIndexId() == 51) {
                    isInvalidPulse = true;
                    break;
                }
            }

            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            // Without a record having index id 51, only the data pattern is set. Unit, level and
            // index keep whatever a new AlertErrorPanelInfo holds.
            if (isInvalidPulse) { // INDEX ID CHECK
                errorPanelInfo.setErrorUnit(2131231363);
                // Level and index get the same value here. Every other creator gives them two
                // consecutive values, e.g. 2131953321 and 2131953322.
                errorPanelInfo.setErrorLevel(2131953345);
                errorPanelInfo.setErrorIndex(2131953345);
            }
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(body motion and cuff).
     */
    public static class BodyMotionCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            // This triple is shared by every body motion, cuff, wrist and spot arm combination
            // without arrhythmia. Because each class holds its own copy, editing it here changes
            // only this pattern.
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(body motion and wrist).
     */
    public static class BodyMotionWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(body motion and spot arm).
     */
    public static class BodyMotionSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(body motion and cuff and wrist).
     */
    public static class BodyMotionCuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(body motion and cuff and spot arm).
     */
    public static class BodyMotionCuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(cuff and wrist).
     */
    public static class CuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(cuff and spot arm).
     */
    public static class CuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion).
     */
    public static class ArrhythmiaBodyMotion implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231361);
            errorPanelInfo.setErrorLevel(2131953321);
            errorPanelInfo.setErrorIndex(2131953322);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion and cuff).
     */
    public static class ArrhythmiaBodyMotionCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            // The unit is the same as in the combinations without arrhythmia. Only level and index
            // differ: 2131953327 and 2131953328 instead of 2131953325 and 2131953326.
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion and wrist).
     */
    public static class ArrhythmiaBodyMotionWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion and spot arm).
     */
    public static class ArrhythmiaBodyMotionSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion and cuff and wrist).
     */
    public static class ArrhythmiaBodyMotionCuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and body motion and cuff and spot arm).
     */
    public static class ArrhythmiaBodyMotionCuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and cuff).
     */
    public static class ArrhythmiaCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and wrist).
     */
    public static class ArrhythmiaWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and spot arm).
     */
    public static class ArrhythmiaSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and cuff and wrist).
     */
    public static class ArrhythmiaCuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(arrhythmia and cuff and spot arm).
     */
    public static class ArrhythmiaCuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953327);
            errorPanelInfo.setErrorIndex(2131953328);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and spot arm).
     */
    public static class AfibSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231416);
            errorPanelInfo.setErrorLevel(2131953319);
            errorPanelInfo.setErrorIndex(2131953320);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and wrist).
     */
    public static class AfibWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231412);
            errorPanelInfo.setErrorLevel(2131953317);
            errorPanelInfo.setErrorIndex(2131953318);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and cuff and spot arm).
     */
    public static class AfibCuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and cuff and wrist).
     */
    public static class AfibCuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and cuff).
     */
    public static class AfibCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231403);
            errorPanelInfo.setErrorLevel(2131953313);
            errorPanelInfo.setErrorIndex(2131953314);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and body motion and cuff and spot arm).
     */
    public static class AfibBodyMotionCuffSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and body motion and cuff and wrist).
     */
    public static class AfibBodyMotionCuffWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231344);
            errorPanelInfo.setErrorLevel(2131953325);
            errorPanelInfo.setErrorIndex(2131953326);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and body motion and spot arm).
     */
    public static class AfibBodyMotionSpotArm implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231416);
            errorPanelInfo.setErrorLevel(2131953319);
            errorPanelInfo.setErrorIndex(2131953320);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and body motion and wrist).
     */
    public static class AfibBodyMotionWrist implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231412);
            errorPanelInfo.setErrorLevel(2131953317);
            errorPanelInfo.setErrorIndex(2131953318);
            return errorPanelInfo;
        }
    }

    /**
     * Information creator class(afib and body motion and cuff).
     */
    public static class AfibBodyMotionCuff implements AlertErrorPanelInfoCreator {

        /**
         * Generate an error panel information for the argument data pattern and return it.
         */
        @Override
        public AlertErrorPanelInfo create (final DataPattern dataPattern) {
            AlertErrorPanelInfo errorPanelInfo = new AlertErrorPanelInfo();
            errorPanelInfo.setDataPattern(dataPattern);
            errorPanelInfo.setErrorUnit(2131231403);
            errorPanelInfo.setErrorLevel(2131953313);
            errorPanelInfo.setErrorIndex(2131953314);
            return errorPanelInfo;
        }
    }

}
