/*
 * Holds one entry of an equipment display-setting list, namely its label resource, item code and
 * id, category, visibility, fixed flag and sort order, and can be written to and rebuilt from a
 * Parcel. writeToParcel and the Parcel constructor must use the same field order. After
 * construction only visibility can be changed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Activity;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.DisplaySettingItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

public class EquipmentDisplaySettingItem implements Parcelable {

    /** Resource ID */
    private int                         nameResId;

    /** Item */
    private int                         itemCode;

    /** Item ID */
    private int                         itemId;

    /** Setting category ID */
    private int                         categoryId;

    /** Indicate to setting */
    private boolean                     isVisible;

    private boolean                     isFixed;

    /** Sort order */
    private int                         sortOrder;

    /**
     * Constructor
     */
    public EquipmentDisplaySettingItem (int item, int settingItem, int settingCategory, int label, boolean visible, boolean fixed, int order) {
        // Parameter names differ from the fields they set: item goes to itemId, settingItem to
        // itemCode, settingCategory to categoryId and label to nameResId.
        itemId = item;
        itemCode = settingItem;
        categoryId = settingCategory;
        nameResId = label;
        isVisible = visible;
        isFixed = fixed;
        sortOrder = order;
    }

    /**
     * Reads in exactly the order writeToParcel writes: itemId, itemCode, categoryId, nameResId,
     * the two flags, then sortOrder. Moving any read shifts every value after it.
     */
    public EquipmentDisplaySettingItem (Parcel in) {

        itemId = in.readInt ();
        itemCode = in.readInt ();
        categoryId = in.readInt ();
        nameResId = in.readInt ();

        // readBoolean is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isVisible  = in.readBoolean ();
            isFixed    = in.readBoolean ();
        } else {
            // Below API 29 the flags travel as ints, and only 1 reads as true. Both sides test the
            // same SDK level, so a parcel written and read on one device uses the same encoding.
            isVisible  = in.readInt () == 1 ? true : false;
            isFixed    = in.readInt () == 1 ? true : false;
        }
        sortOrder=in.readInt ();
    }

    public int getSortOrder () {return sortOrder;}

    public int getItemCode() {
        return itemCode;
    }

    public int getItemId() {
        return itemId;
    }

    public int getNameResId() { return nameResId; }

    @Override
    public int describeContents () {
        // Returns 0 because the parcel carries only ints and booleans, with no file descriptors.
        return 0;
    }

    /**
     * Get display name
     * @param activity Activity
     * @return Display name
     */
    public String getDisplayName (Activity activity) {
        String displayName;

        // The DataUtil entry for this category and item id takes precedence, and the string
        // resource is used only when there is none.
        DisplaySettingItemInfo itemInfo = DataUtil.getDisplaySettingItem (categoryId, itemId);
        if (itemInfo != null) {
            displayName = itemInfo.getText ();
        } else {
            displayName = activity.getString (nameResId);
        }

        return  displayName;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;

    }

    @Override
    public void writeToParcel (Parcel out, int flags) {
        out.writeInt (itemId);
        out.writeInt (itemCode);
        out.writeInt (categoryId);
        out.writeInt (nameResId);

        // writeBoolean is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean (isVisible);
            out.writeBoolean (isFixed);
        } else {
            out.writeInt (isVisible ? 1 : 0);
            out.writeInt (isFixed ? 1 : 0);
        }
        out.writeInt (sortOrder);
    }

    /**
     * Creator required for class implementing the
     * Parcelable interface.
     */
    public static final Parcelable.Creator<EquipmentDisplaySettingItem> CREATOR = new Parcelable.Creator<EquipmentDisplaySettingItem> () {
        // The platform uses this to rebuild single items and arrays from a Parcel through the
        // Parcel constructor.
        @Override
        public EquipmentDisplaySettingItem createFromParcel (Parcel in) {
            return new EquipmentDisplaySettingItem (in);
        }

        @Override
        public EquipmentDisplaySettingItem[] newArray (int size) {
            return new EquipmentDisplaySettingItem[size];
        }
    };
}
