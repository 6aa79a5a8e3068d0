/*
 * Lets the user pick the prefecture for one equipment and derives that equipment's area from it.
 * onCreateView loads the equipment ID, area and prefecture once, from saved state when present and
 * otherwise from the arguments, shows the prefecture name, and opens PrefectureSelectPicker on
 * tap. The picker reports back through onActivityResult, which updates the shown name and both
 * fields and passes them to DeviceSettingActivity.updateArea. When the stored area differs from
 * the area the stored prefecture gives for this equipment, the picker opens at once, starting at
 * the entry for code 50.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PrefectureSelectPicker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 *
 * This is the child class of the DrawerEquipmentSettingBaseView class which supports to display the
 * Equipment area setting screen.
 *
 * </pre>
 */
public class EquipmentAreaSettingView extends DrawerEquipmentSettingBaseView {
    // ********************************************************************
    // Private fields.
    // ********************************************************************
    /** Log tag. */
    private static final String logTag = DebugLog.makeTag(EquipmentAreaSettingView.class);

    /**
     * -1 means the three fields have not been loaded yet; onCreateView loads them only in that
     * case.
     */
    private int equipmentId = -1;
    /**
     * Derived from the prefecture by PrefectureData.getArea, which depends on the equipment ID.
     */
    private int area;
    private int prefecture;

    /**
     * new instance method.
     * @param area area
     * @param prefecture prefecture
     * @param equipmentId equipmentId
     * @return instance EquipmentAreaSettingView
     */
    public static EquipmentAreaSettingView newInstance(
            int area,
            int prefecture,
            int equipmentId) {
        // The values use the same keys that onSaveInstanceState writes, so onCreateView reads
        // either bundle the same way.
        EquipmentAreaSettingView rootView = new EquipmentAreaSettingView();
        Bundle bundle = new Bundle();
        bundle.putInt("AREA_KEY", area);
        bundle.putInt("PREFECTURE_KEY", prefecture);
        bundle.putInt("EQUIPMENT_ID_KEY", equipmentId);
        rootView.setArguments(bundle);
        return rootView;
    }

    /**
     * Takes a prefecture code and hands the picker that prefecture's order as the current
     * selection; the picker targets this fragment for its result.
     */
    private void showPrefecturePicker(int prefecture) {
        AreaUtil util = new AreaUtil();
        PrefectureData data = util.getPrefectureData(prefecture);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        PrefectureSelectPicker picker = PrefectureSelectPicker.newInstance();
        Bundle args = new Bundle();
        args.putInt("prefecture_current", data.getOrder());
        picker.setArguments(args);
        picker.setTargetFragment(this, 0);
        picker.show(fragmentManager, "");

    }

    // ********************************************************************
    // Overridden methods.
    // ********************************************************************
    @Override
    public void onActivityResult(int selectedPrefectureOrder, int sapDisplayedModelNameOrder,
                                 Intent intent)
    {
        DebugLog.info(logTag, "onActivityResult() selectedPrefectureOrder="
                + selectedPrefectureOrder);

        // Get views for display.
        TextView uiTextView_Prefectures = (TextView)getView().findViewById(R.id.textViewPrefecture);
        AreaUtil util = new AreaUtil();
        // The first argument is looked up as a list order, not as a prefecture code. A failed
        // lookup leaves both fields unchanged, yet updateArea is still called with them.
        PrefectureData data = util.getPrefectureDataByOrder(selectedPrefectureOrder);
        if (data != null) {
            this.prefecture = data.getPrefectureCode();

            // Save the area of the prefecture for this equipment.
            this.area = data.getArea(this.equipmentId);
            // Shows the selected prefecture.
            uiTextView_Prefectures.setText(data.getName());
        }

        DebugLog.info(logTag, "onActivityResult() mPrefecture=" + this.prefecture + " mArea=" + this.area);

        ((DeviceSettingActivity)getActivity()).updateArea(area, prefecture);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        Bundle bundle = this.getArguments();
        // Saved state is used only if it holds these keys, which onSaveInstanceState writes only
        // after the fields are loaded.
        if (savedInstanceState != null && savedInstanceState.containsKey("EQUIPMENT_ID_KEY")) {
            bundle = savedInstanceState;
        }
        // prefecture and area are read only when this instance has not read them yet.
        if (this.equipmentId == -1) {
            // When the view is recreated, the fragment keeps its updated fields instead of
            // rereading the original arguments.
            this.equipmentId = bundle.getInt("EQUIPMENT_ID_KEY");
            this.area = bundle.getInt("AREA_KEY");
            this.prefecture = bundle.getInt("PREFECTURE_KEY");
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.information_input_area_view,
                container,
                false
        );

        Button button = (Button) view.findViewById(R.id.button_next);
        // This screen has no next step, so the button is hidden.
        button.setVisibility(View.GONE);

        TextView prefectureTextView = (TextView)view.findViewById(R.id.textViewPrefecture);
        prefectureTextView.getPaint().setUnderlineText(true);
        AreaUtil util = new AreaUtil();
        PrefectureData data = util.getPrefectureData(this.prefecture);
        prefectureTextView.setText(data.getName());

        LinearLayout areaLayout = (LinearLayout)view.findViewById(R.id.regionLayout);
        areaLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                DebugLog.trace(logTag, "onClick() Start - area clicked");
                // Hide IME.
                Utility.hideKeyboard(v);
                // When the stored pair is consistent, the picker starts at the current prefecture.
                // Otherwise it starts at code 50: for example, a prefecture whose area for this
                // equipment is 3 while area holds 5 gives 50.
                int requestCode = prefecture;
                AreaUtil util = new AreaUtil();
                PrefectureData data = util.getPrefectureData(prefecture);
                if (data.getArea(equipmentId) != area) {
                    requestCode = 50;
                }
                showPrefecturePicker(requestCode);
                DebugLog.trace(logTag, "onClick() End - area clicked");
            }
        });

        // Open the picker at once when the stored area does not match the prefecture.
        if (data.getArea(this.equipmentId) != this.area) {
            // Uses the same mismatch test and the same start code as the click handler.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.trace(logTag, "mArea != prefecture() Start");
                    showPrefecturePicker(50);

                    DebugLog.trace(logTag, "mArea != prefecture() End");
                }
            });
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the fields are loaded, so in that case onCreateView falls back
        // to the arguments.
        if (this.equipmentId != -1) {
            outState.putInt("EQUIPMENT_ID_KEY", this.equipmentId);
            outState.putInt("AREA_KEY", this.area);
            outState.putInt("PREFECTURE_KEY", this.prefecture);
        }
    }
}
