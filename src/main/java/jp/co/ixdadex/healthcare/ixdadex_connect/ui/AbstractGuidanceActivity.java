/*
 * Base activity for step-by-step guidance pages, each a fragment that the subclass builds from a
 * page index. The current page is kept in a static counter that every instance shares. The back
 * button and the action bar home button move it back one page or apply special handling for page
 * values 101 to 103. Each move writes savedPageNumber, and onRestart uses it to restore the
 * counter and rebuild the fragment. System errors show a dialog whose OK button may end the app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.GuidanceBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

public abstract class AbstractGuidanceActivity extends OptionMenuActivity {
	/** TAG */
	private final static String TAG = DebugLog.describeClass(AbstractGuidanceActivity.class);

	/**
	 * ロガー用のタグを取得する
	 * @return ロガー用のタグ
	 */
	protected abstract String getGuidanceTag();

	/**
	 * GuidanceBaseViewのインスタンスを生成する
	 * @param index ステップ番号
	 * @return GuidanceBaseView
	 */
	protected abstract GuidanceBaseView createGuidanceView(int index);

	/**
	 * Both counters are static, so every instance of every subclass shares them. A page index left
	 * by one guidance screen is what the next one starts from.
	 */
	protected static int webViewPageCount = 0;
	protected static int currentGuidanceStep = 0;
	protected List pageList = new ArrayList();
	/**
	 * This is the page to restore in onRestart, stored as a string. null means the shared counter
	 * is left as it is.
	 */
	protected String savedPageNumber = null;
	protected boolean isBackNavigationBlocked = false;

	/**
	 * The OK handler always dismisses the dialog. For error codes 2001 and 3014 it also calls
	 * onAppFinish, using the code stored by handleSystemError.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DebugLog.logUser(getGuidanceTag(), "onClick() Start - OK Button Clicked");
			DebugLog.logUser(getGuidanceTag(), "onClick() - error code : " + mSystemErrorCode);

			dialog.dismiss();

			if( mSystemErrorCode == 2001 ||
			    mSystemErrorCode == 3014 ) {
				onAppFinish();
			}
			DebugLog.logUser(getGuidanceTag(), "onClick() End - OK Button Clicked");
		}
	};

	public int getCurrentGuidanceStep() {
		return currentGuidanceStep;
	}

	public void setCurrentGuidanceStep(int currentGuidanceStep) {
		AbstractGuidanceActivity.currentGuidanceStep = currentGuidanceStep;
	}

	public int getWebViewPageCount2() {
		return webViewPageCount;
	}

	public void setWebViewPageCount(int webViewPageCount) {
		AbstractGuidanceActivity.webViewPageCount = webViewPageCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OnBackPressedCallback callback = new OnBackPressedCallback( true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logDebugLogcat("EasyPairing_TEST",
						"handleOnBackPressed() getWebViewPageCount() = " + getWebViewPageCount2());

				DebugLog.logUser(getGuidanceTag(), "handleOnBackPressed() Start");

				// On page 101 the back press is ignored entirely.
				if (getWebViewPageCount2() == Integer.parseInt("101")) {
					return;
				}

				// On pages 102 and 103 the back press cancels the equipment registration and
				// closes the screen. This needs mInputStruct to be set.
				if (getWebViewPageCount2() == Integer.parseInt("102") || getWebViewPageCount2() == Integer.parseInt("103")) {
					MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(mInputStruct.equipmentId);
					TrackingUtility.getInstance().sendCancelBlePairingEvent();
					savedPageNumber = null;
					finish();
					return;
				}
				// For example, on page 3 the counter becomes 2 and "2" is saved.
				// PairingGuidanceActivity redraws in place, but other subclasses finish with the
				// counter already lowered. On page 0, previousPage is -1, so the screen finishes
				// and nothing is saved.
				int previousPage = getWebViewPageCount2() - 1;
				if ((previousPage >= 0) && !isBackNavigationBlocked) {
					setWebViewPageCount(previousPage);
					savedPageNumber = Integer.toString(previousPage);
					DebugLog.logUser(getGuidanceTag(), "handleOnBackPressed() End");
					if (mActivity instanceof PairingGuidanceActivity) {
						showCurrentGuidance();
						return;
					} else {
						finish();
						return;
					}
				}
				savedPageNumber = null;
				finish();
				DebugLog.logUser(getGuidanceTag(), "handleOnBackPressed() End");
			}
		};
		getOnBackPressedDispatcher().addCallback( this, callback );
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// This adds, rather than replaces, the fragment for the current page on top of whatever
		// the container already holds.
		int count = getWebViewPageCount2();

		// ガイダンスのフラグメントを生成
		Fragment fragment = createGuidanceView(count);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.logUser(getGuidanceTag(), "onOptionsItemSelected() Start");

		//------------------------------------
		// アクションバーのホームボタン選択時
		//------------------------------------
		if (item.getItemId() == android.R.id.home) {
			// CLICK @ up arrow button
			DebugLog.logDebugLogcat("EasyPairing_TEST", "onOptionsItemSelected() home getWebViewPageCount() = " + getWebViewPageCount2());
			if (getWebViewPageCount2() == Integer.parseInt("101")) {
				DebugLog.logDebugLogcat(getGuidanceTag(), "onOptionsItemSelected() EASY_PAIRING_GUIDANCE_CONNECTED");

			} else if ((getWebViewPageCount2() == Integer.parseInt("102")) || (getWebViewPageCount2() == Integer.parseInt("103"))) {
				MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(mInputStruct.equipmentId);
				TrackingUtility.getInstance().sendCancelBlePairingEvent();
					savedPageNumber = null;
					finish();
			} else if (Integer.parseInt("102") <= getWebViewPageCount2()) {
				MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(mInputStruct.equipmentId);
				TrackingUtility.getInstance().sendCancelBlePairingEvent();
				setWebViewPageCount(0);
				savedPageNumber = Integer.toString(0);
				showCurrentGuidance();
			} else {
				// Only pages 100 and below reach here. Unlike the back button, a valid step back
				// always redraws in place.
				int previousPage = getWebViewPageCount2() - 1;
				if ((previousPage >= 0) && !isBackNavigationBlocked) {
					setWebViewPageCount(previousPage);
					savedPageNumber = Integer.toString(previousPage);
					showCurrentGuidance();
				} else {
					savedPageNumber = null;
					finish();
				}
			}
		}
		DebugLog.logUser(getGuidanceTag(), "onOptionsItemSelected() End");
		// The superclass handler runs in every case, even after finish().
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		DebugLog.logInfo(TAG, "onRestart() Start");
		// savedPageNumber is only ever written by Integer.toString, so parsing it cannot fail.
		if (savedPageNumber != null) setWebViewPageCount(Integer.parseInt(savedPageNumber));
		int count = getWebViewPageCount2();

		// ガイダンスのフラグメントを生成
		Fragment fragment = createGuidanceView(count);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commitAllowingStateLoss();
		super.onRestart();
		DebugLog.logInfo(TAG, "onRestart() End");
	}

	/**
	 * ページリストを返す。
	 *
	 * @return ページリスト
	 */
	public List getPageList() {
		return pageList;
	}

	/**
	 * Function for handling an error
	 */
	public void handleSystemError(int errorCode) {
		// The code is stored so that the OK listener can decide whether to end the app after the
		// dialog.
		mSystemErrorCode = errorCode;

		AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
		// ダイアログを表示
		showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);

	}

	protected void showCurrentGuidance() {
		int count = getWebViewPageCount2();

		// ガイダンスのフラグメントを生成
		Fragment fragment = createGuidanceView(count);
		// replace() removes the previous page's fragment, so only the current page stays in the
		// container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commitAllowingStateLoss();
	}
}
