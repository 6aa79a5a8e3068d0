package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import java.util.ArrayList;

/**
 * The rows of the panel setting list, in display order.
 */
public class PanelSettingItemList {
    private final ArrayList<PanelSettingItem> items = new ArrayList<>();

    public void addItem(PanelSettingItem item) {
        items.add(item);
    }

    public ArrayList getItems() {
        return items;
    }
}
