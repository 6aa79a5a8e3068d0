/*
 * Shows weight records from a caller-supplied list of WeightTransferDataListDialog.ItemModel, each
 * row holding a checkbox, a formatted date and a weight string. The weight unit is read from
 * settings once in the constructor, so a later settings change applies only to a new adapter.
 * getView reuses rows through a tag holder and keeps the first parent it receives. getItem later
 * reads child views from that parent by index.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.WeightTransferDataListDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class WeightTransferDataListAdapter extends BaseAdapter {

    private static final String TAG = DebugLog.describeClass(WeightTransferDataListAdapter.class);

    private final LayoutInflater inflater;
    private final ArrayList items;
    private final Context context;
    /**
     * Set by the first getView call, so getItem depends on getView having run at least once.
     */
    private ViewGroup parent = null;
    /**
     * Weight unit code from settings; in getView, the value 8195 selects the first slot of the
     * value pair.
     */
    private int unit;

    public WeightTransferDataListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unit = SettingManager.getInstance().getUnitSetting(context).getWeightUnit();
    }

    public WeightTransferDataListDialog.ItemModel getItemModel(int position) {
        return (WeightTransferDataListDialog.ItemModel) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // ViewGroup.getChildAt indexes the children currently attached to the parent, not adapter
        // positions, and returns null when the index is out of range.
        return parent.getChildAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(this.parent == null) {
            this.parent = parent;
        }

        ItemViewHolder holder;
        View view;
        // A first inflation creates a holder and stores it as the view's tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.weight_tranger_item, parent, false);
            holder = new ItemViewHolder();
            holder.checkBox = view.findViewById(R.id.transfer_checkbox);
            holder.dateView = view.findViewById(R.id.transfer_date);
            holder.valueView = view.findViewById(R.id.transfer_value);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        holder.checkBox.setChecked(((WeightTransferDataListDialog.ItemModel) items.get(position)).isChecked());
        // The date pattern comes from resources and uses the default locale; the formatter is
        // rebuilt on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.IDCM_FORMAT_DAY_M_D_M), Locale.getDefault());
        holder.dateView.setText( dateFormat.format(((WeightTransferDataListDialog.ItemModel) items.get(position)).getVitalData().getTimeStamp()));
        // The record's stored value and exponent are converted to a single float.
        float value = ConvertDataUtil.convertLongToFloat(((WeightTransferDataListDialog.ItemModel) items.get(position)).getVitalData().getValue(), ((WeightTransferDataListDialog.ItemModel) items.get(position)).getVitalData().getExponent());
        // Only one slot is filled and the other stays 0. For example, with unit 8195 the pair is
        // [value, 0], and with any other unit it is [0, value].
        float [] target = new float[2];
        if(unit == 8195) {
            target[0] = value;
        } else {
            target[1] = value;
        }
        String valueText = DataUtil.getWeightString2(target, unit, true);
        holder.valueView.setText(valueText);
        return view;
    }

    /**
     * Caches the three child views of a row so that recycled rows can be rebound directly.
     */
    private static class ItemViewHolder {
        private CheckBox checkBox;
        private TextView dateView;
        private TextView valueView;
    }
}
