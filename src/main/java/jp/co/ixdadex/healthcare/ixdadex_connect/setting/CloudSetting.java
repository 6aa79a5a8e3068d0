package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * クラウド設定情報クラス.
 */
public class CloudSetting {
    /** ログ表示用タグ */
    private static final String TAG = DebugLog.describeClass(CloudSetting.class);

    /**
     * Plain holder with public getters. Only setUsage and setSequence are public setters, so the
     * other fields change only from within this package. Strings start null and numbers start at
     * 0.
     */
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
     * The explicit 0 is the same as the default. state is separate from status, and only setState
     * writes it.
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

    /**
     * Falls back to name when displayName is null or empty, so displayName "" with name "A" gives
     * "A". Still returns null when name is null as well.
     */
    public String getResolvedName() {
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


    /**
     * Writes maxSize, which getMaxSize reads. sizeLimit is a separate field, set only by
     * setSizeLimit.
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
     * The parameter named state sets isLinked, not the state field; setActive below does the same
     * for isActive.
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

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    void setLastUpload(long lastUpload) {
        this.lastUpload = lastUpload;
    }

    void setLastDownload(long lastDownload) {
        this.lastDownload = lastDownload;
    }

    void setQuota(long quota){
        this.quota = quota;
    }

    public void setUsage(long usage){
        this.usage = usage;
    }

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

    void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
