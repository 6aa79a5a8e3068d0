/*
 * Shows the reminder screen reached from URL scheme handling by placing a ReminderFragment in the
 * container layout. The current UI flow is kept in SettingManager. Every resume sets it to 3, and
 * a back press resets it to 0 before finishing. onCreate raises the shared cloud-syncing flag in
 * ViewController; if onDestroy finds that flag still raised, it resets the flow to 0 and lowers
 * the flag. The action bar Up button goes through the back dispatcher, so both ways out run the
 * same callback.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ReminderFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * このクラスは、UrlScheme処理から映るリマインダー表示画面のActivityの処理を定義します。<br>
 */
public class UrlSchemeReminderActivity extends BaseActivity{

    /** ログ出力用TAG名 */
    private static final String logTag = DebugLog.describeClass( UrlSchemeReminderActivity.class );

    private Uri uri  = null;

    /**
     * Returns the tag used for the internal log output.
     * @return The log tag value.
     */
    static String getLogTag(){

        return logTag;
    }

    /**
     * 起動時に呼ばれる
     *
     * @param savedInstanceState インスタンスの状態を保存するオブジェクト
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Enabled from the start, so it handles every back press. Writing flow 0 before finish()
        // clears the reminder flow value that onResume recorded in SettingManager.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                SettingManager.getInstance().setCurrentUiFlow(mActivity, 0);
                finish();
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }

        };

        // Passing this activity as lifecycle owner ties the callback to the activity's lifecycle:
        // it is active only while the activity is started and is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, callback);

        //flowIdを初期化
        setPrevFlowId(0);

        setContentView(R.layout.reminder_container);


        // Applies top margin for the setting action bar.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Update isCLoundSync to true
        ViewController.setCloudSyncing(true);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment into the container, and adding another would duplicate it.
        if (savedInstanceState == null) {
            ReminderFragment fragment = new ReminderFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);

            try {
                // Allows the commit even after state has been saved. If it still throws
                // IllegalStateException, the error is logged and onCreate goes on with an empty
                // container.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
            }
        }

        //ActionBarをタイトル付きで表示
        //Show ActionBar with title
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.IDS_CM_H_REMINDER);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


    }

    /**
     * アクティビティ終了時に呼ばれる
     */
    @Override
    protected void onDestroy() {

        if(uri  != null){
            // イベントリスナーを解除する
            // Cancel event listener
            MainController.getInstance(this).unregisterEventListener2(this);
        }

        // CLOUD中のActivityの場合
        if( ViewController.isCloudSyncing() )
        {
           // フローIDを初期化する
           SettingManager.getInstance().setCurrentUiFlow(this, 0);
           // Lowering the flag here ties each flow reset in onDestroy to the raise made in
           // onCreate.
           ViewController.setCloudSyncing( false );
        }

        super.onDestroy();

    }
    /**
     * 選択したオプションメニューを参照し処理を呼び出す
     *
     * @param item 選択されたオプションメニューの情報
     * @return オプションメニューを処理した場合はtrue
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Delegates to the dispatcher so the Up arrow runs the same callback as the
                // hardware back key, including the flow reset to 0.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * onPause時に呼ばれる
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * onResume時に呼ばれる
     *
     */
    @Override
    protected void onResume() {

        super.onResume();
        /* 今あるリマインダーステータスバー表示 */
        dispAllNotification(this);
        DebugLog.logVerboseLogcat(logTag, "onStop() Update current UIFLOW is REMINDER");
        // Rewritten on every resume, so returning to this screen from another one puts flow 3 back
        // in SettingManager.
        SettingManager.getInstance().setCurrentUiFlow(this, 3);
    }

    /**
     * onStop時に呼ばれる
     */
    @Override
    protected void onStop() {

        // Only logs. The flow value 3 written in onResume stays in SettingManager until a back
        // press or onDestroy resets it.
        DebugLog.logVerboseLogcat(logTag, "onStop() Update current UIFLOW is IDLE");

        super.onStop();

    }


}
