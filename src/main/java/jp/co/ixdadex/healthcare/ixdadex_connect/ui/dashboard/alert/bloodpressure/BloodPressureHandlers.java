/*
 * Handles blood pressure alerts by checking whether a batch of vital data has any basic-index
 * item, and if so running each item through a linked chain of detect handlers. The results are
 * gathered into a DataPattern, and a linked chain of pattern handlers, built from creator maps,
 * then picks the handler that supplies panel, dialog or notification info. The three static
 * factories differ only in which detectors and creators they wire in. Call prepareHandler before
 * each run, because processVitalData only adds to dataPattern. Read the info getters only after
 * handle2, because they depend on currentPatternHandler, which createHandler sets.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertDetectHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertDialogInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertErrorPanelInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BaseAlertHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.BasePatternHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.CreatorDetectPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DetectParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.HandlerParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.MeasureDataDetect;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.PatternHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class BloodPressureHandlers extends BaseAlertHandler
{
    public BloodPressureHandlers()
    {
        super();

        // The type is set here and again in applyPattern, so a replaced pattern is always tagged
        // "BloodError".
        this.dataPattern = new DataPattern();
        this.dataPattern.setType("BloodError");
    }

    /**
     * Builds the panel variant with six detectors. Each entry of the panel creator map becomes a
     * CreatorDetectPattern keyed by its map key, carrying only a panel creator, and the chain
     * follows the map's iteration order.
     */
    public static BloodPressureHandlers createErrorPanelHandlers()
    {
        BloodPressureHandlers bloodPressureHandlers = new BloodPressureHandlers();

        List<AlertDetectHandler> measureDataDetectHandlers = new ArrayList<>();
        measureDataDetectHandlers.add(new AFIBHandler());
        measureDataDetectHandlers.add(new ArrhythmiaHandlers());
        measureDataDetectHandlers.add(new BodyMotionHandlers());
        measureDataDetectHandlers.add(new CuffHandlers());
        measureDataDetectHandlers.add(new WristHandler());
        measureDataDetectHandlers.add(new SpotArmHandler());
        // The list order becomes the chain order, so AFIBHandler is the head that processVitalData
        // calls.
        bloodPressureHandlers.setDetectHandlers(measureDataDetectHandlers);

        List<PatternHandler> patternHandlers = new ArrayList<>();
        Map<String, AlertErrorPanelInfoCreator> bloodPatternPanelInfoCreators = AlertBloodPressureErrorPanelFactory.buildCreatorMap();
        for(Map.Entry<String, AlertErrorPanelInfoCreator> entry : bloodPatternPanelInfoCreators.entrySet()) {
            CreatorDetectPattern patternHandler = new CreatorDetectPattern(entry.getKey());
            patternHandler.setPanelInfoCreator(entry.getValue());
            patternHandlers.add(patternHandler);
        }

        bloodPressureHandlers.setPatternHandlers(patternHandlers);

        return bloodPressureHandlers;
    }

    /**
     * Builds the dialog variant, which uses Arrhythmia1Handlers and Arrhythmia2Handlers in place
     * of ArrhythmiaHandlers, giving seven detectors in all. Its pattern handlers carry only dialog
     * creators.
     */
    public static BloodPressureHandlers createDialogHandlers()
    {
        BloodPressureHandlers bloodPressureHandlers = new BloodPressureHandlers();

        List<AlertDetectHandler> measureDataDetectHandlers = new ArrayList<>();
        measureDataDetectHandlers.add(new AFIBHandler());
        measureDataDetectHandlers.add(new Arrhythmia1Handlers());
        measureDataDetectHandlers.add(new Arrhythmia2Handlers());
        measureDataDetectHandlers.add(new BodyMotionHandlers());
        measureDataDetectHandlers.add(new CuffHandlers());
        measureDataDetectHandlers.add(new WristHandler());
        measureDataDetectHandlers.add(new SpotArmHandler());
        bloodPressureHandlers.setDetectHandlers(measureDataDetectHandlers);

        List<PatternHandler> patternHandlers = new ArrayList<>();
        Map<String, AlertDialogInfoCreator> bloodPatternDialogInfoCreators = AlertBloodPressureDialogInfoFactory.createPatternCreatorMap();
        for(Map.Entry<String, AlertDialogInfoCreator> entry : bloodPatternDialogInfoCreators.entrySet()) {
            CreatorDetectPattern patternHandler = new CreatorDetectPattern(entry.getKey());
            patternHandler.setDialogInfoCreator(entry.getValue());
            patternHandlers.add(patternHandler);
        }

        bloodPressureHandlers.setPatternHandlers(patternHandlers);

        return bloodPressureHandlers;
    }

    /**
     * Builds the notification variant, which adds the high, low and change detectors after the six
     * measurement detectors, nine in all. The high and low detectors match only on the request's
     * notify type, and otherwise pass the request down the chain.
     */
    public static BloodPressureHandlers createNotificationHandlers()
    {
        BloodPressureHandlers bloodPressureHandlers = new BloodPressureHandlers();

        List<AlertDetectHandler> measureDataDetectHandlers = new ArrayList<>();
        measureDataDetectHandlers.add(new AFIBHandler());
        measureDataDetectHandlers.add(new ArrhythmiaHandlers());
        measureDataDetectHandlers.add(new BodyMotionHandlers());
        measureDataDetectHandlers.add(new CuffHandlers());
        measureDataDetectHandlers.add(new WristHandler());
        measureDataDetectHandlers.add(new SpotArmHandler());
        measureDataDetectHandlers.add(new BloodPressureHighHandler());
        measureDataDetectHandlers.add(new BloodPressureLowHandler());
        measureDataDetectHandlers.add(new BloodPressureChangeHandler());
        bloodPressureHandlers.setDetectHandlers(measureDataDetectHandlers);

        List<PatternHandler> patternHandlers = new ArrayList<>();
        Map<String, AlertNotificationInfoCreator> bloodPatternNotificationInfoCreators = AlertBloodPressureNotificationInfoFactory.buildPatternCreatorMap();
        for(Map.Entry<String, AlertNotificationInfoCreator> entry : bloodPatternNotificationInfoCreators.entrySet()) {
            CreatorDetectPattern patternHandler = new CreatorDetectPattern(entry.getKey());
            patternHandler.setNotificationInfoCreator(entry.getValue());
            patternHandlers.add(patternHandler);
        }

        bloodPressureHandlers.setPatternHandlers(patternHandlers);

        return bloodPressureHandlers;
    }

    private static final String logTag = DebugLog.describeClass(BloodPressureHandlers.class);

    /**
     * Only element 0 is called directly, and the rest are reached through the links that
     * setDetectHandlers makes.
     */
    private final ArrayList<AlertDetectHandler> detectHandlers = new ArrayList<>();
    private final ArrayList<PatternHandler> patternHandlers = new ArrayList<>();

    private DataPattern dataPattern;
    /**
     * Stays null until createHandler finds a pattern, and the info getters return null while it is
     * null.
     */
    private BasePatternHandler currentPatternHandler = null;

    /**
     * Returns true at the first item whose index id IndexCode.isBasic accepts. For [non-basic,
     * basic] it returns true on the second item, and a null or empty list gives false.
     */
    private boolean hasAbnormalData(List<VitalData> vitalDataList)
    {
        if( (vitalDataList == null) || (vitalDataList.isEmpty()) ){
            return false;
        }

        for(VitalData vitalData : vitalDataList){
            int indexId = vitalData.getIndexId();
            if( IndexCode.isBasic(indexId) ){
                return true;
            }
        }

        return false;
    }

    /**
     * handle2 calls this only after hasAbnormalData returned true, so the list is then non-null
     * and non-empty. Results accumulate into dataPattern without clearing it.
     */
    private void processVitalData(HandlerParam param)
    {
        List<VitalData> vitalDataList = param.getItems();

        if(detectHandlers.isEmpty())
        {
            // no detect handlers set
            return;
        }

        if(vitalDataList.isEmpty())
        {
            // no measurement data to check
            return;
        }

        // Only the chain head is invoked, and the chain itself walks on to whichever detector
        // matches.
        AlertDetectHandler alertDetectHandler = detectHandlers.get(0);
        boolean existMeasureErrorHang = false;

        for(VitalData vitalData : vitalDataList)
        {
            // A fresh DetectParam is built per item, copying the notify type and the excluded,
            // notifying and suppressed settings from the request.
            DetectParam detectParam = new DetectParam(vitalData, param.getNotifyType());
            detectParam.setExcluded(param.getExcluded());
            detectParam.setNotifying(param.getNotifying());
            detectParam.setSuppressed(param.getSuppressed());
            MeasureDataDetect detectResult = alertDetectHandler.detect(detectParam);

            // Count detected and skipped data
            if( (vitalData.getIndexId() == 35) &&
                (vitalData.getMeasurement() == 1L) &&
                (vitalData.getStartDate() != 0L) ){
                // An item with index id 35, measurement 1 and a nonzero start date counts as
                // detected and is kept as secondary data. This counting runs before the unset
                // check, so it happens whatever the detect result.
                dataPattern.incrementCountDetected();
                dataPattern.addSecondaryData(vitalData);
            }
            else if( (vitalData.getIndexId() == 51) &&
                     (vitalData.getMeasurement() == 1L) &&
                     (vitalData.getStartDate() != 0L) ) {
                // With index id 51 the item counts as skipped instead. Because of the else-if, an
                // item is counted at most once.
                dataPattern.incrementCountSkipped();
                dataPattern.addSecondaryData(vitalData);
            }

            // Items with an unset result are left out of the vital data and results, though they
            // may already have been counted above.
            if(detectResult.isUnset()){
                continue;
            }

            dataPattern.addVitalData(vitalData);
            dataPattern.addDetectResult(detectResult);

            existMeasureErrorHang = true;
        }

        // Count record error
        if(existMeasureErrorHang){
            // The record error count rises once per call, not once per item. The measure time
            // comes from the first item even if it had no result. For example, with three items
            // where only the second and third match, the count rises by 1 and the time is item
            // one's start date.
            dataPattern.incrementCountRecordError();
            dataPattern.setTimeMeasure(vitalDataList.get(0).getStartDate());
        }
    }
    
    @Override
    public DataPattern getPattern()
    {
        return dataPattern;
    }

    /**
     * Without this reset, counts and results from a previous batch would mix into the next
     * pattern.
     */
    @Override
    public void prepareHandler()
    {
        //Clear and prepare dataPattern for new pattern handling
        dataPattern.reset();
    }

    @Override
    public AlertHandler handle2(HandlerParam param)
    {
        // A null request is logged and yields null, rather than being delegated.
        if(param == null){
            DebugLog.logErrorMessage(logTag, "handle() parameter is invalid.");
            return null;
        }

        // Check if any blood pressure data is received
        boolean foundAbnormalData = hasAbnormalData(param.getItems());
        if (foundAbnormalData)
        {
            processVitalData(param);
            return createHandler();
        }
        else
        {
            // Batches with no basic-index item are passed on untouched, and dataPattern is not
            // changed.
            return delegateToNext(param);
        }
    }

    /**
     * Always returns this. With no pattern handlers or an empty pattern id, currentPatternHandler
     * is cleared. Otherwise the head of the pattern chain is given dataPattern, and whatever
     * handler it returns becomes current.
     */
    @Override
    public AlertHandler createHandler()
    {
        //Create handler based on its abnormal pattern id
        if (patternHandlers.isEmpty() || dataPattern.getPatternId().isEmpty())
        {
            // no patterns, clear the current pattern handler
            currentPatternHandler = null;
            return this;
        }

        //Let the pattern handler chain pick the handler for the data pattern
        BasePatternHandler temHandler = (BasePatternHandler) ((BasePatternHandler) patternHandlers.get(0)).handle(dataPattern);
        currentPatternHandler = temHandler;
        return this;
    }

    @Override
    public AlertErrorPanelInfo getPanelInfo()
    {
        if(currentPatternHandler == null){
            return null;
        }

        return currentPatternHandler.getPanelInfo();
    }

    @Override
    public AlertErrorDialogInfo getDialogInfo()
    {
        if(currentPatternHandler == null){
            return null;
        }

        return currentPatternHandler.getDialogInfo();
    }

    @Override
    public AlertErrorNotificationInfo getNotificationInfo()
    {
        if(currentPatternHandler == null){
            return null;
        }

        return currentPatternHandler.getNotificationInfo();
    }

    /**
     * A null argument installs a fresh DataPattern. In both cases the type is forced to
     * "BloodError", overwriting any type the given pattern had.
     */
    @Override
    public void applyPattern(DataPattern dataPattern)
    {
        if(dataPattern == null){
            this.dataPattern = new DataPattern();
        }
        else {
            this.dataPattern = dataPattern;
        }

        this.dataPattern.setType("BloodError");
    }

    /**
     * Clears the list first, so null or empty input leaves no detectors and processVitalData
     * returns early. Otherwise the handlers are linked in order, so for [A, B, C] A is linked to B
     * and B to C. The last handler's link is not touched, and the caller's handler objects are
     * changed by the linking.
     */
    public void setDetectHandlers(List<AlertDetectHandler> detectHandlers) {
        this.detectHandlers.clear();

        if (detectHandlers == null || detectHandlers.isEmpty()){
            return;
        }

        AlertDetectHandler head = detectHandlers.get(0);
        for (int i=1; i< detectHandlers.size(); i++){
            AlertDetectHandler temp = detectHandlers.get(i);
            head.setNextHandler(temp);
            head = temp;
        }

        this.detectHandlers.addAll(detectHandlers);
    }

    /**
     * Follows the same rule as setDetectHandlers: it clears first, links each pattern handler to
     * the next in list order, and keeps the list so that element 0 is the head createHandler uses.
     */
    public void setPatternHandlers(List<PatternHandler> patternHandlers) {
        this.patternHandlers.clear();
        if(patternHandlers == null || patternHandlers.isEmpty()){
            return;
        }

        PatternHandler head = patternHandlers.get(0);
        for (int i=1; i<patternHandlers.size(); i++){
            PatternHandler temp = patternHandlers.get(i);
            head.setNext(temp);
            head = temp;
        }

        this.patternHandlers.addAll(patternHandlers);
    }
}
