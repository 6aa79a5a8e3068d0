/*
 * Picks graph colors from a fixed palette of seven rows with ten entries each. setColorScheme or
 * setDefaultColorScheme first sets the shared static primaryIndex and secondaryIndex from a key
 * and a format code. getColor then takes the row through getColorIndex and the column from the
 * level. Since the indexes are static, a color depends on the last scheme set, and both indexes
 * are 0 before any call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This is the class that defines the GraphColor.
 */
public final class GraphColor
{
    //--------------------------------------------------
    // Private Const/Static value
    //--------------------------------------------------
    private static final String logTag = DebugLog.describeClass(GraphColor.class);

    //--------------------------------------------------
    // look up tables
    //--------------------------------------------------
    private final static int paletteColorCount = 10;

    /**
     * getColor reads the row from an index and the column from the level; paletteColorCount must
     * equal the row length for its bounds check.
     */
    private final static int[][] palette = {
            {
                    201374668, 553696204, 855686092, 1275116492, -8397339,
                    -12530471, -16729140, -16740694, -15046784, -15714750,
            },
            {
                    208718140, 561039676, 863029564, 1282459964, -4725603,
                    -7482269, -9385668, -13593088, -14523904, -15256313,
            },
            {
                    205625318, 557946854, 859936742, 1279367142, -6239246,
                    -9326100, -12478490, -13996601, -14921321, -15846298,
            },
            {
                    216901403, 569222939, 871212827, 1290643227, -1000610,
                    -1134266, -1202405, -3049981, -6732544, -12767728,
            },
            {
                    212760552, 565082088, 867071976, 1286502376, -2704397,
                    -4023826, -5343256, -7579708, -11062404, -12901039,
            },
            {
                    217413764, 569735300, 871725188, 1291155588, -541499,
                    -746843, -690044, -2864552, -7132620, -9954525,
            },
            {
                    217609797, 569931333, 871921221, 1291351621, -538958,
                    -545388, -494011, -1942784, -7257302, -10080226,
            },
    };

    /**
     * Written only by setColorScheme, so each call changes what every later getColor returns.
     */
    private static int primaryIndex = 0;
    private static int secondaryIndex = 0;

    public static final int defaultColor;

    public static final int defaultAccentColor;

    public static final int primaryColor;

    public static final int secondaryColor;
    /**
     * level look up table.
     * relationship between key and rank is described.
     */
    private static final int[][] levelTable;

    static
    {
        int[] lastRow = palette[6];
        // Fixed at class load from the last row, columns 5 and 7; primaryColor and secondaryColor
        // copy them and never follow later index changes.
        defaultColor = lastRow[5];
        defaultAccentColor = lastRow[7];
        primaryColor = defaultColor;
        secondaryColor = defaultAccentColor;
        levelTable = new int[][]{
                // key, level
                {100, 0},
                {200, 1},
                {300, 2},
                {400, 3},
                {500, 4},
                {600, 5},
                {700, 6}
        };
    }

    /**
     * get activity color.<br/>
     *
     * @param dataKind  kind of data.
     * @param level level of color.(0~9)
     * @return int which color definition.
     */
    public static int getColor(int dataKind, int level)
    {
        int color, colorIndex;
        // A dataKind outside 0 to 35 falls back to row 0 instead of failing.
        if ((dataKind >= 0) && (dataKind < 36))
        {
            colorIndex = getColorIndex(dataKind);
        }
        else
        {
            DebugLog.logErrorMessage(logTag, "getGraphColorByDataKind() Param error. dataKind=" + dataKind);
            colorIndex = 0;
        }

        // An out-of-range level becomes column 6, so level 10 returns palette[row][6].
        if ((level < 0) || (level >= paletteColorCount))
        {
            DebugLog.logErrorMessage(logTag, "getGraphColorByDataKind() Param error. level=" + level);
            level = 6;
        }
        // The row is always within 0 to 6, since the indexes only get findLevelByKey results,
        // shifted values 0 to 4, or 5 and 6.
        color = palette[colorIndex][level];
        return color;
    }

    /**
     * Linear search over levelTable; a key not in it, such as 250, gives level 0, the same as key
     * 100.
     */
    private static int findLevelByKey(int key)
    {
        for (int i = 0; i < levelTable.length; ++i)
        {
            //find key
            if (key == levelTable[i][0])
            {
                return levelTable[i][1];
            }
        }

        // unknown key
        return 0;
    }

    public static int getColorIndex(int dataKind)
    {
        // Only these three kinds use the secondary row; every other value, including out-of-range
        // ones, uses the primary row.
        if ((dataKind == 2)
                || (dataKind == 27)
                || (dataKind == 29))
        {
            return secondaryIndex;
        }
        return primaryIndex;
    }

    /**
     * Wraps at 5: level 3 with offset 4 gives (3+4)%5 = 2. Levels 5 and 6 from levelTable give 0.
     */
    private static int getNextIndex(int level, int offset)
    {
        if ((level >= 0) && (level < 5))
        {
            return (level + offset) % 5;
        }

        return 0;
    }

    private static int getPrevIndex(int level, int offset)
    {
        if ((level >= 0) && (level < 5))
        {
            // The modulo binds first, giving level - (offset % 5); level 1 with offset 3 gives -2,
            // then 3 after adding 5.
            int index = level - offset % 5;
            if (index < 0)
            {
                index += 5;
            }
            return index;
        }

        return 0;
    }

    /**
     * With offset 0 the shifted index equals the key's level when that level is 0 to 4, so both
     * rows match.
     */
    public static void setDefaultColorScheme(int dataKind, int addressFormat)
    {
        setColorScheme(dataKind, addressFormat, 0);
    }

    public static void setColorScheme(int dataKind, int addressFormat, int offset)
    {
        // Example: key 300, format 1, offset -3 sets primaryIndex 2 and secondaryIndex
        // getPrevIndex(2, 3) = 4.
        switch (addressFormat)
        {
            // The key decides the primary color, the secondary one is shifted by the offset.
            case 1:
            case 2:
            case 1028:
            {
                int index = GraphColor.findLevelByKey(dataKind);
                primaryIndex = index;
                if (offset >= 0)
                {
                    secondaryIndex = GraphColor.getNextIndex(index, Math.abs(offset));
                }
                else
                {
                    secondaryIndex = GraphColor.getPrevIndex(index, Math.abs(offset));
                }
            }
            break;

            // The key decides the secondary color, the primary one is shifted by the offset.
            case 3:
            case 1030:
            {
                int index = GraphColor.findLevelByKey(dataKind);
                secondaryIndex = index;
                if (offset >= 0)
                {
                    primaryIndex = GraphColor.getNextIndex(index, Math.abs(offset));
                }
                else
                {
                    primaryIndex = GraphColor.getPrevIndex(index, Math.abs(offset));
                }
            }
            break;

            // These formats ignore key and offset and always use rows 5 and 6.
            case 61442:
            case 1281:
            case 1282:
            {
                primaryIndex = 5;
                secondaryIndex = 6;
            }
            break;

            default:
            {
                // Only primaryIndex changes here; secondaryIndex keeps what an earlier call set.
                primaryIndex = GraphColor.findLevelByKey(dataKind);
            }
            break;
        }
    }
}
