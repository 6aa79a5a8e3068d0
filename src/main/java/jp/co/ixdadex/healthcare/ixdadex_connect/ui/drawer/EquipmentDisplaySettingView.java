package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.DisplaySettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EquipmentDisplaySettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Fragment that displays a list of display items.
 */
public class EquipmentDisplaySettingView extends DrawerEquipmentSettingBaseView {

    private static final String TAG = DebugLog.getTag(EquipmentDisplaySettingView.class);

    private ArrayList<String> itemList = new ArrayList<String>();
    private ArrayList<Integer> checkList = new ArrayList<Integer>();
    private int equipmentId = -1;

    /**
     * Returns a new EquipmentDisplaySettingView.
     *
     * @param itemList Display item names
     * @param checkList Display item indicator
     * @param equipmentId Equipment ID
     * @return EquipmentDisplaySettingView
     */
    public static EquipmentDisplaySettingView newInstance(
            ArrayList<String> itemList,
            ArrayList<Integer> checkList,
            int equipmentId) {
        EquipmentDisplaySettingView fragment = new EquipmentDisplaySettingView();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DISPLAY_SETTING_ITEM_LIST_KEY", itemList);
        bundle.putIntegerArrayList("DISPLAY_SETTING_CHECK_LIST_KEY", checkList);
        bundle.putInt("EQUIPMENT_ID_KEY", equipmentId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Updates list of display items from the equipment setting information.
     */
    private void updateItemList2() {

        // Builds one item per positive keyIndex, ordered by ascending keyIndex. A null config
        // returns early and leaves itemList as it is.
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        SettingItemInfo settingItemInfo = DataUtil.getSettingItemInfo(equipmentId);
        SparseIntArray indexArray = new SparseIntArray();
        if (settingItemInfo == null) {
            DebugLog.warn(TAG, "updateItemList() settingItemInfo is null");
            return;
        }
        // Gets a index list of display items , keyIndex from DisplaySettingItemInfo.
        for (DisplaySettingItemInfo itemInfo : settingItemInfo.getDisplaySettingItemInfoList()) {

            // If display setting item cannot be displayed, does not append display item.
            if (itemInfo.getKeyIndex() > 0) {
                // If a keyIndex repeats, the later itemIndex replaces the earlier one.
                indexArray.put(itemInfo.getKeyIndex(), itemInfo.getItemIndex()); // Adds a map.
            }
        }

        // Appends only one display item to a index list in one keyIndex.
        for (int i = 0; i < indexArray.size(); i++) {
            // SparseIntArray iterates in ascending key order, so keys 3 and 1 put the item for key
            // 1 first.
            indexList.add(indexArray.valueAt(i));
        }
        // Appends a item from index.
        for (int index : indexList) {
            DisplaySettingItemInfo itemInfo = DataUtil.getDisplaySettingItem(equipmentId, index);
            if (itemInfo != null) {
                // Indexes whose info lookup returns null are dropped, so the list can be shorter
                // than indexList.
                itemList.add(itemInfo.getItemName());
            }
        }

        // For this equipment type, a leading item is added to the list.
        if (1 == DataUtil.getUserItemType(equipmentId)) {
            String userName = getActivity().getString(R.string.msg0000303);
            itemList.add(0, userName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        this.itemList = args.getStringArrayList("DISPLAY_SETTING_ITEM_LIST_KEY");
        this.checkList = args.getIntegerArrayList("DISPLAY_SETTING_CHECK_LIST_KEY");
        this.equipmentId = args.getInt("EQUIPMENT_ID_KEY");

        View view = inflater.inflate(R.layout.equipment_display_setting_view, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView1);

        // On restore, the check list comes from saved state, while the item list is rebuilt from
        // the equipment configuration instead of the arguments.
        if (savedInstanceState != null) {
            // Restores the check list and rebuilds the item list from saved state.
            this.checkList = savedInstanceState.getIntegerArrayList("DISPLAY_SETTING_CHECK_LIST_KEY");
            if (this.checkList != null) {
                itemList.clear();
                updateItemList2();
            }
        }

        EquipmentDisplaySettingListAdapter adapter = new EquipmentDisplaySettingListAdapter(
                getActivity(), itemList, checkList);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle sis) {
        super.onSaveInstanceState(sis);
        // Only the check list is saved, because onCreateView rebuilds the item list.
        sis.putIntegerArrayList("DISPLAY_SETTING_CHECK_LIST_KEY", checkList);
    }
}
