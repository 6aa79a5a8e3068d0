/*
 * Shows the completion screen for the Health Connect link step with the Up arrow hidden. The OK
 * button and the system Back action both go through finishToAppSwitch. That helper starts
 * CooperateAppSwitchForHealthConnectActivity and finishes this activity, so neither action returns
 * to the previous screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CompleteCooperateHealthConnectActivity extends BaseActivity
{
    private static final String logTag = DebugLog.describeClass(CompleteCooperateHealthConnectActivity.class);
    public String flowIdKey = "flow_id";

    static String getLogTag() {
        return logTag;
    }

    /**
     * Static entry point that takes the activity explicitly, so the anonymous Back callback and
     * click listener both reach the private method the same way.
     */
    static void finishToAppSwitch(final CompleteCooperateHealthConnectActivity activity){
        activity.openAppSwitchAndFinish();
    }

    /**
     * The next activity is started before finish(), so this screen leaves the task and Back from
     * the next screen does not return here.
     */
    private void openAppSwitchAndFinish(){
        Intent intent = new Intent();
        intent.setClass(this, CooperateAppSwitchForHealthConnectActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enabled callback is tied to this activity's lifecycle and replaces the default Back
        // behaviour while the screen is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                DebugLog.logUser(logTag, "onBackPressed()");
                finishToAppSwitch(CompleteCooperateHealthConnectActivity.this);
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };

        this.getOnBackPressedDispatcher().addCallback(this, callback);
        setContentView(R.layout.activity_complete_cooperate_health_connect);
        final View contentRoot = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);
        setTitle(R.string.CDXX_CL_19_100);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The layout is assumed to contain this view, because the listener is attached without
        // checking for null.
        final Button okButton = this.findViewById(2131362154);
        okButton.setOnClickListener(new OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(final View view) {
                finishToAppSwitch(CompleteCooperateHealthConnectActivity.this);
            }
        });
    }
}
