/*
 * Shows the cloud service introduction and routes the user to sign-in or account creation.
 * onCreateView chooses a layout from sign-in state, the host activity, the flow id, registered
 * equipment and sourceType, and records whether a cloud account already exists. onViewCreated then
 * reads that flag to hide or relabel the buttons, so the two must run in that order. Button clicks
 * send an analytics tap event and call moveToSelect, which asks the ViewController for the next
 * screen. moveToSelect then either finishes the host or opens that screen with extras carried over
 * from the host's intent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFragmentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Show an introduction of cloud service
 *
 */
public class CloudServiceAppealFragment extends CloudBaseFragment {
    /*
     * =========================================================================================
     * Private fields
     * =========================================================================================
     */
    private static final String TAG11 = DebugLog.describeClass(CloudServiceAppealFragment.class);
    private View rootView = null;
    /**
     * Set through setSourceType before onCreateView runs; -1 and 1 both allow the ECG and
     * blood-diary layouts, and any other value rules them out.
     */
    private int 	sourceType = -1;
    /**
     * Set in onCreateView, then read in onViewCreated and inside the click listeners.
     */
    private boolean hasCloudAccount = false;

    /*
     * =========================================================================================
     * Private methods
     * =========================================================================================
     */
    /**
     * Move to the next screen for the given event
     * @param eventId
     */
    private void moveToSelect(int eventId) {
        DebugLog.logVerboseLogcat(TAG11, "moveToSelect() Start. eventId = " + eventId);

        // A result of -1 means there is no next screen, so the host activity is finished instead
        // of opening one.
        int nextAcitivity = viewController.getMoveToActivity2(getActivity(), 164, flowId, eventId);

        if (nextAcitivity == -1) {
            this.getActivity().finish();
        } else {
            Intent activityIntent = new Intent();
            // Both flags default to false and are sent even when the host intent is null; only
            // contents_uuid_need_cloud is skipped then.
            boolean isUriScheme = false;
            boolean isAfterInitialize = false;
            activityIntent.putExtra("flow_id", flowId);
            final Intent intent = getActivity().getIntent();
            if (intent != null) {
                isUriScheme = intent.getBooleanExtra("is_urlscheme", false);
                FragmentActivity activity = getActivity();
                // A CloudServiceAppealActivity host supplies the value from getSkipMode; any other
                // host falls back to the is_after_initialize extra, default false.
                if (activity instanceof CloudServiceAppealActivity) {
                    isAfterInitialize = ((CloudServiceAppealActivity) activity).getSkipMode();
                } else {
                    isAfterInitialize = intent.getBooleanExtra("is_after_initialize", false);
                }
                // Copied as is, so a missing extra is forwarded as null.
                activityIntent.putExtra("contents_uuid_need_cloud", intent.getStringExtra("contents_uuid_need_cloud"));
            }

            activityIntent.putExtra("is_urlscheme", isUriScheme);
            activityIntent.putExtra("is_after_initialize", isAfterInitialize);

            viewController.openScreenWithIntent(getActivity(), nextAcitivity, activityIntent);
        }
    }

    /*
   * =========================================================================================
   * Public methods
   * =========================================================================================
   */


    /**
     * Return Fragment instance of this class
     *
     * @param sectionNumber
     * @return the new fragment
     */
    public static CloudServiceAppealFragment newInstance (int sectionNumber) {
        CloudServiceAppealFragment fragment = new CloudServiceAppealFragment();
        // The section number goes into the arguments bundle through the base helper.
        CloudBaseFragment.setSectionArguments(fragment, sectionNumber);
        return fragment;
    }

    /**
     * set source type
     * @param sourceType
     */
    public void setSourceType(int sourceType) {
        // Affects only the layout chosen in onCreateView, so it must be called before the view is
        // created.
        this.sourceType = sourceType;
    }

    /*
     * =========================================================================================
     * Override methods
     * =========================================================================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this fragment as lifecycle owner, so it takes part in back handling only
        // while the fragment is started; it requires the host to be a DashboardActivity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((DashboardActivity) getActivity()).handleBackPressed();
                DebugLog.logVerboseLogcat(TAG11, "handleOnBackPressed() End");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Inflate the layout for the current flow and equipment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //ECGを計測できるか
        boolean is_ecg_availabe = false;
        // A single registered ECG-capable device is enough; a null list leaves the flag false.
        ArrayList<EquipmentSettingData> equipment_list  = Utility.getRegisteredEquipmentSettings(getActivity());
        if (equipment_list != null) {
            for (EquipmentSettingData equipmentSettingData : equipment_list) {
                if (EcgUtil.isEcgEquipment(equipmentSettingData.getDeviceType())) {
                    is_ecg_availabe = true;
                    break;
                }
            }
        }
        // Read here as well because onCreateView runs before the base onViewCreated sets flowId,
        // and the layout choice depends on it.
        flowId = ((BaseActivity)this.getActivity()).getFlowId();
        int layoutId = R.layout.fragment_cloud_start;
        // The first matching branch wins. Being signed in, or hosted by CloudSyncFragmentActivity,
        // keeps fragment_cloud_start. Otherwise flow 114 gives the mock layout whatever the
        // equipment. For another flow, an ECG device with sourceType -1 gives the ECG layout.
        if (ViewController.isSignedIn()) {
            DebugLog.logDebugLogcat(TAG11, "UrlScheme = true");
        }
        else if (getActivity() instanceof CloudSyncFragmentActivity) {
            DebugLog.logDebugLogcat(TAG11, "Activity = CloudSyncFragmentActivity");
        }
        else if (flowId == 114) {
            layoutId = R.layout.fragment_cloud_start_mock;
        }else if (is_ecg_availabe && (sourceType == -1 || sourceType == 1)) {
            layoutId = R.layout.fragment_cloud_start_ecg;
        }else if (Utility.checkExistEasyBloodDiary2() && (sourceType == -1 || sourceType == 1)) {
            // This branch changes the layout only when some equipment has sync flag 0 or a
            // measurable device exists; otherwise the default stays.
            ArrayList<EquipmentSettingData> registEquiList = Utility.getAllEquipmentSettingDataList2(getActivity());
            boolean flg = false;
            if (registEquiList != null) {
                for (EquipmentSettingData equipmentSettingData : registEquiList) {
                    if (equipmentSettingData.getSyncFlag() == 0) {
                        flg = true;
                        break;
                    }
                }
            }

            if (flg || Utility.hasMeasurableDevice()) {
                layoutId = R.layout.fragment_cloud_start_easy_blood_diary;
            }
        }

        // Inflated without a parent, so the root's layout parameters are not taken from the
        // container.
        rootView = inflater.inflate(layoutId, null);
        // The action bar is cleared and shown only when not signed in, and skipped if the activity
        // has none.
        if (!ViewController.isSignedIn()) {
            ActionBar ab = getActionBarOrNull();
            if (ab != null) {
                ab.setTitle("");
                ab.show();
            }
        }

        // When the update setting reports an update, the host deletes local cloud data before the
        // account check below.
        boolean isUpdated = SettingManager.getInstance().getUpdateSetting(getActivity()).isUpdated();
        if (isUpdated) {
            ((BaseActivity)this.getActivity()).deleteCloudLocalData();
        }

        // Reset on each view creation; true only for a version-3 cloud setting with a non-empty
        // account id.
        hasCloudAccount = false;
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getActivity());
        if(cloudSetting != null){
            if(cloudSetting.getVersion() == 3 && cloudSetting.getAccountId() != null && !cloudSetting.getAccountId().isEmpty()){
                hasCloudAccount = true;
            }
        }

        return rootView;
    }

    /**
     * onResume() method
     *
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set layout parameter on this Fragment
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each button is looked up by id and skipped if the inflated layout lacks it. With an
        // account the sign-in button is hidden; without one it logs Cloud_Sign_In and moves with
        // event 2.
        Button button = (Button) rootView.findViewById(R.id.button_sign_in);
        if (button != null) {
            if (hasCloudAccount) {
                button.setVisibility(View.GONE);
            } else {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.disableViewTemporarily(v);
                        DebugLog.logUser(TAG11, "onClick() " + "button_sign_in");
                        FirebaseAnalyticsManager
                                .getInstance(getActivity().getApplicationContext())
                                .sendTapEventWithParams("Cloud_Sign_In", null);
                        moveToSelect(2);
                    }
                });
            }
        }

        button = (Button) rootView.findViewById(R.id.button_create_account);
        if (button != null) {
            // With an account this button takes over sign-in: it is relabelled and routes like the
            // sign-in button, with event 2 and Cloud_Sign_In. Without one it sends
            // Cloud_Create_Account and event 3.
            if (hasCloudAccount) {
                button.setText(R.string.str_next);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    DebugLog.logUser(TAG11, "onClick() " + "button_create_account");
                    if(hasCloudAccount){
                        FirebaseAnalyticsManager
                                .getInstance(getActivity().getApplicationContext())
                                .sendTapEventWithParams("Cloud_Sign_In", null);
                        moveToSelect(2);
                    }else {
                        FirebaseAnalyticsManager
                                .getInstance(getActivity().getApplicationContext())
                                .sendTapEventWithParams("Cloud_Create_Account", null);
                        moveToSelect(3);
                    }
                }
            });
        }
    }
}
