/*
 * Modal dialog that lets the user pick one entry from a float array through a NumberPicker showing
 * formatted strings. The picker works on indexes, and values maps an index back to its float. A
 * label below shows unit text from PluralsUtil for the fixed quantity and the current value,
 * updated on each scroll. The positive button reports the same array and the chosen index to the
 * listener. The negative button only dismisses.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.text.DecimalFormat;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * NumberPickerDialogにquantityを渡して、ラベルに表示するpluralsを決定する。
 */
public class NumberPickerDialog extends AlertDialog
                                implements DialogInterface.OnClickListener {

    private static final String logTag = DebugLog.describeClass(NumberPickerDialog.class);

    /**
     * Fixed for the dialog's lifetime and combined with the current value each time the label text
     * is looked up.
     */
    private final int quantity;

    public static interface OnNumberSetListener {
        /**
         * @param values         float array of value in dialog.
         * @param selectedIndex  index of selected value.
         */
        void onNumberSet(float[] values, int selectedIndex);
    }

    private final OnNumberSetListener listener;
    private final NumberPicker picker;

    /**
     * The caller's array reference, handed back unchanged in onNumberSet.
     */
    private final float[] values;
    private final TextView labelView;

    /**
     * Falls back to 10f when the array is null or the index is past the end. Example: values {1f,
     * 2f}, index 2 → 10f. With a null array and the dummy entry at index 0 → 10f as well.
     */
    private float valueAt(float[] values, int index) {
        if (values == null || index >= values.length) {
            return 10f;
        }
        return values[index];
    }

    /**
     * @param values         values to choose from
     * @param format         display format
     * @param selectedIndex  index of pre-selected value in {@code values}.
     * @param label          dialog title.
     */
    public NumberPickerDialog(Context context, OnNumberSetListener listener, float[] values, DecimalFormat format, int selectedIndex, String label, int quantity) {
        super(context);
        this.listener = listener;
        this.values = values;
        this.quantity = quantity;

        setTitle(label);
        // Touching outside does not close the dialog. The default cancelable state still lets the
        // back key cancel it.
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_POSITIVE, context.getText(2131953584), this);
        // A null listener means the negative button only dismisses and the listener is never told.
        setButton(BUTTON_NEGATIVE, context.getText(2131953585), (DialogInterface.OnClickListener) null);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(2131558912, null);
        setView(view);

        String[] displayedValues = formatValues(values, format);
        if (displayedValues == null || displayedValues.length < 1) {
            // maxValue must be >= minValue (0).
            // So, set a dummy value so that maxValue is 0.
            DebugLog.logErrorMessage(logTag, "NumberPickerDialog() displayedValues is null of empty.");
            // On the positive button the listener then still gets the null or empty array with
            // index 0.
            displayedValues = new String[] { "-" };
        }

        // Don't changed displayedValue.length in run time.
        int  maxIndex = displayedValues.length - 1;
        picker = (NumberPicker) view.findViewById(R.id.dialog_numberpicker);
        picker.setMinValue(0);
        picker.setMaxValue(maxIndex);
        picker.setDisplayedValues(displayedValues);
        picker.setWrapSelectorWheel(false);
        // Must follow setMinValue and setMaxValue, because setValue clamps to the range set at
        // that moment.
        picker.setValue(selectedIndex);
        // Stops the picker's text field from taking focus, so the value changes only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // labelView is assigned below but before any user scroll can fire this. setValue above
        // does not call the listener.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {

                int quantity = NumberPickerDialog.this.quantity;
                float value = valueAt(NumberPickerDialog.this.values, newVal);

                String dispUnit = PluralsUtil.getQuantityText2(quantity, value);
                // Empty text leaves the previous label in place.
                if (!TextUtils.isEmpty(dispUnit)) {
                    labelView.setText(dispUnit);
                }
            }
        });

        labelView = (TextView) view.findViewById(R.id.dialog_numberpicker_text);

        // The initial label is set here because setValue does not notify the listener. Unlike the
        // listener, this sets even empty text.
        float value = valueAt(values, selectedIndex);
        String dispUnit = PluralsUtil.getQuantityText2(quantity, value);
        labelView.setText(dispUnit);
    }

    /**
     * Without a format, String.valueOf is used, so 3f becomes "3.0". With DecimalFormat("0"), 3f
     * becomes "3".
     */
    public static String formatValue(float value, DecimalFormat decimalFormat) {
        if (decimalFormat != null) {
            return decimalFormat.format(value);
        }
        return String.valueOf(value);
    }

    private String[] formatValues(final float[] values, DecimalFormat format) {
        // Returns null so the constructor can put in its single dummy entry.
        if (values == null || values.length == 0) {
            return null;
        }

        String[] resultStrs = new String [values.length];
        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            String displayed = formatValue(value, format);
            resultStrs[i] = displayed;
        }
        return resultStrs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null listener, the positive button does nothing here.
        if (listener != null) {
            // Clearing focus first makes getValue reflect any pending input in the picker.
            picker.clearFocus();
            listener.onNumberSet(values, picker.getValue());
            dialog.dismiss();
        }
    }

}
