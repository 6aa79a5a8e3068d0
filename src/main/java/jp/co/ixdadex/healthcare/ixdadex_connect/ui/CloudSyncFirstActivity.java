/*
 * Runs the first cloud synchronization screen. On creation it picks either the email layout or the
 * loading layout from the regional account type and flow id, wires up the views, and starts a
 * SyncFirst request through MainController. If Wi-Fi is off, it first shows a dialog that can open
 * Wi-Fi settings. Progress and completion arrive through the overridden callbacks, and progress is
 * honoured only while syncInProgress is set. On success the screen updates its text and image,
 * shows either the completion dialog or the OK button, and immediately starts a normal data sync;
 * any failure offers a retry that reissues SyncFirst. Leaving goes through returnToFlow or the
 * web-view flow, while return-result mode finishes with the data sync's result code instead.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudSyncFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;

/**
 * Receives its cloud callbacks by overriding completeSyncCloudFirst, notifyCloudSyncProgress and
 * completeSyncCloudData, and uses mViewController, mActivity and mSystemErrorCode from
 * BaseActivity.
 */
public class CloudSyncFirstActivity extends BaseActivity
{
	private static final String TAG = DebugLog.describeClass(CloudSyncFirstActivity.class);

	/**
	 * Intent extra key for a boolean read once in onCreate; when true it selects the completion
	 * description text in the loading layout and, in the special region, the completion dialog.
	 */
	public static String moveFromAuthenticationNumberKey = "move_from_authentication_number";

	//コントロール
	private ImageView phoneImageView = null;
	/**
	 * The phone* fields are bound only with the loading layout and the email* fields only with the
	 * email layout; the other set stays null, which is why updateTextAnimation2 null-checks them
	 * before use.
	 */
	private WebView phoneWebView = null;
	private FrameLayout phoneFrameLayout = null;
	/**
	 * Null when no animated drawable could be built for the GIF; the hidden WebView frame then
	 * plays the GIF instead, and later branches test this field to choose between the two.
	 */
	private AnimatedImageDrawable phoneAnimation = null;
	private TextView phoneStatusText = null;

	private ImageView emailImageView = null;
	private WebView emailWebView = null;
	/**
	 * progressBar and progressText are bound in both layouts, so the callbacks posted to the UI
	 * thread use them without null checks.
	 */
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private TextView emailTitleText = null;
	private TextView emailDescriptionText = null;
	private TextView emailDoneView = null;

	private Button okButton = null;
	/**
	 * Built only in the loading layout under the special-region condition in onCreate; when
	 * present, it is shown after success instead of the OK button.
	 */
	private AlertDialog completeDialog = null;
	/**
	 * Set only when Wi-Fi was inactive at creation; onResume uses it to detect a return from Wi-Fi
	 * settings.
	 */
	private AlertDialog wifiOffDialog;

	//同期リクエスト番号
	private int cloudRequestId = -1;
	//コールバック有効判定フラグ
	private boolean syncInProgress = false;
	// 戻り先評価文字列
	private String returnUri = null;
	// クラウド設定フラグ
	private boolean isSettingEnabled;

	/**
	 * Copied from the application's returnResultMode in onCreate; when true, the OK button is
	 * never shown, and data-sync completion or a failed normal-sync start finishes the activity
	 * with a result.
	 */
	private boolean returnResultEnabled;

	private boolean movedFromAuthenticationNumber = false;
	/**
	 * Decided once in onCreate and used by every later method to pick which view set and message
	 * format to use.
	 */
	private boolean useEmailLayout;

	/**
	 * The layout must be chosen and its views bound before syncCloudFirst4 is called at the end,
	 * because a successful start immediately updates those views through updateTextAnimation2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DebugLog.logInfo(TAG, "onCreate() Start");
		super.onCreate(savedInstanceState);

		// 画面戻るボタンのイベントを補足する
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			// An enabled callback that only logs consumes the system back press, so the screen
			// cannot be left with back while syncing; the only exits are the OK button and the
			// dialogs.
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser(TAG,"handleOnBackPressed() Start");
				DebugLog.logUser(TAG,"handleOnBackPressed() End");
			}
		};
		// Registered with this activity as lifecycle owner, so the callback is removed when the
		// activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, callback);

		// Flag for callback valid
		syncInProgress = false;

		movedFromAuthenticationNumber = getIntent().getBooleanExtra(moveFromAuthenticationNumberKey, false);

		useEmailLayout = false;

		ConfigManager config = ConfigManager.getInstance();
		// Regional account type 1 or 3 selects the email layout; for example, type 2 keeps the
		// loading layout.
		int countryCode = config.getRegionalConfig().getAccountType();
		if (countryCode == 1 || countryCode == 3) {
			useEmailLayout = true;
		}
		// Flow 17 with account type 2 forces the loading layout even when the regional type would
		// pick the email layout.
		if (getFlowId() == 17 && Utility.getAccountType() == 2) {
			useEmailLayout = false;
		}

		//レイアウト読み込み
		if (useEmailLayout) {
			setContentView(R.layout.cloud_syncfirst_email_activity);
			Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

			emailTitleText = (TextView)findViewById(R.id.th_nb__layout_cloud_email_send_text_title);
			emailDescriptionText = (TextView)findViewById(R.id.th_nb__layout_cloud_email_send_text_description);
			emailDoneView = (TextView)findViewById(R.id.th_nb__layout_cloud_email_send_text_done);

			emailImageView = (ImageView)findViewById(R.id.th_nb__layout_cloud_email_send_image_cloud);
			emailWebView = (WebView)findViewById(R.id.th_nb__layout_cloud_email_send_webview_cloud);
			Utility.clearWebView(emailWebView);
			// This WebView is only a fallback GIF player, so it is set to fit its content without
			// scroll bars over a transparent background.
			emailWebView.getSettings().setUseWideViewPort(true);
			emailWebView.getSettings().setLoadWithOverviewMode(true);
			emailWebView.setBackgroundColor(Color.TRANSPARENT);
			emailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			emailWebView.setVerticalScrollBarEnabled(false);
			emailWebView.setHorizontalScrollBarEnabled(false);
			emailWebView.getSettings().setAllowFileAccess(true);

			progressBar = (ProgressBar)findViewById(R.id.th_nb__layout_cloud_email_send_progressbar_progress);
			progressText = (TextView)findViewById(R.id.th_nb__layout_cloud_email_send_text_percent);
			// The percent text stays hidden until updateTextAnimation2(false) shows it after the
			// sync request is accepted.
			progressText.setVisibility(View.INVISIBLE);
		} else {
			//レイアウト読み込み
			setContentView(R.layout.cloud_loading_activity);
			Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

			//テキスト
			phoneStatusText = (TextView)findViewById(R.id.th_nb__cloud_loading_text_state);
			phoneImageView = (ImageView)findViewById(R.id.th_nb__cloud_loading_image_cloud);
			phoneFrameLayout = (FrameLayout)findViewById(R.id.th_nb__cloud_loading_frame_webview);
			phoneWebView = (WebView)findViewById(R.id.th_nb__cloud_loading_webview_cloud);
			phoneWebView.getSettings().setUseWideViewPort(true);
			phoneWebView.getSettings().setLoadWithOverviewMode(true);
			phoneWebView.setBackgroundColor(Color.TRANSPARENT);
			phoneWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			phoneWebView.setVerticalScrollBarEnabled(false);
			phoneWebView.setHorizontalScrollBarEnabled(false);
			phoneWebView.getSettings().setAllowFileAccess(true);
			// The drawable resource id depends on the region; a null result switches the display
			// to the WebView fallback below.
			if (Utility.isSpecialRegion()) {
				phoneAnimation = Utility.getGifAnimationDrawable2(this, phoneImageView, 2131230857);
			} else {
				phoneAnimation = Utility.getGifAnimationDrawable2(this, phoneImageView, 2131230853);
			}
			// Without a drawable, the image view is hidden and the same GIF is loaded into the
			// WebView from the resource file URL; phoneAnimation stays null.
			if (phoneAnimation == null) {
				phoneImageView.setVisibility(View.GONE);
				phoneFrameLayout.setVisibility(View.VISIBLE);
				if (Utility.isSpecialRegion()) {
					phoneWebView.loadUrl("file:///android_res/drawable/anm_cloud_waiting.gif");
				} else {
					phoneWebView.loadUrl("file:///android_res/drawable/anm_cloud.gif");
				}
			}

			progressBar = (ProgressBar)findViewById(R.id.th_nb__cloud_loading_progressbar_progress);
			progressText = (TextView)findViewById(R.id.th_nb__cloud_loading_text_percent);
			progressText.setVisibility(View.INVISIBLE);
		}
		// Hidden until a SyncFirst request is accepted; updateTextAnimation2 then resets the bar
		// to 0 of 100 and shows it.
		progressBar.setVisibility(View.INVISIBLE);

		//コネクト利用リンク設定状態の取得
		CloudSetting appis = SettingManager.getInstance().getCloudSetting(this);
		// Read once here; the link state chooses the waiting and completion texts and the
		// completion-dialog condition.
		isSettingEnabled = appis.isLinkedFlag();

		//タイトルとメニューバーを非表示にする
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setTitle("");
			getSupportActionBar().setElevation(0);
		}

		//Flow IDが設定されていなければ、既定のフローを設定する。
		if (getFlowId() == 0) {
			setFlowId(7);
		}

		//表示ユーザ情報を表示
		TextView userselect = (TextView)findViewById(R.id.th_nb__applayout_text_user_id);
		// Not every layout contains the user id label, so it is filled only when found.
		if (userselect != null) {
			userselect.setText(getString(R.string.IDS_CLOUD_GLOBAL_GENERAL_EMAIL) + ":" + " " + appis.getAccountId());
		}

		returnResultEnabled = IxdadexConnectApplication.returnResultMode;

		// The OK button starts hidden and is shown only after SyncFirst succeeds, when there is no
		// completion dialog and return-result mode is off.
		okButton = (Button)findViewById(R.id.th_b__NL_complete_button_ok);
		if (okButton != null) {
			okButton.setText(R.string.IDS_CLOUD_BUTTON_GO_CLOUD);
			okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					DebugLog.logUser(TAG, "onClick() Start - FirstCloudSync OK Button Clicked");
					Utility.disableViewTemporarily(view);

					//URLSCHEMEによる起動かチェック
					Intent intent = getIntent();
					boolean isUrlscheme = false;
					boolean isInitInstall = false;
					if(intent != null) {
						isUrlscheme = intent.getBooleanExtra("is_urlscheme", false);
						isInitInstall = intent.getBooleanExtra("is_after_initialize", false);
					}
					//UrlSchemeから起動された場合
					if (BaseFunction.isWebViewFlow || UrlSchemeParam.isUrlSchemeLaunch()) {
						moveToNextOnWebView();
					} else {
						returnToFlow();
					}

					DebugLog.logUser(TAG, "onClick() End - FirstCloudSync OK Button Clicked");
				}
			});
			okButton.setVisibility(View.GONE);
		}

		// The completion dialog is built only for the loading layout in the special region, when
		// the link is set with account type 2 or the screen came from the authentication-number
		// step. For example, a linked type-1 account not coming from that step gets no dialog and
		// uses the OK button instead.
		if (!useEmailLayout && Utility.isSpecialRegion() && ((isSettingEnabled && (Utility.getAccountType() == 2)) || movedFromAuthenticationNumber)) {
			completeDialog = DialogHelper.createCloudAccountCompleteDialog(this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DebugLog.logUser(TAG, "onClick() Start - CompleteDialog OK Button Clicked");

							returnToFlow();

							DebugLog.logUser(TAG, "onClick() End - CompleteDialog OK Button Clicked");
						}
					});
		}

		// With Wi-Fi active, the sync starts at once; otherwise the listener passed to the dialog
		// starts it without Wi-Fi.
		boolean isWifiActive = Utility.isWifiActive2(IxdadexConnectApplication.getContext());
		if (isWifiActive) {
			syncCloudFirst4();
		} else {
			wifiOffDialog = DialogHelper.createCloudWifiOffDialog(this,
					null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DebugLog.logUser(TAG, "onClick() Start - WifiOffDialog OK Button Clicked");
							syncCloudFirst4();
							DebugLog.logUser(TAG, "onClick() End - WifiOffDialog OK Button Clicked");
						}
					});
			// The dialog is shown before getButton is called, because an AlertDialog's buttons
			// exist only once it has been created.
			wifiOffDialog.show();

			// Setting a View listener on the negative button replaces the dialog's own handler, so
			// a tap opens Wi-Fi settings while the dialog stays open for onResume to check.
			wifiOffDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.logUser(TAG, "onClick() Start - WifiOffDialog Cancel Button Clicked");
					Utility.disableViewTemporarily(view);

					Intent newIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);

					Intent intent = CloudSyncFirstActivity.this.getIntent();
					boolean isUrlscheme = false;
					if (intent != null) {
						isUrlscheme = intent.getBooleanExtra("is_urlscheme", false);
					}
					// The settings intent carries over the URL-scheme launch flag from this
					// screen's intent.
					newIntent.putExtra("is_urlscheme", isUrlscheme);

					CloudSyncFirstActivity.this.startActivity(newIntent);

					DebugLog.logUser(TAG, "onClick() End - WifiOffDialog Cancel Button Clicked");
				}
			});
		}

		DebugLog.logInfo(TAG, "onCreate() End");
	}

	@Override
	protected void onResume()
	{
		DebugLog.logInfo(TAG, "onResume() Start");
		super.onResume();

		Intent intent = getIntent();
		if(intent != null) {
			boolean isUrlscheme = intent.getBooleanExtra("is_urlscheme", false);
			if(isUrlscheme){
				dispAllNotification(this);
			}
		}

		// After returning from Wi-Fi settings with Wi-Fi now active, the dialog is closed and the
		// sync started; if Wi-Fi is still off, the dialog stays up.
		if (wifiOffDialog != null && wifiOffDialog.isShowing()) {
			if (Utility.isWifiActive2(IxdadexConnectApplication.getContext())) {
				wifiOffDialog.dismiss();
				syncCloudFirst4();
			}
		}

		Intent currentIntent = this.getIntent();
		// Read on every resume, so returnToFlow sees the caller's URI as long as the screen has
		// been resumed at least once.
		returnUri = currentIntent.getStringExtra("RETURN_URI");

		DebugLog.logInfo(TAG, "onResume() End");
	}

	/**
	 * Return to the activity of the transfer source.
	 */
	private void returnToFlow()
	{
		boolean rc = false;
		// The caller URI is tried only when it is non-empty and lacks the excluded scheme prefix,
		// and "signinflg=1" is appended. For example, an empty returnUri leaves rc false, so the
		// code falls through to screen navigation.
		if (!(TextUtils.isEmpty(returnUri) || returnUri.startsWith("omronconnect://"))) {
			// Add signin flag to return URI.
			ArrayList<String> add_parameter = new ArrayList<>();
			add_parameter.add("signinflg=1");
			rc = backReturnUri(this, add_parameter);
		}

		Intent intent;
		// An activity id of -1 means there is no next screen; then the activity only finishes.
		int activityId = mViewController.getMoveToActivity2(mActivity, 105, getFlowId(), 2);
		// The next screen opens only if returning to the caller URI was not tried or failed.
		if ((!rc) && (activityId != -1)) {
			intent = new Intent();
			intent.putExtra("flow_id", getFlowId());

			//URLSCHEMEによる起動かチェック
			boolean isUrlscheme = false;
			boolean isInitInstall = false;
			Intent orgIntent = getIntent();
			if(orgIntent != null){
				isUrlscheme = orgIntent.getBooleanExtra("is_urlscheme", false);
				isInitInstall = orgIntent.getBooleanExtra("is_after_initialize", false);
			}
			intent.putExtra("is_urlscheme", isUrlscheme);
			//作成またはサインインのフローの場合は、表示するメニュー項目を設定する。
			if(Utility.isCreateOrSignInFlow2(getFlowId())){
				if (getFlowId() == 115) {
					intent.putExtra("item_position", DrawerMenuItems.USERPROFILE);
				} else {
					intent.putExtra("item_position", DrawerMenuItems.CLOUD);
				}
			}

			//Sign-in時は、FLAG_ACTIVITY_CLEAR_TASKを付与する。
			if (ViewController.isSignedIn()) {
				String appName = UrlSchemeParam.appName;
				intent.putExtra("appName", appName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}

			// putExtra replaces any item_position set above, so flow 71 always ends on the
			// connected-apps item; flow 114 instead selects the contents tab.
			if (getFlowId() == 71) {
				intent.putExtra("item_position", DrawerMenuItems.CONNECTAPPS);
			} else if (getFlowId() == 114) {
				intent.putExtra("tab_index", TabbarFragment.TabbarEnum.CONTENTS);
			}

			mViewController.openScreenWithIntent(mActivity, activityId, intent);
		}
		// Reached on every path, including after a successful return to the caller URI or when no
		// next screen exists.
		finish();
	}

	private void syncCloudFirst4()
	{
		// Flag for callback valid
		syncInProgress = true;

		// Get request ID.
		cloudRequestId = CloudServerApiController.nextRequestId();
		// To cloud sync all data (first: use the SyncFirst command)
		MainController controller = MainController.getInstance2(getApplicationContext());
		int ret = controller.syncCloudFirst(cloudRequestId);

		// A return of 0 means the request was accepted and the waiting state is shown; any other
		// value resets the request id and opens a system-error dialog whose retry calls this
		// method again with a new request id.
		if (ret == 0) {
			updateTextAnimation2(false);
		} else {
			// Failure (Error)
			DebugLog.logErrorMessage(TAG, "syncCloudFirst() ret :" + ret);
			cloudRequestId = -1;
			// Analytics
			mSystemErrorCode = SystemErrorCode.toErrorCode(ret);
			AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
			// error message
			showSystemErrorDialog(mSystemErrorCode, null,
					errorRetryListener, null,
					DialogSeeds.DynamicMessageSystemErrorRetry);
		}
	}

	/**
	 * Click on the error dialog.
	 */
	private DialogInterface.OnClickListener errorRetryListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
			DebugLog.logUser(TAG, "onClick() Error code : " + mSystemErrorCode);

			// The dialog is closed before retrying, so a second failure can open a fresh error
			// dialog; retries continue as long as the user keeps choosing them.
			dialog.dismiss();

			// Retry
			syncCloudFirst4();
			DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
		}
	};

	/**
	 * Change text.
	 * @param isComplete changetext.
	 */
	private void updateTextAnimation2(boolean isComplete)
	{
		// false shows the waiting state (text, started animation, progress bar at 0); true shows
		// the completion state and hides the bar. The early returns on missing views also skip the
		// progress bar update at the end.
		DebugLog.logVerboseLogcat(TAG, "updateTextAnimation() Start. isComplete = " + isComplete);
		boolean showProgressBar = true;

		// The block runs exactly once and contains no break; it only groups the two layout
		// branches ahead of the shared progress bar update.
		do {
			if (useEmailLayout) {
				if (isComplete) {
					// The done view is shown before the view null check, so it appears even if the
					// return below is taken.
					if (emailDoneView != null) {
						emailDoneView.setVisibility(View.VISIBLE);
					}
				}

				if ((emailTitleText == null)
						|| (emailDescriptionText == null)
						|| (emailWebView == null)) {
					DebugLog.logErrorMessage(TAG, "updateTextAnimation() Email view is null");
					return;
				}

				if (!isComplete) {
					// Only the title depends on the link state; both branches use the same
					// description.
					if (isSettingEnabled) {
						emailTitleText.setText(R.string.IDS_CLOUD_SYNC_MODIFY_BODY);
						emailDescriptionText.setText(R.string.IDS_CLOUD_SYNC_EMAIL_DONE_BODY_NB);
					} else {
						emailTitleText.setText(R.string.IDS_CLOUD_SYNC_EMAIL_TO_DEVICE);
						emailDescriptionText.setText(R.string.IDS_CLOUD_SYNC_EMAIL_DONE_BODY_NB);
					}
					AnimatedImageDrawable animationDrawable = Utility.getGifAnimationDrawable2(this, emailImageView, 2131230857);
					if (animationDrawable != null ){
						animationDrawable.start();
					} else {
						emailImageView.setVisibility(View.GONE);
						emailWebView.setVisibility(View.VISIBLE);
						emailWebView.loadUrl("file:///android_res/drawable/anm_cloud_waiting.gif");
					}
					// In the email layout, the percentage has its own text view; in the loading
					// layout it is written into phoneStatusText instead.
					progressText.setVisibility(View.VISIBLE);
				} else {
					// "Complete"message
					int accountType = Utility.getAccountType();
					// Linked accounts of type 1 get one message and animation, tracked with true.
					// Otherwise, only outside return-result mode is a second completion text
					// shown; in return-result mode the waiting texts stay.
					if (isSettingEnabled && (accountType == 1)) {
						emailTitleText.setText(2131952845);
						emailDescriptionText.setText(2131952846);
						AnimatedImageDrawable animationDrawable = Utility.getGifAnimationDrawable2(this, emailImageView, 2131230854);
						if (animationDrawable != null) {
							animationDrawable.start();
						} else {
							emailImageView.setVisibility(View.GONE);
							emailWebView.setVisibility(View.VISIBLE);
							emailWebView.loadUrl("file:///android_res/drawable/anm_cloud_sentmail.gif");
						}
						TrackingUtility.sendCloudCreateTempAccount(this, true);
					} else if (!returnResultEnabled) {
						emailTitleText.setText(2131953648);
						emailDescriptionText.setText(2131952726);
						AnimatedImageDrawable animationDrawable = Utility.getGifAnimationDrawable2(this, emailImageView, 2131230856);
						if (animationDrawable != null) {
							animationDrawable.start();
						} else {
							emailImageView.setVisibility(View.GONE);
							emailWebView.setVisibility(View.VISIBLE);
							emailWebView.loadUrl("file:///android_res/drawable/anm_cloud_sinin.gif");
						}
					}
					progressText.setVisibility(View.INVISIBLE);

					showProgressBar = false;
				}
			} else {
				int resid;
				if (phoneStatusText == null || phoneImageView == null) {
					DebugLog.logErrorMessage(TAG, "updateTextAnimation() Phone view is null");
					return;
				}

				if (!isComplete) {
					// The format string gets 0 here, so the screen starts at 0%;
					// notifyCloudSyncProgress later reformats it with the current percentage.
					String initSyncMessage = getString(R.string.IDS_CLOUD_SYNC_INIT, 0);
					phoneStatusText.setText(initSyncMessage);

					AnimatedImageDrawable animationDrawable = this.phoneAnimation;
					if (animationDrawable != null) {
						animationDrawable.start();
					}
				} else {
					// "Complete"message
					int accountType = Utility.getAccountType();
					// Examples: a linked type-2 account or a return from the authentication-number
					// step gives the completion description; otherwise, outside the special region
					// the first numeric id is used, and inside it the second.
					if ((isSettingEnabled && (accountType == 2)) || movedFromAuthenticationNumber) {
						resid = R.string.th_s_cloud_completion_description_nb;
					} else if (!Utility.isSpecialRegion()){
						resid = 2131953603;
					} else {
						resid = 2131952726;
					}
					phoneStatusText.setText(resid);

					// GIF Image/stop
					if (Utility.isSpecialRegion()) {
						// In the special region, an existing drawable is replaced by a new one
						// built from another resource id and started; without one, the WebView
						// frame (always bound in this layout) loads the fallback GIF.
						if (phoneAnimation != null) {
							phoneAnimation = Utility.getGifAnimationDrawable2(this, phoneImageView, 2131230856);
							phoneAnimation.start();
						} else if (phoneFrameLayout != null) {
							phoneWebView.loadUrl("file:///android_res/drawable/anm_cloud_sinin.gif");
						}
					} else {
						// Elsewhere the animation is stopped, the WebView frame hidden and the
						// static OK image shown in its place.
						if (phoneAnimation != null) {
							phoneAnimation.stop();
						}
						if (phoneFrameLayout != null) {
							phoneFrameLayout.setVisibility(View.GONE);
						}
						phoneImageView.setVisibility(View.VISIBLE);
						phoneImageView.setImageResource(R.drawable.th_s_cloud_image_ok);
					}
					// Tracked with false here, unlike the true sent for linked type-1 accounts in
					// the email layout.
					TrackingUtility.sendCloudCreateTempAccount(this, false);

					showProgressBar = false;
				}
			}

		} while (false);

		if (progressBar != null) {
			if (showProgressBar) {
				progressBar.setMax(100);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Normal sync after SyncFirst. It does not set syncInProgress, so its progress callbacks are
	 * ignored on this screen. A value of 0 means the request was accepted; on failure the stored
	 * request id is reset and no dialog is shown. In return-result mode the activity then finishes
	 * with the returned value as its result code.
	 */
	private void startCloudSyncNormal2()
	{
		// Get request ID.
		CloudSyncFragment.setSyncRequestId(CloudServerApiController.nextRequestId());
		// data syncable cloud
		MainController controller = MainController.getInstance2(getApplicationContext());
		// This request id is stored through CloudSyncFragment rather than in cloudRequestId, so a
		// failure resets it there to -1.
		int count = controller.syncCloudData(CloudSyncFragment.getSyncRequestId());
		if(count == 0){
			// Successful synchronization.
		}
		else {
			// If the synchronization fails.
			DebugLog.logErrorMessage(TAG, "startCloudSyncNormal() ret :" + count);
			// Restore initial values.
			CloudSyncFragment.setSyncRequestId(-1);
			if (returnResultEnabled) {
				Intent intent = getIntent();
				// The incoming intent is reused as result data with its request code echoed back
				// (-1 if absent), and the non-zero failure value becomes the result code.
				int requestCode = intent.getIntExtra("request_code_key", -1);
				intent.putExtra("request_code_key", requestCode);
				setResult(count, intent);
				finish();
			}
		}
	}

	/**
	 * cloud sync first4 command was completed.
	 * @param result result
	 * @param requestId request id
	 */
	@Override
	public void completeSyncCloudFirst(final ResultInfo result, int requestId)
	{
		DebugLog.logCloud(TAG,"completeSyncCloudFirst() Start");
		// Flag for callback valid
		syncInProgress = false;

		// Argument check
		if(result == null){
			DebugLog.logErrorMessage(TAG, "completeSyncCloudFirst() result is null");
			// A null result returns without any UI change, so the waiting state stays on screen.
			return;
		}

		DebugLog.logCloud(TAG,"completeSyncCloudFirst() requestId : " + requestId);
		cloudRequestId = -1;

		// All UI changes are posted to the UI thread, since this callback runs on whatever thread
		// the caller uses.
		runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						progressBar.setVisibility(View.INVISIBLE);
						progressText.setVisibility(View.INVISIBLE);
						// GIF stop
						if (phoneAnimation != null) {
							phoneAnimation.stop();
						}

						// Result codes 0 and 221 both count as success; every other code leads to
						// the retry dialog.
						if (result.getResultCode() == 0
								|| result.getResultCode() == 221) {
							DebugLog.logCloud(TAG,"completeSyncCloudFirst() SyncFirst success.");
							// Save the flag for the cloud synchronization execution.
							SettingManager.getInstance().setFirstCloudSyncFlag(mActivity, false);

							// Change connection status
							CloudSetting appis = SettingManager.getInstance().getCloudSetting(mActivity);
							// Only a connection status of 2 advances the setup step to 3; other
							// statuses leave it unchanged.
							if (appis != null && appis.getStatus() == 2) {
								SettingManager.getInstance().updateSetupStep2(mActivity, 3);
							}

							// Change text.
							updateTextAnimation2(true);

							// The completion dialog takes precedence over the OK button; in
							// return-result mode the OK button stays hidden, though an existing
							// dialog is still shown.
							if (completeDialog != null) {
								completeDialog.show();
							} else if (okButton != null && !returnResultEnabled) {
								okButton.setVisibility(View.VISIBLE);
							}

							// Start normal cloud sync.
							startCloudSyncNormal2();
						} else {
							DebugLog.logErrorMessage(TAG, "completeSyncCloudFirst() SyncFirst failure. ResultCode : " + result.getResultCode());
							mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
							AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);
							// The server's detail info is passed to the dialog, and its retry
							// listener reissues SyncFirst.
							showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(),
									errorRetryListener, null,
									DialogSeeds.DynamicMessageSystemErrorRetry);
						}
					}
				}
		);
		DebugLog.logCloud(TAG,"completeSyncCloudFirst() End");
	}

	/**
	 * Notifies the progress situation of the synchronous response.
	 * @param status session status
	 * @param item_total item count
	 * @param item_p     finished item count
	 */
	@Override
	public void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS status, int item_total, int item_p)
	{
		DebugLog.logCloud(TAG,"notifyCloudSyncProgress() Start");
		// Notifications are dropped unless a SyncFirst request is outstanding.
		if (!syncInProgress) {
			return;
		}
		DebugLog.logDebugLogcat(TAG, "notifyCloudSyncProgress() status : " + status);

		int percentage = 0;
		switch (status) {
			case Items:
				// Only the Items status computes a percentage, scaling finished items against the
				// total to 100; every other status reports 0%.
				percentage = Utility.scaleValue(item_total, item_p, 100);
				break;

			default:
				break;
		}

		String message;
		if (useEmailLayout) {
			// The message is formatted on the calling thread and applied on the UI thread, where
			// the bar's maximum of 100 was set by updateTextAnimation2.
			message = getString(R.string.IDS_CLOUD_SYNC_EMAIL_DONE_PERCENT, percentage);
		} else {
			message = getString(R.string.IDS_CLOUD_SYNC_INIT, percentage);
		}
		final int progressValue = percentage;
		runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						progressBar.setProgress(progressValue);
						if (useEmailLayout) {
							progressText.setText(message);
						} else {
							phoneStatusText.setText(message);
						}
					}
				}
		);

		DebugLog.logCloud(TAG,"notifyCloudSyncProgress() End");
	}

	/**
	 * Notification of cloud synchronous response data sync complete.
	 * @param result         result
	 * @param request_id request id
	 */
	@Override
	public void completeSyncCloudData(final ResultInfo result, int request_id)
	{
		DebugLog.logCloud(TAG,"completeSyncCloudData() Start");
		// Only return-result mode reacts: the data sync's result code becomes the activity result,
		// with the request code echoed back. Otherwise the screen stays as it is.
		if(returnResultEnabled == true) {
			Intent intent = getIntent();
			int requestCode = intent.getIntExtra("request_code_key", -1);
			//Store Request Code in Return Intent
			intent.putExtra("request_code_key", requestCode);
			// return result
			setResult(result.getResultCode(), intent);
			finish();
		}
		DebugLog.logCloud(TAG,"completeSyncCloudData() End");
	}
}
