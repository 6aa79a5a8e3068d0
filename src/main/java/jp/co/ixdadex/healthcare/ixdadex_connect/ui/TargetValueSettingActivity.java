/*
 * Shows a screen where the user turns a blood pressure, step or weight target on or off and edits
 * its values. onCreate reads the screen kind and a list of profile log entries from the intent,
 * and keeps separate entries built from that list in labelItems as a baseline. It then picks the
 * header, tracking type and on/off entry name for the kind, and wires a list adapter and a switch.
 * The switch writes its flag into unitItems and may enable the done button or fill in a starting
 * weight target. The done button saves through the adapter only when unitItems differ from the
 * baseline, then either shows an error or closes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TargetValueChangeListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Show target value setting screen
 *
 */
public class TargetValueSettingActivity extends BaseTargetSettingActivity implements TargetValueChangeListener {

    /**
     * Tag passed to every DebugLog call in this class.
     */
    private final String logTag = DebugLog.describeClass(TargetValueSettingActivity.class);

    /**
     * Selects which target screen is shown, read from the "extra_app_items" extra; when it is
     * null, onCreate finishes before building any views.
     */
    private AppSettingItems appSettingItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Call at the beginning of onCreate
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        });
        int titleResId = -1;
        int targetType = -1;
        Intent intent = getIntent();
        appSettingItems = ((AppSettingItems) intent
                .getSerializableExtra("extra_app_items"));
        // This received list is the working copy that the switch listener and the adapter change.
        unitItems = (ArrayList<UserProfileLogData>) intent
                .getSerializableExtra(("extra_user_profile_data"));
        // Each entry is passed to the UserProfileLogData constructor, giving the baseline list
        // that customActionBarButtonClickEvent compares unitItems against to decide whether to
        // save.
        for (UserProfileLogData userProfileLogData : (java.util.List<UserProfileLogData>) unitItems) {
            labelItems.add(new UserProfileLogData(userProfileLogData));
        }
        if (appSettingItems == null) {
            DebugLog.logErrorMessage(logTag,
                    "onCreate() app setting item is null so can not show activity");
            // Returning here leaves the layout, adapter and switch unset.
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            // A title id of 0 means none, so the default title stays.
            if (appSettingItems.getTitleResId() != 0) {
                actionBar.setTitle(
                        appSettingItems.getTitleResId());
            }
            actionBar.setDisplayOptions(8);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The custom button with id 1 is the done button; onTargetValueChanged2 sets its alpha
            // and customActionBarButtonClickEvent handles its clicks.
            createCustomActionBarButton(actionBar, R.string.STRING_MAIN_DONE_B0005, 1);
        }

        setContentView(R.layout.target_value_setting);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // The done button starts dimmed; of the known kinds only blood pressure enables it in the
        // switch below.
        onTargetValueChanged2(false);

        targetSwitch = findViewById(R.id.target_switch);

        // Each known kind sets the header text, the tracking type and the name of its on/off
        // entry; the default case leaves titleResId and targetType at -1 and unitLabel as it was.
        switch (appSettingItems) {
            case TARGET_BP_VALUE:
            case TARGET_BP_NOCTURNAL_VALUE: {
                titleResId = R.string.STRING_BP_TARGET_VALUE_HEADER_B0021;
                targetType = 1;
                unitLabel = "Target_BP_OnOff";

                // Enable the done button
                onTargetValueChanged2(true);

            }
            break;

            case TARGET_STEP_VALUE: {
                titleResId = R.string.STRING_STEP_TARGET_VALUE_HEADER_B0022;
                targetType = 513;
                unitLabel = "Target_Step_OnOff";
            }
            break;

            case TARGET_WEIGHT_VALUE: {
                titleResId = R.string.STRING_WEIGHT_TARGET_VALUE_HEADER_B9002;
                targetType = 257;
                unitLabel = "Target_Weight_OnOff";
            }
            break;

            default: {
            }
            break;

        } //switch (appSettingItems)

        // Tracking is sent only when a kind matched; for example the weight screen sends 257.
        if (targetType != -1) {
            TrackingUtility.getInstance().sendViewTargetGoal(this, targetType);
        }

        // Create new adapter to handle items on the list
        targetValueAdapter = new TargetValueSettingListAdapter(
                this, targetType, unitItems, unitLabel, this);
        settingListView = findViewById(R.id.target_list_view);
        settingListView.setAdapter(targetValueAdapter);
        // Set onclick event depending on the position clicked
        settingListView.setOnItemClickListener(targetValueAdapter.createItemClickListener(this));

        // The list is shown only when this kind's on/off entry exists and its getUpdateDate() is
        // 1, the same value the switch listener writes when turned on; otherwise the list is
        // hidden.
        if (!TextUtils.isEmpty(unitLabel)) {
            UserProfileLogData profileData =
                    Utility.getUserProfileLogData(unitItems, unitLabel);

            if (profileData != null
                    && profileData.getUpdateDate() == 1L) {
                // This runs before the change listener is attached below, so it writes no flag and
                // does not touch the done button.
                targetSwitch.setChecked(true);
                settingListView.setVisibility(View.VISIBLE);
            } else {
                settingListView.setVisibility(View.GONE);
            }

        }

        // In case of BP, do not show bottom text view
        if ((appSettingItems != AppSettingItems.TARGET_BP_VALUE)
                && (appSettingItems != AppSettingItems.TARGET_BP_NOCTURNAL_VALUE)) {
            // The footer is shown for the step, weight and default kinds, never for either blood
            // pressure kind.
            TextView textBottom = findViewById(R.id.text_footer);

            // show this text view
            textBottom.setVisibility(View.VISIBLE);
        }

        // The header text is set only when a kind matched.
        if (titleResId != -1) {
            TextView txtHeader = findViewById(R.id.text_header);
            txtHeader.setText(titleResId);
        }

        // set listener for switch on/off button
        targetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag stored under unitLabel: 0 for off, 1 for on.
                long onOffFlag = 0L;
                if (isChecked) {
                    // Show ListView
                    settingListView.setVisibility(View.VISIBLE);
                    onOffFlag = 1L;
                } else {
                    // Hide list view
                    settingListView.setVisibility(View.GONE);
                }

                // The adapter gets a force flag that is true only when the switch was turned off,
                // and the on/off entry name to include when it saves.
                targetValueAdapter.setForceAddType(!isChecked);
                targetValueAdapter.addUpdateType(unitLabel);
                // unitItems is replaced by the returned list, which holds the new flag under
                // unitLabel.
                unitItems = Utility.updateProfileLogList(unitItems,
                        unitLabel, onOffFlag);
                if (unitItems != null) {
                    for (UserProfileLogData profileData : (java.util.List<UserProfileLogData>) unitItems) {
                        // Entries are checked in list order; the first on/off entry whose target
                        // is found enables the done button and ends the listener, and if none is
                        // found the button keeps its current state.
                        switch (profileData.getDataType()) {
                            case "Target_Step_OnOff": {
                                // Enable the done button if a step target value is already set
                                float targetValue = Utility.getStepTargetValue(unitItems);
                                // -1 means no step target is stored.
                                if (targetValue != -1.0f) {
                                    onTargetValueChanged2(true);
                                    return;
                                }
                            }
                            break;

                            case "Target_Weight_OnOff": {
                                UserProfileLogData profileWeightData =
                                        Utility
                                                .getUserProfileLogData(unitItems,
                                                        "Target_Weight");
                                // if already set
                                if (profileWeightData != null
                                        && profileWeightData.getUpdateDate() != -1L) {
                                    onTargetValueChanged2(true);
                                    return;
                                }
                                // With no weight target, index 0 of the returned array is taken as
                                // a weight to prefill and index 1, cast to int, as its unit type.
                                float[] values = Utility.getGeoLocation(mActivity);
                                float sourceWeightVale = values[0];//for weight
                                int sourceWeightUnitType = (int) values[1];//for weight
                                // A weight of 0 or less prefills nothing, and the loop moves on to
                                // the next entry.
                                if (sourceWeightVale > 0) {
                                    onTargetValueChanged2(true);
                                    // Add to updateTypeList
                                    if (targetValueAdapter != null) {
                                        targetValueAdapter.addUpdateType("Target_Weight");

                                    }
                                    AppSetting appSetting = SettingManager.getInstance().getAppSetting(mActivity);
                                    // Converts the weight into the unit that
                                    // appSetting.getStepValue() returns.
                                    sourceWeightVale = ConvertDataUtil.convertWeightValue(sourceWeightVale,
                                            sourceWeightUnitType, appSetting.getStepValue(), true);
                                    // if stone is selected
                                    if (appSetting.getStepValue() == 8195) {
                                        // update target value = kg * 10
                                        sourceWeightVale *= 10f;
                                    }

                                    // The cast to long drops fractions; for example a converted
                                    // 70.6 is stored as 70, and a stone value of 7.5 becomes 75
                                    // after the multiply.
                                    unitItems = Utility.updateProfileLogList(unitItems, "Target_Weight", (long) sourceWeightVale);
                                    return;
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTargetValueChanged2(boolean isTargetExisting) {
        if (isTargetExisting) {
            // Full alpha when a target exists and 0.3 otherwise, so onTargetValueChanged2(false)
            // gives the dimmed look used at startup.
            setEnabledCustomActionBarButton(1, 1.0f);
        } else {
            setEnabledCustomActionBarButton(1, 0.3f);
        }
    }

    @Override
    public void customActionBarButtonClickEvent() {
        // 0 means success; when unitItems match labelItems nothing is saved and the screen just
        // closes.
        int retVal = 0;
        if (Utility.isProfileDataChanged(unitItems, labelItems)) {
            retVal = targetValueAdapter.saveUserProfileLogData();
        }

        // Any non-zero code returned by the adapter's save goes to showTargetError, and the screen
        // stays open.
        if (retVal != 0) {
            showTargetError(retVal);
            // The screen stays open, so the done button takes the corrected values.
            releaseActionButtonEvent();
        } else {
            // Reached when nothing changed or the save returned 0.
            finish();
        }
    }
}
