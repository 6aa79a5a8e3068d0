/*
 * Builds the detail rows for one AppAlertNotifySetting: a master switch, two checkboxes, fixed
 * attention texts, and a value row that opens a number picker. Each control writes into the shared
 * setting object, sets popup to true and saves through AlertSettingUtil. The master switch also
 * rebuilds the item list from the setting and redraws, because buildItemsFor derives the rows from
 * that setting. initFormats runs once in the constructor to fix the unit type, digit count and
 * number format that the picker and the value text use later.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.NumberPickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NotifySettingDetailItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

@SuppressWarnings("rawtypes")
public class NotifySettingDetailAdapter extends BaseAdapter {
    private static final String TAG = DebugLog.describeClass(NotifySettingDetailAdapter.class);

    public interface OnNotifySettingDetailListener {
        void onAttentionClicked();
    }

    private final Context context;
    private final AppAlertNotifySetting setting;
    private List items;
    private final LayoutInflater inflater;
    private final OnNotifySettingDetailListener listener;

    /**
     * unitType and decimalDigits stay -1 until initFormats finds matching UnitFigures.
     */
    private DecimalFormat decimalFormat = null;
    private int unitType = -1;
    private int decimalDigits = -1;

    public NotifySettingDetailAdapter(Context context, AppAlertNotifySetting setting, OnNotifySettingDetailListener listener) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setting = setting;
        this.listener = listener;
        this.items = NotifySettingDetailItems.buildItemsFor(setting);

        initFormats();
    }

    private void initFormats() {

        // The assignment inside the argument stores the setting's repeat count in unitType.
        // onNumberPicked writes it back unchanged.
        UnitFigures unitFigures = UnitFigures.findUnitFigureByFlag(unitType = setting.getRepeatCount());
        if (unitFigures != null && unitFigures.getNameResId() != -1) {
            decimalDigits = unitFigures.getNameResId();
        }


        // The "#0" pattern shows no decimal places, so a volume of 12.6 is displayed as 13.
        decimalFormat = new DecimalFormat("#0");
    }

    /**
     * The master switch state is stored in the setting's vibrate field. Rebuilding items after the
     * save lets the shown rows follow the new state.
     */
    private void onNotifyStatusChanged(CompoundButton buttonView, boolean isChecked) {
        setting.setVibrate(isChecked);
        setting.setPopup(true);
        saveAlertSetting();
        items = NotifySettingDetailItems.buildItemsFor(setting);
        notifyDataSetChanged();
    }

    /**
     * The push checkbox is stored in the sound field and the dialog checkbox in the light field.
     * Both save without redrawing.
     */
    private void onPushChanged(CompoundButton buttonView, boolean isChecked) {
        setting.setSound(isChecked);
        setting.setPopup(true);
        saveAlertSetting();
    }

    private void onDialogChanged(CompoundButton buttonView, boolean isChecked) {
        setting.setLight(isChecked);
        setting.setPopup(true);
        saveAlertSetting();
    }

    /**
     * Only the picked value's text view is updated in place, so the list is not redrawn after a
     * pick.
     */
    private void onNumberPicked(TextView valueViewHolder, float[] values, int position) {
        setting.setRepeatCount(unitType);
        setting.setVolume(values[position]);
        updateValueText(valueViewHolder, values[position]);
        setting.setPopup(true);
        saveAlertSetting();
    }

    /**
     * Captures the value TextView so the picker callback updates the row that opened it.
     */
    private void showNumberPicker(TextView valueViewHolder, View v) {
        Utility.disableViewTemporarily(v);
        showPicker((values, position)->{
            onNumberPicked(valueViewHolder, values, position);
        });
    }

    private void onMoreClicked(View v) {
        Utility.disableViewTemporarily(v);
        listener.onAttentionClicked();
    }

    private void showPicker(NumberPickerDialog.OnNumberSetListener onNumberSetListener) {
        // The picker's values come from the range strings, and it opens on the index closest to
        // the current volume.
        float[] values = GraphSettingActivity.parseDecimalRange(new String[]{"55", "5", "5"});

        NumberPickerDialog dialog = new NumberPickerDialog(context, onNumberSetListener, values, decimalFormat,
                GraphSettingActivity.closestIndex2((float) setting.getVolume(), values),
                Utility.getStringSafe(R.string.settings_others_next_examination_proposal_number_picker_title),
                decimalDigits);

        dialog.show();
    }

    private void updateValueText(TextView valueText, float volume) {
        if (valueText != null) {
            valueText.setText(formatValue(volume));
        }
    }

    /**
     * Appends the plural unit text for the value when PluralsUtil returns one. For example, "10"
     * becomes "10 " followed by that text; otherwise the bare number is returned.
     */
    private String formatValue(float val) {
        String valText = NumberPickerDialog.formatValue(val, decimalFormat);

        String typeText = PluralsUtil.getQuantityText2(decimalDigits, val);
        if (!TextUtils.isEmpty(typeText)) {
            // Success to get string
            return valText + " " + typeText;
        }
        return valText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotifySettingDetailItems getItem(int position) {
        return (NotifySettingDetailItems) (items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row. Types that no case handles are logged, and the incoming
        // view is returned.
        NotifySettingDetailItems mNotifySettingDetailItem = (NotifySettingDetailItems) items.get(position);

        switch (mNotifySettingDetailItem) {
            case NOTIFY_STATUS: {
                view = inflater.inflate(R.layout.row_notify_setting_detail_notify, null);
                TextView txtContent = view.findViewById(R.id.txt_title);
                Switch mySwitch = view.findViewById(R.id.settings_radio_btn);
                mySwitch.setChecked(setting.isVibrate());
                txtContent.setText(mNotifySettingDetailItem.getTitleResId());

                // The listener is attached after setChecked, so filling the row does not trigger a
                // save.
                mySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotifyStatusChanged(buttonView, isChecked));

                break;
            }

            case PUSH_NOTIFICATION_TITLE:
            case DIALOG_TITLE: {
                view = inflater.inflate(R.layout.row_system_kit_notify_detail, null);
                TextView txtContent = view.findViewById(R.id.txt_check_title);
                txtContent.setText(mNotifySettingDetailItem.getTitleResId());

                CheckBox statusBox = view.findViewById(R.id.check_box);

                // The same checkbox layout serves both rows. The item decides whether it is bound
                // to sound or to light.
                if (mNotifySettingDetailItem == NotifySettingDetailItems.PUSH_NOTIFICATION_TITLE) {
                    statusBox.setChecked(setting.isSound());
                    statusBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPushChanged(buttonView, isChecked));
                }
                if (mNotifySettingDetailItem == NotifySettingDetailItems.DIALOG_TITLE) {
                    statusBox.setChecked(setting.isLight());
                    statusBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDialogChanged(buttonView, isChecked));
                }

                break;
            }

            case ATTENTION_BP_DETECTION_ERROR:
            case ATTENTION_ONE:
            case ATTENTION_DISORDERED_PULSE_RATE:
            case ATTENTION_POSSIBILE_AFIB:
            case ATTENTION_TWO:
            case ATTENTION_THREE:
            case ATTENTION_FOUR: {
                view = inflater.inflate(R.layout.row_notify_setting_detail_sample, null);
                TextView txtContent = view.findViewById(R.id.txt_attention_content);
                txtContent.setText(mNotifySettingDetailItem.getTitleResId());
                break;
            }

            case FLUCTUATION_VALUE_INFO: {
                view = inflater.inflate(R.layout.row_notify_setting_detail_fluctuation_value, null);
                LinearLayout bloodValueLayout = view.findViewById(R.id.settings_display_item);
                TextView qualityText = view.findViewById(R.id.settings_subject_text);
                TextView valueText = view.findViewById(R.id.settings_info_subject);
                TextView inputText = view.findViewById(R.id.settings_input_txt);
                TextView more = view.findViewById(R.id.moreBtn);

                qualityText.setText(R.string.settings_fluctuation_subject);
                valueText.setText(R.string.settings_fluctuation_info);
                updateValueText(inputText, (float) setting.getVolume());

                // Tapping the row opens the picker. The more button passes the tap to the
                // listener.
                bloodValueLayout.setOnClickListener((v)->showNumberPicker(inputText, v));
                more.setOnClickListener((v)->onMoreClicked(v));
                break;
            }
            default: {
                DebugLog.logInfoLogcat(TAG,"Not in the above type.");
                break;
            }
        }
        return view;
    }

    /**
     * Only the two checkbox rows, and any item not listed here, respond to list clicks. The
     * switch, the value row and the more button still receive their own clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        NotifySettingDetailItems item = getItem(position);
        if (item == NotifySettingDetailItems.NOTIFY_STATUS
                || item == NotifySettingDetailItems.ATTENTION_ONE
                || item == NotifySettingDetailItems.ATTENTION_TWO
                || item == NotifySettingDetailItems.ATTENTION_THREE
                || item == NotifySettingDetailItems.ATTENTION_FOUR
                || item == NotifySettingDetailItems.ATTENTION_BP_DETECTION_ERROR
                || item == NotifySettingDetailItems.FLUCTUATION_VALUE_INFO
                || item == NotifySettingDetailItems.ATTENTION_POSSIBILE_AFIB
                || item == NotifySettingDetailItems.ATTENTION_DISORDERED_PULSE_RATE) {
            return false;
        }
        return true;
    }

    /**
     * Returns the result from AlertSettingUtil. The change handlers above call it without checking
     * that result.
     */
    public boolean saveAlertSetting() {
        return AlertSettingUtil.saveNotifySetting2(context, setting);
    }
}
