/*
 * Builds the help drawer list and turns each row tap into a move to a help screen. Arguments
 * written by newInstance are read back in onCreateView into listState, selectedCategoryId and
 * deviceId. onCreateView then inflates the list, attaches a HelpMenuAdapter, and installs a click
 * listener that branches on the row position. Most taps set a flow id on the host, which is a
 * DashboardActivity or a RegistrationHelpActivity, ask ViewController for a target flow, and open
 * it with an Intent that carries the host's "is_urlscheme" extra. onResume recomputes which
 * adapter partitions are visible from the registered equipment, so onCreateView must run first to
 * create the adapter.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuConfigVersionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuTestActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistrationHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.HelpMenuAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Drawer fragment whose visible rows and tap targets depend on the host activity type and on the
 * device id it was created with.
 */
public class HelpMenuFragment extends BaseFragment {

    // Log cat
    private static final String logTag = DebugLog.getLogTag(HelpMenuFragment.class);

    /**
     * Created in onCreateView and given its visibility flags in onResume, so it is null until the
     * view has been built.
     */
    HelpMenuAdapter adapter;

    /**
     * Defaults to 1 when neither newInstance nor the arguments supply a value; only the
     * registration-help path of row 6 forwards it, as "list_state".
     */
    private int listState = 1;
    /**
     * -1 means no category was given; forwarded unchanged on the registration-help path of row 6.
     */
    private int selectedCategoryId = -1;
    /**
     * -1 means no device. Any other value changes how row 6 routes on the registration-help host
     * and makes onResume show the help partition whenever showHelpPartition is set.
     */
    private int deviceId = -1;
    private ViewController viewController;
    /**
     * Counts taps on row 15. It is not stored in the arguments, so a recreated fragment starts
     * again from 0.
     */
    private int tapCount;

    /**
     * sectionNumber is written only to the Bundle under "section_number", and category is stored
     * under the key "list_state".
     */
    public static HelpMenuFragment newInstance(final int sectionNumber, final int category, final int category_id,
                                               final int device_id) {
        final HelpMenuFragment fragment = new HelpMenuFragment();
        final Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putInt("list_state", category);
        args.putInt("selected_category_id", category_id);
        args.putInt("device_id", device_id);
        fragment.setArguments(args);
        // These three values are kept per instance and in the Bundle, so they are restored from
        // the arguments when the fragment is recreated.
        fragment.listState = category;
        fragment.selectedCategoryId = category_id;
        fragment.deviceId = device_id;
        return fragment;
    }

    @Override
    public void onAttachContext2(final Context context) {
        // The super call runs first; the type checks below only recognise the two supported host
        // activities.
        super.onAttachContext2(context);
        try {
            if (context instanceof DashboardActivity) {
                final DashboardActivity activity = (DashboardActivity) context;
            } else if(context instanceof RegistrationHelpActivity){
                final RegistrationHelpActivity activity = (RegistrationHelpActivity) context;
            }

        } catch (final ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.drawer_help, container, false);
        viewController = new ViewController();
        // Each key falls back to the current field value, so a missing key keeps whatever
        // newInstance or the field initialiser set.
        final Bundle args = getArguments();
        if (args != null) {
            listState = args.getInt("list_state", listState);
            selectedCategoryId = args.getInt("selected_category_id", selectedCategoryId);
            deviceId = args.getInt("device_id", deviceId);
        }
        // The action bar can be absent, so the title is set only when one is returned.
        if(getActionBarOrNull() != null){
            getActionBarOrNull().setTitle(R.string.msg0000707);
        }
        // The position of each row in this string array is the position the click switch below
        // dispatches on, so reordering the array changes which screen each row opens.
        final String[] stringList = getResources().getStringArray(R.array.drawer_help);
        // set list data to ListView instance
        final ListView result = (ListView) rootView.findViewById(R.id.listView1);
        // The mode constant is fully qualified because it belongs to a different class that also
        // has the simple name HelpMenuFragment.
        adapter = new HelpMenuAdapter(this, stringList, jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment.TYPE_HELP.MODE_HELP);
        result.setAdapter(adapter);
        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // ListView rows clicked listener
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, final long id) {
                DebugLog.debug(logTag, "onItemClick() Start - Help Menu List Clicked");
                DebugLog.debug(logTag, "onItemClick() position : " + position);
                DebugLog.debug(logTag, "onItemClick() id : " + id);

                // Hide keyboard
                if (position != 15) {
                    // Every row except 15 hides the keyboard.
                    Utility.hideKeyboard(adapterView);
                }

                Intent intent = null;

                // Activity Transition per item
                int flowId = -1;
                switch (position) {
                    // Row 1 sets flow 68, sends list_state 0 and help_menu 1, and asks
                    // ViewController with 41 and mode 2, the same arguments rows 2 and 6 use on
                    // the dashboard.
                    case 1:
                        if (getActivity() instanceof DashboardActivity) {
                            ((DashboardActivity)getActivity()).setFlowId(68);

                            intent = new Intent();
                            intent.putExtra("list_state", 0);
                            intent.putExtra("help_menu", position);
                            intent.putExtra("flow_id", ((DashboardActivity)getActivity()).getFlowId());
                            flowId = viewController.getMoveToActivity2(getActivity(),
                                    41,
                                    ((DashboardActivity)getActivity()).getFlowId(),
                                    2);
                        } else if (getActivity() instanceof RegistrationHelpActivity) {
                            ((RegistrationHelpActivity) getActivity()).setFlowId(68);

                            intent = new Intent();
                            intent.putExtra("list_state", 0);
                            intent.putExtra("help_menu", position);
                            intent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
                            flowId = viewController.getMoveToActivity2(getActivity(),
                                    41,
                                    ((RegistrationHelpActivity) getActivity()).getFlowId(),
                                    2);
                        }
                        // intent is non-null here, because flowId only changes from -1 in a branch
                        // that has already created it.
                        if (flowId != -1) {
                            // The host's launching intent may lack "is_urlscheme"; false is then
                            // forwarded, so the target screen always receives the extra.
                            final Intent iPassed = getActivity().getIntent();
                            boolean isUrlScheme = false;
                            if (iPassed != null) {
                                isUrlScheme = iPassed.getBooleanExtra("is_urlscheme", false);
                            }
                            intent.putExtra("is_urlscheme", isUrlScheme);
                            viewController.openScreenWithIntent(getActivity(), flowId, intent);
                        }
                        break;
                    // Row 2 sets flow 73 and sends only flow_id, with no list_state or help_menu
                    // extras.
                    case 2:
                        if (getActivity() instanceof DashboardActivity) {
                            ((DashboardActivity)getActivity()).setFlowId(73);

                            intent = new Intent();
                            intent.putExtra("flow_id", ((DashboardActivity)getActivity()).getFlowId());
                            flowId = viewController.getMoveToActivity2(getActivity(),
                                    41,
                                    ((DashboardActivity)getActivity()).getFlowId(),
                                    2);
                        } else if (getActivity() instanceof RegistrationHelpActivity) {
                            ((RegistrationHelpActivity) getActivity()).setFlowId(73);

                            intent = new Intent();
                            intent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
                            flowId = viewController.getMoveToActivity2(getActivity(),
                                    41,
                                    ((RegistrationHelpActivity) getActivity()).getFlowId(),
                                    2);
                        }
                        if (flowId != -1) {
                            final Intent iPassed = getActivity().getIntent();
                            boolean isUrlScheme = false;
                            if (iPassed != null) {
                                isUrlScheme = iPassed.getBooleanExtra("is_urlscheme", false);
                            }
                            intent.putExtra("is_urlscheme", isUrlScheme);
                        viewController.openScreenWithIntent(getActivity(), flowId, intent);
                        }
                        break;
                    // These rows share startHelpFlow, which sends the row position as help_menu;
                    // only 14 gets mode 3, and the rest get mode 2.
                    case 5:
                    case 7:
                    case 8:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        startHelpFlow(position);
                        break;
                    case 6:
                        // On the dashboard, row 6 works like row 1 but with flow 22.
                        if (getActivity() instanceof DashboardActivity) {
                            ((DashboardActivity)getActivity()).setFlowId(22);

                            intent = new Intent();
                            intent.putExtra("list_state", 0);
                            intent.putExtra("help_menu", position);
                            intent.putExtra("flow_id", ((DashboardActivity) getActivity()).getFlowId());
                            flowId = viewController.getMoveToActivity2(getActivity(),
                                    41,
                                    ((DashboardActivity) getActivity()).getFlowId(),
                                    2);
                        } else if (getActivity() instanceof RegistrationHelpActivity) {
                            ((RegistrationHelpActivity) getActivity()).setFlowId(22);

                            // On the registration-help host, the state received through the
                            // arguments is passed on so the next screen sees the same device,
                            // category and list state.
                            intent = new Intent();
                            intent.putExtra("help_menu", position);
                            intent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
                            intent.putExtra("device_id", deviceId);
                            intent.putExtra("selected_category_id", selectedCategoryId);
                            intent.putExtra("list_state", listState);

                            // With a device id, registration help replaces this screen:
                            // startHelpFlow(7) opens its own screen, and the break leaves the
                            // switch, so the open block below is skipped.
                            if (deviceId != -1) {
                                if (Utility.needsRegistrationHelp(deviceId)) {
                                    startHelpFlow(7);
                                    break;
                                } else {
                                    ((RegistrationHelpActivity) getActivity()).setFlowId(22);
                                    intent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
                                    intent.putExtra("device_id", (int) id);
                                    TextView textDeviceName = (TextView) view.findViewById(R.id.text);
                                    if (textDeviceName != null && textDeviceName.getText() != null && textDeviceName.getText().length() != 0) {
                                        intent.putExtra("device_display_name", textDeviceName.getText());
                                    }
                                    intent.putExtra("help_menu", 6);
                                    intent.putExtra("device_id", deviceId);
                                    intent.putExtra("device_display_name", DataUtil.getDeviceDisplayName(deviceId));
                                    // The device path asks ViewController with 60 instead of 41,
                                    // while keeping flow 22 and mode 2.
                                    flowId = viewController.getMoveToActivity2(getActivity(),
                                            60,
                                            ((RegistrationHelpActivity) getActivity()).getFlowId(),
                                            2);
                                }
                            } else {
                                // Without a device id, the same 41 and mode 2 request is made as
                                // on the dashboard.
                                flowId = viewController.getMoveToActivity2(getActivity(),
                                        41,
                                        ((RegistrationHelpActivity) getActivity()).getFlowId(),
                                        2);
                            }
                        }
                        if (flowId != -1) {
                            Intent iPassed = getActivity().getIntent();
                            boolean isUrlScheme = false;
                            if (iPassed != null) {
                                isUrlScheme = iPassed.getBooleanExtra("is_urlscheme", false);
                            }
                            intent.putExtra("is_urlscheme", isUrlScheme);
                            viewController.openScreenWithIntent(getActivity(), flowId, intent);
                        }
                        break;
                    case 15:
                        // Ten taps open the config version screen
                        tapCount++;
                        // Taps 1 to 9 only increment the counter. The tenth reaches 10, resets it
                        // to 0 and opens the screen, so twenty taps open it twice.
                        if (tapCount >= 10) {
                            tapCount = 0;
                            intent = new Intent();
                            // This screen and the test screen are started directly, without
                            // setting a flow id, asking ViewController, or forwarding
                            // is_urlscheme.
                            intent.setClass(getActivity(), HelpMenuConfigVersionActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 16:
                        // Row 16 opens the test activity on every tap, with no counter.
                        intent = new Intent(getActivity(), HelpMenuTestActivity.class);
                        startActivity(intent);
                        break;
                    // These rows are deliberate no-ops, and any position above 16 also ends in the
                    // default branch.
                    case 0:
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                        // no operation
                        break;
                    default:
                        break;
                }

                DebugLog.debug(logTag, "onItemClick() End - Help Menu List Clicked");
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // This runs on every resume, so the adapter flags follow equipment registered while the
        // fragment was in the background.
        super.onResume();

        // The host is cast to BaseActivity here, so a host that does not extend it makes this
        // throw ClassCastException.
        ReproUtility.track2(HelpMenuFragment.class.getName(), -1, getActivity());
        ((BaseActivity) getActivity()).checkInformationDialog(4);

        // init adapter flags
        boolean showHelpPartition = false;
        boolean equipmentPartition = false;
        // The dashboard sets flow 19 and leaves both partition flags false. Registration help sets
        // flow 69, turns the help partition on, and turns the equipment partition on when at least
        // one device is registered.
        if(getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setFlowId(19);
        } else if(getActivity() instanceof RegistrationHelpActivity) {
            ((RegistrationHelpActivity) getActivity()).setFlowId(69);

            showHelpPartition = true;
            if(Utility.getRegisteredDevices().size() > 0) {
                equipmentPartition = true;
            }
        }

        // get all equipment
        boolean hasNormalEquipment = false;
        boolean hasInitializedEquipment = false;
        ArrayList<EquipmentSettingData> eqData = Utility.getRegisteredEquipmentSettings(IxdadexConnectApplication.getAppContext());
        // A null list skips the loop, leaving only the flags that the host branch set.
        if (eqData != null) {
            Utility.prepareEquipmentList(eqData);
            // Each entry of an initialized type sets hasInitializedEquipment and
            // equipmentPartition. A non-initialized entry that is not excluded sets
            // hasNormalEquipment and showHelpPartition. Excluded entries change nothing.
            for (EquipmentSettingData data : eqData) {
                // Show in the case of initialized equipment
                if (Utility.isInitializedEquipment(data.getDeviceType())) {
                    hasInitializedEquipment = true;
                    equipmentPartition = true;
                } else {
                    // No init, without excluded equipment
                    if (!Utility.isExcludedEquipment(data.getEquipmentId())) {
                        hasNormalEquipment = true;
                        showHelpPartition = true;
                    }
                }
            }
        }

        // showHelp equals showHelpPartition unless deviceId is -1, isInitPartitionRestricted is
        // true and isInitPartitionAllowed is false; then it is false. Example: a dashboard host,
        // one non-excluded normal entry, deviceId -1, restricted true and allowed false gives
        // showHelpPartition true but showHelp false.
        boolean showHelp = (deviceId != -1 || !Utility.isInitPartitionRestricted() || Utility.isInitPartitionAllowed())
                ? showHelpPartition : false;

        // set flags to Adapter
        adapter.setShowPrimary(hasNormalEquipment);
        adapter.setShowSecondary(hasInitializedEquipment);
        adapter.setShowTertiary(showHelp);
        // To show the divider between partitions
        adapter.setShowQuaternary(equipmentPartition);
    }

    /**
     * Help menu select
     * @param type help menu item
     */
    private void startHelpFlow(int type) {
        // Shared by rows 5, 7, 8 and 11 to 14, and by the device path of row 6 with type 7. It
        // sets flow 21 and sends the type as help_menu. ViewController is asked with 41, the host
        // flow id and mode 3 for type 14, or mode 2 for any other type, for example 7.
        Intent intent = null;
        int flowId = -1;
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity)getActivity()).setFlowId(21);

            intent = new Intent();
            intent.putExtra("flow_id", ((DashboardActivity)getActivity()).getFlowId());
            intent.putExtra("help_menu", type);
            flowId = viewController.getMoveToActivity2(getActivity(),
                    41,
                    ((DashboardActivity)getActivity()).getFlowId(),
                    type == 14 ? 3 : 2);
        } else if (getActivity() instanceof RegistrationHelpActivity) {
            ((RegistrationHelpActivity) getActivity()).setFlowId(21);

            intent = new Intent();
            intent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
            intent.putExtra("help_menu", type);
            flowId = viewController.getMoveToActivity2(getActivity(),
                    41,
                    ((RegistrationHelpActivity) getActivity()).getFlowId(),
                    type == 14 ? 3 : 2);
        }
        if (flowId != -1) {
            // The is_urlscheme extra is forwarded the same way as in the click handler, defaulting
            // to false when the host intent is null or lacks the extra.
            Intent iPassed = getActivity().getIntent();
            boolean isUrlScheme = false;
            if (iPassed != null) {
                isUrlScheme = iPassed.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);
            viewController.openScreenWithIntent(getActivity(), flowId, intent);
        }
    }

    /**
     * Callback with one method that receives a selected section position.
     */
    public interface DashBoardCallbacks {
        void onSectionSelected(int position);
    }
}
