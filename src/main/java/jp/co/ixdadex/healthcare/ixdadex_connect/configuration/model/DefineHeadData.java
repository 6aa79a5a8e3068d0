/*
 * Holds a header over a run of input-item entries: a type, a title and start and end indexes. The
 * type and both indexes start at BaseDataModel.UNSET (-1), and the title starts as an empty
 * string. A fresh header therefore reads as unset rather than null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 入力項目表示情報ヘッダー情報設定項目クラス
 */
public class DefineHeadData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(DefineHeadData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** ヘッダータイプ */
    private Integer headType = BaseDataModel.UNSET;
    /** ヘッダータイトル */
    protected String headTitle = "";
    /** 開始インデックス */
    protected Integer startIndex = BaseDataModel.UNSET;
    /** 終了インデックス */
    protected Integer endIndex = BaseDataModel.UNSET;

    // ---------------------------------------------------------------------------------
    /**
     * ヘッダータイプを取得する
     * @return ヘッダータイプ
     **/
    public Integer getHeadType() {
        // Unlike the index getters, this has no null fallback, so after setHeadType(null) it
        // returns null.
        return headType;
    }

    /**
     * 開始インデックスを取得する
     * @return 開始インデックス
     **/
    public Integer getStartIndex() {
        // Falls back to UNSET when startIndex is null. The field has no setter here; being
        // protected, it can only be changed from subclasses or from this package.
        return (null != startIndex) ? startIndex : BaseDataModel.UNSET;
    }

    /**
     * 終了インデックスを取得する
     * @return 終了インデックス
     **/
    public Integer getEndIndex() {
        // After setEndIndex(null) stores null, this getter reports -1 instead. Callers cannot tell
        // an explicit null from a never-set index.
        return (null != endIndex) ? endIndex : BaseDataModel.UNSET;
    }

    /**
     * ヘッダータイトルを取得する
     * @return ヘッダータイトル
     **/
    public String getHeadTitle() {
        return headTitle;
    }

    /**
     * ヘッダータイプを設定する
     * @param type ヘッダータイプ
     **/
    public void setHeadType(Integer type) {
        headType = type;
    }

    /**
     * 終了インデックスを設定する
     * @param index 終了インデックス
     **/
    public void setEndIndex(Integer index) {
        // No check against startIndex, so an end index below the start index is accepted.
        this.endIndex = index;
    }

    /**
     * ヘッダータイトルを設定する
     * @param title ヘッダータイトル
     **/
    public void setHeadTitle(String title) {
        headTitle = title;
    }

}
