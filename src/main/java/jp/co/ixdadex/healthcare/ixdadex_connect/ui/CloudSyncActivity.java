/*
 * Hosts one CloudSyncFragment in the container and serves as its callback target, passing
 * sync-check results, sync completion and progress on to that fragment when it is the one
 * attached. Sign-in state, web view mode and launch from the app decide which action bar buttons
 * appear and what the up button and system back do. Both mode flags are read in onCreate, then
 * shared by onOptionsItemSelected and the back callback registered in onStart. Signed-in exits
 * report a code to the URL scheme activity before finishing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudBaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudSyncFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Cloud synchronization activity.
 */
public class CloudSyncActivity extends BaseActivity implements
    CloudBaseFragment.CloudFragmentCallbacks {

  /**
   * Log tag
   */
  private static final String logTag = DebugLog.describeClass(CloudSyncActivity.class);

  /**
   * Read from the "is_webview" extra in onCreate, defaulting to false; when true, up and back
   * finish the screen.
   */
  private boolean webViewMode;
  /**
   * Copied from the application-wide flag in onCreate; when true, up and back are consumed without
   * closing the screen.
   */
  private boolean launchedFromApp;
  /**
   * Kept so onStart can remove the previous callback before adding a new one, so callbacks do not
   * pile up each time the activity starts again.
   */
  private OnBackPressedCallback backPressedCallback;

  @Override
  public void onCloudAction(final int resultCode) {
    DebugLog.logCloud(logTag, "onCloudFragmentResultCode() Start");
    DebugLog.logCloud(logTag, "onCloudFragmentResultCode() resultCode : " + resultCode);
    // URLスキームActivityならばサインイン画面終了、URLスキーム終了
    if ((resultCode == 203)
        && ViewController.isSignedIn()) {
      // Only result code 203 while signed in closes the screen, reporting -502 to the URL scheme
      // activity; any other code is only logged.
      returnToUrlSchemeActivity(-502);
      finish();
    }
    DebugLog.logCloud(logTag, "onCloudFragmentResultCode() End");
  }

  @Override
  public void completeCheckSyncCloudData(ResultInfo resultInfo, boolean isSynchronized) {
    // Results reach the fragment only when the container holds a CloudSyncFragment; otherwise they
    // are dropped without notice.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

    if (fragment != null) {
      if (fragment instanceof CloudSyncFragment) {
        CloudSyncFragment cloudSyncFragment = (CloudSyncFragment) fragment;
        cloudSyncFragment.completeCheckSyncCloudData2(resultInfo, isSynchronized);
      }
    }
  }

  @Override
  public void completeSyncCloudData(ResultInfo resultInfo, int from) {
    DebugLog.logCloud(logTag, "completeSyncCloudData() Start");
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

    if (fragment != null) {
      if (fragment instanceof CloudSyncFragment) {
        CloudSyncFragment cloudSyncFragment = (CloudSyncFragment) fragment;
        cloudSyncFragment.completeSyncCloudData2(resultInfo, from);
      }
    }
    DebugLog.logCloud(logTag, "completeSyncCloudData() End");
  }

  @Override
  public void onCloudDialogRequested(final int errorCode, final String errorMessage,
                          final DialogInterface.OnClickListener listener) {
    DebugLog.logCloud(logTag, "onCloudFragmentSystemError() Start");
    DebugLog.logCloud(logTag, "onCloudFragmentSystemError() systemErrorCode : " + errorCode);
    // システムエラー共通処理
    mSystemErrorCode = errorCode;
    // The error code is stored in mSystemErrorCode, reported to analytics, then shown in the
    // common system error dialog, whose buttons go to the caller's listener.
    AnalyticsUtil.sendUnexpectedError(errorCode, logTag, 1);
    showSystemErrorDialog(mSystemErrorCode, errorMessage, listener, null);
    DebugLog.logCloud(logTag, "onCloudFragmentSystemError() End");
  }

  @Override
  public void notifyCloudSyncProgress(final ConfigManager.CLOUDSYNC_STATUS status,
                                      final int reference, final int max) {
    DebugLog.logCloud(logTag, "notifyCloudSyncProgress() Start");
    DebugLog.logCloud(logTag, "notifyCloudSyncProgress() status : " + status);
    // Only the Items status yields a scaled value; every other status sends 0 to the fragment.
    int progressValue = 0;
    switch (status) {
      case Items:
        // The reference and max counts are passed with 100 as the target scale, so the fragment
        // receives a percentage-style value.
        progressValue = Utility.scaleValue(reference, max, 100);
        break;
      default:
        break;
    }
    // ステータス毎に進捗通知
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

    if (fragment != null) {
      if (fragment instanceof CloudSyncFragment) {
        CloudSyncFragment cloudSyncFragment = (CloudSyncFragment) fragment;
        cloudSyncFragment.updateSyncProgress(progressValue);
      }
    }

    DebugLog.logCloud(logTag, "notifyCloudSyncProgress() End");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    DebugLog.logInfo(logTag, "onCreate() Start");
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_default);

    Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

    // Flow id 67 is set only when the user is signed in.
    if (ViewController.isSignedIn()) {
      setFlowId(67);
    }

    // インテントからWebViewモード確認
    Intent intent = this.getIntent();
    webViewMode = intent.getBooleanExtra("is_webview", false);
    DebugLog.logVerboseLogcat(logTag, "onCreate() mIsWebView = " + webViewMode);
    // Defaults to 0 when the extra is absent and is passed on to the fragment as its argument.
    int requestCode = intent.getIntExtra("request_code_key", 0);
    launchedFromApp = IxdadexConnectApplication.launchedFromApp;

    //TitleBarHandler
    if (null != getSupportActionBar()) {
      // Starts with an empty title and no elevation; a signed-in user with a non-empty appName
      // extra gets that title and elevation 4.
      getSupportActionBar().setTitle("");
      getSupportActionBar().setElevation(0.0f);
      // 状態に応じて分岐(ログイン済みとそれ以外)
      if (ViewController.isSignedIn()) {
        // サインイン済みタイトルバー設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String appName = getIntent().getStringExtra("appName");
        if (!TextUtils.isEmpty((appName))) {
          getSupportActionBar().setTitle(appName);
          getSupportActionBar().setElevation(4f);
        }
      } else {
        // Webから遷移時
        if (webViewMode) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setHomeButtonEnabled(true);
        } else if (launchedFromApp) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(false);
          getSupportActionBar().setHomeButtonEnabled(false);
        } else {
          getSupportActionBar().setDisplayHomeAsUpEnabled(false);
          getSupportActionBar().setHomeButtonEnabled(false);
        }
      }
    }
    // 最初のみ、CloudSyncFragment作成
    if (savedInstanceState == null) {
      CloudSyncFragment fragment = new CloudSyncFragment();
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.container, fragment);

      try {
        // This commit does not throw when state has already been saved; any IllegalStateException
        // is logged and creation continues.
        fragmentTransaction.commitAllowingStateLoss();
      } catch (IllegalStateException e) {
        DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
      }
      // Arguments are attached after the commit call, which works because commit only schedules
      // the transaction, so the fragment is not yet added when setArguments runs.
      Bundle arguments = new Bundle();
      arguments.putInt("request_code_key", requestCode);
      fragment.setArguments(arguments);
    }
    DebugLog.logInfo(logTag, "onCreate() End");
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    DebugLog.logUser(logTag, "onOptionsItemSelected() Start");

    int id = item.getItemId();

    switch (id) {
      // Checked in order: launch from the app consumes the event without closing; signed in
      // reports 1 and finishes; web view mode just finishes; otherwise control falls through to
      // super.
      case android.R.id.home: {
        // アプリから起動時は画面を閉じない
        if (launchedFromApp) {
          return true;
        } else {
          if (ViewController.isSignedIn()) {
            // URLスキームActivityへ通知、URLスキーム終了
            returnToUrlSchemeActivity(1);
            finish();
            return true;
          } else if (webViewMode) {
            finish();
            return true;
          }
        }
      }
    }
    // Reached for items other than home, or when no branch above handled the up press.
    DebugLog.logUser(logTag, "onOptionsItemSelected() End");
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    if (null != intent) {
      // URLスキーム経由で起動された場合
      if (intent.getBooleanExtra("is_urlscheme", false)) {
        // Runs on every resume while the launch intent carries the URL scheme flag, not only on
        // the first.
        dispAllNotification(this);
      }
    }
  }

  @Override
  protected void onStart() {
      super.onStart();
      // Removing the old callback first keeps exactly one callback from this activity registered.
      if (backPressedCallback != null) {
          backPressedCallback.remove();
      }
      // システムバックボタン(スワイプ)処理
      OnBackPressedCallback callback = new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
              DebugLog.logUser(logTag, "handleOnBackPressed() Start");

              // The signed-in branch does not return, so the web view check below still runs
              // afterwards; when no condition matches, the enabled callback still consumes back
              // without closing the screen.
              if (launchedFromApp) {
                  return;
              } else if (ViewController.isSignedIn()){
                  // URLスキームActivityへ通知、URLスキーム終了
                  returnToUrlSchemeActivity(1);
                  finish();
              }
              // Webから遷移時
              if (webViewMode) {
                  finish();
              }

              DebugLog.logUser(logTag, "handleOnBackPressed() End");
          }
      };
      // Registered with the activity as lifecycle owner, so the dispatcher uses it only while the
      // activity is at least started.
      getOnBackPressedDispatcher().addCallback(this, callback);
      backPressedCallback = callback;
  }
}
