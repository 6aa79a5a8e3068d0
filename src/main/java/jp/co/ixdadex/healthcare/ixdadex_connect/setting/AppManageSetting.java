/*
 * Holds one snapshot of the app's management settings as plain fields: boolean flags, counters,
 * strings, collections, dates and a lazily created ReviewInduceSetting. Package-private setters
 * let classes in the setting package, such as SettingManager, fill the object. The public setters
 * only change values in memory, and none of the setters here write anything back to storage. Many
 * getters with different names read the same field, so a write through one setter shows under
 * every alias of that field. A few getters skip the fields and read SettingManager's value
 * preferences, the registered-equipment list or the user setting on every call.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManageSetting {
    /** ログ表示用TAG */
    private static final String LOG_TAG = DebugLog.describeClass(AppManageSetting.class);

    /**
     * The eight KEY_* names are the member names of a stored answer record. They are public but
     * not final. The aliases near the end of the class copy their values once, when the class
     * initializes, so assigning a new string to one of these at run time would not change those
     * aliases.
     */
    public static String KEY_FUNCTION_CODE = "functionCode";
    public static String KEY_VIEW_ID = "viewID";
    public static String KEY_FA_PROPERTY = "faProperty";
    public static String KEY_AMPLITUDE_PROPERTY = "amplitudeProperty";
    public static String KEY_AMPLITUDE_ARRAY_PROPERTY = "amplitudeArrayProperty";
    public static String KEY_BRAZE_PROPERTY = "brazeProperty";
    public static String KEY_BRAZE_ARRAY_PROPERTY = "brazeArrayProperty";
    public static String KEY_ANSWERS_IDS = "answersIDs";

    /**
     * Every flag starts as false until the loader or a caller sets it. Several flags are also read
     * by getters with other names further down (for example registered, offline, visibleToUser,
     * displayed and archived), so changing what one of these fields means changes every getter
     * that reads it.
     */
    private boolean privateMode;
    private boolean tablet;
    private boolean alarmOn;
    private boolean backedUp;
    private boolean photoSet;
    private boolean pendingUpload;
    private boolean agreed;
    private boolean expanded;
    private boolean shownWelcome;
    private boolean reminded;
    private boolean hidden;
    private boolean connected;
    private boolean visibleToUser;
    private boolean premium;
    private boolean syncEnabled;
    private boolean completed;
    private boolean selectable;
    private boolean selected;
    private boolean tutorialShown;
    private boolean locked;
    private boolean autoUpdate;
    private boolean focused;
    private boolean signedIn;
    private boolean lockEnabled;
    private boolean ready;
    private boolean attached;
    private boolean archived;
    private boolean enabled;
    private boolean stopped;
    private boolean synced;
    private boolean reminderEnabled;
    private boolean displayed;
    private boolean useMetric;
    private boolean guideShown;
    private boolean noticeShown;
    private boolean linked;
    private boolean paired;
    private boolean updated;
    private boolean confirmed;
    private boolean migrated;
    private boolean agreementShown;
    private boolean healthy;
    private boolean enabledForGuests;
    private boolean checked;
    private boolean trial;
    private boolean favorite;
    private boolean muted;
    private boolean deviceSynced;
    private boolean loaded;
    private boolean firstRun;
    private boolean marked;
    private boolean offline;
    private boolean expiredFlag;
    private boolean editable;
    private boolean consentGiven;
    private boolean syncing;
    private boolean watching;
    private boolean remoteSynced;
    private boolean encrypted;
    private boolean onboarded;
    private boolean busy;
    private boolean expired;
    private boolean notified;
    private boolean visible;
    private boolean saved;
    private boolean installed;
    private boolean dirty;
    private boolean deleted;
    private boolean running;
    private boolean pinned;
    private boolean registered;
    private boolean loading;
    private boolean canceled;
    private boolean notificationOn;
    private boolean online;

    /**
     * The numeric fields start at 0. sessionCount and pageIndex also hold area ids for the area
     * getters below, and offsetX also receives the last tracking notification status.
     */
    private int index;
    private int totalCount;
    private int retryCount;
    private int offsetX;
    private int offsetY;
    private int sessionCount;
    private int mode;
    private int limit;
    private int pageIndex;
    private int count;
    private int lastIndex;
    private int maxCount;
    private int resultCode;
    private int level;
    private int versionCode;
    private int position;
    private int category;

    private long timestamp;
    private long lastSyncTime;
    private float ratio;

    /**
     * The strings stay null until something sets them. shareCode also receives the user-attribute
     * answer date through setUserAttrAnswerDate.
     */
    private String message;
    private String jsonData;
    private String description;
    private String subject;
    private String userId;
    private String nickname;
    private String shareCode;
    private String title;
    private String comment;
    private String linkUrl;
    private String deviceName;
    private String languageCode;
    private String displayText;
    private String appVersionName;
    private String label;
    private String note;
    private String avatarUrl = null;

    /**
     * The collections stay null until a setter assigns them. Most getters return the stored object
     * itself, so a caller that mutates the returned list, map or set changes this object's state.
     * getSettingsMap, getFavoriteIds and getAppAnswerList are the only collection getters that
     * return copies. entries doubles as the reminder list, counters as the used-state map, tags as
     * the corrected-data id set and selectedTags as the user-attribute answers.
     */
    private HashMap settingsMap;
    private HashMap cacheMap;
    private HashMap attributes;
    private HashMap counters;
    private HashSet favoriteIds;
    private Set excludedIds;
    private Set tags;
    private Set selectedTags;
    private ArrayList entries;
    private ArrayList pendingItems;
    private ArrayList history;
    /**
     * The Calendars are kept by reference, so a caller that calls set or add on the Calendar
     * returned by getStartDate or getEndDate moves the stored date itself. endDate is also
     * returned by getConfigUpdateDate.
     */
    private Calendar startDate;
    private Calendar endDate;

    /** レビュー誘導項目格納変数 */
    private ReviewInduceSetting reviewSetting;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Like most setters in this class, this one is package-private. Only classes in the setting
     * package can write the value, while any caller can read it through the public getter.
     */
    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Set getExcludedIds() {
        return excludedIds;
    }

    public void setExcludedIds(Set excludedIds) {
        this.excludedIds = excludedIds;
    }

    /** SettingManager loads the reminder list (key_reminder_setting_info) into entries. */
    public ArrayList getReminderList() {
        return entries;
    }

    /** SettingManager loads key_reminder_used_flag into registered. */
    public boolean isReminderSet() {
        // The same field is read by isRegistered and isRegisteredFlag, so setRegistered changes
        // all three results.
        return registered;
    }

    public ArrayList getEntries() {
        return entries;
    }

    /**
     * This replaces the list that both getEntries and getReminderList return.
     */
    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getTotalCount() {
        return totalCount;
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    public HashMap getCacheMap() {
        return cacheMap;
    }

    public void setCacheMap(HashMap cacheMap) {
        this.cacheMap = cacheMap;
    }

    public ReviewInduceSetting getReviewSetting() {
        // On the first read this creates an empty ReviewInduceSetting and keeps it, so callers do
        // not get null from this getter. After setReviewSetting(null), the next read creates a
        // fresh object and the earlier values are gone.
        if(this.reviewSetting == null){
            this.reviewSetting = new ReviewInduceSetting();
        }
        return reviewSetting;
    }

    public void setReviewSetting(ReviewInduceSetting reviewSetting) {
        // This replaces the held instance. A caller that kept the old object from getReviewSetting
        // goes on editing an object this class no longer holds.
        this.reviewSetting = reviewSetting;
    }

    /**
     * setLastTrackingNotificationStatus also writes offsetX, so this returns whichever of the two
     * setters wrote last.
     */
    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * 現在値が負の場合は上書きし、それ以外は現在値とのORを設定します。
     */
    public void setResultCode(int resultCode) {
        // Starting from the default 0, setResultCode(2) stores 2, and setResultCode(4) then stores
        // 6, because bits only accumulate while the stored value is non-negative. A negative
        // argument makes the OR negative: 6 | -1 is -1. The next call then replaces that value
        // outright, so setResultCode(4) after -1 leaves 4.
        int current = this.resultCode;
        if (current < 0) {
            this.resultCode = resultCode;
            return;
        }
        this.resultCode = resultCode | current;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList getPendingItems() {
        return pendingItems;
    }

    void setPendingItems(ArrayList pendingItems) {
        this.pendingItems = pendingItems;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public HashMap getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap attributes) {
        this.attributes = attributes;
    }

    public boolean isPendingUpload() {
        return pendingUpload;
    }

    public void setPendingUpload(boolean pendingUpload) {
        this.pendingUpload = pendingUpload;
    }

    public boolean isTablet() {
        return tablet;
    }

    void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    /**
     * The same map is returned by getCoopAppUsageMap and getSettingMap, so setCounters replaces it
     * for all three, and edits through any of them are shared.
     */
    public HashMap getCounters() {
        return counters;
    }

    public void setCounters(HashMap counters) {
        this.counters = counters;
    }

    public HashSet getFavoriteIds() {
        // This returns a new HashSet on each call, so editing the result does not touch the stored
        // set. setFavoriteIds must have assigned a set first, because the HashSet copy constructor
        // throws NullPointerException on a null collection.
        return new HashSet<String>(favoriteIds);
    }

    void setFavoriteIds(HashSet favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    /**
     * getCorrectedDataEquipmentIds returns this same set, so setTags changes that result too.
     */
    public Set getTags() {
        return tags;
    }

    public void setTags(Set tags) {
        this.tags = tags;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    void setNote(String note) {
        this.note = note;
    }

    /**
     * setUserAttrAnswers also writes this field, and getAppAnswerList copies it into a list.
     */
    public Set getSelectedTags() {
        return selectedTags;
    }

    void setSelectedTags(Set selectedTags) {
        this.selectedTags = selectedTags;
    }

    public String getSubject() {
        return subject;
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * getReferenceDateTime parses this string again on every call and caches nothing, so a new
     * string takes effect on the next lookup.
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * 指定キーの基準日時をJSON文字列から取得します。取得できない場合は0を返します。
     */
    public long getReferenceDateTime(int selectGroup) {
        // 0 is also the not-found result, so callers cannot tell a stored 0 from a missing group.
        long beforeNotTimeDateReferenceDateTime = 0;

        try {
            // The whole string is expected to be a JSON object whose member names are group
            // numbers written as decimal text and whose values are longs.
            JSONObject beforeNotTimeDateDataJson = new JSONObject(jsonData);
            // The group number becomes its decimal text: selectGroup 3 reads the member "3", so
            // jsonData {"3": 12345} yields 12345. A missing member throws JSONException here.
            beforeNotTimeDateReferenceDateTime = beforeNotTimeDateDataJson.getLong(String.valueOf(selectGroup));
        } catch (JSONException e) {
            // Malformed text, a missing group and a value that cannot be read as a long all end up
            // here. The error is logged and the method returns 0. The log text names
            // getBeforeNotTimeDateReferenceDateTime, so that is the name to search for in the
            // logs.
            DebugLog.logErrorMessage(LOG_TAG, "getBeforeNotTimeDateReferenceDateTime() JSONException : " + e.getMessage());
        }
        return beforeNotTimeDateReferenceDateTime;
    }

    public String getUserId() {
        return userId;
    }
    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The same int is returned by getResidentArea, getResidentAreaCode, getAreaId,
     * getResidentAreaId, getRegionalCode and isUsingMetric. setSessionCount is the writer for
     * every one of them.
     */
    public int getSessionCount() {
        return sessionCount;
    }

    void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public boolean isOnline() {
        return online;
    }
    void setOnline(boolean online) {
        this.online = online;
    }

    public int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }
    void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }
    public boolean isBackedUp() {
        return backedUp;
    }
    public boolean isPhotoSet() {
        return photoSet;
    }
    void setPhotoSet(boolean photoSet) {
        this.photoSet = photoSet;
    }
    void setBackedUp(boolean backedUp) {
        this.backedUp = backedUp;
    }
    /**
     * isSyncingNow reads this same field.
     */
    public boolean isDisplayed() {
        return displayed;
    }
    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
    public boolean isHealthy() {
        return healthy;
    }
    void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }
    /** SettingManager loads key_first_boot_completed into enabledForGuests. */
    public boolean isFirstBootCompleted() {
        return enabledForGuests;
    }

    /**
     * This reads the same field as isFirstBootCompleted, so setEnabledForGuests drives both
     * results.
     */
    public boolean isEnabledForGuests() {
        return enabledForGuests;
    }
    void setEnabledForGuests(boolean enabledForGuests) {
        this.enabledForGuests = enabledForGuests;
    }
    public boolean isAgreed() {
        return agreed;
    }
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }
    public boolean isExpanded() {
        return expanded;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public boolean isShownWelcome() {
        return shownWelcome;
    }
    public void setShownWelcome(boolean shownWelcome) {
        this.shownWelcome = shownWelcome;
    }
    public boolean isReminded() {
        return reminded;
    }
    public void setReminded(boolean reminded) {
        this.reminded = reminded;
    }
    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public boolean isReminderEnabled() {
        return reminderEnabled;
    }
    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }
    public boolean isChecked() {
        return checked;
    }
    void setChecked(boolean checked) {
        this.checked = checked;
    }
    public boolean isTrial() {
        return trial;
    }
    void setTrial(boolean trial) {
        this.trial = trial;
    }
    public boolean isFavorite() {
        return favorite;
    }
    void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
    public boolean isConnected() {
        return connected;
    }
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    public boolean isMuted() {
        return muted;
    }
    void setMuted(boolean muted) {
        this.muted = muted;
    }
    public float getRatio() {
        return ratio;
    }
    void setRatio(float ratio) {
        this.ratio = ratio;
    }
    public boolean isDeviceSynced() {
        return deviceSynced;
    }
    void setDeviceSynced(boolean deviceSynced) {
        this.deviceSynced = deviceSynced;
    }
    public int getLastIndex() {
        return lastIndex;
    }
    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }
    /**
     * isNotifiedFlag reads this same field.
     */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }
    public boolean isLoaded() {
        return loaded;
    }
    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    public boolean isFirstRun() {
        return firstRun;
    }
    void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }
    public boolean isPremium() {
        return premium;
    }
    public void setPremium(boolean premium) {
        this.premium = premium;
    }
    public boolean isMarked() {
        return marked;
    }
    void setMarked(boolean marked) {
        this.marked = marked;
    }
    /**
     * This field is shared with isRestored and setRestored, so setOffline and setRestored each
     * change both getters.
     */
    public boolean isOffline() {
        return offline;
    }
    void setOffline(boolean offline) {
        this.offline = offline;
    }
    /**
     * getConfigResidentAreaId also returns this field.
     */
    public int getPageIndex() {
        return pageIndex;
    }
    void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public boolean isExpiredFlag() {
        return expiredFlag;
    }
    void setExpiredFlag(boolean expiredFlag) {
        this.expiredFlag = expiredFlag;
    }
    public boolean isEditable() {
        return editable;
    }
    void setEditable(boolean editable) {
        this.editable = editable;
    }
    public boolean isConsentGiven() {
        return consentGiven;
    }
    void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }
    /**
     * setUserAttrAnswerDate writes this same field.
     */
    public String getShareCode() {
        return shareCode;
    }
    void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
    public ArrayList getHistory() {
        return history;
    }
    void setHistory(ArrayList history) {
        this.history = history;
    }
    public int getLimit() {
        return limit;
    }
    void setLimit(int limit) {
        this.limit = limit;
    }
    public int getLevel() {
        return level;
    }
    void setLevel(int level) {
        this.level = level;
    }
    public int getPosition() {
        return position;
    }
    void setPosition(int position) {
        this.position = position;
    }
    public int getCategory() {
        return category;
    }
    void setCategory(int category) {
        this.category = category;
    }
    public HashMap getSettingsMap() {
        // This returns a fresh copy, or a new empty map when nothing has been set, so callers can
        // modify the result without affecting this object. Each call allocates a new map.
        if(settingsMap == null)
            return new HashMap<String, String>();
        else
            return new HashMap<String, String>(settingsMap);
    }
    public void setSettingsMap(HashMap settingsMap) {
        // The map is stored by reference. A caller that keeps and edits the argument changes what
        // later getSettingsMap copies contain.
        this.settingsMap = settingsMap;
    }
    public String getDeviceName() {
        return deviceName;
    }
    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public boolean isSyncEnabled() {
        return syncEnabled;
    }
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }
    public boolean isSyncing() {
        return syncing;
    }
    void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }
    public boolean isCompleted() {
        return completed;
    }
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    public boolean isSelectable() {
        return selectable;
    }
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isWatching() {
        return watching;
    }
    void setWatching(boolean watching) {
        this.watching = watching;
    }
    public boolean isRemoteSynced() {
        return remoteSynced;
    }
    void setRemoteSynced(boolean remoteSynced) {
        this.remoteSynced = remoteSynced;
    }
    public boolean isEncrypted() {
        return encrypted;
    }
    void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
    public boolean isOnboarded() {
        return onboarded;
    }
    void setOnboarded(boolean onboarded) {
        this.onboarded = onboarded;
    }
    public boolean isTutorialShown() {
        return tutorialShown;
    }
    public void setTutorialShown(boolean tutorialShown) {
        this.tutorialShown = tutorialShown;
    }
    public boolean isBusy() {
        return busy;
    }
    void setBusy(boolean busy) {
        this.busy = busy;
    }
    public boolean isLocked() {
        return locked;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    public boolean isExpired() {
        return expired;
    }
    void setExpired(boolean expired) {
        this.expired = expired;
    }
    public boolean isAutoUpdate() {
        return autoUpdate;
    }
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
    public boolean isNotified() {
        return notified;
    }
    void setNotified(boolean notified) {
        this.notified = notified;
    }
    public boolean isVisible() {
        return visible;
    }
    void setVisible(boolean visible) {
        this.visible = visible;
    }
    public boolean isSaved() {
        return saved;
    }
    void setSaved(boolean saved) {
        this.saved = saved;
    }
    public boolean isFocused() {
        return focused;
    }
    public void setFocused(boolean focused) {
        this.focused = focused;
    }
    public boolean isInstalled() {
        return installed;
    }
    void setInstalled(boolean installed) {
        this.installed = installed;
    }
    public boolean isDirty() {
        return dirty;
    }
    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    public boolean isDeleted() {
        return deleted;
    }
    void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public boolean isSignedIn() {
        return signedIn;
    }
    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }
    public boolean isLockEnabled() {
        return lockEnabled;
    }
    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }
    public boolean isReady() {
        return ready;
    }
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    public int getMaxCount() {
        return maxCount;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public boolean isRunning() {
        return running;
    }
    void setRunning(boolean running) {
        this.running = running;
    }
    public boolean isPinned() {
        return pinned;
    }
    void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    public boolean isRegistered() {
        return registered;
    }
    void setRegistered(boolean registered) {
        this.registered = registered;
    }
    /**
     * isAttachedFlag reads this same field.
     */
    public boolean isAttached() {
        return attached;
    }
    public void setAttached(boolean attached) {
        this.attached = attached;
    }
    /**
     * isNoticeUpdateRequired reads this same field.
     */
    public boolean isArchived() {
        return archived;
    }
    public void setArchived(boolean archived) {
        this.archived = archived;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isLoading() {
        return loading;
    }
    void setLoading(boolean loading) {
        this.loading = loading;
    }
    public boolean isStopped() {
        return stopped;
    }
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
    public boolean isCanceled() {
        return canceled;
    }
    void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
    /**
     * isFlagsSynced reads this same field.
     */
    public boolean isSynced() {
        return synced;
    }
    public void setSynced(boolean synced) {
        this.synced = synced;
    }
    public boolean isUseMetric() {
        return useMetric;
    }
    public void setUseMetric(boolean useMetric) {
        this.useMetric = useMetric;
    }
    public boolean isGuideShown() {
        return guideShown;
    }
    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }
    public boolean isNoticeShown() {
        return noticeShown;
    }
    public void setNoticeShown(boolean noticeShown) {
        this.noticeShown = noticeShown;
    }
    public boolean isLinked() {
        return linked;
    }
    public void setLinked(boolean linked) {
        this.linked = linked;
    }
    public boolean isPaired() {
        return paired;
    }
    public void setPaired(boolean paired) {
        this.paired = paired;
    }
    public boolean isUpdated() {
        return updated;
    }
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
    public boolean isConfirmed() {
        return confirmed;
    }
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
    public boolean isMigrated() {
        return migrated;
    }
    public void setMigrated(boolean migrated) {
        this.migrated = migrated;
    }
    public boolean isAgreementShown() {
        return agreementShown;
    }
    public void setAgreementShown(boolean agreementShown) {
        this.agreementShown = agreementShown;
    }

    void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String accountId;
    public String getAccountId() { return accountId; }
    void setAccountId(String accountId) { this.accountId = accountId; }
    private String agreedCloudTermsVersion;
    public String getAgreedCloudTermsVersion() { return agreedCloudTermsVersion; }
    /**
     * This copies selectedTags into a new list on each call, in the set's iteration order. It
     * throws NullPointerException when neither setSelectedTags nor setUserAttrAnswers has assigned
     * a set.
     */
    public java.util.ArrayList<String> getAppAnswerList() { return new java.util.ArrayList<String>(selectedTags); }
    private int badgeCount;
    public int getBadgeCount() { return badgeCount; }
    private int bleSettingStatus;
    public int getBleSettingStatus() { return bleSettingStatus; }
    // The area the config archive was extracted for: key_batch_file_area (updateBatchFileArea2), held in pageIndex.
    public int getConfigResidentAreaId() { return pageIndex; }
    /**
     * This returns the endDate Calendar itself, the same object that getEndDate hands out.
     * setEndDate is its writer.
     */
    public Calendar getConfigUpdateDate() { return endDate; }
    private int configUpdateInfo;
    public int getConfigUpdateInfo() { return configUpdateInfo; }
    /** The partner contents' used states by uuid: the used-state map (counters) that updateAppUsedState keeps. */
    public java.util.HashMap getCoopAppUsageMap() { return counters; }
    private java.util.HashMap cooperationAppMap;
    public java.util.HashMap getCooperationAppMap() { return cooperationAppMap; }
    private java.util.Set<String> correctedDataEquipmentIds;
    // The loader keeps key_corrected_dialog_category_id in tags.
    public java.util.Set<String> getCorrectedDataEquipmentIds() { return tags; }
    private int dashboardType;
    public int getDashboardType() { return dashboardType; }
    private int deviceRecoSettings;
    public int getDeviceRecoSettings() { return deviceRecoSettings; }
    private String ecgSymptomInputGuideIndexes;
    public String getEcgSymptomInputGuideIndexes() { return ecgSymptomInputGuideIndexes; }
    private String email;
    public String getEmail() { return email; }
    private int initializeParam;
    public int getInitializeParam() { return initializeParam; }
    private String language;
    public String getLanguage() { return language; }
    // The hashed access tokens that updateAccessTokenHashLatest / updateAccessTokenHashPrev keep in language and region.
    public String getLatestHashedToken() { return language; }
    private int locationAccessSetting;
    public int getLocationAccessSetting() { return locationAccessSetting; }
    private int notificationSettingStatus;
    public int getNotificationSettingStatus() { return notificationSettingStatus; }
    private java.util.HashMap<Integer, String> oldReminders;
    public java.util.HashMap<Integer, String> getOldReminders() { return oldReminders; }
    private String pin;
    public String getPin() { return pin; }
    /**
     * This shares region with getRegion and setRegion, so setting the region text also changes the
     * previous hashed token returned here.
     */
    public String getPreviousHashedToken() { return region; }
    private int priority;
    public int getPriority() { return priority; }
    private String region;
    public String getRegion() { return region; }
    private int regionCode;
    public int getRegionCode() { return regionCode; }
    private int reminderIntroductionFlag;
    public int getReminderIntroductionFlag() { return reminderIntroductionFlag; }
    // The resident area id (key_resident_area) is held in sessionCount; these names read it too.
    public int getResidentArea() { return sessionCount; }
    public int getResidentAreaCode() { return sessionCount; }
    public int getAreaId() { return sessionCount; }
    public int getResidentAreaId() { return sessionCount; }
    public int getRegionalCode() { return sessionCount; }
    private int reviewInduceSetting;
    public int getReviewInduceSetting() { return reviewInduceSetting; }
    private int flags;
    /**
     * Bitwise OR: adding 1 and then 4 leaves 5, and adding the same bit twice changes nothing. No
     * method in this class clears bits from flags.
     */
    public void addFlags(int flags) { this.flags |= flags; }
    private int screenFlags;
    public int getScreenFlags() { return screenFlags; }
    private int serviceType;
    public int getServiceType() { return serviceType; }
    private String settingVersion;
    public String getSettingVersion() { return settingVersion; }
    private String token;
    public String getToken() { return token; }
    private String trackNo;
    public String getTrackNo() { return trackNo; }
    private int uiFlow;
    public int getUiFlow() { return uiFlow; }
    private int updateSize;
    public int getUpdateSize() { return updateSize; }
    private java.util.HashMap usedAppMap;
    public java.util.HashMap getUsedAppMap() { return usedAppMap; }
    private int versionUpType;
    public int getVersionUpType() { return versionUpType; }
    private String weightTargetHistory;
    public String getWeightTargetHistory() { return weightTargetHistory; }
    private boolean agreed2;
    public boolean isAgreed2() { return agreed2; }
    private boolean apiConnected;
    public boolean isApiConnected() { return apiConnected; }
    private boolean applicationUpdateFlag;
    public boolean isApplicationUpdateFlag() { return applicationUpdateFlag; }
    private boolean areaChanging;
    public boolean isAreaChanging() { return areaChanging; }
    public boolean isAttachedFlag() { return attached; }
    private boolean autoUpdateAll;
    public boolean isAutoUpdateAll() { return autoUpdateAll; }
    private boolean b2BPanelPending;
    public boolean isB2BPanelPending() { return b2BPanelPending; }
    // The loader keeps key_background_restriction in selected and key_background_restriction_ignore in expanded.
    public boolean isBackgroundRestrictionCheckEnabled() { return selected; }
    public boolean isBackgroundRestrictionIgnored() { return expanded; }
    private boolean bodyCompositionAlertConfirmed;
    public boolean isBodyCompositionAlertConfirmed() { return bodyCompositionAlertConfirmed; }
    private boolean bodyCompositionRegistered;
    public boolean isBodyCompositionRegistered() { return bodyCompositionRegistered; }
    private boolean cameraGuideShown;
    public boolean isCameraGuideShown() { return cameraGuideShown; }
    void setCameraGuideShown(boolean cameraGuideShown) { this.cameraGuideShown = cameraGuideShown; }
    /**
     * This writes all four tab tutorial flags in one call, in the order home, contents, contents
     * library, devices. Each flag is read back by its own tutorial-shown getter.
     */
    void setTabTutorialsShown(boolean home, boolean contents, boolean contentsLibrary, boolean devices) {
        homeTabTutorialShown = home;
        contentsTabTutorialShown = contents;
        contentsLibraryTutorialShown = contentsLibrary;
        devicesTabTutorialShown = devices;
    }
    /** The BLE communication error dialog's "don't show again", as SettingManager.setBleCommunicationErrorHidden stores it. */
    public boolean isCommunicationCheckDisabled() { return SettingManager.getValuePrefs(IxdadexConnectApplication.getContext()).getBoolean("bleCommunicationErrorHidden", false); }
    private boolean compact;
    public boolean isCompact() { return compact; }
    private boolean completedMigrationGHCVer17orHigher;
    public boolean isCompletedMigrationGHCVer17orHigher() { return completedMigrationGHCVer17orHigher; }
    private boolean completedMigrationMedFunctionStatus;
    public boolean isCompletedMigrationMedFunctionStatus() { return completedMigrationMedFunctionStatus; }
    private boolean completedMigrationRegistratedBpTargetValue;
    public boolean isCompletedMigrationRegistratedBpTargetValue() { return completedMigrationRegistratedBpTargetValue; }
    private boolean completedPatchForUpdateSyncFlag;
    public boolean isCompletedPatchForUpdateSyncFlag() { return completedPatchForUpdateSyncFlag; }
    // Stored under key_completed_update_alert_default_setting, which the loader puts in locked.
    public boolean isCompletedUpdateAlertDefaultSetting() { return locked; }
    private boolean configMaxSizeMode;
    public boolean isConfigMaxSizeMode() { return configMaxSizeMode; }
    private boolean contentsLibraryTutorialShown;
    public boolean isContentsLibraryTutorialShown() { return contentsLibraryTutorialShown; }
    private boolean contentsTabTutorialShown;
    public boolean isContentsTabTutorialShown() { return contentsTabTutorialShown; }
    private boolean devicesTabTutorialShown;
    public boolean isDevicesTabTutorialShown() { return devicesTabTutorialShown; }
    private boolean exactAlarmRequired;
    public boolean isExactAlarmRequired() { return exactAlarmRequired; }
    private boolean expired2;
    public boolean isExpired2() { return expired2; }
    private boolean firstDataTransferCompleted;
    /**
     * This looks the key up in the value preferences on each call. The field is used only as the
     * default when the key is absent.
     */
    public boolean isFirstDataTransferCompleted() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("firstDataTransferCompleted", firstDataTransferCompleted); }
    private boolean firstTrackingDone;
    public boolean isFirstTrackingDone() { return firstTrackingDone; }
    private boolean firstTrackingSent;
    /**
     * This uses the same preference-first lookup as isFirstDataTransferCompleted, with
     * firstTrackingSent as the default.
     */
    public boolean isFirstTrackingSent() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("firstTrackingSent", firstTrackingSent); }
    public boolean isFlagsSynced() { return synced; }
    private boolean forceUpdate;
    public boolean isForceUpdate() { return forceUpdate; }
    /**
     * This reads the field that setHighlighted writes further down.
     */
    public boolean isHighlightedFlag() { return highlighted; }
    private boolean homeTabTutorialShown;
    public boolean isHomeTabTutorialShown() { return homeTabTutorialShown; }
    // Stored under key_migrate_flag_sync_index_mass, which the loader puts in notified.
    public boolean isMigratedResetFlagSyncMassIndex() { return notified; }
    private boolean noDeviceTracked;
    /**
     * This uses the same preference-first lookup, with noDeviceTracked as the default.
     */
    public boolean isNoDeviceTracked() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("noDeviceTracked", noDeviceTracked); }
    /** key_config_cache_clear_RUN: set when the update info's CacheClearVer changes (the server's notices are new). */
    public boolean isNoticeUpdateRequired() { return archived; }
    public boolean isNotifiedFlag() { return visibleToUser; }
    private boolean ohcMigration;
    public boolean isOhcMigration() { return ohcMigration; }
    private boolean readOnly;
    public boolean isReadOnly() { return readOnly; }
    public boolean isRegisteredFlag() { return registered; }
    public boolean isRestored() { return offline; }
    private boolean russiaConfigUpdateRequired;
    public boolean isRussiaConfigUpdateRequired() { return russiaConfigUpdateRequired; }
    private boolean secondTrackingDone;
    public boolean isSecondTrackingDone() { return secondTrackingDone; }
    private boolean secure;
    public boolean isSecure() { return secure; }
    // key_hide_spo2_transfer_complete_dialog, which the loader puts in defaultFlag.
    public boolean isSpo2TransferDialogHidden() { return defaultFlag; }
    private boolean subscribed;
    public boolean isSubscribed() { return subscribed; }
    public boolean isSyncingNow() { return displayed; }
    // key_hide_thermometer_transfer_complete_dialog, which the loader puts in photoSet.
    public boolean isThermoTransferDialogHidden() { return photoSet; }
    private boolean trackingOff;
    public boolean isTrackingOff() { return trackingOff; }
    private boolean trackingOn;
    public boolean isTrackingOn() { return trackingOn; }
    private boolean trackingStopped;
    public boolean isTrackingStopped() { return trackingStopped; }
    private boolean transZeroMultiSuppressed;
    public boolean isTransZeroMultiSuppressed() { return transZeroMultiSuppressed; }
    private boolean transZeroThermoSuppressed;
    public boolean isTransZeroThermoSuppressed() { return transZeroThermoSuppressed; }
    private boolean updateApp;
    public boolean isUpdateApp() { return updateApp; }
    // Callers read the resident area id (key_resident_area, held in sessionCount) under this name.
    public int isUsingMetric() { return sessionCount; }
    private boolean versionUpDialogShown;
    public boolean isVersionUpDialogShown() { return versionUpDialogShown; }
    private boolean alreadyShownEcgMeasurementList;
    public void setAlreadyShownEcgMeasurementList(boolean alreadyShownEcgMeasurementList) { this.alreadyShownEcgMeasurementList = alreadyShownEcgMeasurementList; }
    private boolean alreadyTransfer;
    public void setAlreadyTransfer(boolean alreadyTransfer) { this.alreadyTransfer = alreadyTransfer; }
    public void setBadgeCount(int badgeCount) { this.badgeCount = badgeCount; }
    private boolean changeNetworkOfflineForHome;
    public void setChangeNetworkOfflineForHome(boolean changeNetworkOfflineForHome) { this.changeNetworkOfflineForHome = changeNetworkOfflineForHome; }
    public void setCompact(boolean compact) { this.compact = compact; }
    private boolean completedDataMigration;
    public void setCompletedDataMigration(boolean completedDataMigration) { this.completedDataMigration = completedDataMigration; }
    private boolean completedMigrationForOhc;
    public void setCompletedMigrationForOhc(boolean completedMigrationForOhc) { this.completedMigrationForOhc = completedMigrationForOhc; }
    private boolean completedMigrationForUsCan;
    public void setCompletedMigrationForUsCan(boolean completedMigrationForUsCan) { this.completedMigrationForUsCan = completedMigrationForUsCan; }
    private boolean completedMigrationWebAppStatus;
    public void setCompletedMigrationWebAppStatus(boolean completedMigrationWebAppStatus) { this.completedMigrationWebAppStatus = completedMigrationWebAppStatus; }
    private boolean completedPatchForUpdateCloudPreliminaryAllFlag;
    public void setCompletedPatchForUpdateCloudPreliminaryAllFlag(boolean completedPatchForUpdateCloudPreliminaryAllFlag) { this.completedPatchForUpdateCloudPreliminaryAllFlag = completedPatchForUpdateCloudPreliminaryAllFlag; }
    public boolean isCompletedPatchForUpdateCloudPreliminaryAllFlag() { return completedPatchForUpdateCloudPreliminaryAllFlag; }
    private boolean completedPatchForUpdatePortableEcgFlag2;
    public void setCompletedPatchForUpdatePortableEcgFlag2(boolean completedPatchForUpdatePortableEcgFlag2) { this.completedPatchForUpdatePortableEcgFlag2 = completedPatchForUpdatePortableEcgFlag2; }
    public boolean isCompletedPatchForUpdatePortableEcgFlag2() { return completedPatchForUpdatePortableEcgFlag2; }
    private boolean defaultFlag;
    /**
     * setDefaultFlag is the public writer behind isSpo2TransferDialogHidden.
     */
    public void setDefaultFlag(boolean defaultFlag) { this.defaultFlag = defaultFlag; }
    public void setEmail(String email) { this.email = email; }
    private boolean firstViewedDashboardOnlyManualInputDevice;
    public void setFirstViewedDashboardOnlyManualInputDevice(boolean firstViewedDashboardOnlyManualInputDevice) { this.firstViewedDashboardOnlyManualInputDevice = firstViewedDashboardOnlyManualInputDevice; }
    private boolean highlighted;
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    /**
     * This also changes what getLatestHashedToken returns, because both read language.
     */
    public void setLanguage(String language) { this.language = language; }
    /**
     * The status is stored in offsetX, so getOffsetX returns it afterward and setOffsetX
     * overwrites it.
     */
    public void setLastTrackingNotificationStatus(int status) { this.offsetX = status; }
    private int mailAttachType;
    public void setMailAttachType(int mailAttachType) { this.mailAttachType = mailAttachType; }
    private boolean moveActivityMigrationCompleted;
    public void setMoveActivityMigrationCompleted(boolean moveActivityMigrationCompleted) { this.moveActivityMigrationCompleted = moveActivityMigrationCompleted; }
    private boolean noticeMessageNonDisplay;
    public void setNoticeMessageNonDisplay(boolean noticeMessageNonDisplay) { this.noticeMessageNonDisplay = noticeMessageNonDisplay; }
    private boolean paused;
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setPin(String pin) { this.pin = pin; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public void setRegion(String region) { this.region = region; }
    private boolean registeredBodyComposition;
    public void setRegisteredBodyComposition(boolean registeredBodyComposition) { this.registeredBodyComposition = registeredBodyComposition; }
    private boolean completedPatchForActivityTracker;
    public void setCompletedPatchForActivityTracker(boolean completed) { this.completedPatchForActivityTracker = completed; }
    public boolean isCompletedPatchForActivityTracker() { return completedPatchForActivityTracker; }
    /**
     * This writes offline, so isOffline changes too.
     */
    public void setRestored(boolean restored) { this.offline = restored; }
    public void setRussiaConfigUpdateRequired(boolean russiaConfigUpdateRequired) { this.russiaConfigUpdateRequired = russiaConfigUpdateRequired; }
    public void setSecure(boolean secure) { this.secure = secure; }
    private boolean showDataMigrationActivity;
    public void setShowDataMigrationActivity(boolean showDataMigrationActivity) { this.showDataMigrationActivity = showDataMigrationActivity; }
    public void setSubscribed(boolean subscribed) { this.subscribed = subscribed; }
    private String termsLogUuid;
    public void setTermsLogUuid(String termsLogUuid) { this.termsLogUuid = termsLogUuid; }
    public void setToken(String token) { this.token = token; }
    /**
     * This writes shareCode, which is read back through getShareCode.
     */
    public void setUserAttrAnswerDate(String userAttrAnswerDate) { this.shareCode = userAttrAnswerDate; }
    /**
     * The caller's set is stored by reference in selectedTags. Later edits to that set show
     * through getSelectedTags and in the next getAppAnswerList copy.
     */
    public void setUserAttrAnswers(java.util.Set<String> userAttrAnswers) { this.selectedTags = userAttrAnswers; }
    private int userAttrCode;
    public void setUserAttrCode(int userAttrCode) { this.userAttrCode = userAttrCode; }
    private int addableDeviceCount;
    public int getAddableDeviceCount() { return addableDeviceCount; }
    private int appStatus;
    public int getAppStatus() { return appStatus; }
    private int deviceCode;
    public int getDeviceCode() { return deviceCode; }
    private java.util.ArrayList deviceList;
    public java.util.ArrayList getDeviceList() { return deviceList; }
    private int forceUpdateRequestCode;
    public int getForceUpdateRequestCode() { return forceUpdateRequestCode; }
    private int indexStatus;
    public int getIndexStatus() { return indexStatus; }
    private int localGroupStatus;
    public int getLocalGroupStatus() { return localGroupStatus; }
    private int status;
    public int getStatus() { return status; }
    private String transferReminderData;
    public String getTransferReminderData() { return transferReminderData; }
    private int unitValue;
    public int getUnitValue() { return unitValue; }
    private int userCount;
    public int getUserCount() { return userCount; }
    private boolean configChecked;
    public boolean isConfigChecked() { return configChecked; }
    private boolean easyPairingEnabled;
    public boolean isEasyPairingEnabled() { return easyPairingEnabled; }
    private boolean termsAgreed;
    public boolean isTermsAgreed() { return termsAgreed; }
    private boolean transferReminderEnabled;
    public boolean isTransferReminderEnabled() { return transferReminderEnabled; }
    private int registMax;
    public void setRegistMax(int registMax) { this.registMax = registMax; }
    // The callers' names for the keys of a stored answer record (the KEY_* names above, in the
    // order DataUtil.saveAnswerData writes them).
    public static final String KEY_COUNTRY_CODE = KEY_FUNCTION_CODE;
    public static final String KEY_USER_CODE = KEY_VIEW_ID;
    public static final String KEY_NICKNAME = KEY_FA_PROPERTY;
    public static final String KEY_EMAIL = KEY_AMPLITUDE_PROPERTY;
    public static final String KEY_BIRTHDAY = KEY_AMPLITUDE_ARRAY_PROPERTY;
    public static final String KEY_REGION = KEY_BRAZE_PROPERTY;
    public static final String KEY_USER_COUNTRY_CODE = KEY_BRAZE_ARRAY_PROPERTY;
    public static final String KEY_REGION_CODE = KEY_ANSWERS_IDS;
    public static final String JSON_KEY_ITEM = KEY_VIEW_ID;
    public static final String JSON_KEY_ANSWER = KEY_ANSWERS_IDS;
    public static final String ANSWER_IDS = KEY_ANSWERS_IDS;
    /**
     * This ORs the bit into screenFlags, which getScreenFlags returns. Adding 2 and then 8 gives
     * 10.
     */
    public void addScreenFlag(int flag) { this.screenFlags |= flag; }
    private String bleSelectJson;
    public String getBleSelectJson() { return bleSelectJson; }
    private int bloodPressureTarget;
    public int getBloodPressureTarget() { return bloodPressureTarget; }
    private int completedStep;
    public int getCompletedStep() { return completedStep; }
    private int configUpdateType;
    public int getConfigUpdateType() { return configUpdateType; }
    private java.util.ArrayList connectedEquipmentIds;
    public java.util.ArrayList getConnectedEquipmentIds() { return connectedEquipmentIds; }
    private java.util.ArrayList deviceIdList;
    public java.util.ArrayList getDeviceIdList() { return deviceIdList; }
    private java.util.ArrayList displayContentList;
    public java.util.ArrayList getDisplayContentList() { return displayContentList; }
    private int displayMode;
    public int getDisplayMode() { return displayMode; }
    private java.util.ArrayList equipmentList;
    public java.util.ArrayList getEquipmentList() { return equipmentList; }
    private java.util.HashMap flagMap;
    public java.util.HashMap getFlagMap() { return flagMap; }
    /**
     * This field is only a fallback, because getInstallId prefers the value stored in the
     * preferences.
     */
    private String installId;
    /** The id Utility.getOrCreateInstallId saves through SettingManager.setInstallId. */
    public String getInstallId() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getString("installId", installId); }
    private String linkedId;
    public String getLinkedId() { return linkedId; }
    private int locationCode;
    public int getLocationCode() { return locationCode; }
    private float notificationValue;
    public float getNotificationValue() { return notificationValue; }
    private int ocrCloud;
    public int getOcrCloud() { return ocrCloud; }
    private int regionNo;
    public int getRegionNo() { return regionNo; }
    /** Registered devices (Utility.getRegisteredEquipmentSettings, which logs as getRegisterdEquipmentCount). */
    public int getRegisteredCount() {
        // The list is fetched anew on every call rather than cached, so the count follows the
        // current stored equipment settings.
        ArrayList list = Utility.getRegisteredEquipmentSettings(IxdadexConnectApplication.getAppContext());
        // A null list counts as 0 registered devices.
        return list == null ? 0 : list.size();
    }
    private java.util.ArrayList registeredDeviceList;
    public java.util.ArrayList getRegisteredDeviceList() { return registeredDeviceList; }
    /** The ECG report's destination: key_ecg_where_to_send (updateEcgReportMailWhereToSend), held by the user setting. */
    public int getSendDestination() { return SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getContext()).getEcgWhereToSend(); }
    /** The contents' on/off states by uuid (the used-state map that updateAppUsedState keeps). */
    public java.util.HashMap getSettingMap() { return counters; }
    private String tempContentsPanel;
    public String getTempContentsPanel() { return tempContentsPanel; }
    private String typeId;
    public String getTypeId() { return typeId; }
    private String viewedEquipmentList;
    public String getViewedEquipmentList() { return viewedEquipmentList; }
    void setViewedEquipmentList(String viewedEquipmentList) { this.viewedEquipmentList = viewedEquipmentList; }
    private int weightTarget;
    public int getWeightTarget() { return weightTarget; }
    private boolean ecgRegistered;
    public boolean isEcgRegistered() { return ecgRegistered; }
    private boolean networkCheckEnabled;
    public boolean isNetworkCheckEnabled() { return networkCheckEnabled; }
    private boolean settingActive;
    public boolean isSettingActive() { return settingActive; }
    private int flowType;
    public void setFlowType(int flowType) { this.flowType = flowType; }
    private int registrationMode;
    public void setRegistrationMode(int registrationMode) { this.registrationMode = registrationMode; }
}
