/*
 * Drawer screen that lists reminders and handles the actions the ReminderAdapter reports through
 * OnReminderListener. onResume rebuilds the adapter items each time, so changes made on other
 * screens appear when the user comes back. Adding, opening or asking for help about a reminder
 * shares a 600 ms click cooldown, asks ViewController for the next screen, and finishes the host
 * when it answers -1. Launcher state is set to 3 while the screen is resumed and reset to 0 on
 * detach. Error dialogs go through ReminderCallbacks, which is assigned only when the host is a
 * DashboardActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ReminderAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ReminderFragment extends BaseFragment implements ReminderAdapter.OnReminderListener {
    private static final String TAG = DebugLog.makeLogTag(ReminderFragment.class);


    /**
     * Assigned in onAttachContext2 only when the host is a DashboardActivity; otherwise it stays
     * null.
     */
    private ReminderCallbacks callbacks = null;

    private ReminderAdapter adapter;
    private ListView reminderList;
    private View rootView;
    private ViewController viewController;
    /**
     * Set to 2010 when saving the notification setting fails, and logged when the error dialog is
     * dismissed.
     */
    protected int errorCode = -1;

    /**
     * 指定した数（ミリ秒）に、ユーザー操作を制限するため
     */
    private boolean canClick = true;


    public interface ReminderCallbacks {
        void showErrorDialog(String message, DialogInterface.OnClickListener listener);
    }

    /**
     * Shared by every error dialog shown from here; it logs the last error code and closes the
     * dialog.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            DebugLog.info(TAG, "onClick() Start ErrorCode: " + errorCode);
            dialog.dismiss();
        }
    };


    /**
     * Stores the section number in the fragment arguments so that it survives recreation of the
     * fragment.
     */
    public static ReminderFragment newInstance(int sectionNumber) {
        ReminderFragment fragment = new ReminderFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 連続したユーザー操作を制限するメソッド
     */
    private void startClickCooldown() {
        canClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 600L);
    }

    @Override
    public void onAddReminder() {
        if(!canClick){return;}
        startClickCooldown();

        // A result of -1 closes the host activity instead of opening a screen; any other value is
        // the screen id that is opened with flow id 92.
        int nextPreScreenId = viewController.getMoveToActivity2(
                getActivity(), 41, 92, 2);
        if (nextPreScreenId == -1) {
            getActivity().finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("flow_id", 92);
            Intent hasUrlSchemeIntent = getActivity().getIntent();
            // Passes on the host's "is_urlscheme" extra, using false when the host has no intent
            // or no such extra.
            boolean isUrlScheme = hasUrlSchemeIntent != null ? hasUrlSchemeIntent.getBooleanExtra("is_urlscheme", false) : false;
            intent.putExtra("is_urlscheme", isUrlScheme);
            viewController.openScreenWithIntent(this.getActivity(), Integer.valueOf(nextPreScreenId), intent);
        }
    }

    @Override
    public void onReminderEnabledChanged(int seq, boolean isChecked) {
        ReminderManager.getInstance().setReminderEnabled(getActivity().getApplicationContext(), seq, isChecked);
        if (isChecked) {
            SettingManager.getInstance().setLauncherEnabled(getActivity(), true);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                activity.checkAndShowBackgroundRestrictionDialog(null);
            }

        }
    }

    @Override
    public void onAttachContext2(Context activity) {
        super.onAttachContext2(activity);
        try {
            // The instanceof test means a host of any other type is accepted silently and leaves
            // callbacks null.
            if (activity instanceof DashboardActivity) {
                callbacks = (DashboardActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onNotificationSwitchChanged(Switch notificationSwitch, boolean newValue) {
        // A non-zero return means the setting was not saved. The switch's current checked state is
        // used, not newValue. On failure the error dialog is shown and the switch is reset from
        // the stored setting: checked only when that setting equals "ON".
        if (0 != SettingManager.getInstance().setNotificationSetting(getActivity().getApplicationContext(), notificationSwitch.isChecked(), true)) {
            errorCode = 2010;
            callbacks.showErrorDialog(getResources().getString(R.string.msg2020049), errorDialogListener);
            String notificationSwitchValue = Utility.getStoredSetting(getActivity().getApplicationContext());
            notificationSwitch.setChecked(notificationSwitchValue.equals("ON"));
        }
    }

    @Override
    public void onReminderInfoClicked() {
        if(!canClick){return;}
        startClickCooldown();

        Intent intent = new Intent();
        intent.putExtra("help_menu", 5);
        intent.putExtra("flow_id", 10);

        RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
        if (regionCommonConfig != null && regionCommonConfig.getUrlAnchorInfo() != null) {
            intent.putExtra("url_anchor_info", regionCommonConfig.getUrlAnchorInfo());
        }
        int nextPreScreenId = viewController.getMoveToActivity2(getActivity(), 41,
                92, 3);
        if (nextPreScreenId == -1) {
            getActivity().finish();
        } else {
            Intent hasUrlSchemeIntent = getActivity().getIntent();
            boolean isUrlScheme = (hasUrlSchemeIntent != null) ? hasUrlSchemeIntent.getBooleanExtra("is_urlscheme", false) : false;
            intent.putExtra("is_urlscheme", isUrlScheme);
            viewController.openScreenWithIntent(getActivity(), Integer.valueOf(nextPreScreenId), intent);
        }
    }

    @Override
    public void onReminderClicked(int seq) {
        // The log is written before the cooldown check, so taps that the cooldown suppresses are
        // still logged.
        DebugLog.debug(TAG, new String[]{"onReminderRowClicked(" + seq + ") start"});
        if(!canClick){return;}
        startClickCooldown();


        int nextPreScreenId = viewController.getMoveToActivity2(
                getActivity(), 41, 92, 2);
        if (nextPreScreenId == -1) {
            getActivity().finish();
        } else {
            Bundle bundle = new Bundle();
            // Passes the tapped reminder's sequence number to the next screen as "reminder_seq",
            // while onAddReminder sends none.
            bundle.putInt("reminder_seq", seq);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("flow_id", 92);
            Intent hasUrlSchemeIntent = getActivity().getIntent();
            boolean isUrlScheme = hasUrlSchemeIntent != null ? hasUrlSchemeIntent.getBooleanExtra("is_urlscheme", false) : false;
            intent.putExtra("is_urlscheme", isUrlScheme);
            viewController.openScreenWithIntent(this.getActivity(), Integer.valueOf(nextPreScreenId), intent);
        }
    }


    /**
     * Builds the rows in this order: header, reminder list, an optional add row, footer and
     * notification-consent item. Only the size of the sorted reminders is read here. Example: 3
     * reminders or null gives 5 items including the add row; 10 or more gives 4 items with no add
     * row.
     */
    public ArrayList<ReminderAdapter.ReminderAdapterItem> buildAdapterItems() {
        ArrayList<ReminderAdapter.ReminderAdapterItem> items = new ArrayList<ReminderAdapter.ReminderAdapterItem>();
        ArrayList<ReminderItem> reminders = ReminderManager.getInstance().getSortedReminders(getActivity().getApplicationContext());

        ReminderAdapter.ReminderAdapterItem headerArray = new ReminderAdapter.ReminderAdapterItem();
        headerArray.setLayoutId(R.layout.drawer_reminder_list_header);
        items.add(headerArray);

        ReminderAdapter.ReminderAdapterItem reminderList = new ReminderAdapter.ReminderAdapterItem();
        reminderList.setLayoutId(R.layout.drawer_reminder_list);
        items.add(reminderList);

        if (reminders == null || reminders.size() < 10) {
            ReminderAdapter.ReminderAdapterItem stringRecourseId = new ReminderAdapter.ReminderAdapterItem();
            stringRecourseId.setLayoutId(R.layout.drawer_reminder_list_item_add);
            items.add(stringRecourseId);
        }

        ReminderAdapter.ReminderAdapterItem footerAdapterItem = new ReminderAdapter.ReminderAdapterItem();
        footerAdapterItem.setLayoutId(R.layout.drawer_reminder_list_footer);
        items.add(footerAdapterItem);

        ReminderAdapter.ReminderAdapterItem footerAdapterItem2 = new ReminderAdapter.ReminderAdapterItem();
        footerAdapterItem2.setLayoutId(R.layout.drawer_reminder_notification_consent_list_item);
        items.add(footerAdapterItem2);

        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.drawer_reminder, container, false);

        this.reminderList = (ListView) this.rootView.findViewById(R.id.reminderList);
        this.viewController = new ViewController();

        // アクションバーのタイトル設定
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(R.string.msg0000883);
        }

        // Tells the host that this fragment contributes items to the options menu.
        this.setHasOptionsMenu(true);

        return rootView;
    }


    @Override
    public void onDetach() {

        // Puts the launcher state back to 0, undoing the 3 set in onResume.
        SettingManager.getInstance().setLauncherState(getActivity(), 0);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure taps work on return even if a cooldown from before leaving has not yet
        // expired.
        canClick = true; // 連続したユーザー操作を制限するフラグ
        // A new adapter is built on every resume so that the list and the presence of the add row
        // match the stored reminders.
        adapter = new ReminderAdapter(getActivity().getBaseContext(), buildAdapterItems(), this);
        this.reminderList.setAdapter(adapter);

        // 情報ダイアログの表示
        ((BaseActivity) getActivity()).checkInformationDialog(4);

        // The flow id is set only for a DashboardActivity host, while the information-dialog call
        // above casts to BaseActivity without a check.
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setFlowId(28);
        }

        SettingManager.getInstance().setLauncherState(getActivity().getApplicationContext(), 3);
        ReproUtility.track2(ReminderFragment.class.getName(), -1, getActivity());
    }



}
