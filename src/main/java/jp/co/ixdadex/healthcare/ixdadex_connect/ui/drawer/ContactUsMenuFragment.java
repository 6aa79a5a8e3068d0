/*
 * Shows a list of contact and help entries read from a string array resource and runs one action
 * per tapped row. Row 0 sets flow id 21 on the host and asks ViewController for a target screen,
 * then opens it with the flow id, the row position and the host's is_urlscheme flag. Row 1 stores
 * a default scope status if needed and mails the equipment settings through the fragment in the
 * host's container. Row 2 starts a different mail from the fragment found in either container.
 * onResume resets the host's flow id each time the fragment returns, and row 0 later replaces it
 * with 21.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContactUsActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistrationHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ContactUsMenuAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.MailUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Display Help Menu.
 *
 * </pre>
 */
public class ContactUsMenuFragment extends BaseFragment {

    // LogCatキー文字列
    private static final String TAG = DebugLog.makeTag(ContactUsMenuFragment.class);

    /**
     * Contract a host can implement to receive the position of a selected help menu entry.
     */
    public interface DashBoardCallbacks {
        /**
         * Called with a help menu position.
         *
         * @param aMenuPosition Selected Item position
         */
        void onHelpMenuSelected(int aMenuPosition);
    }

    /** Displays the data list adapter object */
    ContactUsMenuAdapter adapter;
    /** View Controller object */
    private ViewController viewController;

    /** Navigation drawer callback: the hosts implement the contact menu callbacks of ui.others. */
    public jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment.DashBoardCallbacks callbacks = null;

    /**
     * <pre>
     * To create a {@link ContactUsMenuFragment} objects.
     * </pre>
     *
     * @param sectionNumber Section Number
     *
     * @return Object of the ContactUsMenuFragment class
     */
    public static ContactUsMenuFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle, which the framework keeps when it
        // re-creates the fragment.
        ContactUsMenuFragment fragment = new ContactUsMenuFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <pre>
     * To get the {@link android.content.Context} object which is called when an
     * activity has been attached to an fragment.
     * </pre>
     *
     * @param aContext The context object for the current activity
     *
     * @see BaseFragment#onAttachContext2(Context)
     */
    @Override
    public void onAttachContext2(Context aContext) {
        super.onAttachContext2(aContext);
        try {
            // The two known hosts are kept as callbacks. Any other context leaves callbacks null,
            // so code using it must allow for null.
            if (aContext instanceof DashboardActivity) {
                callbacks = (DashboardActivity) aContext;
            } else if (aContext instanceof RegistrationHelpActivity) {
                callbacks = (RegistrationHelpActivity) aContext;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * <pre>
     * To create the view for a fragment and the layout to be inflated.
     * </pre>
     *
     * @param inflater The LayoutInflater object
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *
     * @return Returns the fragment's view hierarchy
     *
     * @see BaseFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.drawer_help_mail_notice, container, false);

        // A new controller is made for each created view, and the row 0 handler below uses it.
        viewController = new ViewController();
        if (getActionBarOrNull() != null) {
            getActionBarOrNull().setTitle(R.string.msg0020109);
        }

        // Each row position in the switch below is an index into this array, so reordering the
        // array changes which action a row triggers.
        String[] mHelpMenu = getResources().getStringArray(R.array.contact_us_help);
        ListView listView = view.findViewById(R.id.listView1);
        adapter = new ContactUsMenuAdapter(getActivity(), mHelpMenu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                DebugLog.info(TAG, "onItemClick() Start - Help Menu List Clicked");
                DebugLog.info(TAG, "onItemClick() position : " + position);
                DebugLog.info(TAG, "onItemClick() id : " + id);

                // Blocks the list briefly so a quick double tap cannot start the same action
                // twice.
                Utility.disableViewTemporarily(parent);

                switch (position) {
                    case 0:
                        Intent helpMenuIntent = null;
                        // -1 marks "no target screen". It stays -1 when the host is neither
                        // activity or the controller returns -1, and in that case nothing opens.
                        int siteId = -1;
                        if (getActivity() instanceof DashboardActivity) {
                            ((DashboardActivity) getActivity()).setFlowId(21);
                            helpMenuIntent = new Intent();
                            helpMenuIntent.putExtra("flow_id", ((DashboardActivity) getActivity()).getFlowId());
                            helpMenuIntent.putExtra("help_menu", position);
                            // The flow id is read back from the activity just after it was set, so
                            // the controller gets 21 together with 41 and 2.
                            siteId = viewController.getMoveToActivity2(getActivity(), 41,
                                    ((DashboardActivity) getActivity()).getFlowId(), 2);
                        } else if (getActivity() instanceof RegistrationHelpActivity) {
                            ((RegistrationHelpActivity) getActivity()).setFlowId(21);
                            helpMenuIntent = new Intent();
                            helpMenuIntent.putExtra("flow_id", ((RegistrationHelpActivity) getActivity()).getFlowId());
                            helpMenuIntent.putExtra("help_menu", position);
                            siteId = viewController.getMoveToActivity2(getActivity(), 41,
                                    ((RegistrationHelpActivity) getActivity()).getFlowId(), 2);
                        }
                        if (siteId != -1) {
                            // Passes on the is_urlscheme flag from the host's launching intent. It
                            // falls back to false when that intent is null or has no such extra.
                            Intent newintent = getActivity().getIntent();
                            boolean from_url_scheme = false;
                            if (newintent != null) {
                                from_url_scheme = newintent.getBooleanExtra("is_urlscheme", false);
                            }
                            helpMenuIntent.putExtra("is_urlscheme", from_url_scheme);
                            viewController.openScreenWithIntent(getActivity(), siteId,
                                    helpMenuIntent);
                        }
                        break;
                    case 1: {
                        try {
                            // Store the default scope status if it has not been set yet
                            if (SettingManager.getInstance().getUserSetting(getActivity()).getScopeStatus() == -1) {
                                // The fallback value comes from the regional configuration, not
                                // from a constant in this class.
                                int oauthStatus = ConfigManager.getInstance().getRegionalConfig().getDefaultScopeStatus();
                                SettingManager.getInstance().setScopeStatus(getActivity(), oauthStatus);
                            }
                            ArrayList<EquipmentSettingData> equipmentList =
                                    Utility.getEquipmentSettingList(IxdadexConnectApplication.getAppContext());
                            Utility.getEquipmentNames(equipmentList);
                            Fragment fragment = null;
                            FragmentManager fragmentManager = getFragmentManager();
                            // DashboardActivity and ContactUsActivity hold their fragment in
                            // R.id.container, and RegistrationHelpActivity uses its own container.
                            // For any other host, fragment stays null when passed to sendMail.
                            if ((getActivity() instanceof DashboardActivity) || (getActivity() instanceof ContactUsActivity)) {
                                fragment = fragmentManager.findFragmentById(R.id.container);
                            } else if (getActivity() instanceof RegistrationHelpActivity) {
                                fragment = fragmentManager.findFragmentById(R.id.registration_help_container);
                            }
                            MailUtil.sendMail(fragment, equipmentList);

                        } catch (Exception e) {
                            // Any exception from the settings, configuration or mail steps is only
                            // logged, so the tap ends without visible feedback.
                            e.printStackTrace();
                            DebugLog.error(TAG,
                                    "onItemClick() emailIntent Error");
                        }
                        break;
                    }
                    case 2: {
                        Fragment fragment = null;
                        FragmentManager fragmentManager = getFragmentManager();
                        // Unlike row 1, this lookup does not check the host type. It tries the
                        // registration help container first and falls back to R.id.container.
                        fragment = fragmentManager.findFragmentById(R.id.registration_help_container);
                        if (fragment == null) {
                            fragment = fragmentManager.findFragmentById(R.id.container);
                        }

                        if (fragment != null) {
                            // The equipment list is read fresh at tap time, and 2 is passed
                            // through unchanged as the last argument.
                            MailUtil.startMail4(fragment, Utility.getEquipmentSettingList(IxdadexConnectApplication.getAppContext()), 2);
                        } else {
                            // If neither container holds a fragment, no mail is started and only
                            // this error is logged.
                            DebugLog.error(TAG,
                                    "onItemClick() fragment Error");
                        }
                        break;
                    }
                    default:
                        break;
                }
                DebugLog.info(TAG, "onItemClick() End - Help Menu List Clicked");
            }
        });

        return view;
    }

    /**
     * <pre>
     * This method is called when the state of its entire view hierarchy
     * changes.
     * </pre>
     *
     * @see BaseFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setFlowId(19);
        } else if (getActivity() instanceof RegistrationHelpActivity) {
            ((RegistrationHelpActivity) getActivity()).setFlowId(69);
        }
    }
}
