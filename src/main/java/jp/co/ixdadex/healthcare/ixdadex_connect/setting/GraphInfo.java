package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * グラフ設定.
 * </pre>
 */
public class GraphInfo {

    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(GraphInfo.class);

    /*
     * PeriodType
     */
    private int period = -1;

    /*
     * 表示開始日
     */
    private long startTime = -1;

    /*
     * RangeIndex
     * 表示期間のIndex値
     */
    private int rangeIndex = -1;

    /*
     * 表示終了日
     */
    private long endTime = -1;

    /*
     * 基準日
     */
    private long baseTime = -1;

    /*
     * DisplayMode
     */
    private int displayMode = -1;

    /*
     * ViewType
     */
    private int viewType = -1;

    /*
     * 選択中のデバイス
     */
    private DeviceInfo[] devices = null;

    /*
     * 各項目が選択中かの配列
     */
    private Boolean[] selectedFlags;

    /*
     * ラベリング情報を表示するか
     */
    private boolean showLegend = false;

    /*
     * 平均値を表示するか
     */
    private boolean showAverage = false;

    /*
     * Y軸範囲の設定
     */
    private GraphAxisRange[][] yAxisRanges = createYAxisRangeMatrix();

    /*
     * 期間ラベルの表示フラグ
     */
    private boolean[] termFlags = createTermFlags();

    /*
     * X軸（時間軸）に関する表示設定
     */
    private boolean showX = true;

    /*
     * Y軸に関する表示設定
     */
    private boolean showY = true;

    /**
     * 指定モードのY軸範囲配列の取得
     * @return GraphAxisRangeの配列
     */
    private GraphAxisRange[] getRangeArrayForMode(int mode) {
        // Returns null for a missing matrix or for a mode at or beyond its length. Mode must be
        // non-negative, since only the upper bound is checked.
        if (null == this.yAxisRanges) {
            DebugLog.logErrorMessage(TAG, "getYAxisRangeArray() mYAxisRangeMatrix is null");
            return null;
        }

        if (mode >= this.yAxisRanges.length) {
            DebugLog.logErrorMessage(TAG, "getYAxisRangeArray() Param error! mode:" + mode);
            return null;
        }

        return this.yAxisRanges[mode];
    }

    /**
     * 期間ラベル表示フラグの配列の生成
     */
    private boolean[] createTermFlags() {
        // Two term flags, all false at the start; setTermFlag indexes this array without a bound
        // check.
        boolean[] flags = new boolean[2];

        Arrays.fill(flags, false);

        return flags;
    }

    /**
     * Y軸設定用のセットアップ.
     *  注)要素数が増えたら個数は追随すること
     */
    public static GraphAxisRange[][] createYAxisRangeMatrix() {
        // Two modes by four terms. Every cell holds its own new GraphAxisRange, so cells never
        // share an instance, and on a fresh matrix getYAxisRange2 returns non-null for mode 0 to 1
        // and term 0 to 3.
        GraphAxisRange[][] tmp = new GraphAxisRange[2][4];
        for (int i = 0; i < tmp.length; i++) {
            GraphAxisRange[] sub = tmp[i];
            for (int j = 0; j < sub.length; j++) {
                sub[j] = new GraphAxisRange();
            }
        }
        return tmp;
    }

    /**
     * PeriodTypeの設定.
     * @param value PeriodType 配列のインデックス値
    */
    void setPeriod(int value) {
        this.period = value;
    }

    /**
     * 平均値をグラフに表示するか設定
     * @param isShow 表示するか設定
     */
    public void setShowAverage(boolean isShow) {
        this.showAverage = isShow;
    }

    /**
     * 表示開始日の設定.
     * @param value 表示開始日
     */
    void setStartTime(long value) {
        this.startTime = value;
    }

    /**
     * DisplayModeの設定.
     * @param value DisplayMode
     */
    public void setDisplayMode(int value) {
        this.displayMode = value;
    }
    /**
     * 表示終了日の設定.
     * @param value 表示終了日
     */
    void setEndTime(long value) {
        this.endTime = value;
    }

    /**
     * 基準日の設定.
     * @param value 基準日
     */
    void setBaseTime(long value) {
        this.baseTime = value;
    }

    /**
     * RangeIndexの設定.
     * 配列のインデックス値
     * @param value RangeIndex 配列のインデックス値
     */
    void setRangeIndex(int value) {
        this.rangeIndex = value;
    }

    /**
     * Deviceの設定.
     * @param value Device
     */
    public void setDevices(DeviceInfo[] value) {
        // Stored without copying; GraphSetting.copyInfos makes its own copies of the devices and
        // flags.
        this.devices = value;
    }

    /**
     * selected flag の設定.
     * @param flags 各項目が選択中かの配列
     */
    public void setSelectedFlags(Boolean[] flags) {
        this.selectedFlags = flags;
    }

    /**
     * 表示種別の設定.
     * @param value ViewType
     */
    void setViewType(int value) {
        this.viewType = value;
    }

    /**
     * Y軸範囲の設定.
     * @param mode モード
     * @param term 期間
     * @param value Y軸範囲
     */
    public void setYAxisRange2(int mode, int term, GraphAxisRange value) {
        // An out-of-range mode or term only logs and leaves the matrix as it is. Term must be
        // non-negative.
        GraphAxisRange[] yAxisRangeArray = getRangeArrayForMode(mode);
        if (null == yAxisRangeArray) {
            DebugLog.logErrorMessage(TAG, "setYAxisRange() rangeArray is null");
            return;
        }

        if (term >= yAxisRangeArray.length) {
            DebugLog.logErrorMessage(TAG, "setYAxisRange() Param error! term:" + term);
            return;
        }

        // The given range is stored by reference, so later changes to it show in this setting.
        yAxisRangeArray[term] = value;
    }

    /**
     * Y軸設定内容の設定.
     * @param value transition ranges
     */
    public void setYAxisRanges(GraphAxisRange[][] value) {
        // Takes the matrix as given, null included; range lookups then log and return null until
        // resetYAxisRanges runs.
        this.yAxisRanges = value;
    }

    /**
     * Y軸設定内容の再設定
     */
    public void resetYAxisRanges() {
        this.yAxisRanges = null;
        // A new matrix replaces the old one, and any matrix obtained earlier from getYAxisRanges
        // keeps its values.
        this.yAxisRanges = createYAxisRangeMatrix();
    }

    /**
     * Term Listの取得.
     * @return termlistの表示フラグ配列
     */
    public boolean[] getTermFlags() {
        return this.termFlags;
    }

    /**
     * ラベリング情報を表示するかの取得.
     * @return true：表示　false：非表示
     */
    public boolean isShowLegend() {
        return this.showLegend;
    }

    /**
     * PeriodTypeの取得.
     * @return PeriodType 配列のインデックス値
     */
    public int getPeriod() {
        return period;
    }

    /**
     * 平均値を表示させるか取得
     * @return true:表示 false:非表示
     */
    public boolean isShowAverage() {
        return this.showAverage;
    }

    /**
     * 表示開始日の取得.
     * @return 表示開始日
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * DisplayModeの取得.
     * @return DisplayMode
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 表示終了日を取得.
     * @return 表示終了日
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 基準日を取得.
     * @return 基準日
     */
    public long getBaseTime() {
        return baseTime;
    }

    /**
     * RangeIndexの取得.
     * 配列のインデックス値
     * @return RangeIndex 配列のインデックス値
     */
    public int getRangeIndex() {
        return rangeIndex;
    }

    /**
     * Deviceの取得.
     * @return Device
     */
    public DeviceInfo[] getDevices() {
        return devices;
    }

    /**
     * selected flag の取得.
     * @return 各項目が選択中かの配列
     */
    public Boolean[] getSelectedFlags() {
        return selectedFlags;
    }

    /**
     * 表示種別の取得.
     * @return ViewType
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Y軸範囲の取得.
     * @param mode モード
     * @param term 期間
     * @return Y軸範囲
     */
    public GraphAxisRange getYAxisRange2(int mode, int term) {
        GraphAxisRange[] yAxisRangeArray = getRangeArrayForMode(mode);
        if (null == yAxisRangeArray) {
            return null;
        }

        // Same bounds as setYAxisRange2: an out-of-range term gives null instead of throwing, as
        // long as it is non-negative.
        if (term >= yAxisRangeArray.length) {
            DebugLog.logErrorMessage(TAG, "getYAxisRange() Param error! term:" + term);
            return null;
        }

        return yAxisRangeArray[term];
    }

    /**
     * Y軸設定内容の取得.
     */
    public GraphAxisRange[][] getYAxisRanges() {
        // Returns the live matrix, so changes made through it alter this setting.
        return this.yAxisRanges;
    }

    /**
     * 指定した期間のラベル表示フラグの状態を取得する.
     * @param flag ラベル設定フラグ
     * @return true:指定期間ラベルを表示, false:指定期間ラベルを非表示
     */
    public boolean isTermFlagSet(int flag) {
        // Indices past the end read as false, but a negative index still throws.
        if (this.termFlags.length <= flag) {
            return false;
        }
        return this.termFlags[flag];
    }

    /**
     * X軸にラベル表示するかのフラグの状態を取得する.
     * @return true:X軸ラベルを表示, false:X軸ラベルを非表示
     */
    public boolean isShowX() {
        return this.showX;
    }

    /**
     * Y軸にラベル表示するかのフラグの状態を取得する.
     * @return true:Y軸ラベルを表示, false:Y軸ラベルを非表示
     */
    public boolean isShowY() {
        return this.showY;
    }

    /**
     * 指定した期間のラベル表示フラグを設定する.
     * @param flagKey 指定期間キー
     * @param b 設定値
     */
    public void setTermFlag(int flagKey, boolean b) {
        // flagKey must lie within the current array, which is 0 or 1 by default, because no bound
        // check is done.
        this.termFlags[flagKey] = b;
    }

    /**
     * 期間のラベル表示フラグ配列を設定する.
     * @param flags termFlags の設定
     */
    public void setTermFlags(boolean[] flags) {
        this.termFlags = flags;
    }

    /**
     * X軸にラベルを表示するかどうかのフラグ設定.
     * @param value 設定値
     */
    public void setShowX(boolean value) {
        this.showX = value;
    }

    /**
     * Y軸にラベルを表示するかどうかのフラグ設定.
     * @param value 設定値
     */
    public void setShowY(boolean value) {
        this.showY = value;
    }

    /**
     * ラベリング情報を表示するかの設定.
     * true：表示　false：非表示
     * @param value 設定値
     */
    public void setShowLegend(boolean value) {
        this.showLegend = value;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    /** The auto-scale flags are the term flags (SettingManager loads key_auto_scale_array into them). */
    public boolean[] getAutoScaleArray() { return termFlags; }
    private int autoScaleSettings;
    public int getAutoScaleSettings() { return autoScaleSettings; }
    private int axisKind;
    public int getAxisKind() { return axisKind; }
    public void setAxisKind(int axisKind) { this.axisKind = axisKind; }
    private int axisSetting;
    public int getAxisSetting() { return axisSetting; }
    public void setAxisSetting(int axisSetting) { this.axisSetting = axisSetting; }
    // Back to the default axis: no axis setting and fresh Y-axis ranges.
    public void resetAxis() {
        this.axisSetting = 0;
        this.yAxisRanges = createYAxisRangeMatrix();
    }
    // SettingManager.updateGraphSetting saves these under the keys createGraphInfo loads into the fields they return.
    public Boolean[] getDataTypeFlags() { return selectedFlags; }
    public DeviceInfo[] getDeviceInfos() { return devices; }
    private int graphMode;
    public int getGraphMode() { return graphMode; }
    public boolean getGraphSettingNotice() { return showLegend; }
    /** The graph's index id is its period, the key the settings keep it under (SettingManager saves it as key_index_id). */
    public int getIndexId() { return period; }
    private long lastEndTime;
    public long getLastEndTime() { return lastEndTime; }
    private long lastGraphBaseDate;
    public long getLastGraphBaseDate() { return lastGraphBaseDate; }
    public int getLastGraphMode() { return displayMode; }
    public long getLastGraphRangeFrom() { return endTime; }
    public long getLastGraphRangeTo() { return baseTime; }
    public int getLastGraphTermType() { return rangeIndex; }
    private int settingIndex;
    public int getSettingIndex() { return settingIndex; }
    private int timeMode;
    public int getTimeMode() { return timeMode; }
    private Boolean[] timeSlotFlags;
    public Boolean[] getTimeSlotFlags() { return timeSlotFlags; }
    private int type;
    public int getType() { return type; }
    public int getUnitId() { return viewType; }
    public boolean getUpdatedMergeTypeList() { return showAverage; }
    /** The Y-axis ranges SettingManager saves are the ones it loads key_yaxis_range_matrix into. */
    public GraphAxisRange[][] getYaxisRangeMatrix() { return yAxisRanges; }
    public boolean isDataSetBle() { return showX; }
    public boolean isDataSetOcr() { return showY; }
    private boolean timeSlotChecked;
    public boolean isTimeSlotChecked() { return timeSlotChecked; }
    /** The graph setting notice's flag (its Save sets it, key_graph_setting_notice keeps it): set, the panel opens the graph. */
    public boolean isVisible() { return showLegend; }
    public void setGraphRangeFrom(long graphRangeFrom) { this.endTime = graphRangeFrom; }
    public void setGraphRangeTo(long graphRangeTo) { this.baseTime = graphRangeTo; }
    public void setGraphSettingNotice(boolean graphSettingNotice) { this.showLegend = graphSettingNotice; }
    public void setIndex(int index) { this.period = index; }
    public void setIndexId(int indexId) { this.period = indexId; }
    public void setLastGraphBaseDate(long lastGraphBaseDate) { this.lastGraphBaseDate = lastGraphBaseDate; }
    private int yearlyBarSummaryIndex;
    public void setYearlyBarSummaryIndex(int yearlyBarSummaryIndex) { this.yearlyBarSummaryIndex = yearlyBarSummaryIndex; }
    private boolean enabled = true;
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
}
