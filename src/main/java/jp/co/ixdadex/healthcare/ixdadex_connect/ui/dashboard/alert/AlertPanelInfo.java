/*
 * Models one dashboard alert panel: an AlertPanelKey selecting the alert kind, measured values
 * paired by index with unit ids, an optional left icon, optional AlertErrorPanelInfo for
 * blood-pressure errors, and the View that shows it. formatValues turns the values into text,
 * branching on each unit id and on app settings read through DataUtil. It has a short form (unit
 * names) used by getFullContent and a long form (unit descriptions) used by
 * getContentDescription2. isSameAlert compares a new info with this one, including the text the
 * panel view currently shows, so the view must be set first. Attaching error info switches the key
 * to BLOOD_PRESSURE_ERROR, after which both text getters read the error info's resources instead
 * of formatting values.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AlertPanelInfo {

    /**
     * tag
     */
    private static final String TAG = DebugLog.describeClass(AlertPanelInfo.class);

    /**
     * The panel key.
     */
    private AlertPanelKey panelKey;

    /**
     * Set only through setAlertErrorPanelInfo; when non-null and the key is BLOOD_PRESSURE_ERROR,
     * its resource ids replace value formatting in both text getters.
     */
    private AlertErrorPanelInfo alertErrorPanelInfo = null;

    /**
     * The index id.
     */
    private int indexId;

    /**
     * The values.
     */
    private ArrayList values = new ArrayList();

    /**
     * The unit ids.
     */
    private ArrayList unitIds = new ArrayList();

    /**
     * -1 means no icon, which is what hasLeftIcon tests; setAlertErrorPanelInfo sets it to 1.
     */
    private int leftIcon = -1;

    /**
     * The alert panel view.
     */
    private View alertPanelView;

    /**
     * @return the panelKey
     */
    public AlertPanelKey getPanelKey() {
        return this.panelKey;
    }

    public void setAlertErrorPanelInfo(AlertErrorPanelInfo alertErrorPanelInfo) {
		// Attaching error info also forces the key and the icon flag, so the text getters take the
		// error branch; a later setPanelKey call can still change the key.
		panelKey = AlertPanelKey.BLOOD_PRESSURE_ERROR;
		leftIcon = 1;
		this.alertErrorPanelInfo = alertErrorPanelInfo;
    }

    public AlertErrorPanelInfo getAlertErrorPanelInfo() {
		return alertErrorPanelInfo;
	}
    
    /**
     * @param panelKeyを設定
     */
    public void setPanelKey(AlertPanelKey panelKey) {
        this.panelKey = panelKey;
    }

    /**
     * @return the indexId
     */
    public int getIndexId() {
        return indexId;
    }

    /**
     * @param indexId the indexId to set
     */
    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    /**
     * @return the values
     */
    public ArrayList getValues() {
        return values;
    }

    /**
     * @param values the values to set
     */
    public void setValues(ArrayList values) {
        this.values = values;
    }

    /**
     * @return the unitIds
     */
    public ArrayList getUnitIds() {
        return unitIds;
    }

    /**
     * @param unitIds the unitIds to set
     */
    public void setUnitIds(ArrayList unitIds) {
        this.unitIds = unitIds;
    }

    /**
     * @return the alertPanelView
     */
    public View getAlertPanelView() {
        return alertPanelView;
    }

    /**
     * @param alertPanelView the alertPanelView to set
     */
    public void setAlertPanelView(View alertPanelView) {
        this.alertPanelView = alertPanelView;
    }

    /**
     * 表示中のアラートと引数のアラートは同じか？
     * @param info
     * @return true：同じアラート, false:違うアラート
     */
    public boolean isSameAlert(AlertPanelInfo info) {
        // Alerts match only when key and index agree, every value and unit id of this panel
        // appears in info's lists (one-way containment, ignoring order and counts), and info's
        // full content equals the text now shown. For example, this values [120.0] against info
        // values [120.0, 80.0] passes the containment check.
        if ((info.getPanelKey() != getPanelKey())
            || (info.getIndexId() != getIndexId())
            || (!info.getValues().containsAll(getValues()))
            || (!info.getUnitIds().containsAll(getUnitIds()))
            || (!isFullContentSame2(info))
        ) {
            return false;
        }
        return true;
    }

    public String getContentDescription2() {
        final String METHOD_NAME = "getContentDescription()";
        String retValue = "";
        try {
            // Error panels take the description straight from the error index resource; every
            // other key fills messageResId with long-form values, which use each unit's
            // description rather than its short name.
            if (panelKey == AlertPanelKey.BLOOD_PRESSURE_ERROR
                    && null != alertErrorPanelInfo) {
                retValue = Utility.getStringSafe(
                        alertErrorPanelInfo.getErrorIndex());
            } else {
                retValue = panelKey.formatMessage(getValueDescriptions().toArray());
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, METHOD_NAME + " error = " + e);
        }
        return retValue;
    }

    /**
     * Full content same2 boolean.
     *
     * @param info the info
     * @return the boolean
     */
    private boolean isFullContentSame2(AlertPanelInfo info) {
        String fullContent = info.getFullContent();
        // Reads the text currently rendered in the panel, so alertPanelView must be set and must
        // contain txt_alert_full_content_2, or the lookup and cast fail.
        String showFullContent = ((TextView) alertPanelView.findViewById(R.id.txt_alert_full_content_2))
                .getText().toString();
        // Two empty texts count as different, so an alert with no content is re-rendered rather
        // than treated as unchanged.
        if (TextUtils.isEmpty(showFullContent) && TextUtils.isEmpty(fullContent)) {
            DebugLog.logDebugLogcat(TAG, "isFullContentSame() current full content and update full content are empty need update");
            return false;
        }
        return TextUtils.equals(showFullContent, fullContent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlertPanelInfo that = (AlertPanelInfo) o;
        // Equality uses all seven fields, including the view through its own equals; hashCode
        // hashes the same seven fields, so equal objects get equal hashes.
        return indexId == that.indexId
                && leftIcon == that.leftIcon
                && panelKey == that.panelKey
                && Objects.equals(alertErrorPanelInfo, that.alertErrorPanelInfo)
                && Objects.equals(values, that.values)
                && Objects.equals(unitIds, that.unitIds)
                && Objects.equals(alertPanelView, that.alertPanelView);
    }

    public DataPattern getDataPattern2() {
        // Returns null, with an error log, when no error info is attached, so callers must handle
        // null.
        if (alertErrorPanelInfo == null) {
            DebugLog.logErrorMessage(TAG, "getDataPattern() mAlertErrorPanelInfo is null");
            return null;
        }
        return alertErrorPanelInfo.getDataPattern();
    }


    @Override
    public int hashCode() {
        return Objects.hash(
                panelKey,
                alertErrorPanelInfo,
                indexId,
                values,
                unitIds,
                leftIcon,
                alertPanelView
        );
    }

    /**
     * Gets full content.
     *
     * @return the full content
     */
    public String getFullContent() {
        try {
            // Error panels show the error level resource text; otherwise a null values list gives
            // the key's plain summary, and any non-null list, even an empty one, fills the summary
            // format with short-form value strings.
            if (panelKey == AlertPanelKey.BLOOD_PRESSURE_ERROR
                    && null != alertErrorPanelInfo) {
                String retValue = Utility.getStringSafe(
                        alertErrorPanelInfo.getErrorLevel());
                return retValue;
            } else {
                return (values == null)
                        ? panelKey.getSummary()
                        : panelKey.formatSummary(getValueStrings().toArray());
            }
        } catch (Exception e) {
            // Any failure here, including a null panelKey, is logged and the panel gets an empty
            // string.
            DebugLog.logErrorMessage(TAG, e.getMessage());
            return "";
        }
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }

    /**
     * 設定された単位と、小数点が含まれる測定データを含む場合は単位系に合わせた形式で保持する。
     *
     * @return 整形後の測定データのArrayList
     */

    private ArrayList formatValues(boolean longExpression) {
        final int heightFlag = 8195;
        final int weightFlag = 20496;

        ArrayList retArrList = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            // A non-Double element throws ClassCastException out of this method; both text getters
            // catch it and return an empty string.
            Double value = (Double) values.get(i);
            int unitId = getUnitId(i);
            // With no unit the raw double is used as is, so 72.5 becomes "72.5" with no unit text.
            if (unitId == -1) {
                retArrList.add(String.valueOf(value.doubleValue()));
                continue;
            }
            UnitFigures unitFigures = UnitFigures.findUnitFigureByFlag(unitId);
            // heightFlag and weightFlag route to their own formatters, which consult app settings;
            // every other unit id uses its UnitFigures format and name resource directly.
            switch(unitId) {
                case heightFlag:
                    retArrList.add(formatFloatValue(value.floatValue(), longExpression));
                    break;
                case weightFlag:
                    retArrList.add(formatRoundedValue(value.floatValue(), longExpression));
                    break;
                default:
                    String unitDigitFormat = String.format(unitFigures.getFormat(), value);
                    String unitValue = Utility.getStringSafe(unitFigures.getNameResId());
                    // In long form the unit name is replaced by a space plus the unit description;
                    // the short form appends the name with no space.
                    if(longExpression) {
                        unitValue = " " + Utility.getStringSafe(unitFigures.getDescResId());
                    }
                    retArrList.add(unitDigitFormat + unitValue);
                    break;
            }
        }
        return retArrList;
    }

    private int getUnitId(int i) {
        // Indexes past the end of unitIds map to -1, the no-unit marker that formatValues handles
        // first.
        if(i < unitIds.size()) {
            return (Integer)unitIds.get(i);
        } else {
            return -1;
        }
    }

    /**
     * 体重の単位設定に合わせ、四捨五入した値を単位付きの文字列にする。
     *
     * @param convertedWeight
     * @param longExpression
     * @return
     */
    private String formatRoundedValue(float convertedWeight, boolean longExpression) {
        StringBuilder valueStrBuf = new StringBuilder();
        // The unit here comes from app setting 4 rather than from the panel's unit id; that
        // setting's flag picks the UnitFigures used for format and text.
        int weightFigure = DataUtil.getAppSettingValue(4);
        UnitFigures unitFigures = UnitFigures.findUnitFigureByFlag(weightFigure);
        //計算誤差を考慮しない四捨五入固定
        int weight = Math.round(convertedWeight);
        // Math.round rounds half up to an int before anything else, so 62.5 becomes 63 and 62.4
        // becomes 62. Only setting 20483 passes the rounded value through convertKpa2 and the
        // unit's format; every other setting prints the bare integer.
        if (weightFigure == 20483) {
            valueStrBuf.append(String.format(unitFigures.getFormat(), UnitConvertUtil.convertKpa2(weight)));
        } else {
            valueStrBuf.append(weight);
        }
        // The long form puts a space before the unit description; the short form appends the unit
        // name directly.
        if(longExpression) {
            valueStrBuf.append(" ").append(Utility.getStringSafe(unitFigures.getDescResId()));
        } else {
            valueStrBuf.append(Utility.getStringSafe(unitFigures.getNameResId()));
        }
        return valueStrBuf.toString();
    }

    private String formatFloatValue(float convertedHeight, boolean longExpression) {
        final int lbFlag = 8208;
        final int feetFlag = 8224;
        final int heightFlag = 8195;
        StringBuilder valueStrBuf = new StringBuilder();
        // The branch is chosen by app setting 2; any value other than lbFlag or feetFlag falls to
        // the default, which formats the raw value with the heightFlag figure.
        int uFlag = DataUtil.getAppSettingValue(2);
        switch (uFlag) {
            case lbFlag:
                // Converts the value with convertLb2, then formats it with the lbFlag figure's
                // format and unit text.
                float value = UnitConvertUtil.convertLb2(convertedHeight);
                UnitFigures unitFigures = UnitFigures.findUnitFigureByFlag(lbFlag);
                String unitStr = Utility.getStringSafe(unitFigures.getNameResId());
                if(longExpression) {
                    unitStr = " " + Utility.getStringSafe(unitFigures.getDescResId());
                }
                valueStrBuf.append(String.format(unitFigures.getFormat(), value));
                valueStrBuf.append(unitStr);
                break;
            case feetFlag:
                //身長のfeet表示の場合は表記がsm以外、feet、inch別々に分けられているため分けて扱う。
                float[] convertValue = ConvertDataUtil.convertHeightToFeetInch(convertedHeight, heightFlag);
                float feetValue = convertValue[0];
                float inValue = convertValue[1];
                // The long form formats feet with its figure's format but appends inches as a raw
                // float, so 5 inches prints as "5.0". Each part is followed by its unit
                // description.
                if(longExpression) {
                    UnitFigures feetFigure = UnitFigures.findUnitFigureByFlag(feetFlag);
                    UnitFigures inFigure = UnitFigures.findUnitFigureByFlag(lbFlag);

                    String feetString = String.format(feetFigure.getFormat(), feetValue);
                    valueStrBuf.append(feetString)
                            .append(" ")
                            .append(Utility.getStringSafe(feetFigure.getDescResId()))
                            .append(" ")
                            .append(inValue)
                            .append(" ")
                            .append(Utility.getStringSafe(inFigure.getDescResId()));
                } else {
                    // The short form lets DataUtil.formatWithUnit build each part, and an empty
                    // inch string leaves only the feet part.
                    String feetString = DataUtil.formatWithUnit(feetValue, feetFlag);
                    String inString = DataUtil.formatWithUnit(inValue, lbFlag);
                    valueStrBuf.append(feetString);
                    //inの文字列が空の場合はfeetのみ表示する。
                    if(inString.length() > 0) {
                        valueStrBuf.append(" ").append(inString);
                    }
                }
                break;
            default:
                UnitFigures defaultFigure = UnitFigures.findUnitFigureByFlag(heightFlag);
                String defaultUnitStr = Utility.getStringSafe(defaultFigure.getNameResId());
                if(longExpression) {
                    defaultUnitStr = " " + Utility.getStringSafe(defaultFigure.getDescResId());
                }
                valueStrBuf.append(String.format(defaultFigure.getFormat(), convertedHeight));
                valueStrBuf.append(defaultUnitStr);
                break;
        }
        return valueStrBuf.toString();
    }

    /**
     * 整形して保持されたデータを文字列のArrayListとして返す。
     *
     * @return The Array of values (Format after adjustment, not expression)
     */
    public ArrayList getValueStrings() {
        // Short form, with unit names; this is the form getFullContent puts into the summary.
        return formatValues(false);
    }

    /**
     * 整形して保持されたデータを文字列のArrayListとして返す。
     *
     * @return The Array of value units expresion.
     */
    public ArrayList getValueDescriptions() {
        // Long form, with unit descriptions; this is the form getContentDescription2 puts into the
        // message.
        return formatValues(true);
    }

    /**
     * 血圧条件か？
     *
     * @return True 血圧条件
     */
    public boolean isBloodPressure() {
        // Throws NullPointerException if no key has been set, as isWeightGain and isWeightLoss
        // also do.
        return panelKey.isBloodPressure();
    }

    /**
     * Has icon.
     *
     * @return True アイコンあり False アイコンなし
     */
    public boolean hasLeftIcon() {
        return leftIcon != -1;
    }

    /**
     * 体重増加アラートかどうかの判定を行う。
     */
    public boolean isWeightGain() {
        return panelKey.isWeightGain();
    }

    /**
     * 体重減少アラートかどうかの判定を行う。
     */
    public boolean isWeightLoss() {
        return panelKey.isWeightLoss();
    }

    @Override
    public String toString() {
        return "AlertPanelInfo{" +
                "mPanelKey=" + panelKey +
                ", mAlertErrorPanelInfo=" + alertErrorPanelInfo +
                ", mIndexId=" + indexId +
                ", mValues=" + values +
                ", mUnitIds=" + unitIds +
                ", mLeftIcon=" + leftIcon +
                ", mAlertPanelView=" + alertPanelView +
                '}';
    }


}
