package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppService;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppTermActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.CooperateAppFragmentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Lists the cooperating apps. Tapping an enabled app opens its settings. A link item opens its
 * URL. Any other item opens the settings or terms screen, first checking registered equipment for
 * packages in connectionTypesByPackage. On create, installed Fit packages are checked one at a
 * time through CooperateAppService.
 */
public class CooperateAppFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = DebugLog.makeTag(CooperateAppFragment.class);

    /**
     * Interface for showing error dialog.
     */
    public interface DashBoardCallbacks {
        /**
         * Show Error dialog.
         *
         * @param aErrorCode Showing Error code.
         * @param mMsg       Message text.
         * @param mListener  Click listener of the dialog.
         */
        void showErrorDialog(int aErrorCode, String mMsg, DialogInterface.OnClickListener mListener);

        /**
         * Remove Error dialog.
         *
         * @param aErrorCode Error code of the dialog.
         */
        void removeErrorDialog(int aErrorCode);
    }

    /**
     * Connectable types
     */
    public static final Map<String, int[]> connectionTypesByPackage = new HashMap<String, int[]>() {
        {
            // The values are compared with equipment types in onVitalDataLoaded. A package with no
            // entry skips that equipment check on click.
            put("com.google.android.apps.fitness", new int[] {1});
            put("com.sec.android.app.shealth", new int[] {1, 0});
        }
    };

    /**
     * Package of Fit
     */
    public static final ArrayList<String> fitPackageNames = new ArrayList<String>() {
        {
            // Only packages in this list are put through the install check in onCreate.
            add("com.google.android.apps.fitness");
        }
    };

    /** Error code */
    protected int errorCode = -1;

    /** Condition */
    private Condition condition = null;
    /** Package name */
    private String bundleId = null;
    /** App name */
    private String appName = null;
    /** Terms url address name */
    private String termUrl = null;

    /** Fit Result Broadcast Receiver */
    private BroadcastReceiver resultReceiver = null;
    /** Install status */
    private Map<String, Integer> installStatus = null;

    /** For Error Dialog */
    private DashBoardCallbacks callbacks = null;

    /** Application list */
    private ArrayList<CooperateAppItems> appItems;

    /** Root view */
    private View rootView;

    /**
     * <pre>
     * An {@link DialogInterface.OnClickListener} for the Error Dialog.
     * </pre>
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.info(TAG, "onClick() Start ErrorCode: " + errorCode);

            dialog.dismiss();

            // Only the 3024 dialog changes state here. Each package whose check failed (status 1)
            // is disabled, and the list is rebuilt so the rows show the change.
            if (errorCode == 3024) {
                for (Map.Entry<String, Integer> entry : installStatus.entrySet()) {
                    if (entry.getValue() == 1) {
                        Utility.updateRegisterState(getActivity(), entry.getKey(), false);
                    }
                }

                appItems = CooperateAppItems.buildItemList(getActivity());
                setupListView(rootView);
            }
        }
    };

    /**
     * <pre>
     * To setup applicate listView.
     * </pre>
     *
     * @param view the parent view
     */
    private void setupListView(View view) {
        ListView listView = view.findViewById(R.id.listView1);
        // A new adapter is made from the current appItems on each call, so positions in
        // onItemClick match this list.
        CooperateAppFragmentAdapter adapter = new CooperateAppFragmentAdapter(this, appItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    /**
     * <pre>
     * To apply the related function of the packageName.
     * </pre>
     *
     * @param packageName packageName
     */
    private void checkPackage(String packageName) {
        /* For "Fit" */
        if ("com.google.android.apps.fitness".equals(packageName)) {
            // Any other package gets no check and no broadcast, so its status stays -1.
            startFitSync();
        }
    }

    /**
     * <pre>
     * To create a {@link CooperateAppFragment} objects.
     * </pre>
     *
     * @param sectionNumber Section Number
     *
     * @return Object of the CooperateAppFragment class
     */
    public static CooperateAppFragment newInstance(int sectionNumber) {
        CooperateAppFragment fragment = new CooperateAppFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <pre>
     * To create {@link BroadcastReceiver} object.
     * </pre>
     *
     * @return {@code BroadcastReceiver} object
     */
    private BroadcastReceiver createResultReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras read as -1. A missing result code therefore counts as a failure
                // (status 1), and a missing request type is ignored.
                int requestType = intent.getIntExtra("extraRequestType", -1);
                int connectionResult = intent.getIntExtra("extraResultCode", -1);
                // Fit
                if (requestType == 1) {
                    if (connectionResult == 0) {
                        installStatus.put("com.google.android.apps.fitness", 0);
                    } else {
                        DebugLog.error(TAG,
                                "onReceive() REQUEST_CONNECT_CHECK_FIT failure. ConnectionResult: " + connectionResult);
                        installStatus.put("com.google.android.apps.fitness", 1);
                    }
                    // Each result moves on to the next pending package, so checks run one at a
                    // time.
                    processPendingApps();
                }
            }
        };

        return receiver;
    }

    /**
     * <pre>
     * To request the vital data for the current condition.
     * </pre>
     */
    private void navigateToConditionScreen() {
        ((DashboardActivity) getActivity()).setCurrentOthersItem(DrawerMenuItems.CONNECTAPPS);
        MainController mci = MainController.getInstance(getActivity());
        // The condition is stored before the request so onVitalDataLoaded can match the reply to
        // it.
        condition = DataUtil.createCondition();
        mci.getVitalData(condition);
    }

    /**
     * <pre>
     * To open the settings or terms screen.
     * </pre>
     */
    private void openAppSettingOrTerms() {
        Intent i = new Intent();
        i.putExtra("AppName", appName);
        i.putExtra("BundleID", bundleId);
        i.putExtra("TERMURL", termUrl);
        // Open the cooperate app setting activity when the app already has a setting
        if (SettingManager.getInstance().getCooperateAppSetting(getActivity()).getSettingMap().containsKey(bundleId)) {
            i.setClass(getActivity(), CooperateAppSettingActivity.class);
        } else {
            // Open a cooperate app term activity
            i.setClass(getActivity(), CooperateAppTermActivity.class);
        }

        i.putExtra("flow_id", 15);
        startActivity(i);
    }

    /**
     * <pre>
     * To start fit synchronization.
     * </pre>
     */
    private void startFitSync() {
        // The receiver is registered once and reused for later syncs. onDestroy unregisters it.
        if (resultReceiver == null) {
            resultReceiver = createResultReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver,
                    new IntentFilter("fitNotifyIntent"));
        }

        // The result comes back as a local broadcast on "fitNotifyIntent" and is handled by the
        // receiver created above.
        Intent fitIntent = new Intent(getActivity(), CooperateAppService.class);
        fitIntent.putExtra("requestType", 1);
        getActivity().startService(fitIntent);
    }

    /**
     * <pre>
     * To handle process of each application.
     * </pre>
     */
    private void processPendingApps() {
        // To handle only one application per shot.
        String nextApp = null;
        // HashMap order is unspecified, so whichever pending (-1) package is found first is taken.
        for (Map.Entry<String, Integer> entry : installStatus.entrySet()) {
            if (entry.getValue() == -1) {
                nextApp = entry.getKey();
                break;
            }
        }

        if (!TextUtils.isEmpty(nextApp)) {
            checkPackage(nextApp);
        } else {
            // Show error dialog
            if (installStatus.containsValue(1)) {
                if (callbacks != null) {
                    errorCode = 3024;
                    callbacks.showErrorDialog(errorCode, null,
                            errorDialogListener);
                }
            }
        }
    }

    /**
     * <pre>
     * To get the {@link Context} object which is called when an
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
        // If the host does not implement the interface, callbacks stays null and error dialogs are
        // never shown.
        if (aContext instanceof DashBoardCallbacks) {
            callbacks = (DashBoardCallbacks) aContext;
        } else {
            DebugLog.error(TAG,
                    "onAttachContext() Activity must implement DashBoardCallbacks.");
        }
    }

    /**
     * <pre>
     * Callback method after loading, which is called when your data is loaded successfully.
     * </pre>
     *
     * @param vitalData loaded record data
     */
    public void onVitalDataLoaded(DataModel vitalData) {
        // Results for other requests are ignored. Clearing the condition below makes a repeated
        // delivery of the same data ignored too.
        if (condition == null || !condition.equals(vitalData.getCondition())) {
            DebugLog.debug(TAG, "completeGetVitalData() Condition is different.");
            return;
        }
        condition = null;

        boolean isRegistered = false;
        // This is reached only through navigateToConditionScreen, which onItemClick calls only
        // when this package has an entry, so the array is not null.
        int[] connectableTypes = connectionTypesByPackage.get(bundleId);
        for (int type : connectableTypes) {
            // If device already registered
            if (Utility.isEquipmentTypeRegistered(type)) {
                isRegistered = true;
                break;
            }
        }

        boolean hasOtherDevice = false;
        if (!isRegistered) {
            // If device not registered Check the registered equipment list
            for (RegisteredEquipment equip : (java.util.List<RegisteredEquipment>) vitalData.getRegisteredEquipments()) {
                // Inactive equipment is skipped. "Other" equipment only sets hasOtherDevice and
                // never counts as a match.
                if (!equip.isActive()) {
                    continue;
                }
                if (Utility.isOtherEquipment(equip.getEquipmentId())) {
                    hasOtherDevice = true;
                    continue;
                }

                int equipType = DataUtil.getEquipmentType(equip.getEquipmentId());
                int[] conTypes = connectionTypesByPackage.get(bundleId);
                for (int type : conTypes) {
                    if (type == equipType) {
                        isRegistered = true;
                        break;
                    }
                }

                if (isRegistered) {
                    break;
                }
            }
        }

        if (isRegistered) {
            openAppSettingOrTerms();
        } else {
            DebugLog.error(TAG, "completeGetVitalData() Device is not registered. BundleID: "
                    + bundleId);
            // The code depends on whether the package is a cooperate package and whether other
            // equipment was found. Without callbacks no dialog is shown.
            if (callbacks != null) {
                if (Utility.isCooperatePackage(bundleId)) {
                    errorCode = (!hasOtherDevice)
                            ? 3026 : 3028;
                } else {
                    errorCode = (!hasOtherDevice)
                            ? 3023 : 3027;
                }
                callbacks.showErrorDialog(errorCode, null, errorDialogListener);
            }
        }
    }

    /**
     * <pre>
     * To check the installed cooperating apps and start the check of the first one.
     * </pre>
     *
     * @param savedInstanceState The state of the saved instance, which contains
     *            data supplied in onSaveInstanceState(Bundle).
     *
     * @see BaseFragment#onCreate(Bundle savedInstanceState)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only installed packages are added, each as pending (-1). If none is installed, no check
        // starts.
        installStatus = new HashMap<String, Integer>();
        for (String packageName : fitPackageNames) {
            if (Utility.isAppInstalled(getActivity(), packageName)) {
                installStatus.put(packageName, -1);
            }
        }

        // Only the first package is checked here. The rest follow from the receiver through
        // processPendingApps.
        Iterator<String> it = installStatus.keySet().iterator();
        if (it.hasNext()) {
            checkPackage(it.next());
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

        ((DashboardActivity) getActivity()).setFlowId(15);

        rootView = inflater.inflate(R.layout.drawer_cooperateapp_top, container, false);
        if (getActionBarOrNull() != null) {
            getActionBarOrNull().setTitle(R.string.msg0000703);
        }
        setHasOptionsMenu(true);

        // The adapter is attached in onResume, which rebuilds this list again.
        appItems = CooperateAppItems.buildItemList(getActivity());

        return rootView;
    }

    /**
     * <pre>
     * Perform any final cleanup before an fragment is destroyed.
     * </pre>
     *
     * @see BaseFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Unregister broadcast
        if (resultReceiver != null) {
            // The 3024 dialog is also removed below, so it does not remain after the fragment is
            // gone.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
        }

        if (callbacks != null) {
            callbacks.removeErrorDialog(3024);
        }
        super.onDestroy();
    }

    /**
     * <pre>
     * An {@link AdapterView.OnItemClickListener} for the Cooperate app menu.
     * </pre>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View aView, int aPos, long aRowId) {
        Utility.disableViewTemporarily(parent);
        // aPos indexes appItems, the same list the adapter was built from in setupListView.
        CooperateAppItems appItem = appItems.get(aPos);
        // These values are kept in fields because openAppSettingOrTerms and onVitalDataLoaded read
        // them later, after the asynchronous data load.
        bundleId = appItem.getPackageName();
        appName = appItem.getDisplayName();
        termUrl = appItem.getDetail();

        // An enabled app goes straight to its settings with no equipment check.
        if (appItem.getEnabled()) {
            Intent appSettingIntent = new Intent();
            appSettingIntent.putExtra("BundleID", bundleId);
            appSettingIntent.putExtra("AppName", appName);
            appSettingIntent.putExtra("TERMURL", termUrl);

            appSettingIntent.setClass(getActivity(), CooperateAppSettingActivity.class);
            appSettingIntent.putExtra("flow_id", 15);
            startActivity(appSettingIntent);
        } else {
            // Open the item's link
            if (CooperateAppItems.isFirstType(appItem.getPosition()) && !appItem.getSelected()) {
                // The summary of a link item is opened as a URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.getSummary())));
            } else {
                // Packages with no connectable types skip the equipment check.
                if (connectionTypesByPackage.get(bundleId) == null) {
                    openAppSettingOrTerms();
                } else {
                    navigateToConditionScreen();
                }
            }
        }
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
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        ((DashboardActivity) getActivity()).setFlowId(15);
        // The list is rebuilt on each resume so changes made in the settings or terms screens are
        // shown.
        appItems = CooperateAppItems.buildItemList(getActivity());
        setupListView(rootView);
        super.onResume();
        // Start ReproUtility
        ReproUtility.track2(CooperateAppFragment.class.getName(), -1, getActivity());
    }
}
