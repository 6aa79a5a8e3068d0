/*
 * Models one row of the display-settings list, which mixes section titles, favourite-content rows,
 * main and sub panel rows, and divider or footer placeholders, told apart by Type. The constructor
 * chosen fixes what the row wraps: a PanelInfo for panel rows, a ContentsInfo for favourite rows,
 * or nothing for the title, divider and footer form. isEnabled and setEnabled pass the on/off
 * state through to whichever object the row wraps and ignore all other types. The wrapped object,
 * not this row, therefore holds that state.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;

/**
 * 表示設定画面 表示パネルに表示する各アイテム情報のモデルクラス
 */
public class SettingDisplayPanelData {

    /**
     * アイテム分類
     */
    public enum Type {
        /**
         * The helper methods below group these constants, so one constant can satisfy several of
         * them; ITEM_TITLE_FAVORITE_CONTENT counts for both isFavoriteItem and isTitleItem.
         */
        ITEM_TITLE_FAVORITE_CONTENT,
        ITEM_TITLE_PANEL_INFO,
        ITEM_FAVORITE_CONTENT,
        ITEM_MAIN_PANEL_INFO,
        ITEM_SUB_PANEL_INFO,
        ITEM_DIVIDER,
        ITEM_FOOTER;

        // 判定系
        /** リスト用ダミー DividerまたはFooterか? */
        public boolean isDividerOrFooter() {
            return (ITEM_DIVIDER == this) || (ITEM_FOOTER == this);
        }
        /** リスト用ダミー Dividerか? */
        public boolean isDivider() {
            return (ITEM_DIVIDER == this);
        }
        /** お気に入りコンテンツまたはその見出しか? */
        public boolean isFavoriteItem() {
            return (ITEM_FAVORITE_CONTENT == this) || (ITEM_TITLE_FAVORITE_CONTENT == this);
        }
        /** メインパネル領域か? */
        public boolean isMainPanelItem() {
            return (ITEM_MAIN_PANEL_INFO == this);
        }
        /** 見出しか? */
        public boolean isTitleItem() {
            return (ITEM_TITLE_PANEL_INFO == this) || (ITEM_TITLE_FAVORITE_CONTENT == this);
        }
        /** 表示パネル領域見出しか? */
        public boolean isPanelTitle() {
            return (ITEM_TITLE_PANEL_INFO == this);
        }
    }

    /**
     * Holds the display title given to every constructor and returned by getItemId, not a
     * ContentsInfo object.
     */
    private String      contentsInfo;   // パネルタイトル/コンテンツタイトル
    private PanelInfo   panelInfo;      // パネル設定情報
    private ContentsInfo contentsInfoRef;   // ContentsInfoへの参照
    private Type        type;           // アイテムの項目分類 (ITEM_TITLE_PANEL_INFO/ITEM_MAIN_PANEL_INFO/ITEM_SUB_PANEL_INFO,ITEM_DIVIDERなど)

    /** コンストラクタ(メイン/サブパネル用) */
    public SettingDisplayPanelData(String title, PanelInfo panelInfo) {
        contentsInfo = title;
        this.panelInfo = panelInfo;
        // The panel constructor always marks the row as a main panel; a sub-panel row needs
        // setType(ITEM_SUB_PANEL_INFO) afterwards, and isPanel accepts either type.
        type = Type.ITEM_MAIN_PANEL_INFO;
    }
    /** コンストラクタ(お気に入りコンテンツ用) */
    public SettingDisplayPanelData(String title, ContentsInfo contentsInfo) {
        this.contentsInfo = title;
        contentsInfoRef = contentsInfo;
        type = Type.ITEM_FAVORITE_CONTENT;
    }
    /** コンストラクタ */
    public SettingDisplayPanelData(String title, Type type) {
        // This form leaves panelInfo and contentsInfoRef null, so it suits only types that
        // isEnabled and setEnabled do not forward; given a favourite or panel type, those methods
        // would dereference a null reference.
        contentsInfo = title;
        this.type = type;
    }

    /**
     * ContentsInfo インスタンスを取得
     *  ※お気に入りコンテンツ用のみ
     *  @return ContentsInfo インスタンス
     */
    public ContentsInfo getContentsInfo() {
        return contentsInfoRef;
    }

    /**
     * [表示名]コンテンツ項目名/パネル領域名
     *  @return コンテンツ項目名/パネル領域名
     */
    public String getItemId() {
        return this.contentsInfo;
    }

    /**
     * PanelInfo インスタンスを取得
     *  @return PanelInfo インスタンス
     */
    public PanelInfo getPanelInfo() {
        return this.panelInfo;
    }

    /**
     * アイテムの項目分類を取得
     *  @return Type アイテムの項目分類
     */
    public Type getType() {
        return this.type;
    }

    // 判定系
    /** リスト用ダミー お気に入りコンテンツか? */
    public boolean isFavoriteContent() {
        return (Type.ITEM_FAVORITE_CONTENT == this.type);
    }
    /** リスト用ダミー メインパネル/サブパネル領域か? */
    public boolean isPanel() {
        return ((Type.ITEM_MAIN_PANEL_INFO == this.type) || (Type.ITEM_SUB_PANEL_INFO == this.type));
    }

    /** 有効/無効フラグ(表示/非表示 or 表示位置)を取得 */
    public boolean isEnabled() {
        // お気に入りコンテンツ
        if (isFavoriteContent()) {
            // The result follows the ContentsInfo's own favourite flag, so a change made there
            // shows here at once.
            return this.getContentsInfo().isFavorite();
        }
        // パネル
        else if (isPanel()) {
            // Main and sub panel rows both read isActive from their PanelInfo.
            return this.getPanelInfo().isActive();
        }
        // その他：常にfalseを返す
        else {
            return false;
        }
    }

    /** 表示名をセット */
    public void setItemId(String title) {
        this.contentsInfo = title;
    }

    /** 有効/無効フラグ(表示/非表示 or 表示位置)をセット */
    public void setEnabled(boolean enabled) {
        // お気に入りコンテンツ
        if (isFavoriteContent()) {
            // Writes straight into the wrapped object, so every holder of the same ContentsInfo or
            // PanelInfo sees the change.
            this.getContentsInfo().setFavorite(enabled);
        }
        // パネル
        else if (isPanel()) {
            this.getPanelInfo().setActive(enabled);
        }
        // その他：何もしない
    }

    /** アイテムの項目分類をセット */
    public void setType(Type type) {
        // Changes only the type; the PanelInfo or ContentsInfo reference stays as the constructor
        // set it.
        this.type = type;
    }

}
