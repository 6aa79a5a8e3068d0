package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The Class MenstruationPanelDataHolder.
 */
public class MenstruationPanelDataHolder extends DashboardPanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(MenstruationPanelDataHolder.class);

    /**
     * Instantiates a new menstruation panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public MenstruationPanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    @Override
    public void applyDimming(final DataModel dataModel)
    {
        // Ignores the data model and fills every display value with 1.0.
        this.dispInfo.fillValues(1.0F);
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        super.updateDispInfo(dataModel);
        // Set after the base update, so this count is the one left on the panel model.
        getPanelModel().itemCount = 1;
    }
}
