/*
 * Combines an index entry (id and name) with language attributes (id, order, name, code and flag)
 * in one mutable holder with plain accessors. indexId is a primitive int and reads as 0 until set,
 * while every language field reads as null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Index Language Data
 */
public class IndexLanguageData {
    /**
     * Primitive int, so getIndexId() never returns null; it returns 0 until setIndexId is called,
     * which cannot be told apart from a stored 0.
     */
    private int indexId;
    private String indexName;
    private static final String logTag = DebugLog.describeClass(IndexLanguageData.class);

    private Integer languageId;
    /**
     * The language order is only stored; nothing here sorts by it.
     */
    private Integer languageOrder;
    private String languageName;
    private String languageCode;
    private String languageFlag;

    public Integer getLanguageId() { return languageId; }

    public Integer getLanguageOrder() { return languageOrder; }

    public String getLanguageName() { return languageName; }

    public String getLanguageCode() { return languageCode; }

    public String getLanguageFlag() { return languageFlag; }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public void setLanguageOrder(Integer languageOrder) {
        this.languageOrder = languageOrder;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageFlag(String languageFlag) {
        this.languageFlag = languageFlag;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getIndexId() {
        return indexId;
    }

    public String getIndexName() {
        return indexName;
    }
}
