/*
 * Binds a sparse array of strings to list rows, writing each position's string into the row's text
 * view. A recycled view is reused when one is given; otherwise a row is inflated from a fixed
 * layout resource.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public class SelectDeviceFaqListAdapter extends SparseArrayAdapter<String>{
    
    private final LayoutInflater inflater;
    
    public SelectDeviceFaqListAdapter(Context ctx, SparseArray<String> objects) {
        this.inflater = LayoutInflater.from(ctx);
        setSparseArray(objects);
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
            // attachToRoot is false, so the list view adds the new row itself.
            v = inflater.inflate(2131558590, parent, false);
        }
        TextView tv = (TextView)v.findViewById(R.id.text);
        tv.setText((String) getItem(pos));
        
        return v;
    }
}
