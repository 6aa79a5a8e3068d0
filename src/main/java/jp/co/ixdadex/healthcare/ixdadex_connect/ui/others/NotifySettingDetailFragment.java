/*
 * Shows the detailed settings list for one notification category. newInstance stores the chosen
 * NotifySettingItems and a section number in the arguments. onCreate reads the items back and
 * creates a ViewController. onCreateView loads that category's AppAlertNotifySetting by its
 * preference key and gives it to a NotifySettingDetailAdapter, with this fragment as the listener.
 * The adapter's attention callback opens the help menu, and onDestroy asks the adapter to save the
 * setting, so the fragment must be built through newInstance.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.NotifySettingDetailAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 通知設定（詳細）
 */
public class NotifySettingDetailFragment extends BaseFragment
        implements NotifySettingDetailAdapter.OnNotifySettingDetailListener {

    /** ログ用TAG */
    private static final String TAG = DebugLog.getTag(NotifySettingDetailFragment.class);

    /**
     * Created in onCreate and used only by openHelpMenu to choose and open the next screen.
     */
    private ViewController viewController = null;
    /**
     * Read from the arguments in onCreate; it stays null if the fragment was built without them.
     */
    private NotifySettingItems  settingItems;
    /**
     * Kept so onDestroy can save the setting; it is null if the view was never created.
     */
    private NotifySettingDetailAdapter adapter;

    /**
     * コンストラクタ
     */
    public NotifySettingDetailFragment() {
    }

    /**
     * ファクトリメソッド
     * @return インスタンス
     * @param items the items
     * @param sectionNumber the section number
     */
    public static NotifySettingDetailFragment newInstance(NotifySettingItems items, int sectionNumber) {
        NotifySettingDetailFragment fragment = new NotifySettingDetailFragment();
        Bundle args = new Bundle();

        // 選択された通知設定
        args.putSerializable("arg_notify_setting_items", items);
        // Only the items key is read back in onCreate.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * ヘルプメニューを開く
     */
    private void openHelpMenu() {
        Intent intent = new Intent();

        // The FAQ anchor is added only when both the regional config and its entry exist;
        // otherwise the help screen gets no anchor extra.
        RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
        if (config != null) {
            String anchor = config.getFaqAnswer("cause_of_bp_fluctuation_for_Setting");
            if (anchor != null) {
                intent.putExtra("url_anchor_info", anchor);
            }
        }
        // A result of -1 finishes the current activity instead of navigating, as handled below.
        int moveToActivity = viewController.getMoveToActivity2(this.getActivity(), 41, 113, 2);

        // フリーヘルプ表示(通知設定紐付き)の場合、「help menu」に5を設定。
        // Setting：5
        intent.putExtra("help_menu", 5);
        // The help screen title is the same resource used as this fragment's action bar title.
        intent.putExtra(HelpMenuActivity.EXTRA_TITLE_RES, settingItems.getMessageResId());
        intent.putExtra("help_from_id", 113);

        if (getActivity() != null) {
            if (moveToActivity == -1) {
                // 処理中のActivityを破棄
                getActivity().finish();

            } else {
                boolean isUrlscheme = false;
                // The url-scheme flag from the current activity's intent is passed on, and
                // defaults to false when there is no intent or extra.
                Intent activityIntent = getActivity().getIntent();
                if (activityIntent != null) {
                    isUrlscheme = activityIntent.getBooleanExtra("is_urlscheme", false);
                }
                intent.putExtra("is_urlscheme", isUrlscheme);

                // 各画面へ遷移
                viewController.openScreenWithIntent(getActivity(), moveToActivity, intent);
            }
        } else {
            DebugLog.logErrorMessage(TAG, "getActivity is null.");
        }
    }

    /**
     * 通知設定（注意すべき項目）の「？」をクリックした時に呼ばれる
     */
    @Override
    public void onAttentionClicked() {
        // ヘルプメニューに遷移
        openHelpMenu();
    }

    /**
     * フラグメント作成時に呼ばれる
     *
     * @param savedInstanceState D保存用データ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments settingItems stays null, and onCreateView dereferences it.
            settingItems = (NotifySettingItems) getArguments().getSerializable("arg_notify_setting_items");
        }
        viewController = new ViewController();
    }

    /**
     * フラグメント生成時に呼ばれる
     *
     * @param inflater インフレータ
     * @param container コンテナ
     * @param savedInstanceState D保存用データ
     * @return 生成したView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notify_settings_detail_fragment, container, false);

        // Activityのコンテキスト
        Context context = requireActivity().getApplicationContext();

        // 選択された通知設定の部位
        String prefRoot = this.settingItems.getPrefKey();

        // 通知設定を取得
        AppAlertNotifySetting alertNotifySetting = AlertSettingUtil.getAppAlertNotifySetting2(context, prefRoot);

        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(this.settingItems.getMessageResId());
            actionBar.show();
        }

        // リストの生成
        ListView listView = rootView.findViewById(R.id.notify_setting_detail_listview);
        adapter = new NotifySettingDetailAdapter(
                getActivity(), alertNotifySetting, this);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Changes made in the list are saved when the fragment is destroyed; if no view was
            // ever created there is no adapter and nothing is saved.
            adapter.saveAlertSetting();
        }
        super.onDestroy();
    }
}
