package jp.co.ixdadex.healthcare.ixdadex_connect.Equipment;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 機器共通の計算処理クラス
 */
public class EquipmentCommonStrategy {

	private static final String logTag = DebugLog.describeClass(EquipmentCommonStrategy.class);

	/**
	 * 基礎代謝基準値（0-19歳）
	 */
	public static final double ageGenderTable[][] = {
			// 男      女
			// SUPPRESS CHECKSTYLE MagicNumber
			{48.7, 48.4}, {53.6, 52.6},
			{56.2, 55.1}, {57.2, 55.6},
			{56.5, 54.0},
			// SUPPRESS CHECKSTYLE MagicNumber
			{55.1, 51.6}, {52.9, 49.5},
			{51.1, 47.6}, {49.3, 46.2},
			{47.5, 44.8},
			// SUPPRESS CHECKSTYLE MagicNumber
			{46.2, 44.1}, {45.3, 43.1}, {44.5, 42.2}, {43.5, 41.2},
			{42.6, 39.8}, {41.7, 38.1},
			{41.0, 36.9},
			// SUPPRESS CHECKSTYLE MagicNumber
			{40.3, 36.0},
			// SUPPRESS CHECKSTYLE MagicNumber
			{39.6, 35.6},
			// SUPPRESS CHECKSTYLE MagicNumber
			{38.8, 35.1}
	};

	/**
	 * BMIを算出
	 * @param weight 体重[kg]
	 * @param height 身長[cm]
	 * @return BMI
	 */
	public static double calculateBmi(double weight, double height) {
		// SUPPRESS CHECKSTYLE MagicNumber
		height = height / 100.0;
		// SUPPRESS CHECKSTYLE MagicNumber
		return Math.round((weight / height / height) * 100.0) / 100.0;
	}

	/**
	 * 指定したBMIとなる体重を取得する
	 *
	 * @param bmi BMI値
	 * @param height 身長(cm)
	 * @return 体重[kg]
	 */
	public static double calculateWeightFromBmi(double bmi, double height) {
		// SUPPRESS CHECKSTYLE MagicNumber
		height = height / 100.0;
		// SUPPRESS CHECKSTYLE MagicNumber
		double weight = bmi * height * height;
		// Example: BMI 18.5 at 170 cm gives 18.5 * 1.7 * 1.7 = 53.465 kg, not rounded.
		return weight;
	}

	/**
	 * 20歳以上の基礎代謝を算出
	 *
	 * @param age 年齢
	 * @param gender 性別
	 * @param height 身長[cm]
	 * @param weight 体重[kg]
	 */
	public static double calculateBmrForAdult(int age, int gender, double height, double weight) {
		// 男なら１、女なら２
		// SUPPRESS CHECKSTYLE MagicNumber
		double BMS = (weight * 0.0481 + 0.1238 + height * 0.0234 - age * 0.0138 - (gender != 1 ? 2 : 1) * 0.5473) * 239.0;
		// Example: age 40, gender 1, 170 cm, 65 kg gives (3.1265 + 0.1238 + 3.978 - 0.552 -
		// 0.5473) * 239 ≈ 1464.8.
		return BMS;
	}

	/**
	 * 20歳未満の基礎代謝を算出
	 *
	 * @param age 年齢
	 * @param gender 性別
	 * @param height 身長[cm]
	 * @param weight 体重[kg]
	 * @return 基礎代謝。20歳以上の場合は-1
	 */
	public static double calculateBmrForYouth(int age, int gender, double height, double weight) {
		double BMS = -1;
		// Ages 20 and over get -1 here and never reach the table lookup.
		if (age >= 20) {
			return BMS;
		}
		double BSA = calculateBodySurfaceArea(height, weight);
		double basalRate = getBasalRate(age, gender);
		// SUPPRESS CHECKSTYLE MagicNumber
		BMS = basalRate * BSA * 24;
		return BMS;
	}

	/**
	 * 基礎代謝を計算する。
	 * @param age 年齢
	 * @param gender 性別
	 * @param height 身長
	 * @param weight 体重
	 * @return 基礎代謝の値
	 */
	public static double calculateBmrByAge(int age, int gender, double height, double weight) {
		double BMS = -1;
		DebugLog.logDebugLogcat(logTag, "getBMSWithAge() gender = " + gender + ", age = " + age);

		// Age 20 is the boundary and goes to the adult formula.
		if (age >= 20) {
			// 20歳以上
			BMS = calculateBmrForAdult(age, gender, height, weight);
		} else {
			// 20歳未満
			BMS = calculateBmrForYouth(age, gender, height, weight);
		}
		return BMS;
	}

	/**
	 * 体表面積を計算する
	 *
	 * @param height : 身長
	 * @param weight : 体重
	 *
	 * @return 体表面積
	 */
	public static double calculateBodySurfaceArea(double height, double weight) {

		// 体表面積算出式の補正定数
		// SUPPRESS CHECKSTYLE MagicNumber
		final double BODY_SURFACE_COEFF = 0.008883;

		// SUPPRESS CHECKSTYLE MagicNumber
		final double BODY_SURFACE_COEFF_WEIGHT = 0.444;
		// SUPPRESS CHECKSTYLE MagicNumber
		final double BODY_SURFACE_COEFF_HEIGHT = 0.663;

		// Weight is in kg and height in cm; the result is weight^0.444 * height^0.663 * 0.008883.
		return Math.pow(weight, BODY_SURFACE_COEFF_WEIGHT) * Math.pow(height, BODY_SURFACE_COEFF_HEIGHT) * BODY_SURFACE_COEFF;
	}

	/**
	 * age, gender から基礎代謝基準値を求める
	 *
	 * @param age 年齢
	 * @param gender : 性別
	 */
	public static double getBasalRate(int age, int gender) {
		double basal_rate = 0;
		DebugLog.logDebugLogcat(logTag, "getBMSWithAge() gender = " + gender + ", age = " + age);

		// Only 1 selects column 0. Every other value, including 0 and 2, selects column 1. The
		// adult formula uses the same gender != 1 test.
		if (gender == 1) {
			gender = 0;
		}
		else {
			gender = 1;
		}
		// Valid only for ages 0 to 19, because the table has 20 rows; any other age throws
		// ArrayIndexOutOfBoundsException. Through calculateBasalMetabolismFormula, the age is
		// clamped to 6..99 and only ages below 20 get here, so rows 6 to 19 are used.
		basal_rate = EquipmentCommonStrategy.ageGenderTable[age][gender];
		return basal_rate;
	}

	/**
	 * 　指定した体重、身長からBMIを算出する
	 * @param currentWeight 体重
	 * @param height 身長
	 * @return BMI
	 */
	public static double getBmi (double currentWeight, double height) {
		// A stored BMI of -1 means unset. The stored BMI is used only when currentWeight matches
		// the user setting's weight; otherwise the BMI is recomputed from the arguments.
		double bmi = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext()).getBmi(); // ユーザ設定BMI
		// 体重がユーザ設定の体重と異なる、またはBMIが未設定の場合は計算する
		if (!isSameWeightAsUserSetting(currentWeight) || bmi == -1) {
			bmi = EquipmentCommonStrategy.calculateBmi(currentWeight, height);
		}
		DebugLog.logDebugLogcat(logTag, "getBMIWithWeight() bmi = " + bmi);
		return bmi;
	}

	/**
	 * 引数の体重が、ユーザ設定の体重と同じかどうかを返す
	 *
	 * @return 同じ体重ならtrue ; 違う体重ならfalse
	 */
	public static boolean isSameWeightAsUserSetting(double weight) {
		UserSetting userSetting = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getAppContext());
		// The user setting's weight goal is converted to unit 8195, with getActivityLevel() as its
		// source unit, before the comparison.
		float weightForAdultTracker = ConvertDataUtil.convertWeight(userSetting.getWeightGoal(), userSetting.getActivityLevel(), 8195);

		// Both sides are compared in hundredths, so 65.004 and 65.0 both give 6500 and count as
		// the same weight.
		boolean isSame = (Math.round(weightForAdultTracker * 100.0F) == Math.round(weight * 100.0)); // 100は小数点以下2桁まで有効のため
		DebugLog.logInfo(logTag, "isSameWeightAsUserSetting() return = " + isSame);
		return isSame;
	}

    // The BMI calculations under the names callers use.
    public static double calcBmi(double weight, double height) { return calculateBmi(weight, height); }
    public static double calcBmiAlternative(double weight, double height) { return getBmi(weight, height); }
}
