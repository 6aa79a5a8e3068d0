package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommonUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Vertical stack of horizontal rows. Each row holds one full panel (colNum 2) or up to two half
 * panels (colNum 1). panels keeps insertion order, and panelsById is keyed by data ID.
 */
public class VerticalPanelCollection extends LinearLayout {
    private static final String logTag = DebugLog.describeClass(VerticalPanelCollection.class);

    private int firstRowTopMargin;
    private int rowTopMargin;
    private int panelPadding;

    public ArrayList panels;

    public HashMap panelsById;
    private final float halfWeight = .5f;
    private final float fullWeight = 1f;
    private final int extraMargin = 0;
    private final float defaultWeight = fullWeight; // 1f
    private final int extraPadding = 0;

    public VerticalPanelCollection(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout preview setupLayout is skipped, so panels and panelsById stay null.
        if (isInEditMode()) {
            return;
        }
        setupLayout();
    }

    private void addRow(DashboardPanel panel) {

        // Create the LinearLayout spanning the entire row (fill_parent - fill_parent)
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.START);
        // The row's weight sum is 1, so a half panel takes 0.5 and two half panels fill the row.
        row.setWeightSum(fullWeight);

        // Layout parameter for the new panel
        LayoutParams params = new LayoutParams(0,
                LayoutParams.MATCH_PARENT, panel.getColNum() == 1 ? halfWeight : fullWeight);

        // Feed in the padding if the panel is of type 1 (half-sized panel) - because it is part of a 2-panels row.
        if (panel.getColNum() == 1)
            panel.setPadding(0, 0, panelPadding, 0);

        // Feed in the upper margin
        if (PanelUtils.isTopRowIndex(panel.getFirstIndexID()))
            params.topMargin = firstRowTopMargin;
        else
            params.topMargin = rowTopMargin;

        // The top margin sits on the panel's layout params, not on the row.
        row.addView(panel, params);
        addView(row);

    }

    private void addPanelToRow(LinearLayout row, DashboardPanel panel) {
        // Layout parameter for the new panel
        LayoutParams params = new LayoutParams(0,
                LayoutParams.MATCH_PARENT, halfWeight);
        // The first half panel gets right padding and the second gets left padding, leaving a gap
        // of 2 × panelPadding between them.
        panel.setPadding(panelPadding, 0, 0, 0);
        params.topMargin = ((LayoutParams) row.getChildAt(0).getLayoutParams()).topMargin;
        row.addView(panel, params);
    }

    private LinearLayout getRow(int position) {
        return (LinearLayout) getChildAt(position);
    }

    public void addPanel(DashboardPanel panel) {

        if (panel == null) {
            return;
        }

        // If the panel is currently within another view, detach it.
        if (panel.getParent() != null) {
            ViewGroup parent = (ViewGroup) panel.getParent();
            parent.removeView(panel);
            if (parent != this && parent.getParent() == this && parent.getChildCount() == 0) {
                removeView(parent);
            }
        }

        // The first panel always starts a row, and a full panel always starts a new one. A half
        // panel joins the last row only when that row holds exactly one view and the last added
        // panel was half. For example, half, half, half gives rows [h, h] and [h]. Full then half
        // gives [f] and [h].
        if (getChildCount() > 0 && panel.getColNum() == 2) {

            // Add to new row: If it's a full-sized panel (colNum = 2), a new row is always required/created.
            addRow(panel);

        } else if (getChildCount() > 0 && panel.getColNum() != 2 && !panels.isEmpty()) {

            // Handle the case of adding a panel that is not full-sized
            // Has one panel or more

            final int lastChildIndex = getChildCount() - 1;

            // Get the last row
            LinearLayout lastRow = (LinearLayout) CommonUtils.runCatchingResult(logTag, () -> {
                // A null lastRow falls through to the else branch below, which creates a new row.
                return getRow(lastChildIndex);
            });

            // Get last panel
            DashboardPanel lastPanel = (DashboardPanel) panels.get(panels.size() - 1);

            if (lastRow != null && lastRow.getChildCount() == 1 && lastPanel.getColNum() == 1) {
                // Newly added panel is placed beside the previous half panel
                addPanelToRow(lastRow, panel);
            } else {
                // Add to new row
                addRow(panel);
            }

        } else {
            // Add to new row
            addRow(panel);

        }

        // Update the mappings
        panelsById.put(panel.getDataID(), panel);
        // The maps are updated after layout. A repeated data ID replaces the map entry, while the
        // list keeps both panels.
        panels.add(panel);

    }

    public void setupLayout() {
        // Set the horizontal side margin within the collection.
        final int horizontalPadding = Utility.getPixelDimension(getContext(), 2131166665);

        // Set the margin of the top-most panel.
        firstRowTopMargin = Utility.getPixelDimension(getContext(), 2131166623);

        rowTopMargin = Utility.getPixelDimension(getContext(), 2131166634);

        panelPadding = Utility.getPixelDimension(getContext(), 2131166632);

        // The bottom padding reuses firstRowTopMargin.
        setPadding(horizontalPadding, Utility.getPixelDimension(getContext(), 2131166679), horizontalPadding, firstRowTopMargin);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        isInEditMode();

        // Both collections are replaced with empty ones, but rows already added stay as children
        // of this layout.
        if (panels != null) {
            panels = null;
        }

        panels = new ArrayList();

        if (panelsById != null) {
            panelsById = null;
        }

        panelsById = new HashMap();

        setBackgroundColor(Color.TRANSPARENT);

    }

    public void removePanel(DashboardPanel panel) {

        if (null == panel) {
            return;
        }

        // If the panel is currently within another view, detach it.
        if (null != panel.getParent()) {
            ViewGroup parent = (ViewGroup) panel.getParent();
            parent.removeView(panel);
            if (parent != this && parent.getParent() == this && parent.getChildCount() == 0) {
                removeView(parent);
            }
        }

        panelsById.remove(panel.getDataID());

        panels.remove(panel);

        // The panel's parent is a row, so the panel was already taken out of its row above. A
        // row left without children is removed from this layout as well.
        removeView(panel);

    }

}
