/*
 * Feeds a RecyclerView with icon-and-label buttons built from a list of Integer codes. The
 * constructor maps each code through EcgUtil.flagResourceTable: it matches column 2, takes the
 * drawable id from column 0 and the label string resource from column 1, and drops codes with no
 * row. Binding always sets the icon. The label depends on whether the item's label equals one
 * particular string resource, and on the custom text, showText and mode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

public class SelectListFlexboxAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private Context context;
    private String text;
    /**
     * Width in dp subtracted from width to cap the custom text label.
     */
    private int reservedWidthDp = 80;
    private int width;
    private boolean showText;
    private int mode;

    public SelectListFlexboxAdapter(Context context, ArrayList groups, String text, int width, boolean isShowText, int mode){
        this.context = context;
        this.text = text;
        // Runs after context is set, since buildItems resolves labels through context.getString.
        this.items = buildItems(groups);
        this.width = width;
        this.mode = mode;
        this.showText = isShowText;
    }

    private ArrayList buildItems(ArrayList list){
        ArrayList newList = new ArrayList<FlexItem>();
        for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext(); ) {
            // The list must hold non-null Integers, since the cast unboxes each element.
            int item = (int)iterator.next();
            for (int i=0; i < EcgUtil.flagResourceTable.length; i++ ){
                // The first table row whose column 2 equals the code wins; later rows with the
                // same code are ignored.
                if (item == EcgUtil.flagResourceTable[i][2]){
                    FlexItem newItem = new FlexItem(EcgUtil.flagResourceTable[i][0],context.getString(EcgUtil.flagResourceTable[i][1]));
                    newList.add(newItem);
                    break;
                }
            }
        }
        return newList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindView (ViewHolder holder, int position){
        int id = FlexItem.idOf((FlexItem)items.get(position));
        String title = FlexItem.labelOf((FlexItem)items.get(position));
        holder.iconOf(holder).setImageResource(id);

        // Labels are compared as resolved strings, so this branch follows the current locale's
        // text for that resource.
        if (title.equals(context.getString(R.string.select_btn_my_still_walking_asit_wo_text))){
            // Example: text "" shows the item's own title. Text "abc" shows abc, capped at width
            // minus reservedWidthDp as converted by EcgUtil.dpToPx. A null text also takes the
            // else branch and is passed to setText as null.
            if ( text != null && text.isEmpty() ) {
                holder.labelOf(holder).setText(title);
            } else {
                holder.labelOf(holder).setMaxWidth(width - (int) EcgUtil.dpToPx(context, reservedWidthDp));
                holder.labelOf(holder).setText(text);
            }
        } else {
            // Other items get their title only when showText is true and mode is 0 or 2; otherwise
            // setText is not called for them.
            if (showText){
                if (mode == 0 || mode == 2){
                    holder.labelOf(holder).setText(title);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_tag_list_button, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((ViewHolder) holder,position);
    }

    /**
     * Finds the icon and label once per inflated view, so binding needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;

        private ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }
        static ImageView iconOf(ViewHolder holder) {
            return holder.getIcon();
        }

        static TextView labelOf(ViewHolder holder) {
            return holder.getLabel();
        }

        private ImageView getIcon() {
            return icon;
        }

        private TextView getLabel() {
            return label;
        }
    }

    /**
     * Pairs a drawable resource id with its already resolved label string.
     */
    private class FlexItem {
        int id;
        String label;

        FlexItem(int icon, String label) {
            this.id = icon;
            this.label = label;
        }
        static int idOf(FlexItem item) {
            return item.getId();
        }

        static String labelOf(FlexItem item) {
            return item.getLabel();
        }

        private int getId() {
            return id;
        }

        private String getLabel() {
            return label;
        }
    }
}
