/*
 * Screen fragment with two buttons that write a sex code into the shared input data and advance
 * the input flow. onViewCreated attaches one click listener to both buttons, except when the
 * host's flow id is 17, where the buttons get no listener. The listener stores 1 or 2 in
 * inputData.sexCode and passes inputData to InputMainActivity.onNextClicked2.
 * customButtonClickEvent2 is reached through the title tap that the base class wires in flow 17.
 * It closes the activity, first asking for confirmation when a region code is present and
 * settingChanged is true.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Activity body measuring instrument confirmation screen
 */
public class InformationActivieMeterConfirmView extends InformationInputBaseView {

   /**
    * Debug LogCat display tag
    */
   private static final String logTag60 = DebugLog.describeClass(InformationActivieMeterConfirmView.class);

    /**
     * Button click listener
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            DebugLog.logUser(getLogTag(), "onClick() Start - unregistered Button Clicked");

            /* Disables the view temporarily avoiding the crash */
            Utility.disableViewTemporarily(v);

            /* If the Fragment is not attached to the Activity */
            if (getActivity() == null) {
                // A detached fragment has no activity to advance, so the click is dropped.
                return;
            }
            // Any view other than btn_male takes the else branch and gets code 2.
            if (v.getId() == R.id.btn_male) {
                /* Button(Male) Tapped */
                try {
                    InputMainActivity activity = (InputMainActivity) getActivity();
                    inputData.sexCode = 1;
                    // The false second argument matches the other next buttons; only the base
                    // class's out-of-range dialog passes true.
                    activity.onNextClicked2(inputData, false);
                } catch (ClassCastException e) {
                    // The cast fails before sexCode is written, so inputData is left unchanged and
                    // only a warning is logged.
                    DebugLog.logWarning(getLogTag(), "no listener activity");
                }
            } else {
                /* Button(Female) Tapped */
                try {
                    InputMainActivity activity = (InputMainActivity) getActivity();
                    inputData.sexCode = 2;
                    activity.onNextClicked2(inputData, false);
                } catch (ClassCastException e) {
                    DebugLog.logWarning(getLogTag(), "no listener activity");
                }
            }
            DebugLog.logUser(getLogTag(), "onClick() End - unregistered Button Clicked");
        }
    };

    static String getLogTag() {
        return logTag60;
    }

    /**
     * Empty here, so the exits in customButtonClickEvent2 and showDiscardDialog only finish the
     * activity.
     */
    @Override
    protected void returnPreviousScreen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(2131558745, container, false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupActivityNavigation(1);
        Button btnMale = (Button) getView().findViewById(R.id.btn_male);
        Button btnFemal = (Button) getView().findViewById(R.id.btn_female);


        // In flow 17 the buttons keep no listener, so tapping them does nothing; the screen is
        // left through the title tap instead.
        if (((BaseActivity) getActivity()).getFlowId() == 17) {
            return;
        }
        // Button click listener
        btnFemal.setOnClickListener(clickListener);
        btnMale.setOnClickListener(clickListener);
    }

    @Override
    protected void customButtonClickEvent2() {
        DebugLog.logUser(logTag60, "customButtonClickEvent() Start");
        switch (((BaseActivity) getActivity()).getFlowId()) {
        case 17:
            // A regionCode other than -1 counts as existing input; -1 finishes at once without a
            // dialog.
            if (inputData.regionCode != -1) {
                // There is input data
                if (settingChanged == false) {
                    DebugLog.logDebugLogcat(logTag60, "customButtonClickEvent() no change setting return");
                    returnPreviousScreen();
                    getActivity().finish();
                } else {
                    // Input data exists, display discard confirmation dialog
                    showDiscardDialog();
                }
            } else {
                getActivity().finish();
            }
            break;
        // Other flows ignore the title tap.
        default:
            break;
        }

        DebugLog.logUser(logTag60, "customButtonClickEvent() End");
    }
}
