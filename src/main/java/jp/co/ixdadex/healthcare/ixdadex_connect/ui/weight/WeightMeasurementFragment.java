package jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Measurement step of the weight filter setup (WeightAddFilterActivity): waits for a weight from the
 * device and shows it in kg and lb.
 */
public class WeightMeasurementFragment extends Fragment {

    private TextView valueText;
    private boolean dataLoaded = false;
    private float[] weightValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        valueText = new TextView(inflater.getContext());
        updateView();
        return valueText;
    }

    /** weightValues holds the weight in kg, then in lb. */
    public void showMeasurement(float[] weightValues) {
        this.weightValues = weightValues;
        this.dataLoaded = true;
        updateView();
    }

    public void resetMeasurement() {
        this.weightValues = null;
        this.dataLoaded = false;
        updateView();
    }

    public boolean getDataLoaded() {
        return dataLoaded;
    }

    private void updateView() {
        if (valueText == null) {
            return;
        }
        if (dataLoaded && weightValues != null && weightValues.length >= 2) {
            valueText.setText(getString(R.string.weight_filter_measurement_value, weightValues[0], weightValues[1]));
        } else {
            valueText.setText(R.string.weight_filter_measurement_text);
        }
    }
}
