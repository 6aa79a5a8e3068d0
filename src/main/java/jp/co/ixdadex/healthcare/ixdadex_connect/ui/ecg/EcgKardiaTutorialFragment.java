/*
 * Full-screen dialog showing a tutorial with system navigation hidden; its close button hands
 * control to the host activity through CallBackListener.onCloseClicked. A constructor flag moves
 * the message text down and nudges the logo; the no-argument constructor leaves the flag false, so
 * a dialog recreated by the system shows the default margins.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EcgKardiaTutorialFragment extends DialogFragment
{
    public static final String TAG = "EcgKardiaTutorialFragment";
    private Activity activity;
    private boolean adjustMargins;

    public EcgKardiaTutorialFragment(){

    }

    public EcgKardiaTutorialFragment(boolean adjustMargins)
    {
        this.adjustMargins = adjustMargins;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        FragmentActivity hostActivity = getActivity();
        // When getActivity returns null, the activity stored by an earlier call is reused.
        if(hostActivity != null){
            activity = hostActivity;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(2131558643);
        applyMargins(dialog, adjustMargins);
        // Immersive sticky mode with hidden navigation lets the navigation bar appear on a swipe
        // and hide again on its own.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        // The host must implement CallBackListener; the cast happens only when the close button is
        // tapped.
        dialog.findViewById(2131361983).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((CallBackListener) activity).onCloseClicked();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key event, down or up, of any key dismisses the dialog; only the back key is
                // reported as consumed.
                dialog.dismiss();
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    /**
     * With the flag set, the message gets a 50dp top margin with left and bottom reset to 0 and
     * its right margin set to its current end margin, and the logo gets a 6dp end margin; with the
     * flag clear nothing changes.
     */
    private void applyMargins(Dialog dialog, boolean adjustMargins){
        if(adjustMargins){
            View msgText = (TextView) dialog.findViewById(2131364125);
            ViewGroup.MarginLayoutParams msgTextLayoutParams = (ViewGroup.MarginLayoutParams) msgText.getLayoutParams();
            int marginTop = (int) EcgUtil.dpToPx(activity,50);
            DebugLog.logDebugLogcat(TAG, "onCreateDialog() marginTop = " + marginTop);
            msgTextLayoutParams.setMargins(0, marginTop, msgTextLayoutParams.getMarginEnd(), 0);
            msgText.setLayoutParams(msgTextLayoutParams);

            View logo = (ImageView) dialog.findViewById(2131361964);
            ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) logo.getLayoutParams();
            logoLayoutParams.setMarginEnd((int)EcgUtil.dpToPx(activity,6));
            logo.setLayoutParams(logoLayoutParams);
        }
    }

    public interface CallBackListener
    {
        /**
         * Called from the close button; dismissing the dialog is left to the host.
         */
        void onCloseClicked();
    }
}
