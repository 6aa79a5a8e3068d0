/*
 * Holds a user's attribute values as fourteen private fields, a mix of String and Integer, each
 * with one getter and one setter and no validation or formatting. The four Integer fields and all
 * String fields are null until set. Text such as phone, zip code and mail is kept as raw Strings,
 * so no format check is applied and an empty string is stored as given.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding User Attribute Data
 */
public class InputUserAttributeData {
    private static final String logTag = DebugLog.describeClass(InputUserAttributeData.class);

    private String userNickname;
    /**
     * An Integer with no unit conversion or range check; any value, including a negative one or
     * null, is stored.
     */
    private Integer userHeight;
    private String userGender;
    /**
     * Phone and zip code are Strings, so leading zeros and separators are kept exactly as passed.
     */
    private String userPhone;
    private String userZipCode;
    /**
     * Age is stored directly, not derived from another field, so it stays the same until
     * setUserAge is called again.
     */
    private Integer userAge;
    private String userMail;
    private Integer userLevel;
    private String userRegion;
    private String userOccupation;
    private String userAddress;
    private String userCountry;
    /**
     * Stored independently of userHeight; no relation between the two is checked.
     */
    private Integer userWeightGoal;
    private String userMemo;

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserHeight(Integer userHeight) {
        this.userHeight = userHeight;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserZipCode() {
        return userZipCode;
    }

    public Integer getUserAge() {
        return userAge;
    }

    public String getUserMail() {
        return userMail;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public String getUserOccupation() {
        return userOccupation;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public Integer getUserWeightGoal() {
        return userWeightGoal;
    }

    public String getUserMemo() {
        return userMemo;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public Integer getUserHeight() {
        return userHeight;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserZipCode(String userZipCode) {
        this.userZipCode = userZipCode;
    }

    public void setUserAge(Integer userAge) {
        this.userAge = userAge;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public void setUserOccupation(String userOccupation) {
        this.userOccupation = userOccupation;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setUserWeightGoal(Integer userWeightGoal) {
        this.userWeightGoal = userWeightGoal;
    }

    public void setUserMemo(String userMemo) {
        this.userMemo = userMemo;
    }
}
