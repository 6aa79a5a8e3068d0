package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Notice screen asking the user to allow the permissions used for Bluetooth LE scanning.
 */
public class BleScanNoticeActivity extends BaseActivity {

    /** class name for log */
    private static final String logTag = DebugLog.describeClass(BleScanNoticeActivity.class);
    /**
     * Request code passed in by the caller
     */
    int requestCode = -1;
    /** whether the screen was opened from the Bluetooth dialog */
    boolean fromBluetoothDialog = false;

    /**
     * Processing before and after the lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back always finishes with result 12345 and no data. The No button uses the same code but
        // also attaches requestCode and the dialog flag.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start" );
                setResult(12345);
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End" );
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Navigation is set up only when an action bar exists.
        if (getSupportActionBar() != null) {
            setupNavigation(1);
        }

        // This must come before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_ble_scan_notice);

        // the start code of setapply insets
        View rootView = findViewById(R.id.layout_root);
        Utility.applyWindowInsetsWithActionBar(rootView, this, true);
        // the end of setapply insets

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ((TextView) findViewById(R.id.body)).setText(R.string.IDMSG_SCAN_BT_PERM_MESSAGE_ADDITION_S);
            ((TextView) findViewById(R.id.bodyold)).setText(R.string.IDMSG_PERMISSION_LOCATION_NEARBY_DEVICES_EXTENSION_MESSAGE);
            ((TextView) findViewById(R.id.hintperm)).setVisibility(View.GONE);
            // On Android 12 (S) and later the text switches to nearby-devices wording and the hint
            // is hidden. The event name records which variant was shown.
            AmplitudeManager.getInstance(mActivity).sendEventWithParams("View NearbyDevices Allow Screen",null);
        } else {
            AmplitudeManager.getInstance(mActivity).sendEventWithParams("View Location Allow Screen",null);
        }

        // Get request code set by the caller
        Intent intent = getIntent();
        if (intent != null) {
            // -1 means no request code was passed. In that case the code is left out of the result
            // data.
            requestCode = intent.getIntExtra("requestCode", -1);
            fromBluetoothDialog = intent.getBooleanExtra("from_bluetooth_dialog", false);
        }

        Button cancelBtn = (Button)findViewById(R.id.no_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(logTag, "onClick() Start - No Button Clicked" );
                Utility.disableViewTemporarily(v);
                Intent data = new Intent();
                // Only a real request code is echoed back, so the caller detects "none" by the
                // extra being absent.
                if (requestCode != -1) {
                    data.putExtra("requestCode", requestCode);
                }
                data.putExtra("from_bluetooth_dialog", fromBluetoothDialog);
                setResult(12345, data);
                finish();
            }
        });
    }


    /**
     * Processing when a menu item is selected.
     *
     * @param item
     *            an menu item selected
     * @return return to be passed in super binding or other processing
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns 23456, distinct from back and No (12345), so the caller can tell
        // them apart.
        if (item.getItemId() == android.R.id.home) {
            setResult(23456);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
