/*
 * Shows a list of strings, given directly or read from a string-array resource by
 * createFromResource, as list rows; each row is a freshly inflated layout whose label holds one
 * entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public class BodyDataAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    private List items;

    /**
     * A null or empty list is replaced with a new empty list, so getCount returns 0 instead of
     * failing.
     */
    public BodyDataAdapter(final Context context, final List items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if ((items != null) && !items.isEmpty()) {
            this.items = items;
        }
        else {
            this.items = new ArrayList();
        }
    }

    public static BodyDataAdapter createFromResource(final Context context, final int resource) {
        final String[] items = context.getResources().getStringArray(resource);

        // Arrays.asList gives a fixed-size list backed by the array.
        return new BodyDataAdapter(context, Arrays.asList(items));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View child, final ViewGroup parent) {
        // A new row is inflated on each call and the recycled view is not reused; each entry is
        // cast to CharSequence for the label.
        child = inflater.inflate(2131558969, null);
        final TextView label = (TextView) child.findViewById(R.id.body_data_label);
        label.setText((CharSequence) items.get(position));
        return child;
    }
}
