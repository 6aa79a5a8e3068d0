/*
 * Shows the display-setting items of one piece of equipment as a vertical list and, unless the
 * older UI is requested, lets the user reorder them by dragging. newInstance packs the item list,
 * equipment id and UI flag into the fragment arguments, and onCreateView reads them back, builds
 * the adapter over that list, attaches a touch helper for the newer UI and sends a view-tracking
 * event. The touch callback reports selection, moves and the end of a drag through the
 * ItemTouchListener methods, which forward to the adapter. When a drag ends, the list is handed to
 * the hosting DeviceSettingActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EquipmentDisplaySettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ItemTouchHelperMoveCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentDisplaySettingView extends EquipmentSettingBaseView implements ItemTouchHelperMoveCallback.ItemTouchListener {

    private static final String TAG = DebugLog.describeClass(EquipmentDisplaySettingView.class);

    /** The current display setting. */
    private ArrayList displaySettingItems = null;

    /** The equipment Id. */
    private int equipmentId = -1;

    /**
     * Created in onCreateView, which is also the only place the touch callback is attached, so the
     * listener methods below always run after it is set.
     */
    private EquipmentDisplaySettingListAdapter adapter;

    /**
     * When true, the list is read-only and the equipment name uses the older alignment and colour.
     */
    private boolean olderUi;

    /**
     * Define the new instance.
     *
     * @param typeList the item list type
     * @param equipmentId the equipment id
     * @param olderUi true to use the older UI
     * @return display setting view
     */
    public static EquipmentDisplaySettingView newInstance(ArrayList typeList ,final int equipmentId , final boolean olderUi) {

        final Bundle args = new Bundle();
        // The key must match the one read in onCreateView, and the list's elements must be
        // Parcelable for this call.
        args.putParcelableArrayList("KEY_DISPLAY_SETTING_ITEM_LIST", typeList);
        args.putInt("KEY_EQUIPMENT_ID", equipmentId);
        args.putBoolean("KEY_OLDER_UI", olderUi);
        EquipmentDisplaySettingView fragment = new EquipmentDisplaySettingView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDragFinished() {
        // Resets the selection to -1, which is outside any list index, before passing the list on.
        // The cast throws ClassCastException if the host is any other activity type.
        adapter.setSelectedPosition(-1);
        ((DeviceSettingActivity)getActivity()).setDisplaySettingItems(displaySettingItems);
    }

    @Override
    public void onItemSelected(final int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    public void onItemMoved(final int fromPosition, final int toPosition) {
        adapter.moveItem(fromPosition, toPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retrieve the display setting
        final Bundle args = getArguments();
        // Arguments exist only if the fragment was built through newInstance; otherwise
        // getArguments returns null and this line throws.
        displaySettingItems = args.getParcelableArrayList("KEY_DISPLAY_SETTING_ITEM_LIST");
        equipmentId = args.getInt("KEY_EQUIPMENT_ID");
        olderUi = args.getBoolean("KEY_OLDER_UI");

        // Inflate the layout into a view and add it to the root view
        View rootView = inflater.inflate(R.layout.fragment_equipment_display_setting, container, false);

        TextView tv = rootView.findViewById(R.id.tv_equipment_name);
        if (olderUi) {
            tv.setGravity(Gravity.NO_GRAVITY);
            tv.setTextColor(Utility.getColorValue(R.color.oc_text_main));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_display_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter receives the same list instance that onDragFinished later passes to the
        // activity.
        adapter = new EquipmentDisplaySettingListAdapter(getActivity(), displaySettingItems, olderUi);
        recyclerView.setAdapter(adapter);
        // Drag handling is attached only for the newer UI, so with olderUi the three listener
        // callbacks are never triggered by this fragment.
        if (!olderUi) {
            final ItemTouchHelper ith = new ItemTouchHelper(new ItemTouchHelperMoveCallback(this));
            ith.attachToRecyclerView(recyclerView);
        }

        // Runs on every view creation, so a recreated view sends the tracking event again.
        TrackingUtility.getInstance().sendViewDeviceDisplaySettings(getContext(), equipmentId);

        return rootView;
    }

    @Override
    public boolean isDraggable(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        return adapter.isItemMovable(recyclerView, viewHolder);
    }
}
