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

    // Members the callers use under these names, on the fields of the other USER_PROFILE_LOG columns, as the
    // cloud download and VitalDataManager fill them: EXPONENT = sex, IDENTIFIER = nickname, SYNC_FLAG =
    // heightUnit, DELETE_FLAG = weightUnit.
    public float getDataValue() { return updateDate; }
    public int getExponent() { return sex; }
    public long getLogDate() { return birthDate; }
    public String getLogIdentifier() { return nickname; }
    // The log type of an entry is its profile type (held in userName, as getDataType reads it).
    public String getLogType() { return userName; }
    public int getUnitId() { return age; }
    public float getValue() { return updateDate; }
    public void setDate(long date) { this.birthDate = date; }
    public void setInstallId(String installId) { this.nickname = installId; }
    public void setStatus(int status) { this.weightUnit = status; }
    public void setSyncStatus(int syncStatus) { this.heightUnit = syncStatus; }
    public void setType(String type) { this.userName = type; }
}
