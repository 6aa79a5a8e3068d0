/*
 * Lists the dashboard alert kinds, each carrying five Android resource ids: summary, message,
 * icon, title and detail. The text getters resolve these ids through Utility, and the format
 * methods fill the summary or message with caller values. For BP_BOTH_SYS_DIA_HIGH and
 * BP_BOTH_SYS_DIA_LOW those values are sorted first. The four keys built with -1 have no resources
 * of their own, and AlertPanelInfo handles BLOOD_PRESSURE_ERROR by reading its error info instead.
 * Static arrays group the keys, so isBloodPressure, isWeightGain and isWeightLoss are membership
 * tests.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アラート条件毎に割り当てられるKey情報。
 */
public enum AlertPanelKey {
    BP_ONLY_SYS_HIGH(
            2131953228,
            2131953229,
            2131231330,
            2131953198,
            2131953201
    ),
    BP_ONLY_SYS_LOW(
            2131953234,
            2131953235,
            2131231330,
            2131953199,
            2131953204
    ),
    BP_ONLY_DIA_HIGH(
            2131953230,
            2131953231,
            2131231330,
            2131953198,
            2131953202
    ),
    BP_ONLY_DIA_LOW(
            2131953236,
            2131953237,
            2131231330,
            2131953199,
            2131953205
    ),
    BP_BOTH_SYS_DIA_HIGH(
            2131953232,
            2131953233,
            2131231330,
            2131953198,
            2131953203
    ),
    BP_BOTH_SYS_DIA_LOW(
            2131953238,
            2131953239,
            2131231330,
            2131953199,
            2131953206
    ),
    BP_SYS_HIGH_DIA_LOW(
            2131953240,
            2131953241,
            2131231330,
            2131953200,
            2131953207
    ),
    BP_SYS_LOW_DIA_HIGH(
            2131953242,
            2131953243,
            2131231330,
            2131953200,
            2131953208
    ),
    WEIGHT_GAIN(
            2131953250,
            2131953251,
            2131231387,
            2131953221,
            2131953226
    ),
    WEIGHT_LOSS(
            2131953244,
            2131953245,
            2131231386,
            2131953218,
            2131953222
    ),
    BODY_FAT_LOSS(
            2131953246,
            2131953247,
            2131231386,
            2131953219,
            2131953223
    ),
    WEIGHT_BODY_FAT_LOSS(
            2131953248,
            2131953249,
            2131231386,
            2131953220,
            2131953224
    ),
    /**
     * All five ids are -1, so any getter on this key asks Utility for resource -1; AlertPanelInfo
     * reads text from the error info instead when it has one.
     */
    BLOOD_PRESSURE_ERROR(
            -1,
            -1,
            -1,
            -1,
            -1
    ),
    /**
     * Built with the same -1 ids as the two guidance keys below; none of the three appears in any
     * group array, so every membership test returns false for them.
     */
    BP_AFIB_DISORDERED_PULSE_RATE(
            -1,
            -1,
            -1,
            -1,
            -1
    ),
    BP_ALERT_GUIDANCE(
            -1,
            -1,
            -1,
            -1,
            -1
    ),
    WEIGHT_ALERT_GUIDANCE(
            -1,
            -1,
            -1,
            -1,
            -1
    );

    /**
     * 血圧条件キー配列
     */
    public static final AlertPanelKey[] BP_KEYS = new AlertPanelKey[] {
            BP_ONLY_SYS_HIGH,
            BP_ONLY_SYS_LOW,
            BP_ONLY_DIA_HIGH,
            BP_ONLY_DIA_LOW,
            BP_BOTH_SYS_DIA_HIGH,
            BP_BOTH_SYS_DIA_LOW,
            BP_SYS_HIGH_DIA_LOW,
            BP_SYS_LOW_DIA_HIGH
    };

    /** 体重増加条件配列 */
    public static final AlertPanelKey[] WEIGHT_GAIN_KEYS = new AlertPanelKey[] {
            WEIGHT_GAIN
    };

    /** 体重減少条件配列 */
    public static final AlertPanelKey[] WEIGHT_LOSS_KEYS = new AlertPanelKey[] {
            WEIGHT_LOSS,
            BODY_FAT_LOSS,
            WEIGHT_BODY_FAT_LOSS
    };

    /** The summary res id. */
    private final int summaryResId;

    /** The message res id. */
    private final int messageResId;

    /** The icon res id. */
    private final int iconResId;

    /**
     * Resolved by getTitle.
     */
    private final int titleResId;

    /**
     * Resolved by getDetail and formatDetail; it is -1 for the keys built without resources.
     */
    private final int detailResId;

    /**
     * Instantiates a new alert panel key.
     *
     * @param summaryResId the summary res id
     * @param messageResId the message res id
     * @param iconResId the icon res id
     * @param titleResId the title res id
     * @param detailResId the detail res id
     */
    private AlertPanelKey(final int summaryResId, final int messageResId, final int iconResId, final int titleResId, final int detailResId) {
        this.summaryResId = summaryResId;
        this.messageResId = messageResId;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.detailResId = detailResId;
    }

    public String getDetail() {
        return Utility.getStringSafe(detailResId);
    }

    public String formatDetail(final Object... formatArgs){
        // Fills the detail format with the arguments in the order given, without the sorting that
        // formatSummary and formatMessage apply.
        return Utility.getFormattedString(detailResId, formatArgs);
    }

    /**
     * The Summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return Utility.getStringSafe(summaryResId);
    }

    /**
     * 上下両方の条件では引数をソートしてから整形する。
     *
     * @param formatArgs the format arguments
     * @return the formatted summary
     */

    public String formatSummary(final Object... formatArgs) {

        // For the two BOTH keys the arguments are sorted into natural order before formatting.
        // AlertPanelInfo passes formatted strings, which compare character by character, so "120"
        // sorts before "135".
        switch (this) {
            case BP_BOTH_SYS_DIA_LOW:
            case BP_BOTH_SYS_DIA_HIGH:
                try {
                    // Sorts in place, so the caller's own array is rearranged when it passes an
                    // Object[] directly. Mixed or non-comparable types make the sort throw; the
                    // exception is logged and formatting continues with the array as it stands.
                    Arrays.sort(formatArgs);
                } catch (Exception e) {
                    DebugLog.logWarning("AlertPanelKey","Has exception. formatArgs could not sort. exception = " + e.toString());
                }
                break;
            default:
                break;
        }

        return Utility.getFormattedString(summaryResId, formatArgs);
    }

    /**
     * The formatted message(string format).
     *
     * @param formatArgs which includes all parameters used in this format.
     * @return the message
     */
    public String formatMessage(final Object... formatArgs) {
        // Applies the same sorting rule as formatSummary before filling the message resource.
        switch (this) {
            case BP_BOTH_SYS_DIA_LOW:
            case BP_BOTH_SYS_DIA_HIGH:
                try {
                    Arrays.sort(formatArgs);
                } catch(Exception e) {
                    DebugLog.logWarning("AlertPanelKey","Has exception. formatArgs could not sort. exception = " + e.toString());
                }
                break;
            default:
                break;
        }
        return Utility.getFormattedString(messageResId, formatArgs);
    }

    /**
     * アラートアイコン
     * @return the icon res id
     */
    public int getIconResId() {
        // Returns the raw id without resolving it; this is -1 for the keys built without
        // resources.
        return iconResId;
    }

    /**
     *
     * アラートの名前の表示分をTextとして作成する。
     * @return タイトルの文字列
     */

    public String getTitle() {
        return Utility.getStringSafe(titleResId);
    }

    /**
     * 血圧アラート条件か？
     * @return True：血圧条件 False：血圧条件以外
     */
    public boolean isBloodPressure() {
        // Each call wraps BP_KEYS (eight keys) in a fixed-size list and scans it linearly.
        return Arrays.asList(BP_KEYS).contains(this);
    }

    /**
     * 体重増加アラートどうかの判定を行う。
     * @return true:体重増加アラート false:それ以外
     */
    public boolean isWeightGain() {
        // WEIGHT_GAIN is the only member, so this holds only for that key.
        return Arrays.asList(WEIGHT_GAIN_KEYS).contains(this);
    }

    /**
     * 体重減少アラートかどうかの判定を行う。
     * @return true:体重減少アラート false:それ以外
     */
    public boolean isWeightLoss() {
        // Holds for WEIGHT_LOSS, BODY_FAT_LOSS and WEIGHT_BODY_FAT_LOSS only.
        return Arrays.asList(WEIGHT_LOSS_KEYS).contains(this);
    }

}
