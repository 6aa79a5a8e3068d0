/*
 * Describes one resident area: code, id, name, display order, a sub-area list and an
 * EquipmentCategoryInfo, all filled through package-private setters. Ordering, equality and
 * hashing all use areaName alone. Two areas with the same name but different codes or ids are
 * therefore equal and hash alike, and comparing areas orders them by name under the default
 * locale's collation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.text.Collator;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class ResidentAreaInfo implements Comparable<ResidentAreaInfo>{

    private static final String logTag = DebugLog.describeClass(ResidentAreaInfo.class);

    private ArrayList subAreas;
    private EquipmentCategoryInfo category;

    private String areaCode;
    private int areaId;
    private String areaName;
    private int displayOrder;

    @Override
    public int compareTo(ResidentAreaInfo another) {
        // A Collator is fetched on every comparison, so the order follows whatever the default
        // locale is at the time of the call.
        Collator collator = Collator.getInstance();
        return collator.compare(areaName, another.getAreaName());
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public ArrayList getSubAreas() {
        return subAreas;
    }

    // The area's categories (subAreas) and the registration mode of its area-wide category.
    public ArrayList<EquipmentCategoryInfo> getCategoryList() {
        return subAreas;
    }

    public int getAreaType() {
        // Area type, display mode and region status all read the same category count. The category
        // must be set first, otherwise this call throws NullPointerException.
        return category.getCount();
    }

    public int getDisplayMode() {
        return category.getCount();
    }

    public int getRegionStatus() {
        return category.getCount();
    }

    public String getCountryCode() {
        // Returns areaCode, the same value as getAreaCode.
        return areaCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ResidentAreaInfo other = (ResidentAreaInfo) obj;
        // Null-safe name check: two null names are equal, and a null name never equals a non-null
        // one.
        if (areaName == null) {
            if (other.areaName != null)
                return false;
        } else if (!areaName.equals(other.areaName))
            return false;
        return true;
    }

    public EquipmentCategoryInfo getCategory() {
        return category;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only areaName, matching equals. With a null name the result is 31 * 1 + 0 = 31.
        result = prime * result + ((areaName == null) ? 0 : areaName.hashCode());
        return result;
    }

    void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    void setSubAreas(ArrayList subAreas) {
        this.subAreas = subAreas;
    }

    void setCategory(EquipmentCategoryInfo category) {
        this.category = category;
    }

    void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
