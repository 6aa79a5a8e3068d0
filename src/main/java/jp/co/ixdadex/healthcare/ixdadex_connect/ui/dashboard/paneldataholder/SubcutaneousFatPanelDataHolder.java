/*
 * Fills a dashboard panel's display info from a data model, using records with index ids 281 and
 * 282 for the main value and 283, 285 and 287 for three side texts. updateDispInfo runs the base
 * update, resets every field to "-.-" placeholders, marks the panel connected if its device list
 * holds a supported device, and then applies the model's records. The remaining overrides choose
 * the newest 281/282 record, decide whether a model belongs to this panel, and set opacity by
 * index group.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFiguresEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.VitalDataEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SubcutaneousFatPanelDataHolder extends BasePanelDataHolder {
    /**
     * Used only for the error log in updateAlphaByData2.
     */
    private static final String logTag = DebugLog.describeClass(SubcutaneousFatPanelDataHolder.class);

    // Constructor
    public SubcutaneousFatPanelDataHolder(Context context, PanelInfo panel, PanelLayoutData layoutData) {
        super(context, panel, layoutData);
    }

    /**
     * Returns every display field to a disconnected, placeholder state with the unit name for this
     * figure, so nothing from an earlier model survives.
     */
    private void resetValues() {
        // Reset values
        dispInfo.setConnected(false);
        dispInfo.setDeviceCount(0);
        dispInfo.setLastTime(-1L);
        dispInfo.setValueText("-.-");
        dispInfo.setSubValueText("-.-");
        dispInfo.setDescription("-.-");
        dispInfo.setUnitName(UnitFiguresEx.getUnitName(UnitFigures.RATE_SUBCUTANEOUS_FAT_FIGURE));
        dispInfo.setBodyFatText("-.-");
        dispInfo.setMuscleMassText("-.-");
        dispInfo.setVisceralFatText("-.-");

        return;
    }

    /**
     * The same list object is handed to both the vital data list and the summary list. The loop
     * does not stop early, so a later record with the same index id overwrites an earlier one's
     * text.
     */
    private void applyModelData(DataModel model) {
        String text;
        dispInfo.setVitalDataList(model.getVitalDataList());
        dispInfo.setSummaryList(model.getVitalDataList());

        // The model and its vital data list must be non-null here; ids other than the five handled
        // are ignored.
        for (VitalData vitalData : (java.util.List<VitalData>) model.getVitalDataList()) {
            switch (vitalData.getIndexId()) {
                case 283:
                    text = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
                    dispInfo.setBodyFatText(text);
                    break;
                case 285:
                    text = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
                    dispInfo.setMuscleMassText(text);
                    break;
                case 287:
                    text = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
                    dispInfo.setVisceralFatText(text);
                    break;
                case 281:
                case 282:
                    // Only 281 and 282 go through the inherited updateDisplayText, which sets the
                    // main value.
                    updateDisplayText(vitalData);
                    break;
            }
        }

        // No value: show the season name of the latest time instead
        if (dispInfo.isEmptyValue()) {
            String lastText;
            ArrayList<Long> timeList = dispInfo.getMeasurementTimes();
            if (null != timeList && !timeList.isEmpty()) {
                lastText = PanelUtils.getSeasonNameDefault(dispInfo.getDeviceType(), timeList.get(0), false);
            } else {
                lastText = "";
            }
            if (lastText.isEmpty()) {
                lastText = "-.-";
            }
            dispInfo.setValueText(lastText);

            dispInfo.setUnitName("");
            dispInfo.setSubUnit("");
        }

        return;
    }


    /**
     * Runs after resetValues, so it normally starts disconnected. It stops at the first supported
     * device, and the count is set to 1 no matter how many supported devices the list holds.
     */
    private void checkDeviceDisplay() {
        // パネルに表示されるデバイス情報リストを調べ、接続済みの設定になっているかをチェック。
        // (本メソッドをコール時点では接続済み設定にはなっていない想定)
        if (!dispInfo.isConnected() && (panelInfo.getDeviceInfoList()) != null) {
            for (DeviceDisplayInfo display : (java.util.List<DeviceDisplayInfo>) panelInfo.getDeviceInfoList()) {
                if (Utility.isSupportedEquipmentId(display.getDeviceType())) {
                    dispInfo.setConnected(true);
                    dispInfo.setDeviceCount(1);
                    break;
                }
            }
        }
        return;
    }


    // ------- Public -------

    @Override
    public void updateDispInfo(DataModel model) {
        // Order matters: resetValues runs after the base update and overwrites these fields, so
        // checkDeviceDisplay and applyModelData always start from placeholders.
        super.updateDispInfo(model);

        resetValues();

        // デバイス接続状態を確認し、接続ステータスを設定
        checkDeviceDisplay();

        // パネル内容設定
        applyModelData(model);
    }


    // ------- Protected -------

    @Override
    protected int[] getDataTypes() {
        // The same pair of index ids that drives the main value in applyModelData.
        int[] types = new int[]{
                281, 282
        };
        return types;
    }

    /**
     * The 257 record may be null and is passed through as the comparison data. 281/282 use
     * argument 0, and 283 to 288 use 4; other ids are left alone. A null entry logs and ends the
     * whole pass, so later records are skipped.
     */
    @Override
    protected void updateAlphaByData2(DataModel model) {
        if(model == null){
            return;
        }

        VitalData weightAimData = model.findVitalDataByType(257);

        if(model.getVitalDataList()== null){
            return;
        }
        for (VitalData vitalData : (java.util.List<VitalData>) model.getVitalDataList()) {
            if (vitalData == null) {
                DebugLog.logErrorMessage(logTag, "updateAlphaByData() vitalData == null");
                return;
            }
            switch (vitalData.getIndexId()) {
                case 281:
                case 282:
                    applyOpacityByMatch(vitalData, weightAimData, 0);
                    break;
                case 283:
                case 284:
                case 285:
                case 286:
                case 287:
                case 288:
                    applyOpacityByMatch(vitalData, weightAimData, 4);
                    break;
            }
        }

        return;
    }

    /**
     * Keeps the 281/282 record with the largest update date, breaking ties by create date. For
     * example, A (update 10, create 5) and B (update 10, create 7) give B. On a full tie the
     * earlier record stays. If no 281/282 record exists, the base class decides.
     */
    @Override
    protected VitalData firstData(ArrayList vitalDataList) {
        // 同グループの内、最新のレコードを返す。
        VitalData newerData = null;
        for (VitalData vitalData : (ArrayList<VitalData>) vitalDataList) {
            switch (vitalData.getIndexId()) {
                case 281:
                case 282:
                    if (null == newerData) {
                        newerData = vitalData;
                        break;
                    }
                    if (newerData.getUpdateDate() < vitalData.getUpdateDate()) {
                        newerData = vitalData;
                    } else if (newerData.getUpdateDate() == vitalData.getUpdateDate()) {
                        if (newerData.getCreateDate() < vitalData.getCreateDate()) {
                            newerData = vitalData;
                        }
                    }
                    break;
                default:
            }
        }
        if (null != newerData) {
            return newerData;
        }
        return super.firstData(vitalDataList);
    }

    /**
     * Returns true on the first 281 or 282 record; a null model or null list gives false.
     */
    @Override
    protected boolean shouldShowModel(DataModel model) {
        // 同グループのデータが含まれているかを返す。
        boolean isSponsorModel = false;
        if (null != model && null != model.getVitalDataList()) {
            for (VitalData vitalData : (java.util.List<VitalData>) model.getVitalDataList()) {
                switch (vitalData.getIndexId()) {
                    case 281:
                    case 282:
                        isSponsorModel = true;
                        break;
                    default:
                        break;
                }
                if (isSponsorModel) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The index id is mapped through Utility.normalizeEquipmentCode rather than used directly.
     */
    @Override
    protected int getTypeCode(VitalData vitalData) {
        // ★内部コードに変換
        return Utility.normalizeEquipmentCode(vitalData.getIndexId());
    }

}
