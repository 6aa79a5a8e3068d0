/*
 * Ties the integer font ids set through XML attributes to font file names in the app's assets;
 * fromId turns an id back into its constant.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

/**
 * OGSCプロジェクトで使用するフォントの定義
 * OGSC Font Settings
 */
public enum OGSCFontSet {
    fontUltraLight(1, "DIN_Next_LT_Pro_UltraLight.ttf"),
    fontLight(2, "DIN_Next_LT_Pro_Light.ttf"),
    fontRegular(3, "DIN_Next_LT_Pro_Regular.ttf"),
    fontMedium(4, "DINNextW1G-Medium.ttf"),
    ;

    private int id;

    private String fileName;

    OGSCFontSet(int id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    /**
     * Linear scan over the four constants. An id outside 1 to 4, such as the default 0, returns
     * null, which callers must check.
     */
    public static OGSCFontSet fromId(int id) {
        for (OGSCFontSet value : OGSCFontSet.values()) {
            if (id == value.getId()) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return fileName asset内のフォントファイル名 (.ttf等)
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return id XML属性値としてプロパティにセットされてくるID値
     */
    public int getId() {
        return id;
    }
}
