/*
 * Plain holder for input attribute values: string and int fields filled by public setters and read
 * back through getters, several of them under a second name. The alias getters at the end all read
 * string fields, so setting one field changes every alias over it. For example, setUserName
 * changes getViewId, getSettingKey and getGroupName together.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputUserAttribute {
    private int category;

    private static final String logTag = DebugLog.describeClass(InputUserAttribute.class);

    private String userName;

    private String birthDate;

    private int sex;
    
    private int age;
    
    private String nickname;
    
    private String email;
    
    private String phoneNumber;

    private int accountType;
    
    private String  region;
    
    private String  remarks;

    private String address;

    private int consentFlag;
    
    private String countryCode;
    
    private String postalCode;
    
    /**
     * Leaves every field at its default: null for strings and zero for ints.
     */
    public InputUserAttribute() {
    }

    public String getBirthDate() {
        return birthDate;
    }
    public String getEmail() {
        return email;
    }
    public String getAddress() {
        return address;
    }

    public String getRemarks() {
        return remarks;
    }
    public int getSex() {
        return sex;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public String getRegion() {
        return region;
    }
    public String getNickname() {
        return nickname;
    }
    
    public String getPostalCode() {
        return postalCode;
    }
    
    /**
     * 0 until setAge runs. Nothing here ties age to birthDate.
     */
    public int getAge() {
        return age;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public String getUserName() {
        return userName;
    }
    /**
     * Stored as given, with no date format checked here. The same field backs
     * getAmplitudeArrayKey.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
    
    /**
     * Stored as given, with no address format checked. email also backs getAmplitudeKey.
     */
    public void setEmail(String email) {
        this.email = email;
    }
    public void setAddress(String addr) {
        this.address = addr;
    }

    public void setConsentFlag(int flag) {
        this.consentFlag = flag;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    
    public void setSex(int sex) {
        this.sex = sex;
    }
    /**
     * countryCode also backs getBrazeArrayKey.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    /**
     * region also backs getBrazeKey.
     */
    public void setRegion(String region) {
        this.region = region;
    }
    /**
     * nickname also backs getFirebaseKey.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public void setPostalCode(String code) {
        this.postalCode = code;
    }
    public void setAge(int age) {
        this.age = age;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * userName backs getUserName, getViewId, getSettingKey and getGroupName, so this one call
     * changes all four.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    // Names the tracking code reads, over the REGIONAL_INPUT_* columns the config loader stores in
    // userName, nickname, email, birthDate, region and countryCode: VIEW_ID, FA_PROPERTY,
    // AMPLITUDE_PROPERTY, AMPLITUDE_ARRAY_PROPERTY, BRAZE_PROPERTY, BRAZE_ARRAY_PROPERTY.
    public String getViewId() {
        // This getter and the next two return the same userName field, so the three always agree.
        return userName;
    }

    public String getSettingKey() {
        return userName;
    }

    public String getGroupName() {
        return userName;
    }

    public String getFirebaseKey() {
        return nickname;
    }

    public String getAmplitudeKey() {
        return email;
    }

    public String getAmplitudeArrayKey() {
        return birthDate;
    }

    public String getBrazeKey() {
        return region;
    }

    public String getBrazeArrayKey() {
        return countryCode;
    }
}
