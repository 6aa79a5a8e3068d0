/*
 * Decides whether the review-invitation dialog may be shown and keeps the state that decision
 * needs: a done flag, a start time held as a midnight timestamp, and a list of recorded shown
 * dates. isStarting2 checks the regional config, then resets stale state through initialize, then
 * fills in a missing start time. isShowInduceDialog2 calls isStarting2 first and adds two
 * conditions: at least fourteen days since the start time, and at least two recorded dates within
 * the fourteen days up to today. Changes made by initialize, isStarting2, recordShownDate and
 * postponeStartTime are written straight through SettingManager, while the plain setters change
 * only this object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class for ReviewInduceSetting.
 */
public class ReviewInduceSetting {

    // Logging Tag
    private static final String LOG_TAG = DebugLog.getLogTag(ReviewInduceSetting.class);

    // Preference Formats
    private static final int VERSION = 1; // current preference format version
    /**
     * Recomputed from the regional config at the start of every isStarting2 call, so its value
     * only reflects the last such call.
     */
    private boolean disabled = false;
    private boolean done = false;
    /**
     * Starts at 0, below VERSION, so unless setVersion supplies 1 or more first, the first
     * isStarting2 call runs initialize and clears done, startTime and shownDates.
     */
    private int version = 0;
    /**
     * Midnight timestamp in milliseconds; -1 means not yet set, and isStarting2 replaces it with
     * today's midnight.
     */
    private long startTime = -1;
    /**
     * Expected to hold Long timestamps; isShowInduceDialog2 casts and unboxes each element, so any
     * other element type throws ClassCastException there.
     */
    public ArrayList shownDates = null;


    //====================================================
    // Private Methods -----------------------------------
    //====================================================

    /**
     * Initialize.
     */
    private void initialize() {
        // Runs only while the held format is older than VERSION; once version is VERSION or higher
        // it does nothing.
        if (version < VERSION) {
            Context context = IxdadexConnectApplication.getAppContext();
            // initialize to values
            this.version = VERSION;
            this.done = false;
            this.startTime = -1;
            this.shownDates = new ArrayList<>();
            // write data to preferences
            SettingManager setting = SettingManager.getInstance();
            // All four reset values are written so the stored state matches the fields together
            // with the new version.
            setting.updateReviewInduceVersion(context, this.version);
            setting.updateReviewInduceDone2(context, this.done);
            setting.updateReviewInduceStartDate2(context, this.startTime);
            setting.updateReviewInduceShowGraphDates(context, this.shownDates);
        }
    }

    /**
     * Log output.
     */
    private void logState(boolean isStart) {
        String logText = "ReviewInduce-Log isStarting() = " + isStart
                + " ... Disable[" + disabled + "]"
                + ", Version[" + version + "/" + VERSION + "]"
                + ", Done[" + done + "]"
                + ", Start[" + String.valueOf(startTime) + "]"
        ;
        DebugLog.info(LOG_TAG, logText);
    }

    //====================================================
    // Public Methods - Utilities ------------------------
    //====================================================

    /**
     * is Done Suggested Review.
     * @return true : yes / false : not
     */
    public boolean isDone() {
        return done;
    }

    /**
     * get Version Value.
     * @return version value
     */
    public int getVersion() {
        return version;
    }

    /**
     * get Time for the start.
     * @return time from Calendar.MILLISECOND of start.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * is Show induce dialog.
     * @return true : yes / false : not
     */
    public boolean isShowInduceDialog2() {
        // Every case where isStarting2 fails also fails here, and that call may set and persist
        // the start time as a side effect.
        if (!isStarting2()) {
            DebugLog.info(LOG_TAG, "ReviewInduce-Log isShowInduceDialog() = false ... Starting[NG]");
            return false;
        }

        final int condition1 = 14; // Number of days.
        final int condition2 = 2;  // Activities in the period.

        // 条件 1 (最終招待日 + 14 日 <= 今日)
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Adding on DAY_OF_MONTH rolls over month and year ends; with startTime at day 0 midnight
        // the threshold is day 14 midnight, so the check fails through day 13 and passes from day
        // 14.
        calendar.add(Calendar.DAY_OF_MONTH, condition1);
        long startTimePlusCondition1Days = calendar.getTimeInMillis();  // 最終招待日 + 14 日
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();    // 今日の日付(0時0分0秒)

        if (today < startTimePlusCondition1Days) {  // 条件1満たさず
            String logText = "ReviewInduce-Log isShowInduceDialog() = false ... Starting[OK]"
                    + ", Days[NG] (" + String.valueOf(today) + " < " + String.valueOf(startTimePlusCondition1Days) + ")"
            ;
            DebugLog.info(LOG_TAG, logText);
            return false;
        }

        // 条件 2 (2 days / 14 days)
        // アクセス日は1日1 カウントで条件を満たしていかなくてはいけません
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today2 = calendar.getTimeInMillis();  // Today's date (0:00:00)
        // The window runs from fourteen days before today's midnight up to today's midnight
        // inclusive; a timestamp later than today's midnight falls outside it, so an entry for
        // today counts only if it was recorded as a midnight value.
        calendar.add(Calendar.DAY_OF_MONTH, - condition1);  // -14 days.
        long startTimeMinusCondition1 = calendar.getTimeInMillis();
        int count = 0;
        if (shownDates != null) {
            for (long date : (ArrayList<Long>) shownDates) {
                if (startTimeMinusCondition1 <= date && date <= today2) {
                    count ++;
                    // Returns as soon as the second in-window entry is seen; recordShownDate keeps
                    // its list free of duplicates, but a list given through setShownDates is
                    // counted as given.
                    if (condition2 <= count) {
                        DebugLog.info(LOG_TAG, "ReviewInduce-Log isShowInduceDialog() = true");
                        return true;
                    }
                }
            }
        }
        String logText = "ReviewInduce-Log isShowInduceDialog() = false ... Starting[OK], Days[OK]"
                + ", Count[NG] (" + count + " < " + condition2 + ")"
        ;
        DebugLog.info(LOG_TAG, logText);
        return false;
    }

    /**
     * is Starting.
     * @return true : yes / false : not
     */
    public boolean isStarting2() {

        // Check regional setting.
        disabled = false;
        // A review-induce form id of 1 disables the flow; a null config leaves it enabled.
        RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
        if (config != null) {
            // 地域設定 (レビュー招待無効)
            if (config.getReviewInduceFormId() == 1) {
                disabled = true;
            }
        }
        if (disabled) {
            logState(false);
            return false;
        }

        // 前準備
        initialize();
        if (done) {
            logState(false);
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();    // 今日の日付(0時0分0秒)
        // First run: counting starts today, so with the fourteen-day rule the dialog can appear no
        // earlier than fourteen days later.
        if (this.startTime == -1) {  // first step : データーがない(null)場合
            this.startTime = today;
            SettingManager.getInstance().updateReviewInduceStartDate2(IxdadexConnectApplication.getAppContext(), this.startTime);
        }

        // is starting ?
        logState(this.startTime <= today ? true : false);

        // False only when startTime lies after today, as it does after postponeStartTime.
        return (this.startTime <= today) ? true : false;
}

    /**
     * record shown date.
     * @param date date value
     */
    public void recordShownDate(long date) {
        if (shownDates == null) {
            shownDates = new ArrayList<>();
        }
        // 重複排除、新しい日付が後方に入るようソート
        int findIndex = shownDates.indexOf(date);
        if (findIndex < 0) {       // avoid duplicate
            final int SIZE_MAX = 10;
            // With ten entries the oldest, at index 0, is dropped before appending, so the size
            // stays ten.
            if (shownDates.size() >= SIZE_MAX) {  // size control
                shownDates.remove(0);
            }
            shownDates.add(Long.valueOf(date));
        } else {                    // sort by current time
            if (findIndex == shownDates.size() - 1) {  // Last item
                // Already the newest entry, so nothing changes and nothing is written.
                return; // No-Op
            } else {
                // An existing date moves to the end, keeping the list ordered by when each date
                // was last recorded.
                shownDates.remove(findIndex);
                shownDates.add(Long.valueOf(date));
            }
        }
        SettingManager.getInstance().updateReviewInduceShowGraphDates(IxdadexConnectApplication.getAppContext(), shownDates);
    }

    //====================================================
    // Public Methods - Setter ---------------------------
    //====================================================

    public void setDone(boolean done) {
        // These setters change only this object; unlike the methods above they write nothing to
        // preferences.
        this.done = done;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setShownDates(ArrayList shownDates) {
        this.shownDates = shownDates;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets startTime to midnight ninety days from now and persists it, so isStarting2 returns
     * false until that day.
     */
    public void postponeStartTime() {
        final int POSTPONE_DAYS = 90;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, POSTPONE_DAYS);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.startTime  = calendar.getTimeInMillis();
        SettingManager.getInstance().updateReviewInduceStartDate2(IxdadexConnectApplication.getAppContext(), this.startTime);
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private long lastDisplayDate;
    public void setLastDisplayDate(long lastDisplayDate) { this.lastDisplayDate = lastDisplayDate; }
    // True while no last display date is held.
    public boolean needsDateReset() { return lastDisplayDate <= 0; }
    /**
     * showGraphDates and startDate are fields apart from shownDates and startTime; setting them
     * does not change what isStarting2 or isShowInduceDialog2 compute.
     */
    private java.util.ArrayList showGraphDates;
    public void setShowGraphDates(java.util.ArrayList showGraphDates) { this.showGraphDates = showGraphDates; }
    private long startDate;
    public void setStartDate(long startDate) { this.startDate = startDate; }
}
