/*
 * Holds one row per device and draws each with item_other_device. Rows come from addDeviceInfo,
 * which appends one per found device, or from setDevice, which writes a given position and pads
 * the list to reach it. getView shows the names and an optional image, marks the row at
 * selectedPosition as activated and sets the view id to the position for the shared click
 * listener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Rows of the devices found by a BLE scan. Each row's view id is its position, so the click
 * listener reads the position from the clicked view.
 */
public class SelectBleScanDeviceListAdapter extends BaseAdapter {

    /** One found device. */
    private static class DeviceRow {
        String productName;
        String modelName;
        String imagePath;
        /**
         * Rows made by setDevice keep this value, since they carry no signal strength.
         */
        int rssi = Integer.MIN_VALUE;
    }

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final ArrayList<DeviceRow> rows = new ArrayList<>();
    /**
     * -1 means no row is activated.
     */
    private int selectedPosition = -1;

    public SelectBleScanDeviceListAdapter(Context context, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /** Sets the row at position, adding rows up to it when the list is shorter. */
    public void setDevice(int position, String productName, String modelName, String imagePath) {
        // Example: with one row, setDevice(3, ...) adds rows 1, 2 and 3, and rows 1 and 2 stay
        // without names. A negative position adds nothing and get throws
        // IndexOutOfBoundsException.
        while (rows.size() <= position) {
            rows.add(new DeviceRow());
        }
        DeviceRow row = rows.get(position);
        row.productName = productName;
        row.modelName = modelName;
        row.imagePath = imagePath;
    }

    /** Adds a found device (its signal strength, names and model code) as a new row. */
    public void addDeviceInfo(int rssi, String deviceName, String productName, String modelCode) {
        DeviceRow row = new DeviceRow();
        row.rssi = rssi;
        // A device without a product name shows its device name: an empty productName with
        // deviceName "Sensor" shows "Sensor".
        row.productName = TextUtils.isEmpty(productName) ? deviceName : productName;
        row.modelName = modelCode;
        rows.add(row);
    }

    public void setSelectedPosition(int position) {
        // Only stored; the activated state changes when getView next draws each row.
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // convertView is reused, so every field below is set on each call, including the ones
        // being cleared.
        View targetView = view;
        if (targetView == null) {
            targetView = inflater.inflate(R.layout.item_other_device, parent, false);
        }
        DeviceRow row = rows.get(position);
        TextView nameView = targetView.findViewById(R.id.tv_other_device);
        nameView.setText(row.productName);
        TextView modelView = targetView.findViewById(R.id.tv_other_device_description);
        if (!TextUtils.isEmpty(row.modelName)) {
            modelView.setVisibility(View.VISIBLE);
            modelView.setText(row.modelName);
        } else {
            // Hidden rather than left empty, so a blank line takes no space.
            modelView.setVisibility(View.GONE);
        }
        ImageView imageView = targetView.findViewById(R.id.icon_device);
        if (imageView != null && !TextUtils.isEmpty(row.imagePath)) {
            // If the file cannot be decoded, decodeFile yields null and the image ends up cleared.
            imageView.setImageBitmap(BitmapFactory.decodeFile(row.imagePath));
        } else if (imageView != null) {
            // Clears any bitmap left on a recycled view.
            imageView.setImageDrawable(null);
        }
        // The click listener reads the position back through getId.
        targetView.setId(position);
        // Set true or false every time, so a recycled view does not keep another row's state.
        targetView.setActivated(position == selectedPosition);
        targetView.setOnClickListener(clickListener);
        return targetView;
    }
}
