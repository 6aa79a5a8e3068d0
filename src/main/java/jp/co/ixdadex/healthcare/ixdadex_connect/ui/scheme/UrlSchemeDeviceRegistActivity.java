/*
 * Handles a device registration request that arrives by URL scheme. It reads the appName,
 * returnUrl, deviceType and category extras and finds the equipment categories of the user's
 * stored resident area. It then hands off to another screen and finishes itself. A deviceType
 * request goes straight to registration, and a category request opens a device list. Otherwise the
 * number of categories decides between category, device and "other" selection. Failures relaunch
 * UrlSchemeActivity with a negative result code. Before each hand-off, static state on
 * ViewController is set: the lock value, the processing flag, the device-type-specified flag and
 * the device id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceCategoryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectOtherDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UrlSchemeDeviceRegistActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	private static final String logTag = DebugLog.describeClass(UrlSchemeDeviceRegistActivity.class);

	/** シート ID:デバイス */
	private int stepDevice = 1;

	/** シート ID:カテゴリ */
	private int stepCategory = 2;

	/** シート ID:その他 */
	private int stepOther = 0;

	/** デフォルトシート ID */
	private int defaultStep = stepDevice;

	/** Bundle */
	private Bundle extras = null;
	
	/**
	 * Set only when the intent carries extras; if it stays null, the action bar title and
	 * forwarded appName extras are null too.
	 */
	private String appName;
	private String returnUrl;
	private String deviceType = null;
	private String category = null;
	private ViewController viewController;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back ends the flow with only the processing flag cleared, without sending any result
		// code back to UrlSchemeActivity.
		OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.trace( getLogTag(), "handleOnBackPressed() Start");
				ViewController.setProcessing(false);
				finish();
				DebugLog.trace( getLogTag(), "handleOnBackPressed() End");
			}
		};

		this.getOnBackPressedDispatcher().addCallback( this, onBackPressedCallback );

		// アップデート必須の場合はエラーを返す
		if( ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2 ) {
			// returnToUrlScheme already finishes this activity, so the return only skips the rest
			// of setup.
			this.returnToUrlScheme(-107);
			return;
		}

		// Lock is reset to 0 here and each successful route below sets its own value from 1 to 5.
		ViewController.setLock( 0 );
		
		extras = getIntent().getExtras();
		if( extras != null ) {
			this.appName = extras.getString("appName");
		}
		this.returnUrl = getIntent().getStringExtra("returnUrl");
		this.deviceType = getIntent().getStringExtra("deviceType");
		this.category = getIntent().getStringExtra("category");

		if (null != getSupportActionBar()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(appName);
		}

		viewController = new ViewController();

		MainController.getInstance(getApplicationContext()).registerEventListener(this);

		SettingManager settingManager = SettingManager.getInstance();
		ArrayList<ResidentAreaInfo> areaCodes = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();
		int areaCode = settingManager.getAppManageSetting(getApplicationContext()).getResidentAreaId();
		
		//デバイスカテゴリ
		ArrayList<EquipmentCategoryInfo> al = new ArrayList<EquipmentCategoryInfo>();
		// Takes the category list of the first area whose id equals the stored resident area id;
		// if none matches, al stays empty and the default device step is used later.
		int _size = areaCodes.size();
		for(int i=0 ; i<_size ; i++){
			ResidentAreaInfo resident = areaCodes.get(i);
			if (resident.getAreaId() == areaCode) {
				al = resident.getCategoryList();
				break;
			}
		}

		// The flag is static, so it is cleared first and becomes true only when this request names
		// a deviceType.
		ViewController.setDeviceTypeSpecified(false);
		// deviceType wins over category when both are present; each branch hands off or reports an
		// error, then this activity finishes.
		if(deviceType != null && !deviceType.isEmpty()){
			ViewController.setDeviceTypeSpecified(true);
			startDeviceRegistration(areaCode, al);
			finish();
			return;
		}
		if(category != null && !category.isEmpty()){
			startSelectDeviceList(areaCode, al);
			finish();
			return;
		}

		// Example: three categories give stepCategory; one category with an empty equipment id
		// array gives stepOther; one category with ids, or no categories at all, keeps stepDevice.
		int defaultStepId = defaultStep;
		if(al.size() > 1){
			defaultStepId = stepCategory;
		}else if(!al.isEmpty()){
			int equipment_id_List[] = al.get(0).getEquipmentIds();
			if(equipment_id_List.length == 0){
				defaultStepId = stepOther;
			}
		}

		Intent input = new Intent();
		input.putExtra("appName", appName);
		input.putExtra("returnUrl", returnUrl);
		input.putExtra("flow_id", 20);
		Intent startIntent = getIntent();
		// The is_urlscheme flag is copied from the launching intent and defaults to false when
		// absent.
		boolean bln = (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false ) : false;
		input.putExtra("is_urlscheme", bln);
		
		
		if(defaultStepId == stepCategory){
			ViewController.setLock( 1 );
			input.setClass(this, SelectDeviceCategoryActivity.class);
			startActivity(input);
			finish();
		}else if(defaultStepId == defaultStep){
			ViewController.setLock( 2 );
			input.setClass(this, SelectDeviceActivity.class);
			startActivity(input);
			finish();
		}else{
			// Reached only for stepOther, that is a single category with no equipment ids.
			if ( areaCode == 1019 || areaCode == 1034 ) {
				// 対象地域では機種「その他」はサポートしないため、エラーを返して終了
				this.returnToUrlScheme( -307 );
				finish();
				return;
			}
			ViewController.setLock( 3 );
			input.setClass(this, SelectOtherDeviceActivity.class);
			startActivity(input);
			finish();
			return;
		}
	}

	/**
	 * リスト選択時に呼ばれます
	 *
	 * @param parent AdapterView
	 * @param view View
	 * @param position アイテムタップ位置
	 * @param id long
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only disables the list briefly against repeated taps; no navigation happens here.
		Utility.disableViewTemporarily(parent);
    }

	/**
	 * オプションメニュー選択処理
	 * 
	 * @param item
	 *            MenuItem
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home/up arrow enabled in onCreate, ends the flow the same
		// way as back.
		ViewController.setProcessing(false);
		finish();
		return super.onOptionsItemSelected(item);
	}

	static String getLogTag() {
		return logTag;
	}

	private void startSelectDeviceList(int areaCode, ArrayList<EquipmentCategoryInfo> al) {
		boolean checkResult = true;
		int catId;
		try {
			// A non-numeric category such as "abc" is rejected with -302; returnToUrlScheme
			// finishes this activity.
			catId = Integer.parseInt(category);
		} catch (NumberFormatException e) {
			// 不正なカテゴリはエラーを返す
			this.returnToUrlScheme(-302);
			return;
		}

		// Outside areas 1019 and 1034 checkResult stays true, so any numeric category is accepted.
		if (areaCode == 1019 || areaCode == 1034) {
			checkResult = hasUnsupportedDevice(catId, al);
		}
		if (!checkResult) {
			// 「その他」のみなのでエラーを返す
			this.returnToUrlScheme(-302);
			finish();
			return;
		}
		ViewController.setLock( 5 );

		Intent input = new Intent();
		input.putExtra("flow_id", 1);
		input.putExtra("category", category);
		input.putExtra("returnUrl", returnUrl);
		input.putExtra("appName", appName);
		Intent startIntent = getIntent();
		boolean bln = (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false ) : false;
		input.putExtra("is_urlscheme", bln);
		input.setClass(this, UrlSchemeSelectDeviceListActivity.class);
		startActivity(input);

		finish();
	}
	/**
	 * Returns true when the first category whose id equals catId lists at least one id that
	 * Utility.isExcludedEquipment rejects as excluded; for example, ids [5, 9] with only 5
	 * excluded give true. A category absent from al gives false.
	 */
	private boolean hasUnsupportedDevice(int catId, ArrayList<EquipmentCategoryInfo> al) {
		boolean result = false;
		for (EquipmentCategoryInfo eci : al) {
			if (eci.getCategoryId() == catId) {
				int equipmentId[] = eci.getEquipmentIds();
				for (int id : equipmentId) {
					if (!Utility.isExcludedEquipment(id)) {
						result = true;
						break;
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * True if any category in al lists equipmentId; the inner break leaves only that category's
	 * loop, and result stays true.
	 */
	private boolean containsEquipment(int equipmentId, ArrayList<EquipmentCategoryInfo> al) {
		boolean result = false;
		for (EquipmentCategoryInfo eci : al) {
			int equipmentIds[] = eci.getEquipmentIds();
			for (int id : equipmentIds) {
				if (id == equipmentId) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void startDeviceRegistration(int areaCode, ArrayList<EquipmentCategoryInfo> al) {
		EquipmentInfo equipmentInfo = null;

		int equipment_id = -1;//通信機器のID

		// Uses the first configured equipment whose device type equals the requested one; if none
		// matches, equipment_id stays -1 and the request ends with -301 at the bottom.
		for (Object item : ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
			EquipmentInfo info = (EquipmentInfo) item;
			if(info.getDeviceType().equals(deviceType)){
				// Equipment with restriction info must also appear in
				// Utility.getCategoryEquipmentList, matched by device type.
				if(info.getRestrictionInfo() != null){
					// 利用可能な機器一覧に含まれない場合はエラー
					boolean checkResult = false;
					for (Object available : Utility.getCategoryEquipmentList()) {
						if(((EquipmentInfo) available).getDeviceType().equals(deviceType)){
							checkResult = true;
							break;
						}
					}
					if(!checkResult){
						returnToUrlScheme(-301);
						finish();
						return;
					}
				}
				equipmentInfo = info;
				equipment_id = info.getEquipmentId();
				break;
			}
		}

		// 非表示機器はエラーを返す
		String hiddenEquipmentIds = ConfigManager.getInstance().getRegionalConfig().getHiddenEquipmentIds();
		if( !TextUtils.isEmpty( hiddenEquipmentIds ) ){
			// The hidden ids are a comma-separated string compared as text; for example "3,7" with
			// equipment 7 matches "7" and returns -301.
			ArrayList<String> hiddenList = new ArrayList<>(Arrays.asList(hiddenEquipmentIds.split(",")));
			if( !hiddenList.isEmpty() && hiddenList.contains( String.valueOf( equipment_id ) ) ){
				DebugLog.debug( logTag, "return No disp equipment : " + equipment_id );
				returnToUrlScheme( -301 );
				finish();
				return;
			}
		}

		if(equipment_id != -1 && !Utility.isExcludedEquipment(equipment_id)){
			// Equipment that DataUtil marks as area-limited is allowed only when the area is 1013
			// or 1008.
			if(areaCode != 1013 && areaCode != 1008 && DataUtil.isAreaLimitedEquipment(equipmentInfo)){
				returnToUrlScheme(-301);
				finish();
				return;
			}
			// Areas 1019 and 1034 also require the equipment to be listed in one of that area's
			// categories; other areas skip this check.
			if((areaCode != 1019 && areaCode != 1034) || containsEquipment(equipment_id, al)){
				HashSet<Integer> updateTypes = new HashSet<Integer>();
				updateTypes.add(22);
				// A config update of type 22 is requested for this equipment before the next
				// screen opens.
				MainController.getInstance(getApplicationContext()).updateConfigData(updateTypes, equipment_id);
				ViewController.setDeviceId(equipment_id);

				ViewController.setLock( 4 );
				Intent input = new Intent();
				input.putExtra("flow_id", 20);
				input.putExtra("device_id", equipment_id);
				input.putExtra("appName", appName);
				
				// A result of -1 means no target screen; this activity then finishes without
				// sending a result code.
				int sc = viewController.getMoveToActivity2(this, 8, 20, 2);
				if(sc == -1){
					finish();
					return;
				}
				Intent startIntent = getIntent();
				boolean bln = (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false ) : false;
				input.putExtra("is_urlscheme", bln);
				// The activity is not finished here; onCreate calls finish after this method
				// returns.
				viewController.openScreenWithIntent(this, sc, input);
				return;
			}
		}
		returnToUrlScheme(-301);
		finish();
	}

	/**
	 * Starts UrlSchemeActivity in a new, cleared task carrying the result code, then finishes;
	 * callers that call finish again repeat this step.
	 */
	private void returnToUrlScheme(int ret){
		Intent output = new Intent();
		output.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		output.putExtra("result", ret);
		output.setClass(getApplicationContext(), UrlSchemeActivity.class);
		startActivity(output);
		finish();
	}
}
