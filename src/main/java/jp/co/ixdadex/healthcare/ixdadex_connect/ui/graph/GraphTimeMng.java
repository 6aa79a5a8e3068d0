/*
 * Tracks the date window a graph is showing and moves it by day, week, month or year, or by data
 * index when params.endIndex is 4. A cursor Calendar marks the shown date, and weekStart is
 * recomputed from it on most moves and is used in place of the cursor in week mode (endIndex 1).
 * Moves forward or back are bounded by maxDate (the current time plus 10 minutes) and minDate
 * (2010-11-01 00:00:00). hasNext and hasPrevious report whether the next step stays inside that
 * range. The getters then turn the window into start and end millis, slot Calendars and a label.
 * In index mode, paging goes through the GraphView held in params.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * グラフ表示期間の日時管理クラス
 *
 */
public class GraphTimeMng implements Cloneable {
    /**
     * Log tag, used only when an alignment method is handed a null Calendar.
     */
    private final String tag
        = DebugLog.describeClass(GraphTimeMng.class);

    /** グラフ表示パラメータ */
    public GraphParams params = null;

    // 現在時刻（+10分）、表示可能な最大日時
    private volatile Calendar maxDate = null;

    // 本日が含まれている週の始点
    private volatile Calendar currentWeekStart = null;

    // 表示開始時
    private volatile Calendar cursor = null;

    // 週の始点（１週間表示の時、週始めを表示する為）
    private volatile Calendar weekStart = null;

    // 最小日時
    private volatile Calendar minDate = null;

    /**
     * コンストラクタ
     * @param params GraphParams
     * @param time 初期表示日
     */
    public GraphTimeMng(GraphParams params, long time) {

        // params is shared by reference, so clones see the same endIndex, offsetX and graphView.
        this.params = params;

        // 現在時刻（+10分）
        maxDate = Calendar.getInstance();
        // All five Calendars are built before clearMillis runs, because it dereferences every one
        // of them.
        maxDate.add(Calendar.MINUTE, 10);

        // 本日が含まれている週の始点
        currentWeekStart = Calendar.getInstance();

        // 表示開始時
        cursor = TimeUtil.getCalendarDate(time);

        // 週の始点（１週間表示の時、週始めを表示する為）
        weekStart = Calendar.getInstance();

        // 最小日時
        minDate = Calendar.getInstance();
        // minDate is set after the clear; set(y, M, d, h, m, s) leaves MILLISECOND alone, so it
        // stays 0. Month 10 is November because Calendar months start at 0.
        clearMillis();
        // 2010/11/01 00:00:00.000
        minDate.set(2010, 10, 1, 0, 0, 0);

        // Right after this call, alignStarts overwrites weekStart from the cursor, so weekStart
        // ends up aligned to the cursor, not to today.
        alignToStartDay(weekStart);
        // Both clamps below also realign weekStart, so it matches the cursor even after it is
        // pulled into range.
        alignStarts();
        clampToMaxDate();
        clampToMinDate();
    }

    /**
     * インデックス単位表示時のページ送り
     */
    private void goNextPage() {
        // Index mode only; there is no bounds check here, and hasNext reports whether the
        // incremented index is valid.
        if (getView() != null) {
            // カーソルをインクリメント
            int curIndex = getView().getSleepCurIndex() + 1;
            // The view owns the current index, so this object keeps no index state of its own.
            getView().setSleepCurIndex(curIndex);
            // 画面上での週表記を更新
            alignToWeekStart(weekStart);
        }
    }

    /** 1週間進む */
    private void advanceWeek() {
        // 次へ
        cursor.add(Calendar.DAY_OF_MONTH, 7);

        // 1週間分の開始日を算出
        weekStart.add(Calendar.DAY_OF_MONTH, 7);
    }

    /** 1日進む */
    private void advanceDay() {
        // 1日進める
        cursor.add(Calendar.DATE, 1);
        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /** 1か月進む */
    private void advanceMonth() {
        // 1か月進める
        cursor.add(Calendar.MONTH, 1);
        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /** 1年進む */
    private void advanceYear() {
        // 1年進める
        cursor.add(Calendar.YEAR, 1);
        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /** 1日戻る
     */
    private void retreatDay() {
        // A move back past minDate is pulled up by the clamp below, which also realigns weekStart.
        cursor.add(Calendar.DATE, -1);

        clampCursorToRange();

        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /**
     * 1ヵ月戻る
     */
    private void retreatMonth() {
        // Calendar.add clamps the day when the earlier month is shorter, e.g. March 31 minus one
        // month gives February 28 or 29.
        cursor.add(Calendar.MONTH, -1);

        clampCursorToRange();

        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /**
     * インデックス単位表示時のページ戻り
     */
    private void goPreviousPage() {
        // Same as goNextPage, with the index going down; hasPrevious reports whether the
        // decremented index is valid.
        if (getView() != null) {
            // カーソルをデクリメント
            int curIndex = getView().getSleepCurIndex() - 1;
            // The clamp after this line acts on the cursor date, not on the index.
            getView().setSleepCurIndex(curIndex);
            // cursorを最小日時以降に収める
            clampCursorToRange();
            // 画面上での週表記を更新
            alignToWeekStart(weekStart);
        }
    }

    /** 1週間戻る */
    private void retreatWeek() {
        // 1週間戻す
        cursor.add(Calendar.DATE, -7);

        // No explicit realignment is needed here, because clampCursorToRange always finishes by
        // realigning weekStart.
        clampCursorToRange();
    }

    /**
     *  1年戻る
     */
    private void retreatYear() {
        // 1年戻す
        cursor.add(Calendar.YEAR, -1);

        // Going back a year from February 29 lands on February 28, because Calendar.add clamps the
        // day.
        clampCursorToRange();

        // 表示の開始日を再設定
        alignToWeekStart(weekStart);
    }

    /**
     * Mutates base in place, so callers must pass a copy (getPeriodCalendar clones first).
     * hourOfDay is the slot number in the period: an hour, a day offset, a zero-based day of month
     * or a month. For endIndex 4 or any other value, base is left unchanged.
     */
    private void applyPeriodOffset(Calendar base, int periodCount, int hourOfDay) {

        // Example for month mode: base March 15, periodCount -1, hourOfDay 4 gives February 15
        // after the add, then day 5.
        switch (params.endIndex) {
            case 0:
                // 1日表示
                base.add(Calendar.DATE, periodCount);
                // Only the hour is set; minutes and seconds keep the base's values.
                base.set(Calendar.HOUR_OF_DAY, hourOfDay);
                break;
            case 1:
                // 1週間表示
                base.add(Calendar.DATE, (7 * periodCount));
                // Week mode moves by days, not by a set field: periodCount 1 and hourOfDay 3 moves
                // 7 + 3 = 10 days.
                base.add(Calendar.DATE, hourOfDay);
                break;
            case 2:
                // 1ヵ月表示
                base.add(Calendar.MONTH, periodCount);
                // Adding 1 turns a zero-based index into a day of month, so 0 gives day 1.
                base.set(Calendar.DATE, hourOfDay + 1);
                break;
            case 3:
                // 1年表示
                base.add(Calendar.YEAR, periodCount);
                // The month is zero-based, matching the Calendar constants, and the day is reset
                // to 1 so that every slot starts a month.
                base.set(Calendar.MONTH, hourOfDay);
                base.set(Calendar.DATE, 1);
                break;
        }
    }

    /**
     * 表示期間を1つ進める
     */
    public void moveNext() {
        // endIndex picks the unit; values outside 0 to 4 do nothing.
        switch (params.endIndex) {
            case 0:
                advanceDay();
                break;
            case 1:
                advanceWeek();
                break;
            case 2:
                advanceMonth();
                break;
            case 3:
                advanceYear();
                break;
            case 4:
                goNextPage();
                break;
        }
    }

    /**
     * 表示期間を1つ戻す
     */
    public void movePrevious() {
        // Mirror of moveNext. Only the backward moves clamp to minDate; forward moves rely on
        // hasNext.
        switch (params.endIndex) {
            case 0:
                retreatDay();
                break;
            case 1:
                retreatWeek();
                break;
            case 2:
                retreatMonth();
                break;
            case 3:
                retreatYear();
                break;
            case 4:
                goPreviousPage();
                break;
        }
    }

    /**
     * 指定日時を期間数分ずらした日時が、表示中の期間の前後2期間の範囲外かを判定
     * @param calendar 基準の Calendar
     * @param period 基準日に対する期間数
     * @return 範囲外の場合true
     */
    public boolean isOutOfDisplayRange(Calendar calendar, int period) {
        // Every operand is a clone, so the shown window and the caller's Calendar are never
        // changed.
        Calendar target = (Calendar) calendar.clone();
        Calendar upper;
        Calendar lower;
        // Week mode measures from weekStart, the other modes from the cursor, as getPeriodStart
        // does.
        if (params.endIndex == 1) {
            upper = (Calendar) weekStart.clone();
            lower = (Calendar) weekStart.clone();
        } else {
            upper = (Calendar) cursor.clone();
            lower = (Calendar) cursor.clone();
        }

        switch (params.endIndex) {
            case 0:
                // Day mode: the window runs from cursor - 2 days to cursor + 2 days, both at hour
                // 0. Minutes and seconds remain from each Calendar.
                upper.add(Calendar.DATE, 2);
                upper.set(Calendar.HOUR_OF_DAY, 0);

                lower.add(Calendar.DATE, -2);
                lower.set(Calendar.HOUR_OF_DAY, 0);

                target.add(Calendar.DATE, period);
                target.set(Calendar.HOUR_OF_DAY, 0);
                break;
            case 1:
                // Week mode: the window runs from weekStart - 15 days to weekStart + 14 days, and
                // target moves by period * 7 days. For example, period 3 is 21 days and is out of
                // range.
                upper.add(Calendar.DATE, 14);
                upper.set(Calendar.HOUR_OF_DAY, 0);

                lower.add(Calendar.DATE, -15);
                lower.set(Calendar.HOUR_OF_DAY, 0);

                target.add(Calendar.DATE, period * 7);
                target.set(Calendar.HOUR_OF_DAY, 0);
                break;
            case 2:
                // Month mode snaps all three Calendars to day 1, so the comparison is by month,
                // within 2 months either side.
                upper.add(Calendar.MONTH, 2);
                upper.set(Calendar.DATE, 1);

                lower.add(Calendar.MONTH, -2);
                lower.set(Calendar.DATE, 1);

                target.add(Calendar.MONTH, period);
                target.set(Calendar.DATE, 1);
                break;
            case 3:
                // Year mode snaps to January 1, comparing by year within 2 years either side.
                upper.add(Calendar.YEAR, 2);
                upper.set(Calendar.DAY_OF_YEAR, 1);

                lower.add(Calendar.YEAR, -2);
                lower.set(Calendar.DAY_OF_YEAR, 1);

                target.add(Calendar.YEAR, period);
                target.set(Calendar.DAY_OF_YEAR, 1);
                break;
        }

        // Bounds are inclusive: a target equal to upper or lower counts as in range. For endIndex
        // 4, nothing is shifted and only exact clones are compared.
        return target.after(upper) || target.before(lower);
    }

    /**
     * 表示日時を現在の時間にリフレッシュ
     */
    public void refreshToNow() {
        // The cursor is set from maxDate, so it lands 10 minutes past the moment maxDate was
        // taken, not at a freshly read clock.
        syncCursorToNow();
        // Recomputes currentWeekStart's target logic on weekStart, i.e. aligns weekStart to the
        // week holding maxDate's date.
        alignToStartDay(weekStart);
    }

    /** 表示日時を変更 */
    public void setCursorMillis(long time) {
        // 表示日時を設定
        cursor = TimeUtil.getCalendarDate(time);
        // weekStart is not recomputed here; alignStarts or a clamp method recomputes it.
        cursor.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Calendar から表示日時を設定します。
     * @param newCursor 設定する日時を表す Calendar
     */
    public void setCursor(Calendar newCursor) {
        // The argument is cloned, so later changes to it by the caller do not move the cursor.
        cursor = (Calendar) newCursor.clone();
        cursor.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 週の始点を再計算します。
     */
    public void alignStarts() {
        // weekStart follows the cursor, while currentWeekStart follows maxDate (today).
        alignToWeekStart(weekStart);
        alignToStartDay(currentWeekStart);
    }

    /**
     * 次のページが存在するかを取得
     * @return 存在する場合true、存在しない場合false
     */
    public boolean hasNext() {
        // In the hidden-screen mode, paging is by view index rather than by date. Without a view,
        // nothing can be paged.
        if (GraphUtil.isViewScreenHidden(params.startIndex, params.endIndex)) {
            if (getView() != null) {
                // 既に 最終画面か調べる
                int nextIndex = getView().getSleepCurIndex() + 1;
                return getView().isValidSleepIndex(nextIndex);
            }
            return false;
        }

        // The Calendar is cloned because canAdvance modifies its argument.
        Calendar current = 1 == params.endIndex
                ? (Calendar) weekStart.clone()
                : (Calendar) cursor.clone();

        return canAdvance(current);
    }

    /**
     * Changes next in place and compares it with a copy of maxDate. Example for day mode: the
     * cursor is today 15:00 and maxDate is today 15:10; next becomes tomorrow 00:00, which is
     * after today 01:10, so the result is false. With the cursor on yesterday, next is today 00:00
     * and the result is true.
     */
    public boolean canAdvance(Calendar next) {
        Calendar max = (Calendar) maxDate.clone();

        switch (params.endIndex) {
            case 0:
                next.add(Calendar.DATE,1);
                next.set(Calendar.HOUR_OF_DAY, 0);

                // Setting the hour to 1 leaves the limit a little past the start of today, so any
                // period starting today is allowed.
                max.set(Calendar.HOUR_OF_DAY, 1);
                break;
            case 1:
                next.add(Calendar.DATE,7);
                next.set(Calendar.HOUR_OF_DAY, 0);

                max.set(Calendar.HOUR_OF_DAY, 1);
                break;
            case 2:
                next.add(Calendar.MONTH, 1);
                next.set(Calendar.DATE, 1);

                // Month mode compares the first of the next month against the 2nd of maxDate's
                // month, so only periods starting in the current month or earlier pass.
                max.set(Calendar.DATE, 2);
                break;
            case 3:
                next.add(Calendar.YEAR, 1);
                next.set(Calendar.DAY_OF_YEAR, 1);

                // Year mode allows a next year only if its January 1 is not after January 2 of
                // maxDate's year.
                max.set(Calendar.DAY_OF_YEAR, 2);
                break;
        }

        // The end point counts as allowed: next equal to max gives true.
        return !next.after(max);
    }

    /**
     * クローンオブジェクトを返す
     * @return クローンオブジェクト
     */
    @Override
    public Object clone() {
        // The constructor reads the clock again, so its Calendars are replaced below with copies
        // of this instance's. The clone then keeps this object's maxDate, not a fresh one.
        GraphTimeMng clonegtm = new GraphTimeMng(params,
                TimeUtil.getLongTimeWithCalendar(cursor));
        // Each Calendar is cloned, so moving the copy never moves the original; params is still
        // shared.
        clonegtm.maxDate = (Calendar) this.maxDate.clone();
        clonegtm.currentWeekStart = (Calendar) this.currentWeekStart.clone();
        clonegtm.cursor = (Calendar) this.cursor.clone();
        clonegtm.weekStart = (Calendar) this.weekStart.clone();
        clonegtm.minDate = (Calendar) this.minDate.clone();

        return clonegtm;
    }

    /**
     * 前のページが存在するかを取得
     * @return 存在する場合true、存在しない場合false
     */
    public boolean hasPrevious() {
        // Same index-mode branch as hasNext, with the index going down.
        if (GraphUtil.isViewScreenHidden(params.startIndex, params.endIndex)) {
            if (getView() != null) {
                int previousIndex = getView().getSleepCurIndex() - 1;
                return getView().isValidSleepIndex(previousIndex);
            }
            return false;
        }

        // A clone is taken, so the check leaves the shown window unchanged.
        Calendar current = 1 == params.endIndex
            ? (Calendar) weekStart.clone()
            : (Calendar) cursor.clone();
        Calendar min = (Calendar) minDate.clone();

        switch (this.params.endIndex) {
            case 0:
                // Week mode steps back only one day from weekStart, so it asks whether the day
                // before the shown week is on or after minDate. Example: with cursor 2010-11-01 in
                // day mode, current is 2010-10-31 01:00, before the minimum, so the result is
                // false.
                current.add(Calendar.DATE, -1);
                current.set(Calendar.HOUR_OF_DAY, 1);

                min.set(Calendar.HOUR_OF_DAY, 0);
                break;
            case 1:
                current.add(Calendar.DATE, -1);
                current.set(Calendar.HOUR_OF_DAY, 1);

                min.set(Calendar.HOUR_OF_DAY, 0);
                break;
            case 2:
                current.add(Calendar.MONTH, -1);
                // The 2nd of the previous month is compared with the 1st of minDate's month, so a
                // previous month equal to November 2010 still passes.
                current.set(Calendar.DATE, 2);

                min.set(Calendar.DATE, 1);
                break;
            case 3:
                current.add(Calendar.YEAR, -1);
                current.set(Calendar.DAY_OF_YEAR, 2);

                min.set(Calendar.DAY_OF_YEAR, 1);
                break;
        }

        // Equal values count as allowed.
        return !current.before(min);
    }

    /**
     * 日時を現時刻に設定します。
     */
    private void syncCursorToNow() {
        // 現在時刻を設定
        cursor.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                maxDate.get(Calendar.DAY_OF_MONTH),
                maxDate.get(Calendar.HOUR_OF_DAY), maxDate.get(Calendar.MINUTE),
                maxDate.get(Calendar.SECOND));
        // Milliseconds are cleared so that the cursor matches the second-precision values the
        // other setters produce.
        cursor.set(Calendar.MILLISECOND, 0);

        // For the special data kind, the view's index is synced to the new cursor as well as the
        // date.
        if (GraphUtil.isSpecialDataKind(params.startIndex)) {
            if (getView() != null) {
                int timeIndex = getView().findClosestSleepIndex(getCursorMillis());
                // 該当するindexがない場合は最後のindexとする
                if (timeIndex == -1) {
                    // Falls back to the last entry. If the view has no data, this gives -1.
                    timeIndex = getView().getSleepNumOfData() - 1;
                }

                getView().setSleepCurIndex(timeIndex);
            }
        }
    }

    /**
     * Only the year, month and day are copied from maxDate, so the cursor keeps its own time of
     * day.
     */
    public void clampToMaxDate() {
        // 表示開始時刻を比較(最大値を現時刻に設定)
        if (cursor.after(maxDate)) {
            cursor.set(Calendar.YEAR, maxDate.get(Calendar.YEAR));
            cursor.set(Calendar.MONTH, maxDate.get(Calendar.MONTH));
            cursor.set(Calendar.DAY_OF_MONTH, maxDate.get(Calendar.DAY_OF_MONTH));
        }

        // 画面上の週表記を更新
        alignToWeekStart(weekStart);
    }

    /**
     * Same pattern as clampToMaxDate, against minDate; the time of day is kept.
     */
    public void clampToMinDate() {
        if (cursor.before(minDate)) {
            cursor.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
            cursor.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
            cursor.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH));
        }

        // 画面上の週表記を更新
        alignToWeekStart(weekStart);
    }

    /**
     * 各パラメータを開放
     */
    public void release() {

        // After this, most methods that read params or these Calendars fail. getCursorMillis and
        // getMaxMillis return 0 instead, and minDate is left in place.
        params = null;

        maxDate = null;
        currentWeekStart = null;
        cursor = null;
        weekStart = null;
    }

    /**
     * 表示日時から指定した月数だけずらした月の日数を取得
     * @param nowBeforeMonth ずらす月数
     * @return 月の日数
     */
    public int getMaxDayOfMonth(int nowBeforeMonth) {

        // cal starts from the current clock, and only its date is replaced, so its time of day is
        // now's. Calendar.add clamps the day: with a cursor of January 31 and 1 month, it becomes
        // February 28 or 29, and that month's length is returned.
        Calendar cal = Calendar.getInstance();
        Calendar curCal = getCursor();
        cal.set(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));
        cal.add(Calendar.MONTH, nowBeforeMonth);
        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * 表示期間の基準日を期間数(period)分ずらし、startHour の値を設定した Calendar を返す。
     *
     * <ul>
     * <li>1日表示：時を設定</li>
     * <li>1週間表示：週始めから日数分進める</li>
     * <li>1ヵ月表示：日を設定</li>
     * <li>1年表示：月を設定</li>
     * </ul>
     *
     * @param period 基準日に対する期間数
     * @param startHour 設定値
     * @return 設定した Calendar
     */
    public Calendar getPeriodCalendar(int period, int startHour) {

        // The base is cloned before it is shifted, because getWeekStart and getCursor return the
        // live fields.
        Calendar cal = (Calendar) (params.endIndex == 1
                ? this.getWeekStart() : this.getCursor()).clone();

        applyPeriodOffset(cal, period, startHour);

        return cal;
    }

    // 表示日時をlongのtimeにして返す。
    public long getCursorMillis() {
        // A null cursor, e.g. after release, gives 0 rather than an exception.
        if (cursor == null) {
            return 0;
        }
        return TimeUtil.getLongTimeWithCalendar(cursor);
    }

    /**
     * 基準日の日付を文字列で取得
     * @return 基準日の日付を文字列
     */
    public String getDateLabel() {

        // Each branch builds a new SimpleDateFormat from a string resource; the patterns are not
        // shown here.
        String periodDate = null;

        switch(params.endIndex) {
            case 0:
                Date curDateDay = TimeUtil.getDateWithCalendar2(this.getCursor());
                SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.gl_f_month_day), Locale.getDefault());
                periodDate = simpleDateFormatDay.format(curDateDay);
                break;
            case 1:
                Calendar startDate = this.getWeekStart();
                Calendar endDate = (Calendar) startDate.clone();
                // The week label spans weekStart to weekStart + 6 days, so it covers seven days in
                // all.
                endDate.add(Calendar.DAY_OF_MONTH, 6);
                Date startCurDate = TimeUtil.getDateWithCalendar2(startDate);
                Date endCurDate = TimeUtil.getDateWithCalendar2(endDate);
                DateFormat simpleDateFormatWeek = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.gl_f_month_day), Locale.getDefault());
                periodDate = simpleDateFormatWeek.format(startCurDate) + " - " + simpleDateFormatWeek.format(endCurDate);
                break;
            case 2:
                Date curDateMon = TimeUtil.getDateWithCalendar2(this.getCursor());
                SimpleDateFormat simpleDateFormatMon = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.gl_order_year_month), Locale.getDefault());
                periodDate = simpleDateFormatMon.format(curDateMon);
                break;
            case 3:
                Date curDateYear = TimeUtil.getDateWithCalendar2(this.getCursor());
                SimpleDateFormat simpleDateFormatYer = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.gl_f_year_month_day), Locale.getDefault());
                periodDate = simpleDateFormatYer.format(curDateYear);
                break;
            default:
                // Index mode (endIndex 4) and any other value get a single space, not an empty
                // string.
                periodDate = " ";
                break;
        }

        return periodDate;
    }

    /**
     * 基準日をCalendar型で取得
     *
     * @return 基準日のCalander型
     */
    public Calendar getCursor() {
        // Returns the live field; changing it moves the shown window.
        return cursor;
    }

    /**
     * The live period anchor: weekStart in week mode, otherwise the cursor. It is not a copy.
     */
    public Calendar getPeriodStart() {
        if (1 == params.endIndex) {
            return weekStart;
        }
        else {
            return cursor;
        }
    }

    /**
     * 表示期間の開始時刻を取得
     *
     * <ul>
     * <li>1日表示：本日の初め</li>
     * <li>1週間表示：週の始点</li>
     * <li>1ヵ月表示：本月初め</li>
     * <li>1年表示：本年初め</li>
     * </ul>
     * @return 開始時刻
     */
    public long getPeriodStartMillis() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so after the three-value set the time is 00:00:00.000. For
        // example, a cursor of 2015-06-17 14:30 in month mode gives 2015-06-01 00:00.
        calendar.clear();

        switch(params.endIndex) {
            case 0:
                calendar.set(cursor.get(Calendar.YEAR),
                             cursor.get(Calendar.MONTH),
                             cursor.get(Calendar.DAY_OF_MONTH));
                break;
            case 1:
                calendar.set(weekStart.get(Calendar.YEAR),
                             weekStart.get(Calendar.MONTH),
                             weekStart.get(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                calendar.set(cursor.get(Calendar.YEAR),
                             cursor.get(Calendar.MONTH), 1);
                break;
            case 3:
                calendar.set(cursor.get(Calendar.YEAR), Calendar.JANUARY, 1);
                // For endIndex 4 and any other value, nothing is set after the clear, so the
                // result is the millis of the cleared Calendar.
                break;
        }

        return TimeUtil.getLongTimeWithCalendar(calendar);
    }

    /**
     * 週の開始日を取得
     * @return 週の開始日
     */
    public Calendar getWeekStart(){
        // Returns the live field, so a caller can move the shown week by changing it.
        return weekStart;
    }

    /**
     * 表示期間の区切り数を取得
     * @param addDays 1ヵ月表示時にずらす月数
     * @return 区切り数
     */
    public int getDaysInPeriod(int addDays) {
        // Number of slots in the period: 24 hours, 7 days, the days in the cursor's month shifted
        // by addDays, or 12 months. Index mode and any other value fall back to 7.
        switch (params.endIndex) {
            case 0:
                return 24;
            case 1:
                return 7;
            case 2:
                // A clone is used so that the month shift does not move the cursor. Example: a
                // cursor in January and addDays 1 gives February's 28 or 29.
                Calendar calc = (Calendar) this.cursor.clone();
                calc.add(Calendar.MONTH, addDays);

                return calc.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 12;
            default:
                return 7;
        }
    }

    /**
     * 表示期間の終了時刻（次の期間の開始時刻）を取得
     * <ul>
     * <li>1日表示：翌日の初め</li>
     * <li>1週間表示：週の始点の7日後</li>
     * <li>1ヵ月表示：翌月初め</li>
     * <li>1年表示：翌年初め</li>
     * </ul>
     * @return 終了時刻
     */
    public long getPeriodEndMillis() {

        // The end is exclusive: it is the start of the next period, built like
        // getPeriodStartMillis and then moved by one unit.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        switch(params.endIndex) {
            case 0:
                calendar.set(cursor.get(Calendar.YEAR),
                             cursor.get(Calendar.MONTH),
                             cursor.get(Calendar.DAY_OF_MONTH));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1:
                calendar.set(weekStart.get(Calendar.YEAR),
                             weekStart.get(Calendar.MONTH),
                             weekStart.get(Calendar.DAY_OF_MONTH));
                // Seven days after weekStart's midnight, e.g. a Sunday, the 5th, gives the
                // following Sunday, the 12th, at 00:00.
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 2:
                calendar.set(cursor.get(Calendar.YEAR),
                             cursor.get(Calendar.MONTH), 1);
                // Adding after the set lets Calendar roll over the year: December 2015 gives
                // 2016-01-01.
                calendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                calendar.set(cursor.get(Calendar.YEAR), Calendar.JANUARY, 1);
                calendar.add(Calendar.YEAR, 1);
                break;
        }

        return TimeUtil.getLongTimeWithCalendar(calendar);
    }

    /**
     * 最小日時を返す
     * @return 最小日時
     */
    public long getMinMillis() {
        // Returns 0 when the field has been cleared, instead of throwing.
        if (minDate == null) {
            return 0;
        }

        return TimeUtil.getLongTimeWithCalendar(minDate);
    }

    /**
     * 最大日時を返す
     * @return 最大日時
     */
    public long getMaxMillis() {
        // release nulls maxDate, so after release this returns 0.
        if (maxDate == null) {
            return 0;
        }

        return TimeUtil.getLongTimeWithCalendar(maxDate);
    }

    /**
     * 最大日時を取得する。
     * @return 最大日時の Calendar
     */
    public Calendar getMaxDate() {
        // Returns the live field; a caller that changes it moves the limit used by canAdvance and
        // the clamps.
        return maxDate;
    }

    /**
     * Reads params each time, so after release this throws rather than returning null.
     */
    private GraphView getView() {
        return params.graphView;
    }

    /**
     * Called once in the constructor, while all five fields are non-null.
     */
    private void clearMillis() {
        maxDate.set(Calendar.MILLISECOND, 0);
        currentWeekStart.set(Calendar.MILLISECOND, 0);
        cursor.set(Calendar.MILLISECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * cursor が最小日時を下回った場合、その範囲となるようにします。
     */
    private void clampCursorToRange() {
        // The cursor is compared field by field, not as an instant, and each inner check runs only
        // when the outer one holds. Example: 2009-11-01 gives a year at or below 2010, a month at
        // or below November and a day at or below 1, so the result is 2010-11-01. Any year after
        // 2010 leaves the cursor unchanged.
        final int year = cursor.get(Calendar.YEAR);
        final int month = cursor.get(Calendar.MONTH);
        final int day = cursor.get(Calendar.DAY_OF_MONTH);

        final int minYear = minDate.get(Calendar.YEAR);
        final int minMonth = minDate.get(Calendar.MONTH);
        final int minDay = minDate.get(Calendar.DAY_OF_MONTH);

        // 年の範囲確認
        int resultYear = year;
        int resultMonth = month;
        int resultDay = day;

        if (year <= minYear) {
            resultYear = minYear;

            // 月の範囲確認
            if (month <= minMonth) {
                resultMonth = minMonth;

                // 日にち
                if (day <= minDay) {
                    resultDay = minDay;
                }
            }
        }

        // These are set one field at a time, and Calendar's lenient handling normalizes them on
        // the next read.
        cursor.set(Calendar.YEAR, resultYear);
        cursor.set(Calendar.MONTH, resultMonth);
        cursor.set(Calendar.DAY_OF_MONTH, resultDay);

        // 画面上での週表記を更新
        alignToWeekStart(weekStart);
    }

    /**
     * カレンダーの日付を週始まりの日に設定します。
     * @param cal 設定する Calendar
     */
    private void alignToWeekStart(Calendar cal) {
        // Either Calendar can be null after release.
        if (cal == null) {
            DebugLog.logDebugLogcat(tag, "setCurStartDay() cal = null");
            return;
        }

        // 時刻を0:0:0に設定
        cal.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH),
            cursor.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Together with the set above, this makes cal the cursor's date at midnight, so week
        // boundaries compare cleanly.
        cal.set(Calendar.MILLISECOND, 0);

        // 曜日を取得
        final int week = cal.get(Calendar.DAY_OF_WEEK);
        // 何日前かを算出（日曜が0）
        final int delta = week - 1;
        // 開始日を算出(表示週始点オプションにより開始日が異なる)

        if (params.offsetX == 0) {
            // 週の開始日が日曜日の場合
            cal.add(Calendar.DAY_OF_MONTH, delta * -1);
        } else {
            // 週の開始日が月曜日の場合
            if (delta == 0) {
                // 表示中日が日曜日の場合
                cal.add(Calendar.DATE, -6);
            } else {
                // 表示中日が日曜日以外の場合は、表示中日から前の日曜日を引くことで月曜日になる
                cal.add(Calendar.DATE, (week - 2) * -1);
            }
        }
    }

    /**
     * 本日が含まれている週の始点の日付を設定します。
     * @param cal 設定する Calendar
     */
    private void alignToStartDay(Calendar cal) {
        // Returns early without changing cal.
        if (cal == null) {
            DebugLog.logDebugLogcat(tag, "setStartDay() cal = null");
            return;
        }

        // Only the date is copied from maxDate, so cal keeps its own time of day, unlike
        // alignToWeekStart.
        cal.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));

        // 曜日を取得
        final int week = maxDate.get(Calendar.DAY_OF_WEEK);
        // 何日前かを算出（日曜が0）
        final int delta = week - 1;
        // 週の開始日が日曜日
        if (params.offsetX == 0) {
            // The weekday comes from maxDate, not from cal, but both have the same date after the
            // set above.
            cal.add(Calendar.DAY_OF_MONTH, delta * -1);
        } else if (params.offsetX == 1) {
            // 週の開始日が月曜日
            // 表示中日が日曜日
            if (delta == 0) {
                // Monday start when today is Sunday: back 6 days to the previous Monday. Unlike
                // alignToWeekStart, only offsetX 1 gets this branch.
                cal.add(Calendar.DATE, -6);
            } else {
                // 表示中日が日曜日以外の場合は、表示中日から前の日曜日を引くことで月曜日になる
                cal.add(Calendar.DATE, (week - 2) * -1);
            }
        } else {
            // その他の場合は日曜日始まりと同じ処理を行う
            cal.add(Calendar.DAY_OF_MONTH, delta * -1);
        }
    }

}
