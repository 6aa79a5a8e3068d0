/*
 * Holds one notification item's id, category and on value; the two numbers are boxed Integer, so
 * each stays null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * One notificationItem of the regional config: row of REGIONAL_NOTIFICATION_SETTING
 * (NOTIFICATION_ID, CATEGORY_ID, NOTIFICATION_ON).
 */
public class RegionalNotificationSettingData {
    private String notificationId;
    /**
     * Unboxing a null categoryId or notificationOn into an int throws NullPointerException.
     */
    private Integer categoryId;
    private Integer notificationOn;

    public String getNotificationId() {
        return notificationId;
    }

    public void setItemId(String notificationId) {
        this.notificationId = notificationId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getNotificationOn() {
        return notificationOn;
    }

    /**
     * setEnabled takes an Integer, not a boolean, and stores it unchanged in notificationOn;
     * setItemId likewise writes notificationId.
     */
    public void setEnabled(Integer notificationOn) {
        this.notificationOn = notificationOn;
    }
}
