/*
 * Fills the panel's inherited dispInfo from the vital data in a DataModel, choosing between a
 * single-value layout and a two-part layout. updateDispInfo runs the base update, resetValues
 * writes "-.-" placeholders, and then applyModel walks the list and dispatches on each entry's
 * index id and on the app setting returned by DataUtil.getAppSettingValue(2). correctData2 edits
 * the model in place, using the entry with id 259 as the reference record: it removes an id 258
 * entry that belongs to another record and blanks the measurements of ids 295 and 297 from other
 * records. updateAlphaByData2 sets the opacity of the 259 entry by comparing it with the 257
 * entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;

/**
 * The Class BodyFatPanelDataHolder.
 */
public class BodyFatPanelDataHolder extends BasePanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(BodyFatPanelDataHolder.class);

    /**
     * Instantiates a new body fat panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public BodyFatPanelDataHolder(final Context context, final PanelInfo panelInfo, final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    /**
     * Reset values.
     */
    private void resetValues()
    {
        // Clears the fields this holder writes, so a model that lacks an entry shows "-.-" instead
        // of text left from an earlier call. Summary, value, secondary and tertiary texts are not
        // touched here.
        this.dispInfo.setValueType(0);
        this.dispInfo.setLevelValue(-1L);
        this.dispInfo.setUnitName("-.-");
        this.dispInfo.setCaption("-.-");
        this.dispInfo.setHeaderText("-.-");
    }

    /**
     * Sets the caption and labels from the unit figure of the vital data.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyVitalData(final VitalData vitalData)
    {
        // The figure is looked up by index id and result type and can be null. When it is null,
        // the caption keeps its placeholder and the summary and value texts stay as they were.
        final UnitFigures unitFigure =
                UnitFigures.getUnitFigure2(vitalData.getIndexId(), vitalData.getResultType());

        // -2147483648L is Integer.MIN_VALUE widened to long. correctData2 writes this value into
        // entries from a different record, so here it means "show no number".
        if (vitalData.getMeasurement() == -2147483648L)
        {
            this.dispInfo.setCaption("-.-");
        }
        else if (unitFigure != null)
        {
            // The figure supplies the format string. For example, with a format like "%.1f", a
            // scaled measurement of 23.46 gives the caption "23.5".
            this.dispInfo.setCaption(String.format(unitFigure.getFormat(),
                    vitalData.getScaledMeasurement()));
        }

        if (unitFigure != null)
        {
            this.dispInfo.setSummaryText(StringUtil.getResourceString(unitFigure.getNameResId()));
            this.dispInfo.setValueText(StringUtil.getResourceString(unitFigure.getDescResId()));
        }

        // The single-value layout uses only the caption, so the header and secondary fields that
        // the paired layout fills are blanked.
        this.dispInfo.setHeaderText("-.-");
        this.dispInfo.setSecondaryText("-.-");
    }

    /**
     * Sets the caption and labels for a value shown in two parts.
     *
     * @param vitalData
     *            the vital data
     */
    private void applyPairedVitalData(final VitalData vitalData)
    {
        // The 8224 figure supplies the summary and value labels. The same variable is then
        // reassigned to the 8208 figure, whose format is the one used for the header further down.
        UnitFigures unitFigure =
                UnitFigures.findUnitFigureByFlag(8224);

        this.dispInfo.setSummaryText(StringUtil.getResourceString(unitFigure.getNameResId()));
        this.dispInfo.setValueText(StringUtil.getResourceString(unitFigure.getDescResId()));

        unitFigure =
                UnitFigures.findUnitFigureByFlag(8208);

        this.dispInfo.setSecondaryText(
                StringUtil.getUnitString(8208));
        this.dispInfo.setTertiaryText(StringUtil.getResourceString(unitFigure.getDescResId()));

        // For a blanked measurement, the caption and header keep the "-.-" written by resetValues.
        if (vitalData.getMeasurement() != -2147483648L)
        {
            // toWeightPair splits the scaled value into two parts. The (int) cast truncates the
            // first part, so 12.9f becomes the caption "12".
            float[] fat =
                    ConvertDataUtil.toWeightPair(vitalData.getScaledMeasurement(), 8208);
            this.dispInfo.setCaption(String.valueOf((int) fat[0]));
            this.dispInfo.setHeaderText(String.format(unitFigure.getFormat(), fat[1]));
        }
    }

    /**
     * Update view for model.
     *
     * @param dataModel
     *            the data model
     */
    private void applyModel(final DataModel dataModel)
    {
        this.dispInfo.setValueType(0);
        // The setting is read once per update, so every entry uses the same choice. An id 297 or
        // 295 entry whose setting matches no branch is skipped, and the caption stays "-.-".
        final int personalSettings = DataUtil.getAppSettingValue(2);

        for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            switch (vitalData.getIndexId())
            {
                case 259:
                    updateDisplayText(vitalData);
                    break;

                case 297:
                    if (personalSettings == 8208)
                    {
                        applyVitalData(vitalData);
                    }
                    else if (personalSettings == 8224)
                    {
                        applyPairedVitalData(vitalData);
                    }
                    break;

                case 295:
                    if (personalSettings == 8195)
                    {
                        applyVitalData(vitalData);
                    }
                    break;

                default:
                    break;
            }
        }

        // Runs after the loop, so the level info is computed from the whole list regardless of
        // which branches fired.
        this.dispInfo.updateLevelInfo2(dataModel.getVitalDataList(), false);
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        // resetValues must run between the base update and applyModel. Without it, fields not
        // written for this model would keep values from the previous call.
        super.updateDispInfo(dataModel);
        resetValues();
        applyModel(dataModel);
    }

    @Override
    protected void correctData2(final DataModel dataModel)
    {
        // A null model is only logged, and nothing is changed.
        if (dataModel == null)
        {
            DebugLog.logErrorMessage(TAG, "correctData() dataModel == null");
            return;
        }

        // -1 means no entry is to be removed.
        int removeTargetBodyFatIdx = -1;
        VitalData bodyFat = dataModel.findVitalDataByType(259);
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
                case 258:
                    // When several 258 entries differ from the reference, each one overwrites the
                    // index, so only the last of them is removed.
                    if (!vitalData.isSameRecord(bodyFat))
                    {
                        removeTargetBodyFatIdx = index;
                    }
                    break;
                case 295:
                case 297:
                    if (!vitalData.isSameRecord(bodyFat))
                    {
                        // The entry is kept in the list but marked as having no measurement, which
                        // the apply methods render as "-.-".
                        vitalData.setMeasurement(-2147483648L);
                    }
                    break;
                default:
            }
        }

        if (0 <= removeTargetBodyFatIdx)
        {
            // Removal is done after the loop because removing inside it would shift the indices of
            // the entries still to be visited.
            dataModel.getVitalDataList().remove(removeTargetBodyFatIdx);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void updateAlphaByData2(final DataModel dataModel)
    {
        if (dataModel == null)
        {
            DebugLog.logErrorMessage(TAG, "updateAlphaByData() dataModel == null");
            return;
        }

        // The 257 entry is the reference for opacity and is looked up once, before the loop.
        VitalData userInformation = dataModel.findVitalDataByType(257);
        for (VitalData vitalData : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            if (vitalData == null)
            {
                DebugLog.logErrorMessage(TAG, "updateAlphaByData() vitalData == null");
                continue;
            }

            switch (vitalData.getIndexId())
            {
                case 259:
                    applyOpacityByMatch(vitalData, userInformation, 0);
                    break;

                default:
            }
        }
    }
}
