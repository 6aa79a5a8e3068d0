/*
 * Turns a list of panel IDs into named display rows for ordering the main panels. initPanelList
 * stores the ID order once and queues loadDisplayPanelData. That task maps each ID to its stored
 * PanelInfo with matchPanelInfos, names the panels with buildDisplayData and reports completion
 * through getLoading. updatePanelOrder renumbers rows on the calling thread and replaces the
 * stored ID order. saveDisplayPanelData queues savePanelOrder, which renumbers rows and posts
 * their IDs through getSavedOrder without writing them to settings. Both queued tasks share one
 * single-thread executor, so they run in submission order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;

/**
 * Handles Indexes/Panels data related operations
 */
public class SettingDisplayMainPanelViewModel extends AndroidViewModel {
    private static final String TAG = DebugLog.describeClass(SettingDisplayMainPanelViewModel.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData loading = new MutableLiveData();
    private final MutableLiveData savedOrder = new MutableLiveData();
    private ArrayList displayPanelList = new ArrayList<>();
    private boolean saving = false;
    /**
     * The panel ID order behind the display list; initPanelList fills it only while it is empty,
     * and updatePanelOrder replaces it.
     */
    private ArrayList savedPanelIds = new ArrayList<>();

    public SettingDisplayMainPanelViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }

    /**
     * Returns the title for the first index whose ID equals the panel's ID (after the remap
     * below), or an empty string when none matches.
     */
    private String findPanelName(ArrayList indexNames, PanelInfo panel) {
        int targetId = panel.getPanelId();
        // Panel 4115 takes its name from index 4143
        if (targetId == 4115) {
            targetId = 4143;
        }
        for (IndexInfo index : (ArrayList<IndexInfo>) indexNames) {
            if (targetId == index.getIndexId()) {
                return panel.getTitleFor(index);
            }
        }
        return "";
    }

    /**
     * Keeps the order of the given array; null slots, left for IDs that matchPanelInfos could not
     * find, are logged and skipped instead of producing a row.
     */
    private ArrayList buildDisplayData(PanelInfo[] panels) {
        ArrayList result = new ArrayList<>();
        ArrayList indexNames = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
        for (PanelInfo panel : panels) {
            if (panel != null) {
                String name = findPanelName(indexNames, panel);
                result.add(new SettingDisplayPanelData(name, panel));
            } else {
                DebugLog.logErrorMessage(TAG, "panelInfo null");
            }
        }
        return result;
    }

    private void loadDisplayPanelData() {
        ArrayList combined = new ArrayList<>();
        ArrayList panels = buildDisplayData(matchPanelInfos(savedPanelIds));

        if (!panels.isEmpty()) {
            combined.addAll(panels);
        }

        // The list reference is replaced rather than mutated; postValue is used because this runs
        // on the executor thread.
        displayPanelList = combined;
        loading.postValue(true);
    }

    private void savePanelOrder(ArrayList displayData) {
        if (saving) return;

        saving = true;
        ArrayList orderList = new ArrayList<>();
        // Starts at -1 and is incremented before use, so rows get positions 0, 1, 2 in list order;
        // rows for panels 9 and 4 give panel 9 position 0, panel 4 position 1, and post [9, 4].
        int position = -1;

        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) displayData) {
            position++;
            item.getPanelInfo().setPosition(position);
            orderList.add(item.getPanelInfo().getPanelId());
        }

        savedOrder.postValue(orderList);
        saving = false;
    }

    public LiveData<ArrayList<Integer>> getSavedOrder() {
        return savedOrder;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Slot i receives the stored device-type panel whose ID is at index i of targetPanels.
     * Example: targetPanels [7, 3] with stored device panels 3, 5, 7 gives [panel 7, panel 3], and
     * panel 5 is ignored. A target ID with no matching stored panel leaves its slot null.
     */
    public PanelInfo[] matchPanelInfos(ArrayList targetPanels) {
        Context context = getApplication().getApplicationContext();
        ArrayList panelInfoList =
                SettingManager.getInstance()
                        .getPanelInfoSetting(context)
                        .getPanelInfoList();
        int size = targetPanels.size();
        PanelInfo[] resultArray = new PanelInfo[size];

        for (PanelInfo panel : (ArrayList<PanelInfo>) panelInfoList) {
            int panelId = panel.getPanelId();
            if (!PanelUtils.isPanelDeviceType(panel.getPanelId())) {
                continue;
            }
            int order = targetPanels.indexOf(panelId);
            if (order > -1 && order < size) {
                resultArray[order] = panel;
            }
        }

        return resultArray;
    }

    public ArrayList getDisplayPanelList() {
        return displayPanelList;
    }

    /**
     * Stores the given order of panel IDs if none is stored yet, then loads the display data
     *
     * @param mainPanelList : The order list of IDs
     */
    public void initPanelList(ArrayList mainPanelList) {
        // Only the first non-empty order is kept; later calls reuse savedPanelIds, so an order set
        // by updatePanelOrder survives re-initialisation.
        if (savedPanelIds.isEmpty()) {
            savedPanelIds = new ArrayList<>(mainPanelList);
        }
        // Loading is asynchronous: getDisplayPanelList returns the previous list until getLoading
        // reports true.
        executor.execute(this::loadDisplayPanelData);
    }

    public void saveDisplayPanelData(ArrayList displayData) {
        if (displayData.isEmpty()) {
            DebugLog.logErrorMessage(TAG, "saveDisplayPanelData() displayPanelList isEmpty");
        } else {
            executor.execute(() -> savePanelOrder(displayData));
        }
    }

    /**
     * Numbers positions from 0 in list order, as savePanelOrder does, but only replaces
     * savedPanelIds; nothing is posted and the display list is not rebuilt.
     */
    public void updatePanelOrder(ArrayList sortedPanels) {
        ArrayList orderList = new ArrayList<>();
        int position = -1;

        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) sortedPanels) {
            position++;
            item.getPanelInfo().setPosition(position);
            orderList.add(item.getPanelInfo().getPanelId());
        }

        savedPanelIds = new ArrayList<>(orderList);
    }
}
