/*
 * Adapts a SelectDeviceItemList to list rows. When Utility.isModelAllowed() is true, the last row
 * uses a separate layout showing only its name and gets item id -1. Every other row shows the
 * name, an optional description and an image decoded from the item's file path. A new view is
 * inflated on every getView call, and convertView is not reused.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SelectDeviceListAdapter extends BaseAdapter {

    private static final String TAG = DebugLog.describeClass(SelectDeviceListAdapter.class);
    private LayoutInflater inflater = null;
    private Activity activity = null;
    private SelectDeviceItemList deviceList = null;

    
    public SelectDeviceListAdapter(Activity tmpActivity, SelectDeviceItemList list) {
        activity = tmpActivity;
        deviceList = list;
        inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        int count = 0;
        if (deviceList != null) {
            count = deviceList.getCount2();
        }
        return count;
    }

    /**
     * Delegates to SelectDeviceItemList.getItem, which returns null when no row was added; a null
     * list here throws.
     */
    public SelectDeviceItem getItem(int position) {
        return deviceList.getItem(position);
    }

    public long getItemId(int position) {
        // 最下部の項目はIDを-1とする
        if (Utility.isModelAllowed() && (getCount() == 1 || (getCount() > 1 && position == getCount() - 1))) {
            return -1;
        } else {
            return position;
        }
    }
    
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // 最下部の項目は別レイアウトで表示する
        boolean isFlexmeter = (Utility.isModelAllowed()) && (getCount() == 1 || (getCount() > 1 && position == getCount() - 1));
        if (isFlexmeter) {
            view = inflater.inflate(R.layout.select_g_list_button, null);
        } else {
            view = inflater.inflate(R.layout.device_listitem, null);
        }
        // Looked up in both layouts, but only set in the normal branch.
        ImageView deviceImageView = (ImageView) view.findViewById(R.id.select_device_image);

        if (isFlexmeter) {
            String str = getItem(position).name;
            TextView textView = (TextView) view.findViewById(R.id.g_flexmeter_list_device);
            textView.setText(str);
        } else {
            String model = getItem(position).name;
            TextView textView = (TextView) view.findViewById(R.id.list_device_name);
            textView.setText(model);

            String description = getItem(position).description;
            TextView textView2 = (TextView) view.findViewById(R.id.list_device_description);
            // A null or empty description hides the view with GONE, so it takes no space in the
            // row.
            if (TextUtils.isEmpty(description) == false) {
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(description);
            } else {
                textView2.setVisibility(View.GONE);
            }
    
            FileInputStream fs = null;
            BufferedInputStream bs = null;
    
            String modelImagePath = getItem(position).imagePath;
            // A null or empty path leaves the image view as the layout defines it. A file that
            // cannot be opened is logged, and the row is shown without a decoded image.
            // Undecodable data makes decodeStream return null, which clears the image.
            if (modelImagePath != null) {
                try {
                    if (!modelImagePath.isEmpty()) {
                        fs = new FileInputStream(modelImagePath);
                        bs = new BufferedInputStream(fs);
                        Bitmap bitmap = BitmapFactory.decodeStream(bs);
                        deviceImageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    DebugLog.logErrorMessage(TAG, "getView exception " + e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so a failure closing the buffered
                    // stream still attempts the file stream.
                    if (bs != null) {
                        try {
                            bs.close();
                        } catch (IOException e) {
                            DebugLog.logErrorMessage(TAG, "getView IOException 1 " + e.getMessage());
                        }
                    }
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            DebugLog.logErrorMessage(TAG, "getView IOException 2 " + e.getMessage());
                        }
                    }
                }
            }
        }
        return view;
    }
}
