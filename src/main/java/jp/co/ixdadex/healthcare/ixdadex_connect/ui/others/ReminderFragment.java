/*
 * Shows the reminder settings list and handles the adapter's add, info, toggle and row callbacks.
 * onResume builds a new adapter from fixed row layouts, reopens the click gate and records screen
 * type 3; onDetach writes screen type 0. The add, info and row handlers share the clickable flag,
 * which debounceClicks clears for 600 ms so that taps in that window are ignored. Each navigation
 * asks viewController for a target and finishes the host activity when the answer is -1. Otherwise
 * it copies is_urlscheme from the host's intent into the new intent. viewController is created in
 * onCreateView, so every handler depends on the view having been created.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ReminderAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * フラグメント：リマインダー画面
 * 
 */
public class ReminderFragment extends BaseFragment implements ReminderAdapter.OnReminderListener {

    private static final String TAG = DebugLog.describeClass(ReminderFragment.class);
    
    private View rootView;
    private ViewController viewController;
    private ListView listView;
    private ReminderAdapter adapter;

    /**
     * Shared gate for onAddReminder, onReminderInfoClicked and onReminderClicked: false makes them
     * return at once. onReminderEnabledChanged does not check it.
     */
    private boolean clickable = true;

    /**
     * Clears the gate and posts a Runnable that sets it back after 600 ms. The no-argument Handler
     * binds to the calling thread's Looper, so this must run on a Looper thread such as the UI
     * thread.
     */
    private void debounceClicks() {
        clickable = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, 600);
    }



    /**
     * フラグメントの生成
     * 
     * 
     */
    public static ReminderFragment newInstance(int sectionNumber) {
        
        // フラグメント
        ReminderFragment fragment = new ReminderFragment();
        
        // 引数
        Bundle argument = new Bundle();
        // Fragment arguments are kept by the framework when the fragment is recreated, unlike
        // constructor parameters.
        argument.putInt("section_number", sectionNumber);
        
        // 引数を設定
        fragment.setArguments(argument);
        
        // フラグメントを返却
        return fragment;
    }
    
    /**
     * ListViewに表示する項目を生成
     * 
     * @return ArrayList 項目リスト
     */
    public ArrayList buildItems () {

        // Rows come in a fixed order: management, info, an optional add row, then spacing. The
        // fetched reminder list is used only to decide whether the add row is present.
        ArrayList items = new ArrayList();
        // Local reference to the ReminderManager singleton.
        ReminderManager mReminderManager = ReminderManager.getInstance();
        
        /**
         *
         * 一覧を取得する
         */
        ArrayList reminderInfoList = mReminderManager.getSortedReminders(getActivity().getApplicationContext());

            // 「infoManagement」
        ReminderAdapter.ReminderAdapterItem item1 = new ReminderAdapter.ReminderAdapterItem();
        // First row, always present.
        item1.setLayoutId(R.layout.row_reminder_info_managemnet);
        items.add(item1);

        ReminderAdapter.ReminderAdapterItem item2 = new ReminderAdapter.ReminderAdapterItem();
        // Second row, always present.
        item2.setLayoutId(R.layout.row_reminder_info);
        items.add(item2);
        
        // The add row appears when the list is null or holds fewer than 10 entries. For example, 9
        // reminders give four rows, while 10 or more give three, so no add entry is offered.
        if (reminderInfoList == null || reminderInfoList.size() < 10) {
            // 「addButton」
            ReminderAdapter.ReminderAdapterItem item3 = new ReminderAdapter.ReminderAdapterItem();
            item3.setLayoutId(R.layout.row_reminder_add);
            items.add(item3);
        }

        // 「Spacing」
        ReminderAdapter.ReminderAdapterItem item4 = new ReminderAdapter.ReminderAdapterItem();
        // The spacing row is always last.
        item4.setLayoutId(R.layout.row_reminder_spacing);
        items.add(item4);
        
        return items;
    }

    /**
     * 追加ボタン押下通知
     */
    @Override
    public void onAddReminder() {
        // Ignored while the gate is closed.
        if (!clickable) {
            return;
        }

        // Android 12 OSバージョン以上の場合、SCHEDULE_EXACT_ALARM　権限が必要です。
        // 画面遷移進める前に、この権限の状態を確認してください。
        AlarmManager mAlarmManager = null;
        // アラーム
        if(Build.VERSION.SDK_INT >= 31){
            // The alarm service is fetched only on API 31 and above, because
            // canScheduleExactAlarms exists from API 31. Below that, mAlarmManager stays null and
            // the permission check is skipped.
            mAlarmManager = (AlarmManager) IxdadexConnectApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        }
        // Without exact-alarm permission, a dialog is shown and the method returns before
        // debounceClicks. The gate therefore stays open and the user can retry at once.
        if(mAlarmManager != null && !mAlarmManager.canScheduleExactAlarms()) {
            // 権限がない場合はダイアログを表示
            DebugLog.logDebugLogcat(TAG, "onAddButtonClicked() SCHEDULE_EXACT_ALARM　is required.");
            DialogHelper.createExactAlarmPermissionDialog(getActivity()).show();
            return;
        }

        // The gate is closed only once the permission check has passed.
        debounceClicks();

        // 画面遷移
        int transitionTarget = viewController.getMoveToActivity2(getActivity(), 41, 92,2);
        // -1 means no target can be reached, so the host activity is finished instead of
        // navigating.
        if (transitionTarget == -1) {
            
            // 到達遷移不可
            
            // アプリ終了
            getActivity().finish();
            
        } else {
            
            // 到達遷移可能
            Intent intent = new Intent();
            // The same 92 given to getMoveToActivity2 is passed on as flow_id.
            intent.putExtra("flow_id", 92);

            /**
             * 画面遷移時にアクティビティの起動元がURLスキーマか否かを示す情報をインテントに含める。
             * 前画面のインテントがない場合はfalseを設定。
             */
            Intent prevIntent = getActivity().getIntent();
            // Defaults to false when the host has no intent or the intent lacks the extra.
            boolean isUrlScheme = false;
            if (prevIntent != null) {
                isUrlScheme = prevIntent.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);

            // 画面遷移
            viewController.openScreenWithIntent(getActivity(), transitionTarget, intent);
        }
    }

    /**
     * 情報ボタン押下通知
     */
    @Override
    public void onReminderInfoClicked() {
        /**
         * オプション：FAQ
         */
        if (!clickable) {
            return;
        }

        debounceClicks();

        Intent intent = new Intent();
        // url_anchor_info is added only when both the region config and its FAQ JSON are non-null;
        // otherwise the intent carries no anchor.
        RegionCommonConfig config = ConfigManager.getInstance().getRegionCommonConfig();
        if (config != null) {
            if (config.getFaqUrlJson() != null) {
                // URL anchor
                intent.putExtra("url_anchor_info", config.getFaqUrlJson());
            }
        }

        // Uses the same first two arguments as the add and row handlers, with 3 as the last one.
        int transitionTarget = viewController.getMoveToActivity2(getActivity(), 41, 92,3);

        // The help extras are put on before the -1 check, but they are read only when navigation
        // happens.
        intent.putExtra("help_menu", 5);
        intent.putExtra("help_from_id", 92);

        if (transitionTarget == -1) {

            // 到達遷移不可

            // アプリ終了
            getActivity().finish();

        } else {

            // 到達遷移可能
            /**
             * 画面遷移時にアクティビティの起動元がURLスキーマか否かを示す情報をインテントに含める。
             * 前画面のインテントがない場合はfalseを設定。
             */
            Intent prevIntent = getActivity().getIntent();
            // The is_urlscheme forwarding matches onAddReminder, with false when there is no host
            // intent.
            boolean isUrlScheme = false;
            if (prevIntent != null) {
                isUrlScheme = prevIntent.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);

            // 画面遷移
            viewController.openScreenWithIntent(getActivity(), transitionTarget, intent);
        }
    }

    /**
     * リマインダー通知ON/OFF押下通知 
     */
    @Override
    public void onReminderEnabledChanged(int seq, boolean enabled) {

        // The toggle for the reminder numbered seq is saved first. This handler skips the
        // clickable gate, so every toggle reaches ReminderManager.
        ReminderManager.getInstance().setReminderEnabled(getActivity().getApplicationContext(), seq, enabled);

        //リマインダー機能有効時
        if (enabled) {
            // Only switching on sets the reminder-used flag; switching off leaves it as it is.
            SettingManager.getInstance().setReminderUsed(getActivity(), true);

            // The background-restriction notice is refreshed only under DashboardActivity. The
            // cast requires getNotification to return an ANBGRestriction for BG_RESTRICTION.
            if (getActivity() instanceof DashboardActivity) {
                AppNotificationController anCtrl = AppNotificationController.getInstance();
                AppNotificationController.ANBGRestriction notification = (AppNotificationController.ANBGRestriction) anCtrl.getNotification(AppNotificationController.ID.BG_RESTRICTION);
                // The condition is refreshed before showNotifications so that the notice reflects
                // the reminder just enabled.
                notification.refreshCondition2((BaseActivity)getActivity());
                anCtrl.showNotifications((BaseActivity)getActivity());
            }
        }
    }

    /**
     * リマインダー押下通知
     */        
    @Override
    public void onReminderClicked(int seq) {
        // The log is written before the gate check, so ignored taps are logged too.
        DebugLog.logVerboseLogcat(TAG, "onReminderRowClicked(" + seq + ") start");

        // 画面遷移
        if (!clickable) {
            return;
        }

        debounceClicks();

        // Same target lookup as onAddReminder. This path differs only by sending reminder_seq.
        int transitionTarget = viewController.getMoveToActivity2(getActivity(), 41, 92,2);
        if (transitionTarget == -1) {

            // 到達遷移不可
            
            // アプリ終了
            getActivity().finish();
            
        } else {
            
            // 到達遷移可能
            Bundle bandle = new Bundle();
            // seq goes into a Bundle that putExtras merges into the intent together with flow_id.
            bandle.putInt("reminder_seq", seq);

            Intent intent = new Intent();
            intent.putExtras(bandle);
            intent.putExtra("flow_id", 92);

            /**
             * 画面遷移時にアクティビティの起動元がURLスキーマか否かを示す情報をインテントに含める。
             * 前画面のインテントがない場合はfalseを設定。
             */
            Intent prevIntent = getActivity().getIntent();
            boolean isUrlScheme = false;
            if (prevIntent != null) {
                isUrlScheme = prevIntent.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);

            // 画面遷移
            viewController.openScreenWithIntent(getActivity(), transitionTarget, intent);
        }
    }

    
    /**
     * ビューの生成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // ビューの生成
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        
        rootView = view;
        // onResume sets the adapter on this ListView every time the fragment resumes.
        listView  = (ListView) view.findViewById(R.id.reminderListView);
        // All click handlers use this instance, so they work only after the view has been created.
        viewController = new ViewController();

        // アクションバー
        ActionBar actionBar = getActionBarOrNull();
        // The host may have no action bar, in which case the title is not set.
        if (actionBar != null) {
            actionBar.setTitle(R.string.MSG_REMINDER_SETTING);
            actionBar.show();
        }

        // オプションメニューの表示
        setHasOptionsMenu(true);
        
        // requireActivity and requireContext throw if the fragment is not attached.
        Utility.setActivityStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.common_text_blue));


        // View を返却
        return view;
    }


    @Override
    public void onDetach() {
        // Writes 0, replacing the 3 that onResume stores while this screen is showing.
        SettingManager.getInstance().setCurrentScreenType(getActivity(),0);

        super.onDetach();
    }
    
    /**
     * 復帰処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // 通知を表示
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            // Pending notifications are shown only when the host is a BaseActivity.
            baseActivity.dispAllNotification(baseActivity);
        }

        // Reopens the gate on return, so a debounce window that began before leaving cannot block
        // the first tap.
        clickable = true;

        // アダプター
        adapter = new ReminderAdapter(getActivity().getBaseContext(),buildItems(),this);
        
        // アダプター設定
        listView.setAdapter(adapter);
        
        // info dialog
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // Unlike the instanceof checks around it, this cast requires the host to be a
        // BaseActivity.
        baseActivity.checkInformationDialog(4);
        // Flow id 28 is set only when the host is DashboardActivity.
        if(getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setFlowId(28);
        }
        // Marks this screen as type 3 until onDetach writes 0.
        SettingManager.getInstance().setCurrentScreenType(getActivity().getApplicationContext(), 3);
    }
    
}
