package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserManager;
import android.os.ext.SdkExtensions;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.BatchProfileTask;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscMigration;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.AreaCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SecretQuestionLanguageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SecretQuestionLanguageInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWebLinkUrlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceModelClasses;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.MeasurementMode;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppNotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppRunningSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ShareSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSecretQuestionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.OcrScanActivity2;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthPermission;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.view.WindowInsetsControllerCompat;
import ble.BleErrors;
import cloud.CloudErrorCodes;
import androidx.core.content.res.ResourcesCompat;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

/**
 * ユーティリティクラス
 *
 *
 * Static helpers shared across the app. The class holds no state besides the log tag.
 *
 * The Class Utility.
 *
 * ユーティリティクラス.
 *
 * Utility
 *
 * @note Utility class
 */
public class Utility {

    //
	// Constant
	//
    /**
     * For Log Print
     */
	private static final String			logTag							= DebugLog
																				.describeClass( Utility.class );

	// Known application package names
	public static final ArrayList linkedAppPackageList = new ArrayList<>(Arrays.asList(new String[]{"jp.co.ixdadex.healthcare.ixdadex_connect",
			"com.omronhealthcare.omronconnect", "cn.com.omronhealthcare.omronplus", "chief.health", "com.hilbi",
			"com.betaout.GOQii", "com.bk2o.bk2o", "com.blp.huf", "com.blp.huw", "com.calomeal.android",
			"com.centurygenomic.omehealth", "com.fuelfitness.fuel", "com.google.android.apps.fitness",
			"com.hiiir.fethealth", "com.hivivo.dountapp", "com.iapps.ixdadex.heartvoice.user", "com.innocirc.mhvcpatient",
			"com.innocirc.vcpatient", "com.joiiup.joiirx2", "com.joiiup.joiisports", "com.kddi.auwellnesspartner",
			"com.kmc500.kmcapp", "com.mhealth.manadr", "com.micare.iswitchapp", "com.micare.switchplus",
			"com.napier.napieriotgateway", "com.nttdocomo.hokenshidou", "com.parashospital.parashealthcare",
			"com.phablecare", "com.practechs.healthplayer", "com.roamermobile.android.care360",
			"com.sakraworldhospital.patientapp", "com.sec.android.app.shealth", "com.softnet.inPHRCare",
			"com.soletreadmills.sole", "com.spiritfitness.spirit", "com.sukoyakadaruma.liferecord",
			"com.tavenal.ffmembers", "com.xterraplanet.xterra", "curon.micin.jp", "dk.hjerteportalen.ixdadex", "ELCIES",
			"fukudafno", "genkimiru.y4.jp", "gillieAI", "jp.ac.utokyo.uhi.dialbetics", "jp.aisol.remodoc",
			"jp.biwateku.biwateku", "jp.co.arkray.android.DiabetesSmartTool", "jp.co.arkray.android.SmarteSMBPJPN",
			"jp.co.chs.bleBPApp", "jp.co.denso.kenkonet.dks", "jp.co.dnp.hospital.link",
			"jp.co.docomohealthcare.android.watashimove2", "jp.co.e_medicaljapan.bp_e_medical",
			"jp.co.greenhouse.asken", "jp.co.hankyu_hanshin.itec.mh_service",
			"jp.co.integrityhealthcare.smartonehealth", "jp.co.kirin.gohancoach", "jp.co.link.touchone",
			"jp.co.mcat.dips", "jp.co.mdv.karteco", "jp.co.mdv.medilog", "jp.co.mti.bbt",
			"jp.co.nec_solutioninnovators.isd.doctorcontact", "jp.co.nsd.CAReNA", "jp.co.ixdadex.healthcare.kenposupport",
			"jp.co.optim.pdts", "jp.co.optim.pocketdoctor", "jp.co.pkbsolution.stamap", "jp.co.sawai.saludi",
			"jp.co.sharp.android.ms.lifecare_support.system", "jp.co.sompo_rc.health.ippoippo", "jp.co.tmn_anshin.www4",
			"jp.heart_sign.app", "jp.lalu.android", "jp.micin.follow_up", "jp.mufg.tr.wagayanote",
			"jp.neoscorp.android.renobody", "jp.neoscorp.android.renobody_au", "jp.neoscorp.android.renobody_snxt",
			"jp.or.hm_net.hmkapp", "jp.telemedease.app", "jp.welby.karte", "me.mealthy.mealthyapp", "net.allm.mysos",
			"nl.huss.selfcare", "qbt.nicesleep", "si.alife.mobile", "tw.gov.ntpc.FITClient", "vitalgain.jp",
			"vn.edoctor.userapp", "com.google.android.apps.healthdata"}));

	private static final Map cacheMap = new HashMap<>();

	public static boolean checkExistEasyBloodDiary2() {
		RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
		if ( config == null ) {
			DebugLog.logWarning( logTag, "checkExistEasyBloodDiary() regionalConfig is null." );
			return false;
		}
		ArrayList spList = config.getActiveSpAppSettingInfoList();
		// A missing config or an empty active list is treated as "not present" rather than as an
		// error.
		if ( spList == null || spList.size() == 0 ) {
			DebugLog.logWarning( logTag, "checkExistEasyBloodDiary() spList data is abnormal." );
			return false;
		}
		
		boolean result = false;
		// The loop does not stop at the first match. A single active entry with setting id 1 is
		// enough, and null entries are ignored.
		for ( final SpAppSettingInfo info : (ArrayList<SpAppSettingInfo>)spList ) {
			if ( info != null ) {
				if ( info.getSettingId() == 1 ) {
					result = true;
				}
			}
		}
		return result;
	}


	/**
	 * Create a localized context.
	 * @param context Context.
	 * @param locale Locale.
	 * @return Localized context.
	 */
	public static Context createLocaleContext( Context context, Locale locale ) {
		// The current configuration is copied so that only the locale differs. The resources of
		// the passed context are left unchanged.
		final Configuration configuration = new Configuration( context.getResources().getConfiguration() );

		configuration.setLocales( new LocaleList( locale ) );

		return context.createConfigurationContext( configuration );
	}

	/**
	 * Method for acquiring DivisionCode of equipment.
	 * @param type Equipment category ID (type)
	 * @return String division code.
	 */
	public static String getCategoryCode( int type ) {
		
		String buffer = "";
		
		// Any type not listed, including negative values, maps to "Other", so the result is never
		// empty.
		switch ( type ) {
		case 0:
			buffer = "BP";
			break;
			
		case 1:
			buffer = "BC";
			break;

		case 6:
			buffer = "PO";
			break;
			
		case 5:
			buffer = "BT";
			break;
			
		case 19:
			buffer = "TM";
			break;
			
		case 9:
			buffer = "BG";
			break;
			
		case 2:
			buffer = "AM";
			break;
		case 16:
			buffer = "ECG";
			break;
			
		default:
			buffer = "Other";
			break;
		}
		
		return buffer;
	}

	/**
	 * Convert device setting information list to JSON character string.
	 * @param list device setting information list.
	 * @return String JSON character string.
	 */
	public static String getEquipmentSettingJson( ArrayList<EquipmentSettingData> list ) {
		
		// Both null and empty input return null rather than "[]", so callers must handle null.
		if ( null == list ) {
			return null;
		}
		
		if ( 0 == list.size() ) {
			return null;
		}
		
		JSONArray jsonInfo = new JSONArray();
		JSONArray jsonData = null;
		// Each entry becomes a three-element array in the fixed order user id, device type, serial
		// id. Readers of this JSON depend on that position order.
		for ( EquipmentSettingData data : list ) {
			jsonData = new JSONArray();
			jsonData.put( data.getUserId() );
			jsonData.put( data.getDeviceType() );
			jsonData.put( data.getDeviceSerialId() );
			jsonInfo.put( jsonData );
		}
		
		return jsonInfo.toString();
	}

	public static String getStringResourceByName(String aString) {
		Context context = IxdadexConnectApplication.getContext();
		if ( !TextUtils.isEmpty(aString) ) {
			try {
				String packageName = context.getPackageName();
				// getIdentifier returns 0 for an unknown name. getString(0) then throws, the
				// exception is caught, and the method returns null instead of crashing.
				int resId = context.getResources().getIdentifier(aString, "string", packageName);
				return context.getResources().getString(resId);
			} catch (Exception e) {
				DebugLog.logErrorMessage( logTag, "getIdentifier() :" + e );
			}
		}

		return null;
	}

	public static boolean isModelHja2(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		// The subtitle must equal "HJA-2" exactly. Case or spacing differences, or an unknown id,
		// give false.
		return (info != null && !TextUtils.isEmpty(info.getSubtitle()) && TextUtils.equals(info.getSubtitle(), "HJA-2"));
	}

	public static boolean isCodeInRange4000(int code) {
		// Both bounds are inclusive: 4000 and 4999 match, 5000 does not.
		return 4000 <= code && code <= 4999;
	}

	public static boolean isAppAnswerNotRegistered( int selectedStep, int itemIndex ) {
		final Context appContext = IxdadexConnectApplication.getContext();
		final RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		InputUserAttribute inputUser = null;
		// Step 0 reads from the help menus and any other step reads from the pairing steps.
		// itemIndex must be a valid index into the chosen list.
		if ( selectedStep == 0 )
			inputUser = (InputUserAttribute) regionalConfig.getHelpMenus().get( itemIndex );
		else
			inputUser = (InputUserAttribute) regionalConfig.getPairingSteps().get( itemIndex );

		boolean isTagExist = false;
		ArrayList<String> appAnswerList = SettingManager.getInstance().getAppManageSetting( appContext ).getAppAnswerList();
		// An answer counts only when its view id matches this item and its answer ids contain
		// neither "SKIP" nor "CONNECT_APP". These are substring tests, so any id containing those
		// words is excluded. Entries that are not valid JSON are logged and skipped.
		for ( String item : appAnswerList ) {
			try {
				JSONObject object = new JSONObject( item );
				String viewId = object.getString( AppManageSetting.KEY_VIEW_ID );
				String answerIds = object.getString( AppManageSetting.KEY_ANSWERS_IDS );
				if ( viewId.equals( inputUser.getUserName() ) && !answerIds.contains( "SKIP" ) ) {
					if ( answerIds.contains( "CONNECT_APP" ) ) {
						continue;
					}
					isTagExist = true;
					break;
				}
			} catch ( JSONException e ) {
				DebugLog.logErrorMessage( logTag, "getAppAnswerItemList() JSONException" );
			}
		}
		// This returns true when no counted answer was found, including when the answer list is
		// empty.
		return !isTagExist;
	}

	// Start time of the last measurement
	private static long lastCheckTime = 0;

	public static void markStartTime() {
		lastCheckTime = System.currentTimeMillis();
	}

	public static boolean checkExistEquipment2(Context context, boolean isSupportCategory, int... deviceTypeList) {
		EquipmentSettingCondition condition = new EquipmentSettingCondition();
		condition.setDeviceId( -1 );
		condition.setDeviceSerialId( null );
		condition.setDeviceUserId( -1 );
		SparseArray<String> dataMap = new SparseArray<String>();
		dataMap.put( 0, String.valueOf( 1 ) );
		condition.setDataMap( dataMap );

		ArrayList<EquipmentSettingData> equipmentList = VitalDataManager.getInstance( context ).getEquipmentSettingList( condition );
		// No registered equipment always gives false, whatever types were requested.
		if ( equipmentList == null || equipmentList.size() == 0 ) {
			DebugLog.logWarning( logTag, "checkExistEquipment() equipmentList is null or size 0" );
			return false;
		}

		boolean isSupport = false;
		int deviceTypeListSize = deviceTypeList.length;
		int i = 0;
		// Each requested type counts at most once because of the break below, so i ends up as the
		// number of requested types that have a registered match. A type listed twice is counted
		// twice.
		for ( int deviceIndex = 0; deviceIndex < deviceTypeList.length; deviceIndex++ ) {
			for (EquipmentSettingData equipment : equipmentList) {
				final int deviceType = equipment.getDeviceType();
				// When isSupportCategory is set, equipment whose type equals the extended code of
				// the requested type also counts as a match.
				if (deviceType == deviceTypeList[deviceIndex] || (isSupportCategory && Utility.toExtendedCode(deviceTypeList[deviceIndex]) == deviceType)) {
					i++;
					break;
				}
			}
		}
		// This is true only when every requested type was found. With no types passed and a
		// non-empty equipment list, 0 >= 0 makes it true.
		isSupport = i >= deviceTypeListSize ? true : false;

		DebugLog
				.logVerboseLogcat( logTag, "checkExistEquipment" + isSupport + " args size " + deviceTypeList.length );
		return isSupport;
	}
	
	/**
		 * Creates and returns a progress screen with the specified message.
		 * @param context Context.
		 * @param itemID Message resource ID to display in progress screen.
		 * @return AlertDialog progress screen.
		 */
	public static AlertDialog createProgressDialogFromResId( Context context, int itemID ) {
		// The message is resolved with the passed context, so it follows that context's locale.
		return createProgressDialog( context, context.getString( itemID ) );
	}
	
	public static String getGraphIndexName( Context context, int indexCode ){
		
		String resultName = null;
		
		DebugLog.logInfo( logTag, "getIndexKbnString index:" + indexCode );
		
		// Codes 1 to 3 share the blood pressure header and the listed codes share the body
		// composition header. Any other code is logged and returns null.
		switch ( indexCode ){
		case 1:
		case 2:
		case 3:
			resultName = context.getString(R.string.graph_header_bp_index);
			break;
		case 257:
		case 259:
		case 260:
		case 302:
		case 303:
		case 305:
			resultName = context.getString(R.string.graph_header_bc_index);
			break;
			
		default:
			DebugLog.logErrorMessage( logTag, "graph index args is unexpected value" );
		}
		return resultName;
	}

	/**
	 * Get graph index description in English.
	 */
	public static String getIndexKbnStringEnglish( Context context, int indexKbn ) {
		DebugLog.logInfo( logTag, "getIndexKbnString index:" + indexKbn );
		// Strings are resolved through an English context, so the result does not follow the
		// device language. Unknown codes are logged and return null.
		final Context localeContext = Utility.createLocaleContext( context, Locale.ENGLISH );
		String resultName = null;
		switch ( indexKbn ) {
		case 1:
		case 2:
			resultName = localeContext.getString(2131952582);
			break;
		case 3:
			resultName = localeContext.getString(2131952583);
			break;
		case 257:
			resultName = localeContext.getString(2131952584);
			break;
		case 259:
			resultName = localeContext.getString(2131952585);
			break;
		case 260:
			resultName = localeContext.getString(2131952589);
			break;
		case 261:
			resultName = localeContext.getString(2131952587);
			break;
		case 262:
		case 292:
			resultName = localeContext.getString(2131952590);
			break;
		case 263:
			resultName = localeContext.getString(2131952588);
			break;
		case 264:
			resultName = localeContext.getString(2131952586);
			break;
		case 281:
			resultName = localeContext.getString(2131952591);
			break;
		case 302:
			resultName = localeContext.getString(2131952668);
			break;
		case 303:
			resultName = localeContext.getString(2131952670);
			break;
		case 305:
			resultName = localeContext.getString(2131952669);
			break;
		case 513:
			resultName = localeContext.getString(2131952592);
			break;
		case 514:
			resultName = localeContext.getString(2131952600);
			break;
		case 516:
			resultName = localeContext.getString(2131952598);
			break;
		case 517:
		case 518:
			resultName = localeContext.getString(2131952597);
			break;
		case 545:
			resultName = localeContext.getString(2131952599);
			break;
		case 546:
			resultName = localeContext.getString(2131952594);
			break;
		case 548:
			resultName = localeContext.getString(2131952595);
			break;
		case 576:
			resultName = localeContext.getString(2131952593);
			break;
		case 579:
			resultName = localeContext.getString(2131952596);
			break;
		case 1028:
			resultName = localeContext.getString(2131952602);
			break;
		case 1029:
			resultName = localeContext.getString(2131952603);
			break;
		case 1030:
			resultName = localeContext.getString(2131952605);
			break;
		case 1281:
		case 1282:
			resultName = localeContext.getString(2131952601);
			break;
		case 1537:
			resultName = localeContext.getString(2131952612);
			break;
		case 2305:
			resultName = localeContext.getString(2131952607);
			break;
		case 4115:
			resultName = localeContext.getString(2131952532);
			break;
		case 4866:
			resultName = localeContext.getString(2131952611);
			break;
		case 61441:
			resultName = localeContext.getString(2131952606);
			break;
		case 61442:
			resultName = localeContext.getString(2131952609);
			break;
		default:
			DebugLog.logErrorMessage( logTag, "graph index args is unexpected value" );
		}
		return resultName;
	}

	public static Integer getStringResourceId(String aString) {
		Integer resourceId = null;
		Context context = IxdadexConnectApplication.getContext();

		if ( !TextUtils.isEmpty(aString) ) {
			try {
				String packageName = context.getPackageName();
				// Unlike getStringResourceByName, an unknown name yields 0 here rather than null.
				// Null comes back only for empty input or a thrown exception.
				resourceId = context.getResources().getIdentifier(aString, "string", packageName);
			} catch (Exception e) {
				DebugLog.logErrorMessage( logTag, "getStringResourceIdentifierFromString() :" + e );
			}
		}

		return resourceId;
	}

	public static boolean isCategory19NotType6( int deviceType ) {
		EquipmentInfo equipmentInfo = getEquipmentInfoById(deviceType);
		// This needs equipment info for the id, a getTimeout() value of 19 and a category other
		// than 6. An unknown id gives false.
		return (equipmentInfo != null && equipmentInfo.getTimeout() == 19
				&& equipmentInfo.getCategoryId() != 6);
	}

	public static boolean isOddCodeInRange275To287(int code) {
		// This holds only for these seven odd values. Even values between them and 289 do not
		// match.
		return (code == 275 || code == 277 || code == 279 || code == 281
				|| code == 283 || code == 285 || code == 287);
	}

	public static boolean hasEquipmentWithType6(int deviceType) {
		ArrayList<EquipmentInfo> equipments = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		for (EquipmentInfo equip : equipments) {
			// This returns at the first entry whose id matches and whose standard is 6 (sound
			// transfer). An id that is present only under another standard gives false.
			if (equip.getEquipmentId() == deviceType && equip.getStandard() == 6) {
				return true;
			}
		}
		return false;
	}

	public static void setListViewHeightBasedOnChildren2(ListView listView, Activity activity) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			DebugLog.logErrorMessage( logTag, "setListViewHeightBasedOnChildren() listAdapter is null." );
			return;
		}

		PointEx screen = new PointEx();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getSize(screen);
		int displayWidth = screen.getMinValue();
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

		// get total height of children
		for ( int i = 0; i < listAdapter.getCount(); i++ ) {
			View listItem = listAdapter.getView(i, null, listView);

			if ( listItem != null ) {
				if ( listItem instanceof ViewGroup ) {
					// A ViewGroup item is given explicit WRAP_CONTENT params so that measure() has
					// layout params to read, as the adapter created the item with no parent.
					listItem.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				listItem.measure(0, 0);
				int multipleRow = 1;
				// measure(0, 0) leaves the width unconstrained, so an item reports its unwrapped
				// width. Each full display width it spans adds one row of its measured height. For
				// example, a 1500 px wide item on a 1080 px divisor gives 1 + 1 = 2 rows, doubling
				// its height.
				multipleRow += (listItem.getMeasuredWidth() / displayWidth);
				int totalListItemHeight = listItem.getMeasuredHeight() * multipleRow;
				totalHeight += totalListItemHeight;
			}
		}

		// The ListView must already have layout params, since only the height is overwritten and
		// the width rule is kept.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider term assumes count - 1 gaps between rows, so a list of 3 items adds 2
		// divider heights to the summed item heights and the padding.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * check exist panel by categoryId
	 * 
	 * @param context Context.
	 * @param categoryID category ID to search for.
	 * @return true if a panel holds the category.
	 */
	public static boolean checkExistPanelByCategoryId2(Context context, int categoryID) {
		// A category of -1 never matches and always returns false.
		if ( categoryID != -1 ) {
			DebugLog.logVerboseLogcat( logTag, "checkExistPanelByCategoryId() Search categoryId : " + categoryID );
			ArrayList<PanelInfo> panelList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoList();
			if ( panelList == null ) {
				DebugLog.logVerboseLogcat( logTag, "checkExistPanelByCategoryId() Panel info is null." );
				return false;
			}
			/* データ有無の確認 */
			for ( PanelInfo panelInfo : panelList ) {
				// Null panels are skipped so that one bad entry does not end the search.
				if ( panelInfo == null ) {
					DebugLog.logErrorMessage( logTag, "checkExistPanelByCategoryId() panelInfo == null" );
					continue;
				}
				ArrayList<DeviceDisplayInfo> displayList = panelInfo.getAllDisplayInfos();

				for ( DeviceDisplayInfo deviceInfo : displayList ) {
					int deviceID = deviceInfo.getDeviceType();
					EquipmentInfo equipItem = getEquipmentInfoById( deviceID );
					if ( equipItem != null ) {
						// The notification's category is the device code the loader keeps in timeout (0 of blood
						// pressure, whichever model measures it, the camera-entry OC-1 too).
						if ( equipItem.getTimeout() == categoryID ) {
							DebugLog.logVerboseLogcat( logTag, "checkExistPanelByCategoryId() Exist in panel." );
							return true;
						}
					} else if ( categoryID == 0 ) {
						if ( isGenericEquipment( deviceID ) ) {
							DebugLog.logVerboseLogcat( logTag, "checkExistPanelByCategoryId() Exist Manual input." );
							return true;
						}
					}
				}
			}
		}
		DebugLog.logVerboseLogcat( logTag, "checkExistPanelByCategoryId() Not found from Panel" );
		return false;
	}

	/**
	 * Creates a progress dialog.
	 * @param context Context.
	 * @param aStringRes progress dialog string
	 * @return AlertDialog progress dialog generated
	 */
	public static AlertDialog createProgressDialogFromString(Context context, String aStringRes) {
		return createProgressDialog(context, aStringRes);
	}

	/**
	 * Returns the color value of the specified color resource ID.
	 * @param resourceId 色のID。
	 * @return 指定されたIDの色を表す整数値。
	 */
	public static int getColorValue(int resourceId) {
		Context context = IxdadexConnectApplication.getContext();
		int result;

		// The color is resolved against the application context and its theme, not against any
		// activity theme.
		result = context.getColor( resourceId );
		
		return result;
	}

	/**
	 * Formats an interval in seconds as minutes ("M") or hours ("H").
	 * @param time_sec Interval in seconds.
	 * @return Formatted interval, or null if the interval is negative.
	 */
	public static String getIntervalTimeFormat2( int time_sec ) {

		DebugLog.logVerboseLogcat( logTag, "getIntervalTimeFormat(" + time_sec + ") start" );

		// Integer division truncates toward zero: 59 s gives "0M", 90 s gives "1M", 3599 s gives
		// "59M", 5400 s gives "1H" and 7199 s gives "1H". Only negative input gives null.
		if ( time_sec < 3600 ) {
			if ( time_sec < 0 ) {
				return null;
			} else {
				return time_sec / 60 + "M";
			}
		} else {
			return time_sec / 3600 + "H";
		}
	}

	/**
	 * 対象のBPの血圧測定値を指定した単位に変換する
	 * @param convertValue
	 * @param orgHandlerType
	 * @param tergetHandlerType
	 * @param orgUnitCode
	 * @return converted value
	 */
	private static float getTargetBpConvertedValue2(float convertValue, int orgHandlerType, int tergetHandlerType, int orgUnitCode ) {
		
		float result;

		DebugLog.logDebugLogcat( logTag, "getTargetBpConvertedValue() start" );
		
		// Only this exact pair of handler types goes through convertMmHg2. Every other pair,
		// including the reverse pair, uses the general converter, which also takes the original
		// unit code.
		if (orgHandlerType == 20483 && tergetHandlerType == 20496) {
			result = UnitConvertUtil.convertMmHg( convertValue );
		} else {
			result = ConvertDataUtil.convertValue2( convertValue, orgHandlerType, tergetHandlerType, orgUnitCode );
		}

		DebugLog.logDebugLogcat( logTag, "getTargetBpConvertedValue() end" );
		
		return result;
	}

	/**
	 * Returns true if the equipment is HBF3, false otherwise.
	 * @param deviceType Equipment Id
	 * @return true if the equipment is HBF3
	 */
	public static boolean isModelHbf3(int deviceType) {
		boolean result = false;
		EquipmentInfo infor = getEquipmentInfoById( deviceType );

		if ( infor != null ) {
			String info = infor.getSubtitle();
			if ( !TextUtils.isEmpty( info ) ) {
				// The match is exact and case-sensitive. An unknown id or an empty subtitle gives
				// false.
				if ( TextUtils.equals( info, "HBF-3" ) ) {
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isEquipmentFlagSet(int deviceType) {
		if( isHbf4Device(deviceType) ) {
			EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById( deviceType );
			// This is true only for an HBF-4 device whose equipment info is present and reports
			// type two.
			if( equipmentInfo != null && equipmentInfo.isTypeTwo() ) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasEquipmentWithType9(int deviceType) {
		ArrayList<EquipmentInfo> equipments = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		for (EquipmentInfo equip : equipments) {
			// This returns at the first entry with this id and category 9. An id listed only under
			// other categories gives false.
			if (equip.getEquipmentId() == deviceType && equip.getCategoryId() == 9) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the status bar color to the specified activity.
	 * @param activity Activity to painting .
	 * @param statusBarColor Color value to be filled.
	 */
	public static void setActivityStatusBarColor(Activity activity, int statusBarColor) {
		final Window window = activity.getWindow();
		WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
		windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
		// let the window draw the system bar backgrounds
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The color takes effect only because the flag above lets the window draw the system bar
		// backgrounds.
		window.setStatusBarColor( statusBarColor );
	}

	/**
	 * Enables the weight loss and weight gain alert notifications for existing users.
	 */
	public static void checkExistingUserForBodyCompositionDialog2(final Context _context) {

		DebugLog.logVerboseLogcat( logTag, "checkExistingUserForBodyCompositionDialog() start" );
		RegionalConfig regionalConfig  = ConfigManager.getInstance().getRegionalConfig();
		// This returns early only when both the weight loss and the weight gain notifications are
		// disabled. If either one is enabled, the panel check below runs.
		if ( !regionalConfig.isNotificationEnabled( "weight_loss" ) &&
				!regionalConfig.isNotificationEnabled( "weight_gain" ) ) {
			DebugLog.logVerboseLogcat( logTag, "checkExistingUserForBodyCompositionDialog() end 1" );
			return;
		}
			// Alerts are changed only when equipment of category 1 is in a panel and no weight
			// goal exists yet. The dialog flag is set before either alert is touched.
			if ( Utility.isEquipmentInPanel( 1 ) && !Utility.hasWeightGoalSetting( _context ) ) {

				SettingManager.getInstance().setBodyCompositionDialogFlag( _context, true );
				// Each alert is handled and saved on its own: sound and popup on, vibrate and
				// light off. A missing setting is skipped without affecting the other alert.
				AppAlertNotifySetting alertNotify1 = AlertSettingUtil.getAppAlertNotifySetting2( _context, "weight_loss" );
				if ( alertNotify1 != null ) {
					alertNotify1.setVibrate( false );
					alertNotify1.setSound( true );
					alertNotify1.setLight( false );
					alertNotify1.setPopup( true );
					AlertSettingUtil.saveNotifySetting2( _context, alertNotify1 );
				}

				AppAlertNotifySetting alertNotify2 = AlertSettingUtil.getAppAlertNotifySetting2( _context, "weight_gain" );
				if ( alertNotify2 != null ) {
					alertNotify2.setVibrate( false );
					alertNotify2.setSound( true );
					alertNotify2.setLight( false );
					alertNotify2.setPopup( true );
					AlertSettingUtil.saveNotifySetting2( _context, alertNotify2 );
				}
			}
		DebugLog.logVerboseLogcat( logTag, "checkExistingUserForBodyCompositionDialog() end 2" );
	}

	/*
	 * Create Dialog with Progress Bar
	 */
	private static AlertDialog createProgressDialog(Context mContext, String message) {

		//Progress Bar
		ProgressBar dialog_progress = new ProgressBar( mContext );
		int picto_main_media = ContextCompat.getColor( mContext, R.color.color_picto_main_media );
		dialog_progress.setIndeterminateTintList( ColorStateList.valueOf( picto_main_media ) );

		//Text
		TextView dialog_text = new TextView( mContext );
		// The text gets only left padding, which separates it from the spinner. The outer layout
		// supplies the padding on all sides.
		dialog_text.setPadding( (int) mContext.getResources().getDimension( R.dimen.default_padding ), 0, 0, 0 );
		int primary_text_color = ContextCompat.getColor( mContext, R.color.color_primary_text );
		dialog_text.setTextColor( primary_text_color );
		dialog_text.setText( message );

		//Layout
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		layoutParams.gravity = Gravity.CENTER;

		//Text Layout
		LinearLayout texts_layout = new LinearLayout( mContext );
		texts_layout.setLayoutParams( layoutParams );
		texts_layout.setOrientation( LinearLayout.VERTICAL );
		texts_layout.addView( dialog_text );

		//Main Layout
		LinearLayout layout = new LinearLayout( mContext );
		layout.setOrientation( LinearLayout.HORIZONTAL );
		layout.setLayoutParams( layoutParams );
		int padding = (int) mContext.getResources().getDimension( R.dimen.default_padding );
		layout.setPadding( padding, padding, padding, padding );

		layout.addView( dialog_progress );
		layout.addView( texts_layout );

		AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
		builder.setView( layout );
		// The dialog cannot be dismissed by the back key or an outside touch, so the caller must
		// dismiss it when the work ends.
		builder.setCancelable( false );
		return builder.create();
	}

	public static HashMap getApiNameMap() {
		// A new map is built on every call, so callers may change it. Keys are decimal strings, so
		// a lookup with an Integer finds nothing.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put( "1", "BatchDL" );
		map.put( "3", "Device" );
		map.put( "5", "deviceList" );
		map.put( "8", "residentArea" );
		map.put( "9", "regionalInfo" );
		map.put( "10", "regionCommonInfo" );
		map.put( "11", "DevGuide" );
		map.put( "12", "cooperateAppList" );
		map.put( "15", "terminalCustomValue" );
		map.put( "18", "Image" );
		map.put( "19", "indexNameList" );
		map.put( "20", "unitNameList" );
		map.put( "21", "categoryNameList" );
		map.put( "22", "UpdateInfo" );

		return map;
	}

	public static ArrayList<EquipmentSettingData> getEquipmentSettingsByEcgType(String serialNumber) {
		ArrayList<EquipmentSettingData> data = new ArrayList<EquipmentSettingData>();

		ArrayList<EquipmentSettingData> allSettings = getRegisteredEquipmentSettings( IxdadexConnectApplication.getContext() );
		if ( allSettings != null && allSettings.size() > 0 ) {
			for ( EquipmentSettingData setting : allSettings ) {
				// Each setting is kept when its ECG database type equals the one derived from the
				// serial number. The result is empty, never null, when nothing matches or no
				// settings exist.
				if ( EcgUtil.getEcgDbTypeFromEquipmentId(setting.getDeviceType()) == EcgUtil.convertEcgDeviceTypeToEcgDbType(serialNumber) ) {
					data.add(setting);
				}
			}
		}

		return data;
	}

	/**
	 * Determines whether the specified integer is one of the states 1, 2 or 3.
	 *
	 * @param deviceTypeState The integer value representing the device type state to be checked.
	 * @return {@code true} if the provided state is 1, 2 or 3; {@code false} otherwise.
	 */
	public static boolean isSupportedState(int deviceTypeState) {
		return deviceTypeState == 1 ||
				deviceTypeState == 2 ||
				deviceTypeState == 3;
	}

	/**
	 * Calculates a user's target value. An appropriate target value is selected from target values acquired from a server
	 * or the default target value.
	 * @param _context context of application
	 * @param _setting target value setting items
	 * @param _profile target value data acquired from a server
	 * @return target values (SYS, DIA)
	 */
	public static float[] getTargetValues(Context _context, TargetValueSettingItems _setting, ArrayList<UserProfileLogData> _profile){
		// Three slots are returned, but only index 0 (SYS) and index 1 (DIA) are ever written.
		// Index 2 always stays -1.
		float [] convertTarget = {0, -1, -1};
		float targetBpSys = -1;
		float targetBpDia = -1;
		float targetNoctSys = -1;
		float targetNoctDia = -1;
		String defGroup = null;
		boolean isNoctBp = false;
		ArrayList<UserProfileLogData> userData = _profile;

		if(_setting.equals(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE) || _setting.equals(TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_DIA_VALUE)){
			isNoctBp = true;
		}
		// The unit is read once and applied to every converted target.
		int unit = SettingManager.getInstance().getUnitSetting(_context).getUnit();		// 単位

		if ((userData != null) && !(userData.isEmpty())) {
			for (UserProfileLogData temp : userData) {
				defGroup = temp.getUserName();
				// The raw getUpdateDate() value is converted only when getSex() is non-zero.
				// Otherwise it is used unchanged.
				final float value = (temp.getSex() != 0) ? ConvertDataUtil.convertLongToFloat(temp.getUpdateDate(), temp.getSex()) : temp.getUpdateDate();

				// A String switch throws NullPointerException when getUserName() is null. Names
				// other than the four keys are ignored. A later entry with the same key overwrites
				// an earlier one.
				switch (defGroup) {
					case "Target_SYS":
						targetBpSys = getTargetBpConvertedValue2(value, temp.getAge(), unit, 1);
						break;
					case "Target_DIA":
						targetBpDia = getTargetBpConvertedValue2(value, temp.getAge(), unit, 2);
						break;
					case "Target_Nocturnal_SYS":
						targetNoctSys = getTargetBpConvertedValue2(value, temp.getAge(), unit, 1);
						break;
					case "Target_Nocturnal_DIA":
						targetNoctDia = getTargetBpConvertedValue2(value, temp.getAge(), unit, 2);
						break;
				}
			}

		}

		// no target value acquired: use the default value
		if (targetBpSys <= 0) {
			targetBpSys = getBpDefaultValue2(_context, "Target_SYS");
		}

		if (targetBpDia <= 0) {
			targetBpDia = getBpDefaultValue2(_context, "Target_DIA");
		}

		if (targetNoctSys <= 0) {
			targetNoctSys = getBpDefaultValue2(_context, "Target_Nocturnal_SYS");
		}

		if (targetNoctDia <= 0) {
			targetNoctDia = getBpDefaultValue2(_context, "Target_Nocturnal_DIA");
		}
		// The nocturnal pair is returned only for the two nocturnal setting items; every other
		// item gets the regular pair. All four values are resolved regardless.
		if (isNoctBp) {
			convertTarget[0] = targetNoctSys;
			convertTarget[1] = targetNoctDia;
		} else {
			convertTarget[0] = targetBpSys;
			convertTarget[1] = targetBpDia;
		}
		return convertTarget;
	}

	/**
	 * check the list taller than screen.
	 * @param parent list view
	 * @return true if the list is taller than the visible display frame
	 */
	public static boolean isListTallerThanScreen(final ListView parent) {
		Adapter adapter = parent.getAdapter();
		if (adapter == null) {
			return false;
		}

		// get adapter item height
		int adapterHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item view is built fresh (null convertView) and measured, so the cost grows
			// with the adapter count.
			View listItem = adapter.getView(i, null, parent);
			final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
			final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			listItem.measure(widthSpec, heightSpec);
			adapterHeight += listItem.getMeasuredHeight();
		}
		// Dividers sit only between items. For example, 5 items of 100 px with a 2 px divider give
		// 500 + 2 * 4 = 508 px.
		int listHeight = adapterHeight + (parent.getDividerHeight() * (adapter.getCount() - 1));

		// check the taller than screen height
		Rect vRect = new Rect();
		parent.getWindowVisibleDisplayFrame(vRect);
		// A list exactly as tall as the visible frame counts as not taller.
		if (vRect.height() < listHeight) {
			return true;
		}
		return false;
	}

	/**
	 * check the equipment setting existance
	 * @param equipType equipment type
	 * @return if true have equipment get
	 */
	public static boolean hasDeviceOfType(int equipType) {
		int equipGroupId = equipType;
		boolean isEquipGet = false;
		ConfigManager configMnr = ConfigManager.getInstance();
		ArrayList<EquipmentInfo> equipList = configMnr.getEquipmentConfig().getEquipmentInfoList();
		// An id match alone is not enough; the entry's timeout must also be 6. Scanning continues
		// past matching ids with other timeouts.
		for(EquipmentInfo equip : equipList){
			int groupId = equip.getEquipmentId();
			if (groupId == equipGroupId) {
				if (equip.getTimeout() == 6){
					isEquipGet = true;
					break;
				}
			}
		}
		return isEquipGet;
	}

	public static void addShareItem(Context context, String value) {
		SettingManager settings = SettingManager.getInstance();
		ShareSetting setting = settings.getShareSetting(context);
		ArrayList<String> shareList = setting.getExtraList();
		// Duplicates are detected with case-sensitive equals. An existing value leaves the stored
		// list untouched.
		for(String item: shareList) {
			if(item.equals(value)){
				DebugLog.logDebugLogcat(logTag, "already added.");
				return;
			}
		}
		// The list from the setting is mutated in place and the same instance is then saved.
		shareList.add(value);
		setting.setExtraList(shareList);
		settings.updateUnlinkedAppList(context, shareList);
	}

	/** check nocturnal BP equipment registered or not */
	public static boolean hasNocturnalEquipment(Context appContext, boolean checkRegistered) {
		boolean hasEquipment = false;
		ArrayList<EquipmentSettingData> eqpSettingDataList = null;
		if (checkRegistered) {
			eqpSettingDataList = getAllEquipmentSettingDataList2(appContext);
		} else {
			eqpSettingDataList = getRegisteredEquipmentSettings(appContext);
		}
		if (eqpSettingDataList == null) {
			DebugLog.logErrorMessage(logTag, "checkNocturnalEquipment() No Equipment list.");
			return hasEquipment;
		}

		for (EquipmentSettingData eqpSetting : eqpSettingDataList) {
			int deviceFlag = eqpSetting.getDeviceType();
			if (isTargetModelId(deviceFlag)) {
				hasEquipment = true;
				break;
			}
		}
		return hasEquipment;
	}

	public static void ensureUuid(Context context) {
		SettingManager settings = SettingManager.getInstance();
		if (TextUtils.isEmpty(settings.getUserSetting(context).getAvatarUrl())) {
			String uuid = UUID.randomUUID().toString();
			SettingManager.getInstance().saveUuid(context, uuid);	// UUID
		}
	}

	// target value specify type to return array.
	public static float[] getTargetValuesForItem(Context context, AppSettingItems dispItem, ArrayList<UserProfileLogData> profileList) {
		// Items other than the two target BP items get this two-slot array, unlike the three slots
		// from getTargetValues.
		final float[] daulTargetValues = {-1, -1};
		switch (dispItem) {
			case TARGET_BP_VALUE:
				return getTargetValues(context, TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE, profileList);
			case TARGET_BP_NOCTURNAL_VALUE:
				return getTargetValues(context, TargetValueSettingItems.TARGET_NOCTURNAL_BP_SETTING_SYS_VALUE, profileList);
			default:
				return daulTargetValues;
		}
	}

	/**
	 * check whether the equipment info of the id exists and its timeout is 0
	 */
	public static boolean isEquipmentTypeZero(int deviceId) {
		boolean isDeviceIdExist = false;
		EquipmentInfo info = getEquipmentInfoById(deviceId);
		// An id without equipment info gives false, the same as a non-zero timeout.
		if (info != null && info.getTimeout() == 0) {
			isDeviceIdExist = true;
		}
		return isDeviceIdExist;
	}

	/**
	 * set correspond version string file path and date string.
	 * @param verData config version data
	 * @return string array 0:version string 1:path string 2:date string
	 */
	public static String[] getVersionDisplayStrings(ConfigVersionData verData) {
		String[] displayData = new String[3];
		HashMap<String, String> configApiDataList = getApiNameMap();
		// Versions missing from the name map are shown with their raw version string.
		if (configApiDataList.containsKey(verData.version)) {
			// A date of "-1" is shown as an empty string.
			if (verData.date.equals(String.valueOf(-1))) {
				displayData[0] = configApiDataList.get(verData.version);
				displayData[1] = verData.path;
				displayData[2] = "";
			} else {
				// Version "5" uses a fixed resource string instead of the mapped name, but only
				// when a date is present.
				if (verData.version.equals(String.valueOf(5))) {
					displayData[0] = (IxdadexConnectApplication.getContext()).getResources().getString(2131951873);
					displayData[1] = verData.path;
					displayData[2] = verData.date;

				} else {
					displayData[0] = configApiDataList.get(verData.version);
					displayData[1] = verData.path;
					displayData[2] = verData.date;
				}
			}
		} else {
			displayData[0] = verData.version;
			displayData[1] = verData.path;
			if (verData.date.equals(String.valueOf(-1))) {
				displayData[2] = "";
			} else {
				displayData[2] = verData.date;
			}
			displayData[2] = verData.date;
		}
		return displayData;
	}

	/**
	 * get equipment small icon resource.
	 * @param con context
	 * @param groupId group id
	 * @return resource id
	 */
	public static int getEquipmentIconRes(Context con, int groupId) {
		// -1 is returned for any group id other than 0 or 1. Callers must not pass it on as a
		// resource id.
		int resource = -1;
		switch (groupId)
		{
			case 0:
				resource = 2131232004;
				break;
			case 1:
				resource = 2131232005;
				break;
			default:
				break;
		}
		return resource;
	}

	/**
	 * 位置情報の利用可否チェック
	 *
	 */
	public static boolean isLocationEnabled(Context context) {
		if (context == null) {
			DebugLog.logErrorMessage(logTag, "isLocationEnabled() context is null.");
			return false;
		}

		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isLocationEnabled();
	}

	public static boolean isSpecifiedEquipmentType(int flagValue, int deviceType) {
		// True only for flag value 10000 together with device type 1, 2 or 3.
		return isGenericEquipment(flagValue)
				&& ((deviceType == 1)
				|| (deviceType == 2)
				|| (deviceType == 3));
	}

	/**
	 * check whether the attrId is contained in the stored answers
	 * @param context context
	 * @param thisAttrId target attrId
	 * @return if true thisAttrId is in anserId
	 */
	public static boolean hasSpecifiedAttrAnswer(Context context, String thisAttrId) {
		if (TextUtils.isEmpty(thisAttrId)) {
			DebugLog.logVerboseLogcat(logTag, "isSpecifyAttrAnswer() : No specify attrId.");
			return false;
		}

		boolean isMatch = false;
		Set<String> answers = SettingManager.getInstance().getAppManageSetting(context).getSelectedTags();
		// Any parse failure ends the scan and returns false, even if a later stored answer would
		// have matched.
		try {
			for (String ansJsonStr : answers) {
				JSONObject jsonAns = new JSONObject(ansJsonStr);
				String ansIdStr = jsonAns.getString(AppManageSetting.ANSWER_IDS);
				// Ids are compared as exact comma-separated tokens, so "1" does not match "12".
				// Surrounding spaces are not trimmed.
				String[] ansIds = ansIdStr.split(",");
				List<String> listAnswers = Arrays.asList(ansIds);
				if (listAnswers.contains(thisAttrId)) {
					isMatch = true;
					break;
				}
			}

		} catch (JSONException e) {
			DebugLog.logErrorMessage(logTag, "isSpecifyAttrAnswer() JSONException");
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "isSpecifyAttrAnswer() Exception :" + e.getMessage());
		}
		return isMatch;
	}

	public static boolean isLowByteOne(int value) {
		// XOR with 1 is zero only when the low byte is exactly 1. Higher bits are ignored, so
		// 0x101 gives true and 0x102 gives false.
		return ((value & 0xff) ^ 1) == 0;
	}

	public static boolean isSpotArmDevice(int equipmentId) {
		EquipmentInfo info = DataUtil.getEquipmentInfo(equipmentId);
		return TextUtils.equals(DeviceModelClasses.BpDeviceModelClasses.BP_SpotArm.name(), info.getDeviceModelClass());
	}

	/*
	 * ＢＰ機器を一つでも登録済みか否か
	 *
	 */
	public static boolean hasAnyBpDevice(Context util){
		// Each row is passed whole to checkExistEquipment. The first row that matches stops the
		// search.
		int[][] deviceTypes = {
				{33, 26, 38},
				{36, 26, 38},
				{91, 26, 38}
		};
		boolean isExist = false;
		for(int[] type: deviceTypes){
			isExist = checkExistEquipment2(util, false, type);
			if(isExist) break;
		}
		return isExist;
	}

	/*
	 * create mask bitmap.
	 * The mask image is cut out of the base image.
	 *
	 * @param context context for resource
	 * @param baseSizeHeight
	 * @param baseSizeWidth
	 * @param maskResId
	 * @return bitmap
	 */
	public static Bitmap createMaskedBitmap(Context context, int baseSizeHeight, int baseSizeWidth, int maskResId) {

		Bitmap baseBitmap = createBitmapFromDrawable(context, baseSizeHeight, baseSizeWidth, 2131230890);
		Bitmap maskBitmap = createBitmapFromDrawable(context, baseSizeHeight, baseSizeWidth, maskResId);

		Bitmap result = Bitmap.createBitmap(baseSizeHeight, baseSizeWidth, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas();
		mCanvas.setBitmap(result);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		// Both bitmaps are drawn at the origin without scaling. They line up only because both
		// were created from the same size arguments.
		mCanvas.drawBitmap(baseBitmap, 0, 0, paint);
		// The base is drawn first and the mask second with DST_OUT. Base pixels are cleared where
		// the mask is opaque and kept where it is transparent. Swapping the two draws would cut
		// the base out of the mask instead.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}
	public static String getRegionName () {
			ConfigManager configMnr = ConfigManager.getInstance();
			return configMnr.getRegionalConfig().getLocale();
	}
	/**
	 * Get Unit Label string
	 * @param unitCode unit code
	 * @return label string
	 */
	public static String getUnitLabel(Context context, int unitCode) {
		String str;
		switch (unitCode) {
			case 0:
				str = context.getResources().getString(2131952824);
				break;
			case 1:
				str = context.getResources().getString(2131952825);
				break;
			case 90:
				str = context.getResources().getString(2131952796);
				break;
			default:
				// Any unit code other than 0, 1 or 90 gets this fallback label.
				str = context.getResources().getString(2131952837);
				break;
		}
		return str;
	}

	public static void clearWebView(WebView argWebView) {
	}

	/**
	 *
	 * @param context アプリコンテキスト
	 * @param unit 単位
	 * @return unit type
	 */
	public static int getUnitTypeIndex(Context context, String unit){
		// Only the labels for codes 0 and 1 map back. The label for 90, or any other string,
		// yields -1.
		int unitType = -1;
		if (unit.equals(context.getResources().getString(2131952824))) {
			unitType = 0;
		} else if (unit.equals(context.getResources().getString(2131952825))) {
			unitType = 1;
		}
		return unitType;
	}

	/*   保存されるセッティングタイトルを取得する
	 * @param context
	 * @return title
	 */
	public static String getStoredSetting(Context context){
		SettingManager settings = SettingManager.getInstance();
		return settings.getNotificationSettingStatus(context) == 1 ? "ON" : "OFF";
	}
	public static float getStepTargetValue(ArrayList<UserProfileLogData> _profile) {
		float targetSteps = -1;
		if(_profile == null){
			return targetSteps;
		}
		for (UserProfileLogData temp : _profile){
			String defGroup = temp.getUserName();
			if(TextUtils.equals(defGroup, "Target_Step")){
				// The cast through long drops any fractional part before returning. The first
				// "Target_Step" entry wins; a null list or no match gives -1.
				return (float) (long) (temp.getUpdateDate());
			}
		}
		return targetSteps;
	}

	public static boolean isSpecifiedIndexData(IndexDataInfo info) {
		if (info == null) {
			return false;
		}
		int[] types = info.getTypes();
		// Only the first type is checked against the category.
		if (types != null && types.length != 0) {
			return isSpecifiedEquipmentType(info.getCategory(), types[0]);
		}
		return false;
	}

	public static boolean isGenericEquipment(int flagValue) {
		return flagValue == 10000;
	}

	public static boolean isStillRegisteredDevice2(Context context, int equipmentId, String uniqueId) {
		// registered flag condition
		SparseArray<String> conditions = new SparseArray<>();
		// The query returns rows under the registered-flag condition. The loop below additionally
		// requires the device type to equal equipmentId and the unique id to match.
		conditions.put(0, String.valueOf(1));
		EquipmentSettingCondition condition = new EquipmentSettingCondition();
		condition.setEquipmentId(equipmentId);
		condition.setInfoCodeConditions(conditions);
		ArrayList<EquipmentSettingData> list;
		boolean isRegistered = false;
		try {
			list = VitalDataManager.getInstance(context).getEquipmentSetting(condition);
			if (list != null) {
				for (EquipmentSettingData data : list) {
					// There is no early break; any matching row makes the result true.
					if (data.getDeviceType() == equipmentId && data.getUniqueId().equals(uniqueId)) {
						isRegistered = true;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			DebugLog.logErrorMessage(logTag, "isStillRegisteredDevice() getEquipmentSetting " + e.getMessage());
			e.printStackTrace();
			// Query failures are reported as "not registered".
			return false;
		} catch (SQLiteException e) {
			DebugLog.logErrorMessage(logTag, "isStillRegisteredDevice() getEquipmentSetting " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		// An empty or null result always yields false.
		if (list != null && list.size() != 0) {
			return isRegistered;
		}
		DebugLog.logInfoLogcat(logTag, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
		return false;
	}

	public static boolean isTargetModelId(int modelId) {
		switch (modelId) {
			case 513:
			case 514:
			case 515:
			case 519:
			case 520:
			case 521:
			case 544:
			case 545:
			case 546:
			case 547:
			case 550:
			case 576:
			case 578:
			case 579:
			case 580:
			case 581:
			case 587:
			case 588:
			case 590:
			case 591:
			case 593:
			case 594:
			case 1031:
				return true;
			default:
				return false;
		}
	}

	public static boolean hasRegisteredEquipmentOfCategory(Context context, int categoryId) {
		ArrayList<EquipmentSettingData> list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : list) {
				EquipmentInfo info = getEquipmentInfoById(data.getDeviceType());
				// Unknown device types, and infos that are not enabled, are skipped.
				if (info != null && info.isEnabled() && info.getCategoryId() == categoryId) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isValidPressureValue(int deviceType, float[] data) {
		boolean valid = false;
		BigDecimal maxValue;
		BigDecimal minValue;
		BigDecimal convertValue;
		switch (deviceType) {
			case 8195:
				maxValue = BigDecimal.valueOf(400.0);
				minValue = BigDecimal.valueOf(2.0);
				convertValue = BigDecimal.valueOf(data[1]);
				// Both bounds are inclusive, because compareTo > -1 means "greater or equal". For
				// this type 2.0 and 400.0 pass, and 1.9 or 400.1 fail. Only data[1] is checked
				// here, while the default branch converts the whole array first.
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
			case 8208:
				maxValue = BigDecimal.valueOf(880.0);
				minValue = BigDecimal.valueOf(5.0);
				convertValue = BigDecimal.valueOf(data[1]);
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
			default:
				maxValue = BigDecimal.valueOf(880.0);
				minValue = BigDecimal.valueOf(5.0);
				convertValue = BigDecimal.valueOf(UnitConvertUtil.convertStonePoundsToLb(data));
				if (maxValue.compareTo(convertValue) > -1 &&
						convertValue.compareTo(minValue) > -1) {
					valid = true;
				}
				break;
		}
		return valid;
	}

	/**
	 * 時間帯毎のバイタルデータをjson arrayに入れ込む
	 */
	public static JSONArray createTimeDivJsonArray(ArrayList<VitalDataTimeDiv> alTimeDiv) {
		JSONArray jsonArray = new JSONArray();
		for (VitalDataTimeDiv timeDiv : alTimeDiv) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("startDateUtc", timeDiv.getDivStart());
				jsonObject.put("actualStartDate", timeDiv.getDivBegin());
				jsonObject.put("measurement", timeDiv.getDivSum());
				jsonObject.put("dataPeriod", timeDiv.getDivFinish());
				String time = String.valueOf(timeDiv.getDivMid());
				DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				Date date = null;
				try {
					date = format.parse(time);
				} catch (ParseException e) {
					DebugLog.logErrorMessage(logTag, "createTimeDivVitalData() : " + e.getMessage());
					e.printStackTrace();
				}
				Calendar calendar = Calendar.getInstance();
				if (null != date) {
					calendar.setTime(date);
				}
				JSONArray divNote = new JSONArray();
				String note = timeDiv.getDivNote();
				if (!note.isEmpty()) {
					// Each note is expected in the form "[[a,b,c],[d,e,f]]". The outer double
					// brackets are first reduced to single ones, then the string is split on
					// "],[". For that example this gives "[a,b,c" and "d,e,f]". Every entry must
					// carry at least three comma-separated fields, and any fields after the third
					// are dropped.
					String[] arrayNote = note.replaceFirst("\\[\\[", "\\[").replaceFirst("\\]\\]", "\\]").split("\\],\\[");
					for (String indexInfo : arrayNote) {
						JSONArray jsonArray1 = new JSONArray();
						String[] indexInfo2 = indexInfo.replaceFirst("\\[", "").replaceFirst("\\]", "").split(",");
						jsonArray1.put(indexInfo2[0]);
						jsonArray1.put(indexInfo2[1]);
						jsonArray1.put(indexInfo2[2]);
						divNote.put(jsonArray1);
					}
				}
				jsonObject.put("measurementDetails", divNote);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				DebugLog.logErrorMessage(logTag, "createTimeDivVitalData() : " + e.getMessage());
				e.printStackTrace();
				// A JSONException on any entry discards every entry built so far and returns null
				// instead of a partial array.
				return null;
			}
		}
		return jsonArray;
	}
	/**
	 * Arraylistの内容をJSONArrayの文字列にして返す
	 */
	public static String toJsonArrayString(ArrayList<String> list) {
		JSONArray jsonArray = new JSONArray();
		for (String str : list) {
			jsonArray.put(str);
		}
		return jsonArray.toString();
	}

	public static ContentsAppInfo findContentsAppInfo(String helpUrl) {
		ContentsAppInfo result = null;
		// A null URL returns null without consulting the config.
		if (null == helpUrl) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfo() uuid is null");
			return result;
		}
		ConfigManager configMnr = ConfigManager.getInstance();
		RegionalConfig config = configMnr.getRegionalConfig();
		// Specified SP_APP
		ArrayList<SpAppSettingInfo> spAppInfoList = config.getActiveSpAppSettingInfoList();
		// SP apps are searched first and win over a generic web panel with the same URL. SP apps
		// match on their setting description, while generic panels match on their help URL.
		for (SpAppSettingInfo spAppInfo : spAppInfoList) {
			if (helpUrl.equals(spAppInfo.getSettingDescription())) {
				result = new ContentsAppInfo(spAppInfo);
				break;
			}
		}
		if (null != result) {
			return result;
		}
		// Generic web panel
		ArrayList<GenericWebPanelSettingInfo> genericWebInfoArray = config.getActiveGenericWebPanelSettingInfoList();
		for (GenericWebPanelSettingInfo genericWebInfo : genericWebInfoArray) {
			if (helpUrl.equals(genericWebInfo.getHelpUrl())) {
				result = new ContentsAppInfo(genericWebInfo);
				break;
			}
		}
		return result;
	}


	/**
	 * Builds the query condition for the given model, index and serial ID filters.
	 *
	 * @param strModel comma separated model names
	 * @param strIndex comma separated index ids
	 * @param startDate start date
	 * @param endDate end date
	 * @param timePeriodType period type (2 sets period 1)
	 * @param sortOrder sort order
	 * @param rangeType range type
	 * @param deviceSerialIdList device serial IDs
	 * @param userId device user id
	 * @param unit unit
	 * @param isEnablePoint3 whether indexes 294 to 297 may be hidden
	 * @return Condition, or null when a filter was set but no device matched
	 */
	@SuppressWarnings("unchecked")
	public static Condition createWrapperCondition2(String strModel, String strIndex, long startDate, long endDate, int timePeriodType, int sortOrder, int rangeType, ArrayList<String> deviceSerialIdList, int userId, int unit, boolean isEnablePoint3) {

		Condition condition = new Condition(4);
		ArrayList deviceInfoList = new ArrayList();
		// Semicolons and single quotes are removed from every model, index and serial ID string
		// before it is used, so "A;B'" becomes "AB".
		Pattern pattern = Pattern.compile("[;']");
		String serialId;
		try {
			// When model, index and serial list are all empty, the device list is set to null and
			// serialId stays null, so the no-match check further down cannot return null.
			if ((strModel != null && !strModel.isEmpty()) || (strIndex != null && !strIndex.isEmpty()) || (deviceSerialIdList != null && deviceSerialIdList.size() != 0)) {
				String modelNames = strModel != null ? pattern.matcher(strModel).replaceAll("") : "";
				strIndex = strIndex != null ? pattern.matcher(strIndex).replaceAll("") : "";

				// A start date of 0 is accepted but an end date of 0 is not. Values outside these
				// ranges leave the condition's own defaults in place.
				if (startDate >= 0) {
					condition.setStartDate(startDate);
				}
				if (endDate > 0) {
					condition.setEndDate(endDate);
				}

				// A serial ID list starting with "OCR" together with model names is handled as a model filter
				boolean isOcrFilter = false;
				// Only the first serial ID is checked, after stripping, and model names must also
				// be present. In that case the serial list is ignored, devices are built from the
				// models, and each gets serial "OCR".
				if (deviceSerialIdList != null && !deviceSerialIdList.isEmpty() && modelNames != null && modelNames.length() != 0 && pattern.matcher(deviceSerialIdList.get(0)).replaceAll("").equals("OCR")) {
					isOcrFilter = true;
				}

				if (deviceSerialIdList == null || deviceSerialIdList.isEmpty() || isOcrFilter) {
					ArrayList<EquipmentInfo> n_equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
					StringBuilder stringBuilder = new StringBuilder();
					String[] modelArray;
					if (modelNames != null && modelNames.length() != 0) {
						modelArray = modelNames.split(",");
					} else {
						// Collect the models of the registered equipment
						EquipmentSettingDatabaseManager manager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getContext());
						EquipmentSettingCondition condition2 = new EquipmentSettingCondition();
						condition2.setDeviceId(-1);
						condition2.setDeviceSerialId(null);
						condition2.setDeviceUserId(0);
						// Only setting flag 4 is requested here. Each returned non-null value is
						// joined with commas and then used as a model name.
						SparseArray settingFlags = new SparseArray();
						settingFlags.put(4, null);
						condition2.setSettingFlags(settingFlags);
						for (EquipmentSettingData equSettData : manager.getEquipmentSetting5(condition2)) {
							String value = equSettData.getSettingValue();
							if (value != null) {
								if (stringBuilder.length() == 0) {
									stringBuilder.append(value);
									continue;
								}
								stringBuilder.append(",");
								stringBuilder.append(value);
							}
						}
						// "OGSC" is always appended in this branch, so the fallback model list is
						// never empty and the extra device below is always added.
						if (stringBuilder.length() == 0) {
							stringBuilder.append("OGSC");
						} else {
							stringBuilder.append(",OGSC");
						}
						modelArray = stringBuilder.toString().split(",");
					}
					// LinkedHashSet drops duplicate models and keeps the order they were first
					// seen, so "A,B,A" becomes [A, B]. This lets each equipment entry match at
					// most once.
					List<String> modelList = new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(modelArray)));
					// Builds one DeviceInfo for each configured equipment whose model name is in
					// the list. The result follows the order of the equipment config, not the
					// order of the model list.
					for (EquipmentInfo info : n_equipmentList) {
						DeviceInfo deviceInfo = new DeviceInfo();
						String modelName = info.getModelName();
						for (String model : modelList) {
							if (model.equals(modelName)) {
								deviceInfo.setEquipmentId(info.getEquipmentId());
								if (strIndex != null && !strIndex.isEmpty()) {
									String[] tempIndex = strIndex.split(",");
									int[] intIndex = new int[tempIndex.length];
									int i = 0;
									for (String s : tempIndex) {
										// Integer.parseInt throws on an empty or padded token, for
										// example "1,,2" or "1, 2". The catch below then makes the
										// whole method return null, not a partial condition.
										int indexNameMaster = Integer.parseInt(s);
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isPharmaceuticalAffairsBodyComposition2() || indexNameMaster != 294 && indexNameMaster != 295 && indexNameMaster != 296 && indexNameMaster != 297) {
											intIndex[i] = indexNameMaster;
											i++;
										}
									}
									deviceInfo.setIndexList(intIndex);
								} else {
									ArrayList<IndexInfo> db_indexList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
									List<Integer> indexDataList = new ArrayList<Integer>();
									for (IndexInfo indexInfo : db_indexList) {
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isPharmaceuticalAffairsBodyComposition2() || indexInfo.getIndexId() != 294 && indexInfo.getIndexId() != 295 && indexInfo.getIndexId() != 296 && indexInfo.getIndexId() != 297) {
											indexDataList.add(indexInfo.getIndexId());
										}
									}
									int[] index = new int[indexDataList.size()];
									int i = 0;
									for (Iterator<Integer> iterator2 = indexDataList.iterator(); iterator2.hasNext(); i++) {
										index[i] = iterator2.next();
									}
									deviceInfo.setIndexList(index);
								}
								if (isOcrFilter) {
									deviceInfo.setSerialId("OCR");
								} else {
									deviceInfo.setSerialId(null);
								}
								deviceInfo.setUserId(userId);
								deviceInfoList.add(deviceInfo);
							}
						}
					}
					// The "OGSC" entry gets equipment id 10000. It is added at most once, after
					// all devices matched from the config, and only when "OGSC" is in the model
					// list.
					for (String model : modelList) {
						if (!model.equals("OGSC")) {
							continue;
						}
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setEquipmentId(10000);
						deviceInfo.setSerialId(null);
						deviceInfo.setUserId(userId);
						deviceInfo.setIndexList(parseIndexList(strIndex, isEnablePoint3));
						deviceInfoList.add(deviceInfo);
						break;
					}
					serialId = null;
				} else {
					DebugLog.logDebugLogcat(logTag, "createWrapperCondition deviceSerialID   = " + deviceSerialIdList);
					// measurement data for each device

					Iterator<String> itr_date = deviceSerialIdList.iterator();
					// serialId is left holding the last stripped serial from the list, and the
					// no-match check after the try block reads that value.
					serialId = null;

					while (itr_date.hasNext()) {
						serialId = pattern.matcher(itr_date.next()).replaceAll("");
						// The all-zero serial skips the database lookup and maps straight to
						// equipment id 10000, the same value that isNullDeviceId tests for.
						if ("0000000000000000".equals(serialId)) {
							DeviceInfo deviceInfo = new DeviceInfo();
							deviceInfo.setEquipmentId(10000);
							deviceInfo.setSerialId("0000000000000000");
							deviceInfo.setUserId(userId);
							deviceInfo.setIndexList(parseIndexList(strIndex, isEnablePoint3));
							deviceInfoList.add(deviceInfo);
							continue;
						}

						// query the equipment for this serial ID
						EquipmentSettingDatabaseManager manager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getContext());
						EquipmentSettingCondition condition2 = new EquipmentSettingCondition();
						condition2.setDeviceId(-1);
						condition2.setDeviceSerialId(serialId);
						condition2.setDeviceUserId(0);
						SparseArray settingFlags = new SparseArray();
						settingFlags.put(11, null);
						settingFlags.put(4, null);
						condition2.setSettingFlags(settingFlags);
						ArrayList equipmentList2 = (ArrayList) manager.getEquipmentSetting5(condition2);
						for (EquipmentSettingData equSettData : (ArrayList<EquipmentSettingData>) equipmentList2) {
							DeviceInfo deviceInfo = new DeviceInfo();
							if (!modelNames.isEmpty()) {
								modelNames += ",";
							}

							// Flags 11 and 4 are both requested, but only flag-4 rows whose serial
							// equals the stripped serial ID produce a DeviceInfo.
							if (equSettData.getSettingFlag() == 4 && equSettData.getDeviceSerialId().equals(serialId)) {
								deviceInfo.setEquipmentId(equSettData.getDeviceType());
								deviceInfo.setSerialId(equSettData.getDeviceSerialId());
								if (strIndex != null && !strIndex.isEmpty()) {
									String[] tempIndex = strIndex.split(",");
									int[] intIndex = new int[tempIndex.length];
									int i = 0;
									for (String s : tempIndex) {
										int indexNameMaster = Integer.parseInt(s);
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isPharmaceuticalAffairsBodyComposition2() || indexNameMaster != 294 && indexNameMaster != 295 && indexNameMaster != 296 && indexNameMaster != 297) {
											intIndex[i] = indexNameMaster;
											i++;
										}
									}
									deviceInfo.setIndexList(intIndex);
								} else {
									ArrayList<IndexInfo> db_indexList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
									List<Integer> indexDataList = new ArrayList<Integer>();
									for (IndexInfo indexInfo : db_indexList) {
										// indexes 294 to 297 are left out when hiding is enabled
										if (!isEnablePoint3 || !isPharmaceuticalAffairsBodyComposition2() || indexInfo.getIndexId() != 294 && indexInfo.getIndexId() != 295 && indexInfo.getIndexId() != 296 && indexInfo.getIndexId() != 297) {
											indexDataList.add(indexInfo.getIndexId());
										}
									}
									int[] index = new int[indexDataList.size()];
									int i = 0;
									for (Iterator<Integer> iterator2 = indexDataList.iterator(); iterator2.hasNext(); i++) {
										index[i] = iterator2.next();
									}
									deviceInfo.setIndexList(index);
								}
								deviceInfo.setUserId(userId);
								deviceInfoList.add(deviceInfo);
								// For the serial "OCR" every matching row is added. For any other
								// serial only the first matching row is added.
								if (!serialId.equals("OCR")) {
									break;
								}
							}
						}
					}
					DebugLog.logDebugLogcat(logTag, "createWrapperCondition model = " + modelNames);
				}
				condition.setDeviceList(deviceInfoList);
			} else {
				condition.setDeviceList(null);
				serialId = null;
			}

		} catch (NumberFormatException e) {
			DebugLog.logErrorMessage(logTag, "createWrapperCondition() : " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		// when device filter set , but device info not found
		if ((serialId != null && !serialId.isEmpty() || strModel != null && !strModel.isEmpty()) && deviceInfoList.size() == 0) {
			return null;
		}

		condition.setSortOrder(sortOrder);
		// timePeriodType 2 gives period 1, and every other value gives period 0.
		if (timePeriodType == 2) {
			condition.setPeriod(1);
		} else {
			condition.setPeriod(0);
		}
		condition.setRangeType(rangeType);
		condition.setUnit(unit);
		return condition;
	}

	static public ArrayList getContentsAppInfoList2() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;
		ArrayList<GenericWebPanelSettingInfo> webPanelList = null;
		int max = 0;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoList() regionalConfig is null");
			return contentsAppInfoList;
		}

		spAppList = regionalConfig.getActiveSpAppSettingInfoList();
		webPanelList = regionalConfig.getActiveGenericWebPanelSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			if (max < spAppSettingInfo.getSettingLevel()) {
				max = spAppSettingInfo.getSettingLevel();
			}
		}
		for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
			if (max < genericWebPanelSettingInfo.getDisplayStyle()) {
				max = genericWebPanelSettingInfo.getDisplayStyle();
			}
		}
		// Entries are grouped by level from 0 up to the highest level found. At each level the sp
		// apps come first, then the web panels. For example, sp levels [2, 0] and web style [1]
		// give sp0, web1, sp2. Negative levels are never added.
		for (int i = 0; i <= max; i++) {
			for (SpAppSettingInfo spAppSettingInfo : spAppList) {
				if (i == spAppSettingInfo.getSettingLevel()) {
					contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
				}
			}
			for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
				if (i == genericWebPanelSettingInfo.getDisplayStyle()) {
					contentsAppInfoList.add(new ContentsAppInfo(genericWebPanelSettingInfo));
				}
			}
		}

		return contentsAppInfoList;
	}

	static public String getLang2() {
		String lang = null;
		// System default locale parameter.
		Locale defaultLocale = Locale.getDefault();
		// Get language info.
		lang = defaultLocale.getLanguage();
		// Only Chinese gets a country suffix, for example "zh-CN". Other languages return the bare
		// code, such as "en". Unlike getLocaleCode, the country is not lowercased here.
		if (lang.equals("zh")) {
			lang += "-" + defaultLocale.getCountry();
		}
		DebugLog.logInfo(logTag, "getLang()" + " lang = " + lang);
		return lang;
	}

	public static float[] getGeoLocation(Context context) {
		float[] geo = new float[2];

		UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
		// Returns {0, 0} unless the weight goal is above -1. In that case it returns the weight
		// goal and the activity level.
		if (userSetting.getWeightGoal() > -1.0F) {
			geo[0] = userSetting.getWeightGoal();
			geo[1] = userSetting.getActivityLevel();
		}

		return geo;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = null;
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) { // In case of no adapter
			return false;
		}
		return  adapter.isEnabled();
	}

	public static boolean isBluetoothEnabled(Context context) {
		return isBluetoothEnabled();
	}

	// 0000000000000000 の時 true を返す
	public static boolean isNullDeviceId(String serialId) {
		return serialId != null && serialId.equals("0000000000000000");
	}

	public static boolean isSpecialRegion() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// There is no null check on the regional config, so it must already be loaded when this is
		// called. The same holds for isRegionOption.
		if (regionalConfig.getSortOrder() == 3) {
			return true;
		} else {
			return false;
		}
	}

	// true for the equipment ids listed below
	static public boolean isSpecialDeviceType(int equipmentId) {
		switch (equipmentId) {
		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 519:
		case 520:
		case 521:
		case 544:
		case 545:
		case 546:
		case 547:
		case 550:
		case 576:
		case 578:
		case 579:
		case 580:
		case 581:
		case 587:
		case 588:
		case 590:
		case 591:
		case 593:
		case 594:
		case 1031:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasEquipmentOfType2(Context context, int type) {
		ArrayList<EquipmentSettingData> equipSettingDataList = Utility.getAllEquipmentSettingDataList2(context);
		if (equipSettingDataList != null) {
			for (EquipmentSettingData equipSettingData : equipSettingDataList) {
				EquipmentInfo equipInfo = Utility.getEquipmentInfoById(equipSettingData.getDeviceType());
				if (equipInfo != null) {
					// Returns true at the first registered equipment whose config entry is
					// selected and whose group id equals type. Rows with no config entry are
					// skipped.
					if (equipInfo.isSelected() && equipInfo.getGroupId() == type) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void deleteCacheCsvFiles() {
		{
			File src = new File(String.valueOf(IxdadexConnectApplication.getContext().getCacheDir()));
			String[] fileList = src.list();

			// cache dir delete
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					// Only .csv and .zip files directly inside each cache directory are deleted.
					// The suffix check is case-sensitive and subdirectories are not entered.
					if (fileList[i].endsWith(".csv") || fileList[i].endsWith(".zip")) {
						File delFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getCacheDir()), fileList[i]);
						if (delFile.exists()) {
							// Delete
							boolean ret = delFile.delete();
							DebugLog.logDebugLogcat(logTag, "deleteCacheCsvFile() cache dir file.delete is " + ret);
						}
					}
				}
			}
		}
		{
			// external cache dir delete
			File src = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()));
			String[] fileList = src.list();
			if (fileList != null) {
				for (String fileName : fileList) {
					if (fileName.endsWith(".csv") || fileName.endsWith(".zip")) {
						File delFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()), fileName);
						// Delete
						boolean ret = delFile.delete();
						DebugLog.logDebugLogcat(logTag, "deleteCacheCsvFile() external cache dir file.delete is " + ret);
					}
				}
			}
		}
	}

	public static ArrayList getAllContentsAppInfoList() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;
		ArrayList<GenericWebPanelSettingInfo> webPanelList = null;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoList() regionalConfig is null");
			return contentsAppInfoList;
		}

		// No ordering is applied: all sp apps come first in config order, then all web panels.
		spAppList = regionalConfig.getActiveSpAppSettingInfoList();
		webPanelList = regionalConfig.getActiveGenericWebPanelSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
		}
		for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : webPanelList) {
			contentsAppInfoList.add(new ContentsAppInfo(genericWebPanelSettingInfo));
		}
		return contentsAppInfoList;
	}

	static public String getLocaleCode() {
		Locale locale = Locale.getDefault();
		String countryCode = locale.getCountry();
		// The country is lowercased with Locale.US so the result does not depend on the default
		// locale's case rules. For example, en_US gives "en-us" and zh_HK gives "zh-tw".
		String code = locale.getLanguage() + "-" + countryCode.toLowerCase(Locale.US);

		if (code.equals("zh-hk")) {
			return "zh-tw"; // 香港中国語
		} else {
			return code;
		}
	}

	/**
	 * True until the first boot has been completed (AppManageSetting.isFirstBootCompleted), when
	 * tracked events carry the "First " prefix.
	 */
	public static boolean isFirstBoot(Context context) {
		return !SettingManager.getInstance().getAppManageSetting(context).isFirstBootCompleted();
	}
	// returns the stored UUID, or creates and stores a new one
	public static String getOrCreateAppUuid() {
		SettingManager settingManager = SettingManager.getInstance();
		String uuid = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getAppUuid();
		// An empty stored value is treated the same as a missing one. A new random UUID is stored
		// with setAppUuid so that later calls can return it.
		if (uuid != null && !uuid.isEmpty()) {
			return uuid;
		}
		String newUuid = UUID.randomUUID().toString();
		settingManager.setAppUuid(IxdadexConnectApplication.getContext(), newUuid);
		return newUuid;
	}

	// false when any of the exclusion checks below applies
	public static boolean isRegularDevice(int equipmentId, String modelName) {
		// ECG types 2 and 3 always return false. Other devices return true only when none of the
		// exclusion checks apply and the device has no user index.
		if (EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(equipmentId) != 2 && EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(equipmentId) != 3) {
			if (isPutaoModel(modelName)) {
				return false;
			}
			if (isOcrDevice(equipmentId)) {
				return false;
			}
			if (isSpecialDeviceType(equipmentId)) {
				return false;
			}
			if (isGenericEquipment(equipmentId)) {
				return false;
			}
			return !isUserIndexRangeA(equipmentId);
		}
		return false;
	}

	/**
	 * Checks for a generic equipment with result code 61442.
	 *
	 * @param deviceType device type
	 * @param resultCode result code
	 * @return boolean
	 */
	public static boolean isDeviceWithCode(int deviceType, int resultCode) {
		return isGenericEquipment(deviceType) && resultCode == 61442;
	}

	public static boolean isRegionOption() {
		if (ConfigManager.getInstance().getRegionalConfig().getPasswordMaxLength() == 1) {
			return true;
		}
		return false;
	}

	// true for the equipment ids listed below
	public static boolean isSupportedSpecialDevice(int equipmentId) {
		switch (equipmentId) {
			case 518:
			case 576:
				return true;
			case 513:
			case 514:
			case 515:
			case 516:
				return true;
			case 544:
			case 545:
			case 546:
			case 547:
			case 548:
			case 549:
				return true;
			case 579:
			case 580:
			case 581:
				return true;
		}
		return false;
	}

	/**
	 * Returns the enabled reminders of today with the same time as the given reminder.
	 * @param context context
	 * @param reminderId reminder id
	 * @return matching reminders, or null when there are none
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<ReminderItem> checkReminderSameDataExist2(final Context context, final int reminderId) {
		Calendar currentDateTime = Calendar.getInstance();
		ArrayList<ReminderItem> matchList = null;
		int hour, minute;

		ReminderItem item = ReminderManager.getInstance().getReminder(context, reminderId);
		ArrayList<ReminderItem> reminderList = null;
		if (item == null) {
			DebugLog.logErrorMessage(logTag, "checkReminderSameDataExist() item is null.");
			return null;
		}

		hour = item.getHour();
		minute = item.getMinute();
		reminderList = ReminderManager.getInstance().getSortedReminders(context);
		if (reminderList == null) {
			DebugLog.logErrorMessage(logTag, "checkReminderSameDataExist() reminderList is null.");
			return null;
		}

		// The reminder passed in is also in this list, so when it is enabled and falls on today it
		// matches itself. The current time is read once, before the loop.
		Iterator<ReminderItem> itr = reminderList.iterator();
		while (itr.hasNext()) {
			item = itr.next();
			if (item.isEnabled()) {
				if (hour == item.getHour() && minute == item.getMinute()) {
					if (isReminderOnToday(currentDateTime, item)) {
						if (matchList == null) {
							matchList = new ArrayList<ReminderItem>();
						}
						matchList.add(item);
					}
				}
			}
		}

		if (matchList != null) {
			DebugLog.logInfo(logTag, "size " + matchList.size());
		}

		return matchList;
	}

	/**
	 *
	 * @param dir
	 * @return boolean
	 */
	static public boolean deleteDirectory(File dir) {
		boolean result = false;

		if (dir == null) {
			DebugLog.logErrorMessage(logTag, "deleteDirectory() paremetor error");
			return false;
		}

		// A path that does not exist counts as success. A path that exists but is neither a file
		// nor a directory returns false.
		result = !dir.exists(); // if not exists, it's OK. Don't think failure.

		// Contents are deleted before the directory itself, because File.delete fails on a
		// non-empty directory. The first failure stops the walk and leaves the remaining entries
		// in place.
		if (dir.isDirectory()) { // 配下のディレクトリ
			File[] files = dir.listFiles();
			if (files != null) {
				for (File insideDir : files) {
					result = deleteDirectory(insideDir);
					if (!result) {
						DebugLog.logErrorMessage(logTag, "deleteDirectory() end result:" + result + " directory:" + dir);
						return result;
					}
				}
			}
			result = dir.delete(); // .deleteディレクトリを削除
		} else if (dir.isFile()) { // ファイルのみ
			result = dir.delete();
		}

		return result;
	}

	/**
	 * ファイルの内容を文字列で取得する
	 * @param file file to read (UTF-8 text)
	 * @return the whole content, or null when it cannot be read
	 */
	public static String readFile(File file) {
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (IOException e) {
			DebugLog.logErrorMessage(logTag, "readFile() IOException : " + e.getMessage());
			return null;
		}
	}

	/**
	 * OSバージョンが5.1以上か判定する
	 * @return true on Android 5.1 (API 22) or later
	 */
	public static boolean isOsVersion51OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}


	/** Deletes a file, or a directory with its contents: same as deleteDirectory(file). */
	static public boolean deleteFile(File file) {
		return deleteDirectory(file);
	}

	/** Same as deleteDirectory(file). */
	static public boolean deleteFiles(File file) {
		return deleteDirectory(file);
	}



	public static ArrayList getSpContentsAppInfoList() {
		ArrayList contentsAppInfoList = new ArrayList();
		RegionalConfig regionalConfig = null;
		ArrayList<SpAppSettingInfo> spAppList = null;

		regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		if (regionalConfig == null) {
			DebugLog.logErrorMessage(logTag, "getContentsAppInfoListOnlySp() regionalConfig is null");
			return contentsAppInfoList;
		}

		spAppList = regionalConfig.getActiveSpAppSettingInfoList();

		for (SpAppSettingInfo spAppSettingInfo : spAppList) {
			contentsAppInfoList.add(new ContentsAppInfo(spAppSettingInfo));
		}
		return contentsAppInfoList;
	}

	// 例: en-def
	static public String getDefaultLangTag() {
		return Locale.getDefault().getLanguage() + "-def";
	}

	/**
	 * Returns the service type for the given UUID.
	 *
	 * @return 5 for null, 1 to 3 for the known UUIDs, 4 otherwise
	 */
	public static int getServiceTypeByUuid(String uuid) {
		int serviceType;

		if (uuid == null) {
			return 5;
		}
		// The match is an exact, case-sensitive string comparison, so the uppercase form of a
		// listed UUID returns 4.
		switch (uuid) {
			case "d8a2b32e-eb6b-4820-8b8d-00680122f560":
				serviceType = 3;
				break;
			case "cd52c649-ab19-4fa6-a232-7ba4fc9b35d3":
				serviceType = 1;
				break;
			case "46d81955-ac63-434b-a8a6-a89d11b71033":
				serviceType = 2;
				break;
			default:
				serviceType = 4;
				break;
		}
		return serviceType;
	}

	public static boolean hasSpAppSettings() {
		ConfigManager configManager = ConfigManager.getInstance();
		if (configManager.getRegionalConfig() != null) {
			// Returns true only when the regional config is loaded and names a cloud server.
			if (configManager.getRegionalConfig().getCloudUrl() != null && !configManager.getRegionalConfig().getCloudUrl().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the first value of the index data with isDeviceWithCode().
	 * @param indexDataInfo index data
	 * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo
	 * @return boolean
	 */
	public static boolean isSpecificIndexData(IndexDataInfo indexDataInfo) {
		if (indexDataInfo == null) {
			return false;
		}
		int[] rawData = indexDataInfo.getIntValues();
		if (rawData == null || rawData.length == 0) {
			return false;
		}
		// Only the first value is checked. Null info and null or empty values return false.
		return isDeviceWithCode(indexDataInfo.getCount(), rawData[0]);
	}

	public static boolean isEquipmentFlagEnabled(Context context, int deviceType, String serialID) {
		ArrayList<EquipmentSettingData> list = Utility.getEquipmentData5(context , deviceType , serialID);
		for (EquipmentSettingData data : list) {
			// Only the first row with this flag is looked at. Its value must be exactly "1" to
			// return true, and any other value, null included, stops the search and returns false.
			if (data.getSettingFlag() == 268443662) {
				String value = data.getSettingValue();
				if (TextUtils.equals(value, String.valueOf(1))) {
					return true;
				} else {
					break;
				}
			}
		}
		return false;
	}

	static public void startEasyPairingScan(Activity activity, int[] deviceTypes) {
		boolean isPermissionOK = false;
		// Before Android 12 the scan needs fine location, and from 12 on it needs BLUETOOTH_SCAN.
		// Without the permission nothing happens: no scan starts and no permission is requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// permission check before OS version 12
			int ret = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			DebugLog.logVerboseLogcat(logTag, "checkLocationPermission(Build.VERSION_CODES.M) ret = " + ret);
			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				isPermissionOK = true; // permission grant
			}
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// permission check OS version 12 or more
			if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
				isPermissionOK = true; // permission grant
			}
		}
		DebugLog.logDebugLogcat("EasyPairing_TEST", "startEquipmentScanForEasyPairing() isPermissionOK = " + isPermissionOK);
		if (isPermissionOK) {
			MainController.getInstance(activity).startEquipmentScanRegistration(deviceTypes);
		}
	}


    /** クラス名 */
    private static final String       TAG = DebugLog.describeClass(Utility.class);



    /**
     * 登録済フラグチェック
     *
     * @param context コンテキストオブジェクト
     * @param deviceType 機器種別
     * @param deviceSerialId シリアルID
     * @return true:シリアルIDの異なる登録済データ有り, false:データなし
     * @return false ARGエラー or SQLException
     */
    public static boolean checkRegisteredFlag2(Context context, int deviceType, String deviceSerialId) {
        VitalDataManager dbManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        // 機器種別
        condition.setDeviceId(deviceType);
        // 検索条件
        SparseArray<String> dataMap = new SparseArray<String>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);
        ArrayList<EquipmentSettingData> list = null;
        boolean result = false;
        try {
            list = dbManager.getEquipmentSetting(condition);
            if (list != null) {
                Iterator<EquipmentSettingData> equipSetData = list.iterator();
                while (equipSetData.hasNext()) {
                    EquipmentSettingData data = equipSetData.next();
                    if ((data.getDeviceType() == deviceType) && (!data.getDeviceSerialId().equals(deviceSerialId))) {
                        //シリアルID違い
                        result = true;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "checkRegisteredFlag() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "checkRegisteredFlag() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (list == null || list.size() == 0) {
            DebugLog.logWarning(TAG, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
            return false;
        }
        return result;
    }

    /**
     *ECG PDFファイルの削除
     */
    public static void deleteEcgPdfFile2(){
        //ディレクトリ内のPDF, zipを検索
        File externalCacheDir = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()));
        String[] list = externalCacheDir.list();

        if (list != null){
            for ( String fileName: list ) {
                if (fileName.endsWith(".pdf") || fileName.endsWith(".zip")) {
                    boolean externalCacheDeleteResult = false;
                    File deleteFile = new File(String.valueOf(IxdadexConnectApplication.getContext().getExternalCacheDir()), fileName);
                    externalCacheDeleteResult= deleteFile.delete();
                    DebugLog.logDebugLogcat(TAG, "deleteEcgPdfFile() external cache dir file.delete is " + externalCacheDeleteResult);
                }
            }
        }
    }

    /**
     * float型へのパース
     */
    public static float parseFloatValue(String value, int deviceType) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        float result = 0;
        String stringValue = value.replace(".", "");
        if (deviceType == 8195) {
            result = (Integer.valueOf(stringValue) / 100f);
        } else {
            result = (Integer.valueOf(stringValue) / 10f);
        }
        return result;
    }

    /**
     *最新の EquipmentSettingDataを取得
     */
    public static EquipmentSettingData getLatestEquipmentSettingData(int type) {
        EquipmentSettingData esData = null;

        EquipmentConfig config = ConfigManager.getInstance().getEquipmentConfig();
        if (config == null) {
            return esData;
        }
        List<EquipmentInfo> equipmentInfoList = config.getEquipmentInfoList();
        if (ArrayUtil.isNullOrEmpty(equipmentInfoList)) {
            return esData;
        }

        VitalDataManager dbManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        EquipmentSettingData[] eList = dbManager.getAllEquipmentSettingData();

        if (eList == null) {
            DebugLog.logWarning(TAG, "getLatestEquipmentSettingData() eList is null");
            return esData;
        }

        // 登録済フラグ
        ArrayList<EquipmentSettingData> registeredSettings = new ArrayList<>();
        for (EquipmentSettingData data: eList) {
            if (data.getSettingFlag() == 0 && String.valueOf(1).equals(data.getSettingValue())) {
                registeredSettings.add(data);
            }
        }

        int lastDeviceType = -1;
        String lastSerial = "";
        int lastUserId = -1;

        for (EquipmentSettingData data: eList) {
            // 機器種別、機器シリアルID、ユーザーIDの組み合わせごとに最初のデータのみを対象とする
            if (lastDeviceType == data.getDeviceType()
                && lastSerial.equals(data.getDeviceSerialId())
                && lastUserId == data.getUserId()) {
                continue;
            }
            lastDeviceType = data.getDeviceType();
            lastSerial = data.getDeviceSerialId();
            lastUserId = data.getUserId();

            // 機器種別のチェック
            EquipmentInfo equipmentInfo = getEquipmentInfoById(data.getDeviceType());
            if (equipmentInfo == null) {
                // 存在しない機器種別
                continue;
            }
            if (type != equipmentInfo.getType()) {
                continue;
            }

            // 登録済フラグ
            boolean isRegistered = false;
            for (EquipmentSettingData setting: registeredSettings) {
                if (setting.getDeviceType() == data.getDeviceType()
                        && setting.getDeviceSerialId().equals(data.getDeviceSerialId())
                        && setting.getUserId() == data.getUserId()) {
                    isRegistered = true;
                    break;
                }
            }
            if (!isRegistered) {
                continue;
            }

            // 取得済みデータが存在しない、または、設定値(フラグ28)・データ削除フラグの値が大きい場合、データ取得対象のデータとする
            if (esData == null
                    || (data.getSettingFlag() == 28
                            ? esData.getSettingFlag() != 28
                                    || esData.getSettingValue().compareTo(data.getSettingValue()) < 0
                            : esData.getSettingFlag() != 28
                                    && esData.getDeleteFlag() < data.getDeleteFlag())) {
                esData = data;
            }
        }

        if (esData != null) {
            // 同一機器のユーザーID 0 の設定フラグ16のデータがあればそれを返す
            for (EquipmentSettingData data: eList) {
                if (data.getSettingFlag() != 16 ||
                        data.getDeviceType() != esData.getDeviceType() ||
                        !data.getDeviceSerialId().equals(esData.getDeviceSerialId()) ||
                        data.getUserId() != 0) {
                    continue;
                }
                return data;
            }
        }
        return esData;
    }

    public static int countMatchingEquipmentSettings(Context context, ArrayList<EquipmentSettingData> equipmentSettings, int deviceType, String deviceSerialId) {
        int count = 0;
        ArrayList<EquipmentSettingData> esList = getMatchingEquipmentData(context, deviceType, deviceSerialId);
        for (EquipmentSettingData esData : esList) {
            int newDeviceUserProfileSid = esData.getUserId();
            for (EquipmentSettingData existData : equipmentSettings) {
                int existDeviceUserProfileSid = existData.getUserId();
                if (newDeviceUserProfileSid == existDeviceUserProfileSid) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * クラウド利用規約の同意判定
     *
     * @param context
     * @return true：クラウド対応かつ利用規約に同意済みの場合、false：それ以外の場合
     */
    public static boolean isCloudTermsAgreed(Context context) {
        if (!hasSpAppSettings()) {
            return false;
        }
        boolean isAgree = !TextUtils.isEmpty(VitalDataManager.getInstance(context).getAgreedVersion("Application_ToU"));
        if (!isAgree) {
            return false;
        }
        return true;
    }

    /**
     * クラウドアピール要否判定
     */
    public static boolean isNeedCloudAppeal (Context context) {
        if (!hasSpAppSettings()) {
            DebugLog.logWarning(TAG, "isNeedCloudAppeal Cloud is unsupported");
            return false;
        }

        if (getAccountType() == 2) {
            DebugLog.logDebugLogcat(TAG, "isNeedCloudAppeal AccountType is Phone number");
            return false;
        }

        SettingManager manager = SettingManager.getInstance();
        CloudSetting setting = manager.getCloudSetting(context);
        int loginUmType = setting.getVersion();

        boolean result = false;
        if (loginUmType == -1 || loginUmType == 0) {
            result = true;
            DebugLog.logDebugLogcat(TAG, "isNeedCloudAppeal result = " + result);
        }

        return result;
    }

    /**
     * type2の非対応機種かどうかを取得
     * @return true : 非対応機種　false : 対応機種
     */
    public static boolean isType2EquipmentUnsupported(int equipmentId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        return equipmentInfo.isTypeTwo()
                && !isUserIndexRangeA(equipmentId);
    }

    /**
     * Ocrスキャン画面を呼び出す
     * @param activity 呼び出し元のアクティビティ
     */
    public static void startOcrScanActivity(Activity activity, boolean isCallFromUrlScheme) {
        Intent ocrIntent = new Intent(activity, OcrScanActivity2.class);
        ocrIntent.putExtra("from_url_scheme_tag_name", isCallFromUrlScheme);
        Intent intent = activity.getIntent();
        boolean isUrlScheme = false;
        if (intent != null) {
            isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }

        ocrIntent.putExtra("is_urlscheme", isUrlScheme);
        activity.startActivity(ocrIntent);
    }

    /**
     * ユーザプロフィールの情報を比較して、同じかどうかチェック
     */
    public static boolean isProfileDataChanged(ArrayList<UserProfileLogData> dbupdata, ArrayList<UserProfileLogData> upDataGet) {
        DebugLog.logDebugLogcat(TAG, "checkSpecifyProfileData() start");
        //下記の条件の時だけ判定
        //dbのユーザー名と新しいユーザー名が一致していること
        //年齢、更新日時のいずれかが、dbと異なること

        //古い情報保存はずの情報がない場合は不要
        if (dbupdata == null || dbupdata.isEmpty()) {
            return false;
        }
        if (upDataGet == null || upDataGet.isEmpty()) {
            return true;
        }
        //比較対象のリストの数が異なる場合は変更あり
        if (dbupdata.size() != upDataGet.size()) {
            return true;
        }

        //古い情報のUserProfileのループ
        for (UserProfileLogData dbUpData : dbupdata) {
            if (dbUpData == null) {
                continue;
            }
            boolean hit = false;
            //新しい情報のUserProfileのループ
            for (UserProfileLogData upData : upDataGet) {
                if (upData == null) {
                    continue;
                }
                //ユーザー名判定
                if (TextUtils.equals(dbUpData.getUserName(), upData.getUserName())) {
                    hit = true;
                    //年齢情報が異なる場合は、保存が必要なので終了
                    if (dbUpData.getAge() != upData.getAge()) {
                        return true;
                    }
                    //更新日時が異なる場合は、保存が必要なので終了
                    if (!Objects.equals(dbUpData.getUpdateDate(), upData.getUpdateDate())) {
                        return true;
                    }
                }
            }
            if (!hit) {
                return true;
            }
        }
        DebugLog.logDebugLogcat(TAG, "checkSpecifyProfileData() end");
        return false;
    }

    /**
     * 画面設計書のバラメータ DP を PX変換するメソッド
     */
    public static int convertDpToPx( int value ) {
        return ( int ) ( value * Resources.getSystem().getDisplayMetrics().density );
    }


    /**
     * 引数に指定したデータの補正日時数を取得する。
     * @param context コンテキスト
     * @param condition データ補正レコードを検索するための条件
     * @return          引数に指定したデータの補正日時数
     */
    public synchronized static int getCorrectedDateExistCount2(Context context, Condition condition) {
        int result = -1;
        try {
            condition.setUnit(3);
            result = VitalDataManager.getInstance(context).getCorrectedDateCount(condition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage( TAG, "getCorrectedDateExistCount() " + e.getMessage()) ;
            e.printStackTrace();
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage( TAG, "getCorrectedDateExistCount()  " + e.getMessage()) ;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 機器種別コードに対応するフラグ値を取得する
     * @param equipmentCode 機器種別コード
     * @return フラグ値（該当なしの場合は-1）
     */
    public static int mapDeviceCodeToFlag(int equipmentCode) {
        switch (equipmentCode) {
            case 0:
                return 1;

            case 1:
                return 257;

            case 6:
                return 1537;

            case 19:
                return 4865;

            default:
                return -1;
        }
    }

    /**
     * 機器単位設定値からUI表示用単位情報を取り出すメソッド
     * @param deviceId       機器ID
     * @param unitSetFlag    単位設定値
     * @return 単位情報(文字列)
     */
    public static String getUnitLabel(int deviceId, int unitSetFlag) {
        String tempUnit = "";

        UnitFigures unitFigures = UnitFigures.findUnitFigureByCode( deviceId, unitSetFlag );
        if (unitFigures != null ) {
            int unitInitFlag = unitFigures.getFlag();
            unitInitFlag = DataUtil.getUnitSettingValue(unitSetFlag, unitInitFlag);
            if (unitInitFlag != -1) {
                unitFigures = UnitFigures.findUnitFigureByFlag(unitInitFlag);
            }
            if (unitFigures.getNameResId() != -1) {
                tempUnit = IxdadexConnectApplication.getContext().getResources().getString(unitFigures.getNameResId());
            }
        }

        return tempUnit;
    }

    /**
     * コンテンツアプリの表示可否判定
     * @return true：表示可能/false：表示不可
     */
    public static boolean isContentsAppAvailable(ContentsAppInfo info) {
        Context context = IxdadexConnectApplication.getContext();
        if (info.getLevel() == 1) {
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
            String mConnectId = cloudSetting.getConnectId();
            if (!TextUtils.isEmpty(mConnectId)) {
                return !isCloudAppealRequired(context);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * メール認証要否判定
     *
     * @param context   Context
     * @return true:要, false:不要
     */
    public static boolean isNeedEmailVerification2(Context context) {
        CloudSetting setting = SettingManager.getInstance().getCloudSetting(context);

        if((setting.getDisplayName() == null) || (setting.getDisplayName().isEmpty())) {
            if (setting.isActive()) {
                DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Verification is already completed");
                return false;
            }
        }

        if (!hasSpAppSettings()) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Cloud is unsupported");
            return false;
        }

        if (getAccountType() == 2) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() AccountType is Phone number");
            return false;
        }

        String adress = SettingManager.getInstance().getCloudSetting(context).getResolvedName();
        if (adress == null || adress.isEmpty()) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Mail address is not regist");
            return false;
        }

        int loginUmType = setting.getVersion();
        if (loginUmType == -1 || loginUmType == 0 || loginUmType == 3) {
            DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() Not signed in (" + setting.getVersion() + ")");
            return false;
        }

        DebugLog.logDebugLogcat(TAG, "[VerifyAccount] isNeedEmailVerification() result = true");
        return true;
    }

    /**
     * 転送可能な登録機器の有無判定
     *
     * @param equipmentId 機器ID
     * @return true:有り, false:無し
     */
    public static boolean hasUntransferredData(int equipmentId) {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if (equipmentList != null) {
            for (EquipmentSettingData data : equipmentList) {
                if (data.getDeviceType() != equipmentId) {
                    continue;
                }

                String serialId = data.getDeviceSerialId();

                if (isUserIndexRangeA(equipmentId)
                        || isOcrCategoryName(serialId)) {
                    continue;
                } else if (DataTransferManager.checkCommunicationFlag2(context, equipmentId, serialId) == 0) {
                    // 転送可能な機器が存在する場合
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * CloudSecretQuestionActivityを呼び出す
     * @param activity 呼び出し元のアクティビティ
     */
    public static void startCloudSecretQuestionActivity(Activity activity) {
        Intent cloudSecretQuestionActivityIntent = new Intent(activity, CloudSecretQuestionActivity.class);
        cloudSecretQuestionActivityIntent.putExtra("is_first_boot", true);
        Intent intent = activity.getIntent();
        boolean isUrlScheme = false;
        if (intent != null) {
            isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }

        cloudSecretQuestionActivityIntent.putExtra("is_urlscheme", isUrlScheme);
        activity.startActivity(cloudSecretQuestionActivityIntent);
    }

    /**
     * 利用規約のバージョン更新判断
     * server version = spApp setting
     *
     * @param context
     * @param oldVersion
     * @return 判定結果
     */
    public static ResultInfo checkTermsVersionHasUpdated2(Context context, String key, String oldVersion){

        ResultInfo result = new ResultInfo(-1, null);

        if(context == null || oldVersion == null){
            DebugLog.logErrorMessage(TAG, "checkTermsVersionHasUpdated() parameter error.");
            return new ResultInfo(0, "parameter error");
        }

        VitalDataManager dbm = VitalDataManager.getInstance(context);
        String newVersion = dbm.getSpAppSetting(key);
        if(newVersion != null && !newVersion.isEmpty()){
            result = checkVersionImpl2(newVersion.split("_"), oldVersion.split("_"), 2);
        } else {
            //バージョン情報取得失敗時は同意有無で判断
            boolean isAgree = SettingManager.getInstance().getAppSettings(context).isTermsAgreed();

            if (!isAgree) {
                DebugLog.logVerboseLogcat(TAG, "checkTermsVersionHasUpdated() not agree to terms.");
                return new ResultInfo(0, "not agree to terms");
            }
        }

        return result;
    }

    /**
     * カウント数のフォーマット
     *
     * @param count 表示対象のカウント数
     * @return フォーマット後の文字列
     */
    public static String formatDisplayCount(int count) {
        String displayNumberText = "";
        if (count < 1000) {
            displayNumberText = String.valueOf(count);
        } else {
            displayNumberText = IxdadexConnectApplication.getContext().getResources().getString(2131952440);
        }
        return displayNumberText;
    }

    /**
     * 地域IDから国コードを取得する
     *
     */
    public static String getTrackCountryCode() {
        int areaId = SettingManager.getInstance().getAppSettings(IxdadexConnectApplication.getContext()).getAreaId();

        DebugLog.logInfo(TAG, "sendTrackCountry() areaId = " + areaId);

        return LocationCode.getAreaCode(areaId);
    }

    /**
     * DBからマーケティングフラグを読んだあと、正規化した上でで返す
     * 値が空の場合は地域別設定値を使用し、ON以外はOFFとして返す
     * @param context 
     * @return マーケティングフラグ
     */
    public static String getMarketingFlag(Context context) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        String marketingF = vitalDataManager.getSpAppSetting("Marketing");
        return normalizeMarketingFlag(context, marketingF);
    }

    public static String normalizeMarketingFlag(Context context, String mFlag) {
        // マーケティングフラグの値が取得できない場合は、地域別設定値をセットする。
        if (TextUtils.isEmpty(mFlag)) {
            mFlag = getRegionalValueOrOff();
        }
        if (!mFlag.equals("ON")) {
            return "OFF";
        }
        return mFlag;
    }

    /**
     *
     * 機種ごとクエリパラメータを返す
     *
     * @return クエリパラメータ
     */
    public static String buildDeviceQueryParams() {

        String[] prms = {
                "&displayName=",
                "&deviceType=",
                "&userId=",
                "&serialId="
        };
        String[] fmts = {
                "&displayName%d=",
                "&deviceType%d=",
                "&userId%d=",
                "&serialId%d="
        };
        Pattern ptns[] = {
                Pattern.compile(prms[0]),
                Pattern.compile(prms[1]),
                Pattern.compile(prms[2]),
                Pattern.compile(prms[3]),
        };

        StringBuilder sb = new StringBuilder();
        ArrayList<String> snList = SettingManager.getInstance().getContinuousRegistSetting().getRegistList();
        for (int i = 0 ; i < snList.size() ; i++) {
            String snDeviceParam = snList.get(i);
            if (i > 0) {
                // 2件目以降はパラメータ名に連番(2,3,...)を付与する
                for (int j = 0 ; j < prms.length ; j++) {
                    snDeviceParam = ptns[j].matcher(snDeviceParam).replaceFirst(String.format(fmts[j], i + 1));
                }
            }
            sb.append(snDeviceParam);
        }
        return sb.toString();
    }

    /**
     * RegionalConfigとRegionCommonConfigが揃っているかチェックする

     * @return true:問題なし, false：不足あり
     */
    public static boolean isRegionConfigValid() {
        boolean isSuccess = true;

        ConfigManager configManager = ConfigManager.getInstance();

        // RegionalConfigが揃っているかチェック
        String regionApiUrl = configManager.getRegionalConfig().getCloudUrl();
        if (regionApiUrl == null || regionApiUrl.isEmpty()) {
            isSuccess = false;
        } else {
            // RegionCommonConfigが揃っているかチェック
            RegionCommonConfig regionCommonConfig = configManager.getRegionCommonConfig();
            if (regionCommonConfig != null) {
                String regionNameJson = regionCommonConfig.getRegionNameJson();
                if (regionNameJson == null || regionNameJson.isEmpty()) {
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * ネットワーク接続チェック
     * @param context コンテキスト
     * @return 判定結果 true:有効 / false:無効
     */
    public static boolean isNetworkActive2(Context context) {
        boolean isActive = false;
        if (context == null) {
            DebugLog.logErrorMessage(TAG, "isNetworkActive() parameter error");
            return false;
        }

        ConnectivityManager connMgr =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connMgr != null) && (connMgr.getActiveNetwork() != null)) {
            isActive = true;
        }
        DebugLog.logInfo(TAG, "isNetworkActive() active = " + isActive);
        return isActive;
    }

    /** Same as isNetworkActive2(context). */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkActive2(context);
    }

    /** Same as isNetworkActive2(context). */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkActive2(context);
    }


    /**
     * 心電機器が転送できないユーザーであることの判定
     *
     * @param equipmentId 機器ID
     */
    public static boolean isUnTransferableEcg2(int equipmentId) {
        boolean ret;
        if (EcgUtil.isEnabledEcgType(equipmentId) && !hasUntransferredData(equipmentId)) {
            // 心電計測機器 AND ユーザが転送不可能ユーザ
            ret = true;
        } else {
            ret = false;
        }
        DebugLog.logDebugLogcat(TAG, "isUnTransferableEcg() " + ret);

        return ret;
    }

    /**
     * Decrypt passed in string by AES in CBC mode
     * @param qid - string to be decrypted
     * @return decrypted string
     */
    public static String decryptString(String qid) {
        String passPhrase = IxdadexConnectApplication.getContext().getResources().getString(2131951790);
        String initVector = IxdadexConnectApplication.getContext().getResources().getString(2131951789);
        if (qid == null || TextUtils.isEmpty(qid)) {
            return "";
        }
        SecretKeySpec secretKey = new SecretKeySpec(passPhrase.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(Charset.defaultCharset()));
        byte[] qidByte = Base64.decode(qid, Base64.DEFAULT);
        String decrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decr = cipher.doFinal(qidByte);
            decrypted = new String(decr, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() NoSuchAlgorithmException :" + e.getMessage());
        } catch (InvalidKeyException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() InvalidKeyException :" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() NoSuchPaddingException :" + e.getMessage());
        } catch (BadPaddingException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() BadPaddingException :" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() IllegalBlockSizeException :" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.logErrorMessage(TAG, "stringDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
        }
        return decrypted;
    }

    /**
     * アップデート案内の版数比較
     * @param context コンテキスト
     * @param oldVersion 旧バージョン
     * @return 判定結果
     */
    public static ResultInfo checkUpdateInfoVersion(Context context, String oldVersion) {
        ResultInfo result;

        String currentVersion = getAppVersion(context);
        if (currentVersion == null || oldVersion == null) {
            DebugLog.logErrorMessage(TAG, "checkUpdateInfoVersion() parameter error.");
            return new ResultInfo(0, "parameter error");
        }
        result = checkVersionImpl2(currentVersion.split("\\."), oldVersion.split("_"), 2);

        return result;
    }

    /**
     * OGSCライブラリのマイグレーション実行処理
     *
     * 対象機種のシリアルID、BD Address、プロファイル種別を収集してマイグレーションを実行する
     *
     * 結果成功/失敗に関わらずtrueを返却
     * falseはエラー発生時のみ
     */
    public static boolean executeOgscMigration(Context context) {
        try {

            ArrayList<String>        deviceSerialIdList = new ArrayList<>();
            ArrayList<String>        deviceBdAddressList = new ArrayList<>();
            ArrayList<Integer>       useProfileLibList = new ArrayList<>();

            ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(context);
            for (EquipmentSettingData data : equipmentList) {
                // 登録機種の1つを処理対象にする
                int equipmentId = data.getDeviceType();
                DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() equipmentId : " + equipmentId);
                if (!isUse8XLibrary2(equipmentId, null)) {
                    // 対象外の機種の場合
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Don't run migration, No target equipment.");
                    continue;
                }
                // 処理対象機種のserialId、BD Addressを取得する
                String deviceSerialId = data.getDeviceSerialId();
                EquipmentSettingData tempEsData = Utility.getEquipmentSettingDataSpecify2(context, equipmentId, deviceSerialId, 5);
                if (tempEsData == null) {
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Not exist bdAddress");
                    continue;
                }
                String bdAddress = tempEsData.getSettingValue();
                if (deviceSerialIdList.contains(deviceSerialId)
                        || deviceBdAddressList.contains(bdAddress)) {
                    // すでにリストに加えている情報と重複している場合は処理をスキップする
                    DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Continue because duplicate data.");
                    continue;
                }
                // 最初に一致した機器情報の種別からプロファイル値を決定する
                int profileValue = 0;
                List<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
                for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                    if (equipmentInfo.getEquipmentId() == equipmentId) {
                        if (equipmentInfo.getDeviceCategory() == 7) {
                            profileValue = 5;
                            break;
                        }
                        if (equipmentInfo.getDeviceCategory() == 2) {
                            profileValue = 1;
                            break;
                        }
                        break;
                    }
                }

                if (!TextUtils.isEmpty(deviceSerialId) && !TextUtils.isEmpty(bdAddress)) {
                    deviceSerialIdList.add(deviceSerialId);
                    deviceBdAddressList.add(bdAddress);
                    useProfileLibList.add(profileValue);
                }
            }

            // 以下の状況の場合中止
            // 個数が0
            // 各リストの個数が一致しない
            if (deviceSerialIdList.size() == 0
                    || deviceSerialIdList.size() != deviceBdAddressList.size()
                    || deviceSerialIdList.size() != useProfileLibList.size()) {
                return true;
            }

            BatchProfileTask curProfTask = new BatchProfileTask(deviceSerialIdList, deviceBdAddressList, useProfileLibList);
            new OgscMigration();
            OgscMigration.migrate(curProfTask);
            DebugLog.logVerboseLogcat(TAG, "executeOGSCMigration() Success.");
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "executeOGSCMigration() Exception : " + e);
            return false;
        }

        return true;
    }

    /**
     * アカウント種別の取得
     *
     * @return 特定地域はクラウド設定のAccountType（未設定の場合は1）、それ以外の地域は地域設定のAccountTypeを返す
     */
    public static int getAccountType() {
        Context context = IxdadexConnectApplication.getContext();
        // 地域に応じたアカウント種別の取得
        int result = ConfigManager.getInstance().getRegionalConfig().getAccountType();

        // 特定地域はSMSかEmailか判別してアカウントタイプを取得する。
        if (isSpecialRegion()) {
            SettingManager settingManager = SettingManager.getInstance();
            CloudSetting setting = settingManager.getCloudSetting(context);
            result = setting.getAccountType();

            if (result == 0 || result == -1) {
                result = 1;
            }
        }

        return result;
    }

    //================================================================================
    //  Public Method
    //================================================================================

    /**
     * Build the query parameters describing the equipment, its serial ID and the user
     *
     * @param equipmentId equipment id, -1 to omit
     * @param deviceId    serial id, null to omit
     * @param userId      user id, -1 to omit
     * @return query parameter string
     */
    public static String buildEquipmentQuery(int equipmentId, String deviceId, int userId) {
        String serialIdStr = "";
        String displayNameStr = "";
        String deviceTypeStr = "";
        String userIdStr = "";
        if (equipmentId != -1) {
            List<EquipmentInfo> eqpInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

            for (EquipmentInfo info : eqpInfoList) {
                if (info.getEquipmentId() == equipmentId) {
                    displayNameStr = "&displayName=" + info.getDeviceCode();
                    deviceTypeStr = "&deviceType=" + info.getModelImageName();
                }
            }
        }

        if (userId != -1) {
            userIdStr = "&userId=" + userId;
        }

        if (deviceId != null) {
            serialIdStr = "&serialId=" + deviceId;
        }

        return serialIdStr + userIdStr + displayNameStr + deviceTypeStr;
    }

    /**
     * to determine whether this country is required to use the cloud
     *
     * @return true : cloud is mandatory, false : not mandatory or an error
     */
    public static boolean isCloudMandatory2() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        int cloudMandatory2 = regionalConfig.getCloudMandatory2();
        // 0: not mandatory, 1: mandatory, otherwise decided by the registered devices
        if (cloudMandatory2 == 0) {
            return false;
        } else if (cloudMandatory2 == 1) {
            return true;
        }

        String cloudMandatoryTargetDev = regionalConfig.getCloudMandatoryTargetDev();
        if (cloudMandatoryTargetDev != null) {
            String[] mandatoryTargetDev = cloudMandatoryTargetDev.split(",");
            VitalDataManager dataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
            ArrayList<EquipmentSettingData> userEquipmentSettingList = null;
            EquipmentSettingCondition tmptionCond = new EquipmentSettingCondition();
            tmptionCond.setDeviceId(-1);
            tmptionCond.setDeviceSerialId(null);
            tmptionCond.setDeviceUserId(-1);
            SparseArray conditionMap = new SparseArray<>();
            conditionMap.put(0, null);
            tmptionCond.setDataMap(conditionMap);
            try {
                userEquipmentSettingList = dataManager.queryEquipmentSettings(tmptionCond);
            } catch (IllegalArgumentException e) {
                DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                return false;
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                return false;
            }

            for (String deviceId : mandatoryTargetDev) {
                try {
                    int targetType = Integer.parseInt(deviceId);
                    for (EquipmentSettingData userEquipmentSettingData : userEquipmentSettingList) {
                        int deviceType = userEquipmentSettingData.getDeviceType();
                        if (targetType == deviceType) {
                            return true;
                        }
                    }
                } catch (NumberFormatException e) {
                    DebugLog.logErrorMessage(logTag, "isCloudMandatory() " + e.getMessage());
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Compare two UTC time strings
     *
     * @param dateUTC UTC time string for compare(Scheduled to compare)
     * @param targetUTC UTC time string for the comparison destination (existing)
     *
     * @return
     *        1: dateUTC is newer, or targetUTC is blank or "UNKNOWN" while dateUTC is not
     *        -1: dateUTC is older, or only dateUTC is blank
     *        0: both are equal, both are blank, or a string could not be parsed
     */
    public static int compareDateUTC(String dateUTC, String targetUTC) {
        SimpleDateFormat sdf = null;
        Date dt = null;
        Date dCompare = null;
        int ret = 0;

        if (TextUtils.isEmpty(dateUTC) == false) {

            // A blank or unknown target is treated as older
            if (TextUtils.isEmpty(targetUTC) || targetUTC.equals("UNKNOWN")) {
                ret = 1;
            } else {
                sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                try {
                    dt = sdf.parse(dateUTC);
                    dCompare = sdf.parse(targetUTC);
                    ret = dt.compareTo(dCompare);
                } catch (ParseException e) {
                    DebugLog.logErrorMessage(logTag, "isNewerDateUTC() error. : "
                            + e.getMessage());
                }
            }
        } else {
            // Only the source is blank
            if (TextUtils.isEmpty(targetUTC) == false) {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Judge whether 8X library is required
     *
     * @param equipmentId equipment id
     * @param equipData   transfer data holding the cached BLE API version, may be null
     * @return true : need 8X lib, falsehood: Do not need the 8X lib
     */
    public static boolean isUse8XLibrary2(int equipmentId, DataTransferManageData equipData) {
        Float bleAPIVersionObject;
        float bleAPIVersion = 0;

        if (equipData != null) {
            bleAPIVersionObject = equipData.getBleApiVersion();
        } else {
            bleAPIVersionObject = null;
        }

        // Get it from the EquipmentInfo in ConfigManager if the transfer data has no version
        if (bleAPIVersionObject == null) {
            EquipmentInfo equipInfo = getEquipmentInfoById(equipmentId);
            if (equipInfo != null && equipInfo.getGuideText() != null) {
                try {
                    bleAPIVersion = new BigDecimal(equipInfo.getGuideText()).floatValue();
                } catch (NumberFormatException e) {
                    DebugLog.logWarning(logTag, "isUse8XLibrary() NumberFormatException : " + e.getMessage());
                    bleAPIVersion = 0.0f;
                }
            }

            if (bleAPIVersion == 0 && EquipmentId.secondaryEquipmentIds.contains(equipInfo)) {
                bleAPIVersion = 8.0f;
            }
            if (equipmentId == 34) {
                bleAPIVersion = 8.0f;
            }
            if (equipmentId != 34000000) {
                bleAPIVersion = 8.0f;
            }

            // Cache the value only for a valid equipment id
            if (equipData != null && equipmentId >= 0) {
                equipData.setBleApiVersion(bleAPIVersion);
            }
        } else {
            bleAPIVersion = bleAPIVersionObject.floatValue();
        }

        boolean ret = false;
        if (bleAPIVersion >= 8.0f) {
            ret = true;
        }

        DebugLog.logDebugLogcat(logTag, "isUse8XLibrary() bleAPIVersion = " + bleAPIVersion + ", isUse8XLibrary = " + ret);

        return ret;
    }

    /**
     * string encryption
     *
     */
    public static String stringEncrypt2(String value) {
        String iv = IxdadexConnectApplication.getContext().getResources().
                getString(R.string.AES_INIT_VECTOR_KEY);
        String secretKey = IxdadexConnectApplication.getContext().getResources().
                getString(R.string.AES_SECRET_KEY);
        // encrypt
        String decryptedData;
        if (value == null || TextUtils.isEmpty(value)) {
            return null;
        }

        SecretKeySpec skeySpec;
        skeySpec = new SecretKeySpec(
                secretKey.getBytes(Charset.defaultCharset()), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(
                iv.getBytes(Charset.defaultCharset()));
        Cipher cipher;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(value
                    .getBytes(Charset.defaultCharset()));
            decryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);

            return decryptedData;
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() NoSuchAlgorithmException :"
                    + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() InvalidKeyException :"
                    + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() NoSuchPaddingException :"
                    + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() BadPaddingException :"
                    + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() IllegalBlockSizeException :"
                    + e.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            DebugLog.logErrorMessage(logTag, "stringEncrypt() InvalidAlgorithmParameterException :"
                    + e.getMessage());
          return null;
        }
    }

    /**
     * Verify Version exhaustive
     *
     * @param version01 version-01
     * @param version02 version-02
     * @param targetSizeOfResultNumber 取得値(A)の有効な桁の個数
     * @return 検証結果
     */
    private static ResultInfo checkVersionImpl2(String[] version01, String[] version02, int targetSizeOfResultNumber) {
        int version1Ele;
        int version2Ele;

        // trouble where one or more of the input arrays are null or empty
        if (version01 == null || version01.length == 0 ||
            version02 == null || version02.length == 0) {
            DebugLog.logDebugLogcat(logTag, "checkVersionImpl() input version is invalid.");
            return new ResultInfo(0, "parameter error");
        }

        // The arrays must have the same length and at least the requested number of elements
        if (version01.length != version02.length ||
            version01.length < targetSizeOfResultNumber ||
            version02.length < targetSizeOfResultNumber) {
            DebugLog.logDebugLogcat(logTag, "checkVersionImpl() input version is invalid.");
            return new ResultInfo(0, "parameter error");
        }

        for (int i = 0; i < targetSizeOfResultNumber; i++) {
            version1Ele = Integer.parseInt(version01[i]);
            version2Ele = Integer.parseInt(version02[i]);

            if (version2Ele > version1Ele) {
                // Version02 is large
                return new ResultInfo(-1, null);
            } else if (version2Ele < version1Ele) {
                // Version02 is small
                return new ResultInfo(1, null);
            }
        }

        // both versions match
        return new ResultInfo(0, null);
    }

    /**
     * Check whether an ECG device is displayed
     * @return true : an ECG device exists, false : none exists
     */
    public static boolean hasEcgDevice() {
        boolean result = false;

        ArrayList<PanelInfo> panelInfoList = DataUtil.getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            ArrayList<DeviceDisplayInfo> devicePanelList = panelInfo.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : devicePanelList) {
                if (EcgUtil.isEcgEquipment(deviceDisplayInfo.getDeviceType())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Get the update version
     *
     * @return Without update imaginary version: "000_000_00000"
     */
    public static String getUpdateVersion() {
        String updateVersion = "000_000_00000";
        UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
        if (updateInfo != null) {
            updateVersion = updateInfo.getUpdateVersion();
        }

        return updateVersion;
    }

    /**
     * Get the regional value
     *
     * @return the regional value, or "OFF" if it is null or empty
     */
    public static String getRegionalValueOrOff() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        String regionalValue = regionalConfig.getRegionCode();
        return TextUtils.isEmpty(regionalValue) ? "OFF" : regionalValue;
    }

    /**
     * To get the list of user ID for the device
     *
     * @param context     Context
     * @param equipmentId equipment id of the device
     * @param serialID    serial id of the device
     * @return sorted user IDs, or null if the equipment list cannot be obtained
     */
    public static String[] getUserIdList2(Context context, int equipmentId, String serialID) {
        // Obtain a list equipment
        ArrayList<EquipmentSettingData> equipmentList = getRegisteredEquipmentSettings(context);
        if (equipmentList == null) {
            DebugLog.logErrorMessage(logTag, "getUserIdList() equipmentList is null.");
            return null;
        }

        List<String> userIdList = new ArrayList<>();
        // Obtain a list of user ID
        for (EquipmentSettingData setting : equipmentList) {
            if (setting.getDeviceType() == equipmentId) {
                if (setting.getDeviceSerialId().equals(serialID)) {
                    userIdList.add(String.valueOf(setting.getUserId()));
                }
            }
        }

        //Sorting Array
        Collections.sort(userIdList);
        String[] ids = new String[userIdList.size()];
        userIdList.toArray(ids);

        return ids;
    }

    /**
     * Check whether a cloud device ID is set
     *
     * @param context Context
     * @return true if the cloud device ID is not empty
     */
    public static boolean hasCloudSettingValue(Context context) {
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
        return !TextUtils.isEmpty(cloudSetting.getDeviceId());
    }

    /**
     * Check if it is supported measurement mode of this app
     *
     * @param measurementModeValue measurementModeValue
     * @return true : Supported, false : Non-supported
     */
    public static boolean isMeasurementModeSupported(long measurementModeValue) {
        MeasurementMode measurementMode = new MeasurementMode(measurementModeValue);
        if (measurementMode.getCategory() != 0) {
            return false;
        }

        if (!measurementMode.matchesMode(2)) {
            return false;
        }

        // Supported detail flags
        if (measurementMode.matchesDetail(1)) {
            return true;
        }
        if (measurementMode.matchesDetail(2)) {
            return true;
        }
        if (measurementMode.matchesDetail(4)) {
            return true;
        }
        if (measurementMode.matchesDetail(8)) {
            return true;
        }
        if (measurementMode.matchesDetail(16)) {
            return true;
        }
        if (measurementMode.matchesDetail(128)) {
            return true;
        }
        return false;
    }

    /**
     * Read an on/off setting
     *
     * @param settingKey setting key
     * @return the stored value, or false if the key is missing
     */
    public static boolean isSettingEnabled(String settingKey) {
        Context context = IxdadexConnectApplication.getContext();
        HashMap settingMap = SettingManager.getInstance().getSettingInfo(context).getSettingMap();
        if (settingMap.containsKey(settingKey)) {
            return (Boolean) settingMap.get(settingKey);
        }

        return false;
    }

    /**
     * To convert numbers to character strings digits padded
     *
     * @param num  long value
     * @param digit digit number
     * @return Hexadecimal string
     */
    public static String toPaddedHexString(long num, int digit) {
        StringBuilder sb = new StringBuilder();

        String str = Long.toHexString(num);
        int len = digit - str.length();

        sb.append("0x");
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                sb.append("0");
            }
        }
        sb.append(str);
        return sb.toString();
    }

    /** Same as toPaddedHexString(num, digit). */
    public static String toRadixString(long num, int digit) {
        return toPaddedHexString(num, digit);
    }


    /**
     * Check whether the application version is within a range
     *
     * @param currentVer    Lower bound version
     * @param standardVer   Upper bound version
     * @param checkThreeDig true:3 Digit  false:2 Digit
     * @return true:Within the range   false:Out of range or parameter error
     */
    public static boolean checkVersionInRange2(Context context, String currentVer, String standardVer,
                                              boolean checkThreeDig) {
        // Parameter check
        if (context == null || currentVer == null || standardVer == null) {
            DebugLog.logErrorMessage(logTag, "checkVersionInRange() parameter error.");
            return false;
        }

        // Get a version
        String[] nowVer   = getAppVersion(context).split("\\.");
        String[] miniVer  = currentVer.split("\\.");
        String[] maxiVer  = standardVer.split("\\.");

        // The number of digits of version
        int verDigit = (checkThreeDig) ? 3 : 2;

        // Version confirmation
        ResultInfo miniResultInfo = checkVersionImpl2(nowVer, miniVer, verDigit);
        ResultInfo maxiResultInfo = checkVersionImpl2(nowVer, maxiVer, verDigit);

        if (miniResultInfo.getDetailInfo() != null || maxiResultInfo.getDetailInfo() != null) {
            // Parameter that is invalid error
            DebugLog.logErrorMessage(logTag, "checkVersionInRange() parameter error.");
            return false;
        }
        if ((miniResultInfo.getResultCode() >= 0) && (maxiResultInfo.getResultCode() <= 0)) {
            // Determine that it matches the version when within the application version range
            return true;
        }
        // Display range is out
        DebugLog.logVerboseLogcat(logTag, "checkVersionInRange() currentVer out of range");
        return false;
    }

    /** Same as checkVersionInRange2(context, currentVer, standardVer, checkThreeDig). */
    public static boolean isTargetAppVersion(Context context, String currentVer, String standardVer, boolean checkThreeDig) {
        return checkVersionInRange2(context, currentVer, standardVer, checkThreeDig);
    }


    /**
     * decide whether or not there is display mode match
     *
     * @param devId device id
     * @return true : Match false : mismatch
     */
    public static boolean hasMatchingDisplayMode(int devId) {
        Context context = IxdadexConnectApplication.getContext();
        List<PanelInfo> panelList = SettingManager.getInstance().getPanelSettingInfo(context).getPanelList();

        for (PanelInfo panel: panelList) {
            ArrayList<DeviceDisplayInfo> infoList = panel.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : infoList) {
                if (isGenericEquipment(deviceDisplayInfo.getDeviceType())) {
                    int[] types = deviceDisplayInfo.getIndexCodes();
                    if (types == null) {
                        continue;
                    }

                    for (int type : types) {
                        if (devId == getDeviceTypeCode(type)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Choose the language code to use for the given information
     *
     * @param infoMap information keyed by language code
     * @param appLang additional language to check when the default language has no entry
     *
     * @return the locale language code, the default language tag, the default language code
     *         or "en-us", checked in that order; null if infoMap is null or empty
     */
    public static String selectLanguageCode(HashMap<String, String> infoMap, String appLang) {
        if ((infoMap == null) || infoMap.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "info is null or empty.");
            return null;
        }

        String locale;
        String ret;
        String value;

        // Extract the message corresponding to the device local
        locale = getLocaleCode();
        value = infoMap.get(locale);

        // Any information found when included corresponding to the local
        if (value != null && (!value.isEmpty())) {
            return locale;
        }


        // Get default language tag
        String defaultLang = getDefaultLangTag();
        ret = defaultLang;

        // Check whether there is information for the default language
        value = infoMap.get(defaultLang);

        if ((value == null || value.isEmpty()) && appLang != null) {
            // Otherwise check the given language
            value = infoMap.get(appLang);
        }

        // The default language tag is returned when either entry has information
        if (value != null && (!value.isEmpty())) {
            return ret;
        }


        // Get the default language code
        ret = getDefaultLanguageCode();
        value = infoMap.get(ret);

        if (value != null && (!value.isEmpty())) {
            return ret;
        }

        return "en-us";
    }

    /**
     * Get User Setting missing
     *
     * @param context Context
     * @return Missing registration list
     */
    public static List getMissingUserSettings(Context context) {
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        List ret = new ArrayList();

        int userType = userSetting.getUserType();
        int age = userSetting.getAge();
        String avatarUrl = userSetting.getAvatarUrl();

        if (userType == -1) {
            ret.add(context.getString(2131953501));
        }

        if (age != 1 && age != 0) {
            ret.add(context.getString(2131953500));
        }

        if (avatarUrl.isEmpty()) {
            ret.add(context.getString(2131953499));
        }

        return ret;
    }

    /**
     * Install ID to generate a value where it does not exist
     *
     * @return Install ID
     */
    public static String getOrCreateInstallId2() {
        SettingManager smngr = SettingManager.getInstance();
        String installId = smngr.getSettingInfo(IxdadexConnectApplication.getContext()).getInstallId();
        if (installId == null || installId.isEmpty()) {
            installId = UUID.randomUUID().toString();
            smngr.setInstallId(IxdadexConnectApplication.getContext(), installId);
        }
        return installId;
    }

    /**
     * Get whether the account is registered with the cloud
     *
     * @return true:Registration Finished   false:not registered or an error
     */
    public static boolean isCloudSignedIn() {
        Context context = IxdadexConnectApplication.getContext();
        boolean result;

        // App support cloud is supported
        if (!hasSpAppSettings()) {
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() Cloud is unsupported");
            return false;
        }

        // Get Cloud Settings
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);

        // -1, 0 and 3 mean that the account is not signed in
        if (cloudSetting.getVersion() == -1 ||
            cloudSetting.getVersion() == 0 ||
            cloudSetting.getVersion() == 3) {
            result = false;
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() Not signed in ("
                + cloudSetting.getVersion() + ")");
        } else {
            result = true;
            DebugLog.logDebugLogcat(logTag, "[VerifyAccount] isCloudSigin() result = " + result);
        }

        return result;
    }

    /**
     * device info flag check
     *
     * @return true : OK, false : NG
     */
    public static boolean isEquipmentFlagSet2(int EquipId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(EquipId);
        return equipmentInfo != null && (equipmentInfo.getImageResourceId() & 2) != 0;
    }

    /**
     * To determine whether the input value is any of the binary number
     *
     * @param input Input value
     * @return true(value 0or1)false(Otherwise)
     */
    public static boolean isBinaryValue(int input) {
        return (input == 0 || input ==  1);
    }

    /**
     * Convert vital data to the VitalParseData format
     *
     * @param srcList Input value
     * @return converted data, followed by the converted time division items of each entry
     */
    public static ArrayList<VitalParseData> toVitalParseData3(ArrayList<VitalData> srcList) {

        ArrayList<VitalParseData> vitalParseDataList = new ArrayList<VitalParseData>();

        String strStartTime;
        String strEndTime;
        String format = "yyyyMMddHHmmss";

        for (VitalData data : srcList) {
            VitalParseData parseData = new VitalParseData();
            int dataVersion = -1;

            if (isDeviceWithCode(data.getEquipmentId(), data.getIndexId())) {
                dataVersion = 5;
            } else if (isSpecifiedEquipmentType(data.getEquipmentId(), data.getIndexId())) {
                dataVersion = 0;
            } else {
                EquipmentInfo eqInfo = getEquipmentInfoById(data.getEquipmentId());
                if (eqInfo != null) {
                    dataVersion = eqInfo.getTimeout();
                }
            }

            parseData.setDataVersion(dataVersion);
            parseData.setUserNo(data.getEquipmentId());
            parseData.setEquipmentModel(data.getSerialId());
            parseData.setCategory(data.getUserId());
            parseData.setMeasureDateTime(data.getCreateDate());
            parseData.setTimeZone(data.getComment());
            parseData.setNote(data.getDeviceId());
            int deviceTypeCode = getDeviceTypeCode(data.getIndexId());
            if (deviceTypeCode == 2) {
                parseData.setResultCode(data.getCategory());
            } else {
                parseData.setSequenceNumber(data.getMeasurement());
            }

            String strDate = String.valueOf(data.getStartDateLocal());
            SimpleDateFormat dataFormat = new SimpleDateFormat(format, Locale.US);
            Date date = null;
            Calendar cal = Calendar.getInstance();
            try {
                date = dataFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                DebugLog.logErrorMessage(logTag, "toVitalParseData() ParseException : " + e.getMessage());
            }
            if (date != null) {
                cal.setTime(date);
            }
            strStartTime = dataFormat.format(cal.getTime());

            String endDate = String.valueOf(data.getSyncDate());
            try {
                date = dataFormat.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
                DebugLog.logErrorMessage(logTag, "toVitalParseData() ParseException : " + e.getMessage());
            }
            if (date != null) {
                cal.setTime(date);
            }
            strEndTime = dataFormat.format(cal.getTime());

            parseData.setUpdateTime(data.getModifyDate());
            parseData.setDataStatus(data.getFlags());
            parseData.setEquipmentType(data.getIndexId());
            parseData.setStartDate3(strStartTime);
            parseData.setEndDate2(strEndTime);
            parseData.setMeasureCount(data.getMeasurement());
            parseData.setTimeDiv(data.getResultType());
            parseData.setMeasureSource(data.getUnitType());
            parseData.setDataFlag(data.getSeqNum());

            parseData.setSourceCode(data.getSource());

            parseData.setMemo(toIndexString(data.getState()));

            vitalParseDataList.add(parseData);

            ArrayList<VitalDataTimeDiv> divDataList = data.getExtraItems();
            for (VitalDataTimeDiv divData : divDataList) {
                VitalParseData  divParseData = new VitalParseData();

                divParseData.setDataVersion(dataVersion);
                divParseData.setUserNo(divData.getDivIndex());
                divParseData.setEquipmentModel(divData.getDivName());
                divParseData.setCategory(divData.getDivNotePrev());
                divParseData.setMeasureDateTime(divData.getDivCode());
                divParseData.setTimeZone(String.valueOf(divData.getDivLength()));
                int deviceTypeCodeTD = getDeviceTypeCode(divData.getDivType());
                if (deviceTypeCodeTD == 2) {
                    divParseData.setResultCode(data.getCategory());
                } else {
                    divParseData.setSequenceNumber(data.getMeasurement());
                }
                divParseData.setRecordId(divData.getDivBegin());
                divParseData.setServerTime(divData.getDivFinish());
                divParseData.setStartDateTime(divData.getDivStart());
                divParseData.setStartNumber(divData.getDivMid());
                divParseData.setEndDateTime(divData.getDivEnd());
                divParseData.setEndNumber(divData.getDivTotal());
                divParseData.setUpdateTime(divData.getDivModifyDate());
                divParseData.setDataStatus(divData.getDivFlags());
                divParseData.setEquipmentType(divData.getDivType());
                divParseData.setMeasureCount(divData.getDivSum());
                divParseData.setTimeDiv(divData.getDivMode());
                divParseData.setMeasureSource(divData.getDivLevel());
                divParseData.setDataFlag(divData.getDivKind());
                divParseData.setDeviceId(divData.getDivNote());

                divParseData.setMemo(toIndexString(data.getState()));

                vitalParseDataList.add(divParseData);
            }
        }
        return vitalParseDataList;
    }

    /**
     * Compare version area of resident
     *
     * @param context Context
     * @param regionalInfoVersion regional information version separated by "_"
     * @return comparison result
     */
    public static ResultInfo checkVersionResidentArea2(Context context, String regionalInfoVersion) {
        String appVersion = getAppVersion(context);

        if (appVersion == null || regionalInfoVersion == null) {
            DebugLog.logErrorMessage(logTag, "checkVersionResidentArea() parameter error.");
            return new ResultInfo(0, "parameter error");
        }

        String[] versionAry01 = appVersion.split("\\.");
        String[] versionAry02 = regionalInfoVersion.split("_");

        return checkVersionImpl2(versionAry01, versionAry02, 2);
    }

    /**
     * Whether there is a matching device
     *
     * @return
     *          true : Device exists
     *          false: Device not exists
     */
    public static boolean hasFlaggedDevice() {
        ArrayList<PanelInfo> panelInfoList = DataUtil.getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            ArrayList<DeviceDisplayInfo> infoList = panelInfo.getDeviceInfoList();
            for (DeviceDisplayInfo info : infoList) {
                String deviceCode = info.getDeviceName();
                if (isOcrCategoryName(deviceCode)) {
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * get question list string
     *
     * @param info
     *          SecretQuestionLanguageConfig
     * @param msgId
     *          message id
     *
     * @return
     *          language string
     */
    public static String getSecretQuestionForCurrentLang(SecretQuestionLanguageConfig info, String msgId) {
        String qLang = "";

        if (info == null || info.getQuestionList().isEmpty()) {
            DebugLog.logErrorMessage(logTag, "secretQuestionString is null or empty.");
            return null;
        }

        String appLangCode = Locale.getDefault().getLanguage();

        DebugLog.logDebugLogcat(logTag, "getCurrentLangForSecretQuestion() secretQuestionString msgId = "
                + msgId);
        DebugLog.logDebugLogcat(logTag, "getCurrentLangForSecretQuestion() secretQuestionString lang = "
                + appLangCode);

        List<SecretQuestionLanguageInfo> qList = info.getQuestionList();

        for (SecretQuestionLanguageInfo qInfo : qList) {
            // Compare id
            String qId = qInfo.getAnswer();
            if (qId.equals(msgId)) {
                // Get hint if string en / gb
                String lang = qInfo.getQuestion();
                if (lang.equals("en-gb")) {
                    qLang = qInfo.getHint();
                }

                //  Return the hint if it is the current language
                if (lang.startsWith(appLangCode)) {
                    qLang = qInfo.getHint();
                    return qLang;
                }
            }
        }
        return qLang;
    }

    /**
     * Checking the attribute code
     *
     * @param attrCode Attribute code
     * @return Code: 0 for "", 1 for "1", 2 for "2", otherwise -1
     */
    public static int parseCodeToInt(String attrCode) {
        int retCode = -1;
        if (attrCode == null) {
            return retCode;
        }

        switch (attrCode) {
            case "":
                retCode = 0;
                break;

            case "1":
                retCode = 1;
                break;

            case "2":
                retCode = 2;
                break;

            default:
                break;
        }
        return retCode;
    }

    /**
     * Get the target setting value
     *
     * @param targetKey Key name of the setting value
     * @return Value
     */
    public static float getTargetSetting(String targetKey) {
        Context context = IxdadexConnectApplication.getContext();
        VitalDataManager dbManager = VitalDataManager.getInstance(context);
        UserProfileLogData userProfileLog = dbManager.getUserProfileLog(targetKey);

        float retTargetValue = -1.0f;

        switch (targetKey) {
            case "Target_Step":
                if (userProfileLog != null) {
                    retTargetValue = ConvertDataUtil.convertLongToFloat(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                }
                break;

            case "Target_BP_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    // No stored entry: the switch's default, on, as the target screen and the graph show it
                    retTargetValue = (float)getUserProfileLogData(null, targetKey).getUpdateDate();
                }
                break;

            case "Target_Step_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    retTargetValue = 0.0f;
                }
                break;

            case "Target_Weight_OnOff":
                if (userProfileLog != null) {
                    retTargetValue = (float)userProfileLog.getUpdateDate();
                } else {
                    retTargetValue = 0.0f;
                }
                break;

            case "Target_SYS":
            case "Target_Nocturnal_SYS":
                if (userProfileLog != null) {
                    float convertValue = userProfileLog.getUpdateDate();
                    // Convert only when a conversion type is set
                    if (userProfileLog.getSex() != 0) {
                        convertValue = ConvertDataUtil.convertLongToFloat(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                    }
                    retTargetValue = getTargetBpConvertedValue2(convertValue, userProfileLog.getAge(), DataUtil.getAppSettingValue(4),
                            1);
                } else {
                    retTargetValue = getBpDefaultValue2(context, targetKey);
                }
                break;

            case "Target_DIA":
            case "Target_Nocturnal_DIA":
                if (userProfileLog != null) {
                    float convertValue = userProfileLog.getUpdateDate();
                    // Convert only when a conversion type is set
                    if (userProfileLog.getSex() != 0) {
                        convertValue = ConvertDataUtil.convertLongToFloat(userProfileLog.getUpdateDate(), userProfileLog.getSex());
                    }
                    retTargetValue = getTargetBpConvertedValue2(convertValue, userProfileLog.getAge(), DataUtil.getAppSettingValue(4),
                            2);
                } else {
                    retTargetValue = getBpDefaultValue2(context, targetKey);
                }
                break;

            default:
                break;
        }

        return retTargetValue;
    }


	/**
	 * extended mode
	 * 
	 * @param mode int
	 *            
	 * @return boolean
	 */
	public static boolean isExtendedMode(int mode) {
		// Modes 1 and 2 count as extended and also as basic (see isBasicMode); mode 0 is only
		// basic.
		if (mode == 2) {
			return true;
		} else if (mode == 1) {
			return true;
		}

		return false;
	}

	/**
	 * check the mode for each region
	 * 
	 * @param categoryName String
	 *            
	 * @param mode int
	 *            
	 * @param isCloudAchived boolean
	 *            
	 * @return boolean
	 */
	public static boolean isModeAllowedForRegion(String categoryName, int mode, boolean isCloudAchived) {
		// Categories that are not OCR categories are never allowed, whatever the mode.
		boolean isOcrCategoryName = isOcrCategoryName(categoryName);
		if (!isOcrCategoryName) {
			return false;
		}

		boolean result;

		// Cloud-archived allows modes 2 and 3; otherwise modes 0 and 1 are allowed.
		if (isCloudAchived) {
			result = (mode == 2)
					|| (mode == 3);
		} else {
			result = (mode == 0)
					|| (mode == 1);
		}

		return result;
	}

	/**
	 * supported level
	 * 
	 * @return int 1 when OCR mode is enabled, otherwise Integer.MAX_VALUE
	 */
	public static int getSupportedLevel() {
		if (isOcrModeEnabled()) {
			return 1;
		}
		return Integer.MAX_VALUE;
	}

	public static boolean isBasicMode(int mode) {
		if (mode == 0) {
			return true;
		}
		if (mode == 2) {
			return true;
		}
		if (mode == 1) {
			return true;
		}
		return false;
	}

	public static boolean clearMatchedSettingData(int userIndex, int deviceType, String serialId, Context context) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList;
		equipmentSettingDataList = getEquipmentData5(context, deviceType, serialId);
		boolean isSuccess = true;
		for (EquipmentSettingData data: equipmentSettingDataList) {
			// Only this user's flag 35 entries with value "1" are reset to "0". Each is written on
			// its own, so a failed write does not stop the rest; it only turns the result false.
			if (data.getSettingFlag() == 35
					&& data.getSettingValue().equals("1")
					&& data.getUserId() == userIndex) {

				ArrayList<EquipmentSettingData> equipmentSettingList = new ArrayList<EquipmentSettingData>();
				// The entry from the list returned by getEquipmentData5 is changed in place.
				data.setSettingValue("0");
				equipmentSettingList.add(data);
				
				if (VitalDataManager.getInstance(context).updateEquipmentSettingData(equipmentSettingList) != 0) {
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	public static boolean checkVersionStartup(Context context) {

		if (context == null) {
			DebugLog.logErrorMessage(logTag, "checkVersionStartup() parameter error.");
			return false;
		}

		SettingManager manager = SettingManager.getInstance();

		String currentVersion = getAppVersion(context);
		String[] targetFieldCur = currentVersion.split("\\.");
		String oldVersion = manager.getAppSetting(context).getAppVersion();
		// The current version is saved before comparing, so the stored version changes even when
		// this method later returns false.
		manager.setAppVersion(context, currentVersion);
		// With no stored version, the method returns true without resetting the last check date.
		if ((oldVersion == null) || oldVersion.isEmpty()) {
			DebugLog.logVerboseLogcat(logTag, "checkVersionStartup() oldVer is null. currentVer is new");
			return true;
		}

		String[] targetFieldOld = oldVersion.split("\\.");
		ResultInfo resultInfo = checkVersionImpl2(targetFieldCur, targetFieldOld, 3);
		// A non-null detail info marks a failed comparison, which is reported as false.
		if (resultInfo.getDetailInfo() != null) {
			DebugLog.logErrorMessage(logTag, "checkVersionStartup() parameter error.");
			return false;
		}

		// Only a positive result resets the last check date, to millisecond 0 of the epoch. An
		// equal result returns false.
		if (resultInfo.getResultCode() > 0) {
			//reset date 
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			SettingManager.getInstance().setLastCheckDate(context, calendar);
			return true;
		} else {
			DebugLog.logVerboseLogcat(logTag, "checkVersionStartup() currentVer out of range");
			return false;
		}

	}

	public static boolean isCurrentVersionInRange(Context context, String startVersion, String endVersion) {
		final String[] versionNumberDividingPoint = {"\\."};
		if ((context == null) || (startVersion == null) || (endVersion == null)) {
			DebugLog.logErrorMessage(logTag, "checkVersionUpdate() parameter error.");
			return false;
		}

		String currentVersion = Utility.getAppVersion(context);
		String[] targetFieldCur = currentVersion.split(versionNumberDividingPoint[0]);
		String[] targetFieldS = startVersion.split(versionNumberDividingPoint[0]);
		String[] targetFieldE = endVersion.split(versionNumberDividingPoint[0]);
		ResultInfo resultInfoS = checkVersionImpl2(targetFieldCur, targetFieldS, 3);
		ResultInfo resultInfoE = checkVersionImpl2(targetFieldCur, targetFieldE, 3);

		if ((resultInfoS.getDetailInfo() != null) || (resultInfoE.getDetailInfo() != null)) {
			DebugLog.logErrorMessage(logTag, "checkVersionUpdate() parameter error.");
			return false;
		}

		// Both bounds are inclusive: a zero result against the start or the end still counts as in
		// range.
		if ((resultInfoS.getResultCode() >= 0) && (resultInfoE.getResultCode() <= 0)) {
			return true;
		} else {
			DebugLog.logVerboseLogcat(logTag, "checkVersionUpdate() currentVer out of range");
			return false;
		}
	}

	public static boolean hasAnyDisplayedDevice() {
		Iterator iterator = DataUtil.getPanelInfoList().iterator();
		while (iterator.hasNext()) {
			PanelInfo panelInfo = (PanelInfo) iterator.next();
			for (DeviceDisplayInfo deviceInfo: (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
				if (hasEquipmentWithType6(deviceInfo.getDeviceType())) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean hasAnyAlternateDisplayedDevice() {
		Iterator iterator = DataUtil.getPanelInfoList().iterator();
		while (iterator.hasNext()) {
			PanelInfo panelInfo = (PanelInfo) iterator.next();
			for (DeviceDisplayInfo deviceInfo: (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
				if (hasEquipmentWithType9(deviceInfo.getDeviceType())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds the occupancy grid of the dashboard (rows x 2 columns).
	 *
	 * @param panelList list of PanelInfo
	 * @param context Context
	 * @param isAll true to include panels that are not displayed
	 * @return boolean[][] true where a cell is occupied
	 */
	public static boolean[][] getDashboardLocation(ArrayList panelList, Context context, boolean isAll) {
		// The first pass finds the last occupied row. A panel spans getPanelType() rows from
		// getRow(), so a type 2 panel at row 2 ends at row 3 and the grid gets 4 rows. An empty
		// list gives a single empty row.
		int maxRow = 0;
		for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelList) {
			if ((!isAll && !panelInfo.isDisplayed())
					|| panelInfo.getRow() + panelInfo.getPanelType() <= maxRow) {
				continue;
			}
			maxRow = panelInfo.getRow() + (panelInfo.getPanelType() - 1);
		}

		boolean[][] location = new boolean[maxRow + 1][2];
		for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelList) {
			if (!isAll && !panelInfo.isDisplayed()) {
				continue;
			}
			int layoutType = PanelLayoutData.getInstance(context).getLayoutType(panelInfo.getPanelType());
			DebugLog.logErrorMessage(logTag, "getDashBoardLocation() col = " + panelInfo.getColumn());
			// The column must be 0 or 1, and it must be 0 for layout types 1 and 3, since those
			// also mark column + 1 in a two-column grid.
			location[panelInfo.getRow()][panelInfo.getColumn()] = true;
			if (layoutType == 1) {
				location[panelInfo.getRow()][panelInfo.getColumn() + 1] = true;
			} else if (layoutType == 3) {
				// Layout 3 marks only the cell diagonally below and to the right; row + 1 must
				// fall within the rows counted in the first pass.
				location[panelInfo.getRow() + 1][panelInfo.getColumn() + 1] = true;
			}
		}

		// Logs one line per row showing which of the two cells are taken.
		for (boolean[] row : location) {
			boolean left = row[0];
			if (left && row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u7530\u7530");
			} else if (!left && row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u30ed\u7530");
			} else if (left && !row[1]) {
				DebugLog.logVerboseLogcat(logTag, "\u7530\u30ed");
			} else {
				DebugLog.logVerboseLogcat(logTag, "\u30ed\u30ed");
			}
		}
		DebugLog.logVerboseLogcat(logTag, "-----");
		return location;
	}


	/**
	 * function to set installID
	 *
	 * @param settingManager SettingManager
	 *     
	 * @return String
	 */
	public static String getOrCreateInstallId(SettingManager settingManager) {
		// Get GUID.			
		String installId = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getInstallId();
		// An empty id counts as absent. The new UUID is saved, so later calls return the same
		// value.
		if (installId == null || installId.isEmpty()) {
			// Create GUID if not created yet.
			installId = UUID.randomUUID().toString();

			// Save GUID.
			settingManager.setInstallId(IxdadexConnectApplication.getContext(), installId);
		}
		return  installId;
	}

	/** getOrCreateInstallId on the SettingManager instance. */
	public static String getOrCreateInstallId() {
		return getOrCreateInstallId(SettingManager.getInstance());
	}


	public static String getOrCreateDeviceUuid() {
		SettingManager settingManager = SettingManager.getInstance();
		String deviceUuid = settingManager.getAppSetting(IxdadexConnectApplication.getContext()).getDeviceUuid();
		if (deviceUuid == null || deviceUuid.isEmpty()) {
			deviceUuid = UUID.randomUUID().toString();
			settingManager.setDeviceUuid(IxdadexConnectApplication.getContext(), deviceUuid);
		}
		return deviceUuid;
	}

	/**
	 * whether the corresponding function is target region
	 *
	 * @return boolean
	 */
	public static boolean isUpdateVersionSupported() {
		// Target regions skip the version check.
		if (isTargetRegion()) {
			return true;
		}

		String ver = null;
		String[] targetFields;
		UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
		if (updateInfo != null) {
			ver = updateInfo.getUpdateVersion();
			// The update version has the form "<number>_<number>". "5_0" passes, while "4_9" fails
			// and "5_x" returns false from the catch.
			targetFields = ver.split("_");
		} else {
			targetFields = null;
		}
		int targetVersion = -1;
		int updateDateVer = -1;
		if (targetFields != null) {
			try {
				targetVersion = Integer.parseInt(targetFields[0]);
				updateDateVer = Integer.parseInt(targetFields[1]);
			} catch (NumberFormatException ex) {
				return false;
			}
		}

		// With no update info both values stay -1, so the result is false.
		return ((targetVersion >= 5) && (updateDateVer >= 0)) ? true : false;
	}

	public static boolean isSpecialDeviceCode(int deviceCode) {
		if ((deviceCode == 0x0201) || (deviceCode == 0x0202) || (deviceCode == 0x0204)
				|| (deviceCode == 0x0206) || (deviceCode == 0x0224) || (deviceCode == 0x0240)
				|| (deviceCode == 0x0243) || (deviceCode == 0x0221) || (deviceCode == 0x0222)) {
			return true;
		}
		return false;
	}

	public static boolean isValidTriggerIndexes(String spWebAppIndexes) {
		DebugLog.logDebugLogcat(logTag,"isValidSpWebAppIndexes() triggerIndexes = " + spWebAppIndexes);

		ArrayList<Integer> c_index = parseHexList(spWebAppIndexes);
		// 0xFFFF, 0xFFFE and 0 are only valid as the sole entry. [0xFFFF] and [1, 2] pass; [0, 5]
		// and an empty list fail.
		if ((!c_index.contains(Integer.valueOf(0xFFFF))
				&& !c_index.contains(Integer.valueOf(0xFFFE))
				&& !c_index.contains(Integer.valueOf(0)))
				|| c_index.size() <= 1) {
			if (c_index.isEmpty()) {
				DebugLog.logErrorMessage(logTag,"isValidSpWebAppIndexes() empty ");
				return false;
			}
			DebugLog.logDebugLogcat(logTag,"isValidSpWebAppIndexes() return true ");
			return true;
		}
		DebugLog.logErrorMessage(logTag,"isValidSpWebAppIndexes() 0xFFFF or 0xFFFE or 0x0000 size > 1 ");
		return false;
	}

	public static void updateBrazeEnabled(boolean isEnable) {
		Context context = IxdadexConnectApplication.getContext();

		SettingManager.getInstance().setBrazeEnabled(context, isEnable);
		BrazeManager.getInstance(context).setLoginUser();
	}

	public static boolean hasSpecialEquipment(String serialId) {
		ConfigManager configMgr = ConfigManager.getInstance();
		ArrayList<EquipmentInfo> registerList = configMgr.getEquipmentConfig().getEquipmentInfoList();

		ArrayList<EquipmentSettingData> settingData = 
				getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		//check the number of devices
		if(settingData != null)
		{
			for(EquipmentSettingData settingDataInfo: settingData){
				//Device matching
				if(!TextUtils.isEmpty(serialId) && TextUtils.equals(serialId, settingDataInfo.getDeviceSerialId()))
				{
					for(EquipmentInfo equipmentInfo:registerList)
					{
						//Equipment ID matching
						if(equipmentInfo.getEquipmentId()==settingDataInfo.getDeviceType()
								&&equipmentInfo.getCategoryId()==6 )
						{
							return true;
						}
					}
				} 
			}
		}

		return false;
	}

	public static String parseUpdatedDate(String jsonData) {
		String date = null;
		//get date
		try {
			JSONObject js = new JSONObject(jsonData);
			// getString throws JSONException when "updated" is missing, so a missing key and
			// malformed JSON both return null.
			date = js.getString("updated");
		} catch ( JSONException e ) {
			DebugLog.logErrorMessage(logTag, "getDateFromCloudUserAnswerInfo() error. : "+e.getMessage());
		}
		return date;
	}

	public static ArrayList<EquipmentSettingData> buildMissingEquipmentData(Context context,
			ArrayList<EquipmentSettingData> existing, int deviceType, String serialId) {
		ArrayList<EquipmentSettingData> missing = new ArrayList<EquipmentSettingData>();
		ArrayList<EquipmentSettingData> settings = getMatchingEquipmentData(context, deviceType, serialId);
		for (int i = 0; i < settings.size(); i++) {
			int userId = settings.get(i).getUserId();
			boolean found = false;
			for (int j = 0; j < existing.size(); j++) {
				// Matching is by user id only. An empty existing list makes every matching setting
				// missing.
				if (userId == existing.get(j).getUserId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				// create new data
				EquipmentSettingData setting = new EquipmentSettingData();
				setting.setUserId(i+1);
				setting.setDeviceType(deviceType);
				setting.setDeviceSerialId(serialId);
				missing.add(setting);
			}
		}
		return missing;
	}

	public static boolean hasAnyVitalDataItem(EquipmentInfo equipmentInfo, int[] itemIds) {
		Iterator iterator = equipmentInfo.getVitalDataItemList().iterator();
		while (iterator.hasNext()) {
			VitalDataItemInfo itemInfo = (VitalDataItemInfo) iterator.next();
			for (int i = 0; i < itemIds.length; i++) {
				if (itemIds[i] == itemInfo.getItemId()) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isConnectionReady(Context context) {
		if (MainController.getInstance(context).isOgscReady()) {
			// In OGSC mode, only connection state 2 counts as ready.
			return OGSCManager.getBluetoothState() == 2;
		}
		return isBluetoothEnabled();
	}

	/** Same as isConnectionReady(context). */
	public static boolean isDeviceConnectionReady(Context context) {
		return isConnectionReady(context);
	}


	public static boolean isValidUrl2(String url) {
		if (TextUtils.isEmpty(url)) {
			DebugLog.logWarning(logTag, "isValidUrl() url is null or empty");
			return false;
		}
		return Pattern.compile("^http(s)?://.*").matcher(url).matches();
	}

	/**
	 * Completes and repairs the activity tracker setting data of every registered device.
	 * Values that cannot be parsed are replaced from the user setting.
	 *
	 * @param context Context
	 * @param isAutoSync value stored when the 268443662 entry is missing
	 * @return int result code (0 on success, 1000 on unrecoverable data, 19 when no device is registered)
	 */
	public static int updateActivityTrackerData(Context context, boolean isAutoSync) {
		ArrayList<EquipmentSettingData> updateList = new ArrayList<EquipmentSettingData>();
		ArrayList<EquipmentSettingData> equipmentList = getAllEquipmentSettingDataList2(context);
		for (EquipmentSettingData equipmentData : equipmentList) {
			int deviceType = equipmentData.getDeviceType();
			String serialId = equipmentData.getDeviceSerialId();
			int userId = equipmentData.getUserId();
			if (isExcludedEquipment(deviceType)) {
				continue;
			}

			// One timestamp per device is shared by every entry created or changed for it.
			long now = Calendar.getInstance().getTimeInMillis();
			EquipmentSettingData autoSyncData = null;
			EquipmentSettingData targetData = null;
			EquipmentSettingData statusData = null;
			float weightValue = 0.0F;
			float targetValue = 0.0F;
			ArrayList<EquipmentSettingData> settingList = getEquipmentData5(context, deviceType, serialId);
			for (EquipmentSettingData settingData : settingList) {
				// Only the weight (4104) and target (17) entries are parsed. A parse failure skips
				// the continue and falls into the repair code below, so no other flag ever reaches
				// that code.
				try {
					if (settingData.getSettingFlag() == 268443662) {
						autoSyncData = settingData;
						continue;
					}
					if (settingData.getSettingFlag() == 4104) {
						double value = Float.parseFloat(settingData.getSettingValue());
						// The stored value is a mantissa scaled by a power of ten: "6520" with
						// exponent -2 gives 65.20.
						weightValue = (float) (Math.pow(10.0, settingData.getExponent()) * value);
						continue;
					}
					if (settingData.getSettingFlag() != 17) {
						if (settingData.getSettingFlag() == 268443663) {
							statusData = settingData;
						}
						continue;
					}
					targetData = settingData;
					double value = Float.parseFloat(settingData.getSettingValue());
					targetValue = (float) (Math.pow(10.0, settingData.getExponent()) * value);
					continue;
				} catch (NumberFormatException e) {
					// the value is repaired below
				}

				if (settingData.getSettingValue() == null) {
					DebugLog.logErrorMessage(logTag, "EquipmentId : " + deviceType + ", DataId : "
							+ settingData.getSettingFlag() + " is data null.");
				} else {
					DebugLog.logErrorMessage(logTag, "EquipmentId : " + deviceType + ", DataId : "
							+ settingData.getSettingFlag() + " is unexpected data.");
				}

				UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
				if (settingData.getSettingFlag() == 4104) {
					weightValue = userSetting.getWeight();
					if (weightValue == 0.0F) {
						FirebaseAnalyticsManager.getInstance(context).logDataTypeMismatch(deviceType,
								settingData.getSettingFlag(), String.class.toString(), float.class.toString());
						// Returning here drops every update gathered so far for all devices,
						// because the list is only written after the loop.
						return 1000;
					}
					int weightUnit = userSetting.getWeightUnit();
					if (weightUnit == 8208) {
						weightValue = UnitConvertUtil.convertLbUsingLimit(weightValue, true);
					} else if (weightUnit == 8224) {
						weightValue = UnitConvertUtil.convertStone(InputWeightData.normalizeWeight(weightValue));
					}
					// The repaired weight is kept in the user's weight unit and stored with
					// exponent -2, matching the scaling read at the top of the loop.
					settingData.setSettingValue(String.valueOf(UnitConvertUtil.roundToScaledInt(weightValue, -2)));
					settingData.setExponent(-2);
					updateList.add(settingData);
				} else if (settingData.getSettingFlag() == 17) {
					String value = settingData.getSettingValue();
					if (!TextUtils.isEmpty(value) && value.contains(",")) {
						// decimal comma written by some locales
						String replaced = value.replaceAll(",", ".");
						// Only a plain non-negative decimal without a leading zero is accepted.
						// "65,5" becomes "65.5", while "1,234,5" or "065,5" fails and aborts with
						// 1000.
						if (Pattern.compile("^([1-9]\\d*|0)(\\.\\d+)?$").matcher(replaced).matches()) {
							settingData.setSettingValue(replaced);
							updateList.add(settingData);
							// A target repaired here leaves targetValue at 0, so the
							// negative-target rewrite below does not apply to it.
							continue;
						}
					}
					FirebaseAnalyticsManager.getInstance(context).logDataTypeMismatch(deviceType,
							settingData.getSettingFlag(), String.class.toString(), float.class.toString());
					return 1000;
				}
			}

			// A device without a 268443662 entry gets one, with "1" or "0" taken from isAutoSync.
			if (autoSyncData == null) {
				EquipmentSettingData newData = new EquipmentSettingData();
				newData.setDeviceType(deviceType);
				newData.setDeviceSerialId(serialId);
				newData.setUserId(userId);
				newData.setSettingFlag(268443662);
				newData.setExponent(0);
				newData.setUpdateTime(now);
				if (isAutoSync) {
					newData.setSettingValue(String.valueOf(1));
				} else {
					newData.setSettingValue(String.valueOf(0));
				}
				updateList.add(newData);
			}

			// targetData is never null here, because targetValue only becomes non-zero together
			// with it. A negative target is replaced by the weight, rescaled to the target's
			// exponent: weight 65.2 with exponent -1 is stored as "652.0". This runs after the
			// loop, so the order of the weight and target entries does not matter. With no weight
			// entry, the target becomes 0.
			if (targetValue < 0.0F) {
				if (targetData.getExponent() < 0) {
					targetData.setSettingValue(String.valueOf(weightValue / Math.pow(10.0, targetData.getExponent())));
				} else if (targetData.getExponent() > 0) {
					targetData.setSettingValue(String.valueOf(Math.pow(10.0, targetData.getExponent()) * weightValue));
				} else {
					targetData.setSettingValue(String.valueOf(weightValue));
				}
				targetData.setUpdateTime(now);
				updateList.add(targetData);
			}

			// A missing 268443663 entry is created with value "0".
			if (statusData == null) {
				EquipmentSettingData newData = new EquipmentSettingData();
				newData.setDeviceType(deviceType);
				newData.setDeviceSerialId(serialId);
				newData.setUserId(userId);
				newData.setSettingFlag(268443663);
				newData.setExponent(0);
				newData.setSettingValue(String.valueOf(0));
				newData.setUpdateTime(now);
				updateList.add(newData);
			}
		}

		int resultCode;
		// All devices are written in one call. A non-zero result is returned as is and takes
		// precedence over the 19 below.
		if (updateList.size() > 0) {
			DebugLog.logVerboseLogcat(logTag, "updateActivityTrackerData() : update of Weight Target");
			resultCode = VitalDataManager.getInstance(context).updateEquipmentSettingList(updateList);
			if (resultCode != 0) {
				DebugLog.logErrorMessage(logTag,
						"updateActivityTrackerData() : update of Weight Target Unsuccessful resultCode : " + resultCode);
				return resultCode;
			}
		} else {
			resultCode = 0;
		}

		// 19 is returned only when no device is registered, the activity tracker is in use, and
		// nothing failed earlier.
		if (equipmentList.size() == 0 && isHealthDataPermitted(context)) {
			return 19;
		}
		return resultCode;
	}

	public static boolean isStatusCodeInRange(int statusCode) {
		// True for 1025 to 1031 inclusive.
		switch (statusCode) {
			case 1025:
			case 1026:
			case 1027:
			case 1028:
			case 1029:
			case 1030:
			case 1031:
				return true;
			default:
				return false;
		}
	}

	/**
	 * process when cloud contract promotion is required
	 *
	 * @param context Context
	 *     
	 * @return boolean
	 */
	public static boolean isCloudAppealRequired(Context context) {
		if(hasSpAppSettings() == false){
			DebugLog.logWarning(logTag,  "isNeedCloudAppeal Cloud is unsupported");
			return false;
		}

		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
		// Both the version and the status must be 3.
		return cloudSetting.getVersion() == 3 && cloudSetting.getStatus() == 3;
	}


	public static String getDefaultLocalizedText(HashMap info) {
		return getLocalizedValue(info, null);
	}

	public static int countTrueValues(HashMap map) {
		int count = 0;
		if (map != null) {
			// Values must be Boolean. A null map gives 0.
			for (Boolean value : (Collection<Boolean>) map.values()) {
				if (value) {
					count++;
				}
			}
		}
		return count;
	}

	public static boolean isCreateOrSignInFlow(int flowId) {
		if (flowId != 14 && flowId != 115) {
			DebugLog.logInfo(logTag, "isCreateOrSignInFlow() flowId: default case");
			return false;
		}
		return true;
	}

    /** Same as isCreateOrSignInFlow(flowId). */
    public static boolean isCreateOrSignInFlow2(int flowId) {
        return isCreateOrSignInFlow(flowId);
    }


	public static NoticeMessageConfig getNoticeMessageConfig(int noticeId) {
		ArrayList configList = ConfigManager.getInstance().getNoticeMessageConfig(getLocaleCode());
		if (configList != null && configList.size() != 0) {
			// The first config with the id wins. The result is null when none matches or the
			// locale has no list.
			for (NoticeMessageConfig config : (ArrayList<NoticeMessageConfig>) configList) {
				if (config.getNoticeId() == noticeId) {
					return config;
				}
			}
		}
		return null;
	}


	public static void updateDefaultAlertSettings() {
		DebugLog.logVerboseLogcat(logTag,   "updateAlertDefaultSetting_v10_6() Start ");

		final String[] ALERT_SETTING_TYPE = new String[] {
				"bp_change_rate",
				"weight_gain",
				"weight_loss",
				"bp_detection_error"
		};

		for (String alertType : ALERT_SETTING_TYPE) {
			AppAlertNotifySetting setting = AlertSettingUtil.getAppAlertNotifySetting2(IxdadexConnectApplication.getContext(), alertType);
			DebugLog.logDebugLogcat("AFIB_TEST","updateAlertDefaultSetting_v10_6() [" + alertType + "]  = " + (setting != null ? true :  false));
			// Only alert types that already have a saved setting are changed; missing ones are not
			// created.
			if (setting != null) {
				setting.setVibrate(true);
				setting.setSound(true);
				setting.setLight(true);
				AlertSettingUtil.saveNotifySetting2(IxdadexConnectApplication.getContext(),  setting);
			}
		}
		DebugLog.logVerboseLogcat(logTag, "updateAlertDefaultSetting_v10_6() End ");
	}

	public static void exportJournalIfExists() {
		Context context = IxdadexConnectApplication.getContext();
		// Without the database file, the journal manager is never touched.
		if (context.getDatabasePath("OGSC_JOURNAL.db").exists() == false) {
			DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() OGSC_JOURNAL.db is not exist.");
			return;
		}

		final JournalDataManager journalManager = JournalDataManager.getInstance(context);
		// Check if journals exist.
		
		for (String appFlag: (Set<String>) JournalDataManager.SUPPORTED_APP_FLAGS.keySet()) {
			// At most one export request is sent, for the first app flag found with journals; the
			// key set order decides which flag that is.
			ArrayList journals = journalManager.getJournalData2(1, appFlag);
			if ((journals != null) && (journals.size() > 0)) {

				DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() Send export request.");
				// Export journal if journal exists.
				CooperateAppAlarmManager.getInstance().restartExport(context);

				return;
			}
		}
		DebugLog.logVerboseLogcat(logTag, "exportIfJournalExist() No journal data.");
	}

	public static String getDecimalSeparator2(Locale locale) {
		DecimalFormatSymbols symbols;
		// null falls back to the default locale. Locale.GERMANY gives "," and Locale.US gives ".".
		if(locale == null) {
			symbols = new DecimalFormatSymbols(Locale.getDefault());
		} else {
			symbols = new DecimalFormatSymbols(locale);
		}
		return String.valueOf(symbols.getDecimalSeparator());
	}

	private static boolean isEquipmentEnabled(int equipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
		if (equipmentInfo != null) {
			return equipmentInfo.isEnabled();
		}
		return false;
	}

	
	/*
	 * Maps a mode to its index string; mode 0 gives an empty string.
	 */
	public static String toIndexString(int mode) {

		String indexStr = null;

		switch(mode) {

			// no mode
			case 0:
				indexStr = "";
				break;

			// MODE 1
			case 1:
				indexStr = "1";
				break;

			// MODE 2
			case 2:
				indexStr = "2";
				break;

			// Modes other than 0 to 2 return null, unlike the empty string returned for mode 0.
			default:
				break;

		}

		return indexStr;

	}

	public static void clearCoopState2() {

		// Turn off cooperation for the apps whose options contain 0xFFFE
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

		if (regionalConfig == null) {
			DebugLog.logWarning(logTag,  "clearCoopState() regionalConfig is null."); 
			return;
		}
		
		ArrayList<SpAppSettingInfo> spList = regionalConfig.getActiveSpAppSettingInfoList();
		if ((spList ==  null) || (spList.size() == 0)) {
			DebugLog.logVerboseLogcat(logTag, "clearCoopState() spList data is abnormal.");
			return;
		}

		for (SpAppSettingInfo spInfo: spList) {
			ArrayList<Integer> options = spInfo.getSettingOptions();
			if (!options.contains(0xFFFE)) {
				continue;
			}

			ContentsAppInfo contentsInfo = findContentsAppInfo(spInfo.getSettingId());

			String subtitle = contentsInfo.getSubtitle();
			if (subtitle == null) {
				// break ends the loop, so apps listed after one with no subtitle keep their
				// cooperation state.
				break;
			}

			String data = Utility.buildDebugInfo(25, subtitle, false);
			SettingManager.getInstance().setCooperationState(subtitle, false, data);

		}
	}


    /** Equipment whose transfer arms the "please transfer" reminder: same as isTransferReminderTarget. */
    public static boolean isTransferTypeTargetDevice(int equipmentId) {
        return isTransferReminderTarget(equipmentId);
    }

    public static Boolean isAppSettingEnabled(Context context) {
        boolean isAppSetting = false;
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(context);
        boolean containsKey = appManageSetting.isEnabledForGuests();
        if ((containsKey) && (appManageSetting.getTotalCount() > 0)) {
            isAppSetting = true;
        }
        return isAppSetting;
    }

    public static int updateEquipmentSetting(int equipmentId, long lastUseDate){
        int result;

        Context context = IxdadexConnectApplication.getContext();
        result = SettingManager.getInstance().updateEquipmentLastUseDate(context, equipmentId, lastUseDate);
        TrackingUtility.sendRegionProperty();

        return result;
    }

    /** Drops the cached settings so they are read again (the sync screen after a registration). */
    public static void resetSettings(Context context){
        SettingManager.getInstance().refreshSettings(context);
    }

    public static int updateSettingBySerial(String serialId, long lastUseDate){
        int result;

        Context context = IxdadexConnectApplication.getContext();
        result = SettingManager.getInstance().updateSerialLastUseDate(context, serialId, lastUseDate);
        TrackingUtility.sendTargetAndGoalSettings(context);

        return result;
    }

    public static int[] parseIntArray(final String source, final String delimiter, final int conversionDefault) {
        final String[] stringArray = splitString(source, delimiter);
        final int length = stringArray.length;
        final int[] intArray = new int[length];

        for(int i=0; i<length; i++) {
            try {
                intArray[i] = Integer.parseInt(stringArray[i]);
            } catch (NumberFormatException nfe) {
                intArray[i] = conversionDefault;
            }
        }

        return intArray;
    }

    /**
     * drawableリソースを参照するファイルURLを作成する
     */
    public static String getDrawableFileUrl(Context context, int resId, String extension) {
        return new StringBuilder(128).append("file:///android_res/drawable/")
                .append(context.getResources().getResourceEntryName(resId)).append(".").append(extension).toString();
    }

    /**
     * Splits a string into multiple parts based on a specified delimiter.
     * @param src The string to be split.
     * @param delim Delimiter. Not a regular expression!
     * @return String[] - array of split substrings
     */
    private static String[] splitString(final String src, final String delim) {
        List<String> result = new ArrayList<String>();
        int position = 0;
        String next_token;

        // Return empty array for string with no length
        if ((src == null) || (src.length() == 0)) {
            return result.toArray(new String[] {});
        }
        if ((delim != null) && (!TextUtils.isEmpty(delim))) { // 空文字の場合は区切り文字無しで全文を格納する。
            int match_index;
            int count = 1 ;
            int delim_length = delim.length();
            int src_length = src.length();
            while ((count < src_length) && ((match_index = src.indexOf(delim, position)) >= 0)) {
                result.add(src.substring(position, match_index));
                position = match_index + delim_length;
                count++;
            }
        }

        next_token = src.substring(position);
        result.add(next_token);

        return result.toArray(new String[] {});

    }

    /**
     * デバイスの型番ImageNameを返す
     * @param equipmentId  機器ID
     * @return modelImageName(String)
     */
    public static String findDeviceModel(int equipmentId) {
        String modelImageName = null;

        ArrayList<EquipmentInfo> equipInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        if (equipInfoList != null && !equipInfoList.isEmpty()) {
            EquipmentInfo foundEquipInfo = null;
            for (EquipmentInfo equipmentInfo: equipInfoList) {
                if (equipmentId == equipmentInfo.getEquipmentId()) {
                    foundEquipInfo = equipmentInfo;
                    break;
                }
            }

            if (foundEquipInfo != null) {
                modelImageName = foundEquipInfo.getModelImageName();
            } else {
                DebugLog.logErrorMessage(logTag, "getDeviceModel() failed to get equipment info. device id = " + equipmentId);
            }
        } else {
            DebugLog.logErrorMessage(logTag, "getDeviceModel() failed to get equipment info list");
        }

        return modelImageName;
    }

    public static ArrayList getCategoryEquipmentList() {
        ArrayList<EquipmentInfo> targetEquipmentInfoList = new ArrayList<EquipmentInfo>();

        ArrayList<EquipmentInfo> equipInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();       // 端末定義
        ArrayList<EquipmentCategoryInfo> equipmentCategoryInfoList = DataUtil.getResidentAreaList();

        if (equipmentCategoryInfoList.size() > 0) {
            for (EquipmentCategoryInfo equipmentCategoryInfo : equipmentCategoryInfoList) {
                int categoryId = equipmentCategoryInfo.getId();
                SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
                deviceItemList.addDevicesByCategory(categoryId);

                for (int i = 0; i < deviceItemList.getCount2(); i++) {
                    int deviceId = deviceItemList.getDeviceId(i);
                    for (EquipmentInfo equipmentInfo : equipInfoList) {
                        if (equipmentInfo.getEquipmentId() == deviceId) {
                            if(equipmentInfo.getCategoryId() == 4) {
                                targetEquipmentInfoList.add(equipmentInfo);
                            }
                        }
                    }
                }
            }
        }

        return targetEquipmentInfoList;
    }

    //言語別の値を抽出
    public static String getLocalizedValue(HashMap param, String logMsg) {
        String value = null;

        if((param != null) && !param.isEmpty()){
            //設定言語での判定
            value = (String) param.get(getLocaleCode());
            if (value == null || value.isEmpty()) {
                //デフォルトの言語での判定
                value = (String) param.get(getDefaultLangTag());

                if((value==null || value.isEmpty()) && (logMsg != null)) {
                    value = (String) param.get(logMsg);
                }

                //デフォルトの言語でもnullの場合は、定義されていると思われるcountry codeでの判定
                if (value == null || value.isEmpty()) {
                    value = (String) param.get(getDefaultLanguageCode());

                    //定義されていないcuntry codeの場合は、再度、デフォルトが取れるかチェック
                    if (value == null || value.isEmpty()) {
                        value = (String) param.get("en-us");
                    }
                }
            }
        } else {
            DebugLog.logErrorMessage(logTag, "info is null or empty.");
        }

        return value;
    }

    //言語別の値を抽出 (no extra key)
    public static String getLocalizedValue(HashMap param) {
        return getLocalizedValue(param, null);
    }


    //JSONから言語別の値を抽出
    public static String getLocalizedJsonValue(JSONObject json, String key) {
        String value = null;

        if (json == null) {
            DebugLog.logErrorMessage(logTag, "json is null");
            return null;
        }

        //設定言語での判定
        String localeCode = getLocaleCode();
        try {
            value = json.getString(localeCode);
        } catch (JSONException e) {
            DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
        }

        if (value == null) {
            //デフォルトの言語での判定
            String defaultLangTag = getDefaultLangTag();
            try {
                value = json.getString(defaultLangTag);
            } catch (JSONException e) {
                DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
            }

            if (value == null && key != null) {
                try {
                    value = json.getString(key);
                } catch (JSONException e) {
                    DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                }
            }

            if (value == null || value.isEmpty()) {
                String languageCode = getDefaultLanguageCode();
                try {
                    value = json.getString(languageCode);
                } catch (JSONException e) {
                    DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                }

                if (value == null || value.isEmpty()) {
                    try {
                        value = json.getString("en-us");
                    } catch (JSONException e) {
                        DebugLog.logDebugLogcat(logTag, "JSONException : " + e.getMessage());
                    }
                }
            }
        }

        return value;
    }

    //空、"-1"、"^BLE"で始まる値以外を有効とする
    public static boolean isValidIdString(String value) {
        if (value != null && !value.isEmpty() && !"-1".equals(value)) {
            return !value.matches("^\\^BLE.*");
        }
        return false;
    }

    //最終チェック時間が2秒以内かどうか
    public static boolean isRecentlyChecked() {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - lastCheckTime;
        return timeDifference < 2000;
    }

    /**
     * 登録済みの機器設定リストにOCRが存在するとTRUEを返却する
     */
    public static boolean hasOcrSetting() {
        ArrayList<EquipmentSettingData> equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if(equipmentSettingList != null) {
            for (int i=0; i < equipmentSettingList.size(); i++) {
                String deviceSerialId = equipmentSettingList.get(i).getDeviceSerialId();
                if(isOcrCategoryName(deviceSerialId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * OCRの機器設定リストを取得する
     * @return : equipmentSettingArray
     */
    public static ArrayList getOcrSettingList() {
        ArrayList<EquipmentSettingData> equipmentSettingArray = new ArrayList<>();
        ArrayList<EquipmentSettingData> equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if((equipmentSettingList != null) && (equipmentSettingList.size() > 0)) {
            for (EquipmentSettingData equipmentSettingData : equipmentSettingList) {
                String deviceSerialId = equipmentSettingData.getDeviceSerialId();
                if(isOcrCategoryName(deviceSerialId)) {
                    equipmentSettingArray.add(equipmentSettingData);
                }
            }
        }
        return equipmentSettingArray;
    }

    public static boolean isOcrModeEnabled() {

        ArrayList<EquipmentInfo> equipmentInfoList = new ArrayList<EquipmentInfo>();

        ArrayList<EquipmentCategoryInfo> equipmentCategoryInfoList = new ArrayList<>();

        try{
            equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
            equipmentCategoryInfoList = DataUtil.getResidentAreaList();

        }catch (Exception e){
            DebugLog.logVerboseLogcat(logTag, "isOcrModeFromEquipmentInfoList() Exception : " + e.getMessage());
            return false;
        }

        boolean isOcrMode = false;

        if (equipmentCategoryInfoList.size() > 0) {
            for (int i=0; i< equipmentCategoryInfoList.size(); i++) {
                int categoryId = equipmentCategoryInfoList.get(i).getId();
                SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
                deviceItemList.addDevicesByCategory(categoryId);

                for (int j=0; j<deviceItemList.getCount2(); j++) {
                    int deviceId = deviceItemList.getDeviceId(j);
                    for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                        if (equipmentInfo.getEquipmentId() == deviceId) {
                            if(equipmentInfo.getCategoryId() == 4)
                                isOcrMode = true;
                            else
                                return false;
                            break;
                        }
                    }
                }
            }
        }
        return isOcrMode;
    }


    public static boolean isOcrCategory (int equipmentId) {
        boolean isOcr = false;

        int category = DataUtil.getEquipmentValue(equipmentId);

        if(category == 4) {
            isOcr = true;
        }

        return isOcr;
    }

    /** Same as isOcrCategory(equipmentId). */
    public static boolean isOcrDevice(int equipmentId) {
        return isOcrCategory(equipmentId);
    }

    public static boolean isFunctionEnabledDevice(int equipmentId) {
        EquipmentInfo equipmentInfo = getEquipmentInfoById(equipmentId);
        return (EquipmentId.FUNCTION_TARGET_LIST.contains(equipmentId) || isHbf4Device(equipmentId))
                && equipmentInfo != null && equipmentInfo.isEnabled();
    }

    public static boolean isEquipmentFlagSet3(int deviceId) {
        EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(deviceId);
        if (equipmentInfo == null) {
            return false;
        }else{
            return (equipmentInfo.getTotalLevels() == 1);
        }
    }

    /**
     * クラウド同期フラグの補正を行う
     * @param context : Context
     *
     */
    public static void applyPreliminaryPatch(Context context) {
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatch() Start ");

        String[] serialIdArray = {"08c7f8feffbf5f00", "08c7f8feffbf5f00"};      //serial ID
        int[] userNumberInDevice = {1,1};
        int[] seqNumArray = {3482, 3490};
        String[] dateArray = {"20241029061814", "20241031003154"};

        SettingManager setting_data = SettingManager.getInstance();
        if (setting_data == null) {
            DebugLog.logErrorMessage(logTag, "updateCloudPreliminaryPatch() SettingManager.getInstance = null");
            return;
        }

        AppManageSetting appSetting = setting_data.getAppManageSetting(context);
        boolean value_sync = appSetting.isEnabledForGuests();
        if (!value_sync) {
            setting_data.updateCloudPreliminaryPatchFlagClaims527(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList<EquipmentSettingData> dataSettingList = getAllEquipmentSettingDataList2(context);

        // 機器ID 95 の設定がある場合のみ補正する
        boolean chCAN = false;
        for (EquipmentSettingData data : dataSettingList) {
            if (data.getDeviceType() == 95) {
                chCAN = true;
                break;
            }
        }

        if (!chCAN) {
            setting_data.updateCloudPreliminaryPatchFlagClaims527(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList vitalParseDataList2 = new ArrayList<>();
        for (int deviceIndex = 0; deviceIndex < serialIdArray.length; deviceIndex++) {
            int[] index_array2 = {1,2,3,6,7,8,10,11,12,13,14,15};
            Condition parseSearchCondition = new Condition(1);
            ArrayList<DeviceInfo> deviceInfoArray = new ArrayList<DeviceInfo>();

            DeviceInfo devInfo = new DeviceInfo();
            devInfo.setEquipmentId(95);
            devInfo.setSerialId(serialIdArray[deviceIndex]);
            devInfo.setUserId(userNumberInDevice[deviceIndex]);
            devInfo.setIndexList(index_array2);

            deviceInfoArray.add(devInfo);
            parseSearchCondition.setDeviceList(deviceInfoArray);

            parseSearchCondition.setStartIndex(seqNumArray[deviceIndex]);
            parseSearchCondition.setEndIndex(seqNumArray[deviceIndex]);
            parseSearchCondition.setStartTime(Long.parseLong(dateArray[deviceIndex]));
            parseSearchCondition.setEndTime(Long.parseLong(dateArray[deviceIndex] + "1"));


            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch serialId[" + deviceIndex +  "] =" +  serialIdArray[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch userNumberInDevice[" + deviceIndex +  "] =" +  userNumberInDevice[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch SeqNum[" + deviceIndex +  "] =" +  seqNumArray[deviceIndex]);
            DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch date[" + deviceIndex +  "] =" +  dateArray[deviceIndex]);

            ArrayList<VitalData> vitalDataList = VitalDataManager.getInstance(context).searchVitalData(parseSearchCondition).getVitalDataList();

            if (vitalDataList == null) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList = null");
                return;
            } else if (vitalDataList.isEmpty()) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList = " + vitalDataList.size());
                setting_data.updateCloudPreliminaryPatchFlagClaims527(IxdadexConnectApplication.getContext(), true);
                return;
            } else {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalDataList.size = " + vitalDataList.size());
            }

            DebugLog.logDebugLogcat(logTag, "=============編集前============");
            for (VitalData vitalData : vitalDataList) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getIndexId = " + vitalData.getIndexId());
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getUpdateDateUtc = " + vitalData.getModifyDate());

                long date1 = vitalData.getModifyDate() + 1;
                vitalData.setModifyDate(date1);
                vitalData.setDeviceId(findDeviceModel(95));
            }

            DebugLog.logDebugLogcat(logTag, "=============編集後============");
            for (VitalData vitalData : vitalDataList) {
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getIndexId = " + vitalData.getIndexId());
                DebugLog.logDebugLogcat(logTag, "updateCloudPreliminaryPatch() vitalData.getUpdateDateUtc = " + vitalData.getModifyDate());
            }


            vitalParseDataList2.addAll(toVitalParseData3(vitalDataList));
        }
        int ret = VitalDataManager.getInstance(context).updateVitalDataList(vitalParseDataList2);

        if (ret == 0) {
            setting_data.updateCloudPreliminaryPatchFlagClaims527(IxdadexConnectApplication.getContext(), true);
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatch() End ");
    }

    /**
     * 順不同でパネルリストを比較する
     * @param appManageSettingInfoList1 : 設定リスト1
     * @param appManageSettingInfoList2 : 設定リスト2
     * @return if same return true
     */
    public static boolean isSamePanelList(ArrayList<PanelInfo> appManageSettingInfoList1, ArrayList<PanelInfo> appManageSettingInfoList2) {
        boolean isSame = true;

        if (appManageSettingInfoList1 == null && appManageSettingInfoList2 == null) {
            return isSame;
        }

        if (appManageSettingInfoList1 == null || appManageSettingInfoList2 == null || appManageSettingInfoList1.size() != appManageSettingInfoList2.size()) {
            isSame = false;
            return isSame;
        }
        //順不同の比較
        loop:
        for (PanelInfo panelInfo1 : appManageSettingInfoList1) {
            for (PanelInfo panelInfo2 : appManageSettingInfoList2) {
                if (panelInfo1.isSameIndex(panelInfo2.getPanelId())) {
                    continue loop;
                }
            }
            isSame = false;
            break loop;
        }
        return isSame;
    }


    /**
     * float型の復号を行う
     * @param encodeData : 暗号化されたfloat型データ
     * @return float型 暗号化された情報を復号したデータ 取得失敗時 -1を返す
     */
    public static float decryptFloat(String encodeData) {
        float resultData = -1;
        String dataAES256 = null;

        String key = IxdadexConnectApplication.getContext().getResources().getString(R.string.aes_key);
        String iv = IxdadexConnectApplication.getContext().getResources().getString(R.string.aes_iv);

        // 暗号化文字列（Base64形式）を用意する
        byte[] base64Decorded = null;
        if (encodeData != null && !TextUtils.isEmpty(encodeData)) {

            // 秘密鍵の作成.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES");

            // IVの設定
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(Charset.defaultCharset()));

            base64Decorded = Base64.decode(encodeData, Base64.DEFAULT);

            try {
                // AESで復号
                Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
                decrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] decodedByte = decrypt.doFinal(base64Decorded);

                dataAES256 = new String(decodedByte, Charset.defaultCharset());
            } catch (NoSuchAlgorithmException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() NoSuchAlgorithmException :" + e.getMessage());
            } catch (InvalidKeyException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() InvalidKeyException :" + e.getMessage());
            } catch (NoSuchPaddingException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() NoSuchPaddingException :" + e.getMessage());
            } catch (BadPaddingException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() BadPaddingException :" + e.getMessage());
            } catch (IllegalBlockSizeException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() IllegalBlockSizeException :" + e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                DebugLog.logErrorMessage(logTag, "floatDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
            }
        }

        if ((dataAES256 != null) && !TextUtils.isEmpty(dataAES256)) {
            resultData = Float.parseFloat(dataAES256);
        }
        return resultData;
    }

    /**
     * 4文字目から5文字分を変換した文字列に置き換える
     */
    public static String restoreSegment(String targetStr) {

        if(TextUtils.isEmpty(targetStr)) {
            return "";
        }

        //期待stringとreplaceStringを取得
        String expectedString = targetStr.substring(4,9);

        String  resultString = targetStr.replace(expectedString, createHashCode2(expectedString));

        return resultString;
    }

    /**
     * The lot number as sent to analytics: restoreSegment's form of a serial that holds its segment (characters 4
     * to 8); a shorter one, such as an OCR device's "OCR" or the "UNKNOWN" callers pass, as it is.
     */
    public static String formatLotNumber(String targetStr) {
        return (targetStr == null || targetStr.length() >= 9) ? restoreSegment(targetStr) : targetStr;
    }


    // 秒数を時分秒に換算して日時の数値に加算する
    public static long addDurationToDateTime(long startTime, long durationSecond){

        long resultTime = 0;

        long hour = durationSecond / 3600;
        long minSecond  = durationSecond % 3600;
        long min = minSecond / 60;
        long sec = minSecond % 60;

        resultTime = startTime + (hour*10000) + (min*100) + sec;

        return resultTime;
    }


    public static String getHealthcareName() {

        String source = "omronhelthcare";

        String str = "nhelt";
        String str2 = createHashCode2(str);
        String correctStr = source.replace(str, str2);


        return correctStr;
    }

    public static boolean areIntArraysEqual(int[] array1, int[] array2) {

        //sort
        final int[] array1a = distinctSortedInts(array1);
        final int[] array2a = distinctSortedInts(array2);

        return Arrays.equals(array1a, array2a);
    }

    public static boolean hasOcrEquipment() {

        SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
        deviceItemList.addDevicesByCategory(0);

        for (int i = 0; i < deviceItemList.getCount2(); i++) {
            final int serialIdx = deviceItemList.getDeviceType(i);
            if (serialIdx == 4) {
                return true;
            }
        }
        return false;
    }


    /**
     * 機器設定のフラグがONか判定する
     * @param targetFlag : 検索に使うflag
     */
    public static boolean isSettingFlagOn(Context context, int equipmentId, String targetFlag) {
        // 機器設定情報を取得
        ArrayList<EquipmentSettingData> equipmentDataList = getEquipmentData5(context, equipmentId, targetFlag);

        boolean resultFlag = false;


        for (EquipmentSettingData equipmentData : equipmentDataList) {

            int key = equipmentData.getSettingFlag();
            if(key == 268439574){
                String value = equipmentData.getSettingValue();

                if(TextUtils.equals(value, String.valueOf(0))) {
                    resultFlag = false;
                }else {
                    resultFlag = true;
                }

                return resultFlag;
            }
        }
        Integer settingItems = ConfigManager.getInstance().getEquipmentWeightFilteringSettingData(equipmentId).getValue();
        if(settingItems == null || settingItems != 0) {
            resultFlag = true;
        }

        return resultFlag;
    }

    public static void applyClaims527Patch(Context context) {
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchCLAIMS527All() Start ");

        if (!Utility.hasCloudSettingValue(context)) {
            SettingManager.getInstance().setCloudPreliminaryPatchFlagCLAIMS527All(context, true);
            return;
        }

        if (!VitalDataManager.getInstance(context).hasVitalData(294)
                && !VitalDataManager.getInstance(context).hasVitalData(295)
                && !VitalDataManager.getInstance(context).hasVitalData(296)
                && !VitalDataManager.getInstance(context).hasVitalData(297)) {
            SettingManager.getInstance().setCloudPreliminaryPatchFlagCLAIMS527All(context, true);
            return;

        }

        ArrayList<EquipmentSettingData> dataSettingList =  getAllEquipmentSettingDataList2(context);

        if(dataSettingList == null)
        {
            DebugLog.logErrorMessage(logTag, "setSyncFlagOff() getAllEquipmentSettingDataList failed");
            return;
        }

        if (dataSettingList.size() <= 1) {
            SettingManager.getInstance().setCloudPreliminaryPatchFlagCLAIMS527All(context, true);
            return;
        }

        if (VitalDataManager.getInstance(context).resetSyncFlag(1727136000000L) == 0) {
            SettingManager.getInstance().setCloudPreliminaryPatchFlagCLAIMS527All(context, true);
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchCLAIMS527All() End ");
    }

    public static boolean containsDevice(DeviceInfo[] deviceList, DeviceInfo deviceInfo) {
        if(deviceList == null) {
            return false;
        }

        for(DeviceInfo info : deviceList) {
            // 機器IDと製造番号が一致する項目があれば等しいと判定
            if(isSameDevice(info, deviceInfo)) {
                return true;
            }
        }

        return false;

    }


    private static boolean isSameDevice(DeviceInfo left, DeviceInfo right) {
        if ((left.getEquipmentId() != right.getEquipmentId()) || (!left.getSerialId().equals(right.getSerialId()))) {
            return false;
        }

        return true;
    }

    public static String joinWithComma(ArrayList<String> paramList) {
        StringBuffer ret = new StringBuffer();
        String param;
        boolean flg = true;

        if(paramList != null) {
            for(int i = 0; i < paramList.size(); i++) {
                param = paramList.get(i);
                if(flg) {
                    flg = false;
                } else {
                    ret.append(",");
                }

                ret.append(param);
            }
            return ret.toString();
        }
        return "";
    }

    public static String getDateDifferenceString(Calendar startCalendar, Calendar endCalendar, int minusDay) {

        int dateDifference = getDaysBetween(startCalendar, endCalendar, minusDay);

        return formatDisplayCount(dateDifference);
    }


    public static String getDeviceName(int deviceType) {

        //端末名取得
        String countryCode = DataUtil.getAreaCode3();
        String deviceName = ConfigManager.getInstance().getOtherDeviceType(countryCode, deviceType);

        if(deviceName == null){
            deviceName = Utility.findDeviceModel(deviceType);
        }

        return deviceName;
    }


    /**
     * json形式の文字列をArrayListに変換して返す
     * @param jsonString JSON形式の文字列
     * @return ArrayList<String>
     */
    public static ArrayList<String> parseJsonStringList(String jsonString) {
        ArrayList<String> resultList = new ArrayList<>(); // 結果格納用リスト

        if (!jsonString.isEmpty()) {
            try {
                // 文字列からJSONArrayを生成
                JSONArray jsonArray = new JSONArray(jsonString);

                // jsonArray からリストへの復元
                for (int i = 0; i < jsonArray.length(); i++) {
                    resultList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "getWebServiceNameList() : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return resultList;
    }

    public static boolean isValidEmail(String checkString) {

        if(TextUtils.isEmpty(checkString)){
            return false;
        }else {
            return Patterns.EMAIL_ADDRESS.matcher(checkString).matches();
        }
    }



    /**
     * OCRカテゴリーか判定
     * @param category : 端末のカテゴリ
     * @return boolean : true OCR端末
     */
    public static boolean isOcrCategoryName (String category) {
        boolean isOcr = false;

        if("OCR".equals(category)){
            isOcr = true;
        }

        return isOcr;
    }


    /**
     * Convert from a device code to expand code
     *
     * @param code  a device code
     * @return int expand code (code + 10000)
     */
    public static int toExtendedCode(int code) {
        // The offset is added as is. For example, 183 gives 10183, and a code near
        // Integer.MAX_VALUE wraps negative.
        return (code + 10000 );
    }



    /**
     * Checks if the Wi-Fi network is active.
     *
     * @param context The application context
     *
     * @return true if a Wi-Fi network is active and validated, otherwise false
     */
    public static boolean isWifiActive2(final Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "isWifiActive() parameter error");
            return false;
        }

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DebugLog.logErrorMessage(logTag, "isWifiActive() ConnectivityManager is null");
            return false;
        }

        // Only the first network with Wi-Fi transport decides the result. If it is not validated,
        // false is returned and later Wi-Fi networks are not checked.
        for (final Network network : cm.getAllNetworks()) {
            final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if ((capabilities != null) && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        // No networks, or none with Wi-Fi transport, gives false.
        return false;
    }


    /**
     * Applies the CLAIMS537 patch to the stored vital data of device 183.
     *
     * @param context The application context
     */
    public static void updateCloudPreliminaryPatchCLAIMS5372(Context context) {
        DebugLog.logVerboseLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() Start ");

        //今回の変更対象
        int[] userNumberInDevice = new int[] {1};
        String[] serialId = new String[] {"0000051F02005084D717"};
        int[] SeqNum = new int[] {11};
        String[] date = new String[] {"20241003143838"};

        // The done flag is set when no patch is required, when no device 183 is registered, or
        // when no matching record exists. Each of these exits stops later calls from repeating the
        // work.
        SettingManager settingManager = SettingManager.getInstance();
        if(settingManager == null) {
            DebugLog.logErrorMessage(logTag,"updateCloudPreliminaryPatchCLAIMS537() SettingManager.getInstance = null");
            return;
        }
        //パッチが不要なとき、処理しない
        if(!settingManager.getAppSetting(context).isCloudPreliminaryPatchRequired()) {
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchFlagCLAIMS527(IxdadexConnectApplication.getContext(),true);
            return;
        }

        //デバイスの登録を確認する
        ArrayList<EquipmentSettingData> equipmentList = Utility.getAllEquipmentSettingDataList2(context);
        //対象機器が登録されていないならなにもしない
        if(equipmentList.isEmpty()) {
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchFlagCLAIMS527(IxdadexConnectApplication.getContext(),true);
            return;
        }

        boolean findFlag = false;
        for(EquipmentSettingData data : equipmentList) {
            if(data.getDeviceType() == 183) {
                findFlag = true;
                break;
            }
        }

        if(!findFlag) { //対象機器が登録されていないならなにもしない
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchFlagCLAIMS527(IxdadexConnectApplication.getContext(),true);
            return;
        }



        ArrayList<VitalParseData> vitalDataList = new ArrayList<VitalParseData>();
        int[] typearray = EcgUtil.ecgVitalTypes;

        //VitalDataの取得を分岐
        //1.取得するtypeの指定
        int indexFlags = 1;
        //2.取得するデータの指定
        final Condition condition = new Condition(indexFlags);


        final ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(183);
        deviceInfo.setSerialId(serialId[0]);

        //取得するユーザの指定
        deviceInfo.setUserId(userNumberInDevice[0]);
        //取得するVitalDataTypeの指定
        deviceInfo.setIndexList(typearray);
        deviceList.add(deviceInfo);

        condition.setDeviceList(deviceList);

        //3.取得するデータのid番号の範囲の指定
        condition.setStartIndex(SeqNum[0]);
        condition.setEndIndex(SeqNum[0]);

        //4.取得するデータのタイムスタンプの範囲の指定
        condition.setStartTime(Long.parseLong(date[0]));
        condition.setEndTime(Long.parseLong(date[0]));

        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 serialId[0] =" + serialId[0] );
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 userNumberInDevice[0] =" + userNumberInDevice[0] );
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 SeqNum[0] =" + SeqNum[0]);
        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537 date[0] =" + date[0] );

        //条件に合うVitalDataを取得する
        vitalDataList = VitalDataManager.getInstance(context).getVitalParseDataList(condition);
        // A null query result returns without setting the done flag, unlike the empty case below,
        // so the patch is tried again later.
        if(vitalDataList == null) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList = null");
            return;
        }
        if(vitalDataList.isEmpty()) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList = " + vitalDataList.size());
            //CLAIMS537の対応をしたフラグをtrueにする
            settingManager.setCloudPreliminaryPatchFlagCLAIMS527(IxdadexConnectApplication.getContext(),true);
            return;
        }

        DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalDataList.size = " +vitalDataList.size());


        DebugLog.logDebugLogcat(logTag,"=============編集前============");
        for(VitalParseData vitalParseData : vitalDataList) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());

            // Each matched record gets an update time one higher than before, for example 1000
            // becomes 1001. Its note is replaced with the model found for device 183.
            vitalParseData.setUpdateTime(vitalParseData.getUpdateTime() + 1L );
            vitalParseData.setNote(findDeviceModel(183));
        }

        DebugLog.logDebugLogcat(logTag,"=============編集後============");
        for(VitalParseData vitalData : vitalDataList) {
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalData.getIndexId = " + vitalData.getEquipmentType());
            DebugLog.logDebugLogcat(logTag,"updateCloudPreliminaryPatchCLAIMS537() vitalData.getUpdateDateUtc = " + vitalData.getUpdateTime());
        }

        //Upload対象になるVitalDataListに代入する
        ArrayList<VitalParseData> uploadVitalDataList = new ArrayList<VitalParseData>();
        // The new list holds the same objects that were edited above, not copies.
        uploadVitalDataList.addAll(vitalDataList);


        // The done flag is set only when updateVitalDataList returns 0. Any other result leaves it
        // unset, so the whole patch runs again on the next call.
        if(VitalDataManager.getInstance(context).updateVitalDataList(uploadVitalDataList, true) == 0) {
            //結果が0のとき、対応フラグをtrueにする
            settingManager.setCloudPreliminaryPatchFlagCLAIMS527(IxdadexConnectApplication.getContext(),true);
        }

        DebugLog.logVerboseLogcat(logTag,"updateCloudPreliminaryPatch() End ");

    }

    /**
     * Returns the query parameters of the language, the country and the OS.
     *
     * @return Query string, or an empty string if the language or the country is unknown
     */
    public static String buildLocaleQuery() {
        final String lang = WebViewUtility.getLang();
        final int residentAreaCode = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).getResidentAreaCode();
        final ResidentAreaInfo residentAreaInfo = ConfigManager.getInstance().getResidentAreaInfo(residentAreaCode);
        final String country = (residentAreaInfo != null) ? residentAreaInfo.getAreaCode() : "";
        // Both the language and the country must be non-empty. Otherwise an empty string is
        // returned, so callers can append it without a check.
        if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(country)) {
            return "";
        }

        // The OS type is kept as a string and parsed to an int only to fill the %d placeholder.
        final String osType = "0"; // Android
        final String locale = IxdadexConnectApplication.getContext().getString(2131952153) + "_" + country;
        // The country value fills both country and countryOfResidence. The locale is the app
        // string resource joined to the country with an underscore. OS version is the SDK level,
        // for example 34.
        return String.format("lang=%s&country=%s&locale=%s&countryOfResidence=%s&osType=%d&osVersion=%d",
                lang, country, locale, country, Integer.parseInt(osType), Build.VERSION.SDK_INT);
    }

    /**
     * Get equipment type code from subject equipment infos
     *
     * @return Array of equipment type code
     */
    public static ArrayList<Integer> getEquipmentTypeCodes(final Context context) {
        ArrayList<Integer> retAry = new ArrayList<>();
        boolean isIpAvailable = false;
        ArrayList<Integer> regCategoryIds = new ArrayList<>();
        ArrayList equipmentInfoList = Utility.getRegisteredEquipmentInfoList2(context);
        if(equipmentInfoList != null && !equipmentInfoList.isEmpty())
        {
            EquipmentInfo equipmentInfo;
            for (Object o : equipmentInfoList) {
                equipmentInfo = (EquipmentInfo) o;
                // Category ids are kept once each, so repeated equipment of one category adds its
                // code only once.
                if (regCategoryIds.contains(equipmentInfo.getCategoryId()) == false) {
                    regCategoryIds.add(equipmentInfo.getCategoryId());
                }
                // In the registered-equipment path, one equipment with the flag set is enough to
                // make isIpAvailable true.
                if (Utility.isEquipmentFlagSet2(equipmentInfo.getReportCode())) {
                    isIpAvailable = true;
                }
            }
        }
        else
        {
            PanelInfo panelInfo;
            final SettingManager settingManager = SettingManager.getInstance();
            ArrayList<PanelInfo> panelInfoList = settingManager.getAppPanelInfo(context).getPanelInfoList();
            for (Object o : panelInfoList) {
                panelInfo = (PanelInfo) o;
                ArrayList<DeviceDisplayInfo> deviceDisplayInfoList = panelInfo.getDisplayInfoList();
                // Every panel must hold at least one display info, because the first entry is read
                // without a size check.
                final DeviceDisplayInfo deviceDisplayInfo = deviceDisplayInfoList.get(0);
                final int deviceType = deviceDisplayInfo.getDeviceType();
                EquipmentInfo equipmentInfo = getEquipmentInfoById(deviceType);

                if (equipmentInfo != null) {
                    int categoryId = equipmentInfo.getCategoryId();
                    if (!regCategoryIds.contains(categoryId)) {
                        regCategoryIds.add(categoryId);
                    }
                }
                // In the panel path each matching panel overwrites isIpAvailable, so the last
                // matching panel decides the value.
                if (Utility.isEquipmentFlagSet2(deviceType)) {
                    isIpAvailable = Utility.hasBpVitalNocturnal(context);
                }
            }
        }
        // Category 0 gives code 0, plus code 1 when isIpAvailable is true. Category 1 gives 2 and
        // category 2 gives 3. Any other category adds nothing.
        for(Integer regCategoryId : regCategoryIds) {
            switch (regCategoryId) {
                case 0:
                    retAry.add(0);
                    if(isIpAvailable){
                        retAry.add(1);
                    }
                    break;
                case 1:
                    retAry.add(2);
                    break;
                case 2:
                    retAry.add(3);
                    break;
            }
        }

        if(!retAry.isEmpty()) {
            // The result is in ascending order. For example, categories [2, 0] with isIpAvailable
            // true give [0, 1, 3].
            Collections.sort(retAry);
        }
        return retAry;
    }

    /**
     * The list of InputUserAttribute is obtained by using a key.
     *
     * @param userRecordKey The user record key
     * @return the list of InputUserAttribute
     */
    public static ArrayList<InputUserAttribute> getInputUserAttributesByKey(final String userRecordKey) {
        ArrayList<InputUserAttribute> inputUserAttributeList = new ArrayList<>();

        ArrayList<InputUserAttribute> userAttributeList = ConfigManager.getInstance().getRegionalConfig().getInputUserAttributeList();
        for (InputUserAttribute inputUserAttribute : userAttributeList) {
            // The match is exact and case-sensitive. Every attribute with this name is returned,
            // so the list can hold several entries or none.
            if (inputUserAttribute.getUserName().equals(userRecordKey)) {
                inputUserAttributeList.add(inputUserAttribute);
            }
        }
        return inputUserAttributeList;
    }

    /**
     * Get screen width.
     *
     * @param context Context instance
     * @return Screen width of pixels
     */
    public static int getScreenWidth(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Find the width of the device's screen display
        PointEx size = new PointEx();
        display.getSize(size);
        return size.getMinValue();
    }


    /**
     * Checks for no restrictions.
     *
     * @return true if no restrictions, otherwise false
     */
    public static boolean isUnrestrictedSetting() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();

        // All four restrictions, region, account, sync and share, must be off for true.
        if (!settingManager.getAppSetting(context).isRegionRestricted() && !settingManager.getAppSetting(context).isAccountRestricted() &&
                !settingManager.getAppSetting(context).isSyncRestricted() && !settingManager.getAppSetting(context).isShareRestricted()) {
            return true;
        }

        return false;
    }

    /**
     * Is OHE.
     *
     * @return true if OHE, otherwise false.
     */
    public static boolean isOheArea() {
        final String strAreaCode3 = DataUtil.getAreaCode3();

        // A null or empty area code gives false before the map lookup.
        if (TextUtils.isEmpty(strAreaCode3)) {
            return false;
        }
        final String strArea2 = AreaCode.areaCodeByCountry.get(strAreaCode3);
        if (strArea2.equals("OHE")) {
            return true;
        }
        return false;
    }
    
     /**
     * A JSON array is converted to a Bundle list.
     *
     * @param array The json array
     * @return the Bundle list
     */
    public static ArrayList<Bundle> jsonArrayToBundleList(final JSONArray array) {
        // A null array returns null, not an empty list.
        if (array == null) {
            DebugLog.logErrorMessage(logTag, "jsonArrayToBundle() array is null.");
            return null;
        }

        final ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
        for (int cnt = 0, length = array.length(); cnt < length; cnt++) {
            // optJSONObject gives null for elements that are not objects. That null is added as
            // is, so list positions match the array indexes.
            final JSONObject jsonObj = array.optJSONObject(cnt);
            final Bundle bundle = jsonObjectToBundle2(jsonObj);
            bundleList.add(bundle);
        }
        return bundleList;
    }

    /**
     * Apply Equipment Setting.
     *
     * @param context  ApplicationContext
     * @param settings EquipmentSettingData list
     */
    public static void applyEquipmentSettings(final Context context, final ArrayList<EquipmentSettingData> settings) {
        // A null settings list is ignored.
        if (settings != null) {
            for (final EquipmentSettingData esd : settings) {
                // Only setting flag 16 with a non-empty value sets the program id. The value must
                // be a decimal integer, or parseInt throws NumberFormatException. If several
                // entries match, the last one wins.
                if (esd.getSettingFlag() == 16 &&
                        esd.getSettingValue() != null) {
                    if (!esd.getSettingValue().isEmpty()) {
                        SettingManager.getInstance().setProgramId(context,Integer.parseInt(esd.getSettingValue()));
                    }
                }
            }
        }
    }    

    /**
     * Array of String using boolean to convert to a string of comma-separated. <br />
     *
     * @param flags the array of boolean to be converted
     * @return The string which is separated by comma
     */
    public static String booleanArrayToString(final boolean[] flags) {
        final StringBuffer sb = new StringBuffer();

        // A null or empty array gives an empty string.
        if (flags == null || flags.length == 0) {
            return "";
        }

        // Locking on the array serializes this read with other code that locks the same array
        // instance.
        synchronized (flags) {
            // Add the first item to separate ","
            boolean firstLoop = true;
            for (boolean flag : flags) {
                if(firstLoop == false){
                    sb.append(",");
                }
                firstLoop = false;
                // For example, {true, false} gives "true,false", with no spaces and no trailing
                // comma.
                sb.append(String.valueOf(flag));
            }
        }
        return sb.toString();
    }       

    /**
     * Get device code to be added the panel from subject equipment infos
     *
     * @return Array of device code
     */
    public static ArrayList<Integer> getAddPanelIndexList(final int[] indexList) {
        ArrayList<Integer> deviceList = new ArrayList<>();
        // A null input gives an empty list, not null.
        if (indexList == null) {
        	DebugLog.logWarning(logTag, "getAddPanelIndex() indexList is null.");
        	return deviceList;
        }
        // Only the supported device codes are added
        for (int i = 0; i < indexList.length; i++) {
            switch (indexList[i]) {
                case 1:
                case 3:
                case 257:
                case 259:
                case 260:
                case 261:
                case 262:
                case 263:
                case 264:
                case 281:
                case 292:
                case 302:
                case 303:
                case 305:
                case 513:
                case 514:
                case 516:
                case 518:
                case 544:
                case 545:
                case 546:
                case 548:
                case 576:
                case 579:
                case 1025:
                case 1026:
                case 1027:
                case 1028:
                case 1029:
                case 1030:
                case 1031:
                case 1281:
                case 1537:
                case 2305:
                case 4143:
                case 4866:
                case 61441:
                case 61442:
                    deviceList.add(indexList[i]);
                    break;

                default:
                    break;
            }
        }

        return deviceList;
    }
    
    /**
     * Returns a list of EquipmentSettingData whose sync flag is 2.
     *
     * @return The EquipmentSettingList whose sync flag is 2
     */
    public static ArrayList<EquipmentSettingData> getSettingDataByType(final Context context) {
        ArrayList<EquipmentSettingData> allEquipmentList = getRegisteredEquipmentSettings(context);
        ArrayList<EquipmentSettingData> equipmentSettingList = new ArrayList<EquipmentSettingData>();

        for (final EquipmentSettingData equipmentSetting : allEquipmentList) {
            // Only registered equipment with sync flag 2 is kept. Others, and an empty source,
            // give an empty list.
            if (equipmentSetting.getSyncFlag() == 2) {
                equipmentSettingList.add(equipmentSetting);
            }
        }
        return equipmentSettingList;
    }     
    
    // ---- members written from their callers (utilA) ----
    /**
     * Hidden resource strings are kept as they are shipped: this tree does not decode them, so the
     * string is returned unchanged.
     */
    public static String decodeResourceString(String encoded) {
        return encoded;
    }

    /**
     * The password of encrypted config archives is hidden in the shipped build and is not decoded
     * here.
     */
    public static String getZipPassword() {
        throw new UnsupportedOperationException("config archive password is not available");
    }

    /** The equipment id of the first registered sonic (type 6) equipment, or null. */
    public static Integer getSonicDeviceId() {
        EquipmentSettingData sonicEquipment = getFirstMatchingSettingData();
        return sonicEquipment == null ? null : sonicEquipment.getEquipmentId();
    }

    /** The category of the first equipment whose graph indices hold this index id, or -1. */
    public static int getIndexCategory(int indexId) {
        for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
            int[] indexIds = equipmentInfo.getGraphIndices();
            if (indexIds == null) {
                continue;
            }
            for (int id : indexIds) {
                if (id == indexId) {
                    return equipmentInfo.getCategoryId();
                }
            }
        }
        return -1;
    }

    /** True when the two arrays share at least one value; a null array shares none. */
    public static boolean containsAny(int[] values, int[] targets) {
        if (values == null || targets == null) {
            return false;
        }
        for (int value : values) {
            for (int target : targets) {
                if (value == target) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Equipment of the configured grouped model family (see getHbf4EquipmentIds) also counts as grouped. */
    public static boolean isAdditionalGroupedEquipment(int equipmentID) {
        return getHbf4EquipmentIds().contains(equipmentID);
    }

    /**
     * The number of input types (OCR, manual, sound wave, ECG, SpO2) that are available, as the home tab menu offers
     * them: updateAvailableDataTypeSettings, which also stamps the newly available ones and clears the others.
     */
    public static int getInputTypeCount(Context context) {
        return updateAvailableDataTypeSettings(context);
    }

    /** The first registered advanced (body composition) scale, or null: any such scale counts as connected. */
    public static EquipmentSettingData getConnectedAdvancedScale() {
        ArrayList<EquipmentSettingData> dataArray = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if (dataArray != null) {
            for (EquipmentSettingData item : dataArray) {
                if (isAdvancedScale(item.getEquipmentId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The first registered scale with a visceral fat index, or null: any such scale counts as connected. */
    public static EquipmentSettingData getConnectedVisceralScale() {
        ArrayList<EquipmentSettingData> dataArray = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if (dataArray != null) {
            for (EquipmentSettingData item : dataArray) {
                if (isVisceralScale(item.getEquipmentId())) {
                    return item;
                }
            }
        }
        return null;
    }

    // ---- utilA round 2: members the callers' context implies ----

    /**
     * Regional config (type 9) replaced: the app setting cached under the old one is dropped, so it
     * is read again against the new config.
     */
    public static void clearRegionalSetting(Context context) {
        SettingManager.getInstance().updateSettingsFromConfig();
    }

    /**
     * Regional language config replaced: the stored Japanese-locale flag is cleared; the splash
     * screen sets it again on the next start when the locale is Japanese (thin evidence: the only
     * stored language setting).
     */
    public static void clearRegionalLanguageSetting(Context context) {
        SettingManager.getInstance().setJapaneseLocale(context, false);
    }

    /** Equipment config (type 5) replaced: the temporary equipment settings built from it are dropped. */
    public static void clearEquipmentSetting(Context context) {
        SettingManager.getInstance().setTemporaryEquipmentSettingList(null);
    }

    /** The agreed version as shown in the agreement history; no resource formats it, so it is shown as stored. */
    public static String formatVersionText(Context context, String version) {
        return version == null ? "" : version.trim();
    }

    /** 1 for indexes synced with the cloud, 0 for those that are not (the ECG indexes, EcgUtil.NON_SYNC_INDEXES). */
    public static int getCloudSyncType(int indexId) {
        for (int nonSync : EcgUtil.NON_SYNC_INDEXES) {
            if (nonSync == indexId) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * The record type (index id of the vital table) that findVitalData searches for a device: the
     * equipment's single graph index, 65535 (every table) for equipment of several indexes. A device
     * the config does not know gives 0 when strict (the caller widens the search itself), else 65535.
     * Thin evidence: only the callers' fallback shows the meaning of 0.
     */
    public static int toVitalRecordType(boolean strict, int deviceId) {
        EquipmentInfo info = getEquipmentInfoById(deviceId);
        if (info == null || info.getGraphIndices() == null || info.getGraphIndices().length == 0) {
            return strict ? 0 : 65535;
        }
        int[] indexes = info.getGraphIndices();
        return indexes.length == 1 ? indexes[0] : 65535;
    }

    /** Panels were added to the stored panel setting: the settings backup is requested. */
    public static void onPanelAdded(Context context) {
        DataBackupController.requestBackup();
    }

    /** An equipment registration ended (whatever its result): no registration step is in progress any more. */
    public static void notifyRegistrationFinished(Context context) {
        SettingManager.getInstance().setRegistrationState(context, 0);
    }

    /**
     * The secret question notice applies to a signed-in cloud account of type 2 (the type
     * ANSecretQuestion shows on).
     */
    public static boolean needsSecretQuestion(Activity activity) {
        return isCloudSignedIn() && getAccountType() == 2;
    }

    /**
     * Dashboard entered without a completed standard weight addition: the filtering transfer
     * notice is no longer forced off (thin evidence: the flag WeightAddFilterActivity sets).
     */
    public static void clearStandardWeightState() {
        AppNotificationController.ANFilteringTransfer notice = (AppNotificationController.ANFilteringTransfer)
                AppNotificationController.getInstance().getNotification(AppNotificationController.ID.FILTERING_TRANSFER);
        if (notice != null) {
            notice.setForced2(false);
        }
    }

    /** Screen closed: the pending transfer request bundle is dropped. */
    public static void releaseTransferResources() {
        DataTransferManager.setPendingBundle(null);
    }

    /** Screen closed: the BLE dialog and its listener (the closing screen) are dropped. */
    public static void releaseDialogResources() {
        BleSetting.releaseDialog();
    }

    /** The regional config names no reset message of its own. */
    public static boolean useDefaultResetNote() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        return regionalConfig == null || TextUtils.isEmpty(regionalConfig.getResetMessageName());
    }

    /** Sorts the equipment settings in place by category (as sortRegisteredEquipmentInfo), then equipment id. */
    public static void sortEquipmentSettingList(ArrayList list) {
        if (list == null) {
            return;
        }
        Collections.sort((ArrayList<EquipmentSettingData>) list, (a, b) -> {
            int c = Integer.compare(DataUtil.getCategoryId(a.getEquipmentId()), DataUtil.getCategoryId(b.getEquipmentId()));
            return c != 0 ? c : Integer.compare(a.getEquipmentId(), b.getEquipmentId());
        });
    }

    /** The equipment list put in display order (sortEquipmentSettingList). */
    public static void prepareEquipmentList(ArrayList<EquipmentSettingData> list) {
        sortEquipmentSettingList(list);
    }

    /** The entered text with surrounding blanks removed (thin evidence: nothing reads the result yet). */
    public static String parseTextValue(String text) {
        return text == null ? "" : text.trim();
    }

    /** The equipment's config names a serial id pattern that a scanned unit must match. */
    public static boolean requiresSerialMatch(int equipmentId) {
        EquipmentInfo info = getEquipmentInfoById(equipmentId);
        return info != null && !TextUtils.isEmpty(info.getSerialIdPattern());
    }

    /** The current user's setting. */
    public static UserSetting getCurrentUserInfo(Context context) {
        return SettingManager.getInstance().getUserSetting(context);
    }

    /**
     * The scan screen polls for devices every 2 s for its whole life, so it keeps the display on
     * while shown (thin evidence: the name and the polling next to the call).
     */
    public static void initActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The registration step the user is on, as SettingManager.setRegistrationState stored it. */
    public static int getCurrentStep() {
        return settingValues(IxdadexConnectApplication.getContext()).getInt("registrationState", 0);
    }

    /** A device registration starts: temporary equipment settings of an earlier one are dropped. */
    public static void prepareDeviceRegistration(Activity activity) {
        SettingManager.getInstance().setTemporaryEquipmentSettingList(null);
    }

    /** No config names a minimum: one registered device lets back behave normally (thin evidence). */
    public static int getMinimumDeviceCount() {
        return 1;
    }

    /** The splash screen shows no action bar: the title feature is turned off before its content is set. */
    public static void setHasActionBar(AppCompatActivity activity) {
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static float sFontScale = 1.0f;
    private static float sScaledDensity = 1.0f;

    /** Reads the display's scaled text density (thin evidence: nothing reads it yet). */
    public static void loadFontParameters() {
        sScaledDensity = IxdadexConnectApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    /** Reads the font scale from the current Configuration (thin evidence: nothing reads it yet). */
    public static void loadFontScale() {
        sFontScale = IxdadexConnectApplication.getContext().getResources().getConfiguration().fontScale;
    }

    /** OGSC library initialized after a config update: its settings are marked initialized. */
    public static void handleOGSCInitialized(Activity activity, boolean isRestore) {
        SettingManager.getInstance().setOgscSettingsInitialized(activity.getApplicationContext(), true);
    }

    /** A device that is not registered yet goes to the registration help flow. */
    public static boolean needsRegistrationHelp(int deviceId) {
        return !isRegisteredEquipment(deviceId);
    }

    /** Model names of the equipment settings, in list order. */
    public static ArrayList<String> getEquipmentNames(ArrayList<EquipmentSettingData> list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {
            for (EquipmentSettingData data : list) {
                names.add(getEquipmentName(data.getEquipmentId()));
            }
        }
        return names;
    }

    /** Opens the config update confirmation, as the dashboard does from its version-up dialog. */
    public static void startConfigUpdate(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UpdateConfigConfirmActivity.class);
        intent.putExtra("flow_id", 0);
        activity.startActivity(intent);
    }

    /** URL scheme screens show no title bar (same as setHasActionBar; thin evidence). */
    public static void setupActivity(AppCompatActivity activity) {
        setHasActionBar(activity);
    }

    /** A URL scheme request hands over to another screen, which owes the calling app its return. */
    public static void prepareLaunch() {
        ViewController.setReturnPending(true);
    }

    /** The shared flow flags of an earlier URL scheme request are reset. */
    public static void resetAppState(Activity activity) {
        ViewController.setReturnPending(false);
        ViewController.setProcessing(false);
        ViewController.setTransferActive(false);
    }

    private static volatile boolean sOcrHowToScanShowing = false;

    /** Whether the OCR how-to-scan dialog is up (thin evidence: set on dismissal only, nothing reads it yet). */
    public static void setOcrHowToScanShowing(Activity activity, boolean showing) {
        sOcrHowToScanShowing = showing;
    }

    /**
     * A device was written to the database: its registration is tracked, as the first of its model
     * when the list taken before the registration holds no device of that model, and the registered
     * products are sent again. Thin evidence: the user setting the callers pass is not needed for that.
     */
    public static void saveRegisteredEquipment(int equipmentId, int value, UserSetting user, ArrayList registeredListBefore) {
        boolean registered = false;
        if (registeredListBefore != null) {
            for (Object item : registeredListBefore) {
                if (item instanceof EquipmentSettingData && ((EquipmentSettingData) item).getEquipmentId() == equipmentId) {
                    registered = true;
                    break;
                }
            }
        }
        TrackingUtility.getInstance().sendEquipmentRegistrationEvent(equipmentId, value, true, registered);
        TrackingUtility.sendRegisteredProducts();
    }

    // ---- end utilA ----

    /**
     * Convert Health Permissions to Vital Type to save health connect data
     *
     * @param healthPermissions The health Permissions
     * @return Array of Vital Type
     */
    public static ArrayList<Integer> mapHealthPermissionsToCodes(Set<String> healthPermissions) {
        ArrayList<Integer> vitalTypeList = new ArrayList<>();

        // The set must not be null. Unknown permissions are ignored, and the output order follows
        // the set's iteration order.
        if(!healthPermissions.isEmpty()){
            for (String healthPermission : healthPermissions) {
                switch (healthPermission){
                    // Every code produced here (1, 3, 257, 259, 260, 1281) is also in the
                    // supported list of getAddPanelIndexList.
                    case "android.permission.health.WRITE_HEART_RATE":
                        vitalTypeList.add(3);
                        break;
                    case "android.permission.health.WRITE_BASAL_METABOLIC_RATE":
                        vitalTypeList.add(260);
                        break;
                    case "android.permission.health.WRITE_BLOOD_PRESSURE":
                        vitalTypeList.add(1);
                        break;
                    case "android.permission.health.WRITE_WEIGHT":
                        vitalTypeList.add(257);
                        break;
                    case "android.permission.health.WRITE_BODY_FAT":
                        vitalTypeList.add(259);
                        break;
                    case "android.permission.health.WRITE_BASAL_BODY_TEMPERATURE":
                        vitalTypeList.add(1281);
                        break;
                }
            }
        }
        return vitalTypeList;
    }    
  
    /**
     * Get area code value(AreaCodes) by using country code(ISO 3166-1 alpha-3)
     *
     * @param code  country code(ISO 3166-1 alpha-3)
     * @return Area code value
     */
    public static String getAreaCodeValue(final String code) {
        return AreaCode.areaCodeByCountry.get(code);
    }    
    
    /**
     * Checks for no restrictions.
     *
     * @return true if no restrictions, otherwise false
     */
    public static boolean isUnrestrictedSettingBasic() {
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();

        // Same as isUnrestrictedSetting, except that region restriction is not checked.
        if (!settingManager.getAppSetting(context).isAccountRestricted() && !settingManager.getAppSetting(context).isSyncRestricted() && !settingManager.getAppSetting(context).isShareRestricted()) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether device code exists in panelInfoList
     * @param deviceCode  device code to find
     * @return boolean whether deviceCode is found
     */
    public static boolean isDeviceCodeInPanels(int deviceCode) {
        // Codes 65535 and 0 count as present without looking at the panels.
        if (deviceCode == 65535 || deviceCode == 0) {
            return true;
        }
        Context context = IxdadexConnectApplication.getContext();
        SettingManager settingManager = SettingManager.getInstance();
        ArrayList<PanelInfo> panelInfoList = settingManager.getAppPanelInfo(context).getPanelInfoList();
        for (PanelInfo panelInfo : panelInfoList) {
            // This loop reads getDeviceInfoList. getEquipmentTypeCodes reads getDisplayInfoList
            // instead.
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                int[] indexCodes = deviceDisplayInfo.getIndexCodes();
                for (int i = 0; i < indexCodes.length; i++) {
                    if (deviceCode == indexCodes[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * A JSON object is converted to a Bundle.
     *
     * @param json The json obj
     * @return the Bundle
     */
    public static Bundle jsonObjectToBundle2(final JSONObject json) {
        // A null object returns null. Callers above skip the key in that case.
        if (json == null) {
            DebugLog.logErrorMessage(logTag, "jsonObjectToBundle() json is null.");
            return null;
        }

        final Bundle bundle = new Bundle();
        @SuppressWarnings("unchecked") final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            // A JSON null is stored as a null string, so the key still exists in the Bundle.
            if (json.isNull(key)) {
                bundle.putString(key, null);
                continue;
            }

            final Object value = json.opt(key);
            if (value instanceof JSONObject) {
                final Bundle child = jsonObjectToBundle2((JSONObject) value);
                if (child != null) {
                    bundle.putBundle(key, child);
                }

            } else if (value instanceof JSONArray) {
                // A JSON array always becomes a list of Bundles. Elements that are not objects
                // become null entries, so an array of numbers turns into a list of nulls of the
                // same length.
                final ArrayList<Bundle> array = jsonArrayToBundleList((JSONArray) value);
                if (array != null) {
                    bundle.putParcelableArrayList(key, array);
                }

            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);

            } else if (value instanceof String) {
                bundle.putString(key, (String) value);

            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);

            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);

            }
        }
        return bundle;
    }  
    
    /**
     * The user setting is updated.
     *
     * @param userId The user id
     * @param birth The user birth
     *
     * @return the result of the update
     */
    public static int updateSettingAndTrack( final int userId, final long birth ) {
        Context context = IxdadexConnectApplication.getContext();
        final SettingManager settingMngr = SettingManager.getInstance();
        final int result = settingMngr.updateUserBirth(context, userId, birth );
        // The tracking call is made whatever the update result is.
        TrackingUtility.sendGenderProperty();
        return result;
    }    
    
    /**
     * Array of String using double to convert to a string of comma-separated. <br />
     *
     * @param datas the array of double to be converted
     * @return The string which is separated by comma
     */
    public static String doubleArrayToString(double[] datas) {
        final StringBuffer sb = new StringBuffer();
        
        // A null or empty array gives an empty string.
        if (datas == null || datas.length == 0) {
            return "";
        }
        
        synchronized (datas) {
            // Add the first item to separate ","
            boolean firstLoop = true;
            for (double data : datas) {
            	if(firstLoop == false){
                    sb.append(",");
                }
                firstLoop = false;
                // For example, {1.0, 2.5} gives "1.0,2.5". String.valueOf prints whole values with
                // ".0".
                sb.append(String.valueOf(data));
            }
        }
        return sb.toString();
    }  
    
    /**
     * Get All of equipment setting data methods method. This method gets All of equipment setting data by the equipment setting condition.
     *
     * @param context Context
     * @return Arraylist of equipment setting data
     */
    public static ArrayList<EquipmentSettingData> getAllEquipmentSettingDataList2(Context context) {

        final VitalDataManager vitalDataMgr = VitalDataManager.getInstance(context);
        
        final EquipmentSettingCondition condition = new EquipmentSettingCondition();
        // Device id -1, a null serial and user id -1 are passed with a data map that holds only
        // key 0 mapped to null.
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        
        final SparseArray dataMaps = new SparseArray<>();
        dataMaps.put(0, null);
        
        condition.setDataMap(dataMaps);    	
        
        try {
            return vitalDataMgr.getEquipmentSetting(condition);

        } catch (final IllegalArgumentException iae) {
            DebugLog.logErrorMessage(logTag, "Utility getAllEquipmentSettingDataList() getEquipmentSetting " + iae.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getAllEquipmentSettingDataList() getEquipmentSetting " + e.getMessage());
            return null;
        }
    }

    /** Same as getAllEquipmentSettingDataList2(context). */
    public static ArrayList<EquipmentSettingData> getEquipmentSettingList(Context context) {
        return getAllEquipmentSettingDataList2(context);
    }
    
	
    /**
     * Get Equipment data methods method. This method gets equipment data by the passed parameter.
     *
     * @param context Context
     * @param deviceId Device id of equipment
     * @param serialId Serial Id of equipment
     * @return Arraylist of equipment data
     */
    public static ArrayList<EquipmentSettingData> getEquipmentData5(Context context, int deviceId, String serialId) {

        final VitalDataManager vitalDataMgr = VitalDataManager.getInstance(context);
        
        final EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(deviceId);
        condition.setDeviceSerialId(serialId);
        // Only the user id is -1 here, and the data map is null, unlike
        // getAllEquipmentSettingDataList2.
        condition.setDeviceUserId(-1);
        
        ArrayList<EquipmentSettingData> equipmentList = null;
        condition.setDataMap(null);        

        try {
            equipmentList = vitalDataMgr.getEquipmentSetting(condition);
            if (equipmentList == null) {
                DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() get equipment info is failed");
            }
        } catch (final IllegalArgumentException iae) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + iae.getMessage());
            iae.printStackTrace();
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
        }
        
        // Null is returned when the query returns null or throws either caught exception.
        return equipmentList;
    }               


    private static final Map cache = new HashMap<>();

    public static int getPixelDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static String getVendorName() {
        return "vendornheltcare".replace("nhelt", createHashCode2("nhelt"));
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.areNotificationsEnabled();
    }


    /**
     * WebViewを扱うパネルがすでに登録されているかどうかを判定します。
     *
     * @param applicationId 対象アプリのapplicationID
     * @return true=登録あり false=登録なし
     */
    public static boolean isWebViewPanelRegistered(int applicationId) {
        Iterator iterator = SettingManager.getInstance()
                .getPanelSetting(IxdadexConnectApplication.getContext()).getPanels().iterator();

        while (iterator.hasNext()) {
            PanelInfo panelInfo = (PanelInfo) iterator.next();
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                // 以下の条件を満たすものがあればすでに登録ずみ
                if (deviceDisplayInfo.getDeviceType() == Integer.MAX_VALUE - applicationId
                        && deviceDisplayInfo.getDeviceName().equals("0000000000000000" + applicationId)
                        && deviceDisplayInfo.getModelCode() == applicationId + 1) {
                    DebugLog.logVerboseLogcat(logTag, "isPanelRegisteredWebViewPanel() already exists. applicationId = " + applicationId);
                    return true;
                }
            }
        }
        return false;
    }

    public static Bundle jsonStringToBundle2(String data) {
        JSONObject json = null;
        if (data != null && !data.isEmpty()) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "jsonStringToBundle() error. : " + e.getMessage());
            }
            return jsonObjectToBundle2(json);
        }
        return null;
    }

    /** Same as jsonStringToBundle2(data). */
    public static Bundle jsonStringToBundle(String data) {
        return jsonStringToBundle2(data);
    }


    /**
     * DBのポータブル心電計データの不正データを訂正する
     */
    public static void applyPortableEcgDataPatch(Context context) {
        final String targetEcgDataDate = "20240401054427";

        DebugLog.logVerboseLogcat(logTag,"updatePortableEcgDataPatch() Start ");

        SettingManager settingManager = SettingManager.getInstance();
        if (settingManager == null) {
            DebugLog.logErrorMessage(logTag,"updatePortableEcgDataPatch() SettingManager.getInstance = null");
            return;
        }

        // Non-guest accounts are marked as done straight away, so the correction runs only for
        // guest accounts.
        if (!settingManager.getAppManageSetting(context).isEnabledForGuests()) {
            settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
            return;
        }

        ArrayList equipmentSettingList = getRegisteredEquipmentSettings(context);
        for (EquipmentSettingData equipmentSetting : (ArrayList<EquipmentSettingData>) equipmentSettingList) {
            // Only the first registered device of type 183 is handled. Every path inside this
            // branch returns, so later devices of that type are never looked at.
            if (equipmentSetting.getDeviceType() == 183) {
                Condition conditionInstance = new Condition(1);
                ArrayList<DeviceInfo> devices = new ArrayList<>();
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceType(183);
                deviceInfo.setSerialId("0000081F0200FB84D717");
                deviceInfo.setUserNumber(1);
                deviceInfo.setVitalTypes(EcgUtil.ecgVitalTypes);
                devices.add(deviceInfo);
                conditionInstance.setDeviceList(devices);
                // Start and end index id are both 35, and start and end date are the same value,
                // so the search covers one exact record position and timestamp.
                conditionInstance.setEndIndexId(35);
                conditionInstance.setStartIndexId(35);
                conditionInstance.setStartDate(Long.parseLong(targetEcgDataDate));
                conditionInstance.setEndDate(Long.parseLong(targetEcgDataDate));

                VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
                ArrayList<VitalParseData> vitalDataList = vitalDataManager.getVitalParseDataList(conditionInstance);

                // A null result returns without updateSettingState, so the correction stays
                // pending and runs again next time. An empty result counts as done.
                if (vitalDataList == null) {
                    DebugLog.logDebugLogcat(logTag,"updatePortableEcgDataPatch() vitalDataList = null");
                    return;
                } else if (vitalDataList.size() == 0) {
                    settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
                    return;
                }

                DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalDataList.size = "
                        + vitalDataList.size());
                DebugLog.logDebugLogcat(logTag, "=============編集前============");
                for (VitalParseData vitalParseData : vitalDataList) {
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());
                    // 更新日時を1加算する
                    long updateTime = vitalParseData.getUpdateTime();
                    // Raising the update time by exactly one is the only change made to each row
                    // before it is written back.
                    updateTime = updateTime + 1;
                    vitalParseData.setUpdateTime(updateTime);
                }
                DebugLog.logDebugLogcat(logTag, "=============編集後============");
                for (VitalParseData vitalParseData : vitalDataList) {
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getIndexId = " + vitalParseData.getEquipmentType());
                    DebugLog.logDebugLogcat(logTag, "updatePortableEcgDataPatch() vitalParseData.getUpdateDateUtc = " + vitalParseData.getUpdateTime());
                }

                int result = vitalDataManager.updateVitalData(vitalDataList, true);
                // A non-zero result leaves the state unset, so the whole correction is tried again
                // later.
                if (result == 0 ) {
                    // データの修正が正常にできていたら修正完了とする
                    settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
                }

                DebugLog.logVerboseLogcat(logTag,"updatePortableEcgDataPatch() End ");
                return;
            }
        }

        // 対象機器が登録されていない場合も修正完了とする
        settingManager.updateSettingState(IxdadexConnectApplication.getContext(), true);
    }

    /**
     * 体温測定値範囲判定
     * @param dispValue 測定値
     * @param indexId   インデックスID
     * @return 下限未満の場合 -1、上限超過の場合 1、範囲内の場合 0
     */
    static public int judgeValueRange(float dispValue, int indexId) {

        // 小数点第2位を四捨五入する
        dispValue = ((long) (dispValue * 100) + 5L) / 10L / 10.0F;
        // Rounds to one decimal before comparing, e.g. 37.25 gives 3725, plus 5 is 3730, /10 is
        // 373, /10.0 is 37.3. Both bounds are inclusive, so 32.0 and 42.0 count as in range. Any
        // indexId other than 12288 is judged against the Fahrenheit limits.
        if(indexId == 12288) {    // 摂氏
            if ((float) 32.0 > dispValue) {
                return -1;
            }
            if ((float) 42.0 < dispValue) {
                return 1;
            }
        } else {    // 華氏
            if ((float) 89.6 > dispValue) {
                return -1;
            }
            if ((float) 107.6 < dispValue) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * ResultInfoを取得する
     */
    public static ResultInfo getResultInfo(StatusInfo statusInfo) {
        ResultInfo resultInfo = null;
        // 通信ライブラリから返ってくるステータスコードを対応するエラーコードに置き換える
        int errorCode = 104;
        long code = statusInfo.getCode();
        if(BleErrors.currentSysCommand == code || BleErrors.previousSysCommand == code ||
                BleErrors.nextSysCommand == code) {
            errorCode = 102;
        }
        else if(BleErrors.status101 == code || BleErrors.status101Alt == code) {
            errorCode = 101;
        }
        else if(BleErrors.status100 == code) {
            errorCode = 100;
        }
        else if(BleErrors.status108 == code) {
            errorCode = 108;
        }
        else if(9 == code || 10 == code) {
            errorCode = 103;
        }
        else if(BleErrors.status601 == code) {
            errorCode = 601;
        }
        else if(BleErrors.status600 == code) {
            errorCode = 600;
        }
        else if(BleErrors.wlExBlockList == code) {
            errorCode = 107;
        }
        // クラウドのエラーコードを当てる
        else if(CloudErrorCodes.code950.longValue() == code) {
            errorCode = 950;
        }
        else if(CloudErrorCodes.code951.longValue() == code) {
            errorCode = 951;
        }
        else if(CloudErrorCodes.code952.longValue() == code) {
            errorCode = 952;
        }
        else if(CloudErrorCodes.code953.longValue() == code) {
            errorCode = 953;
        }
        else if(CloudErrorCodes.code954.longValue() == code) {
            errorCode = 954;
        }
        else if(CloudErrorCodes.code955.longValue() == code) {
            errorCode = 955;
        }
        else if(CloudErrorCodes.code956.longValue() == code) {
            errorCode = 956;
        }
        else if(CloudErrorCodes.code957.longValue() == code) {
            errorCode = 957;
        }
        else if(CloudErrorCodes.code958.longValue() == code) {
            errorCode = 958;
        }
        else if(CloudErrorCodes.code959.longValue() == code) {
            errorCode = 959;
        }
        else if(CloudErrorCodes.code960.longValue() == code) {
            errorCode = 960;
        }
        else if(CloudErrorCodes.code961.longValue() == code) {
            errorCode = 961;
        }
        // The raw status code is kept in the message through toPaddedHexString with width 16, so
        // it can still be traced when the mapping falls back to 104.
        String message = toPaddedHexString(code, 16);
        resultInfo = new ResultInfo(errorCode, message);
        return resultInfo;
    }

    /**
     * カンマ区切りの文字列を取得し、ArrayList型で取得する
     * @param key キー
     * @return ArrayList型文字列
     */
    public static ArrayList getSplitStringList(Context context, String key) {
        ArrayList list = new ArrayList<>();
        String str = getSettingString(context, key);
        if(str != null) {
            // String.split drops trailing empty strings, so "a,b," gives [a, b]. An empty setting
            // gives one empty element, and a missing setting gives an empty list.
            String[] array = str.split(",");
            for(String item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 機器登録済リストの中から、対象デバイスのリストを作成する
     */
    public static ArrayList getEquipmentData4(Context context, int equipmentId, String serialId, int userId) {
        VitalDataManager dataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(equipmentId);
        condition.setSerialId(serialId);
        // Any user id of 0 or below becomes -1, the same value this class uses elsewhere for an
        // unrestricted user id.
        condition.setUserId((userId <= 0) ? -1 : userId);
        condition.setColumns((SparseArray<String>) null);
        ArrayList equipList = null;
        try {
            equipList = dataManager.searchEquipmentSettings(condition);
            if(equipList == null) {
                DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() get equipment info is failed");
            }
        } catch(IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
            e.printStackTrace();
        } catch(SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "OgscDashboard getEquipmentData() getEquipmentSetting " + e.getMessage());
        }
        // Returns null when the search fails or throws. Callers must check for it.
        return equipList;
    }

    /**
     * 指定した値を指定した最大値に対してスケーリングした値で取得する
     * @param value       値
     * @param inputRange  入力の最大値
     * @param outputRange スケーリング後の最大値
     * @return             スケーリングした値
     */
    public static int scaleValue(int value, int inputRange, int outputRange) {
        int scaledValue;
        // A non-positive inputRange returns 0, which also avoids dividing by zero. Negative values
        // give 0, and values at or above inputRange clamp to outputRange.
        if (inputRange > 0) {
            if (value >= 0) {
                if (value < inputRange) {
                    // Integer arithmetic truncates, e.g. value 50, inputRange 200, outputRange 100
                    // gives 5000/200 = 25, and 1/3 of 100 gives 33. value * outputRange must fit
                    // in an int.
                    scaledValue = value * outputRange / inputRange;
                } else {
                    scaledValue = outputRange;
                }
            } else {
                scaledValue = 0;
            }
        } else {
            scaledValue = 0;
        }
        return scaledValue;
    }

    /**
     * 指定されたカテゴリのデバイスが登録されているか
     * @param category 検索するカテゴリ
     * @return true:カテゴリ内のデバイスが登録されている。false:カテゴリ内のデバイスが登録されていない。
     */
    public static boolean hasRegisteredDeviceOfCategory2(int category) {
        ArrayList equipmentSettingList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if (equipmentSettingList == null) {
            return false;
        }
        for (EquipmentSettingData equipmentSettingData :
                ( ArrayList<EquipmentSettingData>)equipmentSettingList) {
            // Returns on the first device of the category. A null list counts as none registered.
            if (equipmentSettingData.getCategory() == category) {
                DebugLog.logDebugLogcat(logTag, "hasRegisteredDeviceOfCategory() "
                        + "category " + category + " device is registered");
                return true;
            }
        }
        return false;
    }

    /**
     * カテゴリ1の登録済機器がすべて対応機種かを判定する
     *
     * @param context
     * @return 非対応の機器がないもしくはDB情報が取得できなかった場合 true
     *          非対応の機器がある場合                                false
     */
    public static boolean isAllCategory1Supported(Context context) {
        boolean result = true;

        ArrayList<EquipmentSettingData> equipment = getRegisteredEquipmentSettings(context);
        // If the registered list cannot be read, the result is true. Devices outside category 1
        // are ignored, and the loop stops at the first unsupported category-1 device.
        if (equipment != null) {
            for (EquipmentSettingData data : equipment) {
                if (data.getCategory() != 1) {
                    continue;
                }

                if (!isUserIndexRangeA(data.getDeviceType())) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 指定されたデバイスコードのいずれかが有効かチェックする
     *
     * @param deviceCodes 検査対象となるデバイスコードのリスト
     * @return 有効な機器が1つでも存在すればtrue、存在しなければfalse
     */
    public static boolean hasAnyValidDevice(ArrayList<Integer> deviceCodes) {
        // An empty list returns false. The first code found in the panels returns true.
        for (int deviceCode : deviceCodes) {
            if (isDeviceCodeInPanels(deviceCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ユーザ属性更新のためのJSON文字列を生成する
     *
     * @param updateInfo 今回変更のあった項目名とデータ
     * @param iso8601    添付する時刻
     * @return 生成したJSON文字列
     */
    public static String buildUserAttributesJson(Set<String> updateInfo, String iso8601) {

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // Pairing-step attributes are written first, then help-menu attributes, each followed by a
        // comma. "updated" is always appended last, so no trailing comma is left. A name in both
        // lists appears twice.
        for (InputUserAttribute attr : (ArrayList<InputUserAttribute>) regionalConfig.getPairingSteps()) {
            String name = attr.getUserName();
            String value = getAnswerFromSet(updateInfo, name);
            if (value == null) {
                value = "NOTSET";
            }
            sb.append("\"" + name + "\"" + ":" + "\"" + value + "\",");
        }
        for (InputUserAttribute attr : (ArrayList<InputUserAttribute>) regionalConfig.getHelpMenus()) {
            String name = attr.getUserName();
            String value = getAnswerFromSet(updateInfo, name);
            if (value == null) {
                value = "NOTSET";
            }
            sb.append("\"" + name + "\"" + ":" + "\"" + value + "\",");
        }

        // Null or empty iso8601 still writes the key, e.g. {"a":"x","b":"NOTSET","updated":""}.
        if (TextUtils.isEmpty(iso8601)) {
            sb.append("\"updated\"" + ":" + "\"" + "" + "\"");
        } else {
            sb.append("\"updated\"" + ":" + "\"" + iso8601 + "\"");
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * ShareSettingデータの更新を行う
     *
     * @param context
     * @param termVersion バージョン
     * @param agreeState  同意状態
     */
    public static void updateRegisterState(Context context, String termVersion, boolean agreeState) {

        SettingManager settingManager = SettingManager.getInstance();

        ShareSetting shareSetting = settingManager.getShareSetting(context);
        HashMap<String, Boolean> shareMap = shareSetting.getSharedMap();
        // The count is taken before the new value is stored, so the analytics event fires only
        // when no version had been agreed to before. For example, {v1:false} with agreeState true
        // sends it, but {v1:true} does not.
        final int alreadyAgreeedCount = countTrueValues(shareMap);
        shareMap.remove(termVersion);
        shareMap.put(termVersion, agreeState);
        if (agreeState && 0 == alreadyAgreeedCount) {

            // =========================== アナリティクスイベント送信 =================================
            AmplitudeManager.getInstance(context).sendEventWithParams(
                    "Complete Register Connect App", null);
            BrazeManager.getInstance(context).sendEvent("Complete Register Connect App");
            // ========================================================================================

        }
        // The updated map is set on the in-memory ShareSetting and also saved, so both stay in
        // step.
        shareSetting.setSharedMap(shareMap);

        // ShareSettingへの保存
        settingManager.updateShareSettingList2(context, shareMap);

        // =========================== アナリティクストラッキング ======================
        TrackingUtility.sendRegisteredProducts();
        // ========================================================================================
    }

    /**
     * Healthcareデータの連携許可設定
     * @param context   context
     * @return  指定された種別の組み合わせのいずれかで該当する機器が存在するか否か
     */
    public static boolean isHealthDataPermitted(Context context) {
        boolean ret = false;
        ArrayList equipmentSettingListExcept10144 = getFilteredCompatibleSettingDataList();
        // The equipment checks run only when the compatible list is non-empty. Any one row of
        // types matching is enough.
        if (equipmentSettingListExcept10144 != null && equipmentSettingListExcept10144.size() > 0) {

            int types[][] = {
                    {91, 38},
                    {124, 62},
            };
            for (int row = 0; row < types.length; row++) {
                if (true == checkExistEquipment2(context, false, types[row])) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public static String parseSegmentPrefix(String imageUri) {
        // URL末尾のファイル名を「-」で分割し、先頭の2要素を「-」で連結して返す
        // 該当しない場合は null を返す

        final String missingResource = null;

        if (imageUri == null || imageUri.isEmpty()) {
            return missingResource;
        }

        if (!imageUri.contains("/")) {
            return missingResource;
        }
        // Only the part after the last slash is examined. split drops trailing empties, so
        // "img/b/" yields "b".
        String[] arrayUrlSlash = imageUri.split("/");
        String bcp47String = arrayUrlSlash[arrayUrlSlash.length - 1];

        // ファイル名に「-」があるか
        if (!bcp47String.contains("-")) {
            return missingResource;
        }

        String[] hyphenParts = bcp47String.split("-");
        // At least three hyphen-separated parts are required, e.g. "img/en-US-top.png" gives
        // "en-US", but "img/en-US.png" gives null.
        if (hyphenParts.length <= 2) {
            return missingResource;
        }
        bcp47String = hyphenParts[0] + "-" + hyphenParts[1];
        return bcp47String;
    }

    /**
     * JSON文字列のセットから、指定した項目の回答を取得する
     *
     * @param dataSet JSON文字列のセット
     * @param key     項目名
     * @return 取得した値 keyに該当する値がない場合は　null
     */
    public static String getAnswerFromSet(final Set<String> dataSet, final String key) {
        if (dataSet != null) {
            // Entries that are not valid JSON, or lack the item or answer keys, are logged and
            // skipped. The first entry whose item matches wins, in the set's iteration order.
            for (String json : dataSet) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.getString(AppManageSetting.JSON_KEY_ITEM).equals(key)) {
                        return jsonObj.getString(AppManageSetting.JSON_KEY_ANSWER);
                    }
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag,"getAppAnswerItemList() JSONException");
                }
            }

        }

        // A null set, or no matching entry, returns null. Callers substitute their own default.
        return null;
    }

    /**
     * 機器情報を返す
     */
    public static ArrayList getEquipmentInfo2(IndexDataInfo indexDataInfo) {
        ArrayList equipController = new ArrayList<>();
        if (indexDataInfo == null) {
            DebugLog.logErrorMessage(logTag, "getEquipmentInfo() indexDataInfo is null.");
            // Null input returns null, while no matches returns an empty list, so callers must
            // handle both.
            return null;
        }

        //機器設定情報を全て取得
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        // DBからの機器設定情報を取得
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setSerialId(null);
        condition.setUserId(-1);
        VitalDataManager dataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        ArrayList equipmentSettingData = dataManager.searchEquipmentSettings(condition);

        int[] dataIdList = indexDataInfo.getIntValues();
        int beforeEquipmentId = 0;
        String beforeDeviceSerialId = "";
        // Duplicates are skipped only when they are consecutive, so this relies on the search
        // returning rows for the same type and serial next to each other. The initial 0 and "" let
        // the first row through unless it has type 0 and an empty serial.
        for(int i = 0; i < equipmentSettingData.size(); i++) {
            EquipmentSettingData subEquipmentSettingData = (EquipmentSettingData)equipmentSettingData.get(i);
            if(subEquipmentSettingData.getDeviceKind() == 4) {
                // 直前と同じ機種・シリアルIDの機器は重複して処理しない
                if(subEquipmentSettingData.getDeviceType() != beforeEquipmentId ||
                        !subEquipmentSettingData.getDeviceSerialId().equals(beforeDeviceSerialId)) {
                    beforeEquipmentId = subEquipmentSettingData.getDeviceType();
                    beforeDeviceSerialId = subEquipmentSettingData.getDeviceSerialId();
                    // A row is added once per matching EquipmentInfo entry, so a device id listed
                    // twice in the config adds the same row twice.
                    for(int j = 0; j < equipmentInfoList.size(); j++) {
                        EquipmentInfo equipmentInfo = (EquipmentInfo)equipmentInfoList.get(j);
                        if(subEquipmentSettingData.getDeviceType() == equipmentInfo.getEquipmentId()) {
                            if (true == hasAnyVitalDataItem(equipmentInfo, dataIdList)) {
                                equipController.add(subEquipmentSettingData);
                            }
                        }
                    }
                }
            }
        }

        return equipController;
    }

    /**
     * 指定した機種・シリアルIDに一致する機器情報をリストに格納して返す
     */
    public static ArrayList getMatchingEquipmentData(Context context, int deviceType, String serialId) {
        ArrayList list = new ArrayList<>();
        ArrayList<EquipmentSettingData> settingData = getRegisteredEquipmentSettings(context);
        if (settingData != null) {
            for (int i = 0; i < settingData.size(); i++) {
                if ((settingData.get(i).getDeviceType() == deviceType )&&
                        settingData.get(i).getDeviceSerialId().equals(serialId)) {
                    // Each match becomes a new object carrying only user number, device type and
                    // serial id. One entry is added per registered user of that device.
                    EquipmentSettingData addData = new EquipmentSettingData();
                    addData.setUserNumber(settingData.get(i).getUserNumber());
                    addData.setDeviceType(deviceType);
                    addData.setDeviceSerialId(serialId);
                    list.add(addData);
                }
            }
        }

        return list;
    }

    /**
     * ヘルプメニューの各項目について判定を行い、該当する項目があるかを返す
     *
     * @return true :該当する項目がある / false:該当する項目がない
     */
    public static boolean hasAnyValidAttribute() {
        boolean findAnyAttribute = false;

        ArrayList<InputUserAttribute> helpMenu = ConfigManager.getInstance().getRegionalConfig().getHelpMenus();



        int find = -1;
        // Stops at the first help-menu index whose answer is not registered. An empty help menu
        // gives false.
        for (int i = 0 ; i < helpMenu.size() ; i++ ) {
            boolean findTemp = isAppAnswerNotRegistered(0, i);
            if (findTemp) {
                find = i;
                break;
            }
        }

        if (find>=0) {
            findAnyAttribute = true;
        }

        return findAnyAttribute;
    }

    /**
     * 指定したシリアルIDの機器がすでに登録されている機器として存在するかチェックする
     *
     * @return true: すでに登録されている / false: 新規に登録する機器である
     */
    public static boolean hasRegisteredEquipment(Context context, String serialId) {

        VitalDataManager dataManager = VitalDataManager.getInstance(context);

        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setSerialId(serialId);
        condition.setUserId(-1);

        SparseArray<String> columns = new SparseArray<String>();
        // Column 9 set to "1" narrows the search beyond the serial id, so only rows with that
        // value count as registered.
        columns.put(9, String.valueOf(1));
        condition.setColumns(columns);

        try {
            // 登録済の機器情報取得
            ArrayList equipmentList = dataManager.searchEquipmentSettings(condition);
            // An empty result, or any search error, is reported as not registered, so the device
            // is treated as new.
            if (equipmentList.size() == 0) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            return false;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * SHealthPermissionがAcquiredがあるかどうかを取得
     * @param  sHealthConnection SHealthConnection
     * @return boolean     true:Acquiredあり false:Acquiredなし
     */
    public static boolean isSHealthPermissionAcquired(SHealthConnection sHealthConnection) {
        // A missing or disconnected connection reports no permission, without creating
        // SHealthPermission.
        if (sHealthConnection == null) {
            DebugLog.logErrorMessage(logTag ,"isPermissionAcquiredSHealth() SHealthConnection is null.");
            return false;
        }
        if (sHealthConnection.isConnected() == false) {
            DebugLog.logErrorMessage(logTag, "isPermissionAcquiredSHealth() Not connected to SHealth.");
            return false;
        }

        SHealthPermission sHealthPermission = new SHealthPermission(sHealthConnection.getHealthDataStore());

        return sHealthPermission.isAnyPermissionAcquired();
    }

    /***
     * 利用規約の同意情報を、SharedPreferenceからDBに移行する。
     *
     * <p>一度移行処理が完了したら <code>app_manage_setting/key_completed_agree_history_log_pref_to_db</code>
     * に移行完了フラグが保存されるため、二回目以降の起動時に移行作業は行われない。</p>
     *
     * <p>移行処理が正常に完了したら、SharedPreferenceに保存されている情報は削除するが、
     * 移行完了フラグは削除されることはないため、二回目以降の起動時に移行作業は行われない。</p>
     *
     * @param context
     */
    private static void migrateTermsAgreeHistory(Context context) {

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        boolean onCompleteFlag = pref.getBoolean("key_completed_agree_history_log_pref_to_db", false);
        // Once the flag is true, this method does nothing on every later call.
        if (!onCompleteFlag) {

            boolean guestAccount = SettingManager.getInstance().getAppManageSetting(context).isEnabledForGuests();
            // Non-guest accounts are never migrated, so they are only flagged as complete.
            if (!guestAccount) {
                // 移行対象ではないため、完了フラグを保存して終了する
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                editor.apply();
                return;
            }

            //移行処理が必要かどうか判定する
            ConfigManager config = ConfigManager.getInstance();
            // If the database is not ready, the method returns without setting the flag, so
            // migration is tried again on a later call.
            if (config.isDatabaseExist()) {
                // A stored Application_ToU value is taken as proof of an earlier migration, so
                // only the flag is saved.
                String application_tou = VitalDataManager.getInstance(context).getSettingValue("Application_ToU");
                if (application_tou == null || application_tou.isEmpty()) {
                    // 一度も移行処理が行われていないと判断できるので、移行処理を行う

                } else {
                    // 移行処理が過去に一度は完了していると判断できるので、なにもせず終了する

                    // 完了フラグを保存
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                    editor.apply();
                    return;
                }


            } else {
                // DBの準備ができていない場合なにもせず終了する
                return;
            }

            ArrayList<TermsAgreeHistoryLogData> list = new ArrayList<>();

            VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
            long agreeDate;

            if (pref.contains("key_agree_app_terms_version")) {

                String terms = pref.getString("key_agree_app_terms_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_app_terms_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        try {
                            // An unreadable app-terms date is stored as 0 rather than stopping the
                            // migration.
                            agreeDate = convertStringToUtc2(agreeDateStr);
                        } catch (NumberFormatException e) {
                            DebugLog.logErrorMessage(logTag,"NumberFormatException:"+ e.getMessage());
                            agreeDate = 0L;
                        }
                    } else {
                        agreeDate = 0L;
                    }


                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Application_ToU");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            if (pref.contains("key_agree_privacy_policy_version")) {

                String terms = pref.getString("key_agree_privacy_policy_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_privacy_policy_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Privacy_Policy");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            if (pref.contains("key_agree_cloud_terms_version")) {

                String terms = pref.getString("key_agree_cloud_terms_version", "");

                if (!TextUtils.isEmpty(terms)) {

                    String agreeDateStr = pref.getString("key_agree_cloud_terms_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                    TermsAgreeHistoryLogData todbData = new TermsAgreeHistoryLogData();
                    todbData.setTermsType("Cloud_ToU");
                    todbData.setVersion(terms);
                    todbData.setAgreeDate(agreeDate);

                    list.add(todbData);
                }
            }

            // When no notification consent is stored, or it is empty, the regional default is
            // recorded with agree date 0. The Marketing record is always added.
            String marketingTerm = Utility.getRegionalValueOrOff();
            if (pref.contains("key_notification_consent")) {

                String terms = pref.getString("key_notification_consent", "");

                if (!TextUtils.isEmpty(terms)) {

                    marketingTerm = terms;
                    String agreeDateStr = pref.getString("key_notification_consent_date", "");
                    if(!TextUtils.isEmpty(agreeDateStr)) {
                        agreeDate = convertStringToUtc2(agreeDateStr);
                    } else {
                        agreeDate = 0L;
                    }

                } else {
                    agreeDate = 0L;
                }

            } else {
                agreeDate = 0L;
            }
            TermsAgreeHistoryLogData notificationData = new TermsAgreeHistoryLogData();
            notificationData.setTermsType("Marketing");
            notificationData.setVersion(marketingTerm);
            notificationData.setAgreeDate(agreeDate);
            list.add(notificationData);

            if (list.size()>0) {
                int result = vitalDataManager.saveTermsAgreeHistory(list);
                // The flag is set and all legacy keys are removed in one apply, and only after the
                // database save succeeds. On failure everything stays in preferences and the flag
                // stays false, so migration repeats later.
                if (result == 0) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("key_completed_agree_history_log_pref_to_db", true);
                    editor.remove("key_agree_app_terms_version");
                    editor.remove("key_agree_app_terms_date");
                    editor.remove("key_agree_privacy_policy_version");
                    editor.remove("key_agree_privacy_policy_date");
                    editor.remove("key_agree_cloud_terms_version");
                    editor.remove("key_agree_cloud_terms_date");
                    editor.remove("key_notification_consent");
                    editor.remove("key_notification_consent_date");
                    editor.apply();

                } else {
                    DebugLog.logErrorMessage(logTag, "saveTermsAgreeHistoryLog result = " + result);
                }
            }
        }
    }

//********************************************************************
//    ユーザー情報関連メソッド
//********************************************************************

    /**
     * プロファイルログリスト更新処理共通メソッド。
     * 更新対象のdataKindに一致するログの更新日付を設定する。
     * @param profileLogList : 更新対象のdataKind が含まれたリスト
     * @param dataKind : 更新対象のdataKind
     * @param updateDate : 更新日付
     * @return ArrayList 更新後のリスト、dataKindが空の場合はnull
     */
    public static ArrayList updateProfileLogList(ArrayList profileLogList,
                                                 String dataKind,
                                                 long updateDate) {

        // 処理対象dataKindのチェック
        if (TextUtils.isEmpty(dataKind)) {
            // 無効なので処理を中断する
            return null;
        }

        // A null list is returned as null, the same value as for an empty dataKind. An empty list
        // is returned as is. The list is updated in place.
        if (profileLogList == null || profileLogList.isEmpty()) {
            return profileLogList;
        }

        // 渡されたリストを更新する
        for (UserProfileLogData userData : (ArrayList<UserProfileLogData>)profileLogList) {
            if (userData == null) {
                // 無効なログ情報なので除外する
                continue;
            }

            // 比較対象となるdataKindが取得できなければ除外
            String templkind = userData.getUserName();
            // An entry's user name is compared as its dataKind. Entries with no name are skipped
            // but stay in the list.
            if (TextUtils.isEmpty(templkind)) {
                continue;
            }

            // 処理対象に一致するものかチェックする
            if (TextUtils.equals(templkind, dataKind)) {
                // dataKindが一致したので、情報を更新する
                userData.setUpdateDate(updateDate);
                // The birth date is set to the current time, not to updateDate. The height unit is
                // reset to 0 for every matching kind.
                userData.setBirthDate(Calendar.getInstance().getTimeInMillis());
                userData.setHeightUnit(0);

                AppSetting appSetting = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getTopContext());

                // Only the weight target and the four BP targets change sex and age. Any other
                // matching kind gets only the date and unit fields.
                switch (templkind) {

                    case "Target_Weight":
                        // When the step value equals 8195, sex is -1 and age takes that value. For
                        // any other value, sex is 0 and age is fixed at 8208.
                        if (appSetting.getStepValue() == 8195) {
                            userData.setSex(-1);
                            userData.setAge(appSetting.getStepValue());
                        } else {
                            userData.setSex(0);
                            userData.setAge(8208);
                        }
                        break;

                    case "Target_DIA":
                    case "Target_SYS":
                    case "Target_Nocturnal_DIA":
                    case "Target_Nocturnal_SYS":
                        // This is the reverse of the weight case: 20496 gives sex 0 and anything
                        // else gives -1. Age always takes the start hour.
                        if (appSetting.getStartHour() == 20496) {
                            userData.setSex(0);
                        } else {
                            userData.setSex(-1);
                        }
                        userData.setAge(appSetting.getStartHour());
                        break;
                    default:
                        break;
                }
            }
        }

        // 渡されたリストを返す
        return profileLogList;
    }

//********************************************************************
//    画面操作再有効化対策関連メソッド
//********************************************************************

    /**
     * 短時間画面操作無効化
     * View 無効化後、2秒間後に強制的に再有効化する
     * @param view View
     */
    public static void disableViewTemporarily (View view) {
        view.setEnabled(false);

        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, such as the UI thread. Otherwise the constructor throws. The
        // Handler holds the view until the delayed task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enabling is unconditional after 2000 ms, even if other code disabled the view
                // in the meantime.
                view.setEnabled(true);
            }
        }, 2000L);
    }

    /** Same as disableViewTemporarily(view). */
    public static void handleClick(View view) {
        disableViewTemporarily(view);
    }

    /** Same as disableViewTemporarily(view). */
    public static void onViewClicked(View view) {
        disableViewTemporarily(view);
    }

    /** Same as disableViewTemporarily(view). */
    public static void handleViewClick(View view) {
        disableViewTemporarily(view);
    }

    /** Same as disableViewTemporarily(view). */
    public static void onViewClick(View view) {
        disableViewTemporarily(view);
    }

    /** Same as disableViewTemporarily(view). */
    public static void preventMultiTap(View view) {
        disableViewTemporarily(view);
    }

    /** Same as disableViewTemporarily(view). */
    public static void hideKeyboard(View view) {
        disableViewTemporarily(view);
    }



    /**
     * 短時間画面操作無効化
     * MenuItem 無効化後、2秒間後に強制的に再有効化する
     * @param item MenuItem
     */
    public static void disableMenuItemTemporarily (MenuItem item) {
        item.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setEnabled(true);
            }
        }, 2000L);
    }

    /**
     * 短時間画面操作無効化
     * View 無効化後、2秒間後にCheckBoxがchecked状態の場合のみ再有効化する
     * @param view View
     * @param checkBox CheckBox
     */
    public static void enableViewIfChecked (View view, CheckBox checkBox) {
        view.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checkbox is read when the task runs, not when this is called. If it is
                // unchecked then, the view stays disabled.
                if (checkBox.isChecked()) {
                    view.setEnabled(true);
                }
            }
        }, 2000L);
    }

//********************************************************************
//    Collection,Array変換関連メソッド
//********************************************************************

    /**
     * 設定情報からキーに対応するアンサーを取得
     * @param context コンテキスト
     * @param key 設定キー
     * @return アンサー
     */
    public static String getSettingString(Context context, String key) {
        SettingManager settingManager = SettingManager.getInstance();
        Set set = settingManager.getAppManageSetting(context).getSelectedTags();
        return getAnswerFromSet(set, key);
    }

    /**
     * 引数のlongの値を元に、long配列を文字列
     * @param data long型配列
     * @return String 変換データ
     */
    public static String longArrayToString(long[] data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        // The lock is on the array itself, so it only excludes other code that synchronizes on the
        // same array. Null or empty input returns "". {1,2,3} gives "1,2,3".
        synchronized (data) {
            boolean isFirst = true;
            for (long d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(String.valueOf(d));
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * 引数のintの値を元に、int配列を文字列
     * @param data int型配列
     * @return String 変換データ
     */
    public static String intArrayToString(int[] data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        synchronized (data) {
            boolean isFirst = true;
            for (int d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                sb.append(d);
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * int配列をInteger型のリストに変換する
     * @param data int array (null gives an empty list)
     * @return list of the values in order
     */
    public static ArrayList<Integer> int2Integer(int[] data) {
        ArrayList<Integer> list = new ArrayList<>();
        if (data != null) {
            for (int value : data) {
                list.add(value);
            }
        }
        return list;
    }


    /**
     * 引数のfloatの値を元に、float配列を文字列
     * @param data float型配列
     * @return String 変換データ
     */
    public static String floatArrayToString(float []data) {
        String ret;

        StringBuffer sb = new StringBuffer();
        if (data == null || data.length == 0) {
            return "";
        }

        synchronized (data) {
            boolean isFirst = true;
            for (float d : data) {
                if (!isFirst) {
                    sb.append(",");
                }
                // String.valueOf(float) always writes a decimal part, e.g. 2f gives "2.0" and 1.5f
                // gives "1.5".
                sb.append(String.valueOf(d));
                isFirst = false;
            }
        }

        ret = sb.toString();

        return ret;
    }

    /**
     * byte配列をHEX(文字列)に変換して返す
     * @param str byte配列
     * @return HEX(文字列)
     */
    public static String bytesToHexString(byte[] str) {
        // 引数チェック
        if (str == null) return "";

        // 文字列に格納
        StringBuffer sb = new StringBuffer();
        for (byte a : str) {
            // Masking with 0xff turns the signed byte into 0 to 255 before conversion. Example:
            // byte -1 gives "ff". Single digits are zero-padded, so 10 gives "0a". The output is
            // lowercase with two characters per byte.
            String b = Integer.toHexString(0xff & a);
            if (b.length() == 1) {
                sb.append("0");
            }
            sb.append(b);
        }

        return sb.toString();
    }

    /**
     * 言語にあわせたアプリ名の取得を行う。
     * @param appNameMap 言語別のアプリ名のマップ
     *                   key：言語コード
     *                   value：アプリ名
     * @return 言語に応じたアプリ名、該当言語がなければ先頭のアプリ名
     */
    public static String getLocalizedAppName(LinkedHashMap appNameMap) {
        String name = null;
        if (appNameMap == null) {
            DebugLog.logErrorMessage(logTag, "getAppNameFromMap() map is null.");
            return null;
        }
        // Only Chinese adds the country, e.g. language "zh" and country "TW" give the key "zh_TW".
        // Every other language is looked up by language alone, e.g. "ja".
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = language + "_" + country;
        }
        if (appNameMap.containsKey(language)) {
            name = (String) appNameMap.get(language);
        } else {
            // When there is no match, the first entry in the map's iteration order is used. For a
            // LinkedHashMap that is the first one inserted. An empty map returns null.
            String value;
            Iterator iterator = appNameMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                value = (String) entry.getValue();
                name = value;
            }
        }
        return name;
    }

//********************************************************************
//    リソースからファイル上のパスへ変換メソッド
//********************************************************************

    /**
     * fileNameの言語コードを抽出して返す。
     * @param fileName JSONファイルのフルパス
     * @param splitLength "_"区切りで必要な要素数
     *                    ex）settings_ui_ja_jp.json のようなファイル名の
     *                     要素1と要素2から「ui-ja」のような文字列を生成する
     * @return String 言語コード
     */
    public static String convertLanguageCodeFromFileName(String fileName, int splitLength) {
        // 引数チェック
        if (fileName == null) {
            return "";
        }

        String file1  = fileName;
        File file2   = new File(file1);
        String file3  = file2.getName();
        // getName drops the directory part, then the name is split on "_". Example:
        // "/x/settings_ui_ja_jp.json" gives ["settings","ui","ja","jp.json"], and indices 1 and 2
        // give "ui-ja". At least three parts are needed for those indices to exist.
        String[] file4 = file3.split("_");

        String ret;
        if (file4 == null || file4.length < splitLength) {
            DebugLog.logErrorMessage(logTag, "convertLanguageCodeFromFile charList is abnormal");
            return "";
        }

        // 言語コード抽出
        int countryCodeIndex = 1;
        int languageCodeIndex = 2;
        // Both parts are lowercased with Locale.US, so the result does not depend on the device
        // locale. Example: "UI" and "JA" give "ui-ja".
        ret = file4[countryCodeIndex].toLowerCase(Locale.US) + "-" + file4[languageCodeIndex].toLowerCase(Locale.US);

        // 対象となる言語コードを返却する
        return ret;
    }

    /**
     * 既定の言語コードを返す
     * @return String 言語コード
     */
    public static String getDefaultLanguageCode(){
        // 戻り値の初期化
        String ret = "en-gb";
        // 最終処理
        return ret;
    }

    /**
     * テーマ名を返す
     * @param context コンテキスト
     * @return テーマ名
     */
    public static String getThemeName(Context context) {
        // This always returns "Light", whatever the context.
        return "Light";
    }

    /**
     * 指定した機器IDの機器情報を取得する
     * @param deviceId 機器ID
     * @return 機器情報、取得できない場合はnull
     */
    public static EquipmentInfo getEquipmentInfoById(int deviceId) {
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        if (equipmentInfoList == null || equipmentInfoList.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "getEquipmentInfo() failed to get equipment info list");
            return null;
        }
        // The first equipment info with the ID wins. The result is null when the list is empty or
        // nothing matches.
        for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) equipmentInfoList) {
            if (deviceId == equipmentInfo.getEquipmentId()) {
                return equipmentInfo;
            }
        }
        DebugLog.logErrorMessage(logTag, "getEquipmentInfo() failed to get equipment info. device id = " + deviceId);
        return null;
    }

    /** Same as getEquipmentInfoById(deviceId). */
    public static EquipmentInfo getEquipmentInfo(int deviceId) {
        return getEquipmentInfoById(deviceId);
    }

    /** Same as getEquipmentInfoById(deviceId). */
    public static EquipmentInfo findEquipmentInfo(int deviceId) {
        return getEquipmentInfoById(deviceId);
    }



    /**
     * 登録済み機器のうち、カテゴリ6の機器IDを取得する
     * @return 機器ID、存在しない場合はnull
     */
    public static Integer getRegisteredPoDeviceId() {
        ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        ArrayList settingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getTopContext());
        if (settingDataList != null) {
            for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingDataList) {
                // The inner loop breaks at the first equipment info whose ID matches, whether or
                // not it is category 6. The result is therefore the first registered setting, in
                // list order, whose own equipment is category 6.
                for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) equipmentInfoList) {
                    if (equipmentInfo.getEquipmentId() == settingData.getDeviceType()) {
                        if (equipmentInfo.getCategoryId() == 6) {
                            return equipmentInfo.getEquipmentId();
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /** The registered equipment id of standard 6 (sound transfer, as hasEquipmentWithType6), or null. */
    public static Integer getRegisteredDeviceIdOfType6() {
        ArrayList settingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getTopContext());
        if (settingDataList != null) {
            for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingDataList) {
                if (hasEquipmentWithType6(settingData.getDeviceType())) {
                    return settingData.getDeviceType();
                }
            }
        }
        return null;
    }


    /**
     * 指定したデータキーで機器設定を検索する
     * @param key 検索キー
     * @return 機器設定リスト
     */
    public static ArrayList getEquipmentSettingsByDataKey(int key) {
        EquipmentSettingDatabaseManager databaseManager = EquipmentSettingDatabaseManager.getInstance(IxdadexConnectApplication.getTopContext());
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(0);
        SparseArray dataMap = new SparseArray<>();
        // The data map holds only this key, with a null value.
        dataMap.put(key, null);
        condition.setDataMap(dataMap);
        return databaseManager.getEquipmentSettingList(condition);
    }

    /**
     * 機器IDから登録済み機器のカテゴリ種別を生成する
     * @param device 機器ID
     * @return カテゴリ種別 (例: BP_B)、未定義カテゴリの場合は "Other"
     */
    public static String getRegisteredDeviceCategoryType(int device) {
        String deviceIdentifier = findEquipmentId(device);
        String category = "";
        // Integer.parseInt throws NumberFormatException when the identifier is null or not
        // numeric. Any category not listed returns "Other" with no type suffix.
        switch(Integer.parseInt(deviceIdentifier)){
            case 0:
                category = "BP";
                break;
            case 1:
                category = "BC";
                break;
            case 2:
                category = "AM";
                break;
            case 5:
                category = "BT";
                break;
            case 6:
                category = "PO";
                break;
            case 9:
                category = "BG";
                break;
            case 16:
                category = "ECG";
                break;
            case 19:
                category = "TM";
                break;
            default:
                // 上記以外のデバイス
                DebugLog.logErrorMessage(logTag, "category type is undefined.");
                return "Other";
        }

        // The type suffix is chosen in a fixed order of precedence: O, then M, then S, then B.
        // Only B takes the ECG variants. ECG type 1 gives e.g. "ECG_B_ECG_S", and ECG type 2
        // replaces B with S.
        int ecgCategory = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(device);
        String type = "";
        if (isOcrCategory(device)) {
            type = "O";
        } else if (isGenericEquipment(device)) {
            type = "M";
        } else if (hasEquipmentWithType6(device)) {
            type = "S";
        } else {
            type = "B";
            if (ecgCategory == 1) {
                type = type + "_" + "ECG_S";
            } else if (ecgCategory == 2) {
                type = "S";
            }
        }
        DebugLog.logVerboseLogcat(logTag, "getRegisteredDeviceCategoryType cate:" + category + " type:" + type);
        return category + "_" + type;
    }

    /** Same as getRegisteredDeviceCategoryType(device). */
    public static String getDeviceCategory(int device) {
        return getRegisteredDeviceCategoryType(device);
    }


    /**
     * @param deviceInfoList 登録済み機器設定リスト
     * @return 登録済み機器のカテゴリ種別のセット
     */
    public static LinkedHashSet getRegisteredDeviceCategoryTypes(ArrayList deviceInfoList) {
        // The set drops duplicate category types and keeps first-seen order. "BP_M" is added after
        // the devices and appears once even if already present.
        LinkedHashSet deviceTypeSet = new LinkedHashSet();
        for (Iterator i = deviceInfoList.iterator(); i.hasNext();) {
            EquipmentSettingData deviceInfo = (EquipmentSettingData) i.next();
            String coin = getRegisteredDeviceCategoryType(deviceInfo.getDeviceType());
            DebugLog.logVerboseLogcat(logTag, "getRegisteredDeviceCategoryTypeList is " + coin);
            deviceTypeSet.add(coin);
        }
        if (hasMatchingEquipmentSetting()) {
            deviceTypeSet.add("BP_M");
        }
        return deviceTypeSet;
    }

    /**
     * 設定済みのデータタイプの個数
     * 利用可能なデータタイプは、未設定であれば現在時刻を基準に登録し、利用不可のものは0に戻す
     * @param context コンテキスト
     * @return 利用可能なデータタイプの個数
     */
    public static int updateAvailableDataTypeSettings(Context context) {
        SettingManager settingManager = SettingManager.getInstance();

        // All five times are read before any write, so a time set further down cannot change a
        // check made here. A type that becomes available gets now plus 0, 1000, 2000, 3000 or 4000
        // ms. This keeps manual < OCR < ECG < Sonic < SpO2 when several are enabled in one call.
        // Example: now = 10,000 gives Manual 10,000, OCR 11,000 and SpO2 14,000.
        long ocrTime   = settingManager.getAvailableDataTypeTime(context, "typeOcr");
        long manualTime = settingManager.getAvailableDataTypeTime(context, "typeManual");
        long sonicTime  = settingManager.getAvailableDataTypeTime(context, "typeSonic");
        long ecgTime    = settingManager.getAvailableDataTypeTime(context, "typeEcg");
        long pulseTime  = settingManager.getAvailableDataTypeTime(context, "typeSpO2");

        long now = Calendar.getInstance().getTimeInMillis();

        int result = 0;

        // 手動入力の登録状況
        if (ConfigManager.getInstance().getRegionalConfig().getManualInputType() != 0) {
            // A nonzero stored time is kept, so a type keeps its first-available time across
            // calls. It is cleared to 0 only when the type becomes unavailable, and a later
            // re-enable then stamps a new time. The result counts available types, from 0 to 5.
            if (manualTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now, "typeManual");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeManual");
        }

        // OCR設定の登録状況
        if (hasOcrSetting() && hasOcrEquipment()) {
            if (ocrTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 1000L, "typeOcr");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeOcr");
        }

        // ECG設定の登録状況
        if (EcgUtil.hasRegisteredEcgDevice()) {
            if (ecgTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 2000L, "typeEcg");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeEcg");
        }

        // Sonic設定の登録状況
        if (getFirstMatchingSettingData() != null) {
            if (sonicTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 3000L, "typeSonic");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeSonic");
        }

        // SpO2設定の登録状況
        if (findSettingDataType6() != null) {
            if (pulseTime == 0L) {
                settingManager.setAvailableDataTypeTime(context, now + 4000L, "typeSpO2");
            }
            result++;
        } else {
            settingManager.setAvailableDataTypeTime(context, 0L, "typeSpO2");
        }

        return result;
    }

    /**
     * 登録済みの機器設定を取得する
     * @param ctx コンテキスト
     * @return 機器設定リスト、取得失敗時はnull
     */
    public static ArrayList getRegisteredEquipmentSettings(Context ctx) {

        VitalDataManager vmg = VitalDataManager.getInstance(ctx);

        EquipmentSettingCondition esc = new EquipmentSettingCondition();
        esc.setDeviceId(-1);
        esc.setDeviceSerialId(null);
        esc.setDeviceUserId(-1);

        SparseArray dataMap = new SparseArray<>();
        // The query uses device ID -1, user ID -1 and data key 0 mapped to "1".
        // getRegisteredEquipmentSettingByType builds the same condition.
        dataMap.put(0, String.valueOf(1));
        esc.setDataMap(dataMap);

        // Only IllegalArgumentException and SQLiteException become null, and any other exception
        // propagates. Callers must treat null as a failed lookup, distinct from an empty list.
        try {
            return vmg.getEquipmentSetting(esc);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        }
    }

    /** Same as getRegisteredEquipmentSettings(ctx). */
    public static ArrayList getRegisteredEquipmentList(Context ctx) {
        return getRegisteredEquipmentSettings(ctx);
    }


    /**
     * 登録済みの機器設定のうち、機器種別が一致するものを取得する
     * @param context コンテキスト
     * @param equipmentType 機器種別
     * @return 機器設定、存在しない場合はnull
     */
    public static EquipmentSettingData getRegisteredEquipmentSettingByType(Context context, int equipmentType) {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);
        ArrayList settingDataList;
        try {
            settingDataList = VitalDataManager.getInstance(context).getEquipmentSetting(condition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "Utility getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
            return null;
        }
        // The first matching setting in list order is returned. Its display name and equipment
        // type are overwritten from the configuration before it is returned.
        for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingDataList) {
            EquipmentInfo equipmentInfo = getEquipmentInfoById(settingData.getDeviceType());
            if (equipmentInfo != null && equipmentInfo.getEquipmentCategory() == equipmentType) {
                settingData.setDisplayName(equipmentInfo.getDisplayName());
                settingData.setEquipmentType(equipmentInfo.getEquipmentCategory());
                return settingData;
            }
        }
        return null;
    }

    /**
     * 登録済み機器情報を生成する
     * @param settingDataList 機器設定リスト
     */
    public static void buildRegisteredEquipmentInfo(ArrayList settingDataList) {
        RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
        ArrayList registeredEquipmentList = new ArrayList<>();
        int size = settingDataList.size();
        if (equipmentInfo.equipmentList != null) {
            equipmentInfo.equipmentList = null;
        }
        equipmentInfo.equipmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Only settings with status 4 produce a RegisteredInfo.
            if (((EquipmentSettingData) settingDataList.get(i)).getStatus() == 4) {
                RegisteredInfo registeredInfo = new RegisteredInfo();
                registeredInfo.registrationId = ((EquipmentSettingData) settingDataList.get(i)).getDeviceType();
                registeredInfo.kind = ((EquipmentSettingData) settingDataList.get(i)).getUserIndex();
                registeredInfo.label = ((EquipmentSettingData) settingDataList.get(i)).getSerialId();
                for (RegisteredEquipment equipment : (ArrayList<RegisteredEquipment>) registeredEquipmentList) {
                    if (equipment.getDeviceType() == registeredInfo.registrationId
                            && equipment.getSerialId().equals(registeredInfo.label)) {
                        registeredInfo.detail = equipment.getLabel();
                        break;
                    }
                }
                equipmentInfo.equipmentList.add(registeredInfo);
            }
        }
    }

    /**
     * 測定量機器の設定が登録されているかをチェックする
     * @return boolean true:登録されている, false:登録されていない
     */
    public static boolean hasMatchingEquipmentSetting() {
        ArrayList quantConfigList = ConfigManager.getInstance().getRegionalConfig().getQuantConfigList();

        // 測定量機器の数だけループする
        for (int index = 0; index < quantConfigList.size(); index++) {
            // The first quantity config index for which isAppAnswerNotRegistered(1, index) holds
            // returns true. An empty list returns false.
            if (isAppAnswerNotRegistered(1, index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 表示中のデバイス情報に、対応カテゴリのインデックスコードが存在するか判定する
     *
     * @return boolean 存在すればtrue, なければfalseを返す
     */
    public static boolean hasDisplayInfoMatchingCategory() {
        // PanelInfo単位でループし、カテゴリと一致するか判定する
        for (PanelInfo panelInfo : SettingManager.getInstance()
                .getDisplaySetting(IxdadexConnectApplication.getTopContext()).getPanelInfoList()) {
            // This break ends the scan of every remaining panel, not just this one. A panel with
            // no device info stops the search and returns false unless a match came earlier.
            if (panelInfo.getDeviceInfoList() == null || panelInfo.getDeviceInfoList().isEmpty()) {
                // リストの要素に有効なデータがないので、処理を中断する
                break;
            }

            // DisplayInfo単位でループし、カテゴリ判定する
            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getDeviceInfoList()) {
                int displayDeviceType = displayInfo.getDeviceType();
                // Only types passing isEquipmentTypeZero or isGenericEquipment are checked for
                // supported index codes.
                if (!isEquipmentTypeZero(displayDeviceType)
                        && !isGenericEquipment(displayDeviceType)) {
                    continue;
                }

                int[] indexList = displayInfo.getIndexCodes();
                if (indexList != null && indexList.length > 0) {
                    for (int index : indexList) {
                        if (isSupportedState(index)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 薬事法対応版の体組成計かどうかを判断する
     * @return boolean true 薬事法対応版, false それ以外
     */
    public static boolean isPharmaceuticalAffairsBodyComposition2() {
        int deviceId = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getTopContext()).getBodyCompositionDeviceId();
        // The listed IDs count as the approved version, and 0 and -1 count as well.
        if (deviceId != 4002 && deviceId != 4007 && deviceId != 4005 && deviceId != 4014
                && deviceId != 4018 && deviceId != 1007 && deviceId != 0 && deviceId != -1) {
            DebugLog.logDebugLogcat(logTag, "isPharmaceuticalAffairsBodyComposition() = false");
            return false;
        }
        DebugLog.logDebugLogcat(logTag, "isPharmaceuticalAffairsBodyComposition() = true");
        return true;
    }

    /**
     * 設定値を保存し、トラッキング設定に反映する
     * @param value 設定値
     */
    public static void updateEquipmentSettingAndTracking(int value) {
        Context context = IxdadexConnectApplication.getTopContext();
        // The value is stored before reloadSetting and applySetting run.
        SettingManager.getInstance().updateUserStatus2(context, value);
        TrackingUtility.reloadSetting();
        TrackingUtility.applySetting(context);
    }

    /**
     * 指定時間(分)前以降に測定されたバイタルデータが存在するかを判定する
     * @param minutes 遡る時間(分)
     * @return 存在すればtrue
     */
    public static boolean hasRecentVitalData(int minutes) {
        Context context = IxdadexConnectApplication.getTopContext();
        Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        // The window starts this many minutes before now. Example: 60 at 10:30 gives 09:30. A
        // negative value moves the start into the future.
        startCalendar.add(Calendar.MINUTE, -minutes);
        VitalDataManager.getInstance(context);
        boolean result = false;
        for (PanelInfo panelInfo : SettingManager.getInstance().getDisplaySetting(context).getPanelInfoList()) {
            // The scan stops at the first displayed device with data in the window. result only
            // moves from false to true.
            if (result) {
                break;
            }
            for (DeviceDisplayInfo displayInfo : panelInfo.getDeviceDisplayInfoList()) {
                if (result) {
                    break;
                }
                // Only device types and keys accepted by isTargetDisplayDevice are queried. Each
                // query covers one device's index codes for all users.
                if (!isRegularDevice(displayInfo.getDeviceType(), displayInfo.getDeviceKey())) {
                    continue;
                }
                int[] indexCodes = displayInfo.getIndexCodes();
                Condition condition = new Condition(2);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setIndexCodes(indexCodes);
                ArrayList deviceInfoList = new ArrayList<>();
                deviceInfoList.add(deviceInfo);
                condition.setDeviceInfoList(deviceInfoList);
                condition.setStartTime(TimeUtil.getLongTimeWithCalendar(startCalendar));
                condition.setDeviceUserId(-1);
                condition.setSearchAll(true);
                ArrayList vitalDataList = VitalDataManager.getInstance(context).getVitalData(condition).getVitalDataList();
                result = vitalDataList.size() > 0;
                DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() num of vidal data in one hour: " + vitalDataList.size());
                for (VitalData vitalData : (ArrayList<VitalData>) vitalDataList) {
                    long startDate = vitalData.getStartDate();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startDate);
                    DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() startDate: " + (calendar.get(Calendar.MONTH) + 1)
                            + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " "
                            + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                }
            }
        }
        DebugLog.logVerboseLogcat(logTag, "hasVitalDataAfterRel() : " + result);
        return result;
    }

//********************************************************************
//    ユーザー設定関連メソッド
//********************************************************************

    /**
     * 体重の増減目標が設定されているか判断する
     * @param context コンテキスト
     * @return true 設定あり, false 設定なし
     */
    public static boolean hasWeightGoalSetting(Context context){
        SettingManager sinst = SettingManager.getInstance();
        Map settingAnswer = sinst.getAppAlertNotifySettings2(context);
        Iterator jtr = ((Set<Map.Entry>) settingAnswer.entrySet()).iterator();
        while(jtr.hasNext()){
            Map.Entry ent = (Map.Entry) jtr.next();
            String key = (String)ent.getKey();
            // Either key counts as a goal, whatever its value.
            if ("weight_gain".equals(key)
                    || "weight_loss".equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 連携アプリ情報のUUIDがすべて設定されているか判定する
     * @return true すべて設定済み, false UUIDがnullのものがある
     */
    public static boolean isAllContentsAppUuidSet() {
        // An empty list returns true.
        for (ContentsAppInfo contentsAppInfo : (ArrayList<ContentsAppInfo>) getContentsAppInfoList2()) {
            if (contentsAppInfo.getUuid() == null) {
                DebugLog.logDebugLogcat(logTag, "ieExistContentsAppInfo() Uuid is null ");
                return false;
            }
        }
        return true;
    }

    /**
     * 位置が指定された側に含まれるか判定する
     * @param position 位置 (0～3)
     * @param isSecondHalf true: 2,3 を対象, false: 0,1 を対象
     * @return 含まれればtrue
     */
    public static boolean isMatchingPosition(int position, boolean isSecondHalf) {
        // Positions outside 0 to 3 always return false.
        if (isSecondHalf) {
            if (position == 2 || position == 3) {
                return true;
            }
        } else if (position == 0 || position == 1) {
            return true;
        }
        return false;
    }

    /**
     * 数字のみのデータかを判定する
     * @param data 数字のデータ(文字列)
     * @return boolean 数字のみの場合はtrue, それ以外はfalseを返す
     */
    public static boolean isDigitsString(String data) {
    	if (TextUtils.isEmpty(data)) {
    		return false;
    	}

        // Leading and trailing whitespace is ignored, so " 12 " passes but "1 2" does not.
        // isDigitsOnly uses Character.isDigit, so non-ASCII digits such as full-width ones also
        // pass.
        String deleteSpace = data.trim();
        return TextUtils.isDigitsOnly(deleteSpace);
    }

    /**
     * actionbar と edge to edge の組み合わせ
     * edge to edge 対応
     * @param rootView 適用対象のview
     * @param context コンテキスト
     * @param isMenuItemExist true: insetの上端をそのまま使用, false: ActionBarの高さを使用
     */
    public static void applyWindowInsetsWithActionBar (View rootView, Context context, boolean isMenuItemExist) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
            // insetTypeを実行し、結果に対応するinsetの値を取得する
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // viewのマージンを補正する
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            int actionBarHeight = 0;

            // テーマからActionBarのサイズを取得する
            final TypedValue value = new TypedValue();
            // Without the actionBarSize attribute in the theme, the height stays 0.
            // complexToDimensionPixelSize converts the dimension to pixels for the current
            // display.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            }

            // These margins replace any margins set in the layout; they are not added to them.
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            // When false, the top margin is the action bar height instead of the top inset.
            if (isMenuItemExist) {
                mlp.topMargin = insets.top;

            } else {
                // Actionbarの高さで設定する
                mlp.topMargin = actionBarHeight;
            }
            view.setLayoutParams(mlp);

            // Only a BaseActivity context keeps these values. applyStoredWindowInsets reuses them
            // later.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).setWindowInsetsInfo (actionBarHeight, insets);
            }
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /** Same as applyWindowInsetsWithActionBar(rootView, context, isMenuItemExist). */
    public static void setupContainerView (View rootView, Context context, boolean isMenuItemExist) {
        applyWindowInsetsWithActionBar(rootView, context, isMenuItemExist);
    }


    /**
     * edge to edge 対応
     * @param view 適用対象のview
     * @param windowInsetsInfo マージンを適用する値の入っている変数
     *
     */
    public static void applyStoredWindowInsets (View view, BaseActivity.WindowInsetsInfo windowInsetsInfo) {
        // A null info leaves the margins unchanged.
        if (windowInsetsInfo == null) {
            DebugLog.logErrorMessage(logTag, "noEdgeToEdge3() windowInsetsInfo = null");
            return;
        }
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Insets insets = windowInsetsInfo.insets;
        mlp.leftMargin = insets.left;
        mlp.bottomMargin = insets.bottom;
        mlp.rightMargin = insets.right;
        // The top margin uses the stored inset, never the action bar height.
        mlp.topMargin = insets.top;
        view.setLayoutParams(mlp);
    }

    /**
     * edge to edge 対応
     * 左右と下のinsetのみ適用する
     * @param view 適用対象のview
     */
    public static void applyWindowInsetsMargins (View view) {
        // The top margin is left as it is; only the left, right and bottom margins follow the
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            // insetTypeを実行し、結果に対応するinsetの値を取得する
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // viewのマージンを補正する
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            v.setLayoutParams(mlp);

            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Decrypts a Base64 AES string and parses the result as an int.
     *
     * @param str encrypted value
     * @return decrypted int, or -1 if it could not be decrypted
     */
    public static int decryptInt(String str) {
        Context context	    = IxdadexConnectApplication.getContext();
        String key1 = context.getResources().getString(R.string.systemconfig_01);
        String iv1  = context.getResources().getString(R.string.systemconfig_02);
        byte[] wPassByte    = null;
        String wPassKey     = null;

        if (str != null && !TextUtils.isEmpty(str)) {
            SecretKeySpec skey = new SecretKeySpec(key1.getBytes(Charset.defaultCharset()), "AES");
            IvParameterSpec param = new IvParameterSpec(iv1.getBytes(Charset.defaultCharset()));

            byte[] bytes = Base64.decode(str, Base64.DEFAULT);

            try {
                Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
                encrypt.init(Cipher.DECRYPT_MODE, skey, param);

                wPassByte = encrypt.doFinal(bytes);
                wPassKey = new String(wPassByte, Charset.defaultCharset());

            } catch (final NoSuchAlgorithmException e) {
                DebugLog.error(logTag, "intDecrypt() NoSuchAlgorithmException :" + e.getMessage());
            } catch (final InvalidKeyException e) {
                DebugLog.error(logTag, "intDecrypt() InvalidKeyException :" + e.getMessage());
            } catch (final NoSuchPaddingException e) {
                DebugLog.error(logTag, "intDecrypt() NoSuchPaddingException :" + e.getMessage());
            } catch (final BadPaddingException e) {
                DebugLog.error(logTag, "intDecrypt() BadPaddingException :" + e.getMessage());
            } catch (final IllegalBlockSizeException e) {
                DebugLog.error(logTag, "intDecrypt() IllegalBlockSizeException :" + e.getMessage());
            } catch (final InvalidAlgorithmParameterException e) {
                DebugLog.error(logTag, "intDecrypt() InvalidAlgorithmParameterException :" + e.getMessage());
            }
        }

        if (wPassKey != null && !TextUtils.isEmpty(wPassKey)) {
            return Integer.parseInt(wPassKey);
        }
        return -1;
    }

    /**
     * Check if there is health data
     *
     * @return
     */
    public static boolean isExistHealthData2() {
        // Current time plus a 600 second margin
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, 600);
        long error_time = now.getTimeInMillis();

        HealthConnectJournalDataManager journalManager = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext());

        boolean isExist = false;
        ArrayList list = journalManager.getJournalDataByRange(
                513, 0L, error_time, false, true);
        if (list != null && !list.isEmpty()) {
            isExist = true;
        }

        DebugLog.debug(logTag, "isExistHealthData() isExist = " + isExist);
        return isExist;
    }

    /**
     * check localized description of the regional config
     *
     * @return true:地域設定の説明文あり
     */
    public static boolean isRegionalConfigSet() {
        boolean isSet = false;

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();

        if (regionalConfig != null) {
            String localizedDescriptionJson = regionalConfig.getLocalizedDescriptionJson();

            if (localizedDescriptionJson != null && !localizedDescriptionJson.isEmpty()) {
                isSet = true;
            }
        }
        return isSet;
    }

    /**
     * This method compares the specified object with the target.
     * Add a null check.
     * @param target
     * @param other
     * @return
     */
    public static boolean isEqual(Object target, Object other) {
        boolean isequal = true;
        if (target != null) {
            isequal = target.equals(other);
        } else {
            if (other != null) {
                isequal = false;
            }
        }
        return isequal;
    }

    /**
     *
     * @param strBirthDay
     * @return
     */
    public static int calcAge2(String strBirthDay) {
        if (strBirthDay.length() == 0) {
            // default 30
            return 30;
        }
        Date birthDate = null;
        int age = 0;
        SimpleDateFormat simpleDateFormat;
        String formatStr = "yyyyMMdd";

        simpleDateFormat = new SimpleDateFormat(formatStr);

        try {
            birthDate = simpleDateFormat.parse(strBirthDay);
        } catch (ParseException e) {
            DebugLog.error(logTag, "calcAge() : " + e.getMessage());
            e.printStackTrace();
            // default 30
            return 30;
        }

        Date now = new Date();

        Calendar calNow		= Calendar.getInstance();

        calNow.setTime(now);

        int calcBirthDay	= Integer.parseInt(simpleDateFormat.format(birthDate));
        int calcNowDay		= Integer.parseInt(simpleDateFormat.format(calNow.getTime()));

        age = (calcNowDay - calcBirthDay) / 10000;

        return age;
    }

    private static String getWeekdayName(Context context, String weekday) {
        String weekdayName = "";
        if (weekday.equals("Sun")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_sun);
        } else if (weekday.equals("Mon")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_mon);
        } else if (weekday.equals("Tue")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_tue);
        } else if (weekday.equals("Wed")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_wed);
        } else if (weekday.equals("Thu")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_thu);
        } else if (weekday.equals("Fri")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_fri);
        } else if (weekday.equals("Sat")) {
            weekdayName = context.getResources().getString(R.string.end_lightbox_date_sat);
        }
        return weekdayName;
    }
    public static LinkedHashMap getAppNameMap2(String appInfoJson) {
        JSONObject tmpJson = null;
        LinkedHashMap appNameMap = new LinkedHashMap();
        try {
            JSONObject whitelistJson = new JSONObject(appInfoJson);
            Iterator iteratorFirst = whitelistJson.keys();

            while (iteratorFirst.hasNext()) {
                String key = (String) iteratorFirst.next();
                tmpJson = new JSONObject(whitelistJson.getString(key));

                Iterator iteratorSecond = tmpJson.keys();

                while (iteratorSecond.hasNext()) {
                    String pkgName = (String) iteratorSecond.next();
                    String appName = tmpJson.getString(pkgName);
                    appNameMap.put(pkgName, appName);
                }
            }
        } catch (final JSONException e) {
            DebugLog.error(logTag, "getAppNameMap() : " + e.getMessage());
            e.printStackTrace();
        }
        return appNameMap;
    }

    /**
     * Returns the setting data of the given user index, or null if the equipment is deleted.
     *
     * @param context
     * @param kind
     * @param deviceId
     * @param userIndex
     * @return
     */
    public static EquipmentSettingData getEquipmentSettingDataSpecify2 (Context context, int kind, String deviceId, int userIndex) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> settingDataList = getEquipmentData5(context, kind, deviceId);
        String delDeviceId = String.valueOf(0);

        for (int index = 0; index < settingDataList.size(); ++index) {
            EquipmentSettingData settingData = settingDataList.get(index);
            if (settingData.getSettingFlag() == 0) {
                delDeviceId = settingData.getSettingValue();
                continue;
            }

            if (settingData.getSettingFlag() == userIndex) {
                outData = settingData;
            }
        }

        if (TextUtils.equals(delDeviceId, String.valueOf(0))) {
            DebugLog.warn(logTag, "getEquipmentSettingDataSpecify() specify equipment is delete.");
            outData = null;
        }

        return outData;
    }

    /**
     * Returns the equipment infos of the registered equipment.
     *
     * @return
     */
    public static ArrayList getRegisteredEquipmentInfoList2(Context context) {
        ArrayList outList = new ArrayList();
        ArrayList<EquipmentSettingData> dataList = getRegisteredEquipmentSettings(context);

        // EquipmentSettingDataが一件も無かった場合
        if (dataList == null || dataList.isEmpty()) {
            DebugLog.error(logTag, "getRegisteredEquipmentInfoList() settingDataList is null or empty.");
            return outList;
        }

        // 機器設定を取得する
        ArrayList<EquipmentInfo> configInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        if (configInfoList == null) {
            DebugLog.error(logTag, "getRegisteredEquipmentInfoList() configInfoList is null.");
            return outList;
        }

        for (EquipmentSettingData data : dataList) {
            int dataDeviceType = data.getEquipmentId();
            for (EquipmentInfo info : configInfoList) {
                if (info.getEquipmentId() == dataDeviceType) {
                    // 一致した場合はリストに追加
                    outList.add(info);
                    break;
                }
            }
        }

        return outList;
    }

    /**
     * set target equipment is specific equipment.
     * @return true is specific, false is not specific.
     */
    public static boolean isSpecificEquipment(final int equipmentType){
        final EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentType);
        return (equipmentInfo != null
                && equipmentInfo.getTimeout () == 0
                && equipmentInfo.getEquipmentCategory ()== 0x10);
    }

    /**
     * check if the equipment is on the panel or not
     */
    public static boolean isEquipmentInPanel(int equipmentType) {
        SettingManager settingManager = SettingManager.getInstance();
        ArrayList<PanelInfo> panelInfoList = settingManager.getPanelConfig(IxdadexConnectApplication.getContext()).getPanelInfoList();

        // panel loop
        for (PanelInfo  panelInfo : panelInfoList) {
            // device loop
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDisplayInfoList()) {
                int[] indexCodes = deviceDisplayInfo.getIndexCodes();

                for (int type : indexCodes) {
                    int deviceTypeCode = Utility.getDeviceTypeCode(type);
                    if (deviceTypeCode == equipmentType) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * 各地域設定フラグのget処理
     *
     * @return boolean(ON:regional_flag=1. OFF:regional_flag=0)
     */
    public static boolean isRegionalFlagOn() {
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig != null && regionalConfig.getRegionalFlag() == 1) {
            // ON
            return true;
        } else {
            // OFF
            return false;
        }
    }

    /**
     * Converts a comma delimited String to a list of Integers.
     *
     * @param listStr - String of comma delimited integers, ex: "0x1234, 0x1235"
     * @return
     */
    public static ArrayList parseHexList(String listStr) {
        ArrayList<Integer> intList = new ArrayList<>();
        if(!TextUtils.isEmpty(listStr)) {
            String[] strArr = listStr.split(",");
            for(String str : strArr){
                intList.add(new Integer(Utility.parseHexInt(str.trim())));
            }
        }
        return intList;
    }

    /**
     * Calculate the number of days between two dates, plus a margin.
     *
     * @param beforeDate
     * @param afterDate
     * @param mergin
     * @return
     */
    public static int getDaysBetween(Calendar beforeDate, Calendar afterDate, int mergin) {
        long maximumMillis;
        long minimumMillis;

        Calendar maximum = (Calendar) beforeDate.clone();
        TimeUtil.resetToStartOfDay(maximum);
        maximumMillis = maximum.getTimeInMillis();
        Calendar minimum = (Calendar) afterDate.clone();
        TimeUtil.resetToStartOfDay(minimum);
        minimumMillis = minimum.getTimeInMillis();

        long diff = maximumMillis - minimumMillis;
        int days = (int) (diff / TimeUnit.DAYS.toMillis(1));
        days += mergin;

        return days;
    }

    /**
     * extract model code from device id
     *
     * @return modelCode
     */
    public static String extractModelCode(String deviceId) {
        String modelCode = "UNKNOWN";
        if (deviceId.length() == 28) {
            modelCode = deviceId.substring(12, 20);
        } else if (deviceId.length() > 2) {
            modelCode = deviceId.substring(0, deviceId.length() - 2);
        }
        return modelCode;
    }

    /**
     * アプリバージョンの取得
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {

        String versionName = "";

        if (context != null) {

            try {
                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                } else {
                    DebugLog.info(logTag, "appVersion not set. PackageInfo = null.");
                }

            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error(logTag, "appVersion not set." + e);
                e.printStackTrace();
            }

        }
        return versionName;
    }

    /**
     * Returns the setting data of the given setting flag (the callers pass setting flags).
     *
     * @param context
     * @param kind
     * @param deviceId
     * @param userIndex
     * @return
     */
    public static EquipmentSettingData getEquipmentSettingData(Context context, int kind, String deviceId, int userIndex) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> settingDataList = getEquipmentData5(context, kind, deviceId);

        for (int index = 0; index < settingDataList.size(); ++index) {
            if (settingDataList.get(index).getSettingFlag() == userIndex) {
                outData = settingDataList.get(index);
            }
        }

        return outData;
    }

    public static EquipmentSettingData getFirstMatchingSettingData() {
        Context context = IxdadexConnectApplication.getContext();

        ArrayList<EquipmentSettingData> dataArray   = getRegisteredEquipmentSettings(context);

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take first match equipmentInfo from data array
                    int dataType = item.getEquipmentId();
                    if ( hasEquipmentWithType6(dataType) ) {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    public static boolean isModeBit4Set(long modeFlag) {
        MeasurementMode mode = new MeasurementMode( modeFlag );
        if (mode.getUserNo() != 0) {
            return false;
        }
        if (mode.hasBit(4)) {
            return true;
        }
        return false;
    }

    public static boolean isVitalDataAvailable(int equipmentType) {
        VitalDataManager manager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentType);
        if (equipmentInfo != null && equipmentInfo.isTypeOne() &&
                (manager.hasData(264) ||
                manager.hasTempData(264))) {
            return true;
        }
        return false;
    }

    public static boolean isPrivateSpace2(Context context) {
        String tag = Utility.logTag;

        DebugLog.debug(tag, "isPrivateSpace() start");

        UserManager userManager = (UserManager)context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return false;
        }

        boolean isProfile   = false;
        boolean isManaged   = false;
        boolean isRet   = false;
        // プライベートスペース判断 ※API level 34より後のみ
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            isProfile = userManager.isProfile();
            isManaged = userManager.isManagedProfile();

            DebugLog.debug(tag, "isPrivateSpace() isProfile = " + isProfile + " isManaged = " + isManaged);

            // プライベートスペース判定：isProfile = true and isManaged = false
            if (isProfile && !isManaged) {
                isRet = true;
            }
        }

        DebugLog.debug(tag, "isPrivateSpace() isPrivateSpace = " + isRet);
        return isRet;
    }

    /**
     * change decimal representation to int.
     *
     * @param value  - String to convert, ex: "1234"
     * @return -1 on parse error
     */
    public static int parseDecimalInt(String value) {
        int returnValue = -1;
        try {
            returnValue = (int) Long.parseLong(value, 10);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseInt() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnValue;
    }


    /**
     * Counts the notices whose id is not in the checked set.
     *
     * @param checkedNoticeIdSet
     * @return
     */
    public static int countNewNotices(Set checkedNoticeIdSet) {
        int newNoticeCount = 0;
        ArrayList<NoticeMessageConfig> noticeMsgConfigList = getActiveNoticeMessages(false);

        if (checkedNoticeIdSet == null) {
            return noticeMsgConfigList.size();
        }

        for (final NoticeMessageConfig noticeMsgConfig : noticeMsgConfigList) {
            if (checkedNoticeIdSet.contains(String.valueOf(noticeMsgConfig.getNoticeId())) == false) {
                newNoticeCount++;
            }
        }

        return newNoticeCount;
    }

    /**
     * Joins array elements into a String with comma separators.
     *
     * @param values
     * @return String of comma delimited values, ex: "0x1234,0x1235"
     */
    public static String joinWithComma(String[] values) {
        StringBuffer sb = new StringBuffer();

        if(values==null || values.length==0){
            return "";
        }

        boolean isFirst = true;
        synchronized (values) {
            for (String str : values) {
                if (isFirst == false) {
                    sb.append(",");
                }
                sb.append(str);
                isFirst = false;
            }
        }
        return sb.toString();
    }

    /**
     * key用のアプリバージョン取得
     * version.version ⇒ version_version
     * @param context
     * @return
     */
    public static String getAppVersionForKey(Context context) {
        String appVersion = getAppVersion(context).replaceAll("\\.", "_");
        return appVersion;
    }

    /**
     * Returns the registered setting data whose model name matches.
     *
     * @param equipmentNameEquipmentNameHead
     * @return
     */
    public static EquipmentSettingData findSettingDataByName(String equipmentNameEquipmentNameHead) {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> dataArray   = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ) {
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take equipmentInfo from data array
                    int dataType = item.getEquipmentId();
                    String equipmentName = getEquipmentModelName(dataType);
                    if(( equipmentName != null )&&( equipmentName.equals(equipmentNameEquipmentNameHead))) {
                        outData = item;
                        return outData;
                    }
                }
            }
        }

        return outData;
    }

    public static EquipmentSettingData findSettingDataType6() {
        EquipmentSettingData outData = null;
        ArrayList<EquipmentSettingData> dataArray = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if (dataArray != null) {
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    // take equipmentInfo from data array
                    int deviceType = item.getDeviceCategory();
                    if (deviceType == 6) {
                        outData = item;
                        return outData;
                    }
                }
            }
        }

        return outData;
    }

    /**
     * check bit 1 as 1
     *
     *
     * @return
     */
    public static boolean isModeBit1Set(long modeFlag) {
        MeasurementMode mode = new MeasurementMode( modeFlag );
        if( mode.getUserNo()!= 0 ){
            return false;
        }
        if( mode.hasBit(1) ){
            return true;
        }
        return false;
    }

    /**
     * 全体設定の設定状態解除を確認
     *
     * @param context
     * @return 設定無効時は true を返す
     */
    public static boolean isSettingDisabled(Context context) {
        boolean isDisabled = false;
        if (!SettingManager.getInstance().getSettingsInfo(context).isSettingActive()) {
            isDisabled = true; // 設定状態が有効ではない場合
        }
        return isDisabled;
    }

    /**
     * check target model is for Putao model.
     *
     * @return ture/false
     */
    public static boolean isPutaoModel(final String model){
        boolean modify = false;
        if("putaoPF2".equals(model)){
            modify = true;
        }
        return modify;
    }

    /**
     * change hex representation to int.
     *
     * @param intStr  - String to convert, ex: "0x0008"
     * @return
     */
    public static int parseHexInt(String intStr) {
        String retStr = intStr.replaceAll("^0x","");
        int returnInt = -1;
        try {
            returnInt = (int) Long.parseLong(retStr, 16);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseIntHex() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnInt;
    }

    /**
     * 値の単位を変換する。
     *
     * @param value  変換する値
     * @param symbol 単位コード
     * @return 変換後の値（未対応の単位コードは0）
     */
    public static float convertUnit(final float value, final int symbol) {
        float result = 0;
        switch(symbol) {
            case 4098:
                // (体)Kg→Kg、そのまま
                result = value;
                break;
            case 4160:
                // (体)Kg→lb
                result = UnitConvertUtil.convertLb(value);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 値を単位コードに合わせて変換する
     *
     * @param value
     * @param symbol
     * @return 変換後の値（未対応の単位コードは0）
     */
    public static float convertValue(final float value, final int symbol) {
        // 変換された値
        float result = 0;

        switch(symbol) {
            case 8195:
                // Cm→Cm、そのまま
                result = value;
                break;
            case 8208:
                // Cm→Inch
                result = UnitConvertUtil.convertCmToInch(value);
                break;
            case 8224:
                // 整数部の取得
                int intValue = (int) value;

                // 小数部を100倍した値を取得
                int numValue = (int) ((value - intValue) * 100.0F);

                result = UnitConvertUtil.convertCmToInch(intValue * 14 + numValue);
                break;
        }

        return result;
    }

    /**
     * Unicodeのテキストを文字列に変換する。
     *
     * @param unicodeText
     * @return
     */
    public static String convertTextFromUnicode(String unicodeText) {
        if (unicodeText == null || unicodeText.isEmpty()) {
            DebugLog.debug(logTag, " convertTextFromUnicode unicodeText is empty ");
            return "";
        }
        String[] unis = unicodeText.split("\\\\u");

        if (unis.length <= 1) {
            DebugLog.error(logTag, " convertTextFromUnicode codeStrs length = " + unis.length);
            return "";
        }
        int[] codes = new int[unis.length - 1];
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = Integer.parseInt(unis[i + 1], 16);
        }

        return new String(codes, 0, codes.length);
    }

    /**
     * 該当する要素をlocaleから見つける、それが無かったら既定ロケール、
     * それも無かったら言語コード、それも無かったらen-usから取得する
     *
     * @param info
     * @return
     */
    public static ArrayList getLocalizedList(HashMap info) {
        if (info == null || info.isEmpty()) {
            DebugLog.error(logTag, "info is null or empty.");
            return null;
        }

        ArrayList outList = (ArrayList) info.get(getLocaleCode());

        // まずはlocaleから確認
        if (outList == null) {
            // 既定locale確認
            outList = (ArrayList) info.get(getDefaultLangTag());
            if (outList == null) {
                // Language Code確認
                outList = (ArrayList) info.get(getDefaultLanguageCode());
                if (outList == null) {
                    // en-us確認
                    outList = (ArrayList) info.get("en-us");
                }
            }

        }

        return outList;
    }

    /**
     * Webリンクurlを取得する
     *
     * @param kind
     * @param urlKind
     * @return Webリンクurl
     */
    public static String getWebLinkUrl(final int kind, final int urlKind) {

        String weblink = "";

        // 設定ファイルからWebリンクのデータを取得
        ArrayList list = null;
        list = ConfigManager.getInstance().getEquipmentWebLinkUrlDataList();

        // 指定ロケールから探す
        weblink = findWebLinkUrl(kind, urlKind, getLocaleCode(), list);
        if (weblink != null) {
            return weblink;
        }

        // 既定ロケールLangTagから探す
        weblink = findWebLinkUrl(kind, urlKind, getDefaultLangTag(), list);
        if (weblink != null) {
            return weblink;
        }

        // 既定ロケールから探す
        weblink = findWebLinkUrl(kind, urlKind, getDefaultLanguageCode(), list);
        if (weblink != null) {
            return weblink;
        }

        // 無ければen-usから探す
        weblink = findWebLinkUrl(kind, urlKind, "en-us", list);
        return weblink;
    }

    /**
     * 種別・url種別・言語が一致するWebリンクurlを探す。
     * 無ければurl種別3999で探す。
     *
     * @param kind
     * @param urlKind
     * @param language
     * @param list
     * @return Webリンクurl、見つからなければnull
     */
    public static String findWebLinkUrl(int kind, int urlKind, String language, ArrayList list) {
        if (list != null) {
            for (EquipmentWebLinkUrlData data : (ArrayList<EquipmentWebLinkUrlData>) list) {
                if (kind == data.getWebLinkId().intValue() && urlKind == data.getWebLinkOrder().intValue() && language.equals(data.getWebLinkUrl())) {
                    return data.getWebLinkLabel();
                }
            }
            for (EquipmentWebLinkUrlData data : (ArrayList<EquipmentWebLinkUrlData>) list) {
                if (kind == data.getWebLinkId().intValue() && 3999 == data.getWebLinkOrder().intValue() && language.equals(data.getWebLinkUrl())) {
                    return data.getWebLinkLabel();
                }
            }
        }
        return null;
    }

    /**
     * Returns the registered setting data of compatible models, or null if there is none.
     *
     * @return
     */
    public static ArrayList<EquipmentSettingData> getCompatibleSettingDataList() {
        ArrayList<EquipmentSettingData> outList = null;
        ArrayList<EquipmentSettingData>	dataArray	= getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    int dataDeviceType = item.getEquipmentId();

                    // 機器種別が対応機種かどうか
                    if( isModelHbf3(dataDeviceType)) {
                        // null ならば ArrayList を新規で作成
                        if( outList == null ){
                            outList = new ArrayList();
                        }
                        // 一致した場合はリストに追加
                        outList.add(item);
                    }
                }
            }
        }
        return outList;
    }

    /**
     * Same as getCompatibleSettingDataList() but without equipment 10144.
     *
     * @return
     */
    public static ArrayList<EquipmentSettingData> getFilteredCompatibleSettingDataList() {
        ArrayList<EquipmentSettingData> outList = null;
        ArrayList<EquipmentSettingData>	dataArray	= getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

        if( dataArray != null ){
            if (dataArray.size() > 0) {
                for (EquipmentSettingData item : dataArray) {
                    int dataDeviceType = item.getEquipmentId();

                    // 対応機種かつ10144以外
                    if( isModelHbf3(dataDeviceType) && dataDeviceType != 10144) {
                        if( outList == null ){
                            outList = new ArrayList();
                        }
                        outList.add(item);
                    }
                }
            }
        }
        return outList;
    }

    /**
     * Checks whether the equipment can be added.
     *
     * @param reservedDeviceType
     * @param displayPanelList
     * @param registeredEquipmentInfo
     * @return
     */
    public static boolean isEquipmentAddable(int reservedDeviceType,ArrayList displayPanelList, RegisteredEquipmentInfo registeredEquipmentInfo) {
        ArrayList<RegisteredInfo> registeredInfoList;
        ArrayList<DeviceDisplayInfo> deviceDisplayInfoList;
        Iterator it;

        if( !isUserIndexRangeA(reservedDeviceType) ){
            return true;
        }

        registeredInfoList = registeredEquipmentInfo.equipmentList;
        Iterator registeredInfoIt = registeredInfoList.iterator();

        while (registeredInfoIt.hasNext()) {
            if (((RegisteredInfo)registeredInfoIt.next()).registrationId == reservedDeviceType) {
                return false;
            }
        }

        Iterator panelIt = displayPanelList.iterator();

        while (panelIt.hasNext()) {

            deviceDisplayInfoList = ((PanelInfo) panelIt.next()).getAddableDisplayInfoList();
            // device loop
            it = deviceDisplayInfoList.iterator();
            while (it.hasNext()) {
                if (((DeviceDisplayInfo)it.next()).getDeviceType() == reservedDeviceType) {
                    return true;
                }
            }


        }
        return false;
    }

    /**
     * Google Fit パッケージ名判定処理
     *
     * @param pkg パッケージ名
     * @return ture/false
     */
    public static boolean isGoogleFitPackage(final String pkg){
        return "com.google.android.apps.fitness".equals(pkg);
    }

    /**
     * 地域コードが1013かどうか
     *
     * @param context
     * @return true:地域コード1013
     */
    public static boolean isLocationCode1013(Context context) {
        if (SettingManager.getInstance().getSettingsInfo(context).getLocationCode() == 1013) {
            return true;
        }

        return false;
    }

    /**
     * convert Long numbers from string to long data
     * @param longStr numbers as string
     * @return convert result, -1 on NumberFormatException error
     */
    public static long parseLongSafe(String longStr) {
        long returnLong = -1;
        try {
            returnLong = Long.parseLong(longStr, 10);
        } catch (NumberFormatException e) {
            DebugLog.error(logTag, "parseLong() parse error: " + e.getMessage());
            e.printStackTrace();
        }
        return returnLong;
    }

    /**
     *
     * @param syncDate
     * @return
     */
    public static long convertStringToUtc2(String syncDate) {
        long returnLong = 0L;
        DateFormat dfUtc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dfUtc.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = dfUtc.parse(syncDate);
            returnLong = date.getTime();
        } catch (ParseException e) {
            DebugLog.error(logTag, "convertStringToUtc() error. : " + e.getMessage());

        }
        return returnLong;
    }

    /**
     * 地域コードの取得
     * @param context
     * @return 地域コード
     */
    public static String getLocationCode(Context context) {
        SettingManager settingManager = SettingManager.getInstance();
        return LocationCode.getAreaCode(settingManager.getSettingsInfo(context).getLocationCode());
    }

    /**
     * 機内モードかどうか
     *
     * @param context
     * @return true:機内モードON
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * Health Connect パッケージ名判定処理
     *
     * @param pkg パッケージ名
     * @return ture/false
     */
    public static boolean isHealthConnectPackage(final String pkg){
        return "com.google.android.apps.healthdata".equals(pkg);
    }

    /**
     * 地域設定の二つの値が両方とも設定されているか
     *
     * @return TRUE:両方とも空でない
     */
    public static Boolean isRegionalValuePairSet() {
        Boolean result = Boolean.FALSE;
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        String primaryText = regionalConfig.getPrimaryText();
        String secondaryText = regionalConfig.getSecondaryText();
        if (primaryText != null && !primaryText.isEmpty() && secondaryText != null && !secondaryText.isEmpty()) {
            result = Boolean.TRUE;
        }
        return result;
    }


    /**
     * Pairs a registered item with the category id it sorts under. The position field holds that
     * category id, not an index into a list.
     */
    private static class RankedRegisteredInfo {
        private int position;
        private RegisteredInfo info;

        public RankedRegisteredInfo(RegisteredInfo info, int pos) {
            this.info = info;
            this.position = pos;
        }

        public int getPosition() {
            return position;
        }

        public RegisteredInfo getInfo() {
            return info;
        }
    }

    public static boolean executeOgscMigration(Context context,boolean isForce) {

        boolean isExecuted = false;
        DebugLog.info(logTag, "preExecuteOGSCMigration() isForce : " + isForce);

        if (isForce) {
            isExecuted = executeOgscMigration(context);
        } else {
            float migratedVersion = SettingManager.getInstance().getAppManageSetting(context).getRatio();
            DebugLog.info(logTag, "preExecuteOGSCMigration() Migrated version : " + migratedVersion);
            DebugLog.info(logTag, "preExecuteOGSCMigration() Now ver : " + 9.1F);

            // The version is recorded only after a successful run, so a failed migration is tried
            // again next time. A forced run never updates the recorded version.
            if (migratedVersion < 9.1F) {
                isExecuted = executeOgscMigration(context);
                if (isExecuted) {
                    SettingManager.getInstance().setOgscMigratedVersion(context, 9.1F);
                }
            }
        }

        DebugLog.info(logTag, "preExecuteOGSCMigration() Excecute result : " + isExecuted);
        return isExecuted;
    }



    public static void cancelShareAppSetting2(Context context, String bundleID) {
        // Does nothing when the setting is already false. Otherwise it clears the state and adds
        // the share item before showing the notification.
        if (!getBooleanSettingValue(context, bundleID)) {
            return;
        }


        DebugLog.warn(logTag, "cancelShareAppSetting() bundleId="+bundleID);

        updateRegisterState(context, bundleID, false);

        addShareItem(context, bundleID);

        new CooperateAppNotificationHelper(context).showNotification();
    }

    public static ArrayList convertToVitalParseData(ArrayList list, IndexDataInfo info, String str, int i) {
        String name = info.getName();
        int count = info.getCount();
        int level = info.getLevel();
        int extra = info.getExtra();
        String  label = info.getLabel();
        long timeFirst = info.getTimeFirst();
        long timeLast = info.getTimeLast();
        EquipmentInfo info2 = getEquipmentInfoById(count);
        if (info2 == null) {
            DebugLog.error(logTag, "convertToVitalParseData() info is null.");
            // Returns null, not an empty list, when the equipment or its model cannot be resolved.
            return null;
        }
        int timeout1 = info2.getTimeout();
        String deviceType = findDeviceModel( count);
        if (deviceType == null) {
            DebugLog.error(logTag, "convertToVitalParseData() deviceType is null.");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            // Each list element must be an Integer timestamp, or the cast throws. An empty list
            // gives an empty result.
            int timeStamp = ((Integer) it.next()).intValue();
            VitalParseData ex = new VitalParseData();
            ex.setEquipmentId(count);
            ex.setName( name);
            ex.setLevel( level);
            ex.setDataKey( str, label);
            ex.setExtra( extra);
            ex.setDeviceType( deviceType);
            // str serves as both the serial id and part of the data key.
            ex.setSerialId( str);
            ex.setTimeLast( timeLast);
            ex.setTimeFirst( timeFirst);
            ex.setDataType( i);
            ex.setTimeStamp( timeStamp);
            ex.setLabel( label);
            ex.setTimeout( timeout1);
            arrayList.add(ex);
        }
        return arrayList;
    }


    public static List getEnabledBundleIds(Context context) {
        final List<String> enabledBundleIds = new ArrayList<>();
        for (ContentsInfo contentsInfo : (ArrayList<ContentsInfo>) SettingManager.getInstance().getContentsSetting(context).getContentsInfoList()) {
            if (contentsInfo.isEnabled()) {
                String bundleId = contentsInfo.getBundleId();
                // Enabled entries with an empty bundle id are left out. Order follows the settings
                // list.
                if(!TextUtils.isEmpty(bundleId)) {
                    enabledBundleIds.add(bundleId);
                }
            }
        }
        return enabledBundleIds;
    }


    /**
     * Returns the next free cell (x = column, y = row) in the panel layout.
     * @param currentType panel category
     * @param registeredEquipment occupied cells per row and column
     * @param isFullData true to place in the first column only
     * @return the position of the next free cell
     */
    public static Point getLayoutPosition(int currentType, boolean[][] registeredEquipment, boolean isFullData) {
        Point pos = new Point();
        if (currentType == 3) {
            int line1;
            // line1 ends as the last row whose column 0 is occupied, or -1 if none is. For type 3,
            // every row needs at least two columns.
            for (line1 = registeredEquipment.length - 1; line1 > -1 && !registeredEquipment[line1][0]; line1--) {
            }

            if (isFullData) {
                pos.x = 0;
                pos.y = line1 + 1;
                return pos;
            }

            int line2;
            for (line2 = registeredEquipment.length - 1; line2 > -1 && !registeredEquipment[line2][1]; line2--) {
            }
            // The shorter column gets the next cell. For example, rows {T,T},{T,F} give line1 = 1
            // and line2 = 0, so the result is x = 1, y = 1.
            if (line1 > line2) {
                pos.x = 1;
                pos.y = line2 + 1;
            } else if (line1 < line2) {
                pos.x = 0;
                pos.y = line1 + 1;
            } else {
                if (registeredEquipment.length == 1) {
                    if (registeredEquipment[0][0] || registeredEquipment[0][1]) {
                        if (registeredEquipment[0][0] && registeredEquipment[0][1]) {
                            pos.x = 0;
                            pos.y = 1;
                        } else {
                            pos.x = 0;
                            pos.y = 1;
                        }
                    } else {
                        pos.x = 0;
                        pos.y = 0;
                    }
                } else {
                    // When both columns end on the same row, placement starts a new row in column
                    // 0. With zero rows this gives (0,0).
                    pos.x = 0;
                    pos.y = registeredEquipment.length;
                }
            }
        } else {
            pos.x = 0;
            pos.y = registeredEquipment.length;
        }
        return pos;
    }

    public static String buildDeviceIdQuery() {
        String deviceCodeStr = null;
        Context context = IxdadexConnectApplication.getAppContext();
        ArrayList<EquipmentSettingData> settings
                = getRegisteredEquipmentSettings(context);
        if (settings != null && settings.size() > 0) {

            for (EquipmentSettingData setting : settings) {
                int deviceID = setting.getEquipmentId();
                EquipmentInfo info = DataUtil.getEquipmentInfo( deviceID);
                String deviceCode = info.getExtraDescription();
                if (!TextUtils.isEmpty(deviceCode)) {
                    // The first code opens the string with "?" and later ones add "&". For
                    // example, ids 5 ("abc") and 7 ("x") give "?deviceid_5=abc&deviceid_7=x".
                    if (TextUtils.isEmpty(deviceCodeStr)) {
                        deviceCodeStr = new StringBuilder("?").toString();
                    } else {
                        deviceCodeStr = new StringBuilder(deviceCodeStr).append("&").toString();
                    }
                    deviceCodeStr += String.format("deviceid_%s=", deviceID);
                    deviceCodeStr += deviceCode;
                }
            }
        } else {
            // With no registered equipment, the panel configuration is used instead.
            ArrayList<PanelInfo> infos = DataUtil.getPanelInfoList();
            for (PanelInfo info : infos) {
                for (DeviceDisplayInfo deviceInfo : (ArrayList<DeviceDisplayInfo>) info.getDeviceInfoList()) {
                    int deviceID = deviceInfo.getEquipmentId();
                    EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceID);
                    if (equipmentInfo != null) {
                        String deviceCode = equipmentInfo.getExtraDescription();
                        if (!TextUtils.isEmpty(deviceCode)) {
                            deviceCodeStr = new StringBuilder("?").toString();
                            deviceCodeStr += String.format("deviceid_%s=", deviceID);
                            deviceCodeStr += deviceCode;
                        }
                    }
                }
            }
        }

        // Null when no device has a non-empty extra description.
        return deviceCodeStr;
    }


    // The manufacturer check is evaluated but not used; always reports false.
    public static boolean isHuawei(){
        Build.MANUFACTURER.equals("HUAWEI");
        return false;
    }

    public static boolean isHealthConnectSdkVersion17OrHigher() {
        boolean flag = false;
        // SdkExtensions.getExtensionVersion is not available below API level 30 (R), so those
        // devices report false without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        } else if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 17) {
            flag = true;
        }

        DebugLog.debug(logTag, "isGoogleHealthConnectSdkVer17orHigher() flag:" + flag);
        return flag;
    }


    public static boolean isDeviceRegistered(Context context, int equipmentID) {
        ArrayList<EquipmentSettingData> settings = getAllEquipmentSettingDataList2(context);
        if (settings == null) {
            DebugLog.error(logTag, "isRegisterdDevice() AllEquipmentSettingDataList is null");
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            int id = setting.getEquipmentId();
            EquipmentInfo info = getEquipmentInfoById(id);
            if (info == null) {
                DebugLog.error(logTag, "isRegisterdDevice() Not found equipment info");
                continue;
            }
            // Compares the argument against each registered device's image resource id, not its
            // equipment id.
            if (info.getImageResourceId() == equipmentID) {
                return true;
            }
        }

        return false;
    }

    public static boolean registerEquipmentSetting(int userId, int equipmentId, String serialId, Context context) {
        boolean isEquipmentSettingExist = false;
        boolean result = true;

        for (EquipmentSettingData data : getEquipmentData5(context, equipmentId, serialId)) {
            // Only type-35 rows with value "0" for this user are switched to "1". A failed update
            // makes the result false, but the loop still handles the remaining rows.
            if (data.getSettingType() == 35 && data.getSettingValue().equals("0") && data.getUserId() == userId) {
                ArrayList arrayList = new ArrayList();
                data.setSettingValue("1");
                data.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                arrayList.add(data);
                if (VitalDataManager.getInstance(context).updateEquipmentSetting(arrayList) != 0) {
                    result = false;
                }
                isEquipmentSettingExist = true;
            }
        }


        // A new row is inserted only when no matching row was updated. A failed insert returns
        // false at once.
        if (!isEquipmentSettingExist){

            EquipmentSettingData equipmentSettingData3 = new EquipmentSettingData();
            ArrayList arrayList6 = new ArrayList();
            equipmentSettingData3.setEquipmentId(equipmentId);
            equipmentSettingData3.setSerialId(serialId);
            equipmentSettingData3.setUserId(userId);
            equipmentSettingData3.setSettingType(35);

            equipmentSettingData3.setSettingValue("1");
            equipmentSettingData3.setUploadStatus(0);
            equipmentSettingData3.setSyncStatus(0);

            equipmentSettingData3.setUpdateTime(Calendar.getInstance().getTimeInMillis());


            arrayList6.add(equipmentSettingData3);
            if (VitalDataManager.getInstance(context).insertEquipmentSetting(arrayList6) != 0)
            {
                return false;
            }
        }
        return result;
    }

    /**
     * Rebuilds equipmentList in category order and overwrites each item's detail with its model
     * name. Both the items and the passed object are changed in place, and the same object is
     * returned.
     */
    public static RegisteredEquipmentInfo sortRegisteredEquipmentInfo(RegisteredEquipmentInfo registeredEquipmentInfo) {
        List<RegisteredInfo> sortedEquipmentList = new ArrayList<>();
        Map<String, RankedRegisteredInfo> tmpSortedEquipmentList = new TreeMap<String, RankedRegisteredInfo>();
        // caches the category of each equipment id
        SparseIntArray sortIndexList = new SparseIntArray();
        for (RegisteredInfo regItem : registeredEquipmentInfo.equipmentList) {
            int equipmentID = regItem.registrationId;
            int sortIndex = sortIndexList.get(equipmentID, -1);
            if (sortIndex == -1) {
                sortIndex = DataUtil.getCategoryId(equipmentID);
                sortIndexList.append(equipmentID, sortIndex);
            }

            String sortName = new StringBuffer().append(regItem.detail).append(regItem.level).append(regItem.kind).toString();
                // The TreeMap key is detail, level and kind joined with no separator. Entries that
                // produce the same key replace earlier ones, and entries within a category come
                // out in the key's string order.
                tmpSortedEquipmentList.put(sortName, new RankedRegisteredInfo(regItem, sortIndex));
        }

        // order by the configured category order
        ArrayList<CategoryInfo> categoryInfoList = ConfigManager.getInstance().getCategoryNameListConfig().getCategoryNames();
        // Categories are visited in config order. An entry whose category id is not in the config
        // list is left out of the result.
        for (CategoryInfo categoryInfo : categoryInfoList) {
            for (RankedRegisteredInfo tmpRegItem : tmpSortedEquipmentList.values()) {
                if (categoryInfo.getId() == tmpRegItem.getPosition()) {
                    sortedEquipmentList.add(tmpRegItem.getInfo());
                }
            }
        }

        // caches the model name of each equipment id
        SparseArray<String> nameList = new SparseArray<String>();
        ArrayList<RegisteredInfo> sortedEquipmentList2 = new ArrayList<>();

        for (RegisteredInfo regItem : sortedEquipmentList) {
            int registrationId = regItem.registrationId;
            // An empty string means the name is not cached yet, so an empty model name is looked
            // up again every time.
            String modelName = nameList.get(registrationId, "");
            if (TextUtils.isEmpty(modelName)) {
                modelName = DataUtil.getEquipmentModelName(registrationId);
                nameList.append(registrationId, modelName);
            }
            RegisteredInfo item = regItem;
            item.detail = modelName;
            sortedEquipmentList2.add(item);
        }

        registeredEquipmentInfo.equipmentList = sortedEquipmentList2;
        return registeredEquipmentInfo;
    }

    /**
     * UTF-8形式の文字列をUnicode(Escaped形式)の文字列に変換する
     * @param str Unicode(Escaped)に変換する文字列
     * @return Unicode(Escaped形式)の文字列
     */
    public static String toUnicodeEscape(String str) {
        // Null or empty input returns null, not "".
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder chrList = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            chrList.append("\\u");
            // 文字に16bit(64*1024)をbit単位のOR演算して文字列化しUnicodeの形式にする
            chrList.append(Integer.toHexString(0x10000 | str.charAt(i)).substring(1));
        }
        return chrList.toString();
    }

    public static ArrayList<NoticeMessageConfig> getActiveNoticeMessages(boolean skipDeleted) {
        ArrayList<NoticeMessageConfig> activeMessages = new ArrayList<NoticeMessageConfig>();
        ArrayList<NoticeMessageConfig> messages = ConfigManager.getInstance().getNoticeMessageConfig(getLocaleCode());
        if (messages == null || messages.size() == 0) {
            // Never null; an empty list is returned when no messages are configured.
            return activeMessages;
        }
        long now = TimeUtil.getUnixTimeWithDate2(new Date());
        for (NoticeMessageConfig message : messages) {
            long receiveStartDate = message.getStartDate();
            long receiveEndDate = message.getEndDate();
            // Both ends of the window are inclusive.
            if (now >= receiveStartDate && now <= receiveEndDate) {
                if (skipDeleted) {
                    if (message.isValid()) {
                        activeMessages.add(message);
                    }
                } else {
                    activeMessages.add(message);
                }
            }
        }

        return activeMessages;
    }

    public static String appendQueryParams(String url) {
        // For example, "a?x=1" becomes "a?x=1&" plus the locale query, and "a" becomes "a?" plus
        // it.
        return url + (url.contains("?") ? "&" : "?") + buildLocaleQuery();
    }

    public static String getReminderRepeatText(LinkedHashMap<String, Boolean> setting) {
        Context context = IxdadexConnectApplication.getAppContext();
        if (setting == null) {
            DebugLog.error(logTag, "reminder repeat data is null");
            return "";
        }
        boolean isAllRepeat = true;
        for (String key : ReminderItem.getWeekdayNames()) {
            // Every weekday name must be a key, otherwise "" is returned. A null value for a key
            // throws on unboxing.
            if (!setting.containsKey(key)) {
                DebugLog.error(logTag, "reminder repeat data is abnormal");
                return "";
            }
            if (false==setting.get(key)) {
                isAllRepeat = false;
            }
        }
        if (isAllRepeat) {
            return context.getResources().getString(2131952827);
        }
        StringBuffer repeatString = new StringBuffer();
        // Output follows the map's insertion order, with only true days joined by ",".
        for(Map.Entry<String, Boolean> entry : setting.entrySet()) {
            if(entry.getValue() == true) {
                if(!TextUtils.isEmpty( repeatString.toString())) {
                    repeatString.append(",");
                }
                repeatString.append(getWeekdayName(context, entry.getKey()));
            }
        }
        return repeatString.toString();
    }

    public static int compareFirmwareVersion(String newVersion, String nowVersion) {
        // An empty current version counts as older, so the new one wins.
        if (TextUtils.isEmpty(nowVersion)) {
            return 1;
        }
        return compareDateUTC(newVersion, parseUpdatedDate(nowVersion));
    }

    public static boolean isTargetModelType(int modelType) {
        if (modelType == 513 || modelType == 514 || modelType == 516
                || modelType == 518 || modelType == 548
                || modelType == 576 || modelType == 579
                || modelType == 545 || modelType == 546
                || modelType == 1028 || modelType == 1029
                || modelType == 1030) {
            return true;
        }
        return false;
    }

    public static boolean isSpecialEquipmentRegistered() {
        Integer autoMeasureModelId = getRegisteredDeviceIdOfType6();
        if (autoMeasureModelId == null) {
            return false;
        }
        ArrayList<EquipmentCategoryInfo> specialCategories = DataUtil.getEquipmentCategoryList();
        for (EquipmentCategoryInfo categoryInfo : specialCategories) {
            // Only category 19 is checked. The loop stops after the first entry with that id.
            if(categoryInfo.getId() != 19) {
                continue;
            }
            int[] autoMeasureModelIds = categoryInfo.getIds();
            for (int modelId : autoMeasureModelIds) {
                // The Integer unboxes here; null was already handled above.
                if (modelId == autoMeasureModelId) {
                    return true;
                }
            }
            break;
        }
        return false;
    }



    public static int removeEquipment(Context c, int equipmentId, String serialId, int userId) {

        EquipmentSettingData equipmentSettingData= new EquipmentSettingData();
        ArrayList<EquipmentSettingData>  arrayList = new ArrayList<EquipmentSettingData>();
        DebugLog.debug(logTag, "removeEquipment() param  EquipmentId : "+equipmentId);
        DebugLog.debug(logTag, "removeEquipment() param  SerialId : "+serialId);
        DebugLog.debug(logTag, "removeEquipment() param  UserId : "+userId);

        equipmentSettingData.setEquipmentId(equipmentId);
        equipmentSettingData.setSerialId(serialId);
        equipmentSettingData.setUserId(userId);
        equipmentSettingData.setSettingType(0);
        equipmentSettingData.setSettingValue(String.valueOf(0));
        equipmentSettingData.setUploadStatus(0);
        equipmentSettingData.setSyncStatus(0);

        arrayList.add(equipmentSettingData);
        final Context context = c;
        // The update runs on the calling thread. Removal from the equipment handler and clearing
        // of cached data happen only when it returns 0.
        final int result = VitalDataManager.getInstance(c).updateEquipmentSetting(arrayList);


        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {

                if (result == 0){
                    StateMachine.getInstance(context).getCommonController().deletePanelInfo2(context,equipmentId, serialId, userId);
                    DataUtil.clearEquipmentData(equipmentId, serialId);


                }
                // The result is always posted to MainController, including on failure. This is the
                // only place the caller learns the outcome.
                ResultInfo resultInfo = new ResultInfo( result, null);
                MainController.getInstance(context).dispatchEquipmentRemoveComplete(resultInfo, equipmentId, serialId, userId);

            }
        });

        // Always 0; the real result arrives through onRemoveEquipmentResult.
        return 0;
    }

    public static void checkAddDeleteContents2(Context context) {
        ContentsInfo contentsInfo;
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null || regionalConfig.isError()) {
            DebugLog.error(logTag, "checkAddDeleteContents() regionalConfig is null or Exception");
            return;
        }
        // Migration and the delete check run before the region checks, so the settings read below
        // reflect them.
        migrateTempContentsPanel(context);
        checkDeleteContents2(context);
        ArrayList<ContentsAppInfo> contentsConfigInfoList = getContentsAppInfoList2();
        for (ContentsAppInfo contentsInfo2 : contentsConfigInfoList) {
            ArrayList<Integer> regionIds = contentsInfo2.getRegionIds();
            // Region id 0 is skipped before 65534 is checked, so a list holding both is skipped.
            if (regionIds.contains(0)) {
                continue;
            }
            if (regionIds.contains(65534)) {
                if (!hasCloudSettingValue(context) && isContentsEnabled(context, contentsInfo2)) {
                    String debugInfo = buildDebugInfo(12, contentsInfo2.getBundleId(), false);
                    SettingManager.getInstance().updateAppUsedState(contentsInfo2.getBundleId(), false, debugInfo);
                    String debugInfo2 = buildDebugInfo(27, contentsInfo2.getBundleId(), false);
                    MainController.getInstance(context).updateContentsInfo(context, contentsInfo2.getBundleId(), false, contentsInfo2.getAppType(), debugInfo2);
                }
            } else if (!isContentsAvailable(context, contentsInfo2)) {
                if (isContentsEnabled(context, contentsInfo2)) {
                    String debugInfo3 = buildDebugInfo(13, contentsInfo2.getBundleId(), false);
                    SettingManager.getInstance().updateAppUsedState(contentsInfo2.getBundleId(), false, debugInfo3);
                    String debugInfo4 = buildDebugInfo(26, contentsInfo2.getBundleId(), false);
                    MainController.getInstance(context).updateContentsInfo(context, contentsInfo2.getBundleId(), false, contentsInfo2.getAppType(), debugInfo4);
                }
            } else {
                // Searches a copy of the settings list. contentsInfo ends as the first entry with
                // the same bundle id, or null if there is none.
                ArrayList contentsInfoList = new ArrayList(SettingManager.getInstance().getContentsSetting(context).getContentsInfoList());
                Iterator it = contentsInfoList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        contentsInfo = (ContentsInfo) it.next();
                        if (contentsInfo2.getBundleId().equals(contentsInfo.getBundleId())) {
                            break;
                        }
                    } else {
                        contentsInfo = null;
                        break;
                    }
                }
                if (contentsInfo != null) {
                    // A registered date of 0 means the entry is known but not yet registered, so
                    // it is announced as enabled (14). An entry that is missing entirely is
                    // announced with 15.
                    if (contentsInfo.getRegisteredDate() == 0) {
                        String debugInfo5 = buildDebugInfo(14, contentsInfo2.getBundleId(), true);
                        MainController.getInstance(context).updateContentsInfo(context, contentsInfo2.getBundleId(), true, contentsInfo2.getAppType(), debugInfo5);
                    }
                } else {
                    String debugInfo6 = buildDebugInfo(15, contentsInfo2.getBundleId(), true);
                    MainController.getInstance(context).updateContentsInfo(context, contentsInfo2.getBundleId(), true, contentsInfo2.getAppType(), debugInfo6);
                }
            }
        }
    }


    public static String formatIcalDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        Calendar mCalendar = Calendar.getInstance();
        // A negative time means the current time. Formatting is in GMT, so the literal 'Z' holds.
        // For example, 0 gives "19700101T000000Z".
        if (time >= 0) {
            mCalendar.setTimeInMillis(time);
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(mCalendar.getTime());
    }

    public static ArrayList getEquipmentSettings(Context context,int deviceID, String serialNo){
        VitalDataManager dm = null;

        try {
            dm = VitalDataManager.getInstance(context);
            EquipmentSettingCondition conditions = new EquipmentSettingCondition();
            conditions.setEquipmentId(deviceID);
            conditions.setSerialId(serialNo);
            conditions.setSettingType(0);
            SparseArray<String> values = new SparseArray<String>();
            // Selects rows of setting type 0 whose value for key 9 is "1".
            values.put(9, String.valueOf(1));
            conditions.setSettingValues(values);
            return dm.getEquipmentSetting(conditions);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        } catch (NullPointerException e) {
            DebugLog.error(logTag, "getBgTransferOn() getEquipmentSetting " + e.getMessage());
        }
        // Null when the query throws one of the caught exceptions.
        return null;
    }


    public static AnimatedImageDrawable getGifAnimationDrawable2(Context context, ImageView imageView, int animationImageSrcId) {
        AnimatedImageDrawable gifDrawable2 = null;
        // ImageDecoder needs API level 28 or higher.
        ImageDecoder.Source source = ImageDecoder.createSource(context.getResources(), animationImageSrcId);
        Drawable drawable= null;
        try {
            drawable = ImageDecoder.decodeDrawable(source);
        } catch (IOException e) {
            DebugLog.error(logTag, "getGifAnimationDrawable() " + e.getMessage());
            return null;
        }

        if (drawable != null){
            // The drawable is set on the view before the cast. A resource that does not decode to
            // an AnimatedImageDrawable throws ClassCastException after the view is already
            // updated.
            imageView.setImageDrawable(drawable);
            gifDrawable2 = (AnimatedImageDrawable)drawable;
        }else {
            DebugLog.error(logTag, "getGifAnimationDrawable() is null");
            return null;
        }

        return gifDrawable2;
    }

    public static String getEquipmentModelName(int equipmentId) {
        ArrayList<EquipmentInfo> equipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        for (EquipmentInfo info : equipmentInfos) {
            if (info.getEquipmentId() == equipmentId) {
                return info.getTitle();
            }
        }
        // Returns the first match by equipment id, or null.
        return null;
    }


    public static Boolean getContentsFlag(Context context,String contentsKey){
        // Returns null when the key is absent, so callers must not unbox the result directly.
        // The partner app's registration, as updateRegisterState stores it.
        return (Boolean) SettingManager.getInstance().getShareSetting(context).getSharedMap().get(contentsKey);
    }

    // 1028 and 1030 count only when the event code is not 4
    public static boolean isTargetEquipmentEvent(int requestId, int eventCode) {
        switch (requestId) {
            case 1:
            case 2:
            case 3:
            case 302:
            case 303:
            case 513:
            case 514:
            case 545:
            case 546:
            case 1281:
            case 1282:
            case 257:
            case 275:
            case 277:
            case 279:
            case 281:
            case 283:
            case 285:
            case 287:
            case 292:
            case 305:
            case 516:
            case 518:
            case 548:
            case 576:
            case 579:
            case 1537:
            case 2305:
            case 4866:
            case 61442:
            case 259:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
            case 1029:
                return true;
            case 1028:
            case 1030:
                return eventCode != 4;
            default:
                return false;
        }
    }

    public static boolean hasEquipmentOfType(int packageType) {
        ArrayList<EquipmentSettingData> settings = getRegisteredEquipmentSettings(IxdadexConnectApplication.getAppContext());
        if (settings == null) {
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            if (setting.getPackageType() == packageType) {
                return true;
            }
            // Type 16 also matches any ECG equipment, whatever its package type.
            if (packageType == 16 && EcgUtil.isEcgEquipment( setting.getEquipmentId())) {
                return true;
            }
        }
        return false;
    }

    public static int[] distinctSortedInts(int[] a) {
        // Works on a clone, so the input is left unchanged. For example, {3,1,3,2} gives {1,2,3},
        // and an empty array gives an empty array.
        int[] array = a.clone();
        Arrays.sort(array);
        int size = 0;
        for (int i = 0; i < array.length; i++) {
            if (i == 0 || array[i] != array[i - 1]) {
                array[size] = array[i];
                size++;
            }
        }
        return Arrays.copyOf(array, size);
    }

    public static boolean hasAnyTargetDevice(Context context) {
        ArrayList<EquipmentSettingData> settings = getAllEquipmentSettingDataList2(context);
        // A missing settings list counts as no target device.
        if (settings == null) {
            DebugLog.error(logTag, "");
            return false;
        }
        for (EquipmentSettingData setting : settings) {
            if (isEquipmentFlagEnabled(context, setting.getEquipmentId(), setting.getDeviceSerialId())) {
                return true;
            }
        }
        return false;
    }





	/**
	 * Copy folder.
	 *
	 * @param from the from
	 * @param to the to
	 *
	 * @return true, if successful
	 */
	public static boolean copyFolder(final File from, final File to) {
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		File src;
		File dest;

		if (null == from || null == to) {
			DebugLog.logErrorMessage(logTag,"copyFolder() end parameter error");
			return false;
		}

		// A missing source counts as success: there is nothing to copy. Under "/Device" it is
		// still reported as load error 05.
		if (!from.exists()) {
			if (from.getPath().contains("/Device")) {
				DebugLog.logErrorMessage(logTag,"copyFolder() error 05");
				FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendLoadHtmlErrorEvent(
						"LOAD_HTML_ERROR_05");
			}

			return true;
		}

		boolean result = false;
		if (from.isDirectory()) {
			if (!to.exists()) {
				// The mkdir result is only logged. If it fails, each child copy fails when
				// FileOutputStream opens the target, and that failure is returned.
				boolean ret = to.mkdir();
				DebugLog.logDebugLogcat(logTag, "copyFolder() dest.mkdir is " + ret);
			}

			String[] filelist = from.list();
			// If array is null, it may occur error.
			if ((filelist == null) || (filelist.length == 0)) {
				return true;
			}
			int filecount = filelist.length;
			for (int i = 0; i < filecount; i++) {
				src = new File(from, filelist[i]);
				dest = new File(to, filelist[i]);
				result = copyFolder(src, dest);
				// The first failing child stops the loop, and false is returned for the whole
				// tree.
				if (result == false) {
					DebugLog.logErrorMessage(logTag, "copyFolder() end result:" + result + " src:" + from + "dest:" + to);
					break;
				}
			}
		} else {
			// A source that is neither a directory nor a regular file leaves result false.
			if (from.isFile()) {
				try {
					fileInputStream = new FileInputStream(from);
					fileOutputStream = new FileOutputStream(to);

					// Copies in 1024-byte chunks. A 2500-byte file is written as 1024, 1024 and
					// 452 bytes.
					byte[] buf = new byte[1024];
					int i;
					while ((i = fileInputStream.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, i);
					}

					result = true;
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "fileCopy() IOException : " + e.getMessage());
					e.printStackTrace();
					// Read or write failures under "/Device" are reported as load error 06.
					if (from.getPath().contains("/Device")) {
						DebugLog.logErrorMessage(logTag,"copyFolder() error 06");
						FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendLoadHtmlErrorEvent(
								"LOAD_HTML_ERROR_06");
					}
				} finally {
					// Both streams are closed in finally. A close failure is logged and does not
					// change the result.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch(IOException e) {
							DebugLog.logErrorMessage(logTag, "fileCopy() output file close IOException : " + e.getMessage());
							e.printStackTrace();
						}
					}
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch(IOException e) {
							DebugLog.logErrorMessage(logTag, "fileCopy() input file close IOException : " + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}

		return result;
	}


	/**
	 * Gets the equipment name by equipment id.
	 *
	 * @param iId the equipment id
	 *
	 * @return the equipment name, or null if not found
	 */
	public static String getEquipmentNameById(final int iId) {
		// The first equipment with a matching id wins. Null is returned if none matches.
		ArrayList<EquipmentInfo> listEquipmentInfo = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		for(EquipmentInfo equipmentInfo : listEquipmentInfo){
			if(iId == equipmentInfo.getEquipmentId()){
				return equipmentInfo.getDisplayName();
			}
		}

		return null;
	}

	/** Same as getEquipmentNameById(iId). */
	public static String getEquipmentName(int iId) {
		return getEquipmentNameById(iId);
	}


	/**
	 * 許可済みのHealth Connectパーミッションを取得する
	 *
	 * @param context
	 * @return 許可済みpermissionのHashSet
	 */
	public static HashSet getGrantedHealthPermissions(Context context) {
		DebugLog.logInfo(logTag, "getGrantedPermissions() start");
		DebugLog.logDebugLogcat(logTag, "getGrantedPermissions() start");

		HashSet hashSet = new HashSet();
		// パッケージマネージャを取得
		PackageManager pm = context.getPackageManager();
		try {
			// マニフェストに記載されたパーミッション情報を取得
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			// パーミッションを許可済みパーミッションリストに格納
			for (int i=0; i < packInfo.requestedPermissions.length; i++) {
				// Health Connectのパーミッションが含まれている場合は、パーミッションをリストに追加
				String permissionName = packInfo.requestedPermissions[i];
				// requestedPermissions and requestedPermissionsFlags are parallel arrays, so the
				// same index gives a permission's grant flags.
				int flags = packInfo.requestedPermissionsFlags[i];
				DebugLog.logDebugLogcat(logTag, "permissionName = " + permissionName + " flags = " + flags);
				// Only Health Connect permissions, those with the "android.permission.health."
				// prefix, that are currently granted are collected.
				if (!TextUtils.isEmpty(permissionName) && permissionName.startsWith("android.permission.health.")) {
					// パーミッションが許可されているかを判定
					boolean isGranted = (flags & PackageInfo.REQUESTED_PERMISSION_GRANTED) > 0;
					if (isGranted) {
						hashSet.add(permissionName);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// パッケージ情報取得の失敗時はログを出力して返却
			DebugLog.logErrorMessage(logTag, "getGrantedPermissions() exception = " + e);
			// If package info is unavailable, an empty set is returned rather than null.
			return hashSet;
		}

		DebugLog.logDebugLogcat(logTag, "getGrantedPermissions() end");
		DebugLog.logInfo(logTag, "getGrantedPermissions() end");
		return hashSet;
	}

	/**
	 * Finds the counterpart of sample data specified in the database.
	 * 
	 * @param vitalDataList		Sample data list stored in the database.
	 * @param specifiedData		Sample data specified in an argument.
	 * 
	 * @return Counterpart of sample data
	 */
	public static VitalData findMatchingVitalData(final ArrayList<VitalData> vitalDataList, final VitalData specifiedData) {

		for (VitalData dbData : vitalDataList) {
			int equipmentId = dbData.getEquipmentId();
			String serialId = dbData.getSerialId();
			int userId = dbData.getUserId();
			long measuredDate = dbData.getMeasuredDate();
			int seqNum = dbData.getSequenceNumber();
			
			if (equipmentId == specifiedData.getEquipmentId()) {
				// TextUtils.equals treats two null serial ids as equal.
				if (TextUtils.equals(serialId, specifiedData.getSerialId())) {
					if (userId == specifiedData.getUserId()) {
						if (measuredDate == specifiedData.getMeasuredDate()) {
							if (seqNum == specifiedData.getSequenceNumber()) {
								// A record with data id 0 or below is skipped even when all five
								// keys match. The first stored record is the one returned.
								if (dbData.getDataId() > 0) {
									return dbData;
								}
							}
						}
					}
				}
			}
		}
		
		return null;
	}


	/**
	 * checkPackageReplaced.
	 *
	 * @param ctx Context
	 *
	 * @return true, if successful
	 */
	public static boolean isPackageReplaced(Context ctx) {
		boolean result = false;

		// A null context is only logged. Execution continues into getAppVersion with it.
		if (ctx == null) {
			DebugLog.logErrorMessage(logTag,"checkClearAppUpdateInfo() parameter error.");
		}

		SettingManager settingManager =  SettingManager.getInstance();

		String currentVersionTmp = getAppVersion(ctx);
		String updateVersion;

		// Valiable that does not change the reference of the current version
		String[] currentVersion = currentVersionTmp.split("\\."); // major.minor.build

		updateVersion = settingManager.getAppConfigSetting(ctx).getUpdateVersion();
		if (updateVersion != null && !updateVersion.isEmpty()) {
			String[] updateVersionArray = updateVersion.split("\\.");

			ResultInfo resultInfo = checkVersionImpl2(currentVersion, updateVersionArray, 3);

			// Uses the same three-part comparison as clearAppUpdateInfo. Keep the two in step or
			// they will disagree on whether the package was replaced.
			if (resultInfo.getResultCode() > 0) {
				DebugLog.logInbound(1, logTag, "checkClearAppUpdateInfo() MY_PACKAGE_REPLACED ");
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * HBF-4機器か判定する
	 *
	 * @param iEquipmentId
	 * @return boolean
	 */
	public static boolean isHbf4Device(final int iEquipmentId) {
		EquipmentInfo equipmentInfo = getEquipmentInfoById(iEquipmentId);

		if(equipmentInfo == null || TextUtils.isEmpty(equipmentInfo.getModelName())) {
			return false;
		}

		// Exact, case-sensitive model name match. An unknown id or empty model name gives false.
		return TextUtils.equals(equipmentInfo.getModelName(), "HBF-4");
	}


	/**
	 * コンテンツの対象機器が登録済み、またはデバイスディスプレイに表示されているか判定する
	 *
	 * @param settingCode コンテンツの設定コード
	 * @return boolean
	 */
	public static boolean isEquipmentDisplayed(final String settingCode) {
		ContentsAppInfo contentsAppInfo = findContentsAppInfo(settingCode);
		String strAppId = contentsAppInfo.getEquipmentCodes();

		// Exact, case-sensitive string match for the all-equipment marker. Any other value is
		// treated as a comma-separated list of hex codes.
		if(strAppId.equals("0xFFFF")) {
			return true;
		}
		String[] splitStrings = strAppId.split(",");
		ArrayList<Integer> availableEquipmentCodes = new ArrayList<>();
		for(String equipmentCode: splitStrings) {
			availableEquipmentCodes.add(parseHexInt(equipmentCode) );
		}

		// ---- 一般機器のチェック ----
		ArrayList<EquipmentSettingData> equipmentSettingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		if (equipmentSettingDataList != null && equipmentSettingDataList.size() > 0) {
			for (EquipmentSettingData equipmentSettingData: equipmentSettingDataList) {
				if(availableEquipmentCodes.contains(equipmentSettingData.getEquipmentCode())) {
					return true;
				}
			}
		}

		// ---- Device Display 機器のチェック ----
		SettingManager settingManager = SettingManager.getInstance();
		ArrayList<PanelInfo> panelInfoArrayList = settingManager.getDeviceDisplaySetting(IxdadexConnectApplication.getContext()).getPanelInfoList();

		for (PanelInfo panelInfo: panelInfoArrayList) {
			for (DeviceDisplayInfo deviceDisplayInfo : panelInfo.getDeviceDisplayInfoList()) {
				int equipmentType = deviceDisplayInfo.getEquipmentType();
				// Only generic equipment types count. Their item indexes are mapped to device type
				// codes before matching.
				if(!isGenericEquipment(equipmentType)) {
					continue;
				}
				int[] indexArray = deviceDisplayInfo.getIndexCodes();
				if(indexArray == null) {
					continue;
				}

				for (int index : indexArray) {
					int equipmentCode = getDeviceTypeCode(index);
					if(availableEquipmentCodes.contains(equipmentCode)) {
						return true;
					}
				}

			}
		}

		return false;
	}

	/**
	 * 特定コードの正規化
	 *
	 * @param iCategoryCode
	 * @return 正規化された数値
	 */
	public static int normalizeEquipmentCode(int iCategoryCode) {

		// 282 is folded into 281. Every other code is returned unchanged.
		if(iCategoryCode == 282) {
			iCategoryCode = 281;
		}

		return iCategoryCode;
	}

	/**
	 * <p>
	 * Checks the app version.<br>
	 * APP version comparison of the parts separated by "_".
	 * </p>
	 *
	 * @param ctx Context
	 * @param versionOneTmp Version1.
	 * @param versionTwoTmp Version2
	 * @return Compare result.
	 */
	public static ResultInfo checkAppVersion2(Context ctx, String versionOneTmp, String versionTwoTmp) {
		ResultInfo resultInfo;

		// Any null argument returns result code 0 with "parameter error" without comparing.
		if (ctx == null || versionOneTmp == null || versionTwoTmp == null) {
			DebugLog.logErrorMessage(logTag,"checkAppVersion() parameter error.");
			resultInfo = new ResultInfo(0, "parameter error");
			return resultInfo;
		}

		// Versions are split on "_" and compared over two parts.
		resultInfo = checkVersionImpl2(
				versionOneTmp.split("_"),
				versionTwoTmp.split("_"),
				2
		);

		return resultInfo;
	}


	/**
	 * 機器情報のBitmapを作成
	 *
	 * @param context
	 * @param width bitmap width
	 * @param height bitmap height
	 * @param idDrawableResource Drawable resource Id
	 * @return bitmap
	 */
	public static Bitmap createBitmapFromDrawable(Context context, int width, int height, int idDrawableResource){
		// The bitmap is always returned. If the drawable cannot be loaded it stays blank at the
		// requested size. Width and height must be positive or createBitmap throws. At 4 bytes per
		// pixel, 100 x 100 takes 40,000 bytes.
		Bitmap bmBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable dwDrawable = ResourcesCompat.getDrawable(context.getResources(), idDrawableResource, null);
		if (dwDrawable != null) {
			Canvas cvCanvas = new Canvas();
			cvCanvas.setBitmap(bmBitmap);
			dwDrawable.setBounds(0, 0, width, height);
			dwDrawable.draw(cvCanvas);
		}

		return bmBitmap;
	}

	/**
	 * <p>
	 * Index adjustment function.
	 * </p>
	 * 
	 * <p>
	 * Flag = true : decrements the index.
	 * Flag = false : increments the index; if it exceeds 65535 (0xFFFF), returns 1.
	 * </p>
	 * 
	 * @param isAdd	Operation flag
	 * 
	 * @param iIndex	index

	 * @return		index
	 */
	public static int shiftIndex(final boolean isAdd, int iIndex) {

		if (isAdd) {
			iIndex--;
		}
		else {
			iIndex++;
			// Wraps to 1, not 0: 65535 becomes 1. The decrement branch has no lower bound, so 0
			// becomes -1.
			if (iIndex > 65535) {
				iIndex = 1;
			}
		}
		
		return iIndex;
	}

	/**
	 * <p>
	 * Gets the start date information of the graph of the given type.<br>
	 * Returns null if not found.
	 * </p>
	 * 
	 * @param type Graph Type.
	 * @return The corresponding start date information.
	 */
	public static GraphInfo getGraphStartDateInfo2(final int type) {

		SettingManager settingManager = SettingManager.getInstance();
		if (settingManager == null) {
			DebugLog.logErrorMessage(logTag,"getGraphStartDateInfo() SettingManager.getInstance = null");
			return null;
		}

		GraphInfo resultInfo = null;

		GraphSetting graphSetting = settingManager.getGraphSetting(IxdadexConnectApplication.getContext());
		if (graphSetting == null) {
			DebugLog.logErrorMessage(logTag,"getGraphStartDateInfo() getGraphSetting = null");
			return null;
		}
		SparseArray<GraphInfo> graphSparseArray = graphSetting.getGraphInfoArray();

		// Start Date Loop
		final int size = graphSparseArray.size();
		for (int i = 0; i < size; i++) {
			GraphInfo info = graphSparseArray.get(graphSparseArray.keyAt(i));
			// There is no break, so the last match wins. SparseArray iterates keys in ascending
			// order, so this is the match with the highest key.
			if (info.getType() == type) {
				resultInfo = info;
			}
		}

		return resultInfo;
	}

	/**
	 * 現在の地域名を取得する。
	 * 地域名の表示の必要がない場合はnullを返す。
	 *
	 * @param ctx Context
	 * @return 地域名
	 */
	public static String getResidentAreaName(Context ctx) {
		// No area name is shown while signed in.
		if (ViewController.isSignedIn()) {
			return null;
		}
		ArrayList<ResidentAreaInfo> areaList = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();

		// 設定値からの地域設定
		int iResidentArea = SettingManager.getInstance().getAppConfigSetting(ctx).getResidentArea();

		int displayType = 2;
		EquipmentCategoryInfo category = null;
		for (ResidentAreaInfo info : areaList) {
			if (String.valueOf(iResidentArea).equals(info.getAreaCode())) {
				displayType = info.getDisplayOrder();
				category = info.getCategory();
				break;
			}
		}
		// An area code absent from the list leaves category null, so null is returned whatever
		// displayType holds.
		if (category == null) {
			return null;
		}

		String areaName = category.getAreaName();
		if (areaName == null || areaName.isEmpty()) {
			return null;
		}

		// Display type 0 always shows the name. Type 2 shows it only when at most one equipment
		// category has equipment. Any other type returns null.
		if (displayType == 0) {
			return areaName;
		} else if (displayType == 2) {
			int countDisplayType = 0;
			ArrayList<EquipmentCategoryInfo> categoryList = DataUtil.getEquipmentCategoryInfoList();
			for (EquipmentCategoryInfo info : categoryList) {
				if(info.getEquipmentIds().length > 0) {
					countDisplayType++;
				}
			}

			if (countDisplayType <= 1) {
				return areaName;
			}
		}
		return null;
	}

	/**
	 * 対象地域か判定する
	 *
	 * @return 判定結果
	 */
	public static boolean isTargetRegion() {
		int iResidentAreaCode = SettingManager.getInstance().getAppConfigSetting(IxdadexConnectApplication.getContext()).getResidentArea();

		// 対象地域判定
		return isTargetRegionCode(iResidentAreaCode);
	}

	/**
	 * 対象地域か判定する
	 *
	 * @param residentAreaCode 地域コード
	 * @return 判定結果
	 */
	public static boolean isTargetRegionCode(int residentAreaCode) {
		// Only area code 2034 is a target region.
		if(residentAreaCode == 2034) {
			return true;
		}
		// それ以外の地域は対象外
		return false;
	}

	/**
	 * タイプごとの機器検索可否確認
	 * @param iEquipmentId
	 * @param iPairingType
	 * @return boolean 結果 true：可
	 */
	public static boolean isSupportedType(final int iEquipmentId, final int iPairingType) {

		boolean bResult = false;
		switch(iPairingType) {
			// Only pairing types 294 to 297 are checked against the device. Every other type is
			// unsupported.
			case 294 :
			case 295 :
			case 296 :
			case 297 :
				bResult = isSupportedByDevice(iEquipmentId);
				break;
			default:
				break;
		}
		return bResult;
	}

	/**
	 * 端末に関わる共通判定
	 * @param iEquipmentId
	 * @return boolean 対応状況 true: 可
	 */
	public static boolean isSupportedByDevice(int iEquipmentId) {
		// HBF-4 equipment is never supported, even when the availability flag is set.
		return isRegionalFlagOn() && !isHbf4Device(iEquipmentId);
	}

	/**
	 * 登録済みの機器か判定する
	 *
	 * @param iEquipmentId
	 * @return boolean
	 */
	public static boolean hasEquipmentSetting(final int iEquipmentId) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());

		if(equipmentSettingDataList != null) {
			// True as soon as any registered setting carries this equipment id. A null list gives
			// false.
			for (EquipmentSettingData equipmentSettingData : equipmentSettingDataList) {
				if (equipmentSettingData.getEquipmentId() == iEquipmentId) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 設定引継ぎ処理
	 * @param ctx Context
	 */
	public static void runMigration(Context ctx) {
		// Only the terms-agreement history is migrated here.
		migrateTermsAgreeHistory(ctx);
	}

	/**
	 * The Initial Setup to determine whether the function has been completed
	 *    - Device registration status
	 *    - Cloud setting status
	 *
	 * @param context
	 * @return true if completed
	 */
	public static boolean isSetupComplete(Context context) {
		// Setup counts as complete only with equipment of type 0 registered and a cloud setting
		// value present.
		boolean registeredEq = getRegisteredEquipmentSettingByType(context, 0) != null;

		return (registeredEq && hasCloudSettingValue(context));
	}

	/**
	 * Condition作成
	 * @param eq 機種情報
	 * @param data データ
	 * @param index データの添え字
	 *
	 */
	public static Condition createCondition(int eq, VitalData data, int index) {
		int[] seId = {eq};
		ArrayList<String> deviceUdidList = new ArrayList<>();

		IndexDataInfo se = new IndexDataInfo();
		se.setEquipmentIds(seId);
		// Device UDIDs come from every registered setting for this equipment id. With none, the
		// list is empty.
		ArrayList<EquipmentSettingData> seSettingList = getEquipmentInfo2(se);

		if(seSettingList != null) {
			for (EquipmentSettingData eqData : seSettingList) {
				deviceUdidList.add(String.valueOf(eqData.getDeviceUdid()));
			}
		}
		// Builds a condition for a single selected data item, count 1, with no multiple selection.
		Condition condition = createWrapperCondition2(null, String.valueOf(eq), 0L, 0L, 1, 0, -1, deviceUdidList, -1, 1, false);
		condition.initFromVitalData(data, index);
		condition.setMultipleSelect(false);
		condition.setSingleData(true);
		condition.setDataCount(1);

		return condition;
	}
	
	/**
	 * コンテンツの状態を取得
	 * @param contentsType コンテンツタイプ
	 * @return ON/OFF情報
	 */
	public static Boolean  getContentsFlag(int contentsType){
		Context ctx = IxdadexConnectApplication.getContext();
		SettingManager settingManager =  SettingManager.getInstance();
		HashMap<String, Boolean> contentsFlagMap = settingManager.getAppConfigSetting(ctx).getContentsFlagMap();
		
		ContentsAppInfo  contentsAppInfo = getContentsAppInfoByType(contentsType);
		if(contentsAppInfo != null){
			String serviceType = contentsAppInfo.getAppUuid();
			if(!TextUtils.isEmpty(serviceType)){
				// Returns null for an unknown type, an empty uuid or a uuid absent from the map.
				// Callers must check for null before unboxing.
				return contentsFlagMap.get(serviceType);
			} else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 機器情報のラベル取得
	 * @param ctx Context
	 * @param type 機器別タイプ
	 * @return 取得した文字列
	 */
	public static String getLabelForIndex(Context ctx,int type){
			// A null context returns null. Types 0 to 4 each have their own label, and any other
			// type falls to the default label.
			if(ctx == null){
				return null;
			}
			
			String resutlString = "";
			
			switch (type) {
				case 0:
					resutlString =  ctx.getString(2131952579);
					break;
				case 1:
					resutlString =  ctx.getString(2131952578);
					break;
				case 2 :
					resutlString =  ctx.getString(2131952577);
					break;
				case 3 :
					resutlString = ctx.getString(2131952576);
					break;
				case 4 :
					resutlString = ctx.getString(2131952580) ;
					break;
				default :
					resutlString = ctx.getString(2131952581);
					break;
			}
			return resutlString;
	}

	/**
	 * クラウドサービス利用可否取得
	 * @param context Context
	 * @return true: 可、false: 不可
	 */
	public static boolean isCloudServiceAvailable(Context context) {

		CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);

		// Only cloud service types 2 and 3 qualify. The local checks run before the network and
		// regional URL checks, and the server permission is asked last.
		if (cloudSetting.getCloudServiceType() != 2 &&
				cloudSetting.getCloudServiceType() != 3) {
			return false;
		}

		// ネットワーク状態
		if (!isNetworkActive2(context)) {
			return false;
		}

		if (!isRegionalValuePairSet()) {
			return false;
		}

		// サービス許可
		// thin evidence: the service counts as permitted while a cloud user is signed in
		return CloudServerApi.getInstance(context).hasCloudUser();
	}
	
	/**
	 * ContentsAppInfoの利用可否確認
	 * @param ctx Context
	 * @param contentsAppInfo ContentsAppInfo
	 * @return boolean 結果 true：可
	 */
	public static boolean isContentsAvailable(final Context ctx, final ContentsAppInfo contentsAppInfo) {
		ArrayList<Integer> requiredContentsCodeList = contentsAppInfo.getRequiredIndexList();

		// 常に有効なコード
		if (requiredContentsCodeList.contains(65535)) {
			return true;
		}

		// 登録済み機器の機器情報取得
		ArrayList<EquipmentInfo> equipmentInfoList = getRegisteredEquipmentInfoList2(ctx);

		// Union of item indexes from registered equipment and device-display panels. One required
		// code present in it is enough.
		HashSet<Integer> ableDisplayItemIndexSet = new HashSet<>();
		for(EquipmentInfo equipmentInfo : equipmentInfoList) {
			ArrayList<VitalDataItemInfo> vitalDataItemInfoArrayList = equipmentInfo.getVitalDataItemInfoList();
			for(VitalDataItemInfo vitalDataItemInfo : vitalDataItemInfoArrayList) {
				ableDisplayItemIndexSet.add(vitalDataItemInfo.getItemIndex());
			}
		}

		SettingManager settingManager = SettingManager.getInstance();
		ArrayList<PanelInfo> panelInfoArrayList = settingManager.getDeviceDisplaySetting(ctx).getPanelInfoList();

		// デバイスディスプレイ パネル要素
		for(PanelInfo panelInfo : panelInfoArrayList) {
			// パネルごとの表示項目
			ArrayList<DeviceDisplayInfo> deviceDisplayInfoArrayList = panelInfo.getDeviceDisplayInfoList();

			for(DeviceDisplayInfo deviceDisplayInfo : deviceDisplayInfoArrayList) {
				int eachIndexList[] = deviceDisplayInfo.getIndexCodes();
				if (eachIndexList == null) {
					continue;
				}

				for (int index : eachIndexList) {
					ableDisplayItemIndexSet.add(index);
				}
			}
		}

		// 対象コードがあるか
		for (Integer contentsCode : requiredContentsCodeList) {
			if (ableDisplayItemIndexSet.contains(contentsCode)) {
				return true;
			}
		}

		return false;
	}
	/**
	 * 一時退避したコンテンツパネル情報の移行
	 * @param context コンテキスト
	 */
	public static void migrateTempContentsPanel(Context context) {
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel start ");

		SettingManager settingManager =  SettingManager.getInstance();
		String tempContentsPanel = settingManager.getTempSetting(context).getTempContentsPanel();

		// 一時的に退避した設定値自体があるか
		if(TextUtils.isEmpty(tempContentsPanel)) {
			DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel isEmpty ");
			return;
		}

		if(!isAllContentsAppUuidSet()) {
			DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel Uuid is null ");
			return;
		}


		// 1.開始処理
		int appId = -1;
		int panelId = -1;

		boolean flgValid = true;
		String appUuId = null;
		int contentsType = -1;
		ArrayList<ContentsAppInfo> contentsAppInfoList;
		ContentsAppInfo contentsAppInfo = null;
		String debugInfo = null;

		// 2.コンテンツリスト
		contentsAppInfoList = getContentsAppInfoList2();

		// 3. 移行処理
		if(tempContentsPanel != null && !tempContentsPanel.isEmpty()) {

			String[] settingArray = tempContentsPanel.split(",");
			for(String settingKey : settingArray) {
				if(settingKey.startsWith("appId:")) {
					String appIdString = settingKey.replaceAll("appId:", "");
					try {
						// appId
						appId = Integer.parseInt(appIdString);
					} catch (NumberFormatException e) {
						DebugLog.logErrorMessage(logTag,"saveTempContentsPanel NumberFormatException : " + e.getMessage());
						continue;
					}

					// 現在利用可能なコンテンツであるか
					contentsAppInfo = null;
					for(ContentsAppInfo contentsItemInfo : contentsAppInfoList) {
						if(contentsItemInfo.getAppId() == appId) {
							contentsAppInfo = contentsItemInfo;
							break;
						}
					}
					if(contentsAppInfo == null) {
						continue;
					}

					// 情報取得
					appUuId = contentsAppInfo.getAppUuid();
					contentsType = contentsAppInfo.getContentsType();
					DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel save " + appUuId + ", type : " + contentsType);
					// Debug code 17 marks entries restored by appId, 18 those restored by panelId.
					// Every restored entry is set valid.
					debugInfo = buildDebugInfo(17, appUuId, flgValid);
					MainController.getInstance2(context).updateContentsInfo(context, appUuId, flgValid, contentsType, debugInfo);

				}
				if(settingKey.startsWith("panelId:")) {
					// Each token has the form "appId:N" or "panelId:N", split on commas, e.g.
					// "appId:5,panelId:3". A token that does not parse, or whose id matches no
					// current content, is skipped without stopping the rest.
					String panelIdString = settingKey.replaceAll("panelId:", "");
					try {
						// panelId
						panelId = Integer.parseInt(panelIdString);
					} catch (NumberFormatException e) {
						DebugLog.logErrorMessage(logTag,"saveTempContentsPanel NumberFormatException : " + e.getMessage());
						continue;
					}

					// 現在利用可能なコンテンツであるか
					contentsAppInfo = null;
					for(ContentsAppInfo contentsItemInfo : contentsAppInfoList) {
						if(contentsItemInfo.getPanelId().intValue() == panelId) {
							contentsAppInfo = contentsItemInfo;
							break;
						}
					}
					if(contentsAppInfo == null) {
						continue;
					}

					// 情報取得
					appUuId = contentsAppInfo.getAppUuid();
					contentsType = contentsAppInfo.getContentsType();
					DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel save " + appUuId + ", type : " + contentsType);
					debugInfo = buildDebugInfo(18, appUuId, flgValid);
					MainController.getInstance2(context).updateContentsInfo(context, appUuId, flgValid, contentsType, debugInfo);
				}
			}
		}

		// 4.退避設定値のクリア
		SettingManager.getInstance().setTempContentsPanel(context, "");
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanel runPatchMigrationContentsPanel end ");
	}

	/**
	 * アプリアップデート時、設定値をクリアする
	 *
	 * @param context	呼び出し元コンテキスト
	 */
	public static void clearAppUpdateInfo(Context context) {

		if (context == null) {
			DebugLog.logErrorMessage(logTag,"checkClearAppUpdateInfo() parameter error.");
		}

		SettingManager settingManager =  SettingManager.getInstance();
		String currentVersionTmp = getAppVersion(context);

		String updateVersion;

		// 現在versionを変更しないための退避変数
		String[] currentVersion = currentVersionTmp.split("\\."); // major.minor.build

		updateVersion = settingManager.getAppConfigSetting(context).getUpdateVersion();
		if (updateVersion != null && !updateVersion.isEmpty()) {
			String[] updateVersionArray = updateVersion.split("\\.");

			// 現在のバージョンとupdateバージョンを比較
			ResultInfo resultInfo = checkVersionImpl2(currentVersion, updateVersionArray, 3);

			// A positive result code from the three-part comparison of the current version with
			// the stored update version triggers the reset. The stored update version is not
			// changed here, so the reset repeats on every call while the comparison stays
			// positive.
			if (resultInfo.getResultCode() > 0) {
				DebugLog.logInbound(1, logTag, "checkClearAppUpdateInfo() MY_PACKAGE_REPLACED ");

				SettingManager.getInstance().setTimerState(context,-1,"",0);
				SettingManager.getInstance().setPopupDisplay(context,true);
				SettingManager.getInstance().setAppShareState(context,true);
				SettingManager.getInstance().setWelcomeProcessing(context,false);
			}
		}
	}


	/**
	 * create Debug information to print
	 * @param index
	 * @param contentsAppId
	 * @param flamValid
	 * @return debug information
	 */
	public static String buildDebugInfo(int index, String contentsAppId, boolean flamValid) {
		try {
			// Any exception collapses to the string "Exception", so building debug text never
			// throws. Otherwise the form is "No.17. <service type>=true".
			return "No." + index + ". " + getServiceTypeByUuid(contentsAppId) + "=" + flamValid;
		}catch (Exception e){
			return "Exception";
		}
	}

	/**
	 * 血圧目標設定ログデータの作成
	 * @return 作成したログデータ配列
	 */
	public static  ArrayList<UserProfileLogData> createTargetBpLogData() {

		ArrayList<UserProfileLogData> dataList = new ArrayList<>();

		// One record: value 1, status 0, sync status 0, stamped with the current time.
		UserProfileLogData data = new UserProfileLogData();
		data.setType("Target_BP_OnOff");
		data.setValue(1L);
		data.setDate(Calendar.getInstance().getTimeInMillis());
		data.setStatus(0);
		data.setSyncStatus(0);

		// InstallIdの取得
		String installId = getOrCreateInstallId();
		data.setInstallId(installId);
		dataList.add(data);
		return dataList;
	}



	/**
	 * 指定された単位に対応する文字列を取得する。
	 *
	 * @param mode Graphの表示/非表示を指定
	 * @return String グラフ単位
	 */
	public static String getGraphModeName(int mode) {
		String str = null;
		switch (mode) {
		// Only 0 and 1 have names. Other values are logged and give null.
		case 0:
			str = "Main";
			break;
		case 1:
			str = "Sub1";
			break;
		default:
			DebugLog.logErrorMessage(logTag, "graph mode args is unexpected mode");
			break;
		}
		return str;
	}

	/**
	 * 指定機種IDの表示名を取得する。
	 *
	 * @param equipmentId 機種ID
	 * @return 表示名、該当する機種がない場合はnull
	 */
	public static String getEquipmentDisplayName(int equipmentId) {
		for (EquipmentInfo info : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig()
				.getEquipmentInfoList()) {
			// Only sound-transfer equipment (standard 6) matches, and the first match wins: its model
			// name and the sound library's model number.
			if (info.getEquipmentId() == equipmentId && info.getStandard() == 6) {
				return IxdadexConnectApplication.getContext().getResources()
						.getString(2131955253, info.getModelName(), Integer.valueOf(info.getTargetCount()));
			}
		}
		return null;
	}

	/**
	 * 常にfalseを返す。
	 *
	 * @return false
	 */
	public static boolean isFeatureAvailable() {
		return false;
	}

	/**
	 * 指定パッケージ名がSamsung Healthか判定する。
	 *
	 * @param packageName パッケージ名
	 * @return true: Samsung Health, false: それ以外
	 */
	public static boolean isSamsungHealthPackage(String packageName) {
		return "com.sec.android.app.shealth".equals(packageName);
	}

	/** Same as isSamsungHealthPackage(packageName). */
	public static boolean isSHealthPackage(String packageName) {
		return isSamsungHealthPackage(packageName);
	}


	/**
	 * (静的メソッド)デフォルトの血圧目標値のプロファイルログデータを保存する。
	 *
	 */
	public static void saveDefaultTargetProfileLogData2(Context appContext) {

		DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() start");

		// Once a Target_BP_OnOff profile exists, nothing is saved again. This keeps the defaults
		// from overwriting user-set values.
		if (VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
				.getUserProfileData("Target_BP_OnOff") != null) {
			DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() have already saved bp on off type");
			return;
		}

		ArrayList<PanelInfo> panelInfoList = SettingManager.getInstance().getPanelSetting(appContext).getPanelInfoList();

		for (PanelInfo panelinfo : panelInfoList) {
			// Only the first display entry of each panel is checked, so that list must not be
			// empty.
			DeviceDisplayInfo deviceInfo = panelinfo.getDeviceDisplayInfoList().get(0);

			int eId = deviceInfo.getEquipmentId();
			if (Utility.isEquipmentTypeZero(eId)) {
				DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() save Bp DefaultTargetProfileLogData ");
				ArrayList<UserProfileLogData> userProfileLogDataList = new ArrayList<UserProfileLogData>();
				userProfileLogDataList = Utility.createTargetBpLogData();
				VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
						.saveUserProfileLogDataList(userProfileLogDataList, false);
				// Saves once, even when several panels match.
				break;
			}
		}

		DebugLog.logDebugLogcat(logTag, "saveDefaultTargetProfileLogData() end");
	}
	/**
	 * (静的メソッド)DBに保存されているコンフィグバージョンと新しいコンフィグバージョンを比較する。
	 *
	 * @param oldVersion 保存されているコンフィグバージョン
	 * @param newVersion 新しいコンフィグバージョン
	 * @return レスポンス情報
	 */
	public static ResultInfo checkConfigVersion2(String oldVersion, String newVersion) {

		// 1.初期チェック
		if (oldVersion == null || newVersion == null) {
			DebugLog.logErrorMessage(logTag, "checkConfigVersion() parameter error.");
			return new ResultInfo(0, "parameter error");
		} // if

		// 2.文字分割
		String[] tmp1 = oldVersion.split("_");
		String[] tmp2 = newVersion.split("_");

		// 3.比較チェック
		return checkVersionImpl2(tmp1, tmp2, 3);
	}


	/**
	 * コンテンツ表示リストをデバッグログ出力文字列を構築して返却する.
	 *
	 * @param sourceId 呼び出し元を表す番号
	 * @param contentsList 表示画面のタイプのリスト
	 * @return コンテンツ表示リストデバッグログ出力文字列
	 */
	public static String buildContentsListString(
			int sourceId, ArrayList contentsList) {
		StringBuilder strBuilder = new StringBuilder();
		try {
			strBuilder.append("No.").append(sourceId).append(". ");
			StringBuilder builder = new StringBuilder();
			// Produces text like "No.16. A=true : null : B=false". Any exception, including a bad
			// element type, returns "Exception" instead.
			for (ContentsInfo contentInfo : (ArrayList<ContentsInfo>) contentsList) {
				if (0 < builder.length()) {
					builder.append(" : ");
				} // if
				if (null == contentInfo) {
					builder.append("null");
				} // if
				else {
					builder.append(Utility.getServiceTypeByUuid(contentInfo.getContentsId()))
							.append("=").append(contentInfo.isShow());
				} // else;
			} // for
			strBuilder.append(builder.toString());
		} catch (Exception e) {
			return "Exception";
		} // catch
		return strBuilder.toString();
	}

	/**
	 * (静的メソッド)デフォルトの血圧目標値をRegionalConfigから取得する。
	 *
	 * @param appCon Context
	 * @param type String
	 * @return float 該当しない場合は-1
	 */
	public static float getBpDefaultValue2(Context appCon, String type) {
		float defaultValue = -1;
		DebugLog.logDebugLogcat(logTag, "getBpDefaultValue() start" + " bpType = " + type);

		// 設定値を取得する.
		int bpNwstatus = SettingManager.getInstance().getAppSetting(appCon).getStartHour();
		// RegionalConfig情報を取得する
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		// The setting selects one of two regional field sets. Any other setting value, or an
		// unknown type, returns -1.
		if (bpNwstatus == 20496) {
			switch (type) {
			case "Target_DIA":
				defaultValue = regionalConfig.getDiastolicLimit();
				break;
			case "Target_SYS":
				defaultValue = regionalConfig.getSystolicLimit();
				break;
			case "Target_Nocturnal_DIA":
				defaultValue = regionalConfig.getDiastolicMinimum();
				break;
			case "Target_Nocturnal_SYS":
				defaultValue = regionalConfig.getSystolicMinimum();
				break;
			default: // Do nothing.
				break;
			}
		} else if (bpNwstatus == 20483) {
			switch (type) {
			case "Target_DIA":
				defaultValue = regionalConfig.getChangeRateLow();
				break;
			case "Target_SYS":
				defaultValue = regionalConfig.getChangeRateHigh();
				break;
			case "Target_Nocturnal_DIA":
				defaultValue = regionalConfig.getSecondaryRate();
				break;
			case "Target_Nocturnal_SYS":
				defaultValue = regionalConfig.getTertiaryRate();
				break;
			default: // Do nothing.
				break;
			}
		}

		DebugLog.logDebugLogcat(logTag, "getBpDefaultValue() end defaultValue = " + defaultValue);
		return defaultValue;
	}

	/**
	 * アプリが前面にあるかを確認する
	 * @param context コンテキスト
	 * @return true: 前面にある、false: 前面にない
	 */
	public static boolean isAppInForeground(Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null. Only the process named exactly as the package
		// counts.
		if(runningProcessList != null) {
			for(final ActivityManager.RunningAppProcessInfo runningInfo : runningProcessList) {
				if(runningInfo.processName.equals(context.getPackageName())
						&& runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 指定したWebAppIdからContentsAppInfoを検索する
	 *
	 * @param webAppId WebAppId
	 * @return 一致したContentsAppInfo、見つからない場合はnull
	 */
	/**
	 * The first contents app of the given type (ContentsAppInfo.getType()), or null.
	 */
	public static ContentsAppInfo getContentsAppInfoByType(int contentsType) {
		for (ContentsAppInfo contentsAppInfo : (ArrayList<ContentsAppInfo>) getContentsAppInfoList2()) {
			if (contentsAppInfo.getType() == contentsType) {
				return contentsAppInfo;
			}
		}
		return null;
	}
	public static ContentsAppInfo findContentsAppInfo(int webAppId) {
		ContentsAppInfo targetContentsAppInfo = null;

		// コンテンツ情報のリストを取得する（起動可能アプリ）
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		ArrayList<SpAppSettingInfo> webAppList = regionalConfig.getActiveSpAppSettingInfoList();
		for (SpAppSettingInfo webAppInfo : webAppList) {
			// WebAppIdを比較する
			if (webAppId == webAppInfo.getSettingId()) {
				// 一致するWebAppIdの情報を格納する
				targetContentsAppInfo = new ContentsAppInfo(webAppInfo);
				break;
			} // if
		} // for

		return targetContentsAppInfo;
	}

	/**
	 * 指定したタイプのコンテンツが有効かを確認する
	 *
	 * @param contentsType コンテンツWEBアプリのタイプ
	 * @return true: 有効, false: 無効
	 */
	public static boolean isContentsEnabled(Context context, int contentsType) {

		// 設定ファイルから、コンテンツ表示のオンオフ情報を取得
		ArrayList<ContentsInfo> list = SettingManager.getInstance().getContentsSetting(context).getContentsList();
		// Entries with no matching app info are skipped. The first entry whose app type matches
		// decides the result.
		for (ContentsInfo contentsInfo : list) {
			ContentsAppInfo contentsAppInfo = findContentsAppInfo(contentsInfo.getContentsId());
			if (contentsAppInfo == null) {
				continue;
			}
			// オンオフ情報のコンテンツ判定
			if (contentsAppInfo.getType() == contentsType) {
				return contentsInfo.isShow();
			}
		}
		return false;
	}

	/**
	 * (静的メソッド)対象端末種別であるかをチェックする。
	 * @param nDeviceCode
	 * @return
	 */
	public static boolean isTargetDeviceType(int nDeviceCode) {
		boolean type = false;

		switch(nDeviceCode){
			case 0x30:
			case 0x32:

				type = true;
				break;

			default:
				type = false;
				break;
		}

		return type;
	}

	/**
	 * (静的メソッド)アプリがフィルタにマッチするかチェック
	 * @param broadcastName
	 * @param aBroadcast
	 * @return
	 */
	public static boolean matchesAppFilter(String broadcastName, String aBroadcast) {

		String[] splitName = null;
		splitName = aBroadcast.split(":");
		// Drops the first character of the first ':'-separated part. The parts are then joined and
		// lowercased, and the result must appear inside broadcastName. For example, "xAbc:Def"
		// becomes "abcdef", which matches "MyABCDEFband". The first part must have at least one
		// character, or substring(1) throws. If the joined name ends up empty, every broadcastName
		// matches.
		splitName[0] = splitName[0].substring(1);
		String brandname = "";
		for (String name : splitName) {
			brandname += name;
		}
		brandname = brandname.toLowerCase();
		String lowerbn = broadcastName.toLowerCase();
		if (lowerbn.contains(brandname))
			return true;
		return false;
	}

	/**
	 * OGSC resume情報をDBに保存する
	 *
	 * @param measId 測定データID
	 * @param model 型式
	 * @param userId ユーザーID
	 * @param ogscResumeInfo OGSC resume情報
	 */
	public static int saveOGSCResume2(int measId, String model, int userId,
			OgscResumeInfo ogscResumeInfo) {

		int ret;

		// A null resume info returns 2 and writes nothing.
		if (ogscResumeInfo != null) {
			DebugLog.logVerboseLogcat(logTag, "saveOGSCResume() OGSCResume : " + ogscResumeInfo);
			int exponent = 0;
			int unit = 0;

			Bundle ogscResumeBundle = new Bundle();
			// OGSCデータ
			ogscResumeBundle.putString("data", ogscResumeInfo.toString());
			// OGSC単位コード
			ogscResumeBundle.putInt("unit", unit);
			// OGSC指数部
			ogscResumeBundle.putInt("exponent", exponent);
			ogscResumeBundle.putInt("userId", userId);

			// OGSC
			Bundle resumeTypeBundle = new Bundle();
			// The nesting is "0", then "25" (hex of 37), then the data bundle. unit and exponent
			// are always stored as 0.
			resumeTypeBundle.putBundle(Integer.toHexString(37), ogscResumeBundle);

			Bundle resumeBundle = new Bundle();
			// 保存する切替情報のインデックス（固定）
			resumeBundle.putBundle("0", resumeTypeBundle);

			// 登録するresumeの情報をDBに追加する
			ret = VitalDataManager.getInstance(IxdadexConnectApplication.getContext())
					.saveEquipmentSetting(measId, model, resumeBundle);
		} else {
			ret = 2;
		}

		return ret;
	}

	/**
	 * (静的メソッド)DBに保存されているコンテンツ情報を参照して削除されているコンテンツの情報がないかを確認する
	 */
	public static void checkDeleteContents2(Context context) {
		// コンテンツ情報の一覧を取得する
		ContentsSetting contentsSetting = SettingManager.getInstance().getContentsSetting(context);
		ArrayList<ContentsInfo> dbContentList = contentsSetting.getContentsList();
		ArrayList<ContentsInfo> updateContentList = new ArrayList<ContentsInfo>();
		ArrayList<ContentsInfo> delContentList = new ArrayList<ContentsInfo>();
		ArrayList<ContentsAppInfo> contentsAppInfoList = getContentsAppInfoList2();
		//DB内のコンテンツリストにアプリ一覧にないコンテンツがあるかを確認
		boolean changedContent = false;
		for (ContentsInfo dbContentInfo : dbContentList) {
			boolean addFlag = false;
			for (ContentsAppInfo aplistContentInfo : contentsAppInfoList) {
				// A stored content is kept only if its id equals some app info's subtitle. Kept
				// entries stay in their original order.
				if (dbContentInfo.getContentsId().equals(aplistContentInfo.getSubtitle())) {
					DebugLog.logDebugLogcat(logTag, "checkDeleteContents() add : " + dbContentInfo.getContentsId());
					updateContentList.add(dbContentInfo);
					addFlag = true;
					break;
				}
			}
			if (!addFlag) {
				DebugLog.logDebugLogcat(logTag, "checkDeleteContents() delete : " + dbContentInfo.getContentsId());
				changedContent = true;
				delContentList.add(dbContentInfo);
			}
		}

		// The list is saved only when something was removed. Only then are the callbacks for
		// removed contents dropped.
		if (changedContent) {
			contentsSetting.updateContentsList(updateContentList);
			String logString = Utility.buildContentsListString(16, updateContentList);
			SettingManager.getInstance().updateContentsSetting2(context, updateContentList, logString);
			//削除されたコンテンツの情報を除去する
			for (ContentsInfo delContent : delContentList) {
				AppRunningSetting.getInstance().webAppCallbacks.removeCallback(
						delContent.getContentsId());
			}
		}
	}

	/**
	 * (静的メソッド)パーセント計算
	 * @param total 母数
	 * @param count 部分数
	 * @return 小数点以下切り上げパーセント [％]
	 */
	public static int calculatePercent(int total, int count) {
		int percentage = 0;
		// A zero total or count returns 0 without dividing, so there is no division by zero.
		if (total != 0 && count != 0) {
			double percent = (double) count / total * 100.0;
			//少数点切り上げ
			BigDecimal bdPercent = new BigDecimal(percent).setScale(0, RoundingMode.UP);
			percentage = bdPercent.intValue();
		}

		if (100 < percentage) {
			return 100;
		} else {
			return percentage;
		}
	}

	/**
	 * 測定があるデータカウントのリストを作成
	 * @param equipmentType type of equipment (eType)
	 * @param dataCountTargetsId ID of measurement data(RecordsFieldName)
	 * @return
	 */
	public static ArrayList getMeasurementTypeList(int equipmentType, int dataCountTargetsId) {
		ArrayList list = new ArrayList();
		if(equipmentType == 39 || equipmentType == 40) {
			list.add(0);
			list.add(2);
			list.add(4);
			list.add(0xF0);
		} else if(EcgUtil.getEcgResultMode(equipmentType) == 1){
			list.add(0);
			list.add(0x10);
		} else {
			list.add(dataCountTargetsId);
		}
		return list;
	}

	/**
	 * 指定項目名のユーザープロファイルデータを取得する。保存済みデータにない場合はデフォルト値で作成する
	 *
	 * @param savedDataList 保存済みデータ
	 * @param targetName 項目名
	 * @return ユーザープロファイルデータ
	 */
	public static UserProfileLogData getUserProfileLogData(ArrayList savedDataList, String targetName) {
		// An empty or null name returns null before any lookup or default is built.
		if (TextUtils.isEmpty(targetName)) {
			return null;
		}

		if (savedDataList != null && !savedDataList.isEmpty()) {
			// Null entries and entries with an empty name are skipped. The first exact name match
			// is returned.
			for (UserProfileLogData userProfileData : (ArrayList<UserProfileLogData>) savedDataList) {
				if (userProfileData == null) {
					continue;
				}
				String userName = userProfileData.getUserName();
				if (TextUtils.isEmpty(userName)) {
					continue;
				}
				if (TextUtils.equals(userName, targetName)) {
					return userProfileData;
				}
			}
		}

		Context context = IxdadexConnectApplication.getContext();
		AppSetting appSetting = SettingManager.getInstance().getAppSetting(context);
		UserProfileLogData profileLogData = new UserProfileLogData();
		profileLogData.setUpdateDate(-1L);
		profileLogData.setUserName(targetName);
		// Reached only when no saved entry matches. The defaults start with updateDate -1. Unknown
		// names get only the name, that date and the nickname.
		switch (targetName) {
		case "Target_Weight":
			if (appSetting.getStepValue() != 8195) {
				profileLogData.setSex(0);
				profileLogData.setAge(8208);
			} else {
				profileLogData.setSex(-1);
				profileLogData.setAge(8195);
			}
			break;
		case "Target_DIA":
		case "Target_SYS":
		case "Target_Nocturnal_DIA":
		case "Target_Nocturnal_SYS":
			if (appSetting.getStartHour() == 20483) {
				profileLogData.setSex(-1);
				profileLogData.setAge(20483);
			} else {
				profileLogData.setSex(0);
				profileLogData.setAge(20496);
			}
			break;
		case "Target_BP_OnOff":
			// Target_BP_OnOff differs only by updateDate 1. It then falls through to the shared
			// values 0/0.
			profileLogData.setUpdateDate(1L);
			// fall through
		case "Target_Step_OnOff":
		case "Target_Weight_OnOff":
			profileLogData.setSex(0);
			profileLogData.setAge(0);
			break;
		case "Target_Step":
			profileLogData.setSex(0);
			profileLogData.setAge(61536);
			break;
		default:
			break;
		}
		profileLogData.setNickname(getOrCreateInstallId());
		return profileLogData;
	}

	/**
	 * カメラの有無を判断する
	 * @return true: 利用可能なカメラあり false: なし
	 * @param activity activity
	 */
	public static boolean hasCamera(final Activity activity) {
		final PackageManager pm = activity.getPackageManager();
		boolean isRear;
		// The rear camera is preferred. The front camera is checked only when the rear feature is
		// absent. Then camera2 must confirm a lens with that facing.
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			isRear = true;
		}else if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			isRear = false;
		}else{
			return false;
		}

		return Utility.isAvailableCamera22(activity, isRear);
	}

	/**
	 * RegionalConfigのフラグの有効判定
	 * @return フラグ
	 */
	public static boolean isRegionalFlagEnabled() {
		return ConfigManager.getInstance().getRegionalConfig().isQuestionnaireEnabled();
	}

	/**
	 * 指定キーの設定値を取得する
	 * @return 設定値、未設定の場合はfalse
	 * @param context コンテキスト
	 * @param key キー
	 */
	public static boolean getBooleanSettingValue(Context context, String key) {

		HashMap<String, Boolean> data = SettingManager.getInstance().getShareSetting(context).getSharedMap();
		Boolean value = data.get(key);
		// A missing key gives false.
		if (value != null) {
			return value;
		}
		return false;
	}

	/**
	 * 仮表示リスト(パネルIDリスト)を保存する
	 *
	 * @param mContext
	 *            Context コンテキスト
	 */
	public static int saveTempContentsPanelIdList2(Context mContext) {

		ArrayList<PanelInfo> panelList = SettingManager.getInstance().getPanelSetting(mContext).getPanelInfoList();

		StringBuilder idListBuilder = new StringBuilder();
		// Builds a comma-separated list such as "appId:2147483637,panelId:5". Only the first
		// DeviceDisplayInfo and its first index code decide each panel. Panels whose first code is
		// neither value add nothing, so an empty string may be saved.
		for (PanelInfo panelinfo : panelList) {
			ArrayList<DeviceDisplayInfo> ddilist =  panelinfo.getDeviceDisplayInfoList();
			// Reads index 0, so every panel must have at least one DeviceDisplayInfo.
			DeviceDisplayInfo deviceInfo = ddilist.get(0);
			int[] indexCodes = deviceInfo.getIndexCodes();
			// パネルに１つも測定項目が存在しない場合
			if (indexCodes.length < 1) {
				continue;
			}

			int indexCode = indexCodes[0];
			if (indexCode == 61443) {
				// Counts down from Integer.MAX_VALUE so app ids stay in a range of their own. For
				// example, equipmentId 10 gives 2147483637.
				int contentsId = Integer.MAX_VALUE - deviceInfo.getEquipmentId();
				if (0 < idListBuilder.length()) {
					idListBuilder.append(",");
				}
				idListBuilder.append("appId:");
				idListBuilder.append(contentsId);
			} else if (indexCode == 61445) {
				int panelId = WebViewUtility.getGenericWebViewPanelId(deviceInfo);
				if (0 < idListBuilder.length()) {
					idListBuilder.append(",");
				}
				idListBuilder.append("panelId:");
				idListBuilder.append(panelId);
			}

		}
		DebugLog.logDebugLogcat(logTag, "saveTempContentsPanelIdList() panelIdList = " + idListBuilder.toString());
		SettingManager.getInstance().saveTempPanelIdList(mContext, idListBuilder.toString());
		return 0;
	}

	/**
	 * 登録機器画面更新.
	 *
	 * @param equipmentInfo 履歴情報
	 */
	public static void updateRegisteredEquipmentInfo(RegisteredEquipmentInfo equipmentInfo) {
		// 表示名称を更新
		updateRegisteredInfoDisplayNames(equipmentInfo.equipmentList);
	}

	/**
	 * 表示名称更新.
	 *
	 * @param infoList 登録機器画面で表示されるリスト
	 */
	public static void updateRegisteredInfoDisplayNames(ArrayList infoList) {
		int iUpdate = 0;
		// 表示名称を更新する
		for (int i = 0; i < infoList.size(); i ++) {
			// データを取り出す
			int equipmentId = ((RegisteredInfo) infoList.get(i)).registrationId;
			String nickName = ((RegisteredInfo) infoList.get(i)).detail;
			int equipmentCount = ((RegisteredInfo) infoList.get(i)).level;

			boolean diffNameFlg = false;
			boolean diffCountFlg = false;

			// Compares entry i against every entry with the same equipmentId, itself included. A
			// different nickname marks the name as ambiguous. The same nickname with a different
			// count marks the count as ambiguous. Every nickname must be non-null because equals
			// is called on it.
			for (RegisteredInfo info : (ArrayList<RegisteredInfo>) infoList) {
				if (equipmentId == info.registrationId) {
					String nickName2 = info.detail;
					if (!nickName.equals(nickName2)) {
						diffNameFlg = true;
						continue;
					} else {
						if (equipmentCount == info.level) {
							// iUpdate keeps the index of the last entry with the same nickname and
							// count, and it carries over between outer iterations. The
							// deviceNumber and count shown for entry i are read from that entry.
							iUpdate = i;
						} else {
							diffCountFlg = true;
						}
					}
				}
			}

			int equipmentCount2 = -1;
			int deviceNumber = -1;
			// The serial number is shown only when nicknames differ and the count only when counts
			// differ. For example, with both shown the text is the formatted serial, a space, then
			// the formatted count.
			if (diffNameFlg && diffCountFlg) {
				equipmentCount2 = ((RegisteredInfo) infoList.get(iUpdate)).level;
				deviceNumber = ((RegisteredInfo) infoList.get(iUpdate)).status;
			} else if (diffNameFlg) {
				deviceNumber = ((RegisteredInfo) infoList.get(iUpdate)).status;
			} else if (diffCountFlg) {
				equipmentCount2 = ((RegisteredInfo) infoList.get(iUpdate)).level;
			}
			StringBuffer sbSerial = new StringBuffer();
			sbSerial.append("");
			// シリアル表記がある場合
			if (deviceNumber != -1) {
				sbSerial.append(String.format(IxdadexConnectApplication.getContext()
						.getResources().getString(R.string.IDCS_SERIAL_NUMBER), deviceNumber));
			}
			if (deviceNumber != -1
					&& equipmentCount2 != -1) {
				sbSerial.append(" ");
			}
			// カウント表記がある場合
			if (equipmentCount2 != -1) {
				sbSerial.append(String.format(IxdadexConnectApplication.getContext()
						.getResources().getString(R.string.registered_equipment_list_count), equipmentCount2));
			}

			((RegisteredInfo) infoList.get(i)).code = sbSerial.toString();
		}

		// 同一機種で異なるニックネームの数に応じた表記更新
		for(RegisteredInfo rInfo1 : (ArrayList<RegisteredInfo>) infoList) {
			int equipmentId = rInfo1.registrationId;
			String nickName = rInfo1.detail;
			int counts = 0;
			for(RegisteredInfo rInfo2 : (ArrayList<RegisteredInfo>) infoList) {
				// Counts other entries of the same equipment whose nickname is non-null and
				// different from this one. With fewer than two, deviceNumber is reset to 0.
				if (rInfo2.registrationId == equipmentId
					&& rInfo2.detail != null
					&& !rInfo2.detail.equals(nickName)) {
					counts++;
				}
			}
			// 異なるニックネームが2件未満の場合
			if (counts < 2) {
				rInfo1.status = 0;
			}
		}
	}

	/**
	 * 機種名がASCIIコードか判定.
	 *
	 * @param model a kind of equipment
	 * @return true: ascii, false: unicode
	 */
	public static boolean isAsciiString(String model) {

		// Null or empty returns false. Otherwise every character must be in 0–127.
		if (TextUtils.isEmpty(model) == true) {
			return false;
		}
		return model.matches("\\p{ASCII}*");
	}

	/**
	 * ハッシュ値の生成
	 *
	 * @param target 生成対象文字列
	 */
	public static String createHashCode2(String target) {
		String hashCode = "";

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// target must be non-null, because a null throws NullPointerException here and that is
			// not caught. The two caught failures return "".
			byte[] dataByteArr = target.getBytes("UTF-8");

			md5.update(dataByteArr);

			byte[] kDataByteArr = md5.digest();

			hashCode = bytesToHexString(kDataByteArr);
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logErrorMessage(logTag, "createHashCode() NoSuchAlgorithmException :" + e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorMessage(logTag, "createHashCode() UnsupportedEncodingException :" + e.getMessage());
			e.printStackTrace();
		}

		return hashCode;
	}


	/**
	 * 機器の種類コードを取得
	 *
	 * @param code 端末コード
	 * @return 機器コード
	 */
	public static int getDeviceTypeCode(int code) {
		// 0xF002 would shift to 240, so it is mapped to 5 first. Any other code gives its high
		// byte, for example 0x0302 gives 3.
		if (code == 0xF002) {
			return 5;
		}
		// その他の場合
		return code >> 8;
	}

	/**
	 * 指定グループ名のユーザー属性の一覧を取得する.
	 *
	 * @param groupName グループ名
	 * @return ユーザー属性の一覧
	 */
	public static ArrayList getInputUserAttributes(String groupName) {
		ArrayList list = new ArrayList<>();
		for (InputUserAttribute attribute : ConfigManager.getInstance()
				.getRegionalConfig().getInputUserAttributeList()) {
			// getGroupName must be non-null. A null groupName matches nothing.
			if (attribute.getGroupName().equals(groupName)) {
				list.add(attribute);
			}
		}
		return list;
	}

	/**
	 * JSON文字列をキーと真偽値のマップに変換する.
	 *
	 * @param json JSON文字列
	 * @return キーと真偽値のマップ
	 */
	public static HashMap parseBooleanMap(String json) {
		HashMap map = new HashMap<>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getBoolean also accepts the strings "true" and "false". The first value of
					// another type throws and ends the loop, so the map keeps only the keys read
					// before it. Key order is not defined, so which keys those are is not fixed.
					map.put(key, object.getBoolean(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 指定した向きのカメラが利用可能か判定する.
	 *
	 * @param activity activity
	 * @param isRear true: 背面カメラ, false: 前面カメラ
	 * @return true: 利用可能, false: 利用不可
	 */
	private static boolean isAvailableCamera22(Activity activity, boolean isRear) {
		try {
			CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
			String[] cameraIdList = cameraManager.getCameraIdList();
			for (String cameraId : cameraIdList) {
				Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
				// LENS_FACING_BACK is 1 and LENS_FACING_FRONT is 0. Any exception while querying
				// leads to false.
				if (facing != null && facing.intValue() == (isRear ? 1 : 0)) {
					return true;
				}
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "isAvailableCamera2() : " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 指定機種がグループ対象機種か判定.
	 *
	 * @param equipmentID 機種ID
	 * @return true: 対象機種, false: 対象外
	 */
	public static boolean isGroupedEquipment(int equipmentID) {
		return EquipmentId.GROUPED_IDS.contains(equipmentID) || isAdditionalGroupedEquipment(equipmentID);
	}


	/**
     * HBF-4シリーズの機種IDを取得.
	 *
     * @return 機種IDリスト
	 */
	public static ArrayList getHbf4EquipmentIds() {
		ArrayList equipmentIdList = new ArrayList();
		ArrayList eqlist;
		EquipmentConfig mainConnectcfg = ConfigManager.getInstance().getEquipmentConfig();
		// A missing config or list gives an empty list. The subtitle must equal "HBF-4" exactly.
		if (mainConnectcfg == null) {
			eqlist = null;
		} else {
			eqlist = mainConnectcfg.getEquipmentInfoList();
		}
		if (eqlist == null) {
			DebugLog.logErrorMessage(logTag, "getHBFH1x1H1xxT1EquipmentIdList() failed to get equipment info list");
			return equipmentIdList;
		}

		for (EquipmentInfo info : (ArrayList<EquipmentInfo>) eqlist) {
				if (TextUtils.equals(info.getSubtitle(), "HBF-4")) {
					equipmentIdList.add(info.getEquipmentId());
			}
		}
		return equipmentIdList;
	}

	/**
	 * 表示パネルに対応する測定項目を持つ機器があるか判定する.
	 *
	 * @return true: あり, false: なし
	 */
	public static boolean hasSupportedIndexPanel() {
		for (PanelInfo panelInfo : SettingManager.getInstance()
				.getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfoList()) {
			if (panelInfo.getDeviceDisplayInfoList() == null || panelInfo.getDeviceDisplayInfoList().isEmpty()) {
				// This stops at the first panel without sub-device entries, so later panels are
				// not examined.
				break;
			}
			for (DeviceDisplayInfo deviceInfo : panelInfo.getDeviceDisplayInfoList()) {
				if (hasEquipmentSetting(deviceInfo.getEquipmentId())) {
					int[] indexCodes = deviceInfo.getIndexCodes();
					if (indexCodes != null && indexCodes.length > 0) {
						for (int indexCode : indexCodes) {
							if (isSupportedType(deviceInfo.getEquipmentId(), indexCode)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 機器登録のトラッキング情報を送信する.
	 *
	 * @param equipmentId 機種ID
	 * @param value 送信値
	 * @param isSaved 保存済みフラグを立てるか
	 * @param settingList 登録済み機器設定の一覧
	 */
	public static void sendEquipmentRegistrationTracking(int equipmentId, int value, boolean isSaved,
			ArrayList settingList) {
		Context context = IxdadexConnectApplication.getContext();
		// Must run before getInstance is used. A null settingList counts as not registered.
		TrackingUtility.initialize(context);
		// 登録済み機器に同じ機種IDがあるか
		boolean registered = false;
		if (settingList != null) {
			for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) settingList) {
				if (equipmentId == settingData.getEquipmentId()) {
					registered = true;
					break;
				}
			}
		}
		TrackingUtility.getInstance().sendEquipmentRegistrationEvent(equipmentId, value, isSaved, registered);
		// The tracked flag is set only after the event is sent, and only when isSaved is true.
		if (isSaved) {
			SettingManager.getInstance().setEquipmentRegistrationTracked(context, true);
		}
	}


	
	/**
	 * @note create SHA-256 hash of a file
	 * @param target file to hash
	 * @return hex hash string, empty on error
	 */
	public static String hashFile(File target) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DigestInputStream dis = null;
		// If any step fails, hash stays empty, so callers get "" and never null.
		String hash = "";
		MessageDigest md;	
 
		try {
			md = MessageDigest.getInstance("SHA-256");
			fis =  new FileInputStream(target);
			bis = new BufferedInputStream(fis);
			dis = new DigestInputStream(bis, md);
 
			byte[] buffer = new byte[1024];
 
			// reading feeds the digest
			while( dis.read(buffer) != -1) { }
			
			// A SHA-256 digest is always 32 bytes. Calling digest() also resets md.
			hash = bytesToHexString(md.digest());
 
		} catch (FileNotFoundException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() FileNotFoundException :" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" +e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() NoSuchAlgorithmException :" +e.getMessage());
			e.printStackTrace();
		} finally {
			// Each close has its own catch, so a failure closing one stream does not stop the
			// later closes.
			if(dis != null)
				try {
					dis.close();
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}
			
			if(bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					DebugLog.logErrorMessage(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}
			
			if(fis != null)
				try {
					dis.close();
					
				} catch (IOException e) {
					DebugLog.logWarning(logTag, "createHashCodeFromFile() IOException :" + e.getMessage());
					e.printStackTrace();
				}	
		}
		return hash;
	}
	
	
	/**
	 * @note get PC group code
	 * @param product_category
	 * @return group code
	 */
	public static int getGroupCode(int product_category){
		int groupCode;
		
		if(product_category == 61442){
			groupCode = 5;
		} else if (product_category == 48 || product_category == 50) {
			groupCode = 61440;
		} else {
			// The category's high byte is its group, so 0x0102 (258) gives 1. Categories 61442
			// (0xF002) and 48 or 50 are mapped explicitly first because the shift would give 240
			// and 0.
			groupCode = product_category >> 8;
		}
		return groupCode;
	}
	
	/**
	 * @note has SpecialEquipment
	 * @return true: an active equipment of type 38 is registered
	 *         false: none registered
	 */
	public static boolean hasSpecialEquipment(Context context) {
		ArrayList<EquipmentSettingData> list = getRegisteredEquipmentSettings(context);
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (EquipmentSettingData data : list) {
			// Entries with delete flag 2 are skipped. The first remaining entry of type 38 ends
			// the search.
			if (data.getDeleteFlag() != 2) {
				if (data.getEquipmentType() == 38) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @note get String safety
	 * @param id
	 * @return string
	 */
	public static String getStringSafe(int id) {
		try {
			// Any exception, including a missing resource, is logged and turned into "".
			return IxdadexConnectApplication.getContext().getString(id);
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "getString() error = " + e);
			return "";
		}
	}
	
	/**
	 * @name isUserIndexRangeA
	 * @note is a A range of user index
	 * @param index Target index code
	 * @return true: is A range of user index
	 *        false: is not A range of user index
	 */
	public static boolean isUserIndexRangeA(int index) {
		final int min = 10001;
		final int max = 29999;
		return ((min <= index) && (index <= max));
	}
	

	/**
	 * Determine if a data type is a special category
	 * @param equipmentId   Equipment ID to check
	 * @param dataType      Data type to check
	 * @return true         Special Category Data		Handle specially
	 * @return false        General Data					Handle in the usual way
	 */
	public static boolean isSpecialCategory(int equipmentId, int dataType) {
		// Both conditions are required: a supported equipment id and data type 261 or 281.
		return isSupportedEquipmentId(equipmentId) && (dataType == 261 || dataType == 281);
	}
	
	/**
	 * @name isPanelEnabled
	 * @note is the panel with id 1 displayed
	 * @return boolean
	 */
	public static boolean isPanelEnabled() {
		Context context = IxdadexConnectApplication.getContext();
		ArrayList<PanelInfo> panels = SettingManager.getInstance().getPanelManager(context).getPanels(context);
		for (PanelInfo panel : panels) {
			// The first panel with id 1 decides the result. If there is no such panel, the result
			// is false.
			if (panel.getPanelId() == 1) {
				return panel.isActive();
			}
		}
		return false;
	}
	
	/**
	 * @name updateCloudUserSettings
	 * @note update display mode from logged in cloud user settings
	 * @param cloudUser OGSC cloud user
	 */
	public static void updateCloudUserSettings(final OgscCloudUser cloudUser) {
		Context context = IxdadexConnectApplication.getContext();
		// Outside the special region this returns before cloudUser is read.
		if (!Utility.isSpecialRegion()) {
			return;
		}

		String email = cloudUser.getEmail();
		String username = cloudUser.getLoginName();
		boolean isEmailVerified = cloudUser.isEmailVerified();
		String phoneNumber = cloudUser.getPhoneNumber();
		cloudUser.getPendingPhone();
		boolean isPhoneVerified = cloudUser.isPhoneVerified();

		String emailUserName;
		// A non-null username wins even when it is empty. An empty username then counts as having
		// no name, and email is not consulted.
		if (username != null) {
			emailUserName = username;
		} else {
			emailUserName = email;
		}

		int displayMode = 2;
		// Cloud mode 2 is kept in two cases: a verified phone with no username or email, or a
		// phone-only account with nothing verified, which also sets user mode 1. Every other
		// combination gives cloud mode 1.
		if (!isPhoneVerified || !TextUtils.isEmpty(emailUserName)) {
			if (!isEmailVerified && !isPhoneVerified && TextUtils.isEmpty(emailUserName) && !TextUtils.isEmpty(phoneNumber)) {
				SettingManager.getInstance().setUserMode(context, 1);
				updateEquipmentSettingAndTracking(1);
			} else {
				displayMode = 1;
			}
		}
		SettingManager.getInstance().setCloudMode(context, displayMode);
	}
	
	/**
	 * @name checkExistBpVitalNocturnal
	 * @note Check if you have a BP reading even if it's recorded during sleep or not
	 * @return true: have a BP reading even it's recorded during sleep
	 *        false: no
	 */
	public static boolean hasBpVitalNocturnal(final Context context) {
		final String METHOD_TAG = "checkExistBpVitalNocturnal() ";
		DebugLog.logDebugLogcat(logTag, METHOD_TAG + "start");

		GraphInfo info = getGraphStartDateInfo2(1);
		// When no graph info exists, null flags are passed on to the nocturnal check.
		Boolean[] graphSelectedFlg = (info == null) ? null : info.getSelectedFlags();

		VitalDataManager vm = VitalDataManager.getInstance(context);
		boolean result = vm.isExistVitalNocturnal(graphSelectedFlg, true);
		DebugLog.logDebugLogcat(logTag, METHOD_TAG + "end isExistVitalNocturnal = " + result);
		return result;
	}

	/**
	 * @note Get index list from String
	 * @param indexString
	 *            index String
	 * @param isNeedCheckPharma
	 *            if indexes 294 to 297 may be excluded true
	 * @return index array
	 */
	public static int[] parseIndexList(String indexString,
			boolean isNeedCheckPharma) {
		int[] indexList = {};
		// A null or empty string does not give an empty result. It falls back to every index in
		// the index name configuration.
		if (indexString != null && !indexString.isEmpty()) {
			String[] strArray = indexString.split(",");
			indexList = new int[strArray.length];
			int cnt = 0;
			for (String str : strArray) {
				// Integer.parseInt throws NumberFormatException on any token that is not a plain
				// integer, including one with a space such as "1, 2".
				int pid = Integer.parseInt(str);
				// Indexes 294 to 297 are dropped only when the caller asks for the check and the
				// body composition condition also holds.
				if (isNeedCheckPharma && isPharmaceuticalAffairsBodyComposition2()) {
					if (pid == 294
							|| pid == 295
							|| pid == 296
							|| pid == 297) {
						continue;
					}
				}
				indexList[cnt++] = pid;

			}
			return indexList;
		} else {
			ArrayList<IndexInfo> indexAry = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
			List<Integer> indexList2 = new ArrayList<Integer>();
			for (IndexInfo info : indexAry) {
				if (isNeedCheckPharma && isPharmaceuticalAffairsBodyComposition2()) {
					if (info.getIndexId() == 294
							|| info.getIndexId() == 295
							|| info.getIndexId() == 296
							|| info.getIndexId() == 297) {
						continue;
					}
				}
				indexList2.add(info.getIndexId());
			}
			int len = indexList2.size();
			int[] retIndexList = new int[len];
			int cnt = 0;
			for (Iterator<Integer> it = indexList2.iterator(); it.hasNext();) {
				retIndexList[cnt++] = it.next();
			}
			return retIndexList;
		}
	}

	/**
	 * Create the 255 index codes of a group
	 * @param groupId
	 * @return index array
	 */
	public static int[] createIndexRange(final int groupId) {
		int maxRange = 255;
		int[] indexList = new int[maxRange];
		// Index codes are groupId * 256 + 1 up to groupId * 256 + 255, so group 1 gives 257 to
		// 511. The low byte 0 is never produced. This mirrors the shift in getGroupCode.
		int Pmin = ((groupId << 8) + 1);
		int cnt = 0;
		for (int i = 0; i < maxRange; i++) {
			indexList[cnt++] = (Pmin + i);
		}
		return indexList;
	}

	/**
	 * @name getHealthConnectIndex
	 * @note get Health Connect Index
	 * @param permissions by health connect
	 * @return index array
	 */
	/**
	 * The set's numeric strings as an int array, in the set's iteration order.
	 */
	public static int[] setToIntArray(Set set) {
		// Type codes as they are; Health Connect permission names (a granted set) as the type codes they let the app write.
		ArrayList<Integer> codes = new ArrayList<>();
		for (Object value : set) {
			if (value instanceof Integer) {
				codes.add((Integer) value);
			} else {
				codes.addAll(mapHealthPermissionsToCodes(java.util.Collections.singleton(String.valueOf(value))));
			}
		}
		int[] result = new int[codes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = codes.get(i);
		}
		return result;
	}

	public static int[] toHealthConnectIndexes(Set<String> permissions) {
		final String methodTag = "getHealthConnectIndex() ";
		DebugLog.logInfo(logTag, methodTag + "start");

		final List<Integer> indexListTemp = mapHealthPermissionsToCodes(permissions);
		int len = indexListTemp.size();
		int[] indexList = new int[len];
		// An empty permission set yields a zero-length array, not null.
		if (!indexListTemp.isEmpty()) {
			for (int i = 0; i < indexListTemp.size(); i++) {
				indexList[i] = indexListTemp.get(i);
			}
		}

		DebugLog.logInfo(logTag, methodTag + "end");
		return indexList;
	}

	/**
	 * @name getFormattedString
	 * @note Internal method to get localized string
	 * @param resId
	 *            Resource ID for the string
	 * @param formatArgs
	 *            The format arguments that
	 *            will be used for substitution.
	 * @return localized string
	 */
	public static String getFormattedString(int resId,
			Object... formatArgs) {
		// Unlike getStringSafe, this does not catch exceptions, so a bad id or bad format
		// arguments throw to the caller.
		return IxdadexConnectApplication.getContext().getString(resId, formatArgs);
	}

	/**
	 * @name isUserIndexRangeB
	 * @note is a B range of user index
	 * @param index Target index code
	 * @return true: is B range of user index
	 *        false: is not B range of user index
	 */
	public static boolean isUserIndexRangeB(int index) {
		final int min = 20001;
		final int max = 29999;
		return ((min <= index) && (index <= max));
	}

	/**
	 * @name hasDefaultContentsId
	 * @note is has defaultContentsId
	 * @param contentsAppInfo Target content app information
	 * @return  true  : has default contents id
	 *          false : has not default contents id
	 */
	public static boolean hasDefaultContentsId(ContentsAppInfo contentsAppInfo) {
		// 0xFFFE (65534) marks the default contents entry in the item list.
		final int DEFAULT_CONTENTS_ID = 0xFFFE;
		return contentsAppInfo.getItems().contains(DEFAULT_CONTENTS_ID);
	}

	/**
	 * @name isContentsEnabled
	 * @note is display content
	 * @return boolean
	 */
	public static boolean isContentsEnabled(Context context, ContentsAppInfo info) {
		ArrayList<ContentsInfo> contentsList = SettingManager.getInstance().getContentsManager(context).getContentsList();
		for (ContentsInfo content : contentsList) {
			// Contents are matched by comparing the contents id with the app info subtitle. The
			// first match decides, and no match gives false.
			if (content.getContentsId().equals(info.getSubtitle())) {
				return content.isShow();
			}
		}
		return false;
	}

	/**
	 * @note Reset the default mode
	 * @param oldDisplayMode previous display mode
	 */
	public static void resetDefaultMode(final int oldDisplayMode) {
		// Only a change from mode 3 is handled. If the current display mode is neither 1 nor 2,
		// cloud mode is forced to 1.
		if (oldDisplayMode == 3) {
			Context context = IxdadexConnectApplication.getContext();
			SettingManager settingManager = SettingManager.getInstance();
			int displayMode = settingManager.getDisplayManager(context).getDisplayMode();
			if (displayMode != 1 && displayMode != 2) {
				settingManager.setCloudMode(context, 1);
			}
		}
	}

	/**
	 * @name isReminderOnToday
	 * @note has reminder today
	 * @param calendar    Target date
	 * @param item        Reminder item
	 * @return true       Reminder today
	 *        false       Non-reminder today
	 */
	public static boolean isReminderOnToday(Calendar calendar, ReminderItem item) {
		final String methodTag = "checkExistDayOfTheWeek() ";

		// The keys "Sun" to "Sat" must match the keys used in the reminder's day map.
		int weekKbn = calendar.get(Calendar.DAY_OF_WEEK);
		String weekStr;
		switch (weekKbn) {
			case Calendar.SUNDAY:
				weekStr = "Sun";
				break;
			case Calendar.MONDAY:
				weekStr = "Mon";
				break;
			case Calendar.TUESDAY:
				weekStr = "Tue";
				break;
			case Calendar.WEDNESDAY:
				weekStr = "Wed";
				break;
			case Calendar.THURSDAY:
				weekStr = "Thu";
				break;
			case Calendar.FRIDAY:
				weekStr = "Fri";
				break;
			case Calendar.SATURDAY:
				weekStr = "Sat";
				break;
			default:
				DebugLog.logVerboseLogcat(logTag, methodTag + "weekKbn: default case");
				weekStr = "";
				break;
		}

		return (Boolean) item.getDays().get(weekStr);
	}

	/**
	 * @name createLocalFilePathWithScheme
	 * @note Create the local file path with the scheme
	 * @param file
	 * @return file uri
	 */
	public static String toLocalFileUri(File file) {
		if (file == null) {
			DebugLog.logErrorMessage(logTag, "createLocalFilePathWithScheme() file is null");
			// A null file gives a null result and is logged.
			return null;
		}
		Uri uri = Uri.fromFile(file);
		return uri.toString();
	}

	/**
	 * @name getCategoryName
	 * @note get category name String
	 * @param category
	 * @return category name String, null if not defined
	 */
	public static String getCategoryName(int category) {
		// Categories not listed here, such as 3 or 6, log a warning and return null, so callers
		// must handle null.
		String categoryName = null;
		switch (category) {
			case 0 :
				categoryName = "BPM";
				break;
			case 1 :
				categoryName = "BCM";
				break;
			case 2 :
				categoryName = "ATM";
				break;
			case 4 :
				categoryName = "SLEEP";
				break;
			case 5 :
				categoryName = "BTM";
				break;
			case 9 :
				categoryName = "BGM";
				break;
			case 240 :
				categoryName = "EVENT";
				break;
			case 241 :
				categoryName = "BT_MENSES";
				break;
			default:
			DebugLog.logWarning(logTag, "category is not defined");
				break;
		}
		return categoryName;
	}

	/**
	 * @note get EquipmentSettingData from JSON string
	 * @param jsonString
	 * @return EquipmentSettingData Data List
	 */
	public static ArrayList<EquipmentSettingData> parseEquipmentSettingList(String jsonString) {
		ArrayList<EquipmentSettingData> equipmentSettingDataList = new ArrayList<EquipmentSettingData>();
		if (jsonString != null) {
			try {
				// Each element must itself be an array [userId, deviceType, serialId], for example
				// [[1,2,"abc"]]. If parsing fails partway, entries read before the failure are
				// kept. A null input gives an empty list, never null.
				JSONArray jArray = new JSONArray(jsonString);
				for (int i = 0; i < jArray.length(); i++) {
					JSONArray array = jArray.getJSONArray(i);
					EquipmentSettingData data = new EquipmentSettingData();
					data.setUserId(array.getInt(0));
					data.setDeviceType(array.getInt(1));
					data.setDeviceSerialId(array.getString(2));
					equipmentSettingDataList.add(data);
				}
			} catch (JSONException exception) {
				DebugLog.logErrorMessage(logTag, "getHistoryDataList() : " + exception.getMessage());
				exception.printStackTrace();
			}
		}
		return equipmentSettingDataList;
	}

	/**
	 * @name findEquipmentId
	 * @note find equipment info by equipment id
	 * @return timeout of the matching equipment, "0" if none
	 */
	public static String findEquipmentId(int equipmentId) {
		// The first equipment with a matching id wins. "0" is returned both when there is no
		// configuration and when no entry matches.
		ArrayList<EquipmentInfo> infos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		if (infos != null && !infos.isEmpty()) {
			EquipmentInfo searchedInfo = null;
			for (EquipmentInfo info : infos) {
				if (equipmentId == info.getEquipmentId()) {
					searchedInfo = info;
					break;
				}
			}
			if (searchedInfo != null) {
				return String.valueOf(searchedInfo.getTimeout());
			} else {
				return "0";
			}
		} else {
			return "0";
		}
	}

	/**
	 * @name isAppBackgroundRestricted.
	 * @note Check if Background Restrict app setting is turned on for app.
	 * @return true for background restricted.
	 */
	public static boolean isAppBackgroundRestricted() {
		final Context context = IxdadexConnectApplication.getContext();
		final ActivityManager activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));

		// ActivityManager.isBackgroundRestricted is available only from API level 28.
		return activityManager.isBackgroundRestricted();
	}


	public static boolean isEcgOrOximeter(String serialId){
		if(TextUtils.isEmpty(serialId)){
			return false;
		}else if(serialId.equals("ECG-3")){
			// "ECG-3" must match exactly, but "PO-" may appear anywhere in the serial, so "XPO-1"
			// also returns true.
			return true;
		}else if(serialId.contains("PO-")){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isModelAllowed(){
		int model = SettingManager.getInstance().getSettingData(IxdadexConnectApplication.getContext()).getDeviceCode();
		// Device codes 1019 and 1034 are the only ones refused.
		if(model == 1019 || model == 1034){
			return false;
		}
		return true;
	}

	public static void enableBluetooth(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A null default adapter means the device has no Bluetooth hardware.
		if (bluetoothAdapter == null) {
			// Device doesn't support Bluetooth
			return;
		}else{
			bluetoothAdapter.enable();
		}
	}
	// ---- is/has/can/should/get[A-E] members called by the screens, controllers and services ----
	// Equipment categories as getCategoryName and getRegisteredDeviceCategoryType number them:
	// 0 blood pressure, 1 body composition / weight, 2 activity, 4 sleep, 5 body temperature,
	// 6 pulse oximeter, the sonic (sound transfer) category of hasEquipmentWithType6,
	// 9 blood glucose, 16 ECG, 19 thermometer. SpO2 settings carry device category 6
	// (findSettingDataType6).

	/** Category of the equipment in the equipment config, -1 when the id is unknown. */
	private static int equipmentCategoryOf(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info == null ? -1 : info.getCategoryId();
	}

	/** Registered equipment settings of the application context, never null. */
	private static ArrayList<EquipmentSettingData> registeredSettingList() {
		ArrayList list = getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		return list == null ? new ArrayList<EquipmentSettingData>() : (ArrayList<EquipmentSettingData>) list;
	}

	/** Registered settings whose equipment is of the given config category. */
	private static ArrayList<EquipmentSettingData> registeredSettingsOfCategory(int category) {
		ArrayList<EquipmentSettingData> result = new ArrayList<>();
		for (EquipmentSettingData data : registeredSettingList()) {
			if (equipmentCategoryOf(data.getEquipmentId()) == category) {
				result.add(data);
			}
		}
		return result;
	}

	public static boolean isEmpty(String value) {
		return TextUtils.isEmpty(value);
	}

	public static boolean isEmptyString(String value) {
		return TextUtils.isEmpty(value);
	}

	public static boolean isNotEmpty(String value) {
		return !TextUtils.isEmpty(value);
	}

	/** Same as isDigitsString(value). */
	public static boolean isNumeric(String value) {
		return !TextUtils.isEmpty(value) && isDigitsString(value);
	}

	/** Same as isValidEmail(value). */
	public static boolean isEmailFormat(String value) {
		return isValidEmail(value);
	}

	public static boolean isSameIntArray(int[] left, int[] right) {
		return Arrays.equals(left, right);
	}

	/** Same as getDaysBetween(before, after, margin). */
	public static int getDayDifference(Calendar before, Calendar after, int margin) {
		return getDaysBetween(before, after, margin);
	}

	/** Same as isListTallerThanScreen(listView). */
	public static boolean isListScrollable(ListView listView) {
		return listView != null && isListTallerThanScreen(listView);
	}

	// ---- region ----

	/** Resident area of the app setting is the target region (see isTargetRegion). */
	public static boolean isPrimaryRegion() {
		return isTargetRegion();
	}

	public static boolean isRegion(int sortOrder) {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		return regionalConfig != null && regionalConfig.getSortOrder() == sortOrder;
	}

	/** The resident area's country code (DataUtil.getAreaCode3) is Russia. */
	public static boolean isAreaIdRussia() {
		return "RU".equals(DataUtil.getAreaCode3());
	}

	/** Same as isAreaIdRussia(). */
	public static boolean isRussiaArea() {
		return isAreaIdRussia();
	}

	/** The resident area belongs to the Japan area code (OHJ), as isOheArea reads it. */
	public static boolean isJapanRegion(Context context) {
		String areaCode = DataUtil.getAreaCode3();
		return !TextUtils.isEmpty(areaCode) && "OHJ".equals(AreaCode.areaCodeByCountry.get(areaCode));
	}

	/** A resident area is set and it is neither Japan nor Russia. */
	public static boolean isWsmRegion(Context context) {
		return !TextUtils.isEmpty(DataUtil.getAreaCode3()) && !isJapanRegion(context) && !isAreaIdRussia();
	}

	public static boolean isJapaneseLocale() {
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	/** The regional URLs (cloud and data URL) are configured. */
	public static boolean isRegionalUrlsConfigured() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		return regionalConfig != null && !TextUtils.isEmpty(regionalConfig.getCloudUrl())
				&& !TextUtils.isEmpty(regionalConfig.getDataUrl());
	}

	// ---- cloud ----

	public static boolean isCloudEnabled() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		return regionalConfig != null && hasSpAppSettings();
	}

	/** Same as isCloudEnabled(). */
	public static boolean isCloudSupported() {
		return isCloudEnabled();
	}

	/** Same as isCloudEnabled(). */
	public static boolean isCloudMenuEnabled() {
		return isCloudEnabled();
	}

	/** Cloud is enabled and the app setting allows the cloud linkage. */
	public static boolean isCloudLinkageAvailable() {
		return isCloudEnabled() && SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isCloudLinkageEnabled();
	}

	/** Same as isCloudSignedIn(). */
	public static boolean isCloudLoggedIn(Context context) {
		return isCloudSignedIn();
	}

	/** Same as isCloudSignedIn(). */
	public static boolean isSignedIn(Context context) {
		return isCloudSignedIn();
	}

	/** Cloud enabled and sync not restricted by the app setting. */
	public static boolean isCloudSyncEnabled() {
		return isCloudEnabled() && !SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isSyncRestricted();
	}

	/** Signed in and the network is up. */
	public static boolean isCloudSyncAvailable(Context context) {
		return isCloudSignedIn() && isNetworkAvailable(context);
	}

	/** The cloud use is restricted by the app setting (account or sync restriction). */
	public static boolean isCloudRestricted() {
		AppSetting appSetting = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext());
		return appSetting.isAccountRestricted() || appSetting.isSyncRestricted();
	}

	/** Same as isNeedEmailVerification2(context). */
	public static boolean isEmailVerificationRequired(Context context) {
		return isNeedEmailVerification2(context);
	}

	/** Same as isNeedCloudAppeal(context). */
	public static boolean isCloudAppealTarget(Context context) {
		return isNeedCloudAppeal(context);
	}

	/** Signed-in users whose mail address still waits for verification. */
	public static boolean hasCloudNotification(Context context) {
		return isCloudSignedIn() && isNeedEmailVerification2(context);
	}

	/** Account type 2 is the phone number account. */
	public static boolean isPhoneNumberSupported() {
		return getAccountType() == 2;
	}

	/** Account type 3 is the user name account. */
	public static boolean isUsernameSupported() {
		return getAccountType() == 3;
	}

	/** The account creation flow of the region (login mode 1). */
	public static boolean isCreateAccountFlowSupported() {
		RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
		return regionalConfig != null && regionalConfig.getLoginMode() == 1;
	}

	// ---- network ----

	/** Same as isNetworkAvailable(context). */
	public static boolean isCommunicationAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Same as isWifiActive2(context). Callers refuse the page when this is false and the app
	 * network setting (DataUtil.getAppSettingValue(6)) is 1, the Wi-Fi only setting.
	 */
	public static boolean canAccessWeb(Context context) {
		return isWifiActive2(context);
	}

	/** Same as canAccessWeb(context). */
	public static boolean isConnectionPermitted(Context context) {
		return isWifiActive2(context);
	}

	/** Same as canAccessWeb(context). */
	public static boolean isNetworkTypePermitted(Context context) {
		return isWifiActive2(context);
	}

	// ---- equipment kinds, from the equipment config ----

	/** Registration type of the equipment in the config, "" when unknown. */
	private static String registrationTypeOf(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return (info == null || info.getRegistrationType() == null) ? "" : info.getRegistrationType();
	}

	public static boolean isValidEquipmentId(int equipmentId) {
		return equipmentId > 0 && getEquipmentInfoById(equipmentId) != null;
	}

	/** Equipment of the body composition figure group (its callers: skeletal muscle, subcutaneous fat, graph classes). */
	public static boolean isSupportedEquipmentId(int equipmentId) {
		return isSupportedEquipment(equipmentId);
	}

	/** Equipment of EquipmentId.primaryEquipmentIds (the HBF-702T figure group). */
	public static boolean isSupportedEquipment(int equipmentId) {
		return EquipmentId.primaryEquipmentIds.contains(equipmentId);
	}

	/** Known and enabled in the config. */
	public static boolean isSupportedDeviceType(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && info.isEnabled();
	}

	/** Enabled in the config; OCR serials need OCR to be on. */
	public static boolean isSupportedDevice(int equipmentId, String serialId) {
		if (isOcrCategoryName(serialId)) {
			return isOcrModeEnabled();
		}
		return isSupportedDeviceType(equipmentId);
	}

	public static boolean isBloodPressureEquipment(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 0;
	}

	public static boolean isBleWeightScale(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 1 && !isOcrDevice(equipmentId);
	}

	/** Equipment that measures the weight only (body composition category, one index). */
	public static boolean isWeightOnlyDevice(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && info.getCategoryId() == 1 && info.getDisplayIndices() != null && info.getDisplayIndices().length == 1;
	}

	/** Same as isWeightOnlyDevice(equipmentId). */
	public static boolean isPureScale(int equipmentId) {
		return isWeightOnlyDevice(equipmentId);
	}

	/** Body composition scale that measures more than the weight. */
	public static boolean isAdvancedScale(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 1 && !isWeightOnlyDevice(equipmentId);
	}

	/** Body composition scale with a visceral fat index (264). */
	public static boolean isVisceralScale(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		if (info == null || info.getCategoryId() != 1 || info.getDisplayIndices() == null) {
			return false;
		}
		for (int index : info.getDisplayIndices()) {
			if (index == 264) {
				return true;
			}
		}
		return false;
	}

	/** Same as isAdvancedScale(equipmentId). */
	public static boolean isCorrectedWeightEquipment(int equipmentId) {
		return isAdvancedScale(equipmentId);
	}

	/** Weight indexes 4869/4870 are optional for plain scales. */
	public static boolean isWeightIndexOptional(int equipmentId) {
		return isWeightOnlyDevice(equipmentId);
	}

	/** Converted-weight rows apply to body composition equipment only. */
	public static boolean isConvertedWeightUnsupported(int equipmentId) {
		return equipmentCategoryOf(equipmentId) != 1;
	}

	/** Pound pairing (8195 is the pound unit) applies to body composition equipment. */
	public static boolean isLbsPairingDevice(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 1;
	}

	public static boolean isSleepEquipment(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 4;
	}

	/** Same as hasEquipmentWithType6(equipmentId): the config's sonic category. */
	public static boolean isSonicEquipment(int equipmentId) {
		return hasEquipmentWithType6(equipmentId);
	}

	/** Same as isSonicEquipment(equipmentId). */
	public static boolean isSonicDevice(int equipmentId) {
		return isSonicEquipment(equipmentId);
	}

	/** Same as isSonicEquipment(equipmentId). */
	public static boolean isSoundWaveEquipment(int equipmentId) {
		return isSonicEquipment(equipmentId);
	}

	/** A registered device with this serial is a thermometer (category 5 or 19). */
	public static boolean isThermometer(String serialId) {
		for (EquipmentSettingData data : registeredSettingList()) {
			int category = equipmentCategoryOf(data.getEquipmentId());
			if (serialId != null && serialId.equals(data.getDeviceSerialId()) && (category == 5 || category == 19)) {
				return true;
			}
		}
		return false;
	}

	/** A registered setting of this equipment carries the SpO2 device category 6 (see findSettingDataType6). */
	public static boolean isSpO2Equipment(int equipmentId) {
		for (EquipmentSettingData data : registeredSettingList()) {
			if (data.getEquipmentId() == equipmentId && data.getDeviceCategory() == 6) {
				return true;
			}
		}
		return false;
	}

	/** Same as EcgUtil.isEcgEquipment(equipmentId). */
	public static boolean isEcgEquipment(int equipmentId) {
		return EcgUtil.isEcgEquipment(equipmentId);
	}

	/** ECG category equipment that also measures another vital (more than one index). */
	public static boolean isEcgCombinationEquipment(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && info.getCategoryId() == 16 && info.getDisplayIndices() != null && info.getDisplayIndices().length > 1;
	}

	/** Activity trackers are the wearable equipment. */
	public static boolean isWearableEquipment(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 2;
	}

	/** Same as isWearableEquipment(equipmentId): activity data overwrites the activity level. */
	public static boolean isActivityLevelOverwriteEquipment(int equipmentId) {
		return isWearableEquipment(equipmentId);
	}

	/** ECG equipment records the pulse wave (PPW) and pulse interval (PPI) data. */
	public static boolean isPpwPpiEquipment(int equipmentId) {
		return EcgUtil.isEcgEquipment(equipmentId);
	}

	public static boolean isB2bEquipment(int equipmentId) {
		return "B2B".equalsIgnoreCase(registrationTypeOf(equipmentId));
	}

	/** Same as isB2bEquipment(equipmentId). */
	public static boolean isB2BEquipment(int equipmentId) {
		return isB2bEquipment(equipmentId);
	}

	/** Same as isB2bEquipment(equipmentId). */
	public static boolean isB2bDevice(int equipmentId) {
		return isB2bEquipment(equipmentId);
	}

	/** 10000 is the service (manual input) equipment, as CommonController.addPanelInfoSync2 tells it. */
	public static boolean isServiceEquipment(int equipmentId) {
		return equipmentId == 10000 || "SERVICE".equalsIgnoreCase(registrationTypeOf(equipmentId));
	}

	public static boolean isCloudEquipment(int equipmentId) {
		return "CLOUD".equalsIgnoreCase(registrationTypeOf(equipmentId));
	}

	public static boolean isPartnerDevice(int equipmentId) {
		return "PARTNER".equalsIgnoreCase(registrationTypeOf(equipmentId));
	}

	/** Equipment that is not read over BLE: sonic, OCR and manual input (99999). */
	public static boolean isNonBleDevice(int equipmentId) {
		return equipmentId == 99999 || isSonicEquipment(equipmentId) || isOcrDevice(equipmentId);
	}

	/** B2B, service and cloud equipment are the "other" devices. */
	public static boolean isOtherDevice(int equipmentId) {
		return isB2bEquipment(equipmentId) || isServiceEquipment(equipmentId) || isCloudEquipment(equipmentId);
	}

	/** Same as isOtherDevice(equipmentId). */
	public static boolean isOtherEquipment(int equipmentId) {
		return isOtherDevice(equipmentId);
	}

	/** Equipment that is not in the config, or is an other device. */
	public static boolean isExcludedEquipment(int equipmentId) {
		return getEquipmentInfoById(equipmentId) == null || isOtherDevice(equipmentId);
	}

	/** Same as isExcludedEquipment(equipmentId). */
	public static boolean isExcludedDevice(int equipmentId) {
		return isExcludedEquipment(equipmentId);
	}

	/** Same as isExcludedEquipment(equipmentId). */
	public static boolean isDeviceTypeExcluded(int equipmentId) {
		return isExcludedEquipment(equipmentId);
	}

	/** Device types hidden by the app setting. */
	public static boolean isHiddenDeviceType(int equipmentId) {
		Object hidden = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).getHiddenDeviceTypes();
		if (hidden instanceof Collection) {
			for (Object type : (Collection) hidden) {
				if (String.valueOf(equipmentId).equals(String.valueOf(type))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Equipment that shows no connection state: non-BLE and other devices. */
	public static boolean isConnectionExcluded(int equipmentId) {
		return isNonBleDevice(equipmentId) || isOtherDevice(equipmentId);
	}

	/** Same as isNonBleDevice(equipmentId). */
	public static boolean isBleSettingUnsupported(int equipmentId) {
		return isNonBleDevice(equipmentId);
	}

	/** Same as isConnectionExcluded(equipmentId). */
	public static boolean isNotTransferTarget(int equipmentId) {
		return isConnectionExcluded(equipmentId);
	}

	/** Same as isConnectionExcluded(equipmentId). */
	public static boolean isUrlSchemeUnsupportedEquipment(int equipmentId) {
		return isConnectionExcluded(equipmentId);
	}

	/** BLE equipment of the config that transfers its data. */
	public static boolean isSyncTargetEquipment(int equipmentId) {
		return isValidEquipmentId(equipmentId) && !isConnectionExcluded(equipmentId);
	}

	/** Same as isSyncTargetEquipment(equipmentId). */
	public static boolean isTransferReminderEquipment(int equipmentId) {
		return isSyncTargetEquipment(equipmentId);
	}

	/** Same as isSyncTargetEquipment(equipmentId). */
	public static boolean isTransferReminderTarget(int equipmentId) {
		return isSyncTargetEquipment(equipmentId);
	}

	/**
	 * Equipment that takes part in the OGSC (BLE) library: BLE sync targets whose profile OGSCManager's
	 * scan makes devices of. It makes none of the BLP standard (3): State.startConnect2 creates those
	 * as profile 2 from the scanned session.
	 */
	public static boolean isOgscEquipment(int equipmentId, DataTransferManageData manageData) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return isSyncTargetEquipment(equipmentId) && (info == null || info.getStandard() != 3);
	}

	/**
	 * Sync targets the pairing guidance registers by easy pairing: its scan finds the device and moves on to
	 * the body data by itself (the config's automatic transition, PairingGuidanceActivity), or the model asks
	 * for no birthday, gender or height. A model that asks for them without the transition takes its body data
	 * before its guidance, or its guidance's next would register it without any.
	 */
	public static boolean isEasyPairingSupported(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		UserInputInfo input = info != null ? info.getUserInput() : null;
		return isSyncTargetEquipment(equipmentId) && (info == null || info.getAutomaticTransitionForPairing() != 0
				|| input == null || !(input.isBirthdayInput() || input.isGenderInput() || input.isHeightInput()));
	}

	/** Same as isSyncTargetEquipment(equipmentId). */
	public static boolean isAutoRegisterDevice(int equipmentId) {
		return isSyncTargetEquipment(equipmentId);
	}

	/** Equipment registered in the background (the config's background flag). */
	public static boolean isSilentEquipment(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && info.isBackgroundTransferEnabled();
	}

	/** Equipment whose config allows one user only (max index 1). */
	public static boolean isSingularDevice(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && info.getMaxIndex() <= 1;
	}

	/** Same as isEcgCombinationEquipment(equipmentId). */
	public static boolean isCombinedDevice(int equipmentId) {
		return isEcgCombinationEquipment(equipmentId);
	}

	/** OCR equipment (standard 4): ViewController case 9 gives it step 4, the OCR rows, as the OCR result's bpOverride does. */
	public static boolean isUserInputRequiredDevice(int equipmentId) {
		return isOcrDevice(equipmentId);
	}

	public static boolean isTutorialTargetDevice(int equipmentId) {
		return isSyncTargetEquipment(equipmentId) && !isNonTutorialEquipment(equipmentId);
	}

	/** Models with a guide folder in the config. */
	public static boolean isTutorialTargetModel(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info != null && !TextUtils.isEmpty(info.getGuideText());
	}

	/** Other devices and manual input have no tutorial. */
	public static boolean isNonTutorialEquipment(int equipmentId) {
		return equipmentId == 99999 || isOtherDevice(equipmentId);
	}

	/** Same as isSonicEquipment(equipmentId). */
	public static boolean isSpecificHelpDevice(int equipmentId) {
		return isSonicEquipment(equipmentId);
	}

	/** Same as isCategory19NotType6(equipmentId). */
	public static boolean isSpecialEquipment(int equipmentId) {
		return isCategory19NotType6(equipmentId);
	}

	/** Same as isFunctionEnabledDevice(equipmentId). */
	public static boolean isExtendedEquipment(int equipmentId) {
		return isFunctionEnabledDevice(equipmentId);
	}

	/** Same as isFunctionEnabledDevice(equipmentId). */
	public static boolean isFunctionControlled(int equipmentId, int indexId) {
		return isFunctionEnabledDevice(equipmentId);
	}

	/** Blood pressure equipment carries the measurement warning (body movement, irregular beat). */
	public static boolean isWarningSupportedEquipment(int equipmentId) {
		return isBloodPressureEquipment(equipmentId);
	}

	/** Same as isWarningSupportedEquipment(equipmentId). */
	public static boolean isTargetEquipment(int equipmentId) {
		return isWarningSupportedEquipment(equipmentId);
	}

	/** Same as isWarningSupportedEquipment(equipmentId). */
	public static boolean isRiskLabelEquipment(int equipmentId) {
		return isWarningSupportedEquipment(equipmentId);
	}

	/** Same as isWarningSupportedEquipment(equipmentId). */
	public static boolean isDashDisplayEquipment(int equipmentId) {
		return isWarningSupportedEquipment(equipmentId);
	}

	/** Same as isAdvancedScale(equipmentId): its empty-value rows are skipped. */
	public static boolean isEmptyValueSkipped(int equipmentId) {
		return isAdvancedScale(equipmentId);
	}

	/** Same as isCombinedDevice(equipmentId): combined devices keep their empty rows. */
	public static boolean isPlaceholderRowEquipment(int equipmentId) {
		return isCombinedDevice(equipmentId);
	}

	/** Manual input and OCR take no memo. */
	public static boolean isMemoUnsupportedEquipment(int equipmentId) {
		return equipmentId == 99999 || isOcrDevice(equipmentId);
	}

	/** Sub-mode icons are for body composition scales. */
	public static boolean isSubModeDevice(int equipmentId) {
		return equipmentCategoryOf(equipmentId) == 1;
	}

	/** RESERVE_3 holds the sequence of sleep and activity equipment. */
	public static boolean isReserve3Device(int equipmentId) {
		return isSleepEquipment(equipmentId) || isWearableEquipment(equipmentId);
	}

	/** Equipment whose measurements are dated by the date/time columns (activity, sleep). */
	public static boolean isDateTimeDevice(int equipmentId) {
		return isReserve3Device(equipmentId);
	}

	/** Equipment with an alarm index (activity trackers). */
	public static boolean hasAlertFunction(int equipmentId) {
		return isWearableEquipment(equipmentId);
	}

	/** Same as isAdvancedScale(equipmentId). */
	public static boolean isCombinedPanelEquipment(int equipmentId, Integer indexId) {
		return isAdvancedScale(equipmentId);
	}

	/** The type has no unit (e.g. SpO2 and ECG panels show no unit in simple mode). */
	public static boolean isUnitlessType(int equipmentId) {
		return isSpO2Equipment(equipmentId) || isEcgEquipment(equipmentId);
	}

	/** Index ids the equipment's config does not list. */
	public static boolean isUnsupportedType(int equipmentId, int indexId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		if (info == null || info.getDisplayIndices() == null) {
			return false;
		}
		for (int index : info.getDisplayIndices()) {
			if (index == indexId) {
				return false;
			}
		}
		return true;
	}

	/** Heart rate panels: blood pressure equipment with pulse index 3. */
	public static boolean isHeartRatePanel(int equipmentId, int indexId) {
		return isBloodPressureEquipment(equipmentId) && indexId == 3;
	}

	/** Category name (as getCategoryName numbers them) of the equipment. */
	public static String getDeviceCategoryName(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info == null ? null : getCategoryName(info.getCategoryId());
	}

	/** Device type (model name) of the equipment. */
	public static String getDeviceTypeName(int equipmentId) {
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		return info == null ? null : info.getModelName();
	}

	/** The device type of a guide archive's file name, read as the update-info parser reads it ("BP-1-Guide.zip" gives BP-1). */
	public static String getDeviceTypeFromFileName(String fileName) {
		return parseSegmentPrefix(fileName);
	}

	// ---- index ids and data types: the high byte of an index id is its category ----
	// (0x00xx blood pressure, 0x01xx body composition, 0x02xx activity, 0x04xx sleep,
	// 0x05xx temperature, 0x10xx ECG, as the ECG concept ids 0x10xx of Constants.dataCodes).

	/** Category of a concept (index) id: its high byte. */
	public static int getCategory(int conceptId) {
		return (conceptId >> 8) & 0xFF;
	}

	/** 2 for daily (activity) concepts whose local date is the date, 1 for the others. */
	public static int getDateKind(int conceptId) {
		return isDailyDataType(conceptId) ? 2 : 1;
	}

	public static boolean isDailyDataType(int dataType) {
		return getCategory(dataType) == 2;
	}

	/** Activity indexes hold 24 hourly values. */
	public static boolean isHourlyIndex(int index) {
		return isDailyDataType(index);
	}

	public static boolean isSleepDataType(int dataType) {
		return getCategory(dataType) == 4;
	}

	/** ECG indexes other than the ECG measurement itself hold the PPW and PPI data. */
	public static boolean isIndexPpwPpi(int index) {
		return getCategory(index) == 0x10 && jp.co.ixdadex.healthcare.ixdadex_connect.Constants.ECG_DATA_INDEX_LIST.contains(index) == false;
	}

	/** The alarm index of the activity category. */
	public static boolean isAlarmIndex(int index) {
		return getCategory(index) == 2 && (index & 0xFF) == 0xF0;
	}

	/** Indexes with a graph setting: every measured index except the panel-only 0xF0xx ones. */
	public static boolean isGraphSettingIndex(int index) {
		return index > 0 && index < 0xF000;
	}

	/** A data source index outside the measured range (0xF000 and up) is attribute data, not a device's. */
	public static boolean isAttributeDataSource(int dataSource) {
		return dataSource >= 0xF000;
	}

	/** The latest-day (Y-axis range) setting applies to the graph setting indexes on every tab. */
	public static boolean isLatestDaySettingEnabled(int guidanceId, int tabPeriod) {
		return isGraphSettingIndex(guidanceId);
	}

	/**
	 * Data kind selection (the graph setting's device list) is offered for blood pressure and body composition indexes
	 * that a registered device measures: readings typed by hand come from no device, so the list would have no row.
	 */
	public static boolean isDataKindSelectable(int index) {
		int category = getCategory(index);
		IndexDataInfo indexDataInfo = new IndexDataInfo();
		indexDataInfo.setIntValues(new int[] {index});
		ArrayList deviceInfo = getEquipmentInfo2(indexDataInfo);
		return (category == 0 || category == 1) && deviceInfo != null && !deviceInfo.isEmpty();
	}

	/** Index order 0 is the default order of an index. */
	public static boolean isDefaultIndexOrder(int typeCode, int indexId) {
		return typeCode == 0 || typeCode == indexId;
	}

	/** Same as getCategory(index) for the help anchor of the guidance index. */
	public static int getHelpAnchorKey(int guidanceId) {
		return getCategory(guidanceId);
	}

	/** Placeholder rows are kept for the blood pressure data types. */
	public static boolean isPlaceholderRowDataType(int dataType) {
		return getCategory(dataType) == 0;
	}

	/** Column names of average values end with "_AVG". */
	public static boolean isAverageColumn(String columnName) {
		return columnName != null && columnName.toUpperCase(Locale.ROOT).endsWith("_AVG");
	}

	/**
	 * The device model as the details and edit screens name it (the reading's serial, DEVICE_SERIAL_ID) is a blood
	 * pressure monitor's: the camera entry's ("OCR", whose readings the edit screen saves as blood pressure) or a
	 * registered blood pressure monitor's.
	 */
	public static boolean isBloodPressureModel(String name) {
		if (isOcrCategoryName(name)) {
			return true;
		}
		for (EquipmentSettingData data : registeredSettingList()) {
			if (TextUtils.equals(name, data.getDeviceSerialId()) && isBloodPressureEquipment(data.getEquipmentId())) {
				return true;
			}
		}
		return false;
	}

	/** Panel 61442 is the next measurement panel. */
	public static boolean isNextMeasurementIndex(IndexDataInfo indexDataInfo) {
		return indexDataInfo != null && indexDataInfo.getIndexIds() != null && indexDataInfo.getIndexIds().length > 0
				&& indexDataInfo.getIndexIds()[0] == 61442;
	}

	/** Blood pressure summary: a panel whose first index is a blood pressure index. */
	public static boolean isBloodPressureSummaryIndex(IndexDataInfo indexDataInfo) {
		return indexDataInfo != null && indexDataInfo.getIndexIds() != null && indexDataInfo.getIndexIds().length > 1
				&& getCategory(indexDataInfo.getIndexIds()[0]) == 0 && indexDataInfo.getIndexIds()[0] != 0;
	}

	/** The date and time rows of the details (MeasuredDataActivity.isSpecialItem): 2 and 3 under a single section's title rows, 0 and 1 otherwise. */
	public static boolean isMatchingCategoryCode(int position, boolean editMode) {
		return editMode ? position == 2 || position == 3 : position <= 1;
	}

	// ---- measurement status bits (MeasurementMode) ----

	public static boolean isPrimaryModeSet(long value) {
		return new MeasurementMode(value).matchesMode(1);
	}

	public static boolean isSubModeSet(long value) {
		return new MeasurementMode(value).matchesMode(2);
	}

	/** Partial (segmental) measurement: detail 1. */
	public static boolean isPartialMeasurement(long value) {
		return new MeasurementMode(value).matchesDetail(1);
	}

	/** Whole body measurement: detail 0. */
	public static boolean isWholeBodyMeasurement(long value) {
		return new MeasurementMode(value).matchesDetail(0);
	}

	public static boolean isNoPartialMeasurement(long value) {
		return !isPartialMeasurement(value);
	}

	/** Status flag bit 0: the data is being read. */
	public static boolean isLoading(long statusFlags) {
		return (statusFlags & 0x1L) != 0;
	}

	/** Status flag bit 1: the data is uploaded. */
	public static boolean isUploaded(long statusFlags) {
		return (statusFlags & 0x2L) != 0;
	}

	/** Status flag bit 2: the data is being uploaded. */
	public static boolean isUploading(long statusFlags) {
		return (statusFlags & 0x4L) != 0;
	}

	// ---- registered equipment ----

	/** Same as getRegisteredEquipmentSettings(context). */
	public static ArrayList getRegisteredDeviceList(Context context) {
		return getRegisteredEquipmentSettings(context);
	}

	/** Registered equipment settings, empty when none. */
	public static ArrayList<EquipmentSettingData> getRegisteredDevices() {
		return registeredSettingList();
	}

	/** Registered equipment that is paired. */
	public static ArrayList<EquipmentSettingData> getPairedEquipmentList(Context context) {
		ArrayList<EquipmentSettingData> result = new ArrayList<>();
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
				if (data.isPaired()) {
					result.add(data);
				}
			}
		}
		return result;
	}

	/** Registered body composition equipment, null when the lookup failed. */
	public static ArrayList<EquipmentSettingData> getWeightEquipmentList() {
		if (getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext()) == null) {
			return null;
		}
		return registeredSettingsOfCategory(1);
	}

	/** Same as getOcrSettingList(). */
	public static ArrayList getOcrEquipmentSettingList() {
		return getOcrSettingList();
	}

	/** Same as getOcrSettingList(). */
	public static ArrayList getRegisteredOcrList() {
		return getOcrSettingList();
	}

	/** Registered settings with this ECG serial. */
	public static ArrayList getRegisteredEcgList(String serialId) {
		ArrayList<EquipmentSettingData> result = new ArrayList<>();
		for (EquipmentSettingData data : registeredSettingList()) {
			if (serialId != null && serialId.equals(data.getDeviceSerialId())) {
				result.add(data);
			}
		}
		return result;
	}

	/** Same as EcgUtil.getRegisteredEcgDevices(context). */
	public static ArrayList<EquipmentSettingData> getEcgEquipmentSettingList(Context context) {
		return (ArrayList<EquipmentSettingData>) EcgUtil.getRegisteredEcgDevices(context);
	}

	/** Same as EcgUtil.hasRegisteredEcgDevice(). */
	public static boolean hasEcgEquipment() {
		return EcgUtil.hasRegisteredEcgDevice();
	}

	/** Same as getFirstMatchingSettingData() != null. */
	public static boolean hasFlaggedSonicDevice() {
		return getFirstMatchingSettingData() != null;
	}

	/** Same as hasFlaggedSonicDevice(). */
	public static boolean hasSonicDevice() {
		return hasFlaggedSonicDevice();
	}

	/** A dashboard panel shows a sonic device (as MainController.updateSonicPanelInfo finds it). */
	public static boolean isSonicPanelRegistered() {
		for (PanelInfo panelInfo : SettingManager.getInstance().getPanelSetting(IxdadexConnectApplication.getAppContext()).getPanelInfoCopies()) {
			if (isSonicDevice(panelInfo.getDeviceDisplayInfos().get(0).getDeviceType())) {
				return true;
			}
		}
		return false;
	}

	/** Same as findSettingDataType6() != null. */
	public static boolean hasFlaggedSpO2Device() {
		return findSettingDataType6() != null;
	}

	/** Same as hasOcrSetting(). */
	public static boolean isOcrDeviceRegistered() {
		return hasOcrSetting();
	}

	/** Registered devices are all OCR devices. */
	public static boolean isOcrDeviceOnly() {
		ArrayList<EquipmentSettingData> list = registeredSettingList();
		return !list.isEmpty() && getOcrSettingList().size() == list.size();
	}

	public static boolean isRegisteredEquipment(int equipmentId) {
		for (EquipmentSettingData data : registeredSettingList()) {
			if (data.getEquipmentId() == equipmentId) {
				return true;
			}
		}
		return false;
	}

	/** Same as isRegisteredEquipment(equipmentId). */
	public static boolean isEquipmentRegistered(int equipmentId) {
		return isRegisteredEquipment(equipmentId);
	}

	/** Same as isRegisteredEquipment(equipmentId). */
	public static boolean isEquipmentTypeRegistered(int equipmentId) {
		return isRegisteredEquipment(equipmentId);
	}

	public static boolean isRegisteredEquipment(Context context, int equipmentId, String serialId) {
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
				if (data.getEquipmentId() == equipmentId && TextUtils.equals(serialId, data.getDeviceSerialId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any of the ids is registered; with includeAll the other devices count too.
	 */
	public static boolean isRegisteredEquipment(Context context, boolean includeAll, int[] equipmentIds) {
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list == null || equipmentIds == null) {
			return false;
		}
		for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
			for (int id : equipmentIds) {
				if (data.getEquipmentId() == id && (includeAll || !isOtherDevice(id))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Any of the ids is not enabled in the config. */
	public static boolean isUnsupportedEquipment(Context context, boolean includeAll, int[] equipmentIds) {
		if (equipmentIds == null) {
			return false;
		}
		for (int id : equipmentIds) {
			if (!isSupportedDeviceType(id) && (includeAll || !isOtherDevice(id))) {
				return true;
			}
		}
		return false;
	}

	/** A registered setting of this category. */
	public static boolean hasRegisteredDevice(int category) {
		return !registeredSettingsOfCategory(category).isEmpty();
	}

	/** Registered blood pressure or body composition equipment. */
	public static boolean hasMeasurableDevice() {
		return hasRegisteredDevice(0) || hasRegisteredDevice(1);
	}

	/** The first registered setting whose model (device type) is this key name. */
	public static EquipmentSettingData getRegisteredEquipment(String keyName) {
		for (EquipmentSettingData data : registeredSettingList()) {
			EquipmentInfo info = getEquipmentInfoById(data.getEquipmentId());
			if (info != null && keyName.equals(info.getModelName())) {
				return data;
			}
		}
		return null;
	}

	/** Enabled equipment of the config that is not registered yet. */
	public static ArrayList<EquipmentInfo> getNewDeviceList() {
		ArrayList<EquipmentInfo> result = new ArrayList<>();
		ArrayList<EquipmentInfo> infos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		if (infos != null) {
			for (EquipmentInfo info : infos) {
				if (info.isEnabled() && !isRegisteredEquipment(info.getEquipmentId())) {
					result.add(info);
				}
			}
		}
		return result;
	}

	/** Equipment infos of the registered settings shown on the panel of the index data. */
	public static ArrayList getSettingEquipmentInfoList(IndexDataInfo indexDataInfo) {
		return getEquipmentInfo2(indexDataInfo);
	}

	/** Registered data exists for this device: a setting with this id and serial. */
	public static boolean hasTransferredData(Context context, int equipmentId, String serialId) {
		return isRegisteredEquipment(context, equipmentId, serialId);
	}

	/** A registered setting of this serial transfers in the background (the config flag). */
	public static boolean isEquipmentSettingBackGround(Context context, String serialId) {
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
				if (TextUtils.equals(serialId, data.getDeviceSerialId())) {
					EquipmentInfo info = getEquipmentInfoById(data.getEquipmentId());
					if (info != null && info.isBackgroundTransferEnabled()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A panel shows this index. */
	public static boolean hasPanelForIndexId(Integer indexId) {
		ArrayList<PanelInfo> panels = SettingManager.getInstance().getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfoList();
		if (panels != null && indexId != null) {
			for (PanelInfo panel : panels) {
				for (DeviceDisplayInfo info : panel.getDeviceDisplayInfoList()) {
					if (info.getIndexIds() != null) {
						for (int id : info.getIndexIds()) {
							if (id == indexId) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/** Same as isWebViewPanelRegistered(appId). */
	public static boolean isWebAppPanelRegistered(Context context, int appId) {
		return isWebViewPanelRegistered(appId);
	}

	/** The app number names a registered web app panel. */
	public static boolean isWebAppDisplayed(Context context, int appNo) {
		return appNo > 0 && isWebViewPanelRegistered(appNo);
	}

	/** A registered device is paired and enabled. */
	public static boolean isDeviceConnected(Context context) {
		for (EquipmentSettingData data : getPairedEquipmentList(context)) {
			if (data.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/** IR pairing: paired BLE sync target that is not an OCR serial. */
	public static boolean isIrPairingSupported(int equipmentId, String serialId) {
		return isSyncTargetEquipment(equipmentId) && !isOcrCategoryName(serialId);
	}

	/** Local-name patterns of every BLE model the device list holds, as one alternation for the scan; "" when none. */
	public static String getScanLocalName(Context context) {
		StringBuilder names = new StringBuilder();
		for (EquipmentInfo info : (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
			if (isSyncTargetEquipment(info.getEquipmentId()) && info.getLocalNamePattern() != null) {
				names.append(names.length() > 0 ? "|" : "").append(info.getLocalNamePattern());
			}
		}
		return names.toString();
	}

	/** Model name of the last registered device of the ICR (image recognition, OCR) flow. */
	public static String getIcrCompletedName(Context context) {
		ArrayList list = getOcrSettingList();
		if (list.isEmpty()) {
			return null;
		}
		EquipmentSettingData data = (EquipmentSettingData) list.get(list.size() - 1);
		return getEquipmentModelName(data.getEquipmentId());
	}

	// ---- settings ----

	/** Values SettingManager keeps one key per name in its "setting_values" preference file. */
	private static SharedPreferences settingValues(Context context) {
		return context.getSharedPreferences("setting_values", Context.MODE_PRIVATE);
	}

	/** The registered device's own transfer reminder flag (setting 268443662, as the device settings screen stores it). */
	public static boolean isTransferReminderEnabled(Context context, int equipmentId, String serialId) {
		return isRegisteredEquipment(context, equipmentId, serialId)
				&& isEquipmentFlagEnabled(context, equipmentId, serialId)
				&& getEquipmentSettingData(context, equipmentId, serialId, 11) != null;
	}

	/** Default of the weight filtering switch: same as isWeightFilteringOn for the device. */
	public static boolean isWeightFilteringDefault(ArrayList equipmentSettingList, int equipmentId, String serialId) {
		return isWeightFilteringOn(IxdadexConnectApplication.getContext(), equipmentId, serialId);
	}

	/** Same as SettingManager.isWeightFilteringEnabled(context), for body composition equipment. */
	public static boolean isWeightFilteringOn(Context context, int equipmentId, String serialId) {
		return equipmentCategoryOf(equipmentId) == 1 && SettingManager.getInstance().isWeightFilteringEnabled(context);
	}

	/** The body composition alert prompt has been answered. */
	public static boolean isBodyCompositionAlertConfigured(Context context) {
		return SettingManager.getInstance().getAppManageSetting(context).isBodyCompositionAlertConfirmed();
	}

	/** The battery alarm stored by SettingManager.setBatteryAlarmEnabled, 1 on and 0 off. */
	public static int getBatteryAlarmSetting(Context context, boolean defaultValue) {
		return settingValues(context).getBoolean("batteryAlarmEnabled", defaultValue) ? 1 : 0;
	}

	/** Same as hasNocturnalEquipment(context, checkRegistered). */
	public static boolean isNocturnalModeEnabled(Context context, boolean checkRegistered) {
		return hasNocturnalEquipment(context, checkRegistered);
	}

	/** Same as hasBpVitalNocturnal(context). */
	public static boolean hasNocturnalDevice(Context context) {
		return hasBpVitalNocturnal(context);
	}

	/** Same as createTargetBpLogData(): the default blood pressure targets. */
	public static ArrayList getDefaultBpTargetSettings() {
		return createTargetBpLogData();
	}

	/** The user's profile value of this type (value times 10^exponent), -1 when unset. */
	public static float getSettingValue(String profileType) {
		UserProfileLogData data = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getUserProfile(profileType);
		if (data == null) {
			return -1;
		}
		return (float) (data.getDataValue() * Math.pow(10, data.getExponent()));
	}

	/** Blood pressure alerts start on while no blood pressure target has been stored. */
	public static boolean isBpAlertDefaultOn() {
		return getSettingValue("Target_SYS") < 0;
	}

	/** Profile types with a target set, as their index ids (blood pressure 1, weight 257, steps 513). */
	public static ArrayList<Integer> getTargetIndexList(Context context) {
		ArrayList<Integer> result = new ArrayList<>();
		if (getSettingValue("Target_SYS") >= 0) {
			result.add(1);
		}
		if (SettingManager.getInstance().getUserSetting(context).getTargetWeight() > 0) {
			result.add(257);
		}
		if (getSettingValue("Target_Step_OnOff") == 1) {
			result.add(513);
		}
		return result;
	}

	/** Name of the index in the config's index name list, null when the index is not listed. */
	public static String getSettingIndexName(Context context, int settingIndex) {
		jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig config = ConfigManager.getInstance().getIndexNameListConfig();
		if (config != null && config.getIndexInfoList() != null) {
			for (IndexInfo info : config.getIndexInfoList()) {
				if (info.getIndexId() == settingIndex) {
					return info.getIndexName2();
				}
			}
		}
		return null;
	}

	/** Data types (categories, e.g. 2 activity) the equipment records: those of its config indexes, once each. */
	public static ArrayList getDataTypeList(int equipmentId, int category) {
		ArrayList<Integer> result = new ArrayList<>();
		EquipmentInfo info = getEquipmentInfoById(equipmentId);
		if (info != null && info.getDisplayIndices() != null) {
			for (int index : info.getDisplayIndices()) {
				if (!result.contains(getCategory(index))) {
					result.add(getCategory(index));
				}
			}
		}
		return result;
	}

	/** Stored answers of the user attribute, split at ",". */
	public static ArrayList getSavedAttributeValues(Context context, String userName) {
		Set<String> answers = SettingManager.getInstance().getAppManageSetting(context).getSelectedTags();
		String value = getAnswerFromSet(answers, userName);
		if (value == null) {
			return null;
		}
		return new ArrayList<>(Arrays.asList(value.split(",")));
	}

	/** Answers of the help menu (history-taking) question with this user name. */
	public static ArrayList getHelpMenuAttributes(String userName) {
		return attributesNamed(ConfigManager.getInstance().getRegionalConfig().getNotificationSettings(), userName);
	}

	/** Answers of the pairing step (purpose-of-use) question with this user name. */
	public static ArrayList getPairingStepAttributes(String userName) {
		return attributesNamed(ConfigManager.getInstance().getRegionalConfig().getTroubleshootingSteps(), userName);
	}

	private static ArrayList attributesNamed(ArrayList attributes, String userName) {
		ArrayList<InputUserAttribute> result = new ArrayList<>();
		if (attributes != null) {
			for (InputUserAttribute attribute : (ArrayList<InputUserAttribute>) attributes) {
				if (TextUtils.equals(userName, attribute.getUserName())) {
					result.add(attribute);
				}
			}
		}
		return result;
	}

	/** Medical attributes (the help menu attributes) are asked when the region lists any. */
	public static boolean isMedicalInfoRequired() {
		ArrayList attributes = ConfigManager.getInstance().getRegionalConfig().getHelpMenus();
		return attributes != null && !attributes.isEmpty();
	}

	/** Environmental attributes (the pairing step attributes) are asked when the region lists any. */
	public static boolean isEnvironmentalInfoRequired() {
		ArrayList attributes = ConfigManager.getInstance().getRegionalConfig().getPairingSteps();
		return attributes != null && !attributes.isEmpty();
	}

	/** Same as isMedicalInfoRequired() || isEnvironmentalInfoRequired(). */
	public static boolean isUserAttributeInputSupported() {
		return isMedicalInfoRequired() || isEnvironmentalInfoRequired();
	}

	/** The onboarding asks the first question of each attribute type. */
	public static boolean isOnboardingQuestion(int attrType, int index) {
		return index == 0;
	}

	/** The user attribute answer of this type (e.g. "MEDICAL", "POC", "B2B") is "1". */
	public static boolean isUserType(Context context, String userType) {
		return "1".equals(getAnswerFromSet(SettingManager.getInstance().getAppManageSetting(context).getSelectedTags(), userType));
	}

	/** Registered B2B equipment. */
	public static boolean isB2bUser(Context context) {
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
				if (isB2bEquipment(data.getEquipmentId())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The tracking stored in the app setting is on. */
	public static boolean isTrackingAllowed(Context context) {
		return SettingManager.getInstance().getAppSetting(context).isTrackingEnabled();
	}

	/** The region offers manual input. */
	public static boolean isManualInputAvailable() {
		return ConfigManager.getInstance().getRegionalConfig().getManualInputType() != 0;
	}

	/** The weight check is skipped while weight filtering is on. */
	public static boolean isWeightCheckSkipped(Context context) {
		return SettingManager.getInstance().isWeightFilteringEnabled(context);
	}

	/** Settings of type 9 (background transfer) are stored off while the app setting restricts sync. */
	public static boolean shouldDisableSetting() {
		return isBackgroundTransferRestricted();
	}

	/** Same as the app setting's sync restriction. */
	public static boolean isBackgroundTransferRestricted() {
		return SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isSyncRestricted();
	}

	/** Same as isBackgroundTransferRestricted(). */
	public static boolean isAutoSyncSettingHidden() {
		return isBackgroundTransferRestricted();
	}

	/** Same as the app setting's device setting state (not restricted). */
	public static boolean isDeviceSettingEnabled() {
		return !SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isShareRestricted();
	}

	/** Same as isRecentlyChecked(): a click within two seconds of the last one is blocked. */
	public static boolean isClickBlocked() {
		return isRecentlyChecked();
	}

	/** Bluetooth is on and some registered device can be synced. */
	public static boolean canStartDataTransfer(Context context) {
		if (!isBluetoothEnabled(context)) {
			return false;
		}
		ArrayList list = getRegisteredEquipmentSettings(context);
		if (list != null) {
			for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) list) {
				if (isSyncTargetEquipment(data.getEquipmentId())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The device has Bluetooth LE. */
	public static boolean isBleSupportedDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isLocationPermissionGranted(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static void cancelNotifications(Context context, int[] notificationIds) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null && notificationIds != null) {
			for (int id : notificationIds) {
				manager.cancel(id);
			}
		}
	}

	/** Camera measurement (OCR of a monitor's display) needs a camera. */
	public static boolean isCameraMeasurementSupported() {
		return isOcrAvailable();
	}

	/** Sound wave transfer needs a microphone. */
	public static boolean isSoundWaveAvailable() {
		return IxdadexConnectApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	/** Same as isOcrModeEnabled(). */
	public static boolean isOcrSupported() {
		return isOcrModeEnabled();
	}

	/** Same as isOcrAvailable(the app's context). */
	public static boolean isOcrAvailable() {
		return isOcrAvailable(IxdadexConnectApplication.getContext());
	}

	/**
	 * OCR reads the monitor's display through the camera: the device has one (the error without one is 7004, as
	 * OcrScanActivityBase shows it). OCR-only areas (isOcrModeEnabled) are a separate matter.
	 */
	public static boolean isOcrAvailable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Same as isPackageInstalled(context, packageName). */
	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/** Same as isPackageInstalled(context, packageName). */
	public static boolean isCooperateAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/** Same as linkedAppPackageList.contains(packageName). */
	public static boolean isCooperatePackage(String packageName) {
		return packageName != null && linkedAppPackageList.contains(packageName);
	}

	/** The package is in the enabled bundle ids of the health data sharing. */
	public static boolean isLinkedApp(Context context, String packageName) {
		List ids = getEnabledBundleIds(context);
		return ids != null && ids.contains(packageName);
	}

	// ---- flows ----

	/** Flows 0 and 1 are the first-start flows; every other flow starts from the app's menus. */
	public static boolean isSettingFlow(int flowId) {
		return flowId != 0 && flowId != 1;
	}

	/** Same as isSettingFlow(flowId): flows from the menus keep the activity stack. */
	public static boolean isKeepStackFlow(int flowId) {
		return isSettingFlow(flowId);
	}

	/** A first-start flow of a region where the cloud is mandatory. */
	public static boolean isRestrictedFlow(int flowId) {
		return !isSettingFlow(flowId) && isCloudMandatory2();
	}

	// ---- config update ----

	/** The config server reported update info. */
	public static boolean isConfigUpdateAvailable(Context context) {
		UpdateInfo updateInfo = ConfigManager.getInstance().getUpdateInfo();
		return (updateInfo != null) && (updateInfo.getUpdateList() != null) && !updateInfo.getUpdateList().isEmpty();
	}

	/** The last config update check left files to download: the size it stores (key_config_update_size) is -1 when none. */
	public static boolean isConfigUpdateConfirmNeeded(Context context) {
		return SettingManager.getInstance().getAppManageSetting(context).getTotalCount() > 0;
	}

	/** Same as isConfigUpdateAvailable(context) && isConfigUpdateConfirmNeeded(context). */
	public static boolean isConfigUpdateRequired(Context context) {
		return isConfigUpdateAvailable(context) && isConfigUpdateConfirmNeeded(context);
	}

	/** No config update is running and the network is up. */
	public static boolean canUpdateConfig(Context context) {
		return !ConfigManager.isConfigUpdating() && isNetworkAvailable(context);
	}

	/** Signed in to the cloud with the network up: the dashboard asks the cloud again. */
	public static boolean isRefreshRequired(Context context) {
		return isCloudSignedIn() && isNetworkAvailable(context) && !isRecentlyChecked();
	}

	/** Model definitions are not used from OS 5.1 on (ConfigManager.getModelDefinitionConfig answers null there). */
	public static boolean isModelDefinitionUnused() {
		return isOsVersion51OrLater();
	}

	/** Same as isRegionalFlagOn(). */
	public static boolean isNewFormatEnabled() {
		return isRegionalFlagOn();
	}

	/** Same as isSpecialRegion(). */
	public static boolean isHelpMenuRestricted() {
		return isSpecialRegion();
	}

	/** Same as isRegionOption(). */
	public static boolean isHelpMenuOverride() {
		return isRegionOption();
	}

	/** Same as isSpecialRegion(). */
	public static boolean isInitPartitionRestricted() {
		return isSpecialRegion();
	}

	/** Same as isRegionOption(). */
	public static boolean isInitPartitionAllowed() {
		return isRegionOption();
	}

	/** Same as isSyncTargetEquipment(equipmentId): BLE equipment can be initialized. */
	public static boolean isInitializedEquipment(int equipmentId) {
		return isSyncTargetEquipment(equipmentId);
	}

	/** Same as isEcgOrOximeter(serialId). */
	public static boolean isSpecialSerialDevice(String serialId) {
		return isEcgOrOximeter(serialId);
	}

	/** Same as isModelAllowed(). */
	public static boolean isSpecialSerialSupported() {
		return isModelAllowed();
	}

	/** Same as isNullDeviceId(serialId). */
	public static boolean isExcludedSerialNumber(String serialId) {
		return isNullDeviceId(serialId);
	}

	/** Same as isOcrCategoryName(label): OCR devices have no transfer date. */
	public static boolean isTransferDateHidden(String label) {
		return isOcrCategoryName(label);
	}

	/** Same as the app setting's data migration availability. */
	public static boolean isMigrationEnabled() {
		return SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext()).isDataMigrationAvailable();
	}

	/** Same as isMigrationEnabled(). */
	public static boolean isRegistrationGuideEnabled() {
		return isMigrationEnabled();
	}

	/** False once the data has moved to the successor app (the migration flag the OHC shutdown scheme sets). */
	public static boolean isInitialSetupDone() {
		return !SettingManager.getInstance().getMigrationFlag(IxdadexConnectApplication.getContext());
	}

	/** Font scale above 1 needs the panels to wrap their content. */
	public static boolean isExpandedLayout() {
		return IxdadexConnectApplication.getContext().getResources().getConfiguration().fontScale > 1.0f;
	}

	/** The foreground DataTransferService is not among the running services. */
	public static boolean isForegroundServiceStopped() {
		ActivityManager manager = (ActivityManager) IxdadexConnectApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return true;
		}
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().endsWith(".DataTransferService")) {
				return !info.foreground;
			}
		}
		return true;
	}

	/**
	 * MainController.registerEventListener keeps one listener per class and replaces an existing
	 * one, so a listener is registered again on every call.
	 */
	public static boolean isEventListenerRegistered() {
		return false;
	}

	/** Minutes since three hours before the reminder: within those three hours it is suppressed. */
	public static boolean isWithinSuppressPeriod(int minutes) {
		return minutes < 180;
	}

	/** The app runs on an OS below its minimum (API 26). */
	public static boolean isUnsupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	}

	// ---- contents apps ----

	public static boolean hasContentsInfo() {
		ArrayList list = getAllContentsAppInfoList();
		return list != null && !list.isEmpty();
	}

	/** Same as hasContentsInfo(). */
	public static boolean isContentsLibraryEnabled() {
		return hasContentsInfo();
	}

	/** The cooperation's origin, an equipment id (as the home tab's onSyncRequested(cooperateOrigin, serial) names it), is registered. */
	public static boolean isCooperateOriginEnabled(int equipmentId) {
		return isEquipmentRegistered(equipmentId);
	}

	/** Contents from the app settings (source kind 1) are the cooperate apps. */
	public static boolean isCooperateApp(ContentsAppInfo info) {
		return info != null && info.getSourceKind() == 1;
	}

	/** Contents that are not visible are excluded. */
	public static boolean isExcludedContentsApp(ContentsAppInfo info) {
		return info == null || !info.isVisible();
	}

	/** Same as isCooperateApp(info): the use of cooperate apps is counted. */
	public static boolean isCountedContentsApp(ContentsAppInfo info) {
		return isCooperateApp(info);
	}

	/** Same as isContentsAvailable(context, info). */
	public static boolean canOpenContents(ContentsAppInfo info) {
		return info != null && isContentsAvailable(IxdadexConnectApplication.getContext(), info);
	}

	/** The app id names a contents app of the config. */
	public static boolean isHealthHabitAppId(int appId) {
		return getContentsAppInfoByType(appId) != null;
	}

	// ---- texts ----

	/** A numeric label is the label user word of ReminderManager; any other label is the text. */
	public static String getLabelText(Context context, String label) {
		if (TextUtils.isEmpty(label)) {
			return "";
		}
		if (isDigitsString(label)) {
			return ReminderManager.getLabelText(0, Integer.parseInt(label));
		}
		return label;
	}

	/** Same as getLabelText(context, label). */
	public static String getReminderTitle(Context context, String label) {
		return getLabelText(context, label);
	}

	/** Same as ReminderManager.getLabelText(0, detail). */
	public static String getDetailText(int detail) {
		return ReminderManager.getLabelText(0, detail);
	}

	/** The continuous registration's keys as a JSON array. */
	public static String getResultMessage() {
		return new JSONArray(SettingManager.getInstance().getContinuousRegistSetting().getRegistList()).toString();
	}

	/** Same as getResultMessage(). */
	public static String getRegisterDeviceJson() {
		return getResultMessage();
	}

	/** The fixed zip password is kept hidden; the key name is returned as is. */
	public static String getPassword(String key) {
		return key;
	}

	public interface BundleSetter{
	};

}
