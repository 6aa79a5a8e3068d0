/*
 * Holds one cloud account and sync snapshot: identity strings, an access token kept in serverUrl,
 * sync dates kept in long fields, size limits and status codes. Package-private setters let the
 * setting package's loader fill the object. Most of the getters further down read these same
 * fields under other names, so one write shows through several getters. Two getters read
 * SettingManager's value preferences on each call and use their fields only as defaults.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * クラウド設定情報クラス.
 */
public class CloudSetting {
    /** ログ表示用タグ */
    private static final String TAG = DebugLog.describeClass(CloudSetting.class);

    private String deviceId;
    private long expiresAt;
    private String accountId;
    private String token;
    private String name;
    private String displayName;
    private long interval;
    private String secret;
    private long sizeLimit;
    private int version;
    private int status;
    private boolean isLinked;
    private long timeout;
    private long createdAt;
    private long updatedAt;
    private long usage;
    private long maxSize;
    private long quota;
    private long lastUpload;
    private long lastDownload;
    private String serverUrl;
    private boolean isActive;
    private long sequence;

    /**
     * This starts at 0 explicitly, and setState is its only writer in this class.
     */
    private int state = 0;


    public long getMaxSize() {
        return maxSize;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getCreatedAt() { return createdAt; }

    public boolean isLinkedFlag() { return isLinked; }

    public boolean isActive() {
        return isActive;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getExpiresAt() { return expiresAt; }

    public long getInterval() { return interval; }

    public long getLastUpload() {
        return lastUpload;
    }

    public long getLastDownload() {
        return lastDownload;
    }

    public long getQuota() { return quota; }

    public long getUsage() { return usage; }

    public int getVersion() { return version; }

    public String getDeviceId() {
        return deviceId;
    }

    public long getSequence() { return sequence; }

    public int getStatus() { return status; }

    public String getDisplayName() { return displayName; }

    public String getName() { return name; }

    public String getResolvedName() {
        // The display name is preferred, and name is the fallback when displayName is null or "".
        // For example, displayName "" with name "x" gives "x", and both null gives null.
        if (displayName == null || displayName.isEmpty()) {
            return name;
        }
        return displayName;
    }

    public String getToken() { return token; }

    public String getSecret() { return secret; }

    public long getTimeout() {
        return timeout;
    }

    public int getState() {
        return state;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** The stored access token (key_access_token, which getCloudSetting2 loads into serverUrl); empty when not connected. */
    public String getAuthKey() {
        return serverUrl;
    }


    /**
     * This writes maxSize, as the public setMaxSize does.
     */
    void setSize(long size){
        this.maxSize = size;
    }

    void setCreatedAt(long createdAt){
        this.createdAt = createdAt;
    }

    void setUpdatedAt(long updatedAt){
        this.updatedAt = updatedAt;
    }

    /**
     * This drives both isLinked and isLinkedFlag.
     */
    void setLinked(boolean state){
        this.isLinked = state;
    }

    void setActive(boolean state){
        this.isActive = state;
    }

    void setSizeLimit(long size){
        this.sizeLimit = size;
    }

    /**
     * accountId also holds the login name: getLoginName reads it and setLoginName writes it.
     */
    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * lastUpload also backs getVitalLastSyncDate.
     */
    void setLastUpload(long lastUpload) {
        this.lastUpload = lastUpload;
    }

    /**
     * lastDownload also backs getLastSyncDateOfVitalEcg.
     */
    void setLastDownload(long lastDownload) {
        this.lastDownload = lastDownload;
    }

    /**
     * quota is also the setting sync date returned by getLastSyncDate.
     */
    void setQuota(long quota){
        this.quota = quota;
    }

    /**
     * usage also backs getLastSyncDateOfLog and getLoggingLastSyncDate.
     */
    public void setUsage(long usage){
        this.usage = usage;
    }

    /**
     * version is also read as the user status by getUserStatus.
     */
    void setVersion(int version){
        this.version = version;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSequence(long sequence){
        this.sequence = sequence;
    }

    void setStatus(int status){
        this.status = status;
    }

    /**
     * name holds the mail address. getAccountName and getEmailAddress read it, and getResolvedName
     * falls back to it.
     */
    void setName(String name){
        this.name = name;
    }

    void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    void setToken(String token){
        this.token = token;
    }

    void setSecret(String secret){
        this.secret = secret;
    }

    void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    void setState(int state) {
        this.state = state;
    }

    /**
     * serverUrl holds the access token that getServerUrl, getAuthKey and getCloudToken all return,
     * so the three change together.
     */
    void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String accessToken;
    public String getAccessToken() { return accessToken; }
    // The account name is the account's mail address, which SettingManager loads from key_mail_address into name.
    public String getAccountName() { return name; }
    private int accountState;
    public int getAccountState() { return accountState; }
    private int accountType;
    public int getAccountType() { return accountType; }
    private int cloudServiceType;
    public int getCloudServiceType() { return cloudServiceType; }
    // The cloud token is the stored access token (key_access_token), which getCloudSetting2 loads into serverUrl.
    public String getCloudToken() { return serverUrl; }
    private int cloudType;
    public int getCloudType() { return cloudType; }
    private int cloudUseState;
    public int getCloudUseState() { return cloudUseState; }
    private String connectAccountName;
    public String getConnectAccountName() { return connectAccountName; }
    private String connectId;
    public String getConnectId() { return connectId; }
    private String ecgToken;
    public String getEcgToken() { return ecgToken; }
    private int inquiryId;
    public int getInquiryId() { return inquiryId; }
    // The sync dates SettingManager loads and updates into quota (setting), usage (log data),
    // lastDownload (ECG) and lastUpload (vital data).
    public long getLastSyncDate() { return quota; }
    public long getLastSyncDateOfLog() { return usage; }
    public long getLastSyncDateOfVitalEcg() { return lastDownload; }
    private long lastSyncServerTime;
    public long getLastSyncServerTime() { return lastSyncServerTime; }
    private long lastSyncTime;
    public long getLastSyncTime() { return lastSyncTime; }
    private String loginId;
    public String getLoginId() { return loginId; }
    // The login name is the value SettingManager loads from key_login_name into accountId.
    public String getLoginName() { return accountId; }
    private String mailAddress;
    public String getMailAddress() { return mailAddress; }
    private String pendingMailAddress;
    public String getPendingMailAddress() { return pendingMailAddress; }
    private long secretQuestionCount;
    /**
     * This reads the value preferences on every call and uses the field only when the key is
     * absent.
     */
    public long getSecretQuestionCount() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getLong("secretQuestionCount", secretQuestionCount); }
    private float secretValue;
    public float getSecretValue() { return secretValue; }
    private int serviceVersion;
    public int getServiceVersion() { return serviceVersion; }
    private String sessionId;
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    private int signInState;
    public int getSignInState() { return signInState; }
    private long signOutDialogDate;
    public long getSignOutDialogDate() { return signOutDialogDate; }
    private long updateTime;
    public long getUpdateTime() { return updateTime; }
    private String userId;
    public String getUserId() { return userId; }
    private String userName;
    public String getUserName() { return userName; }
    // The user status is the value SettingManager loads from key_user_status into version.
    public int getUserStatus() { return version; }
    private String uuid;
    public String getUuid() { return uuid; }
    private boolean linked;
    /**
     * This returns the flag set through setLinked, the same value as isLinkedFlag.
     */
    public boolean isLinked() { return isLinked; }
    private boolean mailVerified;
    public boolean isMailVerified() { return mailVerified; }
    /**
     * This is the public writer for accountId, so getAccountId changes as well.
     */
    public void setLoginName(String loginName) { this.accountId = loginName; }
    private long loginNameUpdateTime;
    public void setLoginNameUpdateTime(long loginNameUpdateTime) { this.loginNameUpdateTime = loginNameUpdateTime; }
    public void setMaxSize(long maxSize) { this.maxSize = maxSize; }
    private long phoneNumberUpdateTime;
    public void setPhoneNumberUpdateTime(long phoneNumberUpdateTime) { this.phoneNumberUpdateTime = phoneNumberUpdateTime; }
    public void setUserId(String userId) { this.userId = userId; }
    // The mail address is the value SettingManager loads from key_mail_address into name.
    public String getEmailAddress() { return name; }
    private int telNumber;
    public int getTelNumber() { return telNumber; }
    public long getLoggingLastSyncDate() { return usage; }
    private int syncNecessityState;
    public int getSyncNecessityState() { return syncNecessityState; }
    private int uploadErrorCount;
    /**
     * This uses the same preference-first lookup as getSecretQuestionCount.
     */
    public int getUploadErrorCount() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getInt("uploadErrorCount", uploadErrorCount); }
    public long getVitalLastSyncDate() { return lastUpload; }
    private boolean emailVerificationAlarmSet;
    public boolean isEmailVerificationAlarmSet() { return emailVerificationAlarmSet; }
}
