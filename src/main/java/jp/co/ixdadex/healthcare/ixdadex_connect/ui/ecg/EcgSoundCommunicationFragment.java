/*
 * One step of the ECG flow: it inflates its layout and casts the host activity to
 * CallBackListener. Its Next button calls moveToEcg, and once the view exists it reports step 8
 * through setStep. The host must implement the interface, or the cast throws a ClassCastException.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;

public class EcgSoundCommunicationFragment extends BaseFragment {
    public interface CallBackListener {
        void moveToEcg();
        void setStep(int pageType);
    }

    private CallBackListener callBackListener;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Cast during view creation so the listener is ready before onViewCreated and any button
        // click use it.
        callBackListener = (CallBackListener) getActivity();

        View view = inflater.inflate(R.layout.fragment_ecg_sound_communication, container, false);

        final View nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                callBackListener.moveToEcg();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Step number 8 is reported every time the view is created, including on re-creation.
        callBackListener.setStep(8);
    }
}
