/*
 * Holds the ECG feature's static lookup tables and helper methods. The tables map device select
 * values, contact values, analysis result codes, flags and sensitivity codes to resource IDs, and
 * convert between database codes and EvdaBex library enums. The methods convert stored EcgData and
 * VitalParseData records into EvdaBexEcg objects, Bundles and sync rows. They also manage the atc
 * and oer wave files in RecordEkgConstants.defaultEcgDir(): zipping them for upload, unzipping
 * downloads, checking for them and deleting them. Equipment queries scan ConfigManager's equipment
 * list or Utility's registered list by equipment ID. The tables are filled by static initializers
 * in textual order. The aliases near the end refer to the same map and array objects, so a change
 * made through one name is seen through the other.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.evdabex.api.EvdaBexDetermination;
import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.EcgEvaluation;
import com.evdabex.api.LeadConfiguration;
import com.evdabex.api.RecordingConfiguration;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.FilterType;
import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementReportExportActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EcgFileManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import net.lingala.zip4j.ZipFile;

/**
 * Connect機能ECG共通のUtilクラス
 */
public class EcgUtil {
	/**
	 * Tag passed to every DebugLog call in this class, so its log lines can be filtered together.
	 */
	private static final String logTag = "EcgUtil";

	/**
	 * Keys are boxed Long values and values are Integer ECG varieties. A lookup must pass a long,
	 * as getVarietyFromContactValue does, because an Integer key of the same number would not
	 * match. The field is final without an initializer, so the static block below must assign it
	 * exactly once.
	 */
	public static final HashMap contactValueToTypeMap;
	/** Connect機能のECG関連のバイタルデータ */
	public static final int[] ecgVitalTypes = {
			4096, 4097, 4098, 4099, 4112, 4114, 4115, 4116, 4118, 4120, 4121, 4122, 4125, 4127, 4128, 4129,
			4130, 4131, 4132, 4133, 4134, 4135, 4136, 4137, 4138, 4139, 4140, 4141, 4142, 4143, 4144, 4145, 4146,
			4147, 4148, 4225, 4228, 4230, 4232, 4233, 4234
	};

	/**
	 * ECG解析結果のコードごとの文字列リソースIdとアイコンリソースIdを定義する
	 * テーブルの各欄の説明
	 * コード列 ：ECG解析結果のコード
	 * 文字列列 ：コードの文字列のリソースID
	 * アイコン列：コードのアイコンのリソースID
	 */
	public static final int[][] varietyInfoTable =
	{
			//コード, 文字列ID, アイコンID
			{200, 2131952487, 0},
			{214, 2131952493, 2131231109},
			{207, 2131952489, 2131231108},
			{201, 2131952488, 2131231108},
			{296, 2131952524, 2131231108},
			{299, 2131952494, 2131231107},
			{297, 2131952525, 2131231107}
	} ;

	/**
	 * 本体側のECGデバイス選択値ごとの文字列リソースIdとアイコンリソースIdを定義する
	 * テーブルの各欄の説明
	 * コード列 ：ECGデバイス選択値
	 * 文字列列 ：コードの文字列のリソースID
	 * アイコン列：アイコンのリソースID
	 */
	public static final int[][] ecgDeviceTable =
	{
			//コード, 文字列ID, アイコンID
			{0,  2131952615, 0},
			{13, 2131952490, 2131231109},
			{15, 2131952491, 2131231109},
			{7,  2131952614, 2131231108},
			{1,  2131952613, 2131231108},
			{18, 2131952494, 2131231107},
	} ;

	/**
	 * 解析結果のコードとECGデバイス選択値をまとめたテーブル
	 * テーブルの各欄の説明
	 * コード列 ：ECG解析結果のコードまたはECGデバイス選択値
	 * 文字列列 ：コードの文字列のリソースID
	 * アイコン列：コードのアイコンのリソースID
	 */
	public static final int[][] deviceVarietyTable =
	{
			//コード, 文字列ID, アイコンID
			{200, 2131952487, 0},
			{0,   2131952615, 0},
			{214, 2131952493, 2131231109},
			{13,  2131952490, 2131231109},
			{15,  2131952491, 2131231109},
			{207, 2131952489, 2131231108},
			{7,   2131952614, 2131231108},
			{201, 2131952488, 2131231108},
			{1,   2131952613, 2131231108},
			{296, 2131952524, 2131231108},
			{299, 2131952494, 2131231107},
			{297, 2131952525, 2131231107},
	};

	/**
	 * 種別選択用のコードと文字列リソースIDを定義する
	 * テーブルの各欄の説明
	 * コード列 ：選択値
	 * 文字列列 ：文字列のリソースID
	 * アイコン列：アイコンのリソースID
	 */
	public static final int[][] unknownVarietyTable =
	{
			//コード, 文字列ID, アイコンID
			{ Integer.MAX_VALUE, 2131954662, 0 },
			{ 1, 2131954663, 0 },
			{ 0, 2131954311, 0 },
	} ;

	/**
	 * 本体のECGデバイス選択値と互換性のあるデータ種別の値を表すマップ.
	 */
	public static Map compatibleVarietyMap = new HashMap();
	static{
		// Key is a device select value and the array lists the other varieties it accepts.
		// isCompatibleVariety tests plain equality first, so no key lists itself. For example,
		// select value 5 also matches 1, 13 and 15, while a value that is not a key, such as 13,
		// matches only 13.
		compatibleVarietyMap.put(2, new Integer[]{1, 13});
		compatibleVarietyMap.put(4, new Integer[]{1, 15});
		compatibleVarietyMap.put(5, new Integer[]{1, 13, 15});
		compatibleVarietyMap.put(8, new Integer[]{7, 13});
		compatibleVarietyMap.put(10, new Integer[]{7, 15});
		compatibleVarietyMap.put(11, new Integer[]{7, 13, 15});
		compatibleVarietyMap.put(16, new Integer[]{13, 15});
		compatibleVarietyMap.put(18, new Integer[]{299});
	}

	/**
	 * コンタクト値とECG種別の値のマップ
	 */
	static{
		// Each contact value maps to a variety that is also a key of colorMap, iconMap and
		// determinationStringMap, so a found variety can be drawn and labelled. For example,
		// contact 9 gives variety 4, which is also the only entry of enabledEcgTypes. Contact
		// values missing here become 65535 in getVarietyFromContactValue.
		contactValueToTypeMap = new HashMap();
		contactValueToTypeMap.put(0L, 0);
		contactValueToTypeMap.put(1L, 1);
		contactValueToTypeMap.put(5L, 2);
		contactValueToTypeMap.put(9L, 4);
		contactValueToTypeMap.put(13L, 5);
		contactValueToTypeMap.put(2L, 7);
		contactValueToTypeMap.put(6L, 8);
		contactValueToTypeMap.put(10L, 10);
		contactValueToTypeMap.put(14L, 11);
		contactValueToTypeMap.put(4L, 13);
		contactValueToTypeMap.put(8L, 15);
		contactValueToTypeMap.put(12L, 16);
		contactValueToTypeMap.put(16L, 18);
	}

	/**
	 * ECG種別・解析結果のコードと色リソースIDのマップ
	 */
	public static Map colorMap = new HashMap();
	static{
		// The keys cover both value spaces that can reach the UI: varieties 0 to 18 and result
		// codes 200 to 299. Key 65535 is the value getVarietyFromContactValue returns for an
		// unknown contact. Codes 0, 200 and 65535 are transparent, so those states get no colour.
		colorMap.put(0, android.R.color.transparent);
		colorMap.put(1, 2131099926);
		colorMap.put(2, 2131099927);
		colorMap.put(4, 2131099927);
		colorMap.put(5, 2131099927);
		colorMap.put(7, 2131099926);
		colorMap.put(8, 2131099927);
		colorMap.put(10, 2131099927);
		colorMap.put(11, 2131099927);
		colorMap.put(13, 2131099927);
		colorMap.put(15, 2131099927);
		colorMap.put(16, 2131099927);
		colorMap.put(18, 2131099925);
		colorMap.put(200, android.R.color.transparent);
		colorMap.put(201, 2131099926);
		colorMap.put(207, 2131099926);
		colorMap.put(214, 2131099927);
		colorMap.put(218, 2131099925);
		colorMap.put(296, 2131099926);
		colorMap.put(297, 2131099925);
		colorMap.put(298, 2131099925);
		colorMap.put(299, 2131099925);
		colorMap.put(65535, android.R.color.transparent);
	}

	/**
	 * ECG種別・解析結果のコードとアイコンリソースIDのマップ
	 */
	public static Map<Integer, Integer> iconMap = new HashMap<>();
	static{
		// Uses the same key set as colorMap, and the entries with icon 0 (keys 0, 200 and 65535)
		// are the same ones colorMap makes transparent. A new code should be added to both maps so
		// that colour and icon stay in step. GIR_BAR_IMAGES refers to this same map.
		iconMap.put(0, 0);
		iconMap.put(1, 2131231108);
		iconMap.put(2, 2131231109);
		iconMap.put(4, 2131231109);
		iconMap.put(5, 2131231109);
		iconMap.put(7, 2131231108);
		iconMap.put(8, 2131231109);
		iconMap.put(10, 2131231109);
		iconMap.put(11, 2131231109);
		iconMap.put(13, 2131231109);
		iconMap.put(15, 2131231109);
		iconMap.put(16, 2131231109);
		iconMap.put(18, 2131231107);
		iconMap.put(200, 0);
		iconMap.put(201, 2131231108);
		iconMap.put(207, 2131231108);
		iconMap.put(214, 2131231109);
		iconMap.put(218, 2131231107);
		iconMap.put(296, 2131231108);
		iconMap.put(297, 2131231107);
		iconMap.put(298, 2131231107);
		iconMap.put(299, 2131231107);
		iconMap.put(65535, 0);
	}

	/**
	 * 解析結果の文字列リソースIDに対応する文字列リソースIDを登録するマップ.
	 */
	public static final HashMap stringIdMap = new HashMap();
	static {
		// The keys are exactly the seven string IDs in column 1 of varietyInfoTable.
		// ANALYSIS_TYPE_RESOURCES relies on this, because it looks up every row's string ID here
		// when the class loads. Adding a row there without a key here gives that row a null
		// description.
		stringIdMap.put(2131952487, 2131954336);
		stringIdMap.put(2131952493, 2131954340);
		stringIdMap.put(2131952489, 2131954337);
		stringIdMap.put(2131952488, 2131954338);
		stringIdMap.put(2131952524, 2131954339);
		stringIdMap.put(2131952494, 2131954341);
		stringIdMap.put(2131952525, 2131954342);
	}

	/**
	 * ECGデータのflagsに対応する文字列リソースIDを登録するマップ.
	 */
	public static final HashMap flagStringMap = new HashMap();
	static {
		// Covers exactly the flags that getFlagList can return (0, 1, 2, 4, 8 up to 128).
		// createCommentString looks each listed flag up here, which is why createPdfFiles passes
		// getFlagList rather than getExtendedFlagList.
		flagStringMap.put(0, 0);
		flagStringMap.put(4, 2131952500);
		flagStringMap.put(8, 2131952501);
		flagStringMap.put(16, 2131952502);
		flagStringMap.put(32, 2131952503);
		flagStringMap.put(64, 2131952504);
		flagStringMap.put(128, 2131952505);
		flagStringMap.put(2, 2131952506);
		flagStringMap.put(1, 2131952507);
	}

	/**
	 * ECGデータのflagごとのアイコンと文字列リソースIDのテーブル
	 */
	public static final int[][] flagResourceTable = {
			//アイコンID, 文字列ID, flag
			{0, 0, 0, 0},
			{2131232060, 2131952500, 4},
			{2131232062, 2131952621, 256},
			{2131232078, 2131952622, 512},
			{2131232064, 2131952623, 1024},
			{2131232065, 2131952501, 8},
			{2131232066, 2131952502, 16},
			{2131232067, 2131952503, 32},
			{2131232077, 2131952504, 64},
			{2131232075, 2131952505, 128},
			{2131232071, 2131952506, 2},
			{2131232070, 2131952507, 1},
			{2131232063, 2131952624, 2048},
			{2131232076, 2131952625, 4096},
			{2131232074, 2131952626, 8192},
	};

	/**
	 * ECGデータのflagごとのアイコンと文字列リソースIDのテーブル(別表記)
	 */
	public static final int[][] alternateFlagResourceTable = {
			//アイコンID, 文字列ID, flag
			{0, 0, 0, 0},
			{2131232060, R.string.symptoms_palpitation, 4},
			{2131232062, 2131952621, 256},
			{2131232078, 2131952622, 512},
			{2131232064, 2131952623, 1024},
			{2131232065, R.string.symptoms_irregular, 8},
			{2131232066, R.string.symptoms_thro, 16},
			{2131232067, R.string.symptoms_chest_pain, 32},
			{2131232077, 2131952617, 64},
			{2131232075, R.string.symptoms_others, 128},
			{2131232071, 2131952506, 2},
			{2131232070, 2131952618, 1},
			{2131232063, 2131952624, 2048},
			{2131232076, 2131952625, 4096},
			{2131232074, 2131952626, 8192},
	};

	/**
	 * ECGデータの付加情報コードに対応する文字列リソースIDのマップ
	 */
	public static final HashMap sensitivityStringMap = new HashMap();
	static {
		// The keys are the aux counts read by createCommentString. That method only looks the
		// value up when the count is not 0, so the 0 entry, whose resource ID is 0, is never
		// passed to getString on that path.
		sensitivityStringMap.put(0, 0);
		sensitivityStringMap.put(1, 2131952513);
		sensitivityStringMap.put(2, 2131952514);
		sensitivityStringMap.put(3, 2131952515);
		sensitivityStringMap.put(4, 2131952516);
	}

	/**
	 * ECGデータの付加情報コードに対応するアイコンと文字列リソースIDのテーブル
	 */
	public static final int[][] sensitivityResourceTable = {
			//アイコンID, 文字列ID
			{0,          0},
			{2131231114, 2131952513},
			{2131231119, 2131952514},
			{2131231116, 2131952515},
			{2131231122, 2131952516},
	};

	/**
	 * flagに対応したアイコンと文字列リソースIDを登録するマップ.
	 */
	public static Map flagIconMap = new HashMap();
	static {
		// Each value is a two-element array of icon ID and string ID. The keys are single flag
		// bits from 2 to 1024 plus 0. Bits 1, 2048, 4096 and 8192, which getExtendedFlagList can
		// report, have no entry here. SITUATION_ITEMS refers to this same map.
		flagIconMap.put(0, new Integer[]{0,0});
		flagIconMap.put(4,new Integer[]{2131232052,2131952627});
		flagIconMap.put(8,new Integer[]{2131232047,2131952628});
		flagIconMap.put(16,new Integer[]{2131232041,2131952629});
		flagIconMap.put(32,new Integer[]{2131232051,2131952630});
		flagIconMap.put(64,new Integer[]{2131232042,2131952631});
		flagIconMap.put(128,new Integer[]{2131232044,2131952632});
		flagIconMap.put(256,new Integer[]{2131232040,2131952633});
		flagIconMap.put(512,new Integer[]{2131232039,2131952634});
		flagIconMap.put(1024,new Integer[]{2131232043,2131952635});
		flagIconMap.put(2,new Integer[]{2131232048,2131952506});
	}

	/**
	 * コードに対応したアイコンと文字列リソースIDを登録するマップ.
	 */
	public static Map secondaryIconMap = new HashMap();
	static {
		// Same {icon, string} layout as flagIconMap, for the values 4, 8 and 16. POSTURE_ITEMS
		// refers to this same map.
		secondaryIconMap.put(0, new Integer[]{0,0});
		secondaryIconMap.put(4,new Integer[]{2131231992,2131952639});
		secondaryIconMap.put(8,new Integer[]{2131231993,2131952640});
		secondaryIconMap.put(16,new Integer[]{2131231991,2131952641});
	}

	/**
	 * 状態コードに対応したアイコンと文字列リソースIDを登録するマップ.
	 */
	public static Map statusIconMap = new HashMap();
	static {
		// Same {icon, string} layout. Values 11 to 16 share one icon and differ only in text.
		// POSITION_ITEMS refers to this same map.
		statusIconMap.put(0, new Integer[]{0,0});
		statusIconMap.put(11,new Integer[]{2131231985,2131952644});
		statusIconMap.put(12,new Integer[]{2131231985,2131952645});
		statusIconMap.put(13,new Integer[]{2131231985,2131952646});
		statusIconMap.put(14,new Integer[]{2131231985,2131952647});
		statusIconMap.put(15,new Integer[]{2131231985,2131952648});
		statusIconMap.put(16,new Integer[]{2131231985,2131952649});
		statusIconMap.put(17,new Integer[]{2131231989,2131952650});
		statusIconMap.put(18,new Integer[]{2131231988,2131952651});
	}

	/**
	 * EvdaBexEcgのDetermination値に対応したDB登録時のコードマップ
	 */
	public static Map determinationCodeMap = new HashMap();
	static {
		// Determination enum to stored result code, nine pairs, kept inverse to
		// codeDeterminationMap below. Codes 218 and 298 appear here but not in varietyInfoTable,
		// so those results have no row in the determination filter tables.
		determinationCodeMap.put(EvdaBexDetermination.NORMAL,200);
		determinationCodeMap.put(EvdaBexDetermination.TACHYCARDIA,201);
		determinationCodeMap.put(EvdaBexDetermination.BRADYCARDIA,207);
		determinationCodeMap.put(EvdaBexDetermination.AFIB,214);
		determinationCodeMap.put(EvdaBexDetermination.NO_ANALYSIS,218);
		determinationCodeMap.put(EvdaBexDetermination.UNCLASSIFIED,296);
		determinationCodeMap.put(EvdaBexDetermination.SHORT,297);
		determinationCodeMap.put(EvdaBexDetermination.LONG,298);
		determinationCodeMap.put(EvdaBexDetermination.UNREADABLE,299);
	}

	/**
	 * DB登録のコードに対応するECG解析のDetermination値マップ
	 */
	public static Map codeDeterminationMap = new HashMap();
	static {
		// Inverse of determinationCodeMap. Both getAlgorithmResultText and toEvdaBexEcgList read
		// through this map.
		codeDeterminationMap.put(200,EvdaBexDetermination.NORMAL);
		codeDeterminationMap.put(201,EvdaBexDetermination.TACHYCARDIA);
		codeDeterminationMap.put(207,EvdaBexDetermination.BRADYCARDIA);
		codeDeterminationMap.put(214,EvdaBexDetermination.AFIB);
		codeDeterminationMap.put(218,EvdaBexDetermination.NO_ANALYSIS);
		codeDeterminationMap.put(296,EvdaBexDetermination.UNCLASSIFIED);
		codeDeterminationMap.put(297,EvdaBexDetermination.SHORT);
		codeDeterminationMap.put(298,EvdaBexDetermination.LONG);
		codeDeterminationMap.put(299,EvdaBexDetermination.UNREADABLE);
	}

	/**
	 * DB登録のコードに対応する文字列リソースIDのマップ
	 */
	public static Map<Integer, Integer[]> determinationStringMap = new HashMap<>();
	static {
		// Values are arrays because a device select value that combines devices expands to several
		// labels. getAppendResultString joins them, so value 5 gives three labels separated by ",
		// ". Result codes always have one element, and no array is longer than three, which
		// matches the fixed size used by getResourceStrings.
		determinationStringMap.put(200,new Integer[]{2131952487});
		determinationStringMap.put(207,new Integer[]{2131952489});
		determinationStringMap.put(201,new Integer[]{2131952488});
		determinationStringMap.put(214,new Integer[]{2131952493});
		determinationStringMap.put(218,new Integer[]{2131952527});
		determinationStringMap.put(296,new Integer[]{2131952524});
		determinationStringMap.put(298,new Integer[]{2131952526});
		determinationStringMap.put(299,new Integer[]{2131952494});
		determinationStringMap.put(297,new Integer[]{2131952525});
		//ECGデバイス選択値に対応する文字列リソースID
		determinationStringMap.put(0,new Integer[]{2131952615});
		determinationStringMap.put(1,new Integer[]{2131952613});
		determinationStringMap.put(2,new Integer[]{2131952613,2131952490});
		determinationStringMap.put(4,new Integer[]{2131952613,2131952491});
		determinationStringMap.put(5,new Integer[]{2131952613,2131952490,2131952491});
		determinationStringMap.put(7,new Integer[]{2131952614});
		determinationStringMap.put(8,new Integer[]{2131952614,2131952490});
		determinationStringMap.put(10,new Integer[]{2131952614,2131952491});
		determinationStringMap.put(11,new Integer[]{2131952614,2131952490,2131952491});
		determinationStringMap.put(13,new Integer[]{2131952490});
		determinationStringMap.put(15,new Integer[]{2131952491});
		determinationStringMap.put(16,new Integer[]{2131952490,2131952491});
		determinationStringMap.put(18,new Integer[]{2131952494});
		determinationStringMap.put(65535,new Integer[]{2131952459});
	}

	/**
	 * FilterTypeに対応するDB登録のコードマップ
	 */
	public static Map filterTypeCodeMap = new HashMap();
	static {
		// Stored filter code for each FilterType; codeFilterTypeMap below must stay its inverse.
		// getFilterTypeString uses the same two codes, 0 and 2, for its labels.
		filterTypeCodeMap.put(FilterType.ORIGINAL, 0);
		filterTypeCodeMap.put(FilterType.ENHANCED, 2);
	}
	//DB登録のコードに対応するFilterTypeのマップ
	public static Map<Integer, FilterType> codeFilterTypeMap = new HashMap<>();
	static {
		// toEvdaBexEcgList reads this map with the record's stored filter code, so a code other
		// than 0 or 2 leaves the recording configuration's filter type null.
		codeFilterTypeMap.put(0,FilterType.ORIGINAL);
		codeFilterTypeMap.put(2,FilterType.ENHANCED);
	}

	//ECG解析のLead設定値に対応するDB登録のLead設定値マップ
	public static Map leadConfigCodeMap = new HashMap();
	static {
		// The stored lead code equals the number of leads (1 or 6). codeLeadConfigMap below is the
		// inverse.
		leadConfigCodeMap.put(LeadConfiguration.SINGLE,1);
		leadConfigCodeMap.put(LeadConfiguration.SIX,6);
	}
	//DB登録のLead設定値に対応するECG解析のLead設定値マップ
	public static Map<Integer, LeadConfiguration> codeLeadConfigMap = new HashMap<>();
	static {
		codeLeadConfigMap.put(1,LeadConfiguration.SINGLE);
		codeLeadConfigMap.put(6,LeadConfiguration.SIX);
	}

	/**
	 * 利用可能なECG種別のリスト.
	 */
	public static List enabledEcgTypes = new ArrayList();
	static{
		// Holds only variety 4. isEnabledEcgType compares the number parsed from an equipment
		// subtitle against this list, so only "ECG-4" equipment counts as enabled. initialize logs
		// this list.
		enabledEcgTypes.add(4);
	}

	/*
	 * 絵文字フィルタ
	 * フィルター対象の文字がある場合には早期終了する
	 * */
	public static InputFilter emojiFilter = new InputFilter() {
		// Under the InputFilter contract, returning "" drops the whole inserted text and returning
		// the source keeps it unchanged. The loop scans all of sourceText, not only the start to
		// end range.
		@Override
		public CharSequence filter(CharSequence sourceText, int start, int end, Spanned dest, int dstart, int dend) {
			// Empty input, as when text is deleted, passes through unchanged and is only logged.
			if (sourceText.length() == 0) {
				DebugLog.verbose(logTag, " emojifilter source = " + sourceText);
				return sourceText;
			}
			// i advances one char at a time. At the high surrogate of a supplementary character,
			// codePointAt gives the full code point (for example 0x1F600). At the following low
			// surrogate it gives the lone surrogate value, which is in none of the ranges tested.
			for (int i = 0; i < sourceText.length(); i++) {
				int cp = Character.codePointAt(sourceText, i);

				DebugLog.verbose(logTag, " emojifilter codePoint = " + cp);

				// The ranges are Unicode code points: single characters such as © (0x00A9) and ®
				// (0x00AE), the Miscellaneous Symbols (0x2600-0x26FF) and Dingbats (0x2700-0x27BF)
				// blocks, and the emoji planes from 0x1F000 up to 0x1F9FF with gaps. One match
				// anywhere rejects the input.
				if (cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 ||
						cp == 0x2122 || cp == 0x2139 || (cp >= 0x2194 && cp <= 0x2199) ||
						(cp >= 0x21A9 && cp <= 0x21AA) || (cp >= 0x231A && cp <= 0x231B) ||
						cp == 0x2328 || cp == 0x2388 || cp == 0x23CF ||
						(cp >= 0x23E9 && cp <= 0x23F3) || (cp >= 0x23F8 && cp <= 0x23FA) ||
						cp == 0x24C2 || (cp >= 0x25AA && cp <= 0x25AB) || cp == 0x25B6 ||
						cp == 0x25C0 || (cp >= 0x25FB && cp <= 0x25FE) ||
						(cp >= 0x2600 && cp <= 0x26FF) || (cp >= 0x2700 && cp <= 0x27BF) ||
						(cp >= 0x1F300 && cp <= 0x1F5FF) || (cp >= 0x1F600 && cp <= 0x1F64F) ||
						(cp >= 0x1F680 && cp <= 0x1F6FF) || (cp >= 0x1F900 && cp <= 0x1F9FF) ||
						(cp >= 0x1F000 && cp <= 0x1F10F) || cp == 0x1F12F ||
						(cp >= 0x1F16C && cp <= 0x1F2FF)
				) {
					// The whole insertion is rejected, not just the emoji. Pasting "ab" followed
					// by a smiley face inserts nothing, because the face lies in 0x1F600-0x1F64F.
					return "";
				}
			}
			return sourceText;
		}
	};

	/**
	 * 秒数を表示用の時間文字列に変換する.
	 *
	 * @param [in]  time     秒数
	 * @param [in]  contexts コンテキスト型
	 * @return 変換文字列
	 */
	public static String formatDuration(int time,Context contexts){
		// Below 60 seconds the seconds format is used. From 60 on, only whole minutes by integer
		// division are shown: 119 gives 1 and the singular resource, 120 gives 2 and the plural
		// resource, and the remaining seconds are dropped. move is at least 1 in the else branch,
		// so "" is returned only if a resource lookup yields it.
		String timer = "";
		if(time < 60){
			timer = contexts.getString(2131952528,time);
		}else{
			int move = time / 60;
			if(move == 1){
				timer = contexts.getString(2131953868,move);
			} else if (move > 1){
				timer = contexts.getString(2131953870,move);
			}
		}
		return timer;
	}

	/**
	 * 文字・数字・空白・記号以外の文字を取り除いた文字列を返す.
	 *
	 * @param [in]  cs 対象文字列
	 * @return 変換文字列
	 */
	public static String removeUnsupportedCharacters(CharSequence cs){
		String result = "";
		// Keeps letters (L), numbers (N), separators (Z), punctuation (P), and math, currency and
		// modifier symbols (Sm, Sc, Sk). It removes other symbols (So, where most emoji fall),
		// controls such as newline, and format characters. Java regex matches whole code points,
		// so a surrogate-pair emoji is removed as one unit.
		result = cs.toString().replaceAll("[^\\p{L}\\p{N}\\p{Z}\\p{P}\\p{Sm}\\p{Sc}\\p{Sk}]","");
		return result;
	}

	/**
	 * フィルター種別の表示文字列を取得する.
	 *
	 * @param [in]  contexts　コンテキスト型
	 * @param [in]  filterType フィルター種別のコード
	 * @return 変換文字列
	 */
	public static String getFilterTypeString(Context contexts ,int filterType){
		// The codes match the keys of codeFilterTypeMap. Any other code returns an empty string
		// rather than failing.
		String filterName = "";
		switch (filterType){
		case 0:
			filterName = contexts.getString(2131954555);
			break;
		case 2:
			filterName = contexts.getString(2131954554);
			break;
		default:
			break;
		}
		return filterName;
	}

	/**
	 * 文字列リソースIDの配列を文字列の配列に変換する.
	 *
	 * @param [in]  determinations 文字列リソースIDの配列
	 * @return 変換文字列
	 */
	public static String[] getResourceStrings(Integer[] determinations){
		// Strings are resolved with the application context. The array always has three slots, and
		// slots past the input length stay null. A null input returns three nulls, and a
		// one-element input such as the array for 200 fills only slot 0.
		Context context = IxdadexConnectApplication.getContext();
		String[] determinationsString = new String[3];
		if(determinations != null){
			for(int i = 0; i < determinations.length; i++){
				determinationsString[i] = (context.getString(determinations[i].intValue()));
			}
		}
		return determinationsString;
	}

	/**
	 * determination項目の文字列リソースIdをローカライズされた文字列に変換します。
	 *
	 * @param [in]  determinations 表示対象文字列のリソースID 配列
	 * @return 変換文字列
	 */
	public static String getAppendResultString(Context context,Integer[] determinations){
		// Joins the resolved strings with ", ": {A, B, C} gives "A, B, C" and {A} gives "A". Null
		// or empty input returns "". The break for length 1 only exits early, since the separator
		// check already skips the last element.
		DebugLog.debug(logTag, "getAppendResultString start");
		String result = "";
		if(determinations != null && determinations.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < determinations.length; i++) {
				sb.append(context.getResources().getString(determinations[i]));

				if (determinations.length == 1) {
					break;
				}

				if(i < determinations.length -1) {
					sb.append(", ");
				}
			}
			result = sb.toString();
			DebugLog.debug(logTag, "getAppendResultString end resultString = " + result);
		}
		return result;
	}

	/**
	 * atcファイルパスを設定したAliveCorEcgクラスを返す.
	 *
	 * @param [in] modelData ECGデータ
	 * @return EvdaBexEcg
	 */
	public static EvdaBexEcg createEvdaBexEcg(EcgData modelData){
		// A null record gives null rather than an empty object, so callers must check the result.
		EvdaBexEcg result = null;
		if(modelData == null){
			return result;
		}
		// Only the UUID and the two atc paths are set; unlike toEvdaBexEcgList, no recording
		// configuration or evaluation is set. Each path is the ECG directory plus "/" plus the
		// stored relative path.
		String basePath = RecordEkgConstants.defaultEcgDir().getPath() + "/";

		result = new EvdaBexEcg();
		result.setUuid(modelData.getUuid());
		//ECG生波形のatcファイルパスを設定
		result.setRawAtcPath(basePath + modelData.getRawAtcRelativePath());
		//ECG強調波形のatcファイルパスを設定
		result.setEnhancedAtcPath(basePath + modelData.getEnhancedAtcRelativePath());

		return result;
	}

	/**
	 * ECGデータをAliveCor形式に変換する.
	 *
	 * @param [in]  modelData ECGデータのArrayList
	 * @return EvdaBexEcgのArrayList
	 */
	public static ArrayList toEvdaBexEcgList(ArrayList modelData){
		// The output keeps the input's order and size, one EvdaBexEcg per EcgData. createPdfFiles
		// depends on this to pair the two lists by index. A null or empty input returns an empty
		// list. Each element is cast to EcgData, so other element types throw ClassCastException.
		ArrayList result = new ArrayList();
		//入力データが設定されている場合
		if(modelData != null && modelData.size() > 0){
			for (int i = 0; i < modelData.size(); i++){
				String basePath = RecordEkgConstants.defaultEcgDir().getPath() + "/";
				//EcgDataからAliveCorEcgにデータを設定
				EcgData ecgmodel = (EcgData)modelData.get(i);
				EvdaBexEcg ecg = new EvdaBexEcg();
				ecg.setUuid(ecgmodel.getUuid());
				ecg.setRawAtcPath(basePath + ecgmodel.getRawAtcRelativePath());
				ecg.setEnhancedAtcPath(basePath +ecgmodel.getEnhancedAtcRelativePath());
				ecg.setRecordedAtMs(ecgmodel.getMeasuredTimeMs());
				// Stored seconds become milliseconds by int multiplication, so 30 becomes 30000.
				ecg.setDurationMs(ecgmodel.getDurationSeconds() * 1000);
				// The stored device code goes through toEvdaBexDevice. Only code 3 (ACK-KM6, per
				// convertEcgDeviceTypeToEcgDbType) becomes TRIANGLE and six leads. Codes 1 and 2
				// give single lead, and 0, 4 or any other code becomes UNSPECIFIED, also single
				// lead.
				EvdaBexDevice device = toEvdaBexDevice(ecgmodel.getDeviceType());
				// デバイスからLead構成を判定
				LeadConfiguration leadConfig = device == EvdaBexDevice.TRIANGLE ? LeadConfiguration.SIX: LeadConfiguration.SINGLE;
				RecordingConfiguration recordingConfiguration = new RecordingConfiguration(device , leadConfig);
				recordingConfiguration.setFilterType(codeFilterTypeMap.get(ecgmodel.getFilterType2()));
				recordingConfiguration.setMainsFrequency(ecgmodel.getMainsFrequency2());
				// secondからmillisecondsに変換
				recordingConfiguration.setMaxDurationSeconds(ecgmodel.getMaxDurationSeconds2() * 1000);
				ecg.setRecordingConfiguration(recordingConfiguration);

				EcgEvaluation ecgEvaluation = new EcgEvaluation();
				// Only the result codes in codeDeterminationMap (200 to 299) give a determination.
				// A device select value or 65535 stored here gives null.
				ecgEvaluation.setDetermination((EvdaBexDetermination)codeDeterminationMap.get(ecgmodel.getDetermination2()));
				// The heart rate is converted by parsing its decimal text, so 72 becomes 72.0f
				// whatever numeric type getHeartRate returns.
				ecgEvaluation.setAverageHeartRate(Float.parseFloat(String.valueOf(ecgmodel.getHeartRate())));
				// Only a stored flag of exactly 1 marks the waveform as inverted; 0, 2 or any
				// other value means not inverted.
				ecgEvaluation.setInverted(ecgmodel.getInvertedFlag() == 1);
				ecg.setEcgEvaluation(ecgEvaluation);
				result.add(ecg);
			}
		}
		return result;
	}

	/**
	 * 機器固有情報の設定データをBundleに変換する.
	 *
	 * @param [in]  modelData 設定データのArrayList
	 * @return Bundle
	 */
	public static Bundle createDeviceSpecificInfoBundle(ArrayList modelData){
		// Only the first record whose setting flag is 285212678 is used, because the loop breaks
		// after it. Its values are stored under the flag in hex, "11000006", inside a bundle keyed
		// "0". The "exponent" key takes getUnitId and the "unit" key takes getDataId. With no
		// matching record, an empty bundle is still stored under "0". A null list returns an empty
		// bundle.
		Bundle result = new Bundle();
		// 設定値があればデータ設定
		if(modelData != null){
			Bundle sub = new Bundle();
			Bundle sub2 = new Bundle();

			for(int i = 0; i < modelData.size(); i++) {
				EquipmentSettingData model_iconin = (EquipmentSettingData)modelData.get(i);
				// 機器固有情報以外は対象外
				if (model_iconin.getSettingFlag() != 285212678) {
					continue;
				}

				sub2.putString("data",model_iconin.getSettingValue());
				sub2.putInt("exponent",model_iconin.getUnitId());
				sub2.putInt("unit",model_iconin.getDataId());
				sub.putBundle(Integer.toHexString(model_iconin.getSettingFlag()),sub2);
				break;
			}
			result.putBundle(String.valueOf(0),sub);
		}
		return result;
	}

	/**
	 * バイタルデータをBundleに変換する.
	 *
	 * @param [in]  modelsData バイタルデータのArrayList
	 * @param [in]  equipmentId 機器ID
	 * @return Bundle
	 */
	public static Bundle createVitalDataBundle(ArrayList modelsData, int equipmentId){
		// A null list returns null, not an empty Bundle, so callers must check the result. Each
		// handled type is stored under its type in hex: 4113 under "1011" and 4230 under "1086". A
		// later row of the same type overwrites the earlier one.
		Bundle result = null;
		// 設定値があればデータ設定
		if(modelsData != null){
			Bundle devicetype_Bundle = new Bundle();

			for(int i=0;i<modelsData.size();i++){
				Bundle text_Bundle = new Bundle();
				VitalParseData modelsdata = (VitalParseData)modelsData.get(i);
				switch(modelsdata.getEquipmentType()){
					case 4113:
						text_Bundle.putInt("exponent",modelsdata.getMeasureSource());
						text_Bundle.putInt("unit",modelsdata.getTimeDiv());

						// ','で区切り、配列に格納
						String str_comments = modelsdata.getUserName();
						str_comments = str_comments.replaceAll(" ", "");
						String[] str_commentsDetail = str_comments.split(",");
						long[] str_CommentsDetail_l = new long[str_commentsDetail.length];
						for (int text_ii = 0; text_ii < str_commentsDetail.length; text_ii++) {
							str_CommentsDetail_l[text_ii] = Long.parseLong(str_commentsDetail[text_ii]);
						}
						text_Bundle.putLongArray("measurements", str_CommentsDetail_l);

						devicetype_Bundle.putBundle(Integer.toHexString(4113), text_Bundle);
						break;
					case 4230:
						text_Bundle.putInt("exponent",modelsdata.getMeasureSource());
						text_Bundle.putInt("unit",modelsdata.getTimeDiv());
						text_Bundle.putLong("measurement", modelsdata.getMeasureCount());
						devicetype_Bundle.putBundle(Integer.toHexString(modelsdata.getEquipmentType()), text_Bundle);
						break;
					default:
						break;
				}
			}
			result = new Bundle();
			result.putBundle(String.valueOf(equipmentId),devicetype_Bundle);
		}
		return result;
	}

	/**
	 * 機器のECG種別が4であるか返す.
	 *
	 * @return ECG種別が4である場合はtrue
	 */
	public static boolean isEcgVariety4(int equipmentCode){
		// A code of zero or less returns false without a lookup. Otherwise the equipment subtitle
		// must parse to 4 through getEcgVarietyNumber, as "ECG-4" does; "ECG-04" also parses to 4.
		boolean isVariety4 = false;

		if(equipmentCode > 0) {
			EquipmentInfo equipInfo = Utility.getEquipmentInfo(equipmentCode);
			if(equipInfo != null) {
				//種別をint型に変換する
				int ecgVarietyInt = getEcgVarietyNumber(equipInfo.getSubtitle());

				if (ecgVarietyInt == 4) {
					isVariety4 = true;
				}
			}
		}
		return isVariety4;
	}

	/**
	 * クラウド設定が完了しているか返す.
	 *
	 * @return 完了している場合はtrue
	 */
	public static boolean isSetupCloud(){
		// True only when a cloud user is signed in, the stored setting has status 3 and the
		// setting version is 2. Any exception on the way, such as one from loading the setting, is
		// logged and counts as not set up.
		try {
			//クラウド機能が有効か判定する。
			OgscCloudUser user = OgscCloudUser.getCurrentUser();
			Context context = IxdadexConnectApplication.getContext();
			CloudSetting csetting = SettingManager.getInstance().getCloudSetting(context);
			if(user != null && csetting.getStatus() == 3 && csetting.getVersion() == 2){
				return true;
			}
		} catch (Exception e) {
			DebugLog.error(logTag, "isSetupCloud() : " + e.getMessage());
		}
		return false;
	}

	/**
	 * WaveFileファイル削除処理
	 *
	 * @param uuid 削除対象のUUID
	 */
	public static void removeEcgWaveFile(String uuid){
		// UUIDが設定されているか確認。
		if(TextUtils.isEmpty(uuid)){
			DebugLog.warn(logTag, "Do nothing UUID is Empty.");
			return;
		}
		// ファイルの削除処理を行う。
		try{
			// RAWファイル
			File entity = new File(RecordEkgConstants.defaultEcgDir().getPath() + "/"  + String.format("ecg-%s.atc",uuid));
			if(entity.exists()){
				entity.delete();
			}
			// ENHANCEDファイル
			entity = new File(RecordEkgConstants.defaultEcgDir().getPath() + "/"  +String.format("ecg-enhanced-%s.atc",uuid));
			if(entity.exists()){
				entity.delete();
			}
			// OERファイル
			entity = new File(RecordEkgConstants.defaultEcgDir().getPath() + "/"  +String.format("ecg-%s.oer",uuid));
			if(entity.exists()){
				entity.delete();
			}
		}catch(Exception exp){
			DebugLog.error(logTag,"removeEcgWaveFile() Delete file unsuccessful : " + uuid);
		}
	}

	/**
	 * 付加情報とflagsからコメント文字列を作成する.
	 *
	 * @param [in]  contexts　アクティビティ
	 * @param [in]  flags flagのリスト
	 * @param [in]  model ECGデータ
	 * @return コメント文字列
	 */
	public static String createCommentString(Activity contexts ,ArrayList flags ,EcgData model){
		// Builds "<label>:<sensitivity>,<flag>,<flag>". With auxCount 2 and flags [4, 2], the
		// output is the label, ":", the string for sensitivity 2, ",", the text for flag 4, ",",
		// and the record's extra text. The comma after the sensitivity is added only when flags
		// follow. Each flag other than 2 must be a key of flagStringMap.
		StringBuilder builder = new StringBuilder("");

		//auxCountが0以外の場合に加える。
		if(model.getAuxCount() != 0){

			builder.append(contexts.getString(2131954357));
			builder.append(":");
			builder.append(contexts.getString((Integer)EcgUtil.sensitivityStringMap.get(model.getAuxCount())));
			if(flags != null && flags.size() > 0){
				builder.append(",");
			}
		}
		// flagが設定されている場合
		if(flags != null && flags.size() > 0){
			for(int f_i = 0; f_i < flags.size(); f_i++){
				Integer i = (Integer)flags.get(f_i);
				//flag 2 は自由入力のテキストを使う
				if(i == 2){
					builder.append(model.getExtraText());
				}else{
					builder.append(contexts.getString((Integer)EcgUtil.flagStringMap.get(i)));
				}
				// 最後でないときは区切り文字を加える
				if(f_i != (flags.size() - 1)){
					builder.append(",");
				}
			}
		}
		return builder.toString();
	}

	/**
	 * クラウドから取得したZIPファイルを展開し、ECGフォルダへ移動する
	 *
	 * @param file ZIPファイル
	 * @param uuid UUID
	 */
	public static void unZipAndMoveFile(File file,String uuid){
		// Extracts into ecg_cloud_download_tmp/<zip name without extension>, moves each extracted
		// entry into the ECG directory under the same name, then removes the temporary folder.
		// Problems are reported to analytics with the UUID and an error code; only a ZipException
		// is caught here.
		File basedir = new File(RecordEkgConstants.defaultEcgDir().getPath(),"ecg_cloud_download_tmp");
		if (!basedir.exists()) {
			basedir.mkdir();
		}
		// A missing ZIP is reported, but the method does not return and goes on to the extraction
		// attempt.
		if(!file.exists()) {
			//ECGファイルの取得に失敗
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
					.sendAtcFilesSyncError(uuid, "", "ERR_S000001_0001",
							"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u3089\u306a\u3044/\u30d5\u30a1\u30a4\u30eb\u6b20\u640d");
		}
		// The extraction folder is named after the archive: "abc.zip" gives "abc", and "a.b.zip"
		// gives "a.b".
		File downloadfile = new File(basedir.getPath(),getFileNameWithoutExtension(file));
		try {
			//ZIPファイルの展開
			ZipFile zipFile = new ZipFile(file);
			// The password comes from the same Utility.getPassword key that createEcgZipFromUUID
			// uses, so archives made there can be opened here.
			zipFile.setPassword(Utility.getPassword("FixedPassword").toCharArray());
			zipFile.extractAll(downloadfile.getPath());
			ArrayList unzipList = new ArrayList();
			// ファイルを解凍出来たことを確認
			if(downloadfile.exists() && downloadfile.isDirectory()) {
				File[] unZipFiles = downloadfile.listFiles();
				// An empty extraction result is reported with the archive name, and the method
				// still reaches the loop below.
				if(unZipFiles == null || unZipFiles.length <= 0){
					//ECGファイルの取得に失敗
					FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
							.sendAtcFilesSyncError(uuid, file.getName(), "ERR_S000001_0001",
									"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u3089\u306a\u3044/\u30d5\u30a1\u30a4\u30eb\u6b20\u640d");
				}
				//展開したファイルをリストへ格納
				for (File ecgFile : unZipFiles) {
					//ECGファイルの取得に失敗
					if(ecgFile == null || ecgFile.length() <= 0){
						FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
								.sendAtcFilesSyncError(uuid, ecgFile.getName(), "ERR_S000001_0001",
										"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u3089\u306a\u3044/\u30d5\u30a1\u30a4\u30eb\u6b20\u640d");
					}
					unzipList.add(ecgFile);
				}
			} else {
				//ECGファイルの解凍エラー
				FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
						.sendAtcFilesSyncError(uuid, file.getName(), "ERR_S000001_0007",
								"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u89e3\u51cd\u30a8\u30e9\u30fc");
			}
			// リスト内の解凍ファイルを元のECGファイルディレクトリへ移動する。
			for (int i = 0; i < unzipList.size(); i++) {
				// ECGフォルダへ移動
				File ecg_zip_file = (File)unzipList.get(i);
				File ecg_file = new File(RecordEkgConstants.defaultEcgDir().getPath(),ecg_zip_file.getName());
				// The move is a rename to ECG directory/<entry name>, so the extracted atc or oer
				// files take the names that isExistAtcFromUUID and isExistOerFromUUID look for.
				ecg_zip_file.renameTo(ecg_file);
			}
		} catch (ZipException e) {
			//ECGファイルの解凍エラー
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
					.sendAtcFilesSyncError(uuid, file.getName(), "ERR_S000001_0007",
							"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u89e3\u51cd\u30a8\u30e9\u30fc");
			DebugLog.error(logTag, "unZipAndMoveFile() : " + e.getMessage());
			e.printStackTrace();
		}
		// 展開フォルダ削除
		finally {
			// File.delete removes a directory only when it is empty, which is the case once every
			// extracted entry has been renamed out of it.
			if (downloadfile.exists()) {
				downloadfile.delete();
			}
		}
	}

	/**
	 * ECG機器が登録されているか返す
	 *
	 * @return 登録されている場合はtrue
	 */
	public static boolean hasRegisteredEcgDevice(){
		// Builds the full filtered list just to test whether it is empty.
		ArrayList enabledDevices = getRegisteredEcgDevices(IxdadexConnectApplication.getContext());
		//ECG機器が一つ以上登録されていればtrueを返す
		return enabledDevices.size() > 0;
	}

	/**
	 * ECGデバイス種別をDBの種別値に変換する.
	 *
	 * @param [in] text デバイス種別
	 * @return DBの種別値
	 */
	public static int convertEcgDeviceTypeToEcgDbType(String text){
		// String switch cases are case-sensitive, so "ack-ecg" or any other spelling gives 0. As a
		// traced example, "ACK-KM6" gives 3, which toEvdaBexDevice turns into TRIANGLE and
		// toEvdaBexEcgList into six leads.
		int result;
		DebugLog.info(logTag, "convertEcgDeviceTypeToEcgDbType() start deviceType = " + text);
		// A switch on a null String throws NullPointerException. DB values 1 to 3 line up with
		// toEvdaBexDevice. Value 4 has no EvdaBexDevice and converts back as UNSPECIFIED.
		switch (text) {
			case "ACK-ECG":
				result = 1;
				break;
			case "ACK-KM1":
				result = 2;
				break;
			case "ACK-KM6":
				result = 3;
				break;
			case "OHQ-ECG1":
				result = 4;
				break;
			default:
				result = 0;
				break;
		}
		DebugLog.info(logTag, "convertEcgDeviceTypeToEcgDbType() end return = " + result);
		return result;
	}

	/**
	 * AliveCorの種別をOMRONの値に変換する
	 *
	 * @param [in] device
	 * @return device
	 */
	public static int fromEvdaBexDevice(EvdaBexDevice device) {
		// A null device throws NullPointerException in an enum switch. Values 1 to 3 must mirror
		// toEvdaBexDevice.
		switch (device) {
			case IXDADEX_COMPLETE:
				return 1;
			case KARDIA_MOBILE:
				return 2;
			case TRIANGLE:
				return 3;
			case UNSPECIFIED:
				return 0;
		}
		// Reached only for an enum constant not listed above, which then maps to 0 like
		// UNSPECIFIED.
		return 0;
	}

	/**
	 * OMRONの種別をAliveCorの値に変換する
	 *
	 * @param [in] devices
	 * @return device
	 */
	public static EvdaBexDevice toEvdaBexDevice(int devices) {
		// fromEvdaBexDevice(toEvdaBexDevice(n)) gives n back only for 1, 2 and 3. Every other
		// stored code, including 4, comes back as 0.
		switch (devices){
			case 1:
				return EvdaBexDevice.IXDADEX_COMPLETE;
			case 2:
				return EvdaBexDevice.KARDIA_MOBILE;
			case 3:
				return EvdaBexDevice.TRIANGLE;
			default:
				return EvdaBexDevice.UNSPECIFIED;
		}
	}

	/**
	 * コンタクト値からECG種別の値を返す.
	 *
	 * @param [in]  contact コンタクト値
	 * @return ECG種別の値。該当なしの場合は65535
	 */
	public static int getVarietyFromContactValue(long contact){
		// The long argument is boxed to Long, which matches the map's Long keys. Contact 9 gives
		// 4, and contact 3, which is not a key, gives 65535.
		Integer result = (Integer)EcgUtil.contactValueToTypeMap.get(contact);
		return result == null ? 65535 : result;
	}

	/**
	 * 機器名のラベル文字列を取得して返す.
	 *
	 * @param [in]  context
	 * @param [in]  connectType 機器ID
	 * @return ラベル文字列
	 */
	public static String getDeviceNameLabel(Context context, int connectType){
		// The label and " : " are always present. An empty equipment name leaves just "label : ".
		StringBuilder builder = new StringBuilder();
		builder.append(context.getString(2131953967));
		builder.append(" : ");

		//表示したい文字列を取得
		String string = DataUtil.getEquipmentName(connectType);
		if(!TextUtils.isEmpty(string)){
			builder.append(string);
		}
		return builder.toString();
	}

	/**
	 * クラウド同期済みのユーザー入力バイタルが存在するか返す.
	 *
	 * @param [in]  context
	 * @param [in]  ecgData ECGデータ
	 * @return 存在する場合はtrue
	 */
	public static boolean isCloudSyncUserInputVital(Context context,EcgData ecgData){
		// Looks for a row of the record's equipment, serial and user (taken from getSourceType)
		// with one of the vital types in Constants.secondaryCodes, measured from the recording
		// date on. It returns true at the first such row whose SYNC_FLAG is 1. The cursor is
		// closed in finally, also when returning from inside the loop.
		Condition condition = new Condition(1);
		ArrayList ecgTargetDevice = new ArrayList();
		DeviceInfo ecgdevice = new DeviceInfo();
		ecgdevice.setEquipmentId(ecgData.getEquipmentCode());
		ecgdevice.setSerialId(ecgData.getSerialId());
		ecgdevice.setUserId(ecgData.getSourceType());
		List<Integer> userDatas = Constants.secondaryCodes;
		int[] secondarys = new int[userDatas.size()];
		for(int i = 0;i<userDatas.size();i++){
			secondarys[i] = userDatas.get(i);
		}
		ecgdevice.setVitalTypes(secondarys);
		ecgTargetDevice.add(ecgdevice);
		condition.setDeviceInfoList(ecgTargetDevice);
		condition.setDateFrom(ecgData.getRecordedDate());
		Cursor cur = null;
		try {
			VitalDataManager dataMgr = VitalDataManager.getInstance(context);
			cur = dataMgr.getVitalDataCursor(condition);
			boolean num = cur.moveToFirst();
			while (num) {
				// If the SYNC_FLAG column is missing, getColumnIndexOrThrow throws. The catch
				// below turns that into false.
				int syncFlag = cur.getInt(cur.getColumnIndexOrThrow("SYNC_FLAG"));
				//フラグが送信済みの場合のみtrue
				if(syncFlag == 1) {
					return true;
				}
				num = cur.moveToNext();
			}
		} catch (Exception e) {
			DebugLog.error(logTag, "isCloudSyncUserInputVital() : " + e.getMessage());
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}


	/**
	 * ECGバイタルデータが存在するか返す.
	 *
	 * @return 存在する場合はtrue
	 */
	public static boolean isExistEcgVital(Context context){
		// Only the vital type 4098 is set on the DeviceInfo. Any row the query returns makes the
		// result true, and any exception makes it false.
		boolean isExistEcgVital = false;

		Condition condition = new Condition(1);
		ArrayList d = new ArrayList();
		DeviceInfo ddd = new DeviceInfo();
		ddd.setVitalTypes(new int[]{4098});
		d.add(ddd);
		condition.setDeviceInfoList(d);
		Cursor cur = null;
		try {
			VitalDataManager dataMgr = VitalDataManager.getInstance(context);
			cur = dataMgr.getVitalDataCursor(condition);

			// VitalDataがある
			DebugLog.debug(logTag, "isExistEcgVital() getCount = " + cur.getCount());
			if (cur.getCount() > 0) {
				isExistEcgVital = true;
			}

		} catch (Exception e) {
			DebugLog.error(logTag, "isExistEcgVital() : " + e.getMessage());
			isExistEcgVital = false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return isExistEcgVital;
	}

	/**
	 * クラウドアップロード用にファイルをZIPに圧縮する.
	 * 圧縮したファイルは削除する.
	 *
	 * @return ZIPファイル。失敗時はnull
	 */
	public static File createEcgCloudZipFile(ArrayList wavefile,String uuid){

		// Unlike createEcgZipFromUUID, this archive is plain DEFLATE with no password or
		// encryption. The source files are deleted after they are added, and null is returned on a
		// ZipException.
		ZipParameters parameters = null;
		//一時ファイル格納フォルダを作成
		File dir = new File(RecordEkgConstants.defaultEcgDir().getPath(),"ecg_cloud_upload_tmp");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File deletefileA = new File(dir.getPath() + "/" + uuid + ".zip");
		// length() is 0 for a missing file, so this test means the file exists and is non-empty.
		// An empty leftover file of the same name is not deleted here.
		if(deletefileA.length() > 0){
			deletefileA.delete();
			//再設定
			deletefileA = new File(dir.getPath() + "/" + uuid + ".zip");
			DebugLog.error(logTag, "createEcgCloudZipFile() Zip file already exists. ");

			Bundle params = new Bundle();
			params.putString("Error_No","ERR_A100020");
			params.putString("TraceInfo", "B: Zip file already exists.");
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendEvent2("zipfile_error", "zipfile_error", params);
		}

		try {
			//圧縮用のパラメータ
			parameters = new ZipParameters();
			parameters.setCompressionMethod(CompressionMethod.DEFLATE);

			ZipFile zipFile = new ZipFile(deletefileA);
			for (int i = 0; i < wavefile.size(); i++) {
				File file = (File) wavefile.get(i);
				// Files are zipped and deleted one by one. If addFile throws on file i, files 0 to
				// i-1 are already deleted, and file i and the later ones remain on disk.
				zipFile.addFile(file , parameters);
				//zip化したらもとのファイルを削除
				file.delete();
			}
			return deletefileA;
		} catch (ZipException e) {
			//ZIPエラー
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
					.sendAtcFilesSyncError(uuid, deletefileA.getName(), "ERR_S000001_0005",
							"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u5727\u7e2e\u30a8\u30e9\u30fc");
			DebugLog.error(logTag, "createEcgCloudZipFile(): " + e.getMessage());
			e.printStackTrace();

			//ECGクラウド同期におけるZipエラーを送信
			String info = "B:" + e.getMessage();

			Bundle params = new Bundle();
			params.putString("Error_No","ERR_A100018");
			params.putString("TraceInfo", info);
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendEvent2("zipfile_error", "zipfile_error", params);
		}
		return null;
	}

	/**
	 * 機器IDに対応する登録済み機器のシリアルIDを返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return シリアルID。見つからない場合はnull
	 */
	public static String getSerialIdFromEquipmentId(int equipmentId){
		// Returns the serial of the first registered entry with this equipment ID. An empty or
		// null list, or no match, gives null.
		ArrayList list = Utility.getRegisteredEquipmentList(IxdadexConnectApplication.getContext());
		if(list != null && list.size() > 0){
			for(EquipmentSettingData data : (ArrayList<EquipmentSettingData>)list){
				if(data.getEquipmentId() == equipmentId){
					return data.getSerialId();
				}
			}
		}
		return null;
	}

	/**
	 * ECG種別を持つ機器の機器情報を返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return 機器情報。見つからない場合はnull
	 */
	public static EquipmentInfo getEquipmentInfoWithEcgVariety(int equipmentId){
		// Requires both the equipment ID and a subtitle that parses to a non-zero variety, so a
		// subtitle of "ECG" alone, which parses to 0, is not found here.
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info != null && getEcgVarietyNumber(info.getSubtitle()) != 0 && info.getEquipmentId() == equipmentId){
				return info;
			}
		}
		return null;
	}

	/**
	 * 機器IDからECGのDB種別値を返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return DB種別値。見つからない場合は-1
	 */
	public static int getEcgDbTypeFromEquipmentId(int equipmentId){
		// The loop does not stop at a match, so the last matching entry with a device type
		// decides. The result is -1 when no entry matches and 0 when one matches with an unknown
		// device type.
		int result = -1;
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId && info.getDeviceType() != null){
				result = convertEcgDeviceTypeToEcgDbType(info.getDeviceType());
			}
		}
		return result;
	}

	/**
	 * 機器IDからECG種別の値を返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return ECG種別の値。見つからない場合は-1
	 */
	public static int getEcgDeviceSelectTypeFromVarietyInfo(int equipmentId){
		// Returns at the first matching entry with a non-empty subtitle, even when the subtitle
		// parses to 0. -1 is returned only when no such entry exists.
		DebugLog.debug(logTag, "getEcgDeviceSelectTypeFromVarietyInfo() Start");
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId && !TextUtils.isEmpty(info.getSubtitle())){
				int varietyValue = getEcgVarietyNumber(info.getSubtitle());
				DebugLog.debug(logTag, "getEcgDeviceSelectTypeFromVarietyInfo() varietyValue = " + varietyValue);
				return varietyValue;
			}
		}
		return -1;
	}

	/**
	 * 登録済み機器のうちECG種別を持つ機器の設定データを返す.
	 *
	 * @param [in] context
	 * @return 設定データのArrayList
	 */
	public static ArrayList getRegisteredEcgDevices(Context context){
		// The registered list can be null or empty, and either gives an empty result. An entry is
		// kept when Utility's equipment info has a subtitle whose variety number is not 0.
		ArrayList result = new ArrayList();
		ArrayList list = Utility.getRegisteredEquipmentList(context);
		if(list != null && list.size() > 0){
			for(EquipmentSettingData data : (ArrayList<EquipmentSettingData>)list){
				EquipmentInfo info = Utility.getEquipmentInfo(data.getEquipmentId());
				if(info != null && getEcgVarietyNumber(info.getSubtitle()) != 0){
					result.add(data);
				}
			}
		}
		return result;
	}

	/**
	 * ECG機器である場合に機器情報を返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return 機器情報。ECG機器でない場合はnull
	 */
	public static EquipmentInfo getEcgEquipmentInfo(int equipmentId){
		// Only tests that the subtitle contains "ECG", so "ECG" alone or a non-numeric "ECG-x"
		// passes here, while getEquipmentInfoWithEcgVariety rejects it.
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId){
				String subtitle = info.getSubtitle();
				if(subtitle != null && subtitle.contains("ECG")){
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 登録済みのECG機器の設定データを返す.
	 *
	 * @return 設定データ。見つからない場合はnull
	 */
	public static EquipmentSettingData getRegisteredEcgSettingData(){
		// Returns the first registered entry that isEcgEquipment accepts, in registered-list
		// order.
		ArrayList list = Utility.getRegisteredEquipmentList(IxdadexConnectApplication.getContext());
		if(list != null && list.size() > 0){
			for(EquipmentSettingData data : (ArrayList<EquipmentSettingData>)list){
				if(isEcgEquipment(data.getEquipmentId())){
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * 機器の設定データから指定した設定の値を返す.
	 *
	 * @param [in] context
	 * @param [in] settingFlag 設定の種類
	 * @param [in] equipmentId 機器ID
	 * @return 設定値。取得できない場合は"-1"
	 */
	public static String getEcgSpecifyDataIdFromDeviceSettingData(Context context, int settingFlag, int equipmentId){
		// "-1" is used both as the default value and as the not-found marker. For the serial, the
		// last matching registered entry wins, so a registered serial that is literally "-1" is
		// also treated as not found.
		ArrayList list = Utility.getRegisteredEquipmentList(context);
		String result = "-1";
		if(list != null){
			String serialId = "-1";
			for(EquipmentSettingData data : (ArrayList<EquipmentSettingData>)list){
				if(data.getEquipmentId() == equipmentId){
					serialId = data.getSerialId();
				}
			}
			if(serialId.equals("-1")){
				DebugLog.error(logTag, "getEcgSpecifyDataIdFromDeviceSettingData() Serial ID acquisition failure");
				return serialId;
			}
			ArrayList settingList = Utility.getEquipmentData5(context, equipmentId, serialId);
			if(settingList == null){
				DebugLog.error(logTag, "getEcgSpecifyDataIdFromDeviceSettingData() get EquipmentSettingData failure");
				return "-1";
			}
			// Every setting row is checked, so when several rows share the flag, the last one's
			// value is returned.
			for(EquipmentSettingData data : (ArrayList<EquipmentSettingData>)settingList){
				if(data.getSettingFlag() == settingFlag){
					result = data.getSettingValue();
				}
			}
			return result;
		}
		DebugLog.error(logTag, "getEcgSpecifyDataIdFromDeviceSettingData() not registered device");
		return "-1";
	}

	/**
	 * "ECG-n"形式の文字列からECG種別の数値を返す.
	 *
	 * @param [in] subtitle 対象文字列
	 * @return ECG種別の数値。変換できない場合は0
	 */
	public static int getEcgVarietyNumber(String subtitle){
		// replaceAll removes every "ECG-", so "ECG-4" gives 4 and "ECG-16" gives 16. "ECG" or
		// "ECG-x" fails to parse and gives 0, and null or empty also gives 0. Callers use 0 to
		// mean not an ECG variety.
		if(!TextUtils.isEmpty(subtitle)){
			try{
				return Integer.parseInt(subtitle.replaceAll("ECG-", ""));
			}catch(Exception e){
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 条件に合うバイタルデータのリストを返す.
	 */
	public static ArrayList getVitalParseDataList(Context context, int equipmentId, String serialId, int userId, int dataKind, long date, int[] vitalTypes){
		// Kind and date are each set as both lower and upper bound, so only rows of exactly this
		// kind and measure date are returned.
		Condition condition = new Condition(1);
		ArrayList list = new ArrayList();
		DeviceInfo info = new DeviceInfo();
		info.setEquipmentId(equipmentId);
		info.setSerialId(serialId);
		info.setUserId(userId);
		info.setVitalTypes(vitalTypes);
		list.add(info);
		condition.setDeviceInfoList(list);
		condition.setKindTo(dataKind);
		condition.setKindFrom(dataKind);
		condition.setDateFrom(date);
		condition.setDateTo(date);
		return VitalDataManager.getInstance(context).getVitalParseDataList(condition);
	}

	/**
	 * PDFファイル名の接頭辞を返す.
	 *
	 * @param [in] data ECGデータ
	 * @return 接頭辞
	 */
	public static String getPdfFileNamePrefix(EcgData data){
		// Gives "<model>-ecg-", or "" when the model name is empty. createPdfFiles appends the
		// UUID and ".pdf", so a model "M" and UUID "u" give "M-ecg-u.pdf".
		StringBuilder builder = new StringBuilder("");
		String modelName = DataUtil.getEquipmentInfo(data.getEquipmentCode()).getModelName();
		if(!TextUtils.isEmpty(modelName)){
			builder.append(modelName);
			builder.append("-ecg-");
		}
		return builder.toString();
	}

	/**
	 * 拡張子を除いたファイル名を返す.
	 *
	 * @param [in] file 対象ファイル
	 * @return ファイル名
	 */
	public static String getFileNameWithoutExtension(File file){
		// The extension is cut at the last dot only. A null file or an empty name gives "".
		if(file != null && !TextUtils.isEmpty(file.getName())){
			return file.getName().substring(0, file.getName().lastIndexOf('.'));
		}
		return "";
	}

	/**
	 * 感度のIDから表示文字列を返す.
	 *
	 * @param [in] context
	 * @param [in] sensitivityId 感度のID
	 * @return 表示文字列
	 */
	public static String getSensitivityStringFromId(Context context, int sensitivityId){
		DebugLog.debug(logTag, "getSensitivityStringFromId() sensitivityId = " + sensitivityId);
		// IDs 1 and 3 get their own strings. ID 2, and any ID other than 1 to 3, gets the string
		// loaded first.
		String sensitivityString = context.getString(2131952653);
		if(sensitivityId == 1){
			sensitivityString = context.getString(2131952652);
		}else if(sensitivityId == 2){
			sensitivityString = context.getString(2131952653);
		}else if(sensitivityId == 3){
			sensitivityString = context.getString(2131952654);
		}
		DebugLog.debug(logTag, "getSensitivityStringFromId() sensitivityString " + sensitivityString);
		return sensitivityString;
	}

	/**
	 * ECGデータのflagsから設定されているflagのリストを返す.
	 *
	 * @param [in] data ECGデータ
	 * @return flagのリスト
	 */
	public static ArrayList getFlagList(EcgData data){
		// The list order (4, 8, 16, 32, 64, 128, 2, 1) sets the order of flag texts in
		// createCommentString and in the PDF comment. Bits above 128 are ignored. For example,
		// flags 0x85 give [4, 128, 1].
		ArrayList list = new ArrayList();
		if((data.getFlags() & 4L) == 4L){
			list.add(4);
		}
		if((data.getFlags() & 8L) == 8L){
			list.add(8);
		}
		if((data.getFlags() & 0x10L) == 0x10L){
			list.add(16);
		}
		if((data.getFlags() & 0x20L) == 0x20L){
			list.add(32);
		}
		if((data.getFlags() & 0x40L) == 0x40L){
			list.add(64);
		}
		if((data.getFlags() & 0x80L) == 0x80L){
			list.add(128);
		}
		if((data.getFlags() & 2L) == 2L){
			list.add(2);
		}
		if((data.getFlags() & 1L) == 1L){
			list.add(1);
		}
		return list;
	}

	/**
	 * ECGデータのflagsから設定されているflagのリストを返す(追加flag含む).
	 *
	 * @param [in] data ECGデータ
	 * @return flagのリスト
	 */
	public static ArrayList getExtendedFlagList(EcgData data){
		// Adds bits 256 to 8192 to what getFlagList reports, and places 64 after 1024 rather than
		// after 32. For example, flags 0x441 give [1024, 64, 1].
		ArrayList list = new ArrayList();
		if((data.getFlags() & 4L) == 4L){
			list.add(4);
		}
		if((data.getFlags() & 8L) == 8L){
			list.add(8);
		}
		if((data.getFlags() & 0x10L) == 0x10L){
			list.add(16);
		}
		if((data.getFlags() & 0x20L) == 0x20L){
			list.add(32);
		}
		if((data.getFlags() & 0x80L) == 0x80L){
			list.add(128);
		}
		if((data.getFlags() & 0x100L) == 0x100L){
			list.add(256);
		}
		if((data.getFlags() & 0x200L) == 0x200L){
			list.add(512);
		}
		if((data.getFlags() & 0x400L) == 0x400L){
			list.add(1024);
		}
		if((data.getFlags() & 0x40L) == 0x40L){
			list.add(64);
		}
		if((data.getFlags() & 0x800L) == 0x800L){
			list.add(2048);
		}
		if((data.getFlags() & 0x1000L) == 0x1000L){
			list.add(4096);
		}
		if((data.getFlags() & 0x2000L) == 0x2000L){
			list.add(8192);
		}
		if((data.getFlags() & 2L) == 2L){
			list.add(2);
		}
		if((data.getFlags() & 1L) == 1L){
			list.add(1);
		}
		return list;
	}

	/**
	 * クラウド設定のバージョンが未設定か返す.
	 *
	 * @return 未設定の場合はtrue
	 */
	public static boolean isCloudVersionUnset(){
		// Both -1 and 0 count as unset. Any other version, including one isSetupCloud rejects,
		// counts as set.
		int version = SettingManager.getInstance().getCloudSetting(IxdadexConnectApplication.getContext()).getVersion();
		return version == -1 || version == 0;
	}

	/**
	 * 選択値とデータ種別に互換性があるか返す.
	 *
	 * @param [in] selectType 選択値
	 * @param [in] variety データ種別
	 * @return 互換性がある場合はtrue
	 */
	public static boolean isCompatibleVariety(int selectType, int variety){
		// The int is boxed to Integer, which matches the map's keys. (5, 15) is true, (5, 7) is
		// false, and (13, 5) is false because 13 is not a key.
		if(selectType == variety){
			return true;
		}
		return compatibleVarietyMap.containsKey(selectType) && Arrays.asList((Integer[])compatibleVarietyMap.get(selectType)).contains(variety);
	}

	/**
	 * ECG機器であるか返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return ECG機器の場合はtrue
	 */
	public static boolean isEcgEquipment(int equipmentId){
		// Same subtitle test as getEcgEquipmentInfo. A matching ID whose subtitle lacks "ECG" does
		// not end the search, so a later entry with the same ID can still match.
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId){
				String subtitle = info.getSubtitle();
				if(subtitle != null && subtitle.contains("ECG")){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * バイタル種別が4115または4143であるか返す.
	 */
	public static final boolean isSpecificVitalType(int vitalType){
		// The same two codes that isEcgPanel tests.
		return Arrays.asList(new Integer[]{4115, 4143}).contains(vitalType);
	}

	/**
	 * UUIDに対応するatcファイル(生波形と強調波形)が両方存在するか返す.
	 *
	 * @param [in] uuid UUID
	 * @return 両方存在する場合はtrue
	 */
	public static boolean isExistAtcFromUUID(String uuid){
		if(TextUtils.isEmpty(uuid)){
			DebugLog.error(logTag, "UUID is Empty.");
			return false;
		}
		// Any exception while checking, such as a SecurityException, returns false before any flag
		// is combined. For missing files, the log tells which of the two files is absent.
		String path = RecordEkgConstants.defaultEcgDir().getPath();
		// 生波形は0x01、強調波形は0x10で存在を表す
		int existFlags;
		boolean existsEnhanced;
		try{
			existFlags = new File(path + "/" + String.format("ecg-%s.atc", uuid)).exists() ? 1 : 0;
			existsEnhanced = new File(path + "/" + String.format("ecg-enhanced-%s.atc", uuid)).exists();
		}catch(Exception e){
			DebugLog.error(logTag, "isExistAtcFromUUID() Exception : " + e.getMessage());
			return false;
		}
		if(existsEnhanced){
			existFlags |= 0x10;
		}
		if(existFlags == 0x11){
			return true;
		}
		if(existFlags == 0x01){
			DebugLog.error(logTag, "Enhanced file not found.");
		}else if(existFlags == 0x10){
			DebugLog.error(logTag, "Original file not found.");
		}else{
			DebugLog.error(logTag, "File not found.");
		}
		return false;
	}

	/**
	 * UUIDに対応するoerファイルが存在するか返す.
	 *
	 * @param [in] uuid UUID
	 * @return 存在する場合はtrue
	 */
	public static boolean isExistOerFromUUID(String uuid){
		if(TextUtils.isEmpty(uuid)){
			DebugLog.error(logTag, "UUID is Empty.");
			return false;
		}
		// Same path form as the oer name that removeEcgWaveFile deletes.
		String path = RecordEkgConstants.defaultEcgDir().getPath() + "/" + String.format("ecg-%s.oer", uuid);
		return new File(path).exists();
	}

	/**
	 * 選択中のECG機器が削除されている場合は選択値をリセットする.
	 */
	public static void checkAndUpdateEcgDeviceSelectedID(Context context, int equipmentId){
		// -1 is stored as the selected device ID when the equipment is no longer registered. A
		// registered ID leaves the setting unchanged.
		if(!Utility.isRegisteredEquipment(equipmentId)){
			DebugLog.debug(logTag, "checkAndUpdateEcgDeviceSelectedID() reset ecg device selected Id because This Id device is removed");
			SettingManager.getInstance().setEcgDeviceSelectedId(context, -1);
			return;
		}
		DebugLog.debug(logTag, "checkAndUpdateEcgDeviceSelectedID() do not reset ecg device selected Id");
	}

	/**
	 * ECG機器であるか返す (isEcgEquipment).
	 */
	public static boolean isEcgDevice(int equipmentId){
		return isEcgEquipment(equipmentId);
	}

	/**
	 * The tables above are filled when the class loads; this makes sure it has loaded.
	 */
	public static void initialize(){
		DebugLog.logDebugLogcat(logTag, "initialize() enabledEcgTypes = " + enabledEcgTypes);
	}

	/**
	 * 機器のデバイス種別がOHQのECGデバイスであるか返す.
	 */
	public static boolean isOhqEcgEquipment(int equipmentId){
		// Unlike getEcgDbTypeFromEquipmentId, the first entry with this ID decides, even when its
		// device type is null.
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId){
				return "OHQ-ECG1".equals(info.getDeviceType());
			}
		}
		return false;
	}

	/** Callers' names for getEcgEquipmentInfo, getEcgDbTypeFromEquipmentId, isSetupCloud, isEcgEquipment, isEnabledEcgType, convertEcgDeviceTypeToEcgDbType. */
	public static EquipmentInfo getEquipmentInfo(int equipmentId){
		return getEcgEquipmentInfo(equipmentId);
	}

	/**
	 * This alias and the ones after it that call getEcgDbTypeFromEquipmentId return 1 to 4 for a
	 * known device type, 0 for an unknown one, and -1 when no config entry matches.
	 */
	public static int getEcgType(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getEcgDbTypeByEquipmentId(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static boolean isCloudSetup(){
		return isSetupCloud();
	}

	public static boolean hasEcgEquipment(int equipmentId){
		return isEcgEquipment(equipmentId);
	}

	public static boolean isEnabledEcgEquipment(int equipmentId){
		return isEnabledEcgType(equipmentId);
	}

	public static int convertEcgDeviceTypeToEcgDbType2(String text){
		return convertEcgDeviceTypeToEcgDbType(text);
	}

	/** Callers' names for the tables above: result texts by code, detail texts by result text, icons, intensity rows, option icons. */
	public static final Map resultCodeMap = determinationStringMap;
	public static final Map CLASSIFICATION_LABELS = determinationStringMap;
	public static final Map RESULT_TEXTS = determinationStringMap;
	public static final Map LABEL_DETAILS = stringIdMap;
	public static final Map GIR_BAR_IMAGES = iconMap;
	public static final int[][] INTENSITY_RESOURCES = sensitivityResourceTable;
	/** Option values as EcgStatusSelectActivity saves them: situation 4 to 1024, posture 4/8/16, position 11 to 18. */
	public static final Map SITUATION_ITEMS = flagIconMap;
	public static final Map POSTURE_ITEMS = secondaryIconMap;
	public static final Map POSITION_ITEMS = statusIconMap;
	/** Filter rows {id, text, icon}: device select values for the list's Kardia (portable ECG) records, result codes for the others, both for a mix. */
	public static final int[][] DETERMINATION_FILTERS_KARDIA = ecgDeviceTable;
	public static final int[][] DETERMINATION_FILTERS_NON_KARDIA = varietyInfoTable;
	public static final int[][] DETERMINATION_FILTERS_ALL = deviceVarietyTable;
	public static final int[][] SYMPTOMS_FILTERS = unknownVarietyTable;
	/** ECG data goes to the cloud as files, so its vital rows are left out of the vital sync. */
	public static final int[] NON_SYNC_INDEXES = ecgVitalTypes;

	/** Analysis type (result code) to {icon, description, title}, from varietyInfoTable and stringIdMap. */
	public static final Map<Integer, Integer[]> ANALYSIS_TYPE_RESOURCES = new HashMap<>();
	static {
		for (int[] row : varietyInfoTable) {
			// Relies on stringIdMap being filled already, which textual order of the static
			// initializers ensures. Row {214, 2131952493, 2131231109} becomes key 214 with the
			// array {2131231109, 2131954340, 2131952493}.
			ANALYSIS_TYPE_RESOURCES.put(row[0], new Integer[]{row[2], (Integer) stringIdMap.get(row[1]), row[1]});
		}
	}

	/** Panels and indexes of ECG results: 4115 (determination) and 4143 (measured value). */
	public static boolean isEcgPanel(int code){
		return code == 4115 || code == 4143;
	}

	public static boolean isEcgIndex(int indexId){
		return isEcgPanel(indexId);
	}

	/** Category 16 is ECG. */
	public static boolean isEcgCategory(int category){
		return category == 16;
	}

	/** Function 1 is ECG. */
	public static boolean hasFunction(int equipmentId, int function){
		// A function other than 1 returns false without scanning the equipment list.
		return function == 1 && isEcgEquipment(equipmentId);
	}

	/** The DB type of the ECG device (1 ACK-ECG, 2 ACK-KM1, 3 ACK-KM6, 4 OHQ-ECG1) under the callers' names. */
	public static int getEcgDeviceType(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getEcgReplaceMode(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getEcgMode(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getMeasureType(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getEcgResultMode(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getVarietyInfo(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getDeviceClass(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getDeviceCategory(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	public static int getTrackingDeviceType(int equipmentId){
		return getEcgDbTypeFromEquipmentId(equipmentId);
	}

	/** ECG category of a device type string: the DB type (1 ACK-ECG, 2 ACK-KM1, 3 ACK-KM6, 4 OHQ-ECG1), 0 for others. */
	public static int getEcgCategory(String deviceType){
		// Checks for empty text first, because convertEcgDeviceTypeToEcgDbType switches on the
		// string and a null would throw there.
		return TextUtils.isEmpty(deviceType) ? 0 : convertEcgDeviceTypeToEcgDbType(deviceType);
	}

	/** The pairing mode of the equipment config is the pairing type's code. */
	public static int toPairingType(int pairingMode){
		return pairingMode;
	}

	/**
	 * The list's own records of the portable ECG (OHQ-ECG1): it opens them in slot 3 (EcgMeasurementInfoForIxdadex),
	 * builds their wave files from the vital rows (4144/4148) and filters them by the device select values (0 to 18);
	 * records of six leads (ACK-KM6) fall outside.
	 */
	public static boolean isKardiaDevice(int equipmentId){
		return isOhqEcgEquipment(equipmentId);
	}

	/** KardiaMobile devices (ACK-KM1, ACK-KM6). */
	public static boolean isTutorialTargetEcgDevice(int equipmentId){
		// -1 (not found), 0, 1 and 4 all give false.
		int type = getEcgDbTypeFromEquipmentId(equipmentId);
		return type == 2 || type == 3;
	}

	/** Devices whose recordings the AliveCor analysis classifies and filters (ACK-ECG, ACK-KM1, ACK-KM6). */
	public static boolean isClassificationModel(int equipmentId){
		int type = getEcgDbTypeFromEquipmentId(equipmentId);
		// Excludes 4 (OHQ-ECG1), 0 and -1, which are the records this class handles through oer
		// files and vital rows.
		return type >= 1 && type <= 3;
	}

	/** The portable ECG (OHQ-ECG1), whose recordings are kept as oer files. */
	public static boolean isPortableEcg(int equipmentId){
		return isOhqEcgEquipment(equipmentId);
	}

	public static boolean isOerEquipment(int equipmentId){
		return isOhqEcgEquipment(equipmentId);
	}

	public static boolean isEcgDashboardDevice(int equipmentId){
		return isEcgEquipment(equipmentId);
	}

	public static boolean isDuplicateCheckTarget(int equipmentId){
		return isEcgEquipment(equipmentId);
	}

	public static boolean isEcgSupported(){
		return hasRegisteredEcgDevice();
	}

	public static EquipmentInfo getEcgDevice(int equipmentId){
		return getEcgEquipmentInfo(equipmentId);
	}

	public static ArrayList getEcgEquipmentList(Context context){
		return getRegisteredEcgDevices(context);
	}

	public static String getEcgSettingValue(Context context, int settingFlag, int equipmentId){
		return getEcgSpecifyDataIdFromDeviceSettingData(context, settingFlag, equipmentId);
	}

	public static String getSensitivityString(Context context, int sensitivityId){
		return getSensitivityStringFromId(context, sensitivityId);
	}

	public static String getFilterLabel(int filterType, Context context){
		return getFilterTypeString(context, filterType);
	}

	public static String joinResultStrings(Context context, Integer[] determinations){
		return getAppendResultString(context, determinations);
	}

	public static String[] getResultInfo(Integer[] determinations){
		return getResourceStrings(determinations);
	}

	public static int getEcgTypeFromContact(long contact){
		return getVarietyFromContactValue(contact);
	}

	public static boolean hasConditionNotice(long contactValue){
		return checkEcgContactStatus(contactValue);
	}

	public static ArrayList toSymptomIds(ArrayList messageIds){
		return convertMessageIdsToFlags(messageIds);
	}

	public static ArrayList toSymptomNames(ArrayList flags, boolean iskardia6lead){
		return convertFlagsToMessageIds(flags, iskardia6lead);
	}

	public static ArrayList getVitalDataList(Context context, int equipmentId, String serialId, int userId, int dataKind, long date, int[] vitalTypes){
		return getVitalParseDataList(context, equipmentId, serialId, userId, dataKind, date, vitalTypes);
	}

	/**
	 * 機器・シリアル・ユーザーのバイタルデータのうち、タイムゾーンとシーケンス番号が一致するものを返す(ポータブル心電計の記録).
	 */
	public static ArrayList getVitalDataList(Context context, int equipmentId, String serialId, int userId, String timeZone, long sequenceNumber, int[] vitalTypes){
		// Fetches every row of these types for the device, since no kind or date bound is set,
		// then filters in memory by sequence number and time zone. TextUtils.equals treats two
		// null time zones as equal. This overload differs from the other by taking a String in the
		// fifth position.
		Condition condition = new Condition(1);
		ArrayList list = new ArrayList();
		DeviceInfo info = new DeviceInfo();
		info.setEquipmentId(equipmentId);
		info.setSerialId(serialId);
		info.setUserId(userId);
		info.setVitalTypes(vitalTypes);
		list.add(info);
		condition.setDeviceInfoList(list);
		ArrayList result = new ArrayList();
		for(VitalParseData data : VitalDataManager.getInstance(context).getVitalParseDataList(condition)){
			if(data.getSeqNum() == sequenceNumber && TextUtils.equals(data.getTimeZone(), timeZone)){
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * ポータブル心電計の記録のバイタルデータから波形ファイルを作り直す.
	 *
	 * @return 保存に成功した場合はtrue
	 */
	public static boolean restoreEcgFile(Context context, int equipmentId, String serialId, int userId, String timeZone, long sequenceNumber){
		// The wave file's rows as saveEcgFileFromVitalData takes them (the uuid row first, it names the file) and the wave itself (4113).
		ArrayList vitalList = getVitalDataList(context, equipmentId, serialId, userId, timeZone, sequenceNumber,
				new int[]{4116, 4145, 4146, 4125, 4144, 4143, 4114, 4118, 4120, 4121, 4122, 4148, 4113});
		// No matching rows returns false without calling saveEcgWaveform; otherwise only a return
		// of 0 counts as success. Unlike saveEcgFileFromVitalData, no row's upload flag is
		// touched.
		return vitalList.size() > 0 && EcgFileManager.getInstance().saveEcgWaveform(context, vitalList, true) == 0;
	}

	public static boolean createOerFile(Context context, int equipmentId, String serialId, int userId, int dataKind, long date){
		return saveEcgFileFromVitalData(context, equipmentId, serialId, userId, dataKind, date);
	}

	public static boolean createWaveFile(Context context, int equipmentId, String serialId, int userId, int dataKind, long date){
		return saveEcgFileFromVitalData(context, equipmentId, serialId, userId, dataKind, date);
	}

	public static File getWaveFile(String uuid, String userId){
		return createEcgZipFromUUID(uuid, userId);
	}

	public static void deleteWaveFile(String uuid){
		removeEcgWaveFile(uuid);
	}

	public static boolean isEcgAtcFileExists(String uuid){
		return isExistAtcFromUUID(uuid);
	}

	/** A file of that name in the ECG folder. */
	public static boolean hasFile(String fileName){
		// Looks only directly inside the ECG directory; an empty name returns false without
		// touching the file system.
		return !TextUtils.isEmpty(fileName) && new File(RecordEkgConstants.defaultEcgDir().getPath(), fileName).exists();
	}

	/** A file of that name in the upload folder, where the ZIPs are made. */
	public static boolean hasArchiveFile(String fileName){
		// Same folder that createEcgCloudZipFile and createEcgZipFromUUID write their ZIPs into.
		return !TextUtils.isEmpty(fileName) && new File(RecordEkgConstants.defaultEcgDir().getPath() + "/ecg_cloud_upload_tmp", fileName).exists();
	}

	/** The recording's wave files are on this device (atc files, or the oer file of the portable ECG). */
	public static boolean hasEcgFile(Context context, EcgData data){
		// The atc check runs first and needs both atc files. When it fails it logs which file is
		// missing before the oer check runs.
		return isExistAtcFromUUID(data.getUuid()) || isExistOerFromUUID(data.getUuid());
	}

	public static boolean existsEcgFile(Context context, EcgData data){
		return hasEcgFile(context, data);
	}

	public static boolean isInvalidUuid(String uuid){
		return TextUtils.isEmpty(uuid);
	}

	public static boolean isLocalUuid(String uuid){
		return isExistAtcFromUUID(uuid);
	}

	public static ArrayList toCloudFileSyncList(VitalParseData data, int status){
		return createCloudFileSyncDataList(data, status);
	}

	public static Bundle buildVitalParseBundle(ArrayList modelsData, int equipmentId){
		return createVitalDataBundle(modelsData, equipmentId);
	}

	public static Bundle createWaveBundle(ArrayList modelsData, int equipmentId){
		return createVitalDataBundle(modelsData, equipmentId);
	}

	public static Bundle buildEquipmentSettingBundle(ArrayList modelData){
		return createDeviceSpecificInfoBundle(modelData);
	}

	public static Bundle createEquipmentSettingBundle(ArrayList modelData){
		return createDeviceSpecificInfoBundle(modelData);
	}

	public static Bundle createSettingBundle(ArrayList modelData){
		return createDeviceSpecificInfoBundle(modelData);
	}

	/** Signed in to the cloud: a current user exists. */
	public static boolean isEcgLoggedIn(Context context){
		// The context is not used; only the presence of a current user matters.
		return OgscCloudUser.getCurrentUser() != null;
	}

	public static boolean isCloudNotSignedIn(){
		return OgscCloudUser.getCurrentUser() == null;
	}

	public static boolean isCloudSignInPending(){
		return isCloudNotSignedIn();
	}

	public static boolean isCloudSetUp(){
		return isSetupCloud();
	}

	public static boolean isCloudAccountSetUp(){
		return isSetupCloud();
	}

	public static boolean isSettingDefault(){
		return isCloudVersionUnset();
	}

	/** Removes the PDF and ZIP files left in the ECG folder. */
	public static void release(){
		// deletePdfFile does not enter subfolders, so ZIPs inside ecg_cloud_upload_tmp are not
		// removed by this call.
		deletePdfFile();
	}

	/**
	 * 機器のデバイス種別がECGデバイスであるか返す.
	 *
	 * @param [in] equipmentId 機器ID
	 * @return ECGデバイスの場合はtrue
	 */
	public static boolean isEcgDeviceType(int equipmentId){
		// Returns true at the first entry with this ID whose device type is one of the four known
		// strings. An entry with another or empty type does not end the search.
		for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
			if(info.getEquipmentId() == equipmentId){
				String deviceType = info.getDeviceType();
				if(!TextUtils.isEmpty(deviceType)){
					switch(deviceType){
						case "ACK-ECG":
						case "ACK-KM1":
						case "ACK-KM6":
						case "OHQ-ECG1":
							return true;
						default:
							break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * コンタクト状態に異常があるか返す.
	 *
	 * @param [in] contactValue コンタクト値
	 * @return 異常がある場合はtrue
	 */
	public static boolean checkEcgContactStatus(long contactValue){
		// Bit 1 wins: a value of 3 (bits 1 and 2) is not a problem, 2 or 8 is a contact problem,
		// and 4, 16 or 32 is a reserved-flag problem. A value of 0, or one with only bits above 32
		// set such as 64, reports no problem.
		if((contactValue & 1L) == 1L){
			DebugLog.debug(logTag, "checkEcgContactStatus normal contact. contactValue  = " + contactValue);
			return false;
		}
		if((contactValue & 2L) == 2L || (contactValue & 8L) == 8L){
			DebugLog.debug(logTag, "checkEcgContactStatus finger or chest has contact ng. contactValue  = " + contactValue);
			return true;
		}
		if((contactValue & 4L) == 4L || (contactValue & 0x10L) == 0x10L || (contactValue & 0x20L) == 0x20L){
			DebugLog.debug(logTag, "checkEcgContactStatus reserved flag on. contactValue  = " + contactValue);
			return true;
		}
		DebugLog.debug(logTag, "checkEcgContactStatus non flag. contactValue  = " + contactValue);
		return false;
	}

	/**
	 * 横画面表示のECG種別であるか返す.
	 */
	public static boolean isLandscapeEcgType(int ecgType){
		DebugLog.debug(logTag, "isLandscapeEcgType() Start");
		// Only ECG type 1 is shown in landscape; every other value, including -1, is not.
		boolean isLandscape = ecgType == 1;
		DebugLog.debug(logTag, "isLandscapeEcgType() End isLandscape = " + isLandscape);
		return isLandscape;
	}

	/**
	 * 機器のECG種別が利用可能なECG種別であるか返す.
	 */
	public static boolean isEnabledEcgType(int equipmentId){
		// The parsed variety is boxed to Integer, so contains compares it by value with the
		// Integer 4 held in enabledEcgTypes.
		if(equipmentId > 0){
			EquipmentInfo info = Utility.getEquipmentInfo(equipmentId);
			if(info != null){
				int variety = getEcgVarietyNumber(info.getSubtitle());
				return enabledEcgTypes.contains(variety);
			}
		}
		return false;
	}

	/**
	 * DB登録のコードからAliveCorの解析結果文字列を返す.
	 *
	 * @param [in] code DB登録のコード
	 * @return 解析結果文字列。変換できない場合は空文字
	 */
	public static String getAlgorithmResultText(int code){
		// A code missing from codeDeterminationMap sets a null determination. If that, or reading
		// the text, throws, the catch returns "" and logs the message.
		try{
			EvdaBexDetermination determination = (EvdaBexDetermination)codeDeterminationMap.get(code);
			EcgEvaluation evaluation = new EcgEvaluation();
			evaluation.setDetermination(determination);
			return evaluation.getAlgorithmResultText().toString();
		}catch(Exception e){
			DebugLog.error(logTag, e.getMessage() + " : Convert resultText Unsuccessful.");
			return "";
		}
	}

	/**
	 * flagのリストをメッセージIDのリストに変換する.
	 *
	 * @param [in] flags flagのリスト
	 * @param [in] iskardia6lead 別表記のメッセージを使う場合はtrue
	 * @return メッセージIDのリスト
	 */
	public static ArrayList convertFlagsToMessageIds(ArrayList flags, boolean iskardia6lead){
		ArrayList determinationResult = new ArrayList();
		// Flags 1 and 64 get a second message ID when iskardia6lead is true.
		// alternateFlagResourceTable names these two flags differently too. Unknown
		// flags are dropped, so the output can be shorter than the input.
		for(Integer flag : (ArrayList<Integer>)flags){
			// With iskardia6lead true, flags [1, 64] give ["msg0009137", "msg0009136"].
			// convertMessageIdsToFlags maps both forms of each back to the same flag, so the round
			// trip returns the original flags.
			switch(flag){
				case 1:
					if(iskardia6lead){
						determinationResult.add("msg0009137");
					}else{
						determinationResult.add("msg0000920");
					}
					break;
				case 2:
					determinationResult.add("msg0000919");
					break;
				case 4:
					determinationResult.add("msg0000913");
					break;
				case 8:
					determinationResult.add("msg0000914");
					break;
				case 16:
					determinationResult.add("msg0000915");
					break;
				case 32:
					determinationResult.add("msg0000916");
					break;
				case 64:
					if(iskardia6lead){
						determinationResult.add("msg0009136");
					}else{
						determinationResult.add("msg0000917");
					}
					break;
				case 128:
					determinationResult.add("msg0000918");
					break;
				case 256:
					determinationResult.add("msg0009140");
					break;
				case 512:
					determinationResult.add("msg0009141");
					break;
				case 1024:
					determinationResult.add("msg0009142");
					break;
				case 2048:
					determinationResult.add("msg0009143");
					break;
				case 4096:
					determinationResult.add("msg0009144");
					break;
				case 8192:
					determinationResult.add("msg0009145");
					break;
				default:
					break;
			}
		}
		return determinationResult;
	}

	/**
	 * 機器のECG種別が指定した種別であるか返す.
	 */
	public static boolean isSpecifyEcg(int equipmentId, int specifyVarietyNum){
		// A non-positive ID or a missing config returns false. specifyVarietyNum 0 matches any
		// equipment whose subtitle does not parse to a number.
		DebugLog.debug(logTag, "isSpecifyEcg() equipmentId = " + equipmentId + " specifyVarietyNum = " + specifyVarietyNum);
		if(equipmentId > 0){
			EquipmentInfo info = Utility.getEquipmentInfo(equipmentId);
			if(info != null && getEcgVarietyNumber(info.getSubtitle()) == specifyVarietyNum){
				return true;
			}
		}
		return false;
	}

	/**
	 * メッセージIDのリストをflagのリストに変換する.
	 *
	 * @param [in] determinationResult メッセージIDのリスト
	 * @return flagのリスト。該当なしは0
	 */
	public static ArrayList convertMessageIdsToFlags(ArrayList determinationResult){
		// Unlike convertFlagsToMessageIds, an unknown ID is not dropped but becomes 0, so the
		// output keeps the input's length: ["msg0000913", "x"] gives [4, 0].
		ArrayList result = new ArrayList();
		for(String flag : (ArrayList<String>)determinationResult){
			switch(flag){
				case "msg0000913":
					result.add(4);
					break;
				case "msg0000914":
					result.add(8);
					break;
				case "msg0000915":
					result.add(16);
					break;
				case "msg0000916":
					result.add(32);
					break;
				case "msg0000917":
				case "msg0009136":
					result.add(64);
					break;
				case "msg0000918":
					result.add(128);
					break;
				case "msg0000919":
					result.add(2);
					break;
				case "msg0000920":
				case "msg0009137":
					result.add(1);
					break;
				case "msg0009140":
					result.add(256);
					break;
				case "msg0009141":
					result.add(512);
					break;
				case "msg0009142":
					result.add(1024);
					break;
				case "msg0009143":
					result.add(2048);
					break;
				case "msg0009144":
					result.add(4096);
					break;
				case "msg0009145":
					result.add(8192);
					break;
				default:
					result.add(0);
					break;
			}
		}
		return result;
	}

	/**
	 * pxをdpに変換する.
	 */
	public static int pxToDp(Context context, int px){
		// The int cast truncates: 100 px at density 2.625 gives 38.
		return (int)(px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * ECG機器の登録を削除する.
	 *
	 * @return 常に0
	 */
	public static int removeEquipmentEcg(Context context, int equipmentId, String serialId, int userId){
		// The setting row carries only the equipment, serial and user, with zero in every other
		// field. The panel info and the cached equipment data are removed only when the database
		// removal returns 0.
		EquipmentSettingData data = new EquipmentSettingData();
		ArrayList list = new ArrayList();
		DebugLog.debug(logTag, "removeEquipmentEcg() param  EquipmentId : " + equipmentId);
		DebugLog.debug(logTag, "removeEquipmentEcg() param  SerialId : " + serialId);
		DebugLog.debug(logTag, "removeEquipmentEcg() param  UserId : " + userId);
		data.setEquipmentId(equipmentId);
		data.setSerialId(serialId);
		data.setUserId(userId);
		data.setSettingFlag(0);
		data.setSettingValue(String.valueOf(0));
		data.setUnitId(0);
		data.setDataId(0);
		list.add(data);
		int result = VitalDataManager.getInstance(context).removeEquipmentSettingData(list);
		if(result == 0){
			StateMachine.getInstance(context).getCommonController().deletePanelInfo2(context, equipmentId, serialId, userId);
			DataUtil.removeEquipmentData(equipmentId, serialId);
		}
		// The completion event is sent in both outcomes with the real removal result, so listeners
		// must check it, since the method's own return value is fixed.
		MainController.getInstance(context).dispatchEquipmentRemoveComplete(new ResultInfo(result, null), equipmentId, serialId, userId);
		return 0;
	}

	/**
	 * PDFビューアで先頭のPDFファイルを表示する.
	 * PDFビューアが無い場合はインストールを促すダイアログを表示する.
	 */
	public static void startPDFViewer(Activity activity, ArrayList list, EcgMeasurementReportExportActivity.ShowPdfViewCallback callback){
		if(activity == null){
			DebugLog.error(logTag, "startPDFViewer() activity is null");
			return;
		}
		if(list == null){
			DebugLog.error(logTag, "startPDFViewer() Add File is null");
			return;
		}
		// The viewer check queries by MIME type alone; the content URI is attached later, only
		// once a viewer exists.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(3);
		PackageManager packageManager = activity.getPackageManager();
		intent.setType("application/pdf");
		if(packageManager.queryIntentActivities(intent, 0).size() == 0){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.createDialog(activity, DialogSeeds.PDFApplicationInstall, (dialog, which) -> {},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DebugLog.trace(logTag, "onClick() Start - Cancel Button Clicked");
									try {
										Intent storeIntent = new Intent("android.intent.action.VIEW",
												Uri.parse("market://details?id=com.adobe.reader"));
										activity.startActivity(storeIntent);
									} catch (Exception e) {
										DebugLog.error(logTag, "onClick() Exception");
										e.printStackTrace();
									}
									dialog.dismiss();
									DebugLog.trace(logTag, "onClick() End - Cancel Button Clicked");
								}
							}, false).show();
					DebugLog.error(logTag, "return Not found PDF Viewer.");
				}
			});
			return;
		}
		// Only the first File in the list is opened, so the list must hold at least one element.
		String name = ((File)list.get(0)).getName();
		File file = (File)list.get(0);
		// Only the file name goes into the content URI, so the provider must find the file by that
		// name. If the file does not exist, nothing is started and the callback is not run.
		if(file.exists()){
			// The viewer reads the report where it was written, in the ECG folder, through
			// PdfFileContentProvider, as the mail does (a copy to external storage fails where none
			// is mounted).
			intent.setDataAndType(Uri.parse("content://jp.co.ixdadex.healthcare.ixdadex_connect.pdfcontentprovider/" + name),
					"application/pdf");
			activity.startActivity(intent);
			if(callback != null){
				callback.onShowPdfView();
			}
		}
	}

	/**
	 * UUIDを含むECGファイルを暗号化ZIPに圧縮する.
	 *
	 * @return ZIPファイル。失敗時はnull
	 */
	public static File createEcgZipFromUUID(String uuid, String userId){
		// The archive is DEFLATE at ULTRA level with AES-256 and the same password key that
		// unZipAndMoveFile uses. Unlike createEcgCloudZipFile, the source files stay on disk. A
		// leftover non-empty ZIP of the same UUID is deleted and reported first.
		File dir = new File(RecordEkgConstants.defaultEcgDir().getPath() + "/ecg_cloud_upload_tmp");
		if(!dir.exists()){
			dir.mkdir();
		}
		File zipFileEntity = new File(dir.getPath() + "/" + uuid + ".zip");
		if(zipFileEntity.length() > 0){
			zipFileEntity.delete();
			zipFileEntity = new File(dir.getPath() + "/" + uuid + ".zip");
			DebugLog.error(logTag, "createEcgZipFromUUID() Zip file already exists. ");
			Bundle params = new Bundle();
			params.putString("Error_No", "ERR_A100020");
			params.putString("TraceInfo", "A: Zip file already exists.");
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendEvent2("zipfile_error", "zipfile_error", params);
		}
		try{
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(CompressionMethod.DEFLATE);
			parameters.setCompressionLevel(CompressionLevel.ULTRA);
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.AES);
			parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
			ZipFile zipFile = new ZipFile(zipFileEntity);
			zipFile.setPassword(Utility.getPassword("FixedPassword").toCharArray());
			File ecgDir = new File(RecordEkgConstants.defaultEcgDir().getPath());
			if(ecgDir.listFiles().length > 0){
				// Takes every top-level file whose name contains the UUID: both atc files, the oer
				// file, and also a PDF from createPdfFiles, whose name ends in the UUID and
				// ".pdf". The upload folder itself is a subfolder whose name does not contain the
				// UUID, so it is not added.
				for(File file : ecgDir.listFiles()){
					if(file.getName().contains(uuid)){
						zipFile.addFile(file, parameters);
					}
				}
			}
			DebugLog.verbose(logTag, "createEcgZipFromUUID() Complete Zip compression.");
			return zipFileEntity;
		}catch(ZipException e){
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
					.sendAtcFilesSyncError(userId, zipFileEntity.getName(), "ERR_S000001_0005",
							"\u30af\u30e9\u30a6\u30c9\u540c\u671f_\u30d5\u30a1\u30a4\u30eb\u5727\u7e2e\u30a8\u30e9\u30fc");
			DebugLog.error(logTag, "createEcgZipFromUUID() Failure Zip compression : " + e.getMessage());
			e.printStackTrace();
			String info = "A:" + e.getMessage();
			Bundle params = new Bundle();
			params.putString("Error_No", "ERR_A100018");
			params.putString("TraceInfo", info);
			FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendEvent2("zipfile_error", "zipfile_error", params);
			return null;
		}
	}

	/**
	 * 条件に合うECGバイタルデータからECGファイルを保存する.
	 *
	 * @return 保存に成功した場合はtrue
	 */
	public static boolean saveEcgFileFromVitalData(Context context, int equipmentId, String serialId, int userId, int dataKind, long date){
		// Reads the rows of twelve ECG vital types for exactly this kind and date. One more row
		// from getVitalParseData with the same condition is appended at the end when found. The
		// whole list then goes to saveEcgWaveform.
		Condition condition = new Condition(1);
		ArrayList list = new ArrayList();
		DeviceInfo info = new DeviceInfo();
		info.setEquipmentId(equipmentId);
		info.setSerialId(serialId);
		info.setUserId(userId);
		info.setVitalTypes(new int[]{4116, 4145, 4146, 4125, 4144, 4143, 4114, 4118, 4120, 4121, 4122, 4148});
		list.add(info);
		condition.setDeviceInfoList(list);
		condition.setKindTo(dataKind);
		condition.setKindFrom(dataKind);
		condition.setDateFrom(date);
		condition.setDateTo(date);
		ArrayList vitalList = VitalDataManager.getInstance(context).getVitalParseDataList(condition);
		if(vitalList.size() > 0){
			VitalParseData data = VitalDataManager.getInstance(context).getVitalParseData(condition);
			if(data != null){
				vitalList.add(data);
			}
		}
		// A return of 0 from saveEcgWaveform means success. Only the first record's upload flag is
		// checked, and that record is updated when the flag is not "1".
		if(EcgFileManager.getInstance().saveEcgWaveform(context, vitalList, true) == 0){
			if(((VitalParseData)vitalList.get(0)).getUploadFlag() != 1){
				VitalDataManager.getInstance(context).updateVitalParseData((VitalParseData)vitalList.get(0));
			}
			return true;
		}
		return false;
	}

	/**
	 * ECGデータごとにPDFファイルを作成する.
	 */
	public static void createPdfFiles(Activity activity, ArrayList ecgDataList, String patientName, EvdaBexPdfHelper.PdfListener listener){
		// Writes one PDF per record to ECG directory/<model>-ecg-<uuid>.pdf. It pairs each
		// converted EvdaBexEcg with the EcgData at the same index. The comment text is built from
		// getFlagList, whose flags all have entries in flagStringMap.
		ArrayList ecgList = toEvdaBexEcgList(ecgDataList);
		for(int i = 0; i < ecgList.size(); i++){
			EvdaBexEcg ecg = (EvdaBexEcg)ecgList.get(i);
			// Relies on toEvdaBexEcgList keeping order and count, so element i of both lists
			// describes the same recording.
			EcgData data = (EcgData)ecgDataList.get(i);
			String prefix = getPdfFileNamePrefix(data);
			File file = new File(RecordEkgConstants.defaultEcgDir().getPath(), prefix + ecg.getUuid() + ".pdf");
			ArrayList flags = getFlagList(data);
			String version = Utility.getAppVersion(activity);
			// The footer ends with the app version and the recording's UUID, so every printed page
			// can be traced back to its record.
			String footer = "(C) Copyright 2024,EvdaBex,Inc." + activity.getString(2131954219) + " " + version + ", UUID:"
					+ data.getUuid();
			try{
				EvdaBexKitLite.get().getPdfHelper()
						.createPdfWithEncryptionPrompt(activity, EvdaBexPdfHelper.PdfType.NO_TITLE, ecg,
								EvdaBexPdfHelper.Size.A_4, file, null, new EvdaBexPdfHelper.PatientInfo(patientName, "", null, null),
								createCommentString(activity, flags, data), data.getComment(), footer, listener, false, false);
				// The file is checked as soon as the helper call returns. A missing file and an
				// exception are reported with different error codes, and the loop then moves on to
				// the next record.
				if(!file.exists()){
					FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
							.sendFileDeveloperError("detected_pdf_export_error", "ogsc_inspection", data.getEquipmentCode(), data.getSerialId(), file.getName(),
									"ERR_S000001_0001",
									"\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u3089\u306a\u3044/\u30d5\u30a1\u30a4\u30eb\u6b20\u640d");
				}
			}catch(Exception e){
				FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
						.sendFileDeveloperError("detected_pdf_export_error", "ogsc_inspection", data.getEquipmentCode(), data.getSerialId(), file.getName(),
								"ERR_S000001_0008", "\u30d5\u30a1\u30a4\u30eb\u66f8\u304d\u8fbc\u307f\u30a8\u30e9\u30fc");
			}
		}
	}

	/**
	 * バイタルデータからクラウドファイル同期データのリストを作成する.
	 */
	public static ArrayList createCloudFileSyncDataList(VitalParseData data, int status){
		// Always a one-element list. File path, file name and cloud file ID start as null, and the
		// caller's status is the only sync state set.
		ArrayList list = new ArrayList();
		CloudFileSyncData syncData = new CloudFileSyncData();
		syncData.setSerialId(data.getSerialId());
		syncData.setUserNumber(data.getUserNumber());
		syncData.setMeasureDate(data.getMeasureDateTime());
		syncData.setEquipmentType(data.getEquipmentType());
		syncData.setEquipmentId(data.getEquipmentId());
		syncData.setTimeZone(data.getTimeZone());
		syncData.setRegisterDate(data.getRegisterDate());
		syncData.setDataId(data.getDataId());
		syncData.setUpdateDateUtc(data.getUpdateDateUtc());
		syncData.setFilePath(null);
		syncData.setFileName(null);
		syncData.setCloudSyncStatus(status);
		syncData.setCloudFileId(null);
		list.add(syncData);
		return list;
	}

	/**
	 * ECGフォルダ内のpdfファイルとzipファイルを削除する.
	 */
	public static void deletePdfFile(){
		// Scans only the top level of the ECG directory. PDFs from createPdfFiles are removed,
		// while the ZIPs in the upload and download subfolders are not.
		try{
			File[] files = new File(RecordEkgConstants.defaultEcgDir().getPath()).listFiles();
			if(files != null && files.length > 0){
				for(File file : files){
					if(file.isFile()){
						String name = file.getName();
						if(name.endsWith(".pdf") || name.endsWith(".zip")){
							file.delete();
						}
					}
				}
			}
		}catch(Exception e){
			DebugLog.error(logTag, "deletePdfFile() " + e.getMessage());
		}
	}

	/**
	 * 外部ファイルディレクトリ内のECG機器のPDFファイルを別スレッドで削除する.
	 */
	public static void deletePdfFilesInDirectory(Activity activity){
		// Runs on a new thread, so the caller does not wait and is not told when it finishes. A
		// file is deleted when its name starts with the model name of a config entry whose
		// subtitle contains "ECG" and it ends in ".pdf", the same name form createPdfFiles uses.
		DebugLog.info(logTag, "deletePdfFilesInDirectory() Start. ");
		new Thread(){
			@Override
			public void run(){
				super.run();
				try{
					File externalFilesDir = activity.getExternalFilesDir(null);
					if(!externalFilesDir.exists() || !externalFilesDir.isDirectory()){
						DebugLog.info(logTag,
								"deletePdfFilesInDirectory() Directory not found or is not a directory: "
								+ externalFilesDir.getPath());
						return;
					}
					File[] files = externalFilesDir.listFiles();
					if(files != null){
						for(File file : files){
							String name = file.getName();
							for(EquipmentInfo info : (ArrayList<EquipmentInfo>)ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()){
								if(info.getSubtitle() != null && info.getSubtitle().contains("ECG") && name.startsWith(info.getModelName())
										&& name.endsWith(".pdf")){
									if(file.delete()){
										DebugLog.info(logTag,
												"deletePdfFilesInDirectory() PDF file deleted successfully: " + name);
										continue;
									}
									DebugLog.error(logTag,
											"deletePdfFilesInDirectory() Failed to delete PDF file: " + name);
								}
							}
						}
					}
				}catch(Exception e){
					DebugLog.error(logTag, "deletePdfFilesInDirectory() Exception: " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * dpをpxに変換する.
	 */
	public static float dpToPx(Context context, float dp){
		// No rounding is applied: 10 dp at density 2.625 gives 26.25f.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * ECGデータに対応するクラウドファイル同期データを返す.
	 */
	public static CloudFileSyncData getCloudFileSyncData(Context context, EcgData data){
		// Same device keys as isCloudSyncUserInputVital (equipment, serial, and user from
		// getSourceType) and the same date lower bound, but with no vital type filter.
		Condition condition = new Condition(1);
		ArrayList list = new ArrayList();
		DeviceInfo info = new DeviceInfo();
		info.setEquipmentId(data.getEquipmentCode());
		info.setSerialId(data.getSerialId());
		info.setUserId(data.getSourceType());
		list.add(info);
		condition.setDeviceInfoList(list);
		condition.setDateFrom(data.getRecordedDate());
		return VitalDataManager.getInstance(context).getCloudFileSyncData(condition);
	}

}
