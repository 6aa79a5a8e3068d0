/*
 * Fragment that lets the user choose a prefecture and stores its id in inputData.flagX and its
 * area code in flagW before the flow advances. onViewCreated seeds both fields from the user
 * setting's prefecture, or from the first prefecture by order when the setting holds -1. It shows
 * that prefecture's name and wires the done button to InputMainActivity.onNextClicked2. Tapping
 * the area text opens a PrefectureSelectPicker started at the current prefecture's order, with
 * this fragment as host. onPrefectureSelectPickerResult takes a selected order, looks up that
 * prefecture and overwrites the same two fields and the shown name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PrefectureSelectPicker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Activity address input screen
 */
public class InformationInputAreaView extends InformationInputBaseView {

    /**
     * Debug LogCat display tag
     */
    private static final String logTag61 = DebugLog.describeClass(InformationInputAreaView.class);

    /**
     * The default lookup uses defaultOrder + 1, so the order looked up is 0 + 1 = 1.
     */
    private final int defaultOrder = 0;

    static String getLogTag() {
        return logTag61;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(2131558746, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Next screen button click event registration
        Button btnDone = (Button) getView().findViewById(R.id.done_material_button);

        // Navigation is set up only when an action bar exists.
        if (getActionBarOrNull() != null) {
            setupActivityNavigation(1);
        }

        View titleWrapView = getView().findViewById(R.id.header_wrap_body);
        TitleViewHelper helper = new TitleViewHelper(requireActivity(), getView().findViewById(com.evdabex.alivecorkitlite.R.id.container));
        helper.setHeightOnPreDraw(titleWrapView, helper.getHeaderSize());

        // A flagW of 0 or below sets both fields to 1. The lookup further down overwrites both
        // whenever it finds a prefecture, so these values remain only when it returns null.
        if (inputData.flagW <= 0) {
            // No area set yet: default to the first one
            inputData.flagW = 1;
            inputData.flagX = 1;
        }
        // heightCode is reset to 0 each time this view is created, whatever it held before.
        inputData.heightCode = 0;

        btnDone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DebugLog.logUser(getLogTag(), "onClick() Start - Next Button Clicked");

                /* Disables the view temporarily avoiding the crash */
                Utility.disableViewTemporarily(v);
                // If the host is not an InputMainActivity, the cast fails and the tap only logs a
                // warning.
                try {
                    ((InputMainActivity) getActivity()).onNextClicked2(inputData, false);
                } catch (ClassCastException e) {
                    DebugLog.logWarning(getLogTag(), "no listener activity");
                }
                DebugLog.logUser(getLogTag(), "onClick() End - Next Button Clicked");
            }
        });

        TextView areaView = (TextView) getView().findViewById(R.id.area_text);

        // Get the address
        AreaUtil areaUtil = new AreaUtil();
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        PrefectureData prefectureData;
        // A prefecture id of -1 in the user setting selects the default order instead of a lookup
        // by id.
        if (userSetting.getPrefectureId() == -1) {
            // No address in the user setting yet: use the first prefecture in order
            prefectureData = areaUtil.getPrefectureDataByOrder(defaultOrder + 1);
        } else {
            // Use the address of the user setting
            prefectureData = areaUtil.getPrefectureDataById(userSetting.getPrefectureId());
        }

        // A null lookup leaves the area text and the flags as they were.
        if (prefectureData != null) {
            inputData.flagX = prefectureData.getPrefectureId();
            // The area code comes from the prefecture together with inputData.equipmentId, so it
            // must be recomputed when the prefecture changes.
            inputData.flagW = prefectureData.getAreaCode2(inputData.equipmentId);
            areaView.setText(prefectureData.getPrefectureName());
        }

        // Address input field click event registration
        areaView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLog.logUser(getLogTag(), "onClick() Start - area clicked");

                /* Disables the view temporarily avoiding the crash */
                Utility.disableViewTemporarily(v);

                AreaUtil areaUtil = new AreaUtil();
                // The lookup uses flagX, the value last written by onViewCreated or
                // onPrefectureSelectPickerResult, so the picker opens at the current selection.
                PrefectureData prefectureData = areaUtil.getPrefectureDataById(inputData.flagX);

                FragmentManager fm = getActivity().getSupportFragmentManager();

                // Dialog display
                PrefectureSelectPicker fragment = PrefectureSelectPicker.newInstance();
                Bundle bundle = new Bundle();
                // The picker is started on the order of the prefecture currently held in
                // flagX.
                bundle.putInt("prefecture_current", prefectureData.getOrder());
                fragment.setArguments(bundle);
                fragment.setHostFragment(InformationInputAreaView.this);
                fragment.show(fm, "");

                DebugLog.logUser(getLogTag(), "onClick() End - area clicked");
            }
        });

        // The saved flag is written by the base class's onSaveInstanceState; a fresh view starts
        // with settingChanged false.
        if (savedInstanceState != null) {
            settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
        } else {
            settingChanged = false;
        }
    }

    /**
     * Prefectures selection frame results recovery process
     * @param selectedPrefectureOrder Order of the selected prefecture
     * @param resultCode Result code
     * @param data Return value
     */
    public void onPrefectureSelectPickerResult(int selectedPrefectureOrder, int resultCode, Intent data) {
        DebugLog.logDebugLogcat(logTag61, "onPrefectureSelectPickerFragmentResult() selectedPrefectureOrder=" + selectedPrefectureOrder);
        TextView areaView = (TextView)getView().findViewById(R.id.area_text);

        // Get the address
        AreaUtil areaUtil = new AreaUtil();
        // The lookup is by order, the same numbering passed to the picker as prefecture_current.
        // If no prefecture matches, the fields and text keep their earlier values.
        PrefectureData prefectureData = areaUtil.getPrefectureDataByOrder(selectedPrefectureOrder);

        // When data is selected
        if (prefectureData != null) {
            // Register address and area code to local variables
            inputData.flagX = prefectureData.getPrefectureId();
            // As in onViewCreated, the area code also depends on equipmentId.
            inputData.flagW = prefectureData.getAreaCode2(inputData.equipmentId);
            areaView.setText(prefectureData.getPrefectureName());

            DebugLog.logDebugLogcat(logTag61, "onPrefectureSelectPickerFragmentResult() mPrefecture="+inputData.flagX+ " mArea="+inputData.flagW);
        }
    }

}
