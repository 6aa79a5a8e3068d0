/*
 * Builds and saves the flat list behind the display-settings screen. The list holds an optional
 * favorites header with the favorite contents, then a panel header with every stored panel, and
 * non-device panels are marked as sub-panels. Loading starts in the constructor on a single
 * background thread and is reported through getLoadState. saveDisplayPanelData queues
 * saveItemOrder on the same thread; it numbers favorites and panels separately, writes both back
 * to settings and reports through getSaveState. The UI can refill the list with
 * setDisplayPanelDataList, re-title its rows with updateIndexNames or regroup them with
 * reorderPanelData, all acting on the list that getDisplayPanelDataList returns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfoComparator;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import java.util.Collections;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.WebServiceNameFunction;

/**
 * ViewModel holding the favorite contents and panel items of the display settings
 */
public class SettingDisplayPanelViewModel extends AndroidViewModel {
    private static final String TAG = DebugLog.describeClass(SettingDisplayPanelViewModel.class);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ArrayList settingDisplayPanelDataList = new ArrayList<>();
    private final MutableLiveData loadState = new MutableLiveData();
    private final MutableLiveData saveState = new MutableLiveData();
    private boolean saving = false;
    private final SettingManager settingManager;
    private final ConfigManager configManager;

    public SettingDisplayPanelViewModel(Application application) {
        super(application);
        settingManager = SettingManager.getInstance();
        configManager = ConfigManager.getInstance();
        // The list starts empty and is replaced when loadItems finishes, which getLoadState
        // reports.
        startLoad();
    }

    /**
     * Returns null when the content or its app info is missing, and callers drop or blank such
     * items. Otherwise it starts from the regional localized name. For source kind 1 it walks the
     * app history and, at the first entry whose app ID equals the content's type, uses that
     * entry's localized app name if it is non-empty. The loop stops at that first match either
     * way, so later history entries never override it.
     */
    private String resolveContentName(ContentsInfo content, RegionalConfig regionalConfig,
                                      AppManageSetting appManageSetting) {
        if (content == null) {
            DebugLog.logErrorMessage(TAG, "contentInfo is null");
            return null;
        }
        ContentsAppInfo appInfo = content.getAppInfo();
        if (appInfo == null) {
            DebugLog.logErrorMessage(TAG, "contentsAppInfo is null");
            return null;
        }
        String title = content.getLocalizedName(regionalConfig);
        if (appInfo.getSourceKind() == 1) {
            ArrayList historyList = appManageSetting.getHistory();
            if (historyList != null && !historyList.isEmpty()) {
                int TARGET_TYPE = appInfo.getType();
                for (String appName : (ArrayList<String>) historyList) {
                    if (WebServiceNameFunction.getAppId(appName) != TARGET_TYPE) continue;

                    String localizedName = Utility.getLocalizedAppName(Utility.getAppNameMap2(appName));
                    if (!TextUtils.isEmpty(localizedName)) {
                        title = localizedName;
                    }
                    break;
                }
            }
        }
        return title;
    }

    /**
     * The favorites header is added only when at least one favorite is shown, so an empty
     * favorites setting yields no rows at all; favorites whose name resolves to null are left out.
     */
    private ArrayList buildFavoriteSection() {
        Context context = getApplication().getApplicationContext();
        ContentsSetting contentsSetting = settingManager.getContentsSetting(context);
        ArrayList items = new ArrayList<>();

        ArrayList<ContentsInfo> favorites = contentsSetting.getShownContentsList();
        if (!favorites.isEmpty()) {
            items.add(new SettingDisplayPanelData(
                    Utility.getStringSafe(2131954432),
                    SettingDisplayPanelData.Type.ITEM_TITLE_FAVORITE_CONTENT));

            RegionalConfig regionalConfig = configManager.getRegionalConfig();
            AppManageSetting appManageSetting = settingManager.getAppManageSetting(context);

            for (ContentsInfo favoriteContent : favorites) {
                String title = resolveContentName(favoriteContent, regionalConfig, appManageSetting);
                if (title != null) {
                    items.add(new SettingDisplayPanelData(title, favoriteContent));
                }
            }
        }
        return items;
    }

    /**
     * Returns the title for the first index whose ID matches the panel's ID (after the remap
     * below), or an empty string when none does.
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
     * Every stored panel becomes a row; panels that are not device types are retyped as
     * sub-panels, and the rest keep the type the constructor gives them.
     */
    private ArrayList buildPanelItems(ArrayList panels) {
        ArrayList items = new ArrayList<>();
        ArrayList indexNames = configManager.getIndexNameListConfig().getIndexInfoList();

        for (PanelInfo panel : (ArrayList<PanelInfo>) panels) {
            String name = findPanelName(indexNames, panel);
            SettingDisplayPanelData item = new SettingDisplayPanelData(name, panel);
            if (!PanelUtils.isPanelDeviceType(panel.getPanelId())) {
                item.setType(SettingDisplayPanelData.Type.ITEM_SUB_PANEL_INFO);
            }
            items.add(item);
        }
        return items;
    }

    private void loadItems() {
        Context context = getApplication().getApplicationContext();
        ArrayList allItems = new ArrayList<>();

        allItems.addAll(buildFavoriteSection());

        // As with favorites, the panel header is added only when there is at least one panel.
        ArrayList panels = buildPanelItems(settingManager.getPanelInfoSetting(context).getPanelInfoList());

        if (!panels.isEmpty()) {
            allItems.add(new SettingDisplayPanelData(
                    Utility.getStringSafe(2131954433),
                    SettingDisplayPanelData.Type.ITEM_TITLE_PANEL_INFO));

            allItems.addAll(panels);
        }

        // Replaces the list reference, then posts, because this runs on the executor thread.
        settingDisplayPanelDataList = allItems;
        loadState.postValue(true);
    }

    private void saveItemOrder(ArrayList displayList) {
        if (saving) {
            return;
        }
        saving = true;

        ArrayList favorites = new ArrayList<>();
        ArrayList panels = new ArrayList<>();
        // Favorites and panels have separate counters that start at -1 and are incremented before
        // use, so each group is numbered from 0. Example: [favorites header, A, B, panel header,
        // P, S] gives A 0, B 1, P 0, S 1, and the header rows match no case and are skipped.
        int favOrder = -1;
        int panelOrder = -1;

        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) displayList) {
            switch (item.getType()) {
                case ITEM_MAIN_PANEL_INFO:
                case ITEM_SUB_PANEL_INFO:
                    panelOrder++;
                    item.getPanelInfo().setPosition(panelOrder);
                    panels.add(item.getPanelInfo());
                    break;
                case ITEM_FAVORITE_CONTENT:
                    favOrder++;
                    item.getContentsInfo().setFavoriteOrder(favOrder);
                    favorites.add(item.getContentsInfo());
                    break;
            }
        }

        Context context = getApplication().getApplicationContext();
        // Favorites are merged into the contents setting before panels are written, and saveState
        // is posted only after both calls return.
        saveFavoriteContents(context, favorites);
        savePanelInfos(context, panels);

        saveState.postValue(true);
        saving = false;
    }

    private void startLoad() {
        executor.execute(this::loadItems);
    }

    private void saveFavoriteContents(Context context, ArrayList favoriteList) {
        settingManager.getContentsSetting(context).mergeContentsSettings(context, favoriteList);
    }

    /**
     * Holds the panel-update lock from CommonController for the whole read, merge and save of the
     * stored panel list.
     */
    private void savePanelInfos(Context context, ArrayList updatedPanels) {
        synchronized (CommonController.panelUpdateLock) {
            ArrayList storedPanels = settingManager.getPanelInfoSetting(context).getPanelInfoList();

            // Stored panels missing from the update are placed after every updated one, because
            // basePosition is at least the update size and saveItemOrder numbers updated panels
            // from 0. Example: 2 updated and 4 stored panels give basePosition 4, so the two
            // unmatched stored panels get 5 and 6 while the matched ones take 0 and 1.
            int basePosition = Math.max(updatedPanels.size(), storedPanels.size());

            for (PanelInfo stored : (ArrayList<PanelInfo>) storedPanels) {
                PanelInfo updated = PanelInfo.findPanelById(stored.getPanelId(), updatedPanels);

                if (updated == null) {
                    stored.setPosition(++basePosition);
                } else {
                    stored.setActive(updated.isActive());
                    stored.setPosition(updated.getPosition());
                    updatedPanels.remove(updated);
                }
            }

            Collections.sort(storedPanels, new PanelInfoComparator());

            // Renumbering after the sort closes the gaps left by basePosition, so the saved
            // positions run from 0 to n-1 in the order the comparator gives.
            for (int i = 0; i < storedPanels.size(); i++) {
                ((PanelInfo) storedPanels.get(i)).setPosition(i);
            }

            settingManager.savePanelInfoList(context, storedPanels);
        }
    }

    public LiveData<Boolean> getLoadState() {
        return loadState;
    }

    public LiveData<Boolean> getSaveState() {
        return saveState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }

    public ArrayList getDisplayPanelDataList() {
        return settingDisplayPanelDataList;
    }

    /**
     * Empty lists are logged and not saved, so no saveState value is posted for them.
     */
    public void saveDisplayPanelData(ArrayList displayPanelDataList) {
        if (displayPanelDataList.isEmpty()) {
            DebugLog.logErrorMessage(TAG, "saveDisplayPanelData() displayPanelList isEmpty");
        } else {
            executor.execute(() -> saveItemOrder(displayPanelDataList));
        }
    }

    /**
     * Fills the existing list instead of replacing it, so references already returned by
     * getDisplayPanelDataList see the new rows.
     */
    public void setDisplayPanelDataList(ArrayList newDataList) {
        settingDisplayPanelDataList.clear();
        settingDisplayPanelDataList.addAll(newDataList);
    }

    /**
     * Recomputes each row's title from the current configuration and stores it with setItemId. It
     * ends with setValue, so it must be called on the main thread.
     */
    public void updateIndexNames() {
        if (settingDisplayPanelDataList == null) {
            DebugLog.logErrorMessage(TAG, "updateIndexName() mSettingDisplayPanelDataList is empty");
            return;
        }

        RegionalConfig regionalConfig = configManager.getRegionalConfig();
        AppManageSetting appManageSetting = settingManager.getAppManageSetting(getApplication().getApplicationContext());
        ArrayList indexNames = configManager.getIndexNameListConfig().getIndexInfoList();
        String title = "";
        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) settingDisplayPanelDataList) {
            switch (item.getType()) {
                case ITEM_FAVORITE_CONTENT:
                    ContentsInfo contentInfo = item.getContentsInfo();
                    title = resolveContentName(contentInfo, regionalConfig, appManageSetting);
                    break;
                case ITEM_MAIN_PANEL_INFO:
                case ITEM_SUB_PANEL_INFO:
                    title = findPanelName(indexNames, item.getPanelInfo());
                    break;
                case ITEM_TITLE_FAVORITE_CONTENT:
                    title = Utility.getStringSafe(2131954432);
                    break;
                case ITEM_TITLE_PANEL_INFO:
                    title = Utility.getStringSafe(2131954433);
                    break;
            }
            item.setItemId(title);
        }

        loadState.setValue(true);
    }

    /**
     * Reorders display panel data to match the specified panel order while preserving favorites section
     *
     * @param reorderedPanels              List of panel IDs in desired order
     * @param currentSettingDisplayPanelData Current list of display panel data to reorder
     */
    public void reorderPanelData(ArrayList reorderedPanels,
                                 ArrayList currentSettingDisplayPanelData) {
        ArrayList favorites = new ArrayList<>();
        int size = reorderedPanels.size();
        // Slot i receives the row whose panel ID is at index i of reorderedPanels; rows whose ID
        // is not listed are not placed here.
        SettingDisplayPanelData[] orderedItems = new SettingDisplayPanelData[size];

        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) currentSettingDisplayPanelData) {
            // Favorite rows keep their original relative order at the front of the result.
            if (item.getType().isFavoriteItem()) {
                favorites.add(item);
            } else if (item.getPanelInfo() != null) {
                int panelId = item.getPanelInfo().getPanelId();
                int targetIndex = reorderedPanels.indexOf(panelId);
                if (targetIndex != -1) {
                    orderedItems[targetIndex] = item;
                }
            }
        }

        ArrayList reordered = new ArrayList(favorites);
        // A new panel header is placed right after the favorites.
        reordered.add(new SettingDisplayPanelData(
                Utility.getStringSafe(2131954433),
                SettingDisplayPanelData.Type.ITEM_TITLE_PANEL_INFO));

        // The sequence runs across main panels and their sub-panels together. Example:
        // reorderedPanels [20, 10] with rows P10, P20 and a sub-panel S whose normalized type is
        // 10 gives P20 0, P10 1, S 2.
        int sequence = -1;
        for (int i = 0; i < size; i++) {
            SettingDisplayPanelData panel = orderedItems[i];
            sequence++;
            panel.getPanelInfo().setPosition(sequence);
            reordered.add(panel);

            // Add sub-panels
            int id = panel.getPanelInfo().getPanelId();
            for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) currentSettingDisplayPanelData) {
                if (item.getPanelInfo() == null) {
                    continue;
                }
                int itemId = item.getPanelInfo().getPanelId();
                // A sub-panel follows the main panel whose ID equals its normalized device type,
                // in the order it had in the input list.
                if (!PanelUtils.isPanelDeviceType(itemId) && PanelUtils.normalizeDeviceType(itemId) == id) {
                    sequence++;
                    item.getPanelInfo().setPosition(sequence);
                    reordered.add(item);
                }
            }
        }

        // After all main panels, this pass appends non-device rows whose normalized type equals
        // their own ID. Device-type rows whose ID is not in reorderedPanels are not carried over.
        for (SettingDisplayPanelData item : (ArrayList<SettingDisplayPanelData>) currentSettingDisplayPanelData) {
            if (item.getPanelInfo() == null) {
                continue;
            }
            int itemId = item.getPanelInfo().getPanelId();
            if (!PanelUtils.isPanelDeviceType(itemId) && PanelUtils.normalizeDeviceType(itemId) == itemId) {
                sequence++;
                item.getPanelInfo().setPosition(sequence);
                reordered.add(item);
            }
        }

        settingDisplayPanelDataList.clear();
        settingDisplayPanelDataList.addAll(reordered);
        // postValue lets this run on any thread; getLoadState is posted once the list holds the
        // new order.
        loadState.postValue(true);
    }
}
