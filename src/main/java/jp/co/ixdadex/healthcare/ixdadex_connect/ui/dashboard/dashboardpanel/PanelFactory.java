/*
 * Chooses which dashboard panel view to build. Each check turns a numeric index code into its
 * string form with DashboardPanelDataHolder.indexCodeToString and compares it with the stored id;
 * the first match decides the class. panelDataType matters only for codes 259 and 261, where
 * Utility.isSupportedByDevice picks between two views. Ids that match none of the listed codes
 * fall through to PanelSingleValueView. A null id returns null instead of a view, so callers must
 * check the result.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Factory class that maps panel ID and type to specific Panel view classes.
 * This class creates the appropriate panel view instance based on the given ID and type.
 */
public class PanelFactory {
    /**
     * Tag for DebugLog messages, built from this class.
     */
    private final String logTag = DebugLog.describeClass(PanelFactory.class);
    /**
     * Compared against converted index codes in createPanel. Null makes createPanel return null.
     */
    private final String panelDataId;
    /**
     * Read only when the id matches code 259 or 261.
     */
    private final int panelDataType;

    /**
     * Constructor
     *
     * @param panelDataId   ID string that identifies the measurement type of the panel data.
     * @param panelDataType Panel data type.
     */
    public PanelFactory(String panelDataId, int panelDataType) {
        this.panelDataId = panelDataId;
        this.panelDataType = panelDataType;
    }

    /**
     * Returns the corresponding PanelView instance according to the panel data ID and type.
     *
     * @param context The context used to create the panel view.
     * @return The corresponding PanelView instance or null if the ID is null.
     */
    public PanelView createPanel(Context context) {

        // Checked first because each comparison below calls equals on the converted code with the
        // id as argument. A null id would therefore match nothing and end at PanelSingleValueView
        // instead of null.
        if (panelDataId == null) {
            DebugLog.logErrorMessage(logTag, "getPanel() mPanelDataId == null");
            return null;
        }

        // Checks run in order and return on the first match. Each one converts its code again on
        // every call.
        if (DashboardPanelDataHolder.indexCodeToString(513).equals(panelDataId)) {
            return new PanelStepsView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(257).equals(panelDataId)) {
            return new PanelWeightView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(1281).equals(panelDataId)) {
            return new PanelBasalBodyTemperatureView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(4866).equals(panelDataId)) {
            return new PanelBodyTemperatureView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(546).equals(panelDataId)) {
            return new PanelActivityCaloriesView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(2305).equals(panelDataId)) {
            return new PanelBloodGlucoseView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(1537).equals(panelDataId)) {
            return new PanelSpo2View(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(1).equals(panelDataId)) {
            return new PanelBloodPressureView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(4115).equals(panelDataId)) {
            return new PanelEcgView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(61442).equals(panelDataId)) {
            return new PanelMenstruationView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(1028).equals(panelDataId)) {
            return new PanelMultipleValueHorizontalView(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(259).equals(panelDataId)) {
            // When the device supports the type, 259 gets PanelSubSmallWithLevelView, the same
            // class as the group near the end; otherwise PanelSubBodyFat is built.
            if (Utility.isSupportedByDevice(panelDataType)) {
                return new PanelSubSmallWithLevelView(context);
            }
            return new PanelSubBodyFat(context);
        }
        if (DashboardPanelDataHolder.indexCodeToString(261).equals(panelDataId)) {
            // For 261, supported types get PanelSkeletalMuscleForPharmaceuticalAffairs and all
            // other types get PanelSubPartView.
            if (Utility.isSupportedByDevice(panelDataType)) {
                return new PanelSkeletalMuscleForPharmaceuticalAffairs(context);
            }
            return new PanelSubPartView(context);
        }
        // Eight codes share PanelSubSmall; adding a code here only needs another equals clause.
        if (DashboardPanelDataHolder.indexCodeToString(548).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(579).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(576).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(518).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(516).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(263).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(260).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(302).equals(panelDataId)) {
            return new PanelSubSmall(context);
        }

        if (DashboardPanelDataHolder.indexCodeToString(281).equals(panelDataId)) {
            return new PanelSubcutaneousFat(context);
        }

        // These four codes get PanelSubSmallWithLevelView without the device-support check used
        // for 259.
        if (DashboardPanelDataHolder.indexCodeToString(264).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(262).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(303).equals(panelDataId) ||
                DashboardPanelDataHolder.indexCodeToString(305).equals(panelDataId)) {
            return new PanelSubSmallWithLevelView(context);
        }
        // Fallback for any non-null id not matched above.
        return new PanelSingleValueView(context);
    }
}
