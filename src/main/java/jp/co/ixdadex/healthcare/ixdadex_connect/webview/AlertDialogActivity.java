package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アラームダイアログを表示するためのアクティビティ
 */
public class AlertDialogActivity extends AppCompatActivity {
	private static final String TAG = DebugLog.describeClass(AlertDialogActivity.class);

	private static final String DIALOG_FRAGMENT_TAG = "ixdadex_dialog";

	/** ダイアログクラス */
	private AlertDialogFragment mFragment;

	/** 同時刻分のリマインダーリスト */
	private ArrayList<ReminderItem> mSameTimeReminderQueue = null;

	/**
	 * 終了処理
	 * @param allDataView trueの場合は残りのリマインダーを表示せずに終了する
	 */
	public synchronized void onClose(boolean allDataView){
		if(( mFragment != null) &&
				(mFragment.getShowsDialog())) {
			mFragment.getDialog().dismiss();
			// trueの場合は終了
			if( !allDataView ){
				// 同時刻リストがある限りループ
				if( mSameTimeReminderQueue.size() > 0 ){
					mFragment = new AlertDialogFragment();
					mFragment.show(getSupportFragmentManager(),
							DIALOG_FRAGMENT_TAG);
					return;
				}
			}
			finish();
		}
		return;
	}

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after
	 *            previously being shut down then this Bundle contains the
	 *            data it most recently supplied in onSaveInstanceState(Bundle).
	 *            <b><i>Note: Otherwise it is null.</i></b>
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int param = getIntent().getIntExtra (
				IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_KEY, -1);
		DebugLog.logVerboseLogcat(TAG, "get reminder seq is " + param);
		// 同時刻リマインダーリストを取得
		synchronized(this) {
			if (param > -1
					&& ((this.mSameTimeReminderQueue = Utility.checkReminderSameDataExist2(this.getApplicationContext(), param)) != null)) {
				this.mFragment = new AlertDialogFragment();
				this.mFragment.show(getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
			} else {
				DebugLog.logErrorMessage(TAG, "onCreate() SameTimeReminderQueue is null.");
				this.finish();
			}
		}
	}

	/**
	 * 画面非表示時の処理
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.finish();
	}

	/**
	 * リマインダーアイテムを取得する
	 * @return アイテム/取得できない場合：null
	 */
	public synchronized ReminderItem pushReminderItem() {
		ReminderItem item = null;

		// 同時刻リマインダーリストを取得
		if (this.mSameTimeReminderQueue == null) {
			DebugLog.logErrorMessage(TAG, "pushReminderItem() SameTimeReminderQueue is null.");
		} else {
			// 同時刻リマインダーリストからアイテム取得
			item = this.mSameTimeReminderQueue.get(0);
			// 取得したアイテムを削除
			this.mSameTimeReminderQueue.remove(0);
		}

		return(item);
	}
}
