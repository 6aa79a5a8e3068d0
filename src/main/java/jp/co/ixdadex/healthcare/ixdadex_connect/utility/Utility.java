package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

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

import d3.b_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import q3.w2_2;

public class Utility {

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
			// This returns at the first entry whose id and category both match. An id that is
			// present only under another category gives false.
			if (equip.getEquipmentId() == deviceType && equip.getCategoryId() == 6) {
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
						// The category is compared against getTimeout() of the equipment entry.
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
			result = UnitConvertUtil.convertMmHg2( convertValue );
		} else {
			result = ConvertDataUtil.convertBpValue( convertValue, orgHandlerType, tergetHandlerType, orgUnitCode );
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
		w2_2 windowInsetsControllerCompat = new w2_2(window, window.getDecorView());
		windowInsetsControllerCompat.c(true);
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
		int picto_main_media = b_2.d( mContext, R.color.color_picto_main_media );
		dialog_progress.setIndeterminateTintList( ColorStateList.valueOf( picto_main_media ) );

		//Text
		TextView dialog_text = new TextView( mContext );
		// The text gets only left padding, which separates it from the spinner. The outer layout
		// supplies the padding on all sides.
		dialog_text.setPadding( (int) mContext.getResources().getDimension( R.dimen.default_padding ), 0, 0, 0 );
		int primary_text_color = b_2.d( mContext, R.color.color_primary_text );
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
				if ( EcgUtil.getEcgDbTypeByEquipmentId(setting.getDeviceType()) == EcgUtil.convertEcgDeviceTypeToEcgDbType2(serialNumber) ) {
					data.add(setting);
				}
			}
		}

		return data;
	}
}
