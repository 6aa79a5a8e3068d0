package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;

/**
 * Sets up a full screen progress indicator fragment which prevents user interaction from outside
 * user interaction with the view.
 */
public class FullScreenIndicatorFragment extends DialogFragment {

    /** The log tag. */
    public static final String TAG = "FullScreenIndicatorFragment";

    /** The callbacks. */
    private CallbackListener callbackListener = null;

    /** The activity. */
    private Activity activity;

    /**
     * A null or empty message leaves the layout's own text in place.
     */
    private String message = "" ;

    /**
     * Constructor used by the framework when it re-creates the fragment.
     */
    public FullScreenIndicatorFragment() {
    }

    /**
     * Constructor
     */
    public FullScreenIndicatorFragment(Activity activity, String message) {
        // Throws ClassCastException if the activity does not implement CallbackListener. A null
        // activity passes the cast and leaves the listener null.
        this.callbackListener = (CallbackListener) activity;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created with its activity: the work it waited on went with the old activity and
        // nothing would dismiss it, so it is not shown again.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When constructed with a null activity, the dialog is built on
        // DashboardActivity.sInstance.
        if(activity == null){
            activity = DashboardActivity.sInstance;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (callbackListener != null) {
                    // Fires on every show, not just the first one.
                    callbackListener.onDialogShown();
                }
            }
        });
        //タイトルなし
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_full_screen_indicator_dialog);
        //メッセージを表示
        if(!TextUtils.isEmpty(message)) {
            TextView messageView = (TextView) dialog.getWindow().findViewById(R.id.message);
            messageView.setText(message);
        }

        //背景を透明に設定
        if (dialog.getWindow() != null) {
            // Makes the window transparent so only the layout content is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // 戻るボタンを無効にする
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        //外部をタップされても非表示にならないようにする
        dialog.setCanceledOnTouchOutside(false);
        //ダイアログを表示
        dialog.show();
        // The key listener returns true only for BACK, consuming it so the indicator cannot be
        // dismissed that way. Other keys pass through.
        return dialog;
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity.
     */
    public interface CallbackListener {
        void onDialogShown();
    }
}
