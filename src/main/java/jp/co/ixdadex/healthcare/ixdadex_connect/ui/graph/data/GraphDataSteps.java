/*
 * Loads step counts for the graph screens one calendar year at a time, newest first, and answers
 * the graph's requests for subtotals, bar points, plot sums and statistics from the merged list.
 * requestData creates a fresh YearCursor and starts a background query. Each result arrives in
 * onDataReceived, which calls collectStepData to keep the largest reading per hour or per day,
 * merges it into dataList and then asks for the previous year until the cursor runs out. The
 * condition field links these steps: it is set when a query starts, read for its checked-all flag
 * when results arrive, and cleared before they are processed. The dateTime field is grouped and
 * searched as yyyyMMddHHmmss digits, the same layout YearCursor builds, while timeMillis holds a
 * millisecond time used by the aggregations.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewScreenRecycler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewScreenRotation;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Keeps load state across the year-by-year query chain: hasData is OR-ed over every year's result,
 * yearCursor is replaced on each requestData, and baseTime and limitDate are rewritten each time a
 * condition is built.
 */
public class GraphDataSteps extends GraphData {
	
	private static final String logTag = DebugLog.describeClass(GraphDataSteps.class);
	
	/** 現在の表示年 */
	static int currentYear = 0;
	
	/** 歩数の最終日(基準時間）*/
	private long baseTime = 0;
	
	/** 表示対象日時（分・秒を切り捨て） */
	private Date limitDate = null;
	
	/** 年度カーソル */
	private YearCursor yearCursor;
	
	/** データを取得できたか否か */
	private boolean hasData = false;
	
	/** グラフの再計算が必要か否か */
	boolean outOfRange = false;
	
	/** フィルター */
	private DataContainerFilter emptyFilter = new DataContainerFilter() {
		// Passed to subtotals, bar points and statistics, so readings of zero or below never count
		// toward a day total, a month average or a bar.
		@Override
		public boolean shouldSkip(GraphDataContainer container) {
			return (container.value <= 0);
		}
	};
	
	/**
	 * @param graphParams 
	 */
	public GraphDataSteps(GraphParams graphParams) {
		super(graphParams);
		
	}
	
	/**
	 * @param vdm
	 * @return 条件
	 */
	static Condition getConditionOf(GraphDataSteps vdm) {
		// Building the condition also rewrites baseTime and limitDate, so those fields follow the
		// latest query.
		return vdm.createCondition();
	}
	
	/**
	 * @return 条件
	 */
	private Condition createCondition() {
		// Runs on the query thread. The checked-all flag set below is what onDataReceived later
		// passes to collectStepData as isTimeDiv, choosing hourly or daily rows.
		int[] dataTypes = new int[1];
		dataTypes[0] = graphParams.dataType;
		
		ArrayList<String> devIdArray = new ArrayList<String>();
		IndexDataInfo indexDataInfo = new IndexDataInfo();
		indexDataInfo.setIntValues(dataTypes);
		// Only serial ids of equipment registered for this data type go into the condition.
		ArrayList<EquipmentSettingData> esdArray = Utility.getEquipmentInfo2(indexDataInfo);
		for (EquipmentSettingData esd : esdArray) {
			devIdArray.add(esd.getDeviceSerialId());
		}
		
		String typeString = String.valueOf(dataTypes[0]);
		
		// 表示対象の月の年月日
		Calendar work = GraphUtil.copyWithZone(graphParams.graphView.getTimeMng().getPeriodStart(), "GMT");
		
		// 条件の終了時間はグラフ描画時の処理に合わせておく
		baseTime = TimeUtil.getUnixTimeWithCalendar2(work);
		// baseTime keeps the full period-start time while limitDate drops minutes and seconds, so
		// putCachedSubtotal clamps to the start of that hour.
		work.set(Calendar.MINUTE, 0);
		work.set(Calendar.SECOND, 0);
		limitDate= work.getTime();
		
		// Both bounds come from YearCursor in yyyyMMddHHmmss form and cover one calendar year, or
		// up to now for the current year.
		long startTime = yearCursor.getStartTime();
		long endTime = yearCursor.getEndTime();
				
		Condition vitalCondition =Utility.createWrapperCondition2(null, "" + typeString, startTime, 
				endTime, 1, 0, -1, devIdArray, -1, 1, false);
		
		vitalCondition.setDataLoaded(false);
		vitalCondition.setCheckedAll(GraphUtil.isDataKindOfTimeDiv2(graphParams.startIndex));
		vitalCondition.setPageIndex(1);  // 最初は1ページ目だけに絞り込み
		
		return vitalCondition;
	}
	
	
	/**
	 * VitalData からグラフデータに変換.<br>
	 *
	 * 単位変換なし<br>
	 *
	 * 一日の集計対応
	 *
	 * @param vitalDataArrayList
	 * @param targetDevices
	 * @param isTimeDiv true の場合、歩数の「時間ごとのリスト」を指定
	 * @return 変換完了またはキャンセルされた場合 true, データが無い場合 false
	 */
	private boolean collectStepData(ArrayList vitalDataArrayList, DeviceInfo[] targetDevices, boolean isTimeDiv) {
		// Clearing the field leaves cancelRequest nothing to cancel once results are being
		// handled.
		condition = null;
		// Each false return leaves dataList, ready and the listeners untouched; onDataReceived
		// only ORs the result into hasData.
		if (vitalDataArrayList == null) {
			DebugLog.logDebugLogcat(logTag,
					"getDataFromCursorForSteps() vitalDataArrayList = null");
			return false;
		}
		if (vitalDataArrayList.size() < 1) {
			DebugLog.logDebugLogcat(logTag,
					"getDataFromCursorForSteps() vitalDataArrayList.size < 1");
			return false;
		}
		
		if (targetDevices == null) {
			DebugLog.logDebugLogcat(logTag, "getDataFromCursorForSteps() targetDevices = null");
			return false;
		}


		ArrayList<GraphDataContainer> dataContainerList = new ArrayList<GraphDataContainer>();

		ArrayList<GraphDataContainer> dataContainerListWork = new ArrayList<GraphDataContainer>();



		//	データを取得
		DeviceInfo targetDevice = new DeviceInfo();

		final long  LIMIT_TIME_HOUR1 = TimeUnit.HOURS.toMillis(1);// 1時間

		int vitalDataCount = 0;


		Iterator it = vitalDataArrayList.iterator();
		while (it.hasNext()) {
			if (canceled) {
				DebugLog.logErrorMessage(logTag, "getDataFromCursorForSteps() Cancel");
				return true;
			}

			
			VitalData vitalData = (VitalData) it.next();

			// Negative measurements are dropped before counting, so a result made only of them
			// returns false like an empty one.
			if (vitalData.getMeasurement() < 0) {
				continue;
			}


			// Counted before the device filter, so readings from other devices still make the
			// result count as non-empty even if no container is built.
			vitalDataCount++;

			// One DeviceInfo is reused and overwritten for each reading, only as a lookup key for
			// containsDevice.
			targetDevice.setEquipmentId(vitalData.getEquipmentId());
			targetDevice.setSerialId(vitalData.getSerialId());
			targetDevice.setUserId(vitalData.getUserId());
			if (containsDevice(targetDevices, targetDevice)) {
				int offsetHours = 0;

				long times = vitalData.getUpdateDate();
				long time = TimeUtil.getUnixTimeWithLongAndZone(times, "GMT");

				if (isTimeDiv) { // 時間ごとのリストが必要な場合

					// Each extra item is taken as the next hour of the day, in order; offsetHours
					// 3 adds 30000 to dateTime (hour digits 00 become 03) and three hours of
					// milliseconds to timeMillis.
					Iterator it2 = vitalData.getExtraItems().iterator();
					while (it2.hasNext()) {

						VitalDataTimeDiv vitalDataTimeDiv = (VitalDataTimeDiv) it2.next();

						GraphDataContainer dataContainer = new GraphDataContainer();
						dataContainer.value = vitalDataTimeDiv.getDivSum();
						dataContainer.unitType = vitalData.getUnitType();

						dataContainer.dateTime = times + offsetHours * 10000L;
						dataContainer.timeMillis = time + LIMIT_TIME_HOUR1 * offsetHours;
						dataContainerList.add(dataContainer);

						offsetHours++;
					}
				}
				else {
					GraphDataContainer dataContainer = new GraphDataContainer();
					dataContainer.value = vitalData.getMeasurement();
					dataContainer.unitType = vitalData.getUnitType();

					dataContainer.dateTime = times;
					dataContainer.timeMillis = time;
					dataContainerList.add(dataContainer);
				}
			}
		}



		if (vitalDataCount == 0) {
			DebugLog.logErrorMessage(logTag, "getDataFromCursorForSteps() vitalData count = 0.");
			return false;
		}



		// 一旦ソートされたデータを取得
		// dataContainerList
		GraphDataContainer[] sortedVitalDatas = null;
		if (dataContainerList!= null && dataContainerList.size() > 0) {
			sortedVitalDatas = new GraphDataContainer[dataContainerList.size()];
			sortedVitalDatas = dataContainerList.toArray(sortedVitalDatas);
			
			// Sorting ascending by dateTime makes readings with the same hour or day key adjacent,
			// which the grouping loop below relies on.
			Arrays.sort(sortedVitalDatas, new Comparator() {
	
				@Override
	            public int compare(Object o1, Object o2) {
	                GraphDataContainer point1 = (GraphDataContainer) o1;
	                GraphDataContainer point2 = (GraphDataContainer) o2;
	
	                if (point1.dateTime == point2.dateTime) {
	                    return 0;
	                } else if (point1.dateTime > point2.dateTime) {
	                    return 1;
	                } else {
	                    return -1;
	                }
	            }
	        });
		}

		/*
		 同一時間（または同一日）の最大データを抽出
		 */
		if (sortedVitalDatas != null) {


			long compareStartTime = -1; // 比較データの時間

			GraphDataContainer container = null;

			for (GraphDataContainer sortVitalData : sortedVitalDatas) {


				long startTime;

				// Integer division keeps the hour digits (yyyyMMddHH) or the day digits
				// (yyyyMMdd); readings at 08:10 and 08:45 on one day share an hourly key, but
				// 08:45 and 09:05 do not.
				if (isTimeDiv) {
					// 時の部分だけを比較データとして扱う
					startTime = (sortVitalData.dateTime / 10000L);
				} else {
					// 日の部分だけを比較データとして扱う
					startTime = (sortVitalData.dateTime / 1000000L); // 日の部分だけのデータ
				}

				if (null != container) {
					// Within one key only the reading with the largest converted value survives;
					// on a tie the earlier one in sort order is kept.
					if (compareStartTime == startTime) {

						// 最大データを取得
						// 同一時間の場合

						if(  ConvertDataUtil.convertLongToFloat(container.value, container.unitType) < ConvertDataUtil.convertLongToFloat(sortVitalData.value, sortVitalData.unitType)) {


							container = sortVitalData;
						}
						continue;
					}
					// A new key flushes the previous group's winner, so the output stays sorted
					// with one entry per key.
					dataContainerListWork.add(container);
				}



				container = sortVitalData;
				compareStartTime = startTime;
			}

			if( null != container ) {
				dataContainerListWork.add(container); // 最後のデータを保持する
			}
		}


		// 現在年以外は既存データに追記
		if (!yearCursor.isBaseYear() && (dataList != null) && (dataList.size() > 0)) {
			// Older years are queried after newer ones, so the older year's rows go first and the
			// stored list stays ascending; a base-year load replaces dataList instead.
			dataContainerListWork.addAll(dataList);
		}
		dataList = dataContainerListWork;


		// ready is already true when notifyLoaded runs, so listeners can read dataList at once.
		ready = true;
		
		notifyLoaded();
		return true;
	}

	/**
	 * Vital Data の検索をスレッドで実行する
	 */
	private void queryVitalDataAsync() {
		// Each query runs on a new thread; results return through onDataReceived, which may start
		// the next year's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Condition condition = getConditionOf(GraphDataSteps.this);
				// Kept on the instance so cancelRequest can cancel this query and onDataReceived
				// can read isCheckedAll from it.
				GraphDataSteps.this.condition = condition;
				condition.setChecked(true);
				condition.setDirty(hasHealthConnectDevice());
				
				MainController controller = MainController.getInstance2(IxdadexConnectApplication.getContext());
				controller.queryVitalData(condition);
			}
		}).start();
	}
	
	/**
	 * In the daily unit (endIndex 0) a period reaching past limitDate is cut off there, so later
	 * hours add nothing to the subtotal.
	 */
	@Override
	public void putCachedSubtotal(GraphViewPage panel, Date periodStart, Date periodEnd) {
		// periodEnd が表示対象日時を超えているかどうか
		if ((graphParams.endIndex == 0) && (periodEnd.compareTo(limitDate) > 0)) {
			periodEnd = limitDate;
		}
		putPanelSubtotal2(dataList, panel, periodStart, periodEnd, emptyFilter);
	}
	
	@Override
	public void requestData() {
		// canceled must be cleared here because collectStepData returns early while it is set.
		ready = false;
		hasData = false;
		canceled = false;
		yearCursor = new YearCursor();
		queryVitalDataAsync();
	}
	
	/**
	 * Sums filtered values per day and adds one summary value per day with data. With startIndex
	 * 0, items before periodStart are skipped and the first item at or past periodEnd ends the
	 * loop, which covers the range only when the list ascends; other startIndex values swap those
	 * two roles.
	 */
	@Override
	protected GraphStatisticsData aggregateByDay2(ArrayList dataContainerList, long periodStart, long periodEnd, DataContainerFilter filter, int startIndex) 
	{
		GraphStatisticsData summary = new GraphStatisticsData();
		if (dataContainerList == null) {
			DebugLog.logErrorMessage(logTag, "aggregateByDay() dataContainerList is null.");
			return summary;
		}
		if (!dataContainerList.isEmpty()){
			summary.setDecimalPlaces(((GraphDataContainer) dataContainerList.get(0)).unitType);
		}
		
		final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
		long dailyOffset = -1;
		long sum = 0;
		int count = 0;
		for (GraphDataContainer dataContainer : (ArrayList<GraphDataContainer>) dataContainerList) {
			// 日付の範囲を判定
			if (dataContainer.timeMillis < periodStart) {
				if (startIndex == 0) continue;
				break;
			} else if (dataContainer.timeMillis >= periodEnd) {
				if (startIndex != 0) continue;
				break;
			}
			
			// フィルタリング
			if (filter != null && filter.shouldSkip(dataContainer)) {
				continue;
			}
			
			if (dailyOffset == -1) {
				// 初期値を設定
				dailyOffset = nextDayBoundary(dataContainer.timeMillis, periodStart, periodEnd, DAY_MILLIS, startIndex);
			}
			
			// Crossing the boundary closes the day: its total is added and the next boundary is
			// computed from the current item's time.
			if (isPastBoundary(dataContainer.timeMillis, dailyOffset, startIndex)) {
				// 日付が変わったので合計に加算
				summary.addLongValue(sum);
				// 次の境界を設定
				dailyOffset = nextDayBoundary(dataContainer.timeMillis, dailyOffset, dailyOffset, DAY_MILLIS, startIndex);
				// 変数をクリア
				sum = 0;
				count = 0;
			}
			
			// 加算
			sum += dataContainer.value;
			count ++;
		}
		
		// 一日の最後のデータを処理
		if (count > 0) {
			// The last day is never closed inside the loop, so it is added here if it had any
			// item.
			summary.addLongValue(sum);
		}
		
		return summary;
	}
	
	
	@Override
	protected GraphStatisticsData aggregateByHour2(ArrayList dataContainerList, long periodStart, long periodEnd, DataContainerFilter filter, int startIndex) {
		// Hourly statistics use the shared per-item aggregation.
		return aggregateByData2(dataContainerList, periodStart, periodEnd, filter, startIndex);
	}
	
	/**
	 * Produces one value per month: the average daily total over the days that had unfiltered
	 * data, not over calendar days. Here monthSum holds the current day's total and sum the
	 * month's total of closed days; range checks follow the startIndex rules of aggregateByDay2.
	 */
	@Override
	protected GraphStatisticsData aggregateByMonth2(ArrayList dataContainerList, long periodStart, long periodEnd, DataContainerFilter filter, int startIndex) { 

		GraphStatisticsData summary = new GraphStatisticsData();
		if (dataContainerList == null) {
			DebugLog.logErrorMessage(logTag, "aggregateByDay() dataContainerList is null.");
			return summary;
		}
		
		if (!dataContainerList.isEmpty()){
			summary.setDecimalPlaces(((GraphDataContainer) dataContainerList.get(0)).unitType);
		}
		
		final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
		long dailyOffset = -1;
		long monthlyOffset = -1;

		long sum = 0;
		long monthSum = 0;
		int count = 0;
		int daycount = 0;
		for (GraphDataContainer dataContainer : (ArrayList<GraphDataContainer>) dataContainerList) {
			// 日付の範囲を判定
			if (dataContainer.timeMillis < periodStart) {
				if (startIndex == 0) continue;
				break;
			} else if (dataContainer.timeMillis >= periodEnd) {
				if (startIndex != 0) continue;
				break;
			}
			
			// フィルタリング
			if (filter != null && filter.shouldSkip(dataContainer)) {
				continue;
			}
			
			if (dailyOffset == -1) {
				// 初期値を設定
				dailyOffset = nextDayBoundary(dataContainer.timeMillis, periodStart, periodEnd, DAY_MILLIS, startIndex);
				monthlyOffset = nextMonthBoundary(dataContainer.timeMillis, periodStart, periodEnd, startIndex);
			}
			
			// The month check runs after the finished day is added, so that day counts toward its
			// own month before the average is emitted.
			if (isPastBoundary(dataContainer.timeMillis, dailyOffset, startIndex)) {
				// 日付が変わったので合計に加算
				sum += monthSum;
				daycount++;
				// 月が変わったので平均を設定
				if (isPastBoundary(dataContainer.timeMillis, monthlyOffset, startIndex)) {
					// 平均値計算
					// + 5)/10 : 四捨五入対応
					long work = (sum * 10 /daycount + 5)/10; // 四捨五入
					// Rounds half up: sum 10005 over daycount 2 gives 100050 / 2 = 50025, plus 5
					// is 50030, and / 10 is 5003.
					summary.addLongValue(work);
					// 次の境界を設定
					monthlyOffset = nextMonthBoundary(dataContainer.timeMillis, monthlyOffset, monthlyOffset, startIndex);
					// 変数をクリア
					sum = 0;
					daycount = 0;
				}
				// 次の境界を設定
				dailyOffset = nextDayBoundary(dataContainer.timeMillis, dailyOffset, dailyOffset, DAY_MILLIS, startIndex);
				// 変数をクリア
				monthSum = 0;
				count = 0;
			}
			
			// 加算
			monthSum += dataContainer.value;
			count ++;
		}


		// 月の最後のデータを処理
		if (count > 0) {
			// The open day and the open month are closed together, so the final month yields a
			// value whenever any item passed the filter.
			sum += monthSum;
			daycount++;
			// 月平均
			// + 5)/10 : 四捨五入対応
			long work = (sum * 10 / daycount + 5)/10; // 四捨五入
			summary.addLongValue(work);
		}
		
		return summary;
	}
	
	
	/**
	 * 歩数の指定の棒グラフパネルに対する点データを返す
	 * @param recyclerItem
	 * @param params
	 * @return
	 */
	public GraphDataSetPoint getDataSetPoints(GraphRecyclerItem recyclerItem, GraphParams params) {
		// Walks displayDataType consecutive periods from the item's timestamp, each one unit of
		// endIndex long, and adds a point only for a positive value; keeping index i means empty
		// periods leave gaps instead of shifting later bars.
		GraphDataSetPoint dataPoint = new GraphDataSetPoint();
		
		if (dataList == null) {
			DebugLog.logErrorMessage(logTag, "getDataSetPoint() mDataContainer1 is null.");
			return dataPoint;
		}
		if (dataList.isEmpty()) {
			DebugLog.logVerboseLogcat(logTag, "getDataSetPoint() mDataContainer1 is empty.");
			return dataPoint;
		}
		
		final int DELTA_AMOUNT = 1;
		
		int displayDataType = recyclerItem.getDataType();
		long periodStart = recyclerItem.getTimestamp();
		for (int i = 0; i < displayDataType; i ++) {
			// In the daily unit, periods starting after baseTime lie beyond the loaded period and
			// end the loop.
			if (params.endIndex == 0 && periodStart > baseTime) {
				break;
			}
			
			long periodEnd = GraphUtil.shiftTime(periodStart, DELTA_AMOUNT, params.endIndex);
			
			GraphStatisticsData summary = aggregateByPeriod(dataList, periodStart, periodEnd, params.endIndex, emptyFilter, 0);
			if (summary.getCount() > 0) {
				float value;
				// endIndex 3 takes getDisplayValue; every other unit takes the summary's sum.
				if (params.endIndex == 3) {
					value = summary.getDisplayValue(params.startIndex, params.offsetY);
				} else {
					value = summary.getSumValue(params.startIndex, params.offsetY);
				}
				
				if (value > 0.0f) {
					GraphDataSetPoint.PointData dataItem = new GraphDataSetPoint.PointData();
					dataItem.setIndex(i);
					dataItem.setValue(value);
					dataPoint.addData(dataItem);
				}
			}
			periodStart = periodEnd;

		}
		return dataPoint;
	}
	
	/**
	 * 推移グラフ用データのキャッシュから指定された期間のデータを読み込む
	 * @param dataContainer 取得データを格納するオブジェクト
	 * @param periodStart 検索期間（開始日）
	 * @param periodEnd 検索期間（終了日）
	 * @return 取得された件数
	 */
	public int fillPlotData(GraphPlotDataContainer dataContainer, long periodStart, long periodEnd) {
		// Adds converted values whose dateTime lies in [periodStart, periodEnd), so both bounds
		// must use the yyyyMMddHHmmss layout; the total goes to scale and the item count is
		// returned.
		if ((dataList == null) || (dataList.size() == 0)) {
			DebugLog.logErrorMessage(logTag, "getPlotDataFromCache() mDataContainer1 is null.");
			return 0;
		}
		
		// 処理をシンプルにするためリストをコピー
		ArrayList<GraphDataContainer> dataContainerList = new ArrayList<GraphDataContainer>(dataList);
		
		// 検索の前処理
		boolean done = dataContainerList.size() == 0; // done = true は検索中止
		boolean matchFound = false; // 検索範囲内のデータが１件でもあったら true
		int low  = 0; // 検索対象範囲の下限
		int high = dataContainerList.size(); // 検索対象範囲の上限
		// The loop below is a lower-bound search for the first item with dateTime at or after
		// periodStart and relies on the list being ascending.
		int tryIndex = high / 2; // 検索対象位置（index）
		
		// 二分探索の実行
		while (!done) { // 次の検索位置が変わらなければ done = true で中止
			// tryIndex の位置
			GraphDataContainer item = dataContainerList.get(tryIndex);
			
			// 条件判定
			boolean isAfter = item.dateTime >= periodStart;
			matchFound = matchFound || isAfter;
			// 次の検索の範囲などを用意
			if (isAfter) {
				high = tryIndex;
			} else {
				low = tryIndex + 1;
			}
			int nextIndex = low + (high - low) / 2;
			
			// Stops when the midpoint no longer moves; for dateTimes 10, 20, 30, 40 and
			// periodStart 25 the probes are 30, 20, 30 and tryIndex ends at 2.
			if (nextIndex >= dataContainerList.size() || nextIndex == tryIndex) {
				done = true;
			} else {
				tryIndex = nextIndex;
			}
		}// while
		
		// メイン検索
		int count = 0;
		double sum = 0.0;
		// matchFound is false only when every probed item was before periodStart, and then no sum
		// is taken; tryIndex can still sit on an item before periodStart, which the continue below
		// skips.
		if (matchFound) {
			for (int i = tryIndex; i < dataContainerList.size(); i++) {
				GraphDataContainer item = dataContainerList.get(i);
				
				if (item.dateTime >= periodEnd) {
					break;
				} else if (item.dateTime < periodStart) {
					continue;
				}
				
				// 加算
				sum += ConvertDataUtil.convertLongToFloat(item.value, item.unitType);
				count++;
			}
		}
		
		if (count == 0) {
			return 0;
		}
		
		dataContainer.scale = sum;
		dataContainer.offsetY = graphParams.offsetY;
		
		return count;
	}
	
	
	/**
	 * Cancels only while condition is set, between the query thread storing it and collectStepData
	 * clearing it.
	 */
	@Override
	public void cancelRequest() {
		// DB読み込み処理のキャンセル
		MainController controller = MainController.getInstance2(IxdadexConnectApplication.getContext());
		if (controller != null && condition != null) {
			controller.cancelGetVitalDataForWeb(condition);
		}
	}
	
	@Override
	public void onDataReceived(ArrayList vitalDataArrayList) {
		// データの取得、整理
		DeviceInfo[] targetDevices = getDevices(graphParams);
		
		// isCheckedAll is read while the argument list is evaluated, before collectStepData sets
		// condition to null.
		boolean fetched = collectStepData(vitalDataArrayList, targetDevices, condition.isCheckedAll());
		hasData = hasData || fetched;
		
		// currentYear is static, so the last loaded past year is visible to every instance; it
		// stays 0 after a base-year load.
		currentYear = 0;
		if (!yearCursor.isBaseYear()) {
						
			// 現在の表示年を保持
			currentYear = yearCursor.getYear();
			// The year is copied for the posted task because currentYear may be overwritten by the
			// next year's result before the main thread runs it.
			final int postedYear = currentYear;
			
			// グラフの再表示はメインスレッドで行う
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					
					int year = postedYear;

					GraphViewScreenRecycler recyclerView = graphParams.graphView.getRecyclerScreen();
					GraphViewScreenRotation rotationView = graphParams.graphView.getRotationScreen();

					if (recyclerView != null) { // レコードの場合
						recyclerView.refreshGraphDraw();
					} else if (rotationView != null) { // ローテーションの場合

						GraphTimeMng currentMng = rotationView.getTimeManager();

						if (currentMng != null) {

							outOfRange = false; // init


							Calendar work = currentMng.getPeriodStart();
							Calendar setCalendar = Calendar.getInstance();

							// 年を対象となる年、月・日・時を開始時にあわせる
							setCalendar.set(year, work.get(Calendar.MONTH), work.get(Calendar.DATE),
									work.get(Calendar.HOUR_OF_DAY), 0, 0);
							// outOfRange becomes true when isOutOfDisplayRange returns false for
							// argument 0 or 1 with the period start moved into the loaded year;
							// the following year is checked the same way below, and only then is
							// the rotation view refreshed.
							if( !currentMng.isOutOfDisplayRange(setCalendar,0) || !currentMng.isOutOfDisplayRange(setCalendar,1)) {
								outOfRange = true;
							}

							setCalendar.set(Calendar.YEAR, year + 1);
							if( !currentMng.isOutOfDisplayRange(setCalendar,0) || !currentMng.isOutOfDisplayRange(setCalendar,1)) {
								outOfRange = true;
							}

							if(outOfRange) {
								// 再計算用に呼び出す
								rotationView.refresh();
							}
						}
					}
				}
			});
		}

		// hasPreviousYear steps the cursor back one year as a side effect, so calling it twice
		// would skip a year; the chain ends once the year falls below the floor year.
		if (yearCursor.hasPreviousYear()) {
			queryVitalDataAsync();
		} else {
			if (!hasData) { // データが取得できなかった場合
				// When no year produced data, type 513 gets a further check before the error is
				// reported.
				if(graphParams.dataType == 513) {
					if( !hasHealthConnectDevice()) {
						// Waits up to 30 steps of 100 ms, leaving early if the graph is destroyed
						// or the thread is interrupted, then checks once for health data.
						for (int nCount = 0; nCount < 3000; nCount += 100) {

							if (destroyed) {
								DebugLog.logDebugLogcat(logTag, "completeGetVitalData() mCompletedSetHealthData = true");
								break;
							}

							try {
								Thread.sleep(100);
								DebugLog.logDebugLogcat(logTag, "completeGetVitalData() sleep " + nCount);

							} catch (InterruptedException e) {
								DebugLog.logErrorMessage(logTag, "completeGetVitalData() Exception : " + e.getMessage());
								break;
							}
						}

						if (Utility.isExistHealthData2()) {
							DebugLog.logDebugLogcat(logTag, "completeGetVitalData() Health data exists");

							notifyLoaded();
							ready = true;
							return;
						}
					}
					else {
						// With such a device present, the data manager is queried directly on this
						// thread for any stored type-513 data.
						Condition tmpCondition = new Condition(1);
						ArrayList<DeviceInfo> targetDeviceList = new ArrayList<DeviceInfo>();
						DeviceInfo tmpDeviceInfo = new DeviceInfo();
						int[] healthcareDevice = new int[]{513};
						tmpDeviceInfo.setIndexList(healthcareDevice);
						targetDeviceList.add(tmpDeviceInfo);
						tmpCondition.setDeviceList(targetDeviceList);

						ArrayList<VitalData> items = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).
								getVitalDataResult(tmpCondition).getVitalDataList();

						if( null != items && !items.isEmpty()) {
							DebugLog.logDebugLogcat(logTag, "completeGetVitalData() Device data exists");

							notifyLoaded();
							ready = true;
							return;
						}
					}
				}

				// Reached when no year produced data and the type-513 checks found nothing or did
				// not apply.
				notifyError(3019);

			}
		}
	}	
	
	@Override
	public GraphStatisticsData getStatisticsForTime(long index, GraphParams params) {
		// Daily periods after baseTime get an empty summary, matching the cutoff in
		// getDataSetPoints.
		if (params.endIndex == 0 && index > baseTime) {
			return new GraphStatisticsData();
		} else {
			return getStatisticsWithFilter(dataList, index, params, emptyFilter, 0);
		}
	}
	
	/**
	 * グラフ描画において必要となる年のカーソル
	 *
	 */
	class YearCursor {
		/** 現在年 */
		int baseYear;
		/** 表示対象の年 */
		int currentYear;
		
		/**
		 * Captured once at construction, so the base year's end time is that moment for the whole
		 * chain.
		 */
		Calendar today;
		
		public YearCursor() {
			today = Calendar.getInstance();
			baseYear = today.get(Calendar.YEAR);
			// This currentYear is the cursor's own field and shadows the outer static of the same
			// name.
			currentYear = baseYear;
		}
		
		public long getEndTime() {
			if (currentYear == baseYear) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				return Long.parseLong(sdf.format(today.getTime()));
			} else {
				// Other years end at the start of the next year: year Y yields (Y+1)0101000000.
				return (((long)(currentYear + 1))*10000000000L + 101000000);
			}
		}
		
		public long getStartTime() {
			if (currentYear > 2010) {
				// Years after 2010 start at Y0101000000; 2010 and earlier use the fixed earliest
				// start.
				return (((long)currentYear)*10000000000L + 101000000);
			} else {
				return 20101101000000L;
			}
		}
		
		public int getYear() {
			return currentYear;
		}
		
		public boolean hasPreviousYear() {
			// Decrements before testing, so the cursor already holds the year the next query will
			// load.
			currentYear--;
			
			if (currentYear < 2010) {
				return false;
			} else {
				return true;
			}
		}
		/**
		 * True only for the first query of a chain, which decides whether collectStepData replaces
		 * or extends dataList.
		 */
		public boolean isBaseYear() {
			return (currentYear == baseYear);
		}
	}



}
