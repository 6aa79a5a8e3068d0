/*
 * Supplies a temperature panel with a list of averages for its graph. updateDispInfo runs the base
 * update, sets the panel item count to 1, and then, for the first entry with index id 4866, asks
 * VitalDataManager for averages under a Condition built from that entry. Each average is converted
 * to Fahrenheit when the device unit setting is 12304, and any zero average becomes -1.0f.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * The Class BodyTemperaturePanelDataHolder.
 */
public class BodyTemperaturePanelDataHolder extends DashboardPanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(BodyTemperaturePanelDataHolder.class);

    /**
     * Instantiates a new body temperature panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public BodyTemperaturePanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    /**
     * Update View for the temperature graph.
     *
     * @param data
     *            the data
     * @return the list
     */
    private List<Float> loadTemperatureAverages(final VitalData data)
    {
        final List<Float> temperatureAverages = new ArrayList<Float>();

        // The condition is built from the found entry with the argument 7. The length and order of
        // the returned list come from getAverageList.
        final Condition condition = new Condition(data, 7);
        final VitalDataManager manager = VitalDataManager.getInstance(this.context);

        final ArrayList<AverageData> averages = manager.getAverageList(condition);
        final SettingManager settingMngr = SettingManager.getInstance();
        // The unit is read from the device setting on every call, so a change of unit takes effect
        // at the next update.
        final int unitType = settingMngr.getDeviceSetting(this.context).getUnitValue();

        for (AverageData averageData : averages)
        {
            // Zero is treated as "no data" and replaced by -1.0f. The placeholder is never
            // converted, so [36.5, 0, 36.8] in Celsius becomes [36.5, -1.0, 36.8].
            if (averageData.getValue() != 0)
            {
                if (unitType == 12304)
                {
                    temperatureAverages.add(UnitConvertUtil.convertFahrenheitFromCelsius(averageData
                            .getValue()));
                }
                else
                {
                    temperatureAverages.add(averageData.getValue());
                }
            }
            else
            {
                temperatureAverages.add(-1.0f);
            }
        }

        return temperatureAverages;
    }

    /**
     * Update view for temperature.
     *
     * @param dataModel
     *            the data model
     */
    private void applyTemperatureData(final DataModel dataModel)
    {
        for (final VitalData data : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            // Only the first 4866 entry is used. With no such entry, the index list keeps whatever
            // it held before.
            if (data.getIndexId() == 4866)
            {
                this.dispInfo.setIndexList(loadTemperatureAverages(data));
                break;
            }
        }
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        super.updateDispInfo(dataModel);
        // The item count is written after the base update on every call.
        getPanelModel().itemCount = 1;
        applyTemperatureData(dataModel);
    }
}
