/*
 * Enumerates the panel color themes. Each entry pairs a numeric color code with Android resource
 * ids for the primary, dark, light and accent colors, a background drawable, an icon and a
 * selected icon. The color codes step by 100 from 0 to 900, but entries are not declared in that
 * order. Zero stands for no resource: ADD sets only a primary color, and WEBVIEW, BASALBODYCOLOR,
 * LASTMENSTRUATIONCOLOR and ECG carry no icons.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import com.evdabex.alivecorkitlite.R;

public enum PanelColor {
    //Enumeration elements.  {color code, primary color, dark color, light color, accent color, background image，icon，icon(Selected)}
    ADD(0, R.color.om_panel_color_11, 0, 0, 0, 0, 0, 0), // +Panel
    TURQUOISE(100, R.color.om_panel_color_turquoise_primary_main, R.color.om_panel_color_turquoise_primary_dark, R.color.om_panel_color_turquoise_primary_light, R.color.om_panel_color_turquoise_accent, R.drawable.om_panel_bg_turquoise, R.drawable.uni_ixdadex_connect_01bi07gh_panel_turquoise, R.drawable.om_panel_icon_turquoise),
    GREEN(200, R.color.om_panel_color_green_primary_main, R.color.om_panel_color_green_primary_dark, R.color.om_panel_color_green_primary_light, R.color.om_panel_color_green_accent, R.drawable.om_panel_bg_green, R.drawable.uni_ixdadex_connect_01bi07gh_panel_green, R.drawable.om_panel_icon_green),
    BLUE(300, R.color.om_panel_color_blue_primary_main, R.color.om_panel_color_blue_primary_dark, R.color.om_panel_color_blue_primary_light, R.color.om_panel_color_blue_accent, R.drawable.om_panel_bg_blue, R.drawable.uni_ixdadex_connect_01bi07gh_panel_blue, R.drawable.om_panel_icon_blue),
    ORANGE(400, R.color.om_panel_color_orange_primary_main, R.color.om_panel_color_orange_primary_dark, R.color.om_panel_color_orange_primary_light, R.color.om_panel_color_orange_accent, R.drawable.om_panel_bg_orange, R.drawable.uni_ixdadex_connect_01bi07gh_panel_orange, R.drawable.om_panel_icon_orange),
    PURPLE(500, R.color.om_panel_color_purple_primary_main, R.color.om_panel_color_purple_primary_dark, R.color.om_panel_color_purple_primary_light, R.color.om_panel_color_purple_accent, R.drawable.om_panel_bg_purple, R.drawable.uni_ixdadex_connect_01bi07gh_panel_purple, R.drawable.om_panel_icon_purple),
    /**
     * Every color slot is white, and the background reuses the turquoise drawable.
     */
    WEBVIEW(800, com.evdabex.alivecorkitlite.R.color.white, com.evdabex.alivecorkitlite.R.color.white, com.evdabex.alivecorkitlite.R.color.white, com.evdabex.alivecorkitlite.R.color.white, R.drawable.om_panel_bg_turquoise, 0, 0), // For webviewPanel
    /**
     * This entry and LASTMENSTRUATIONCOLOR share the same background id.
     */
    BASALBODYCOLOR(600, R.color.om_green, R.color.om_green_dark, R.color.om_green_light, 2131100992, 2131231048, 0, 0),
    LASTMENSTRUATIONCOLOR(700, R.color.om_purple, R.color.om_purple_dark, R.color.om_purple_light, 2131100806, 2131231048, 0, 0),
    ECG(900, R.color.om_blue, R.color.om_panel_color_blue_primary_dark, R.color.om_panel_color_blue_primary_light, R.color.evdabex_panel_icon, R.drawable.om_panel_bg_ecg, 0, 0); // For ECG panel

    /**
     * The numeric code differs for each entry. The remaining fields hold resource ids, where 0
     * means the entry has none.
     */
    private int colorCode;
    private int primaryColorRes;
    private int darkColorRes;
    private int lightColorRes;
    private int accentColorRes;
    private int backgroundRes;
    private int iconRes;
    private int selectedIconRes;

    /**
     * Arguments are stored as given, in the order listed in the comment above the entries, and no
     * resource id is checked.
     */
    PanelColor(int colorCode, int primaryColorRes, int darkColorRes, int lightColorRes, int accentColorRes, int backgroundRes, int iconRes, int selectedIconRes) {
        this.colorCode = colorCode;
        this.primaryColorRes = primaryColorRes;
        this.darkColorRes = darkColorRes;
        this.lightColorRes = lightColorRes;
        this.accentColorRes = accentColorRes;
        this.backgroundRes = backgroundRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }
}
