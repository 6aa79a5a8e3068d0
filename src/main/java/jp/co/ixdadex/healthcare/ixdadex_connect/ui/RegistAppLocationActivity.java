/*
 * Shows a list of residence areas taken from the resident-area configuration, saves the area the
 * user picks, then fetches configuration data before moving on to the next screen. onCreate builds
 * areaIds and registers each area with LocationCode. onItemClick maps the tapped row to an area
 * ID. For a target-region area it calls updateConfigForRussia. For any other area it resets the
 * stored settings and calls checkConfigSize. Both request paths start a 15-minute timeout and a
 * progress dialog. MainController answers through one of the two completeUpdateConfigData
 * callbacks, which cancel the timeout, close the dialog, and either show an error dialog or run
 * pending notifications and then goToNextScreen. The isClicking flag blocks new requests while one
 * is in flight, and configSize decides the destination screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.LocationListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Regist the location of use the app
 */

public class RegistAppLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener,
																			View.OnTouchListener {
	/** ログタグ */
	private static final String TAG = DebugLog.createTag(RegistAppLocationActivity.class);

	/**
	 * Set true in onCreate and false in onDestroy; being static, it is shared by every instance,
	 * so the most recent of those calls decides what isActive returns.
	 */
	public static boolean active = false;

	public static boolean isActive() {
		return active;
	}

	/**
	 * Set in onPause and cleared in onResume.
	 */
	private boolean isPaused = false;// Now, Activity is Pause()?

	private ProgressBar progressBar = null;

	//タイムアウト用Timer
	private Runnable timeoutTask = null;
	private Handler timeoutHandler = null;
	/**
	 * Read by onItemClick, which stops before requesting config while it is true, and by the
	 * timeout task, which does nothing while it is true; cleared by the error dialog's OK button
	 * and by onResume when no timeout is pending.
	 */
	private boolean configUpdating = false;

	private boolean configKept = false;

	private boolean timedOut = false;

	private int timeoutMillis = 0;
	/**
	 * Guards onItemClick against starting a second request; set when a request starts and cleared
	 * on request failure, in each callback, on timeout and in goToNextScreen.
	 */
	private boolean isClicking;
	/**
	 * Reset on each accepted tap; set true when the tapped area equals the value read from
	 * getSessionCount, in which case stored config is kept.
	 */
	private boolean areaUnchanged;

	private AlertDialog progressDialog;
	private AlertDialog updateDialog;

	// コンフィグ取得結果
	private int configResult = 1000;

	/**
	 * Starts at 0; goToNextScreen treats -1 as the target-region route and any other value as the
	 * size reported by the size-carrying callback.
	 */
	private int configSize;

	// コンフィグ取得ソース
	private String updateSource;

	// エリアIDのリスト
	private int[] areaIds;

	/**
	 * Area ID of the last tapped row; the callback without a size ignores its result unless this
	 * ID passes Utility.isTargetRegionCode.
	 */
	private int clickAreaId;

	/**
	 * Read from the "registMax" extra (default 1) only when signed in, then copied into the
	 * registration setting when an area is tapped.
	 */
	private int registMax;

	/** エラーダイアログのOkボタン押下で実行する処理を追加するリスナ */
	private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
		// Runs after the user acknowledges any error dialog this screen shows; configUpdating is
		// cleared first so later taps are not blocked.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DebugLog.debug(TAG, "onClick() Start - OK Button Clicked");
			DebugLog.debug(TAG, "onClick() Error Code : " + mSystemErrorCode);
			dialog.dismiss();
			configUpdating = false;// フラグ解除

			// Codes 1001 and 1005-1008 finish only when launched with a URL-scheme app name,
			// leaving the list usable otherwise. Codes 1009, 1011, 1012, 2001-2003 and 2010 leave
			// the screen: 2010 returns result 303 to the scheme caller, the others finish, and
			// without an app name the whole app ends through onAppFinish. Code 3004 opens the
			// version-up dialog.
			switch (mSystemErrorCode) {
				case 1001:
				case 1005:
				case 1006:
				case 1007:
				case 1008:
					if ((UrlSchemeParam.appName != null) && (!UrlSchemeParam.appName.isEmpty())) {
						finish();
					}
					break;
				case 1009:
				case 1011:
				case 1012:
				case 2001:
				case 2002:
				case 2003:
				case 2010:
					if ((UrlSchemeParam.appName != null) && (!UrlSchemeParam.appName.isEmpty())) {
						if (mSystemErrorCode == 2010) {
							launchUrlScheme(303);// ｴﾗｰ
						} else {
							finish();
						}
					} else {
						onAppFinish();
					}
					break;
				case 3004:
					showVersionUpDialog(2);
					break;
				default:
					break;
			}
			DebugLog.debug(TAG, "onClick() End - OK Button Clicked");
		}
	};

	/**
	 * configサイズ チェック
	 */
	private void checkConfigSize() {

		DebugLog.info(TAG, "configSizeCheck() start ");

		// Requests only config ID 22, with 0 as the second argument; the reply arrives through the
		// three-argument completeUpdateConfigData.
		HashSet<Integer> idSet = new HashSet<>();
		idSet.add(22);// Config Info

		// デフォルトは0にしておく
		if (0 != configSize) {
			// A nonzero size left from an earlier pass (for example -1 after the target-region
			// route) is reset, and the listener is re-registered on a no-service controller; on
			// the first pass configSize is already 0 and this is skipped.
			configSize = 0;
			MainController mainCtrl = MainController.getInstanceWithNoService(getApplicationContext(), Boolean.TRUE);
			mainCtrl.registerEventListener2(this);// Callbackを受け取る設定
		}

		MainController mainCtrl = MainController.getInstance2(getApplicationContext());
		int webErr = mainCtrl.updateConfigData(idSet, 0);
		DebugLog.info(TAG, "configSizeCheck() ret :" + webErr);
		// A nonzero return means the request did not start, so isClicking is released for another
		// tap and no timeout or progress dialog is created.
		if (webErr != 0) {
			isClicking = false;
			mSystemErrorCode = SystemErrorCode.toErrorCode(webErr);
			showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
			return;
		}

		// タイムアウトタイマーを開始する
		startTimeout(false);

		// プログレスダイアログ生成
		progressDialog = Utility.createProgressDialogFromResId(this, R.string.common_label_loading);
		// The dialog cannot be cancelled by the user; only the completion callbacks dismiss it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		DebugLog.info(TAG, "configSizeCheck() End ");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {//onBackPressed
				DebugLog.debug(TAG, "handleOnBackPressed() Start");
				// Back is ignored while the update dialog is showing, so the user cannot leave
				// during a config update.
				if ((updateDialog != null)
						&& (updateDialog.isShowing())) {
					DebugLog.warn(TAG, "onBackPressed() config update");
					DebugLog.debug(TAG, "onBackPressed() End");
					return;
				}

				// Leaving the screen signs the user out before returning to the scheme caller or
				// finishing.
				ViewController.setSignedIn(false);// サインアウト処理

				// With a URL-scheme app name, launchUrlScheme sends result 1 back and finishes
				// this activity itself.
				if ((UrlSchemeParam.appName != null) && (!UrlSchemeParam.appName.isEmpty())) {
					launchUrlScheme(1);
					return;
				} else {
					finish();
				}

				DebugLog.debug(TAG, "handleOnBackPressed() End");
			}
		};

		getOnBackPressedDispatcher().addCallback(this, callback);

		// onItemClick checks isClicking and configSize, so both must hold their initial values
		// before the list can be tapped.
		active = true;
		isClicking = false;
		configSize = 0;
		setContentView(R.layout.screen_regist_app_location);
		Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

		if (getSupportActionBar() != null) {
			setupNavigation(1);

			// The action bar title becomes the calling app's name only when it is non-empty.
			String appName = UrlSchemeParam.appName;
			if (!TextUtils.isEmpty(appName)) {
				getSupportActionBar().setTitle(appName);
			}
		}

		if (ViewController.isSignedIn()) {
			registMax = getIntent().getIntExtra("registMax", 1); //default:1
		}

		progressBar = (ProgressBar) findViewById(R.id.isPairingProgrssBar);
		//ConfigManager
		ConfigManager configManager = ConfigManager.getInstance();
		// 居住地エリア設定を取得
		ResidentAreaConfig areaConf = configManager.getResidentAreaConfig();
		// Without resident-area config the screen reports error 2002 and returns before the list
		// is built, so areaIds stays null.
		if (areaConf == null) {
			mSystemErrorCode = 2002;

			AnalyticsUtil.sendUnexpectedError(2002, TAG, 6);

			// エラーダイアログ表示
			showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
			DebugLog.error(TAG, "onCreate() ResidentAreaConfig is null");
			return;
		}

		ArrayList<ResidentAreaInfo> areaList = areaConf.getAreaList();
		// エリア情報が取得できなかったエラー表示
		int areaSize = areaList.size();
		// An empty area list is reported as error 2001 instead of showing an empty list.
		if (areaSize < 1) {
			AnalyticsUtil.sendUnexpectedError(2001, TAG, 1);

			// エラーダイアログ表示
			showSystemErrorDialog(2001, null, errorClickListener, null);
			DebugLog.error(TAG, "onCreate() no area info    error");
			return;
		}
		// 数の分だけ配列を用意
		areaIds = new int[areaSize];
		// areaIds keeps the config list order, which onItemClick relies on when it maps rows back
		// to IDs; each area's code and name are also registered with LocationCode under its ID.
		for (int nArea = 0; nArea < areaSize; nArea++) {
			// エリアIDリストの生成
			areaIds[nArea] = areaList.get(nArea).getAreaId();
			// LocationCodeの設定
			LocationCode.registerArea(areaList.get(nArea).getAreaCode(), areaIds[nArea]);
			// LocationCodeと文字列の設定
			LocationCode.registerAreaName(areaIds[nArea], areaList.get(nArea).getAreaName());
		}

		ListView listView = (ListView) findViewById(R.id.regist_locate_listview);
		listView.setAdapter(new LocationListAdapter(this, areaIds));

		// adapterのitemが選択された時にイベントが発生するように設定
		listView.setOnItemClickListener(this);
		// The touch listener consumes touches while the update dialog is showing.
		listView.setOnTouchListener(this);
		addFooterView(listView);

	}

	@Override
	public void onDestroy() {
		active = false;
		if (null != timeoutTask) {
			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);
		super.onDestroy();
	}

	// ListView(Adapter)のitemが選択されたときに実行される関数
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list is disabled briefly to absorb double taps; isClicking then blocks taps while a
		// request is running.
		Utility.disableViewTemporarily(parent);

		if (isClicking) {
			DebugLog.warn(TAG, "onItemClick() mIsClick = " + isClicking);
			return;
		}
		areaUnchanged = false;

		DebugLog.debug(TAG, "onItemClick() Start - position = " + position + ", id = " + id);

		// 3番目以降はエリアIDリスト、それ以外は端末のロケールから取得
		final int areaId;
		// Rows 0 to 2 do not come from areaIds. From row 3 on, the area is areaIds[position - 3];
		// for example, position 5 gives areaIds[2]. Lower rows resolve the device locale's country
		// through LocationCode.
		if(position>=3){
			areaId = areaIds[position-3];
		} else {
			areaId = LocationCode.getLocationId2(Locale.getDefault().getCountry());
		}
		//forRussia
		clickAreaId = areaId;

		int webErr2;
		// Target-region areas skip the network check and settings reset below. They use their own
		// request, whose timeout reports error 2010 instead of 1011.
		if (Utility.isTargetRegionCode(areaId)) // check russia
		{
			MainController mainCtrl = MainController.getInstanceWithNoService(getApplicationContext(), Boolean.TRUE);
			mainCtrl.registerEventListener2(this);// Callbackを受け取る設定

			// タイムアウトタイマーを開始する
			startTimeout(true);

			// プログレスダイアログ生成
			progressDialog = Utility.createProgressDialogFromResId(this, R.string.common_label_loading);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			mainCtrl = MainController.getInstance2(getApplicationContext());
			// The timeout and dialog are started before the request, so a failed start must cancel
			// the timeout and close the dialog, as the branch below does.
			webErr2 = mainCtrl.updateConfigForRussia();

			// エラーだったら終了
			if (webErr2 != 0) {
				if (null != timeoutTask) {
					timeoutHandler.removeCallbacks(timeoutTask);
					timeoutTask = null;
				}
				progressDialog.dismiss();
				mSystemErrorCode = SystemErrorCode.toErrorCode(webErr2);
				// エラーダイアログ表示
				showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
			} else {
				// isClicking is set only once the request has started, so a failed start leaves
				// the list tappable.
				isClicking = true;
			}

			return;
		}

		// ネットワークの接続確認
		boolean isConnected = Utility.isNetworkActive2(getApplicationContext());
		// インターネット接続されてない場合はエラーダイアログ表示
		if (!isConnected) {
			mSystemErrorCode = 1001;
			AnalyticsUtil.sendUnexpectedError(1001, TAG, 2);
			// エラーダイアログ表示
			showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
			return;
		}

		if (areaId == 0) {
			DebugLog.info(TAG, "onCreate() no area Id    error");
		}

		SettingManager mSettingManager = SettingManager.getInstance();

		AppManageSetting appManageSetting = mSettingManager.getAppManageSetting(this);

		final int showingLocation = appManageSetting.getSessionCount();

		// Only the token survives: it is kept in a local variable, the app-manage settings are
		// cleared and reloaded, then the token is saved back.
		String tmp_Token = appManageSetting.getToken();

		mSettingManager.clearAppManageSetting(this);
		mSettingManager.getAppManageSetting(this);
		mSettingManager.saveToken(this, tmp_Token);

		if (ViewController.isSignedIn()) {
			SettingManager.getInstance().getRegistrationSetting().setRegistMax(registMax);
		}

		// Choosing a different area than the stored one wipes the config database and in-memory
		// config, so the next request starts from empty data.
		if (areaId != showingLocation) {
			ConfigManager cfgMgr = ConfigManager.getInstance();
			cfgMgr.resetDatabase();
			cfgMgr.clearConfigMemory();
			configKept = false;
			// データ全削除
		} else {
			areaUnchanged = true;
		}

		DebugLog.info(TAG, "onItemClick() ResidentArea last = " + showingLocation + ", now = " + areaId);
		DebugLog.debug(TAG, "onItemClick() ResidentArea last = " + showingLocation + ", now = " + areaId);

		// The tapped area is saved before the configUpdating check, so it is stored even when no
		// new request is started.
		mSettingManager.saveResidentArea(getApplicationContext(), areaId);


		if (configUpdating) {
			// すでにコンフィグ取得中？
			DebugLog.info(TAG, "onItemClick() already updateConfigData");
			return;
		}

		// local notification update info!!
		AppNotificationController.ANUpdateApp updateNotification
				= (AppNotificationController.ANUpdateApp) AppNotificationController.getInstance().getNotification(AppNotificationController.ID.UPDATE_APP);
		// Hides the app-update notification so it is not shown during this registration flow.
		updateNotification.setToBeDisplayed(false);

		// Set before checkConfigSize, which clears it again if the request cannot start.
		isClicking = true;
		checkConfigSize();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		DebugLog.debug(TAG, "onOptionsItemSelected() Start");

		switch (item.getItemId()) {
			// Mirrors the back handler, except that without an app name it falls through to the
			// superclass handling.
			case android.R.id.home://HomeボタンorBackボタン
				DebugLog.debug(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
				if ((updateDialog != null)
						&& (updateDialog.isShowing())) {
					DebugLog.debug(TAG, "onOptionsItemSelected() End");
					DebugLog.warn(TAG, "onOptionsItemSelected() config update");
					return true;
				}

				ViewController.setSignedIn(false);//サインアウト処理

				if ((UrlSchemeParam.appName != null) && (!UrlSchemeParam.appName.isEmpty())) {
					launchUrlScheme(1);
					return true;
				}

				break;
			default:
				break;
		}
		DebugLog.debug(TAG, "onOptionsItemSelected() End");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {

		isPaused = true;

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		isPaused = false;

		// A pending timeout means a request is still running; only when none is pending is
		// configUpdating cleared on return to the screen.
		if (null == timeoutTask) {
			configUpdating = false;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DebugLog.debug(TAG, "onTouch() Start");

		// Returning true consumes the touch, so the list does not react while the update dialog is
		// up.
		if ((updateDialog != null) && (updateDialog.isShowing())) {
			DebugLog.debug(TAG, "onTouch() mProgress is showing");
			DebugLog.debug(TAG, "onTouch() End");
			return true;
		}

		DebugLog.debug(TAG, "onTouch() End");
		return false;
	}

	@Override
	/**
	 * コンフィグ情報更新の完了通知
	 */
	public void completeUpdateConfigData(SparseArray result) {
		// Result of the target-region request. A missing first value clears isClicking and returns
		// without closing the progress dialog or cancelling the timeout.
		DebugLog.error(TAG, "completeUpdateConfigData result = " + result);
		DebugLog.error(TAG, "completeUpdateConfigData result.res = "
				+ (result.get(0) != null ? ((ResultInfo) result.get(0)).getResultCode() : null));
		if (result.valueAt(0) == null) {
			// Null check!!
			DebugLog.error(TAG, "completeUpdateConfigData(size) resultArray is null");
			isClicking = false;
			return;
		}
		// Results that arrive for a non-target area are ignored here.
		if (!Utility.isTargetRegionCode(clickAreaId)) {
			DebugLog.error(TAG, "completeUpdateConfigData not russia. mClickAreaId = " + clickAreaId);
			return;
		}
		// The result is handled on the UI thread, where the dialogs and the timeout handler are
		// used.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// タイムアウトタイマーを終了する
				if (null != timeoutTask) {
					timeoutHandler.removeCallbacks(timeoutTask);
					timeoutTask = null;
				}
				// プログレスダイアログを閉じる
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				configResult = ((ResultInfo) result.valueAt(0)).getResultCode();

				// Result codes 0, 300 and 301 count as success; any other code is mapped by
				// ConvertDataUtil.selectResultInfo to a system error and shown.
				if ((configResult != 0)
						&& (configResult != 300)
						&& (configResult != 301)) {
					// エラーが発生した場合

					// クリックフラグ
					isClicking = false;
					ResultInfo rs = ConvertDataUtil.selectResultInfo(result);
					mSystemErrorCode = SystemErrorCode.toErrorCode(rs.getResultCode());

					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 4);

					// エラーダイアログ表示
					showSystemErrorDialog(mSystemErrorCode, rs.getDetailInfo(), errorClickListener, null);

					DebugLog.info(TAG, "completeUpdateConfigData() result error");
					return;
				}

				// クリックフラグ
				isClicking = false;

				// local notification update info!!
				AppNotificationController subNotificationCtl;
				subNotificationCtl = AppNotificationController.getRegisterLocationInstance(null);
				subNotificationCtl.checkNotifications(mActivity);
				subNotificationCtl.dispNotificationIfAny2(mActivity, new AppNotificationController.SubsequenceCallback() {
					@Override
					public void call() {
						// -1 sends goToNextScreen down the ViewController route. The stored
						// resident area is overwritten with 2034, replacing the ID saved on tap.
						configSize = -1;

						SettingManager mSettingManager = SettingManager.getInstance();
						mSettingManager.saveResidentArea(getApplicationContext(), 2034);

						goToNextScreen();
					}
				});
			}
		});
	}

	@Override
	/**
	 * コンフィグ情報更新の完了通知
	 */
	public void completeUpdateConfigData(final SparseArray result, final int size, final String source) {
		DebugLog.info(TAG, "completeUpdateConfigData() size = " + size);

		// A null array or missing first value only releases isClicking; the timeout stays pending
		// and will fire later.
		if ((result == null)
				|| (result.valueAt(0) == null)) {

			DebugLog.error(TAG, "completeUpdateConfigData(size) resultArray is null");

			// クリックフラグ
			isClicking = false;

			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// タイムアウトタイマーを終了する
				if (null != timeoutTask) {
					timeoutHandler.removeCallbacks(timeoutTask);
					timeoutTask = null;
				}
				// プログレスダイアログを閉じる
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// エラーの場合
				configResult = ((ResultInfo) result.valueAt(0)).getResultCode();
				if ((configResult != 0)
						&& (configResult != 300)
						&& (configResult != 301)) {

					// クリックフラグ
					isClicking = false;

					// エラー情報取得解析
					ResultInfo rs = ConvertDataUtil.selectResultInfo(result);
					mSystemErrorCode = SystemErrorCode.toErrorCode(rs.getResultCode());

					AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 4);

					// エラーダイアログ表示
					showSystemErrorDialog(mSystemErrorCode, rs.getDetailInfo(), errorClickListener, null);

					DebugLog.info(TAG, "completeUpdateConfigData() result error");
					return;
				}

				// コンフィグ情報が存在しない場合
				if (size == 0) {

					// 設定情報がないエラー
					mSystemErrorCode = 2001;

					AnalyticsUtil.sendUnexpectedError(2001, TAG, 4);

					// エラーダイアログ表示
					showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);

					DebugLog.info(TAG, "completeUpdateConfigData() result error size Zero");

					return;
				}

				// Storing the positive size makes goToNextScreen open the config confirmation
				// screen.
				configSize = size;
				updateSource = source;

				// クリックフラグ
				isClicking = false;

				// local notification update info!!
				AppNotificationController subNotificationCtl;
				subNotificationCtl = AppNotificationController.getRegisterLocationInstance(null);
				subNotificationCtl.checkNotifications(mActivity);
				subNotificationCtl.dispNotificationIfAny2(mActivity, new AppNotificationController.SubsequenceCallback() {
					@Override
					public void call() {
						goToNextScreen();
					}
				});
			}
		});
	}

	/**
	 * Unregisters the listener first, so late callbacks from MainController no longer reach this
	 * activity.
	 */
	private void goToNextScreen() {

		MainController mainCtrl = MainController.getInstance2(getApplicationContext());
		mainCtrl.unregisterEventListener2(this);// Callbackを受け取る設定 解除

		SettingManager mSettingManager = SettingManager.getInstance();
		mSettingManager.updateAppManageSetting(this);

		// ViewController chooses the next screen from flow ID and fixed arguments, and returns -1
		// when there is none, which just finishes. The flow ID, app name and the incoming
		// is_urlscheme flag are passed on.
		if (configSize == -1) {

			Intent moveToActivity = new Intent();
			moveToActivity.putExtra("flow_id", getFlowId());
			moveToActivity.putExtra("appName", UrlSchemeParam.appName);
			final int nextScrn = mViewController.getMoveToActivity2(mActivity, 3, getFlowId(), 2);
			if (nextScrn == -1) {
				finish();
			} else {
				Intent intent = getIntent();
				boolean isUrlScheme = (intent != null) ? intent.getBooleanExtra("is_urlscheme", false) : false;
				moveToActivity.putExtra("is_urlscheme", isUrlScheme);
				mViewController.openScreenWithIntent(mActivity, nextScrn, moveToActivity);
			}

		} else {
			Intent alertConfigurationActivity = new Intent();
			alertConfigurationActivity.setClass(RegistAppLocationActivity.this, UpdateConfigConfirmActivity.class);
			alertConfigurationActivity.putExtra("flow_id", getFlowId());
			alertConfigurationActivity.putExtra("is_urlscheme", getIntent().getBooleanExtra("is_urlscheme", false));
			RegistAppLocationActivity.this.startActivity(alertConfigurationActivity);
		}
		// Released after navigation so returning to this screen allows a new tap.
		isClicking = false;
	}

	/**
	 * タイムアウトタイマーを開始する
	 */
	private void startTimeout(boolean isRussia) {
		// タイムアウトタイマーを起動
		timeoutTask = new Runnable() {

			@Override
			public void run() {

				// While configUpdating is true the timeout does nothing and leaves timeoutTask
				// set, which also stops onResume from clearing the flag.
				if (configUpdating) {
					return;
				}

				if (updateDialog != null) {
					updateDialog.dismiss();
				}

				//タイムアウトRunnableを削除してハンドルを回收
				timeoutHandler.removeCallbacks(timeoutTask);
				// Cleared so onDestroy, onResume and the callbacks see that no timeout is pending.
				timeoutTask = null;

				// データ取得を中止
				ConfigManager mConfigMgr = ConfigManager.getInstance();
				// The pending config request is cancelled, so any later reply should find the
				// timeout already handled.
				mConfigMgr.cancelUpdateConfig();
				isClicking = false;

				timedOut = true;

				// エラー表示
				mSystemErrorCode = 1011;
				// Error 2010 is used for target-region requests; errorClickListener turns it into
				// result 303 for a URL-scheme caller.
				if (isRussia) {
					mSystemErrorCode = 2010;
				}
				AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
				showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
				DebugLog.info(TAG, "mCompleteTimer timeout");
			}
		};

		// Each call creates a new Handler and replaces timeoutTask.
		timeoutHandler = new Handler();
		// 1000 × 60 × 15 = 900000 ms.
		timeoutMillis = 1000 * 60 * 15; // 15 minutes
		timeoutHandler.postDelayed(timeoutTask, timeoutMillis);
	}

	private void launchUrlScheme(int result) {
		Intent sendIntent = new Intent();
		// NEW_TASK with CLEAR_TASK starts UrlSchemeActivity in a fresh task and drops the existing
		// stack; the result code travels as the "result" extra.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		sendIntent.putExtra("result", result);
		sendIntent.setClass(getApplicationContext(), UrlSchemeActivity.class);
		startActivity(sendIntent);
		finish();
	}
	
}
