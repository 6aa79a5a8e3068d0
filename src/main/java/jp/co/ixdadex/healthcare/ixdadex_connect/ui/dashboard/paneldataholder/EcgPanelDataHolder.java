/*
 * Fills an ECG panel's value list with vital data records, but only when the panel's first display
 * info reports a device type that EcgUtil accepts as ECG equipment. The records are fetched by
 * VitalDataManager under a Condition built from the first entry of the model with the argument 7.
 * An empty model, or a null first entry, yields an empty list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The Class EcgPanelDataHolder.
 */
public class EcgPanelDataHolder extends DashboardPanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(EcgPanelDataHolder.class);

    /**
     * Instantiates a new ecg panel data holder.
     * 
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public EcgPanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    /**
     * Update View for the ecg data.
     * 
     * @param dataModel
     *            the data model
     * @return the list
     */
    private List<VitalData> loadEcgData(final DataModel dataModel)
    {
        final List<VitalData> vitalDataList = new ArrayList<VitalData>();
        // Both an empty model list and a null first entry fall through to the new empty list.
        if (!dataModel.getVitalDataList().isEmpty())
        {
            // Only the first entry of the model is used to build the query.
            final VitalData vitalData = (VitalData) dataModel.getVitalDataList().get(0);
            if (vitalData != null)
            {
                final Condition condition = new Condition(vitalData, 7);
                final VitalDataManager manager = VitalDataManager.getInstance(this.context);
                // The manager's list is returned as it is, not the local list.
                return manager.getVitalDataList(condition);
            }
        }

        return vitalDataList;
    }

    /**
     * Update view for ecg data.
     * 
     * @param dataModel
     *            the data model
     */
    private void applyEcgData(final DataModel dataModel)
    {
        // The decision rests on the first display info entry alone.
        int eqId = ((DeviceDisplayInfo) getPanelModel().getDisplayInfoList().get(0)).getDeviceType();
        if (EcgUtil.isEcgEquipment(eqId))
        {
            // For other device types, the value list is left as it was from earlier updates.
            this.dispInfo.setValueList(loadEcgData(dataModel));
        }
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        super.updateDispInfo(dataModel);
        applyEcgData(dataModel);
    }
}
