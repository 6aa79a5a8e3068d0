/*
 * Shows a notice screen and logs an analytics event for it. On Android 12 (S) and later, two texts
 * are replaced, a third is hidden and the event names nearby devices; earlier versions log a
 * location event. Every exit finishes the activity after setting a result code. The system back
 * gesture and the button return the same code, and the button also sends back the "requestCode"
 * extra when one was supplied. The action bar's home item returns a different code, so the caller
 * can tell the two ways apart.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class LocationNoticeActivity extends BaseActivity {

    /* Constants */
    private static final String logTag = DebugLog.createTag(LocationNoticeActivity.class);

    static String getLogTag() {
        return logTag;
    }

    /* Fields */
    int requestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is enabled from the start, so it replaces the default back handling, and
        // setResult comes before finish so the caller receives the code.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                setResult(12345);
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        // Passing the activity as lifecycle owner ties the callback to this activity, and it is
        // removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Navigation is set up only when an action bar exists, before the content view is set.
        if (null != getSupportActionBar()) {
            setupNavigation(1);
        }
        setContentView(2131558798);

        Utility.applyWindowInsetsWithActionBar(findViewById(2131363194), this, true);

        // Android 12 (API 31) and later take this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ((TextView)findViewById(2131363196)).setText(2131954700);
            ((TextView)findViewById(2131363193)).setText(2131954701);
            ((TextView)findViewById(2131363195)).setVisibility(View.GONE);
            AmplitudeManager.getInstance(mActivity).sendEventWithParams(
                    "View NearbyDevices Allow Screen", null);
        } else {
            AmplitudeManager.getInstance(mActivity).sendEventWithParams(
                    "View Location Allow Screen", null);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to -1, the same as having no intent.
            requestCode = intent.getIntExtra("requestCode", -1);
        }
        Button button = (Button) findViewById(2131362154);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logUser(logTag, "onClick() Start - No Button Clicked");

                Utility.disableViewTemporarily(view);

                // With no request code the result carries no data; for example, requestCode 7 is
                // returned as the extra "requestCode" = 7 with the same result code.
                if(requestCode==-1) {
                    setResult(12345);
                } else{
                    Intent intent = new Intent();
                    intent.putExtra("requestCode", requestCode);
                    setResult(12345,intent);
                }
                finish();
            }
        });
    }

    /**
     * onOptionsItemSelected
     * press back button of navigation bar
     * @param item MenuItem
     * @return mResult
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mResult = false;
        switch (item.getItemId()) {
            // The up arrow returns a code different from both the back gesture and the button, and
            // returns true to consume the event.
            case android.R.id.home:
                setResult(23456);
                finish();
                mResult = true;
                break;
            default:
                // Every other menu item is left to the superclass.
                mResult = super.onOptionsItemSelected(item);
                break;
        }
        return mResult;
    }
}
