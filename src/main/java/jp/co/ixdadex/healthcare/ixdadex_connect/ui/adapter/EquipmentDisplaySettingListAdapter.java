/*
 * RecyclerView adapter that lists equipment display setting items and lets the user toggle each
 * one and drag some of them into a new order. getItemViewType picks a view type from the switch
 * mode and the item's fixed flag and sort order. onCreateViewHolder maps that type to a holder
 * class and layout, and onBindViewHolder casts the holder by the same type. Dragging uses three
 * methods: isItemMovable asks the bound holder, setSelectedPosition records where a drag began,
 * and moveItem reorders the shared items list. When a toggle changes, the item and its new state
 * go to the activity if it is a DeviceSettingActivity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentDisplaySettingItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentDisplaySettingListAdapter extends RecyclerView.Adapter {
    /**
     * The Constant logTag.
     */
    private static final String logTag = DebugLog.describeClass(EquipmentDisplaySettingListAdapter.class);

    /**
     * The activity.
     */
    private Activity         activity = null;
    private LayoutInflater   inflater = null;

    /**
     * list
     */
    private ArrayList items;

    /**
     * selectedPosition;
     */
    private int selectedPosition = -1;

    /**
     * flag for switch display or not
     */
    private boolean switchMode;

    /**
     * Constructor.
     *
     * @param activity activity
     * @param items element of Setting Display List
     * @param switchMode flag of switch display or not
     */
    public EquipmentDisplaySettingListAdapter(Activity activity, ArrayList items, boolean switchMode) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.switchMode = switchMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // View types in switch mode are 4 for fixed items and 3 for all others. Otherwise they are
        // 0 for fixed items, 2 for items with sort order 1, and 1 for the rest. For example, a
        // non-fixed item with sort order 1 and switchMode false gets type 2.
        EquipmentDisplaySettingItem mItem = (EquipmentDisplaySettingItem) items.get(position);
        if (switchMode) {
            if (mItem.isFixed()) {
                return 4;
            } else {
                return 3;
            }
        } else {
            if (mItem.isFixed()) {
                return 0;
            } else if (mItem.getSortOrder() == 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Only SwitchableMovableItem holders (types 1 and 2) can answer true, and only after bind has
     * set their movable flag. Fixed and SwitchableOlderItem holders are never movable.
     */
    public boolean isItemMovable(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SwitchableMovableItem) {
            return ((SwitchableMovableItem) viewHolder).isMovable();
        } else {
            return false;
        }
    }

    /**
     * Bubbles the item at from toward the target by adjacent swaps, so every item in between
     * shifts one place. If either end is fixed or has a sort order other than 1, the target
     * becomes selectedPosition, which sends the dragged item back to where the drag began. For
     * example, from 3 to 5 with both movable swaps (3,4) then (4,5). From 3 onto a fixed item with
     * selectedPosition 2 swaps (3,2) only. That fallback needs setSelectedPosition to have been
     * given a valid index first.
     */
    public void moveItem(final int from, final int to) {
        int swapTo = to;
        EquipmentDisplaySettingItem fromItem = (EquipmentDisplaySettingItem) items.get(from);
        EquipmentDisplaySettingItem toItem = (EquipmentDisplaySettingItem) items.get(to);
        if (fromItem.isFixed() || toItem.isFixed() ||
                fromItem.getSortOrder() != 1 || toItem.getSortOrder() != 1) {
            swapTo = selectedPosition;
        }
        if (from < swapTo) {
            for (int i = from; i < swapTo; i++) {
                Collections.swap(items, i, i+1);
            }
        } else {
            for (int i = from; i > swapTo; i--) {
                Collections.swap(items, i, i-1);
            }
        }
        // Reports the position actually reached (swapTo), which can differ from the requested
        // target.
        notifyItemMoved(from, swapTo);
    }

    /**
     * Call when a drag starts; the value is moveItem's fallback target for moves onto rows that
     * may not be swapped.
     */
    public void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Binds the item at the position to the holder.
     *
     * @param holder the holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Get the item at this position
        EquipmentDisplaySettingItem mItem = (EquipmentDisplaySettingItem) items.get(position);

        // Types 0 and 4 were created as FixedItem and all other types as SwitchableItem
        // subclasses, so this cast holds only while both methods map types the same way.
        if (viewType == 0 || viewType == 4) {
            ((FixedItem) holder).bind(mItem);
        } else {
            ((SwitchableItem) holder).bind(mItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Types 1 and 2 share the movable layout. Any unknown type falls back to the same holder
        // and layout as type 3.
        switch (viewType) {
            case 0:
                return new FixedItem(inflater.inflate(2131558673, parent, false));
            case 1:
            case 2:
                return new SwitchableMovableItem(inflater.inflate(2131558675, parent, false));
            case 3:
                return new SwitchableOlderItem(inflater.inflate(2131558676, parent, false));
            case 4:
                return new FixedItem(inflater.inflate(2131558674, parent, false));
            default:
                return new SwitchableOlderItem(inflater.inflate(2131558676, parent, false));
        }
    }

    /*
     * Holder of an item with an on/off switch;
     * switch changes are reported to the activity.
     */
    public class SwitchableItem extends RecyclerView.ViewHolder {
        View view;
        /**
         * Set by bind, so after a holder is recycled its listener reports the newly bound item.
         */
        EquipmentDisplaySettingItem item;

        public SwitchableItem(View view) {
            super(view);
            this.view = view;
        }

        public void bind(EquipmentDisplaySettingItem mItem) {
            item = mItem;
        }

        /**
         * The checked listener.
         */
        public CompoundButton.OnCheckedChangeListener checkedListener
                = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugLog.logUser(logTag, "onCheckedChanged() Start");

                DebugLog.logUser(logTag, "onCheckedChanged() Switch on/off : " + isChecked);

                // A ClassCastException is logged and swallowed, so a host activity of another type
                // simply ignores toggle changes.
                try {
                    DeviceSettingActivity listener = (DeviceSettingActivity) activity;
                    listener.onChangeDisplaySetting(item, isChecked );
                } catch (ClassCastException e) {
                    DebugLog.logErrorMessage(logTag, "no listener activity");
                }
                DebugLog.logUser(logTag, "onCheckedChanged() End");
            }
        };
    }

    public class FixedItem extends  RecyclerView.ViewHolder {
        View view;

        public FixedItem(View view) {
            super (view);
            this.view = view;
        }

        /**
         * Fixed rows show the item's name and one shared resource string as the description.
         * Haptic feedback is turned off for them.
         */
        public void bind(EquipmentDisplaySettingItem mItem) {
            // Get title and description of setting display item
            TextView mtvTitle = (TextView) view.findViewById(2131363880);
            TextView descriptionTextView = (TextView) view
                    .findViewById(2131363891);

            mtvTitle.setText(mItem.getDisplayName(activity));
            descriptionTextView.setText(activity.getResources().getString(2131953771));

            view.setHapticFeedbackEnabled(false);
        }
    }
    public class SwitchableMovableItem extends  SwitchableItem {
        View view2;

        /**
         * Stays false until bind runs. isItemMovable reads this flag, not the item.
         */
        private boolean movable = false;

        public SwitchableMovableItem(View view) {
            super(view);
            this.view2 = view;
        }

        @Override
        public void bind(EquipmentDisplaySettingItem mItem) {
            // Must run first so that item, which checkedListener reports, already points at this
            // row's item.
            super.bind(mItem);

            // Get title and description of setting display item
            TextView mtvTitle = (TextView) view2.findViewById(R.id.title);
            View separator = view2.findViewById(2131363727);

            mtvTitle.setText(mItem.getDisplayName(activity));
            // The separator and haptic feedback are shown only for rows with sort order 1,
            // matching the rule moveItem applies.
            movable = mItem.getSortOrder() == 1;
            separator.setVisibility(movable ? View.VISIBLE : View.GONE);

            view2.setHapticFeedbackEnabled(this.movable);

            // Search switch button graphic by ID  and set event listener
            CheckBox toggleSwitch_1 = (CheckBox) view2
                    .findViewById(2131362241);
            // The saved visibility is set before the listener is attached. A listener left from an
            // earlier bind of this holder is already in place at this point.
            toggleSwitch_1.setChecked(mItem.isVisible());
            toggleSwitch_1.setOnCheckedChangeListener(checkedListener);
        }

        public boolean isMovable() {
            return movable;
        }
    }

    /**
     * Used for non-fixed rows in switch mode and for unknown types. It binds a Switch under the
     * same id that the movable row uses for a CheckBox, and it has no movable flag, so
     * isItemMovable returns false for it.
     */
    public class SwitchableOlderItem extends SwitchableItem {
        View view3;

        public SwitchableOlderItem(View view) {
            super(view);
            this.view3 = view;
        }

        @Override
        public void bind(EquipmentDisplaySettingItem mItem) {
            super.bind(mItem);

            // Get title and description of setting display item
            TextView mtvTitle = (TextView) view3.findViewById(R.id.title);

            mtvTitle.setText(mItem.getDisplayName(activity));

            Switch toggleSwitch_1 = (Switch) view3.findViewById(2131362241);
            toggleSwitch_1.setChecked(mItem.isVisible());
            toggleSwitch_1.setOnCheckedChangeListener(checkedListener);
        }
    }
}
