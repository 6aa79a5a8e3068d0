package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Hide keyboard
     *
     * @param activity the activity
     */
    public static void hideKeyboard(Activity activity) {
        // getCurrentFocus returns null when nothing has focus; hideSoftInput then does nothing.
        View view = activity.getCurrentFocus();
        hideSoftInput(activity, view);
    }

    /**
     * hide soft input
     * @param context context
     * @param v view.
     */
    public static void hideSoftInput(Context context, View v) {
        if (v != null) {
            InputMethodManager imManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Focus is cleared after hiding so the focused view does not keep it.
            v.clearFocus();
        }
    }


    public static void showKeyboard(Context context, EditText view) {
        // A delay of 0 still posts the task, so it runs after the current message has finished,
        // not inline.
        showKeyboardDelayed(context, view, 0);
    }

    /**
     * Shows the soft keyboard for the given view after a delay.
     *
     * @param context Context
     * @param view EditText
     * @param delayTimeMillis delay time
     */
    public static void showKeyboardDelayed(final Context context, final EditText view, int delayTimeMillis) {

        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // Only context is checked; a null view goes straight to showSoftInput.
                if (context != null) {
                    InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        // new Handler() binds to the calling thread's looper. On a thread without a looper this
        // throws, so call it from the main thread.
        new Handler().postDelayed(showTask, delayTimeMillis);
    }
}
