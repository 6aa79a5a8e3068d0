/*
 * Lets the user choose a prefecture for one piece of equipment and reports the resulting
 * prefecture id and area code to the host DeviceSettingActivity. newInstance packs prefecture,
 * area and equipment id into arguments, and onCreateView reads them once and shows the prefecture
 * name. Tapping the name opens PrefectureSelectPicker, and the picker also opens straight away
 * when the stored area does not match the prefecture's area code for this equipment. The picker
 * answers through onPrefectureSelectPickerResult with an order, which is turned back into an id
 * and area code. onSaveInstanceState writes the same three keys that onCreateView prefers on
 * recreation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.AreaUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PrefectureSelectPicker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentAreaSettingView extends EquipmentSettingBaseView {

    /** For log. */
    private static final String  logTag80 = DebugLog.describeClass(EquipmentAreaSettingView.class);

    /** Prefecture Key */
    private static final String  PREFECTURE_KEY = "PREFECTURE_KEY";

    /** Prefecture */
    private int prefecture;

    /** Area */
    private int area;

    /** Equipment Id */
    private int equipmentId;

    /* Default Constructor */
    public EquipmentAreaSettingView ()
    {
        super ();

        // -1 means the arguments have not been read yet: onCreateView loads the fields only while
        // it holds -1, and onSaveInstanceState saves nothing while it does.
        equipmentId = -1;
    }

    public static EquipmentAreaSettingView newInstance (int prefecture, int area, int equipId)
    {
        EquipmentAreaSettingView fragment = new EquipmentAreaSettingView ();

        //
        // Pass the settings as fragment arguments
        //
        Bundle                   args;
        args = new Bundle ();
        {
            // These literal keys are repeated in onCreateView and onSaveInstanceState, so a key
            // renamed here must be renamed there too.
            args.putInt ("AREA_KEY", area);
            args.putInt (PREFECTURE_KEY, prefecture);
            args.putInt ("EQUIPMENT_ID_KEY", equipId);

            fragment.setArguments (args);
        }

        return fragment;
    }

    /**
     * Opens the prefecture picker preselected at the order of the given prefecture id.
     */
    private void showPrefecturePicker (int setPrefecture) {
        PrefectureData          prefectureDt;
        AreaUtil util = new AreaUtil ();

        // The id must resolve in AreaUtil, because getOrder is called on the result without a null
        // check.
        prefectureDt = util.getPrefectureById (setPrefecture);
        FragmentManager fragmentManager = getActivity ().getSupportFragmentManager ();

        PrefectureSelectPicker picker = PrefectureSelectPicker.newInstance ();
        Bundle bundle = new Bundle ();
        // The picker receives the order, not the prefecture id that was passed in.
        bundle.putInt ("prefecture_current", prefectureDt.getOrder ());
        picker.setArguments (bundle);
        picker.setHostFragment (this);
        picker.show (fragmentManager, "");
    }

    public void onPrefectureSelectPickerResult (int selectedPrefectureOrder, int resultCode, Intent intent) {

        DebugLog.logDebugLogcat (logTag80, "onPrefectureSelectPickerFragmentResult() selectedPrefectureOrder="
                + selectedPrefectureOrder);

        TextView prefectureTv = (TextView)getView ().findViewById (R.id.prefectureName);
        PrefectureData prefectureDt;
        AreaUtil util = new AreaUtil ();

        // The order is mapped back to a prefecture record; its area code depends on equipmentId,
        // so one prefecture can give different area values for different equipment.
        prefectureDt = util.getPrefectureByOrder (selectedPrefectureOrder);
        // When no prefecture matches the order, prefecture, area and the label keep their old
        // values, and those old values are still sent to the activity below.
        if (prefectureDt != null) {
            prefecture = prefectureDt.getPrefectureId ();
            area = prefectureDt.getAreaCode2 (equipmentId);
            prefectureTv.setText (prefectureDt.getPrefectureName ());
        }

        DebugLog.logDebugLogcat (logTag80, "onPrefectureSelectPickerFragmentResult() mPrefecture=" + prefecture +
                " mArea=" + area);

        // Pass area and prefecture to the activity
        DeviceSettingActivity activity = (DeviceSettingActivity)getActivity ();
        // The current pair is sent on every picker result; the cast requires DeviceSettingActivity
        // as host.
        activity.onChangeBuzzerPairSetting (area, prefecture);

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = this.getArguments ();
        // Saved state replaces the arguments only when it carries the equipment id, which
        // onSaveInstanceState writes only after the fields were loaded.
        if (savedInstanceState != null && savedInstanceState.containsKey ("EQUIPMENT_ID_KEY")) {
            args = savedInstanceState;
        }
        // prefecture and area are read only when this instance has not read them yet.
        if (equipmentId == -1) {
            // When only the view is recreated, the fields stay on the instance, so a prefecture
            // picked earlier is not overwritten by the original arguments. Missing keys read as 0.
            equipmentId = args.getInt ("EQUIPMENT_ID_KEY");
            area = args.getInt ("AREA_KEY");
            prefecture = args.getInt (PREFECTURE_KEY);
        }


        View view = inflater.inflate (R.layout.equipment_setting_pet_companion_setpairing_area, container, false);
        Button button = view.findViewById (R.id.companion_set_button);
        button.setVisibility (View.GONE);
        View rootView = getRootView ();
        if (rootView != null) {
            setupActivityNavigation(1);
        }

        View                    header = view.findViewById (R.id.headerContainer);
        TitleViewHelper helperHra = new TitleViewHelper (requireActivity (), view.findViewById (R.id.container));
        helperHra.setHeightOnPreDraw (header, helperHra.getHeaderSize ());

        TextView                prefectureTv = view.findViewById (R.id.prefectureName);
        PrefectureData prefectureDt;
        AreaUtil util = new AreaUtil ();

        prefectureDt = util.getPrefectureById (prefecture);
        // The stored prefecture id must resolve here as well, since the name is set without a null
        // check.
        prefectureTv.setText (prefectureDt.getPrefectureName ());


        prefectureTv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                PrefectureData prefectureDt;
                DebugLog.logUser (logTag80, "onClick() Start - area clicked");
                Utility.disableViewTemporarily (v);
                AreaUtil util = new AreaUtil ();
                // The stored prefecture is preselected by default. If its area code for this
                // equipment differs from the stored area, id 50 is passed instead: for example,
                // area code 3 against a stored area of 5 opens the picker at the order of id 50.
                int selectedPref = prefecture;
                prefectureDt = util.getPrefectureById (prefecture);
                if (prefectureDt.getAreaCode2 (equipmentId) != area)
                    selectedPref =50;
                showPrefecturePicker (selectedPref);
                DebugLog.logUser (logTag80, "onClick() End - area clicked");
            }
        });
        // This is the same mismatch test as the click handler, run once at view creation, so a
        // disagreeing area opens the picker without a tap.
        if (prefectureDt.getAreaCode2 (equipmentId) !=area)
        {
            getActivity ().runOnUiThread (new Runnable () {
                @Override
                public void run () {
            DebugLog.logUser (logTag80, "mArea != prefecture() Start");
            int selectedPref =50;
            showPrefecturePicker (selectedPref);
            DebugLog.logUser (logTag80, "mArea != prefecture() End");
                }
            });
        }

        return view;
    }

    /**
     * Saves the chosen prefecture and area, so a recreated fragment shows them again.
     */
    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState);
        // Nothing is saved until the arguments have been read, and onCreateView then falls back to
        // getArguments.
        if (equipmentId != -1) {
            outState.putInt ("EQUIPMENT_ID_KEY", equipmentId);
            outState.putInt ("AREA_KEY", area);
            outState.putInt (PREFECTURE_KEY, prefecture);
        }
    }
}
