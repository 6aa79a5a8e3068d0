/*
 * Turns one sleep record into a row of five-minute slots and draws it on a page. The times are
 * aligned to five minutes and then turned into a slot count. That count picks a display range (3,
 * 9 or 24 hours) and a maximum slot count. Next, the data is centered with padding and each slot
 * is coded with a sleep state plus a transition bit. The static helpers can be used alone, but
 * buildStateArray needs a dataCount no larger than the list, which getDataCount ensures.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlot1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 *	グラフ用に睡眠測定値を描画する処理
 *
 */
public class GraphPlotPage1Sleep extends GraphPlotPageBase {		// 睡眠グラフ専用クラス
	private static final String tag2 = DebugLog.describeClass(GraphPlotPage1Sleep.class);

	/** 睡眠の表示件数（5分刻み） */
	public static final int shortRange = (int) TimeUnit.HOURS.toMinutes(3) / 5;
	/**
	 * With five-minute slots these work out to 36 slots (3 h), 108 slots (9 h) and 288 slots (24
	 * h). getPlotRange compares against the first two, and longRange also caps getDataCount.
	 */
	public static final int midRange   = (int) TimeUnit.HOURS.toMinutes(9) / 5;
	public static final int longRange  = (int) TimeUnit.HOURS.toMinutes(24) / 5;

	/**
	 * コンストラクタ
	 */
	public GraphPlotPage1Sleep(GraphDrawContext graphDrawContext) {
		super(graphDrawContext);
	}

	/**
	 * userInputから秒単位をゼロにする
	 * @param userInput 処理対象の時間
	 * @return 秒をゼロにした時間
	 */
	private static long resetSecond(long userInput) {
		// Drops the last two decimal digits through integer arithmetic, for example 1234567
		// becomes 1234500.
		return (userInput / 100) * 100;
	}

	/**
	 * 2つの時間の「差分（分単位）」
	 * @param from 引数(1)
	 * @param to 引数(2)
	 * @return 差分（分単位）
	 */
	private static int getTimeDiff(long from, long to) {
		// Returns the first argument minus the second, so the later time must come first. Seconds
		// and milliseconds are cleared so that partial minutes do not count, and the cast
		// truncates toward zero.
		Calendar fromCal = TimeUtil.getCalendarDate(from);
		fromCal.clear(Calendar.SECOND);
		fromCal.clear(Calendar.MILLISECOND);
		long dbFrom = fromCal.getTimeInMillis();
		Calendar toCal = TimeUtil.getCalendarDate(to);
		toCal.clear(Calendar.SECOND);
		toCal.clear(Calendar.MILLISECOND);
		long dbTo   = toCal.getTimeInMillis();
		return (int) ((dbFrom - dbTo) / TimeUnit.MINUTES.toMillis(1));
	}

	/**
	 * 時間を5分刻みに切り捨てる
	 * @param userInput 処理対象の時間
	 * @return 5分刻みに切り捨てた時間
	 */
	public static long alignToFiveMinutes(long userInput) {
		// For example, 23:47 becomes 23:45 and 23:45 stays the same.
		Calendar tmpCal = TimeUtil.getCalendarDateWithLongAndZone(resetSecond(userInput), null);
		int tmpCount = tmpCal.get(Calendar.MINUTE);
		// Subtracting the remainder mod 5 rounds the minute down to a multiple of five.
		tmpCal.set(Calendar.MINUTE, tmpCount - (tmpCount % 5));

		return TimeUtil.getLongTimeWithCalendar(tmpCal);
	}

	/**
	 * データ件数を取り出す
	 * @param from 取得開始時間
	 * @param to 取得終了時間
	 * @return データ件数
	 */
	public static int getDataCount(long from, long to, ArrayList dataList) {
		// For example, from 22:00 to 06:00 is 480 minutes, which gives 480/5+1 = 97 slots with
		// both endpoints counted. The count is then limited to the list size and to 288.
		int retCount = getTimeDiff(to, from) / 5 + 1;		// 5分刻みの件数
		retCount = Math.min(retCount, dataList.size());	// データレコード数より多くはしない

		// 件数が多すぎる
		if (retCount > longRange) {
			retCount = longRange;
		}

		return retCount;
	}

	/**
	 * 表示範囲の区分からグラフ最大表示件数を決める
	 * 該当しない区分では0とする
	 * @param plotRange 表示範囲の区分
	 * @return グラフ最大表示件数
	 */
	public static int getMaxCount(int plotRange) {
		int maxCount = 0;
		switch(plotRange) {
			case 1:
				maxCount = shortRange;
				break;
			case 2:
				maxCount = midRange;
				break;
			case 3:
				maxCount = longRange;
				break;
			default:
				DebugLog.logWarning(tag2, "get1SleepMaxCount() plotRange: default case");
				break;
		}
		return maxCount;
	}

	/**
	 * データ件数から表示範囲の区分を決める
	 * @param dataCount データ件数
	 * @return 表示範囲の区分
	 */
	public static int getPlotRange(int dataCount) {
		int plotRange = 0;			// 空描画
		// For example, 97 slots is above 36 but not above 108, so the range is 2. A count of 0 or
		// less gives 0, which getMaxCount turns into a maxCount of 0.
		if (dataCount > midRange) {
			plotRange = 3;
		}
		else if (dataCount > shortRange) {
			plotRange = 2;
		}
		else if (dataCount > 0) {
			plotRange = 1;
		}
		else {							// データ0件時は空描画
			plotRange = 0;
		}
		return plotRange;
	}

	private GraphView getGraphView() {
		return this.drawContext.params.graphView;
	}

	/**
	 * グラフ描画用にデータリストから表示位置ごとの状態を生成する
	 * @param maxCount グラフの表示件数
	 * @param from 取得するデータ範囲のFrom
	 * @param to   カーソル時間（0以下はカーソルなし）
	 * @param dataList 1睡眠日のデータリスト
	 * @param dataCount データ件数
	 * @param dataOffset データを配置する先頭位置
	 * @return 表示位置ごとの状態
	 */
	public static SparseIntArray buildStateArray(int maxCount, long from, long to, ArrayList dataList, int dataCount, int dataOffset) {
		// Keys are slot positions from dataOffset to dataOffset+dataCount-1. Values are a state in
		// the low bits (0 none, 1 before cursor, 2 after cursor, 3 from timeMillis, 4 from
		// typeCode), optionally OR-ed with 0x10.
		SparseIntArray posStateList = new SparseIntArray(maxCount);

		// With no cursor, cursorIdx equals dataCount, so no slot passes it and every startTime
		// slot gets state 1.
		int cursorIdx = dataCount;
		if (to > 0) {
			// For example, a cursor 45 minutes after from gives cursorIdx 9, so slots 10 and later
			// become state 2.
			cursorIdx = getTimeDiff(to, from) / 5;							// 5分刻み間隔
		}

		int sleepType   = 0;
		int placeStatus = 1;		// カーソルより前
		for (int plotIdx = 0; plotIdx < dataCount; plotIdx++) {

			if (plotIdx > cursorIdx) {
				placeStatus = 2;	// カーソルより後
			}

			// typeCode, timeMillis and startTime are tested in that order, and the first positive
			// one decides the slot. dataCount must not exceed dataList.size(), which getDataCount
			// ensures.
			long typeCode = ((GraphDataContainer1Sleep)dataList.get(plotIdx)).typeCode;
			// The bit survives only when a slot is state 4 right after state 1 or 2, or is state 1
			// or 2 right after state 4. All other cases clear it.
			int changeFlag = 0x10;	// 状態4と状態1・2の切り替わりを表すビット
			if (typeCode > 0) {
				if (sleepType != 1 && sleepType != 2) {
					changeFlag = 0;
				}
				sleepType = 4;
			}
			else if (((GraphDataContainer1Sleep)dataList.get(plotIdx)).timeMillis > 0) {
				sleepType = 3;
				changeFlag = 0;
			}
			else if (((GraphDataContainer1Sleep)dataList.get(plotIdx)).startTime > 0) {
				if (sleepType != 4) {
					changeFlag = 0;
				}
				sleepType = placeStatus;
			}
			else {
				sleepType = 0;
				changeFlag = 0;
			}
			// For example, state 4 after state 1 stores 4|0x10 = 20 at slot plotIdx+dataOffset.
			posStateList.put(plotIdx + dataOffset, sleepType | changeFlag);
		}

		return posStateList;
	}

	private void plotSleepData(GraphViewPage graphViewPage, int currentPageID, GraphTimeMng timeMng) {
		if (null == getGraphView()) {
			DebugLog.dbgErr(tag2, "plotPage1Sleep() GraphView is null.");
			return;
		}

		// The page being drawn is the graph view's current sleep index shifted by the offset
		// passed in, and it must pass isValidSleepIndex before it is used to index extraDataList.
		final int pageID = getGraphView().getSleepCurIndex() + currentPageID;
		if (!getGraphView().isValidSleepIndex(pageID)) {
			return;
		}

		// 描画前に値をクリアしておく
		graphViewPage.statisticsA.reset();
		// Both statistics are reset before any later early return, so a page whose container is
		// missing or invalid ends with empty statistics instead of earlier values.
		graphViewPage.statisticsB.reset();
		GraphPlot1Sleep graphPlot1Sleep = new GraphPlot1Sleep(this.drawContext);
		GraphDataContainer graphDataContainer = (GraphDataContainer) this.drawContext.graphData.extraDataList.get(pageID);
		if (graphDataContainer == null) {
			DebugLog.dbgErr(tag2, "plotPage1Sleep() container is null.");
			return;
		}
		// A zero start, a zero end, or a start not strictly before the end stops drawing.
		if ((graphDataContainer.startTime == 0)
		|| ((graphDataContainer.endTime == 0))
		|| (!(graphDataContainer.startTime < graphDataContainer.endTime))) {
			DebugLog.dbgErr(tag2, "plotPage1Sleep() Time range error. from:" + graphDataContainer.startTime + " to:" + graphDataContainer.endTime);
			return;
		}

		// The aligned times are used only for slot counting and placement. The raw times still
		// decide cursor visibility and are passed to draw.
		final long containerStartTime = alignToFiveMinutes(graphDataContainer.startTime);
		final long containerEndTime   = alignToFiveMinutes(graphDataContainer.endTime);

		int dataCount = getDataCount(containerStartTime, containerEndTime, graphDataContainer.dataList);

		// 0件の場合は何もせず終了
		if (0 == dataCount) {
			DebugLog.dbgErr(tag2, "plotPage1Sleep() dataCount is 0.");
			return;
		}

		final int plotRange = getPlotRange(dataCount);
		final int maxCount  = getMaxCount(plotRange);
		if (0 == maxCount) {
			DebugLog.dbgErr(tag2, "plotPage1Sleep() maxCount is 0.");
			return;
		}
		long curTimeForDraw = 0;
		// The cursor is checked against the unaligned range, with both ends included. Outside that
		// range it stays 0, which buildStateArray treats as no cursor.
		if ((graphDataContainer.cursorTime >= graphDataContainer.startTime)
		&&  (graphDataContainer.cursorTime <= graphDataContainer.endTime)) {		// 範囲外のカーソルは描画しない
			curTimeForDraw = alignToFiveMinutes(graphDataContainer.cursorTime);
		}

		// データを中央寄せにするための先頭の空き件数
		int padding = (maxCount - dataCount) / 2;

		// Padding centers the data; for example, 97 slots in a 108-slot range gives (108-97)/2 = 5
		// empty slots before the data.
		SparseIntArray posStateList = buildStateArray(maxCount, containerStartTime, curTimeForDraw, graphDataContainer.dataList, dataCount, padding);

		// Moving the start back by padding times five minutes, 25 minutes in the example, makes
		// slot 0 line up with the first padded position.
		long startTime = TimeUtil.addFieldToLong(containerStartTime, padding * -5, Calendar.MINUTE);	// 先頭の空き分だけ開始時間を戻す
		graphPlot1Sleep.draw(graphViewPage.getCanvas(),
							plotRange,
							maxCount,
							startTime,
							posStateList,
							graphDataContainer.startTime, graphDataContainer.endTime);
		// Statistics are added only after a successful draw, since every earlier exit returns
		// first.
		graphViewPage.statisticsA.addLongValue(graphDataContainer.valueA);
		graphViewPage.statisticsB.addLongValue(graphDataContainer.valueB);
	}
	
	/**
	 * 睡眠グラフプロット
	 * @param graphViewPage	グラフ描画対象画面
	 * @param idx 表示中インデックスからのオフセット
	 * @param currentPageID GraphViewを構成するPageID
	 * @param timeMng GraphViewで事前に解釈して確定した時間一覧
	 */
	@Override
	public void plotPage2(GraphViewPage graphViewPage, int idx, int currentPageID, GraphTimeMng timeMng) {
		// Each required object is checked in turn and logged if missing. idx is then forwarded as
		// the page offset that plotSleepData adds to the current sleep index.
		if (null == this.drawContext) {
			DebugLog.dbgErr(tag2, "plotPage() Param error! mGraphDrawContext = null");
			return;
		}
		if (null == this.drawContext.graphData) {
			DebugLog.dbgErr(tag2, "plotPage() Param error! mGraphDrawContext.mGraphData = null");
			return;
		}
		if (null == graphViewPage) {
			DebugLog.dbgErr(tag2, "plotPage() Param error! graphViewPage = null");
			return;
		}
		if (null == timeMng) {
			DebugLog.dbgErr(tag2, "plotPage() Param error! timeMng = null");
			return;
		}
		if (null == ((GraphPlotPageBase)this).plotData) {
			DebugLog.dbgErr(tag2, "plotPage() Param error! mPlotDataContainer = null");
			return;
		}

		plotSleepData(graphViewPage, idx, timeMng);
	}

	/**
	 * Sleep is drawn per page through plotPage2, so per-item plotting does nothing here.
	 */
	@Override
	public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int pageID) {
	}
}
