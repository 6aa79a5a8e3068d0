/*
 * Shows the notification settings list. onCreateView inflates the list and styles the action bar,
 * and each onResume builds a fresh NotifySettingAdapter with this fragment as its listener.
 * Tapping a row maps the row id to a NotifySettingItems constant and pushes
 * NotifySettingDetailFragment onto the back stack, passing on the section number that newInstance
 * stored. The adapter calls back into onInfoClicked to open the help screen, and into
 * onSwitchChanged to store the marketing agreement. On success the agreement is tracked and synced
 * to the cloud; on failure the host shows an alert and the switch is restored. A clickable flag,
 * cleared for 600 ms after each info tap, drops repeated taps.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.NotifySettingAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NotifySettingFragment extends BaseFragment implements NotifySettingAdapter.OnNotifySettingListener {
    private static final String TAG = DebugLog.describeClass(NotifySettingFragment.class);

    private ListView listView;
    private NotifySettingCallbacks callbacks = null;
    private NotifySettingAdapter adapter;
    /**
     * Starts at -1 and is set to 2010 when storing the marketing agreement fails. It is only read
     * to log the code when the failure alert is dismissed.
     */
    protected int errorCode = -1;
    private ViewController viewController;
    /**
     * Gates onInfoClicked. It is false during the 600 ms after a tap and reset to true on each
     * onResume, so a window cut short by leaving the screen does not leave taps blocked.
     */
    private boolean clickable = true;
    /**
     * Argument key for the section number; newInstance writes it and showDetail reads it back for
     * the detail fragment.
     */
    static  final String	SECTION_NUMBER	= "section_number";
    /**
     * Implemented by a DashboardActivity host so this fragment can show an alert with a listener
     * it supplies.
     */
    public interface NotifySettingCallbacks {
        void showAlert(String message, DialogInterface.OnClickListener listener);
    }

    /**
     * Shared button listener for the failure alert; it logs the current errorCode and closes the
     * dialog.
     */
    private final DialogInterface.OnClickListener dismissClickListener = this::onErrorDialogClick;

    /**
     * Clears clickable and posts unlockClicks 600 ms later on a Handler made on the calling
     * thread, so taps inside that window are ignored.
     */
    private void blockClicksBriefly() {
        clickable = false;
        new Handler().postDelayed(this::unlockClicks,600L);
    }

    private void unlockClicks(){
        clickable = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new ViewController on each view creation; onInfoClicked uses it to choose and open the
        // next screen.
        viewController = new ViewController();
        View rootView = inflater.inflate(R.layout.fragment_notify_setting, container, false);
        listView = rootView.findViewById(R.id.list_view);
        ActionBar actionBar = getActionBarOrNull();
        // Action bar styling is skipped when the host has no action bar.
        if(actionBar != null) {
            setupActivityNavigation(1);
            actionBar.setTitle(R.string.message_notify_configure);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_white);
            actionBar.setElevation(8.0f);
            actionBar.show();
        }
        setHasOptionsMenu(true);
        Utility.setActivityStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.dashboard_item_bg));
        return rootView;
    }

    /**
     * Factory that stores the section number under SECTION_NUMBER. showDetail needs these
     * arguments and only logs an error if they are missing.
     */
    public static NotifySettingFragment newInstance(int sectionNumber) {
        NotifySettingFragment fragment = new NotifySettingFragment();
        Bundle args = new Bundle();
        args.putInt(NotifySettingFragment.SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Stores 0 through SettingManager before the base class detaches, while getActivity still
        // returns the host.
        SettingManager.getInstance().setLeaveFromNotifyBack(getActivity(), 0);
        super.onDetach();
    }
    @Override
    public void onInfoClicked() {
        // Drops the tap while an earlier one is still inside its 600 ms window.
        if(!clickable) return;
        blockClicksBriefly();
        Intent intent = new Intent();
        RegionCommonConfig regionCommonConfig2 = ConfigManager.getInstance().getRegionCommonConfig();
        // The FAQ URL data is attached only when the region config and its value both exist;
        // otherwise no url_anchor_info extra is sent.
        if (regionCommonConfig2 != null && regionCommonConfig2.getFaqUrlJson() != null) {
            intent.putExtra("url_anchor_info", regionCommonConfig2.getFaqUrlJson());
        }
        // Asks ViewController for the target screen. A result of -1 means there is none, and the
        // host activity is finished instead.
        int nextActivity = this.viewController.getMoveToActivity2(getActivity(), 41, 113, 2);
        intent.putExtra("help_menu", 5);
        intent.putExtra("help_from_id", 113);
        if (nextActivity == -1) {
            getActivity().finish();
        } else {
            // Carries the host intent's is_urlscheme flag forward. It defaults to false when the
            // host has no intent or no such extra.
            Intent i = getActivity().getIntent();
            boolean isUrlScheme = false;
            if (i != null) {
                isUrlScheme = i.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);
            this.viewController.openScreenWithIntent(getActivity(), nextActivity, intent);
        }
    }
    @Override
    public void onSwitchChanged(Switch switchMarketing, boolean isChecked) {
        String val="";
        // The stored value is the string ON or OFF, taken from the switch's current state.
        if (switchMarketing.isChecked()) {
            val="ON";
        } else {
            val="OFF";
        }
        // updateAgreement returning 0 counts as success; any other result takes the error path.
        boolean success=VitalDataManager.getInstance(getActivity()).updateAgreement("Marketing", val) == 0;
        if (success) {
            // success
            TrackingUtility.sendTrackPushMessageAgreement();
                // After a stored change, a cloud sync starts with a fresh request id using the
                // application context. The sync is skipped once the fragment has no activity.
                if(getActivity() != null) {
                CloudServerApiController.getInstance(getActivity().getApplicationContext()).syncCloudData2(CloudServerApiController.nextRequestId());
            }
        } else {
            // error
            errorCode = 2010;
            if (callbacks != null) {
                callbacks.showAlert(getResources().getString(R.string.IDMS_MSG_AGREE_STORE_FAIL), dismissClickListener);
            }
            if (getActivity() != null) {
                String flag = Utility.getMarketingFlag(getActivity().getApplicationContext());
                // Any stored value other than ON leaves the switch off.
                switchMarketing.setChecked(flag.equals("ON"));
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables clicks in case a delayed unlock was still pending when the screen was left.
        clickable = true;
        // Rebuilt on each resume, not once in onCreateView, and bound to the list along with the
        // row click handler.
        adapter = new NotifySettingAdapter(getActivity().getBaseContext(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        // Flow id 92 is set on a dashboard host here and again in showDetail.
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setFlowId(92);
        }
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        try {
            if (context instanceof DashboardActivity) {
                // Callbacks are only taken from a DashboardActivity host. With any other host they
                // stay null, and onSwitchChanged skips the failure alert.
                callbacks = (NotifySettingCallbacks) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NotifySettingCallbacks.");
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disables the list briefly against a second tap. It then maps the row id, not the
        // position, to a constant; findById yields null when no constant has that id.
        Utility.disableViewTemporarily(parent);
        NotifySettingItems item = NotifySettingItems.findById(id);
        showDetail(item);
    }

    private void showDetail(NotifySettingItems item) {
        if (getActivity() != null && getArguments() != null) {
            if (getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).setFlowId(92);
            }
            // Replaces the container with the detail screen and adds it to the back stack so Back
            // returns here. commitAllowingStateLoss lets the commit run even after the activity
            // has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NotifySettingDetailFragment.newInstance(item, getArguments().getInt(SECTION_NUMBER)))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            DebugLog.logErrorMessage(TAG, "getActivity is null.");
        }
    }


    private void onErrorDialogClick(DialogInterface dialog, int id) {
        DebugLog.logUser(TAG, "onClick() Start" + " ErrorCode: " + errorCode);
        dialog.dismiss();
    }
}
