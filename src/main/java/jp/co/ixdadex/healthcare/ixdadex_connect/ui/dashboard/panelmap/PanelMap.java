/*
 * Keeps the dashboard layout as a list of two-cell rows. Placing a panel writes that panel and a
 * cell type into every cell it covers, and removal clears the covering cells according to the type
 * found at the given position. placePanel appends blank rows as needed, and clone copies the rows,
 * adding a trailing blank row when the last row is in use.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.panelmap;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

//-------------------------------------------------------------------------------------------------
// Class
//-------------------------------------------------------------------------------------------------

/**
 * ダッシュボードの本体部分のパネル配置情報の保持と管理を担当します。
 */
public class PanelMap
        implements Cloneable {
    private static final String logTag = DebugLog.describeClass(PanelMap.class);

    //-- Const/Static

    public static int columnCount = 2;
    public static int leftIndex = 0;
    public static int rightIndex = 1;

    //-- Fields

    private ArrayList<CellInfo[]> cells = new ArrayList<CellInfo[]>();


    //-- Constructor
    public PanelMap() {

    }

    /**
     * Each CellInfo is copied, but the panels are shared with the source map. If the last row has
     * any non-BLANK cell, one blank row is appended: three rows whose last holds LEFT/RIGHT give a
     * four-row copy. An empty map gives an empty copy.
     */
    @Override
    public PanelMap clone() {
        PanelMap dst = new PanelMap();

        CellInfo[] last = null;
        for (CellInfo[] row : cells) {
            // 行単位でコピー
            last = new CellInfo[]{
                    new CellInfo(row[leftIndex]),
                    new CellInfo(row[rightIndex])
            };
            dst.cells.add(last);
        }

        // 末尾に未定義の行がなければ追加するが、2つのセルのCellTypeの状態によって判断
        if(last != null) {
            if(last[0].cellType != CellInfo.CELL_TYPE.BLANK || last[1].cellType != CellInfo.CELL_TYPE.BLANK) {
                CellInfo[] lastRow = new CellInfo[]{
                        new CellInfo(),
                        new CellInfo()
                };
                dst.cells.add(lastRow);
            }
        }

        return dst;
    }


    /**
     * 指定位置に配置されているDashboardPanelを取得します。
     */
    public DashboardPanel getPanel(PanelPosition pos) {
        if (!isValidPosition(pos)) { return null; }
        return cells.get(pos.row)[pos.column].panel;
    }

    /**
     * 指定位置がパネル配置可能位置かどうかを返します。
     */
    public boolean isValidPosition(PanelPosition pos) {
        // A row is valid in [0, rows) and a column in [0, columnCount); rows added by placePanel
        // widen the valid range.
        if (pos.row < 0 || pos.row >= cells.size() || pos.column < 0 || pos.column >= columnCount) {
            return false;
        }
        return true;
    }


    /**
     * 指定した位置のパネルを除去します。
     * @param pos 除去対象パネルの左上位置。
     * @return 除去できたかどうか。
     */
    public boolean removePanel(PanelPosition pos) {
        if (!isValidPosition(pos)) { return false; }

        // The type and panel are read before the clear below, because clear resets them to BLANK
        // and null.
        CellInfo.CELL_TYPE cellType = cells.get(pos.row)[pos.column].cellType;
        DashboardPanel removed = cells.get(pos.row)[pos.column].panel;
        cells.get(pos.row)[pos.column].clear();
        switch (cellType) {
            case SINGLE:
                break;
            case LEFT:
                cells.get(pos.row)[pos.column + 1].clear();
                // Comparing the same panel object in the next row's left cell is how a 2x2 panel
                // is told apart from a one-row panel, since both mark their cells LEFT/RIGHT.
                if (removed != null && pos.row + 1 < cells.size()
                        && cells.get(pos.row + 1)[pos.column].panel == removed) {
                    // 2x2パネルの下段も除去する。
                    cells.get(pos.row + 1)[pos.column].clear();
                    cells.get(pos.row + 1)[pos.column + 1].clear();
                }
                break;
            case TOP:
                cells.get(pos.row + 1)[pos.column].clear();
                break;
            case RIGHT:
                cells.get(pos.row)[pos.column - 1].clear();
                break;
            case BOTTOM:
                cells.get(pos.row - 1)[pos.column].clear();
                break;
            case BLANK:
            default:
                // The target cell has already been cleared at this point even though false is
                // returned.
                return false;
        }
        return true;
    }

    /**
     * 指定した位置にパネルを配置します。
     * @param pos 配置パネルの左上位置。
     * @return 配置できたかどうか。
     */
    public boolean placePanel(PanelPosition pos, DashboardPanel panel) {
        // Rows needed equal pos.row + 1 plus the panel's row count. For example, row 2 with a
        // two-row panel needs 5 rows, so a 3-row map gets two blank rows. Growth happens before
        // the type check, so rejected panels still add rows.
        int dstRowNum = pos.row + 1;
        if(panel != null){
            dstRowNum += panel.getRowNum();
        }
        if (dstRowNum > cells.size()) {
            // 後続配置用行が足りなければ補う。
            for (int i = cells.size(); i < dstRowNum; i++) {
                CellInfo[] addInfo = new CellInfo[]{
                        new CellInfo(),
                        new CellInfo()
                };
                cells.add(addInfo);
            }
        }
        if (panel == null) {
            // nullは空と同じ。
            cells.get(pos.row)[pos.column].set(panel, CellInfo.CELL_TYPE.BLANK);
            return true;
        }

        // Type 1 takes both columns of one row; type 3 takes both columns of two rows. Cells
        // already in use are overwritten without a check.
        switch (panel.getPanelType()) {
            case 1:
                if (pos.column > 0) {
                    // 一行パネルは2列の左端にしか配置できない。
                    return false;
                }

                cells.get(pos.row)[pos.column].set(panel, CellInfo.CELL_TYPE.LEFT);
                cells.get(pos.row)[pos.column + 1].set(panel, CellInfo.CELL_TYPE.RIGHT);
                break;

            case 3:
                if (pos.column > 0) {
                    // 2x2パネルは2列の左端にしか配置できない。
                    return false;
                }
                cells.get(pos.row)[pos.column].set(panel, CellInfo.CELL_TYPE.LEFT);
                cells.get(pos.row)[pos.column + 1].set(panel, CellInfo.CELL_TYPE.RIGHT);
                cells.get(pos.row + 1)[pos.column].set(panel, CellInfo.CELL_TYPE.LEFT);
                cells.get(pos.row + 1)[pos.column + 1].set(panel, CellInfo.CELL_TYPE.RIGHT);
                break;

            default:
                return false;
        }

        return true;
    }

}
