/*
 * Shows two selectable options whose choice is kept in inputData.regionCode: 1 for the first
 * option, 0 for the second, and any other value such as -1 shown as no choice. A tap on either
 * option layout goes through onFirstOptionClicked or onSecondOptionClicked into updateSelection,
 * which redraws both options, sets settingChanged and notifies an attached InputGenderActivity
 * through GenderCallbacks. When the activity's flow id is 17, the Next button is hidden, the code
 * is loaded from the saved user setting, and the custom button either saves through SettingManager
 * or shows a discard dialog. In other flows Next forwards inputData to
 * InputMainActivity.onNextClicked2.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import androidx.core.content.res.ResourcesCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputGenderActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Input screen that lets the user choose one of two options.
 */
public class InformationInputChoiceGenderView extends InformationInputBaseView {

    // Log Tag
    private static final String logTag66 = DebugLog.getLogTag(InformationInputChoiceGenderView.class);

	/**
	 * Gives other classes in the same package access to this class's log tag.
	 */
	static String getLogTag () {
		return logTag66;
	}

    /**
     * Receives events from this view.
     */
    public interface GenderCallbacks {
		/**
		 * Called when one of the options has been selected.
		 */
		void onGenderSelected();

		/**
		 * Called when the view has been created and an action bar is present.
		 */
		void onViewReady();
    }

	/**
	 * Set in onAttachContext2 only when the context is an InputGenderActivity; otherwise it stays
	 * null and both callbacks are skipped.
	 */
	private GenderCallbacks genderCallbacks = null;

	/**************************************************************************************//**
	 * Mark the setting as changed and show the selected option
	 *
	 * @param [in]which selected button
	 *****************************************************************************************/
	private void updateSelection(int selectedIndex)
    {
		// Every call counts as a user change, including the initial redraw from onViewCreated, so
		// onViewCreated must reset this flag afterwards.
		settingChanged = true;

        Button nextButton = getView().findViewById(R.id.InputNextButton);

		ImageButton firstOption;
		firstOption = getView().findViewById(R.id.first_user_ImageButton);

        ImageButton secondOption;
        secondOption = getView().findViewById(R.id.second_user_ImageButton);

        // Maps the code to the display: 1 selects the first option, 0 selects the second, and any
        // other value (for example -1 after proceedToNextScreen) clears both and disables Next.
        switch (selectedIndex)
        {
            case 1: //第一選択肢を選択している状態にする
				selectFirstOption();
				deselectSecondOption();
                break;

            case 0:	//第二選択肢を選択している状態にする
				deselectFirstOption();
				selectSecondOption();
                break;

            default:	//何も選択していない状態にする
				deselectFirstOption();
				deselectSecondOption();
				nextButton.setEnabled(false);
                break;
        }

		// The selection state is read back from the buttons after the switch, so only cases 1 and
		// 0 reach this block.
		if(firstOption.isSelected() || secondOption.isSelected())
		{
			// In flow 17 the Next button is GONE, so it stays disabled there even after a choice
			// is made.
			if(nextButton.getVisibility() != View.GONE)
                nextButton.setEnabled(true);

			if (genderCallbacks != null) {
				genderCallbacks.onGenderSelected();
			}
		}
    }

    /**
     * Stores 1 before calling updateSelection, so the stored code and the display agree.
     */
    private void onFirstOptionClicked(View v)
	{
		String[] logParam = { logTag66, "onClick() Start - first user ImageButton Clicked" };
		String[] logParamEnd = { logTag66, "onClick() End - first user ImageButton Clicked" };
		DebugLog.logUser(logParam);
        Utility.disableViewTemporarily(v);
        inputData.regionCode = 1;

        updateSelection(1);

        DebugLog.logUser(logParamEnd);
    }

    /**
     * Counterpart of onFirstOptionClicked for the second layout, storing 0.
     */
    private void onSecondOptionClicked(View v)
	{
		String[] logParam = { logTag66, "onClick() Start - second user ImageButton Clicked" };
		String[] logParamEnd = { logTag66, "onClick() End - second user ImageButton Clicked" };
		DebugLog.logUser(logParam);
        Utility.disableViewTemporarily(v);
        inputData.regionCode = 0;

        updateSelection(0);

        DebugLog.logUser(logParamEnd);
    }

    /**
     * Marks the second option as chosen: selected state, full opacity, the selected text colour
     * and the highlight background. deselectSecondOption reverses each of these.
     */
    private void selectSecondOption() {
		ImageButton secondOption = getView().findViewById(R.id.second_user_ImageButton);
        TextView secondOptionTextView = getView().findViewById(R.id.second_user_textView);
        LinearLayout secondOptionLayout = getView().findViewById(R.id.second_user_layout);

        secondOption.setSelected(true);
        secondOption.setAlpha(1f);
        secondOptionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gender_text_color_selected, null));
        secondOptionTextView.setAlpha(1f);
        secondOptionLayout.setBackgroundResource(R.drawable.input_gender_select_background);
    }

    /**
     * Applies the same styling as selectSecondOption to the first option's button, label and
     * layout.
     */
    private void selectFirstOption() {
		ImageButton firstOption = getView().findViewById(R.id.first_user_ImageButton);
        TextView firstOptionTextView = getView().findViewById(R.id.first_user_textView);
        LinearLayout firstOptionLayout = getView().findViewById(R.id.first_user_layout);

        firstOption.setSelected(true);
        firstOption.setAlpha(1f);
        firstOptionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gender_text_color_selected, null));
        firstOptionTextView.setAlpha(1f);
        firstOptionLayout.setBackgroundResource(R.drawable.input_gender_select_background);
    }

    /**
     * Dims the second option to 40% opacity, restores the normal text colour and removes the
     * background by passing resource 0.
     */
    private void deselectSecondOption() {
		ImageButton secondOption = getView().findViewById(R.id.second_user_ImageButton);
        TextView secondOptionTextView = getView().findViewById(R.id.second_user_textView);
        LinearLayout secondOptionLayout = getView().findViewById(R.id.second_user_layout);

        secondOption.setSelected(false);
        secondOption.setAlpha(0.4f);
        secondOptionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gender_text_color, null));
        secondOptionTextView.setAlpha(0.4f);
        secondOptionLayout.setBackgroundResource(0);
    }

    /**
     * Counterpart of deselectSecondOption for the first option's views.
     */
    private void deselectFirstOption() {
		ImageButton firstOption = getView().findViewById(R.id.first_user_ImageButton);
        TextView firstOptionTextView = getView().findViewById(R.id.first_user_textView);
        LinearLayout firstOptionLayout = getView().findViewById(R.id.first_user_layout);

        firstOption.setSelected(false);
        firstOption.setAlpha(0.4f);
        firstOptionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gender_text_color, null));
        firstOptionTextView.setAlpha(0.4f);
        firstOptionLayout.setBackgroundResource(0);
    }

    @Override
    protected void customButtonClickEvent2()
	{
		String[] logParam = { logTag66, "customButtonClickEvent() Start" };
		DebugLog.logUser(logParam);
		// Acts only when the activity's flow id is 17; in other flows this button does nothing
		// beyond logging.
		if (( (BaseActivity)(getActivity()) ).getFlowId() == 17) {
			// A code of -1 means no option was chosen, so the activity closes without saving.
			if( inputData.regionCode != -1 )
			{
				// With no change recorded, the current code is written back and the activity
				// closes; after a change, the discard dialog decides what happens next.
				if (!settingChanged) {
					String logTag = logTag66;
					String message = "customButtonClickEvent() no change setting return";
					DebugLog.logDebugLogcat(logTag, message);
					saveChangedSetting();
					getActivity().finish();
				} else {
                    showDiscardDialog();
                }
			}
			else
			{
				getActivity().finish();
			}
		}
		String[] logParamEnd = { logTag66, "customButtonClickEvent() End" };
		DebugLog.logUser(logParamEnd);
	}

	/**************************************************************************************//**
	 * Set change data
	 *
	 *****************************************************************************************/
	protected void saveChangedSetting()
	{
		// Writes inputData.regionCode through the SettingManager singleton.
		// customButtonClickEvent2 calls this only when the code is not -1.
		SettingManager.getInstance().saveRegionCode(getActivity(), inputData.regionCode);
	}

	/**************************************************************************************//**
	 * Clear the selection and proceed to the next screen
	 *****************************************************************************************/
	public void proceedToNextScreen() {
		// Clears the code to -1 before forwarding, so the next screen receives inputData with no
		// option chosen. If the host is not an InputMainActivity, the cast fails and only a
		// warning is logged.
		try {
			inputData.regionCode = -1;
			( (InputMainActivity)(getActivity()) ).onNextClicked2(inputData, false);
		} catch (ClassCastException e) {
			DebugLog.logWarning(logTag66, "no listener activity");
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// Inflates choose_regionview without attaching it; the container attaches the returned
		// view.
		return inflater.inflate(R.layout.choose_regionview, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);

        Button nextButton = getView().findViewById(R.id.InputNextButton);

		// onViewReady and the navigation setup run only when an action bar exists.
		if (getActionBarOrNull() != null) {
			if (genderCallbacks != null) {
				genderCallbacks.onViewReady();
			}
			setupActivityNavigation(1);
		}

		// In flow 17 this screen edits the saved setting: Next is hidden, and if no inputData was
		// handed in, the current code is read from the saved user setting.
		if (( (BaseActivity)(getActivity()) ).getFlowId() == 17) {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
            if(inputData == null)
            {
                inputData = new InputStruct();
                UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());
                inputData.regionCode = userSetting.getRegionCode();
            }
		} else {
			// Other flows need inputData to be set before this view is created, because it is read
			// below without a null check. Next forwards it unchanged to InputMainActivity.
			nextButton.setText(R.string.IDS_COMMON_APP_BTN_NEXT);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					String[] logParam = { logTag66, "onClick() Start - Next Button Clicked" };
					DebugLog.logUser(logParam);
					Utility.disableViewTemporarily(v);

					// The click can arrive after the fragment is detached, when getActivity()
					// returns null.
					if (getActivity() == null) {
						return;
					}
					try {
						( (InputMainActivity)(getActivity()) ).onNextClicked2(inputData, false);
					} catch (ClassCastException e) {
						DebugLog.logWarning(logTag66, "no listener activity");
					}

					String[] logParamEnd = { logTag66, "onClick() End - Next Button Clicked" };
					DebugLog.logUser(logParamEnd);
				}
			});
		}

        // Redraws the options from the incoming code. This sets settingChanged, which is reset
        // further down.
        updateSelection(inputData.regionCode);

        LinearLayout userSelection1 = getView().findViewById(R.id.first_user_layout);
        LinearLayout userSelection2 = getView().findViewById(R.id.second_user_layout);

        userSelection1.setOnClickListener(v -> onFirstOptionClicked(v));

        userSelection2.setOnClickListener(v -> onSecondOptionClicked(v));

        TextView titleTextView = getView().findViewById(R.id.title_textView);
        TitleViewHelper titleViewHelper = new TitleViewHelper(requireActivity(), getView().findViewById(R.id.container));
        titleViewHelper.setHeightOnPreDraw(titleTextView, titleViewHelper.getHeaderSize());

        // Must run after updateSelection. A restored flag keeps an earlier user change across
        // recreation; otherwise the flag starts false, so the initial redraw is not counted as a
        // change.
        if (null != savedInstanceState) {
            settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
        } else {
            settingChanged = false;
        }
    }

    @Override
    public void onAttachContext2(Context context) {
        super.onAttachContext2(context);
        try {
            // The instanceof test limits the callbacks to InputGenderActivity hosts; any other
            // host leaves genderCallbacks null.
            if (context instanceof InputGenderActivity) {
                genderCallbacks = (InputGenderActivity)context;
            }
        } catch (ClassCastException e) {
            DebugLog.logWarning(logTag66, "onAttachContext() InputGenderActivity cast exception");
        }
    }
}
