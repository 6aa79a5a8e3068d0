/*
 * Computes the HJA405T weight-loss and activity-calorie settings and writes them into an Android
 * Bundle. Each entry sits under toHexKey(code) as a nested Bundle with a "data" string, an
 * "exponent" power of ten and a "unit" code. setBasalMetabolismSetting and
 * setWeightReductionSetting write the basal metabolism (key 268443658) and the reduction amount
 * (key 268443657). setActiveCalorieTargetSetting2 reads both of those keys, so for their values to
 * be used they must already be in the bundle when it runs. It also queries VitalDataManager for
 * daily activity calories and reads user settings from SettingManager. Most calculations clamp
 * their inputs and results to fixed ranges.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.Equipment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentWeightTargetDetailSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * HJA405T 計算処理実装クラス
 */
public class EquipmentHJA405TStrategy {

	private static final String logTag = DebugLog.describeClass(EquipmentHJA405TStrategy.class);

	/**
	 * 7000 kcal per kg is combined with a 0.3 factor and 28 days in
	 * calculateNextActiveCalorieTarget, so each kg of requested reduction adds 75 kcal to the
	 * daily target.
	 */
	private static final float KCAL_FOR_KG = 7000; // 体重1Kgを落とすために必要なカロリー
	private static final int DAY_PER_WEEK = 7; // １週間
	private static final int WEEK_PER_PERIOD = 4; // １期間は4週間(28日)とする
	/**
	 * 28 days × 86,400,000 ms = 2,419,200,000 ms, the length of every period after the first.
	 */
	private static final long ACTIVE_CALORIE_TARGET_TERM_INTERVAL = 2419200000L; //期間の間隔(ms 4週間)
	/**
	 * 7 days × 86,400,000 ms = 604,800,000 ms, the length of the first averaging period.
	 */
	private static final long ACTIVE_CALORIE_TARGET_INTERVAL = 604800000L; //第一期間の間隔(ms 1週間)
	private static final int ACTIVE_CALORIE_MAX = 5000; // 目標活動カロリー値の上限(kcal)
	private static final int ACTIVE_CALORIE_MIN = 100; // 目標活動カロリー値の下限(kcal)
	private static final double WEIGHT_REDUCE_MAX_RATE = 0.04; //1期間に体重を減らす割合の上限(4%)

	/**
	 * 活動カロリーの目標設定
	 * 処理概要：
	 * 初めて目標活動カロリーを設定する場合、１週間の平均活動カロリーから目標を計算する
	 * 2回目以降目標活動カロリーを設定する場合、４週間ごとの平均活動カロリーに基づき計算する
	 *
	 * @param bundle 設定値を保持するbundle
	 * @param deviceinfo 機器情報
	 * @param lastreductBundle 保存されている体重減量設定
	 * @param lastPerBundle 保存されている平均活動カロリー
	 * @param laststDateBundle 保存されている算出タームの開始時刻
	 * @param bmsForYouth 基礎代謝(負の値の場合は保存されている基礎代謝を使用)
	 */
	public static void setActiveCalorieTargetSetting2(Bundle bundle, DeviceInfo deviceinfo, EquipmentSettingData lastreductBundle, EquipmentSettingData lastPerBundle, EquipmentSettingData laststDateBundle, double bmsForYouth) {
		// storedSetting is the caller's bundle, not a copy, so every putBundle below changes the
		// bundle the caller passed in.
		Bundle storedSetting = bundle;

		// The bundle's own entry takes priority over lastPerBundle. When neither exists, a "0"
		// entry is written so later reads find one. An average of 0 sends the loop below into the
		// first-period branch. Text that is not an integer makes parseInt throw.
		Bundle sumCalorieBundle = storedSetting.getBundle(toHexKey(19));
		int activeCalorieAveragePerformance; //平均活動カロリー値
		if(sumCalorieBundle != null){
			activeCalorieAveragePerformance = Integer.parseInt(sumCalorieBundle.getString("data"));
		} else {
			if(lastPerBundle != null){
				activeCalorieAveragePerformance = Integer.parseInt(lastPerBundle.getValue());
			}
			else {
				Bundle sumCalorie = new Bundle();
				sumCalorie.putString("data", String.valueOf(0));
				sumCalorie.putInt("exponent", 0);
				sumCalorie.putInt("unit", 16387);
				storedSetting.putBundle(toHexKey(19), sumCalorie);
				activeCalorieAveragePerformance = 0;
			}
		}

		long timeLong;

		// The start time is taken only from laststDateBundle; any key-20 entry already in the
		// bundle is not read here.
		EquipmentSettingData autoActiveCalorieStartDataLocalSetting = laststDateBundle;
		if (autoActiveCalorieStartDataLocalSetting != null) {
			DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 目標活動カロリー算出タームの開始時刻設定の保存されているデータが存在する ");
			timeLong = Long.parseLong(autoActiveCalorieStartDataLocalSetting.getValue());
		}
		// 保存されている開始時刻が存在しない場合
		else {
			// Dropping the low six decimal digits turns, for example, 123456789012 into
			// 123456000000. That truncated value is what gets stored and later parsed by
			// getCalendarDate.
			long timeLongTmp = TimeUtil.getCurrentTimeAsLong();

			//下6桁は削除する
			timeLong = (timeLongTmp / 1000000) * 1000000;

			Bundle autoActivityStartDate = new Bundle();

			autoActivityStartDate.putString("data", String.valueOf(timeLong));
			// SUPPRESS CHECKSTYLE MagicNumber
			DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 1-EQUIP_INFO_CODE_ACTIVITY_CALORIE_AUTO_CALCULATION_START_DATE_LOCAL = " + timeLong);
			// SUPPRESS CHECKSTYLE MagicNumber
			autoActivityStartDate.putInt("exponent", 0);
			// SUPPRESS CHECKSTYLE MagicNumber
			autoActivityStartDate.putInt("unit", 0);

			storedSetting.putBundle(toHexKey(20), autoActivityStartDate);
		}

		// 減量設定が0の場合は目標を設定しない
		Bundle reductBundle = storedSetting.getBundle(toHexKey(18));
		// Bundle key 18 wins over lastreductBundle. A "0" in either ends the method with no target
		// written, although the key-19 and key-20 entries already put above stay in the bundle.
		// When both are absent, "1" is stored and calculation continues.
		if (reductBundle != null) {
			if (Integer.parseInt(reductBundle.getString("data")) == 0) {
				return;
			}
		}
		else if (lastreductBundle != null) {
			if (Integer.parseInt(lastreductBundle.getValue()) == 0) {
				return;
			}
		}
		else {
			//設定が無い場合は"1"を入れる。unitは単位無し(0)
			Bundle weightReductionBundle = new Bundle();
			weightReductionBundle.putString("data", "1");
			weightReductionBundle.putInt("exponent", 0);
			weightReductionBundle.putInt("unit", 0);
			storedSetting.putBundle(toHexKey(18), weightReductionBundle);
		}

		// This returns -1 when key 268443657 is missing. reduceWeight is used only by the
		// later-period branch, never by the first-week target.
		float reduceWeight = getReductionWeightFromBundle2(storedSetting);
		DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() reduceWeight = " + reduceWeight);
		long autoActiveCalorieTargetingStartDateUTC = TimeUtil.getUnixTimeWithCalendar2(TimeUtil.getCalendarDate(timeLong));
		long nowUTC = Calendar.getInstance().getTimeInMillis();

		// The loop catches up over every whole period that has passed since the start time. Each
		// continue moves the start forward or switches the average from 0 to positive. The loop
		// breaks once less than one interval remains between the start and now, with
		// targetActiveCalorie set by that branch.
		int targetActiveCalorie = 0;
		while (true) {
			// 第一期間として一週間あける
			if (activeCalorieAveragePerformance == 0) {
				// No average yet: a full week must have passed since the start before one is
				// computed from [start, start + 1 week].
				if (nowUTC - autoActiveCalorieTargetingStartDateUTC >= ACTIVE_CALORIE_TARGET_INTERVAL) {
					long nextEqByInterval = autoActiveCalorieTargetingStartDateUTC + ACTIVE_CALORIE_TARGET_INTERVAL;

					//平均活動カロリー算出
					activeCalorieAveragePerformance = getActiveCalorieAveragePerformance2(deviceinfo, autoActiveCalorieTargetingStartDateUTC, nextEqByInterval);

					// A positive average is saved and the loop restarts without moving the start.
					// The next pass takes the else branch, which measures 28 days from that same
					// start.
					if (activeCalorieAveragePerformance > 0) {
						Bundle bundAverage = new Bundle();
						bundAverage.putString("data", String.valueOf(activeCalorieAveragePerformance));
						bundAverage.putInt("exponent", 0);
						bundAverage.putInt("unit", 16387);
						storedSetting.putBundle(toHexKey(19), bundAverage);
						continue;
					}

					// 次の期間の開始時刻で登録する
					long tmpAutoActivityStartDate=TimeUtil.getLongTimeWithCalendar(TimeUtil.getCalendarWithUnixTime2(nextEqByInterval, ""));
					Bundle autoActivityStartDate = new Bundle();
					autoActivityStartDate.putString("data", String.valueOf(tmpAutoActivityStartDate));
					autoActivityStartDate.putInt("exponent", 0);
					autoActivityStartDate.putInt("unit", 0);

					DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 2-EQUIP_INFO_CODE_ACTIVITY_CALORIE_AUTO_CALCULATION_START_DATE_LOCAL = " + tmpAutoActivityStartDate);
					storedSetting.putBundle(toHexKey(20), autoActivityStartDate);

					autoActiveCalorieTargetingStartDateUTC = nextEqByInterval;
					continue;
				}
				// 基礎代謝が算出されていない場合は保存されている基礎代謝を使用する
				targetActiveCalorie = calculateCalorieTarget(bmsForYouth < 0 ? getStoredBasalMetabolism(storedSetting) : bmsForYouth);
			} else {
				// 二期間以上のカロリー（一期間経った後の活動カロリー）
				if (nowUTC - autoActiveCalorieTargetingStartDateUTC >= ACTIVE_CALORIE_TARGET_TERM_INTERVAL ) {

					// After a full 28 days the average is recomputed over exactly that window. The
					// average is stored even when it is 0, in which case the next pass falls back
					// to the first-period branch from the new start.
					long nextEqByInterval = autoActiveCalorieTargetingStartDateUTC + ACTIVE_CALORIE_TARGET_TERM_INTERVAL;

					//平均活動カロリー算出
					activeCalorieAveragePerformance = getActiveCalorieAveragePerformance2(deviceinfo, autoActiveCalorieTargetingStartDateUTC, nextEqByInterval);
					DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 2nd term activeCalorieAveragePerformance =" + activeCalorieAveragePerformance);

					// 次の期間の開始時刻に更新する
					long tmpAutoActivityStartDate=TimeUtil.getLongTimeWithCalendar(TimeUtil.getCalendarWithUnixTime2(nextEqByInterval, ""));
					DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 2nd term autoActiveCalorieTargetingStartDate =" + tmpAutoActivityStartDate);

					//　平均活動カロリー値と次回の計算開始日時を保存する
					Bundle bundAverage = new Bundle();
					bundAverage.putString("data", String.valueOf(activeCalorieAveragePerformance));
					bundAverage.putInt("exponent", 0);
					bundAverage.putInt("unit", 16387);
					storedSetting.putBundle(toHexKey(19), bundAverage);

					Bundle autoActivityStartDate = new Bundle();
					autoActivityStartDate.putString("data", String.valueOf(tmpAutoActivityStartDate));
					autoActivityStartDate.putInt("exponent", 0);
					autoActivityStartDate.putInt("unit", 0);
					DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 3-EQUIP_INFO_CODE_ACTIVITY_CALORIE_AUTO_CALCULATION_START_DATE_LOCAL = " + tmpAutoActivityStartDate);
					storedSetting.putBundle(toHexKey(20), autoActivityStartDate);

					autoActiveCalorieTargetingStartDateUTC = nextEqByInterval;
					continue;
				}
				// 現在の期間の目標カロリーを前の期間の平均カロリーと減量値から算出する
				targetActiveCalorie = calculateNextActiveCalorieTarget(activeCalorieAveragePerformance, reduceWeight);
				DebugThreadLog.logInfo(logTag, "setActiveCalorieTargetSetting() 2nd term nowUTC - autoActiveCalorieTargetingStartDateUTC) < ACTIVE_CALORIE_TARGET_TERM_INTERVAL");
			}
			// Reached only after a branch has set a target. For example, an average of 400 with 2
			// kg reduction gives 2×7000×0.3/28 + 400 = 550 kcal.
			break;
		}

		// 最大値、最小値のチェック
		int tmpTargetCalorie = clampActiveCalorieTarget(targetActiveCalorie);

		// The value is stored under toHexKey(268443659), which is "1000200b", with exponent 0 and
		// unit 16387. It was already clamped to 100..5000 by clampActiveCalorieTarget just above.
		Bundle targetActiveCalorieBundle = new Bundle();
		targetActiveCalorieBundle.putString("data", String.valueOf(tmpTargetCalorie));
		targetActiveCalorieBundle.putInt("exponent", 0);
		targetActiveCalorieBundle.putInt("unit", 16387);
		storedSetting.putBundle(toHexKey(268443659), targetActiveCalorieBundle);
	}

	/**
	 * 基礎代謝量を算出して、bundleに保存する
	 * 画面で入力された体重があれば、その体重を使用する
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 基礎代謝量
	 */
	public static double setBasalMetabolismSetting(Bundle bundle) {
		// A missing age or height arrives as -1. On the formula path these are raised to 6 years
		// and 100 cm by the clamps in calculateBasalMetabolismFormula.
		int age = getAge(bundle);
		int gender = getGender(bundle);
		double height = getHeight(bundle);
		// This static text, when non-null, overrides the weight in the bundle. Double.valueOf
		// throws on text that is not a number.
		String inputWeight = EquipmentWeightTargetDetailSettingView.savedWeightText;
		double basalMetabolism = calculateBasalMetabolism(age, gender, height, inputWeight != null ? Double.valueOf(inputWeight).doubleValue() : getWeight(bundle));

		Bundle basalMetabolismBundle = new Bundle();
		// The stored figure is truncated by the int cast (1440.33 becomes "1440"), while the
		// caller gets the unrounded double.
		basalMetabolismBundle.putString("data", String.valueOf((int) basalMetabolism));
		basalMetabolismBundle.putInt("exponent", 0);
		basalMetabolismBundle.putInt("unit", 16387);
		bundle.putBundle(toHexKey(268443658), basalMetabolismBundle);
		return basalMetabolism;
	}

	/**
	 * 体重減量値を算出して、bundleに保存する
	 *
	 * @param bundle 設定値を保持するbundle
	 * @param weightSetting 保存されている体重設定
	 */
	public static void setWeightReductionSetting(Bundle bundle, EquipmentSettingData weightSetting) {
		// The newly entered weight comes from key 17, read as a Float string, or else from the
		// saved weightSetting. With neither present the method returns without writing anything.
		Bundle weightBundle = bundle.getBundle(toHexKey(17));
		double weight;
		int unit;
		if (weightBundle != null) {
			weight = Float.valueOf(weightBundle.getString("data")).floatValue();
			unit = weightBundle.getInt("unit");
		} else {
			if (weightSetting == null) {
				return;
			}
			weight = Double.valueOf(weightSetting.getValue());
			unit = weightSetting.getUnit();
		}
		// kgに変換する
		double weightKg = unit != 8195 ? ConvertDataUtil.convertWeight((float) weight, unit, 8195) : weight;
		int exponent = -3;
		// getWeight(bundle) (key 4104) acts as the previous weight and weightKg as the current
		// one. The result is scaled by roundToScaledInt with 3 places and stored with exponent -3,
		// which getReductionWeightFromBundle2 reverses by multiplying by 10^exponent.
		int reduceWeight = UnitConvertUtil.roundToScaledInt((float) getWeightReductionAmount(getWeight(bundle), weightKg, getHeight(bundle)), Math.abs(exponent));

		Bundle reductionBundle = new Bundle();
		reductionBundle.putString("data", String.valueOf(reduceWeight));
		reductionBundle.putInt("exponent", exponent);
		reductionBundle.putInt("unit", 8195);
		bundle.putBundle(toHexKey(268443657), reductionBundle);
	}

	/**
	 * 活動カロリーの平均値を取得
	 *
	 * @param deviceInfo 機器情報
	 * @param startTerm 対象期間の開始日時(UTC)
	 * @param endTerm 対象期間の終了日時(UTC)
	 * @return 平均活動カロリー
	 */
	private static int getActiveCalorieAveragePerformance2(DeviceInfo deviceInfo, long startTerm, long endTerm) {
		//カロリー(平均計算のため全データ取得)
		ArrayList equipmentList = new ArrayList<>();
		// Only this device's records count toward the average, unlike the same-day query in
		// isUseTermVital2.
		equipmentList.add(deviceInfo.getDeviceId());

		Condition condition = Utility.createWrapperCondition2(null,
				String.valueOf(546),      // 表示データ種別
				startTerm,
				endTerm,
				-1,
				0,
				-1,
				equipmentList,
				deviceInfo.getUserIndex(),
				1,
				false);

		// A null condition returns 0, the same result as too few usable days, so the caller treats
		// both as "no average".
		if (condition == null) {
			DebugLog.logDebugLogcat(logTag, "getActiveCalorieAveragePerformance() return = 0");
			return 0;
		}

		//期間内の日毎の活動カロリー
		condition.setDataLoaded(true);
		ArrayList<VitalData> calorieList = VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).getVitalDataList(condition);

		double totalActiveCalorie = 0;// 活動カロリーの合計
		int dayCount = 0;// 活動カロリーの使用日数
		// A null list leaves dayCount at 0, which the check below turns into 0.
		if (calorieList != null) {
			for (VitalData data :calorieList) {
				// Each record triggers a further same-day query inside isUseTermVital2, so the
				// cost grows with the number of records in the period.
				if (isUseTermVital2(data)) {
					totalActiveCalorie += data.getMeasurement();
					++dayCount;
				}
			}
		}
		// 使用日数が3日未満の場合は0を返す
		if (dayCount < DAY_PER_WEEK / 2) {
			// DAY_PER_WEEK / 2 is integer division, so at least 3 adopted days are required for an
			// average.
			DebugLog.logDebugLogcat(logTag, "getActiveCalorieAveragePerformance() return = 0");
			return 0;
		}
		// 1日当たりの平均カロリー
		int averageActiveCalorie = (int)Math.round(totalActiveCalorie / (double)dayCount);

		// For example, adopted days of 300, 400 and 500 kcal give round(1200 / 3) = 400.
		DebugLog.logDebugLogcat(logTag, "getActiveCalorieAveragePerformance() return = " + averageActiveCalorie);
		return  averageActiveCalorie;
	}

	/**
	 * 対象のデータを平均の算出に使用するかチェック
	 *
	 * 同一日付(0:00〜23:59)のデータと比較し,以下の条件で値の採用を判定する。
	 * 1.同一日付内に確定値が存在する場合は、未確定値は採用しない
	 * 2.同一日付内に確定値が複数存在した場合は大きい通し番号の方を採用とする
	 *
	 * @param useData 対象データ
	 * @return 採用するならtrue; 採用しないならfalse
	 */
	private static boolean isUseTermVital2(VitalData useData) {

		// A zero or negative measurement is rejected before any query is made.
		if (useData.getMeasurement() <= 0) {
			DebugLog.logDebugLogcat(logTag, "isUseTermVital() No measurement data. return false");
			return false;
		}

		// 日の開始時刻と終了時刻算出
		Calendar startCalendar = TimeUtil.getCalendarWithUnixTime2(useData.getStartDate(), null);
		// If the start date cannot be turned into a Calendar, the same-day checks are skipped and
		// the record is adopted.
		if (startCalendar != null) {
			TimeUtil.resetToStartOfDay(startCalendar);
			// The day window runs from midnight to one millisecond before the next midnight, so
			// both ends are inclusive.
			long startTerm = startCalendar.getTimeInMillis();

			startCalendar.add(Calendar.DATE, 1);
			long endTerm = startCalendar.getTimeInMillis() - 1;

			// Unlike the averaging query, this one passes no device list and -1 as the user index.
			Condition condition = Utility.createWrapperCondition2(null,
					String.valueOf(546),      // 表示データ種別
					startTerm,
					endTerm,
					-1,
					0,
					-1,
					null,
					-1,
					0,
					false);

			// A null condition also skips the checks and adopts the record.
			if (condition != null) {
				//同一日付のデータ取得
				condition.setDataLoaded(true);
				ArrayList<VitalData> sameDateList = VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).getVitalDataList(condition);
				if (sameDateList == null) {
					DebugLog.logWarning(logTag, "isUseTermVital() sameDateList is null. return = false");
					return false;
				}
				// The list may include useData itself; equal sequence numbers do not reject it.
				// For example, confirmed records with sequence numbers 5 and 7 on one day leave
				// only 7 adopted.
				for (VitalData data : sameDateList) {
					// 1.対象データが未確定値で、同一日付に確定値が存在する場合は採用しない
					if ((useData.getCategory() == 1)
							&& (data.getCategory() == 100)) {
						DebugLog.logInfo(logTag, "isUseTermVital() If there is confirmed data on the same date, do not use unconfirmed data. return = false");
						return false;
					}
					// 2.両方とも確定値である場合に、対象データの通し番号が小さい場合は採用しない
					if ((useData.getCategory() == 100)
							&& (data.getCategory() == 100)
							&& (useData.getSeqNum() < data.getSeqNum())) {
						DebugLog.logInfo(logTag, "isUseTermVital() If both are confirmed data, data with a large serial date will be used");
						DebugLog.logInfo(logTag, "isUseTermVital() Do not use data that is grayed out. return = false");
						return false;
					}
				}
			}
		}
		// Reached when no same-day record ruled this one out, or when the checks could not run.
		return  true;
	}

	/**
	 * ユーザ設定の基礎代謝量を取得する
	 *
	 * @return 算出したユーザ設定の基礎代謝量。取得できない場合は-1
	 */
	public static double getBasalMetabolismSetting2(Bundle bundle) {
		DebugThreadLog.logInfo(logTag, "getBasalMetabolismSetting() start settingUser=" + bundle.toString());
		int age = getAge(bundle);
		int gender;
		float height;
		float weight;

		// Each getter returns -1 when its key is missing, so any missing input makes this method
		// return -1.
		if (age < 0) {
			return -1;
		}
		gender = getGender(bundle);
		// getGender defaults to 0 when its key is missing, so this check only trips on a stored
		// negative value.
		if (gender < 0) {
			return -1;
		}
		height = (float)getHeight(bundle);
		if (height < 0) {
			return -1;
		}
		weight = (float)getWeight(bundle);
		if (weight < 0) {
			return -1;
		}

		// The age, height and weight here are only known to be non-negative; range clamping
		// happens inside the formula path.
		return calculateUserBasalMetabolism(age, gender, height, weight);
	}

	/**
	 * 基礎代謝量の計算
	 *
	 * @param age 年齢
	 * @param rawGender 性別
	 * @param rawHeight 身長  cm
	 * @param rawWeight 体重  Kg
	 * @return 基礎代謝量 kcal 385 〜 3999
	 */
	private static double calculateUserBasalMetabolism(int age, int rawGender, double rawHeight, double rawWeight){
		double tmpBasalMetabolism = 0;
		// The stored user BMR is used only when the weight matches the user-setting weight to two
		// decimals and the BMR is not -1. Otherwise the formula runs. Either result is then
		// clamped to 385..3999.
		double userSettingBmr = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext()).getBasalMetabolism();

		// 体重がユーザ設定と同じであれば、ユーザ設定値をそのまま使用
		if (EquipmentCommonStrategy.isSameWeightAsUserSetting(rawWeight) && (userSettingBmr !=-1)) {
			tmpBasalMetabolism = userSettingBmr;
		} else {
			tmpBasalMetabolism = calculateBasalMetabolismFormula(age, rawGender, rawHeight, rawWeight);
		}

		// 範囲内に補正する
		tmpBasalMetabolism = clampMetabolismRange(tmpBasalMetabolism);
		return tmpBasalMetabolism;
	}

	/**
	 * 基礎代謝量の計算
	 *
	 * @param age 年齢
	 * @param rawGender 性別
	 * @param rawHeight 身長  cm
	 * @param rawWeight 体重  Kg
	 * @return 基礎代謝量 kcal 385 〜 3999
	 */
	public static double calculateBasalMetabolism(int age, int rawGender, double rawHeight, double rawWeight){
		double tmpBasalMetabolism = 0;
		// The body is identical to calculateUserBasalMetabolism; this public copy is the one
		// setBasalMetabolismSetting calls.
		double userSettingBmr = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext()).getBasalMetabolism();

		// 体重がユーザ設定と同じであれば、ユーザ設定値をそのまま使用
		if (EquipmentCommonStrategy.isSameWeightAsUserSetting(rawWeight) && (userSettingBmr !=-1)) {
			tmpBasalMetabolism = userSettingBmr;
		} else {
			tmpBasalMetabolism = calculateBasalMetabolismFormula(age, rawGender, rawHeight, rawWeight);
		}

		// 範囲内に補正する
		tmpBasalMetabolism = clampMetabolismRange(tmpBasalMetabolism);
		return tmpBasalMetabolism;
	}

	/**
	 * 基礎代謝量計算のロジック部分
	 *
	 * 年齢・身長・体重を範囲内に補正してから計算する
	 * @param age 年齢
	 * @param rawGender 性別
	 * @param rawHeight 身長  cm
	 * @param rawWeight 体重  Kg
	 * @return 基礎代謝量 kcal
	 */
	public static double calculateBasalMetabolismFormula(int age, int rawGender, double rawHeight, double rawWeight) {
		// Clamping age to 6..99 keeps every under-20 age within the 20 rows of ageGenderTable used
		// by getBasalRate.
		double tmpHeight = clampHeightCm(rawHeight);
		double tmpWeight= clampWeightKg(rawWeight);
		int   tmpAge = clampDurationValue(age);
		// For example, gender 1, age 30, 170 cm and 60 kg on the adult formula give (2.886 +
		// 0.1238 + 3.978 − 0.414 − 0.5473) × 239 ≈ 1440.3 kcal.
		return EquipmentCommonStrategy.calculateBmrByAge(tmpAge, rawGender, tmpHeight, tmpWeight);
	}

	/**
	 * 基礎代謝が385-3999kcalの範囲になるよう補正
	 *
	 * @param basalMetabolism 基礎代謝
	 * @return 適正範囲の基礎代謝
	 */
	public static double clampMetabolismRange(double basalMetabolism) {
		// SUPPRESS CHECKSTYLE MagicNumber
		final int MIN_BASAL_METABOLISM = 385;
		// SUPPRESS CHECKSTYLE MagicNumber
		final int MAX_BASAL_METABOLISM = 3999;

		double tmpBasalMetabolism;
		tmpBasalMetabolism = basalMetabolism < MIN_BASAL_METABOLISM ?
				MIN_BASAL_METABOLISM : basalMetabolism;
		// This compares the original value rather than tmpBasalMetabolism, but the result is the
		// same because a value below 385 cannot exceed 3999. For example, 300 becomes 385 and 4200
		// becomes 3999.
		tmpBasalMetabolism = basalMetabolism > MAX_BASAL_METABOLISM ?
				MAX_BASAL_METABOLISM : tmpBasalMetabolism;
		return tmpBasalMetabolism;
	}

	/**
	 * 身長値を100-199cmの範囲に補正
	 * @return 補正された身長
	 */
	public static double clampHeightCm(double rawHeight) {
		double tmpHeight;
		// SUPPRESS CHECKSTYLE MagicNumber
		double minHeight = 100;
		// SUPPRESS CHECKSTYLE MagicNumber
		double maxHeight = 199;

		// Both bounds are inclusive: 95 becomes 100, 210 becomes 199, and 170 is unchanged.
		tmpHeight = (minHeight <= rawHeight) ? rawHeight : minHeight;
		tmpHeight = (tmpHeight <= maxHeight) ? tmpHeight : maxHeight;
		return tmpHeight;
	}

	/**
	 * 体重値を10-136kgの範囲に補正
	 *
	 * @param rawWeight 体重
	 * @return 補正後の体重
	 */
	public static double clampWeightKg(double rawWeight) {
		double tmpWeight;

		// SUPPRESS CHECKSTYLE MagicNumber
		double min = 10.0 ;
		// SUPPRESS CHECKSTYLE MagicNumber
		double max = 136.0 ;

		// For example, 8 kg becomes 10 and 150 kg becomes 136. This clamp is also applied to the
		// previous weight when computing the 4% cap.
		tmpWeight = (min <= rawWeight) ? rawWeight : min;
		tmpWeight = (tmpWeight <= max) ? tmpWeight : max;
		return tmpWeight;
	}

	/**
	 * 年齢を6-99の範囲内に補正
	 * @return 補正された年齢
	 */
	public static int clampDurationValue(int rawAge) {
		int tmpAge;
		// SUPPRESS CHECKSTYLE MagicNumber
		int minAge = 6;
		// SUPPRESS CHECKSTYLE MagicNumber
		int maxAge = 99;

		// For example, age -1 (a missing age) or age 3 becomes 6, and age 105 becomes 99.
		tmpAge = (minAge <= rawAge) ? rawAge : minAge;
		tmpAge = (tmpAge <= maxAge) ? tmpAge : maxAge;
		return tmpAge;
	}

	/**
	 * 目標活動カロリーを100-5000kcalの範囲に補正
	 * @return 範囲内に補正された目標活動カロリー
	 */
	public static int clampActiveCalorieTarget(int rawTargetActiveCalorie) {
		int tmpActiveCalorie;
		int minActiveCalorie = ACTIVE_CALORIE_MIN;
		int maxActiveCalorie = ACTIVE_CALORIE_MAX;
		// For example, 50 becomes 100 and 6000 becomes 5000.
		tmpActiveCalorie = (minActiveCalorie <= rawTargetActiveCalorie) ? rawTargetActiveCalorie : minActiveCalorie;
		tmpActiveCalorie = (tmpActiveCalorie <= maxActiveCalorie) ? tmpActiveCalorie : maxActiveCalorie;
		return tmpActiveCalorie;
	}

	public static String toHexKey(int code) {
		// Integer.toHexString gives lowercase hex with no leading zeros, for example 19 to "13"
		// and 4131 to "1023".
		return Integer.toHexString(code);
	}

	/**
	 * UserSettingから年齢を取得.
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 年齢
	 */
	private static int getAge(Bundle bundle) {
		int age;
		// A missing key gives -1; text that is not an integer makes parseInt throw.
		Bundle unitBundle =  bundle.getBundle(toHexKey(4131));
		if (unitBundle != null) {
			age = Integer.parseInt(unitBundle.getString("data"));
		} else {
			age = -1;
		}

		return age;
	}

	/**
	 * UserSettingから性別を取得.
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 性別
	 */
	private static int getGender(Bundle bundle) {
		int gender = 0;
		// A missing key leaves 0, which EquipmentCommonStrategy treats the same as any value other
		// than 1.
		Bundle unitBundle =  bundle.getBundle(toHexKey(4102));
		if (unitBundle != null) {
			gender = Integer.parseInt(unitBundle.getString("data"));
		}

		return gender;
	}

	/**
	 * UserSettingから身長を取得.
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 身長（cm）
	 */
	private static double getHeight(Bundle bundle) {
		double height;
		Bundle unitBundle =  bundle.getBundle(toHexKey(4103));
		if (unitBundle != null) {
			// The value is converted to unit 4098 first and the exponent applied afterwards. For
			// example, "1705" with exponent -1 gives 170.5. The result is rounded to two decimals.
			double dataValue = Float.valueOf(unitBundle.getString("data"));
			int unit = unitBundle.getInt("unit");
			if(unit != 4098){
				dataValue = ConvertDataUtil.convertHeight((float)dataValue, unit, 4098);
			}
			float exponent = unitBundle.getInt("exponent");
			height = (float)Math.round((float) (dataValue * Math.pow(10, exponent)) * 100.0) / 100.0;
		} else {
			height = -1;
		}

		return height;
	}

	/**
	 * UserSettingから体重を取得.
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 体重（kg）
	 */
	public static double getWeight(Bundle bundle) {
		double weight;
		Bundle unitBundle =  bundle.getBundle(toHexKey(4104));
		if (unitBundle != null) {
			double dataValue = Float.valueOf(unitBundle.getString("data"));

			int unit = unitBundle.getInt("unit");
			if(unit != 8195){
				// 8208 goes through convertLbToKg. Any other non-8195 unit is read as stones and
				// pounds: the integer part is stones and the next two decimal digits are pounds,
				// so "10.50" becomes {10, 50}.
				if(unit == 8208) {
					dataValue = UnitConvertUtil.convertLbToKg((float) dataValue);
				}else{  // stones-pounds
					float[] convertValue = new float[2];
					convertValue[0] = (int)dataValue;
					dataValue -= (int)dataValue;
					dataValue *= 100;
					convertValue[1] = (int)dataValue;
					dataValue = UnitConvertUtil.convertStonePoundsToKg(convertValue);
				}
			}
			float exponent = unitBundle.getInt("exponent");
			// The exponent is applied after unit conversion and the result rounded to two
			// decimals; a missing key returns -1.
			weight = Math.round(dataValue * Math.pow(10, exponent) * 100.0) / 100.0;
		} else {
			weight = -1;
		}

		return weight;
	}

	/**
	 * 保存されている基礎代謝量を取得する.
	 *
	 * @param settingBundle 設定値を保持するbundle
	 * @return 基礎代謝量
	 */
	private static int getStoredBasalMetabolism(Bundle settingBundle) {
		int basalMetabolism = 0;
		// A missing key gives 0, which calculateCalorieTarget turns into the 100 kcal minimum.
		Bundle unitBasalMetabolism = settingBundle.getBundle(toHexKey(268443658));
		if (unitBasalMetabolism != null) {
			basalMetabolism = Integer.parseInt(unitBasalMetabolism.getString("data"));
		}

		return basalMetabolism;
	}

	/**
	 * 目標活動カロリーを算出
	 *
	 * @param newBasalMetabolism 基礎代謝量
	 * @return 目標活動カロリー
	 */
	public static int calculateCalorieTarget(double newBasalMetabolism) {
		int basalMetabolism = (int)Math.round(newBasalMetabolism);
		// This uses integer arithmetic throughout. For example, 1500 gives 1500×6/10 − 1500/6 =
		// 900 − 250 = 650.
		int tmpTargetActiveCalorie = (basalMetabolism * 6 / 10 - basalMetabolism / 6);
		// 100-5000kcalに補正される
		tmpTargetActiveCalorie = clampActiveCalorieTarget(tmpTargetActiveCalorie);
		return tmpTargetActiveCalorie;
	}

	/**
	 * 基礎代謝量から目標活動カロリーの上限を算出
	 *
	 * @param newBasalMetabolism 基礎代謝量
	 * @return 目標活動カロリーの上限
	 */
	public static int calculateMaxCalorieTarget(double newBasalMetabolism) {
		int basalMetabolism = (int)Math.round(newBasalMetabolism);
		// Unlike calculateCalorieTarget, this result is not clamped. For example, 1500 gives 1800
		// − 250 = 1550.
		return basalMetabolism * 12 / 10 - basalMetabolism / 6;
	}

	/**
	 * 1つ前の期間の活動カロリーを元に、現在の期間の目標活動カロリーを算出
	 *
	 * @param lastTermAverageActivityCalorie  1つ前の期間の平均活動カロリー
	 * @param reduceWeight 体重減量値(kg)
	 * @return 目標活動カロリー
	 */
	private static int calculateNextActiveCalorieTarget(int lastTermAverageActivityCalorie, double reduceWeight) {

		// SUPPRESS CHECKSTYLE MagicNumber
		float nextActiveCalorie = (float) (reduceWeight * KCAL_FOR_KG * 0.3 / (DAY_PER_WEEK * WEEK_PER_PERIOD) + lastTermAverageActivityCalorie);

		//minとMaxに丸める(100-5000)
		return clampActiveCalorieTarget(Math.round(nextActiveCalorie));
	}

	/**
	 * 前回の体重と今回の体重から体重の減量値を算出(kg)
	 *
	 * 前回の体重でBMIが適正体重を下回っている場合は0kgとする。
	 *
	 * @param lastWeight 前回の体重
	 * @param nowWeight 今回の体重
	 * @param height 身長
	 * @return 体重の減量値(kg)
	 */
	private static double getWeightReductionAmount(double lastWeight, double nowWeight, double height) {

		double reduceWeight;
		// Being underweight is judged on the previous weight, not the current one, so a user
		// already at or below BMI 18.5 gets no reduction.
		if (isUnderweight(lastWeight, height)) {
			// 適正体重を下回っているので、減量値は0kg
			return 0;
		}
		// 算出式に基づき、体重の変化量を算出する
		reduceWeight = calculateReducibleWeight(lastWeight, nowWeight);
		return reduceWeight;
	}

	/**
	 * 引数の体重で、BMIが適正体重を下回っているかどうかをチェックする　<br>
	 *
	 * @param nowWeight 体重
	 * @param height 身長
	 * @return 適正体重を下回っていればtrue 下回っていなければfalse
	 */
	public static boolean isUnderweight(double nowWeight, double height) {

		// getBmi returns the user-setting BMI instead of computing one when the weight matches the
		// user-setting weight and a BMI is stored.
		double bmi = EquipmentCommonStrategy.getBmi (nowWeight, height);

		/* 適正体重の下限値 */
		// SUPPRESS CHECKSTYLE MagicNumber
		double underWightMinimum = 18.5;

		// The limit 18.5 counts as underweight. For example, 50 kg at 170 cm gives a BMI of 17.3,
		// so the result is true.
		return (bmi <= underWightMinimum);
	}

	/**
	 * 前回と今回の体重から、減量値を算出する。　<br>
	 *
	 * 　減量値は前回体重の4%を上限とする
	 *
	 * @param lastWeight 前回の体重kg
	 * @param nowWeight 今回の体重kg
	 * @return reducibleWeight 減量値(kg)
	 */
	public static double calculateReducibleWeight(double lastWeight, double nowWeight) {

		// kgの単位で丸める
		double truncatedLastWeight = UnitConvertUtil.roundForDetail(lastWeight, 8195);
		double truncatedNowWeight = UnitConvertUtil.roundForDetail(nowWeight, 8195);

		// 現在の体重が前回の体重以上の場合
		if (truncatedNowWeight >= truncatedLastWeight) {
			// No loss, or a gain, gives a reduction of 0.
			return 0;
		}

		// 整数化して差分を算出する
		double reducibleWeightValue = ((int)(truncatedLastWeight * 1000.0) - (int)(truncatedNowWeight * 1000.0)) / 1000.0;

		// 減量値の上限値を算出する
		double maxReduction = calculateMaxReduction(clampWeightKg(truncatedLastWeight));

		// 上限値を超えた場合は上限値とする
		if (reducibleWeightValue > maxReduction) {
			// For example, a previous weight of 80.000 and a current one of 76.000 give a
			// difference of 4.000, which is capped at 0.04 × 80 = 3.2.
			return maxReduction;
		}

		return reducibleWeightValue;
	}

	/**
	 * 体重の4%を減量値の上限として算出する
	 *
	 * @param weight 体重(kg)
	 * @return 減量値の上限(kg)
	 */
	public static double calculateMaxReduction(double weight) {

		// For example, 72.3 kg gives 2.892 kg, floored to 3 decimals.
		double weightReduceValue = WEIGHT_REDUCE_MAX_RATE * weight;
		// 小数点以下3桁で切り捨て
		double decimalNumberFloor = UnitConvertUtil.floorToDecimals(weightReduceValue, 3.0);

		return decimalNumberFloor;
	}

	/**
	 * UserSettingから体重補正値を取得.
	 *
	 * @param bundle 設定値を保持するbundle
	 * @return 体重補正値（kg）
	 */
	private static float getReductionWeightFromBundle2(Bundle bundle) {
		float reductionWeight = -1;
		int exponent = 0;

		DebugLog.logDebugLogcat(logTag, "@@@ getReductionWeightFromBundle() Start");
		DebugLog.logDebugLogcat(logTag, "@@@ userSettingDictionary" + bundle.toString());
		Bundle reduction = bundle.getBundle(toHexKey(268443657));
		if (reduction != null) {
			String bundleData = reduction.getString("data");
			if (null != bundleData) {
				// The string is truncated to an integer before unit conversion and scaling. With
				// exponent -3, "1250" becomes 1.25 kg.
				reductionWeight = (int) Float.valueOf(bundleData).floatValue();
				int unit = reduction.getInt("unit");
				if(unit != 8195){
					if(unit == 8208) {
						reductionWeight = UnitConvertUtil.convertLbToKg(reductionWeight);
					}else{  // stones-pounds
						float stones = (int) reductionWeight;
						reductionWeight = UnitConvertUtil.convertStonePoundsToKg(new float[]{stones, (int) ((reductionWeight - stones) * 100.0F)});
					}
				}
			}
			exponent = reduction.getInt("exponent");
		}
		// When key 268443657 is absent, exponent stays 0 and -1 is returned.
		reductionWeight = (float)(reductionWeight * Math.pow(10, exponent));

		return reductionWeight;
	}

	/**
	 * 目標体重を算出.
	 *
	 * @param weight 体重 (kg)
	 * @param height 身長 (cm)
	 * @return 目標体重 (kg)
	 */
	public static double calculateTargetWeight(double weight, double height) {
		// BMI18.5となる体重を小数点第1位に切り上げたものを下限とする
		// SUPPRESS CHECKSTYLE MagicNumber
		double bmiWeight = EquipmentCommonStrategy.calculateWeightFromBmi(18.5, height);

		// Rounding up to one decimal keeps the floor at or above BMI 18.5. For example, 170 cm
		// gives 53.465, which becomes 53.5.
		double weightFloor = Math.ceil(bmiWeight*10) / (double)10;

		double roundedWeight = UnitConvertUtil.roundForDisplay(weight, 8195);
		double targetWeight = UnitConvertUtil.roundForDisplay((roundedWeight - calculateMaxReduction(roundedWeight)), 8195);
		// For example, at 170 cm, 70.0 kg gives a target of 67.2, which is kept. A weight of 55.0
		// gives 52.8, which is below 53.5, so 55.0 is returned unchanged.
		if  (weightFloor > targetWeight) {
			// ＢＭＩの下限より小さくなる場合は値を変えない
			return roundedWeight;
		}
		return targetWeight;
	}

    // The setting steps and calculations under the names callers use.
    public static double calcBasalMetabolism(Bundle bundle) { return getBasalMetabolismSetting2(bundle); }
    /**
     * Recomputes the basal metabolism, writes it under key 268443658 and returns the unrounded
     * value.
     */
    public static double updateBasalMetabolism(Bundle bundle) { return setBasalMetabolismSetting(bundle); }
    public static double getCurrentWeight(Bundle bundle) { return getWeight(bundle); }
    /** The weight-reduction target putSettingData stores in the bundle (kg). */
    public static double getTargetWeight(Bundle bundle) { return getReductionWeightFromBundle2(bundle); }
    /**
     * Gives the same hex-string key form that every setter and getter in this class uses.
     */
    public static String toDataKey(int code) { return toHexKey(code); }
    public static void updateWeightReduction(Bundle bundle, EquipmentSettingData weightSetting) { setWeightReductionSetting(bundle, weightSetting); }
    /**
     * Makes the same call as updateWeightReduction.
     */
    public static void putSettingData(Bundle bundle, EquipmentSettingData weightSetting) { setWeightReductionSetting(bundle, weightSetting); }
    public static void updateTargetCalorie(Bundle bundle, DeviceInfo deviceInfo, EquipmentSettingData reduction, EquipmentSettingData period, EquipmentSettingData startDate, double bmsForYouth) {
        setActiveCalorieTargetSetting2(bundle, deviceInfo, reduction, period, startDate, bmsForYouth);
    }
    /**
     * Runs the same target calculation as updateTargetCalorie, with the same bundle side effects.
     */
    public static void calculateTargetCalorie(Bundle bundle, DeviceInfo deviceInfo, EquipmentSettingData reduction, EquipmentSettingData period, EquipmentSettingData startDate, double bmsForYouth) {
        setActiveCalorieTargetSetting2(bundle, deviceInfo, reduction, period, startDate, bmsForYouth);
    }
    public static int getMaxCalorie(double basalMetabolism) { return calculateMaxCalorieTarget(basalMetabolism); }
    /**
     * Returns the clamped first-period target from calculateCalorieTarget, not a separate lower
     * bound.
     */
    public static int calculateLowerCalorieTarget(double basalMetabolism) { return calculateCalorieTarget(basalMetabolism); }
    /**
     * The float arguments are widened to double before the BMI 18.5 check.
     */
    public static boolean isBmiUnderLimit(float weight, float height) { return isUnderweight(weight, height); }
    public static boolean isLowBmi(float weight, float height) { return isUnderweight(weight, height); }
    public static boolean isBelowLowerLimit(float weight, float height) { return isUnderweight(weight, height); }
    public static double calcWeightLoss(double lastWeight, double nowWeight) { return calculateReducibleWeight(lastWeight, nowWeight); }
    /**
     * Returns calculateTargetWeight's result: the display-rounded weight minus the 4% cap, unless
     * that would fall below the BMI 18.5 floor.
     */
    public static double calcLowerLimitWeight(float weight, float height) { return calculateTargetWeight(weight, height); }
}
