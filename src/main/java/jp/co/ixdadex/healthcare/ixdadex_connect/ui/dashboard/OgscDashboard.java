/*
 * Hosts the dashboard panels and routes vital data into them. The constructor inflates the binding
 * and starts a DashboardDataCreator that reports back through onPanelReady, onDataReady and
 * onClear; the panel additions, removals and layout from those callbacks are posted to the view's
 * thread. requestVitalData asks the creator for conditions, each one accepted by
 * updateHolderCondition is recorded against its holder, and setVitalData later matches a DataModel
 * by that same Condition object to update one displayed panel. displayedHolders, allHolders and
 * requestedConditions are replaced together on each new panel set, so answers to older requests
 * are dropped.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.OgscDashboardBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.condition.ConditionCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * ホーム画面のダッシュボード (the home tab's dashboard view; fragment_tab_home's "dashboard" and the
 * drawer DashboardFragment's content). It inflates ogsc_dashboard, receives the panels that
 * DashboardDataCreator builds and hands the vital data of each panel's condition to its data holder.
 */
public class OgscDashboard extends FrameLayout implements DashboardDataCreator.DashboardDataListener {

    private static final String TAG = DebugLog.describeClass(OgscDashboard.class);

    /** Bluetooth を ON にしてから待つ時間 (ms) */
    public static final long BLUETOOTH_ON_TIMEOUT = 10000L;

    /** Bluetooth の状態を確認する間隔 (ms) */
    public static final long BLUETOOTH_ON_INTERVAL = 500L;

    /**
     * Inflated and attached to this view in the constructor; public, so owners reach the layout's
     * views directly.
     */
    public OgscDashboardBinding binding;

    /** ダッシュボード用データを読込み済みか */
    public boolean loaded = false;

    /** バイタルデータを要求中か */
    public boolean isDataRequested = false;

    /**
     * Created with the view and started in the constructor, so its callbacks can arrive as soon as
     * the view exists.
     */
    private final DashboardDataCreator dataCreator = new DashboardDataCreator();
    /**
     * Holders of the panels shown, keyed by data id string; setVitalData updates only these.
     */
    private HashMap<String, DashboardPanelDataHolder> displayedHolders = new HashMap<>();
    /**
     * Holders of every panel, shown or not, keyed the same way; findHolder, updatePanel and
     * onClear use these.
     */
    private HashMap<String, DashboardPanelDataHolder> allHolders = new HashMap<>();
    /** 表示中パネルが要求した条件と要求元のホルダー (a request's answer carries its very condition) */
    private IdentityHashMap<Condition, DashboardPanelDataHolder> requestedConditions = new IdentityHashMap<>();
    /**
     * updateEquipment adds to it; getRegisteredEquipmentList returns this same list, not a copy.
     */
    private final ArrayList<RegisteredEquipment> registeredEquipments = new ArrayList<>();
    private OgscDashboardCallback ogscDashboardCallback;
    private ViewController viewController;
    private RegisteredInfo registeredInfo;
    private boolean firstLogin = false;
    private boolean fabShown = false;
    /**
     * True from the first panel set until onClear.
     */
    private boolean ready = false;
    private boolean started = false;

    public OgscDashboard(Context context) {
        this(context, null);
    }

    public OgscDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = OgscDashboardBinding.inflate(LayoutInflater.from(context), this, true);
        // The listener is set before start, so callbacks from the start reach this view.
        dataCreator.setListener(this);
        dataCreator.start();
    }

    public void setOgscDashboardCallback(OgscDashboardCallback callback) {
        ogscDashboardCallback = callback;
    }

    public void setViewController(ViewController controller) {
        viewController = controller;
    }

    public void setFirstLogin() {
        firstLogin = true;
    }

    public void setFabShown(boolean shown) {
        fabShown = shown;
    }

    public void updateRegisteredInfo(RegisteredInfo info) {
        registeredInfo = info;
    }

    // ---- panels --------------------------------------------------------------------------------

    @Override
    public void onPanelReady(final DashboardPanel panel) {
        // A tap on a panel opens the graph of its first index, as the dashboard's graph link does.
        panel.setPanelOnClickListener(v -> openGraph(panel.getFirstIndexID()));
        // Added through post so the layout changes on the view's thread; the click listener above
        // is set right away.
        post(() -> binding.verticalPanels.addPanel(panel));
    }

    @Override
    public void onDataReady(final HashMap displayedPanelDataHolders, final HashMap allPanelDataHolders) {
        // Example: previous panels {A, B}, new ones {B, C} with only C displayed: ids is {A, B,
        // C}, A and B are removed, C stays.
        final HashSet<Object> ids = new HashSet<>(allHolders.keySet()); // the previous pass's panels too
        ids.addAll(allPanelDataHolders.keySet());
        displayedHolders = displayedPanelDataHolders;
        allHolders = allPanelDataHolders;
        // A new identity map forgets every pending request, so setVitalData ignores their answers.
        requestedConditions = new IdentityHashMap<>();
        post(() -> {
            // a panel taken off the dashboard (unticked in the panel settings, or deleted with its device) leaves its row
            for (Object id : ids) {
                if (!displayedPanelDataHolders.containsKey(id)) {
                    binding.verticalPanels.removePanel(DashboardPanelCache.getInstance().getPanel((String) id));
                }
            }
            // Laid out again after the removals.
            binding.verticalPanels.setupLayout();
            ready = true;
            loaded = true;
            showPanelGuide();
            // The new holders carry no condition yet: a request made before they existed reached none of them.
            requestVitalData();
        });
    }

    @Override
    public void onClear() {
        post(() -> {
            // Panels are taken out through the cache before it is cleared; in the other order they
            // could no longer be found.
            for (DashboardPanelDataHolder holder : allHolders.values()) {
                binding.verticalPanels.removePanel(DashboardPanelCache.getInstance().getPanel(holder.getDataId()));
            }
            DashboardPanelCache.getInstance().clear();
            displayedHolders = new HashMap<>();
            allHolders = new HashMap<>();
            ready = false;
        });
    }

    /** 表示パネルを作り直す */
    public void refreshPanels() {
        // The context must be an Activity, or the cast throws ClassCastException.
        dataCreator.refreshPanels((Activity) getContext());
    }

    public void updatePanels() {
        refreshPanels();
    }

    public void resetPanels() {
        dataCreator.clearPanels();
    }

    /**
     * loaded turns true again only in onDataReady, so loadData keeps rebuilding until a panel set
     * arrives.
     */
    public void reload() {
        loaded = false;
        refreshPanels();
    }

    public void refresh() {
        refreshPanels();
        requestVitalData();
    }

    public void loadData() {
        // Rebuilds only while not loaded; refresh and reload rebuild regardless.
        if (!loaded) {
            reload();
        }
    }

    public void start() {
        started = true;
        loadData();
    }

    public void autoStart() {
        start();
    }

    public void stop() {
        started = false;
    }

    public void pause() {
        // Only the flag is cleared; pending conditions stay recorded, so a later answer can still
        // be applied.
        isDataRequested = false;
    }

    public void release() {
        dataCreator.clearPanels();
        ogscDashboardCallback = null;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasPanels() {
        return !displayedHolders.isEmpty();
    }

    public boolean hasDevices() {
        return !registeredEquipments.isEmpty();
    }

    /** The dashboard was pulled down and its transfers run (analytics name this Pull_To_Refresh). */
    public boolean isEditMode() {
        // True while the swipe-to-refresh is running.
        return binding.swipeRefresh.isRefreshing();
    }

    /** パネルの表示/非表示 (panel id = the holder's data id) */
    public void setPanelVisible(int panelId, boolean visible) {
        // Panels are cached under the id as a string; an unknown id changes nothing.
        DashboardPanel panel = DashboardPanelCache.getInstance().getPanel(String.valueOf(panelId));
        if (panel != null) {
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePanel(int panelId, String attribute) {
        DashboardPanelDataHolder holder = allHolders.get(String.valueOf(panelId));
        DashboardPanel panel = DashboardPanelCache.getInstance().getPanel(String.valueOf(panelId));
        // Needs both a holder and a cached panel, otherwise nothing is redrawn.
        if (holder != null && panel != null) {
            panel.applyDispInfo(holder.getDispInfo());
        }
    }

    public void updatePanelData(int panelId, String attribute, int first, int second) {
        DashboardPanelDataHolder holder = allHolders.get(String.valueOf(panelId));
        if (holder != null) {
            // The times are stored first so the redraw below shows them; an unknown id still goes
            // through updatePanel, which then does nothing.
            holder.setPanelTimes(first, second);
        }
        updatePanel(panelId, attribute);
    }

    /** パネルがない時の案内を表示する */
    public void showPanelGuide() {
        // Shown only while at least one panel is displayed.
        binding.verticalPanels.setVisibility(hasPanels() ? View.VISIBLE : View.GONE);
    }

    public void refreshHeader() {
        showPanelGuide();
    }

    public void refreshCooperateApps() {
        binding.favoriteContents.populate((Activity) getContext());
    }

    public void onOffsetChanged(int verticalOffset) {
        // Pull-to-refresh works only while verticalOffset is 0.
        binding.swipeRefresh.setEnabled(verticalOffset == 0);
    }

    /** The graph link's index is the code that IndexCode.INDEX_MAP maps to the index id. */
    private void openGraph(int indexId) {
        for (Object entry : IndexCode.INDEX_MAP.entrySet()) {
            if (((Integer) ((java.util.Map.Entry) entry).getValue()) == indexId && getContext() instanceof DashboardActivity) {
                ((DashboardActivity) getContext()).moveToGraph(Uri.parse("graph://graph?index="
                        + Integer.toHexString((Integer) ((java.util.Map.Entry) entry).getKey())));
                return;
            }
        }
    }

    // ---- vital data ----------------------------------------------------------------------------

    /** 表示中パネルの条件でバイタルデータを要求する */
    public void requestVitalData() {
        // Set before the creator is asked; setVitalData and pause clear it.
        isDataRequested = true;
        dataCreator.updateConditions(this);
    }

    /**
     * 表示情報に対応するデータホルダーへ条件を渡す.
     *
     * @return true 条件が受け入れられた
     */
    public boolean updateHolderCondition(DeviceDisplayInfo displayInfo, Condition condition, boolean forceUpdate) {
        // With no holder for this display info, the condition is refused.
        DashboardPanelDataHolder holder = findHolder(displayInfo);
        if (holder == null) {
            return false;
        }
        // The holder can refuse as well, and then the condition is not recorded.
        if (!holder.updateCondition(condition, forceUpdate)) {
            return false;
        }
        // A panel that other devices joined (PanelInfo.addDeviceDisplayInfo) asks for theirs in the same condition: the
        // answer holds the latest of each, newest first, and the holder shows the newest one's device (resolveDeviceInfo).
        for (DeviceDisplayInfo other : (ArrayList<DeviceDisplayInfo>) holder.panelInfo.getDeviceInfoList()) {
            // matchesInfo skips the requesting device itself; for each other device, the first
            // device entry of a condition built for it is added to this one.
            if (!other.matchesInfo(displayInfo)) {
                condition.getDeviceList().add(ConditionCreator.createCondition(other).getDeviceList().get(0));
            }
        }
        // Keyed by identity: only this very Condition object coming back in a DataModel finds the
        // holder, not an equal copy.
        requestedConditions.put(condition, holder);
        return true;
    }

    public void addDisplayInfo(DeviceDisplayInfo displayInfo) {
        // The update is forced; whether it was accepted is not passed on.
        updateHolderCondition(displayInfo, ConditionCreator.createCondition(displayInfo), true);
    }

    public boolean matchesCondition(DeviceDisplayInfo displayInfo, Condition condition) {
        DashboardPanelDataHolder holder = findHolder(displayInfo);
        // An identity comparison, as in the request map.
        return holder != null && holder.getCondition() == condition;
    }

    public boolean isDisplayInfoAvailable(DeviceDisplayInfo info, Condition condition, boolean hasRegisteredEquip) {
        return hasRegisteredEquip && matchesCondition(info, condition);
    }

    /**
     * 取得したバイタルデータを条件の一致するパネルへ反映する.
     *
     * @return true 反映したパネルがある
     */
    public boolean setVitalData(DataModel model) {
        // Cleared for any answer, recorded here or not.
        isDataRequested = false;
        // MainController hands every answer to every listener: one to another screen's request, or to
        // panels since rebuilt, is not this dashboard's to show.
        DashboardPanelDataHolder asker = requestedConditions.remove(model.getCondition());
        if (asker == null) {
            // An answer not recorded here also returns true.
            return true;
        }
        boolean applied = false;
        for (DashboardPanelDataHolder holder : displayedHolders.values()) {
            // Only the asking holder is updated; if it is no longer among the displayed ones,
            // nothing is applied and the result is false.
            if (holder != asker) {
                continue;
            }
            holder.updateDispInfo(model);
            DashboardPanel panel = DashboardPanelCache.getInstance().getPanel(holder.getDataId());
            if (panel != null) {
                panel.applyDispInfo(holder.getDispInfo());
                panel.applyAlertDisplay(holder.getDispInfo());
                // a tap on one of the alert panels just made shows its dialog again
                panel.setAlertPanelOnClickListener((key, info) -> {
                    // A new AlertController is made for each tap.
                    AlertController alerts = new AlertController(getContext());
                    alerts.showPanel(key);
                    alerts.onPanelClosed(info, key);
                });
            }
            applied = true;
        }
        return applied;
    }

    public boolean handleDataModel(DataModel model) {
        return setVitalData(model);
    }

    /** 機器のデータ転送が終わった: その機器を登録済みに数え、データを取り直す */
    public void updateEquipment(int deviceId, String serial) {
        boolean found = false;
        for (RegisteredEquipment equipment : registeredEquipments) {
            // The same type and serial count as known. A null serial never matches, so each such
            // call adds another entry. Example: two calls for type 3 with serial "A" leave one
            // entry.
            if (equipment.getEquipmentType() == deviceId && serial != null && serial.equals(equipment.getSerialId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            RegisteredEquipment equipment = new RegisteredEquipment();
            equipment.setEquipmentType(deviceId);
            equipment.setSerialId(serial);
            registeredEquipments.add(equipment);
        }
        // Data are requested again whether or not the device was new.
        requestVitalData();
    }

    public void updateData(int deviceId, String serial, int measurementResult, int rest, int data) {
        // The measurement values are only logged.
        DebugLog.debug(TAG, "updateData() deviceId=" + deviceId + " result=" + measurementResult + " rest=" + rest + " data=" + data);
        updateEquipment(deviceId, serial);
    }

    public ArrayList<RegisteredEquipment> getRegisteredEquipmentList() {
        return registeredEquipments;
    }

    private DashboardPanelDataHolder findHolder(DeviceDisplayInfo displayInfo) {
        if (displayInfo == null) {
            return null;
        }
        // The first holder that matches wins. Example: a device shown in two panels with index
        // codes {1, 2} and {3}: display info with codes {3} finds only the second, since
        // Arrays.equals compares the codes element by element.
        for (DashboardPanelDataHolder holder : allHolders.values()) {
            // the panel's configured entry: the holder's own display info is rebuilt from each reading
            DeviceDisplayInfo info = holder.panelInfo == null ? null : (DeviceDisplayInfo) holder.panelInfo.getDisplayInfoList().get(0);
            if (info == null) {
                continue;
            }
            // One device shows several panels (one per index group), so the index codes tell them apart.
            if (info == displayInfo || (info.matchesInfo(displayInfo)
                    && java.util.Arrays.equals(info.getIndexCodes(), displayInfo.getIndexCodes()))) {
                return holder;
            }
        }
        return null;
    }
}
