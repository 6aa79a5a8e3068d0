/*
 * Presents four exclusive ECG intensity choices, preselects one from the launching intent, and
 * returns the current choice when the screen is left. onCreate registers the back handler, then
 * runs initViews, applyIntentState and setClickListeners in that order, because the later two use
 * the view fields that initViews fills. Back and the action bar both send
 * "ecg_measurement_intensity_data" (1 to 4, or 0 for none) with result code 3 and finish.
 * Orientation is locked to portrait unless the intent sets "ecg_result_mode", in which case it
 * follows the starting rotation or a sensor listener that every exit path disables.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ECG Intensity select activity shows the ECG measurement intensity options.
 */
public class EcgIntensitySelectActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(EcgIntensitySelectActivity.class);
    private View option1Container;
    private View option2Container;
    private View option3Container;
    private View option4Container;
    private RadioButton option1Button;
    private RadioButton option2Button;
    private RadioButton option3Button;
    private RadioButton option4Button;

    /**
     * Only created in result mode when the display starts at rotation 0 or 180, and null
     * otherwise, so each use checks for null first.
     */
    OrientationEventListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default back behaviour so that leaving by back sends the same result as
        // onOptionsItemSelected instead of a plain cancel.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                // Stops sensor callbacks before finishing so the listener cannot request a new
                // orientation for a closing activity.
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                Intent data = new Intent();
                data.putExtra("ecg_measurement_intensity_data", getSelectedIntensity());
                // Result code 3 is the one code both exits use, so the caller receives the same
                // code whichever way the user leaves.
                setResult(3, data);
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        // initViews must come first: the option buttons are null until it runs, and
        // applyIntentState checks them.
        initViews();
        applyIntentState();
        setClickListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_ecg_intensity_select);
        Utility.applyWindowInsetsWithActionBar(this.findViewById(R.id.container), this, true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.IDS_BP_HEADER_SETTING));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        option1Container = findViewById(R.id.option1_container);
        option2Container = findViewById(R.id.option2_container);
        option3Container = findViewById(R.id.option3_container);
        option4Container = findViewById(R.id.option4_container);

        option1Button = findViewById(R.id.option1);
        option2Button = findViewById(R.id.option2);
        option3Button = findViewById(R.id.option3);
        option4Button = findViewById(R.id.option4);
        // One typeface is loaded from the app assets and applied to all nine level, description
        // and heading text views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        ((TextView)findViewById(R.id.level_1)).setTypeface(typeface);
        ((TextView)findViewById(R.id.level_2)).setTypeface(typeface);
        ((TextView)findViewById(R.id.level_3)).setTypeface(typeface);
        ((TextView)findViewById(R.id.level_4)).setTypeface(typeface);
        ((TextView)findViewById(R.id.description_1)).setTypeface(typeface);
        ((TextView)findViewById(R.id.description_2)).setTypeface(typeface);
        ((TextView)findViewById(R.id.description_3)).setTypeface(typeface);
        ((TextView)findViewById(R.id.description_4)).setTypeface(typeface);
        ((TextView)findViewById(R.id.intensity_options_descr)).setTypeface(typeface);
    }

    private void applyIntentState(){
        if (getIntent() != null) {
            boolean resultMode = getIntent().getBooleanExtra("ecg_result_mode", false);
            if(resultMode) {
                // In result mode, a screen that starts sideways is locked to sensor landscape,
                // which allows either landscape side; a screen that starts upright gets a listener
                // that flips only between the two portrait directions.
                int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
                switch (currentRotation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        orientationListener = new OrientationEventListener(mActivity) {
                            @Override
                            public void onOrientationChanged(int orientation) {
                                // Portrait
                                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                                        && (orientation < 30 || orientation > 320)) {
                                    // Readings under 30 or over 320 degrees (for example 10 or
                                    // 340) request portrait. Readings strictly between 160 and 200
                                    // (for example 180) request reverse portrait. Anything else,
                                    // such as 90 or 270, or an unknown reading, leaves the current
                                    // request unchanged, so this listener never asks for
                                    // landscape.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else if ((orientation > 160 && orientation < 200)) { // Reverse-portrait
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                }
                            }
                        };
                        orientationListener.enable();
                        break;
                    default:
                        break;
                }
            }else{
                // Outside result mode the screen is always fixed to upright portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // A missing extra reads as 0. Only 1 to 4 check a button, so 0, 5 or a negative value
            // leaves all four unchecked and the screen opens with no choice.
            int intensityValue = getIntent().getIntExtra("ecg_measurement_intensity_data", 0);
            switch (intensityValue) {
                case 1:
                    option1Button.setChecked(true);
                    break;
                case 2:
                    option2Button.setChecked(true);
                    break;
                case 3:
                    option3Button.setChecked(true);
                    break;
                case 4:
                    option4Button.setChecked(true);
                    break;
                default:
                    option1Button.setChecked(false);
                    option2Button.setChecked(false);
                    option3Button.setChecked(false);
                    option4Button.setChecked(false);
                    break;
            }
        }
    }

    private void setClickListeners() {
        // Each container toggles its own button rather than only selecting it. Tapping an option
        // that is already checked unchecks it and leaves none checked, which is how
        // getSelectedIntensity can return 0. Checking an option clears the other three, which
        // keeps at most one checked.
        option1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1Button.setChecked(!option1Button.isChecked());
                if (option1Button.isChecked()) {
                    option2Button.setChecked(false);
                    option3Button.setChecked(false);
                    option4Button.setChecked(false);
                }
            }
        });
        option2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option2Button.setChecked(!option2Button.isChecked());
                if (option2Button.isChecked()) {
                    option1Button.setChecked(false);
                    option3Button.setChecked(false);
                    option4Button.setChecked(false);
                }
            }
        });
        option3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option3Button.setChecked(!option3Button.isChecked());
                if (option3Button.isChecked()) {
                    option1Button.setChecked(false);
                    option2Button.setChecked(false);
                    option4Button.setChecked(false);
                }
            }
        });
        option4Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option4Button.setChecked(!option4Button.isChecked());
                if (option4Button.isChecked()) {
                    option1Button.setChecked(false);
                    option2Button.setChecked(false);
                    option3Button.setChecked(false);
                }
            }
        });
    }

    /**
     * The checks run in option order and the first checked button wins. The click handlers keep at
     * most one checked, so the order matters only if that rule breaks; with none checked the
     * result stays 0.
     */
    private int getSelectedIntensity(){
        int selectedIndex = 0;
        if (option1Button.isChecked()) {
            selectedIndex = 1;

        } else if (option2Button.isChecked()) {
            selectedIndex = 2;

        } else if (option3Button.isChecked()) {
            selectedIndex = 3;

        } else if (option4Button.isChecked()) {
            selectedIndex = 4;

        }
        return selectedIndex;
    }

    /**
     * The item is not inspected, so any menu selection, including the up arrow enabled in
     * initViews, ends the screen with the same result and listener shutdown as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        Intent data = new Intent();
        data.putExtra("ecg_measurement_intensity_data", getSelectedIntensity());
        setResult(3, data);
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        // Also covers the case where the activity is destroyed without back or up, so the sensor
        // listener does not keep running after the screen is gone.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }
}
