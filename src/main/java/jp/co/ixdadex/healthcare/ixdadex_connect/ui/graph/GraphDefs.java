/*
 * Supplies fixed graph settings, looked up by a data-kind index (rows 0 to 35) and a child index
 * within that kind. Some lookups also take a time mode. Screen-density pixel sizes and paddings
 * are computed once when the class loads. Every getter checks its indices, logs through DebugLog
 * on a bad one, and returns a fixed fallback instead of throwing. convGuidanceIdToDataKind turns a
 * guidance id into the kind index the getters expect. GraphData can switch kind 5 to decimal
 * output.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * All members are static, and the class is final so it cannot be subclassed.
 */
public final class GraphDefs{
    /**
     * Log tag passed to DebugLog by the parameter checks below.
     */
    static final String TAG = DebugLog.describeClass(GraphDefs.class);
    /**
     * Read once at class initialisation through the application context, so that context must be
     * reachable before GraphDefs is first touched. A later change of screen density does not
     * update these constants.
     */
    public static final float density = IxdadexConnectApplication.getContext().getResources().getDisplayMetrics().density;
    /**
     * Created as five zeros and filled by the static block below. Static initialisers run in
     * textual order, so the block overwrites the zeros before any method can read them.
     */
    public static final int[] paddings = {0, 0, 0, 0, 0};

    /**
     * Each dpSize is the dp count times density plus 0.5. With density 2.0, dpSize13 = 13 * 2.0 +
     * 0.5 = 26.5. The value stays a float, so the 0.5 remains part of it.
     */
    public static final float dpSize1 = (1*density+0.5f);
    public static final float dpSize13 = (13*density+0.5f);
    public static final float dpSize21 = (21*density+0.5f);
    public static final float dpSize5 = (5*density+0.5f);
    public static final float dpSize10 = (10*density+0.5f);
    public static final float dpSize2 = (2*density+0.5f);
    /**
     * Same formula as dpSize1 and dpSize2, written without parentheses. Operator precedence gives
     * identical values.
     */
    public static final float dpSize1b = 1*density+0.5f;
    public static final float dpSize2b = 2*density+0.5f;

    static {
        // After this block the paddings hold {4, 7, 4, 7, 10}.
        paddings[0] = 4;
        paddings[1] = 7;
        paddings[2] = 4;
        paddings[3] = 7;
        paddings[4] = 10;
    }

    /**
     * Minimum defaults, one string per child of each kind. For example, kind 3 has three children,
     * each "00.00", and kind 13 has "3" and "50".
     */
    private static final String[][] minDefaultVals = {
            {"30", "4"}, {"30", "4"}, {"30"},
            {"00.00", "00.00", "00.00"}, {"0"}, {"0"}, {"0"}, {"0"}, {"0"}, {"0"},
            {"0"}, {"0"}, {"0"}, {"3", "50"}, {"3", "50"}, {"0"}, {"0"}, {"0", "0"}, {"0", "0"},
            {"0"}, {"0"}, {"0"}, {"0"}, {"0"}, {"0"}, {"0"},
            {"35", "96"}, {"0"}, {"0"}, {"0"}, {"0"}, {"33", "90"}, {"94"},
            {"0.0", "0.0", "0.0"}, {"0.0"}, {"0.0", "0.0", "0.0"}
    };

    /**
     * One level deeper than minDefaultVals, holding one entry per time mode. A single entry
     * applies to every time mode, while four entries, as in kind 15 or 16, are picked by timeMode
     * in getMaxDefaultValStr.
     */
    private static final String[][][] maxDefaultVals = {
            {{"210"}, {"28"}}, {{"210"}, {"28"}}, {{"210"}},
            {{"200.00"}, {"440.00"}, {"100.00"}}, {{"100"}}, {{"30"}}, {{"100"}}, {{"100"}}, {{"100"}}, {{"100"}},
            {{"100"}}, {{"3000"}}, {{"100"}}, {{"17"}, {"300"}}, {{"17"}, {"300"}}, {{"6000","18000",
            "18000","18000"}}, {{"18000","90000","360000","3000000"}}, {{"6.0","12.0",
            "12.0","12.0"}, {"3.0","9.0","9.0","9.0"}}, {{"12.0","60.0","300.0","3000.0"}, {
            "9.0","30.0","180.0","1800.0"}}, {{
            "600","1200","1200","1200"}}, {{"9000"}}, {{"300","1800","1800","1800"}},
            {{"6000"}}, {{"60","120","120","120"}}, {{"1200"}}, {{"9000"}}, {{"37.5"}, {"99.5"}}, {{"999"}},
            {{"12","12","12","12"}}, {{"180","180","180","180"}}, {{"100"}}, {{"41.0"}, {"106.0"}},
            {{"100"}}, {{"150.0"}, {"330.0"}, {"25.0"}}, {{"100"}},
            {{"10.0"}, {"22.0"}, {"2.0"}}
    };

    /**
     * Default Y-axis grid values, with the same kind/child/time-mode shape as maxDefaultVals. For
     * example, kind 16 holds "3000", "15000", "60000" and "500000" for time modes 0 to 3.
     */
    private static final String[][][] yGridDefaultVals = {
            {{"30"}, {"4"}}, {{"30"}, {"4"}}, {{"30"}},
            {{"3.00"}, {"5.00"}, {"1.00"}}, {{"4"}}, {{"1"}}, {{"2"}}, {{"2"}}, {{"4"}}, {{"4"}}, {{"2"}},
            {{"100"}}, {{"1"}}, {{"2"}, {"50"}}, {{"2"}, {"50"}}, {{"1000", "3000",
            "3000","3000"}}, {{"3000","15000","60000","500000"}}, {{"1.0","2.0",
            "2.0","2.0"}, {"0.5","1.5","1.5","1.5"}},
            {{"2.0","10.0","50.0","500.0"}, {"1.5","5.0","30.0","300.0"}},
            {{"100","200","200","200"}}, {{"1500"}}, {{"50","300","300","300"}},
            {{"1000"}}, {{"10","20","20","20"}}, {{"200"}}, {{"1500"}}, {{"0.5"}, {"0.5"}},
            {{"1"}}, {{"2"}}, {{"30"}}, {{"20"}}, {{"1"}, {"2"}},
            {{"1"}}, {{"3.0"}, {"5.0"}, {"1.0"}}, {{"4"}},
            {{"1.0"}, {"2.0"}, {"0.5"}}
    };

    /**
     * Scale strings parsed to float by getDataValScale. For example, kind 3 gives 100 for each of
     * its three children.
     */
    private static final String[][] valueScales = {
            {"1", "10"}, {"1", "10"}, {"1"}, {"100", "100", "100"}, {"10"}, {"1"}, {"10"}, {"10"},
            {"10"}, {"10"}, {"1"}, {"1"}, {"10"}, {"10", "1"}, {"10", "1"}, {"1"}, {"1"},
            {"1", "1"}, {"1", "1"}, {"1"}, {"1"}, {"1"}, {"1"}, {"1"}, {"1"}, {"1"},
            {"1", "1"}, {"1"}, {"1"}, {"1"}, {"10"}, {"1", "1"}, {"1"}, {"10","10","10"}, {"10"},
            {"10","10","10"}
    };

    /**
     * Number pattern strings that getFormatStr returns per kind and child, such as "#0.0" or
     * "#,##0".
     */
    private static final String[][] formatStrs = {
            {"#0", "#0.0"}, {"#0", "#0.0"}, {"#0"},
            {"#0.00", "#0.0", "#0.0"}, {"#0.0"}, {"#0"}, {"#0.0"}, {"#0.0"},
            {"#0.0"}, {"#0.0"}, {"#0"}, {"###,###,##0"}, {"#0.0"},
            {"#0.0", "#0"}, {"#0.0", "#0"}, {"#,##0"}, {"#,##0"}, {"0.0", "0.0"}, {"0.0", "0.0"},
            {"#,##0"}, {"#,##0"}, {"#,##0"}, {"#,##0"}, {"0.0"}, {"#,##0"},
            {"#,##0"}, {"0.00", "0.00"}, {"0"}, {"0.0", "00"},
            {"0"}, {"0.0"}, {"0.00", "0.00"}, {"0"}, {"#0.0", "#0.0", "#0.0"}, {"#0.0"},
            {"#0.0", "#0.0", "#0.0"}
    };

    /**
     * Four levels: kind, child, time mode, then a three-string row that getSettableRangeStr
     * returns whole. Kind 26 holds "-1" in all three places.
     */
    private static final String[][][][] settableRangesMax = {
            {{{"280", "80", "20"}}, {{"35", "10", "2.5"}}},
            {{{"280", "80", "20"}}, {{"35", "10", "2.5"}}},
            {{{"280", "80", "20"}}},
            {{{"150", "30", "5"}}, {{"330", "70", "10"}}, {{"25", "5", "1"}}},
            {{{"50", "10", "5"}}},
            {{{"30", "2", "2"}}},
            {{{"60", "10", "5"}}},
            {{{"60", "10", "5"}}},
            {{{"60", "10", "5"}}},
            {{{"60", "10", "5"}}},
            {{{"80", "20", "5"}}},
            {{{"4000", "1000", "200"}}},
            {{{"90", "5", "5"}}},
            {{{"34", "1", "1"}}, {{"640", "20", "20"}}},
            {{{"34", "1", "1"}}, {{"640", "20", "20"}}},
            {{{"10000", "500", "500"}, {"50000", "1000", "1000"}, {
                    "50000", "1000", "1000"},
                    {"50000", "1000", "1000"}}},
            {{{"50000", "1000", "1000"}, {"250000", "5000", "5000"}, {
                    "1000000", "20000", "20000"},
                    {"5000000", "100000", "100000"}}},
            {{{"10", "0.5", "0.5"}, {"50", "1", "1"}, {"50", "1", "1"},
                    {"50", "1", "1"}},
                    {{"5", "0.25", "0.25"}, {"30", "0.5", "0.5"},
                            {"30", "0.5", "0.5"}, {"30", "0.5", "0.5"}}},
            {{{"100", "2", "2"}, {"400", "5", "5"}, {"1500", "50", "25"},
                    {"20000", "100", "100"}},
                    {{"50", "1", "1"}, {"250", "5", "5"}, {"1000", "25", "25"},
                            {"15000", "100", "100"}}},
            {{{"5000", "100", "100"}, {"25000", "500", "500"},
                    {"25000", "500", "500"}, {"25000", "500", "500"}}},
            {{{"50000", "1000", "1000"}}},
            {{{"5000", "100", "100"}, {"25000", "500", "500"},
                    {"25000", "500", "500"}, {"25000", "500", "500"}}},
            {{{"25000", "500", "500"}}},
            {{{"100", "2", "2"}, {"500", "10", "10"}, {"500", "10", "10"},
                    {"500", "10", "10"}}},
            {{{"50000", "1000", "1000"}}},
            {{{"50000", "1000", "1000"}}},
            {{{"43", "33", "1"}}, {{"110", "90", "2"}}},
            {{{"-1", "-1", "-1"}}},
            {{{"24", "2", "1"}}},
            {{{"1440", "60", "60"}}},
            {{{"100", "5", "5"}}},
            {{{"43", "33", "1"}}, {{"110", "90", "2"}}},
            {{{"100", "100", "1"}}},
            {{{"150", "30", "5"}}, {{"330", "70", "10"}}, {{"25", "5", "1"}}},
            {{{"80", "20", "5"}}},
            {{{"10", "2", "1"}}, {{"22", "4", "2"}}, {{"2", "0.5", "0.5"}}}
    };


    /**
     * Same shape as settableRangesMax; getSettableRangeStr chooses between the two with isMax. For
     * kind 0 child 0 the max row is {"280", "80", "20"} and the min row is {"200", "0", "20"}.
     */
    private static final String[][][][] settableRangesMin = {
            {{{"200", "0", "20"}}, {{"25", "0", "2.5"}}},
            {{{"200", "0", "20"}}, {{"25", "0", "2.5"}}},
            {{{"200", "0", "20"}}},
            {{{"120", "0", "5"}}, {{"260", "0", "10"}}, {{"20", "0", "1"}}},
            {{{"40", "0", "5"}}},
            {{{"28", "0", "2"}}},
            {{{"50", "0", "5"}}},
            {{{"50", "0", "5"}}},
            {{{"50", "0", "5"}}},
            {{{"50", "0", "5"}}},
            {{{"75", "0", "5"}}},
            {{{"3000", "0", "200"}}},
            {{{"85", "0", "5"}}},
            {{{"33", "0", "1"}}, {{"620", "0", "20"}}},
            {{{"33", "0", "1"}}, {{"620", "0", "20"}}},
            {{{"9500", "0", "500"}, {"49000", "0", "1000"}, {
                    "49000", "0", "1000"},
                    {"49000", "0", "1000"}}},
            {{{"49000", "0", "1000"}, {"245000", "0", "5000"}, {
                    "980000", "0", "20000"},
                    {"4900000", "0", "100000"}}},
            {{{"9.5", "0", "0.5"}, {"49", "0", "1"}, {"49", "0", "1"},
                    {"49", "0", "1"}},
                    {{"4.75", "0", "0.25"}, {"29.5", "0", "0.5"},
                            {"29.5", "0", "0.5"}, {"29.5", "0", "0.5"}}},
            {{{"98", "0", "2"}, {"395", "0", "5"}, {"1475", "0", "25"},
                    {"19900", "0", "100"}},
                    {{"49", "0", "1"}, {"245", "0", "5"}, {"975", "0", "25"},
                            {"14900", "0", "100"}}},
            {{{"4900", "0", "100"}, {"22500", "0", "500"},
                    {"22500", "0", "500"}, {"22500", "0", "500"}}},
            {{{"49000", "0", "1000"}}},
            {{{"4900", "0", "100"}, {"22500", "0", "500"},
                    {"22500", "0", "500"}, {"22500", "0", "500"}}},
            {{{"22500", "0", "500"}}},
            {{{"98", "0", "2"}, {"490", "0", "10"}, {"490", "0", "10"},
                    {"490", "0", "10"}}},
            {{{"49000", "0", "1000"}}},
            {{{"49000", "0", "1000"}}},
            {{{"42", "32", "1"}}, {{"108", "88", "2"}}},
            {{{"-1", "-1", "-1"}}},
            {{{"22", "0", "1"}}},
            {{{"1380", "0", "60"}}},
            {{{"95", "0", "5"}}},
            {{{"42", "32", "1"}}, {{"108", "88", "2"}}},
            {{{"99", "70", "1"}}},
            {{{"120", "0", "5"}}, {{"260", "0", "10"}}, {{"20", "0", "1"}}},
            {{{"75", "0", "5"}}},
            {{{"8", "0", "1"}}, {{"18", "0", "2"}}, {{"1.5", "0", "0.5"}}}
    };

    // String resource ids of the unit labels, -1 when there is none
    private static final int[][] unitResIds = {
            {2131952395, 2131952396},
            {2131952395, 2131952396},
            {2131952402},
            {2131952390, 2131952391, 2131952392},
            {2131952404},
            {2131952403},
            {2131952404},
            {2131952404},
            {2131952404},
            {2131952404},
            {2131952409},
            {2131952411},
            {-1},
            {2131952398, 2131952397},
            {2131952398, 2131952397},
            {2131952420},
            {2131952420},
            {2131952388, 2131952389},
            {2131952388, 2131952389},
            {2131952411},
            {2131952420},
            {2131952411},
            {2131952411},
            {2131952439},
            {2131952420},
            {2131952420},
            {2131952410, 2131952416},
            {2131952419},
            {2131952453, 2131952454},
            {2131952454},
            {2131952404},
            {2131952410, 2131952416},
            {2131952404, 2131952402},
            {2131952390, 2131952391, 2131952392},
            {2131952404},
            {2131952390, 2131952391, 2131952392}
    };

    /**
     * Only indices 0 to 3 are used as given; anything else reads paddings[0]. For example,
     * getPadding(4) returns 4, not the 10 stored at index 4.
     */
    public static int getPadding(int index){
        int i = 0;
        // The empty branch leaves i at 0, which gives the fallback.
        if(index < 0 || index > 3){

        }else{
            i = index;
        }

        return paddings[i];
    }

    /**
     * Reports whether values of this kind and child carry decimals. Both indices are checked
     * before the kind 5 override, so invalid indices return false even when GraphData reports
     * decimal data.
     */
    public static boolean getDataValIsDecimal(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= decimalFlags.length) {
            DebugLog.logErrorMessage(TAG, "getDataValIsDecimal() Param error! dataKind:" + idxDataKind);
            return false;
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= decimalFlags[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getDataValIsDecimal() Param error! unitId:" + idxDataKindChild);
            return false;
        }
        // Kind 5 becomes decimal only when GraphData reports both decimal data and an available
        // device; otherwise its table flag, false, applies. getFormatStr, getFormatStrBalloon and
        // getFormatStrPanel test the same condition and then return "#0.0".
        if (idxDataKind == 5 && GraphData.hasDecimalData() && GraphData.hasAvailableDevice()){
            return true;
        }
        return decimalFlags[idxDataKind][idxDataKindChild];
    }

    /**
     * Flags are indexed the same way as the other tables. The child counts per kind do not all
     * match formatStrs; kind 28 has one flag but two format strings.
     */
    private static final boolean[][] decimalFlags = {
            {false, true}, {false, true}, {false},
            {true, true, true}, {true}, {false}, {true}, {true},
            {true}, {true}, {false}, {false}, {true},
            {true, false}, {true, false}, {false}, {false}, {true, true}, {true, true},
            {false}, {false}, {false}, {false}, {true}, {false}, {false},
            {true, true}, {false}, {true}, {false}, {true}, {true, true}, {false},
            {true, true, true}, {true}, {true, true, true}
    };

    /**
     * Parses the scale string. Bad indices reach the "1" fallback and give 1.0f; kind 3 child 2
     * gives 100.0f.
     */
    public static float getDataValScale(int idxDataKind, int idxDataKindChild) {

        return Float.parseFloat(getDataValScaleStr(idxDataKind, idxDataKindChild));
    }

    /**
     * "1" is returned for any out-of-range kind or child, after logging.
     */
    public static String getDataValScaleStr(int idxDataKind, int idxDataKindChild) {
        String ret = "1";
        if(idxDataKind < 0 || idxDataKind >= valueScales.length) {
            DebugLog.logErrorMessage(TAG, "getDataValScaleStr() Param error! dataKind:" + idxDataKind);
            return ret;
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= valueScales[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getDataValScaleStr() Param error! unitId:" + idxDataKindChild);
            return ret;
        }
        return valueScales[idxDataKind][idxDataKindChild];

    }

    /**
     * Returns 0 for an invalid kind. Only some kinds have a nonzero width; for example, kind 11
     * gives 300 and kind 35 gives 0.5.
     */
    public static float getYAxisRangeCalcWidth(int idxDataKind) {
        if (idxDataKind < 0 || idxDataKind >= yAxisRangeCalcWidths.length) {
            DebugLog.logErrorMessage(TAG, "getYAxisRangeCalcWidth() Param error! dataKind:" + idxDataKind);
            return 0;
        }
        return yAxisRangeCalcWidths[idxDataKind];
    }

    private static final float[] yAxisRangeCalcWidths = {
            0f, 0f, 0f, 10f, 10f, 3f, 5f, 5f, 10f, 10f,
            6f, 300f ,3f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 10f, 10f, 0.5f
    };

    /**
     * The fallback 7 equals most table entries. Kind 13 differs per child: child 0 gives 8 and
     * child 1 gives 6.
     */
    public static int getYGridLineNum(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= yGridLineNums.length) {
            DebugLog.logErrorMessage(TAG, "getYGridLineNum() Param error! dataKind:" + idxDataKind);
            return 7;
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= yGridLineNums[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getYGridLineNum() Param error! unitId:" + idxDataKindChild);
            return 7;
        }
        return yGridLineNums[idxDataKind][idxDataKindChild];
    }

    /**
     * Kind 27 holds 0, and kind 26 child 1 and kind 31 both children hold 9.
     */
    private static final int[][] yGridLineNums = {
            {7, 7}, {7, 7}, {7}, {7, 7, 7}, {7},
            {7}, {7}, {7}, {7}, {7}, {7},
            {7}, {7}, {8, 6}, {8, 6}, {7}, {7},
            {7, 7}, {7, 7}, {7}, {7}, {7}, {7},
            {7}, {7}, {7}, {7, 9}, {0}, {7},
            {7}, {6}, {9, 9}, {7}, {7, 7, 7}, {7},
            {7, 7, 7}
    };

    /**
     * Shorthand for dataUnit 0, so ids that have two units map to the first one's kind.
     */
    public static int convGuidanceIdToDataKind(int guidanceId) {
        return convGuidanceIdToDataKind(guidanceId, 0);
    }

    // dataUnit 1 selects the data kind of the alternate unit where there is one
    public static int convGuidanceIdToDataKind(int guidanceId, int dataUnit) {
        // rtk starts at 0, and the default branch keeps it. An unknown id therefore yields kind 0,
        // the same result as id 1 with dataUnit 0, so the return value alone cannot show the
        // failure.
        int rtk = 0;

        // Several ids share a kind: 1, 2 and 3 map together, 262 and 292 both give 12, 1281, 1282
        // and 61442 all give 26, and 1537 to 1539 give 32.
        switch(guidanceId) {
            case 1:
            case 2:
            case 3:
                // Only dataUnit 1 selects the alternate kind; 0, 2 or a negative value take the
                // first. For example, id 261 gives 6, or 7 with dataUnit 1.
                if (dataUnit == 1) {
                    rtk = 1;
                } else {
                    rtk = 0;
                }
                break;
            case 257:
                rtk = 3;
                break;
            case 259:
                rtk = 4;
                break;
            case 260:
                rtk = 11;
                break;
            case 261:
                if (dataUnit == 1) {
                    rtk = 7;
                } else {
                    rtk = 6;
                }
                break;
            case 262:
                rtk = 12;
                break;
            case 263:
                rtk = 10;
                break;
            case 264:
                rtk = 5;
                break;
            case 281:
                if (dataUnit == 1) {
                    rtk = 9;
                } else {
                    rtk = 8;
                }
                break;
            case 292:
                rtk = 12;
                break;
            case 302:
                rtk = 33;
                break;
            case 303:
                rtk = 34;
                break;
            case 305:
                rtk = 35;
                break;
            case 513:
                if (dataUnit == 1) {
                    rtk = 16;
                } else {
                    rtk = 15;
                }
                break;
            case 514:
                rtk = 20;
                break;
            case 516:
                rtk = 25;
                break;
            case 518:
                rtk = 24;
                break;
            case 545:
                rtk = 19;
                break;
            case 546:
                rtk = 21;
                break;
            case 548:
                rtk = 22;
                break;
            case 576:
                if (dataUnit == 1) {
                    rtk = 18;
                } else {
                    rtk = 17;
                }
                break;
            case 579:
                rtk = 23;
                break;
            case 1028:
                rtk = 28;
                break;
            case 1029:
                rtk = 30;
                break;
            case 1030:
                rtk = 29;
                break;
            case 1281:
            case 1282:
                rtk = 26;
                break;
            case 1537:
            case 1538:
            case 1539:
                rtk = 32;
                break;
            case 2305:
                if (dataUnit == 1) {
                    rtk = 14;
                } else {
                    rtk = 13;
                }
                break;
            case 4866:
                rtk = 31;
                break;
            case 61442:
                rtk = 26;
                break;
            // The error goes to the literal tag "GraphDefs" rather than TAG, and rtk stays 0.
            default:
                DebugLog.logErrorMessage("GraphDefs", "convGuidanceIdToDataKind() gidance_id Err");
                break;
        }
        return rtk;
    }

    /**
     * Matches formatStrs in every row except kind 31, where both children hold "0.0" instead of
     * "0.00".
     */
    private static final String[][] formatStrsBalloon = {
            {"#0", "#0.0"}, {"#0", "#0.0"}, {"#0"},
            {"#0.00", "#0.0", "#0.0"}, {"#0.0"}, {"#0"}, {"#0.0"}, {"#0.0"},
            {"#0.0"}, {"#0.0"}, {"#0"}, {"###,###,##0"}, {"#0.0"},
            {"#0.0", "#0"}, {"#0.0", "#0"}, {"#,##0"}, {"#,##0"}, {"0.0", "0.0"}, {"0.0", "0.0"},
            {"#,##0"}, {"#,##0"}, {"#,##0"}, {"#,##0"}, {"0.0"}, {"#,##0"},
            {"#,##0"}, {"0.00", "0.00"}, {"0"}, {"0.0", "00"},
            {"0"}, {"0.0"}, {"0.0", "0.0"}, {"0"}, {"#0.0", "#0.0", "#0.0"}, {"#0.0"},
            {"#0.0", "#0.0", "#0.0"}
    };

    /**
     * Indices are checked against formatStrs, whose row and child counts equal those of
     * formatStrsBalloon, before the balloon table is read. Kind 31 child 0 gives "0.0" here, while
     * getFormatStr gives "0.00". Invalid indices give "#0".
     */
    public static String getFormatStrBalloon(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= formatStrs.length) {
            DebugLog.logErrorMessage(TAG, "getFormatStrBalloon() Param error! dataKind:" + idxDataKind);
            return "#0";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= formatStrs[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getFormatStrBalloon() Param error! unitId:" + idxDataKindChild);
            return "#0";
        }
        if (idxDataKind == 5 && GraphData.hasDecimalData() && GraphData.hasAvailableDevice()){
            return "#0.0";
        }
        return formatStrsBalloon[idxDataKind][idxDataKindChild];
    }

    /**
     * Reads the same balloon table with the same kind 5 override, so for any input it returns what
     * getFormatStrBalloon returns.
     */
    public static String getFormatStrPanel(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= formatStrsBalloon.length) {
            DebugLog.logErrorMessage(TAG, "getFormatStrPanel() Param error! dataKind:" + idxDataKind);
            return "#0";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= formatStrsBalloon[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getFormatStrPanel() Param error! unitId:" + idxDataKindChild);
            return "#0";
        }
        if (idxDataKind == 5 && GraphData.hasDecimalData() && GraphData.hasAvailableDevice()){
            return "#0.0";
        }
        return formatStrsBalloon[idxDataKind][idxDataKindChild];
    }

    /**
     * Returns "#0" for invalid indices. Otherwise it returns the table pattern, or "#0.0" under
     * the kind 5 override.
     */
    public static String getFormatStr(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= formatStrs.length) {
            DebugLog.logErrorMessage(TAG, "getFormatStr() Param error! dataKind:" + idxDataKind);
            return "#0";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= formatStrs[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getFormatStr() Param error! unitId:" + idxDataKindChild);
            return "#0";
        }
        if (idxDataKind == 5 && GraphData.hasDecimalData() && GraphData.hasAvailableDevice()){
            return "#0.0";
        }
        return formatStrs[idxDataKind][idxDataKindChild];
    }
    /**
     * Only kind 17 child 1 in time mode 0 differs, giving "0.00" instead of the table's "0.0".
     * Every other case goes to getFormatStr, including its kind 5 override.
     */
    public static String getFormatStrForDataKind(int idxDataKind, int idxDataKindChild, int timeMode) {
        if (idxDataKind == 17 && idxDataKindChild == 1){
            if( timeMode == 0){
                return "0.00";
            }
        }
        return getFormatStr(idxDataKind, idxDataKindChild);
    }
    /**
     * This test runs before any other rule, so kind 4, or any value below 0.1 including zero and
     * negatives, gets "#0.00". For example, 0.05 gives "#0.00", while 0.1 goes on to
     * getFormatStrForDataKind. A small kind 5 value therefore skips the "#0.0" override.
     */
    public static String getFormatStrForValue(int idxDataKind, int idxDataKindChild, int timeMode, double value) {
        if ((idxDataKind == 4) || (value < 0.1)) {
            return "#0.00";
        }
        return getFormatStrForDataKind(idxDataKind, idxDataKindChild, timeMode);

    }

    /**
     * -1 means both an invalid index and a kind without a unit label, such as kind 12. Callers
     * must treat -1 as "no label" either way.
     */
    public static int getUnitResId(int idxDataKind, int idxDataKindChild) {
        if(idxDataKind < 0 || idxDataKind >= unitResIds.length) {
            DebugLog.logErrorMessage(TAG, "getUnitResId() Param error! dataKind:" + idxDataKind);
            return -1;
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= unitResIds[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getUnitResId() Param error! unitId:" + idxDataKindChild);
            return -1;
        }
        return unitResIds[idxDataKind][idxDataKindChild];
    }

    /*
        データ種別ごとの最小値設定値取得
     */
    public static String getMinDefaultValStr(int idxDataKind, int idxDataKindChild) {
        // Returns "0" for invalid indices. This getter has no time-mode level, so kind 3 child 1
        // simply gives "00.00".
        if(idxDataKind < 0 || idxDataKind >= minDefaultVals.length) {
            DebugLog.logErrorMessage(TAG, "getMinDefaultValStr() Param error! dataKind:" + idxDataKind);
            return "0";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= minDefaultVals[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getMinDefaultValStr() Param error! unitId:" + idxDataKindChild);
            return "0";
        }
        return minDefaultVals[idxDataKind][idxDataKindChild];
    }

    /*
        データ種別ごとの最大値設定値取得
     */
    public static String getMaxDefaultValStr(int idxDataKind, int idxDataKindChild, int timeMode) {
        // timeMode is checked only when the child holds more than one entry. Kind 0 child 1 gives
        // "28" for any timeMode, even -5, while kind 15 child 0 with timeMode 2 gives "18000".
        if(idxDataKind < 0 || idxDataKind >= maxDefaultVals.length) {
            DebugLog.logErrorMessage(TAG, "getMaxDefaultValStr() Param error! dataKind:" + idxDataKind);
            return "100";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= maxDefaultVals[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getMaxDefaultValStr() Param error! unitId:" + idxDataKindChild);
            return "100";
        }

        // An empty entry list has no value to return, so the "100" fallback is used.
        if(maxDefaultVals[idxDataKind][idxDataKindChild].length < 1){
            DebugLog.logErrorMessage(TAG, "getMaxDefaultValStr() Param error! length < 1" + "dataKind:" + idxDataKind + " unitId:" + idxDataKindChild);
            return "100";
        } else if (maxDefaultVals[idxDataKind][idxDataKindChild].length == 1){
            return (maxDefaultVals[idxDataKind][idxDataKindChild][0]);
        } else if(timeMode < 0 || timeMode >= maxDefaultVals[idxDataKind][idxDataKindChild].length){
            DebugLog.logErrorMessage(TAG, "getMaxDefaultValStr() Param error! timeMode:" + timeMode);
            return "100";
        }

        return maxDefaultVals[idxDataKind][idxDataKindChild][timeMode];
    }

    /*
        データ種別ごとのY軸(Grid)初期値設定値取得
     */
    public static String getYGridDefaultValStr(int idxDataKind, int idxDataKindChild, int timeMode) {
        // Same selection as getMaxDefaultValStr, with "1" as the fallback. Kind 16 with timeMode 3
        // gives "500000", and kind 0 child 1 gives "4" regardless of timeMode.
        if(idxDataKind < 0 || idxDataKind >= yGridDefaultVals.length) {
            DebugLog.logErrorMessage(TAG, "getYGridDefaultValStr() Param error! dataKind:" + idxDataKind);
            return "1";
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= yGridDefaultVals[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getYGridDefaultValStr() Param error! unitId:" + idxDataKindChild);
            return "1";
        }


        if(yGridDefaultVals[idxDataKind][idxDataKindChild].length < 1){
            DebugLog.logErrorMessage(TAG, "getYGridDefaultValStr() Param error! length < 1" + "dataKind:" + idxDataKind + " unitId:" + idxDataKindChild);
            return "1";
        } else if (yGridDefaultVals[idxDataKind][idxDataKindChild].length == 1){
            return yGridDefaultVals[idxDataKind][idxDataKindChild][0];
        } else if(timeMode < 0 || timeMode >= yGridDefaultVals[idxDataKind][idxDataKindChild].length){
            DebugLog.logErrorMessage(TAG, "getYGridDefaultValStr() Param error! timeMode:" + timeMode);
            return "1";
        }

        return yGridDefaultVals[idxDataKind][idxDataKindChild][timeMode];
    }

    /*
        データ種別ごとの最大値設定可能範囲「最大」の取得
     */
    public static String[] getSettableRangeMax(int dataKind, int unitId, int timeMode) {
        // Delegates with isMax true, reading settableRangesMax.
        return getSettableRangeStr(dataKind, unitId, timeMode, true);
    }

    /*
        データ種別ごとの最大値設定可能範囲「最小」の取得
     */
    public static String[] getSettableRangeMin(int dataKind, int unitId, int timeMode) {
        // Delegates with isMax false, reading settableRangesMin.
        return getSettableRangeStr(dataKind, unitId, timeMode, false);
    }

    /**
     * Shared lookup for both range tables; only the chosen table differs.
     */
    private static String[] getSettableRangeStr(int idxDataKind, int idxDataKindChild, int timeMode, boolean isMax) {
        // A new fallback array is built on each call, so a caller may change it without affecting
        // later calls.
        String[] ret = {"100","0","20"};

        String[][][][] settableRanges = (isMax) ? settableRangesMax : settableRangesMin;

        if(idxDataKind < 0 || idxDataKind >= settableRanges.length) {
            DebugLog.logErrorMessage(TAG, "getSettableRangeStr() Param error! dataKind:" + idxDataKind);
            return ret;
        }
        if(idxDataKindChild < 0 || idxDataKindChild >= settableRanges[idxDataKind].length) {
            DebugLog.logErrorMessage(TAG, "getSettableRangeStr() Param error! unitId:" + idxDataKindChild);
            return ret;
        }

        // Each failed check returns the fallback {"100", "0", "20"} for both tables, so a min
        // lookup with bad indices gets the same row as a max lookup.
        if(settableRanges[idxDataKind][idxDataKindChild].length < 1){
            DebugLog.logErrorMessage(TAG, "getSettableRangeStr() Param error! length < 1" + "dataKind:" + idxDataKind + " unitId:" + idxDataKindChild);
            return ret;
        } else if (settableRanges[idxDataKind][idxDataKindChild].length == 1){
            // With a single time-mode entry, timeMode is not checked. The returned array is the
            // table's own row, not a copy, so writing into it changes what later calls return.
            return settableRanges[idxDataKind][idxDataKindChild][0];
        } else if(timeMode < 0 || timeMode >= settableRanges[idxDataKind][idxDataKindChild].length){
            DebugLog.logErrorMessage(TAG, "getSettableRangeStr() Param error! timeMode:" + timeMode);
            return ret;
        }


        // For example, kind 17 child 1 with timeMode 1 gives {"30", "0.5", "0.5"} from the max
        // table and {"29.5", "0", "0.5"} from the min table.
        return settableRanges[idxDataKind][idxDataKindChild][timeMode];
    }

 }
