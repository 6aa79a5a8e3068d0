/*
 * Shows the screen that asks whether to use the cloud, then moves on to the next screen of the
 * current flow. onCreateView picks the layout from the user's resident area, sets the title and
 * may clear local cloud data. onActivityCreated runs after it, reads the rootView it inflated,
 * fills in an undecided cloud use state and wires the two buttons. Both buttons ask
 * viewController.getMoveToActivity2 for the next flow, using screen code 101, the current flowId
 * and a cloud state, and they pass flow_id and is_urlscheme on to that screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;

public class CloudConfirmFragment extends CloudBaseFragment {
    /**
     * Log tag built from this class, used by the trace calls in the click handlers.
     */
    private static final String TAG = DebugLog.createTag(CloudConfirmFragment.class);
    
    /**
     * Set in onCreateView and read in onActivityCreated to find the buttons. It stays null when
     * the config manager, setting manager or app context is missing.
     */
    private View rootView = null;

    /**
     * Creates the fragment for the given flow.
     * @param flowId flow ID
     * @return new CloudConfirmFragment
     */
    public static CloudConfirmFragment newInstance(int flowId) {
        // flowId is not declared in this class; it is the inherited field that setSectionArguments
        // fills from the arguments and that both click handlers read.
        CloudConfirmFragment cloudConfirmFragment = new CloudConfirmFragment();
        CloudBaseFragment.setSectionArguments(cloudConfirmFragment, flowId);
        return cloudConfirmFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An undecided cloud state (-1) gets a default depending on the flow
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getActivity());
        // Only -1 is replaced. Flow 7 outside restricted mode gets 0. Every other flow, and flow 7
        // in restricted mode, gets 1.
        if (cloudSetting != null && cloudSetting.getCloudUseState() == -1) {
            if ((flowId == 7)
                && !ViewController.isRestrictedMode()) {
                SettingManager.getInstance().setCloudUseState(getActivity(), 0);
            }
            else {
                SettingManager.getInstance().setCloudUseState(getActivity(), 1);
            }
        }

        // "Use cloud" button
        Button button = (Button) rootView.findViewById(R.id.button_use_cloud);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Utility.handleClick(view);
                    DebugLog.trace(TAG, "onClick() button_next");

                    // The state starts at 2 and becomes 4 only when a setting exists, its state is
                    // neither 2 nor 3, and the cloud is not restricted. For example, a stored 0
                    // with no restriction gives 4, a stored 3 gives 2, and a null setting gives 2.
                    final int OFFSET_CLOUD_STATE_NEXT = 2;
                    CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getActivity());
                    int cloudState = OFFSET_CLOUD_STATE_NEXT;
                    if (cloudSetting != null && cloudSetting.getCloudUseState() != 2
                            && cloudSetting.getCloudUseState() != 3 && !Utility.isCloudRestricted()) {
                        cloudState = OFFSET_CLOUD_STATE_NEXT + 2;
                    }

                    // The next screen depends on the screen code 101, the current flow and the
                    // cloud state computed above.
                    int nextFlowId = viewController.getMoveToActivity2(getActivity(), 101, flowId, cloudState);

                    // No next screen: close this one
                    if (nextFlowId == -1) {
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("flow_id", flowId);
                        Intent startIntent = getActivity().getIntent();
                        // The is_urlscheme flag is copied from the intent that started the
                        // activity. It defaults to false when there is no intent or no extra.
                        intent.putExtra("is_urlscheme", (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false) : false);
                        viewController.openScreenWithIntent(getActivity(), nextFlowId, intent);
                    }
                }
            });
        }

        // "Not now" button
        Button buttonNotNow = (Button)rootView.findViewById(R.id.button_not_now);
        if (buttonNotNow != null) {
            // The button is hidden in restricted mode, on restricted flows and on flow 71, so on
            // those flows the use cloud button is the only way forward.
            if ((ViewController.isRestrictedMode()) || (Utility.isRestrictedFlow(flowId))
                    || (flowId == 71 )) {
                buttonNotNow.setVisibility(View.GONE);
            } else {
                buttonNotNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utility.handleClick(view);
                        DebugLog.trace(TAG, "onClick() button_prev");

                        // In a WebView flow the click only clears the flag. It changes no state
                        // and opens no screen before the activity closes.
                        if(BaseFunction.isWebViewFlow){
                            BaseFunction.setWebviewFlow(false);
                        }else {
                            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getActivity());
                            // A state of 0 is turned into 1 when the user declines. Other states
                            // are left as they are.
                            if (cloudSetting != null && cloudSetting.getCloudUseState() == 0) {
                                SettingManager.getInstance().setCloudUseState(getActivity(), 1);
                            }
                            // The cloud state is fixed at 3 here, unlike the computed 2 or 4 used
                            // by the use cloud button.
                            int nextFlowId = viewController.getMoveToActivity2(getActivity(), 101, flowId, 3);

                            if (nextFlowId != -1) {
                                Intent intent = new Intent();
                                intent.putExtra("flow_id", flowId);
                                Intent startIntent = getActivity().getIntent();
                                intent.putExtra("is_urlscheme", (startIntent != null) ? startIntent.getBooleanExtra("is_urlscheme", false) : false);
                                viewController.openScreenWithIntent(getActivity(), nextFlowId, intent);
                            }
                        }
                        // Runs on every path through this handler, so the activity closes even
                        // after a next screen is opened. The use cloud button closes it only when
                        // there is no next screen.
                        getActivity().finish();
                    }

                });
            }
        }
    }

    /**
     * Inflates the cloud confirmation layout for the resident area.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConfigManager configManager = ConfigManager.getInstance();
        SettingManager settingManager = SettingManager.getInstance();
        Context context = IxdadexConnectApplication.getAppContext();

        // When any of the three is null nothing is inflated, and rootView is returned unchanged.
        if ((configManager != null) && (settingManager != null) && (context != null)) {
            int residentArea = settingManager.getUserSetting(context).getResidentArea();
            ResidentAreaInfo residentAreaInfo = configManager.getResidentAreaInfo(residentArea);

            // China uses its own layout
            if (residentAreaInfo != null && residentAreaInfo.getCountryCode().equals("CN")) {
                // Inflating with a null parent means the layout's root gets no layout parameters
                // from a container.
                rootView = inflater.inflate(R.layout.cloud_confirm_cn, null);
            } else {
                rootView = inflater.inflate(R.layout.cloud_confirm, null);
            }
        }

        // The action bar title is set only outside restricted mode.
        if (!ViewController.isRestrictedMode()) {
            if (getActionBarOrNull() != null) {
                getActionBarOrNull().setTitle(R.string.msg0020155);
            }
        }

        // The host activity is cast to BaseActivity, so the fragment must be hosted by one when
        // the user setting asks for cloud data to be deleted.
        if (SettingManager.getInstance().getUserSetting(getActivity()).isCloudDataDeleteRequired()) {
            ((BaseActivity) getActivity()).deleteCloudLocalData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking runs each time the fragment resumes, with this class name and -1.
        ReproUtility.track2(CloudConfirmFragment.class.getName(), -1, getActivity());
    }

}
