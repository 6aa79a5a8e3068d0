/*
 * Shows two buttons for choosing the ECG frequency. Each button stores "50" or "60" as text in
 * inputData.nameText and immediately forwards inputData to InputMainActivity.onNextClicked2, so
 * there is no separate Next step. onViewCreated creates inputData if none was handed in, sets up
 * navigation, sizes the header and fills the description before wiring the buttons.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Input screen for choosing the ECG frequency (50 Hz or 60 Hz).
 */
public class InformationInputEcgFrequency extends InformationInputBaseView {

	private static final String logTag67 = DebugLog.getLogTag(InformationInputEcgFrequency.class);

	static String getLogTag () {
		return logTag67;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		return inflater.inflate(R.layout.frag_input_ecg_frequency, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);

        // A fresh InputStruct is used when no data was handed in, so both button handlers have an
        // object to write into.
        if(inputData == null)
        {
            inputData = new InputStruct();
        }

        setupActivityNavigation(1);

		View headerText = getView().findViewById(2131363095);
		View view_content = getView().findViewById(R.id.container);

		TitleViewHelper titleViewHelper = new TitleViewHelper(requireActivity(), view_content);
		// The header height follows the toolbar size.
		titleViewHelper.setHeightOnPreDraw(headerText, titleViewHelper.getToolbarSize());

		// The description shows the two string resources joined with no separator.
		String text = getString(R.string.IDS_WEAR_TXT_24);
		String text2 = getString(R.string.IDS_WEAR_TXT_25);
		((TextView)getView().findViewById(R.id.title_recommended_description_text_url)).setText(text + text2);

		if(getActivity() == null || getView() == null) return;

		Button frequencyNoButton = getView().findViewById(R.id.creation_50hz_button);
        frequencyNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
			{
				String[] logParam = { logTag67, "onClick() Start - Next Button Clicked" };
				DebugLog.logUser(logParam);
				Utility.disableViewTemporarily(v);

				// Guards against a click that arrives after the fragment is detached.
				if (getActivity() == null) {
					return;
				}
				try {
                	// Stores the frequency as the string "50" in nameText. If the host is not an
                	// InputMainActivity, only a warning is logged and the screen stays.
                	inputData.nameText = "50";
					( (InputMainActivity)(getActivity()) ).onNextClicked2(inputData, false);
				} catch (ClassCastException e) {
					DebugLog.logWarning(logTag67, "no listener activity");
				}

				String[] logParamEnd = { logTag67, "onClick() End - Next Button Clicked" };
				DebugLog.logUser(logParamEnd);
            }
        });

		Button frequencyYesButton = getView().findViewById(R.id.creation_60hz_button);
		frequencyYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String[] logParam = { logTag67, "onClick() Start - Next Button Clicked" };
				DebugLog.logUser(logParam);
				Utility.disableViewTemporarily(v);

				if (getActivity() == null) {
					return;
				}
				try {
					// Same as the 50 Hz handler, but stores "60".
					inputData.nameText = "60";
					( (InputMainActivity)(getActivity()) ).onNextClicked2(inputData, false);
				} catch (ClassCastException e) {
					DebugLog.logWarning(logTag67, "no listener activity");
				}

				String[] logParamEnd = { logTag67, "onClick() End - Next Button Clicked" };
				DebugLog.logUser(logParamEnd);
			}
		});
    }
}
