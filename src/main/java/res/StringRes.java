/*
 * Re-exports the app's generated R.string ids as static ints, so callers read res.StringRes fields
 * in place of R.string. The fields are ids, not text: the shown string comes from getString on a
 * Context or Resources, which picks the translation for the current locale. Renaming or deleting a
 * string resource removes its R field and breaks the matching line here at compile time.
 */
package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * String resource ids used by the ECG code.
 */
public final class StringRes {
    /**
     * The fields are sorted alphabetically by name, which splits numbered groups out of numeric
     * order.
     */
    public static final int bottom_note = R.string.bottom_note;
    /**
     * The first checklist has a heading and ten options; option_10 sits between option_1 and
     * option_2 because of the alphabetical order, so code that needs options in sequence must name
     * them one by one rather than follow declaration order.
     */
    public static final int checklist1_heading = R.string.checklist1_heading;
    public static final int checklist1_option_1 = R.string.checklist1_option_1;
    public static final int checklist1_option_10 = R.string.checklist1_option_10;
    public static final int checklist1_option_2 = R.string.checklist1_option_2;
    public static final int checklist1_option_3 = R.string.checklist1_option_3;
    public static final int checklist1_option_4 = R.string.checklist1_option_4;
    public static final int checklist1_option_5 = R.string.checklist1_option_5;
    public static final int checklist1_option_6 = R.string.checklist1_option_6;
    public static final int checklist1_option_7 = R.string.checklist1_option_7;
    public static final int checklist1_option_8 = R.string.checklist1_option_8;
    public static final int checklist1_option_9 = R.string.checklist1_option_9;
    /**
     * The second checklist has the same shape: a heading and ten options, with option_10 right
     * after option_1.
     */
    public static final int checklist2_heading = R.string.checklist2_heading;
    public static final int checklist2_option_1 = R.string.checklist2_option_1;
    public static final int checklist2_option_10 = R.string.checklist2_option_10;
    public static final int checklist2_option_2 = R.string.checklist2_option_2;
    public static final int checklist2_option_3 = R.string.checklist2_option_3;
    public static final int checklist2_option_4 = R.string.checklist2_option_4;
    public static final int checklist2_option_5 = R.string.checklist2_option_5;
    public static final int checklist2_option_6 = R.string.checklist2_option_6;
    public static final int checklist2_option_7 = R.string.checklist2_option_7;
    public static final int checklist2_option_8 = R.string.checklist2_option_8;
    public static final int checklist2_option_9 = R.string.checklist2_option_9;
    /**
     * The third checklist has a heading and three options, so its declaration order matches its
     * numbering.
     */
    public static final int checklist3_heading = R.string.checklist3_heading;
    public static final int checklist3_option_1 = R.string.checklist3_option_1;
    public static final int checklist3_option_2 = R.string.checklist3_option_2;
    public static final int checklist3_option_3 = R.string.checklist3_option_3;
    /**
     * The fourth checklist has a heading and eight options, also in numeric order.
     */
    public static final int checklist4_heading = R.string.checklist4_heading;
    public static final int checklist4_option_1 = R.string.checklist4_option_1;
    public static final int checklist4_option_2 = R.string.checklist4_option_2;
    public static final int checklist4_option_3 = R.string.checklist4_option_3;
    public static final int checklist4_option_4 = R.string.checklist4_option_4;
    public static final int checklist4_option_5 = R.string.checklist4_option_5;
    public static final int checklist4_option_6 = R.string.checklist4_option_6;
    public static final int checklist4_option_7 = R.string.checklist4_option_7;
    public static final int checklist4_option_8 = R.string.checklist4_option_8;
    public static final int comment_label = R.string.comment_label;
    public static final int date_format = R.string.date_format;
    /**
     * The seven weekday names are listed alphabetically, Friday first, not in calendar order.
     */
    public static final int day_friday = R.string.day_friday;
    public static final int day_monday = R.string.day_monday;
    public static final int day_saturday = R.string.day_saturday;
    public static final int day_sunday = R.string.day_sunday;
    public static final int day_thursday = R.string.day_thursday;
    public static final int day_tuesday = R.string.day_tuesday;
    public static final int day_wednesday = R.string.day_wednesday;
    public static final int firstStatusMessage = R.string.firstStatusMessage;
    public static final int footer_detection_alternate = R.string.footer_detection_alternate;
    public static final int footer_detection_default = R.string.footer_detection_default;
    public static final int footer_mode_1 = R.string.footer_mode_1;
    public static final int footer_mode_3 = R.string.footer_mode_3;
    public static final int footer_mode_default = R.string.footer_mode_default;
    public static final int footer_prefix = R.string.footer_prefix;
    public static final int footer_right = R.string.footer_right;
    public static final int footer_separator = R.string.footer_separator;
    public static final int footer_user_prefix = R.string.footer_user_prefix;
    public static final int item_description = R.string.item_description;
    public static final int item_heading = R.string.item_heading;
    public static final int locale_language = R.string.locale_language;
    public static final int name_label = R.string.name_label;
    /**
     * number_1 to number_10 again put number_10 second; indexing them in a loop needs an explicit
     * array in numeric order.
     */
    public static final int number_1 = R.string.number_1;
    public static final int number_10 = R.string.number_10;
    public static final int number_2 = R.string.number_2;
    public static final int number_3 = R.string.number_3;
    public static final int number_4 = R.string.number_4;
    public static final int number_5 = R.string.number_5;
    public static final int number_6 = R.string.number_6;
    public static final int number_7 = R.string.number_7;
    public static final int number_8 = R.string.number_8;
    public static final int number_9 = R.string.number_9;
    public static final int numeric_item_label = R.string.numeric_item_label;
    public static final int numeric_item_missing = R.string.numeric_item_missing;
    public static final int numeric_item_unit = R.string.numeric_item_unit;
    public static final int report_title = R.string.report_title;
    public static final int secondStatusMessage = R.string.secondStatusMessage;
    public static final int status_badge = R.string.status_badge;
    public static final int text_item_label = R.string.text_item_label;
    public static final int thirdStatusMessage = R.string.thirdStatusMessage;
    public static final int time_format = R.string.time_format;
    public static final int truncation_suffix = R.string.truncation_suffix;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private StringRes() {
    }
}
