package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;

/**
 * Prefecture (area) master for the weight area setting of equipment in Japan.
 * Each entry's order is its position (1-based) in AREAS; the prefecture id and code are the
 * JIS prefecture number. Order and code 50 is the entry kept for an area that differs from the
 * prefecture's own area; the picker offers it only while it is the current value.
 */
public class AreaUtil {

    /** Resident area id of Japan. */
    private static final int REGION_CODE_JAPAN = 1013;

    /** Area code used by equipment whose weight accuracy is 1. */
    private static final int ALTERNATE_AREA_CODE = 2;

    /** {prefecture id, default area code} by order; names in AREA_NAMES. */
    private static final int[][] AREA_CODES = {
            {1, 3}, {2, 4}, {3, 4}, {4, 4}, {5, 4}, {6, 4}, {7, 4}, {8, 5}, {9, 5}, {10, 5},
            {11, 5}, {12, 5}, {13, 5}, {14, 5}, {15, 4}, {16, 5}, {17, 5}, {18, 5}, {19, 5}, {20, 5},
            {21, 5}, {22, 5}, {23, 5}, {24, 5}, {25, 5}, {26, 5}, {27, 5}, {28, 5}, {29, 5}, {30, 5},
            {31, 5}, {32, 5}, {33, 5}, {34, 5}, {35, 6}, {36, 5}, {37, 5}, {38, 5}, {39, 6}, {40, 6},
            {41, 6}, {42, 6}, {43, 6}, {44, 6}, {45, 6}, {46, 6}, {47, 6}, {48, 7}, {49, 7}, {50, 7},
    };

    /** Area names by order. */
    public static final String[] AREAS = {
            "Hokkaido", "Aomori", "Iwate", "Miyagi", "Akita", "Yamagata", "Fukushima", "Ibaraki",
            "Tochigi", "Gunma", "Saitama", "Chiba", "Tokyo", "Kanagawa", "Niigata", "Toyama",
            "Ishikawa", "Fukui", "Yamanashi", "Nagano", "Gifu", "Shizuoka", "Aichi", "Mie", "Shiga",
            "Kyoto", "Osaka", "Hyogo", "Nara", "Wakayama", "Tottori", "Shimane", "Okayama",
            "Hiroshima", "Yamaguchi", "Tokushima", "Kagawa", "Ehime", "Kochi", "Fukuoka", "Saga",
            "Nagasaki", "Kumamoto", "Oita", "Miyazaki", "Kagoshima", "Okinawa", "Other country",
            "Not set", "Other area",
    };

    /** @return number of areas */
    public int getAreaCount() {
        return AREAS.length;
    }

    /**
     * @param order order (1-based)
     * @return area name, or "" for an unknown order
     */
    public String getAreaName(int order) {
        if (order < 1 || order > AREAS.length) {
            return "";
        }
        return AREAS[order - 1];
    }

    /**
     * @param order order (1-based)
     * @return prefecture data, or null for an unknown order
     */
    public PrefectureData getPrefectureDataByOrder(int order) {
        if (order < 1 || order > AREAS.length) {
            return null;
        }
        PrefectureData data = new PrefectureData();
        data.setRegionCode(REGION_CODE_JAPAN);
        data.setPrefectureId(AREA_CODES[order - 1][0]);
        data.setPrefectureName(AREAS[order - 1]);
        data.setDefaultAreaCode(AREA_CODES[order - 1][1]);
        data.setAlternateAreaCode(ALTERNATE_AREA_CODE);
        data.setOrder(order);
        return data;
    }

    /**
     * @param prefectureId prefecture id
     * @return prefecture data, or null for an unknown id
     */
    public PrefectureData getPrefectureDataById(int prefectureId) {
        for (int i = 0; i < AREA_CODES.length; i++) {
            if (AREA_CODES[i][0] == prefectureId) {
                return getPrefectureDataByOrder(i + 1);
            }
        }
        return null;
    }

    /** The prefecture code is the prefecture id. */
    public PrefectureData getPrefectureData(int prefectureCode) {
        return getPrefectureDataById(prefectureCode);
    }

    public PrefectureData getPrefectureById(int prefectureId) {
        return getPrefectureDataById(prefectureId);
    }

    public PrefectureData getPrefectureByOrder(int order) {
        return getPrefectureDataByOrder(order);
    }
}
