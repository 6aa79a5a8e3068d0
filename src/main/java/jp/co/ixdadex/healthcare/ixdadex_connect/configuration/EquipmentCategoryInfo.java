/*
 * Holds one equipment category: name, id, order, level, id list and count. Extra getters return
 * the same fields under other names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** EquipmentCategoryInfo.java
 * Definition file : equipment category
 */
public class EquipmentCategoryInfo {

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(EquipmentCategoryInfo.class);

    private int level;

    /** Category name */
    private String name;

    /** Identifier */
    private int id;

    private int sortOrder;

    /** Identification number list */
    private int[] ids;

    /**
     * Set apart from ids, so nothing keeps count equal to ids.length.
     */
    private int count;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int[] getIds() {
        // Returns the array itself, as getEquipmentIds does, so writes into it change this
        // category.
        return ids;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    void setName(String name) {
        this.name = name;
    }

    void setId(int id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    void setIds(int[] ids) {
        this.ids = ids;
    }

    void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // Names the callers read, over the RESIDENTAREACATEGORY_INFO columns.
    public int getCategoryId() {
        return id;
    }

    public int[] getEquipmentIds() {
        return ids;
    }

    public int getScanTime() {
        // Returns level, the value given to setLevel.
        return level;
    }

    public String getAreaName() {
        return name;
    }

    public String getIcrAreaName() {
        // Both area-name getters return the same name.
        return name;
    }

    // No RESIDENTAREACATEGORY_INFO column carries a region code; it reads 0.
    private int regionCode;

    public int getRegionCode() {
        return regionCode;
    }
}
