/*
 * Holds one user's profile, goal and sync values as plain fields behind getters and setters that
 * do no checking or conversion, apart from getAvatarNo parsing the avatar text. Many accessors are
 * extra names for a field already exposed by an earlier pair, so a value written under one name
 * reads back under every other name on the same field, even when the names describe unrelated
 * data. Several of the first setters are package-private, while public aliases writing the same
 * fields can be called from any package. Some trailing fields are assigned by no method here and
 * only read back Java defaults through this class.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Setting data for userProfile.
 */
public class UserSetting {
    /**
     * Debug Log.
     */
    private static final String LOG_TAG = DebugLog.getLogTag(UserSetting.class);

    /**
     * 計測単位
     */
    private int unitType = -1;

    /**
     * 身長
     */
    private float heightCm;

    /**
     * 体脂肪率
     */
    private float bodyFat;

    /**
     * 目標レベル
     */
    private int targetLevel;

    /**
     * 目標設定日時
     */
    private long targetTime;

    /**
     * 目標体重
     */
    private float weightGoal;

    /**
     * 活動量
     */
    private int activityLevel;

    /**
     * 目標体脂肪率
     */
    private float bodyFatGoal;

    /**
     * 活動量設定日時
     */
    private long activityTime;

    /**
     * 作成区分
     */
    private int userType;

    /**
     * 作成日時
     */
    private long createTime;

    /**
     * 同期フラグ
     */
    private boolean synced;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * 最終同期日時
     */
    private long lastSyncTime;

    /**
     * 同期回数
     */
    private int syncCount;

    /**
     * 同期日時
     */
    private long syncTime;

    /**
     * ニックネーム
     */
    private String nickname;

    /**
     * avatarNo URL
     */
    private String avatarUrl;

    /**
     * アカウント名
     */
    private String accountName;

    /**
     * 年齢
     */
    private int age;

    /**
     * 登録日時
     */
    private long registerTime;

    /**
     * 最終確認日時
     */
    private long lastSeenTime;

    /**
     * ユーザーID
     */
    private String userId;

    /**
     * 歩幅
     */
    private float stepLength;

    /**
     * 歩数更新日
     */
    private long stepTime;

    /**
     * 歩数目標値
     */
    private int stepGoal;

    /**
     * 歩数目標値設定日時
     */
    private long goalTime;

    /**
     * メールアドレス
     */
    private String email;

    /**
     * 計測順序
     */
    private int sortOrder;

    /**
     * 目標体重
     */
    private float targetWeight;

    /**
     * 最終ログイン日時
     */
    private long lastLoginTime;

    /**
     * 目標設定日付
     */
    private long targetDate;

    /**
     * 生年月日
     */
    private long birthDate;

    /**
     * オプトイン
     */
    private boolean optedIn;

    /**
     * avatarNo URL
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * avatarNo as number, -1 if not set
     */
    public int getAvatarNo() {
        // An unset or empty avatarUrl gives -1 without calling the parser; any other text is
        // passed to Utility.parseDecimalInt as it is.
        if (avatarUrl == null || avatarUrl.length() == 0) {
            return -1;
        }
        // avatarUrl is also written by setBirthday and setDateOfBirth and read by getBirthday and
        // getDateOfBirth, so storing a birthday string changes what this method parses.
        return Utility.parseDecimalInt(getAvatarUrl());
    }

    /**
     * 作成区分
     */
    public int getUserType() {
        // userType also backs getCreateType, setCreateType and every area accessor (getArea,
        // getAreaCode, getResidentArea, getResidentAreaCode, getResidentAreaId and their setters),
        // so setting an area changes the create type and the reverse.
        return userType;
    }

    /**
     * ユーザーID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * アカウント名
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 同期フラグ
     */
    public boolean isSynced() {
        return synced;
    }


    /**
     * 最終同期日時
     */
    public long getLastSyncTime() {
        // lastSyncTime is shared with getFirstObesityClassificationTime,
        // setFirstObesityClassificationTime and both BmiFirstClassificationStartingDate accessors.
        return lastSyncTime;
    }

    /**
     * 最終ログイン日時
     */
    public long getLastLoginTime() {
        // lastLoginTime is shared with getFirstBpClassificationTime, setFirstBpClassificationTime
        // and both BloodPressureFirstClassificationStartingDate accessors.
        return lastLoginTime;
    }

    /**
     * セッションID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * ニックネーム
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * メールアドレス
     */
    public String getEmail() {
        // email is shared with both EcgCompleteSymptomInputGuide accessors; it is a separate field
        // from mailAddress, which getMailAddress and getStrA return.
        return email;
    }

    /**
     * 登録日時
     */
    public long getRegisterTime() {
        // registerTime is shared with the BirthdayUpdateDate and BirthdayUpdateTime getters and
        // setters.
        return registerTime;
    }

    /**
     * 最終確認日時
     */
    public long getLastSeenTime() {
        // lastSeenTime is shared with the FirstBodyTypeClassificationTime and
        // BodyShapeFirstClassificationStartingDate accessors.
        return lastSeenTime;
    }

    /**
     * 歩幅
     */
    public float getStepLength() {
        // stepLength is shared with getBasalMetabolism and setBasalMetabolism.
        return stepLength;
    }

    /**
     * 歩数更新日
     */
    public long getStepTime() {
        // stepTime is shared with getBasalMetabolismUpdateTime and setBasalMetabolismUpdateTime.
        return stepTime;
    }

    /**
     * 計測単位
     */
    public int getUnitType() {
        // Starts at -1 until setUnitType is called, so -1 tells an unset unit apart from a stored
        // 0; it is separate from unitCode.
        return this.unitType;
    }

    /**
     * 年齢
     */
    public int getAge() {
        // age is shared with getGender and setGender, so writing a gender replaces the age and the
        // reverse.
        return age;
    }

    /**
     * 身長
     */
    public float getHeightCm() {
        // heightCm is shared with getHeight and setHeight.
        return heightCm;
    }

    /**
     * 体脂肪率
     */
    public float getBodyFat() {
        // bodyFat is shared with getFloatP, setFloatP, getStride and setStride.
        return bodyFat;
    }

    /**
     * 歩数目標値
     */
    public int getStepGoal() {
        // stepGoal is shared with getHeightUnit, setHeightUnit, getHeightSavedUnit and
        // setHeightSavedUnit, so a height unit written there replaces the step goal.
        return stepGoal;
    }

    /**
     * 歩数目標値設定日時
     */
    public long getGoalTime() {
        // goalTime is shared with the HeightUpdateDate and HeightUpdateTime getters and setters.
        return goalTime;
    }

    /**
     * 目標体重
     */
    public float getTargetWeight() {
        // targetWeight is shared with getBmi and setBmi, and is a different field from weightGoal
        // although both carry the same field comment.
        return targetWeight;
    }

    /**
     * 目標設定日付
     */
    public long getTargetDate() {
        // targetDate is shared with getBmiUpdateTime and setBmiUpdateTime.
        return targetDate;
    }

    /**
     * 活動量
     */
    public int getActivityLevel() {
        // activityLevel is shared with getIntN, setIntN and the WeightUnit and WeightSavedUnit
        // accessors.
        return activityLevel;
    }

    /**
     * 目標体重
     */
    public float getWeightGoal() {
        // weightGoal is shared with getFloatL, setFloatL, getWeight and setWeight.
        return weightGoal;
    }

    /**
     * 目標体脂肪率
     */
    public float getBodyFatGoal() {
        return bodyFatGoal;
    }

    /**
     * 目標設定日時
     */
    public long getTargetTime() {
        return targetTime;
    }

    /**
     * 目標レベル
     */
    public int getTargetLevel() {
        // targetLevel is shared with getIntQ, setIntQ and the StrideUnit and StrideSavedUnit
        // accessors.
        return targetLevel;
    }

    /**
     * 活動量設定日時
     */
    public long getActivityTime() {
        return activityTime;
    }

    /**
     * 生年月日
     */
    public long getBirthDate() {
        // birthDate is shared with the GenderUpdateDate and GenderUpdateTime accessors; it is
        // unrelated to getBirthday and getDateOfBirth, which read avatarUrl.
        return birthDate;
    }

    /**
     * 作成日時
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 計測順序
     */
    public int getSortOrder() {
        // sortOrder is shared with getEcgWhereToSend and setEcgWhereToSend.
        return sortOrder;
    }

    /**
     * オプトイン
     */
    public boolean isOptedIn() {
        // optedIn is shared with isEcgHcg8011bFirstMeasurementFlag and
        // setEcgHcg8011bFirstMeasurementFlag.
        return optedIn;
    }

    /**
     * 年齢
     */
    void setAge(int age) {
        // Package-private, but the public setGender writes the same field from any package;
        // setHeightCm and the public setHeight pair up the same way.
        this.age = age;
    }

    /**
     * 身長
     */
    void setHeightCm(float heightCm) {
        this.heightCm = heightCm;
    }

    /**
     * 同期回数
     */
    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * 同期日時
     */
    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * 体脂肪率
     */
    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    /**
     * 計測単位
     */
    public void setUnitType(int unit) {
        // Any int is stored as given; there is no range check.
        this.unitType = unit;
    }

    /**
     * 目標レベル
     */
    void setTargetLevel(int targetLevel) {
        this.targetLevel = targetLevel;
    }

    /**
     * 活動量
     */
    void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }


    /**
     * 歩幅
     */
    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    /**
     * 歩数更新日
     */
    public void setStepTime(long stepTime) {
        this.stepTime = stepTime;
    }

    /**
     * 計測順序
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 目標体重
     */
    void setWeightGoal(float weightGoal) {
        this.weightGoal = weightGoal;
    }

    /**
     * 目標体脂肪率
     */
    public void setBodyFatGoal(float bodyFatGoal) {
        this.bodyFatGoal = bodyFatGoal;
    }

    /**
     * 歩数目標値
     */
    void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    /**
     * 歩数目標値設定日時
     */
    void setGoalTime(long goalTime) {
        this.goalTime = goalTime;
    }

    /**
     * 目標体重
     */
    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    /**
     * 目標設定日付
     */
    public void setTargetDate(long targetDate) {
        this.targetDate = targetDate;
    }

    /**
     * 活動量設定日時
     */
    void setActivityTime(long activityTime) {
        this.activityTime = activityTime;
    }

    /**
     * 目標設定日時
     */
    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }


    /**
     * 生年月日
     */
    void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * 作成日時
     */
    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    /**
     * 最終ログイン日時
     */
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * 最終同期日時
     */
    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * avatarNo URL
     */
    void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }

    /**
     * セッションID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * ニックネーム
     */
    public void setNickname(String name) {
        this.nickname = name;
    }

    /**
     * 同期フラグ
     */
    void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * ユーザーID
     */
    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 登録日時
     */
    void setRegisterTime(long regTime) {
        this.registerTime = regTime;
    }

    /**
     * 最終確認日時
     */
    public void setLastSeenTime(long seenTime) {
        this.lastSeenTime = seenTime;
    }

    /**
     * 作成区分
     */
     void setCreateType(int userType) {
        // Its name differs from getUserType, but it writes the same userType field that
        // getUserType and getCreateType return.
        this.userType = userType;
    }

    /**
     * メールアドレス
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * アカウント名
     */
    void setAccountName(String account) {
        this.accountName = account;
    }

    /**
     * オプトイン
     */
    public void setOptedIn(boolean enabled) {
        this.optedIn = enabled;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int alertCheckType;
    /**
     * Like bodyCompositionDeviceId, grantedPermissions, hiddenDeviceList, modelId,
     * nicknameUpdateDate, prefectureId, regionCode, reviewInduceSetting, scopeStatus, timeZone,
     * timeZoneDaylightTime, title, unitCode, viewedEquipmentList, wearingPosition and the four
     * alert and ECG flags below, alertCheckType is assigned by no method of this class, so through
     * its methods it reads back 0, false or null.
     */
    public int getAlertCheckType() { return alertCheckType; }
    public int getArea() { return userType; }
    public int getAreaCode() { return userType; }
    public float getBasalMetabolism() { return stepLength; }
    public String getBirthday() { return avatarUrl; }
    public long getBirthdayUpdateDate() { return registerTime; }
    public long getBirthdayUpdateTime() { return registerTime; }
    public float getBmi() { return targetWeight; }
    private int bodyCompositionDeviceId;
    public int getBodyCompositionDeviceId() { return bodyCompositionDeviceId; }
    public int getCreateType() { return userType; }
    public String getDateOfBirth() { return avatarUrl; }
    public long getFirstBodyTypeClassificationTime() { return lastSeenTime; }
    public long getFirstBpClassificationTime() { return lastLoginTime; }
    public long getFirstObesityClassificationTime() { return lastSyncTime; }
    private boolean portableEcgFirstMeasurementFlag;
    /**
     * portableEcgFirstMeasurementFlag is reached through getFlagA, isFlagA, setFlagA and the
     * PortableEcgFirstMeasurementFlag accessors.
     */
    public boolean getFlagA() { return portableEcgFirstMeasurementFlag; }
    public float getFloatL() { return weightGoal; }
    public float getFloatP() { return bodyFat; }
    public int getGender() { return age; }
    public long getGenderUpdateDate() { return birthDate; }
    public long getGenderUpdateTime() { return birthDate; }
    private java.util.Set<String> grantedPermissions;
    /**
     * Returned as the held reference, not a copy; this is also how hiddenDeviceList,
     * viewedEquipmentList and excludedBundleIds are returned.
     */
    public java.util.Set<String> getGrantedPermissions() { return grantedPermissions; }
    public float getHeight() { return heightCm; }
    public int getHeightUnit() { return stepGoal; }
    public long getHeightUpdateDate() { return goalTime; }
    public long getHeightUpdateTime() { return goalTime; }
    private java.util.ArrayList hiddenDeviceList;
    public java.util.ArrayList getHiddenDeviceList() { return hiddenDeviceList; }
    public int getIntN() { return activityLevel; }
    public int getIntQ() { return targetLevel; }
    private long weightUpdateTime;
    /**
     * weightUpdateTime is shared with setLongO, getWeightUpdateTime and setWeightUpdateTime.
     */
    public long getLongO() { return weightUpdateTime; }
    private long strideUpdateTime;
    /**
     * strideUpdateTime is shared with setLongR, getStrideUpdateTime and setStrideUpdateTime.
     */
    public long getLongR() { return strideUpdateTime; }
    private int modelId;
    public int getModelId() { return modelId; }
    private long nicknameUpdateDate;
    public long getNicknameUpdateDate() { return nicknameUpdateDate; }
    private int prefectureId;
    public int getPrefectureId() { return prefectureId; }
    private int regionCode;
    public int getRegionCode() { return regionCode; }
    public int getResidentArea() { return userType; }
    public int getResidentAreaCode() { return userType; }
    public int getResidentAreaId() { return userType; }
    private int reviewInduceSetting;
    public int getReviewInduceSetting() { return reviewInduceSetting; }
    private int scopeStatus;
    public int getScopeStatus() { return scopeStatus; }
    private String mailAddress;
    /**
     * mailAddress is shared with setStrA, getMailAddress and setMailAddress.
     */
    public String getStrA() { return mailAddress; }
    private String phoneNumber;
    /**
     * phoneNumber is shared with setStrB, getPhoneNumber and setPhoneNumber.
     */
    public String getStrB() { return phoneNumber; }
    public float getStride() { return bodyFat; }
    public int getStrideUnit() { return targetLevel; }
    public long getStrideUpdateTime() { return strideUpdateTime; }
    private String ogscMedFunctionStatusJson;
    /**
     * The JSON text is stored and returned as a plain string without parsing;
     * getOgscMedFunctionStatusJson and setTextC reach the same field.
     */
    public String getTextC() { return ogscMedFunctionStatusJson; }
    private String ogscMedDisplayedOnHomeViewJson;
    /**
     * Shared with getOgscMedDisplayedOnHomeViewJson, setOgscMedDisplayedOnHomeViewJson and
     * setTextD, and likewise never parsed here.
     */
    public String getTextD() { return ogscMedDisplayedOnHomeViewJson; }
    private String timeZone;
    public String getTimeZone() { return timeZone; }
    private int timeZoneDaylightTime;
    public int getTimeZoneDaylightTime() { return timeZoneDaylightTime; }
    private String title;
    public String getTitle() { return title; }
    private int unitCode;
    public int getUnitCode() { return unitCode; }
    private java.util.ArrayList viewedEquipmentList;
    public java.util.ArrayList getViewedEquipmentList() { return viewedEquipmentList; }
    private int wearingPosition;
    public int getWearingPosition() { return wearingPosition; }
    public float getWeight() { return weightGoal; }
    public int getWeightUnit() { return activityLevel; }
    public long getWeightUpdateTime() { return weightUpdateTime; }
    private boolean bloodPressureAlertChecked;
    public boolean isBloodPressureAlertChecked() { return bloodPressureAlertChecked; }
    private boolean cloudDataDeleteRequired;
    public boolean isCloudDataDeleteRequired() { return cloudDataDeleteRequired; }
    private boolean ecgClass2Measured;
    public boolean isEcgClass2Measured() { return ecgClass2Measured; }
    private boolean weightAlertChecked;
    public boolean isWeightAlertChecked() { return weightAlertChecked; }
    /**
     * The setters from here on write into fields already listed above and none validates or
     * converts, so units, codes and times pass through exactly as given.
     */
    public void setArea(int value) { this.userType = value; }
    public void setBasalMetabolism(float value) { this.stepLength = value; }
    public void setBasalMetabolismUpdateTime(long value) { this.stepTime = value; }
    public void setBirthday(String value) { this.avatarUrl = value; }
    public void setBirthdayUpdateTime(long value) { this.registerTime = value; }
    public void setBloodPressureFirstClassificationStartingDate(long value) { this.lastLoginTime = value; }
    public void setBmi(float value) { this.targetWeight = value; }
    public void setBmiFirstClassificationStartingDate(long value) { this.lastSyncTime = value; }
    public void setBmiUpdateTime(long value) { this.targetDate = value; }
    /**
     * bodyFatStartingDate, measurementArea, measurementAreaUpdateTime and measurementPrefecture
     * each have their own field and share it with no other accessor.
     */
    private long bodyFatStartingDate;
    public void setBodyFatStartingDate(long bodyFatStartingDate) { this.bodyFatStartingDate = bodyFatStartingDate; }
    public void setBodyShapeFirstClassificationStartingDate(long value) { this.lastSeenTime = value; }
    public void setEcgCompleteSymptomInputGuide(String value) { this.email = value; }
    public void setEcgHcg8011bFirstMeasurementFlag(boolean value) { this.optedIn = value; }
    public void setEcgWhereToSend(int value) { this.sortOrder = value; }
    public void setGender(int value) { this.age = value; }
    public void setGenderUpdateTime(long value) { this.birthDate = value; }
    public void setHeight(float value) { this.heightCm = value; }
    public void setHeightSavedUnit(int value) { this.stepGoal = value; }
    public void setHeightUpdateTime(long value) { this.goalTime = value; }
    public void setMailAddress(String value) { this.mailAddress = value; }
    private int measurementArea;
    public void setMeasurementArea(int measurementArea) { this.measurementArea = measurementArea; }
    private long measurementAreaUpdateTime;
    public void setMeasurementAreaUpdateTime(long measurementAreaUpdateTime) { this.measurementAreaUpdateTime = measurementAreaUpdateTime; }
    private int measurementPrefecture;
    public void setMeasurementPrefecture(int measurementPrefecture) { this.measurementPrefecture = measurementPrefecture; }
    public void setOgscMedDisplayedOnHomeViewJson(String value) { this.ogscMedDisplayedOnHomeViewJson = value; }
    public void setOgscMedFunctionStatusJson(String value) { this.ogscMedFunctionStatusJson = value; }
    public void setPhoneNumber(String value) { this.phoneNumber = value; }
    public void setPortableEcgFirstMeasurementFlag(boolean value) { this.portableEcgFirstMeasurementFlag = value; }
    public void setStride(float value) { this.bodyFat = value; }
    public void setStrideSavedUnit(int value) { this.targetLevel = value; }
    public void setStrideUpdateTime(long value) { this.strideUpdateTime = value; }
    public void setTextC(String value) { this.ogscMedFunctionStatusJson = value; }
    public void setTextD(String value) { this.ogscMedDisplayedOnHomeViewJson = value; }
    public void setWeight(float value) { this.weightGoal = value; }
    public void setWeightSavedUnit(int value) { this.activityLevel = value; }
    public void setWeightUpdateTime(long value) { this.weightUpdateTime = value; }
    public String getMailAddress() { return mailAddress; }
    public void setStrA(String value) { this.mailAddress = value; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setStrB(String value) { this.phoneNumber = value; }
    public void setResidentAreaId(int value) { this.userType = value; }
    public void setResidentAreaCode(int value) { this.userType = value; }
    public void setAreaCode(int value) { this.userType = value; }
    public void setResidentArea(int value) { this.userType = value; }
    public void setGenderUpdateDate(long value) { this.birthDate = value; }
    public void setDateOfBirth(String value) { this.avatarUrl = value; }
    public void setBirthdayUpdateDate(long value) { this.registerTime = value; }
    public int getHeightSavedUnit() { return stepGoal; }
    public void setHeightUnit(int value) { this.stepGoal = value; }
    public void setHeightUpdateDate(long value) { this.goalTime = value; }
    public void setFloatL(float value) { this.weightGoal = value; }
    public int getWeightSavedUnit() { return activityLevel; }
    public void setIntN(int value) { this.activityLevel = value; }
    public void setWeightUnit(int value) { this.activityLevel = value; }
    public void setLongO(long value) { this.weightUpdateTime = value; }
    public void setFloatP(float value) { this.bodyFat = value; }
    public int getStrideSavedUnit() { return targetLevel; }
    public void setIntQ(int value) { this.targetLevel = value; }
    public void setStrideUnit(int value) { this.targetLevel = value; }
    public void setLongR(long value) { this.strideUpdateTime = value; }
    public long getBmiUpdateTime() { return targetDate; }
    public long getBasalMetabolismUpdateTime() { return stepTime; }
    public int getEcgWhereToSend() { return sortOrder; }
    public boolean isPortableEcgFirstMeasurementFlag() { return portableEcgFirstMeasurementFlag; }
    public void setFlagA(boolean value) { this.portableEcgFirstMeasurementFlag = value; }
    public boolean isFlagA() { return portableEcgFirstMeasurementFlag; }
    public String getOgscMedFunctionStatusJson() { return ogscMedFunctionStatusJson; }
    public String getOgscMedDisplayedOnHomeViewJson() { return ogscMedDisplayedOnHomeViewJson; }
    public String getEcgCompleteSymptomInputGuide() { return email; }
    public long getBloodPressureFirstClassificationStartingDate() { return lastLoginTime; }
    public void setFirstBpClassificationTime(long value) { this.lastLoginTime = value; }
    public long getBmiFirstClassificationStartingDate() { return lastSyncTime; }
    public void setFirstObesityClassificationTime(long value) { this.lastSyncTime = value; }
    public long getBodyShapeFirstClassificationStartingDate() { return lastSeenTime; }
    public void setFirstBodyTypeClassificationTime(long value) { this.lastSeenTime = value; }
    public boolean isEcgHcg8011bFirstMeasurementFlag() { return optedIn; }
    /**
     * targetExponent is an ordinary get and set pair on its own field, with no aliases.
     */
    private int targetExponent;
    public void setTargetExponent(int targetExponent) { this.targetExponent = targetExponent; }
    public int getTargetExponent() { return targetExponent; }
    private java.util.ArrayList excludedBundleIds;
    public java.util.ArrayList getExcludedBundleIds() { return excludedBundleIds; }
    /**
     * userName is a field apart from nickname and accountName, and nothing in this class assigns
     * it, nor showDataStatus or networkChanged.
     */
    private String userName;
    public String getUserName() { return userName; }
    private int showDataStatus;
    public int getShowDataStatus() { return showDataStatus; }
    private boolean networkChanged;
    public boolean isNetworkChanged() { return networkChanged; }
}
