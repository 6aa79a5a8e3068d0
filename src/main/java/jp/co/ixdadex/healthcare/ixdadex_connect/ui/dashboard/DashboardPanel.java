/*
 * A dashboard panel view built on PanelBaseLayout. It keeps its grid position, column span and
 * panel type in a DashboardPanelModel, so replacing the model through setModel changes all of them
 * at once. It also records a data id, an equipment id and the first index id taken from display
 * info. Alert, afib and web view setup is forwarded to the base layout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.AfibPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DashboardPanel extends PanelBaseLayout {

    /** Log tag. */
    private static final String logTag = DebugLog.describeClass(DashboardPanel.class);
    /**
     * Created by every constructor, so it is non-null unless setModel is given null; all position
     * getters and setters read and write through it.
     */
    public  DashboardPanelModel  model = null;
    /**
     * Set to -1 by the one- and two-argument constructors; DashboardDataCreator compares it
     * against the holder's score index to decide whether to rebuild.
     */
    private int    panelEquipmentId;
    private String dataId;
    /** The index id of dashboard panel (temporary initialized, will be replaced with actual values when given)). */
    private int    firstIndex     = 0;
    private boolean notTimeDateMode = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDashBoardPanel {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeColumNumberPanel {
    }

    public DashboardPanel(Context context) {
        this(context, null);
    }

    /**
     * The default data id "none" is a key DashboardPanelCache refuses, so a panel built this way
     * cannot be cached until setDataID gives it a real id.
     */
    public DashboardPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataId = "none";
        panelEquipmentId = -1;
        initModel();
    }

    public DashboardPanel(Context context, AttributeSet attrs, String dataId, int panelEquipmentId) {
        super(context, attrs, dataId, panelEquipmentId);
        this.dataId = dataId;
        this.panelEquipmentId = panelEquipmentId;
        initModel();
    }

    private void initModel() {
        model = new DashboardPanelModel();
    }

    public void setModel(DashboardPanelModel model) {
        this.model = model;
    }

    /**
     * Takes the panel color from the display info's count and firstIndex from its device type;
     * DashboardDataCreator calls this on the UI thread.
     */
    public void applyBackgroundInfo(DashboardPanelDispInfo displayInfo) {
        setBackgroundPanelColor(displayInfo.getCount());
        firstIndex = displayInfo.getDeviceType();
        initPanelView2(displayInfo);
    }

    /**
     * Unlike applyBackgroundInfo, this re-applies setPanelDisplay with the current panel type
     * first, so the view follows a change of device type.
     */
    public void applyDispInfo(DashboardPanelDispInfo displayInfo) {
        int panelDeviceType = displayInfo.getDeviceType();
        setPanelDisplay(getPanelType(), panelDeviceType);
        firstIndex = displayInfo.getDeviceType();
        updatePanelView2(displayInfo);
    }

    /**
     * Acts only on the panel whose data id is "1" and leaves every other panel unchanged. The
     * casts require both views to sit in LinearLayout parents, or a ClassCastException is thrown.
     */
    public void updateLayoutHeight() {
        if (String.valueOf(1).equals(this.dataId)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panelView.getLayoutParams();
            LinearLayout.LayoutParams alertParams = (LinearLayout.LayoutParams) alertPanel.getLayoutParams();
            // In expanded layout the panel and alert views size to their content; otherwise a
            // height of 0 collapses both.
            if (Utility.isExpandedLayout()) {
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                alertParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = 0;
                alertParams.height = 0;
            }
            panelView.setLayoutParams(layoutParams);
            alertPanel.setLayoutParams(alertParams);
            if (null != afibPanel) {
                View afibPanelView = panelView.findViewById(R.id.afib_result_panel_layout);
                afibPanel.updateBackground(afibPanelView);
            }
        }
    }

    /**
     * The model fields have different names: col is the primary index, colNum the view type,
     * colorId the selected index, row the layout type, rowNum the size type, and panelType the
     * sortKey field.
     */
    public int getCol() {
        return model.getPrimaryIndex();
    }

    public int getColNum() {
        return model.getViewType();
    }

    public int getColorId() {
        return model.getSelectedIndex();
    }

    public String getDataID() {
        return dataId;
    }

    public int getFirstIndexID() {
        return firstIndex;
    }

    public int getPanelEquipmentId() {
        return panelEquipmentId;
    }

    public int getPanelType() {
        return model.sortKey;
    }

    public int getRow() {
        return model.getLayoutType();
    }

    public int getRowNum() {
        return model.getSizeType();
    }

    public void setAfibPanelOnClickListener(AfibPanelLayout.OnAfibPanelClickListener listener) {
        if (null != afibPanel) {
            afibPanel.setOnAfibPanelClickListener(listener);
        }
    }

    public void setAlertPanelOnClickListener(AlertPanelLayout.OnAlertPanelClickListener listener) {
        alertPanel.setOnAlertPanelClickListener(listener);
    }

    public void setCol(int colID) {
        model.setPrimaryIndex(colID);
    }

    public void setColNum(@TypeColumNumberPanel int colNum) {
        model.setViewType(colNum);
    }

    public void setDataID(String dataId) {
        this.dataId = dataId;
    }

    public void setNotTimeDateMode(boolean isNotTimeDateMode) {
        this.notTimeDateMode = isNotTimeDateMode;
    }

    public void setPanelType(@TypeDashBoardPanel int panelType) {
        model.sortKey = panelType;
    }

    public void setRow(int row) {
        model.setLayoutType(row);
    }

    public boolean isNotTimeDateMode() {
        return notTimeDateMode;
    }

    /**
     * The view is replaced using the current data id while the field still holds the old equipment
     * id; the new id is stored only afterwards.
     */
    public void setPanelEquipmentId(int panelEquipmentId) {
        replacePanelView2(dataId, panelEquipmentId);
        this.panelEquipmentId = panelEquipmentId;
    }

    public void hideAfibLayout() {
        if (null != afibPanel) {
            View afibView = panelView.findViewById(R.id.afib_result_panel_layout);
            afibPanel.populateView(afibView);
        }
    }

    public void applyAlertDisplay(DashboardPanelDispInfo displayInfo) {
        alertPanel.updatePanels(displayInfo.getDeviceType());
    }
    /**
     * Sets up a device-select panel (equipmentId) or a web view panel (webViewPanelId) for the
     * index id; -1 marks the one not used.
     */
    public void setDevicePanel(int equipmentId, int webViewPanelId, int indexId) {
        firstIndex = indexId;
        // When a web view id is given, setPanelEquipmentId is not called, so the stored equipment
        // id keeps its earlier value; firstIndex is set in both branches.
        if (webViewPanelId != -1) {
            setWebViewInitPanel2(equipmentId, webViewPanelId, indexId);
        } else {
            setPanelEquipmentId(equipmentId);
        }
    }
}
