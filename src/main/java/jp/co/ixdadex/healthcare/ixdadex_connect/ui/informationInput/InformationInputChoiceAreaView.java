/*
 * Lets the user pick a prefecture and saves it to settings when the screen is finished. The view
 * starts from a new inputData whose prefecture id comes from the stored setting, and shows that
 * prefecture's name. Tapping the name opens PrefectureSelectPicker, which works with display
 * orders rather than ids. onPrefectureSelected maps a chosen order back to an id and updates the
 * label. customButtonClickEvent2 saves the id and closes the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PrefectureSelectPicker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class InformationInputChoiceAreaView extends InformationInputBaseView {
	private static final String logTag = DebugLog.describeClass(InformationInputChoiceAreaView.class);

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_information_input_choice_area, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Up navigation is enabled only when the activity has an action bar; without one,
		// setupActivityNavigation is skipped as well.
		if (getActionBarOrNull() != null) {
        	setupActivityNavigation(1);
      	getActionBarOrNull().setDisplayHomeAsUpEnabled(true);
      	getActionBarOrNull().setHomeButtonEnabled(true);
      	}

		View mContentsArea = getView().findViewById(R.id.contentsArea);
		TitleViewHelper mTitleHelper = new TitleViewHelper(requireActivity(), getView().findViewById(R.id.container));
		mTitleHelper.setHeightOnPreDraw(mContentsArea, mTitleHelper.getHeaderSize());

		UserSetting settingData = SettingManager.getInstance().getUserSetting(getContext());

      TrackingUtility.getInstance().sendViewRegionInput();
    	
    	// A new InputStruct replaces any that the base class held, so this screen always starts
    	// from the stored setting.
    	inputData = new InputStruct();
    	// The starting id is read from getUserType; a value of -1 falls back to id 1.
    	if(settingData.getUserType() == -1){
        inputData.prefectureId = 1;
      }else{
        inputData.prefectureId = settingData.getUserType();
      }
    	inputData.measurementTiming = 0;
      TextView areaData = (TextView)getView().findViewById(R.id.information_input_description_area_data);
      // If no prefecture matches the id, the label keeps whatever text the layout gave it.
      PrefectureData pdItem = new AreaUtil().getPrefectureDataById(inputData.prefectureId);
    	if(pdItem != null){
        areaData.setText(pdItem.getPrefectureName());
      }     

    	areaData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DebugLog.logUser(logTag, "onClick() Start - area clicked");
				Utility.disableViewTemporarily(view);
				// Opening the picker marks the setting as changed, even if it is then closed
				// without a choice.
				settingChanged = true;
				PrefectureData pdItem = new AreaUtil().getPrefectureDataById(inputData.prefectureId);
				/* Get FragmentManager */
	     		FragmentManager fm = getActivity().getSupportFragmentManager();
				/* Get newInstance of PrefectureSelectPicker Fragment */
				PrefectureSelectPicker psp = PrefectureSelectPicker.newInstance();
				/* Create a Bundle and put current prefecture order value*/
				Bundle bundle = new Bundle();
				// The picker is given the order of the current prefecture, not its id.
				if (pdItem != null) {
					// With no match for the current id, no starting order is passed and the picker
					// uses its own default.
					bundle.putInt("prefecture_current", pdItem.getOrder());
				}
				/* Set Bundle Arguments and Hostfragment */
				psp.setArguments(bundle);
				psp.setHostFragment(InformationInputChoiceAreaView.this);
				/* Show the PrefectureSelectPicker Fragment */
				psp.show(fm, "");
				DebugLog.logUser(logTag, "onClick() End - area clicked");
			}
    	});

        if (savedInstanceState != null) {
            // Restored from the saved state on recreation; otherwise reset, which also clears any
            // earlier flag.
            settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
        }
        else {
            settingChanged = false;
        }
    }
    
    /**
     * Receives the picker's choice as an order and converts it through AreaUtil. If the order
     * matches no prefecture, inputData and the label stay unchanged. requestCode and data are not
     * used.
     */
    public void onPrefectureSelected(int selectedPrefectureOrder, int requestCode, final Intent data) {
        DebugLog.logDebugLogcat(logTag, "onPrefectureSelectPickerFragmentResult() selectedPrefectureOrder=" + selectedPrefectureOrder);
      	TextView areaData = (TextView)getView().findViewById(R.id.information_input_description_area_data);
        PrefectureData pData = new AreaUtil().getPrefectureDataByOrder(selectedPrefectureOrder);
        if (pData != null) {
            inputData.prefectureId = pData.getPrefectureId();
            areaData.setText(pData.getPrefectureName());
            DebugLog.logDebugLogcat(logTag, "onPrefectureSelectPickerFragmentResult() mPrefecture=" + inputData.prefectureId);
        }
	}
    
    /**
     * 完了ボタンクリック後の処理を実装する
     */
	@Override
	protected void customButtonClickEvent2() {

        DebugLog.logUser(logTag, "customButtonClickEvent() Start");

        // The prefecture is saved only when the id is not -1; in both cases the activity closes,
        // and settingChanged is not consulted.
        if (inputData.prefectureId != -1){
			DebugLog.logDebugLogcat(logTag, "customButtonClickEvent() no change setting return");
            resultData();
			getActivity().finish();
        }
        else {
        	getActivity().finish();
        }
      	
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    /**
	 * 都道府県を設定に保存する
	 */
	protected void resultData() {
      // 都道府県設定の反映
      SettingManager.getInstance().savePrefecture(getActivity(), inputData.prefectureId);
	}

}
