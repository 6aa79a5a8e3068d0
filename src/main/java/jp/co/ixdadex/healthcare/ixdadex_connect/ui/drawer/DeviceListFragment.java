/*
 * Lists the registered devices in the drawer and opens the matching setting screen when a row is
 * tapped. Loading is a chain of two requests: onCreateView shows the progress bar and requests
 * vital data, whose callback keeps the registered equipment and then requests equipment settings.
 * requestType, guarded by lock, makes each callback accept only the reply it is waiting for. The
 * settings reply is turned into rows on the single-thread executor and split into a registered
 * section and a B2B section. The rows are then handed back to the UI thread, where setupListView
 * adds marker rows and binds the adapter, and onItemClick maps a tapped position back onto that
 * same combined list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DevicesListFragmentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AdapterUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 *
 * This is the child class of the BaseFragment class which displays the list of registered devices.
 *
 * </pre>
 */
public class DeviceListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

    /** Log tag. */
    private static final String logTag = DebugLog.makeTag(DeviceListFragment.class);

    /* ------------------------------------------------------------------- */
    // Instance variables.
    /* ------------------------------------------------------------------- */

    /** ProgressBar.*/
    private ProgressBar progressBar = null;

    /** RegisteredEquipmentInfo instance. */
    private RegisteredEquipmentInfo mRegisteredEquipmentInfo = new RegisteredEquipmentInfo();
	/** ArrayList of RegisteredInfo instant */
	ArrayList<RegisteredInfo> mRegisteredInfoList;
	/**
	 * Cloud equipment whose ID is not among the paired equipment IDs; these rows are listed after
	 * the registered section and its marker rows.
	 */
	ArrayList<RegisteredInfo> mRegisteredInfoB2BList;
    /** Registered equipments taken from the vital data. */
    private ArrayList<RegisteredEquipment> registeredEquipments;

    /**
     * Picks and opens the next screen when a row is tapped; it is created in onCreateView, so taps
     * before that point are not expected.
     */
    private ViewController viewController;
    /**
     * Footer view, inflated again on every setupListView call.
     */
    private View foodterView;
    /**
     * is stopped.
     * <pre>
     * It becomes true in onStop() and is checked before the device list is built.
     * </pre>
     */
    private boolean mIsStopped = false;

    /**
     * Request type.
     * <pre>
     * 0: none, 1: vital data, 2: equipment setting.
     * Set with synchronized when a request is sent and checked when its result arrives.
     * </pre>
     */
    private int requestType = 0;

    /**
     * Runs the row building off the UI thread; with a single thread, two settings replies are
     * processed one after the other, never at the same time. It is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards requestType, so the set in each request and the check-and-reset in each callback do
     * not interleave across threads.
     */
    private final Object lock = new Object();

    /**
     * newInstance.
     *
     * @param sectionNumber
     *            int
     * @return DeviceListFragment
     */
    public static DeviceListFragment newInstance(int sectionNumber)
    {
        // The section number goes into the fragment arguments, which Android restores when it
        // recreates the fragment.
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

	/**
	 * Completes the list and binds it, using what the executor put in mRegisteredInfoList and
	 * mRegisteredInfoB2BList; it touches views, so it must run on the UI thread. The combined list
	 * has this layout: default header, registered devices or a synced marker, the paired row, and
	 * then, only when B2B devices exist, the selected and connected rows followed by those
	 * devices. Example: three registered devices and one B2B device give 1+3+1+2+1 = 8 rows.
	 */
	private void setupListView() {
		// Returns without binding when the fragment has no view, for example when the reply
		// arrives after the view was destroyed.
		View myView = getView();
		if (myView == null) {
			DebugLog.error(logTag, "createView() getView is null");
			return;
		}

		// A size below 2 means only the header row is present, so this section has no device. A
		// synced marker row fills that place.
		if (this.mRegisteredInfoList.size() < 2){
			RegisteredInfo registeredInfo = new RegisteredInfo();
			registeredInfo.isSynced = true;
			mRegisteredInfoList.add(registeredInfo);
		}

		// The paired row is always appended; onItemClick treats its position as the add-device
		// entry.
		RegisteredInfo registeredInfo = new RegisteredInfo();
		registeredInfo.isPaired = true;
		mRegisteredInfoList.add(registeredInfo);

		// The selected and connected rows head the B2B section and are added only when that
		// section has devices.
		if (this.mRegisteredInfoB2BList.size() > 0){
			RegisteredInfo registeredInfo2 = new RegisteredInfo();
			registeredInfo2.isSelected = true;
			mRegisteredInfoList.add(registeredInfo2);

			RegisteredInfo registeredInfo3 = new RegisteredInfo();
			registeredInfo3.isConnected = true;
			mRegisteredInfoList.add(registeredInfo3);
		}
		// A fresh copy, so the B2B devices appended next do not also land in mRegisteredInfoList,
		// whose size onItemClick uses to find the add-device row.
		mRegisteredEquipmentInfo.registeredInfos = new ArrayList<>(this.mRegisteredInfoList);
		if (this.mRegisteredInfoB2BList.size() > 0) {
			mRegisteredEquipmentInfo.registeredInfos.addAll(this.mRegisteredInfoB2BList);
		}
		ListView listView = (ListView) getView().findViewById(R.id.listView1);
		DevicesListFragmentAdapter devicesListFragmentAdapter =
				new DevicesListFragmentAdapter(this, mRegisteredEquipmentInfo);
		DebugLog.debug(logTag, "createView() mRegisteredInfoB2BList = " + this.mRegisteredInfoB2BList.size());
		foodterView = getActivity().getLayoutInflater().inflate(
				R.layout.drawer_devices_list_footer, null);
		// divider2 is hidden in both footer variants.
		foodterView.findViewById(R.id.divider2).setVisibility(View.GONE);
		// The footer content depends on whether B2B devices are listed.
		if (this.mRegisteredInfoB2BList.size() == 0) {
			// A footer is added only when the list has none yet, so repeated builds do not stack
			// footers; onItemClick relies on a footer count of one.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(foodterView);
			}
			AdapterUtil.setupFooterView(getActivity(), foodterView);

		} else {
			// With B2B devices present, the footer shows a fixed message, start-aligned and in the
			// secondary color, instead of the AdapterUtil setup.
			TextView textView = (TextView)foodterView.findViewById(R.id.textView1);
			textView.setText(R.string.msg0010194);
			textView.setGravity(Gravity.START);
			textView.setTextColor(getResources().getColor(R.color.devlist_secondary));
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(foodterView);
			}
		}
		// Footers are attached before setAdapter, which older ListView versions require. No header
		// views are added, so a position equals an index in registeredInfos.
		listView.setAdapter(devicesListFragmentAdapter);
		listView.setOnItemClickListener(this);
	}

    /**
     * Requests the equipment setting data.
     */
    private void requestEquipmentSetting() {
        // Set before the request is sent, so that completeGetEquipmentSetting2 accepts its reply.
        synchronized (lock) {
            this.requestType = 2;
        }

        // condition of request is no filter.
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(-1);
        condition.setSerialNumber((String) null);
        condition.setRegistrationType(-1);
        // Keys 0, 11 and 4 are the setting flags that completeGetEquipmentSetting2 reads: the
        // registration value, the MAC address and the model name.
        SparseArray<String> query_values = new SparseArray<>();
        query_values.put(0, null);
        query_values.put(11, null);
        query_values.put(4, null);
        condition.setSettingValues(query_values);

        MainController controller = MainController.getInstance(getActivity());
        controller.getEquipmentSetting(condition);
    }

    /**
     * Requests the vital data.
     */
    private void requestVitalData() {
        // Marks the vital-data request as pending, so only completeGetVitalData2 acts on its
        // reply.
        synchronized (lock) {
            this.requestType = 1;
        }
        ((DashboardActivity) getActivity()).setCurrentOthersItem(DrawerMenuItems.DEVICES);

        MainController controller = MainController.getInstance(getActivity());
        // The reply arrives in completeGetVitalData2, which chains the equipment setting request.
        controller.getVitalData(DataUtil.createVitalDataCondition());
    }

    /**
     * completeGetEquipmentSetting2.
     *
     * @param settings the settings
     */
    public void completeGetEquipmentSetting2(ArrayList<EquipmentSettingData> settings) {
        // The check and the reset happen under one lock, so a reply meant for the other request,
        // or a second copy of this reply, is logged and dropped.
        synchronized (lock) {
            if (this.requestType != 2) {
                DebugLog.debug(logTag, "completeGetEquipmentSetting() Request type is different. mMyRequest:" + this.requestType);
                return;
            }
            this.requestType = 0;
        }
        // If the received list is null, only hide the progress bar.
        if(settings == null) {
            DebugLog.warn(logTag, "completeGetEquipmentSetting() list is null");
            if (null != progressBar) {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            return;
        }
        if (mIsStopped) {
            // If it is already stopped, nothing is displayed.
            if (null != progressBar && progressBar.isShown()) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // The list fields are replaced wholesale here and read by setupListView only after the
        // UI-thread hand-off at the end of this task.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int size = settings.size();

                // Array list initialization
                if(mRegisteredEquipmentInfo.registeredInfos != null){
                    mRegisteredEquipmentInfo.registeredInfos = null;
                }

                mRegisteredEquipmentInfo.registeredInfos = new ArrayList<>();
                // List preparation of each section
                mRegisteredInfoList = new ArrayList<>();
                mRegisteredInfoB2BList = new ArrayList<>();

                // get equipment image config.
                SparseArray<EquipmentImageConfig> imageConfigArray = ConfigManager.getInstance().getEquipmentImageConfigs();

                // get panel info list.
                ArrayList<PanelInfo> list = SettingManager.getInstance().getPanelSetting(getActivity()).getPanelInfoList();

                // Header row at index 0 of the registered section.
                RegisteredInfo registeredInfo = new RegisteredInfo();
                registeredInfo.isDefault = true;
                mRegisteredInfoList.add(registeredInfo);

                // get paired equipment id list
                ArrayList<Integer> connectedEquipmentIds =
                        SettingManager.getInstance().getPairingSetting(getContext()).getConnectedEquipmentIds();

                // Fit in the list of registered information from the equipment information for screen display
                for (int i = 0; i < size; i++) {
                    // A setting with flag 0 and value "1" marks registered equipment; each such
                    // setting yields at most one row, and only if Utility.isEquipmentAddable
                    // allows it.
                    if (
                            settings.get(i).getSettingFlag() == 0
                                    && settings.get(i).getValue().equals(Integer.toString(1))
                            ) {
                        // Only registered equipment is listed.
                        if (Utility.isEquipmentAddable(settings.get(i).getEquipmentId(), list, mRegisteredEquipmentInfo)) {
                            // Equipment ID, registration type and serial number together identify
                            // the row; the later passes match on them.
                            RegisteredInfo r = new RegisteredInfo();
                            r.equipmentId = settings.get(i).getEquipmentId();
                            r.registrationType = settings.get(i).getRegistrationType();
                            r.serialNumber = settings.get(i).getSerialNumber();
                            // The device category comes from the first vital-data equipment that
                            // matches all three keys. It stays unset when the vital data was null
                            // or nothing matches.
                            if (registeredEquipments != null) {
                                for(RegisteredEquipment re : registeredEquipments){
                                    if(re.getEquipmentId() == r.equipmentId && re.getSerialNumber().equals(r.serialNumber) && re.getRegistrationType() == r.registrationType) {
                                        r.deviceCategory = re.getDeviceCategory();
                                        break;
                                    }
                                }
                            }
                            // The firmwareVersion field receives the image config's name for this
                            // equipment ID, when such a config exists.
                            if (imageConfigArray != null) {
                                EquipmentImageConfig ic = imageConfigArray.get(r.equipmentId);
                                if (ic != null) {
                                    r.firmwareVersion = ic.getName();
                                }
                            }
                            mRegisteredEquipmentInfo.registeredInfos.add(r);
                        }
                    }
                }

                // With no registered rows, the registered section keeps only its header and the
                // B2B section stays empty, so the list shows marker rows only.
                if (mRegisteredEquipmentInfo.registeredInfos.size() > 0) {
                    // Set the model name to the matching equipment information.
                    for (int i = 0; i < size; i++) {
                        // The model name matches by equipment ID alone. Every row with that ID
                        // gets it, and a later flag-4 setting for the same ID overwrites an
                        // earlier one.
                        if (settings.get(i).getSettingFlag() == 4) {
                            for (RegisteredInfo register
                                    : mRegisteredEquipmentInfo.registeredInfos) {
                                if (register.equipmentId == settings.get(i).getEquipmentId()) {
                                    register.modelName = settings.get(i).getValue();

                                }
                            }
                        }
                    }

                    // Finally fit in the MAC address to the registered information.
                    for (int i = 0; i < size; i++) {
                        // The MAC address of a non-cloud row matches by both equipment ID and
                        // serial number.
                        if (settings.get(i).getSettingFlag() == 11) {
                            for (RegisteredInfo register
                                    : mRegisteredEquipmentInfo.registeredInfos) {
                                // Cloud equipment uses the account ID instead.
                                if (Utility.isCloudEquipment(register.equipmentId)) {
                                    // Cloud rows get the account ID whichever equipment the
                                    // flag-11 setting belongs to, so they receive it whenever at
                                    // least one flag-11 setting exists.
                                    register.macAddress = String.valueOf(
                                            SettingManager.getInstance().getAccountSetting(getActivity()).getAccountId());
                                } else {
                                    if (register.equipmentId == settings.get(i).getEquipmentId()
                                            && register.serialNumber.equals(
                                            settings.get(i).getSerialNumber())) {
                                        register.macAddress = settings.get(i).getValue();
                                    }
                                }
                            }
                        }
                    }

                    // The split below keeps the order these calls leave, so that order becomes the
                    // display order within each section.
                    Utility.updateRegisteredEquipmentInfo(mRegisteredEquipmentInfo);

                    Utility.sortRegisteredEquipmentInfo(mRegisteredEquipmentInfo);

                    // Cloud equipment that is not paired goes to the B2B section.
                    for (RegisteredInfo info : mRegisteredEquipmentInfo.registeredInfos) {
                        if (Utility.isCloudEquipment(info.equipmentId)) {
                            boolean isExistId = false;
                            // A linear search through the paired IDs; a match keeps the cloud row
                            // in the registered section.
                            for (int id : connectedEquipmentIds) {
                                if (id == info.equipmentId) {
                                    isExistId = true;
                                    break;
                                }
                            }
                            // Cloud equipment that is already paired goes to the registered
                            // section.
                            if (isExistId) {
                                mRegisteredInfoList.add(info);
                                continue;
                            }
                            mRegisteredInfoB2BList.add(info);
                        } else {
                            mRegisteredInfoList.add(info);
                        }
                    }
                }
                // setupListView touches views, so it is posted to the UI thread, and the progress
                // bar is hidden only after the list is bound.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupListView();
                        if (null != progressBar) {
                            if (progressBar.isShown()) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Empty; this fragment keeps no state for it to reset.
     */
    public void resetState() {
        // nothing do.

    }
    /**
     * completeGetVitalData() callback implementation method.
     *
     * @param vitalDataContext Vital data.<br>
     */
    public void completeGetVitalData2(DataModel vitalDataContext)
    {
        // The same check-and-reset as in completeGetEquipmentSetting2, applied to the vital-data
        // request.
        synchronized (lock) {
            if (this.requestType != 1) {
                DebugLog.debug(logTag, "completeGetVitalData() Request type is different. mMyRequest:" + this.requestType);
                return;
            }
            this.requestType = 0;
        }
        if (vitalDataContext != null) {
            // A null reply keeps the previous registeredEquipments, and the settings are requested
            // anyway.
            registeredEquipments = vitalDataContext.getRegisteredEquipments();
        }
        // Because the requests are chained, the settings are matched against vital data that has
        // already arrived, or against its previous value.
        requestEquipmentSetting();
    }
    // ********************************************************************
    // Overridden methods
    // ********************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mIsStopped = false;
        // set flow id
        ((DashboardActivity) getActivity()).setFlowId(11);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.drawer_devices_top, container, false);

        if (null != getActionBarOrNull())
        {
            getActionBarOrNull().setTitle(R.string.msg0000702);
        }

        viewController = new ViewController();
        setHasOptionsMenu(true);

        // Set the progressBar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar stays visible until a settings reply, a null reply, a stop or onDestroyView
        // hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Each view creation starts the full two-request load again.
        requestVitalData();
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // progressBar is set in onCreateView, which always runs before this.
        if (progressBar.isShown())
        {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DebugLog.trace(logTag, "onItemClick() Start - device list item clicked");
        DebugLog.trace(logTag, "onItemClick() position : " + position);
        DebugLog.trace(logTag, "onItemClick() id : " + id);

        // Hide IME.
        Utility.hideKeyboard(parent);

        Intent intent = new Intent();

        // Only taps on the device list are handled. The add-device position is worked out as
        // follows: five registered-section rows without B2B put it at 5 - 1 = 4; with B2B the
        // section has seven rows, so it is at 7 - 3 = 4.
        if (parent == (AdapterView<?>) getView().findViewById(R.id.listView1)) {
            // The add-device entry sits above the two B2B section entries when they are shown.
            if (position == ((mRegisteredInfoB2BList.size() > 0) ?
                    mRegisteredInfoList.size() - 3 :
                    mRegisteredInfoList.size() - 1)) {
                // set flow id
                ((DashboardActivity) getActivity()).setFlowId(20);
                // Screen type 2 by default, or 3 when a scan local name is set; getMoveToActivity2
                // may replace the type, and -1 closes the activity.
                int nextType = 2;

                intent.putExtra("flow_id", 20);
                String makerName = Utility.getScanLocalName(getActivity());
                if (!TextUtils.isEmpty(makerName))
                {
                    nextType = 3;
                    intent.putExtra("scan_local_name", makerName);
                }
                // The screen transition destination from the setting and division
                nextType = viewController.getMoveToActivity2(
                        getActivity(),
                        41,
                        20,
                        nextType
                );
                // Closes the hosting activity instead of opening a screen.
                if (nextType == -1) {
                    getActivity().finish();
                } else {
                    // The entry value is 1 on this add path and 2 on the device path below; both
                    // writes are skipped during initial setting.
                    if (!ViewController.isInitialSetting()) {
                        SettingManager.getInstance().setDeviceSettingEntry(getActivity(), 1);
                    }

                    // The is_urlscheme flag is copied from the hosting activity's intent, and is
                    // false when absent.
                    Intent actIntent = getActivity().getIntent();
                    boolean isUrlSchedme = false;
                    if (actIntent != null) {
                        isUrlSchedme = actIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    intent.putExtra("is_urlscheme", isUrlSchedme);
                    viewController.openScreenWithIntent(
                            getActivity(),
                            nextType,
                            intent);
                }
                // Logged on every tap of the add entry, including when the activity was finished.
                AmplitudeManager.getInstance(IxdadexConnectApplication.getAppContext()).logEvent("Add Device");
            // The case of the other device
            } else {
                // With only the footer attached, positions past the items are not selectable.
                if (((ListView) getView().findViewById(R.id.listView1)).getFooterViewsCount() == 1
                        && position >= mRegisteredEquipmentInfo.registeredInfos.size()) {
                    // The footer sits one past the last row, so taps at or beyond
                    // registeredInfos.size() are ignored.
                    return;
                }

                // The position is used as an index into the combined list built in setupListView.
                RegisteredInfo registeredInfo = mRegisteredEquipmentInfo.registeredInfos.get(position);
                // The chosen row's ID, serial number and registration type are written into the
                // shared mRegisteredEquipmentInfo, which is then serialized whole, with all its
                // rows, into the intent.
                mRegisteredEquipmentInfo.setDeviceType(registeredInfo.equipmentId);
                mRegisteredEquipmentInfo.setName(registeredInfo.serialNumber);
                mRegisteredEquipmentInfo.setCount(registeredInfo.registrationType);

                // Cloud equipment opens screen type 3 and other equipment type 2, before
                // getMoveToActivity2 adjusts the value.
                int nextType = 2;
                if (Utility.isCloudEquipment(registeredInfo.equipmentId)) {
                    nextType = 3;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("setting_equipment_info", mRegisteredEquipmentInfo);
                intent.putExtras(bundle);
                // This path passes the current flow ID, which is 11 after onCreateView or
                // onResume, where the add path sets 20.
                intent.putExtra("flow_id", ((DashboardActivity)getActivity()).getFlowId());
                nextType = viewController.getMoveToActivity2(
                        getActivity(),
                        41,
                        ((DashboardActivity)getActivity()).getFlowId(),
                        nextType);
                if (nextType == -1) {
                    getActivity().finish();
                } else {
                    if (!ViewController.isInitialSetting()) {
                        SettingManager.getInstance().setDeviceSettingEntry(getActivity(), 2);
                    }

                    Intent actIntent = getActivity().getIntent();
                    boolean isUrlSchedme = false;
                    if (actIntent != null) {
                        isUrlSchedme = actIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    intent.putExtra("is_urlscheme", isUrlSchedme);
                    viewController.openScreenWithIntent(
                            getActivity(),
                            nextType,
                            intent);
                }
            }
        }
        DebugLog.trace(logTag, "onItemClick() End - device list item clicked");
    }

    @Override
    public void onResume()
    {
        ((BaseActivity)getActivity()).checkInformationDialog(4);
        // set flow id
        ((DashboardActivity) getActivity()).setFlowId(11);
        super.onResume();
        ReproUtility.track2(DeviceListFragment.class.getName(), -1, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared so that a settings reply after a restart is shown again.
        this.mIsStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set so that a settings reply arriving while stopped only hides the progress bar.
        this.mIsStopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops new row-building tasks from being accepted; a task already submitted still runs.
        executor.shutdown();
    }
}
