package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Repro設定値を保持するDTOクラス<br>
 *
 */
public class ReproSetting {

    /** ログ出力用TAG */
    private static final String logTag = DebugLog.getTag(ReproSetting.class);

    /** data設定値（true/false） */
    private boolean dataEnabled;

    /** chart設定値（true/false） */
    private boolean chartEnabled;

    /** graph設定値（true/false） */
    private boolean graphEnabled;

    /** trend設定値（true/false） */
    private boolean trendEnabled;

    /** summary設定値（true/false） */
    private boolean summaryEnabled;

    /**
     * summary設定値を設定する
     * @param flg true/false
     */
    void setSummaryEnabled(boolean flg) {
        // The setters are package-private, so only classes in the setting package can change these
        // values. Everything outside can only read them.
        summaryEnabled = flg;
    }

    /**
     * summary設定値を取得する
     * @return summary設定値
     */
    public boolean getSummaryEnabled() {
        // Primitive boolean fields start as false, so every getter returns false until its setter
        // has been called.
        return summaryEnabled;
    }

    /**
     * trend設定値を設定する
     * @param flg true/false
     */
    void setTrendEnabled(boolean flg) {
        trendEnabled = flg;
    }

    /**
     * trend設定値を取得する
     * @return trend設定値
     */
    public boolean getTrendEnabled() {
        return trendEnabled;
    }

    /**
     * graph設定値を設定する
     * @param flg true/false
     */
    void setGraphEnabled(boolean flg) {
        graphEnabled = flg;
    }

    /**
     * graph設定値を取得する
     * @return graph設定値
     */
    public boolean getGraphEnabled() {
        return graphEnabled;
    }

    /**
     * chart設定値を設定する
     * @param flg true/false
     */
    void setChartEnabled(boolean flg) {
        chartEnabled = flg;
    }

    /**
     * chart設定値を取得する
     * @return chart設定値
     */
    public boolean getChartEnabled() {
        return chartEnabled;
    }

    /**
     * data設定値を設定する
     * @param flg true/false
     */
    void setDataEnabled(boolean flg) {
        dataEnabled = flg;
    }

    /**
     * data設定値を取得する
     * @return data設定値
     */
    public boolean getDataEnabled() {
        return dataEnabled;
    }
}
