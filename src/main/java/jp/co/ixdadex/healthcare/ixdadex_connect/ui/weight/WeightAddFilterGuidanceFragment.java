package jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * First step of the weight filter setup (WeightAddFilterActivity): explains the filter before the
 * measurement is taken.
 */
public class WeightAddFilterGuidanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(R.string.weight_filter_guidance_text);
        return textView;
    }
}
