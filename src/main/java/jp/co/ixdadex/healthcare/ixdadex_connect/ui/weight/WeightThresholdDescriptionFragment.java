package jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Last step of the weight filter setup (WeightAddFilterActivity): describes the filtering threshold
 * for the device that delivered the measurement.
 */
public class WeightThresholdDescriptionFragment extends Fragment {

    private int equipmentId = -1;

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(R.string.weight_filter_threshold_text);
        return textView;
    }
}
