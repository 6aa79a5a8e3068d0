/*
 * Shows the list of undated ECG measurements. onCreate reads the view type from the intent and,
 * for type 0, asks MainController for vital types 4143 and 4115; the result returns through
 * completeGetCorrectVitalData. That callback checks the result and either builds an
 * UndatedEcgListAdapter from the cursor or shows an error dialog that closes the screen. Tapping a
 * row opens EcgMeasurementInfoForIxdadexActivity through resultLauncher, and returning from it
 * clears the list and requests the data again. mSystemErrorCode carries the outcome of the checks
 * into the UI-thread runnable.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class UndatedListActivity extends BaseActivity {
    private static final String TAG = DebugLog.getTag(UndatedListActivity.class);
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Typed as the base adapter and replaced as a whole on every load rather than updated.
     */
    private RecyclerView.Adapter adapter;
    /**
     * When true, a successful load also clears flag setting 16.
     */
    private boolean notExistsDataOnly = false;
    /**
     * Only 0 is handled; any other value leaves the screen without a request or an adapter.
     */
    private int viewType = -1;
    /**
     * Passed to the error dialog; it stays empty unless view type 0 was seen.
     */
    private String viewTypeName = "";

    /**
     * Registered as a field initialiser so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Runs for any result code. The empty adapter hides stale rows while the new
                    // request is pending, and the progress bar is not shown again here.
                    UndatedListActivity.this.adapter = new UndatedEcgListAdapter(mActivity,null);
                    recyclerView.setAdapter(adapter);
                    requestData();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.undated_list_layout);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        if (intent != null) {
            ActionBar actionBar = getSupportActionBar();
            // Both extras fall back to defaults when missing, so an intent without them shows
            // nothing.
            viewType = intent.getIntExtra("undated_view_type_key", -1);
            notExistsDataOnly = intent.getBooleanExtra("not_exists_data_only", false);

            switch (viewType) {
                // undated ECG list
                case 0:
                {
                    actionBar.setTitle(getResources().getString(R.string.ecg_undated_measurement));
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    showProgress(true);
                    requestData();
                    viewTypeName = "ecg_undated_type";
                    break;
                }
            }
        }
    }

    /**
     * Asks for the two vital types that UndatedEcgListAdapter parses, 4143 and 4115, with data
     * type 4, start and end times of 0 and locked set to false; the cursor comes back through
     * completeGetCorrectVitalData.
     */
    private void requestData() {
        int[] measurementIndexList = new int[] {4143, 4115};
        ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        DeviceInfo ecgDeviceInfo = new DeviceInfo();
        ecgDeviceInfo.setIndexList(measurementIndexList);
        deviceList.add(ecgDeviceInfo);
        int dataType = 4;
        Condition condition = new Condition(dataType);
        condition.setStartTime(0L);
        condition.setEndTime(0L);
        condition.setDeviceList(deviceList);
        condition.setLocked(false);
        MainController.getInstance2(this).getEcgCorrectedVitalData(condition);
    }

    private void showProgress(boolean isShow) {
        // runOnUiThread lets callers on any thread toggle the bar; on the UI thread it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The checks run in order and the first failure sets mSystemErrorCode, with -1 meaning
     * success. On the result-code and no-rows failures the cursor is closed here, while on success
     * it stays open for the adapter to read.
     */
    @Override
    public void completeGetCorrectVitalData(ResultInfo resultInfo, Cursor cursor) {
        super.completeGetCorrectVitalData(resultInfo, cursor);
        showProgress(false);
        mSystemErrorCode = -1;
        if (resultInfo == null) {
            DebugLog.logErrorMessage(TAG, "completeGetCorrectVitalData() ResultInfo is null");
            mSystemErrorCode = 2001;
        } else if (cursor == null) {
            DebugLog.logErrorMessage(TAG, "completeGetCorrectVitalData() cursor is null");
            mSystemErrorCode = 2002;
        } else if (resultInfo.getResultCode() != 0) {
            DebugLog.logErrorMessage(TAG, "completeGetCorrectVitalData() ResultCode is " + resultInfo.getResultCode());
            mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
            cursor.close();
        } else if (!cursor.moveToFirst()) {
            DebugLog.logErrorMessage(TAG, "completeGetCorrectVitalData() data is zero.");
            mSystemErrorCode = 3019;
            cursor.close();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSystemErrorCode == -1) {
                    switch (viewType) {
                        // undated ECG list
                        case 0:
                        {
                            // The adapter reads the whole cursor in its constructor.
                            adapter = new UndatedEcgListAdapter(mActivity, cursor);
                            recyclerView.setAdapter(adapter);

                            ((UndatedEcgListAdapter) adapter)
                                    .setOnItemClickListener(new UndatedEcgListAdapter.onItemClickLister() {
                                @Override
                                public void onItemClick(View view, EcgData ecgData) {
                                    Intent intent = new Intent(mActivity, EcgMeasurementInfoForIxdadexActivity.class);
                                    intent.putExtra("ecg_data_model", ecgData);
                                    intent.putExtra("ecg_select_device_id", ecgData.getEquipmentCode());
                                    resultLauncher.launch(intent);
                                }
                            });

                            // Settings with key 16 change only after a successful load: the flag
                            // is cleared when the intent asked for it, and the time is set to now
                            // in milliseconds.
                            if (notExistsDataOnly == true) {
                                SettingManager.getInstance().setFlagSetting(mActivity, 16, false);
                            }
                            long checkPreTime = Calendar.getInstance().getTimeInMillis();
                            SettingManager.getInstance().setTimeSetting(mActivity, 16, checkPreTime);
                        }
                    }
                } else {
                    // The supplied listener dismisses the dialog and finishes the activity, so any
                    // failure leaves this screen.
                    showSystemErrorDialog(mSystemErrorCode, viewTypeName, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }, null);
                }
            }
        });
    }
}
