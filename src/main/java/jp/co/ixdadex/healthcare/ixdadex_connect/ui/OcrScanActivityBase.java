/*
 * Drives an OCR scan screen for three values: systolic, diastolic and pulse. onCreate takes the
 * first OCR equipment setting, checks for a camera and calls startCamera2, which stacks the
 * preview, overlay, result form and scan-frame layers and sizes the frame masks once layout is
 * known. onFrameReceived is called for each processed frame; the first call starts a 30 s timeout
 * and a 3 s retry loop on the shared Handler, and a status of 0 ends scanning and shows an
 * editable result prefilled from ocrValues. Register validates, confirms and saves three records
 * through VitalDataManager, then finishes; URL-scheme launches get resultCode back from onDestroy.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.OcrController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Extends BaseActivity and uses its mActivity, mSystemErrorCode, moveToFaq and
 * showSystemErrorDialog. The protected hooks createPreviewView, needsCameraFallback, onScanHalted
 * and onScanRetry have placeholder bodies here, and an extending class can override them. This
 * class owns the views, timers, validation and saving.
 */
public class OcrScanActivityBase
        extends BaseActivity
{
    private static final String LOG_TAG;
    
    static {
        LOG_TAG = DebugLog.describeClass(OcrScanActivityBase.class);
    }
    
    protected LinearLayout previewLayout = null;
    /**
     * Set when a frame with status 0 is shown as a result. The timeout, retry and battery paths
     * check it and do nothing after a successful read. onSaveInstanceState stores it and onPause
     * reads it.
     */
    protected boolean scanComplete = false;
    /**
     * Restored copy of scanComplete from saved state. If it is true while this instance's
     * scanComplete is false, onResume treats the activity as recreated after a result was shown
     * and raises error 2001.
     */
    protected boolean showResultBackup = false;
    /**
     * Set in onCreate from the camera feature check. When it is false, convertPreviewFrame mirrors
     * every frame before converting it.
     */
    protected boolean isBackCamera;
    /**
     * Values read by OCR, indexed systolic, diastolic, pulse. They prefill the edit fields, and
     * they are compared with the edited text both to flag corrected records and to build the
     * corrected-field event.
     */
    protected long[] ocrValues = new long[3];
    /**
     * Reported to UrlSchemeActivity by openUrlSchemeResult. It stays 1 unless onCreate finds no
     * OCR panel (-301) or a save finishes, which stores the save result here.
     */
    protected int resultCode = 1;
    protected ConstraintLayout scanLayout = null;
    protected boolean fromUrlScheme;
    /**
     * Set when a URL-scheme launch leaves for the FAQ or the settings page, and by onPause for
     * URL-scheme launches. Dismiss listeners then skip finish(), and onResume finishes instead
     * when the user comes back. The finish is deferred, not cancelled.
     */
    protected boolean suppressFinish = false;
    protected OcrController ocrController;
    /**
     * Created in onCreate before startCamera2. Every timer and UI post in this class goes through
     * it, and cancelPendingCallbacks removes the three repeating tasks from it.
     */
    protected Handler handler;
    /**
     * Camera frame size in image pixels. It is used to rotate and convert frames, and to map
     * between image and on-screen coordinates when the scan frame is sized.
     */
    protected int imageWidth;
    protected int imageHeight;
    /**
     * In degrees. convertPreviewFrame handles 90, 180 and 270; any other value passes the frame
     * through unrotated.
     */
    protected int rotation = 0;
    /**
     * Set by startCamera2 and cleared by the next onFrameReceived call. This schedules the overlay
     * hide and the timeout and retry timers once per scan start, not once per frame.
     */
    protected boolean startupPending = false;
    /**
     * Translucent full-size layer above the preview. It stays visible until the first frame
     * arrives and is shown again whenever a scan stops.
     */
    protected LinearLayout overlayLayout;
    /**
     * serialId, equipmentId and equipmentType are copied in onCreate from the first OCR equipment
     * setting. serialId stays null when no setting exists, and onCreate treats that as having no
     * OCR panel.
     */
    private String serialId;
    private int equipmentId;
    private int equipmentType;
    /**
     * Set to 0 in onCreate. It is passed to the date editor and written as the data flag of every
     * saved record.
     */
    private int resultFlag;
    /**
     * Measurement time shown in the result form. It is set to the current time on a successful
     * read, replaced by the date editor's result, and written into every saved record.
     */
    private Date measuredDate;
    /**
     * Type code for each record built by saveVitalData4. Entries are matched by index to the
     * systolic, diastolic and pulse values and their units.
     */
    private final int[] vitalTypes = new int[] { 1, 2, 3 };
    protected TextView statusText;
    /**
     * Set by the battery receiver at 50.0 °C or more and not cleared anywhere in this class. Every
     * later rescan therefore shows the overheat dialog instead of restarting the camera.
     */
    private boolean overheated = false;
    /**
     * Set when scanning stops for overheat or timeout. It ends the blink loop, and the timeout
     * task and battery receiver check it so only the first stop shows a dialog.
     */
    protected boolean scanStopped = false;
    /**
     * Chooses the event the timeout records: 0 gives scan_timeout and any other value gives
     * scan_timeout_with_light_error. It is reset to 0 at start and on rescan.
     */
    private int lightError = 0;
    /**
     * The edit fields and their indicators are looked up only when a successful frame is shown.
     * validateVitalInputs, saveVitalData4 and the highlight methods therefore require that to have
     * happened first.
     */
    private EditText systolicEditText;
    private View systolicIndicator;
    private EditText diastolicEditText;
    private View diastolicIndicator;
    private EditText pulseEditText;
    private View pulseIndicator;
    /**
     * Pixel sizes of the masks around the scan frame. The global layout listener computes them
     * once, and startCamera2 reapplies them directly on a rescan.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Eight frame corner and line images that blink together. toggleOverlayBlink reads the first
     * entry's visibility as the current blink phase.
     */
    private static final int[] indicatorViewIds = { R.id.scan_frame_top_left, R.id.scan_frame_bottom_right, R.id.scan_frame_blink_left_line, R.id.scan_frame_blink_top_line, R.id.scan_frame_left_bottom, R.id.scan_frame_left_top, R.id.scan_frame_right_top, R.id.scan_frame_right_bottom };
    private Runnable blinkRunnable;
    private Runnable scanTimeoutRunnable;
    private Runnable autoRetryRunnable;
    private String lastScanEvent;
    private String deviceInfo;
    /**
     * Registered in onResume and unregistered in onPause, so battery temperature is only watched
     * while the screen is in the foreground.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                DebugLog.error(OcrScanActivityBase.LOG_TAG, "onReceive is called without action.");
                return;
            }
            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                // battery temperature is reported in tenths of a degree Celsius
                final int intExtra = intent.getIntExtra("temperature", 0);
                DebugLog.info(OcrScanActivityBase.LOG_TAG, "BroadcastReceiver temperature = " + intExtra);
                // With the value in tenths of a degree, 500 is 50.0 °C and triggers the overheat
                // stop; 499 does not.
                if (intExtra >= 500) {
                    OcrScanActivityBase.this.overheated = true;
                    DebugLog.error(OcrScanActivityBase.LOG_TAG, "BroadcastReceiver Overheat!");
                    // Only the first stop acts. The scan is marked stopped even when a result is
                    // already showing, but the overlay, the hook, the event and the dialog only
                    // happen while still scanning.
                    if (!OcrScanActivityBase.this.scanStopped) {
                        OcrScanActivityBase.this.scanStopped = true;
                        if (!OcrScanActivityBase.this.scanComplete) {
                            OcrScanActivityBase.this.overlayLayout.setVisibility(View.VISIBLE);
                            OcrScanActivityBase.this.onScanHalted();
                            OcrScanActivityBase.this.recordScanEvent("scan_overheat", "");
                            // A Details button is added only when a FAQ URL is configured for this
                            // code. Otherwise the dialog receives a null click listener.
                            final String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(7002);
                            DialogInterface.OnClickListener onClickListener = null;
                            if (faqUrl != null && !faqUrl.isEmpty()) {
                                onClickListener = (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialogInterface, final int which) {
                                        // For a URL-scheme launch this holds the finish back, so
                                        // the dismiss below does not close the activity while the
                                        // FAQ opens. onResume finishes it on return.
                                        if (OcrScanActivityBase.this.fromUrlScheme) {
                                            OcrScanActivityBase.this.suppressFinish = true;
                                        }
                                        DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - Details Button Clicked");
                                        dialogInterface.dismiss();
                                        OcrScanActivityBase.this.mActivity.moveToFaq(7002);
                                        DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - Details Button Clicked");
                                    }
                                };
                            }
                            // Dismissing the dialog closes the scan screen unless the Details path
                            // asked to keep it open.
                            DialogHelper.createOcrOverHeatErrorDialog(OcrScanActivityBase.this.mActivity, new DialogInterface.OnDismissListener() {
                                public void onDismiss(final DialogInterface dialogInterface) {
                                    if (!OcrScanActivityBase.this.suppressFinish) {
                                        OcrScanActivityBase.this.finish();
                                    }
                                }
                            }, onClickListener).show();
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the activity reaches STARTED. The date field in startCamera2 launches it.
     */
    private ActivityResultLauncher<Intent> dateEditLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(final ActivityResult activityResult) {
            final Intent data = activityResult.getData();
            if (data == null) {
                DebugLog.warn(OcrScanActivityBase.LOG_TAG, "onActivityResult() intent isNull");
                return;
            }
            final int requestCode = data.getIntExtra("request_code_key", 0);
            // -1 is Activity.RESULT_OK. Request code 1234 matches the request_code_key extra the
            // date field sends, so other results are ignored.
            if (activityResult.getResultCode() == -1 && requestCode == 1234) {
                // getTimeFrom holds the time as a yyyyMMddHHmmss number, the same form the date
                // field sends, so its decimal string parses with that pattern.
                final String value = String.valueOf(((IndexDataInfo)activityResult.getData().getSerializableExtra("measured_info")).getTimeFrom());
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                try {
                    // If parsing fails, the previous measuredDate and its label are kept.
                    OcrScanActivityBase.this.measuredDate = simpleDateFormat.parse(value);
                }
                catch (ParseException ex) {
                    DebugLog.error(OcrScanActivityBase.LOG_TAG, "onActivityResult() ParseException : " + ex.getMessage());
                    return;
                }
                ((TextView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocr_date)).setText((CharSequence)new SimpleDateFormat(OcrScanActivityBase.this.getString(R.string.common_1_01), Locale.getDefault()).format(OcrScanActivityBase.this.measuredDate));
            }
        }
    });
    /**
     * Used for the dictionary-missing (2010) and recreated-after-result (2001) dialogs. For those
     * two codes OK also finishes the activity; for any other code it only dismisses.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialogInterface, final int which) {
            DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - OK Button Clicked");
            DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() - error code : " + OcrScanActivityBase.this.mSystemErrorCode);
            dialogInterface.dismiss();
            if (OcrScanActivityBase.this.mSystemErrorCode == 2001 || OcrScanActivityBase.this.mSystemErrorCode == 2010) {
                OcrScanActivityBase.this.finish();
            }
            DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - OK Button Clicked");
        }
    };
    
    /**
     * Logs one scan event to Firebase analytics with equipmentId and serialId, and remembers the
     * name in lastScanEvent, which onDestroy checks. A null or empty name does nothing. The
     * deviceInfo field is built once, on the first logged event, from the device type name.
     */
    private void recordScanEvent(final String deviceInfo, final String deviceInfo2) {
        if (deviceInfo != null && deviceInfo.length() != 0) {
            this.lastScanEvent = deviceInfo;
            if (this.deviceInfo == null || this.deviceInfo.length() == 0) {
                this.deviceInfo = "DeviceID=" + Utility.getDeviceTypeName(this.equipmentId);
            }
            FirebaseAnalyticsManager.getInstance(this.getApplicationContext()).logOcrScanEvent(this.equipmentId, this.serialId, deviceInfo);
        }
    }

    /**
     * Returns 901 when a field is empty, non-numeric or out of range, highlighting that field.
     * Returns 1002 when systolic is not above diastolic, and 0 when all checks pass. Parsing runs
     * in field order and stops at the first bad field. Limits are 40–280 for systolic and
     * diastolic and 40–180 for pulse, inclusive. Example: 120/80/70 returns 0; 300/80/70 returns
     * 901 with systolic red; 80/120/70 returns 1002.
     */
    protected int validateVitalInputs() {
        final int[] array = new int[3];
        final String value = String.valueOf(this.systolicEditText.getText());
        if (value.isEmpty()) {
            this.highlightSystolicError();
            return 901;
        }
        try {
            array[0] = Integer.parseInt(value);
            final String value2 = String.valueOf(this.diastolicEditText.getText());
            if (value2.isEmpty()) {
                this.highlightDiastolicError();
                return 901;
            }
            try {
                array[1] = Integer.parseInt(value2);
                final String value3 = String.valueOf(this.pulseEditText.getText());
                if (value3.isEmpty()) {
                    this.highlightPulseError();
                    return 901;
                }
                try {
                    array[2] = Integer.parseInt(value3);
                    // Range checks run only after all three fields parse, so a non-numeric pulse
                    // is reported before an out-of-range systolic.
                    if (array[0] < 40 || array[0] > 280) {
                        this.highlightSystolicError();
                        return 901;
                    }
                    if (array[1] < 40 || array[1] > 280) {
                        this.highlightDiastolicError();
                        return 901;
                    }
                    if (array[2] < 40 || array[2] > 180) {
                        this.highlightPulseError();
                        return 901;
                    }
                    // Equal values also fail; for example 80/80 returns 1002. No field is
                    // highlighted for this case.
                    if (array[0] <= array[1]) {
                        return 1002;
                    }
                    return 0;
                }
                catch (NumberFormatException ex) {
                    this.highlightPulseError();
                    return 901;
                }
            }
            catch (NumberFormatException ex2) {
                this.highlightDiastolicError();
                return 901;
            }
        }
        catch (NumberFormatException ex3) {
            this.highlightSystolicError();
            return 901;
        }
    }

    /**
     * Removes the blink, timeout and retry tasks from the handler and nulls them, which stops the
     * self-reposting loops. It is called on a successful read and in onDestroy. Tasks already null
     * are skipped, so the handler is not touched when no scan was started.
     */
    private void cancelPendingCallbacks() {
        if (this.blinkRunnable != null) {
            this.handler.removeCallbacks(this.blinkRunnable);
            this.blinkRunnable = null;
        }
        if (this.scanTimeoutRunnable != null) {
            this.handler.removeCallbacks(this.scanTimeoutRunnable);
            this.scanTimeoutRunnable = null;
        }
        if (this.autoRetryRunnable != null) {
            this.handler.removeCallbacks(this.autoRetryRunnable);
            this.autoRetryRunnable = null;
        }
    }
    
    /**
     * Hands the outcome to UrlSchemeActivity with resultCode and a message made of "&serialId="
     * followed by the serial id. It is called from onDestroy for URL-scheme launches and directly
     * from onCreate when no OCR panel exists.
     */
    private void openUrlSchemeResult() {
        final Intent intent = new Intent();
        intent.setFlags(268468224);
        intent.putExtra("result", this.resultCode);
        intent.putExtra("resultMsg", "&serialId=" + this.serialId);
        intent.setClass(this.getApplicationContext(), (Class)UrlSchemeActivity.class);
        this.startActivity(intent);
    }
    
    /**
     * Turns a raw camera frame into an upright bitmap. 90 and 270 rotate once, with height and
     * width passed in that order. 180 is done as two 90° turns, the second using the dimensions
     * swapped by the first. The flip and the final conversion use imageWidth and imageHeight as
     * given.
     */
    protected Bitmap convertPreviewFrame(final byte[] array) {
        byte[] rotated = array;
        if (this.rotation == 90 || this.rotation == 270) {
            rotated = this.ocrController.rotateYuv2(array, this.imageHeight, this.imageWidth, this.rotation);
        }
        else if (this.rotation == 180) {
            rotated = this.ocrController.rotateYuv2(this.ocrController.rotateYuv2(array, this.imageWidth, this.imageHeight, 90), this.imageHeight, this.imageWidth, 90);
        }
        byte[] mirrored = rotated;
        // Front-camera frames (isBackCamera false) are flipped before conversion; back-camera
        // frames are not.
        if (!this.isBackCamera) {
            mirrored = this.ocrController.flipYuv(rotated, this.imageWidth, this.imageHeight);
        }
        return this.ocrController.convertYuvToBitmap2(mirrored, this.imageWidth, this.imageHeight);
    }

    /**
     * One 100 ms pulse at the default amplitude (-1). It is given as feedback when a read
     * succeeds.
     */
    private void vibrateShort(final Vibrator vibrator) {
        vibrator.vibrate(VibrationEffect.createOneShot(100L, -1));
    }

    /**
     * Default Impl, you can override this method if needed
     */
    protected View createPreviewView() {
        // The placeholder is a blank View. startCamera2 puts the returned view at the bottom of
        // the layer stack, and onFrameReceived calls this again on success.
        return new View(this);
    }

    /**
     * Whether the camera can be used on this device
     */
    protected boolean needsCameraFallback() {
        // Returning false makes onCreate treat the camera as unavailable and show the
        // camera-not-found dialog. Scanning starts only when an override returns true.
        return false;
    }

    /**
     * Save Vital Data for OCR
     */
    protected int saveVitalData4() {
        // The field text is parsed again here. The register flow calls this only after
        // validateVitalInputs returned 0; with a blank or non-numeric field, parseInt would throw
        // NumberFormatException.
        final long systolic = Integer.parseInt(String.valueOf(this.systolicEditText.getText()));
        final long diastolic = Integer.parseInt(String.valueOf(this.diastolicEditText.getText()));
        final long pulse = Integer.parseInt(String.valueOf(this.pulseEditText.getText()));
        final long[] values = { systolic, diastolic, pulse };
        // Value for setTimeDiv, matched by index. The two pressure records share one code and
        // pulse has its own.
        final int[] units = { 20496, 20496, 61600 };

        // True when any edited value differs from the OCR value. For example, OCR 128/82/66 saved
        // as 128/82/68 sets it, and all three records then get source code 1 instead of 0.
        boolean corrected = this.ocrValues[0] != systolic || this.ocrValues[1] != diastolic || this.ocrValues[2] != pulse;
        // The time zone id is stored on each record. An empty id is only reported to analytics;
        // saving continues.
        final String id = Calendar.getInstance().getTimeZone().getID();
        if (TextUtils.isEmpty(id)) {
            DebugLog.warn(OcrScanActivityBase.LOG_TAG, "saveVitalData() TimeZone is Empty.");
            FirebaseAnalyticsManager.getInstance(this).sendInvalidTimezoneEvent("system", equipmentId);
        }
        final EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
        if (equipmentInfo == null) {
            DebugLog.error(OcrScanActivityBase.LOG_TAG, "saveVitalData() not found EquipmentInfo.");
            // Returns 2, which is not 11 or 12, so the register flow maps it through
            // SystemErrorCode and shows a system error. The same applies to the device type check
            // below.
            return 2;
        }
        // The equipment's timeout setting is written into each record's data version field.
        final int timeout = equipmentInfo.getTimeout();

        final String deviceType = Utility.getDeviceTypeName(equipmentId);
        if (deviceType == null) {
            DebugLog.error(OcrScanActivityBase.LOG_TAG, "saveVitalData() not found deviceType.");
            return 2;
        }

        // measuredDate as a yyyyMMddHHmmss number is used for both start and end number. The
        // millisecond time fields use measuredDate.getTime() instead.
        final long measuredDateTime = Long.parseLong(DateUtil.formatDateWithPattern(this.measuredDate, "yyyyMMddHHmmss"));
        final ArrayList<VitalParseData> list = new ArrayList<VitalParseData>();
        // Builds one record per vital type. All three share the serial id, times, time zone and
        // flags, and differ only in type, value and unit.
        for (int i = 0; i < vitalTypes.length; ++i) {
            final VitalParseData vitalData = new VitalParseData();
            vitalData.setEquipmentModel(serialId);
            vitalData.setCategory(this.equipmentType);
            vitalData.setStartNumber(measuredDateTime);
            vitalData.setEndNumber(measuredDateTime);
            vitalData.setEquipmentType(this.vitalTypes[i]);
            vitalData.setMeasureCount(values[i]);
            vitalData.setMeasureSource(0);
            vitalData.setTimeDiv(units[i]);
            vitalData.setMeasureDateTime(this.measuredDate.getTime());
            vitalData.setUserNo(this.equipmentId);
            vitalData.setStartDateTime(this.measuredDate.getTime());
            vitalData.setEndDateTime(this.measuredDate.getTime());
            vitalData.setTimeZone(id);
            vitalData.setUpdateTime(this.measuredDate.getTime());
            vitalData.setDataFlag(this.resultFlag);
            vitalData.setNote(deviceType);
            vitalData.setDataStatus(0);
            vitalData.setDataVersion(timeout);
            vitalData.setSourceCode((corrected ? 1 : 0) | 0x0);
            list.add(vitalData);
        }
        // Any nonzero duplicate-check result is returned unchanged and nothing is registered. The
        // register flow shows the duplicate dialog when this is 11.
        int result = VitalDataManager.getInstance(this.getApplicationContext()).checkDuplicate(list);
        if (result != 0) {
            DebugLog.info(OcrScanActivityBase.LOG_TAG, "saveVitalData() check duplicate vital data is failed : error code = " + result);
            return result;
        }
        // The caller branches on this value. 11 and 12 keep the form open with an error dialog;
        // every other value finishes the activity.
        result = VitalDataManager.getInstance(this).registerVitalData(list);
        return result;
    }
    
    /**
     * Applies one visibility to all eight frame indicator images in previewLayout.
     */
    private void setOverlayVisibility(final int visibility) {
        for (final int viewId : OcrScanActivityBase.indicatorViewIds) {
            ((ImageView)this.previewLayout.findViewById(viewId)).setVisibility(visibility);
        }
    }

    /**
     * Shows the permission dialog if camera permission is missing, otherwise the camera error dialog
     */
    protected void checkCameraPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so any other value means camera permission is
        // missing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            DialogHelper.createNoCameraPermissionDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - NoCameraPermission");
                    // Opening settings from a URL-scheme launch holds the finish back so the
                    // activity survives the dismiss. onResume finishes it when the user returns.
                    if (OcrScanActivityBase.this.fromUrlScheme) {
                        OcrScanActivityBase.this.suppressFinish = true;
                    }
                    final Intent intent = new Intent();
                    // Opens this app's details page in system settings, identified by a package:
                    // URI built from getPackageName().
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setFlags(268468224);
                    intent.setData(Uri.parse("package:" + OcrScanActivityBase.this.getPackageName()));
                    OcrScanActivityBase.this.startActivity(intent);
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - NoCameraPermission");
                }
            }, new DialogInterface.OnDismissListener() {
                public void onDismiss(final DialogInterface dialogInterface) {
                    if (!OcrScanActivityBase.this.suppressFinish) {
                        OcrScanActivityBase.this.finish();
                    }
                }
            }).show();
        } else {
            // Permission is granted here, so the camera error dialog is shown instead. The FAQ
            // button is offered only when a URL is configured for 7001.
            final String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(7001);
            DialogInterface.OnClickListener onClickListener = null;
            if (faqUrl != null && !faqUrl.isEmpty()) {
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        if (OcrScanActivityBase.this.fromUrlScheme) {
                            OcrScanActivityBase.this.suppressFinish = true;
                        }
                        DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - Details Button Clicked");
                        dialogInterface.dismiss();
                        OcrScanActivityBase.this.mActivity.moveToFaq(7001);
                        DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - Details Button Clicked");
                    }
                };
            }
            DialogHelper.createCameraErrorDialog(this, new DialogInterface.OnDismissListener() {
                public void onDismiss(final DialogInterface dialogInterface) {
                    if (!OcrScanActivityBase.this.suppressFinish) {
                        OcrScanActivityBase.this.finish();
                    }
                }
            }, onClickListener).show();
        }
    }
    
    /**
     * Receives the OCR status and bitmap for each processed frame. The first call after
     * startCamera2 hides the overlay and starts the timeout and retry timers. Every call posts a
     * task to the handler; status 0 there ends scanning and shows the result form. Any other
     * status posts a task that does nothing, so scanning simply continues.
     */
    protected void onFrameReceived(final int status, final Bitmap bitmap) {
        if (this.startupPending) {
            this.startupPending = false;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
            		// The translucent overlay stays up until the first frame arrives.
            		OcrScanActivityBase.this.overlayLayout
                        .setVisibility(View.INVISIBLE);
                }
            });
            // Any timer left from an earlier start is removed first, so only one timeout is
            // pending.
            if (this.scanTimeoutRunnable != null) {
                this.handler.removeCallbacks(this.scanTimeoutRunnable);
            }
            this.scanTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                     // Fires 30 s after the first frame unless a read succeeded or the scan
                     // already stopped for another reason.
                     if (!OcrScanActivityBase.this.scanComplete && !OcrScanActivityBase.this.scanStopped) {
                        OcrScanActivityBase.this.scanStopped = true;
                        DebugLog.debug(OcrScanActivityBase.LOG_TAG, "Scan timeout!");
                        OcrScanActivityBase.this.overlayLayout.setVisibility(View.VISIBLE);
                        OcrScanActivityBase.this.onScanHalted();

                         if (OcrScanActivityBase.this.lightError == 0) {
                             OcrScanActivityBase.this.recordScanEvent("scan_timeout", "");
                         } else {
                             OcrScanActivityBase.this.recordScanEvent("scan_timeout_with_light_error", "");
                         }
                        // Same Details pattern as the overheat dialog, using code 7003.
                        final String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(7003);
                        DialogInterface.OnClickListener onClickListener = null;
                        if (faqUrl != null && !faqUrl.isEmpty()) {
                            onClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialogInterface, final int which) {
                                    if (OcrScanActivityBase.this.fromUrlScheme) {
                                        OcrScanActivityBase.this.suppressFinish = true;
                                    }
                                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - Details Button Clicked");
                                    dialogInterface.dismiss();
                                    OcrScanActivityBase.this.mActivity.moveToFaq(7003);
                                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - Details Button Clicked");
                                }
                            };
                        }
                        DialogHelper.createOcrScanTimeoutDialog(OcrScanActivityBase.this.mActivity, new DialogInterface.OnDismissListener() {
                            public void onDismiss(final DialogInterface dialogInterface) {
                                if (!OcrScanActivityBase.this.suppressFinish) {
                                    OcrScanActivityBase.this.finish();
                                }
                            }
                        }, onClickListener).show();
                    }
                }
            };
            // The 30000 ms are counted from the first frame, not from activity start.
            this.handler.postDelayed(this.scanTimeoutRunnable, 30000L);
            if (this.autoRetryRunnable != null) {
                this.handler.removeCallbacks(this.autoRetryRunnable);
            }
            this.autoRetryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (OcrScanActivityBase.this.scanComplete) {
                        return;
                    }
                    // Calls the retry hook and reposts itself every 3 s until scanComplete is set
                    // or cancelPendingCallbacks removes it.
                    OcrScanActivityBase.this.onScanRetry();
                    OcrScanActivityBase.this.handler.postDelayed(OcrScanActivityBase.this.autoRetryRunnable, 3000L);
                }
            };
            this.handler.postDelayed(autoRetryRunnable, 3000);
        }
        // Posting moves the view work onto the handler's thread, the main thread where onCreate
        // created the handler. The captured status and bitmap are final for this reason.
        this.handler.post((Runnable)new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    // Success is marked before the timers are cancelled, so a timeout or retry
                    // task already running or queued returns early.
                    OcrScanActivityBase.this.scanComplete = true;
                    OcrScanActivityBase.this.cancelPendingCallbacks();
                    vibrateShort((Vibrator)getSystemService(VIBRATOR_SERVICE));
                    ((ImageView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrImage)).setImageBitmap(bitmap);
                    // One asset font is loaded per successful read and applied to the three labels
                    // and the three editable values.
                    final Typeface fromAsset = Typeface.createFromAsset(OcrScanActivityBase.this.getAssets(), "DIN_Next_LT_Pro_Light.ttf");
                    ((TextView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrSystolicInput)).setTypeface(fromAsset);
                    ((TextView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrDiastolicInput)).setTypeface(fromAsset);
                    ((TextView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrPulseInput)).setTypeface(fromAsset);
                    OcrScanActivityBase.this.systolicEditText = (EditText)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrSystolicValue);
                    OcrScanActivityBase.this.systolicEditText.setTypeface(fromAsset);
                    // Prefilled with the OCR value; the text is later compared with ocrValues to
                    // detect corrections.
                    OcrScanActivityBase.this.systolicEditText.setText((CharSequence)String.valueOf(OcrScanActivityBase.this.ocrValues[0]));
                    // Selecting all on touch and on focus lets one typed value replace the old
                    // one. Returning false keeps the EditText's normal touch handling.
                    OcrScanActivityBase.this.systolicEditText.setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
                        public boolean onTouch(final View view, final MotionEvent motionEvent) {
                            OcrScanActivityBase.this.systolicEditText.selectAll();
                            return false;
                        }
                    });
                    OcrScanActivityBase.this.systolicEditText.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
                        public void onFocusChange(final View view, final boolean b) {
                            if (b) {
                                OcrScanActivityBase.this.systolicEditText.selectAll();
                            }
                        }
                    });
                    OcrScanActivityBase.this.systolicIndicator = OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrSystolicIndicator);
                    OcrScanActivityBase.this.diastolicEditText = (EditText)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrDiastolicValue);
                    OcrScanActivityBase.this.diastolicEditText.setTypeface(fromAsset);
                    OcrScanActivityBase.this.diastolicEditText.setText((CharSequence)String.valueOf(OcrScanActivityBase.this.ocrValues[1]));
                    OcrScanActivityBase.this.diastolicEditText.setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
                        public boolean onTouch(final View view, final MotionEvent motionEvent) {
                            OcrScanActivityBase.this.diastolicEditText.selectAll();
                            return false;
                        }
                    });
                    OcrScanActivityBase.this.diastolicEditText.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
                        public void onFocusChange(final View view, final boolean b) {
                            if (b) {
                                OcrScanActivityBase.this.diastolicEditText.selectAll();
                            }
                        }
                    });
                    OcrScanActivityBase.this.diastolicIndicator = OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrDiastolicIndicator);
                    OcrScanActivityBase.this.pulseEditText = (EditText)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrPulseValue);
                    OcrScanActivityBase.this.pulseEditText.setTypeface(fromAsset);
                    OcrScanActivityBase.this.pulseEditText.setText((CharSequence)String.valueOf(OcrScanActivityBase.this.ocrValues[2]));
                    OcrScanActivityBase.this.pulseEditText.setOnTouchListener((View.OnTouchListener)new View.OnTouchListener() {
                        public boolean onTouch(final View view, final MotionEvent motionEvent) {
                            OcrScanActivityBase.this.pulseEditText.selectAll();
                            return false;
                        }
                    });
                    OcrScanActivityBase.this.pulseEditText.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
                        public void onFocusChange(final View view, final boolean b) {
                            if (b) {
                                OcrScanActivityBase.this.pulseEditText.selectAll();
                            }
                        }
                    });
                    OcrScanActivityBase.this.pulseIndicator = OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocrPulseIndicator);
                    // Milliseconds are cleared so the time round-trips exactly through the
                    // yyyyMMddHHmmss form used by the date editor and saveVitalData4.
                    final Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.MILLISECOND, 0);
                    OcrScanActivityBase.this.measuredDate = instance.getTime();
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(OcrScanActivityBase.this.getString(R.string.common_1_01), Locale.getDefault());
                    ((TextView)OcrScanActivityBase.this.scanLayout.findViewById(R.id.ocr_date)).setText((CharSequence)simpleDateFormat.format(OcrScanActivityBase.this.measuredDate));
                    // Swaps layers: the result form appears and the scan layer, with its frame and
                    // masks, is hidden.
                    OcrScanActivityBase.this.scanLayout.setVisibility(View.VISIBLE);
                    OcrScanActivityBase.this.previewLayout.setVisibility(View.INVISIBLE);
                    OcrScanActivityBase.this.createPreviewView().setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Empty hook called whenever scanning stops: on overheat, on timeout, from onPause before a
     * result, and from onDestroy.
     */
    protected void onScanHalted() {
    }


    /**
     * Empty hook called every 3 s by the retry loop while no read has succeeded.
     */
    protected void onScanRetry() {}

    /**
     * Rebuilds the scan screen from scratch; it is called from onCreate and from Rescan. Children
     * are added bottom to top: preview, translucent overlay, result form, scan-frame layer. In a
     * FrameLayout later children draw above earlier ones. It then sets startupPending so the next
     * frame starts the timers, and starts the 500 ms blink loop.
     */
    protected void startCamera2() {
        this.scanComplete = false;
        final View previewView = this.createPreviewView();

        final FrameLayout contentFrame = (FrameLayout)this.findViewById(R.id.base_content_frame);
        final FrameLayout frameLayout = (FrameLayout)contentFrame.findViewById(R.id.activity_ocr_scan);
        // Removes the previous run's views so a rescan does not stack a second set.
        frameLayout.removeAllViews();

        frameLayout.addView(previewView);

        this.overlayLayout = new LinearLayout((Context)this);
        // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole frame.
        this.overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.overlayLayout.setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.colorLightTransp, (Resources.Theme)null));
        frameLayout.addView((View)this.overlayLayout);
        this.startupPending = true;
        // Inflated without a parent. It is added to frameLayout below, hidden, and made visible
        // only on a successful read.
        this.scanLayout = (ConstraintLayout)this.getLayoutInflater().inflate(R.layout.activity_ocr_result, (ViewGroup)null);

        // Touching the date opens the measurement editor with the current time, equipment data and
        // OCR values. Its result comes back through dateEditLauncher.
        this.scanLayout.findViewById(R.id.ocr_date).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(final View view, final MotionEvent motionEvent) {

                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onTouch() Start - dateField");
                    Utility.handleClick(view);
                    final IndexDataInfo indexDataInfo = new IndexDataInfo();
                    indexDataInfo.setTimeFrom(Long.parseLong(DateUtil.formatDateWithPattern(OcrScanActivityBase.this.measuredDate, "yyyyMMddHHmmss")));
                    indexDataInfo.setCount(OcrScanActivityBase.this.equipmentId);
                    indexDataInfo.setLevel(OcrScanActivityBase.this.equipmentType);
                    indexDataInfo.setName(OcrScanActivityBase.this.serialId);
                    indexDataInfo.setExtra(OcrScanActivityBase.this.resultFlag);
                    indexDataInfo.setLongValues(OcrScanActivityBase.this.ocrValues);
                    final Bundle extras = new Bundle();
                    extras.putSerializable("measured_info", indexDataInfo);
                    final Intent intent = new Intent(OcrScanActivityBase.this.mActivity, (Class)MeasuredDataEditActivity.class);
                    intent.putExtras(extras);
                    // request_code_key 1234 is sent so the launcher callback can accept this
                    // result.
                    intent.putExtra("flow_id", 72);
                    intent.putExtra("request_code_key", 1234);
                    OcrScanActivityBase.this.dateEditLauncher.launch(intent);
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onTouch() End - dateField");
                    // Returning false lets the view continue its own touch handling after the
                    // editor is launched.
                    return false;
                }
            });
        this.scanLayout.findViewById(R.id.ocrRescan).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - rescan");
                    Utility.handleClick(view);
                    // Rescan records scan_retry and clears lightError. After overheating it shows
                    // the overheat dialog and keeps the overlay up; otherwise it restarts with
                    // startCamera2.
                    OcrScanActivityBase.this.recordScanEvent("scan_retry", "");
                    OcrScanActivityBase.this.lightError = 0;
                    if (OcrScanActivityBase.this.overheated) {
                        DebugLog.error(OcrScanActivityBase.LOG_TAG, "mResultView.onClick() Overheat!");
                        OcrScanActivityBase.this.overlayLayout.setVisibility(View.VISIBLE);
                        OcrScanActivityBase.this.recordScanEvent("scan_overheat", "");
                        final String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(7002);
                        DialogInterface.OnClickListener onClickListener = null;
                        if (faqUrl != null && !faqUrl.isEmpty()) {
                            onClickListener = new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialogInterface, final int which) {
                                    if (OcrScanActivityBase.this.fromUrlScheme) {
                                        OcrScanActivityBase.this.suppressFinish = true;
                                    }
                                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - Details Button Clicked");
                                    dialogInterface.dismiss();
                                    OcrScanActivityBase.this.mActivity.moveToFaq(7002);
                                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - Details Button Clicked");
                                }
                            };
                        }
                        DialogHelper.createOcrOverHeatErrorDialog(OcrScanActivityBase.this.mActivity, new DialogInterface.OnDismissListener() {
                            public void onDismiss(final DialogInterface dialogInterface) {
                                if (!OcrScanActivityBase.this.suppressFinish) {
                                    OcrScanActivityBase.this.finish();
                                }
                            }
                        }, onClickListener).show();
                    }
                    else {
                        OcrScanActivityBase.this.startCamera2();
                    }
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - rescan");
                }
            });
        this.scanLayout.findViewById(R.id.ocrRegister).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - register");
                    Utility.handleClick(view);

                    // Indicators are cleared first, so a field fixed since the last attempt no
                    // longer shows red.
                    OcrScanActivityBase.this.clearIndicators();

                    int validation = OcrScanActivityBase.this.validateVitalInputs();
                    // 901 and 1002 keep the form open with their own error dialogs; only 0 goes on
                    // to the confirmation dialog.
                    if (validation == 901) {
                        DialogHelper.createOcrVitalDataRangeErrorDialog(OcrScanActivityBase.this.mActivity).show();
                    }
                    else if (validation == 1002) {
                        DialogHelper.createOcrVitalDataSysDiaReverseErrorDialog(OcrScanActivityBase.this.mActivity).show();
                    }
                    else {
                        // The text at click time is captured for the confirmation dialog and for
                        // the correction check after saving.
                        final String value = String.valueOf(OcrScanActivityBase.this.systolicEditText.getText());
                        final String value2 = String.valueOf(OcrScanActivityBase.this.diastolicEditText.getText());
                        final String value3 = String.valueOf(OcrScanActivityBase.this.pulseEditText.getText());
                        DialogHelper.createOcrVitalSaveConfirmationDialog(OcrScanActivityBase.this.mActivity, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialogInterface, final int which) {
                                DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - SaveOcrConfirmation");
                                final int saveResult = OcrScanActivityBase.this.saveVitalData4();
                                // Duplicate (11) and save failure (12) leave the form open so the
                                // user can change values or try again.
                                if (saveResult == 11) {
                                    DialogHelper.createOcrVitalDataDuplicateErrorDialog(OcrScanActivityBase.this.mActivity).show();
                                }
                                else if (saveResult == 12) {
                                    DialogHelper.createSaveErrorDialog(OcrScanActivityBase.this.mActivity, null, null).show();
                                }
                                else {
                                    if (saveResult == 0) {
                                        // Collects the corrected fields. For example, edited SYS
                                        // and PULSE give &Corrected="SYS,PULSE" once the closing
                                        // quote is appended. With no edits, scan_ok is recorded
                                        // instead.
                                        String s = "";
                                        if (OcrScanActivityBase.this.ocrValues[0] != Integer.parseInt(value)) {
                                            s = "&Corrected=\"" + "SYS";
                                        }
                                        if (OcrScanActivityBase.this.ocrValues[1] != Integer.parseInt(value2)) {
                                            s = s + (s.length() == 0 ? "&Corrected=\"" : ",") + "DIA";
                                        }
                                        if (OcrScanActivityBase.this.ocrValues[2] != Integer.parseInt(value3)) {
                                            s = s + (s.length() == 0 ? "&Corrected=\"" : ",") + "PULSE";
                                        }
                                        if (s.length() > 0) {
                                            OcrScanActivityBase.this.recordScanEvent("scan_ok_with_value_corrected", s + "\"");
                                        }
                                        else {
                                            OcrScanActivityBase.this.recordScanEvent("scan_ok", "");
                                        }
                                    }
                                    else {
                                        // Any other nonzero result is mapped to a system error
                                        // code, logged and shown.
                                        final int errorCode = SystemErrorCode.toErrorCode(saveResult);
                                        AnalyticsUtil.logSystemError(errorCode, OcrScanActivityBase.LOG_TAG, 1);
                                        OcrScanActivityBase.this.showSystemErrorDialog(errorCode, null, null, null);
                                    }
                                    // Success and system errors both notify MainController with
                                    // the save result, store it as resultCode for a URL-scheme
                                    // caller, and finish.
                                    MainController.getInstance(OcrScanActivityBase.this.mActivity).onSaveOcrVitalComplete(new ResultInfo(saveResult, null));
                                    OcrScanActivityBase.this.resultCode = saveResult;
                                    OcrScanActivityBase.this.finish();
                                }
                                DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - SaveOcrConfirmation");
                            }
                        }, null, value, value2, value3).show();
                    }
                    DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - register");
                }
            });
        // The result form sits above the overlay but stays invisible until a successful read.
        frameLayout.addView((View)this.scanLayout);
        (this.previewLayout = (LinearLayout)this.getLayoutInflater().inflate(R.layout.activity_ocr_scan_layer, (ViewGroup)null)).getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs when the scan layer has been laid out and has real dimensions. ocrController
            // stays set once created, so the computation below runs only on the first layout of
            // the activity. Later runs reuse the stored frameWidth and frameHeight.
            public void onGlobalLayout() {
                if (OcrScanActivityBase.this.ocrController != null) {
                    return;
                }
                OcrScanActivityBase.this.ocrController = OcrController.getInstance((Context)OcrScanActivityBase.this.mActivity);
                // Without the OCR dictionary the scan cannot run. Error 2010 is shown, and OK
                // finishes the activity through errorDialogListener.
                if (!OcrScanActivityBase.this.ocrController.isDictionaryReady()) {
                    OcrScanActivityBase.this.mSystemErrorCode = 2010;
                    AnalyticsUtil.logSystemError(2010, OcrScanActivityBase.LOG_TAG, 3);
                    OcrScanActivityBase.this.showSystemErrorDialog(OcrScanActivityBase.this.mSystemErrorCode, null, OcrScanActivityBase.this.errorDialogListener, null);
                }
                else {
                    // Scan area size in image pixels for this equipment; it is scaled to layout
                    // pixels below.
                    final Point frameSize = OcrScanActivityBase.this.ocrController.updateScanAreaSize(OcrScanActivityBase.this.equipmentId);
                    final int width = OcrScanActivityBase.this.previewLayout.getWidth();
                    final int height = OcrScanActivityBase.this.previewLayout.getHeight();
                    // Image-to-layout scaling with integer division. Example: frameSize.x 400,
                    // layout width 1080, imageWidth 1280 gives 400*1080/1280 = 337 (337.5
                    // truncated).
                    final int scaledFrameWidth = frameSize.x * width / OcrScanActivityBase.this.imageWidth;
                    final int scaledFrameHeight = frameSize.y * height / OcrScanActivityBase.this.imageHeight;
                    // Half the leftover width becomes the side mask size. Continuing the example,
                    // (1080 - 337) / 2 = 371.
                    OcrScanActivityBase.this.frameWidth = (width - scaledFrameWidth) / 2;
                    final Resources resources = OcrScanActivityBase.this.getResources();
                    final float dimension = resources.getDimension(R.dimen.ocr_camera_frame_height);
                    // Half of what the frame-height dimension leaves after the scaled frame height
                    // gives the mask height.
                    OcrScanActivityBase.this.frameHeight = (int)(dimension - scaledFrameHeight) / 2;
                    final float frameTop = resources.getDimension(R.dimen.ocr_camera_frame_margin_bottom) + OcrScanActivityBase.this.frameHeight;
                    final int frameTopPixels = (int)frameTop;
                    DebugLog.debug(OcrScanActivityBase.LOG_TAG, "OCR size check. layout size 1 = " + frameTopPixels);
                    DebugLog.debug(OcrScanActivityBase.LOG_TAG, "OCR size check. layout size 2 = " + scaledFrameHeight);
                    DebugLog.debug(OcrScanActivityBase.LOG_TAG, "OCR size check. layout size 3 = " + (height - scaledFrameHeight - frameTopPixels));
                    final Point point = new Point();
                    // Maps the frame's top-left corner back to image pixels for the controller.
                    // With frameWidth 371, imageWidth 1280 and width 1080, x = 371*1280/1080 =
                    // 439.
                    point.y = (int)(frameTop * OcrScanActivityBase.this.imageHeight / height);
                    point.x = OcrScanActivityBase.this.frameWidth * OcrScanActivityBase.this.imageWidth / width;
                    // If the controller rejects the parameters, finish() is requested.
                    if (!OcrScanActivityBase.this.ocrController.setParameters2(OcrScanActivityBase.this.equipmentId, OcrScanActivityBase.this.imageWidth, OcrScanActivityBase.this.imageHeight, OcrScanActivityBase.this.rotation, point)) {
                        DebugLog.error(OcrScanActivityBase.LOG_TAG, "startCamera() OcrController.setParameters Error.");
                        OcrScanActivityBase.this.finish();
                    }
                    // Posted so the layout-param changes are made after this layout callback has
                    // returned.
                    OcrScanActivityBase.this.handler.post((Runnable)new Runnable() {
                        @Override
                        public void run() {
                            final View findViewById = OcrScanActivityBase.this.previewLayout.findViewById(R.id.previewLayoutOverrayTop);
                            final View findViewById2 = OcrScanActivityBase.this.previewLayout.findViewById(R.id.previewLayoutOverrayBottom);
                            final LinearLayout linearLayout = (LinearLayout)OcrScanActivityBase.this.previewLayout.findViewById(R.id.overlayLeft);
                            final LinearLayout linearLayout2 = (LinearLayout)OcrScanActivityBase.this.previewLayout.findViewById(R.id.overlayRight);
                            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
                            // Views with the Top and Bottom ids get frameWidth as their width; the
                            // Left and Right containers get frameHeight as their height.
                            layoutParams.width = OcrScanActivityBase.this.frameWidth;
                            findViewById.setLayoutParams(layoutParams);
                            layoutParams = findViewById2.getLayoutParams();
                            layoutParams.width = OcrScanActivityBase.this.frameWidth;
                            findViewById2.setLayoutParams(layoutParams);
                            layoutParams = linearLayout.getLayoutParams();
                            layoutParams.height = OcrScanActivityBase.this.frameHeight;
                            linearLayout.setLayoutParams(layoutParams);
                            layoutParams = linearLayout2.getLayoutParams();
                            layoutParams.height = OcrScanActivityBase.this.frameHeight;
                            linearLayout2.setLayoutParams(layoutParams);
                        }
                    });
                }
            }
        });
        // The scan-frame layer is added last, so it draws above every other layer.
        frameLayout.addView((View)this.previewLayout);
        // On a rescan the listener above returns early, so the stored mask sizes are applied here
        // directly. On the first run both fields are still 0 and this block is skipped.
        if (this.frameWidth > 0 && this.frameHeight > 0) {
            final View viewById = this.previewLayout.findViewById(R.id.previewLayoutOverrayTop);
            final View viewById2 = this.previewLayout.findViewById(R.id.previewLayoutOverrayBottom);
            final LinearLayout viewById3 = (LinearLayout)this.previewLayout.findViewById(R.id.overlayLeft);
            final LinearLayout viewById4 = (LinearLayout)this.previewLayout.findViewById(R.id.overlayRight);
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            layoutParams.width = this.frameWidth;
            viewById.setLayoutParams(layoutParams);
            layoutParams = viewById2.getLayoutParams();
            layoutParams.width = this.frameWidth;
            viewById2.setLayoutParams(layoutParams);
            layoutParams = viewById3.getLayoutParams();
            layoutParams.height = this.frameHeight;
            viewById3.setLayoutParams(layoutParams);
            layoutParams = viewById4.getLayoutParams();
            layoutParams.height = this.frameHeight;
            viewById4.setLayoutParams(layoutParams);
        }
        this.statusText = (TextView)this.previewLayout.findViewById(R.id.scan_status);

        this.scanLayout.setVisibility(View.INVISIBLE);
        final ImageView imageView = (ImageView)this.previewLayout.findViewById(R.id.helpEquipment);
        // The help button, which only closes the screen, is hidden for URL-scheme launches.
        if (this.fromUrlScheme) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(final View view) {
                    Utility.handleClick(view);
                    OcrScanActivityBase.this.finish();
                }
            });
        }
        // Toggles the frame indicators every 500 ms until scanStopped is set, then hides them and
        // stops reposting. A successful read removes it through cancelPendingCallbacks.
        this.blinkRunnable = new Runnable() {
            @Override
            public void run() {
                if (OcrScanActivityBase.this.scanStopped) {
                    OcrScanActivityBase.this.setOverlayVisibility(View.GONE);
                    return;
                }
                OcrScanActivityBase.this.toggleOverlayBlink();
                OcrScanActivityBase.this.handler.postDelayed(OcrScanActivityBase.this.blinkRunnable, 500L);
            }
        };
        this.handler.postDelayed(blinkRunnable, 500);
    }

    private void toggleOverlayBlink() {
        // Skips toggling while previewLayout is missing or not visible.
        if (this.previewLayout == null || this.previewLayout.getVisibility() != View.VISIBLE) return;
        final int indicatorVisibility = ((ImageView) this.previewLayout
                .findViewById(OcrScanActivityBase.indicatorViewIds[0]))
                .getVisibility();

        // Reads the first indicator as the phase and flips all eight, so they blink in step.
        setOverlayVisibility(indicatorVisibility == View.VISIBLE ? View.INVISIBLE
                : View.VISIBLE);
    }

    /**
     * Reads the launch mode, applies the theme and layout, and loads the first OCR equipment
     * setting. It then either reports a missing panel, shows a camera-not-found dialog, or creates
     * the handler and starts scanning.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        final Intent intent = this.getIntent();
        // Without the extra, the launch counts as a URL-scheme launch (default true).
        this.fromUrlScheme = intent.getBooleanExtra("from_url_scheme_tag_name", true);
        if (this.fromUrlScheme) {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.getSupportActionBar().setHomeButtonEnabled(true);
                this.getSupportActionBar().setTitle((CharSequence)UrlSchemeParam.appName);
            }
        }
        else {
            // The theme is set before super.onCreate because a theme must be applied before any
            // views are created.
            this.setTheme(R.style.HomeTheme);
        }
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_base);
        Utility.applyWindowInsetsWithActionBar(this.findViewById(R.id.base_content_frame), (Context)this, true);
        this.mActivity = this;

        // Only the first OCR equipment setting is used; with none, serialId stays null.
        ArrayList list = Utility.getOcrEquipmentSettingList();
        if (list != null && list.size() > 0) {
            EquipmentSettingData data = (EquipmentSettingData) list.get(0);
            serialId = data.getDeviceSerialId();
            equipmentId = data.getDeviceType();
            equipmentType = data.getUserId();
            resultFlag = 0;
        }
        // With no OCR panel, a URL-scheme caller gets result -301 at once. Otherwise the activity
        // stays open with no scan set up.
        if (this.serialId == null) {
            DebugLog.error(OcrScanActivityBase.LOG_TAG, "onCreate() Not found OCR panel");
            if (this.fromUrlScheme) {
                this.resultCode = -301;
                this.openUrlSchemeResult();
                return;
            }
        }
        else {
            // scan_start becomes lastScanEvent, so leaving before any further event records
            // scan_cancel in onDestroy.
            this.recordScanEvent("scan_start", "");
            this.lightError = 0;
            final PackageManager packageManager = this.getPackageManager();
            boolean cameraAvailable;
            // The back camera is preferred. In both camera cases the go-ahead comes from
            // needsCameraFallback.
            if (packageManager.hasSystemFeature("android.hardware.camera")) {
                this.isBackCamera = true;
                cameraAvailable = needsCameraFallback();

            }
            else if (packageManager.hasSystemFeature("android.hardware.camera.front")) {
                this.isBackCamera = false;
                cameraAvailable = this.needsCameraFallback();
            }
            else {
                cameraAvailable = true;
            }
            // When the camera is not available, the camera-not-found dialog is shown. Dismissing
            // it finishes the activity unless the Details path for 7004 was taken.
            if (!cameraAvailable) {
                final String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(7004);
                DialogInterface.OnClickListener onClickListener = null;
                if (faqUrl != null && !faqUrl.isEmpty()) {
                    onClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            if (OcrScanActivityBase.this.fromUrlScheme) {
                                OcrScanActivityBase.this.suppressFinish = true;
                            }
                            DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() Start - Details Button Clicked");
                            dialogInterface.dismiss();
                            OcrScanActivityBase.this.mActivity.moveToFaq(7004);
                            DebugLog.trace(OcrScanActivityBase.LOG_TAG, "onClick() End - Details Button Clicked");
                        }
                    };
                }
                DialogHelper.createCameraNotFoundErrorDialog(this, new DialogInterface.OnDismissListener() {
                    public void onDismiss(final DialogInterface dialogInterface) {
                        if (!OcrScanActivityBase.this.suppressFinish) {
                            OcrScanActivityBase.this.finish();
                        }
                    }
                }, onClickListener).show();
                return;
            }
            // The handler must exist before startCamera2, which posts the blink loop to it.
            this.handler = new Handler();
            this.startCamera2();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // For a URL-scheme launch with a scan layer, sets the blank spacer height to the
        // bottom-margin dimension minus the action bar height. For example, a 200 px margin and a
        // 56 px bar leave 144 px; with no action bar the full margin is used.
        if (this.fromUrlScheme && this.previewLayout != null) {
            final int dimensionPixelSize = this.getResources().getDimensionPixelSize(R.dimen.ocr_camera_frame_margin_bottom);
            final ActionBar supportActionBar = this.getSupportActionBar();
            int blankHeight;
            if (supportActionBar != null) {
                blankHeight = dimensionPixelSize - supportActionBar.getHeight();
            }
            else {
                blankHeight = dimensionPixelSize;
            }
            final LinearLayout linearLayout = (LinearLayout)this.previewLayout.findViewById(R.id.previewBlank);
            final ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.height = blankHeight;
            linearLayout.setLayoutParams(layoutParams);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Calls the halt hook first. If the last event was scan_start or scan_retry, no result or stop
     * event followed, so scan_cancel is recorded.
     */
    @Override
    protected void onDestroy() {
        this.onScanHalted();
        if (this.lastScanEvent != null && (this.lastScanEvent.equals("scan_start") || this.lastScanEvent
                .equals("scan_retry"))) {
            this.recordScanEvent("scan_cancel", "");
        }
        // URL-scheme callers receive the final resultCode as the activity goes away.
        if (this.fromUrlScheme) {
            this.openUrlSchemeResult();
        }
        // Stops the blink, timeout and retry loops so none of them runs after destruction.
        this.cancelPendingCallbacks();
        super.onDestroy();
    }
    
    /**
     * Leaving the screen before a result ends the scan. A normal launch finishes right away; a
     * URL-scheme launch sets suppressFinish, and the next onResume finishes it. The battery
     * receiver is always unregistered, pairing with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!this.scanComplete) {
            this.onScanHalted();
            if (this.fromUrlScheme) {
                this.suppressFinish = true;
            }
            else {
                this.finish();
            }
        }
        this.unregisterReceiver(this.batteryReceiver);
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Uses a default of false, so an absent key means no result was on screen.
        this.showResultBackup = bundle.getBoolean("show_result", false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A result was on screen when state was saved, but this instance has no result to show.
        // Error 2001 is shown, and OK finishes the activity.
        if (!this.scanComplete && this.showResultBackup) {
            this.mSystemErrorCode = 2001;
            AnalyticsUtil.logSystemError(2001, OcrScanActivityBase.LOG_TAG, 2);
            this.showSystemErrorDialog(this.mSystemErrorCode, null, this.errorDialogListener, null);
            DebugLog.error(OcrScanActivityBase.LOG_TAG, "onResume() mBackupShowResult = " + this.showResultBackup);
            DebugLog.error(OcrScanActivityBase.LOG_TAG, "onResume() Activity has been destroyed. ResultCode = " + this.mSystemErrorCode);
        }
        // Completes a finish held back by the FAQ, settings or onPause paths of a URL-scheme
        // launch.
        if (this.suppressFinish) {
            this.finish();
        }
        // Registers on every resume. ACTION_BATTERY_CHANGED is sticky, so the receiver also gets
        // the current temperature right away.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        this.registerReceiver(this.batteryReceiver, intentFilter);
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under show_result so a recreated instance can tell a result had been on screen.
        bundle.putBoolean("show_result", this.scanComplete);
    }
    
    /**
     * Marks only the diastolic indicator red and clears the other two; 0 is a fully transparent
     * colour. Only one field is flagged at a time.
     */
    private void highlightDiastolicError() {
        this.systolicIndicator.setBackgroundColor(0);
        this.diastolicIndicator.setBackgroundColor(ContextCompat.getColor(this, com.evdabex.alivecorkitlite.R.color.red));
        this.pulseIndicator.setBackgroundColor(0);
    }
    
    /**
     * Clears all three indicators to transparent before a new validation.
     */
    private void clearIndicators() {
        this.systolicIndicator.setBackgroundColor(0);
        this.diastolicIndicator.setBackgroundColor(0);
        this.pulseIndicator.setBackgroundColor(0);
    }
    
    /**
     * Marks only the pulse indicator red and clears systolic and diastolic.
     */
    private void highlightPulseError() {
        this.systolicIndicator.setBackgroundColor(0);
        this.diastolicIndicator.setBackgroundColor(0);
        this.pulseIndicator.setBackgroundColor(ContextCompat.getColor(this, com.evdabex.alivecorkitlite.R.color.red));
    }
    
    /**
     * Marks only the systolic indicator red and clears diastolic and pulse.
     */
    private void highlightSystolicError() {
        this.systolicIndicator.setBackgroundColor(ContextCompat.getColor(this, com.evdabex.alivecorkitlite.R.color.red));
        this.diastolicIndicator.setBackgroundColor(0);
        this.pulseIndicator.setBackgroundColor(0);
    }

}
