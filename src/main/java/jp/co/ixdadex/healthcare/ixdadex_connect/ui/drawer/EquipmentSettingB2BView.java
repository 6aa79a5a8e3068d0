/*
 * Shows a settings panel for a registered B2B device whose action hides that whole device type.
 * onCreateView reads the equipment info from the arguments, inflates the layout into the shared
 * static layoutView, and wires the hide button to a confirmation dialog. On confirm,
 * hidePanelsOfType marks matching panels invisible and saves them through SettingManager and the
 * common controller, the device type is added to the hidden-type list, and the activity is
 * finished. onDestroyView releases layoutView only while it still belongs to this instance.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Fragment for drawer slider interaction during equipment setting tasks.
 * Holds the hide device button for B2B equipment.
 */
public class EquipmentSettingB2BView extends DrawerEquipmentSettingBaseView {

    private static final String TAG = DebugLog.getTag(EquipmentSettingB2BView.class);

    // Current view, kept as static.
    public static View layoutView;

    /**
     * Returns a new instance of EquipmentSettingB2BView.
     *
     * @param info RegisteredEquipmentInfo
     * @param settingDataList EquipmentSettingData
     * @return EquipmentSettingB2BView
     */
    public static EquipmentSettingB2BView newInstance(RegisteredEquipmentInfo info,
                                                      ArrayList<EquipmentSettingData> settingDataList) {
        // Both values are stored as Serializable arguments, so they come back with the fragment's
        // arguments when it is re-created.
        EquipmentSettingB2BView fragment = new EquipmentSettingB2BView();
        Bundle bundle = new Bundle();
        bundle.putSerializable("REGISTERD_EQUIPMENT_INFO_KEY", info);
        bundle.putSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY", settingDataList);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Hides panels of provided device type from both local and synced settings.
     * @param deviceType - Type of device panels to hide
     */
    private void hidePanelsOfType(int deviceType) {

        SettingManager settingManager = SettingManager.getInstance();
        ArrayList<PanelInfo> panelInfos = settingManager.getPanelSetting(getActivity()).getPanelInfoList();
        // With no panels there is nothing to hide or save, so the method returns before touching
        // any settings.
        if (panelInfos == null || panelInfos.size() == 0) {

            return;
        }

        ArrayList<PanelInfo> newPanelInfos = new ArrayList<PanelInfo>();

        for (PanelInfo s : panelInfos) {
            // Matching uses the first DeviceDisplayInfo of each panel, so every panel needs a
            // non-empty display list.
            if (s.getDeviceDisplayInfoList().get(0).getDeviceType() == deviceType) {
                // The panel collected for the controller is the one returned by SettingManager's
                // lookup, while the visibility change is made on the loop's own object, which
                // belongs to the list saved below.
                PanelInfo panelInfo = SettingManager.getInstance().getPanelSetting(IxdadexConnectApplication.getAppContext()).findPanelInfo(s);
                // Changing the panel to hidden.
                s.setVisible(false);
                newPanelInfos.add(panelInfo);
            }

            // These three calls sit inside the loop, so they run once per panel, each time with
            // the matches collected so far and the whole list as it stands after the changes made
            // so far.
            StateMachine.getInstance(getActivity()).getCommonController().hidePanelList(newPanelInfos);
            settingManager.savePanelInfoList(IxdadexConnectApplication.getAppContext(), panelInfos);
            StateMachine.getInstance(getActivity()).getCommonController().updatePanelDisplay(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Bundle args = getArguments();
        equipmentInfo = (RegisteredEquipmentInfo) args.getSerializable("REGISTERD_EQUIPMENT_INFO_KEY");

        // The static field is shared by all instances, so it points to the most recently created
        // view.
        layoutView = inflater.inflate(R.layout.equipment_setting_b2b_view, container, false);
        setRootView(layoutView);

        TextView deleteText = (TextView) layoutView.findViewById(R.id.hide_device);
        deleteText.setOnClickListener(new View.OnClickListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View v) {
                DebugLog.info(TAG, "onClick() Start - Hide device Clicked");

                // Inability to process touch events during Dialog visibility.
                Utility.disableViewTemporarily(v);
                // The dialog takes separate listeners for confirm and cancel; cancel only logs.
                DialogHelper.createHideDeviceConfirmationDialog(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.info(TAG, "onClick() Start - Hide Button Clicked");

                                // Hide panels of matching device type
                                // from both local and synced settings.
                                hidePanelsOfType(equipmentInfo.getDeviceType());

                                // Keeps the device type in the local list of hidden devices.
                                ArrayList<Integer> hiddenPanelList = SettingManager.getInstance().getAppSetting(getContext()).getHiddenDeviceTypes();
                                // Adding only when absent keeps each device type in the saved list
                                // once, and nothing is saved when the type is already there.
                                if (!hiddenPanelList.contains(equipmentInfo.getDeviceType())) {
                                    hiddenPanelList.add(equipmentInfo.getDeviceType());
                                    SettingManager.getInstance().saveHiddenDeviceTypes(getContext(), hiddenPanelList);
                                }

                                DebugLog.info(TAG, "onClick() End - Hide Button Clicked");

                                // The activity is finished only after the saves above, so the
                                // hidden state is written before the screen closes.
                                finishActivity();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.info(TAG, "onClick() Start - Cancel Button Clicked");
                                DebugLog.info(TAG, "onClick() End - Cancel Button Clicked");
                            }
                        }).show();

                DebugLog.info(TAG, "onClick() End - Delete paired device Clicked");
            }
        });

        TextView weightUnit = (TextView) layoutView.findViewById(R.id.onlyWeight);
        // The weight-only label is shown just for weight-only device types; otherwise it keeps the
        // visibility set in the layout.
        if (Utility.isWeightOnlyDevice(equipmentInfo.getDeviceType())) {
            weightUnit.setVisibility(View.VISIBLE);
        }

        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // Clearing only when the static field still holds this fragment's view keeps a newer
        // instance's view from being dropped.
        if (layoutView == getView()) {
            layoutView = null;
        }
        super.onDestroyView();
    }
}
