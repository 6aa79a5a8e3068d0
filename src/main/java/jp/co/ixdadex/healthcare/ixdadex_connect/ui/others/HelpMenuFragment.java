/*
 * Shows a help list in one of two modes and turns each tap into navigation. Most taps set a flow
 * id on the host activity and ask ViewController for the next screen. newInstanceWithMode stores
 * the settings as arguments. onCreateView reads them back and builds a HelpMenuAdapter from one of
 * two string arrays. onItemClick maps the tapped position to an action. onResume recomputes the
 * adapter's four visibility flags from the host type and the stored equipment list. Back presses
 * go to the dashboard's handler when there is one; otherwise they pop the fragment back stack or
 * finish the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqAllActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuConfigVersionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuTestActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistrationHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.HelpMenuAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Handles taps on its own list. The adapter receives this fragment and the current mode.
 */
public class HelpMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = DebugLog.describeClass(HelpMenuFragment.class);
    /**
     * mode is static, shared by every instance, and the latest newInstanceWithMode call sets it.
     * Until the first call, mode is null, which every check here treats like MODE_HELP. The other
     * three are kept per instance and in the arguments.
     */
    private int deviceId = -1;
    private static TYPE_HELP mode;
    /**
     * Passed unchanged to the next screen in the registration help branch of position 6.
     */
    private int selectedCategoryId = -1;
    private int listState = 1;
    HelpMenuAdapter adapter;
    private DashBoardCallbacks callbacks = null;
    /**
     * Counts taps on position 17 over the fragment's life and is reset to 0 after the tenth tap.
     * Other positions never touch it, so taps on other rows in between do not break the count.
     */
    private int clickCount;
    /**
     * Created in onCreateView, so onItemClick and startHelpFlow depend on the view having been
     * created first.
     */
    private ViewController viewController;

    /**
     * onAttachContext2 casts DashboardActivity and RegistrationHelpActivity hosts to this
     * interface.
     */
    public interface DashBoardCallbacks {
        void onSectionSelected(int section);
    }

    public enum TYPE_HELP {
        MODE_HELP,
        MODE_ABOUT_THIS_APP
    }

    /**
     * Shared by several list positions. It sets flow 21, records the menu as help_menu and chooses
     * the pattern: 4 for menu 14, 3 for menu 15, otherwise 2. For example, menu 15 asks
     * ViewController for screen 41, flow 21, pattern 3. If the host is not a BaseActivity,
     * nextViewId stays -1 and the null intent is never touched.
     */
    private void startHelpFlow(int menu) {
        Intent intent;
        int nextViewId = -1;
        int pattern = 2;
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setFlowId(21);
            intent = new Intent();
            intent.putExtra("flow_id", baseActivity.getFlowId());
            if (menu == 14) {
                pattern = 4;
            } else if (menu == 15) {
                pattern = 3;
            }
            intent.putExtra("help_menu", menu);
            nextViewId = this.viewController.getMoveToActivity2(getActivity(), 41, baseActivity.getFlowId(), pattern);
        } else {
            intent = null;
        }
        if (nextViewId != -1) {
            Intent sourceIntent = getActivity().getIntent();
            // The url-scheme flag is copied from the intent that launched the host, and is false
            // when that intent is absent.
            boolean isUrlScheme = sourceIntent != null ? sourceIntent.getBooleanExtra("is_urlscheme", false) : false;
            intent.putExtra("is_urlscheme", isUrlScheme);
            this.viewController.openScreenWithIntent(getActivity(), nextViewId, intent);
        }
    }

    /**
     * Always uses help mode. The about-this-app list needs newInstanceWithMode.
     */
    public static HelpMenuFragment newInstance(int sectionNumber, int listState, int selectedCategoryId, int deviceId) {
        return newInstanceWithMode(sectionNumber, listState, selectedCategoryId, deviceId, TYPE_HELP.MODE_HELP);
    }

    public static HelpMenuFragment newInstanceWithMode(int sectionNumber, int listState, int selectedCategoryId, int deviceId, TYPE_HELP typeHelp) {
        HelpMenuFragment helpMenuFragment = new HelpMenuFragment();
        Bundle bundle = new Bundle();
        // section_number, mode, list state, category and device go into the arguments bundle.
        bundle.putInt("section_number", sectionNumber);
        bundle.putSerializable("mode", typeHelp);
        bundle.putInt("list_state", listState);
        bundle.putInt("selected_category_id", selectedCategoryId);
        bundle.putInt("device_id", deviceId);
        helpMenuFragment.setArguments(bundle);
        // Also overwrites the shared static fallback that currentMode uses when an instance's
        // arguments lack a mode key.
        HelpMenuFragment.mode = typeHelp;
        return helpMenuFragment;
    }

    /**
     * Prefers the per-instance argument, which stays with the fragment's arguments when it is
     * recreated. Falls back to the static field only when that argument is missing.
     */
    private TYPE_HELP currentMode() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("mode")) {
            return (TYPE_HELP) args.getSerializable("mode");
        }
        return mode;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered with this fragment as lifecycle owner. The callback is therefore active only
        // while the fragment is started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                if (HelpMenuFragment.this.getActivity() instanceof DashboardActivity) {
                    ((DashboardActivity) HelpMenuFragment.this.getActivity()).handleBackPressed();
                } else if (HelpMenuFragment.this.getActivity() != null) {
                    // Outside the dashboard, a pending back stack entry is popped first. The host
                    // activity finishes only when the stack is empty.
                    if (HelpMenuFragment.this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        HelpMenuFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        HelpMenuFragment.this.finishActivity();
                    }
                }
                DebugLog.logDebugLogcat(TAG, "handleOnBackPressed() End");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131558928, viewGroup, false);
        this.viewController = new ViewController();
        Bundle args = getArguments();
        if (args != null) {
            // Each current field value is passed as the default, so a missing key leaves the value
            // set at declaration.
            listState = args.getInt("list_state", listState);
            selectedCategoryId = args.getInt("selected_category_id", selectedCategoryId);
            deviceId = args.getInt("device_id", deviceId);
        }
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            int titleId = 2131952374;
            // The title and the string array below both follow currentMode, which keeps the action
            // bar and the list contents matched.
            if (TYPE_HELP.MODE_ABOUT_THIS_APP == currentMode()) {
                titleId = 2131953765;
            }
            actionBar.setTitle(titleId);
            actionBar.show();
        }
        Utility.setActivityStatusBarColor(requireActivity(), androidx.core.content.ContextCompat.getColor(requireContext(), 2131099704));
        String[] stringArray = TYPE_HELP.MODE_ABOUT_THIS_APP == currentMode() ? getResources().getStringArray(2130903087) : getResources().getStringArray(2130903088);
        ListView listView = (ListView) view.findViewById(2131363171);
        this.adapter = new HelpMenuAdapter(this, stringArray, currentMode());
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        int nextViewId;
        // The "about this app" list continues the help menu positions
        if (TYPE_HELP.MODE_ABOUT_THIS_APP == currentMode()) {
            // For example, row 0 of the about list is handled as position 11, and row 6 becomes
            // 17, the counter row.
            position += 11;
        }
        DebugLog.logUser(TAG, "onItemClick() Start - Help Menu List Clicked");
        DebugLog.logUser(TAG, "onItemClick() position : " + position);
        DebugLog.logUser(TAG, "onItemClick() id : " + id);
        // Taps on the counter row leave the list enabled, so they can be counted.
        if (position != 17) {
            Utility.disableViewTemporarily(adapterView);
        }
        // Null when the host is not a BaseActivity. Cases 1 and 2 then keep nextViewId at -1 and
        // open nothing.
        BaseActivity baseActivity = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
        switch (position) {
            case 1:
                if (baseActivity != null) {
                    // Flow 68 with the list reset to state 0 and the tapped position passed as
                    // help_menu.
                    baseActivity.setFlowId(68);
                    intent = new Intent();
                    intent.putExtra("list_state", 0);
                    intent.putExtra("help_menu", position);
                    intent.putExtra("flow_id", baseActivity.getFlowId());
                    nextViewId = this.viewController.getMoveToActivity2(getActivity(), 41, baseActivity.getFlowId(), 2);
                } else {
                    nextViewId = -1;
                    intent = null;
                }
                if (nextViewId != -1) {
                    Intent sourceIntent = getActivity().getIntent();
                    boolean isUrlScheme = sourceIntent != null ? sourceIntent.getBooleanExtra("is_urlscheme", false) : false;
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    this.viewController.openScreenWithIntent(getActivity(), nextViewId, intent);
                }
                break;
            case 2:
                if (baseActivity != null) {
                    // Flow 73, with only the flow id and the url-scheme flag in the intent.
                    baseActivity.setFlowId(73);
                    intent = new Intent();
                    intent.putExtra("flow_id", baseActivity.getFlowId());
                    nextViewId = this.viewController.getMoveToActivity2(getActivity(), 41, baseActivity.getFlowId(), 2);
                } else {
                    nextViewId = -1;
                    intent = null;
                }
                if (nextViewId != -1) {
                    Intent sourceIntent = getActivity().getIntent();
                    boolean isUrlScheme = sourceIntent != null ? sourceIntent.getBooleanExtra("is_urlscheme", false) : false;
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    this.viewController.openScreenWithIntent(getActivity(), nextViewId, intent);
                }
                break;
            case 3:
            case 4:
            case 10:
            case 11:
            // These positions, and any position not listed, do nothing beyond the temporary
            // disable above.
            default:
                break;
            case 5:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Each of these positions goes through startHelpFlow with its own number as the
                // menu.
                startHelpFlow(position);
                break;
            case 6:
                if ((getActivity() instanceof DashboardActivity) || (getActivity() instanceof FaqAllActivity)) {
                    // Device help from the dashboard or FAQ host uses flow 22 and screen 41, like
                    // the other entries.
                    baseActivity.setFlowId(22);
                    intent = new Intent();
                    intent.putExtra("list_state", 0);
                    intent.putExtra("help_menu", position);
                    intent.putExtra("flow_id", baseActivity.getFlowId());
                    nextViewId = this.viewController.getMoveToActivity2(getActivity(), 41, baseActivity.getFlowId(), 2);
                } else if (getActivity() instanceof RegistrationHelpActivity) {
                    // In registration help, the device, the category and the list state are
                    // forwarded in the intent.
                    RegistrationHelpActivity registrationHelpActivity = (RegistrationHelpActivity) getActivity();
                    registrationHelpActivity.setFlowId(22);
                    intent = new Intent();
                    intent.putExtra("help_menu", position);
                    intent.putExtra("flow_id", registrationHelpActivity.getFlowId());
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("selected_category_id", selectedCategoryId);
                    intent.putExtra("list_state", listState);
                    if (deviceId != -1) {
                        // A device that Utility marks as specific goes to startHelpFlow(7)
                        // instead. The break then skips the shared open step below. Other known
                        // devices get screen 60.
                        if (Utility.isSpecificHelpDevice(deviceId)) {
                            startHelpFlow(7);
                            break;
                        }
                        registrationHelpActivity.setFlowId(22);
                        intent.putExtra("flow_id", registrationHelpActivity.getFlowId());
                        // device_id and device_display_name are each put more than once. Later
                        // puts replace earlier ones, so the intent ends up carrying deviceId and
                        // the name from DataUtil.
                        intent.putExtra("device_id", (int) id);
                        TextView textView = (TextView) view.findViewById(R.id.text);
                        if (!(textView == null || textView.getText() == null || textView.getText().length() == 0)) {
                            intent.putExtra("device_display_name", textView.getText());
                        }
                        intent.putExtra("help_menu", 6);
                        intent.putExtra("device_id", deviceId);
                        intent.putExtra("device_display_name", DataUtil.getEquipmentName(deviceId));
                        nextViewId = this.viewController.getMoveToActivity2(getActivity(), 60, registrationHelpActivity.getFlowId(), 2);
                    } else {
                        // With no device selected, the flow falls back to screen 41 under flow 22.
                        nextViewId = this.viewController.getMoveToActivity2(getActivity(), 41, registrationHelpActivity.getFlowId(), 2);
                    }
                } else {
                    nextViewId = -1;
                    intent = null;
                }
                if (nextViewId != -1) {
                    Intent sourceIntent = getActivity().getIntent();
                    boolean isUrlScheme = sourceIntent != null ? sourceIntent.getBooleanExtra("is_urlscheme", false) : false;
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    this.viewController.openScreenWithIntent(getActivity(), nextViewId, intent);
                }
                break;
            case 9:
                // Opens HelpMenuTestActivity directly, with no flow id and no ViewController
                // lookup.
                startActivity(new Intent(getActivity(), HelpMenuTestActivity.class));
                break;
            case 17:
                // Ten taps open the config version screen
                this.clickCount++;
                if (this.clickCount >= 10) {
                    this.clickCount = 0;
                    Intent configIntent = new Intent();
                    configIntent.setClass(getActivity(), HelpMenuConfigVersionActivity.class);
                    startActivity(configIntent);
                }
                break;
        }
        DebugLog.logUser(TAG, "onItemClick() End - Help Menu List Clicked");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // Each time the list comes back into view, it refreshes notifications and checks the
            // information dialog with code 4.
            baseActivity.dispAllNotification(baseActivity);
        }
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        boolean isDashboard = getActivity() instanceof DashboardActivity;
        boolean tertiary;
        boolean quaternary;
        // The flags start from the host type. The dashboard sets flow 19 with every flag off.
        // Registration help sets flow 69, turns tertiary on, and turns quaternary on when the new
        // device list is not empty.
        if (isDashboard) {
            ((DashboardActivity) getActivity()).setFlowId(19);
            tertiary = false;
            quaternary = false;
        } else if (getActivity() instanceof RegistrationHelpActivity) {
            ((RegistrationHelpActivity) getActivity()).setFlowId(69);
            tertiary = true;
            quaternary = Utility.getNewDeviceList().size() > 0;
        } else {
            tertiary = false;
            quaternary = false;
        }
        ArrayList equipmentList = Utility.getEquipmentSettingList(IxdadexConnectApplication.getContext());
        boolean primary = false;
        boolean secondary = false;
        if (equipmentList != null) {
            Utility.sortEquipmentSettingList(equipmentList);
            int i = 0;
            // Devices can switch flags on but never off. A special-serial device sets secondary
            // and quaternary, but only when that support is enabled. Any other device whose type
            // is not excluded sets primary and tertiary.
            while (i < equipmentList.size()) {
                EquipmentSettingData equipmentSettingData = (EquipmentSettingData) equipmentList.get(i);
                if (Utility.isSpecialSerialDevice(equipmentSettingData.getDeviceSerialId())) {
                    if (Utility.isSpecialSerialSupported()) {
                        quaternary = true;
                        secondary = true;
                    }
                } else if (!Utility.isDeviceTypeExcluded(equipmentSettingData.getDeviceType())) {
                    tertiary = true;
                    primary = true;
                }
                i++;
            }
        }
        // Tertiary is kept only when a device is selected, the help menu is not restricted, or the
        // override is set. For example, deviceId -1 with the restriction on and no override hides
        // it, even if a device set tertiary.
        boolean showTertiary = deviceId != -1 || !Utility.isHelpMenuRestricted() || Utility.isHelpMenuOverride() ? tertiary : false;
        this.adapter.setShowPrimary(primary);
        this.adapter.setShowSecondary(secondary);
        this.adapter.setShowTertiary(showTertiary);
        this.adapter.setShowQuaternary(quaternary);
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        // A failed cast is rethrown with a message naming the required interface. Hosts of any
        // other type leave callbacks null.
        try {
            if (context instanceof DashboardActivity) {
                this.callbacks = (DashBoardCallbacks) ((DashboardActivity) context);
            } else if (context instanceof RegistrationHelpActivity) {
                this.callbacks = (DashBoardCallbacks) ((RegistrationHelpActivity) context);
            }
        } catch (ClassCastException unused) {
            throw new ClassCastException("Activity must implement DashBoardCallbacks.");
        }
    }
}
