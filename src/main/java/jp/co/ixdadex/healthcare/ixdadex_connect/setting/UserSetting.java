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
        // Null until setAvatarUrl is called.
        return avatarUrl;
    }

    /**
     * avatarNo as number, -1 if not set
     */
    public int getAvatarNo() {
        // An empty avatarUrl gives -1. Otherwise the result is whatever Utility.toInt makes of the
        // stored value.
        if (avatarUrl.length() == 0) {
            return -1;
        }
        return Utility.toInt(getAvatarUrl());
    }

    /**
     * 作成区分
     */
    public int getUserType() {
        // userType is written only through setCreateType.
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
        // False until setSynced is called.
        return synced;
    }


    /**
     * 最終同期日時
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * 最終ログイン日時
     */
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * セッションID
     */
    public String getSessionId() {
        // Like the other String fields here, this is null until its setter is called.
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
        return email;
    }

    /**
     * 登録日時
     */
    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * 最終確認日時
     */
    public long getLastSeenTime() {
        return lastSeenTime;
    }

    /**
     * 歩幅
     */
    public float getStepLength() {
        return stepLength;
    }

    /**
     * 歩数更新日
     */
    public long getStepTime() {
        return stepTime;
    }

    /**
     * 計測単位
     */
    public int getUnitType() {
        // Starts at -1 until setUnitType is called, while every other numeric field starts at 0.
        return this.unitType;
    }

    /**
     * 年齢
     */
    public int getAge() {
        return age;
    }

    /**
     * 身長
     */
    public float getHeightCm() {
        return heightCm;
    }

    /**
     * 体脂肪率
     */
    public float getBodyFat() {
        return bodyFat;
    }

    /**
     * 歩数目標値
     */
    public int getStepGoal() {
        return stepGoal;
    }

    /**
     * 歩数目標値設定日時
     */
    public long getGoalTime() {
        return goalTime;
    }

    /**
     * 目標体重
     */
    public float getTargetWeight() {
        // targetWeight and weightGoal are separate fields, and setting one leaves the other
        // unchanged.
        return targetWeight;
    }

    /**
     * 目標設定日付
     */
    public long getTargetDate() {
        return targetDate;
    }

    /**
     * 活動量
     */
    public int getActivityLevel() {
        return activityLevel;
    }

    /**
     * 目標体重
     */
    public float getWeightGoal() {
        // Set through the package-private setWeightGoal, unlike the public setTargetWeight.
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
        return birthDate;
    }

    /**
     * 作成日時
     */
    public long getCreateTime() {
        // All time fields are plain long values, stored and returned without any conversion.
        return createTime;
    }

    /**
     * 計測順序
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * オプトイン
     */
    public boolean isOptedIn() {
        // False until setOptedIn is called.
        return optedIn;
    }

    /**
     * 年齢
     */
    void setAge(int age) {
        // Package-private setters such as this one can be called only from classes in this
        // package. The public setters are open to any caller.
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
        // Package-private. getAvatarNo reads the value stored here.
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
        // The method name differs from the field. This sets userType, which getUserType reads
        // back.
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


}
