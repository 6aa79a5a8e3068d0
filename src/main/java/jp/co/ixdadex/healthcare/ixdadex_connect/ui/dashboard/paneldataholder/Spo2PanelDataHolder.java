/*
 * Supplies an SpO2 panel with a list of averages for its graph. updateDispInfo runs the base
 * update, sets the item count to 5, and then, for the first entry with index id 1537, asks
 * VitalDataManager for averages of type 1537 under a Condition built from that entry with the
 * argument 7. Each zero average becomes -1.0f, and other values are copied without conversion.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The Class Spo2PanelDataHolder.
 */
public class Spo2PanelDataHolder extends DashboardPanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(Spo2PanelDataHolder.class);

    /**
     * Instantiates a new spo 2 panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public Spo2PanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    /**
     * Update View for the spo2 graph.
     *
     * @param data
     *            the data
     * @return the list
     */
    private List<Float> loadSpo2Averages(final VitalData data)
    {
        final List<Float> spo2Averages = new ArrayList<Float>();

        final Condition condition = new Condition(data, 7);
        final VitalDataManager manager = VitalDataManager.getInstance(this.context);

        // The type 1537 is passed explicitly along with the condition.
        final ArrayList<AverageData> averages =
                manager.getAverageListByType(1537, condition);

        for (AverageData averageData : averages)
        {
            // Zero counts as "no data". For example, averages [97, 0, 98] become [97.0, -1.0,
            // 98.0].
            if (averageData.getValue() != 0)
            {
                spo2Averages.add(averageData.getValue());
            }
            else
            {
                spo2Averages.add(-1.0f);
            }
        }

        return spo2Averages;
    }

    /**
     * Update view for spo2.
     *
     * @param dataModel
     *            the data model
     */
    private void applySpo2Data(final DataModel dataModel)
    {
        for (final VitalData data : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            // Only the first 1537 entry is used. If there is none, the index list keeps its
            // previous contents.
            if (data.getIndexId() == 1537)
            {
                this.dispInfo.setIndexList(loadSpo2Averages(data));
                break;
            }
        }
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        super.updateDispInfo(dataModel);
        // The item count is written after the base update on every call.
        getPanelModel().itemCount = 5;
        applySpo2Data(dataModel);
    }
}
