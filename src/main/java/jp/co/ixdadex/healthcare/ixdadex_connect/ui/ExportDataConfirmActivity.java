/*
 * Asks whether data may be exported, carrying the IndexDataInfo received as "panel_info" on to the
 * next screen. Allow asks the shared ViewController for the screen after activity 131 in the
 * current flow and opens it with panel_info, flow_id and is_urlscheme. Not Allow only closes. Both
 * buttons call finish, so this screen does not remain on the back stack once a choice is made.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Asks the user to allow or decline exporting data.
 */
public class ExportDataConfirmActivity extends BaseActivity {

    private static final String LOG_TAG = DebugLog.describeClass(ExportDataConfirmActivity.class);

    /**
     * Null when the starting intent lacks "panel_info", and then it is forwarded as null.
     */
    private IndexDataInfo indexDataInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_data_confirm);

        // Apply WindowInsets and ActionBar for layout adjustment
        View containerView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(containerView, this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.msgS0201033);

            // A close icon replaces the usual up arrow, since this screen acts as a yes/no prompt.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.util_icon_close);
        }

        // Get Intent
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is absent. A value of another type
            // would make the cast throw ClassCastException.
            indexDataInfo = (IndexDataInfo) intent.getSerializableExtra("panel_info");
        }

        // Allow Button
        Button allowButton = (Button) findViewById(R.id.allow_button);
        // The null checks let a layout without a given button still load, leaving that choice
        // unavailable.
        if (allowButton != null) {
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logUser(LOG_TAG, "onClick() - Allow Button Clicked");
                    Utility.disableViewTemporarily(v);
                    int activityId = 131;
                    // -1 means the flow has no next screen, so nothing is opened; finish below
                    // still runs.
                    int nextActivityId = mViewController.getMoveToActivity2(mActivity, activityId, getFlowId(), 2);
                    if (nextActivityId != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("panel_info", indexDataInfo);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.putExtra("flow_id", getFlowId());
                        Intent currentIntent = getIntent();
                        // When this activity has no intent, the flag falls back to false.
                        intent.putExtra("is_urlscheme",
                                (currentIntent!=null) ? currentIntent.getBooleanExtra("is_urlscheme", Boolean.FALSE) : Boolean.FALSE);
                        mViewController.openScreenWithIntent(mActivity, nextActivityId, intent);
                    }
                    // Runs whether or not a screen was opened, so Allow always closes this prompt.
                    finish();
                }
            });
        }

        // NotAllow Button
        Button notAllowButton = (Button) findViewById(R.id.not_allow_button);
        if (notAllowButton != null) {
            notAllowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logUser(LOG_TAG, "onClick() - NotAllow Button Clicked");
                    Utility.disableViewTemporarily(v);
                    // Declining forwards nothing and sets no result; closing returns to the
                    // previous screen.
                    finish();
                }
            });
        }
    }
}
