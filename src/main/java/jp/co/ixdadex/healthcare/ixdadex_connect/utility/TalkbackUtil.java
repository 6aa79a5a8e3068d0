/*
 * Builds the spoken accessibility texts for dashboard panels and a few other screens by joining
 * string resources with values read from a DashboardPanelDispInfo, using " , " as the separator
 * between phrases. Each panel builder follows the same path: it takes the panel name from
 * getStatusLabelOrDefault, returns a short form from describeWithOptionalValue or
 * describeWithoutValue when isEmptyValue finds the main value blank, and otherwise appends extra
 * text, status labels, units and time phrases. prefixWithSeparator decides per device type whether
 * a unit follows a comma or a plain space, and formatSuffixedValue adds a time phrase only when a
 * date could be formatted. The only shared state is the static code-to-resource table, which is
 * filled once when the class loads and is read by buildMeasurementDescription.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.braze.support.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;

/**
 * Utility Class to support Talkback strings
 **/
public class TalkbackUtil {

    /**
     * Tag passed to DebugLog when sendTalkbackFocusEvent receives a null view.
     */
    private static final String logTag = DebugLog.describeClass(TalkbackUtil.class);

    /* status code -> string resource ids read out for that code */
    private static final Map talkbackIdsByCode = new HashMap<>();
    static {
        // Each value lists resource ids in the order they are read out, and each id is joined with
        // " , " by buildMeasurementDescription. The map is raw-typed, so that reader casts each
        // value back to Integer[]. Codes 2, 4, 8, 10 and 16 combine two ids, and codes 5 and 11
        // combine three.
        talkbackIdsByCode.put(200, new Integer[]{2131954519});
        talkbackIdsByCode.put(207, new Integer[]{2131954520});
        talkbackIdsByCode.put(201, new Integer[]{2131954521});
        talkbackIdsByCode.put(214, new Integer[]{2131954523});
        talkbackIdsByCode.put(296, new Integer[]{2131954522});
        talkbackIdsByCode.put(298, new Integer[] {2131952526});
        talkbackIdsByCode.put(297, new Integer[]{2131954525});
        talkbackIdsByCode.put(299, new Integer[]{2131954524});
        talkbackIdsByCode.put(218, new Integer[]{2131952527});
        talkbackIdsByCode.put(0, new Integer[]{2131954583});
        talkbackIdsByCode.put(1, new Integer[]{2131954581});
        talkbackIdsByCode.put(2, new Integer[]{2131954581, 2131954579});
        talkbackIdsByCode.put(4, new Integer[]{2131954581, 2131954580});
        talkbackIdsByCode.put(5, new Integer[]{2131954581, 2131954579, 2131954580});
        talkbackIdsByCode.put(7, new Integer[]{2131954582});
        talkbackIdsByCode.put(8, new Integer[]{2131954582, 2131954579});
        talkbackIdsByCode.put(10, new Integer[]{2131954582, 2131954580});
        talkbackIdsByCode.put(11, new Integer[]{2131954582, 2131954579, 2131954580});
        talkbackIdsByCode.put(13, new Integer[]{2131954579});
        talkbackIdsByCode.put(15, new Integer[]{2131954580});
        talkbackIdsByCode.put(16, new Integer[]{2131954579, 2131954580});
        talkbackIdsByCode.put(18, new Integer[]{2131954524});
        // Key 65535 is stored with a null value. HashMap.get returns null both for this key and
        // for an absent key, so the reader gives this code the same single fallback label as any
        // code not listed.
        talkbackIdsByCode.put(65535, null);
    }

    /**
     * These getters each return one string resource through StringUtil, with no formatting or
     * arguments.
     */
    public static String getHeaderText() {
        return StringUtil.getResourceString(2131954499);
    }

    public static String getNoDataText() {
        return StringUtil.getResourceString(2131954564);
    }

    public static String getCloseLabel() {
        return StringUtil.getResourceString(2131954502);
    }

    public static String getOpenLabel() {
        return StringUtil.getResourceString(2131954500);
    }
    public static String getEditLabel(){
        return StringUtil.getResourceString(2131954501);
    }

    /* descriptions of the home tab's input menu */
    public static String getAddDescription() {
        // Unlike the getters above, these look the strings up through R.string constants.
        return StringUtil.getResourceString(R.string.talkback_add_description);
    }

    public static String getNotificationLabel() {
        return StringUtil.getResourceString(R.string.talkback_notification_label);
    }

    public static String getOcrDescription() {
        return StringUtil.getResourceString(R.string.talkback_ocr_description);
    }

    public static String getManualDescription() {
        return StringUtil.getResourceString(R.string.talkback_manual_description);
    }

    public static String getSonicDescription() {
        return StringUtil.getResourceString(R.string.talkback_sonic_description);
    }

    public static String getEcgDescription() {
        return StringUtil.getResourceString(R.string.talkback_ecg_description);
    }

    public static String getSpO2Description() {
        return StringUtil.getResourceString(R.string.talkback_spo2_description);
    }

    /* the information item with its unread count */
    public static String getInformationDescription(Integer count) {
        // The count is handed to getFormattedResourceString as the format argument of the
        // resource.
        return StringUtil.getFormattedResourceString(R.string.talkback_information_description, count);
    }

    /* blood pressure panel error icons */
    public static String getIrregularDescription() {
        return StringUtil.getResourceString(R.string.talkback_irregular_description);
    }

    public static String getSimultaneousIrregularDescription() {
        return StringUtil.getResourceString(R.string.talkback_simultaneous_irregular_description);
    }

    public static String getMeasurementErrorDescription() {
        return StringUtil.getResourceString(R.string.talkback_measurement_error_description);
    }

    /**
     * Moves accessibility focus to the view. A null view is only logged. Otherwise the focus event
     * is sent first and the focus action is performed second.
     */
    public static void sendTalkbackFocusEvent(View view) {
        if( view == null ) {
            DebugLog.logErrorMessage(logTag, "View is null");
            return;
        }
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);   // to focus on view when talkback feature is on.
        // The arguments bundle is null because ACTION_ACCESSIBILITY_FOCUS takes no arguments.
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    /**
     * Gets status label or default value.
     *
     * @param deviceType the device type
     * @param defaultVal the default value
     * @return the status label or default value
     */
    private static String getStatusLabelOrDefault(int deviceType, String defaultVal) {
        // Device types 261, 516 and 263 replace the panel title with a fixed resource string.
        // Every other type returns defaultVal, which all callers fill with the panel's title text.
        // For example, type 516 ignores the title, while type 1 returns the title unchanged.
        if (261 == deviceType) {
            return StringUtil.getResourceString(2131953425);
        }
        else if (516 == deviceType) {
            return StringUtil.getResourceString(2131954570);
        }
        else if (263 == deviceType) {
            return StringUtil.getResourceString(2131954577);
        }
        else {
            return defaultVal;
        }
    }

    /*get unit label*/
    public static String getUnitLabel() {
        return StringUtil.getResourceString(2131954509);
    }

    /*get date label*/
    public static String getDateLabel() {
        return StringUtil.getResourceString(2131953835);
    }

    /*label for empty value*/
    public static String getEmptyValueLabel(){
        return StringUtil.getResourceString(2131954574);
    }

    /*get the mapped status label*/
    private static String getMappedStatusLabel(String status) {
        // Compares the status with two resource strings using exact equals and swaps a match for
        // its counterpart resource. Any other text is returned unchanged. status must not be null,
        // and callers ensure this by first rejecting blank values through isEmptyValue.
        if (status.equals(StringUtil.getResourceString(2131953832))) {
            return StringUtil.getResourceString(2131954567);
        }
        else if (status.equals(StringUtil.getResourceString(2131953833))) {
            return StringUtil.getResourceString(2131954540);
        }
        else {
            /*other statuses*/
            return status;
        }
    }


    /*build the talkback text for panel header*/
    public static String buildPanelDescription(String headerTitle, DashboardPanelDispInfo dashboardPanelDispInfo) {

        // The title text survives as the spoken name only for device types outside the three
        // handled by getStatusLabelOrDefault.
        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        // A blank value (null, "", "-", "-.-" or "--") returns the short form: name and no-value
        // label, with headerTitle between them unless headerTitle is blank too.
        if (isEmptyValue(dashboardPanelDispInfo.getValueText())){
            return describeWithOptionalValue(dashboardTxt, headerTitle);
        }

        StringBuilder panelDescSb = new StringBuilder();

        String valueText = StringUtil.getResourceString(2131954504);
        // The check above guarantees that the value text is non-null here, so getMappedStatusLabel
        // is never handed null.
        String mappedStatusLabel = getMappedStatusLabel(dashboardPanelDispInfo.getValueText());

        String statusLbl = "";
        // Status codes 1 and 2 each add their own label with a trailing space. Any other code adds
        // nothing, so the mapped value follows the extra text directly.
        if (dashboardPanelDispInfo.getStatusCode() == 1L) {
            statusLbl = StringUtil.getResourceString(2131954528) + " ";
        } else if (dashboardPanelDispInfo.getStatusCode() == 2L) {
            statusLbl = StringUtil.getResourceString(2131954529) + " ";
        }

        // extra text when the value is shown dimmed (alpha 0.3)
        String statusLims = "";
        // The extra text is added only when getValue(0) equals 0.3F under exact float comparison.
        // A value such as 0.31F adds nothing.
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            statusLims = StringUtil.getResourceString(2131953386) + " ";
        }

        // The result reads: name , label headerTitle valueText, then extra text, status label,
        // mapped value and unit. For example, status code 1, value "72" and unit "kg" end with the
        // status label, then " 72 kg".
        panelDescSb.append(dashboardTxt).append(" , ")
                .append(StringUtil.getResourceString(2131954503)).append(" ").append(headerTitle).append(" ")
                .append(valueText).append(" ")
                .append(statusLims).append(statusLbl).append(mappedStatusLabel)
                .append(" ").append(dashboardPanelDispInfo.getUnit());

        return panelDescSb.toString();
    }

    /*build the talkback text for pressure panel header*/
    public static String buildPressureDescription(String headerTitle, DashboardPanelDispInfo dashboardPanelDispInfo) {
        // The main value text is split on "/". "120/80" gives 120 for bpValLbl and 80 for
        // pulseVal. "120" or "120/80/70" keeps only the first part and reads "-" in place of the
        // second.
        String pulseVal;
        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        String pulseDesc = dashboardPanelDispInfo.getSubValueText();
        // getValueText must not be null here, because the split runs before any emptiness check.
        String[] bpVal = dashboardPanelDispInfo.getValueText().split("/");
        String bpValLbl;
        if (bpVal.length == 2) {
            bpValLbl = bpVal[0];
            pulseVal = bpVal[1];
        }
        else{
            bpValLbl = bpVal[0];
            pulseVal = "-";
        }
        // Falls back when the first part or the sub value text is blank. An empty value text
        // splits into one empty part, so it also takes this path. The second part is not checked,
        // so a "-" set above is still read out.
        if (isEmptyValue(bpValLbl)  || isEmptyValue(pulseDesc)) {
            return describeWithOptionalValue(dashboardTxt, headerTitle);
        }
        StringBuilder panelDescSb = new StringBuilder();

        String statusLbl = StringUtil.getResourceString(2131954506);
        String pulseRateText = StringUtil.getResourceString(2131954508);
        String valueText = StringUtil.getResourceString(2131954504);
        String bpUnit = dashboardPanelDispInfo.getUnit();
        String pulseVal2 = dashboardPanelDispInfo.getSubUnit();
        // The status label starts as one resource and is replaced only for two particular icon
        // resource ids. Any other icon keeps the default.
        if(dashboardPanelDispInfo.getIconResId() == 2131231270)
            statusLbl = StringUtil.getResourceString(2131954507);
        else if(dashboardPanelDispInfo.getIconResId() == 2131231335)
            statusLbl = StringUtil.getResourceString(2131954578);

        String statusLims = "";
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            // Spaces sit on both sides here because this text lies between valueText and statusLbl
            // with no other separator.
            statusLims = " " + StringUtil.getResourceString(2131953386) + " ";
        }

        // The first part is followed by " , " before the second part and the unit. pulseRateText
        // and pulseDesc are joined with no space between them.
        panelDescSb.append(dashboardTxt).append(" , ")
                .append(StringUtil.getResourceString(2131954503)).append(" ").append(headerTitle).append(" ")
                .append(valueText).append(statusLims).append(statusLbl).append(" ").append(bpValLbl) // systolic
                .append(" , ").append(pulseVal).append(" ").append(bpUnit)
                .append(" ").append(pulseRateText).append(pulseDesc).append(" ")
                .append(pulseVal2);

        return panelDescSb.toString();
    }

    /*build the text for dashboard panel header with two values*/
    public static String buildDualValueDescription(String headerTitle, DashboardPanelDispInfo dashboardPanelDispInfo, String valueA, String valueB) {

        // Both values must be non-blank for the full form. If either is blank, only the short
        // fallback is returned.
        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        if (isEmptyValue(valueA) || isEmptyValue(valueB)) {
            return describeWithOptionalValue(dashboardTxt, headerTitle);
        }

        String headerSepator = " , ";
        String headerTxt = dashboardTxt + headerSepator + StringUtil.getResourceString(2131954503) + " " + headerTitle;
        String valueText = StringUtil.getResourceString(2131954504);
        // Only device type 1537 adds a spoken text after the first unit. Other types add nothing
        // there.
        String unitText = dashboardPanelDispInfo.getDeviceType() == 1537
                ? " " + StringUtil.getResourceString(2131954508) : "";
        // Type 257 drops the name before valueA. Other types read the name twice: once in the
        // header and once before the values.
        String deviceTxt = dashboardPanelDispInfo.getDeviceType() == 257 ? "" : dashboardTxt;

        String statusLims = "";
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            statusLims = StringUtil.getResourceString(2131953386) + " ";
        }

        // For type 257 with valueA "120", unit "mmHg", valueB "80" and sub unit "bpm", the tail
        // after the extra text becomes " 120 , mmHg 80 , bpm". This is because unitText is empty
        // and prefixWithSeparator uses " , " for 257.
        return headerTxt + " " + valueText + headerSepator + statusLims + deviceTxt + " " + valueA
                + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getUnit())
                + unitText + " " + valueB
                + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getSubUnit());
    }

    /*build the text for the measurement panel header*/
    public static String buildMeasurementDescription(String headerTitle, DashboardPanelDispInfo dashboardPanelDispInfo) {

        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        String statusLabel;
        String[] pulseVal = dashboardPanelDispInfo.getExtraValues();
        String bpValLbl = dashboardPanelDispInfo.getValueText();

        String pulseRateTxt = StringUtil.getResourceString(2131954592);
        String mmtPressureTxt = StringUtil.getResourceString(2131954593);
        String unitText = StringUtil.getResourceString(2131954515);
        String pulseValStr = null;
        // pulseValStr is set only when extra values exist and TextUtils finds the first one
        // non-empty. A "-" still counts as present here, but isEmptyValue treats it as blank.
        if ((null != pulseVal) && (pulseVal.length > 0) && !TextUtils.isEmpty(pulseVal[0])) {
            pulseValStr = pulseVal[0];
        }
        // The no-data form needs both the header title and the first extra value to be blank. A
        // title on its own still builds the full text.
        if (isEmptyValue(headerTitle) && isEmptyValue(pulseValStr)) {
            return withNoDataSuffix(dashboardTxt);
        }

        String statusLims = "";
        if( dashboardPanelDispInfo.getValue(0) == 0.3F) {
            statusLims = StringUtil.getResourceString(2131953386) + " ";
        }

        StringBuilder panelDescSb = new StringBuilder();
        // The extra text is appended straight after the pulse rate text, with no separator.
        panelDescSb.append(pulseRateTxt);
        panelDescSb.append(statusLims);
        // This check is stricter than the one above: "-", "-.-" and "--" also lead to the single
        // fallback label.
        if ((null != pulseVal) && (pulseVal.length > 0) && !isEmptyValue(pulseVal[0])) {
            // The long status code is narrowed to int, so only its low 32 bits select the entry.
            // For example, code 5 appends three labels, each after " , ". Code 65535 or any
            // unlisted code appends one fallback label.
            Integer[] lblsId = (Integer[]) talkbackIdsByCode.get((int) dashboardPanelDispInfo.getStatusCode());
            if (null != lblsId) {
                for (int lblId : lblsId) {
                    statusLabel = StringUtil.getResourceString(lblId);
                    panelDescSb.append(" , ").append(statusLabel);
                }
            }
            else {
                statusLabel = StringUtil.getResourceString(2131954595);
                panelDescSb.append(" , ").append(statusLabel);
            }
        }
        else {
            statusLabel = StringUtil.getResourceString(2131954595);
            panelDescSb.append(" , ").append(statusLabel);
        }

        StringBuilder pressureSb = new StringBuilder();
        pressureSb.append(mmtPressureTxt).append(" , ");
        // The pressure part reads either the fallback label alone, or the value text followed by
        // the unit resource.
        if (isEmptyValue(bpValLbl)) {
            statusLabel = StringUtil.getResourceString(2131954595);
            pressureSb.append(statusLabel);
        }
        else {
            pressureSb.append(bpValLbl).append(" ").append(unitText);
        }

        // The final order is: name , label headerTitle , pulse part , pressure part.
        return dashboardTxt + " , " + StringUtil.getResourceString(2131954591) + " " + headerTitle
                + " , " + panelDescSb.toString() + " , " + pressureSb.toString();
    }

    /*build the text for the summary panel header with previous values*/
    public static String buildSummaryDescription(DashboardPanelDispInfo dashboardPanelDispInfo) {
        String pulseVal = dashboardPanelDispInfo.getValueText();
        String firstPrevVal = dashboardPanelDispInfo.getFirstPreviousValue();
        String secondPrevVal = dashboardPanelDispInfo.getSecondPreviousValue();
        String thirdPrevVal = dashboardPanelDispInfo.getThirdPreviousValue();
        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        if (isEmptyValue(pulseVal)) {
            // Without a main value, only the short form is returned, and previous values and times
            // are not read.
            return describeWithoutValue(dashboardTxt);
        }

        String valueText = StringUtil.getResourceString(2131954504);
        String headerSuffix;
        String subHeaderSuffix;
        // Types 281 and 261 add a header suffix, and types 259 and 261 add a sub-header suffix.
        // Type 261 therefore gets both, and any other type gets neither.
        if (dashboardPanelDispInfo.getDeviceType() == 281) {
            headerSuffix = " , " + StringUtil.getResourceString(2131954532);
            subHeaderSuffix = "";
        } else if (dashboardPanelDispInfo.getDeviceType() == 259) {
            subHeaderSuffix = " , " + StringUtil.getResourceString(2131953385);
            headerSuffix = "";
        } else if (dashboardPanelDispInfo.getDeviceType() == 261) {
            headerSuffix = " , " + StringUtil.getResourceString(2131954532);
            subHeaderSuffix = " , " + StringUtil.getResourceString(2131954572);
        } else {
            headerSuffix = "";
            subHeaderSuffix = "";
        }

        String firstPrevLabel = StringUtil.getResourceString(2131954575);
        String secondPrevLabel = StringUtil.getResourceString(2131954571);
        String thirdPrevLabel = StringUtil.getResourceString(2131954576);

        // in simple mode the previous values (and for some types the unit) are not read out
        boolean simpleMode = dashboardPanelDispInfo.isSimpleMode();
        // The unit text is blank only in simple mode for types that Utility.isUnitlessType
        // accepts. It is appended to the main value with no space added.
        String unitDefaultText = simpleMode && Utility.isUnitlessType(dashboardPanelDispInfo.getDeviceType())
                ? "" : StringUtil.getResourceString(2131952404);
        String prevUnitText;
        // In simple mode, previous entries omit both value and unit, so their unit text stays
        // blank.
        if (simpleMode) {
            prevUnitText = "";
        } else {
            prevUnitText = StringUtil.getResourceString(2131952404);
        }

        String timeLabel = StringUtil.getResourceString(2131954536);
        String latestTimeTxt;
        // Index 0 of the measurement times is the latest reading; indexes 1 to 3 belong to the
        // first, second and third previous values below. Elements are unboxed to long, so
        // the list must hold Long values and no nulls.
        if (dashboardPanelDispInfo.getMeasurementTimes() != null && !dashboardPanelDispInfo.getMeasurementTimes().isEmpty()) {
            // Time index 0 is turned into text by formatDisplayValue with the panel's date format
            // type.
            latestTimeTxt = " " + timeLabel + " " + formatDisplayValue(dashboardPanelDispInfo.getDateFormatType(),
                    dashboardPanelDispInfo.getMeasurementTimes().get(0));
        } else {
            latestTimeTxt = "";
        }

        // The latest value uses getValue(0), while all three previous entries share getValue(4).
        // Each adds the extra text only when its value is exactly 0.3F.
        String statusLims = dashboardPanelDispInfo.getValue(0) == 0.3F
                ? " , " + StringUtil.getResourceString(2131953386) : "";
        String prevStatusLims;
        if (dashboardPanelDispInfo.getValue(4) == 0.3F) {
            prevStatusLims = " , " + StringUtil.getResourceString(2131953386);
        } else {
            prevStatusLims = "";
        }

        String firstPrevTxt;
        // The first previous entry needs at least two measurement times and, outside simple mode,
        // a non-blank value. With two times and firstPrevVal "70", it reads: label, extra text, "
        // 70 ", unit, time label, time at index 1. In simple mode, the value and unit are left
        // out.
        if (dashboardPanelDispInfo.getMeasurementTimes() != null && dashboardPanelDispInfo.getMeasurementTimes().size() > 1
                && (simpleMode || !isEmptyValue(firstPrevVal))) {
            firstPrevTxt = " , " + firstPrevLabel + prevStatusLims
                    + (simpleMode ? "" : " " + firstPrevVal + " " + prevUnitText)
                    + " " + timeLabel + " " + formatDisplayValue(dashboardPanelDispInfo.getDateFormatType(),
                    dashboardPanelDispInfo.getMeasurementTimes().get(1));
        } else {
            firstPrevTxt = "";
        }

        String secondPrevTxt;
        // Same rule as the first previous entry, but it needs at least three times and reads the
        // time at index 2.
        if (dashboardPanelDispInfo.getMeasurementTimes() != null && dashboardPanelDispInfo.getMeasurementTimes().size() > 2
                && (simpleMode || !isEmptyValue(secondPrevVal))) {
            secondPrevTxt = " , " + secondPrevLabel + prevStatusLims
                    + (simpleMode ? "" : " " + secondPrevVal + " " + prevUnitText)
                    + " " + timeLabel + " " + formatDisplayValue(dashboardPanelDispInfo.getDateFormatType(),
                    dashboardPanelDispInfo.getMeasurementTimes().get(2));
        } else {
            secondPrevTxt = "";
        }

        String thirdPrevTxt;
        // Same rule again, but it needs at least four times and reads the time at index 3.
        if (dashboardPanelDispInfo.getMeasurementTimes() != null && dashboardPanelDispInfo.getMeasurementTimes().size() > 3
                && (simpleMode || !isEmptyValue(thirdPrevVal))) {
            thirdPrevTxt = " , " + thirdPrevLabel + prevStatusLims
                    + (simpleMode ? "" : " " + thirdPrevVal + " " + prevUnitText)
                    + " " + timeLabel + " " + formatDisplayValue(dashboardPanelDispInfo.getDateFormatType(),
                    dashboardPanelDispInfo.getMeasurementTimes().get(3));
        } else {
            thirdPrevTxt = "";
        }

        // Type 261 drops its header suffix when no previous entry is read. Other types keep their
        // suffix even then.
        String headerSuffixTxt = firstPrevTxt.equals("") && secondPrevTxt.equals("") && thirdPrevTxt.equals("")
                && dashboardPanelDispInfo.getDeviceType() == 261 ? "" : headerSuffix;

        String subValueTxt;
        // A blank sub value leaves out the whole sub value part, including any second sub value.
        if (!isEmptyValue(dashboardPanelDispInfo.getSubValueText())) {
            String subValuePrefix;
            // Types 259 and 261 announce the sub value with their own resource text. Other types
            // use only the separator.
            if (dashboardPanelDispInfo.getDeviceType() == 259) {
                subValuePrefix = " , " + StringUtil.getResourceString(2131953383) + " ";
            } else if (dashboardPanelDispInfo.getDeviceType() == 261) {
                subValuePrefix = " , " + StringUtil.getResourceString(2131953384) + " ";
            } else {
                subValuePrefix = " , ";
            }
            subValueTxt = subValuePrefix + dashboardPanelDispInfo.getSubValueText()
                    + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getSubUnit());
            // The second sub value is read only after a first one. It uses its own unit with the
            // same separator rule.
            if (!isEmptyValue(dashboardPanelDispInfo.getSecondSubValue())) {
                subValueTxt = subValueTxt + " " + dashboardPanelDispInfo.getSecondSubValue()
                        + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getSecondSubUnit());
            }
        } else {
            subValueTxt = "";
        }

        // The order is: name, value label, suffixes and extra text, main value with unit, sub
        // values, latest time, then the previous entries.
        String panelDesc = dashboardTxt + " , " + valueText + headerSuffixTxt + statusLims + subHeaderSuffix
                + " , " + pulseVal + unitDefaultText + subValueTxt + latestTimeTxt
                + firstPrevTxt + secondPrevTxt + thirdPrevTxt;
        // When no measurement times exist, the last time is appended instead. formatSuffixedValue
        // adds nothing when that date formats to empty text.
        return latestTimeTxt.isEmpty()
                ? panelDesc + formatSuffixedValue(dashboardPanelDispInfo.getDateFormatType(), dashboardPanelDispInfo.getLastTime())
                : panelDesc;
    }

    /*build the text for the trend panel*/
    public static String buildTrendDescription(String tempTxt, String prevDataTimePrefixTxt, String todayDataTimePrefixTxt,
                                               String tempPrevValStr, DashboardPanelDispInfo dashboardPanelDispInfo) {
        // Only the today prefix decides the fallback. Passing "-" as the content makes
        // describeWithOptionalValue treat it as blank, so the fallback reads just tempTxt ,
        // no-value label.
        if (isEmptyValue(todayDataTimePrefixTxt)) {
            return describeWithOptionalValue(tempTxt, "-");
        }

        String celTxt = StringUtil.getResourceString(2131953382);
        String weatTxt = StringUtil.getResourceString(2131954516);
        String seasonTxt = StringUtil.getResourceString(2131954517);
        String measureTxt = StringUtil.getResourceString(2131953424);

        StringBuilder emSb = new StringBuilder();

        emSb.append(tempTxt).append(" ");

        // Here the extra text replaces the spoken unit text instead of being added before it.
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            emSb.append(StringUtil.getResourceString(2131953386));
        }
        else {
            emSb.append(celTxt);
        }

        emSb.append(" ").append(seasonTxt).append(" ")
                .append(tempPrevValStr).append(" ")
                .append(measureTxt).append(" ")
                .append(weatTxt).append(" ")
                .append(prevDataTimePrefixTxt);
        return emSb.toString();
    }

    /*build the text for a panel header with the given value*/
    public static String buildCommentDescription(String headerTitle, DashboardPanelDispInfo dashboardPanelDispInfo,
                                                 String panelValue) {
        // panelValue, not the panel's own value text, decides the fallback and is the value read
        // out.
        String valueText = StringUtil.getResourceString(2131954504);
        String approvalStatus = dashboardPanelDispInfo.getUnit();

        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());
        if (isEmptyValue(panelValue)) {
            return describeWithOptionalValue(dashboardTxt, headerTitle);
        }

        String letTxt = "";
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            letTxt = StringUtil.getResourceString(2131953386) + " ";
        }

        // timePrefix is either empty or starts with a space, so it attaches straight to the
        // preceding text.
        String timePrefix = formatSuffixedValue(dashboardPanelDispInfo.getDateFormatType(), dashboardPanelDispInfo.getLastTime());
        String headerTxt = dashboardTxt + " , " + StringUtil.getResourceString(2131954503) + " " + headerTitle + " " + valueText;

        // Types 264 and 265 read a fixed label and then the raw panelValue. All other types map
        // the value through getMappedStatusLabel and join the unit via prefixWithSeparator.
        if (dashboardPanelDispInfo.getDeviceType() != 265 && dashboardPanelDispInfo.getDeviceType() != 264) {
            return headerTxt + " , " + letTxt + getMappedStatusLabel(panelValue)
                    + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), approvalStatus) + timePrefix;
        }
        return headerTxt + " , " + letTxt + StringUtil.getResourceString(2131954542) + " " + panelValue + timePrefix;
    }

    /*build the text for a panel header with the panel's own value*/
    public static String buildNoteDescription(DashboardPanelDispInfo dashboardPanelDispInfo) {
        String valueText = StringUtil.getResourceString(2131954504);
        String approvalStatus = dashboardPanelDispInfo.getUnit();
        String dashboardTxt = getStatusLabelOrDefault(dashboardPanelDispInfo.getDeviceType(), dashboardPanelDispInfo.getTitleText());

        if (isEmptyValue(dashboardPanelDispInfo.getValueText())) {
            return describeWithoutValue(dashboardTxt);
        }

        String timePrefix = formatSuffixedValue(dashboardPanelDispInfo.getDateFormatType(), dashboardPanelDispInfo.getLastTime());

        String letTxt = "";
        if (dashboardPanelDispInfo.getValue(0) == 0.3F) {
            letTxt = StringUtil.getResourceString(2131953386) + " ";
        }

        // Unlike buildCommentDescription, this header has no title part.
        String headerTxt = dashboardTxt + " , " + valueText;

        // Other types join the unit with a plain space and add the sub value text from
        // buildNoteSuffix. Types 264 and 265 read the fixed label and the raw value text,
        // separated by " , ".
        if (dashboardPanelDispInfo.getDeviceType() != 265 && dashboardPanelDispInfo.getDeviceType() != 264) {
            return headerTxt + " , " + letTxt + getMappedStatusLabel(dashboardPanelDispInfo.getValueText()) + " " + approvalStatus
                    + buildNoteSuffix(dashboardPanelDispInfo) + timePrefix;
        }
        return headerTxt + " , " + letTxt + StringUtil.getResourceString(2131954542) + " , "
                + dashboardPanelDispInfo.getValueText() + " , " + timePrefix;
    }

    /*build the text to represent no data*/
    public static String withNoDataSuffix(String description) {
        // Joins the given text and the no-data resource with " , ". The description itself is not
        // checked for blankness.
        return description + " , " + StringUtil.getResourceString(2131954594);
    }

    /*build the text to represent no value*/
    public static String describeWithoutValue(String panelHeader) {
        // Passing null always takes the short branch: header , no-value label.
        return describeWithOptionalValue(panelHeader, null);
    }

    /**
     * @param panelHeader      panel header
     * @param contentValueText value of content
     * @return talk back description of panel header with content value
     */
    public static String describeWithOptionalValue(String panelHeader, String contentValueText) {
        // Blank content, as judged by isEmptyValue, gives "header , label". Otherwise the result
        // is "header , valueLabel content label". For example, content "--" is treated as blank.
        String statusLabel = StringUtil.getResourceString(2131954505);
        if (isEmptyValue(contentValueText)) {
            return panelHeader + " , " + statusLabel;
        }
        String valueLabel = StringUtil.getResourceString(2131954503);
        return panelHeader + " , " + valueLabel + " " + contentValueText + " " + statusLabel;
    }

    private static String formatDisplayValue(int seasonId, long dateval) {
        // The date text comes from PanelUtils with the flag set to true. Callers pass the panel's
        // date format type as the first argument.
        return PanelUtils.getSeasonNameDefault(seasonId, dateval, true);
    }

    private static String formatSuffixedValue(int seasonId, long dateval) {
        String valDate = formatDisplayValue(seasonId, dateval);
        // An empty formatted date adds nothing, so panels without a time carry no time label.
        if( !valDate.isEmpty() ) {
            return " " + StringUtil.getResourceString(2131954536) + " " + valDate;
        }
        else{
            return "";
        }
    }

    /*build the text for the sub value shown after the main value*/
    private static String buildNoteSuffix(DashboardPanelDispInfo dashboardPanelDispInfo) {

        String suffix = "";
        // Text is added only when the sub value is visible and non-blank. The result is either
        // empty or starts with a space.
        if (dashboardPanelDispInfo.isSubValueVisible() && !isEmptyValue(dashboardPanelDispInfo.getSubValueText())) {
            String pulseDesc = dashboardPanelDispInfo.getSubUnit();
            // A blank sub unit leaves the sub value on its own, so no separator follows it.
            if (StringUtils.isNullOrEmpty(pulseDesc)){
                suffix = " " + dashboardPanelDispInfo.getSubValueText();
            }
            else{
                suffix = " " + dashboardPanelDispInfo.getSubValueText() + prefixWithSeparator(dashboardPanelDispInfo.getDeviceType(), pulseDesc);
            }
        }

        return suffix;
    }

    public static String formatDateLong(Date date) {
        // The pattern is read from a string resource through the application context.
        // formatDateShort differs only in which resource it reads.
        return DateUtil.formatDateWithPattern(date, IxdadexConnectApplication.getContext().getString(2131951872));
    }

    public static String formatDateShort(Date date) {
        return DateUtil.formatDateWithPattern(date, IxdadexConnectApplication.getContext().getString(2131951863));
    }

    private static String prefixWithSeparator(int deviceType, String textVal){
        //makes string coma seperated ones in case of supported devicetypes
        String commaSeperated = " ";
        // For example, (259, "bpm") gives " , bpm" and (1, "kg") gives " kg". Only the five listed
        // types get " , " before the text.
        if( deviceType == 257
                || deviceType == 259
                || deviceType == 261
                || deviceType == 302
                || deviceType == 305) {
            commaSeperated = " , ";
        }
        return commaSeperated+textVal;
    }

    // returns the formatted count text when positive, otherwise the text for no items
    public  static String getCountLabel(int count){
        if (count > 0){
            // The positive count is handed to the resource as its format argument.
            return StringUtil.getFormattedResourceString(2131954553, count);
        }
        return StringUtil.getResourceString(2131954492);
    }
    public static String getUnknownLabel(){
        return StringUtil.getResourceString(2131954562);
    }
    public static String getNoneLabel(){
        return StringUtil.getResourceString(2131954498);
    }
    public static String getNotSetLabel(){
        return StringUtil.getResourceString(2131954497);
    }

    private static boolean isEmptyValue(String value){
        // Treats null, "" and the dash texts "-", "-.-" and "--" as blank. Every builder relies on
        // this to choose its short no-value wording.
        return StringUtils.isNullOrEmpty(value)
                || "-".equals(value)
                || "-.-".equals(value)
                || "--".equals(value) ;
    }
}
