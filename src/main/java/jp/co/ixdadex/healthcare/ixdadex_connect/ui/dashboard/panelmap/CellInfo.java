/*
 * Represents one grid cell as the panel placed there and a type telling which part of that panel
 * the cell holds. A new cell is BLANK with no panel.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.panelmap;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;

/**
 * ダッシュボードパネル配置を構成する各セルの、
 * 配置しているパネル情報と、その配置位置を表す型のセルの種類を保持します。
 */
public class CellInfo {

    public DashboardPanel panel;
    public CELL_TYPE cellType;

    /**
     * Each type carries a short label and a distinct bit flag; UNKNOWN has flag 0.
     */
    public enum CELL_TYPE {
        UNKNOWN("U", 0x00),
        BLANK("b", 0x01),
        SINGLE("S", 0x02),
        LEFT("L", 0x04),
        TOP("T", 0x08),
        RIGHT("R", 0x10),
        BOTTOM("B", 0x20),
        ;

        private final String label;
        private final int flag;

        CELL_TYPE(String label, int flag) {
            this.label = label;
            this.flag = flag;
        }
    }

    // Constructor
    public CellInfo(){
        clear();
    }
    /**
     * Copies the reference, so both cells share the same DashboardPanel object.
     */
    public CellInfo(CellInfo src){
        set(src.panel, src.cellType);
    }

    /**
     * パネル情報を空状態に初期化します。
     */
    public void clear(){
        this.panel = null;
        this.cellType = CELL_TYPE.BLANK;
    }

    /**
     * 保持するパネル情報を更新します。
     */
    public void set(DashboardPanel panel, CELL_TYPE type){
        this.panel = panel;
        this.cellType = type;
    }
}
