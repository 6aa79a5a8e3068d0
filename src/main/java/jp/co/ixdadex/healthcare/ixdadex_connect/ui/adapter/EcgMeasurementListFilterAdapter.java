/*
 * Shows a list of ECG result filters, each with a checkbox, icon and label, and turns the checked
 * filters into a list of ids for the caller. Selection lives on the EcgFilterModel items, and
 * getView records the checkbox it draws for each position. The overridden notifyDataSetChanged
 * pushes the model state onto those checkboxes before the list redraws. backupItems and
 * restoreItems let a caller take a snapshot of the selections and later return to it, with
 * backupItems needing to run first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.viewmodel.EcgFilterModel;

public class EcgMeasurementListFilterAdapter extends ArrayAdapter<EcgFilterModel> {
    private List items;
    /**
     * Indexed by position and sized once from the list passed to the constructor, so a later list
     * must not be longer.
     */
    private CheckBox[] checkBoxes;
    private List backupItems;

    public EcgMeasurementListFilterAdapter(Context ctx, List items) {
        super(ctx, R.layout.layout_ecgfilter_listitem, items);
        this.items = items;
        // The superclass keeps its own reference to the list, but getCount, getItem and getView
        // are overridden to read this field, so restoreItems changes what this adapter shows.
        checkBoxes = new CheckBox[items.size()];
    }

    public void setAllChecked(boolean flag) {
        for (int i = 0; i < items.size(); i++) {
            EcgFilterModel item = (EcgFilterModel) items.get(i);
            item.setSelected(flag);
        }
    }

    public void setItemChecked(int position, boolean value) {
        EcgFilterModel item = (EcgFilterModel) items.get(position);
        item.setSelected(value);
    }

    /**
     * Returns the ids of the selected filters in list order, for example selected ids 3 and 299
     * give [3, 299, 18].
     */
    public ArrayList getSelectedValues() {
        ArrayList values = new ArrayList();
        for (EcgFilterModel item : (List<EcgFilterModel>) items) {
            if (item.isSelected()) {
                values.add(item.getId());
                // filter 299 also selects result code 18
                if (item.getId() == 299) {
                    values.add(18);
                }
            }
        }
        return values;
    }

    public int getSelectedCount() {
        int count = 0;
        for (EcgFilterModel item : (List<EcgFilterModel>) items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public List getItems() {
        return items;
    }

    @Override
    public EcgFilterModel getItem(int position) {
        return (EcgFilterModel) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Builds a new EcgFilterModel from each item into a separate list, so the snapshot is not a
     * shared reference to the current list.
     */
    public void backupItems() {
        backupItems = new ArrayList();
        for (EcgFilterModel item : (List<EcgFilterModel>) items) {
            EcgFilterModel tempItem = new EcgFilterModel(item);
            backupItems.add(tempItem);
        }
    }

    public void restoreItems() {
        // Replaces the list with the snapshot without notifying. If backupItems was never called,
        // items becomes null.
        items = backupItems;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        FilterItemHolder holder = null;
        EcgFilterModel item = (EcgFilterModel) items.get(position);

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            row = inflater.inflate(R.layout.layout_ecgfilter_listitem, parent, false);
            holder = new FilterItemHolder();
            holder.setCheckBox((CheckBox) row.findViewById(R.id.filter_checkbox));
            holder.setIcon((ImageView) row.findViewById(R.id.filter_icon));
            holder.setLabel((TextView) row.findViewById(R.id.filter_label));
            holder.setDivider(row.findViewById(R.id.divider));
            row.setTag(holder);
        } else {
            holder = (FilterItemHolder) row.getTag();
        }
        // The position tag lets notifyDataSetChanged tell whether this checkbox still belongs to
        // this position once the row is recycled.
        holder.getCheckBox().setTag(position);

        holder.getLabel().setText(item.getName());
        // The model's getPosition value is used directly as the drawable resource id for the icon.
        holder.getIcon().setBackgroundResource(item.getPosition());

        if (item.isSelected()) {
            holder.getCheckBox().setChecked(true);
        } else {
            holder.getCheckBox().setChecked(false);
        }

        // The last row's divider is made INVISIBLE, not GONE, so the row keeps the same height as
        // the others.
        if (position == (items.size() - 1)) {
            holder.getDivider().setVisibility(View.INVISIBLE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        // Recycled rows leave the same checkbox under several positions; only the one whose tag
        // matches is updated later.
        checkBoxes[position] = holder.getCheckBox();
        return row;
    }


    /**
     * Pushes each item's selection state onto the recorded checkboxes, then lets the list redraw.
     * Positions not drawn yet, or whose checkbox now shows another row, are skipped.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < this.getCount(); i++) {
            EcgFilterModel model = (EcgFilterModel) items.get(i);
            if (checkBoxes[i] != null && Integer.valueOf(i).equals(checkBoxes[i].getTag())) {
                checkBoxes[i].setChecked(model.isSelected());
            }
        }
        super.notifyDataSetChanged();
    }

    private class FilterItemHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView label;
        private View divider;

        private FilterItemHolder() {
        }

        protected CheckBox getCheckBox() {
            return checkBox;
        }

        protected ImageView getIcon() {
            return icon;
        }

        protected View getDivider() {
            return divider;
        }

        protected TextView getLabel() {
            return label;
        }


        protected void setCheckBox(CheckBox checkbox) {
            checkBox = checkbox;
        }

        protected void setIcon(ImageView image) {
            icon = image;
        }

        protected void setDivider(View divider) {
            this.divider = divider;
        }

        protected void setLabel(TextView txt) {
            label = txt;
        }
    }
}
