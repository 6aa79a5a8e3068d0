/*
 * Runs the first start-up that comes in through a URL scheme: it loads area data and then the full
 * configuration, and hands the scheme parameters to the next screen. onCreate wipes any stored
 * configuration and reads the intent extras. onResume starts a timeout, shows a progress dialog
 * and calls initialize. completeInitialize requests area data through getLocationFile2. Its
 * completion goes to process2, which resolves the area code to an ID and calls updateConfigData6.
 * The completion of that request opens the next screen. The flags isAreaUpdate, isUpdateConfig and
 * updateFailed tell the callbacks which request has just finished, and each failure path ends in
 * returnToUrlScheme.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.activity.OnBackPressedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * URLスキームからの初回起動時にConfigDataを取得する画面
 */
public class UrlSchemeFirstBootActivity extends UrlSchemeBaseActivity {
  private static final String TAG = DebugLog.describeClass(UrlSchemeFirstBootActivity.class);
  /** タイムアウトした場合に通信を強制終了するためのHandler */
  private Handler handler;
  /** タイムアウトした場合に実行するRunnable */
  private Runnable timeoutRunnable = null;
  /** オブジェクトの初期化済み判定 */
  private boolean initialized = false;
  /**
   * Progress dialog created in onResume; it is dismissed on results, errors, pause and timeout.
   */
  private AlertDialog dialog;
  /**
   * Set to this in onCreate and used as the context for settings, dialogs and screen moves.
   */
  private Activity activity;
  /**
   * Set to true once a non-area config response has been handled or an empty response has arrived,
   * and while it is true the timeout runnable does nothing. updateConfigData6 resets it to false
   * when its request is accepted.
   */
  private boolean updateFailed = false;
  /** ConfigData全取得フラグ */
  private boolean isUpdateConfig = false;
  /** Area情報取得フラグ */
  private boolean isAreaUpdate = false;
  /** タイムアウトでエラー表示するまでのタイムアウト時間（ミリ秒） */
  private int timeoutMillis = 0;

  /** エラーコード */
  protected int errorCode = -1;

  /**
   * Created in onCreate; process2 ends the flow with result 1 if it is still null.
   */
  private ViewController viewController;

  /**
   * Area code from the intent. The value "RU" selects the separate paths in updateConfigData6 and
   * launchNextScreen. For other values, process2 matches it against each area code, either exactly
   * or against the lowercased code.
   */
  private String residentArea = null;
  /**
   * These extras are only passed on to UpdateConfigConfirmActivity by launchNextScreen.
   */
  private String deviceType = null;
  private String category = null;
  private String cooperateFlag = null;
  private String cooperateBundleId = null;

  /**
   * ConfigData登録完了時のコールバックで呼び出されます.
   *
   * @param result 結果
   * @param size UpdateConfigData件数
   * @param addedAreaId 追加されたエリアID
   */
  @Override
  public void completeUpdateConfigData(final SparseArray resultArray, final int size, final String addedAreaId) {
      // The cast is unchecked; the callback only reads ResultInfo values from the array.
      @SuppressWarnings("unchecked") final SparseArray<ResultInfo> result = resultArray;
    DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() size = " + size);
    // Only the first entry is checked. If the array or its first value is null, the callback just
    // logs, and the progress dialog and timeout stay in place.
    if (null != result && null != result.valueAt(0)) {
      runOnUiThread(new Runnable() {
        public void run() {
          // Timeout の Runnable をキャンセル
          if (null != timeoutRunnable) {
            // Removing the runnable stops the timeout from firing handleError after a result has
            // arrived; unlike cancelTimeout, this leaves the handler field set.
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
          }

          if (null != dialog) {
            dialog.dismiss();
          }

          // Codes 0, 300 and 301 count as success here, as they do in the other callbacks.
          int resultCode = result.valueAt(0).getResultCode();
          if (resultCode == 0
              || resultCode == 300
              || resultCode == 301) {
            // 強制バージョンアップを検知した場合
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(activity);
            int isForceUpdate = appManageSetting.getLimit();

            DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() isForceUpdate = " + isForceUpdate);
            // Limit 2 stops the flow with -107, even when size is positive. With limit 1 and size
            // 3, the update dialog is shown unless the user canceled it earlier, and the next
            // screen opens after the click. With limit 0 and size 0 the result is -108.
            if (isForceUpdate == 2) {
              errorCode = 2001;
              returnToUrlScheme(-107);
              DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() result error FORCE_VERSIONUP");
              return;
            } else if (size == 0) {
              errorCode = 2001;
              returnToUrlScheme(-108);
              DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() result error size Zero");
              return;
            } else if (!appManageSetting.isCanceled() && isForceUpdate == 1) {
              // DLG表示
              createAppUpdateDialog(activity, new DialogInterface.OnClickListener() {
                // The button pressed is not checked, so any click continues to the next screen.
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  launchNextScreen();
                }
              }).show();
              return;
            }
            launchNextScreen();
          } else {
            returnToUrlScheme(-108);
            DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() result error");
          }

        }
      });
    } else {
      DebugLog.logErrorMessage(TAG, "completeUpdateConfigData(size) resultArray is null");
    }
  }

  /**
   * InitializeSync完了時のコールバックです.
   *
   * @param result 結果
   */
  @Override
  public void completeInitialize(final ResultInfo result) {
    // A null result returns -108 at once, without going through the UI thread.
    if (result == null) {
      DebugLog.logErrorMessage(TAG, "completeInitialize() ResultInfo is null");
      returnToUrlScheme(-108);
      return;
    }

    final int resultCode = result.getResultCode();
    runOnUiThread(new Runnable() {
      public void run() {
        // Code 0 keeps the timeout and the dialog running. Codes 300 and 301 cancel the timeout
        // and dismiss the dialog, but they still go on to the area request. Any other code returns
        // -108.
        if (resultCode != 0) {
          cancelTimeout();
          if(dialog != null) {
            dialog.dismiss();
          }
          if ((resultCode == 0) ||
                  (resultCode == 300) ||
                  (resultCode == 301)) {
            //通信OK
          } else {
            //通信エラー
            returnToUrlScheme(-108);
            return;
          }
        }
        initialized = true;
        // -1 is not 311, so the area request uses update type 24.
        getLocationFile2(-1);
      }
    });
  }

  /**
   * ConfigData更新完了時のコールバックで呼び出されます.
   *
   * @param result 結果
   */
  @Override
  public void completeUpdateConfigData(final SparseArray resultArray) {
      @SuppressWarnings("unchecked") final SparseArray<ResultInfo> result = resultArray;
    if (null != result && null != result.valueAt(0)) {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {

          DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() result.valueAt(0).getResultCode() = " + result.valueAt(0).getResultCode());
          // A first result of 310 or 311 means another area request is needed. It goes back to
          // getLocationFile2 with that code, so 311 asks for type 26 and 310 for type 24, and
          // isAreaUpdate stays true.
          if (result.valueAt(0).getResultCode() != 310
              && result.valueAt(0).getResultCode() != 311) {

            // AlertDialog close
            if (null != dialog && dialog.isShowing()) {
              dialog.dismiss();
            }

            int resultCode = -1;
            // Entries are scanned in order and the scan stops at the first nonzero code. For codes
            // {0, 300, 500} the scan stops at 300, which passes the check below, so the 500 is
            // never seen.
            for (int i = 0; i < result.size(); i++) {
              DebugLog.logDebugLogcat(TAG, "result.valueAt(" + i + ").getResultCode() = " + result.valueAt(i).getResultCode());
              DebugLog.logUser(TAG, "result.valueAt(" + i + ").getResultCode() = " + result.valueAt(i).getResultCode());
              resultCode = result.valueAt(i).getResultCode();
              if (resultCode != 0) {
                break;
              }
            }

            if (resultCode != 0
                && resultCode != 300
                && resultCode != 301) {
              DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() ResultCode :" + resultCode);
              returnToUrlScheme(-108);
              return;
            }

            DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() mIsAreaUpdate = " + isAreaUpdate);
            DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() mIsUpdateConfig = " + isUpdateConfig);

            // Area情報取得後はエリアIDを設定してConfigDataを更新
            if (isAreaUpdate) {
              isAreaUpdate = false;
              process2();
              return;
            }

            // Timeout の Runnable をキャンセル
            if (null != timeoutRunnable) {
              handler.removeCallbacks(timeoutRunnable);
              timeoutRunnable = null;
            }
            // After this point the timeout runnable becomes a no-op, even if it is still posted.
            updateFailed = true;

            // Only a response to updateConfigData6 moves on. Update type 2 in the new config ends
            // the flow with -107; otherwise the next screen opens. If neither flag is set, nothing
            // more happens.
            if (isUpdateConfig) {
              isUpdateConfig = false;
              if (ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2) {
                returnToUrlScheme(-107);
                return;
              }
              launchNextScreen();
            }
            return;
          }

          DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() RESIDENTAREA_NEXT or RESIDENTAREA_GET_CN");
          getLocationFile2(result.valueAt(0).getResultCode());
        }
      });
    } else {
      // An empty response also marks the flow as finished for the timeout and returns -108.
      DebugLog.logErrorMessage(TAG, "completeUpdateConfigData() resultArray is null");
      updateFailed = true;
      returnToUrlScheme(-108);
    }
  }

  /**
   * Cleanup and listener registration happen before super.onCreate. The early return for
   * app_finish comes after the back callback is added but before the layout is set.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // AppManageSettingを取得
    AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(this.getApplicationContext());
    DebugLog.logDebugLogcat(TAG, "onCreate() appManageSetting = " + appManageSetting);
    Utility.setupActivity(this);
    activity = this;
    DebugLog.logVerboseLogcat(TAG, "onCreate() deleteDatabase ");
    // If the config database exists, old state is wiped in this order: background images,
    // controller data, in-memory config, all settings, any timeout, and then the database file
    // itself. Utility.setupActivity is then run again.
    File configFile = getDatabasePath("OGSC_CONFIG.db");
    if (configFile.exists()) {
      DebugLog.logVerboseLogcat(TAG, "onCreate() deleteDatabase configFile.exists()");
      String filePath;
      filePath = getFilesDir().getPath() + getString(R.string.bg_image_path);
      File bgFile = new File(filePath);
      filePath = getFilesDir().getPath() + getString(R.string.default_bg_image_path);
      File defaultBgFile = new File(filePath);
      if (bgFile.exists()) {
        Utility.deleteFile(bgFile);
      }
      if (defaultBgFile.exists()) {
        Utility.deleteFile(defaultBgFile);
      }
      MainController.getInstance(this).clear(this);
      ConfigManager.getInstance().clearConfigMemory();
      SettingManager.getInstance().clearAllSettings(this);
      //通信タイムアウトを解除
      cancelTimeout();

      Boolean isDeleted = configFile.delete();
      DebugLog.logDebugLogcat(TAG, "onCreate() configFile.delete is " + isDeleted);
      Utility.setupActivity(this);
    }

    viewController = new ViewController();

    // Registers this activity with the controller; onDestroy unregisters it.
    MainController.getInstance(getApplicationContext()).registerEventListener2(this);

    super.onCreate(savedInstanceState);

    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        DebugLog.logUser(TAG, "handleOnBackPressed() Start");
        // Back returns result 1 to UrlSchemeActivity; returnToUrlScheme has already called finish
        // before the second call here.
        returnToUrlScheme(1);
        finish();
        DebugLog.logUser(TAG, "handleOnBackPressed() End");
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);

    Intent intent = getIntent();
    boolean isAppFinish = false;
    if (intent != null) {
      // When app_finish is true the activity finishes inside onCreate, and Android then skips
      // onStart and onResume, so no request is started.
      isAppFinish = intent.getBooleanExtra("app_finish", false);
    }

    if (isAppFinish) {
      finish();
      return;
    }

    setContentView(R.layout.activity_url_scheme_first_boot);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    residentArea = getIntent().getStringExtra("residentArea");
    deviceType = getIntent().getStringExtra("deviceType");
    category = getIntent().getStringExtra("category");
    cooperateFlag = getIntent().getStringExtra("cooperateFlag");
    cooperateBundleId = getIntent().getStringExtra("cooperateBundleId");
    // registMax defaults to 1 when the extra is absent; it is stored with category in the URL
    // scheme setting.
    int registMax = getIntent().getIntExtra("registMax", 1);
    SettingManager.getInstance().getUrlSchemeSetting().setCount(registMax);
    SettingManager.getInstance().getUrlSchemeSetting().setCategory(category);

    DebugLog.logUser(TAG, "onCreate() mArea = " + residentArea);
    DebugLog.logUser(TAG, "onCreate() mDeviceType = " + deviceType);
    DebugLog.logUser(TAG, "onCreate() mCategory = " + category);
    DebugLog.logUser(TAG, "onCreate() mCooperateFlag = " + cooperateFlag);
    DebugLog.logUser(TAG, "onCreate() mCooperateBundleId = " + cooperateBundleId);
    DebugLog.logVerboseLogcat(TAG, "onCreate() mArea = " + residentArea);
    DebugLog.logVerboseLogcat(TAG, "onCreate() mDeviceType = " + deviceType);
    DebugLog.logVerboseLogcat(TAG, "onCreate() mCategory = " + category);
    DebugLog.logVerboseLogcat(TAG, "onCreate() mCooperateFlag = " + cooperateFlag);
    DebugLog.logVerboseLogcat(TAG, "onCreate() mCooperateBundleId = " + cooperateBundleId);
  }

  @Override
  protected void onDestroy() {
    MainController.getInstance(getApplicationContext()).unregisterEventListener2(this);
    super.onDestroy();
  }

  /**
   * Activityが一時停止状態になったときに実行される処理です.
   */
  @Override
  public void onPause() {
    // Any pause ends this screen: the dialog is dismissed, the timeout is canceled and the
    // activity finishes. That includes the pause caused by starting the next screen.
    super.onPause();
    if (dialog != null) {
      dialog.dismiss();
    }
    cancelTimeout();
    finish();
  }

  /**
   * Activityが再開されたときに実行される処理です.<br>
   * 通信タイムアウトの監視を開始します。<br>
   */
  @Override
  public void onResume() {
    // The timeout starts before initialize is called, so a reply that never comes still ends in
    // error 3013. The progress dialog cannot be closed by the user.
    startTimeout();
    // 初期化メソッド呼び出し
    MainController.getInstance(getApplicationContext()).initialize(false);
    dialog = Utility.createProgressDialogFromResId(this, R.string.msg_prog_waiting);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
    super.onResume();
  }

  /** ConfigData更新要求 */
  private void updateConfigData6() {
    // "RU" uses the Russia-specific update. Other areas request update type 22 with service ID 0.
    // isUpdateConfig is set before either call so the completion callback knows this request was
    // the full configuration.
    HashSet<Integer> updateTypes = new HashSet<Integer>();
    isUpdateConfig = true;
    int ret;
    if ("RU".equals(residentArea)) {
      ret = MainController.getInstance(getApplicationContext()).updateConfigForRussia();
    } else {
      updateTypes.add(Integer.valueOf(22));
      int serviceId = 0;
      // configデータ一括取得を実施
      ret = MainController.getInstance(getApplicationContext()).updateConfigData(updateTypes, serviceId);
    }

    // A nonzero return is turned into an app error code for handleError. A zero return restarts
    // the 15.5-minute window from this request.
    if (ret != 0) {
      DebugLog.logErrorMessage(TAG, "updateConfigData() ret :" + ret);

      errorCode = SystemErrorCode.toErrorCode(ret);
      handleError();
    } else {
      updateFailed = false;
      startTimeout();
    }

    DebugLog.logUser(TAG, "onItemClick() End - location item list clicked");
  }

  private void getLocationFile2(int errorCd) {

    // isAreaUpdate is set before the request, and it stays true if the call fails.
    HashSet<Integer> updateTypes = new HashSet<Integer>();
    isAreaUpdate = true;
    // 311 asks for update type 26; -1, 310 and every other code ask for 24.
    if (errorCd == 311) {
      updateTypes.add(26);
    } else {
      updateTypes.add(24);
    }
    // Area情報の取得を実施
    int ret = MainController.getInstance(getApplicationContext()).updateConfigData(updateTypes, 0);

    // A failed call dismisses the dialog and maps the return value through
    // SystemErrorCode.toErrorCode before handleError.
    if (ret != 0) {
      DebugLog.logErrorMessage(TAG, "getLocationFile() ret :" + ret);

      if (dialog != null) {
        dialog.dismiss();
      }

      errorCode = SystemErrorCode.toErrorCode(ret);
      handleError();
    }
  }

  private void launchNextScreen() {

    Intent nextIntent = new Intent();
    nextIntent.putExtra("flow_id", 1);

    // For "RU" the area ID is fixed to 2034 and ViewController chooses the screen. If it returns
    // -1, no screen opens but the activity still finishes. The is_urlscheme flag is copied from
    // the incoming intent, with false as the default.
    if ("RU".equals(residentArea)) {
      SettingManager.getInstance().setResidentAreaId(getApplicationContext(), 2034);
      nextIntent.putExtra("appName", UrlSchemeParam.appName);
      nextIntent.putExtra("returnUrl", UrlSchemeParam.returnUrl);

      int screenType = viewController.getMoveToActivity2(activity, 3, 1, 2);

      //スクリーン表示
      if (screenType != -1) {
        Intent intent = getIntent();
        boolean isFromUrlScheme = false;
        if (intent != null) {
          isFromUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        }
        nextIntent.putExtra("is_urlscheme", isFromUrlScheme);
        viewController.openScreenWithIntent(activity, screenType, nextIntent);
      }
      finish();

    } else {
      // Other areas always go to UpdateConfigConfirmActivity, carrying every URL scheme extra and
      // is_urlscheme set to true.
      nextIntent.putExtra("appName", UrlSchemeParam.appName);
      nextIntent.putExtra("returnUrl", UrlSchemeParam.returnUrl);
      nextIntent.putExtra("residentArea", residentArea);
      nextIntent.putExtra("deviceType", deviceType);
      nextIntent.putExtra("category", category);
      nextIntent.putExtra("cooperateFlag", cooperateFlag);
      nextIntent.putExtra("cooperateBundleId", cooperateBundleId);
      nextIntent.putExtra("is_urlscheme", true);
      nextIntent.setClass(this, UpdateConfigConfirmActivity.class);
      startActivity(nextIntent);
      finish();
    }
  }

  private void process2() {
    if (viewController == null) {
      finish();
      DebugLog.logErrorMessage(TAG, "process() mViewController null return");
      returnToUrlScheme(1);
      return;
    }

    // With no network, errorCode 1001 makes handleError return -109.
    if (!Utility.isNetworkConnected(this.getApplicationContext())) {
      errorCode = 1001;
      handleError();
      return;
    }

    // Area情報を取得
    ArrayList<ResidentAreaInfo> areaInfo = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();
    DebugLog.logErrorMessage(TAG, "process() areaInfo = " + areaInfo.size());

    int residentAreaId = 0;

    // エリア情報一覧から、選択されたエリアコードに相当するエリア情報を取得して、areaIDを取得する
    for (ResidentAreaInfo ra : areaInfo) {
      DebugLog.logErrorMessage(TAG, "process() ra.getAreaCode().toLowerCase(Locale.US) = " + ra.getAreaCode().toLowerCase(Locale.US));
      if ((ra.getAreaCode().toLowerCase(Locale.US).equals(residentArea) ||
              (ra.getAreaCode().equals(residentArea)))) {
        residentAreaId = ra.getAreaId();
        break;
      }
    }

    // エリア情報一覧に、選択されたエリアが存在しない場合は、エラーとする
    if (residentAreaId <= 0) {
      returnToUrlScheme(-304);
      return;
    }

    // The area ID is stored, the update-app notification is turned off, and then the full
    // configuration request is made.
    SettingManager.getInstance().setResidentAreaId(getApplicationContext(), residentAreaId);

    ((AppNotificationController.ANUpdateApp) AppNotificationController
        .getInstance().getNotification(AppNotificationController.ID.UPDATE_APP)).setToBeDisplayed(false);

    DebugLog.logVerboseLogcat(TAG, "process() configUpdate Call ");
    // ConfigData更新要求
    updateConfigData6();
  }

  /** 通信タイムアウトの設定を解除します */
  private void cancelTimeout() {
    // This does nothing unless a runnable is pending. It also clears the handler, so startTimeout
    // always creates a new one.
    if (null != timeoutRunnable) {
      if (null != handler) {
        handler.removeCallbacks(timeoutRunnable);
        handler = null;
      }
      timeoutRunnable = null;
    }
  }

  /** タイムアウトを設定します */
  private void startTimeout() {
    // Canceling first keeps at most one timeout pending.
    cancelTimeout();
    timeoutRunnable = new Runnable() {
      @Override
      public void run() {
        // When it fires, the runnable dismisses the dialog, clears its handler, cancels the config
        // update in progress and reports 3013, which handleError turns into -108.
        if (!updateFailed) {
          // AlertDialog close
          if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
          }
          // Timeout Handler remove
          if (null != handler) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
          }
          // Timeout Runnable remove
          timeoutRunnable = null;

          ConfigManager.getInstance().cancelUpdateConfig();

          errorCode = 3013;
          handleError();
        }
      }
    };
    // A Handler built with no arguments uses the current thread's Looper; in this class
    // startTimeout runs on the UI thread.
    handler = new Handler();
    // 930000 ms is 930 s, which is 15.5 minutes.
    timeoutMillis = 930000;// タイムアウト時間を15.5分に設定

    handler.postDelayed(timeoutRunnable, timeoutMillis);
  }

  /**
   * エラー表示します.
   */
  private void handleError() {
    DebugLog.logUser(TAG, "toError error code : " + errorCode);

    // Code 1001 and codes 1005–1008 return -109. Codes 1009, 1012, 2001–2003, 2010 and 3013 return
    // -108. Code 3004 returns -107. Any other code is only logged, so the activity stays open.
    switch (errorCode) {
      case 1001:
      case 1005:
      case 1006:
      case 1007:
      case 1008:
        returnToUrlScheme(-109);
        DebugLog.logUser(TAG, "toError end");
        return;
      case 1009:
      case 1012:
      case 2001:
      case 2002:
      case 2003:
      case 2010:
      case 3013:
        returnToUrlScheme(-108);
        DebugLog.logUser(TAG, "toError end");
        return;
      case 3004:
        returnToUrlScheme(-107);
        DebugLog.logUser(TAG, "toError end");
        return;
      default:
        DebugLog.logUser(TAG, "toError end");
        return;
    }
  }

  private void returnToUrlScheme(int result) {
    Intent urlIntent = new Intent();
    // NEW_TASK together with CLEAR_TASK starts UrlSchemeActivity as the root of a fresh task and
    // passes the outcome in the "result" extra. Error paths here send -107, -108, -109 or -304,
    // while back and a missing ViewController send 1.
    urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    urlIntent.putExtra("result", result);
    urlIntent.setClass(getApplicationContext(), UrlSchemeActivity.class);
    startActivity(urlIntent);
    finish();
  }
}
