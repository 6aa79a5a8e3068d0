/*
 * Fills a body-composition panel's dispInfo from a DataModel and decides whether the panel is
 * highlighted. updateDispInfo runs the base update, then resetValues writes placeholders and
 * clears the highlight. applyDeviceFallback highlights the panel when a registered device type is
 * supported, and applyVitalList writes texts by index id and by the setting from
 * DataUtil.getAppSettingValue(2). The highlight flag is shared state: the text setters for ids
 * 279, 277 and 275 set it along with value type 1, and updateLevelInfo2 runs only when it is set.
 * correctData2 uses the 261 entry as the reference record, updateAlphaByData2 sets opacity against
 * the 257 entry, and shouldShowModel accepts only models holding a 261 entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFiguresEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.VitalDataEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The Class SkeletalMusclePanelDataHolder.
 */
public class SkeletalMusclePanelDataHolder extends BasePanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(SkeletalMusclePanelDataHolder.class);

    /**
     * Instantiates a new skeletal muscle panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public SkeletalMusclePanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
        // The panel starts unhighlighted, so it is not highlighted before the first update.
        this.dispInfo.setHighlighted(false);
    }

    /**
     * Reset values.
     */
    private void resetValues()
    {
        // The highlight is cleared first so that the fallback and the vital data decide it anew on
        // each update.
        this.dispInfo.setHighlighted(false);
        this.dispInfo.setValueType(0);
        this.dispInfo.setLevelValue(-1L);
        this.dispInfo.setUnitName("-.-");
        this.dispInfo.setCaption("-.-");
        this.dispInfo.setHeaderText("-.-");
        // The subtitle is not a placeholder: it always shows the unit name of
        // RATE_SKELETAL_MUSCLE_FIGURE, even when there is no data.
        this.dispInfo.setSubtitle(UnitFiguresEx.getUnitName(UnitFigures.RATE_SKELETAL_MUSCLE_FIGURE));
        this.dispInfo.setMemberName("-.-");
        this.dispInfo.setSerialNumber("-.-");
        this.dispInfo.setTitleText("-.-");
    }

    /**
     * Sets the title text from the vital data.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyMuscleRateData(final VitalData vitalData)
    {
        // "-.-" is passed as the second argument, matching the placeholder that resetValues
        // writes.
        final String rateSkeletalMuscle =
                VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
        this.dispInfo.setTitleText(rateSkeletalMuscle);
        // Each of the three text setters sets the highlight and value type 1, which enables the
        // updateLevelInfo2 call at the end of applyVitalList.
        this.dispInfo.setHighlighted(true);
        this.dispInfo.setValueType(1);
    }

    /**
     * Sets the caption and labels from the unit figure of the vital data.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyMuscleFigures(final VitalData vitalData)
    {
        // A null entry leaves every field untouched.
        if (vitalData == null)
        {
            return;
        }

        // A null figure leaves the caption placeholder and the summary and value texts as they
        // were.
        final UnitFigures unitFigure =
                UnitFigures.getUnitFigure2(vitalData.getIndexId(), vitalData.getResultType());

        // This is the Integer.MIN_VALUE marker that correctData2 writes into entries from a
        // different record.
        if (vitalData.getMeasurement() == -2147483648L)
        {
            this.dispInfo.setCaption("-.-");
        }
        else if (unitFigure != null)
        {
            // For example, with a format like "%.1f", a scaled value of 31.27 gives "31.3".
            this.dispInfo.setCaption(String.format(unitFigure.getFormat(),
                    vitalData.getScaledMeasurement()));
        }

        if (unitFigure != null)
        {
            this.dispInfo.setSummaryText(StringUtil.getResourceString(unitFigure.getNameResId()));
            this.dispInfo.setValueText(StringUtil.getResourceString(unitFigure.getDescResId()));
        }

        // The single-value layout blanks the header and secondary fields that the paired layout
        // fills.
        this.dispInfo.setHeaderText("-.-");
        this.dispInfo.setSecondaryText("-.-");
    }

    /**
     * Sets the caption and labels for a value shown in two parts.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyPairedFigures(final VitalData vitalData)
    {
        if (vitalData != null)
        {
            // Here the 8208 figure supplies the secondary and tertiary texts from its resource
            // strings, and its format is used for the header.
            final UnitFigures unitFigure =
                    UnitFigures.findUnitFigureByFlag(8208);

            this.dispInfo.setSecondaryText(StringUtil.getResourceString(unitFigure.getNameResId()));
            this.dispInfo.setTertiaryText(StringUtil.getResourceString(unitFigure.getDescResId()));

            // The 8224 figure is used only for the summary and value labels.
            final UnitFigures summaryFigure =
                    UnitFigures.findUnitFigureByFlag(8224);

            this.dispInfo.setSummaryText(StringUtil.getResourceString(summaryFigure.getNameResId()));
            this.dispInfo.setValueText(StringUtil.getResourceString(summaryFigure.getDescResId()));

            if (vitalData.getMeasurement() != -2147483648L)
            {
                // The first part is truncated by the (int) cast, so 7.8f becomes "7". The second
                // part is formatted with the 8208 figure's format.
                float[] fat =
                        ConvertDataUtil.toWeightPair(vitalData.getScaledMeasurement(), 8208);
                this.dispInfo.setCaption(String.valueOf((int) fat[0]));
                this.dispInfo.setHeaderText(String.format(unitFigure.getFormat(), fat[1]));
            }
        }
    }

    /**
     * Sets the serial number text from the vital data.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyMuscleMassText(final VitalData vitalData)
    {
        final String skeletalMuscleMass = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
        this.dispInfo.setSerialNumber(skeletalMuscleMass);
        this.dispInfo.setHighlighted(true);
        this.dispInfo.setValueType(1);
    }

    /**
     * Sets the member name text from the vital data.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyFatText(final VitalData vitalData)
    {
        final String visceralFat = VitalDataEx.getExponentedMeasurementUnit2(vitalData, "-.-");
        this.dispInfo.setMemberName(visceralFat);
        this.dispInfo.setHighlighted(true);
        this.dispInfo.setValueType(1);
    }

    /**
     * Apply vital data list to skeletal muscle panel.
     *
     * @param dataModel
     *            the data model
     */
    private void applyVitalList(final DataModel dataModel)
    {
        // With a null or empty list, the placeholders stay and the highlight is whatever
        // applyDeviceFallback left.
        if (dataModel.getVitalDataList() == null || dataModel.getVitalDataList().isEmpty())
        {
            return;
        }

        // Both level calls see the whole list before any text is written.
        this.dispInfo.updateLevelValue(dataModel.getVitalDataList());
        this.dispInfo.updateLevelInfoAuto(dataModel.getVitalDataList());

        // The setting is read once, so all entries follow the same choice. An entry with id 296 or
        // 294 whose setting matches no branch is skipped.
        final int personalSettings = DataUtil.getAppSettingValue(2);

        for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            switch (vitalData.getIndexId())
            {
                case 279:
                    applyMuscleRateData(vitalData);
                    break;

                case 277:
                    applyMuscleMassText(vitalData);
                    break;

                case 296:
                    if (personalSettings == 8224)
                    {
                        applyPairedFigures(vitalData);
                    }
                    else if (personalSettings == 8208)
                    {
                        applyMuscleFigures(vitalData);
                    }
                    break;

                case 294:
                    if (personalSettings == 8195)
                    {
                        applyMuscleFigures(vitalData);
                    }
                    break;

                case 261:
                    updateDisplayText(vitalData);
                    break;

                case 275:
                    applyFatText(vitalData);
                    break;

                default:
                    break;
            }
        }

        // The true argument is passed only when a device or an entry with id 279, 277 or 275
        // highlighted the panel. Otherwise no level info is computed here.
        if (this.dispInfo.isHighlighted())
        {
            this.dispInfo.updateLevelInfo2(dataModel.getVitalDataList(), true);
        }
    }

    /**
     * Highlights the panel when no data is shown yet but a supported device is registered.
     */
    private void applyDeviceFallback()
    {
        // When called from updateDispInfo, resetValues has just cleared highlighting, so this
        // check never returns early there.
        if (this.dispInfo.isHighlighted())
        {
            return;
        }

        // A null display info list leaves the panel unhighlighted.
        if (getPanelModel().getDisplayInfoList() == null)
        {
            return;
        }

        for (DeviceDisplayInfo deviceDisplayInfo : (Iterable<DeviceDisplayInfo>) getPanelModel().getDisplayInfoList())
        {
            // One supported device is enough, so the search stops at the first match.
            if (Utility.isSupportedEquipmentId(deviceDisplayInfo.getDeviceType()))
            {
                this.dispInfo.setHighlighted(true);
                this.dispInfo.setValueType(1);
                break;
            }
        }
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        // applyDeviceFallback must follow resetValues and come before applyVitalList.
        // applyVitalList never clears the highlight, so a highlight from either source survives to
        // its final check.
        super.updateDispInfo(dataModel);
        resetValues();
        applyDeviceFallback();
        applyVitalList(dataModel);
    }

    @Override
    protected void correctData2(final DataModel dataModel)
    {
        if (dataModel != null)
        {
            // The 261 entry is the reference record. An entry with id 266 from another record is
            // removed (only the last such index), and the 294 and 296 measurements from other
            // records are marked absent.
            int removeTargetBodyFatIdx = -1;
            VitalData bodyFat = dataModel.findVitalDataByType(261);
            List<VitalData> vitalDataLists = dataModel.getVitalDataList();
            for (int index = 0; index < vitalDataLists.size(); index++)
            {
                VitalData vitalData = vitalDataLists.get(index);
                if (vitalData == null)
                {
                    DebugLog.logErrorMessage(TAG, "correctData() vitalData == null");
                    continue;
                }

                switch (vitalData.getIndexId())
                {
                    case 266:
                        if (!vitalData.isSameRecord(bodyFat))
                        {
                            removeTargetBodyFatIdx = index;
                        }
                        break;
                    case 294:
                    case 296:
                        if (!vitalData.isSameRecord(bodyFat))
                        {
                            // The entry is kept but blanked, and the apply methods then show "-.-"
                            // for it.
                            vitalData.setMeasurement(-2147483648L);
                        }
                        break;
                    default:
                }
            }

            if (0 <= removeTargetBodyFatIdx)
            {
                // Removal happens after the loop so that the indices of later entries do not shift
                // during iteration.
                dataModel.getVitalDataList().remove(removeTargetBodyFatIdx);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void updateAlphaByData2(final DataModel dataModel)
    {
        if (dataModel != null)
        {
            // The 257 entry is the reference for every opacity call. The 261 entry uses mode 0,
            // and ids 275 to 280 use mode 4.
            VitalData userInformation = dataModel.findVitalDataByType(257);
            if (dataModel.getVitalDataList() != null)
            {
                for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList())
                {
                    if (vitalData == null)
                    {
                        DebugLog.logErrorMessage(TAG, "updateAlphaByData() vitalData == null");
                        continue;
                    }

                    switch (vitalData.getIndexId())
                    {
                        case 261:
                            applyOpacityByMatch(vitalData, userInformation, 0);
                            break;

                        case 275:
                        case 276:
                        case 277:
                        case 278:
                        case 279:
                        case 280:
                            applyOpacityByMatch(vitalData, userInformation, 4);
                            break;
                        default:
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean shouldShowModel(final DataModel dataModel)
    {
        // A null model is never shown.
        if (dataModel == null)
        {
            return false;
        }

        boolean isBodyComposition = false;
        ArrayList<VitalData> vitalDataList = dataModel.getVitalDataList();
        // The result is true as soon as a 261 entry is found. An empty list gives false.
        for (VitalData vitalData : vitalDataList)
        {
            if (vitalData.getIndexId() == 261)
            {
                isBodyComposition = true;
                break;
            }
        }
        return isBodyComposition;
    }
}
