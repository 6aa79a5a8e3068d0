/*
 * Shows a dialog that lists the device settings it was given, sorted with
 * EquipmentSettingComparator, and reports the row the user taps to the host activity through
 * EcgDeviceSelectCallback. onCreateDialog resolves the host, builds the window and list, and wires
 * the row listener, the close button and key handling; the row listener then reads the same
 * devices list by position. When the host is a BaseEcgRecordActivity the checkbox and message are
 * hidden, so a tap never saves a device type. For other hosts a checked box stores the tapped
 * row's view type through SettingManager before the callback fires.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseEcgRecordActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EcgDeviceSelectListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;

public class EcgDeviceSelectFragment extends DialogFragment
{
    public static final String TAG = "EcgDeviceSelectFragment";
    private EcgDeviceSelectListAdapter adapter;
    private EcgDeviceSelectCallback callback;
    /**
     * Raw list whose elements the row listener casts to EquipmentSettingData; any other element
     * type fails at the tap, not when the list is passed in.
     */
    private ArrayList devices;
    private Activity activity;
    private CheckBox checkBox;
    private TextView messageText;

    /**
     * The tapped position indexes both the adapter (for the saved view type) and devices (for
     * type, serial ID and user ID), so the two lookups agree only while the adapter's rows line up
     * one to one with the sorted devices list.
     */
    private EcgDeviceSelectListAdapter.ClickListener clickListener =
            new EcgDeviceSelectListAdapter.ClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Both conditions are needed because the checkbox is GONE for record-activity
                    // hosts, where its checked state is never shown to the user.
                    if(checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()){
                        SettingManager.getInstance().saveEcgSelectedDeviceType(activity, adapter.getViewType(position));
                    }
                    //Call device selected listener
                    callback.onDeviceSelected(((EquipmentSettingData) devices.get(position)).getDeviceType(),
                            ((EquipmentSettingData) devices.get(position)).getDeviceSerialId(),
                            ((EquipmentSettingData) devices.get(position)).getUserId());
                }
            };

    /**
     * Used by the system when it recreates the dialog; the list then starts empty.
     */
    public EcgDeviceSelectFragment()
    {
        this(new ArrayList());
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the in-place sort in onCreateDialog
     * also reorders the caller's list.
     */
    public EcgDeviceSelectFragment(ArrayList devices)
    {
        this.devices = devices;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity = getActivity();
        // When the fragment is not attached, DashboardActivity.sInstance is used instead, and it
        // must also implement the callback.
        if(activity == null){
            activity = DashboardActivity.sInstance;
        }
        // Throws ClassCastException if the resolved activity does not implement
        // EcgDeviceSelectCallback.
        callback = (EcgDeviceSelectCallback) activity;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131558637);
        if (null != dialog.getWindow()) {
            // Record-activity hosts get a different title and a window that wraps its content;
            // every other host gets a full-width window.
            if (activity instanceof BaseEcgRecordActivity) {
                ((TextView) dialog.findViewById(R.id.title)).setText(2131954386);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            else {
                ((TextView) dialog.findViewById(R.id.title)).setText(2131954383);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // The transparent background is replaced by the drawable resource set at the end of
            // this method.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        checkBox = (CheckBox) dialog.findViewById(2131362209);
        messageText = (TextView) dialog.findViewById(2131364149);
        if(activity instanceof BaseEcgRecordActivity){
            checkBox.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            dialog.findViewById(2131363673).setVisibility(View.GONE);
        }

        // Sorting happens before the item list is built, so the adapter rows and the devices list
        // share one order for the click lookups.
        Collections.sort(devices, new EquipmentSettingComparator());
        SelectDeviceItemList deviceItemList = new SelectDeviceItemList();
        deviceItemList.addSettingDevices(devices);
        RecyclerView listView = (RecyclerView) dialog.findViewById(2131363201);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new EcgDeviceSelectListAdapter(activity, deviceItemList);
        adapter.setClickListener(clickListener);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The close button tells the host through onDismiss before the dialog goes away.
        dialog.findViewById(2131362977).setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so back
                // never closes this dialog; other keys return false and get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Must run after checkBox and messageText are looked up, since it sets fonts on both.
        applyTypeface();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, 2131231069));
        return dialog;
    }

    private void applyTypeface(){
        // The font is loaded from the assets folder each time a dialog is created.
        Typeface tfFont = Typeface.createFromAsset(activity.getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        checkBox.setTypeface(tfFont);
        messageText.setTypeface(tfFont);
    }

    private void dismissDialog(Dialog dialog, View v) {
        callback.onDismiss();
        dialog.dismiss();
    }

    /**
     * onDeviceSelected receives the tapped entry's device type, serial ID and user ID; onDismiss
     * is called only from the close button.
     */
    public interface EcgDeviceSelectCallback {
        void onDeviceSelected(int deviceTypeIndex, String serialId, int userIndex);

        void onDismiss();
    }
}
