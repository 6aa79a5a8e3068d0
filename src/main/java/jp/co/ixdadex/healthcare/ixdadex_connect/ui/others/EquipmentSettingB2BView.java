/*
 * Offers a setting screen for one registered equipment item whose action hides that equipment.
 * After the user confirms a dialog, each panel whose first display entry has the equipment's
 * device type is disabled, hidden through the common controller and saved. The type is then added
 * to the stored hidden-device list, and the activity is finished. newInstance stores the equipment
 * info and a setting list as Serializable arguments. onCreateView puts the inflated layout in both
 * the static rootView3 and the base class's root view. onDestroyView clears the static field only
 * while it still holds this fragment's view.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentSettingB2BView extends EquipmentSettingBaseView {

    /** rootView. */
    public static View rootView3 = null;
    /** Log tag. */
    private static final String TAG = DebugLog.describeClass(EquipmentSettingB2BView.class);
    /**
     * Hide equipment.
     *
     * @param equipmentType
     */
    private void hidePanelsOfDevice(final int equipmentType) {
        // Collects the stored copies of matching panels for the controller's hide call, separate
        // from the list that gets saved.
        ArrayList<PanelInfo> panelsToBeHiddenList = new ArrayList<PanelInfo> ();
        ArrayList<PanelInfo> unSettingPanels;
        unSettingPanels = SettingManager.getInstance().getPanelSetting(getActivity()).getPanelInfoList();
        // A null or empty panel list leaves the controller and storage untouched.
        if( (unSettingPanels != null) && (unSettingPanels.size() != 0) ) {
            Iterator<PanelInfo> panelInfoIter = unSettingPanels.iterator();
            while(panelInfoIter.hasNext()) {
                PanelInfo panelInfo = panelInfoIter.next();
                // Only the first display entry decides a panel's device type, so every panel needs
                // at least one entry or get(0) throws.
                DeviceDisplayInfo ddi = (DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0);
                int panelDevType = ddi.getDeviceType();
                if(panelDevType==equipmentType) {
                    // The looked-up panel goes to hidePanelList, while setEnabled(false) is
                    // applied to the element of unSettingPanels, which is the list saved below.
                    PanelInfo updatedPanelInfo = SettingManager.getInstance().getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfo(panelInfo);
                    panelInfo.setEnabled(false);
                    panelsToBeHiddenList.add(updatedPanelInfo);
                }
            }
            // The panels are hidden, the list is saved, and then the display is refreshed, all
            // only when at least one panel matched. For example, if two of five panels share the
            // equipment type, both are disabled and the whole five-item list is saved.
            if(panelsToBeHiddenList.size()>0) {
                StateMachine.getInstance(getActivity()).getCommonController().hidePanelList(panelsToBeHiddenList);
                SettingManager.getInstance().savePanelInfoList(IxdadexConnectApplication.getContext() , unSettingPanels);
                StateMachine.getInstance(getActivity()).getCommonController().updatePanelDisplay(getActivity());
            }
        }
    }
    /**
     * Get instance.
     * @param equipmentInfo
     * @param settingDataList
     * @return
     */
    public static EquipmentSettingB2BView newInstance(final RegisteredEquipmentInfo equipmentInfo, final ArrayList settingDataList){
        EquipmentSettingB2BView fragment = new EquipmentSettingB2BView();

        final Bundle args = new Bundle();
        // The keys must match the ones read in onCreateView.
        args.putSerializable("REGISTERD_EQUIPMENT_INFO_KEY", equipmentInfo);
        args.putSerializable("EQUIPMENT_SETTING_DATA_LIST_KEY", settingDataList);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * OnCreateView.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Get the equipment info object
        final Bundle args = getArguments();
        equipmentInfo = (RegisteredEquipmentInfo) args.getSerializable("REGISTERD_EQUIPMENT_INFO_KEY");
        // The field is static, so all instances share it; the newest created view overwrites it.
        rootView3 = inflater.inflate(R.layout.fragment_equipment_setting_b2b, container, false);
        // Also stored in the base class's root view, so getRootView returns the same view.
        setRootView(rootView3);

        // Hide
        TextView deleteOption = (TextView) rootView3.findViewById(R.id.tv_delete_paired_device);
        deleteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugLog.logUser(TAG, "onClick() Start - Hide device Clicked");
                Utility.disableViewTemporarily( v );

                //show dialog to hiding device
                DialogHelper.createHideDeviceConfirmationDialog(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                DebugLog.logUser(TAG, "onClick() Start - Hide Button Clicked");
                                // The panels are hidden first, then the type is recorded, and
                                // finishing the activity comes last.
                                hidePanelsOfDevice(equipmentInfo.getType());
                                // Remember the hidden device type
                                ArrayList<Integer> hdinpp = SettingManager.getInstance().getUserSetting(getContext()).getHiddenDeviceList();
                                // The contains check keeps each type in the list once, and the
                                // list is saved only when a new type was added.
                                if(!hdinpp.contains(equipmentInfo.getType())) {
                                    hdinpp.add(equipmentInfo.getType());
                                    SettingManager.getInstance().saveHiddenDeviceList(getContext(), hdinpp);
                                }
                                DebugLog.logUser(TAG, "onClick() End - Hide Button Clicked");
                                finishActivity();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                // Cancel only writes log entries and changes no setting.
                                DebugLog.logUser(TAG, "onClick() Start - Cancel Button Clicked");
                                DebugLog.logUser(TAG, "onClick() End - Cancel Button Clicked");
                            }
                        }).show();
                DebugLog.logUser(TAG, "onClick() End - Delete paired device Clicked");
            }
        });
        TextView counselSwitch = (TextView) rootView3.findViewById(R.id.apb_csw_counsel_switch_text);
        // For other types the text keeps the visibility set in the layout.
        if (Utility.isUserIndexRangeB(equipmentInfo.getType())) {
            counselSwitch.setVisibility(View.VISIBLE);
        }

        return rootView3;
    }

    @Override
    public void onDestroyView() {
        // An instance whose view was already replaced in the static field by a newer instance
        // leaves that newer view in place.
        if (rootView3 == getView()) {
            rootView3 = null;
        }
        super.onDestroyView();
    }
}
