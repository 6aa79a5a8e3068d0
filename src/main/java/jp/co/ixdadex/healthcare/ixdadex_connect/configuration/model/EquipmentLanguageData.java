/*
 * Carries one language entry's description, sort order, locale name, language code and display
 * name as a mutable bean. It is created empty and filled through setters. Each getter returns its
 * matching field unchanged, and every field stays null until it is set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentLanguageData {

    private static final String logTag = DebugLog.describeClass(EquipmentLanguageData.class);
    private String description;
    /**
     * An Integer rather than an int, so it is null until setSortOrder runs, and unboxing it while
     * null throws NullPointerException.
     */
    private Integer sortOrder;
    private String localeName;
    private String languageCode;
    private String displayName;

    public String getDescription() {
        return description;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getLocaleName() {
        return localeName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Leaves every field null; the setters must run before the getters return anything.
     */
    public EquipmentLanguageData() {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
