/*
 * Builds and shows a measurement-error alert in one of two forms that share one layout: a list of
 * error types filtered from two integer code lists, or a single device-error entry looked up from
 * configuration for the equipment. A caller first prepares a dialog with prepareListDialog or
 * prepareErrorDialog, which store the dialog and its RecyclerView in fields. For the list form the
 * caller then passes codes to updateErrorCodes, which filters them and attaches an adapter, and
 * finally calls showDialog. The index and code lists kept by updateErrorCodes are reused for
 * tracking, both when the dialog shows and when the list form's FAQ button is pressed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentMeasurementDeviceErrorConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.LocaleUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Dialog for Measurement error .<br>
 * <br>
 */
public class MeasurementErrorDetectionDialog {
    public static final String TAG = "MeasurementErrorDetectionDialog";

    // error type -> icon resource
    private static final HashMap typeIconMap = new HashMap<>();
    static {
        typeIconMap.put(6, 2131231356);
        typeIconMap.put(35, 2131231346);
        typeIconMap.put(8, 2131231348);
        typeIconMap.put(7, 2131231358);
        typeIconMap.put(4, 2131231360);
        typeIconMap.put(51, 2131231357);
    }

    // error type -> text resource
    private static final HashMap typeTextMap = new HashMap<>();
    static {
        typeTextMap.put(6, 2131953069);
        typeTextMap.put(35, 2131953068);
        typeTextMap.put(8, 2131953075);
        typeTextMap.put(7, 2131953070);
        typeTextMap.put(4, 2131953076);
        // Types 35 and 51 share one text resource, so the two show the same message.
        typeTextMap.put(51, 2131953068);
    }

    // error code -> icon resource
    private static final HashMap codeIconMap = new HashMap<>();
    static {
        codeIconMap.put("E1", 2131231349);
        codeIconMap.put("E2", 2131231350);
        codeIconMap.put("E3", 2131231351);
        codeIconMap.put("E4", 2131231352);
        codeIconMap.put("E5", 2131231353);
        codeIconMap.put("E6", 2131231354);
        codeIconMap.put("E7", 2131231355);
    }

    // error code -> text resource
    private static final HashMap codeTextMap = new HashMap<>();
    static {
        // E7 has an icon entry but no text entry here, so for that id the row text can come only
        // from the config's message.
        codeTextMap.put("E1", 2131953139);
        codeTextMap.put("E2", 2131953140);
        codeTextMap.put("E3", 2131953141);
        codeTextMap.put("E4", 2131953142);
        codeTextMap.put("E5", 2131953143);
        codeTextMap.put("E6", 2131953144);
    }

    private Activity activity = null;

    private AlertDialog dialog = null;
    private RecyclerView recyclerView = null;

    private int equipmentId;
    /**
     * Replaced by the caller's lists in updateErrorCodes. Until then, tracking receives these
     * empty lists.
     */
    private ArrayList<Integer> firstErrorCodes = new ArrayList<Integer>();
    private ArrayList<Integer> secondErrorCodes = new ArrayList<Integer>();
    /**
     * Stays -1 until updateErrorCodes stores a caller's index, which is passed unchanged to
     * tracking.
     */
    private int selectedIndex = -1;
    /**
     * Set only after prepareErrorDialog has found a config and built the dialog; it stays null on
     * either early return.
     */
    private String errorType = null;

    /**
     * constructor .<br>
     * <br>
     *
     * @param activity Activity
     */
    public MeasurementErrorDetectionDialog(Activity activity, int equipmentId) {
        // A null activity is only logged and is still stored. Dialog building, row inflation and
        // the FAQ action all use it, so it must be non-null before any of them runs.
        if (activity == null) {
            DebugLog.error(TAG, "Error init instance.");
        }
        this.activity = activity;
        this.equipmentId = equipmentId;
    }

    /**
     * create dialog .<br>
     * <br>
     *
     */
    private AlertDialog createListDialog(final DialogInterface.OnClickListener positiveListener) {
        // Prepare dialog.
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this.activity,
                2132017662);

        // Inflate and choose the dialog's layout
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the container through
        // setView.
        @SuppressLint("InflateParams") final View dialogView
                = inflater.inflate(2131558846, null);
        builder.setView(dialogView);

        // Create the dialog
        final AlertDialog dialog = builder.create();

        // Set alert dialog specifications
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not cancel the dialog; only the buttons act on it.
        dialog.setCanceledOnTouchOutside(false);

        // Set the listener of the button
        View buttonDShow = dialogView.findViewById(R.id.button_do_not_show);
        // Tapping does not dismiss the dialog by itself. It disables the button temporarily, then
        // hands the dialog to positiveListener as a BUTTON_POSITIVE click, and the listener
        // decides what follows.
        buttonDShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });

        // Set the listener of the button
        String url = DataUtil.getEquipmentDetailString(this.equipmentId);
        // The URL depends only on equipmentId. With a null or empty URL the negative button gets
        // no listener here, so tapping it does nothing from this class.
        if (!TextUtils.isEmpty(url)) {
            // view faq
            dialogView.findViewById(R.id.button_negative)
                    .setOnClickListener(v -> onFaqClickedWithTracking(dialog, url, v));
        }

        // set recyclerView
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView_function_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return dialog;
    }

    /**
     * create error detail dialog .<br>
     * <br>
     *
     */
    private AlertDialog createErrorDialog(final DialogInterface.OnClickListener positiveListener,
            EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig config) {
        // Prepare dialog.
        AlertDialog.Builder builder
                = new AlertDialog.Builder(this.activity,
                2132017662);

        // Inflate and choose the dialog's layout
        LayoutInflater inflater = this.activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView
                = inflater.inflate(2131558846, null);
        builder.setView(dialogView);
        Button buttonDoNotShow = (Button) dialogView.findViewById(R.id.button_do_not_show);
        Button buttonNg = (Button) dialogView.findViewById(R.id.button_negative);
        // Create the dialog
        final AlertDialog dialog = builder.create();

        // Set alert dialog specifications
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        // Set the listener of the button
        buttonDoNotShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
        // In a Korean locale the FAQ button is hidden, though the listener below may still be
        // attached to it.
        if (LocaleUtil.isKorean()) {
            // hide FAQ button
            buttonNg.setVisibility(View.GONE);
        }
        // Set the listener of the button
        String url = config.getNotifyErrorUrl();
        // Unlike the list form, the FAQ target comes from the error config, and pressing it sends
        // no tracking.
        if (!TextUtils.isEmpty(url)) {
            // view faq
            buttonNg.setOnClickListener(v -> onFaqClicked(dialog, url, v));
        }

        // set recyclerView
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView_function_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        // The config is wrapped in a one-element list because the adapter takes a list; the dialog
        // therefore always shows exactly one row.
        ArrayList<EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig> deviceErrorConfigList =
                new ArrayList<EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig>();
        deviceErrorConfigList.add(config);

        DialogMeasurementErrorListViewAdapter adapter = new DialogMeasurementErrorListViewAdapter(
                deviceErrorConfigList);

        recyclerView.setAdapter(adapter);

        return dialog;
    }

    /**
     * Keeps only known types, in a fixed order: 35 then 6 from codes1, then 7, 8 and 4 from
     * codes2. Other values are dropped, and each type appears at most once however often it
     * repeats. For example, codes1 = [6, 35, 6] and codes2 = [4, 9] give [35, 6, 4]. Null or empty
     * inputs simply add nothing.
     */
    private ArrayList<Integer> filterErrorCodes(ArrayList<Integer> codes1,
            ArrayList<Integer> codes2) {
        ArrayList<Integer> errorCodes = new ArrayList<>();

        if (codes1 != null && codes1.size() > 0) {
            if (codes1.contains(35)) {
                errorCodes.add(35);
            }
            if (codes1.contains(6)) {
                errorCodes.add(6);
            }
        }

        if (codes2 != null && codes2.size() > 0) {
            if (codes2.contains(7)) {
                errorCodes.add(7);
            }
            if (codes2.contains(8)) {
                errorCodes.add(8);
            }
            if (codes2.contains(4)) {
                errorCodes.add(4);
            }
        }
        return errorCodes;
    }

    /**
     * Sends the stored selectedIndex and raw code lists (not the filtered ones), then closes the
     * dialog before leaving for the FAQ.
     */
    private void onFaqClickedWithTracking(final AlertDialog dlg, final String faqUrl, final View view) {
        Utility.disableViewTemporarily(view);
        // Send tracking call to system
        TrackingUtility.getInstance().sendBpAlertDialogView(this.selectedIndex,
                this.firstErrorCodes, this.secondErrorCodes);
        // dismiss this dialog
        dlg.dismiss();
        // switch to FAQ
        ((BaseActivity) activity).moveToFaqFromUrl(faqUrl);
    }

    private void onFaqClicked(final AlertDialog dlg, final String faqUrl, final View view) {
        Utility.disableViewTemporarily(view);
        // dismiss this dialog
        dlg.dismiss();
        // switch to FAQ
        ((BaseActivity) activity).moveToFaqFromUrl(faqUrl);
    }

    /**
     * Create dialog .<br>
     *
     */
    public void prepareListDialog(final DialogInterface.OnClickListener positiveListener) {

        this.dialog = createListDialog(positiveListener);
    }

    /**
     * Create dialog .<br>
     *
     */
    public void prepareErrorDialog(final DialogInterface.OnClickListener positiveListener,
            String measurementErrorType) {
        // The config map is keyed by equipmentId. When there is no entry, this logs and returns,
        // leaving this.dialog as it was; if nothing was prepared before, showDialog then does
        // nothing.
        EquipmentMeasurementDeviceErrorConfig deviceErrorConfig =
                (EquipmentMeasurementDeviceErrorConfig) (ConfigManager.getInstance()).getEquipmentMeasurementErrorConfigWithCheckExist().get(
                        this.equipmentId);
        if (deviceErrorConfig == null) {
            DebugLog.warn(TAG,
                    "createDialog() Measurement Error Config is undefined from equipment id = " + this.equipmentId + " and  measurementErrorType = " + measurementErrorType);
            return;
        }

        EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig config =
                deviceErrorConfig.getDeviceErrorConfig(measurementErrorType);
        // A known equipment without a config for this error type also returns early, with the same
        // effect on this.dialog.
        if (config == null) {
            DebugLog.warn(TAG,
                    "createDialog() measurementErrorType : " + measurementErrorType + " do not have error config");
            return;
        }
        this.dialog = createErrorDialog(positiveListener, config);
        this.errorType = measurementErrorType;
    }

    /**
     * updates error codes in dialog .<br>
     * <br>
     *
     */
    public int updateErrorCodes(ArrayList<Integer> codes1, ArrayList<Integer> codes2,
            int selectedIndex) {
        // Returns 2 only when both lists are null or empty, and in that case leaves the stored
        // index, lists and adapter untouched. Otherwise it returns 0.
        if ((codes1 == null || codes1.size() < 1) && (codes2 == null || codes2.size() < 1)) {
            DebugLog.warn(TAG, "List is null.");
            return 2;
        }

        // The unfiltered lists are stored so that tracking reports what the caller passed, not
        // what is displayed.
        this.selectedIndex = selectedIndex;
        this.firstErrorCodes = codes1;
        this.secondErrorCodes = codes2;

        // The result can be empty, for example when codes2 = [9]. The list then shows no rows, yet
        // the method still returns 0.
        ArrayList<Integer> errorCodes = filterErrorCodes(codes1, codes2);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.activity);
        // Needs recyclerView from an earlier prepare call; it is still null if neither prepare
        // method ran first.
        recyclerView.setLayoutManager(layoutManager);

        DialogListViewAdapter adapter = new DialogListViewAdapter(errorCodes);

        recyclerView.setAdapter(adapter);

        return 0;
    }

    /**
     * Show the dialog.<br>
     * <br>
     */
    public void showDialog(final String url) {
        if (this.dialog != null) {
            // Tracking is sent only when the URL is null or empty; with a URL the dialog is shown
            // without it.
            if (TextUtils.isEmpty(url)) {
                TrackingUtility.getInstance().sendBpAlertDialogView(this.selectedIndex,
                        this.firstErrorCodes, this.secondErrorCodes);
            }
            this.dialog.show();
        }
    }

    /**
     * Both adapters inflate the same row layout and bind into this holder's icon and text views.
     */
    public class DialogListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        public DialogListViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imageView_icon);
            text = (TextView) itemView.findViewById(R.id.textView);
        }

    }

    public class DialogListViewAdapter extends RecyclerView.Adapter {
        ArrayList<Integer> errorCodes = null;

        public DialogListViewAdapter(ArrayList<Integer> errorCodes) {
            this.errorCodes = errorCodes;
        }

        @Override
        public int getItemCount() {
            return errorCodes.size();
        }

        @Override
        public DialogListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(activity)
                    .inflate(2131558847, parent, false);
            DialogListViewHolder holder = new DialogListViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DialogListViewHolder) holder, position);
        }

        public void bindItem(DialogListViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // Lists built by filterErrorCodes hold only types present in both maps, so both
            // lookups find a value. A type missing from a map would leave that view as inflated.
            Integer imgRsrcId = (Integer) typeIconMap.get(errorCodes.get(position));
            // For type 4 on a spot-arm device the mapped icon is replaced. The text still comes
            // from the type 4 text entry.
            if ((4 == errorCodes.get(position))
                    && Utility.isSpotArmDevice(equipmentId)) {
                imgRsrcId = 2131231347;
            }
            if (null != imgRsrcId) {
                holder.icon.setImageResource(imgRsrcId);
            }
            Integer strId = (Integer) typeTextMap.get(errorCodes.get(position));
            if (null != strId) {
                String strError = activity.getString(strId);
                holder.text.setText(strError);
            }
        }
    }

    public class DialogMeasurementErrorListViewAdapter extends
            RecyclerView.Adapter {

        ArrayList<EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig> deviceErrorConfigList =
                null;

        public DialogMeasurementErrorListViewAdapter(
                ArrayList<EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig> deviceErrorConfigList) {
            this.deviceErrorConfigList = deviceErrorConfigList;
        }

        @Override
        public int getItemCount() {
            if (deviceErrorConfigList == null) {
                DebugLog.warn(TAG, "getItemCount() deviceErrorConfigList is null");
                return 0;
            }

            return deviceErrorConfigList.size();
        }

        @Override
        public DialogListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(activity)
                    .inflate(2131558847, parent, false);
            DialogListViewHolder holder = new DialogListViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DialogListViewHolder) holder, position);
        }

        /**
         * The text is chosen in order: first the config's message, resolved as a string resource
         * by name; failing that, the default text for the error id; failing both, the text stays
         * as inflated. For example, id E3 with a message that does not resolve shows the E3
         * default text.
         */
        public void bindItem(DialogListViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            EquipmentMeasurementDeviceErrorConfig.DeviceErrorConfig config =
                    deviceErrorConfigList.get(position);
            String errorCode = config.getErrorId();
            // The icon is looked up by error id alone, so an id outside E1 to E7 leaves the icon
            // as inflated.
            Integer imgRsrcId = (Integer) codeIconMap.get(errorCode);
            if (null != imgRsrcId) {
                holder.icon.setImageResource(imgRsrcId);
            }
            Integer strId = (Integer) codeTextMap.get(errorCode);
            String strError = Utility.getStringResourceByName(config.getErrorMessage());

            if (null != strError) {
                holder.text.setText(strError);
                return;
            }
            if (null != strId) {
                String strErrorDefault = activity.getString(strId);
                holder.text.setText(strErrorDefault);
            }
        }
    }

    /** Callers' names for updateErrorCodes. */
    public void setErrorIndexes(ArrayList<Integer> anomalyIndexes, ArrayList<Integer> errorIndexes, int selectedIndex) {
        // The status code from updateErrorCodes is dropped, so callers of these names cannot tell
        // that both lists were empty.
        updateErrorCodes(anomalyIndexes, errorIndexes, selectedIndex);
    }

    public void setErrorLists(ArrayList<Integer> anomalyIndexes, ArrayList<Integer> errorIndexes, int selectedIndex) {
        updateErrorCodes(anomalyIndexes, errorIndexes, selectedIndex);
    }

    /** Prepares the list dialog; the listener runs when it is closed. */
    public void setOnCloseListener(DialogInterface.OnClickListener closeListener) {
        // The listener receives the dialog and BUTTON_POSITIVE when the do-not-show button is
        // tapped.
        prepareListDialog(closeListener);
    }

    /** Callers' name for showDialog. */
    public void show(String url) {
        showDialog(url);
    }
}
