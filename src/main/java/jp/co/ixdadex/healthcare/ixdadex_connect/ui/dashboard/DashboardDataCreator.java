/*
 * Builds the dashboard's panels on a dedicated background thread and hands them to a listener.
 * start() launches the HandlerThread and creates the Handler that refreshPanels and clearPanels
 * post their work to, so it must run before either of them. refreshPanels turns each configured
 * PanelInfo into a data holder through createHolder. For each active panel it reuses or creates a
 * DashboardPanel from the shared DashboardPanelCache, configures it and reports it through
 * onPanelReady, and then delivers all holders through onDataReady. updateConditions runs on the
 * caller's thread instead: for each display entry of the panels it keeps, it builds a Condition
 * and asks MainController for vital data when the dashboard accepts that condition.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.condition.ConditionCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.ActivityCaloriesPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BMIDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BasalBodyTemperaturePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BasePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BloodGlucosePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BloodPressurePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BodyFatPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.BodyTemperaturePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.EcgPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.MenstruationPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.SkeletalMusclePanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.Spo2PanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.StepsPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.SubcutaneousFatPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder.WeightPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DashboardDataCreator {

    /**
     * Stays null until start() runs; refreshPanels and clearPanels dereference it, so calling
     * either one first throws NullPointerException.
     */
    protected Handler handler;
    /**
     * Must be set through setListener before any posted work runs, because refreshPanels and
     * clearPanels call it on the background thread without checking for null.
     */
    private DashboardDataListener listener = null;
    /**
     * Created by the constructor but not started; start() starts it, and a second start() would
     * throw IllegalThreadStateException from Thread.start.
     */
    private HandlerThread thread = null;

    /**
     * All three callbacks run on the handler thread, not the UI thread, so a listener that touches
     * views must switch threads itself.
     */
    interface DashboardDataListener {
        void onPanelReady(final DashboardPanel panel);

        /**
         * The first map holds only the active panels and the second holds every configured panel;
         * both are keyed by data id.
         */
        void onDataReady(final HashMap displayedPanelDataHolders, final HashMap allPanelDataHolders);

        void onClear();
    }

    public DashboardDataCreator() {
        thread = new HandlerThread("DashboardDataCreator");
    }

    /**
     * Returns at once and does the work later on the background thread. The common controller's
     * creating flag is true for the whole pass and is reset only after onDataReady.
     */
    public void refreshPanels(Activity activity) {
        final Activity activity1 = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                StateMachine.getInstance(activity1).getCommonController().setDashboardCreating(true);
                // Keyed by data id, so if two PanelInfo entries yield the same data id, only the
                // later holder is kept.
                HashMap<String, DashboardPanelDataHolder> panelDataHolders = new HashMap();
                HashMap<String, DashboardPanelDataHolder> displayedPanelDataHolders = new HashMap();
                ArrayList<PanelInfo> allPanels = SettingManager.getInstance().getPanelSetting(activity1).getPanelInfoList();
                PanelLayoutData panelLayoutData = PanelLayoutData.getInstance(activity1);
                // The cache is a process-wide singleton, so panels built here outlive this pass
                // and are reused by later refreshes under the same data id.
                DashboardPanelCache cache = DashboardPanelCache.getInstance();

                // Panels are visited in the order the panel settings list them, which is also the
                // order of the onPanelReady calls.
                for (final PanelInfo p : allPanels) {
                    final DashboardPanelDataHolder panelDataHolder = createHolder(activity1, p, panelLayoutData);
                    String dataID = panelDataHolder.getDataId();
                    // The home tab shows the panels the panel settings leave ticked (active).
                    if (p.isActive()) {
                        displayedPanelDataHolders.put(dataID, panelDataHolder);

                        DashboardPanel panel = cache.getPanel(dataID);
                        // A cached panel is rebuilt only when isEquipmentChanged reports a change
                        // in device support; otherwise the same view object is reused and keeps
                        // its state.
                        if (panel == null || isEquipmentChanged(panel, panelDataHolder)) {
                            panel = createPanel(panelDataHolder, activity1);
                            cache.addPanel(dataID, panel);
                        }
                        final DashboardPanel panel1 = panel;
                        // View work must run on the UI thread, so the background info is applied
                        // there. That call is queued, so it may run after setModel and
                        // onPanelReady below.
                        activity1.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                panel1.applyBackgroundInfo(panelDataHolder.getDispInfo());
                            }
                        });
                        // setModel must come before setColNum and setPanelType, because both write
                        // into the model; called the other way round, their values would land in
                        // the replaced model and be lost.
                        panel.setModel(panelDataHolder.getPanelModel());
                        // Secondary device types span one column and all others span two; legacy
                        // types get panel type 4 and all others get 1.
                        if (PanelUtils.isSecondaryDeviceType(p.getPanelId())) {
                            panel.setColNum(1);
                        } else {
                            panel.setColNum(2);
                        }
                        if (PanelUtils.isAnyLegacyType(p.getPanelId())) {
                            panel.setPanelType(4);

                        } else {
                            panel.setPanelType(1);
                        }
                        listener.onPanelReady(panel);
                    }
                    // Inactive panels still get a holder here, so the all-panels map covers every
                    // configured panel while only active ones reach onPanelReady.
                    panelDataHolders.put(dataID, panelDataHolder);
                }

                // Sent once, after every onPanelReady of this pass.
                listener.onDataReady(displayedPanelDataHolders, panelDataHolders);
                StateMachine.getInstance(activity1).getCommonController().setDashboardCreating(false);
            }
        });
    }

    public void setListener(DashboardDataListener dataListener) {
        listener = dataListener;
    }

    /**
     * Chooses the holder class by comparing the string form of the first display info with decimal
     * id strings, ignoring case. For example, a display info rendering as "257" gets a
     * WeightPanelDataHolder, and a value matching none of the branches falls back to a plain
     * DashboardPanelDataHolder.
     */
    private DashboardPanelDataHolder createHolder(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        DashboardPanelDataHolder panelDataHolder;
        // Needs a non-empty display info list whose first element is a DeviceDisplayInfo;
        // otherwise get(0) throws IndexOutOfBoundsException or the cast throws ClassCastException.
        String panelId = DashboardPanelDataHolder.displayInfoToString((DeviceDisplayInfo) panelInfo.getDisplayInfoList().get(0));
        if (panelId.equalsIgnoreCase(String.valueOf(261))) {
            panelDataHolder = new SkeletalMusclePanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(281))) {
            panelDataHolder = new SubcutaneousFatPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(259))) {
            panelDataHolder = new BodyFatPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(257))) {
            panelDataHolder = new WeightPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(4866))) {
            panelDataHolder = new BodyTemperaturePanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(1281))) {
            panelDataHolder = new BasalBodyTemperaturePanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(2305))) {
            panelDataHolder = new BloodGlucosePanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(1537))) {
            panelDataHolder = new Spo2PanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(1))) {
            panelDataHolder = new BloodPressurePanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(4115))) {
            panelDataHolder = new EcgPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(61442))) {
            panelDataHolder = new MenstruationPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(264))) {
            // Ids routed to a createHolderNNN helper get a generic BasePanelDataHolder, tagged
            // with a primary type id and a list of vital type ids, instead of a dedicated class.
            panelDataHolder = createHolder264(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(262))
                || panelId.equalsIgnoreCase(String.valueOf(292))) {
            panelDataHolder = new BMIDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(260))) {
            panelDataHolder = createHolder260(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(263))) {
            panelDataHolder = createHolder263(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(302))) {
            panelDataHolder = createHolder302(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(303))) {
            panelDataHolder = createHolder303(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(305))) {
            panelDataHolder = createHolder305(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(546))) {
            panelDataHolder = new ActivityCaloriesPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(548))) {
            panelDataHolder = createHolder548(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(579))) {
            panelDataHolder = createHolder579(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(513))) {
            panelDataHolder = new StepsPanelDataHolder(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(576))) {
            panelDataHolder = createHolder576(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(518))) {
            panelDataHolder = createHolder518(context, panelInfo, layoutData);
        } else if (panelId.equalsIgnoreCase(String.valueOf(516))) {
            panelDataHolder = createHolder516(context, panelInfo, layoutData);
        } else {
            panelDataHolder = new DashboardPanelDataHolder(context, panelInfo, layoutData);
        }
        // Dimming is decided by the normalized panel id, not by the display info used for the
        // choice above: the holder is dimmed when that id has no panel display index.
        panelDataHolder.setDimmed(!PanelUtils.hasPanelDisplayIndex(PanelUtils.normalizeDeviceType(panelInfo.getPanelId())));
        return panelDataHolder;
    }

    /**
     * The helpers below follow one pattern: a BasePanelDataHolder with a primary type id and vital
     * type ids. Here 576 goes under primary 513; 518 and 516 also use 513, 579 and 548 use 546,
     * and the rest use 257.
     */
    private DashboardPanelDataHolder createHolder576(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(513);
        panelDataHolder.setVitalTypeIds(new Integer[]{576});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder579(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(546);
        panelDataHolder.setVitalTypeIds(new Integer[]{579});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder548(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(546);
        panelDataHolder.setVitalTypeIds(new Integer[]{548});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder518(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(513);
        panelDataHolder.setVitalTypeIds(new Integer[]{518});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder516(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(513);
        panelDataHolder.setVitalTypeIds(new Integer[]{516});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder305(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        // Integer.MIN_VALUE fills the second and third slots, so 306 lands at index 3; the same
        // four-slot shape is used for 303/304 and 264/265.
        panelDataHolder.setVitalTypeIds(new Integer[]{305, Integer.MIN_VALUE, Integer.MIN_VALUE, 306});

        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder303(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        panelDataHolder.setVitalTypeIds(new Integer[]{303, Integer.MIN_VALUE, Integer.MIN_VALUE, 304});

        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder302(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        panelDataHolder.setVitalTypeIds(new Integer[]{302});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder263(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        panelDataHolder.setVitalTypeIds(new Integer[]{263});

        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder260(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        panelDataHolder.setVitalTypeIds(new Integer[]{260});
        return panelDataHolder;
    }

    private DashboardPanelDataHolder createHolder264(Context context, PanelInfo panelInfo, PanelLayoutData layoutData) {
        BasePanelDataHolder panelDataHolder = new BasePanelDataHolder(context, panelInfo, layoutData);
        panelDataHolder.setPrimaryTypeId(257);
        panelDataHolder.setVitalTypeIds(new Integer[]{264, Integer.MIN_VALUE, Integer.MIN_VALUE, 265});

        return panelDataHolder;
    }

    /**
     * Reads the holder's score index as the equipment id, the same value createPanel stores, and
     * compares it with the id the cached panel was built with.
     */
    private static boolean isEquipmentChanged(DashboardPanel panel, DashboardPanelDataHolder dataHolder) {
        int panelDeviceType = dataHolder.getDispInfo().getDeviceType();
        int panelEquipmentId = dataHolder.getDispInfo().getScoreIndex();
        return isDeviceMismatch(panel.getPanelEquipmentId(), panelDeviceType, panelEquipmentId);
    }

    /**
     * Package-private and static. Only device types 259 and 261 can ever report a mismatch; for
     * any other type the result is false even when the two ids differ.
     */
    static boolean isDeviceMismatch(int currentEquipmentId, int panelDeviceType, int panelEquipmentId) {
        // Different ids still count as a match when Utility.isSupportedByDevice gives the same
        // answer for both; only a change in that answer triggers a rebuild.
        return (panelDeviceType == 259 || panelDeviceType == 261)
                && Utility.isSupportedByDevice(currentEquipmentId) != Utility.isSupportedByDevice(panelEquipmentId);
    }

    /**
     * Static, so it needs no creator instance. The panel stores the holder's data id, takes the
     * score index as its equipment id, and gets its display from the holder's panel type and
     * device type.
     */
    public static DashboardPanel createPanel(DashboardPanelDataHolder dataHolder, Context context) {
        String dataID = dataHolder.getDataId();
        int equipmentId = dataHolder.getDispInfo().getScoreIndex();
        // The null AttributeSet selects the four-argument constructor, which already records the
        // data id; setDataID below writes that same value again.
        DashboardPanel dashboardPanel = new DashboardPanel(context, null, dataID, equipmentId);
        dashboardPanel.setDataID(dataID);
        int indexId = dataHolder.getDispInfo().getDeviceType();
        dashboardPanel.setPanelDisplay(dataHolder.getPanelType(), indexId);
        return dashboardPanel;
    }

    /**
     * Posted to the same looper as refreshPanels, so a clear queued after a refresh runs only
     * after that refresh finishes.
     */
    public void clearPanels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClear();
            }
        });
    }

    /**
     * If thread is null nothing happens and handler stays null.
     */
    public void start() {
        if (thread != null) {
            thread.start();
            // getLooper blocks until the new thread has prepared its looper, so the Handler is
            // bound to that thread.
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike refreshPanels, and calls MainController
     * directly.
     */
    public void updateConditions(OgscDashboard ogscDashboard) {
        MainController mainController = MainController.getInstance2(ogscDashboard.getContext());
        ArrayList<PanelInfo> allPanels = SettingManager.getInstance().getPanelSettings(ogscDashboard.getContext()).getPanelInfoList();
        for (PanelInfo panelInfo : allPanels) {
            // Inactive panels are skipped, except that panel id 1 is processed even when inactive.
            if (!panelInfo.isActive() && !(panelInfo.getPanelId() == 1)) {
                continue;
            }
            ArrayList<DeviceDisplayInfo> deviceDisplayInfos = panelInfo.getDisplayInfoList();
            for (DeviceDisplayInfo ddi : deviceDisplayInfos) {
                // Each display info of the panel yields its own Condition; one with no devices, or
                // whose first device has no indices, is skipped.
                Condition condition = ConditionCreator.createCondition(ddi);
                ArrayList<DeviceInfo> devices = condition.getDeviceList();
                if (devices == null || devices.size() < 1) {
                    continue;
                }
                DeviceInfo deviceInfo = devices.get(0);
                int[] indices = deviceInfo.getIndexList();
                if (indices == null || indices.length < 1) {
                    continue;
                }
                // Only the first index of the first device is checked: when its device type code
                // is 2, the condition is marked checked before it is handed to the dashboard.
                if (Utility.getDeviceTypeCode(indices[0]) == 2) {
                    condition.setChecked(true);
                }
                // Vital data is requested only when the dashboard reports that
                // updateHolderCondition accepted the condition.
                if (ogscDashboard.updateHolderCondition(ddi, condition, true)) {
                    mainController.getVitalData2(condition);
                }
            }
        }
    }
}
