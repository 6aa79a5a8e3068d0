/*
 * Supplies the rows of a ListView of registered equipment from the list held in a
 * RegisteredEquipmentInfo. Each row's layout is chosen by testing the item's flags in a fixed
 * order: notified, active, synced, deleted, locked, and otherwise a full device row. Only full
 * device rows are reused, through a DeviceViewHolder stored as the view tag; every other case
 * inflates a new view. While building an active row, getView records its position in
 * enabledPosition, and isEnabled allows clicks on that one position only, so which row is
 * clickable depends on getView having already run for it. The settings button in a full row hands
 * its click to the parent ListView as an item click for that row.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AdapterUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This class handles the list of registered devices
 */
public class DevicesListFragmentAdapter extends BaseAdapter {
    private static final String TAG = DebugLog.makeTag(DevicesListFragmentAdapter.class);
    private LayoutInflater inflater = null;
    private RegisteredEquipmentInfo equipmentInfo;
    Context context;
    /**
     * Position of the active row that getView built last, or -1 before any; isEnabled compares
     * against it, so -1 leaves every row disabled.
     */
    private int enabledPosition;

    public DevicesListFragmentAdapter(UrlSchemeDeviceListActivity urlSchemeDeviceListActivity, RegisteredEquipmentInfo equipmentInfo) {

        this.context = urlSchemeDeviceListActivity;
        this.equipmentInfo = equipmentInfo;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 matches no valid position, so no row is clickable until an active row has been drawn.
        enabledPosition = -1;
    }

    @Override
    public int getCount() {
        // The count comes straight from equipmentList, and getView indexes the same list, so every
        // position below this count must exist in it.
        return equipmentInfo.equipmentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither item objects nor ids come from this adapter: getItem is null and getItemId is 0
        // for every position, so the data must be read from equipmentList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds the row view for the item at the given position.
     *
     * @param position item position in the list
     * @param convertView
     * @param parent
     * @return The row view
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = null;
        // Because the flags are tested in this order, an item with several flags takes the first
        // match; for example, an item that is both notified and active gets the notified layout
        // and does not update enabledPosition.
        if (equipmentInfo.equipmentList.get(position).notified) {
            // convertView is ignored in this branch and the next four, so each of those rows is a
            // newly inflated view.
            if (null != (rowView = inflater.inflate(2131558600, null))) {
                TextView mNewInfoTextView = rowView.findViewById(2131363880);
                if (null != mNewInfoTextView) {
                    mNewInfoTextView.setText(2131952481);
                }
            }
        } else if (equipmentInfo.equipmentList.get(position).active) {
            if (null != (rowView = inflater.inflate(2131558602, null))) {
                TextView mNewInfoTextView = rowView.findViewById(2131363849);
                if (null != mNewInfoTextView) {
                    mNewInfoTextView.setText(2131953615);
                    // This is set only when the text view is found. A later active row overwrites
                    // it, so at most one position is enabled at a time.
                    enabledPosition = position;
                }
            }
        } else if (equipmentInfo.equipmentList.get(position).synced) {
            if (null != (rowView = inflater.inflate(2131558599, null))) {
                ((LinearLayout)rowView.findViewById(2131362537)).setVisibility(View.GONE);
                AdapterUtil.setupDataMissingView(rowView.getContext(), rowView);
            }
        } else if (equipmentInfo.equipmentList.get(position).deleted) { // deleted
            if (null != (rowView = inflater.inflate(2131558600, null))) {
                TextView mNewInfoTextView = rowView.findViewById(2131363880);
                if (null != mNewInfoTextView) {
                    mNewInfoTextView.setText(2131952482);
                }
            }
        } else if (equipmentInfo.equipmentList.get(position).locked) {
            // Locked rows get their layout with no item data bound to it.
            rowView = inflater.inflate(2131558603, null);
        } else {
            DeviceViewHolder deviceViewHolder;
            // Views from the other branches carry no DeviceViewHolder tag, so only full device
            // rows are ever reused here.
            if (convertView != null && convertView.getTag() instanceof DeviceViewHolder) {
                rowView = convertView;
                deviceViewHolder = (DeviceViewHolder) convertView.getTag();
            } else {
                rowView = inflater.inflate(2131558601, null);
                rowView.setEnabled(false);
                deviceViewHolder = new DeviceViewHolder();
                deviceViewHolder.title = rowView.findViewById(2131363849);
                deviceViewHolder.subtitle = rowView.findViewById(R.id.text2);
                deviceViewHolder.labelText = rowView.findViewById(2131363851);
                deviceViewHolder.dateText = rowView.findViewById(2131363852);
                deviceViewHolder.icon = rowView.findViewById(2131362949);
                deviceViewHolder.settingsButton = rowView.findViewById(2131362945);
                deviceViewHolder.statusLayout = rowView.findViewById(2131364294);
                deviceViewHolder.statusText = rowView.findViewById(2131363853);
                // Storing the holder as the tag lets a reused row skip the findViewById lookups.
                rowView.setTag(deviceViewHolder);
            }

            // If the title view is missing, nothing is bound, and a reused row keeps the previous
            // item's content.
            if (null != deviceViewHolder.title) {
                RegisteredInfo info = equipmentInfo.equipmentList.get(position);
                deviceViewHolder.title.setText(info.detail);

                // A new controller is made on every bind. Because of short-circuiting,
                // checkAndResetLowBattery runs only when transfer is not blocked, and the
                // notification setting is read only when that call returns true.
                NearLowBatteryController controller = new NearLowBatteryController(IxdadexConnectApplication.getContext(), info.registrationId, info.label);
                // A blocked transfer takes priority over low battery. Every branch sets the
                // visibility explicitly because a reused holder may still show the previous item's
                // status.
                if (DataTransferManager.isTransferBlocked(context, info.registrationId, info.label)) {
                    deviceViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    deviceViewHolder.statusText.setText(2131953545);
                } else if (controller.checkAndResetLowBattery() && SettingManager.getInstance().isLowBatteryNotificationEnabled(context, info.registrationId, info.label)) {
                    deviceViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    deviceViewHolder.statusText.setText(2131952974);
                } else {
                    deviceViewHolder.statusLayout.setVisibility(View.GONE);
                }

                // A null or empty code hides the subtitle. Both branches set visibility so that a
                // reused row is reset.
                if (TextUtils.isEmpty(info.code)) {
                    deviceViewHolder.subtitle.setVisibility(View.GONE);
                } else {
                    deviceViewHolder.subtitle.setVisibility(View.VISIBLE);
                    deviceViewHolder.subtitle.setText(info.code);
                }
                // hide date/time or username for OCR
                if (Utility.isOcrCategoryName(info.label)) {
                    deviceViewHolder.labelText.setVisibility(View.GONE);
                    deviceViewHolder.dateText.setVisibility(View.GONE);
                } else {
                    deviceViewHolder.labelText.setVisibility(View.VISIBLE);
                    deviceViewHolder.dateText.setVisibility(View.VISIBLE);
                    // The label string is followed by one space and sits in front of the date
                    // text.
                    deviceViewHolder.labelText.setText(rowView.getResources().getString(2131953602) + " ");

                    // The date pattern comes from a string resource and is applied in the device's
                    // default locale.
                    DateFormat simpleDate =
                            new SimpleDateFormat(context.getString(2131951867), Locale.getDefault());
                    boolean hasNoOwner = TextUtils.isEmpty(SettingManager.getInstance().getUserSetting(context).getUserName());
                    // For a registration in user index range A while no user name is set, the date
                    // is left blank.
                    if (Utility.isUserIndexRangeA(info.registrationId) && hasNoOwner) {
                        deviceViewHolder.dateText.setText("");
                    } else {
                        // info.tag is parsed as epoch milliseconds, so a null or non-numeric tag
                        // throws NumberFormatException out of getView; for example, "1000" formats
                        // as one second after the epoch in the default time zone.
                        Date date2 = new Date(Long.parseLong(info.tag));
                        deviceViewHolder.dateText.setText(simpleDate.format(date2));
                    }
                }

                if (null != deviceViewHolder.icon) {
                    Bitmap image;
                    InputStream bis = null;
                    InputStream is = null;
                    // A missing file name logs and clears the icon. Any exception while opening or
                    // decoding is ignored, and the icon is not updated.
                    try {
                        final String bitmapFileName = info.description;
                        if ((null == bitmapFileName) || bitmapFileName.isEmpty()) {
                            DebugLog.logErrorMessage(TAG, "exception no image file");
                            deviceViewHolder.icon.setImageDrawable(null);
                        } else {
                            is = new FileInputStream(info.description);
                            bis = new BufferedInputStream(is);
                            // decodeStream returns null for data it cannot decode, and passing
                            // null to setImageBitmap clears the icon.
                            image = BitmapFactory.decodeStream(bis);
                            deviceViewHolder.icon.setImageBitmap(image);
                        }
                    } catch (Exception e) {
                        // do nothing.
                    } finally {
                        // Closing the BufferedInputStream also closes the FileInputStream beneath
                        // it, so the second close that follows has nothing left to do in that
                        // case.
                        if (null != bis) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != is) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Hide the settings button for user index range (A)
                if (Utility.isUserIndexRangeA(info.registrationId)) {
                    deviceViewHolder.settingsButton.setVisibility(View.GONE);
                } else {
                    deviceViewHolder.settingsButton.setVisibility(View.VISIBLE);
                }
                // The button's tag holds the row position, and the listener below also captures
                // the same position.
                deviceViewHolder.settingsButton.setTag(position);
                // A new listener is set on every bind, so a reused row reports the position of the
                // item it currently shows.
                deviceViewHolder.settingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.logUser(getLogTag(), "onClick() Start - Settings Button Clicked");
                        Utility.disableViewTemporarily(v);
                        // perform an item click on the parent list
                        // for the row of this button
                        ((ListView)parent).performItemClick(v, position, 0L);
                        DebugLog.logUser(getLogTag(), "onClick() End - Settings Button Clicked");
                    }
                });
            }
        }
        return rowView;
    }

    /**
     * Caches the child views of a full device row so that reuse skips the lookups; the fields are
     * filled once, when the row is first inflated.
     */
    static class DeviceViewHolder {

        TextView title;
        TextView subtitle;
        TextView labelText;
        TextView dateText;
        ImageView icon;
        ImageButton settingsButton;
        View statusLayout;
        TextView statusText;
    }

    @Override
    public boolean isEnabled(int position) {
        // True for exactly one position, the active row recorded by getView, and false for every
        // position while enabledPosition is still -1.
        return position == enabledPosition;
    }

    /**
     * Gives the anonymous settings listener the adapter's log tag.
     */
    static String getLogTag() {
        return TAG;
    }
}
