/*
 * Shows a modal dialog whose NumberPicker lists area names by number, opens on the value passed in
 * the "prefecture_current" argument, and hands the picked value to the host fragment when OK is
 * pressed. The host must be given through setHostFragment and the arguments must be set before the
 * dialog is shown. The OK button is disabled whenever value 50 is selected, both when the dialog
 * starts and on every change. The dialog dismisses itself on pause, so it does not come back on
 * resume.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceAreaView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentAreaSettingView;

/**
 * [ PrefectureSelectPicker ]
 * 都道府県選択ダイアログクラス
 */
public class PrefectureSelectPicker extends DialogFragment {
    /**
     * Only the three host types checked in the OK handler receive a result; for null or any other
     * type, OK just closes the dialog.
     */
    private Fragment targetFragment;
    int selectedPrefecture = 0;
    NumberPicker valuePicker;
    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Stays null until onStart looks it up, so enable calls made earlier do nothing.
     */
    Button positiveButton;

    /**
     * Instantiates a new PrefectureSelectPicker fragment
     */
    public PrefectureSelectPicker() {

    }

    // "OK "button enable setting
    private void setPositiveButtonEnabled(boolean isEnabled) {
        if (positiveButton != null) {
            positiveButton.setEnabled(isEnabled);
        }
    }

    // set button text color
    private void colorDialogButtons(DialogInterface dialog) {
        // Reads buttons from the dialog field, not from the parameter; both are the same dialog
        // because the show listener is set on it.
        TextView negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        int buttonColor = getContext().getColor(2131101010);
        // Set Cancel button color
        if (negativeButton != null) {
            negativeButton.setTextColor(buttonColor);
        }

        // Set OK button color
        TextView okButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setTextColor(buttonColor);
        }
    }

    /**
     * Instantiates a new PrefectureSelectPicker fragment.
     *
     * @return A new instance of fragment PrefectureSelectPicker.
     */
    public static PrefectureSelectPicker newInstance() {
        PrefectureSelectPicker fragment = new PrefectureSelectPicker();
        return fragment;
    }

    /***
     * Set Host Fragment
     * @param fragment
     */
    public void setHostFragment(Fragment fragment) {
        targetFragment = fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int selectedValueBundle = this.getArguments().getInt("prefecture_current");

        AreaUtil areaUtil = new AreaUtil();

        View customTitle = getActivity().getLayoutInflater().inflate(2131558911, null, false);

        // region Popup Number Picker to select Prefectures
        valuePicker = (NumberPicker) customTitle.findViewById(R.id.number_picker_prefecture_select);
        // Hides the last item unless 50 is the current value; e.g. with a count of 48 and a
        // current value of 13, the range becomes 1..47.
        int maxNumber = areaUtil.getAreaCount();
        if (50 != selectedValueBundle) {
            // Leave out the last item unless value 50 is the current value
            maxNumber--;
        }
        valuePicker.setMaxValue(maxNumber);
        valuePicker.setMinValue(1);
        // Set after the range so the value falls inside the new bounds.
        valuePicker.setValue(selectedValueBundle);
        valuePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        List<String> prefectureList = new ArrayList<String>();
        for (int idx = 1; idx <= AreaUtil.AREAS.length; idx++) {
            prefectureList.add(areaUtil.getAreaName(idx));
        }
        // Because the minimum is 1, value v shows the name at index v-1, which is the name for
        // area v.
        String prefectureStringList[] = prefectureList.toArray(new String[0]);
        valuePicker.setDisplayedValues(prefectureStringList);

        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(2131953623));
        dialogBuilder.setPositiveButton(getString(2131953584), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Reads the picker at click time, so the host gets whatever is on screen when OK
                // is pressed.
                selectedPrefecture = valuePicker.getValue();
                if (targetFragment instanceof InformationInputAreaView) {
                    ((InformationInputAreaView) targetFragment).onPrefectureSelectPickerResult(selectedPrefecture, Activity.RESULT_OK, intent);
                } else if (targetFragment instanceof EquipmentAreaSettingView) {
                    ((EquipmentAreaSettingView) targetFragment).onPrefectureSelectPickerResult(selectedPrefecture, Activity.RESULT_OK, intent);
                } else if (targetFragment instanceof InformationInputChoiceAreaView){
                    ((InformationInputChoiceAreaView) targetFragment).onPrefectureSelected(selectedPrefecture, Activity.RESULT_OK, intent);
                }
            }
        });
        // A null listener means Cancel only closes the dialog, with no callback to the host.
        dialogBuilder.setNegativeButton(getString(2131953585), null);
        dialogBuilder.setView(customTitle);
        valuePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPiker, int i, int i1) {
                // i1 is the new value after the change.
                if (50 == i1) {
                    setPositiveButtonEnabled(false);
                } else {
                    setPositiveButtonEnabled(true);
                }
            }
        });
        // endregion
        dialog = dialogBuilder.create();
        // Only the buttons or Back can close the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);

        // Coloring waits until the dialog is shown, because the buttons are looked up from the
        // shown dialog.
        dialog.setOnShowListener(di -> colorDialogButtons(di));
        return dialog;
    }

    /**
     * Dismisses the dialog when paused
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog, so the button can be found here; the lookup and
        // initial enable state run only on the first start.
        if (null == positiveButton) {
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Disable OK while value 50 is selected
            int selected = valuePicker.getValue();
            if (50 == selected) {
                setPositiveButtonEnabled(false);
            } else {
                setPositiveButtonEnabled(true);
            }
        }
    }
}
