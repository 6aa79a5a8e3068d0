/*
 * Keeps the graph settings as a SparseArray of GraphInfo keyed by int, and builds an independent
 * copy of them on request. copyInfos creates a new GraphInfo for each key and copies the period,
 * range, time, mode, flag, device and Y-axis values into it. Any GraphInfo field it does not copy
 * keeps its default in the copy.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.util.SparseArray;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * グラフ設定のキャッシュ管理
 * </pre>
 */
public class GraphSetting {

    /**
     * Logcatに出力するクラス名
     */
    private static final String TAG = DebugLog.describeClass(GraphSetting.class);

    /*
     * 設定内容
     */
    private SparseArray infos = new SparseArray();

    /**
     * グラフ設定をコピー
     * @return SpareArray<GraphInfo>
     */
    public SparseArray copyInfos() {

        int itemLength;
        int key;

        // A new array is returned even when infos is null, so callers always get a non-null,
        // possibly empty, array.
        SparseArray newArray = new SparseArray();

        if (this.infos != null) {
            itemLength = this.infos.size();

            for (int i = 0; i < itemLength; i++) {
                key = this.infos.keyAt(i);

                GraphInfo info = new GraphInfo();
                GraphInfo setting = (GraphInfo)this.infos.get(key);
                info.setPeriod(setting.getPeriod());
                info.setRangeIndex(setting.getRangeIndex());
                info.setStartTime(setting.getStartTime());
                info.setEndTime(setting.getEndTime());
                info.setBaseTime(setting.getBaseTime());
                info.setDisplayMode(setting.getDisplayMode());
                info.setViewType(setting.getViewType());

                info.setShowLegend(setting.isShowLegend());
                info.setShowAverage(setting.isShowAverage());

                // 選択中のデバイス
                if (setting.getDevices() != null && setting.getDevices().length > 0) {
                    DeviceInfo[] srcDevices = setting.getDevices();
                    DeviceInfo[] distDevices = new DeviceInfo[srcDevices.length];
                    for (int j = 0; j < srcDevices.length; j++) {
                        DeviceInfo srcDevice = srcDevices[j];
                        DeviceInfo copyDevice = new DeviceInfo();
                        copyDevice.setEquipmentId(srcDevice.getEquipmentId());
                        copyDevice.setSerialId(srcDevice.getSerialId());
                        copyDevice.setUserId(srcDevice.getUserId());
                        distDevices[j] = copyDevice;
                    }
                    info.setDevices(distDevices);
                }

                //各々表示してるかを格納する領域もクローンしとく
                Boolean[] flags = setting.getSelectedFlags();
                // The copy is shallow, but Boolean values cannot change, so the arrays are
                // independent. A null or empty source leaves the copy's flags unset.
                if (flags != null) {
                    int length = flags.length;
                    if (length > 0) {
                        Boolean[] tmpFlags = new Boolean[length];
                        System.arraycopy(flags, 0, tmpFlags, 0, length);
                        info.setSelectedFlags(tmpFlags);
                    }
                }

                //Y軸範囲
                if (setting.getYAxisRanges() != null) {
                    GraphAxisRange[][] ranges = setting.getYAxisRanges();
                    int length = ranges.length;
                    for (int row = 0; row < length; row++) {
                        GraphAxisRange[] rs = ranges[row];
                        if (rs != null) {
                            int length2 = rs.length;
                            for (int k = 0; k < length2; k++) {
                                GraphAxisRange range = setting.getYAxisRange2(row, k);
                                if (range != null) {
                                    info.setYAxisRange2(row, k, new GraphAxisRange(range.getMax(), range.getMin()));
                                }
                            }
                        }
                    }
                }

                // The term flag array is not copied, so the copy and the original share it, and
                // setTermFlag on either one changes both.
                info.setTermFlags(setting.getTermFlags());
                info.setShowX(setting.isShowX());
                info.setShowY(setting.isShowY());

                // add the copied element
                newArray.put(key, info);
            }

        }

        return newArray;
    }

    /**
     * グラフ設定情報の設定.
     * @param value GraphInfoのSparseArray
     */
    void setInfos(SparseArray value) {
        // The array is stored by reference without copying.
        this.infos = value;
    }

    // The graph info array under the names the callers use (all of them hold infos).
    public SparseArray getGraphInfoArray() { return infos; }
    public SparseArray getGraphInfoList() { return infos; }
    public SparseArray getGraphs() { return infos; }
    public void setGraphInfoList(SparseArray graphInfoList) { this.infos = graphInfoList; }
}
