/*
 * Builds a list of integer step averages for a steps panel. The list comes either from
 * VitalDataManager for index id 513 or from HealthConnectUtility.createWeeklyAverages. When the
 * graph info for 513 lists devices, the presence of equipment id 99999 among them picks the
 * latter. Otherwise the create date of the first locally stored 513 record is compared with the
 * date recorded for the "android.permission.health.READ_STEPS" permission. Whichever source is
 * used, zero averages become -1 and other values are truncated to int. updateDispInfo sets the
 * item count to 1 and stores this list for the first 513 entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.paneldataholder;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The Class StepsPanelDataHolder.
 */
public class StepsPanelDataHolder extends DashboardPanelDataHolder
{
    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(StepsPanelDataHolder.class);

    /**
     * Instantiates a new steps panel data holder.
     *
     * @param context
     *            the context
     * @param panelInfo
     *            the panel info
     * @param panelLayoutData
     *        the panel layout data
     */
    public StepsPanelDataHolder(final Context context, final PanelInfo panelInfo,
            final PanelLayoutData panelLayoutData)
    {
        super(context, panelInfo, panelLayoutData);
    }

    /**
     * Update View for the steps graph.
     *
     * @param data
     *            the data
     * @return the list
     */
    private List<Integer> loadStepsAverages(final VitalData data)
    {
        final List<Integer> stepsAverages = new ArrayList<Integer>();
        int isHealthConnect = 0;

        // This single-entry filter makes the fallback query return only 513 records.
        final int[] indexList =
        {
                513
        };
        final ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        final DeviceInfo device = new DeviceInfo();
        device.setIndexList(indexList);
        deviceList.add(device);

        // NOTE : Current time + Offset(10min)
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, (600));
        // endTime is used only by the query in the fallback branch.
        final long endTime = calendar.getTimeInMillis();

        // A null graph info, a null device array or an empty device array all send control to the
        // fallback branch.
        final GraphInfo graphInfo = Utility.getGraphStartDateInfo2(513);
        DeviceInfo[] deviceInfosSteps = null;
        if (graphInfo != null)
        {
            deviceInfosSteps = graphInfo.getDevices();
        }
        ArrayList<AverageData> averages = null;
        ArrayList<AverageData> stepsAverageDataList = new ArrayList<AverageData>();

        if ((graphInfo == null) || (deviceInfosSteps == null) || (deviceInfosSteps.length == 0))
        {
            final HealthConnectJournalDataManager hcManager =
                    HealthConnectJournalDataManager.getInstance(this.context);

            final HashMap<String, Long> permittedDateMap = hcManager.getPermittedDateMap();
            long recordStartDate = 0;
            // Without this key, recordStartDate stays 0, which limits the choice to local averages
            // or Health Connect averages.
            if (permittedDateMap.containsKey("android.permission.health.READ_STEPS"))
            {
                recordStartDate = permittedDateMap.get("android.permission.health.READ_STEPS");
            }

            final Condition condition = new Condition(4);
            condition.setDeviceList(deviceList);
            condition.setEndTime(endTime);
            condition.setRangeType(1);
            final ArrayList<VitalData> vitalList =
                    VitalDataManager.getInstance(this.context).getDataModelByCondition(condition)
                            .getVitalDataList();

            long vitalDataCreateDate = 0;
            // The create date of the first returned record is taken; 0 means no local record.
            if ((vitalList != null) && (vitalList.size() != 0))
            {
                final VitalData vitalDataTemp = vitalList.get(0);
                vitalDataCreateDate = vitalDataTemp.getCreateDate();
            }

            // Source choice by example: local 1000 and permission 2000 gives local averages, local
            // 3000 and permission 2000 gives Health Connect averages, local 1000 and permission 0
            // gives local, and local 0 gives Health Connect.
            if ((vitalDataCreateDate != 0) && (recordStartDate != 0))
            {
                if (vitalDataCreateDate <= recordStartDate)
                {
                    final Condition conditionHc =
                            Utility.createCondition(513, data,
                                    7);
                    averages =
                            VitalDataManager.getInstance(this.context).getAverageListForType(
                                    513, conditionHc);
                }
                else
                {
                    averages = HealthConnectUtility.createWeeklyAverages(data);
                }
            }
            else if (vitalDataCreateDate != 0)
            {
                // there is measured data from local device
                final Condition conditionHc =
                        Utility.createCondition(513, data, 7);
                averages =
                        VitalDataManager.getInstance(this.context).getAverageListForType(
                                513, conditionHc);
            }
            else
            {
                averages = HealthConnectUtility.createWeeklyAverages(data);
            }
        }
        else
        {
            // Any device with equipment id 99999 selects Health Connect averages, and the
            // remaining devices are not examined.
            for (final DeviceInfo deviceInfo : deviceInfosSteps)
            {
                // Get health connect average data
                if (deviceInfo.getEquipmentId() == 99999)
                {
                    isHealthConnect = 1;
                    averages = HealthConnectUtility.createWeeklyAverages(data);
                    break;
                }
            }
            // The flag stays 0 unless that device was found, in which case local averages are
            // used.
            if (isHealthConnect != 1)
            {
                final Condition condition =
                            Utility.createCondition(513, data, 7);
                averages =
                            VitalDataManager.getInstance(this.context).getAverageListForType(
                                    513, condition);
            }

        }
        // Every branch above assigns averages before this loop.
        for (final AverageData averageData : averages)
        {
            if (averageData.getValue() != 0)
            {
                // The cast truncates: an average of 4321.8 becomes 4321. Zero becomes -1.
                stepsAverages.add((int) (averageData.getValue()));
            }
            else
            {
                stepsAverages.add(-1);
            }
        }

        return stepsAverages;
    }

    /**
     * Update view for steps.
     *
     * @param dataModel
     *            the data model
     */
    private void applyStepsData(final DataModel dataModel)
    {
        for (final VitalData data : (ArrayList<VitalData>) dataModel.getVitalDataList())
        {
            // Only the first 513 entry is used. If there is none, the value list keeps its
            // previous contents.
            if (data.getIndexId() == 513)
            {
                this.dispInfo.setValueList(loadStepsAverages(data));
                break;
            }
        }
    }

    @Override
    public void updateDispInfo(final DataModel dataModel)
    {
        super.updateDispInfo(dataModel);
        // The item count is set after the base update and before the list is loaded.
        getPanelModel().itemCount = 1;
        applyStepsData(dataModel);
    }
}
