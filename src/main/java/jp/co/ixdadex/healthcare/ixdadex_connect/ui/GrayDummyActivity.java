/*
 * Shows a gray screen that blocks the back button while a Bluetooth pairing runs, and closes
 * itself without animation when the bond attempt ends or after five seconds, whichever comes
 * first. onCreate reads the bond state the caller passed, registers a receiver for bond state
 * broadcasts and starts a timer. Both the receiver and the timer call finish. releaseResources,
 * shared by the receiver and onDestroy, unregisters the receiver and cancels the timer.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Dummy Activity used to gray out the screen.
 */
public class GrayDummyActivity extends BaseActivity {

    private static final String logTag = DebugLog.describeClass(GrayDummyActivity.class);

    /* BOND state during pairing */
    private int pairingBondState = -1;

    /** Receiver for receiving bond state change broadcasts. */
    private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Retrieve permission (Android 11 only).
            final boolean isPermissionFine;
            // True only on Android 11 (API 30) with fine location granted; on any other version
            // this flag is false whatever the grant.
            isPermissionFine = ((Build.VERSION.SDK_INT == Build.VERSION_CODES.R) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
            // Retrieve permission (Android 12 and 13 only).
            final boolean isPermissionBluetooth;
            // True only on API 31 through 33 with BLUETOOTH_CONNECT granted. For example, on API
            // 34 or on API 29 both flags are false, so the broadcast is ignored and only the timer
            // closes the screen.
            isPermissionBluetooth = ((Build.VERSION.SDK_INT > Build.VERSION_CODES.R) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED));
            // Process when it has a permit (Android 11 to 13 only).
            if (isPermissionFine || isPermissionBluetooth) {
                String action = intent.getAction();
                DebugLog.logDebugLogcat(logTag, "onReceive() action = " + action);

                if (TextUtils.equals(action, BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    DebugLog.logDebugLogcat(logTag, "onReceive() device bondState = " + device.getBondState());
                    DebugLog.logDebugLogcat(logTag, "onReceive() pairingBondState = " + pairingBondState);

                    // Only reacts when the caller reported that bonding was in progress. With the
                    // default -1 (extra missing) or any other value, broadcasts never close the
                    // screen.
                    if (pairingBondState == BluetoothDevice.BOND_BONDING) {
                        // Both a failed bond (BOND_NONE) and a completed one (BOND_BONDED) end the
                        // wait; a BOND_BONDING update is logged and ignored.
                        int bondState = device.getBondState();
                        // Bonding has ended
                        if (bondState == BluetoothDevice.BOND_NONE || bondState == BluetoothDevice.BOND_BONDED) {
                            // Release the receiver and timer
                            releaseResources();
                            finish();
                            // Zero for both animations, so the gray screen disappears at once
                            // instead of animating out.
                            overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        }
    };

    private Timer finishTimer;

    /**
     * Method called when activity is generated.
     *
     * @param savedInstanceState Bundle state of saved screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gray_dummy_activity);

        /* Apply window insets */
        View contents = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(contents, this, false);

        // The callback consumes every back press without finishing, so the user cannot leave until
        // bonding ends or the timer fires.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                final String TRACE_TAG = logTag;
                DebugLog.logUser(TRACE_TAG, "handleOnBackPressed() Start");
                // The back button is ignored
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Register the receiver for bond state changes
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver does not filter by device, so the end of any device's bond closes the
        // screen while bonding was reported.
        registerReceiver(bondStateReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            // Read after the receiver is registered; onReceive checks this value each time a
            // broadcast arrives.
            pairingBondState = intent.getIntExtra("EXTRA_BONDING_STATE", -1);
            DebugLog.logDebugLogcat(logTag, "onCreate pairingBondState = " + pairingBondState);
        }

        // Start timer to finish automatically (5 seconds)
        finishTimer = new Timer();
        // Fallback close after 5000 ms. The task runs on the Timer's own background thread, and
        // releaseResources cancels it when the receiver closes the screen first.
        finishTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DebugLog.logDebugLogcat(logTag, "onCreate auto finish Activity!!");
                finish();
                overridePendingTransition(0, 0);
            }
        }, 5000);
    }

    /**
     * Method called when activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Release the receiver and timer
        releaseResources();
        super.onDestroy();
    }

    /**
     * Unregisters the bond state receiver and cancels the finish timer.
     */
    private void releaseResources() {
        try {
            // When the receiver already closed the screen, onDestroy calls this a second time and
            // unregisterReceiver throws for a receiver that is no longer registered. The catch
            // absorbs that and drops the reference.
            unregisterReceiver(bondStateReceiver);
        } catch (Exception e) {
            bondStateReceiver = null;
        }

        if (finishTimer != null) {
            // Setting the field to null after cancelling makes a second call skip this block.
            finishTimer.cancel();
            finishTimer = null;
        }
    }
}
