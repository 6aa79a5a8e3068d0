/*
 * Binds the entries of a SelectDeviceItemList to list rows, each showing a device name, an
 * optional description and an image read from a file path. The list and an inflater are captured
 * in the constructor. getCount and getItem read the list, and getView fills either a recycled row
 * or a newly inflated item_other_device row for the given position. Because rows are recycled,
 * getView resets every field it fills, and it clears the image before any decode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * 他の機器変更の機器バインディングアダプターです。
 *
 */
public class SelectOtherDeviceListAdapter extends BaseAdapter {

    /**
     * Tag passed to DebugLog for the errors logged while loading an image.
     */
    private static final String TAG = DebugLog.describeClass(SelectOtherDeviceListAdapter.class);

    private Activity activity;
    private LayoutInflater inflater = null;
    private SelectDeviceItemList deviceItemList;

    /**
     * コンストラクタ
     * @param activity Activity
     * @param deviceItemList SelectDeviceItemList
     */
    public SelectOtherDeviceListAdapter(Activity activity, SelectDeviceItemList deviceItemList) {
        this.activity = activity;
        this.deviceItemList = deviceItemList;
        // Obtained once from the activity and reused by every getView call.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 指定位置の要素を返す
     * @param pos Int
     * @return SelectDeviceItem
     */
    @Override
    public SelectDeviceItem getItem(int pos) {
        return deviceItemList.getItem(pos);
    }

    /**
     * 要素数を返す
     * @return Int
     */
    @Override
    public int getCount() {
        if (deviceItemList != null) {
            // The row count comes from getCount2 of the list; with no list the adapter shows zero
            // rows.
            return deviceItemList.getCount2();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so an item's id changes if the item moves in the list.
        return pos;
    }

    @Override
    public boolean isEnabled(int pos) {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View targetView = view;
        String fullPath;

        if (targetView == null) {
            // A new row is inflated only when no recycled view is passed in; otherwise the old
            // view is refilled below.
            targetView = this.inflater.inflate(R.layout.item_other_device, null);
        }
        // デバイス名
        TextView tvDevice = targetView.findViewById(R.id.tv_other_device);
        SelectDeviceItem deviceItem = getItem(position);
        tvDevice.setText(deviceItem.name);

        // 説明
        TextView tvDesc = targetView.findViewById(R.id.tv_other_device_description);
        String description = deviceItem.description;
        if (!TextUtils.isEmpty(description)) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(description);
        } else {
            // GONE removes the description's space, and also hides text left over from a recycled
            // row.
            tvDesc.setVisibility(View.GONE);
        }

        // 機器画像
        ImageView imageView = (ImageView) targetView.findViewById(R.id.icon_device);
        if (imageView != null) {
            fullPath = deviceItem.imagePath;
            // Cleared first so a recycled row never keeps the previous item's picture when the
            // path is missing or loading fails.
            imageView.setImageDrawable(null);
            // With a null or empty path no decode is attempted, and the ImageView is left empty.
            if (fullPath != null) {
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                try {
                    if (!fullPath.isEmpty()) {
                        fis = new FileInputStream(fullPath);
                        bis = new BufferedInputStream(fis);
                        // BitmapFactory.decodeStream returns null for data it cannot decode, which
                        // leaves the view empty.
                        imageView.setImageBitmap(BitmapFactory.decodeStream(bis));
                    }
                } catch (Exception e) {
                    // Failures such as a missing file are only logged, so the row is still
                    // returned with its text filled in.
                    DebugLog.logErrorMessage(TAG, "getView exception " + e.getMessage());
                } finally {
                    // Each stream is closed in its own try block, so a failure closing one still
                    // lets the other be closed.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            DebugLog.logErrorMessage(TAG, "getView IOException 1 " + e.getMessage());
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            DebugLog.logErrorMessage(TAG, "getView IOException 2 " + e.getMessage());
                        }
                    }
                }
            }
        }

        return targetView;
    }

}
