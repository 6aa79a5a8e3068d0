/*
 * Shows the user profile settings list. Each onResume builds a new PersonalInformationListAdapter
 * and adds rows chosen by the app settings, the stored cloud auth key, the account type, the
 * region and the regional config. It then asks MainController for vital data. onModelLoaded takes
 * a DataModel, may switch the adapter to read-only, loads the stored settings and binds the list,
 * whose taps go to the adapter's performItemAction. Back presses either finish a
 * PersonalInfoActivity host or are passed to the dashboard.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PersonalInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.PersonalInformationListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * UserProfile info
 */
public class PersonalInfoFragment extends BaseFragment {

    private static final String TAG = DebugLog.describeClass(PersonalInfoFragment.class);

    /**
     * Replaced on each onResume; onModelLoaded and the list click handler use whichever instance
     * is current.
     */
    PersonalInformationListAdapter adapter;
    /**
     * Account type from Utility.getAccountType; 2 selects the phone row, any other value the email
     * row.
     */
    private int profileMode;
    /**
     * Help menus and pairing steps from the regional config; only their sizes decide which inquiry
     * rows appear.
     */
    private ArrayList regionItems;
    private ArrayList regionGroups;
    /**
     * The attached host, cast in onAttachContext2 and handed to each new adapter.
     */
    private HelpMenuFragment.DashBoardCallbacks dashboardCallbacks = null;

    /**
     * Gives the anonymous click and back listeners this class's log tag.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Marks the user profile item as current in the dashboard, then requests vital data with the
     * condition from DataUtil.createDeviceCondition. The host must be a DashboardActivity, or the
     * cast throws.
     */
    private void showUserProfile() {
        ((DashboardActivity) getActivity()).setCurrentOthersItem(DrawerMenuItems.USERPROFILE);
        MainController.getInstance2(getActivity()).getVitalData2(DataUtil.createDeviceCondition());
    }

    /**
     * Factory that stores the section number under the key section_number.
     */
    public static PersonalInfoFragment newInstance(int sectionNumber) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the current adapter to the list. It returns early with a warning when the fragment has
     * no view, leaving the list unbound.
     */
    private void setupList() {
        if (getView() == null) {
            DebugLog.logWarning(TAG, "updateList() getView is null");
            return;
        }
        final ListView listView = (ListView) getView().findViewById(R.id.user_profile_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logUser(getLogTag(), "onItemClick() Start - User Profile List Clicked");
                DebugLog.logUser(getLogTag(), "onItemClick() position : " + position);
                DebugLog.logUser(getLogTag(), "onItemClick() id : " + id);
                // Disables the list briefly against double taps, then lets the adapter run the
                // action for the tapped position.
                Utility.disableViewTemporarily(parent);
                PersonalInfoFragment.this.adapter.performItemAction(position);
            }
        });
    }

    /**
     * A null model skips the read-only check. Otherwise, the first selected equipment whose kind
     * from DataUtil.getEquipmentKind is 1 and whose type fails Utility.isUserIndexRangeA makes the
     * adapter read-only and ends the scan. Every summary element is cast to RegisteredEquipment.
     * Settings load before setupList binds the adapter; read-only is not reset here, only dropped
     * when the next resume replaces the adapter.
     */
    public void onModelLoaded(DataModel dataModel) {
        if (dataModel != null) {
            for (Object element : dataModel.getSummaryList()) {
                RegisteredEquipment equipment = (RegisteredEquipment) element;
                if (equipment.isSelected()
                        && DataUtil.getEquipmentKind(equipment.getEquipmentType()) == 1
                        && !Utility.isUserIndexRangeA(equipment.getEquipmentType())) {
                    adapter.setReadOnly(true);
                    break;
                }
            }
        }
        adapter.loadSettings(getActivity());
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added with this fragment as lifecycle owner, so it handles Back only while the fragment
        // is at least started and is removed when the fragment is destroyed.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A PersonalInfoActivity host is finished through finishActivity. Any other host
                // is cast to DashboardActivity and gets handleBackPressed.
                if (getActivity() instanceof PersonalInfoActivity) {
                    PersonalInfoFragment.this.finishActivity();
                } else {
                    ((DashboardActivity) getActivity()).handleBackPressed();
                }
                DebugLog.logVerboseLogcat(getLogTag(), "handleOnBackPressed() End");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ActionBar actionBar = getActionBarOrNull();
        // Title and flat elevation (0) apply only when the host has an action bar.
        if (actionBar != null) {
            actionBar.setTitle(R.string.DETAIL_USER_PROFILE);
            actionBar.setElevation(0.0f);
            actionBar.show();
        }
        Utility.setActivityStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.dashboard_item_bg));
        return rootView;
    }

    @Override
    public void onResume() {
        DebugLog.logVerboseLogcat(TAG, "onResume() Start");
        super.onResume();

        // Shows pending notifications when the host is a BaseActivity. The next two lines cast
        // without checking, so the host must be a DashboardActivity.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.dispAllNotification(baseActivity);
        }
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        ((DashboardActivity) getActivity()).setFlowId(16);

        // Replaces the previous adapter, so the rows added below build a new list rather than
        // extending the old one.
        adapter = new PersonalInformationListAdapter(this, dashboardCallbacks);

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        profileMode = Utility.getAccountType();

        // Account rows need Utility.hasSpAppSettings. An empty or null stored auth key gives only
        // the profile title and a connect row. A non-empty key gives the account, contact,
        // optional, cloud sync, pairing and disconnect rows.
        if (Utility.hasSpAppSettings()) {
            String oldAuthKey = SettingManager.getInstance().getCloudSetting2(getActivity()).getAuthKey();
            if (TextUtils.isEmpty(oldAuthKey)) {
                adapter.addTextItem(R.string.DETAIL_USER_PROFILE_TITLE);
                adapter.addConnectItem(R.string.DETAIL_CONNECT_TO_LABEL);
            } else {
                adapter.addTextItem(R.string.DETAIL_USER_PROFILE_TITLE);
                adapter.addAccountItem(R.string.DETAIL_ACCOUNT_SETTING);
                // Account type 2 gets a phone row and any other type an email row. In the special
                // region, both use the DETAIL_MAYAFONE label.
                if (profileMode == 2) {
                    int phoneMsgResId = !Utility.isSpecialRegion() ?
                            R.string.DETAIL_PHONE : R.string.DETAIL_MAYAFONE;
                    adapter.addPhoneItem(phoneMsgResId);
                } else {
                    int emailMsgResId = !Utility.isSpecialRegion() ?
                            R.string.DETAIL_EMAIL : R.string.DETAIL_MAYAFONE;
                    adapter.addEmailItem(emailMsgResId);
                }
                adapter.addOptionalItem(R.string.DETAIL_HELATH_OPTIONSL_TITLE);
                adapter.addCloudSyncItem(R.string.DETAIL_CLOUD_SYNC_LABEL);
                adapter.addPairItem(R.string.DETAIL_DISPLAY_PAIR_LABEL);
                adapter.addProfileItem(R.string.DETAIL_DISCONNECT_PATHWAY);
            }
        }
        adapter.addTextItem(R.string.BODY_PROFILE_TITLE);

        // The area row is added only when Utility.isLocationCode1013 holds for this context.
        if (Utility.isLocationCode1013(getContext()))
            adapter.addAreaItem(R.string.DETAIL_AREA_LABEL);

        adapter.addBirthdayItem(R.string.DETAIL_BIRTHDAY);
        adapter.addSexItem(R.string.SEX);
        adapter.addHeightItem(R.string.DETAIL_HEIGHT);
        adapter.addStrideItem(R.string.STEPS_STRIDE);
        adapter.addWeightItem(R.string.STR_WEIGHT);
        adapter.addCaptionItem(R.string.WEIGHT_CAPTION);

        // Inquiry rows need the regional flag. The INQ_KEY title is added only if pairing steps or
        // help menus exist. It is followed by a pairing instructions row (argument 1) and a web
        // FAQ row (argument 0) for whichever list is non-empty. regionalConfig is only
        // dereferenced inside this branch.
        if (Utility.isRegionalFlagEnabled()) {
            regionGroups = regionalConfig.getPairingSteps();
            regionItems = regionalConfig.getHelpMenus();

            if (regionGroups.size() > 0 || regionItems.size() > 0) {
                adapter.addTextItem(R.string.INQ_KEY);

                if (regionGroups.size() > 0) {
                    adapter.addQuestionItem(R.string.PAIRING_INSTRUCTIONS, 1);
                }
                if (regionItems.size() > 0) {
                    adapter.addQuestionItem(R.string.WEB_FAQ, 0);
                }
            }
        }
        adapter.addSpacerItem();
        // The vital data request starts last, once every row has been added to the adapter.
        showUserProfile();
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        try {
            // Unlike NotifySettingFragment, every host must implement DashBoardCallbacks; any
            // other host makes attaching throw ClassCastException.
            dashboardCallbacks = (HelpMenuFragment.DashBoardCallbacks)context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement HelpMenuFragment.DashBoardCallbacks.");
        }
    }
}
