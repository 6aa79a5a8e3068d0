/*
 * Runs a one-time export of all stored vital readings into Health Connect and shows its progress.
 * onCreate asks HealthConnectManager for the granted permissions. Its continuation either
 * reattaches to an unfinished writing job whose UUID the application still holds, or calls
 * writeAllData, which asks MainController for vital data over the granted categories. The result
 * is handled in completeGetVitalData: readings are converted to VitalParseData and saved as
 * journal data, and on success a WorkManager job is enqueued, its UUID is stored on the
 * application, and its WorkInfo is observed. onChanged turns the job's progress data into the two
 * bars and labels, and clears the stored UUID when the job is cancelled or fails.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.evdabex.alivecorkitlite.R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import androidx.work.WorkManager;

/**
 * Implements Observer<WorkInfo> itself so that onCreate can pass this activity straight to
 * LiveData.observe when it reattaches to a job that is still running.
 */
public class AllDataWritingForHealthConnectActivity extends BaseActivity implements Observer<WorkInfo> {

    private static final String logTag = DebugLog.describeClass(AllDataWritingForHealthConnectActivity.class);
    private IxdadexConnectApplication app;
    /**
     * Guards the body of completeGetVitalData, so two vital data results cannot build and save
     * journal lists at the same time.
     */
    private final Object lock = new Object();

    private TextView titleText;
    private ImageView animationImage;
    private TextView percentText;
    private ProgressBar allDataProgressBar;
    private TextView indexText;
    private TextView startDateText;
    private ProgressBar indexProgressBar;
    private Context context = this;
    /**
     * Last category index reported by the job. It starts at 0, the same value onChanged treats as
     * no index reported yet.
     */
    private int currentIndex = 0;

    /**
     * Null when the loading GIF could not be obtained, so every start and stop checks it first.
     */
    AnimatedImageDrawable animationDrawable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register back button callback using OnBackPressedDispatcher
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                DebugLog.logUser(logTag, "onBackPressed()");

                startAppSwitchActivity();

                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Set up Action Bar
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.obsl_google_health_connect_title_cooperation);
        setupNavigationWithTitle(title);

        if (actionBar != null) {
            // Adds the cancel button under number 1, and onChanged refers to the same number when
            // the write succeeds.
            createCustomActionBarButton(actionBar, R.string.obsl_google_health_connect_cancel, 1, false);
        }

        // Set content view
        setContentView(R.layout.obsl_health_connect_all_data_writing);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        // Initialize UI components
        titleText = (TextView) findViewById(R.id.titleText);
        animationImage = (ImageView) findViewById(R.id.animation_image);
        animationDrawable = Utility.getGifAnimationDrawable2(this, animationImage, R.drawable.obsl_health_connect_loading_animation);
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        percentText = (TextView) findViewById(R.id.percentText);
        allDataProgressBar = (ProgressBar) findViewById(R.id.allDataProgressBar);
        indexText = (TextView) findViewById(R.id.indexText);
        startDateText = (TextView) findViewById(R.id.startDateText);
        indexProgressBar = (ProgressBar) findViewById(R.id.indexProgressBar);

        titleText.setText(R.string.obsl_google_health_connect_label_writing_all_data);
        // Both bars start at 0%, and the index and date lines get empty placeholders until the
        // job's first RUNNING update fills them.
        percentText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_progress_all, 0));
        allDataProgressBar.setProgress(0);
        indexText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_index, ""));
        startDateText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_start_date, ""));
        indexProgressBar.setProgress(0);

        this.app = (IxdadexConnectApplication) getApplication();
        // If no manager is returned, the permission query below is skipped and no write starts
        // from this screen, but the tracking event is still sent.
        HealthConnectManager manager = HealthConnectManager.getInstance(context);

        // Get Permissions
        Continuation getPermissionsContinuation = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                // The continuation's result is taken as the set of granted permission strings and
                // is passed unchanged to writeAllData on every path.
                final WorkManager workManager = WorkManager.getInstance(getApplicationContext());
                UUID allDataWritingUuid = app.getAllDataWritingUuid();

                // A UUID on the application object means a job was enqueued earlier. Without one,
                // a fresh write starts at once.
                if (allDataWritingUuid != null) {
                    Future<WorkInfo> workInfoFuture = workManager.getWorkInfoById(allDataWritingUuid);

                    try {
                        // get() blocks the calling thread until WorkManager answers. A failed or
                        // interrupted lookup falls through to the catch, which starts a fresh
                        // write.
                        WorkInfo workInfo = workInfoFuture.get();
                        WorkInfo.State state = workInfo.getState();
                        // A finished job, whether succeeded, failed or cancelled, is not resumed,
                        // so the whole export starts again from the beginning.
                        if (state.isFinished()) {
                            writeAllData((Set<String>) result);
                        } else {
                            // LiveData.observe must be called on the main thread, so reattaching
                            // to the running job is posted there. From then on, its progress
                            // arrives in onChanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveData<WorkInfo> getAllDataWritingWorkInfo =
                                            workManager.getWorkInfoByIdLiveData(allDataWritingUuid);
                                    getAllDataWritingWorkInfo.observe(
                                            AllDataWritingForHealthConnectActivity.this,
                                            AllDataWritingForHealthConnectActivity.this);
                                }
                            });
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        writeAllData((Set<String>) result);
                    }
                } else {
                    writeAllData((Set<String>) result);
                }
            }
        };
        if (manager != null) {
            manager.getGrantedPermissions(context, getPermissionsContinuation);
        }
        TrackingUtility.sendRecordingCompleteEvent();
    }

    @Override
    public void completeGetVitalData(ResultInfo result, DataModel dataModel) {
        DebugLog.logInfo(logTag, "completeGetVitalData() Start");

        if (result == null) {
            DebugLog.logErrorMessage(logTag, "completeGetVitalData() ResultInfo is null");
            return;
        }

        synchronized (lock) {
            if (result.getResultCode() == 0) {
                ArrayList vitalList = dataModel.getVitalDataList();

                // A missing or empty list starts no job, leaving the screen at its initial 0%
                // state with the animation still running.
                if ((vitalList != null) && !vitalList.isEmpty()) {
                    ArrayList parseList = toVitalParseData2(vitalList);
                    // The number of readings is captured before the listener is built, because it
                    // is the only input the job receives (as progress_all_data_size).
                    final int size = vitalList.size();

                    HealthConnectJournalDataManager journalDataManager
                            = HealthConnectJournalDataManager.getInstance(context);

                    AllWriteJournalDataCreateListener createJournalDataListener = new AllWriteJournalDataCreateListener() {
                        @Override
                        public void onCompleteJournalDataCreate2() {
                            DebugLog.logDebugLogcat(logTag, "onCompleteJournalDataCreate()");
                            DebugLog.logInfo(logTag, "onCompleteJournalDataCreate()");

                            // This runs only after the journal data has been saved, so the job is
                            // never enqueued for a list that failed to save.
                            final WorkManager workManager = WorkManager.getInstance(getApplicationContext());

                            Data allDataWritingInputData =
                                    new Data.Builder()
                                            .putInt("progress_all_data_size", size)
                                            .build();

                            // The tag groups this job in WorkManager in addition to its UUID.
                            final OneTimeWorkRequest writingAllDataWorkRequest =
                                    new OneTimeWorkRequest.Builder(HealthConnectManager.AllDataWritingHealthConnectWorker.class)
                                            .addTag("all_data_writing_worker_tag")
                                            .setInputData(allDataWritingInputData)
                                            .build();

                            workManager.enqueue(writingAllDataWorkRequest);
                            // Storing the UUID lets a later onCreate reattach to this job instead
                            // of enqueuing a second one while it runs.
                            app.setAllDataWritingUuid(writingAllDataWorkRequest.getId());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveData<WorkInfo> getAllDataWritingWorkInfo =
                                            workManager.getWorkInfoByIdLiveData(writingAllDataWorkRequest.getId());

                                    // An anonymous observer forwards to onChanged. The effect is
                                    // the same as registering the activity itself, as onCreate
                                    // does on reattach.
                                    getAllDataWritingWorkInfo.observe(
                                            AllDataWritingForHealthConnectActivity.this,
                                            new Observer<WorkInfo>() {
                                                @Override
                                                public void onChanged(WorkInfo workInfo) {
                                                    AllDataWritingForHealthConnectActivity.this.onChanged(workInfo);
                                                }
                                            });
                                }
                            });
                        }

                        @Override
                        public void onFailedJournalDataCreate2(int result) {
                            DebugLog.logErrorMessage(logTag, "onFailedJournalDataCreate() Error ResultCode = " + result);
                            // No job starts, so the error is shown, and OK returns to the link
                            // screen, where the write can be started again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result code is converted to a system error code for the
                                    // dialog, and its OK handler leaves for the link screen.
                                    showSystemErrorDialog(SystemErrorCode.convertResultCode(result), null,
                                            (dialog, which) -> startAppSwitchActivity(), null);
                                }
                            });
                            return;
                        }
                    };

                    // Only the listener's success callback enqueues the writing job. On failure,
                    // no job exists and no UUID is stored.
                    journalDataManager.saveAllJournalData(
                            parseList, 0, 0, createJournalDataListener);
                }

            } else {
                DebugLog.logErrorMessage(logTag, "completeGetVitalData() Error ResultCode = " + result.getResultCode());
            }
        }

        DebugLog.logInfo(logTag, "completeGetVitalData() End");
    }

    /**
     * Builds one VitalParseData per reading, in list order, copying fields directly. The update
     * date is the only field that is rewritten along the way.
     */
    private ArrayList toVitalParseData2(ArrayList<VitalData> vitalList) {
        ArrayList parseList = new ArrayList();

        for (VitalData vd : vitalList) {
            VitalParseData parseData = new VitalParseData();

            parseData.setEquipmentId(vd.getEquipmentId());
            parseData.setSerialId(vd.getSerialId());
            parseData.setUserId(vd.getUserId());
            // The journal keys the reading by its start date (UTC ms): rows without it are skipped.
            parseData.setStartDate(vd.getStartDate());
            parseData.setComment(vd.getComment());
            parseData.setMeasurement(vd.getMeasurement());

            // The update date is treated as a yyyyMMddHHmmss number. It is parsed and formatted
            // back in the same pattern with Locale.US so the digits stay ASCII. If parsing fails,
            // the calendar keeps the current time, so that reading gets the conversion moment as
            // its update date rather than throwing.
            String date = String.valueOf(vd.getUpdateDate());
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Date newDate = null;
            try {
                newDate = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                DebugLog.logErrorMessage(logTag, "toVitalParseData() ParseException : " + e.getMessage());
            }

            Calendar cal = Calendar.getInstance();
            if (newDate != null) {
                cal.setTime(newDate);
            }
            String newStr = format.format(cal.getTime());
            parseData.setModifyDate(vd.getModifyDate());
            parseData.setFlags(vd.getFlags());
            parseData.setIndexId(vd.getIndexId());
            // The formatted text is purely digits in the 14-character pattern, so Long.parseLong
            // turns it back into the same numeric layout the source used.
            parseData.setUpdateDate(Long.parseLong(newStr));
            parseData.setSeqNum(vd.getSeqNum());

            parseList.add(parseData);
        }
        return parseList;
    }

    @Override
    public void onChanged(final WorkInfo workInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(workInfo != null) {
                    WorkInfo.State state = workInfo.getState();
                    Data data = workInfo.getProgress();

                    // An ENQUEUED job has reported no progress yet, so the placeholders set in
                    // onCreate stay on screen.
                    if (state == WorkInfo.State.ENQUEUED) {
                        // Do nothing.
                    } else if (state == WorkInfo.State.RUNNING) {
                        // Every progress key is read with a default of 0, so a missing key shows
                        // as 0% instead of failing.
                        int currentIndexPercent = data.getInt("progress_index_percent", 0);
                        int index = data.getInt("progress_index", 0);
                        // Index 0 means no category has been reported yet, so the previous label
                        // is kept rather than replaced with a name for 0.
                        if (index != 0) {
                            indexText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_index,
                                    Utility.getGraphIndexName(context, index)));

                            if (currentIndex != index) {
                                currentIndex = index;
                            }
                        }

                        // The overall percentage drives both the label and the top bar, so the two
                        // always show the same number.
                        int allIndexPercent = data.getInt("progress_all_data_percent", 0);
                        percentText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_progress_all, allIndexPercent));
                        allDataProgressBar.setProgress(allIndexPercent);

                        // The start date arrives as UTC epoch milliseconds and is converted
                        // through Instant for display. A value of 0 leaves the date line
                        // unchanged.
                        long startDate = data.getLong("progress_index_start_date_utc", 0L);
                        if (startDate != 0) {
                            startDateText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_start_date,
                                    DateUtil.formatDateDefault(Date.from(Instant.ofEpochMilli(startDate)))));
                        }

                        // The per-category bar is updated on every RUNNING change, even when no
                        // index is reported.
                        indexProgressBar.setProgress(currentIndexPercent);
                    } else if (state == WorkInfo.State.SUCCEEDED) {
                        // Success puts the screen into its final state. The action button handling
                        // is released, and button 1 from onCreate gets the value 0.3f. Both bars
                        // and the label are forced to 100, whatever the last progress said, and
                        // the date line is hidden.
                        DebugLog.logInfo(logTag, "onChanged workInfo state SUCCEEDED");
                        releaseActionButtonEvent();
                        setEnabledCustomActionBarButton(1,0.3f);

                        percentText.setText(getString(R.string.obsl_google_health_connect_label_writing_all_data_progress_all, 100));
                        titleText.setText(R.string.obsl_google_health_connect_label_writing_all_data_complete);
                        allDataProgressBar.setProgress(100);
                        indexProgressBar.setProgress(100);
                        indexText.setText(R.string.obsl_google_health_connect_label_writing_all_data_complete);
                        startDateText.setVisibility(View.INVISIBLE);
                        // An IllegalStateException from swapping the animation is only logged. The
                        // views above are already in their final state, and the session end event
                        // is still sent.
                        try {
                            // Replace the running animation with its static image
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                                animationImage.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getApplicationContext(), R.drawable.obsl_health_connect_loading_animation_static));
                            }
                        }
                        catch (IllegalStateException e){
                            DebugLog.logErrorMessage(logTag, "onChanged workInfo state SUCCEEDED can not stop animation exception = "+e);
                        }

                        TrackingUtility.sendFirebaseSessionEnd();
                    } else if (state == WorkInfo.State.CANCELLED) {
                        DebugLog.logInfo(logTag, "onChanged workInfo state CANCELLED");
                        DebugLog.logDebugLogcat(logTag, "onChanged workInfo state CANCELLED");

                        // Clearing the UUID makes the next onCreate start a fresh write rather
                        // than try to observe this job.
                        app.setAllDataWritingUuid(null);
                    } else if (state == WorkInfo.State.FAILED) {
                        DebugLog.logInfo(logTag, "onChanged workInfo state FAILED");
                        DebugLog.logDebugLogcat(logTag, "onChanged workInfo state FAILED");

                        // A failed job is handled like a cancelled one: the UUID is cleared, and
                        // the screen keeps its last progress values without an error dialog.
                        app.setAllDataWritingUuid(null);
                    }
                }
            }
        });
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");

        Dialog quitDialog = DialogHelper.createGenericDialogFromSeeds(context,
                DialogSeeds.GoogleHealthConnectCancelWritingAllData,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

                        HealthConnectManager manager = HealthConnectManager.getInstance(getApplicationContext());
                        if (manager != null) {
                            // The stored UUID is left as it is here. A later onCreate looks up
                            // that job's state before deciding whether to reattach.
                            manager.stopAllDataWritingWorker(getApplicationContext());
                        }

                        startAppSwitchActivity();

                        DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "onClick() Start - Cancel Button Clicked");

                        DebugLog.logUser(logTag, "onClick() End - Cancel Button Clicked");
                    }
                },
                true);
        quitDialog.show();

        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() - finish()");

        startAppSwitchActivity();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the link screen and finishes this one, so it is not left on the back stack. Nothing
     * here touches the running job.
     */
    private void startAppSwitchActivity() {
        Intent intent = new Intent();
        intent.setClass(this,
                CooperateAppSwitchForHealthConnectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Callbacks given to HealthConnectJournalDataManager.saveAllJournalData. Success enqueues the
     * writing job, and failure shows a system error that leads back to the link screen.
     */
    public interface AllWriteJournalDataCreateListener {
        void onCompleteJournalDataCreate2();
        void onFailedJournalDataCreate2(int result);
    }

    /**
     * Converts the granted permissions into category indexes. With none, nothing is requested and
     * the screen stays at 0%.
     */
    private void writeAllData(Set<String> granted) {
        DebugLog.logInfo(logTag, "writingAllData() Start");

        int[] indexes = Utility.toHealthConnectIndexes(granted);

        if (indexes.length > 0) {
            // Any pending immediate-write job is stopped before the full export is requested.
            HealthConnectManager.getInstance(getApplicationContext()).stopWriteImmediatelyWorker(getApplicationContext());

            // Builds a condition holding one DeviceInfo that carries every granted index, so a
            // single getVitalData2 call covers all categories.
            Condition condition = new Condition(4);
            DeviceInfo deviceInfo = new DeviceInfo();
            ArrayList deviceList = new ArrayList();
            deviceInfo.setIndexList(indexes);
            deviceList.add(deviceInfo);
            condition.setDeviceList(deviceList);

            MainController controller = MainController.getInstance2(context);
            controller.getVitalData2(condition);
        }

        DebugLog.logInfo(logTag, "writingAllData() End");
    }
}
