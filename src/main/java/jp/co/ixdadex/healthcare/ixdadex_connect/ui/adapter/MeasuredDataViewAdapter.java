/*
 * Turns each entry of a MeasuredDataItemList into a list row showing a label, value, unit, note
 * and status icon, with a layout chosen from the item's flags and equipment type. The constructor
 * records the window width and scans the items once to set sleepMode, which setStatusIcon reads
 * later. In getView, items whose equipment type gives a DataUtil array are filled through
 * ViewHolder and bindViewHolder; all others get their label, sized value and status icon set
 * directly. getView and isEnabled use the same selection test, built from Utility checks,
 * editMode, selectionMode and the cached result of checkSelectDevice. Every getView call inflates
 * a new row and ignores convertView, so no view state carries over from one position to another.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evdabex.alivecorkitlite.R;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class MeasuredDataViewAdapter extends BaseAdapter
{
    private Activity activity;
    /**
     * The list that getCount, getView and isEnabled all read by position.
     */
    private MeasuredDataItemList items;
    private LayoutInflater inflater = null;

    /**
     * Built on the first call to checkSelectDevice and never rebuilt, so hasSelectDevice keeps the
     * answer it got at that time for the life of the adapter.
     */
    private SelectDeviceItemList selectDeviceItems = null;
    private boolean hasSelectDevice = false;
    /**
     * setSelectionMode and setEditMode only store the flag and do not call notifyDataSetChanged,
     * so the list must be redrawn before visible rows reflect a change.
     */
    private boolean selectionMode;
    private boolean editMode;
    private DisplayMetrics displayMetrics;
    /**
     * The display width in dp, used only by remainingWidth.
     */
    private int dpWidth;
    /**
     * basePadding, spacing and iconSize are in dp and are subtracted from dpWidth in
     * remainingWidth.
     */
    private int basePadding = 15;
    private int spacing = 8;
    private int iconSize = 32;
    private boolean hasStatusIcon;
    /**
     * True when an item of data type 35 has rawValue 1. It hides the status icon on type 7 rows.
     */
    private boolean sleepMode;
    /**
     * The window width in pixels, used only by availableWidth.
     */
    private int screenWidth;

    public boolean getSelectionMode(){
        return selectionMode;
    }

    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    /**
     * Reads the item list once, so items added after construction do not change sleepMode. Each
     * item's dataTypes must hold at least one element.
     */
    public MeasuredDataViewAdapter(Activity activity, MeasuredDataItemList items)
    {

        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        // On API 31 and above, the width comes from the current window bounds. Older releases use
        // the real size of the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            WindowMetrics currentMetrics = windowManager.getCurrentWindowMetrics();
            screenWidth = currentMetrics.getBounds().width(); // 現在のウィンドウの幅を取得
        } else {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            screenWidth = size.x;
        }

        displayMetrics = this.activity.getResources().getDisplayMetrics();
        // For example, widthPixels 1080 at density 3.0 gives a dpWidth of 360.
        dpWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // When several items share data type 38 or 35, the last one in the list sets the flag.
        for (MeasuredDataItem measuredDataItem : (List<MeasuredDataItem>) this.items.getItems()) {
        if (measuredDataItem.dataTypes[0] == 38){
            hasStatusIcon = Utility.isModeBit1Set(measuredDataItem.rawValue);
        }
            if (measuredDataItem.dataTypes[0] == 35) {
                sleepMode = measuredDataItem.rawValue == 1;
            }
        }

    }
    /**
     * Returns the pixel width left beside the value text. It measures the value with a Paint at
     * the view's text size, converts that to dp, then subtracts padding, spacing and the note icon
     * when the note is visible. Example: with dpWidth 360, a 60dp value and a visible note, 360 -
     * (60 + 15 + 8 + 40) = 237dp, which is 711px at density 3. A very wide value can make the
     * result negative.
     */
    private int remainingWidth(TextView valueTView, TextView unitTView, LinearLayout noteLayout) {

        // TextViewに設定されたフォントサイズを取得
        float scaledSize = valueTView.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize( scaledSize );
        // measureText returns pixels at the view's pixel text size, so dividing by density gives
        // dp to match dpWidth.
        int valueWidth = (int) (paint.measureText(valueTView.getText().toString()) / displayMetrics.density);

        // Reserves the icon size plus spacing (32 + 8 = 40dp) only while the note layout is
        // visible.
        int visibility = noteLayout.getVisibility() == View.VISIBLE ?  (iconSize+spacing) : 0 ;
        int pxRemainingWidth = (int) ((dpWidth -(valueWidth+basePadding+spacing+visibility) ) * displayMetrics.density);

        return pxRemainingWidth;

    }


    /**
     * Returns screenWidth minus the label's layout width, the value's right padding, and the icon
     * width plus its right margin when the icon is visible. Example: 1080 - (400 + 16 + 48 + 8) =
     * 608px. This assumes the label and icon have fixed pixel widths in their layout params, and
     * that the icon sits in a LinearLayout so the cast works.
     */
    private int availableWidth(View row, TextView valueTView, ImageView statusIcon) {

        TextView titleTView = row.findViewById(R.id.dlg_meas_data_label);

        int widthTitle = titleTView.getLayoutParams().width;
        int unitViewPadding = valueTView.getPaddingRight();
        int statusIconSize = statusIcon.getLayoutParams().width;
        int statusIconMargin = ((LinearLayout.LayoutParams) statusIcon.getLayoutParams()).rightMargin;

        int iconWidth = statusIcon.getVisibility() == View.VISIBLE ? statusIconSize + statusIconMargin : 0;
        int fixed = widthTitle + iconWidth + unitViewPadding;

        int pxRemainingWidth = (screenWidth -fixed) ;

        return pxRemainingWidth;

    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Every row type except the blank note row falls back to the plain or square data layout
     * first. The flag checks below then replace it with a last, long-note, manual-input or
     * empty-row layout, in that order of priority.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView labelTView = null;
        TextView valueTView = null;
        ImageView statusIcon = null;
        View rowView = null;
        boolean blankPoint = false;

        MeasuredDataItem item = this.items.getItem(position);
        int equipmentTye = item.equipmentType;

        // An item with an empty value and an empty label becomes a note row. Its two notes start
        // hidden and are shown according to the item's flags.
        if ((items.getItem(position).value.equals("")) && (items.getItem(position).label.equals(""))) {
            rowView = this.inflater.inflate(R.layout.dlg_meas_note, null);

            if ((items.getItem(position).showManualInputNote)){
                TextView textView = rowView.findViewById(R.id.dlg_meas_manual_input_note);
                textView.setVisibility(View.VISIBLE);
            }

            if ((items.getItem(position).showNote)) {
                TextView textView = rowView.findViewById(R.id.dlg_meas_note);
                textView.setVisibility(View.VISIBLE);
            }

        } else {
            // DataUtil returning an array for the equipment type selects the square layout.
            // getView later uses the same test to decide whether to bind through ViewHolder.
            if (DataUtil.getEquipmentIntArray(equipmentTye) != null)
                rowView = this.inflater.inflate(R.layout.dlg_meas_data_square_row, null);
            else
                rowView = this.inflater.inflate(R.layout.dlg_meas_data_row, null);

            if ((items.getItem(position).isLastRow)) {
                rowView = this.inflater.inflate(R.layout.dlg_meas_data_last_row, null);
                TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
                titleTextView.setText(items.getItem(position).label);
                labelTView = titleTextView;
            }else
            if ((items.getItem(position).isLongNoteRow)) {
                rowView = this.inflater.inflate(R.layout.dlg_meas_note_long_note_row, null);
                TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
                titleTextView.setText(items.getItem(position).label);
                labelTView = titleTextView;
            }else
            if (( (items.getItem(position).value.equals(""))) && (items.getItem(position).label.equals(activity.getResources().getString(R.string.dlg_get_all2)))){
                rowView = this.inflater.inflate(R.layout.dlg_meas_manual_input, null);
                labelTView = rowView.findViewById(R.id.dlg_meas_data_label);
                rowView.setEnabled(true);
            } else
            if ((items.getItem(position).isEmptyRow)){
                rowView = this.inflater.inflate(R.layout.dlg_meas_list_empty_row,null);

            } else
            if (((items.getItem(position).value.equals("-")) || (items.getItem(position).value.equals("-.-")))
                    && items.getItem(position).dataTypes[0] == 0xf002){  //blank points
                // The value is shown as empty without changing the stored item, so a later
                // getView for the same position takes this branch again.
                blankPoint = true;
                // Blank-point rows get a label colour of black2 and are not underlined or enabled
                // here.
                labelTView = rowView.findViewById(R.id.dlg_meas_data_label);
                labelTView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.black2, null));
                valueTView = rowView.findViewById(R.id.dlg_meas_data_value);
            } else {
                labelTView = rowView.findViewById(R.id.dlg_meas_data_label);
                valueTView = rowView.findViewById(R.id.dlg_meas_data_value);

                // Because && binds tighter than ||, this reads as (region allowed and select
                // device present) or (category match and selection mode). isEnabled uses the same
                // test as its last fallback.
                if ((Utility.isModeAllowedForRegion(items.getItem(position).serialId, position, editMode) && checkSelectDevice()) || Utility.isMatchingCategoryCode(position, editMode) && getSelectionMode()) {
                    valueTView.setPaintFlags((valueTView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG));
                    rowView.setEnabled(true);
                }
            }
                // Every data branch looks up the icon. On layouts without ic_status it stays null
                // and the icon steps below are skipped.
                statusIcon = rowView.findViewById(R.id.ic_status);
        }
        // Blank points are cleared after binding because bindViewHolder writes item.value into the
        // value view.
        if (DataUtil.getEquipmentIntArray(equipmentTye) != null) {
            ViewHolder holder = new ViewHolder(rowView);
            bindViewHolder(position, holder);
            if (blankPoint && holder.valueText != null) {
                holder.valueText.setText("");
            }
        } else {
            if (labelTView != null) {
                labelTView.setText((items.getItem(position).label));
            }
            if (statusIcon != null) {
                statusIcon = setStatusIcon(position, statusIcon);
            }

            if (valueTView != null) {
                MeasuredDataItem mItem = items.getItem(position);
                String textvalue = blankPoint ? "" : mItem.value;

                // The width is computed while the icon's visibility already reflects
                // setStatusIcon, so a hidden icon reserves no space.
                int maxwidth = availableWidth( rowView, valueTView, statusIcon);

                valueTView.setText(textvalue);
                // Pins the value view to the space left after the label and icon.
                valueTView.setWidth(maxwidth);


                // Rows are freshly inflated, so an item without the attention flag keeps the
                // layout's default colour and no reset is needed.
                if (mItem.isAttention) {
                    // Show the value in red when the item is flagged for attention
                    valueTView.setTextColor(activity.getColor(R.color.attention_red));
                }
            }
        }
        return rowView;

    }

    /**
     * Checks are made in order: equipment type 99999 is always disabled, the second-to-last
     * position is always enabled, and selectable data types from VitalDataManager are enabled.
     * Anything else falls back to the same region, device and category test that getView uses for
     * underlining.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean ret ;
        MeasuredDataItem item = this.items.getItem(position);

        if (item.equipmentType == 99999) {
            ret = false;
        } else {
        // For example, with 10 items, position 8 is enabled no matter what data it holds.
        if ( position == items.size()-2) {
            ret = true;
        } else
        if(VitalDataManager.getInstance(activity).isSelectableDataType(item.dataTypes)) {
                ret = true;
        }else {
                ret = (Utility.isModeAllowedForRegion(item.serialId, position, editMode) && checkSelectDevice()) || (Utility.isMatchingCategoryCode(position, editMode) && selectionMode);
            }
        }
            return ret;
    }

    /**
     * Returns true when the category 0 device list holds any device of type 4. The scan runs only
     * on the first call, and a false result stays false afterwards.
     */
    private boolean checkSelectDevice() {
        if (selectDeviceItems == null) {
            selectDeviceItems = new SelectDeviceItemList();
            selectDeviceItems.addDevicesByCategory(0);
            for (int i = 0; i < selectDeviceItems.getCount2(); i++) {
                if (selectDeviceItems.getDeviceType(i) == 4) {
                    hasSelectDevice = true;
                    break;
                }
            }
        }
        return hasSelectDevice;
    }

    /**
     * Chooses the icon and visibility from the item's first data type and rawValue, and returns
     * the same view it was given. For type 38, a value that matches none of the three checks
     * leaves the visibility as the layout set it.
     */
    private ImageView setStatusIcon(int position, ImageView statusIcon) {
        if (statusIcon != null) {
        MeasuredDataItem item = this.items.getItem(position);
        long value = this.items.getItem(position).rawValue;
        int type = this.items.getItem(position).dataTypes[0];
        int sub_type = item.equipmentType;

        switch (type) {
            case 4: {
                // A value of 2 or 3 shows the icon. Which drawable is used depends on whether the
                // equipment type is a spot-arm device.
                if (value == 2 || value == 3) {
                    if(Utility.isSpotArmDevice(sub_type)) {
                        statusIcon.setImageResource(R.drawable.ic_detail_meas_spot_arm);
                    }else{
                        statusIcon.setImageResource(R.drawable.ic_detail_act_365);
                    }
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }
            case 51:{
                if (value == 1) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_sub_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }
            case 0x0023:{
                if (value == 1) {
                    statusIcon.setImageResource(R.drawable.ic_485_detail_main_ic_sleep_monitoring);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }
            case 6: {
                // Integer.MIN_VALUE is handled apart from other non-zero values, so it hides the
                // icon instead of showing it.
                if (value == Integer.MIN_VALUE) {
                    statusIcon.setVisibility(View.GONE);
                } else if (value != 0) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_scale_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                } break;
            }
            case 37: {
                // Only values 0 to 8 inclusive show the icon. For example, 8 shows it and 9 hides
                // it.
                if (value >= 0 && value < 9) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_scale_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }
            case 7: {
                // The sleepMode flag from the constructor takes priority here, so a type 7 row
                // never shows its icon while sleepMode is on.
                if (sleepMode) {
                    statusIcon.setVisibility(View.GONE);
                } else if (value == 1) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_bp_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }

            case 8: {
                if (value == 0) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_sleep_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }
            // Types 4869 and 4870 always show their icon, whatever the value.
            case 4869:{
                statusIcon.setImageResource(R.drawable.ic_detail_meas_af_365);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 4870:{
                statusIcon.setImageResource(R.drawable.ic_detail_meas_af_uncertain_365);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 38: {
                // The checks are made in priority order, so the primary-mode icon wins when both
                // mode bits are set.
                if (Utility.isPrimaryModeSet(value)) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_body_mode_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else if (Utility.isModeBit1Set(value)) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_body_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else if (Utility.isSubModeSet(value) && Utility.isSubModeDevice(sub_type)) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_body_365);
                    statusIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 39: {
                if (value == 1) {
                    statusIcon.setImageResource(R.drawable.ic_detail_meas_body_365);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            }

                default: {
                    statusIcon.setVisibility(View.GONE);
                }
            }
        }
        return statusIcon;
    }

    /**
     * Each field can be null when the inflated layout lacks that id. bindViewHolder only checks
     * the title and value views.
     */
    private static class ViewHolder {
        TextView titleText;
        TextView valueText;
        TextView unitText;
        LinearLayout noteLayout;
        TextView noteText;
        LinearLayout firstLayout;
        LinearLayout secondLayout;

        public ViewHolder(View view){
            titleText = view.findViewById(R.id.dlg_meas_data_label);
            valueText = view.findViewById(R.id.dlg_meas_data_value);
            unitText = view.findViewById(R.id.dlg_meas_data_unit);
            noteLayout = view.findViewById(R.id.dlg_meas_data_note_layout);
            noteText = view.findViewById(R.id.dlg_meas_data_note);
            firstLayout = view.findViewById(R.id.layout_row1);
            secondLayout = view.findViewById(R.id.layout_row2);
        }
    }

    /**
     * A manual-input item only gets a red label. Every other item has six visibilities applied
     * from its array (indices 0, 1, 2, 5, 4 and 6), then label, unit, value and note text, then a
     * label width chosen by whether a unit is present.
     */
    private void bindViewHolder(int position, ViewHolder holder){

        if (holder != null) {
            if (holder.titleText != null && holder.valueText != null) {
                if ((items.getItem(position).value.equals(""))
                        && (items.getItem(position).label.equals(activity.getResources().getString(R.string.dlg_get_all2)))){
                    holder.titleText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.red, null));
                    holder.titleText.setText((items.getItem(position).label));
                } else {


                    applyVisibility(holder.firstLayout, items.getItem(position).visibilities[0]);
                    applyVisibility(holder.secondLayout, items.getItem(position).visibilities[1]);
                    applyVisibility(holder.titleText, items.getItem(position).visibilities[2]);
                    applyVisibility(holder.valueText, items.getItem(position).visibilities[5]);
                    applyVisibility(holder.unitText, items.getItem(position).visibilities[4]);
                    applyVisibility(holder.noteLayout, items.getItem(position).visibilities[6]);

                    holder.titleText.setText(items.getItem(position).label);
                    holder.unitText.setText(items.getItem(position).unit);
                    holder.valueText.setText(items.getItem(position).value);
                    String textnote = items.getItem(position).note;
                    holder.noteText.setText(textnote);

                    // An empty or null note hides the note layout even when visibilities[6] made
                    // it visible.
                    if (TextUtils.isEmpty(textnote)) {
                        holder.noteLayout.setVisibility(View.GONE);
                    }

                    // When a unit is present, the label is fixed to 32dp and one line, for example
                    // 96px at density 3.
                    if (!(((MeasuredDataItem) items.getItems().get(position)).unit.equals(""))) {

                        int pxWidth = (int) (32 * displayMetrics.density);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                pxWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        );

                        holder.titleText.setLayoutParams(layoutParams);
                        holder.titleText.setMaxLines(1);


                    } else {
                        // Without a unit, the label may use the remaining width less 10px. The
                        // value's text and the note's visibility must already be set, because
                        // remainingWidth measures them.
                        int renmainingWidth = remainingWidth(holder.valueText, holder.noteText, holder.noteLayout);
                        holder.titleText.setMaxWidth(renmainingWidth - 10);
                    }
                }
            }
        }

    }

    /**
     * Only VISIBLE, INVISIBLE and GONE are applied. Any other number leaves the view's current
     * visibility unchanged.
     */
    private void applyVisibility(View view, int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
            default:

        }
    }
}
