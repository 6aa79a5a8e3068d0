/*
 * Lists category ids as rows, one row per id. Each row's title is the second text name of the
 * matching category, taken from the configured category name list. Rows reuse convertView and are
 * all reported as enabled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;

public class DeviceCategoryListAdapter  extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity = null;
    /**
     * A null array gives zero rows, so getView is never called with it.
     */
    private int[] categoryIds = null;

    public DeviceCategoryListAdapter(Activity activity, int[] categoryIds) {
        this.activity = activity;
        this.categoryIds = categoryIds;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        if (categoryIds != null) {
            return categoryIds.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view keeps its old title text until the lookup below overwrites it.
        if (null == view) {
            view = inflater.inflate(R.layout.device_category_list_item, null);
        }

        TextView titleTv = view.findViewById(R.id.device_category_list_item_title);
        final int categoryId = categoryIds[position];
        CategoryNameListConfig categoryNameConfig = ConfigManager.getInstance().getCategoryNameListConfig();
        // The scan does not stop at a match, so when several entries share the id the last one's
        // name wins. When none match, the text is left unchanged, which on a recycled view means
        // the previous category's title.
        for (int categoryIndex = 0; categoryIndex < categoryNameConfig.getCategoryNames().size(); categoryIndex++) {
            if (((CategoryInfo) categoryNameConfig.getCategoryNames().get(categoryIndex)).getId() == categoryId) {
                titleTv.setText(((CategoryInfo) categoryNameConfig.getCategoryNames().get(categoryIndex)).getTextName2());
            }
        }
        return view;

    }
}
