package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Serializable without an explicit serialVersionUID, so adding, removing or retyping a field
 * changes the computed one. Earlier serialized instances then fail to deserialize.
 */
public class UserProfileLogData implements Serializable {

    private static final String logTag = DebugLog.describeClass(UserProfileLogData.class);

    /**
     * Update date of the User
     */
    private long updateDate;
    /**
     *  User name of the login
     */
    private String userName;
    /**
     *  Nickname of the User.
     */
    private String nickname;
    /**
     * Sex info of the User
     */
    private int sex;
    /**
     * weight unit.
     */
    private int weightUnit;
    /**
     *  height unit.
     */
    private int heightUnit;
    /**
     * Age of the User
     */
    private int age;
    /**
     * birth date.
     */
    private long birthDate;


    public UserProfileLogData() {

    }

    /**
     * Copies only userName, updateDate and age. Nickname, sex, both units and birthDate stay at
     * null or 0. A null argument yields an object with every field at its default.
     */
    public UserProfileLogData(UserProfileLogData userProfileLogData) {
        if (null != userProfileLogData) {
            setUserName(userProfileLogData.getUserName());
            setUpdateDate(userProfileLogData.getUpdateDate());
            setAge(userProfileLogData.getAge());
        } else {
            UserProfileLogData userProfileLogDataLocal = new UserProfileLogData();
        }
    }

    /**
     * The primitive is boxed on return, so this never returns null. It returns 0 when no update
     * date was set.
     */
    public Long getUpdateDate() {
        return updateDate;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserName() {
        return userName;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getAge() {
        return age;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }


    // The profile entry under the names of its USER_PROFILE_LOG columns (see VitalDataManager): PROFILE_TYPE =
    // userName, DATA_VALUE = updateDate, UNIT_ID = age, UPDATE_DATE_UTC = birthDate.
    public String getDataType() { return userName; }
    public void setValue(float value) { this.updateDate = (long) value; }
    public int getUnit() { return age; }
    public void setUpdateDateTime(long updateDateTime) { this.birthDate = updateDateTime; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private float dataValue;
    public float getDataValue() { return dataValue; }
    private int exponent;
    public int getExponent() { return exponent; }
    private long logDate;
    public long getLogDate() { return logDate; }
    private int logIdentifier;
    public int getLogIdentifier() { return logIdentifier; }
    // The log type of an entry is its profile type (held in userName, as getDataType reads it).
    public String getLogType() { return userName; }
    private int unitId;
    public int getUnitId() { return unitId; }
    private float value;
    public float getValue() { return value; }
    private long date;
    public void setDate(long date) { this.date = date; }
    private String installId;
    public void setInstallId(String installId) { this.installId = installId; }
    private int status;
    public void setStatus(int status) { this.status = status; }
    private int syncStatus;
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }
    private String type;
    public void setType(String type) { this.type = type; }
}
