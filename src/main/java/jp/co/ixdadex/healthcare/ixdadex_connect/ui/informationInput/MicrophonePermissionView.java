/*
 * Input-flow screen that inflates a fixed layout, sizes its title to the header height and offers
 * a single next button. A click hands the shared inputData to the host InputMainActivity through
 * onNextClicked2 with false. If the host is not that activity, the cast fails and only a warning
 * is logged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class MicrophonePermissionView extends InformationInputBaseView
{
    private static final String logTag70 = DebugLog.describeClass(MicrophonePermissionView.class);

    /**
     * Gets log tag.
     *
     * @return the log tag
     */
    static String getLogTag()
    {
        return logTag70;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied against container.
        view = inflater.inflate(2131558593, null);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.logVerboseLogcat(logTag70, "onViewCreated() Start");

        setupActivityNavigation(1);

        // adjust the title height to the header
        TextView titleTextView = (TextView) getView().findViewById(2131364093);
        TitleViewHelper titleViewHelper = new TitleViewHelper(requireActivity(), getView().findViewById(R.id.container));
        titleViewHelper.setHeightOnPreDraw(titleTextView, titleViewHelper.getHeaderSize());

        Button nextBtn = (Button) getView().findViewById(2131362154);
        nextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                DebugLog.logUser(getLogTag(), "onClick() Start - Next Button Clicked");
                // The button is disabled before the activity check, so it is disabled even when
                // the click is then dropped.
                Utility.disableViewTemporarily(v);

                // getActivity() is null once the fragment is detached, and the click is then
                // ignored.
                if (getActivity() == null)
                {
                    return;
                }

                // The catch also swallows any ClassCastException thrown inside onNextClicked2, not
                // only the failed cast of the host.
                try
                {
                    ((InputMainActivity)getActivity()).onNextClicked2(inputData, false);
                }
                catch (ClassCastException ignored)
                {
                    DebugLog.logWarning(getLogTag(), "no listener activity");
                }

                DebugLog.logUser(getLogTag(), "onClick() End - Next Button Clicked");
            }
        });
        DebugLog.logVerboseLogcat(logTag70, "onViewCreated() End");
    }
}
