package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.FilterType;
import com.evdabex.ecg.record.RecordEkgConstants;
import com.evdabex.view.RhythmStripView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.EcgSymptomListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectListFlexboxAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.SymptomInputGuidfeDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgRotationCautionTutorialFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FullScreenIndicatorFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EcgFileManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import ecg.PdfErrorInfo;
import ecg.PdfListener;
import ecg.report.PdfReportCreator;

/**
 * EcgMeasurementInfoActivity class.
 * Measurement Result Information.
 */
public class EcgMeasurementInfoActivity extends BaseActivity implements
    BleSetting.BleDialogListener, EvdaBexPdfHelper.PdfListener, FullScreenIndicatorFragment.CallbackListener {
    // / Class name for log.
    private static final String TAG = DebugLog.describeClass(EcgMeasurementInfoActivity.class);
    /**
     * Line limit for collapsed detail text: updateSeeMoreVisibility compares the laid-out line
     * count with it, and pushSeeMore and updateSeeMoreVisibility both return the detail texts to
     * it when collapsing.
     */
    private static final int DEF_TEXTVIEW_LINENUM = 2;

    protected TextView systolicValueText;
    /**
     * Created only in presetData, for a completed measurement whose model code is not 1; it
     * disables itself after its first reading, so it sets the requested orientation once from how
     * the phone is held.
     */
    private OrientationEventListener orientationListener;
    protected TextView systolicUnitText;
    protected TextView diastolicValueText;
    protected TextView diastolicUnitText;
    protected TextView vitalErrorText;
    protected RhythmStripView rhythmStrip;
    /**
     * Read from the "ecg_select_device_id" extra with -1 as default; it picks the device class in
     * saveFirstMeasurementFlag and in delete tracking, and is forwarded to every input screen.
     */
    protected int selectedDeviceId;
    protected View waveDetailButton;
    protected View symptomButton;
    /**
     * Classification label string ids looked up from ecgData.getClassification(); the first
     * becomes the primary label, and each later one overwrites the secondary label, so with three
     * ids the third one is shown.
     */
    private Integer[] symptomLabelIds;
    // Symptoms View part
    private View symptomFlexContainer;
    /**
     * Kept in a field so onConfigurationChanged can dismiss it and show it again after a rotation.
     */
    private SymptomInputGuidfeDialogFragment symptomInputDialog;
    protected View symptomDetailView;
    protected ListView symptomList;
    /**
     * User name read in presetData and passed as the owner to both PDF creation paths.
     */
    protected String pdfOwnerName;
    protected View intensityButton;
    protected View intensityDetailView;
    protected View memoButton;
    protected View memoDetailView;
    protected TextView deviceNameText;
    protected TextView deleteButton;
    protected TextView measuringLabel;
    protected TextView closeText;
    protected TextView waveErrorText;
    protected ProgressBar waveLoadingProgress;
    protected ConstraintLayout primaryDetailPanel;
    /**
     * Defaults to Integer.MIN_VALUE when the caller passes no index, and is handed back in every
     * result intent.
     */
    protected int listIndex; // Array index of ArrayList which has ecgDataList element(EcgData)
    protected TextView primaryDetailText;
    protected TextView primarySeeMoreText;
    protected ConstraintLayout secondaryDetailPanel;
    protected TextView secondaryDetailText;
    protected View touchBlocker;
    protected ImageView girBarImage;
    protected View resultAreaView;
    protected View classificationHeaderView;
    protected View classificationBodyView;
    protected TextView dateText;
    protected TextView secondarySeeMoreText;
    protected TextView timeText;
    protected View primarySeeMoreButton;
    protected TextView resultLabelText;
    protected View secondarySeeMoreButton;
    private TextView resultSecondaryLabelText;
    protected TextView exportButton;
    protected TextView resultInitialLabelText;
    /**
     * Chooses animated registration mode over list mode; it also decides the orientation rules,
     * whether onResume and onStop pause and restart background transfers, and whether edits
     * returned by input screens are saved at once.
     */
    protected boolean isMeasurementComplete;
    private TextView resultSecondaryInitialLabelText;
    /**
     * The record shown and edited; replaced when an input screen returns result code 1, and read
     * by every save, delete and export path.
     */
    protected EcgData ecgData;
    /**
     * Holds the editable fields as they were when the screen opened, filled by backupEditableData.
     */
    protected EcgData ecgDataCopy;
    protected View girValueView;
    protected TextView girValueText;
    protected View deviceLabelView;
    /**
     * Checked in onConfigurationChanged so an open tutorial dialog is closed and reopened after a
     * rotation.
     */
    protected TutorialDialogFragment tutorialDialog;
    protected View displayModeChangeView;
    protected ProgressBar vitalLoadingProgress;
    protected View vitalErrorView;
    /**
     * Text of the first classification label; its being ASCII or not picks the label text sizes in
     * presetData.
     */
    protected String primaryLabelValueText;
    protected View vitalResultView;
    /**
     * Stays null when the classification has a single label; TextUtils.isEmpty on it decides
     * whether second-label views are shown and how far later animations are pushed back.
     */
    private String secondaryLabelValueText;
    private ImageView displayModeButton;
    /**
     * Id of the cloud waveform request in flight: reset to Integer.MIN_VALUE in presetData,
     * renewed by each request, set to 0 after a failure; completeDownloadEcgWaveFile ignores
     * results carrying any other id.
     */
    protected int requestId;

    /**
     * Label sizes in dip: the large ones are used when the primary label is ASCII, and the empty
     * ones when only one label is shown in landscape, giving it more room.
     */
    private final int normalTextSize = 22;
    protected final int normalTextSizeAlt = 22;
    private final int largeTextSize = 25;
    protected final int largeTextSizeAlt = 25;
    private final int emptyTextSize = 27;
    private final int emptyTextSizeLarge = 30;

    // ECG Symptoms items.
    protected ArrayList<Integer> symptomItems = new ArrayList<>();
    /**
     * While true, completeGetVitalData drops any result; it is set before a delete and when the
     * measurement is confirmed, so a late device reply cannot touch views of a record being left.
     */
    protected boolean vitalDataPending = false;
    /**
     * The last failed transfer result, kept so onReserveDialogChoice can show its error dialog
     * again.
     */
    protected ResultInfo lastResultInfo = null;
    /**
     * Set in getArgInfo when the communication check returns 106; the animation then shows
     * placeholder values instead of starting a new transfer.
     */
    private boolean transferInProgress = false;
    /**
     * Set only after a successful transfer has issued the vital data query; completeGetVitalData
     * ignores results until then.
     */
    protected boolean equipmentTransferDone = false;
    /**
     * Once an ECG file is found for the record this stays true, and from then on every save
     * refreshes the update time.
     */
    protected boolean recordTimeSet = false;
    /**
     * Created during construction on the main thread, so work posted here from callback threads
     * runs on the UI thread.
     */
    protected Handler mainHandler = new Handler();
    /**
     * Makes setMeasurementView, which runs on every window focus gain, try the waveform download
     * or show the network and cloud errors at most once; it is never cleared.
     */
    protected boolean cloudRequestStarted = false;
    /**
     * Rotation handed over in the "ecg_display_orientation" extra, default 0; isLandScapeScreen
     * falls back to it on API 34 and later.
     */
    private int displayOrientation = 0;
    /**
     * Replaced by a new running thread each time onDialogShown starts PDF creation.
     */
    protected Thread pdfThread = new Thread();
    /**
     * Collects generated PDF files until sharePdf or onError replaces it with a new empty list, so
     * each export starts empty.
     */
    protected ArrayList<File> pdfFiles = new ArrayList<>();
    /**
     * Bound to the main looper at construction, so onError can show its dialog even when called
     * from the PDF thread.
     */
    protected Handler errorHandler = new Handler();
    // / Information of measurement data.
    protected ArrayList<EcgData> ecgDataList = new ArrayList<>();
    /**
     * Text sent with the analytics event in onError; every path sets it just before calling
     * onError.
     */
    private String errorTrace = "";
    // flag for detection of heart rate.
    protected boolean isHighlighted = false;
    /**
     * Toggled by pushSeeMore; true means both detail texts are cut at DEF_TEXTVIEW_LINENUM lines
     * with an ellipsis.
     */
    private boolean detailCollapsed = true;
    /**
     * Set when a detail panel's entry animation ends; only after that does updateInputViews swap
     * the two detail panels on rotation.
     */
    private boolean isSecondaryPanelVisible = false;
    /**
     * Set when the first result label's animation ends; only after that does updateInputViews
     * switch between the portrait and landscape label views.
     */
    private boolean isPrimaryPanelHidden = false;
    /**
     * True when the labels contain one specific id; the detail text is then always shown in full
     * and the see-more controls stay hidden.
     */
    boolean hasLongDetail = false;

    /**
     * Receives the results of the screens opened by goNextInput and goWaveDetail, and is handed
     * out through getActivityResultLauncher. Each result code updates one part of ecgData; in list
     * mode the change is saved right away.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                int resultCode = result.getResultCode();
                // Code 1 replaces the record with the one returned under "ecg_measured_info" and
                // makes it the only export entry; a device alarm of 6 clears the inverted flag
                // before the strip is redrawn.
                if (resultCode == 1) {
                    ecgData = (EcgData) data.getSerializableExtra("ecg_measured_info");
                    ecgDataList.clear();
                    ecgDataList.add(ecgData);
                    if (ecgData.getDeviceAlarm() == 6) {
                        ecgData.setInvertedFlag(0);
                    }

                    setMeasurementView();
                } else if (resultCode == 2) {
                    // Code 2: the extra may hold any serializable, so only String elements of an
                    // ArrayList are kept before they are turned into symptom ids.
                    ArrayList<String> stringlist = new ArrayList<>();
                    Serializable obj = data.getSerializableExtra("ecg_measurement_symptoms_item");
                    if (obj instanceof ArrayList) {
                        for (Object obj2 : (ArrayList) obj) {
                            if (obj2 instanceof String) {
                                stringlist.add((String) obj2);
                            }
                        }
                    }
                    symptomItems = EcgUtil.toSymptomIds(stringlist);
                    // The ids are OR-ed into one mask: ids 2 and 8 give 10, and a repeated id
                    // changes nothing.
                    long symptomsLong = 0L;
                    for (Integer value : symptomItems) {
                        symptomsLong = symptomsLong | value.intValue();
                    }
                    // Both the mask on ecgData and the symptomItems list are updated, because
                    // saveMeasurementData rebuilds the mask from symptomItems.
                    ecgData.setSymptoms(symptomsLong);
                    ecgData.setSymptomText((String) data.getSerializableExtra("ecg_measurement_symptoms_text"));
                } else if (resultCode == 3) {
                    // Code 3 falls back to 0 when the extra is missing, which updateInputViews
                    // shows as no intensity.
                    ecgData.setIntensity(data.getIntExtra("ecg_measurement_intensity_data", 0));
                } else if (resultCode == 4) {
                    ecgData.setMemo(data.getStringExtra("ecg_measurement_memo"));
                }
                // Only in list mode: the edit is saved now and synced when saveVitalData returns
                // 0; in registration mode edits stay in memory until completeMeasurement saves
                // them.
                if (!isMeasurementComplete && saveMeasurementData() == 0) {
                    fgSyncCloudData();
                }
            }
        });

    // / AnimationListeners.
    // / Shows the result views one after another once the measuring label has faded in.
    private Animation.AnimationListener waveformAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // All views revealed here start with their own start offsets, so they become visible
            // at once but fade or slide in later, one after another.
            girBarImage.setVisibility(View.VISIBLE);
            classificationHeaderView.setVisibility(View.VISIBLE);
            girValueView.setVisibility(View.VISIBLE);
            rhythmStrip.setVisibility(View.VISIBLE);
            classificationBodyView.setVisibility(View.VISIBLE);

            // Start offset in ms of the last label shown, so the views that follow start after it.
            int labelOffset = 500;
            startAnimation(girBarImage, 1, 500, 500, 0, 0, 0, 0);
            startAnimation(classificationHeaderView, 1, 500, 500, 0, 0, 0, 0);
            startAnimation(classificationBodyView, 1, 500, 500, 0, 0, 0, 0);

            if (ecgData.getModelCode() == 1) {
                displayModeChangeView.setVisibility(View.VISIBLE);
                startAnimation(displayModeChangeView, 1, 500, 500, 0, 0, 0, 0);
            }

            // Despite its name this is a horizontal start position in pixels, not a time: a result
            // area 1000 px wide makes the labels slide in from 250 px to the right.
            int delay = (int) (resultAreaView.getMeasuredWidth() * 0.25F);
            // True when the classification has only one label, which changes the layout and the
            // offsets below.
            boolean hidden = TextUtils.isEmpty(secondaryLabelValueText);
            // Landscape uses the *_initial label views; with one label the label is pushed down 30
            // dp, for example 90 px at density 3.
            if (isLandScapeScreen()) {
                resultInitialLabelText.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) resultInitialLabelText.getLayoutParams();
                if (hidden) {
                    resultSecondaryInitialLabelText.setVisibility(View.GONE);
                    mlp.setMargins(0,
                        (int) (mActivity.getResources().getDisplayMetrics().density * 30.0F), 0, 0);
                } else {
                    mlp.setMargins(0, 0, 0, 0);
                }
                resultInitialLabelText.setLayoutParams(mlp);
                // detailTextListener measures the landscape detail text when this label starts and
                // sets isPrimaryPanelHidden when it ends.
                startAnimation(resultInitialLabelText, 3, 500, 500, delay, 0, 0, 0)
                        .setAnimationListener(detailTextListener);
                if (!hidden) {
                    resultSecondaryInitialLabelText.setVisibility(View.VISIBLE);
                    startAnimation(resultSecondaryInitialLabelText, 3, 500, 700, delay, 0, 0, 0);
                    // A second label starts 200 ms after the first, so everything after it is
                    // pushed back by 200 ms.
                    labelOffset = 700;
                }
            } else {
                resultLabelText.setVisibility(View.VISIBLE);
                startAnimation(resultLabelText, 3, 500, 500, delay, 0, 0, 0)
                        .setAnimationListener(detailTextListener);
                if (!hidden) {
                    resultSecondaryLabelText.setVisibility(View.VISIBLE);
                    labelOffset = 700;
                    startAnimation(resultSecondaryLabelText, 3, 500, 700, delay, 0, 0, 0);
                } else {
                    labelOffset = 500;
                }
                // In portrait the primary detail panel follows 800 ms after the last label: 1300
                // ms with one label, 1500 ms with two.
                labelOffset += 800;
                primaryDetailPanel.setVisibility(View.VISIBLE);
                startAnimation(primaryDetailPanel, 3, 500, labelOffset, delay, 0, 0, 0)
                        .setAnimationListener(detailAnimEndListener);
            }

            // The heart rate starts 1000 ms after the last label or panel; with one label in
            // portrait this is 2300 ms.
            int heartRateOffset = labelOffset + 1000;
            startAnimation(girValueView, 1, 500, heartRateOffset, 0, 0, 0, 0);

            // In landscape the secondary detail panel comes 1800 ms after the last label, and the
            // heart rate base is moved to that time so the strip follows the panel.
            if (isLandScapeScreen()) {
                labelOffset += 1800;
                secondaryDetailPanel.setVisibility(View.VISIBLE);
                startAnimation(secondaryDetailPanel, 3, 500, labelOffset, delay, 0, 0, 0)
                        .setAnimationListener(detailAnimEndListener);
                heartRateOffset = labelOffset;
            }

            // The strip starts 800 ms after that base, sliding in from a quarter of its own width;
            // with one label in portrait this is 3100 ms. Its end listener removes the touch
            // blocker.
            int stripOffset = heartRateOffset + 800;
            startAnimation(rhythmStrip, 3, 500, stripOffset, (int) (rhythmStrip.getMeasuredWidth() * 0.25F), 0, 0, 0)
                    .setAnimationListener(buttonFadeListener);

            // Model code 1 also shows values from the device: if a transfer is already running
            // only placeholders appear, otherwise a spinner whose animation start begins the
            // Bluetooth transfer through detailStartListener.
            if (ecgData.getModelCode() == 1) {
                if (transferInProgress) {
                    vitalResultView.setVisibility(View.VISIBLE);
                    systolicValueText.setVisibility(View.VISIBLE);
                    systolicUnitText.setVisibility(View.VISIBLE);
                    diastolicValueText.setVisibility(View.VISIBLE);
                    diastolicUnitText.setVisibility(View.VISIBLE);

                    // Set initial value.
                    systolicValueText.setText("-");
                    // The unit is left-padded to 10 characters on the first line only.
                    systolicUnitText.setText(String.format("%10s", getString(2131952395)));
                    diastolicValueText.setText("-");
                    diastolicUnitText.setText(getString(2131952395));
                    stripOffset = heartRateOffset + 1300;
                    startAnimation(vitalResultView, 1, 500, stripOffset, 0, 0, 0, 0);
                    startAnimation(systolicValueText, 1, 500, stripOffset, 0, 0, 0, 0);
                    startAnimation(diastolicValueText, 1, 500, stripOffset, 0, 0, 0, 0);
                } else {
                    vitalLoadingProgress.setVisibility(View.VISIBLE);
                    stripOffset = heartRateOffset + 1300;
                    startAnimation(vitalLoadingProgress, 1, 500, stripOffset, 0, 0, 0, 0)
                            .setAnimationListener(detailStartListener);
                }
            }
            // With device alarm 6 the buttons wait for the display mode button (see
            // buttonFadeListener); otherwise they drop in from 150 px above, 600 ms apart, and the
            // last one unlocks the orientation. Traced with one label in portrait and no device
            // values: 3900, 4500, 5100, then 5700 ms.
            if (ecgData.getDeviceAlarm() != 6) {
                symptomButton.setVisibility(View.VISIBLE);
                intensityButton.setVisibility(View.VISIBLE);
                memoButton.setVisibility(View.VISIBLE);
                deviceNameText.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.VISIBLE);

                startAnimation(symptomButton, 3, 300, stripOffset + 800, 0, -150, 0, 0);
                startAnimation(intensityButton, 3, 300, stripOffset + 1400, 0, -150, 0, 0);
                startAnimation(memoButton, 3, 300, stripOffset + 2000, 0, -150, 0, 0);
                stripOffset += 2600;
                startAnimation(deviceNameText, 3, 300, stripOffset, 0, -150, 0, 0);
                startAnimation(closeText, 3, 300, stripOffset, 0, -150, 0, 0)
                        .setAnimationListener(orientationUnlockListener);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // / Hides the touch blocker after the waveform has appeared.
    private Animation.AnimationListener buttonFadeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // From here touches reach the views below, since the blocker was consuming all of
            // them.
            touchBlocker.setVisibility(View.GONE);
            // Visible display mode button.
            if (ecgData.getDeviceAlarm() == 6) {
                displayModeButton.setVisibility(View.VISIBLE);
                startAnimation(displayModeButton, 1, 500, 0, 0, 0, 0, 0)
                        .setAnimationListener(resultPanelListener);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Same button sequence as the non-alarm path of waveformAnimListener, but timed from the end
     * of the display mode button fade: 800, 1400, 2000 and 2600 ms.
     */
    private Animation.AnimationListener resultPanelListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            symptomButton.setVisibility(View.VISIBLE);
            intensityButton.setVisibility(View.VISIBLE);
            memoButton.setVisibility(View.VISIBLE);
            deviceNameText.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.VISIBLE);

            startAnimation(symptomButton, 3, 300, 800, 0, -150, 0, 0);
            startAnimation(intensityButton, 3, 300, 1400, 0, -150, 0, 0);
            startAnimation(memoButton, 3, 300, 2000, 0, -150, 0, 0);
            startAnimation(deviceNameText, 3, 300, 2600, 0, -150, 0, 0);
            startAnimation(closeText, 3, 300, 2600, 0, -150, 0, 0)
                    .setAnimationListener(orientationUnlockListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Marks that a detail panel has finished appearing, which lets updateInputViews swap panels on
     * later rotations without showing one too early.
     */
    private Animation.AnimationListener detailAnimEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isSecondaryPanelVisible = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Runs on the first result label's animation; at its start the see-more controls are measured
     * on the detail text of the panel shown in the current orientation.
     */
    private Animation.AnimationListener detailTextListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (isLandScapeScreen()) {
                updateSeeMoreVisibility(secondaryDetailText);
                return;
            }
            updateSeeMoreVisibility(primaryDetailText);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After this, updateInputViews may switch the label views on rotation.
            isPrimaryPanelHidden = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Releases the orientation lock and enables the detail buttons after the result has been shown.
     */
    private Animation.AnimationListener orientationUnlockListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Landscape ECG types stay landscape but may flip sides; every other type may now
            // rotate freely.
            if (!EcgUtil.isLandscapeEcgType(ecgData.getModelCode())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }

            // The see-more buttons were disabled in presetData so they could not be tapped during
            // the animation.
            primarySeeMoreButton.setEnabled(true);
            secondarySeeMoreButton.setEnabled(true);

            // A highlighted result vibrates once for 1000 ms at default strength.
            if (isHighlighted) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                VibrationEffect vibration = VibrationEffect.createOneShot(1000L, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(vibration);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The spinner fading in is what starts the Bluetooth check and transfer for model code 1.
     */
    private Animation.AnimationListener detailStartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            checkBleStateToStartTransferData();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    // / DialogListener
    private DialogInterface.OnClickListener systemErrorClickListener =
        (dialog, which) -> {
            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() error code : " + mSystemErrorCode);

            dialog.dismiss();

            switch (mSystemErrorCode) {
                case 1009:
                case 1012:
                case 2002:
                    onAppFinish();
                    break;
                case 3004:
                    showVersionUpDialog(2);
                    break;
                case 3014:
                    onAppFinish();
                    break;
                case 4020:
                    Intent settingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(settingsIntent);
                    break;
                case 2010:
                case 2011:
                    onAppFinish();
                    break;
                default:
                    break;
            }
            DebugLog.logUser(TAG, "onClick() Start - End Button Clicked");
        };

    /**
     * Asks the base activity to turn Bluetooth on; on success the permission is checked again,
     * which may show the permission dialog and stop, and otherwise the transfer for this record's
     * device starts with the spinner shown; a decline shows the value error.
     */
    private void startBluetoothOn() {
        launchBluetoothON(new BaseActivity.BluetoothOnListener() {
            @Override
            public void onBluetoothEnabled() {
                if (!checkBlePermission()) {
                    return;
                }
                vitalLoadingProgress.setVisibility(View.VISIBLE);
                vitalErrorView.setVisibility(View.GONE);
                vitalResultView.setVisibility(View.GONE);
                MainController.getInstance2(mActivity).startEquipmentDataTransfer(
                    ecgData.getEquipmentId(),
                    ecgData.getSerialId(),
                    ecgData.getUserId(),
                    -1,
                    null);
            }

            @Override
            public void onBluetoothDeclined() {
                showVitalDataError();
            }
        });
    }

    /**
     * Toggles both detail texts together so the portrait and landscape panels stay the same; only
     * expanding is tracked.
     */
    private void pushSeeMore() {
        if (detailCollapsed) {
            Log.d(TAG, "pushSeeMore() Detail text open.");
            // Expanded text has no line limit and no ellipsis; collapsing puts back two lines with
            // an ellipsis at the end.
            primaryDetailText.setMaxLines(Integer.MAX_VALUE);
            secondaryDetailText.setMaxLines(Integer.MAX_VALUE);
            primaryDetailText.setEllipsize(null);
            secondaryDetailText.setEllipsize(null);
            primarySeeMoreText.setText(2131954027);
            secondarySeeMoreText.setText(2131954027);
            detailCollapsed = false;
            TrackingUtility.sendTapEcgAnalysisInfo(this, ecgData.getModelCode());
            return;
        }
        Log.d(TAG, "pushSeeMore() Detail text close.");
        primaryDetailText.setMaxLines(DEF_TEXTVIEW_LINENUM);
        secondaryDetailText.setMaxLines(DEF_TEXTVIEW_LINENUM);
        primaryDetailText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryDetailText.setEllipsize(TextUtils.TruncateAt.END);
        primarySeeMoreText.setText(2131952695);
        secondarySeeMoreText.setText(2131952695);
        detailCollapsed = true;
    }

    /**
     * Starts the registration animation chain: the measuring label fades in over 500 ms after a
     * 500 ms wait, and its end runs waveformAnimListener.
     */
    private void startResultAnimation() {
        measuringLabel.setVisibility(View.VISIBLE);
        startAnimation(measuringLabel, 1, 500, 500, 0, 0, 0, 0).setAnimationListener(waveformAnimListener);
    }

    /**
     * Records that a measurement was made for the device class of selectedDeviceId (class 3, class
     * 2, or any other), writing the flag only when it is not yet set.
     */
    private void saveFirstMeasurementFlag() {
        SettingManager settingManager = SettingManager.getInstance();
        UserSetting userSetting = settingManager.getUserSetting(mActivity);
        if (EcgUtil.getDeviceClass(selectedDeviceId) == 3) {
            if (!settingManager.isEcgClass3Measured(mActivity)) {
                settingManager.setEcgClass3Measured(mActivity, true);
            }
        } else if (EcgUtil.getDeviceClass(selectedDeviceId) == 2) {
            if (!userSetting.isEcgClass2Measured()) {
                settingManager.setEcgClass2Measured(mActivity, true);
            }
        } else if (!settingManager.isEcgMeasured(mActivity)) {
            settingManager.setEcgMeasured(mActivity, true);
        }
    }

    // / Shows the "see more" button only when the detail text needs more than two lines.
    private void updateSeeMoreVisibility(TextView clickedItem) {
        // With a long detail the whole text is shown and both see-more texts stay hidden, whatever
        // its length.
        if (hasLongDetail) {
            primarySeeMoreText.setVisibility(View.GONE);
            primaryDetailText.setMaxLines(Integer.MAX_VALUE);
            secondarySeeMoreText.setVisibility(View.GONE);
            secondaryDetailText.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        // Posted so the measurement runs after layout, when the view has its real width.
        clickedItem.post(new Runnable() {
            @Override
            public void run() {
                int labelTextViewWidth = clickedItem.getWidth();
                String labelTextContents = clickedItem.getText().toString();
                // Lays the text out with the same paint, line spacing and padding as the view to
                // count the lines it takes at this width.
                StaticLayout staticLayout = StaticLayout.Builder.obtain(
                    labelTextContents,
                    0, labelTextContents.length(),
                    clickedItem.getPaint(), labelTextViewWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(clickedItem.getLineSpacingExtra(),
                        clickedItem.getLineSpacingMultiplier())
                    .setIncludePad(clickedItem.getIncludeFontPadding())
                    .build();
                int textLineCount = staticLayout.getLineCount();
                // Two lines or fewer need no see-more control, so both texts and buttons are
                // hidden; three lines go on below.
                if (textLineCount <= DEF_TEXTVIEW_LINENUM) {
                    primarySeeMoreText.setVisibility(View.GONE);
                    secondarySeeMoreText.setVisibility(View.GONE);
                    secondarySeeMoreButton.setVisibility(View.GONE);
                    primarySeeMoreButton.setVisibility(View.GONE);
                    return;
                }
                // Both texts hidden means no see-more was shown before, so both detail texts start
                // collapsed with the "more" text.
                if (primarySeeMoreText.getVisibility() == View.GONE
                    && secondarySeeMoreText.getVisibility() == View.GONE) {
                    primarySeeMoreText.setText(2131952695);
                    secondarySeeMoreText.setText(2131952695);
                    primaryDetailText.setMaxLines(DEF_TEXTVIEW_LINENUM);
                    secondaryDetailText.setMaxLines(DEF_TEXTVIEW_LINENUM);
                    detailCollapsed = true;
                }
                // Only the control of the panel used in the current orientation is shown.
                if (isLandScapeScreen()) {
                    secondarySeeMoreText.setVisibility(View.VISIBLE);
                    secondarySeeMoreButton.setVisibility(View.VISIBLE);
                    return;
                }
                primarySeeMoreText.setVisibility(View.VISIBLE);
                primarySeeMoreButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for confirmation before deleting this record; OK deletes its stored rows and wave file
     * and returns to the list, Cancel only logs.
     */
    private void showDeleteDialog() {
        DialogInterface.OnClickListener okListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Start delete.
                    vitalDataPending = true;
                    ArrayList<VitalParseData> meas = new ArrayList<>();
                    // One delete key per data type in Constants.dataCodes, each carrying this
                    // record's key fields from createVitalParseData.
                    for (Integer dataType : (List<Integer>) Constants.dataCodes) {
                        VitalParseData data = createVitalParseData();
                        data.setEquipmentType(dataType);
                        meas.add(data);
                    }
                    // A nonzero result counts as failure; the error dialog then closes the screen
                    // without the list index.
                    if (VitalDataManager.getInstance(getApplicationContext()).deleteVitalData(meas) != 0) {
                        showDeleteErrorDialog();
                        return;
                    }
                    // The wave file is removed only after the rows were deleted.
                    if (EcgUtil.existsEcgFile(getApplicationContext(), ecgData)) {
                        EcgUtil.removeEcgWaveFile(ecgData.getUuid());
                    }
                    int deviceClassId = EcgUtil.getDeviceClass(selectedDeviceId);
                    TrackingUtility.getInstance().trackDelete(mActivity, deviceClassId);
                    fgSyncCloudData();
                    // RESULT_OK with the index tells the caller which list row was deleted.
                    Intent intent = new Intent();
                    intent.putExtra("ecg_measured_data_list_index", listIndex);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };
        DialogInterface.OnClickListener cancelListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(TAG, "onClick() Start - Cancel Button Clicked");
                    DebugLog.logUser(TAG, "onClick() End - Cancel Button Clicked");
                }
            };
        DialogHelper.createDeleteVitalDataDialog(this, okListener, cancelListener).show();
    }

    /**
     * Shows the rotation caution once; a second call while it is open returns early, so repeated
     * taps on the label do not stack dialogs.
     */
    private void showRotationCautionTutorial() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.equals(EcgRotationCautionTutorialFragment.TAG)) {
                return;
            }
        }
        // Sized to the touch blocker and not cancelable, so the user must go through it.
        EcgRotationCautionTutorialFragment tutorial = new EcgRotationCautionTutorialFragment(172);
        tutorial.setRequiredHeight(touchBlocker.getHeight());
        tutorial.setCancelable(false);
        tutorial.show(fragmentTransaction, EcgRotationCautionTutorialFragment.TAG);
    }

    /**
     * Replaces the spinner and the values with the error view; tapping it retries through
     * checkBleStateToStartTransferData.
     */
    private void showVitalDataError() {
        vitalLoadingProgress.setVisibility(View.GONE);
        vitalErrorView.setVisibility(View.VISIBLE);
        vitalResultView.setVisibility(View.GONE);

        vitalErrorText.setText(getString(2131954719));
    }

    /**
     * Returns true when the Bluetooth scan permission for this API level is granted: fine location
     * below Android 12, BLUETOOTH_SCAN from 12 on. Otherwise it shows an explanation dialog whose
     * button requests the permission with code 199, answered in onRequestPermissionsResult, and
     * returns false.
     */
    private boolean checkBlePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.S) {
            int result = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            DebugLog.logVerboseLogcat(TAG, "checkBlePermission(Build.VERSION_CODES.M) ret = " + result);
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.createBlePermissionDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On Android 10 background location is requested as well.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_BACKGROUND_LOCATION"}, 199);
                            return;
                        }
                        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 199);
                    }
                }).show();
                return false;
            }
        } else if (sdkInt >= Build.VERSION_CODES.S) {
            int result = checkSelfPermission("android.permission.BLUETOOTH_SCAN");
            DebugLog.logVerboseLogcat(TAG, "checkBlePermission(Build.VERSION_CODES.S) ret = " + result);
            if (checkSelfPermission("android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.createBlePermissionDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(Constants.BLE_PERMISSIONS, 199);
                    }
                }).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Starts reading values from the device for model code 1 only: Bluetooth is turned on first if
     * needed, then the permission is checked, then the transfer starts with the spinner shown.
     */
    private void checkBleStateToStartTransferData() {
        if (ecgData.getModelCode() != 1) {
            return;
        }
        if (!Utility.isBluetoothEnabled(this)) {
            // From Android 12 the scan permission is asked for before offering to turn Bluetooth
            // on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && checkSelfPermission("android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
                checkBlePermission();
                return;
            }
            startBluetoothOn();
            return;
        }
        if (!checkBlePermission()) {
            DebugLog.logVerboseLogcat(TAG, "checkBleStateToStartTransferData() Dialog show because, Permission not granted.");
            return;
        }
        vitalLoadingProgress.setVisibility(View.VISIBLE);
        vitalErrorView.setVisibility(View.GONE);
        vitalResultView.setVisibility(View.GONE);
        MainController.getInstance2(mActivity).startEquipmentDataTransfer(
            ecgData.getEquipmentId(),
            ecgData.getSerialId(),
            ecgData.getUserId(),
            -1,
            null);
    }

    /**
     * Opens the viewer with the collected files; any exception goes to onError, and in both cases
     * the indicator is closed and the list reset.
     */
    private void sharePdf() {
        try {
            EcgUtil.startPDFViewer(this, pdfFiles, null);
        } catch (Exception ex) {
            DebugLog.logVerboseLogcat(TAG, "Create Pdf Unsuccessful.");
            errorTrace = ex.getMessage() + ": Create Pdf Unsuccessful.";
            onError();
        }
        // Close Progress Dialog
        showIndicator(false);
        pdfFiles = new ArrayList<>();
    }

    /**
     * Builds a row holding only the key fields that tie stored rows to this record; the measure
     * count starts as Integer.MIN_VALUE as an empty value and callers set the type and value.
     */
    private VitalParseData createVitalParseData() {
        VitalParseData data = new VitalParseData();
        data.setUserName("");
        data.setMeasureCount(-2147483648L);
        data.setUserNo(ecgData.getEquipmentId());
        data.setEquipmentModel(ecgData.getSerialId());
        data.setCategory(ecgData.getUserId());
        data.setStartDateTime(ecgData.getMeasureDate());
        data.setUpdateTime(ecgData.getUpdateTime());
        // The record's own sequence number and times (as the list read them), so the rows replace the
        // record's rows instead of starting another record at local time 0.
        data.setDataFlag(ecgData.getUserSlot());
        data.setStartNumber(ecgData.getRecordedDate());
        data.setEndNumber(ecgData.getRecordedDateLocal());
        data.setEndDateTime(ecgData.getUtcTimeMs());
        data.setMeasureDateTime(ecgData.getModifiedTimeMs());
        data.setTimeZone(ecgData.getDisplayName());
        return data;
    }

    /**
     * Runs on pdfThread for portable ECG models and builds, per record, a bundle of value bundles
     * keyed by the hex form of their data type, then hands all records to the report creator. Any
     * record with no stored values, or missing equipment settings, aborts the whole export through
     * onError.
     */
    private void createPortableEcgPdf() {
        Bundle[] fgArray = new Bundle[ecgDataList.size()];
        String[] pdfFileNameArray = new String[ecgDataList.size()];
        Bundle[] equipmentSettingsMapIntList = new Bundle[ecgDataList.size()];

        for (int i = 0; i < ecgDataList.size(); i++) {
            EcgData data = ecgDataList.get(i);
            Bundle fgForArgInfo = new Bundle();
            EcgFileManager fileManager = EcgFileManager.getInstance();
            // The waveform file is named from the record's file id, as "ecg-<id>.oer" in the
            // default ECG directory.
            String wavePath = RecordEkgConstants.defaultEcgDir().getPath() + "/"
                + String.format("ecg-%s.oer", data.getEcgFileId());

            // Only the first entry of type 4113 is used; its user name holds comma-separated
            // integers.
            for (VitalParseData tmp : fileManager.readEcgWaveformFile2(new File(wavePath))) {
                if (tmp.getEquipmentType() != 4113) {
                    continue;
                }
                // Average Data is existing.
                String[] measCountStringArray = tmp.getUserName().replaceAll(" ", "").split(",");
                long[] measCountArray = new long[measCountStringArray.length];
                for (int ii = 0; ii < measCountStringArray.length; ii++) {
                    measCountArray[ii] = Long.parseLong(measCountStringArray[ii]);
                }
                Bundle avg = new Bundle();
                avg.putLongArray("measurements", measCountArray);
                avg.putInt("exponent", tmp.getMeasureSource());
                // Keys are hex type codes: 4113 becomes "1011".
                fgForArgInfo.putBundle(Integer.toHexString(4113), avg);
                break;
            }

            // Reads the stored values of the listed types for this record, matched by equipment,
            // serial, source, sequence number and recorded date.
            ArrayList vitalDataArrayList = EcgUtil.getVitalParseDataList(this, data.getEquipmentId(),
                data.getSerialId(), data.getSourceType(), data.getUserSlot(), data.getRecordedDate(),
                new int[]{4114, 4143, 4148, 4144, 4234, 4232, 4233, 4225, 4228, 4230});

            if (vitalDataArrayList == null || vitalDataArrayList.isEmpty()) {
                DebugLog.logErrorMessage(TAG, "createPortableEcgPdf() Get data unsuccessful.");
                errorTrace = "createPortableEcgPdf() Get data unsuccessful.";
                onError();
                return;
            }

            // set measure date
            long startDateTime = data.getStartDate();
            if (startDateTime > 0L) {
                fgForArgInfo.putString("startDate", String.valueOf(startDateTime));
            }

            for (VitalParseData tmp : (ArrayList<VitalParseData>) vitalDataArrayList) {
                Bundle arg = new Bundle();

                // Numeric types copy value, exponent, unit and optional text; type 4144 holds a
                // classification code that is turned into its label text.
                switch (tmp.getEquipmentType()) {
                    case 4114:
                    case 4143:
                    case 4148:
                    case 4225:
                    case 4228:
                    case 4230:
                    case 4232:
                    case 4233:
                    case 4234:
                        arg.putLong("measurement", tmp.getMeasureCount());
                        arg.putInt("exponent", tmp.getMeasureSource());
                        arg.putInt("unit", tmp.getTimeDiv());
                        if (!TextUtils.isEmpty(tmp.getUserName())) {
                            arg.putString("text", tmp.getUserName());
                        }
                        fgForArgInfo.putBundle(Integer.toHexString(tmp.getEquipmentType()), arg);
                        break;
                    case 4144:
                        int classificationCode = EcgUtil.getVarietyFromContactValue(tmp.getMeasureCount());
                        arg.putString("text", EcgUtil.getAppendResultString(this,
                            (Integer[]) EcgUtil.CLASSIFICATION_LABELS.get(classificationCode)).trim());
                        fgForArgInfo.putBundle(Integer.toHexString(tmp.getEquipmentType()), arg);
                        break;
                    default:
                        break;
                }
                // The wrapper under key "1" refers to the same fgForArgInfo bundle, so values
                // added on later passes still reach it.
                Bundle bundle = new Bundle();
                bundle.putBundle(String.valueOf(1), fgForArgInfo);
                fgArray[i] = bundle;
                pdfFileNameArray[i] = DataUtil.getPdfFileName(data.getEquipmentId());

                // Equipment settings are read for this record's device; a missing setting aborts
                // the export.
                EquipmentSettingData tempEquipmentSettingsData = Utility.getEquipmentSettingData(this,
                    data.getEquipmentId(), data.getSerialId(), 285212678);

                if (tempEquipmentSettingsData == null) {
                    DebugLog.logErrorMessage(TAG, "createPortableEcgPdf() Failed get equipment settint data.");
                    errorTrace = "createPortableEcgPdf() Failed get equipment settint data.";
                    onError();
                    return;
                }

                ArrayList equipmentDataArrayList = new ArrayList<>();
                equipmentDataArrayList.add(tempEquipmentSettingsData);

                equipmentSettingsMapIntList[i] = EcgUtil.createEquipmentSettingBundle(equipmentDataArrayList);
            }
        }

        // Creates the PDFs with the bundled font into the default ECG directory; the listener runs
        // when saving succeeds or fails.
        PdfReportCreator.getInstance()
            .createPdf(this, "ipaexg.ttf", fgArray, pdfOwnerName,
                pdfFileNameArray, equipmentSettingsMapIntList,
                RecordEkgConstants.defaultEcgDir().getPath(),
                new PdfListener() {
                    @Override
                    public void savePdfSuccess(String[] pathList) {
                        // Success collects the written paths and opens the viewer.
                        for (String path : pathList) {
                            pdfFiles.add(new File(path));
                        }
                        sharePdf();
                    }

                    @Override
                    public void savePdfError(String message, PdfErrorInfo error) {
                        // Collects the file ids of records whose start date appears in no created
                        // file name: with records started at A and B and only a file for A
                        // written, only B's file id is reported.
                        StringBuilder sb = new StringBuilder();
                        boolean isFirstItem = true;
                        next:
                        for (EcgData data : ecgDataList) {
                            String temp = String.valueOf(data.getStartDate());
                            // Collect the records that have no created PDF file.
                            for (File file : pdfFiles) {
                                if (file.getName().contains(temp)) {
                                    // Skips to the next record once one created file matches it.
                                    continue next;
                                }
                            }
                            if (!isFirstItem) {
                                sb.append(",");
                            }
                            sb.append(data.getEcgFileId());
                            isFirstItem = false;
                        }
                        // The analytics report is sent only when at least one record is missing.
                        if (!TextUtils.isEmpty(sb.toString())) {
                            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                                .sendFileDeveloperError("detected_pdf_export_error",
                                    "ogsc_inspection", ecgDataList.get(0).getModelCode(),
                                    ecgDataList.get(0).getSerialId(), sb.toString(),
                                    "ERR_S000001_0008",
                                    "\u30d5\u30a1\u30a4\u30eb\u66f8\u304d\u8fbc\u307f\u30a8\u30e9\u30fc");
                        }

                        errorTrace = "onErrorSavePdf() Method Call.";
                        EcgMeasurementInfoActivity.this.onError();
                    }
                });
    }

    /**
     * Downloads the missing waveform, by the cloud file id when sync data has one and otherwise by
     * measure date and sync time.
     */
    private void requestEcgWaveFile() {
        CloudFileSyncData syncData = EcgUtil.getCloudFileSyncData(this, ecgData);
        if (syncData != null && !TextUtils.isEmpty(syncData.getCloudFileId())) {
            requestEcgWaveFileBySyncData(syncData);
            return;
        }
        requestEcgWaveFileByTime(ecgData.getMeasureDate(), ecgData.getCloudSyncTime());
    }

    private void requestEcgWaveFileBySyncData(CloudFileSyncData syncData) {
        // Each request takes a new id, so completeDownloadEcgWaveFile acts only on the newest one.
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance2(this).syncCloudFileData(requestId, syncData);
    }

    private void requestEcgWaveFileByTime(long measureDate, long syncTime) {
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance2(this).downloadEcgWaveFileByTime(requestId, measureDate, syncTime);
    }

    /**
     * Maps the current rotation to a fixed landscape orientation so the screen stays on the side
     * the phone is held: 90 gives LANDSCAPE, 270 gives REVERSE_LANDSCAPE, anything else
     * USER_LANDSCAPE.
     */
    private int getLandscapeOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (rotation == Surface.ROTATION_270) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    /**
     * Copies the editable fields into ecgDataCopy, and rebuilds symptomItems from the stored
     * symptom mask when it is nonzero; otherwise the list stays empty.
     */
    private void backupEditableData() {
        ecgDataCopy = new EcgData();
        ecgDataCopy.setInvertedFlag(ecgData.getInvertedFlag());
        ecgDataCopy.setFilterFlag(ecgData.getFilterFlag());
        ecgDataCopy.setSymptoms(ecgData.getSymptoms());
        ecgDataCopy.setSymptomText(ecgData.getSymptomText());
        ecgDataCopy.setIntensity(ecgData.getIntensity());
        ecgDataCopy.setMemo(ecgData.getMemo());

        if (ecgData.getSymptoms() != 0L) {
            symptomItems = EcgUtil.getFlagList(ecgData);
        }
    }

    /**
     * Returns true when the display rotation is 90 or 270. On API 34 and later it also returns
     * true for any landscape requested orientation, and otherwise uses the rotation the caller
     * passed in; below API 34 a rotation of 0 or 180 gives false.
     */
    private boolean isLandScapeScreen() {
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            final int requestOrientation = getRequestedOrientation();
            DebugLog.logDebug(TAG, "isLandScapeScreen() requestOrientation = " + requestOrientation);
            switch (requestOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                    return true;
                default:
                    // Falls back to the rotation handed over by the caller.
                    if (displayOrientation != Surface.ROTATION_90 && displayOrientation != Surface.ROTATION_270) {
                        return false;
                    }
                    DebugLog.logDebug(TAG, "isLandScapeScreen() mBehindRotation = " + displayOrientation);
                    return true;
            }
        }
        return false;
    }

    /**
     * Opens the waveform detail screen with the record, the mode and the device id; the screen
     * comes from the view controller for flow 97.
     */
    protected void goWaveDetail() {
        setFlowId(97);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("ecg_data_model", ecgData);
        intent.putExtra("ecg_result_mode", isMeasurementComplete);
        intent.putExtra("ecg_select_device_id", selectedDeviceId);
        int viewId = mViewController.getMoveToActivity2(mActivity, 172, getFlowId(), 2);
        mViewController.openScreenWithIntent(mActivity, viewId, intent);
    }

    /**
     * Adds the flow and device id to the intent and opens the screen the view controller picks for
     * the current flow. setClickListeners passes one shared Intent, so extras put by earlier taps
     * are still on it.
     */
    protected void goNextInput(Intent intent) {
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("ecg_select_device_id", selectedDeviceId);
        int viewId = mViewController.getMoveToActivity2(mActivity, 172, getFlowId(), 2);
        mViewController.openScreenWithIntent(mActivity, viewId, intent);
    }

    /**
     * Each view is null-checked, so this has no effect on views not yet bound.
     */
    protected void showWaveLoadError() {
        if (waveLoadingProgress != null) {
            waveLoadingProgress.setVisibility(View.INVISIBLE);
        }
        if (waveErrorText != null) {
            waveErrorText.setVisibility(View.VISIBLE);
        }
        if (waveDetailButton != null) {
            waveDetailButton.setEnabled(false);
        }
    }

    /**
     * Reads the extras, fixes the orientation rule for the mode, fills the labels, texts, sizes,
     * colors and heart rate, and adds ecgData to the export list; it returns early when no record
     * was passed.
     */
    protected void presetData() {
        getArgInfo();
        if (ecgData == null) {
            return;
        }
        // A completed measurement from model code 1 stays on the landscape side currently held.
        if (isMeasurementComplete) {
            if (ecgData.getModelCode() == 1) {
                setRequestedOrientation(getLandscapeOrientation());
            } else {
                final EcgMeasurementInfoActivity myActivity = this;
                orientationListener = new OrientationEventListener(mActivity) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Readings from 30 to 320 degrees: 81 to 139 gives reverse landscape, 251
                        // to 309 landscape, and others in that range (such as 180) change nothing;
                        // below 30 or above 320, including the unknown reading -1, gives portrait.
                        // For example 100 gives reverse landscape.
                        if ((orientation >= 30) && (orientation <= 320)) {
                            if ((orientation > 80) && (orientation < 140)) {
                                myActivity.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else if ((orientation > 250) && (orientation < 310)) {
                                myActivity.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else { // 180 degrees
                                DebugLog.logVerboseLogcat(TAG, "setRegistrationModeView() do not 180 orientation");
                            }
                        } else {
                            // Portrait
                            myActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        // Disabled after the first reading, so the orientation is chosen once.
                        orientationListener.disable();
                    }
                };
                orientationListener.enable();
            }
        } else {
            // Keep portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActionBar actionBar = getSupportActionBar();
        // List mode shows a title and an up button, which onOptionsItemSelected handles;
        // registration mode hides the bar.
        if (!isMeasurementComplete) {
            // Display back button and label of view.
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(2131952532));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else if (actionBar != null) {
            // Hide back button and label of view.
            actionBar.hide();
        }
        dateText.setText(DateUtil.formatDateTime(ecgData.getMeasureDate()));
        boolean isSubLabelEmpty;
        // For labels [a, b], a becomes the primary text and b the secondary, and a's detail text
        // goes into both detail panels.
        symptomLabelIds = (Integer[]) EcgUtil.CLASSIFICATION_LABELS.get(ecgData.getClassification());
        if (symptomLabelIds != null) {
            for (int i = 0; i < symptomLabelIds.length; i++) {
                if (symptomLabelIds[i] == 2131952493
                    || symptomLabelIds[i] == 2131952491
                    || symptomLabelIds[i] == 2131952490) {
                    isHighlighted = true;
                }
                if (i == 0) {
                    primaryLabelValueText = getString(symptomLabelIds[i]);
                    // Each label id maps to the id of its detail text.
                    final int screenText = (Integer) EcgUtil.LABEL_DETAILS.get(symptomLabelIds[i]);
                    primaryDetailText.setText(screenText);
                    secondaryDetailText.setText(screenText);
                } else {
                    secondaryLabelValueText = getString(symptomLabelIds[i]);
                }
            }
            isSubLabelEmpty = TextUtils.isEmpty(secondaryLabelValueText);
            if (isMeasurementComplete) {
                resultInitialLabelText.setText(primaryLabelValueText);
                if (!isSubLabelEmpty) {
                    resultSecondaryInitialLabelText.setText(secondaryLabelValueText);
                }
            }
            resultLabelText.setText(primaryLabelValueText);
            if (!isSubLabelEmpty) {
                resultSecondaryLabelText.setText(secondaryLabelValueText);
            }
            // A highlighted result makes all four label views colored, medium weight and bold.
            if (isHighlighted) {
                resultInitialLabelText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(resultInitialLabelText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                final Typeface typefaceQ = resultInitialLabelText.getTypeface();
                resultInitialLabelText.setTypeface(typefaceQ, Typeface.BOLD);
                resultLabelText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(resultLabelText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                final Typeface typefaceO = resultLabelText.getTypeface();
                resultLabelText.setTypeface(typefaceO, Typeface.BOLD);
                resultSecondaryInitialLabelText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(resultSecondaryInitialLabelText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                final Typeface typefaceR = resultSecondaryInitialLabelText.getTypeface();
                resultSecondaryInitialLabelText.setTypeface(typefaceR, Typeface.BOLD);
                resultSecondaryLabelText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(resultSecondaryLabelText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                final Typeface typefaceP = resultSecondaryLabelText.getTypeface();
                resultSecondaryLabelText.setTypeface(typefaceP, Typeface.BOLD);
            }
            if (Arrays.stream(symptomLabelIds).anyMatch(
                value -> value.intValue() == 2131952525)) {
                hasLongDetail = true;
            } else {
                hasLongDetail = false;
            }
            // The see-more controls are measured on the panel of the current orientation.
            if (isLandScapeScreen()) {
                updateSeeMoreVisibility(secondaryDetailText);
            } else {
                updateSeeMoreVisibility(primaryDetailText);
            }
        } else {
            // With no labels the two-label text sizes are used.
            isSubLabelEmpty = false;
        }
        // set font size
        final boolean isAsciiPrimaryLabelValueText = UIUtil.isAsciiText(primaryLabelValueText);
        // Traced: one ASCII label gives 30 dip in landscape and 25 dip in portrait; two non-ASCII
        // labels give 22 dip everywhere.
        if (!isSubLabelEmpty) {
            int textSizeSelect = isAsciiPrimaryLabelValueText ? largeTextSize : normalTextSize;
            resultInitialLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSelect);
            resultSecondaryInitialLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSelect);
        } else {
            int textSizeSelect = isAsciiPrimaryLabelValueText ? emptyTextSizeLarge : emptyTextSize;
            resultInitialLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSelect);
        }
        if (isAsciiPrimaryLabelValueText) {
            resultLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSizeAlt);
            resultSecondaryLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSizeAlt);
        } else {
            resultLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSizeAlt);
            resultSecondaryLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSizeAlt);
        }
        final int labelId = ecgData.getClassification();
        final Integer visibleGirBar = (Integer) EcgUtil.GIR_BAR_IMAGES.get(labelId);
        // Classification 200, or one with no mapped image, keeps the bar image from the layout.
        if (visibleGirBar != null && 200 != labelId) {
            girBarImage.setImageResource(visibleGirBar);
        } else {
            DebugLog.logWarning(TAG, "presetData() not set GirBarColor");
        }
        // Integer.MIN_VALUE marks a missing heart rate; the value then shows "-" and its view is
        // hidden.
        if (ecgData.getHeartRate() != Integer.MIN_VALUE) {
            girValueText.setText(String.valueOf(ecgData.getHeartRate()));
        } else {
            girValueText.setText("-");
            girValueView.setVisibility(View.INVISIBLE);
        }

        // Enabled again by orientationUnlockListener or showListModeView.
        primarySeeMoreButton.setEnabled(false);
        secondarySeeMoreButton.setEnabled(false);

        // Placeholder until completeGetVitalData writes the time of the device values.
        timeText.setText("--/---- --:--");
        // Reset before any waveform request is made.
        requestId = Integer.MIN_VALUE;
        pdfOwnerName = SettingManager.getInstance().getUserName(IxdadexConnectApplication.getContext());
        ecgDataList.add(ecgData);
    }

    /**
     * Wires the input buttons and detail views: symptoms use flow 99, intensity 100 and memo 101,
     * and each passes the current value so the input screen starts from it. Every listener shares
     * the single Intent created here.
     */
    protected void setClickListeners() {
        final Intent intent = new Intent();
        symptomButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(99);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_symptoms_item",
                        EcgUtil.toSymptomNames(symptomItems, false));
                    goNextInput(intent);
                }
            });

        // When there is symptom data.
        findViewById(R.id.component_flex_wrap_single_select_container).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(99);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_symptoms_item",
                        EcgUtil.toSymptomNames(symptomItems, false));
                    intent.putExtra("ecg_measurement_symptoms_text", ecgData.getSymptomText());
                    goNextInput(intent);
                }
            });

        intensityButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(100);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_intensity_data", ecgData.getIntensity());
                    goNextInput(intent);
                }
            });

        intensityDetailView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(100);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_intensity_data", ecgData.getIntensity());
                    goNextInput(intent);
                }
            });

        memoButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(101);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_memo", ecgData.getMemo());
                    goNextInput(intent);
                }
            });

        memoDetailView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlowId(101);
                    intent.putExtra("ecg_result_mode", isMeasurementComplete);
                    intent.putExtra("ecg_measurement_memo", ecgData.getMemo());
                    goNextInput(intent);
                }
            });

        // Delete and export are only made visible in list mode.
        deleteButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog();
                }
            });

        exportButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the name dialog and tracks the tap at once.
                    showPdfNameInputDialog();
                    TrackingUtility.sendTapEcgHistoryReport(EcgMeasurementInfoActivity.this,
                        ecgData.getModelCode());
                }
            });
    }

    /**
     * Registration mode hides delete and export and starts the animation chain; list mode shows
     * everything at once.
     */
    protected void initDisplayMode() {
        if (isMeasurementComplete) {
            setRegistrationModeView();
            startResultAnimation();
            return;
        }
        showListModeView();
    }

    /**
     * Shows every result view at once, with no animation and no touch blocker, including delete
     * and export; the see-more buttons are enabled right away and measured on the portrait detail
     * text.
     */
    protected void showListModeView() {
        measuringLabel.setVisibility(View.GONE);
        girBarImage.setVisibility(View.VISIBLE);
        classificationHeaderView.setVisibility(View.VISIBLE);
        girValueView.setVisibility(View.VISIBLE);
        displayModeChangeView.setVisibility(View.GONE);
        deviceLabelView.setVisibility(View.GONE);
        rhythmStrip.setVisibility(View.VISIBLE);

        symptomButton.setVisibility(View.VISIBLE);
        intensityButton.setVisibility(View.VISIBLE);
        memoButton.setVisibility(View.VISIBLE);
        deviceNameText.setVisibility(View.VISIBLE);
        closeText.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        if (ecgData.getDeviceAlarm() == 6) {
            displayModeButton.setVisibility(View.VISIBLE);
        }

        resultLabelText.setVisibility(View.VISIBLE);

        // ECG classification.
        if (!TextUtils.isEmpty(secondaryLabelValueText)) {
            resultSecondaryLabelText.setVisibility(View.VISIBLE);
        }
        primaryDetailPanel.setVisibility(View.VISIBLE);

        primarySeeMoreButton.setEnabled(true);
        secondarySeeMoreButton.setEnabled(true);

        updateSeeMoreVisibility(primaryDetailText);

        exportButton.setVisibility(View.VISIBLE);
    }

    /**
     * loadAssets Method.
     */
    protected void loadAssets() {
        // The second font is set last on the intensity text, so that view ends with the medium
        // font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        dateText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        resultLabelText.setTypeface(typeface);
        resultInitialLabelText.setTypeface(typeface);
        girValueText.setTypeface(typeface);
        systolicValueText.setTypeface(typeface);
        diastolicValueText.setTypeface(typeface);
        closeText.setTypeface(typeface);
        systolicUnitText.setTypeface(typeface);
        diastolicUnitText.setTypeface(typeface);
        waveErrorText.setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_intensity_text1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_intensity_text2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_memo_text1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_memo_text2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_symptom_text1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.ecg_classification_symptom_text2)).setTypeface(typeface);
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "DINNextW1G-Medium.ttf");
        ((TextView) findViewById(R.id.ecg_classification_intensity_text1)).setTypeface(typeface2);
    }

    /**
     * Draws the waveform on the strip and, in list mode, fetches a missing wave file. It runs on
     * every window focus gain, on result code 1 and after a successful download, so it must stay
     * safe to repeat.
     */
    protected void setMeasurementView() {
        if (ecgData != null) {
            try {
                // In list mode the waveform object is rebuilt from the record on every call, so
                // returned edits such as the filter and inversion flags take effect.
                if (!isMeasurementComplete) {
                    ecgData.setEvdaBexEcg(EcgUtil.createEvdaBexEcg(ecgData));
                }
                EvdaBexEcg evdaBexEcg = ecgData.getEvdaBexEcg();
                if (evdaBexEcg != null) {
                    rhythmStrip.setDisplayMode(RhythmStripView.DisplayMode.PREVIEW);
                    rhythmStrip.setEcgRecord(evdaBexEcg);
                    // Filter flag 0 shows the original signal and any other value the enhanced
                    // one; only inverted flag 1 draws the strip upside down.
                    if (ecgData.getFilterFlag() == 0) {
                        rhythmStrip.setFilterType(FilterType.ORIGINAL);
                    } else {
                        rhythmStrip.setFilterType(FilterType.ENHANCED);
                    }
                    if (ecgData.getInvertedFlag() == 1) {
                        rhythmStrip.setInverted(true);
                    } else {
                        rhythmStrip.setInverted(false);
                    }
                }
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "setMeasurementView() chartView init failed");
            }

            if (!isMeasurementComplete) {
                // A present wave file shows the strip and enables the detail button.
                if (EcgUtil.isExistAtcFromUUID(ecgData.getUuid())) {
                    // Already get ECG waveform file.
                    waveLoadingProgress.setVisibility(View.INVISIBLE);
                    rhythmStrip.setVisibility(View.VISIBLE);
                    rhythmStrip.invalidate();
                    waveDetailButton.setEnabled(true);
                } else if (!cloudRequestStarted) {
                    // Request get wave file from ECG Cloud.
                    if (!Utility.isNetworkActive2(mActivity)) {
                        DebugLog.logVerboseLogcat(TAG, "return no network.");
                        cloudRequestStarted = true;
                        showErrorDialog(1001, null, null, null);
                    } else if (EcgUtil.isCloudNotSignedIn()) {
                        DebugLog.logVerboseLogcat(TAG, "Cloud Signed in not yet.");
                        cloudRequestStarted = true;
                    } else if (!EcgUtil.isCloudSetup()) {
                        DebugLog.logVerboseLogcat(TAG, "return cloud not setup.");
                        DialogHelper.createCloudNotSetupDialog(mActivity, null).show();
                        cloudRequestStarted = true;
                    }
                    // Any of those cases shows the wave error and hides export, because there is
                    // no waveform to put in a PDF.
                    if (cloudRequestStarted) {
                        showWaveLoadError();
                        exportButton.setVisibility(View.GONE);
                    } else {
                        waveLoadingProgress.setVisibility(View.VISIBLE);
                        rhythmStrip.setVisibility(View.INVISIBLE);
                        waveDetailButton.setEnabled(false);
                        // Send request.
                        cloudRequestStarted = true;
                        // The strip stays hidden behind the spinner until the download callback
                        // calls this method again and finds the file.
                        requestEcgWaveFile();
                    }
                }
            }
        }
    }

    /**
     * Prepares registration mode: non-landscape types hide the device label and display mode
     * views, the touch blocker covers the screen until the strip animation ends, and delete and
     * export are hidden. Tapping the measuring label confirms the result.
     */
    protected void setRegistrationModeView() {
        if (!EcgUtil.isLandscapeEcgType(ecgData.getModelCode())) {
            deviceLabelView.setVisibility(View.GONE);
            displayModeChangeView.setVisibility(View.GONE);
        }
        touchBlocker.setVisibility(View.VISIBLE);

        measuringLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo(TAG, "onClick() Start.");
                // Get viewedEquipmentList saved set.
                String viewedEquipmentList = SettingManager.getInstance()
                    .getSettingInfo(IxdadexConnectApplication.getContext())
                    .getViewedEquipmentList();
                // The viewed list is stored as comma-separated equipment ids.
                int[] viewedEquipmentArray = Utility.parseIntArray(viewedEquipmentList, ",", Integer.MIN_VALUE);
                int targetDeviceEquipmentCode = ecgData.getEquipmentId();
                // Landscape ECG types also show the rotation caution once before the result is
                // confirmed.
                if (EcgUtil.isLandscapeEcgType(ecgData.getModelCode())) {
                    // An equipment not viewed before is appended: "3,5" with id 7 becomes "3,5,7",
                    // and an empty list becomes "7"; Integer.MIN_VALUE is never stored.
                    if (Arrays.stream(viewedEquipmentArray).noneMatch(n -> n == targetDeviceEquipmentCode)) {
                        if (targetDeviceEquipmentCode != Integer.MIN_VALUE) {
                            String newList;
                            if (!viewedEquipmentList.equals("")) {
                                newList = viewedEquipmentList + "," + targetDeviceEquipmentCode;
                            } else {
                                newList = String.valueOf(targetDeviceEquipmentCode);
                            }
                            DebugLog.logInfo(TAG, "onClick() viewedEquipmentList = " + newList);
                            SettingManager.getInstance().setViewedEquipmentList(mActivity, newList);
                        }
                        // On a first view with no symptom, intensity or memo entered, the input
                        // guide is shown and the tap ends; as the id is now stored, the next tap
                        // goes on to confirm.
                        if (symptomItems.size() == 0
                            && ecgData.getIntensity() == 0
                            && TextUtils.isEmpty(ecgData.getMemo())) {
                            symptomInputDialog = new SymptomInputGuidfeDialogFragment(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DebugLog.logInfo(TAG, "SymptomInputGuideDialog Displayed.");
                                }
                            });
                            symptomInputDialog.show(getSupportFragmentManager(), TAG);
                            return;
                        }
                        // The caution is shown instead of confirming until it has been marked as
                        // shown.
                        if (!SettingManager.getInstance().isRotationCautionShown(getApplicationContext())) {
                            showRotationCautionTutorial();
                            return;
                        }
                        completeMeasurement();
                        return;
                    }
                    if (!SettingManager.getInstance().isRotationCautionShown(getApplicationContext())) {
                        showRotationCautionTutorial();
                        return;
                    }
                    completeMeasurement();
                    return;
                }
                if (Arrays.stream(viewedEquipmentArray).noneMatch(n -> n == targetDeviceEquipmentCode)) {
                    if (targetDeviceEquipmentCode != Integer.MIN_VALUE) {
                        String newList;
                        if (!viewedEquipmentList.equals("")) {
                            newList = viewedEquipmentList + "," + targetDeviceEquipmentCode;
                        } else {
                            newList = String.valueOf(targetDeviceEquipmentCode);
                        }
                        DebugLog.logInfo(TAG, "onClick() viewedEquipmentList = " + newList);
                        SettingManager.getInstance().setViewedEquipmentList(mActivity, newList);
                    }
                    if (symptomItems.size() == 0
                        && ecgData.getIntensity() == 0
                        && TextUtils.isEmpty(ecgData.getMemo())) {
                        symptomInputDialog = new SymptomInputGuidfeDialogFragment(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DebugLog.logInfo(TAG, "SymptomInputGuideDialog Displayed.");
                            }
                        });
                        symptomInputDialog.show(getSupportFragmentManager(), TAG);
                        return;
                    }
                    completeMeasurement();
                    return;
                }
                completeMeasurement();
            }
        });
        deleteButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
    }

    /**
     * In portrait with symptoms, shows them as a list and shrinks the add button to a 31 dp
     * disabled row; otherwise the button is 48 dp and enabled and the list hidden. The adapter
     * reads the field symptomItems, and the argument only decides whether the list is shown.
     */
    protected void updateSymptomListView(ArrayList<Integer> newSymptomItems, int labelTextStyle) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) symptomButton.getLayoutParams();
        // When there is symptom data.
        if (newSymptomItems != null
            && newSymptomItems.size() > 0
            && !isLandScapeScreen()) {
            final EcgSymptomListAdapter adapter = new EcgSymptomListAdapter(
                this, symptomItems, ecgData.getSymptomText(), labelTextStyle);
            symptomList.setAdapter(adapter);
            // Inside the scrolling screen the list is measured one row high: it takes all its rows' height (a
            // lone row keeps the list's own measure, as the adapter gives it its fixed height at layout).
            if (adapter.getCount() > 1) {
                Utility.setListViewHeightBasedOnChildren2(symptomList, this);
            }

            // Example: 31 dp at density 3 is 93 px.
            params.height = (int) dpToPx(31.0F);
            symptomButton.setLayoutParams(params);
            symptomButton.setEnabled(false);
            symptomDetailView.setVisibility(View.VISIBLE);
            return;
        }
        params.height = (int) dpToPx(48.0F);
        symptomButton.setLayoutParams(params);
        symptomButton.setEnabled(true);
        symptomDetailView.setVisibility(View.GONE);
    }

    /** Export PDF data initialization Start */
    protected void showPdfNameInputDialog() {
        // Exports only the shown record, in output mode 2.
        ArrayList<EcgData> selectedItems = new ArrayList<>();
        selectedItems.add(ecgData);
        final Intent intent = new Intent();

        setFlowId(120);

        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("ecg_select_data", selectedItems);
        intent.putExtra("ecg_output_mode", 2);
        // The positive button opens the name input screen for flow 120; the negative button shows
        // the progress indicator, whose callback onDialogShown starts PDF creation.
        DialogHelper.createDialog(
            this,
            DialogSeeds.PDFNameInput,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(TAG, "onClick() Start - Positive Button Clicked");
                    int viewId = mViewController.getMoveToActivity2(mActivity, 172, getFlowId(), 2);
                    mViewController.openScreenWithIntent(mActivity, viewId, intent);
                    DebugLog.logUser(TAG, "onClick() End - Positive Button Clicked");
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(TAG, "onClick() Start - Negative Button Clicked");
                    showIndicator(true);
                    DebugLog.logUser(TAG, "onClick() End - Negative Button Clicked");
                }
            },
            false).show();
    }

    /**
     * Sends a transfer-failure analytics event before every dialog shown through this method, then
     * shows the system error dialog.
     */
    protected void showErrorDialog(int errorCode, String traceInfo, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendBpmTransferFailed();
        showSystemErrorDialog(errorCode, traceInfo, okListener, cancelListener);
    }

    /**
     * Shows a full-screen indicator with this activity as its callback, or removes the one found
     * by tag; showing does not check for one already open.
     */
    protected void showIndicator(boolean showProgress) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (showProgress) {
            String downloadMessage = getString(2131953926);
            new FullScreenIndicatorFragment(this, downloadMessage).show(fragmentTransaction, FullScreenIndicatorFragment.TAG);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FullScreenIndicatorFragment.TAG);
        if (fragment != null) {
            ((FullScreenIndicatorFragment) fragment).dismiss();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    /**
     * OK returns RESULT_OK with no list index and closes the screen.
     */
    protected void showDeleteErrorDialog() {
        showSystemErrorDialog(
            2002,
            null,
            (dialog, which) -> {
                dialog.dismiss();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            },
            null);
    }

    /**
     * Starts and returns an animation set on the view: type 1 fades in, type 2 slides from (fromX,
     * fromY) to (toX, toY) in pixels relative to the view with a factor-2 decelerate, and type 3
     * does both with the same duration and start offset. The set is built with false so each part
     * keeps its own interpolator, and it is returned so callers can attach a listener.
     */
    protected AnimationSet startAnimation(final View view,
                                          final int type,
                                          final int duration,
                                          final int startOffset,
                                          final int fromX,
                                          final int fromY,
                                          final int toX,
                                          final int toY) {

        AnimationSet set = null;
        switch (type) {
            case 1:
                Animation animation1 = new AlphaAnimation(0.0F, 1.0F);
                animation1.setDuration(duration);
                animation1.setStartOffset(startOffset);

                set = new AnimationSet(false);
                set.addAnimation(animation1);
                break;
            case 2:
                Animation animation2 = new TranslateAnimation(fromX, toX, fromY, toY);
                animation2.setDuration(duration);
                animation2.setStartOffset(startOffset);
                animation2.setInterpolator(new DecelerateInterpolator(2.0F));

                set = new AnimationSet(false);
                set.addAnimation(animation2);
                break;
            case 3:
                Animation animation3 = new AlphaAnimation(0.0F, 1.0F);
                animation3.setDuration(duration);
                animation3.setStartOffset(startOffset);

                Animation animation4 = new TranslateAnimation(fromX, toX, fromY, toY);
                animation4.setDuration(duration);
                animation4.setStartOffset(startOffset);
                animation4.setInterpolator(new DecelerateInterpolator(2.0F));

                set = new AnimationSet(false);
                set.addAnimation(animation3);
                set.addAnimation(animation4);
                break;
            default:
                break;
        }
        view.startAnimation(set);
        return set;
    }

    /**
     * Lays out the view for the given orientation: in registration mode, while the measuring label
     * shows, it moves margins and swaps label and detail views; then it shows symptoms, intensity,
     * memo and the device name for the current data. ORIENTATION_UNDEFINED takes the landscape
     * branch for margins and panels.
     */
    protected void updateInputViews(int orientation) {
        // Change Text area and Button area margin.
        if (isMeasurementComplete) {
            View label = measuringLabel;
            if (label != null && label.getVisibility() == View.VISIBLE) {
                final ScrollView outerScrollView = (ScrollView) findViewById(R.id.ecg_classification_view);
                ViewGroup.MarginLayoutParams outerScrollViewParams =
                    (ViewGroup.MarginLayoutParams) outerScrollView.getLayoutParams();
                ViewGroup.MarginLayoutParams textBaseParams =
                    (ViewGroup.MarginLayoutParams) measuringLabel.getLayoutParams();

                int topMargin = getResources().getDimensionPixelSize(2131165455);
                int bottomMargin = getResources().getDimensionPixelSize(2131165455);

                // Portrait shows the portrait label views and the primary panel, but only after
                // their animations have run, so a rotation during the chain does not show them
                // early.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE
                    && orientation != Configuration.ORIENTATION_UNDEFINED) {
                    if (isPrimaryPanelHidden) {
                        resultLabelText.setVisibility(View.VISIBLE);
                        resultInitialLabelText.setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(secondaryLabelValueText)) {
                            resultSecondaryLabelText.setVisibility(View.VISIBLE);
                            resultSecondaryInitialLabelText.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (isSecondaryPanelVisible) {
                        primaryDetailPanel.setVisibility(View.VISIBLE);
                        secondaryDetailPanel.setVisibility(View.GONE);
                    }
                    updateSeeMoreVisibility(primaryDetailText);
                } else {
                    // Landscape moves the label down: with a base of 40 px and an extra 10 px the
                    // top margin is 50 px and the bottom 30 px, and the scroll view's top margin
                    // takes the same 30 px.
                    topMargin += getResources().getDimensionPixelSize(2131166759);
                    bottomMargin -= getResources().getDimensionPixelSize(2131166759);
                    if (isPrimaryPanelHidden) {
                        resultLabelText.setVisibility(View.INVISIBLE);
                        resultInitialLabelText.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(secondaryLabelValueText)) {
                            resultSecondaryLabelText.setVisibility(View.INVISIBLE);
                            resultSecondaryInitialLabelText.setVisibility(View.VISIBLE);
                        }
                    }
                    if (isSecondaryPanelVisible) {
                        primaryDetailPanel.setVisibility(View.GONE);
                        secondaryDetailPanel.setVisibility(View.VISIBLE);
                    }
                    updateSeeMoreVisibility(secondaryDetailText);
                }
                textBaseParams.setMargins(
                    textBaseParams.leftMargin,
                    topMargin,
                    textBaseParams.rightMargin,
                    bottomMargin
                );
                outerScrollViewParams.setMargins(
                    outerScrollViewParams.leftMargin,
                    bottomMargin,
                    outerScrollViewParams.rightMargin,
                    outerScrollViewParams.bottomMargin
                );
            }
        }
        // In landscape with symptoms they show as wrapping chips in a flexbox whose adapter gets
        // the add button's width; every other case goes through updateSymptomListView.
        if (symptomItems != null && symptomItems.size() != 0 && isLandScapeScreen()) {
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.single_select_flexbox);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            // 1 is the flexbox wrap setting, so chips move to a new row when one is full.
            layoutManager.setFlexWrap(1);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(new SelectListFlexboxAdapter(
                this,
                symptomItems,
                ecgData.getSymptomText(),
                symptomButton.getWidth(),
                isMeasurementComplete,
                orientation));

            symptomFlexContainer.setVisibility(View.VISIBLE);
            symptomDetailView.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) symptomButton.getLayoutParams();
            params.height = (int) dpToPx(31.0F); // Height of cell that symptom input
            symptomButton.setLayoutParams(params);
            symptomButton.setEnabled(false);
        } else { // when there is no symptom data
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) symptomButton.getLayoutParams();
            params.height = (int) dpToPx(48.0F); // Height of cell that Add symptom input
            symptomButton.setLayoutParams(params);
            symptomFlexContainer.setVisibility(View.GONE);
            symptomButton.setEnabled(true);
            updateSymptomListView(symptomItems, 1);
        }

        // A nonzero intensity shows its image and text from its row of INTENSITY_RESOURCES, column
        // 0 the image and column 1 the text; intensity 2 uses row 2.
        if (ecgData != null && ecgData.getIntensity() != 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) intensityButton.getLayoutParams();
            params.height = (int) dpToPx(31.0F); // Height of cell that intensity input
            intensityButton.setLayoutParams(params);
            intensityDetailView.setVisibility(View.VISIBLE);

            ImageView intensityImage = (ImageView) findViewById(R.id.ecg_detail_intensity_value_image);
            int[][] intensityResources = EcgUtil.INTENSITY_RESOURCES;
            intensityImage.setImageResource(intensityResources[ecgData.getIntensity()][0]);
            ((TextView) findViewById(R.id.ecg_detail_intensity_value_text))
                .setText(intensityResources[ecgData.getIntensity()][1]);
            intensityButton.setEnabled(false);
        } else { // when there is no intensity data
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) intensityButton.getLayoutParams();
            params.height = (int) dpToPx(48.0F); // Height of cell that Add intensity input
            intensityButton.setLayoutParams(params);
            intensityDetailView.setVisibility(View.GONE);
            intensityButton.setEnabled(true);
        }
        // Memo
        if (ecgData.getMemo() != null && !ecgData.getMemo().isEmpty()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memoButton.getLayoutParams();
            params.height = (int) dpToPx(31.0F); // Height of cell that Edit memo input
            memoButton.setLayoutParams(params);
            memoDetailView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.ecg_detail_memo_value_text)).setText(ecgData.getMemo());
            memoButton.setEnabled(false);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memoButton.getLayoutParams();
            params.height = (int) dpToPx(48.0F); // Height of cell that Add memo input
            memoButton.setLayoutParams(params);
            memoDetailView.setVisibility(View.GONE);
            memoButton.setEnabled(true);
        }
        deviceNameText.setText(DataUtil.getEquipmentName(ecgData.getEquipmentId()));
    }

    /**
     * Saves the record as one row per field, all with the key fields from createVitalParseData,
     * and returns the result of saveVitalData; callers treat 0 as success.
     */
    protected int saveMeasurementData() {
        ArrayList<VitalParseData> measDataList = new ArrayList<>();

        // Once a file has been found the flag stays true, so later saves no longer check the file.
        if (!recordTimeSet) {
            recordTimeSet = EcgUtil.existsEcgFile(this, ecgData);
        }
        // The update time is refreshed in list mode or when an ECG file exists.
        if (recordTimeSet || !isMeasurementComplete) {
            ecgData.setUpdateTime(Calendar.getInstance().getTimeInMillis());
        }

        VitalParseData vitalData = createVitalParseData();
        vitalData.setEquipmentType(4098);
        vitalData.setMeasureCount(ecgData.getRecordedDate());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61600);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4143);
        vitalData.setMeasureCount(ecgData.getHeartRate());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61600);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4114);
        vitalData.setMeasureCount(ecgData.getAverageHeartRate2());
        vitalData.setUserName("");
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4115);
        vitalData.setMeasureCount(ecgData.getClassification());
        vitalData.setUserName(EcgUtil.getAlgorithmResultText(ecgData.getClassification()));
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4116);
        vitalData.setMeasureCount(-2147483648L);
        vitalData.setUserName(ecgData.getUuid());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4117);
        vitalData.setMeasureCount(-2147483648L);
        vitalData.setUserName(ecgData.getCalcMessage());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4118);
        vitalData.setMeasureCount(ecgData.getCalcResp());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61664);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4119);
        vitalData.setMeasureCount(ecgData.getCalcPp());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61664);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4120);
        vitalData.setMeasureCount(ecgData.getDeviceAlarm());
        vitalData.setUserName("");
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4121);
        vitalData.setMeasureCount(ecgData.getDataExistFlag());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61520);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4122);
        vitalData.setMeasureCount(ecgData.getAverageDataExist());
        vitalData.setUserName("");
        vitalData.setTimeDiv(61520);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4123);
        vitalData.setMeasureCount(-2147483648L);
        vitalData.setUserName(ecgData.getFirmwareVersion());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4124);
        vitalData.setMeasureCount(-2147483648L);
        vitalData.setUserName(ecgData.getBleFirmwareVersion());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4125);
        vitalData.setMeasureCount(ecgData.getModelCode());
        vitalData.setUserName("");
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4225);
        vitalData.setMeasureCount(ecgData.getCurrentStatus());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4229);
        vitalData.setMeasureCount(ecgData.getInvertedFlag());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4231);
        vitalData.setMeasureCount(ecgData.getFilterFlag());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);

        // symptoms
        long symptomsValue = 0L;
        for (Integer symptomItem : symptomItems) {
            symptomsValue = symptomsValue | symptomItem.intValue();
        }
        String symptomsText = ecgData.getSymptomText() != null ? ecgData.getSymptomText() : "";
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4226);
        vitalData.setMeasureCount(symptomsValue);
        vitalData.setUserName(symptomsText);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);

        // intensity
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4227);
        vitalData.setMeasureCount(ecgData.getIntensity());
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);

        // memo
        String memo = ecgData.getMemo();
        // A null memo is saved as an empty string.
        if (TextUtils.isEmpty(memo)) {
            memo = "";
        }
        vitalData = createVitalParseData();
        vitalData.setEquipmentType(4228);
        vitalData.setUserName(memo);
        vitalData.setTimeDivIndex(0);
        measDataList.add(vitalData);

        // Save measurement information to DB.
        return VitalDataManager.getInstance(getApplicationContext()).saveVitalData(measDataList, false);
    }

    @Override
    public void completeDownloadEcgWaveFile(ResultInfo resultInfo, int resultRequestId) {
        if (resultInfo != null) {
            if (requestId == resultRequestId) {
                int resultCode = resultInfo.getResultCode();
                // Result 0 redraws, which now finds the downloaded file; any other code resets
                // requestId to 0 and shows the converted error and the wave error.
                if (resultCode == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setMeasurementView();
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestId = 0;
                            int errorCode = SystemErrorCode.convertErrorCode(resultInfo.getResultCode());
                            showErrorDialog(errorCode, resultInfo.getDetailInfo(), null, null);
                            showWaveLoadError();
                        }
                    });
                }
                DebugLog.logVerboseLogcat(TAG, "completeDownloadEcgWaveFile() ResultCode : " + resultCode);
                return;
            }
            DebugLog.logVerboseLogcat(TAG, "completeDownloadEcgWaveFile() Other request.");
            return;
        }
        // A null result shows the generic error 2001.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logWarning(TAG, "completeDownloadEcgWaveFile() result is null");
                requestId = 0;
                showErrorDialog(2001, null, null, null);
                showWaveLoadError();
            }
        });
    }

    // / EquipmentTransferListener
    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int resultType, String serialId, boolean forceSerial) {
        if (resultInfo == null) {
            DebugLog.logVerboseLogcat(TAG, "completeEquipmentDataTransfer() ResultInfo is null");
            mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        TrackingUtility.getInstance().sendErrorEventsBleSoEcg(getApplicationContext());
                        showVitalDataError();
                    }
                });
            return;
        }
        if (resultInfo.getResultCode() != 0) {
            // Transfer failed
            mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        TrackingUtility.getInstance().sendErrorEventsBleSoEcg(getApplicationContext());
                        showVitalDataError();
                        // The failure is kept for onReserveDialogChoice and its code for
                        // systemErrorClickListener.
                        lastResultInfo = resultInfo;
                        mSystemErrorCode = SystemErrorCode.convertErrorCode(lastResultInfo.getResultCode());
                        // Codes 107 and 1, logged as a scan timeout and a scan cancel, show no
                        // dialog.
                        if (resultInfo.getResultCode() == 107) {
                            DebugLog.logVerboseLogcat(TAG, "completeEquipmentDataTransfer Timeout is Device Scan.");
                            return;
                        }
                        if (resultInfo.getResultCode() == 1) {
                            DebugLog.logVerboseLogcat(TAG, "completeEquipmentDataTransfer Cancel Device Scan.");
                            return;
                        }
                        // Show error dialog
                        DialogInterface.OnClickListener onClickListener = createDetailsListener(mSystemErrorCode);
                        if (onClickListener != null) {
                            showErrorDialog(
                                mSystemErrorCode,
                                resultInfo.getDetailInfo(),
                                onClickListener,
                                systemErrorClickListener);
                            return;
                        }
                        showErrorDialog(
                            mSystemErrorCode,
                            resultInfo.getDetailInfo(),
                            systemErrorClickListener,
                            null);
                    }
                });
            return;
        }

        // Queries the values with indexes 1 and 2 for this equipment, user and serial, under
        // condition 9 with the record's data flag and measure date.
        int[] notifIdArray = {1, 2};
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(ecgData.getEquipmentId());
        deviceInfo.setUserId(ecgData.getUserId());
        deviceInfo.setSerialId(ecgData.getSerialId());
        deviceInfo.setIndexList(notifIdArray);
        deviceList.add(deviceInfo);

        Condition condition = new Condition(9, ecgData.getDataExistFlag(), ecgData.getMeasureDate());
        condition.setDeviceList(deviceList);

        // A nonzero return means the query failed to start.
        if (MainController.getInstance2(mActivity).getVitalData2(condition) != 0) {
            mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        vitalErrorText.setText(getString(2131954887));
                        vitalLoadingProgress.setVisibility(View.GONE);
                        vitalErrorView.setVisibility(View.VISIBLE);
                        vitalResultView.setVisibility(View.GONE);
                    }
                });
            return;
        }
        equipmentTransferDone = true;
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, final DataModel dataModel) {
        // Make sure equipment transfer completed before processing vital data result.
        if (!equipmentTransferDone || vitalDataPending) {
            return;
        }

        if (resultInfo == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultInfo is null");
            showSystemErrorDialog(
                2001,
                null,
                (dialog, which) -> {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                },
                null);
            return;
        }
        if (dataModel == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() cursor is null");
            showSystemErrorDialog(
                2002,
                null,
                (dialog, which) -> {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                },
                null);
            return;
        }

        mActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    ArrayList<VitalData> vitalDataList = dataModel.getVitalDataList();
                    if (vitalDataList != null && vitalDataList.size() > 0) {
                        vitalLoadingProgress.setVisibility(View.GONE);
                        vitalErrorView.setVisibility(View.GONE);
                        vitalResultView.setVisibility(View.VISIBLE);

                        boolean isKpa = SettingManager.getInstance()
                            .getBloodPressureUnitSetting(getApplicationContext()).getUnitCode() == 20483;

                        for (VitalData vitalData : vitalDataList) {
                            int index = vitalData.getIndex();
                            if (index == 1) {
                                // Show update date.
                                timeText.setText(DateUtil.formatDateTime(vitalData.getMeasureDate()));
                                long value = vitalData.getValue();
                                if (isKpa) {
                                    systolicValueText.setText(String.valueOf(UnitConvertUtil.convertKpa2((int) value)));
                                    systolicUnitText.setText(getString(2131952396));
                                } else {
                                    systolicValueText.setText(String.valueOf(value));
                                    systolicUnitText.setText(getString(2131952395));
                                }
                            } else if (index == 2) {
                                long value = vitalData.getValue();
                                if (isKpa) {
                                    diastolicValueText.setText(String.valueOf(UnitConvertUtil.convertKpa2((int) value)));
                                    diastolicUnitText.setText(getString(2131952396));
                                } else {
                                    diastolicValueText.setText(String.valueOf(value));
                                    diastolicUnitText.setText(getString(2131952395));
                                }
                            }

                            // An entry with measure date 0 turns the area into the error view and
                            // stops the loop.
                            if (vitalData.getMeasureDate() != 0L) {
                                continue;
                            }
                            vitalErrorText.setText(getString(2131954887));
                            vitalLoadingProgress.setVisibility(View.GONE);
                            vitalErrorView.setVisibility(View.VISIBLE);
                            vitalResultView.setVisibility(View.GONE);
                            break;
                        }
                        return;
                    }
                    // An empty or null list shows the error view.
                    vitalErrorText.setText(getString(2131954887));
                    vitalLoadingProgress.setVisibility(View.GONE);
                    vitalErrorView.setVisibility(View.VISIBLE);
                    vitalResultView.setVisibility(View.GONE);
                }
            });
        vitalDataPending = false;
    }

    /**
     * Confirms the result: saves it, stops this device's transfer, restarts background transfers
     * and goes to the dashboard. A failed save shows error 2002, whose OK does the same cleanup
     * without tracking, review flag or sync.
     */
    public void completeMeasurement() {
        // Set first so a late device result cannot update the screen being left.
        vitalDataPending = true;
        saveFirstMeasurementFlag();

        if (saveMeasurementData() == 0) {
            SettingManager.getInstance().setReviewDialogEnabled(mActivity, true);

            // Tracks which entries the user made, and whether there was a heart rate.
            TrackingUtility.getInstance().trackMeasurementConfirmed(EcgUtil.getDeviceClass(ecgData.getEquipmentId()),
                symptomItems != null && symptomItems.size() != 0,
                ecgData != null && ecgData.getIntensity() != 0,
                ecgData.getMemo() != null && !ecgData.getMemo().isEmpty(),
                ecgData.getHeartRate() != Integer.MIN_VALUE);
            MainController.getInstance2(mActivity).stopEquipmentDataTransfer(
                ecgData.getEquipmentId(),
                ecgData.getSerialId());
            MainController.getInstance2(mActivity).startAllEquipmentBgTransfer();
            goDashboard();
            fgSyncCloudData();
            return;
        }
        // Database error
        showSystemErrorDialog(
            2002,
            null,
            (dialog, which) -> {
                MainController.getInstance2(mActivity).stopEquipmentDataTransfer(
                    ecgData.getEquipmentId(),
                    ecgData.getSerialId());
                MainController.getInstance2(mActivity).startAllEquipmentBgTransfer();
                dialog.dismiss();
                goDashboard();
            },
            null);
    }

    /**
     * Converts dp to pixels with the display density: 48 dp at density 2.75 is 132 px.
     */
    protected float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return activityResultLauncher;
    }

    // / BleDialogListener
    @Override
    public void onReserveDialogChoice(boolean isCanceled) {
        ResultInfo resultInfo = lastResultInfo;
        if (resultInfo == null || isCanceled) {
            return;
        }
        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), systemErrorClickListener, null);
    }

    /**
     * Reads the caller's extras into the fields. A missing record is reported to analytics and its
     * dialog leads to the dashboard; a missing intent shows error 2001 and closes the screen.
     */
    protected void getArgInfo() {
        if (getIntent() != null) {
            // Get ArgInfo from caller.
            isMeasurementComplete = getIntent().getBooleanExtra("ecg_measurement_complete", false);
            selectedDeviceId = getIntent().getIntExtra("ecg_select_device_id", -1);
            ecgData = (EcgData) getIntent().getSerializableExtra("ecg_data_model");
            displayOrientation = getIntent().getIntExtra("ecg_display_orientation", 0);
            listIndex = getIntent().getIntExtra("ecg_measured_data_list_index", Integer.MIN_VALUE);

            if (ecgData == null) {
                final String screenName = isMeasurementComplete ?
                    "ecg_measurement_flow" : "ecg_measurement_list_view";

                EquipmentInfo info = EcgUtil.getEcgEquipmentInfo(selectedDeviceId);
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                    .sendFileNotFoundError("detected_waveform_display_error",
                        "ogsc_inspection", info.getModelName(), screenName,
                        "ERR_S000001_0001",
                        "\u30d5\u30a1\u30a4\u30eb\u304c\u898b\u3064\u304b\u3089\u306a\u3044/\u30d5\u30a1\u30a4\u30eb\u6b20\u640d");
                showSystemErrorDialog(
                    2001,
                    null,
                    (dialog, which) -> {
                        dialog.dismiss();
                        goDashboard();
                    },
                    null);
                return;
            }
            // A waveform object is built when the passed record has none.
            if (ecgData.getEvdaBexEcg() == null) {
                ecgData.setEvdaBexEcg(EcgUtil.createEvdaBexEcg(ecgData));
            }

            backupEditableData();

            // Check equipment state.
            if (DataTransferManager.checkCommunicationFlag2(this, ecgData.getEquipmentId(), ecgData.getSerialId()) == 106) {
                transferInProgress = true;
            }
            return;
        }
        showSystemErrorDialog(
            2001,
            null,
            (dialog, which) -> {
                dialog.dismiss();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            },
            null);
    }

    /**
     * Inflates the layout and binds every view field; presetData and the listeners rely on these
     * bindings, so this must run first.
     */
    protected void initView() {
        DebugLog.logDebug(TAG, "initView() start");

        setContentView(2131558646);
        Utility.applyWindowInsetsWithActionBar(findViewById(com.evdabex.alivecorkitlite.R.id.container), this, true);
        touchBlocker = findViewById(R.id.ecg_classification_layout1);
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes touches so they do not reach the views underneath.
                return true;
            }
        });
        girBarImage = (ImageView) findViewById(R.id.ecg_classification_genbin);
        dateText = (TextView) findViewById(R.id.ecg_date_text);
        timeText = (TextView) findViewById(R.id.ecg_time_text);
        resultAreaView = findViewById(R.id.ecg_classification_bar_blue);
        classificationHeaderView = findViewById(R.id.ecg_classification_click);
        classificationBodyView = findViewById(R.id.ecg_classification_body);
        resultLabelText = (TextView) findViewById(R.id.ecg_classification_result_text1);
        resultSecondaryLabelText = (TextView) findViewById(R.id.ecg_classification_result_text2);
        resultInitialLabelText = (TextView) findViewById(R.id.ecg_classification_result_text1_initial);
        resultSecondaryInitialLabelText = (TextView) findViewById(R.id.ecg_classification_result_text2_initial);
        girValueView = findViewById(R.id.ecg_grab);
        displayModeButton = (ImageView) findViewById(R.id.display_mode_button);
        girValueText = (TextView) findViewById(R.id.ecg_classification_hr_value);
        displayModeChangeView = findViewById(R.id.ecg_display_mode_change);
        deviceLabelView = findViewById(R.id.ecg_label_selector_source);
        vitalLoadingProgress = (ProgressBar) findViewById(R.id.ecg_classification_loading);
        vitalErrorView = findViewById(R.id.ecg_loading_error);
        // Tapping the error view retries the device transfer.
        vitalErrorView.setOnClickListener(view -> checkBleStateToStartTransferData());
        vitalResultView = findViewById(R.id.ecg_classification_hr_layout);
        systolicValueText = (TextView) findViewById(R.id.ecg_measure_result_normal_number);
        systolicUnitText = (TextView) findViewById(R.id.ecg_measure_result_normal_unit);
        diastolicValueText = (TextView) findViewById(R.id.ecg_measure_result_pwv_number);
        diastolicUnitText = (TextView) findViewById(R.id.ecg_measure_result_pwv_unit);
        vitalErrorText = (TextView) findViewById(R.id.ecg_loading_error_text);
        rhythmStrip = (RhythmStripView) findViewById(R.id.ecg_classification_rthythm_srtip);
        waveDetailButton = findViewById(R.id.ecg_grab_large);
        waveDetailButton.setOnClickListener(view -> goWaveDetail());
        symptomButton = findViewById(R.id.ecg_pre_detail_symptom);
        symptomFlexContainer = findViewById(R.id.ecg_transaction_symptom);
        symptomDetailView = findViewById(R.id.ecg_detail_symptom_view);
        symptomList = (ListView) findViewById(R.id.ecg_post_detail_symptom_list_view);
        intensityButton = findViewById(R.id.ecg_pre_detail_intensity);
        intensityDetailView = findViewById(R.id.ecg_post_detail_intensity_view);
        memoButton = findViewById(R.id.ecg_pre_detail_memo);
        memoDetailView = findViewById(R.id.ecg_post_detail_memo_view);
        deviceNameText = (TextView) findViewById(R.id.ecg_pre_detail_pdf);
        deleteButton = (TextView) findViewById(R.id.ecg_loading_message);
        measuringLabel = (TextView) findViewById(R.id.ecg_classification_result_default);
        closeText = (TextView) findViewById(R.id.ecg_classification_pre_image_close);
        waveErrorText = (TextView) findViewById(2131363350);
        waveLoadingProgress = (ProgressBar) findViewById(R.id.ecg_loading_analysis);
        primaryDetailPanel = (ConstraintLayout) findViewById(R.id.ecg_result_stage1);
        primaryDetailText = (TextView) findViewById(R.id.ecg_result_stage1_text);
        primarySeeMoreText = (TextView) findViewById(R.id.ecg_result_stage1_text_more);
        primarySeeMoreText.setText(2131952695);
        primarySeeMoreButton = findViewById(R.id.ecg_result_stage1_details);
        primarySeeMoreButton.setOnClickListener(view -> pushSeeMore());
        secondaryDetailPanel = (ConstraintLayout) findViewById(R.id.ecg_result_stage2);
        secondaryDetailText = (TextView) findViewById(R.id.ecg_result_stage2_text);
        secondarySeeMoreText = (TextView) findViewById(R.id.ecg_result_stage2_text_more);
        secondarySeeMoreText.setText(2131952695);
        secondarySeeMoreButton = findViewById(R.id.ecg_result_stage2_details);
        secondarySeeMoreButton.setOnClickListener(view -> pushSeeMore());
        exportButton = (TextView) findViewById(R.id.ecg_pre_detail_export);
        // Load Assets.
        loadAssets();
        DebugLog.logDebug(TAG, "initView() end");
    }

    /**
     * In registration mode for model codes 2 and 3, lays the screen out for the new orientation
     * and reopens the tutorial and symptom guide dialogs; the reopen is posted so it runs after
     * the dismissal.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMeasurementComplete && (ecgData.getModelCode() == 3 || ecgData.getModelCode() == 2)) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    updateInputViews(Configuration.ORIENTATION_PORTRAIT);
                    DebugLog.logVerboseLogcat(TAG, "onConfigurationChanged() display portrait");
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    updateInputViews(Configuration.ORIENTATION_LANDSCAPE);
                    DebugLog.logVerboseLogcat(TAG, "onConfigurationChanged() display landscape");
                    break;
                default:
                    break;
            }
            // Reload Dialog already opened.
            if (tutorialDialog != null && tutorialDialog.isShowing()) {
                tutorialDialog.dismiss();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tutorialDialog.showDialog(getSupportFragmentManager());
                    }
                });
            }
            if (symptomInputDialog != null && symptomInputDialog.isShowing()) {
                symptomInputDialog.dismiss();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        symptomInputDialog.show(getSupportFragmentManager(), TAG);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback backButtonCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                if (!isMeasurementComplete) {
                    Intent intent = new Intent();
                    intent.putExtra("ecg_measured_data_list_index", listIndex);
                    intent.putExtra("ecg_measured_info_data", ecgData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backButtonCallback);
        initView();

        // presetData writes into views, so it runs after initView; with no record the rest is
        // skipped.
        presetData();
        if (ecgData == null) {
            return;
        }

        initDisplayMode();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        if (isMeasurementComplete && ecgData != null) {
            MainController.getInstance2(mActivity).stopEquipmentDataTransfer(
                ecgData.getEquipmentId(),
                ecgData.getSerialId());
        }
        super.onDestroy();
    }

    @Override
    public void onEncryptPdf(File file, String password) {
    }

    @Override
    public void onError() {
        Bundle errorParams = new Bundle();
        errorParams.putString("Error_No", "ERR_A100019");
        errorParams.putString("TraceInfo", errorTrace);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
            .sendOtherEventDeveloper2("zipfile_error", "zipfile_error", errorParams);
        errorHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSystemErrorDialog != null && mSystemErrorDialog.isShowing()) {
                    return;
                }
                final String message = SystemErrorCode.getErrorMessage(mActivity, 2001, null);
                mSystemErrorDialog = DialogHelper.createSystemErrorDialog(
                    mActivity, (dialog, which) -> { }, null, message);
                mSystemErrorDialog.show();
                showIndicator(false);
            }
        });
        pdfFiles = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        intent.putExtra("ecg_measured_data_list_index", listIndex);
        intent.putExtra("ecg_measured_info_data", ecgData);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0 && requestCode == 199) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainController.getInstance2(this).initializeOgscManagerLibrary2(
                    new MainController.OGSCManagerInitializedListener() {
                        @Override
                        public void onOgscManagerInitialized() {
                            if (!Utility.isBluetoothEnabled(mActivity)) {
                                startBluetoothOn();
                                return;
                            }
                            runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Start Scan
                                        vitalLoadingProgress.setVisibility(View.VISIBLE);
                                        vitalErrorView.setVisibility(View.GONE);
                                        vitalResultView.setVisibility(View.GONE);
                                        MainController.getInstance2(mActivity).startEquipmentDataTransfer(
                                            ecgData.getEquipmentId(),
                                            ecgData.getSerialId(),
                                            ecgData.getUserId(),
                                            -1,
                                            null);
                                    }
                                });
                        }
                    });
                return;
            }
            // A denial shows error 2015 from Android 12 on and 2012 before it, with a FAQ button
            // when a FAQ URL exists for the code; every button ends in the value error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mSystemErrorCode = 2015;
            } else {
                mSystemErrorCode = 2012;
            }
            String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);
            DialogInterface.OnClickListener cancelListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showVitalDataError();
                    }
                };
            if (faqUrl != null && !faqUrl.isEmpty()) {
                showSystemErrorDialog(
                    mSystemErrorCode,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showVitalDataError();
                            moveToFaq(mSystemErrorCode);
                        }
                    },
                    cancelListener);
                return;
            }
            showSystemErrorDialog(mSystemErrorCode, null, cancelListener, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMeasurementComplete) {
            // Stop bg transfer.
            MainController.getInstance2(mActivity).stopAllEquipmentBgTransfer();
        }
        EcgUtil.deletePdfFilesInDirectory(this);
    }

    @Override
    public void onShowPdf(File ecgPdfData) {
        pdfFiles.add(ecgPdfData);
        if (!EcgUtil.isPortableEcg(ecgData.getEquipmentId())) {
            sharePdf();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isMeasurementComplete) {
            // start bg transfer.
            MainController.getInstance2(mActivity).startAllEquipmentBgTransfer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ecgData == null || !hasFocus) {
            return;
        }
        setMeasurementView();
        if (isMeasurementComplete && (ecgData.getModelCode() == 3 || ecgData.getModelCode() == 2)) {
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    updateInputViews(Configuration.ORIENTATION_LANDSCAPE);
                    DebugLog.logVerboseLogcat(TAG, "onWindowFocusChanged() display landscape");
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    updateInputViews(Configuration.ORIENTATION_PORTRAIT);
                    DebugLog.logVerboseLogcat(TAG, "onWindowFocusChanged() display portrait");
                    break;
                default:
                    break;
            }
            return;
        }
        updateInputViews(Configuration.ORIENTATION_UNDEFINED);
    }

    @Override
    public void onDialogShown() {
        pdfThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (EcgUtil.isPortableEcg(ecgData.getEquipmentId())) {
                    createPortableEcgPdf();
                    return;
                }
                Activity activity = mActivity;
                EcgUtil.createPdfFiles(activity, ecgDataList, pdfOwnerName, (EcgMeasurementInfoActivity) activity);
            }
        });
        pdfThread.start();
    }
}
