/*
 * Edits a free-text memo. Its initial text comes from the "ecg_measurement_memo" extra, and the
 * text is returned under the same key with result code 4 when the user leaves through back or any
 * menu item. Screen orientation depends on the "ecg_result_mode" extra: without it the screen is
 * held in portrait. With it, a start in landscape keeps sensor landscape, while a start in
 * portrait adds a listener that switches between portrait and reverse portrait. Every exit path
 * disables that listener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Memo入力用Activity
 *
 */
public class EcgMemoActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass( EcgMemoActivity.class);
    private EditText memoInput;
    OrientationEventListener orientationListener;

    /**
     * Only sets the result; the callers finish the activity afterwards.
     */
    private void saveMemo() {
        Intent result = new Intent();
        result.putExtra("ecg_measurement_memo", memoInput.getText().toString());
        setResult(4, result);
    }
    
    private void setupViews() {
        setContentView(R.layout.activity_evdabex_memo);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            final String STR_ECG_MEASUREMENT_MEMO_INPUT = getResources().getString(
                    R.string.ecg_measurement_memo_input );
            actionBar.setTitle( STR_ECG_MEASUREMENT_MEMO_INPUT );
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        memoInput = findViewById(R.id.memo);

        // The emoji filter runs before the length limit, which is read from an integer resource.
        InputFilter filter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.memo_inputLength));
        memoInput.setFilters(new InputFilter[] {EcgUtil.emojiFilter, filter});
    }

    private void setupInput() {
        if(getIntent() != null) {
            if( getIntent().getBooleanExtra("ecg_result_mode", false ) ) {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // Starting upright or upside down installs a listener. Readings below 30 or above
                // 320 request portrait, readings of 161–199 request reverse portrait, and readings
                // in between keep the last request, so 175 flips the screen but 90 changes
                // nothing.
                if ( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) {
                    orientationListener = new OrientationEventListener(mActivity) {
                        @Override
                        public void onOrientationChanged(int rotation) {
                            if( rotation < 30 || rotation > 320) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if( rotation > 160 && rotation < 200 ) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            }
                        }
                    };
                    orientationListener.enable();
                } else if ( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) {
                    // Starting sideways allows either landscape side but never portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            String memoInputString = getIntent().getStringExtra("ecg_measurement_memo");
            memoInput.setText(memoInputString);
        }
        memoInput.setFocusable(true);
        memoInput.setFocusableInTouchMode(true);
        // The soft keyboard is set to always visible on any focus change, whether focus is gained
        // or lost.
        memoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Requesting focus fires the listener above, so the keyboard shows as soon as the screen
        // opens.
        memoInput.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                // 画面回転によるOrientationListenerを除去処理
                if( orientationListener != null ) {
                    orientationListener.disable();
                }
                saveMemo();
                finish();
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
         };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        setupViews();
        setupInput();
    }

    @Override
    protected void onDestroy() {
        if( orientationListener != null ) {
            orientationListener.disable();
        }
        super.onDestroy();
    }
    
    /**
     * Every menu item, not only home, disables the listener, saves the memo and finishes;
     * returning false leaves the item to no other handler here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 画面回転によるOrientationListenerを除去処理
        if( orientationListener != null ) {
            orientationListener.disable();
        }
        saveMemo();
        finish();
        return false;
    }
}
