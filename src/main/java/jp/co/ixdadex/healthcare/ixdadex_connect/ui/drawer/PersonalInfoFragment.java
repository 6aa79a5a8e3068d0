/*
 * Shows the personal-information menu in the drawer and turns a tap on a row into a screen launch.
 * onResume chooses the row labels and a position offset from the cloud-link state and the account
 * type, then asks MainController for the current user's data model. onDataModelChanged decides
 * whether an eligible registered device exists and rebuilds the list in updateList2. Taps add the
 * offset to the row position, so one switch serves both the linked and the unlinked layout. The
 * host must be a DashboardActivity that implements HelpMenuFragment.DashBoardCallbacks, because
 * both casts and the network-error path rely on it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerPersonalInformationListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PersonalInfoFragment extends BaseFragment {
    private static final String TAG = DebugLog.makeLogTag(PersonalInfoFragment.class);
    private ViewController viewController;
    private String[] infoItems;
    /**
     * Added to the tapped row position before the switch: 7 when no cloud account is linked, 0
     * otherwise.
     */
    private int positionOffset = 0;
    /**
     * Recomputed on each non-null data model and handed to the list adapter.
     */
    private boolean hasRegisteredDevice = false;
    /**
     * Set in onAttachContext2 and used only to report a missing network connection for rows 1 and
     * 2.
     */
    private HelpMenuFragment.DashBoardCallbacks dashboardCallbacks = null;

    /**
     * Read in onResume; the value 2 selects the phone label array and the screen for row 2, and
     * any other value selects the mail variants.
     */
    private int userType;



    /**
     * Marks the user-profile entry as current on the host activity, then requests the data model
     * for the current user id; the list is only built later, when onDataModelChanged runs.
     */
    private void showUserProfile() {
        ((DashboardActivity)getActivity()).setCurrentOthersItem(DrawerMenuItems.USERPROFILE);

        MainController.getInstance(getActivity()).requestDataModel(DataUtil.getCurrentUserId());
    }

    /**
     * Rebuilds the adapter from the current labels, device flag and offset. It does nothing but
     * log when the view has not been created yet or has already been destroyed.
     */
    private void updateList2() {
        if (getView() == null) {
            DebugLog.error(TAG, new String[]{"updateList() getView is null"});
            return;
        }

        ListView list = (ListView) getView().findViewById(R.id.listView1);

        DrawerPersonalInformationListAdapter adapter = new DrawerPersonalInformationListAdapter(this, infoItems, hasRegisteredDevice, positionOffset);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.info(TAG, "onItemClick() Start - User Profile List Clicked");
                DebugLog.info(TAG, "onItemClick() position : " + position);
                DebugLog.info(TAG, "onItemClick() id : " + id);

                Utility.hideKeyboard(parent);
                Intent intent = new Intent();
                intent.putExtra("flow_id", 17);
                Intent hasUrlSchemeIntent = getActivity().getIntent();
                // Passes on the host activity's "is_urlscheme" extra, using false when the host
                // has no intent or no such extra.
                intent.putExtra("is_urlscheme", hasUrlSchemeIntent != null ? hasUrlSchemeIntent.getBooleanExtra("is_urlscheme", false) : false);

                // Example: unlinked (offset 7), row 1 gives 8 and opens screen 77. Linked (offset
                // 0), row 1 gives 1 and needs a network connection. Sums 0, 6 and 7 fall to
                // default, so row 0 in either layout opens nothing.
                switch (position + positionOffset) {
                    case 1:
                        // Without a network connection the error code is passed to the host
                        // callback and the method returns before launching, so the end log is
                        // skipped.
                        if (!Utility.isNetworkActive2(getActivity())) {
                            int result = SystemErrorCode.getErrorCode(203);
                            dashboardCallbacks.onSectionSelected(result);
                            return;
                        }
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(109), intent);
                        break;
                    case 2:
                        if (!Utility.isNetworkActive2(getActivity())) {
                            int result = SystemErrorCode.getErrorCode(203);
                            dashboardCallbacks.onSectionSelected(result);
                            return;
                        }
                        // Row 2 opens a different screen for account type 2 than for any other
                        // type.
                        if (userType == 2) {
                            viewController.openScreenWithIntent(getActivity(), Integer.valueOf(112), intent);
                        } else {
                            viewController.openScreenWithIntent(getActivity(), Integer.valueOf(110), intent);
                        }
                        break;
                    case 3:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(115), intent);
                        break;
                    case 4:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(103), intent);
                        break;
                    case 5:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(118), intent);
                        break;
                    case 8:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(77), intent);
                        break;
                    case 9:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(72), intent);
                        break;
                    case 10:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(73), intent);
                        break;
                    case 11:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(76), intent);
                        break;
                    case 12:
                        viewController.openScreenWithIntent(getActivity(), Integer.valueOf(74), intent);
                        break;
                    default:
                        break;
                }
                DebugLog.info(TAG, "onItemClick() End - User Profile List Clicked");
            }
        });

        // フッターが 0つの場合、フッターを作成する
        if (list.getFooterViewsCount() == 0) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View footerView = inflater.inflate(R.layout.drawer_personal_information_list_footer, null);
            list.addFooterView(footerView, null, false);
        }
    }

    /**
     * Stores the host as the dashboard callback and rethrows a failed cast with a message that
     * names the interface the host must implement.
     */
    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        try {
            dashboardCallbacks = (HelpMenuFragment.DashBoardCallbacks)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HelpMenuFragment.DashBoardCallbacks.");
        }

    }

    /**
     * Stores the section number in the fragment arguments so that it survives recreation of the
     * fragment.
     */
    public static PersonalInfoFragment newInstance(int sectionNumber) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null model keeps the previous device flag but still refreshes the list. Otherwise the flag
     * is reset and then set if at least one equipment is registered, has device category 1 and is
     * not excluded; the loop stops at the first match.
     */
    public void onDataModelChanged(DataModel dataModel) {
        if (dataModel != null) {
            hasRegisteredDevice = false;
            for (RegisteredEquipment regEqp: (java.util.List<RegisteredEquipment>) dataModel.getRegisteredEquipments()) {
                // 条件に合う登録機器が一つでもあればフラグを立てる
                if (regEqp.isRegistered()) {
                    if ((DataUtil.getDeviceCategory(regEqp.getEquipmentId()) == 1)
                            && (! Utility.isExcludedDevice(regEqp.getEquipmentId()))) {
                        hasRegisteredDevice = true;
                        break;
                    }
                }
            }
        }

        updateList2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.drawer_personal_information, container, false);

        // Created here, before any click listener can run, because every row handler launches
        // screens through it.
        viewController = new ViewController();

        // アクションバーのタイトル設定
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(R.string.msg0000704);
        }

        return rootView;
    }

    /**
     * アクティビティが再開される時に呼ばれます。
     * 主に各オブジェクトの再生成をします。
     */
    @Override
    public void onResume() {
        DebugLog.debug(TAG, new String[]{"onResume() Start"});
        super.onResume();

        // 情報ダイアログの表示
        ((BaseActivity) getActivity()).checkInformationDialog(4);

        // フローID更新
        ((DashboardActivity) getActivity()).setFlowId(16);

        // The labels and offset are chosen here, before showUserProfile triggers the data request,
        // so the list that is rebuilt afterwards uses the current linking state.
        userType = ConfigManager.getInstance().getRegionalConfig().getAccountType();
        CloudSetting clownSetting = SettingManager.getInstance().getCloudSetting(getActivity());
        // Counts as unlinked when cloud use is disabled or the stored account id is empty.
        if (!Utility.isCloudEnabled() || TextUtils.isEmpty(clownSetting.getAccountId())) {
            // 未連携
            infoItems = getResources().getStringArray(R.array.personal_information);
            positionOffset = 7;
        } else {
            positionOffset = 0;
            if (userType == 2) {
                infoItems = getResources().getStringArray(R.array.personal_information_type_phone);
            } else {
                infoItems = getResources().getStringArray(R.array.personal_information_type_mail);
            }
        }
        showUserProfile();
    }
}
