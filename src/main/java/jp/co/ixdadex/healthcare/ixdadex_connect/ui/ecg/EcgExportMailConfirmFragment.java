/*
 * Confirmation screen that passes the user's choice to send or cancel a mail export to the host
 * activity, which must implement CallBackListener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgExportMailConfirmFragment extends BaseFragment
{
    private CallBackListener callBackListener;

    private void onConfirmClicked(View v)
    {
        // Only the confirm path runs the view through Utility.disableViewTemporarily before
        // calling back; cancel calls back straight away.
        Utility.disableViewTemporarily(v);
        callBackListener.onSendMail();
    }

    private void onCancelClicked(View v)
    {
        callBackListener.onCancelMail();
    }

    public static EcgExportMailConfirmFragment newInstance()
    {
        return new EcgExportMailConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The listener is taken from the host when the view is built; a host that does not
        // implement CallBackListener fails with ClassCastException here.
        callBackListener = (CallBackListener) getActivity();
        View mainView = inflater.inflate(2131558640, container, false);
        mainView.findViewById(2131363205).setOnClickListener(clickedView -> onConfirmClicked(clickedView));
        mainView.findViewById(2131363207).setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return mainView;
    }

    public interface CallBackListener
    {
        void onSendMail();

        void onCancelMail();
    }
}
