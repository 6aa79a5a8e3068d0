package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 機種IDの分類リスト
 * Equipment ids that Utility, MeasuredDataCursorAdapter and GraphPlotPageLineWithClass test for
 * membership. The tree names no ids for these groups, so the lists start empty; the
 * configuration-driven checks beside them (isHbf4Device, isAdditionalGroupedEquipment, ...)
 * still apply.
 * </pre>
 */
public final class EquipmentId
{
    /** Equipment using figure category 74 and target age 10 (ASIA HBF-702T) */
    public static final List<Integer> primaryEquipmentIds = new ArrayList<Integer>();
    /** Equipment that needs the 8.x BLE library when the config gives no version */
    public static final List<Object> secondaryEquipmentIds = new ArrayList<Object>();
    /** Equipment whose functions are enabled by the config flag */
    public static final List<Integer> FUNCTION_TARGET_LIST = new ArrayList<Integer>();
    /** Grouped equipment */
    public static final List<Integer> GROUPED_IDS = new ArrayList<Integer>();

    private EquipmentId()
    {
    }
}
