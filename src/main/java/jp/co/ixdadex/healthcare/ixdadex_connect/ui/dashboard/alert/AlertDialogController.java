/*
 * Builds and queues the blood-pressure and weight alert dialogs for the dashboard, and keeps the
 * list of pending measurement-error alerts. Incoming vital data goes through onVitalDataReceived,
 * which asks AlertChainResponsive for a dialog info and saves it unshown in SettingManager's
 * pending list; showPendingErrorDialogs later replays the unshown entries through
 * showMeasurementErrorDialog. Each show method fills a MeasurementErrorDialogBuilder, gives it to
 * the matching AppNotificationController slot, and displays it at once only when showNow is true.
 * Button, checkbox, FAQ and dismiss callbacks go to private helpers that update settings, tracking
 * and the stored alert panel list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure.AlertBloodPressureDialogInfoFactory;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BaseAlertDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.MeasurementErrorDialogBuilder;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AlertDialogController {
    private static final String TAG = DebugLog.describeClass(AlertDialogController.class);

    /**
     * Static, so the last listener set through any instance serves every controller; the helpers
     * that use it skip the dismiss and the forward while it is null.
     */
    private static AlertDialogInfoListener listener;
    private final Context context;
    /**
     * Maps FAQ text view resource ids to the URL keys of the regional common config. It is a raw
     * map, so lookups cast their result.
     */
    private final HashMap faqLinkMap = new HashMap<>();

    public AlertDialogController(Context context) {
        this.context = context;
        // The map must be filled before any FAQ callback fires, because an id missing from it
        // makes the FAQ tap only dismiss the dialog.
        initFaqLinkMap();
    }

    /**
     * FAQ tap handler for the afib dialog. `which` is a position in faqStrings, and the resource
     * id stored there selects the URL key. Ids with no key skip tracking and navigation, but the
     * dialog is still dismissed. Tracking is keyed by the flag string.
     */
    private void handleFaqItemClick(AlertErrorDialogInfo alertErrorDialogInfo, String flagToUpdate, BaseAlertDialog dialog, int which) {
        int faqResource = (int) alertErrorDialogInfo.getFaqStrings().get(which);
        String faqId = (String) faqLinkMap.get(faqResource);
        if (faqId != null) {
            TrackingUtility.sendTapBpMeasurementErrorHelp(context, flagToUpdate);
            String faq = ConfigManager.getInstance().getRegionCommonConfig().getUrl(faqId);
            DebugLog.logDebugLogcat("LINK_TEST", "moveActivityFAQ url = " + faq);
            moveToHelpActivity(faq);
        }
        dialog.dismiss();
    }
    /**
     * Dismiss callback for the afib dialog. It reports only when the do-not-show checkbox was
     * ticked.
     */
    private void trackCheckedDismiss(String flagToUpdate, BaseAlertDialog dialog) {
        if (dialog.isChecked()) {
            TrackingUtility.sendDoNotShowBpMeasurementError(context, flagToUpdate);
        }
    }

    /**
     * Stores the inverse of the checkbox, so ticking it turns the detection-error dialog off.
     */
    private void saveDetectionErrorSetting(BaseAlertDialog dialog) {
        AlertSettingUtil.setNotifyShowDialog2(context, "bp_detection_error", !dialog.isChecked());
    }

    /**
     * Positive button of the measurement-error dialog. Dismissal and forwarding need a listener,
     * but the tracking call runs either way, unlike notifyListenerFromDialog.
     */
    private void notifyListenerAndTrack(AlertErrorDialogInfo alertErrorDialogInfo, HashMap mMeasuredDataId, BaseAlertDialog dialog) {
        if (listener != null) {
            dialog.dismiss();
            listener.onAlertDialogResult(dialog, alertErrorDialogInfo);
        }
        TrackingUtility.sendTapBpDataList(context, mMeasuredDataId);
    }

    /**
     * Same lookup as handleFaqItemClick, but the tracking is keyed by the pattern's detect-key map
     * and is sent after navigation.
     */
    private void handleFaqLinkWithTracking(AlertErrorDialogInfo alertErrorDialogInfo, HashMap mMeasuredDataId, BaseAlertDialog dialog, int i) {
        int id = (int) alertErrorDialogInfo.getFaqStrings().get(i);
        String faqId = (String) faqLinkMap.get(id);
        if (faqId != null) {
            String url = ConfigManager.getInstance().getRegionCommonConfig().getUrl(faqId);
            DebugLog.logDebugLogcat("LINK_TEST", "moveActivityFAQ url = " + url);
            moveToHelpActivity(url);
            // Track the event
            TrackingUtility.sendTapBpMeasurementErrorHelp(context, mMeasuredDataId);
        }
        dialog.dismiss();
    }

    private void trackCheckedDismissWithMap(HashMap mMeasuredDataId, BaseAlertDialog dialog) {
        if (dialog.isChecked()) {
            // Track the event
            TrackingUtility.sendDoNotShowBpMeasurementError(context, mMeasuredDataId);
        }
    }

    /**
     * Show listener for measurement-error dialogs. When persist is requested, the shown=true state
     * is written back to the pending list, so showPendingErrorDialogs will not replay it. The
     * chain's handlers are cleared after every show.
     */
    private void markDialogShown(AlertErrorDialogInfo alertErrorDialogInfo, boolean showNow) {
        alertErrorDialogInfo.setShown(true);
        if (showNow) {
            saveAlertInfo(alertErrorDialogInfo);
        }
        AlertChainResponsive.getInstance().clearDialogHandlers();
    }

    /**
     * "Alert off" link of the BP guidance dialog. It resets the guidance flag to -1 and removes
     * every BP panel. It stops the three BP notification slots from displaying, turns off the four
     * BP dialog flags, and records the guidance as handled.
     */
    private void disableBpAlerts(AppNotificationController controller, BaseAlertDialog dialog) {
        SettingManager.getInstance().updateAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), -1);

        removeBpErrorPanels();

        controller.getNotification(AppNotificationController.ID.BP_ALERT_DIALOG).setToBeDisplayed(false);
        controller.getNotification(AppNotificationController.ID.BP_AFIB_DIALOG).setToBeDisplayed(false);
        controller.getNotification(AppNotificationController.ID.MEASUREMENT_ERROR_DIALOG).setToBeDisplayed(false);
        AlertSettingUtil.setNotifyShowDialog2(IxdadexConnectApplication.getContext(), "bp_change_rate", false);
        AlertSettingUtil.setNotifyShowDialog2(IxdadexConnectApplication.getContext(), "bp_detection_error", false);
        AlertSettingUtil.setNotifyShowDialog2(IxdadexConnectApplication.getContext(), "bp_afib", false);
        AlertSettingUtil.setNotifyShowDialog2(IxdadexConnectApplication.getContext(), "bp_pulse_interval_disorder", false);
        SettingManager.getInstance().updateBpAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), true);
        dialog.dismiss();
    }

    /**
     * OK button of the BP guidance dialog. It removes only the guidance panel and leaves all alert
     * settings untouched.
     */
    private void dismissBpGuidance(BaseAlertDialog dialog) {
        SettingManager.getInstance().updateAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), -1);
        removeBpGuidancePanels();
        SettingManager.getInstance().updateBpAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), true);
        dialog.dismiss();
    }

    private void dismissWeightGuidance(BaseAlertDialog dialog) {
        SettingManager.getInstance().updateAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), -1);
        removeWeightGuidancePanels();
        SettingManager.getInstance().updateWeightAlertGuidanceDialogFlag2(IxdadexConnectApplication.getContext(), true);
        dialog.dismiss();
    }

    /**
     * "Alert off" link of the weight guidance dialog. It clears the weight gain and loss panels
     * and slots. For both weight settings it turns off vibrate, sound and light but keeps popup
     * on. A missing setting is skipped.
     */
    private void disableWeightAlerts(AppNotificationController controller, BaseAlertDialog dialog) {
        SettingManager.getInstance().updateAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), -1);
        removeShownPanels();

        controller.getNotification(AppNotificationController.ID.WEIGHT_GAIN_ALERT_DIALOG).setToBeDisplayed(false);
        controller.getNotification(AppNotificationController.ID.WEIGHT_LOSS_ALERT_DIALOG).setToBeDisplayed(false);

        AppAlertNotifySetting appAlertNotifySetting = AlertSettingUtil.getAppAlertNotifySetting2(IxdadexConnectApplication.getContext(), "weight_gain");
        if (appAlertNotifySetting != null) {
            appAlertNotifySetting.setVibrate(false);
            appAlertNotifySetting.setSound(false);
            appAlertNotifySetting.setLight(false);
            appAlertNotifySetting.setPopup(true);
            AlertSettingUtil.saveNotifySetting2(IxdadexConnectApplication.getContext(), appAlertNotifySetting);
        }

        AppAlertNotifySetting appAlertNotifySetting1 = AlertSettingUtil.getAppAlertNotifySetting2(IxdadexConnectApplication.getContext(), "weight_loss");
        if (appAlertNotifySetting1 != null) {
            appAlertNotifySetting1.setVibrate(false);
            appAlertNotifySetting1.setSound(false);
            appAlertNotifySetting1.setLight(false);
            appAlertNotifySetting1.setPopup(true);
            AlertSettingUtil.saveNotifySetting2(IxdadexConnectApplication.getContext(), appAlertNotifySetting1);
        }

        SettingManager.getInstance().updateWeightAlertGuidanceDialogFlag2(IxdadexConnectApplication.getContext(), true);
        dialog.dismiss();
    }

    /**
     * Starting the help screen needs a BaseActivity for setFlowId and startActivity. Any other
     * context only logs and does nothing.
     */
    private void moveToHelpActivity(String faqUrl) {
        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "moveActivityFAQ() mContext is not instanceof BaseActivity");
            return;
        }
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        baseActivity.setFlowId(3);
        intent.setClass(baseActivity, HelpMenuActivity.class);
        intent.putExtra(HelpMenuActivity.EXTRA_START_URL, faqUrl);
        baseActivity.startActivity(intent);
    }

    /**
     * Upserts by type into the pending list. A null info or an empty type is ignored. For example,
     * with pending [A of type "X"], saving type "X" updates A in place through copyFrom and the
     * list keeps one entry, while type "Y" is appended. The whole list is then written back.
     */
    private void saveAlertInfo(AlertErrorDialogInfo alertInfo) {
        if (alertInfo == null || TextUtils.isEmpty(alertInfo.getType())) {
            return;
        }
        ArrayList<AlertErrorDialogInfo> alertInfos = SettingManager.getInstance().getPendingInfoList();
        AlertErrorDialogInfo item = null;
        for (AlertErrorDialogInfo alertInfoItem : alertInfos) {
            if (Objects.equals(alertInfoItem.getType(), alertInfo.getType())) {
                alertInfoItem.copyFrom(alertInfo);
                item = alertInfoItem;
                break;
            }
        }
        if (item == null) {
            AlertErrorDialogInfo alertErrorDialogInfo = new AlertErrorDialogInfo();
            alertErrorDialogInfo.setType(alertInfo.getType());
            alertErrorDialogInfo.copyFrom(alertInfo);
            alertInfos.add(alertInfo);
        }
        SettingManager.getInstance().setAlertDialogInfoList(alertInfos);
    }

    /**
     * All four remove methods share one pattern: filter a copy of the stored panels, and write
     * back only if something was removed.
     */
    private void removeBpGuidancePanels() {
        ArrayList<AlertPanelInfo> oldList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfos());
        ArrayList<AlertPanelInfo> newList = new ArrayList<>();
        boolean needUpdate = false;
        for (AlertPanelInfo info : oldList) {
            if (info.getPanelKey() == AlertPanelKey.BP_ALERT_GUIDANCE) {
                needUpdate = true;
            } else {
                newList.add(info);
            }
        }
        if (needUpdate) {
            SettingManager.getInstance().setAlertPanelInfos(newList);
        }
    }

    /**
     * Drops afib, error and guidance panels, and any panel that reports itself as blood pressure.
     */
    private void removeBpErrorPanels() {
        ArrayList<AlertPanelInfo> oldList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfos());
        ArrayList<AlertPanelInfo> newList = new ArrayList<>();
        boolean needUpdate = false;
        for (AlertPanelInfo info : oldList) {
            if (info.getPanelKey() == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE
                    || info.getPanelKey() == AlertPanelKey.BLOOD_PRESSURE_ERROR
                    || info.getPanelKey() == AlertPanelKey.BP_ALERT_GUIDANCE
                    || info.isBloodPressure()) {
                needUpdate = true;
            } else {
                newList.add(info);
            }
        }
        if (needUpdate) {
            SettingManager.getInstance().setAlertPanelInfos(newList);
        }
    }

    private void removeShownPanels() {
        ArrayList<AlertPanelInfo> oldList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfos());
        ArrayList<AlertPanelInfo> newList = new ArrayList<>();
        boolean needUpdate = false;
        for (AlertPanelInfo info : oldList) {
            if (info.isWeightGain() || info.isWeightLoss()) {
                needUpdate = true;
            } else {
                newList.add(info);
            }
        }
        if (needUpdate) {
            SettingManager.getInstance().setAlertPanelInfos(newList);
        }
    }

    private void removeWeightGuidancePanels() {
        ArrayList<AlertPanelInfo> oldList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfos());
        ArrayList<AlertPanelInfo> newList = new ArrayList<>();
        boolean needUpdate = false;
        for (AlertPanelInfo info : oldList) {
            if (info.getPanelKey() == AlertPanelKey.WEIGHT_ALERT_GUIDANCE) {
                needUpdate = true;
            } else {
                newList.add(info);
            }
        }
        if (needUpdate) {
            SettingManager.getInstance().setAlertPanelInfos(newList);
        }
    }

    /**
     * A null pattern yields null, which makes showMeasurementErrorDialog return early.
     */
    private AlertErrorDialogInfo createErrorInfo(DataPattern pattern) {
        return pattern != null ? AlertChainResponsive.getInstance().handlePatternDialog(pattern) : null;
    }

    private void initFaqLinkMap() {
        faqLinkMap.put(R.id.about_cause_bp, "cause_of_bp_fluctuation");
        faqLinkMap.put(R.id.about_correct_bp, "how_to_measure_correctly");
        faqLinkMap.put(R.id.tv_error_faq_afib_and_mark, "arrhythmias_mark_disply");
        faqLinkMap.put(R.id.tv_error_faq_cuff_wrapping, "cuff_wrapping_error");
        faqLinkMap.put(R.id.tv_error_faq_measurement_position, "measurement_position_error");
        faqLinkMap.put(R.id.tv_error_faq_high_blood_pressure, "high_blood_pressure");
        faqLinkMap.put(R.id.tv_afib_faq_about, "afib_about");
        faqLinkMap.put(R.id.tv_afib_faq_pulse, "about_pulse");
    }

    /**
     * Keyed by flagKey, so the afib and pulse-interval-disorder choices are stored separately. A
     * ticked box stores false.
     */
    private void saveAlertSettingFromDialog(String flagKey, BaseAlertDialog dialog) {
        AlertSettingUtil.setNotifyShowDialog2(context, flagKey, !dialog.isChecked());
    }

    /**
     * Unlike notifyListenerAndTrack, tracking here is also skipped when no listener is set.
     */
    private void notifyListenerFromDialog(String flagKey, AlertErrorDialogInfo alertErrorDialogInfo, BaseAlertDialog dialog) {
        if (listener != null) {
            TrackingUtility.sendTapBpDataList(context, flagKey);
            dialog.dismiss();
            listener.onAlertDialogResult(dialog, alertErrorDialogInfo);
        }
    }

    /**
     * Handle vital data received.
     * @param vitalDataList the list of received vital data
     */
    public void onVitalDataReceived(List vitalDataList) {
        // The equipment of the first entry decides which flag governs the afib-type alert. Groups
        // 1 and 2 read "bp_afib", group 3 reads "bp_pulse_interval_disorder", and any other group,
        // an unknown id or an empty list leave it false.
        boolean isAlertDetectionErrorShow = AlertSettingUtil.isAlertShowDialogOn(context, "bp_detection_error");
        boolean shouldShowAlert = false;
        if (vitalDataList != null && !vitalDataList.isEmpty()){
            EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(
                    ((VitalData) vitalDataList.get(0)).getEquipmentId());
            if (equipmentInfo != null) {
                if (equipmentInfo.getGroupId() == 1
                        || equipmentInfo.getGroupId() == 2) {
                    shouldShowAlert = AlertSettingUtil.isAlertShowDialogOn(context, "bp_afib");
                }else if (equipmentInfo.getGroupId() == 3) {
                   shouldShowAlert = AlertSettingUtil.isAlertShowDialogOn(context, "bp_pulse_interval_disorder");
               }
           }
        }
        // The chain is asked if either flag is on, but the result is saved only when the flag for
        // its kind is on. For example, with the detection-error flag on, the afib flag off and an
        // id of "BloodPressureAfib", nothing is saved.
        if (isAlertDetectionErrorShow || shouldShowAlert) {
            AlertErrorDialogInfo alertErrorDialogInfo =
                    AlertChainResponsive.getInstance().handleDialogAlert(vitalDataList);
            if (alertErrorDialogInfo != null) {
                if ("BloodPressureAfib".equals(alertErrorDialogInfo.getId())) {
                    if (shouldShowAlert) {
                        alertErrorDialogInfo.setShown(false);
                        saveAlertInfo(alertErrorDialogInfo);
                    }
                } else {
                    if (isAlertDetectionErrorShow) {
                        alertErrorDialogInfo.setShown(false);
                        saveAlertInfo(alertErrorDialogInfo);
                    }
                }
            }
        }
    }

    public void setAlertDialogInfoListener(AlertDialogInfoListener l) {
        AlertDialogController.listener = l;
    }

    public interface AlertDialogInfoListener {
        void onAlertDialogResult(BaseAlertDialog dialog, AlertErrorDialogInfo alertErrorDialogInfo);
    }

    /**
     * pulseType is 2 when the first panel value exceeds 1.0, and 1 otherwise or when the values
     * are empty. For example, [1.5] gives 2, and [0.8] gives 1. Index id 51 selects the
     * pulse-disorder variant and its flag.
     */
    public void showBpAfibDialog(AlertPanelInfo panelInfo, boolean showNow, boolean isAddDismissListener) {
        int pulseType = !panelInfo.getValues().isEmpty()
                && ((Double) panelInfo.getValues().get(0)).doubleValue() > 1.0 ? 2 : 1;
        boolean isPulseDisorder = (panelInfo.getIndexId() == 51);
        AlertErrorDialogInfo info = AlertBloodPressureDialogInfoFactory.createDialogInfo(panelInfo.getDataPattern2(), isPulseDisorder, pulseType);

        AppNotificationController controller = AppNotificationController.getInstance();
        AppNotificationController.ANAfibDialog dlg =
                (AppNotificationController.ANAfibDialog)controller.getNotification(AppNotificationController.ID.BP_AFIB_DIALOG);
        // The slot is marked for display before its builder is attached. It is filled in below and
        // shown by dispNotifications.
        controller.setNotification(AppNotificationController.ID.BP_AFIB_DIALOG, true);

        MeasurementErrorDialogBuilder dialogBuilder = new MeasurementErrorDialogBuilder(IxdadexConnectApplication.getContext());
        String title = Utility.getStringSafe(info.getMessageResId());
        StringBuilder builder = new StringBuilder();
        for (Object resId : info.getContentStrings()) {
            builder.append(Utility.getStringSafe((Integer) resId)).append("\n");
        }
        // Drops the trailing newline. For example, contents "a","b" build "a\nb\n" and become
        // "a\nb".
        builder.deleteCharAt(builder.length() - 1);
        dialogBuilder.setTitle(title);
        Integer id = info.getOptionalId();
        // Both null and -1 mean no text color override.
        if (id != null && id != -1) {
            dialogBuilder.setTextColor(id);
        }
        dialogBuilder.setSubtitle(builder.toString());

        String flagKey;
        if (isPulseDisorder){
            flagKey = "bp_pulse_interval_disorder";
        } else {
            flagKey = "bp_afib";
        }
        // Without dismiss handling, the checkbox text is nulled, so no setting can be saved from
        // it.
        if (!isAddDismissListener) {
            dialogBuilder.setCheckboxText(null);
        } else {
            dialogBuilder.setCheckListener((baseAlertDialog)->{
                saveAlertSettingFromDialog(flagKey, baseAlertDialog);
            });
        }
        dialogBuilder.setLogo(info.getIconResId());

        dialogBuilder.setPositiveListener((baseAlertDialog)->{
            notifyListenerFromDialog(flagKey, info, baseAlertDialog);
        });
        dialogBuilder.setNegativeListener(baseAlertDialog -> {
            baseAlertDialog.dismiss();
        });
        dialogBuilder.setIconResId(info.getTitleResId());

        List<CharSequence> faqTextList = new ArrayList<>();
        for (Object resId : info.getFaqStrings()) {
            faqTextList.add(Utility.getStringSafe((Integer) resId));
        }
        dialogBuilder.setFaqTexts(faqTextList, (baseAlertDialog, i) -> {
                    handleFaqItemClick(info, flagKey, baseAlertDialog, i);
                });

        dialogBuilder.addDismissListener((baseAlertDialog)->{
            trackCheckedDismiss(flagKey, baseAlertDialog);
        });

        // Unlike the measurement-error dialog, being shown is recorded only on the info object and
        // not in the pending list.
        dlg.setShowListener(() -> {
            info.setShown(true);
            AlertChainResponsive.getInstance().clearDialogHandlers();
        });
        dlg.setBuilder(dialogBuilder);
        dlg.setPanelKey(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE);
        // dispNotifications casts the context to BaseActivity. With showNow false, the dialog
        // stays registered in the controller but is not displayed here.
        if (showNow) {
            controller.dispNotifications((BaseActivity) context);
        }
    }

    /**
     * Returns without queuing anything when the regional config disables "bp_detection_error",
     * when the context is not a BaseActivity, or when the chain gives no displayable info.
     * markShown decides whether showing persists the shown state.
     */
    public void showMeasurementErrorDialog(DataPattern pattern, boolean showNow,
                                           boolean isAddDismissListener,
                                           boolean markShown) {
        if (!ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error")) {
            DebugLog.logDebugLogcat(TAG, "flagBPDetectionError is false");
            return;
        }

        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "mContext is not instanceof BaseActivity");
            return;
        }

        final AlertErrorDialogInfo alertErrorDialogInfo = createErrorInfo(pattern);
        if (alertErrorDialogInfo == null || !alertErrorDialogInfo.isDisplayable()) {
            return;
        }

        // The detect keys are captured once and reused by the tracking in every callback and by
        // the slot's tracking values.
        final HashMap mMeasuredDataId = pattern.getDetectKeys();

        AppNotificationController controller = AppNotificationController.getInstance();
        AppNotificationController.ANMeasurementErrorDialog dlg =
                (AppNotificationController.ANMeasurementErrorDialog)controller.getNotification(AppNotificationController.ID.MEASUREMENT_ERROR_DIALOG);

        controller.setNotification(AppNotificationController.ID.MEASUREMENT_ERROR_DIALOG, true);

        MeasurementErrorDialogBuilder dialogBuilder = new MeasurementErrorDialogBuilder(context);
        String title = Utility.getStringSafe(alertErrorDialogInfo.getMessageResId());
        StringBuilder builder = new StringBuilder();
        for (Object resId : alertErrorDialogInfo.getContentStrings()) {
            builder.append(Utility.getStringSafe((Integer) resId)).append("\n");
        }
        builder.deleteCharAt(builder.length() - 1);
        dialogBuilder.setTitle(title);
        Integer id = alertErrorDialogInfo.getOptionalId();
        if (id != null && id != -1) {
            dialogBuilder.setTextColor(id);
        }
        dialogBuilder.setSubtitle(builder.toString());

        if (!isAddDismissListener) {
            dialogBuilder.setCheckboxText(null);
        } else {
            dialogBuilder.setCheckListener((baseAlertDialog)->{
                saveDetectionErrorSetting(baseAlertDialog);
            });
        }
        dialogBuilder.setLogo(alertErrorDialogInfo.getIconResId());

        dialogBuilder.setPositiveListener((baseAlertDialog)->{
            notifyListenerAndTrack(alertErrorDialogInfo, mMeasuredDataId, baseAlertDialog);
        });
        dialogBuilder.setNegativeListener(baseAlertDialog -> {
            baseAlertDialog.dismiss();
        });
        dialogBuilder.setIconResId(alertErrorDialogInfo.getTitleResId());

        List<CharSequence> faqTextList = new ArrayList<>();
        for (Object resId : alertErrorDialogInfo.getFaqStrings()) {
            faqTextList.add(Utility.getStringSafe((Integer) resId));
        }
        dialogBuilder.setFaqTexts(faqTextList, (baseAlertDialog, i) -> {
            handleFaqLinkWithTracking(alertErrorDialogInfo, mMeasuredDataId, baseAlertDialog, i);
        });

        dialogBuilder.addDismissListener((baseAlertDialog)->{
            trackCheckedDismissWithMap(mMeasuredDataId, baseAlertDialog);
        });

        dlg.setShowListener(() -> {
            markDialogShown(alertErrorDialogInfo, markShown);
        });
        dlg.setTrackingValues(mMeasuredDataId);
        dlg.setBuilder(dialogBuilder);
        dlg.setPanelKey(AlertPanelKey.BLOOD_PRESSURE_ERROR);

        // Until the app manage setting is completed, the guidance flag is set to 1 and the BP
        // guidance dialog is queued with the same showNow. This happens before dispNotifications,
        // so both slots are registered when display runs.
        if (!SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getContext()).isCompleted()) {
            SettingManager.getInstance().updateAlertGuidanceDialogFlag(IxdadexConnectApplication.getContext(), 1);
            showBpGuidanceDialog(showNow);
        }

        if (showNow) {
            controller.dispNotifications((BaseActivity) context);
        }
    }

    /** Shows any pending error dialogs */
    public void showPendingErrorDialogs(boolean showNow) {
        // Replays each unshown entry that has a pattern, with the checkbox enabled and the shown
        // state persisted. Entries already shown are skipped, and so are those whose pattern is
        // null.
        ArrayList<AlertErrorDialogInfo> shownArray = SettingManager.getInstance().getPendingInfoList();
        for (AlertErrorDialogInfo alertInfo : shownArray) {
            if (!alertInfo.isShown() && alertInfo.getDataPattern() != null) {
                showMeasurementErrorDialog(alertInfo.getDataPattern(), showNow, true, true);
            }
        }
    }

    /**
     * Queues the BP guidance dialog, which has no checkbox. Its link turns the BP alerts off, and
     * its OK button only dismisses the guidance.
     */
    public void showBpGuidanceDialog(boolean showNow) {
        AlertErrorDialogInfo info = AlertBloodPressureDialogInfoFactory.createGuidanceInfo();
        AppNotificationController i = AppNotificationController.getInstance();
        AppNotificationController.ANBPAlertGuidance dialog = (AppNotificationController.ANBPAlertGuidance)
                (i.getNotification(AppNotificationController.ID.BP_ALERT_GUIDANCE_DIALOG));
        i.setNotification(AppNotificationController.ID.BP_ALERT_GUIDANCE_DIALOG, true);

        BaseAlertDialog.Builder builder = new MeasurementErrorDialogBuilder(IxdadexConnectApplication.getContext());
        String title = Utility.getStringSafe(info.getMessageResId());
        StringBuilder builder2 = new StringBuilder();
        // The first paragraph gets an extra blank line. For example, ["a","b"] builds "a\n\nb\n",
        // which the trim below turns into "a\n\nb".
        for (int k = 0; k < info.getContentStrings().size(); k++) {
            builder2.append(Utility.getStringSafe((int) info.getContentStrings().get(k))).append("\n");
            // blank line after the first paragraph
            if (k == 0) {
                builder2.append("\n");
            }
        }
        builder2.deleteCharAt(builder2.length() - 1);
        builder.setTitle(title);
        builder.setSubtitle(builder2.toString());

        builder.setLinkText(R.string.MID_GUIDELOST_ALERTOFF, (BaseAlertDialog dialog1) -> {
            disableBpAlerts(i, dialog1);
        });
        builder.setCheckboxText(null);
        builder.setLogo(info.getIconResId());
        builder.setPositiveButton(R.string.IDMSG_OK, (BaseAlertDialog dialog1) -> {
            dismissBpGuidance(dialog1);
        });
        builder.addDismissListener((BaseAlertDialog dialog1) -> {

        });
        dialog.setShowListener(() -> {
            info.setShown(true);
            AlertChainResponsive.getInstance().clearDialogHandlers();
        });
        dialog.setBuilder(builder);
        dialog.setPanelKey(AlertPanelKey.BP_ALERT_GUIDANCE);
        if (showNow) {
            i.dispNotifications((BaseActivity) context);
        }
    }

    /**
     * Same layout as the BP guidance dialog, for weight alerts. The link silences the weight
     * alerts, while the positive button only marks the guidance handled.
     */
    public void showWeightAlertGuidanceDialog(boolean showNow) {
        AlertErrorDialogInfo info = AlertBloodPressureDialogInfoFactory.createWeightGuidanceInfo();
        AppNotificationController i = AppNotificationController.getInstance();
        AppNotificationController.ANWeightAlertGuidance dialog = (AppNotificationController.ANWeightAlertGuidance)
                (i.getNotification(AppNotificationController.ID.WEIGHT_ALERT_GUIDANCE_DIALOG));
        i.setNotification(AppNotificationController.ID.WEIGHT_ALERT_GUIDANCE_DIALOG, true);

        BaseAlertDialog.Builder builder = new MeasurementErrorDialogBuilder(IxdadexConnectApplication.getContext());
        String title = Utility.getStringSafe(info.getMessageResId());
        StringBuilder builder2 = new StringBuilder();
        for (int k = 0; k < info.getContentStrings().size(); k++) {
            builder2.append(Utility.getStringSafe((int) info.getContentStrings().get(k))).append("\n");
            // blank line after the first paragraph
            if (k == 0) {
                builder2.append("\n");
            }
        }
        builder2.deleteCharAt(builder2.length() - 1);
        builder.setTitle(title);
        builder.setSubtitle(builder2.toString());

        builder.setLinkText(R.string.MID_GUIDELOST_WEIGHTALERTOFF, (BaseAlertDialog dialog1) -> {
            disableWeightAlerts(i, dialog1);
        });
        builder.setCheckboxText(null);
        builder.setLogo(info.getIconResId());
        builder.setPositiveButton(R.string.MID_GUIDELOST_DOTHATALERTISOFF, (BaseAlertDialog dialog1) -> {
            dismissWeightGuidance(dialog1);
        });
        builder.addDismissListener((BaseAlertDialog dialog1) -> {

        });
        dialog.setShowListener(() -> {
            info.setShown(true);
            AlertChainResponsive.getInstance().clearDialogHandlers();
        });
        dialog.setBuilder(builder);
        dialog.setPanelKey(AlertPanelKey.WEIGHT_ALERT_GUIDANCE);
        if (showNow) {
            i.dispNotifications((BaseActivity) context);
        }
    }
}
