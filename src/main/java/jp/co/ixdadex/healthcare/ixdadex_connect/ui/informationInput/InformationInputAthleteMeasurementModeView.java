/*
 * Fragment offering two athlete measurement modes, held as 0 or 1 in inputData.heightUnit, plus a
 * button that passes inputData to InputMainActivity.onNextClicked2. On first creation
 * onViewCreated copies inputData.strideUnit into heightUnit as the starting mode. After recreation
 * it leaves heightUnit as it is and restores settingChanged. setMeasurementMode writes heightUnit
 * and shows the matching selection mark; it is called from onViewCreated and from taps on either
 * mode layout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Class for displaying athlete measurement mode
 */
public class InformationInputAthleteMeasurementModeView extends InformationInputBaseView {

    /**
     * Debug LogCat display tag
     */
    private static final String logTag62 = DebugLog.describeClass(InformationInputAthleteMeasurementModeView.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558747, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActionBarOrNull() != null) {
            setupActivityNavigation(1);
        }

        // Next screen button click event registration
        Button btnNext = (Button) view.findViewById(R.id.done_material_button);
        btnNext.setOnClickListener(v -> this.onNextClicked(v));

        // Set the button to switch athlete measurement mode
        ConstraintLayout constLinkPlatform = (ConstraintLayout) view.findViewById(R.id.const_link_platform_layout);
        ConstraintLayout constNoLinkPlatform = (ConstraintLayout) view.findViewById(R.id.const_no_link_platform_layout);
        constLinkPlatform.setOnClickListener(v -> this.onFirstModeClicked(v));
        constNoLinkPlatform.setOnClickListener(v -> this.onSecondModeClicked(v));

        // The key is written by the base class's onSaveInstanceState.
        if (savedInstanceState != null) {
            settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
        } else {
            // On first creation the mode starts from strideUnit; heightUnit is the field that
            // holds the mode on this screen.
            inputData.heightUnit = inputData.strideUnit;
            settingChanged = false;
        }

        // Runs after the views are found, so the mark matches the stored mode; a value other than
        // 0 or 1 hides both marks.
        setMeasurementMode(inputData.heightUnit);
    }

    /**
     * Next Button
     */
    private void onNextClicked (View v) {
        DebugLog.logUser(logTag62, "onClick() Start - Next Button Clicked");

        // Move to next screen
        Utility.disableViewTemporarily(v);
        try {
            InputMainActivity inputMainActivity =(InputMainActivity) getActivity();
            // A detached fragment skips the call, and a host of another type is caught below.
            if (inputMainActivity != null) {
                inputMainActivity.onNextClicked2(inputData, false);
            }
        } catch (ClassCastException e) {
            DebugLog.logWarning(logTag62, "onClick() - InputMainActivity ClassCastException");
        }
        DebugLog.logUser(logTag62, "onClick() End - Next Button Clicked");
    }

    /**
     * Button to switch the first mode
     */
    private void onFirstModeClicked (@SuppressWarnings("unused") View v) {
        // Mode 0 is shown by iv_link_selected and mode 1 by iv_no_link_selected.
        setMeasurementMode(0);
    }

    /**
     * Button to switch the second mode
     */
    private void onSecondModeClicked (@SuppressWarnings("unused") View v) {
        setMeasurementMode(1);
    }

    /**
     * Switch athlete measurement mode
     * @param selectedMode Type of mode
     */
    public void setMeasurementMode(int selectedMode) {
        // Without a view only the stored mode changes, so the method can be called before the
        // layout exists.
        if (getView() != null) {
            ImageView ivLinkSelect = (ImageView) getView().findViewById(R.id.iv_link_selected);
            ImageView ivNoLinkSelect = (ImageView) getView().findViewById(R.id.iv_no_link_selected);

            ivLinkSelect.setVisibility(((selectedMode == 0) ? View.VISIBLE : View.INVISIBLE));
            ivNoLinkSelect.setVisibility((selectedMode == 1) ? View.VISIBLE : View.INVISIBLE);
        }
        // Written even when there is no view.
        inputData.heightUnit = selectedMode;
    }
}
