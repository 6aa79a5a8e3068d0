/*
 * Shows one stored ECG record: the result texts, heart rate and wave, plus the symptom, situation,
 * posture, position and memo inputs, each edited on its own screen. presetData calls getArgInfo,
 * which reads the record and its vital rows from the intent, then fills the result texts.
 * initDisplayMode either plays a staged reveal for a freshly completed measurement or shows
 * everything at once. Picker results return through activityResultLauncher2 and are written into
 * ecgData. saveMeasurementData turns ecgData into six vital rows merged into vitalDataList by
 * vital type. The wave is drawn from a local file, restored from stored data, or fetched from the
 * cloud, in which case completeDownloadEcgWaveFile redraws it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.ecgView.EcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.SymptomInputGuidfeDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.EcgFileManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import ecg.ConnectCancelListener;
import session.SessionInfo;

public class EcgMeasurementInfoForIxdadexActivity extends EcgMeasurementInfoActivity implements View.OnClickListener {
    private static final String TAG = DebugLog.describeClass(EcgMeasurementInfoForIxdadexActivity.class);

    /**
     * Raw list of VitalParseData rows for this record, cast at each use. getArgInfo fills it, and
     * a result code 8 replaces it. saveMeasurementData merges new rows into it, showDeleteDialog
     * deletes every row in it, and buildIndexDataInfo reads its types and its first row.
     */
    private ArrayList vitalDataList = new ArrayList<>();
    private TextView primaryInfoText;
    private TextView tertiaryInfoText;
    private ImageView dateIconView;
    private ImageView dateEditIcon;
    private EcgView ecgWaveView;
    private View conditionView;
    private TextView statusText2;
    private View positionRow;
    private View postureRow;
    private View positionIcon;
    private View postureIcon;
    private View measureAnchorView;
    private View dateHeaderView;
    private TextView labelText;
    private View retryButton;
    private View intensityView;
    private View intensityValueView;
    private View memoView;
    private View memoValueView;
    private TextView equipmentNameText;
    private View cautionView;
    private TextView footerLabel;
    private TextView errorView;
    private ProgressBar loadingProgress;
    private View saveButton;
    /**
     * Runs when the caution view's fade ends (see showCautionView) and reveals the result one
     * element after another. The fourth argument of startAnimation is staggered. With both info
     * texts set it is 700 and 900 for the texts, 1900 for the value view and 2700 for the wave.
     * The inputs follow at 3300, 3900, 4500, 5100 and 5700, and the equipment name and footer both
     * get 6300. With both texts empty the wave gets 2300 and the first input 2900.
     */
    private Animation.AnimationListener resultAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            girBarImage.setVisibility(View.VISIBLE);
            dateHeaderView.setVisibility(View.VISIBLE);
            girValueView.setVisibility(View.VISIBLE);
            ecgWaveView.setVisibility(View.VISIBLE);
            startAnimation(girBarImage, 1, 500, 500, 0, 0, 0, 0);
            startAnimation(dateHeaderView, 1, 500, 500, 0, 0, 0, 0);
            // The fifth argument of the sideways animations is a quarter of this layout's measured
            // width. For example, 1080 px gives 270.
            ConstraintLayout resultView = findViewById(2131362595);
            int halfWidth = (int) (resultView.getMeasuredWidth() * 0.25f);
            DebugLog.debug(TAG, "onAnimationEnd resultViewHalfWidth = " + halfWidth);
            labelText.setVisibility(View.VISIBLE);
            startAnimation(labelText, 3, 500, 500, halfWidth, 0, 0, 0);
            int delay = 500;
            // The primary text only takes part when presetData gave it text. Its presence moves
            // the running value from 500 to 700, which pushes every later step back by 200.
            if (!TextUtils.isEmpty(primaryInfoText.getText())) {
                primaryInfoText.setVisibility(View.VISIBLE);
                delay = 700;
                startAnimation(primaryInfoText, 3, 500, delay, halfWidth, 0, 0, 0);
            }
            // The tertiary text starts 200 after the current value, and the value is then raised
            // by 200 so every later step also waits for it.
            if (!TextUtils.isEmpty(tertiaryInfoText.getText())) {
                tertiaryInfoText.setVisibility(View.VISIBLE);
                startAnimation(tertiaryInfoText, 3, 500, delay + 200, halfWidth, 0, 0, 0);
                delay += 200;
            }
            startAnimation(girValueView, 1, 500, delay + 1000, 0, 0, 0, 0);
            // The wave animation's end hides touchBlocker, so taps are swallowed until the wave
            // has appeared. The condition notice below uses the same timing.
            startAnimation(ecgWaveView, 3, 500, delay + 1800, halfWidth, 0, 0, 0).setAnimationListener(hideAnimationListener);
            if (EcgUtil.hasConditionNotice(ecgData.getSecondaryValue())) {
                conditionView.setVisibility(View.VISIBLE);
                startAnimation(conditionView, 3, 500, delay + 1800, halfWidth, 0, 0, 0);
            }
            symptomButton.setVisibility(View.VISIBLE);
            intensityView.setVisibility(View.VISIBLE);
            positionRow.setVisibility(View.VISIBLE);
            postureRow.setVisibility(View.VISIBLE);
            memoView.setVisibility(View.VISIBLE);
            equipmentNameText.setVisibility(View.VISIBLE);
            footerLabel.setVisibility(View.VISIBLE);
            // The input rows start 600 after the wave's start and then follow 600 apart. Posture
            // is animated before position, although both are made visible together above.
            int animDelay = delay + 2400;
            startAnimation(symptomButton, 3, 300, animDelay, 0, -150, 0, 0);
            animDelay += 600;
            startAnimation(intensityView, 3, 300, animDelay, 0, -150, 0, 0);
            animDelay += 600;
            startAnimation(postureRow, 3, 300, animDelay, 0, -150, 0, 0);
            animDelay += 600;
            startAnimation(positionRow, 3, 300, animDelay, 0, -150, 0, 0);
            animDelay += 600;
            startAnimation(memoView, 3, 300, animDelay, 0, -150, 0, 0);
            animDelay += 600;
            startAnimation(equipmentNameText, 3, 300, animDelay, 0, -150, 0, 0);
            // The equipment name and footer share the last start value. Only the footer's end
            // triggers vibrationAnimationListener, which closes the chain.
            startAnimation(footerLabel, 3, 300, animDelay, 0, -150, 0, 0).setAnimationListener(vibrationAnimationListener);
        }
    };
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ends the touch blocking that setRegistrationModeView turned on for the reveal.
            touchBlocker.setVisibility(View.GONE);
        }
    };
    private Animation.AnimationListener vibrationAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // isHighlighted is set in presetData when a result text is one of three specific
            // string resources. Only then does the phone vibrate once, for 1000 ms at the default
            // amplitude.
            if (isHighlighted) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    };
    /**
     * Handles results from the picker and edit screens, keyed by result code. 8 is the
     * undated-time edit, 1 a replaced record, 2 symptoms, 5 situation, 6 posture, 7 position and 4
     * memo. Every code except 8, including codes not listed, falls through to the save step at the
     * end.
     */
    private ActivityResultLauncher activityResultLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        Intent intent = result.getData();
        final int resultCode = result.getResultCode();
        if (resultCode == 8) {
            // After the undated time is set, the rows are read again by the identity the edit
            // screen returned, applied to ecgData and the date row is refreshed. The early return
            // skips saveMeasurementData, since the rows were just read back.
            IndexDataInfo indexDataInfo = (IndexDataInfo) intent.getSerializableExtra("measured_info");
            vitalDataList = EcgUtil.getVitalDataList(mActivity, indexDataInfo.getEquipmentId(), indexDataInfo.getSerialId(),
                    indexDataInfo.getUserNumber(), indexDataInfo.getTimeZone(), indexDataInfo.getSequenceNumber(),
                    EcgUtil.ecgVitalTypes);
            ecgData.applyVitalData(vitalDataList);
            ecgData.setPending(true);
            updateDateRow(ecgData);
            fgSyncCloudData();
            return;
        } else if (resultCode == 1) {
            // A returned record replaces ecgData entirely, and the wave is redrawn from it.
            ecgData = (EcgData) intent.getSerializableExtra("ecg_measured_info");
            setMeasurementView();
        } else if (resultCode == 2) {
            ArrayList<String> symptomStringsinput = new ArrayList<String>();
            Serializable receivedObj = intent.getSerializableExtra("ecg_measurement_symptoms_item");
            // The list is copied element by element, keeping only String entries, so a wrong or
            // missing extra gives an empty selection rather than a cast failure.
            if (receivedObj instanceof ArrayList) {
                ArrayList<?> tempList = (ArrayList<?>) receivedObj;
                for (Object obj : tempList) {
                    if (obj instanceof String) {
                        symptomStringsinput.add((String) obj);
                    }
                }
            }
            // Symptom ids are OR-ed into one long mask. For example, ids 1 and 4 give 5. The list
            // itself is kept in symptomItems for the list view and saveMeasurementData.
            symptomItems = EcgUtil.toSymptomIds(symptomStringsinput);
            long symptomValue = 0L;
            for (Integer item : symptomItems) {
                symptomValue = symptomValue | item;
            }
            ecgData.setExtraValue(symptomValue);
            ecgData.setExtraText((String) intent.getSerializableExtra("ecg_measurement_symptoms_text"));
        } else if (resultCode == 5) {
            // Missing int extras default to 0, which the row updaters treat as not set and show as
            // the empty 48 dp row.
            int situationItem = intent.getIntExtra("ecg_measurement_situation_data_item", 0);
            ecgData.setValueLong(situationItem);
            String situationText = intent.getStringExtra("ecg_measurement_situation_data_text");
            ecgData.setLabel(situationText);
        } else if (resultCode == 6) {
            int postureItem = intent.getIntExtra("ecg_measurement_posture_data", 0);
            ecgData.setTimeOffset(postureItem);
        } else if (resultCode == 7) {
            int positionItem = intent.getIntExtra("ecg_measurement_position_data", 0);
            ecgData.setChannelCount(positionItem);
        } else if (resultCode == 4) {
            String memoText = intent.getStringExtra("ecg_measurement_memo");
            ecgData.setComment(memoText);
        }
        // Outside the completion flow, each edit is stored right away, and a cloud sync follows
        // only when the save returns 0. In the completion flow, edits stay in memory until
        // completeMeasurement saves them.
        if (!isMeasurementComplete) {
            // 作成したデータをDBに保存する
            if (saveMeasurementData() == 0) {
                fgSyncCloudData();
            }
        }
    });
    private DialogInterface.OnClickListener systemErrorOkListener;

    public EcgMeasurementInfoForIxdadexActivity() {
        // Binds the OK handler for system errors to onSystemErrorOkClicked.
        systemErrorOkListener = (dialog, which) -> onSystemErrorOkClicked(dialog, which);
    }

    /**
     * A non-empty comment shrinks the row to 31 dp, shows the value view and disables the row
     * itself. A tap then reaches the value view, which has the same listener. An empty comment
     * gives the 48 dp row with no value.
     */
    private void updateMemoRow(EcgData data) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memoView.getLayoutParams();

        if ((data.getComment() != null) && !data.getComment().isEmpty()) {
            params.height = (int) dpToPx(31.0f);
            memoValueView.setVisibility(View.VISIBLE);
            TextView memoData = findViewById(2131364135);
            memoData.setText(ecgData.getComment());
            memoView.setEnabled(false);
        } else {
            params.height = (int) dpToPx(48.0f);
            memoValueView.setVisibility(View.GONE);
            memoView.setEnabled(true);
        }

        memoView.setLayoutParams(params);
    }

    /**
     * Position is keyed by getChannelCount. A value above 0 is looked up in POSITION_ITEMS, where
     * element 0 is an image resource and element 1 a string resource. If the lookup fails, the row
     * still shrinks but its icon and text keep whatever they held. A null record or 0 gives the
     * empty, tappable 48 dp row.
     */
    private void updatePositionRow(EcgData data) {
        ImageView positionIconData;
        TextView positionValue;
        Integer[] positionArray;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) positionRow.getLayoutParams();
        if ((data != null) && (data.getChannelCount() > 0)) {
            params.height = (int) dpToPx(31.0f);
            positionIcon.setVisibility(View.VISIBLE);
            positionArray = (Integer[]) EcgUtil.POSITION_ITEMS.get(data.getChannelCount());
            if (positionArray != null) {
                positionIconData = findViewById(2131362603);
                positionValue = findViewById(2131364142);
                positionIconData.setImageResource(positionArray[0]);
                positionValue.setText(positionArray[1]);
            }
            positionRow.setEnabled(false);
        } else {
            positionIcon.setVisibility(View.GONE);
            params.height = (int) dpToPx(48.0f);
            positionRow.setEnabled(true);
        }
        positionRow.setLayoutParams(params);
    }

    /**
     * Same layout rules as the position row, but keyed by getExtraValue cast to int in
     * POSTURE_ITEMS. The layout params are applied inside each branch.
     */
    private void updatePostureRow(EcgData data) {
        ImageView postureIconData;
        TextView postureValue;
        Integer[] postureArray;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) postureRow.getLayoutParams();
        if ((data != null) && (data.getExtraValue() > 0L)) {
            params.height = (int) dpToPx(31.0f);
            postureRow.setLayoutParams(params);
            postureIcon.setVisibility(View.VISIBLE);
            postureArray = (Integer[]) EcgUtil.POSTURE_ITEMS.get((int) data.getExtraValue());
            if (postureArray != null) {
                postureIconData = findViewById(2131362604);
                postureValue = findViewById(2131364143);
                postureIconData.setImageResource(postureArray[0]);
                postureValue.setText(postureArray[1]);
            }
            postureRow.setEnabled(false);
        } else {
            postureIcon.setVisibility(View.GONE);
            params.height = (int) dpToPx(48.0f);
            postureRow.setLayoutParams(params);
            postureRow.setEnabled(true);
        }
    }

    /**
     * A measured time of 0 marks an undated record. For such a record, the header gets a tap
     * handler, a tinted background and the edit icon in place of the date icon, and the text stays
     * "-/- -:-". For dated records the handler is removed, so a header that was undated stops
     * reacting once a time is set.
     */
    private void updateDateRow(EcgData data) {
        String dateString = "-/- -:-";
        int dateIconViewVisibility = View.VISIBLE;
        int dateEditIconViewVisibility = View.INVISIBLE;
        if (data.getMeasuredTimeMs() != 0L) {
            dateString = DateUtil.formatDateTime(data.getMeasuredTimeMs());
            dateHeaderView.setOnClickListener(null);
            dateHeaderView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            dateHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.disableViewTemporarily(v);
                    // A flow id of -1 from the view controller closes this screen instead of
                    // opening the time editor.
                    int flowId = mViewController.getMoveToActivity2(mActivity, 44, 27, 2);
                    if (flowId == -1) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();

                    // Undated時刻設定用のパラメータをセットする
                    IndexDataInfo dataInfo = buildIndexDataInfo();
                    // 心電計測データの場合、ecg_edit_undated_time項目をtrueにする
                    intent.putExtra("ecg_edit_undated_time", true);
                    intent.putExtra("measured_info",
                            dataInfo);
                    intent.putExtra("flow_id", getFlowId());
                    mViewController.openScreenWithIntent(mActivity, flowId, intent);
                }
            });
            dateHeaderView.setBackgroundColor(getColor(2131099705));
            dateEditIconViewVisibility = View.VISIBLE;
            dateIconViewVisibility = View.GONE;
        }
        dateText.setText(dateString);
        dateIconView.setVisibility(dateIconViewVisibility);
        dateEditIcon.setVisibility(dateEditIconViewVisibility);
    }

    /**
     * Situation is keyed by getValueLong in SITUATION_ITEMS. A non-empty label from the record is
     * shown in place of the table's default string, so free text entered on the picker wins.
     */
    private void updateSituationRow(EcgData data) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) intensityView.getLayoutParams();
        if ((data != null) && (data.getValueLong() > 0L)) {
            params.height = (int) dpToPx(31.0f);
            intensityView.setLayoutParams(params);
            intensityValueView.setVisibility(View.VISIBLE);
            Integer[] situationArray = (Integer[]) EcgUtil.SITUATION_ITEMS.get((int) data.getValueLong());
            if (situationArray != null) {
                ImageView situationIcon = findViewById(2131362602);
                TextView situationData = findViewById(2131364098);
                situationIcon.setImageResource(situationArray[0]);
                String situationText = data.getLabel();
                if (!TextUtils.isEmpty(situationText)) {
                    situationData.setText(situationText);
                } else {
                    situationData.setText(situationArray[1]);
                }
            }
            intensityView.setEnabled(false);
        } else {
            params.height = (int) dpToPx(48.0f);
            intensityView.setLayoutParams(params);
            intensityValueView.setVisibility(View.GONE);
            intensityView.setEnabled(true);
        }
    }

    /**
     * Searches only corrected rows (search mode 3) of this one device, using the model type from
     * its equipment info. When the count is 0, it clears the category's corrected-data flag and
     * stops the corrected-data notification from being displayed. A non-zero count or unknown
     * equipment leaves both untouched.
     */
    private void updateCorrectedDateExistFlag2(final Context context, final int _equipmentID, final String _serialID) {
        Condition condition = new Condition(2);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(_equipmentID);
        deviceInfo.setSerialId(_serialID);

        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(_equipmentID);
        if (equipmentInfo == null) {
            DebugLog.warn(TAG, "updateCorrectedDateExistFlag() equipmentInfo is null so can not update corrected data exist flag");
            return;
        }
        deviceInfo.setModelType(equipmentInfo.getModelType());
        deviceList.add(deviceInfo);

        condition.setDeviceList(deviceList);
        condition.setCorrectedOnly(true);
        condition.setSearchMode(3);

        DebugLog.info(TAG, "updateCorrectedDateExistFlag() search corrected date exist categoryId:" + equipmentInfo.getCategoryId());
        if (Utility.getCorrectedDateExistCount2(context, condition) == 0) {
            DebugLog.info(TAG, "updateCorrectedDateExistFlag() search corrected date not exist flag is false");
            SettingManager.getInstance().setCorrectedDataExistFlag(context, equipmentInfo.getCategoryId(), false);
            ((AppNotificationController.ANCorrectedData) AppNotificationController.getInstance()
                    .getNotification(AppNotificationController.ID.CORRECTED_DATA)).setToBeDisplayed(false);
        }
    }

    /**
     * Starts the reveal chain: caution fade, then resultAnimationListener for the results, then
     * the wave (touch unblocked), then the footer (vibration).
     */
    private void showCautionView() {
        cautionView.setVisibility(View.VISIBLE);
        startAnimation(cautionView, 1, 500, 500, 0, 0, 0, 0).setAnimationListener(resultAnimationListener);
    }

    /**
     * On confirm, every row in vitalDataList is deleted. A non-zero status shows the DB error
     * dialog and keeps the screen open. On success, the wave file is removed if present, the
     * delete is tracked, a sync runs, and listIndex is returned with RESULT_OK before the screen
     * closes. vitalDataPending is set before the deletion is attempted.
     */
    private void showDeleteDialog() {
        DialogInterface.OnClickListener deleteListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vitalDataPending = true;
                if ((VitalDataManager.getInstance(getApplicationContext()).deleteVitalData(vitalDataList))
                        != 0) {
                    //DB処理中にエラーが発生しました。
                    showDeleteErrorDialog();
                } else {
                    if (EcgUtil.hasEcgFile(getApplicationContext(), ecgData)) {
                        EcgUtil.removeEcgWaveFile(ecgData.getUuid());
                    }

                    int dbType = EcgUtil.getTrackingDeviceType(selectedDeviceId);
                    TrackingUtility.getInstance().trackDelete(mActivity, dbType);

                    fgSyncCloudData();

                    Intent intent = new Intent();
                    intent.putExtra("ecg_measured_data_list_index", listIndex);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.verbose(TAG, "onClick() Start - Cancel Button Clicked");
                DebugLog.verbose(TAG, "onClick() End - Cancel Button Clicked");
            }
        };

        DialogHelper.createDeleteVitalDataDialog(this, deleteListener, cancelListener).show();
    }

    /**
     * Builds the fields shared by all six rows saveMeasurementData writes. The value starts as
     * Integer.MIN_VALUE widened to long. Every row overwrites it except the 4228 memo row, which
     * keeps it. The undated flag is set to "1" only when the measured time is 0 and is otherwise
     * left unset.
     */
    private VitalParseData buildBaseVitalData() {
        VitalParseData vitalParseData = new VitalParseData();
        vitalParseData.setStringValue("");
        vitalParseData.setValue(-2147483648L);
        vitalParseData.setEquipmentId(ecgData.getEquipmentId());
        vitalParseData.setSerialId(ecgData.getSerialId());
        // The record's own user, sequence number, times and zone (as the list read them), as
        // EcgMeasurementInfoActivity.createVitalParseData keys them, so the rows replace the record's rows.
        vitalParseData.setCategory(ecgData.getUserId());
        vitalParseData.setStartDateTime(ecgData.getMeasureDate());
        vitalParseData.setStartNumber(ecgData.getRecordedDate());
        vitalParseData.setEndNumber(ecgData.getRecordedDateLocal());
        vitalParseData.setEndDateTime(ecgData.getUtcTimeMs());
        vitalParseData.setUpdateTime(ecgData.getUpdateTime());
        vitalParseData.setTimeZone(ecgData.getDisplayName());
        vitalParseData.setDeviceType(String.valueOf(ecgData.getDeviceType()));
        vitalParseData.setTransferFlag(ecgData.getTransferFlag());
        vitalParseData.setDataFlag(ecgData.getUserSlot());
        vitalParseData.setCloudFlag(ecgData.getCloudFlag());
        vitalParseData.setCloudId(ecgData.getCloudId());
        vitalParseData.setStatusFlag(ecgData.getStatusFlag());
        if (ecgData.getMeasuredTimeMs() == 0L) {
            vitalParseData.setUndatedFlag("1");
        }
        return vitalParseData;
    }

    /**
     * Stamps the update time with now whenever a wave file exists (recordTimeSet latches once
     * true) or the screen is not in the completion flow. Otherwise the record keeps its earlier
     * update time.
     */
    @Override
    protected int saveMeasurementData() {
        ArrayList<VitalParseData> insertDataList = new ArrayList();
        // recordTimeSet is only checked while false, so once an ECG file has been seen it stays
        // true for this screen.
        if (!recordTimeSet) {
            recordTimeSet = EcgUtil.hasEcgFile(this, ecgData);
        }
        if (recordTimeSet || !isMeasurementComplete) {
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            ecgData.setUpdateTime(now);
        }

        // 測定データ: 位置
        VitalParseData data = buildBaseVitalData();
        // The 4225 row stores getChannelCount, the same field the position picker (result code 7)
        // writes and updatePositionRow reads.
        data.setVitalType(4225);
        data.setValue(ecgData.getChannelCount());
        data.setStringValue("");
        data.setSyncStatus(0);
        insertDataList.add(data);

        // The 4230 row carries the chart's sensitivity (getSyncFlag). updateMeasurementView later appends this same
        // row to the wave data.
        data = buildBaseVitalData();
        data.setVitalType(4230);
        data.setValue(ecgData.getSyncFlag());
        data.setStringValue("");
        data.setSyncStatus(0);
        insertDataList.add(data);

        // 測定データ: 症状
        long symptomValue = 0L;
        for (Integer item : symptomItems) {
            symptomValue = symptomValue | item;
        }
        String symptomText = ecgData.getExtraText() != null ? ecgData.getExtraText() : "";
        data = buildBaseVitalData();
        data.setVitalType(4234);
        data.setValue(symptomValue);
        data.setStringValue(symptomText);
        data.setSyncStatus(0);
        insertDataList.add(data);

        // 測定データ: 状況
        String situationText = ecgData.getLabel() != null ? ecgData.getLabel() : "";
        data = buildBaseVitalData();
        data.setVitalType(4232);
        data.setValue(ecgData.getValueLong());
        data.setStringValue(situationText);
        data.setSyncStatus(0);
        insertDataList.add(data);

        // 測定データ: 姿勢
        data = buildBaseVitalData();
        data.setVitalType(4233);
        data.setValue(ecgData.getExtraValue());
        data.setStringValue("");
        data.setSyncStatus(0);
        insertDataList.add(data);

        // 測定データ: メモ
        String memoText = "";
        String memoTextData = ecgData.getComment();
        if (!TextUtils.isEmpty(memoTextData)) {
            memoText = memoTextData;
        }
        data = buildBaseVitalData();
        data.setVitalType(4228);
        data.setStringValue(memoText);
        data.setSyncStatus(0);
        insertDataList.add(data);

        // Each new row replaces the first existing row of the same vital type, or is appended. For
        // example, a list holding 4225, 4228 and one other type ends with 4225 and 4228 replaced
        // in place, the other row unchanged, and 4230, 4234, 4232 and 4233 appended in that order.
        boolean hasMatchedType;
        for (VitalParseData insertVitalParseData : insertDataList) {
            hasMatchedType = false;
            int equipmentTypeOfInsert = insertVitalParseData.getVitalType();
            for (int i = 0; i < vitalDataList.size(); i++) {
                int equipmentTypeOfVitalData = ((VitalParseData) vitalDataList.get(i)).getVitalType();
                if (equipmentTypeOfInsert == equipmentTypeOfVitalData) {
                    hasMatchedType = true;
                    vitalDataList.set(i, insertVitalParseData);
                    break;
                }
            }
            if (!hasMatchedType) {
                DebugLog.info(TAG, "updateVitalData() New save vital : " + insertVitalParseData.getVitalType());
                vitalDataList.add(insertVitalParseData);
            }
        }
        // Every row, including rows this method did not build, is marked unsynced and given the
        // record's update time before the whole list is saved.
        for (int loopCount = 0; loopCount < vitalDataList.size(); loopCount++) {
            ((VitalParseData) vitalDataList.get(loopCount)).setSyncStatus(0);
            ((VitalParseData) vitalDataList.get(loopCount)).setUpdateTime(ecgData.getUpdateTime());
        }
        // Callers treat a return of 0 as success. Any other value is a DB failure.
        return VitalDataManager.getInstance(getApplicationContext()).saveVitalDataList(vitalDataList, true);
    }

    @Override
    public void completeMeasurement() {
        DebugLog.debug(TAG, "completeMeasurementDataRegistration() start");
        vitalDataPending = true;
        int vitalDataStatus = saveMeasurementData();
        if (vitalDataStatus == 0) {
            SettingManager settingManager = SettingManager.getInstance();
            if (!settingManager.getSettingInfo(mActivity).isEcgRegistered()) {
                settingManager.setEcgRegistered(mActivity, true);
            }
            settingManager.setEcgDataUpdated(mActivity, true);

            Bundle bundle = new Bundle();

            TrackingUtility.getInstance().sendEcgInputEvent(symptomItems != null && symptomItems.size() != 0,
                    ecgData.getValueLong() != 0L, ecgData.getExtraValue() != 0L, ecgData.getChannelCount() != 0,
                    !TextUtils.isEmpty(ecgData.getComment()));

            if (isMeasurementComplete) {
                SessionInfo.getInstance().cancel(true, new ConnectCancelListener() {
                    @Override
                    public void onConnectCancel(StatusInfo statusInfo) {
                        DebugLog.info(TAG, "EcgLib cancel()");
                    }
                });
            }

            if (ecgData.isNew()) {
                updateCorrectedDateExistFlag2(mActivity, ecgData.getEquipmentId(), ecgData.getSerialId());
            }
            MainController.getInstance(mActivity).syncCloudData(CloudServerApiController.nextRequestId());
            // ダッシュボード画面へ遷移
            goDashboard();
            fgSyncCloudData();
        } else {
            // DBエラーダイアログ表示後、破棄してダッシュボードへ戻る
            showSystemErrorDialog(2002,
                    null, (dialog, which) -> discardAndGoDashboard(dialog, which), null);
        }
        DebugLog.debug(TAG, "completeMeasurementDataRegistration() end");
    }

    /**
     * Deletes the measurement stored for this equipment id and serial through MainController and
     * syncs, so the cloud copy matches, before leaving.
     */
    private void discardAndGoDashboard(DialogInterface dialog, int which) {
        // 測定結果の破棄
        // 作成したデータをDBから削除する
        MainController.getInstance(mActivity).deleteMeasurementData(ecgData.getEquipmentId(), ecgData.getSerialId());
        MainController.getInstance(mActivity).syncCloudData(CloudServerApiController.nextRequestId());
        dialog.dismiss();
        goDashboard();
    }

    @Override
    public void completeDownloadEcgWaveFile(ResultInfo result, int reqId) {
        if (result != null) {
            if (requestId == reqId) {
                int resultCode = result.getResultCode();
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
                            // Resetting requestId to 0 makes any later callback for the failed
                            // request fall into the other-request branch.
                            requestId = 0;
                            int errorCode = SystemErrorCode.fromResultCode(result.getResultCode());
                            showErrorDialog(errorCode, result.getMessage(), null, null);
                            showWaveLoadError();
                        }
                    });
                }
                DebugLog.info(TAG, "completeDownloadEcgWaveFile() ResultCode : " + resultCode);
            } else {
                DebugLog.info(TAG, "completeDownloadEcgWaveFile() Other request.");
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.warn(TAG, "completeDownloadEcgWaveFile() result is null");
                    requestId = 0;
                    showErrorDialog(2001, null, null, null);
                    showWaveLoadError();
                }
            });
        }
    }

    /**
     * If there is no pending file to sync (null data or an empty file name), the wave is requested
     * by the record's measured time and cloud id. Otherwise the pending file is uploaded. Both
     * paths take a fresh requestId.
     */
    private void syncCloudDataForEcg() {
        CloudFileSyncData syncData = EcgUtil.getCloudFileSyncData(this, ecgData);
        if (syncData == null ||TextUtils.isEmpty(syncData.getFileName())) {
            requestCloudDownload(ecgData.getMeasuredTimeMs(), ecgData.getCloudId());
            return;
        }

        uploadCloudData(syncData);
    }

    private void requestCloudDownload(long ecgId, long partnerId) {
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance(this).downloadEcgWaveFileByTime(requestId, ecgId, partnerId);
    }

    /**
     * The retry button opens the wave detail screen.
     */
    private void onStartTransferClicked(View v) {
        goWaveDetail();
    }

    private void uploadCloudData(CloudFileSyncData data) {
        requestId = CloudServerApiController.nextRequestId();
        MainController.getInstance(this).syncCloudFileData(requestId, data);
    }

    /**
     * Left empty: this screen takes no action on equipment transfer results.
     */
    @Override
    public void completeEquipmentDataTransfer(ResultInfo result, int eqId, String guid, boolean inbody) {
    }

    /**
     * Left empty: vital data arrives through getArgInfo and result code 8, not through this
     * callback.
     */
    @Override
    public void completeGetVitalData(ResultInfo result, DataModel dataModel) {
    }

    /**
     * Describes the record for the undated-time editor. Every row's vital type goes into one int
     * array, and the identity fields come from the first row only, with the end sequence equal to
     * the start sequence. Integer.parseInt throws if the equipment id text is not a plain integer.
     */
    private IndexDataInfo buildIndexDataInfo() {
        IndexDataInfo indexDataInfo = new IndexDataInfo();

        ArrayList<Integer> equipmentTypeList = new ArrayList<Integer>();
        for (VitalParseData vitalData : (ArrayList<VitalParseData>) vitalDataList) {
            equipmentTypeList.add(vitalData.getVitalType());
        }
        int[] equipmentTypeArray = new int[equipmentTypeList.size()];
        for (int i = 0; i < equipmentTypeList.size(); i++) {
            equipmentTypeArray[i] = equipmentTypeList.get(i);
        }
        indexDataInfo.setVitalTypes(equipmentTypeArray);

        VitalParseData vitalData = (VitalParseData) vitalDataList.get(0);
        indexDataInfo.setSequenceNumber(vitalData.getSequenceNumber());
        indexDataInfo.setStartTime(vitalData.getStartTime());
        indexDataInfo.setUserNumber(vitalData.getUserNumber());
        indexDataInfo.setEndSequenceNumber(vitalData.getSequenceNumber());
        indexDataInfo.setTimeZone(vitalData.getTimeZone());
        indexDataInfo.setSerialId(vitalData.getSerialId());
        indexDataInfo.setTransferFlag(vitalData.getTransferFlag());
        indexDataInfo.setUpdateTime(vitalData.getUpdateTime());
        indexDataInfo.setMeasuredTime(vitalData.getMeasuredTime());
        indexDataInfo.setEquipmentId(Integer.parseInt(vitalData.getEquipmentIdText()));

        return indexDataInfo;
    }

    @Override
    public ActivityResultLauncher getActivityResultLauncher() {
        return activityResultLauncher2;
    }

    @Override
    protected void getArgInfo() {
        DebugLog.debug(TAG, "getArgInfo() start");
        if (getIntent() != null) {
            Intent intent = getIntent();
            isMeasurementComplete = intent.getBooleanExtra("ecg_measurement_complete", false);
            selectedDeviceId = intent.getIntExtra("ecg_select_device_id", -1);
            ecgData = (EcgData) intent.getSerializableExtra("ecg_data_model");
            listIndex = getIntent().getIntExtra("ecg_measured_data_list_index", Integer.MIN_VALUE);
            if (ecgData == null) {
                showSystemErrorDialog(2001,
                        null, (dialog, which) -> goDashboardAndDismiss(dialog, which), null);
                return;
            }
            if (ecgData.getSymptomFlags() != 0L) {
                symptomItems = EcgUtil.getExtendedFlagList(ecgData);
            }

            if (isMeasurementComplete && (intent.getSerializableExtra("ecg_vital_data") != null)) {
                vitalDataList = (ArrayList<VitalParseData>) intent.getSerializableExtra("ecg_vital_data");
            } else {
                vitalDataList = EcgUtil.getVitalDataList(this, ecgData.getEquipmentId(), ecgData.getSerialId(),
                        ecgData.getUserNumber(), ecgData.getTimeZone(), ecgData.getSequenceNumber(),
                        EcgUtil.ecgVitalTypes);
            }
        } else {
            // Without an intent there is nothing to show, so error 2001's OK simply closes the
            // screen.
            showSystemErrorDialog(2001,
                    null, (dialog, which) -> finishAndDismiss(dialog, which), null);
        }
        DebugLog.debug(TAG, "getArgInfo() end");
    }

    private void goDashboardAndDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        goDashboard();
    }

    private void finishAndDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Acts on mSystemErrorCode after dismissing. 1009, 1012, 2002, 2010, 2011 and 3014 end the
     * app. 3004 shows the version-up dialog with 2. 4020 opens the system Bluetooth settings. Any
     * other code only closes the dialog.
     */
    private void onSystemErrorOkClicked(DialogInterface dialog, int which) {
        DebugLog.verbose(TAG, "onClick() Start - OK Button Clicked");
        DebugLog.verbose(TAG, "onClick() error code : " + mSystemErrorCode);
        dialog.dismiss();
        int errorCode = mSystemErrorCode;
        if (errorCode == 1009 || errorCode == 1012 || errorCode == 2002) {
            onAppFinish();
        } else if (errorCode == 3004) {
            showVersionUpDialog(2);
        } else if (errorCode == 3014) {
            onAppFinish();
        } else if (errorCode == 4020) {
            startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        } else if (errorCode == 2010 || errorCode == 2011) {
            onAppFinish();
        }
        DebugLog.verbose(TAG, "onClick() Start - End Button Clicked");
    }

    @Override
    protected void initView() {
        DebugLog.debug(TAG, "initView() start");
        setContentView(2131558647);
        View container = findViewById(com.evdabex.alivecorkitlite.R.id.container);
        Utility.applyWindowInsetsWithActionBar(container, this, true);
        primaryInfoText = findViewById(2131364118);
        tertiaryInfoText = findViewById(2131364119);
        touchBlocker = findViewById(2131363355);
        // 演出中のタッチを無効にする
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        girBarImage = findViewById(2131362593);
        dateIconView = findViewById(2131363007);
        dateEditIcon = findViewById(2131362663);
        dateText = findViewById(2131364148);
        measureAnchorView = findViewById(2131362624);
        dateHeaderView = findViewById(2131362626);
        labelText = findViewById(2131364116);
        girValueView = findViewById(2131362597);
        girValueText = findViewById(2131364115);
        ecgWaveView = findViewById(2131363533);
        retryButton = findViewById(2131363452);
        retryButton.setOnClickListener(v -> onStartTransferClicked(v));
        conditionView = findViewById(2131362393);
        statusText2 = findViewById(2131362391);
        symptomButton = findViewById(2131362119);
        symptomDetailView = findViewById(2131363264);
        symptomList = findViewById(2131363266);
        intensityView = findViewById(2131362090);
        intensityValueView = findViewById(2131362089);
        postureRow = findViewById(2131362112);
        postureIcon = findViewById(2131362113);
        positionRow = findViewById(2131362110);
        positionIcon = findViewById(2131362111);
        memoView = findViewById(2131362103);
        memoValueView = findViewById(2131362104);
        equipmentNameText = findViewById(2131362494);
        deleteButton = findViewById(2131362096);
        cautionView = findViewById(2131362097);
        footerLabel = findViewById(2131362598);
        errorView = findViewById(2131363350);
        loadingProgress = findViewById(2131363440);
        saveButton = findViewById(2131362109);
        loadAssets();
        DebugLog.debug(TAG, "initView() end");
    }

    @Override
    protected void goNextInput(Intent intent) {
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("ecg_select_device_id", selectedDeviceId);
        int flowId = mViewController.getMoveToActivity2(mActivity, 206, getFlowId(), 2);
        mViewController.openScreenWithIntent(mActivity, flowId, intent);
    }

    @Override
    protected void goWaveDetail() {
        setFlowId(97);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("ecg_data_model", ecgData);
        intent.putExtra("ecg_result_mode", isMeasurementComplete);
        intent.putExtra("ecg_select_device_id", selectedDeviceId);
        int flowId = mViewController.getMoveToActivity2(mActivity, 172, getFlowId(), 2);
        mViewController.openScreenWithIntent(mActivity, flowId, intent);
    }

    /**
     * All three result texts share one size: 25 dp when the label is ASCII text, 22 dp otherwise.
     */
    private void updateTextSizes() {
        int labelTextSize = 22;
        if (UIUtil.isAsciiText(labelText.getText().toString())) {
            labelTextSize = 25;
        }

        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
        primaryInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
        tertiaryInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
    }

    @Override
    protected void presetData() {
        DebugLog.debug(TAG, "presetData() start");
        getArgInfo();

        if (ecgData == null) {
            return;
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (!isMeasurementComplete) {
            if (supportActionBar != null) {
                supportActionBar.setTitle(getResources().getString(2131952532));
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }

        updateDateRow(ecgData);

        int determinationValue = ecgData.getDetermination2();

        // RESULT_TEXTS maps the determination to string resources. Index 0 goes to the label and
        // index 1 to the primary text. Every later index overwrites the tertiary text, so with
        // four entries the last one is shown. Any entry from the three listed resources sets
        // isHighlighted, which restyles all three texts and later triggers the vibration.
        Integer[] statusTextArray = (Integer[]) EcgUtil.RESULT_TEXTS.get(determinationValue);
        if (statusTextArray != null) {
            for (int i = 0; i < statusTextArray.length; i++) {
                int res = statusTextArray[i];
                if ((res == 2131952493) || (res == 2131952491) || (res == 2131952490)) {
                    isHighlighted = true;
                }
                if (i == 0) {
                    labelText.setText(res);
                    continue;
                }
                if (i == 1) {
                    primaryInfoText.setText(res);
                    continue;
                }
                tertiaryInfoText.setText(res);
            }

            if (isHighlighted) {
                labelText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(labelText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                Typeface typeface = labelText.getTypeface();
                labelText.setTypeface(typeface, Typeface.BOLD);

                primaryInfoText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(primaryInfoText, UIUtil.Weight.Medium, 2131166837, 2131166838);
                typeface = primaryInfoText.getTypeface();
                primaryInfoText.setTypeface(typeface, Typeface.BOLD);

                tertiaryInfoText.setTextColor(getResources().getColor(2131099927, null));
                UIUtil.applyFontStyle(tertiaryInfoText, UIUtil.Weight.Medium, 2131166837,
                        2131166838);
                typeface = tertiaryInfoText.getTypeface();
                tertiaryInfoText.setTypeface(typeface, Typeface.BOLD);
            }
        }

        Integer girBarResource = (Integer) EcgUtil.GIR_BAR_IMAGES.get(determinationValue);
        // The bar image is set only for a non-zero determination with a mapped image. Otherwise
        // the view keeps its layout default.
        if ((girBarResource != null) && (ecgData.getDetermination2() != 0)) {
            girBarImage.setImageResource(girBarResource.intValue());
        } else {
            DebugLog.warn(TAG, "presetData() not set GirBarColor");
        }

        // Integer.MIN_VALUE marks a missing heart rate and shows "-".
        if (ecgData.getHeartRate() != Integer.MIN_VALUE) {
            girValueText.setText(String.valueOf(ecgData.getHeartRate()));
        } else {
            girValueText.setText("-");
        }

        requestId = Integer.MIN_VALUE;

        String statusText = "";
        // Status text comes from the bits of the secondary value and is skipped when bit 0x01 is
        // set. For example, 0x0A (0x08 and 0x02) takes the first branch, and 0x14 takes the last
        // branch, which uses the same string. 0x03 shows nothing because bit 0x01 is set. When no
        // branch matches, the text view keeps its layout text.
        if ((ecgData.getSecondaryValue() & 0x01L) != 1L) {
            if (((ecgData.getSecondaryValue() & 0x08L) == 0x08L)
                    && ((ecgData.getSecondaryValue() & 0x02L) == 0x02L)) {
                statusText = getString(2131954561);
            } else if ((ecgData.getSecondaryValue() & 0x02L) == 0x02L) {
                statusText = getString(2131954560);
            } else if ((ecgData.getSecondaryValue() & 0x08L) == 0x08L) {
                statusText = getString(2131954559);
            } else if (((ecgData.getSecondaryValue() & 0x04L) == 0x04L)
                    || ((ecgData.getSecondaryValue() & 0x10L) == 0x10L)
                    || ((ecgData.getSecondaryValue() & 0x20L) == 0x20L)) {
                statusText = getString(2131954561);
            }
        }
        if (!TextUtils.isEmpty(statusText)) {
            statusText2.setText(statusText);
        }

        IxdadexConnectApplication app = IxdadexConnectApplication.getInstance();
        SettingManager settingManager = SettingManager.getInstance();
        String userId = settingManager.getUserName(app);
        // The user name becomes the PDF owner name, and the record is added to ecgDataList.
        pdfOwnerName = userId;
        ecgDataList.add(ecgData);

        updateTextSizes();
        DebugLog.debug(TAG, "presetData() end");
    }

    @Override
    protected void setClickListeners() {
        symptomButton.setOnClickListener(this);
        findViewById(2131363265).setOnClickListener(this);
        intensityView.setOnClickListener(this);
        intensityValueView.setOnClickListener(this);
        postureRow.setOnClickListener(this);
        postureIcon.setOnClickListener(this);
        positionRow.setOnClickListener(this);
        positionIcon.setOnClickListener(this);
        memoView.setOnClickListener(this);
        memoValueView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initDisplayMode() {
        if (isMeasurementComplete) {
            setRegistrationModeView();
            showCautionView();
        } else {
            showListModeView();
        }
    }

    @Override
    protected void showListModeView() {
        cautionView.setVisibility(View.GONE);
        girBarImage.setVisibility(View.VISIBLE);
        dateHeaderView.setVisibility(View.VISIBLE);
        girValueView.setVisibility(View.VISIBLE);
        ecgWaveView.setVisibility(View.VISIBLE);
        symptomButton.setVisibility(View.VISIBLE);
        intensityView.setVisibility(View.VISIBLE);
        postureRow.setVisibility(View.VISIBLE);
        positionRow.setVisibility(View.VISIBLE);
        memoView.setVisibility(View.VISIBLE);
        equipmentNameText.setVisibility(View.VISIBLE);
        footerLabel.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(primaryInfoText.getText())) {
            primaryInfoText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tertiaryInfoText.getText())) {
            tertiaryInfoText.setVisibility(View.VISIBLE);
        }

        if (EcgUtil.hasConditionNotice(ecgData.getSecondaryValue())) {
            conditionView.setVisibility(View.VISIBLE);
        } else {
            conditionView.setVisibility(View.GONE);
        }
    }

    // Font apply
    @Override
    protected void loadAssets() {
        Typeface typefaceDINNextRegular = Typeface.createFromAsset(getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        dateText.setTypeface(typefaceDINNextRegular);
        labelText.setTypeface(typefaceDINNextRegular);
        girValueText.setTypeface(typefaceDINNextRegular);
        footerLabel.setTypeface(typefaceDINNextRegular);
        errorView.setTypeface(typefaceDINNextRegular);
         TextView memoView = findViewById(2131362630);
        memoView.setTypeface(typefaceDINNextRegular);
         TextView positionText = findViewById(2131362594);
        positionText.setTypeface(typefaceDINNextRegular);
         TextView postureText = findViewById(2131362619);
        postureText.setTypeface(typefaceDINNextRegular);

        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "DINNextW1G-Medium.ttf");
        TextView equipmentText = findViewById(2131362596);
        equipmentText.setTypeface(typefaceMedium);
    }

    @Override
    protected void setMeasurementView() {
        EcgFileManager mgr = EcgFileManager.getInstance();

        String fileName = RecordEkgConstants.defaultEcgDir().getPath() + "/" + String.format("ecg-%s.oer", ecgData.getUuid());
        File file = new File(fileName);

        if (!file.exists()) {
            loadingProgress.setVisibility(View.VISIBLE);
            if (EcgUtil.restoreEcgFile(this, ecgData.getEquipmentId(),
                    ecgData.getSerialId(),
                    ecgData.getUserNumber(),
                    ecgData.getTimeZone(),
                    ecgData.getSequenceNumber())) {
                loadingProgress.setVisibility(View.INVISIBLE);
                file = new File(fileName);
            } else {
                // In the completion flow, or after one cloud attempt, a failed restore goes
                // straight to the load error so requests don't repeat.
                if (isMeasurementComplete || cloudRequestStarted) {
                    showWaveLoadError();
                    return;
                }

                if (!Utility.isNetworkActive2(mActivity)) {
                    DebugLog.info(TAG, "return no network.");
                    cloudRequestStarted = true;
                    showErrorDialog(1001, null, null, null);
                } else if (EcgUtil.isCloudSignInPending()) {
                    DebugLog.info(TAG, "Cloud Signed in not yet.");
                    cloudRequestStarted = true;
                } else if (!EcgUtil.isCloudSetUp()) {
                    DebugLog.info(TAG, "return cloud not setup.");
                    DialogHelper.createCloudSetupDialog(mActivity, null).show();
                    cloudRequestStarted = true;
                }
                if (cloudRequestStarted) {
                    showWaveLoadError();
                    saveButton.setVisibility(View.GONE);
                } else {
                    ecgWaveView.setVisibility(View.INVISIBLE);
                    retryButton.setEnabled(false);
                    cloudRequestStarted = true;
                    syncCloudDataForEcg();
                }
                return;
            }
        }

        // The stored 4230 row gets the current sensitivity (getSyncFlag) and is appended to the file's rows once.
        // Because it is the same object, the value in vitalDataList changes too.
        ArrayList<VitalParseData> vitalParseDataList = mgr.readEcgWaveformFile2(file);
        if (vitalParseDataList != null) {
            for (VitalParseData data : (ArrayList<VitalParseData>) vitalDataList) {
                if (4230 == data.getVitalType()) {
                    data.setValue(ecgData.getSyncFlag());
                    vitalParseDataList.add(data);
                    break;
                }
            }
        }

        Bundle ecgWaveData = EcgUtil.createWaveBundle(vitalParseDataList, ecgData.getUserNumber());
        EquipmentSettingData equipmentData = Utility.getEquipmentSettingData(this, ecgData.getEquipmentId(),
                ecgData.getSerialId(),
                285212678);
        // The wave is drawn only when both the wave bundle and the equipment setting for 285212678
        // exist. In the completion flow its visibility is left to the reveal animation.
        if ((equipmentData != null) && (ecgWaveData != null)) {
            ArrayList<EquipmentSettingData> equipmentDataList = new ArrayList();
            equipmentDataList.add(equipmentData);

            Bundle displayConfig = EcgUtil.createSettingBundle(equipmentDataList);
            loadingProgress.setVisibility(View.INVISIBLE);
            ecgWaveView.setRecordingResult(ecgWaveData, displayConfig);
            if (!isMeasurementComplete) {
                ecgWaveView.setVisibility(View.VISIBLE);
            }
            ecgWaveView.invalidate();
            retryButton.setEnabled(true);
            return;
        }
        showWaveLoadError();
    }

    @Override
    protected void setRegistrationModeView() {
        touchBlocker.setVisibility(View.VISIBLE);
        cautionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.trace(TAG, "onClick() Start.");
                // 一度もタップしてない機器種別かどうかをチェック
                SettingManager settingManager = SettingManager.getInstance();
                IxdadexConnectApplication app = IxdadexConnectApplication.getInstance();
                String viewedEquipmentList = settingManager.getSettingInfo(app).getViewedEquipmentList();
                int[] viewedEquipment = Utility.parseIntArray(viewedEquipmentList, ",", Integer.MIN_VALUE);
                int equipmentType = ecgData.getEquipmentId();
                boolean isViewd = Arrays.stream(viewedEquipment).anyMatch(equipment -> equipment == equipmentType);

                if (!isViewd) {
                    // 初回タップ時フラグを更新
                    if (equipmentType != Integer.MIN_VALUE) {
                        String setValue = "";
                        if (!viewedEquipmentList.equals("")) {
                            setValue = viewedEquipmentList + ","
                                    + equipmentType;
                        } else {
                            setValue = String.valueOf(equipmentType);
                        }
                        DebugLog.trace(TAG, "onClick() viewedEquipmentList = " + setValue);
                        settingManager.setViewedEquipmentList(mActivity, setValue);
                    }

                    // 症状もメモもなく、体の状態もなく、姿勢もなく、位置もない
                    if ((symptomItems.size() == 0) && (TextUtils.isEmpty(ecgData.getComment()))
                            && (ecgData.getValueLong() == 0L)
                            && (ecgData.getExtraValue() == 0L)
                            && (ecgData.getChannelCount() == 0)) {
                        SymptomInputGuidfeDialogFragment symptomInputGuideDialog = new SymptomInputGuidfeDialogFragment(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.trace(TAG, "SymptomInputGuideDialog Displayed.");
                            }
                        });
                        symptomInputGuideDialog.show(getSupportFragmentManager(), TAG);
                        return;
                    }
                }

                completeMeasurement();
            }
        });
        deleteButton.setVisibility(View.GONE);
        DebugLog.trace(TAG, "onClick() End.");
    }

    @Override
    public void onClick(View view) {
        // Every tap first goes through Utility.disableViewTemporarily, then dispatches on the view
        // id.
        Utility.disableViewTemporarily(view);

        switch (view.getId()) {
            case 2131362119:
            case 2131363265:
                setFlowId(118);
                Intent symptomsIntent = new Intent();
                symptomsIntent.putExtra("ecg_result_mode", isMeasurementComplete);
                // Symptoms go out as names and come back as result code 2, where toSymptomIds
                // turns them into ids again.
                ArrayList<String> selectSymptomItems = EcgUtil.toSymptomNames(symptomItems, true);

                symptomsIntent.putExtra("ecg_measurement_symptoms_item", selectSymptomItems);
                symptomsIntent.putExtra("ecg_measurement_symptoms_text", ecgData.getExtraText());
                symptomsIntent.putExtra("ecg_status_select_display_type",
                        EcgStatusSelectActivity.DisplayType.SYMPTOMS);
                goNextInput(symptomsIntent);
                break;
            case 2131362090:
            case 2131362089:
                setFlowId(118);
                Intent intensityIntent = new Intent();
                intensityIntent.putExtra("ecg_result_mode", isMeasurementComplete);
                intensityIntent.putExtra("ecg_measurement_situation_data_item", ecgData.getValueLong());
                intensityIntent.putExtra("ecg_measurement_situation_data_text", ecgData.getLabel());
                intensityIntent.putExtra("ecg_status_select_display_type",
                        EcgStatusSelectActivity.DisplayType.SITUATION);
                goNextInput(intensityIntent);
                break;
            case 2131362112:
            case 2131362113:
                setFlowId(118);
                Intent postureIntent = new Intent();
                postureIntent.putExtra("ecg_result_mode", isMeasurementComplete);
                postureIntent.putExtra("ecg_measurement_posture_data", ecgData.getExtraValue());
                postureIntent.putExtra("ecg_status_select_display_type",
                        EcgStatusSelectActivity.DisplayType.POSTURE);
                goNextInput(postureIntent);
                break;
            case 2131362110:
            case 2131362111:
                setFlowId(118);
                Intent positionIntent = new Intent();
                positionIntent.putExtra("ecg_result_mode", isMeasurementComplete);
                positionIntent.putExtra("ecg_measurement_position_data", ecgData.getChannelCount());
                positionIntent.putExtra("ecg_status_select_display_type", EcgStatusSelectActivity.DisplayType.POSITION);
                goNextInput(positionIntent);
                break;
            case 2131362103:
            case 2131362104:
                setFlowId(101);
                Intent memoIntent = new Intent();
                memoIntent.putExtra("ecg_result_mode", isMeasurementComplete);
                memoIntent.putExtra("ecg_measurement_memo", ecgData.getComment());
                goNextInput(memoIntent);
                break;
            case 2131362096:
                showDeleteDialog();
                break;
            // Saving runs the same path as the caution tap and then sends a save event for the
            // record's device category.
            case 2131362109:
                completeMeasurement();
                TrackingUtility.getInstance();
                TrackingUtility.sendSaveEvent(this, ecgData.getDeviceCategory());
                break;
            default:
                DebugLog.debug(TAG, "Unavailable view id");
                break;
        }
    }

    @Override
    protected void updateInputViews(int orientation) {
        DebugLog.debug(TAG, "updateView");
        updateSymptomListView(symptomItems, 0);
        updateSituationRow(ecgData);
        updatePostureRow(ecgData);
        updatePositionRow(ecgData);
        updateMemoRow(ecgData);
        equipmentNameText.setText(DataUtil.getEquipmentName(ecgData.getEquipmentId()));
    }

    @Override
    protected void showErrorDialog(int errorCode, String errorMessage,
                                   DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        showSystemErrorDialog(errorCode, errorMessage, positiveListener, negativeListener);
    }
}
