package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *  PanelInfo class.
 */
public class PanelInfo {
    /** Tag for using debug log.*/
    private static final String TAG = DebugLog.describeClass(PanelInfo.class);

    /** panel position.*/
    private int position = 0;
    /** panel subType.*/
    private int subType = 0;
    /** panel type.*/
    private int type = 0;
    /** panel state.*/
    private int state = 0;
    /** panel status.*/
    private int status = 0;
    /** update time.*/
    private long updateTime = 0;
    /** panel title.*/
    private String title = "";
    /** selected flag.*/
    private boolean selected;
    /** enabled flag.*/
    private boolean enabled = true;
    /** active flag.*/
    private boolean active = true;
    /** mSavedTimeMajor.*/
    private long savedTimeMajor = 0;
    /** mSavedTimeMinor.*/
    private long savedTimeMinor = 0;
    /** measured time major.*/
    private long timeMajor = 0;
    /** measured time minor.*/
    private long timeMinor = 0;

    /** displayed devices.*/
    private ArrayList displayInfoList = new ArrayList();
    /** devices.*/
    private ArrayList deviceInfoList = new ArrayList();
    /** extra display devices.*/
    private ArrayList extraDisplayInfoList;

    /**
     *  Constructor.
     */
    public PanelInfo() {
        // Every list starts empty rather than null, so a panel built here reports panel ID 0 and
        // has no display entries.
        position = 0;
        subType = 0;
        type = 0;
        state = 0;
        status = 0;
        updateTime = 0;
        title = "";
        displayInfoList = new ArrayList();
        deviceInfoList = new ArrayList();
        // extraDisplayInfoList has no field initializer, so this assignment is what keeps it
        // non-null for a panel built with no arguments.
        extraDisplayInfoList = new ArrayList();
        savedTimeMajor = 0;
        savedTimeMinor = 0;
        timeMajor = 0;
        timeMinor = 0;
    }


    /**
     *  Constructor.
     *  @param position Position information.
     *  @param subType Sub type.
     *  @param type Type
     *  @param state State.
     *  @param status Status
     *  @param updateTime Update time.
     *  @param title Title
     *  @param displayInfoList List of display information
     */
    public PanelInfo(final int position, final int subType, final int type, final int state, final int status,
                     final long updateTime, final String title, final ArrayList displayInfoList) {
        this.position = position;
        this.subType = subType;
        this.type = type;
        this.state = state;
        this.status = status;
        this.updateTime = updateTime;
        this.title = title;

        // displayInfoList
        if (displayInfoList != null) {
            // NOTE shallow copy
            this.displayInfoList = new ArrayList(displayInfoList);
            // Both lists are separate ArrayList objects holding the same element objects. Adding
            // to one list leaves the other unchanged, but editing an element shows through both.
            this.deviceInfoList = new ArrayList(displayInfoList);
        } else {
            // A null list gives two empty lists, so getPanelId returns 0 for this panel.
            this.displayInfoList = new ArrayList();
            this.deviceInfoList = new ArrayList();
        }
        this.extraDisplayInfoList = new ArrayList();;

        this.savedTimeMajor = 0;
        this.savedTimeMinor = 0;
        this.timeMajor = 0;
        this.timeMinor = 0;
    }


    /**
     *  Get panel information by ID.
     *  @param panelId Panel ID.
     *  @param panelList Panel list.
     */
    public static PanelInfo findPanelById(final int panelId, final ArrayList panelList) {
        // Returns the first panel in list order whose ID matches, or null when none does. Panels
        // without display entries all have ID 0, so searching for 0 returns the first of them.
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelList) {
            if (panelId == panelInfo.getPanelId()) {
                return panelInfo;
            }
        }
        return null;
    }

    /**
     * Determines whether the measured time is at or after a specific time.
     * @param time Date and time.
     * @param saveTime Time of day.
     * @return true The measured time is at or after the specific time.
     *         false The measured time is before the specific time.
     */
    private boolean isCurrentAtOrAfter(final long time, final long saveTime) {
        // By date
        if (this.timeMajor > time) {
            // Is front
            return true;
        }
        // Compares (timeMajor, timeMinor) with (time, saveTime), major part first. With timeMajor
        // 5 and timeMinor 10: (4, 99) gives true, (5, 10) gives true, (5, 11) gives false, (6, 0)
        // gives false.
        if (this.timeMajor != time) {
            // Judge the time that has been delayed if the day is different. (Current date and time is should be behind.)
            return false;
        }
        // Horizontal axis
        if (this.timeMinor < saveTime) {
            // Is the current date and time is should be behind.
            return false;
        }
        //Equal
        return true;
    }


    /**
     *  setType.
     *  @param type Type.
     */
    public void setType(final int type) {
        this.type = type;
    }


    /**
     *  setSubType.
     *  @param subType Sub Type.
     */
    public void setSubType(final int subType) {
        this.subType = subType;
    }


    /**
     *  setDisplayInfoList.
     *  @param infoList List of display information.
     */
    public void setDisplayInfoList(final ArrayList infoList) {
        this.displayInfoList = infoList;
    }


    /**
     *  setTimeMajor.
     *  @param timeMajor Time major.
     */
    public void setTimeMajor(final long timeMajor) {
        this.timeMajor = timeMajor;
    }


    /**
     *  setTimeMinor.
     *  @param timeMinor Time minor.
     */
    public void setTimeMinor(final long timeMinor) {
        this.timeMinor = timeMinor;
    }


    /**
     *  setState.
     *  @param state State.
     */
    void setState(final int state) {
        this.state = state;
    }


    /**
     *  resetPosition .
     *  @param position Position information.
     */
    public void resetPosition(final int position) {
        // Moves the panel and resets it to subType 0, state 2 and enabled. The first displayed
        // entry is also recorded in deviceInfoList through addDeviceDisplayInfo, which skips it
        // when a matching device is already there. The rest of displayInfoList is not touched.
        this.position = position;
        this.subType = 0;
        this.state = 2;
        this.enabled = true;

        if ((displayInfoList != null) && (displayInfoList.size() > 0)) {
            addDeviceDisplayInfo(((DeviceDisplayInfo) displayInfoList.get(0)));
        }
    }


    /**
     * setSelected.
     * @param selected Selected flag.
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }


    /**
     * setEnabled.
     * @param enabled Enabled flag.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * setActive.
     * @param isActive Active flag.
     */
    public void setActive(final boolean isActive) {
        this.active = isActive;
    }


    /**
     * setSavedTimeMajor.
     * @param timeMajor Time major.
     */
    public void setSavedTimeMajor(final long timeMajor) {
        this.savedTimeMajor = timeMajor;
    }


    /**
     * setSavedTimeMinor.
     * @param timeMinor Time minor.
     */
    public void setSavedTimeMinor(final long timeMinor) {
        this.savedTimeMinor = timeMinor;
    }


    /**
     * setExtraDisplayInfoList.
     * @param list List of display information.
     */
    public void setExtraDisplayInfoList(final ArrayList list) {
        // List of nullCheck
        extraDisplayInfoList = list == null ? new ArrayList() : list;
    }


    /**
     * setPosition.
     * @param position Position information.
     */
    public void setPosition(final int position) {
        this.position = position;
    }


    /**
     * setUpdateTime.
     * @param time Update time.
     */
    void setUpdateTime(final long time) {
        this.updateTime = time;
    }


    /**
     * setTitle.
     * @param title Title.
     */
    void setTitle(final String title) {
        this.title = title;
    }


    /**
     * setDeviceInfoList.
     * @param list List of Device information.
     */
    public void setDeviceInfoList(final ArrayList list) {
        this.deviceInfoList = list;
    }


    /**
     * setStatus.
     * @param status Status.
     */
    void setStatus(final int status) {
        this.status = status;
    }


    /**
     * isBefore.
     * @param time Time.
     */
    public boolean isBefore(final long time, final long saveTime) {
        // Strict: an exact match on both parts is not before. Measured (5, 10) against (5, 10)
        // gives false, and against (5, 11) gives true.
        return !isCurrentAtOrAfter(time, saveTime);
    }


    /**
     * updateSavedTime.
     * @return Update time flag(boolean).
     */
    public boolean updateSavedTime() {
        // The saved time only moves forward. When it is already at or after the measured time,
        // including equal, nothing changes and false is returned. Saved (5, 20) with measured (5,
        // 10) gives false. Saved (4, 99) becomes (5, 10) and gives true.
        if (isSavedAtOrAfter(this.timeMajor, this.timeMinor)) {
            return false;
        }
        this.savedTimeMajor = this.timeMajor;
        this.savedTimeMinor = this.timeMinor;

        return true;
    }


    /**
     *  updateFromVitalData.
     *  @param data Vitaldata.
     */
    public void updateFromVitalData(final VitalData data) {
        // displayInfoList
        ArrayList infoList = new ArrayList();
        // With no data the panel shows one entry, the first of getAllDisplayInfos (device entries
        // come before extra ones), and status is left as it was. If both lists are empty,
        // displayInfoList is also left as it was.
        if (data == null) {
            // Keep the first known display information.
            ArrayList displayList = getAllDisplayInfos();
            if (!displayList.isEmpty()) {
                DeviceDisplayInfo dispInfo = (DeviceDisplayInfo)displayList.get(0);
                infoList.add(dispInfo);
            }
        } else {
            // displayInfoList index code.
            int indexId = Utility.normalizeEquipmentCode(data.getIndexId());
            // With data, the display list becomes exactly one entry built from it, replacing
            // whatever was shown. Status becomes 2 for a special category and 1 otherwise.
            infoList.add(new DeviceDisplayInfo(data,indexId));
            setDisplayInfoList(infoList);

            // Update status.
            if ((Utility.isSpecialCategory(data.getEquipmentId(), indexId))) {
                this.setStatus(2);
            } else {
                this.setStatus(1);
            }
        }

        if (infoList.size() > 0) {
            setDisplayInfoList(infoList);
        }
    }


    /**
     * addDeviceDisplayInfo.
     * @param deviceDisplayInfo
     */
    public void addDeviceDisplayInfo(final DeviceDisplayInfo deviceDisplayInfo) {
        boolean exists = false;

        // A null deviceInfoList, possible after setDeviceInfoList(null), is replaced by an empty
        // list before use.
        if(deviceInfoList == null) {
            deviceInfoList = new ArrayList();
        }

        // Exist checking.
        for (DeviceDisplayInfo devInfo : (ArrayList<DeviceDisplayInfo>) deviceInfoList) {
            // Duplicates are judged on device type, device name and model code only. Index codes
            // are not compared, so an entry for the same device with other codes is not added.
            if (devInfo.matches(deviceDisplayInfo.getDeviceType(),deviceDisplayInfo.getDeviceName(), deviceDisplayInfo.getModelCode())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            deviceInfoList.add(deviceDisplayInfo);
        }

        // delete ExtraList
        if(extraDisplayInfoList == null) {
            extraDisplayInfoList = new ArrayList();
        }

        for (DeviceDisplayInfo devInfo : (ArrayList<DeviceDisplayInfo>) extraDisplayInfoList) {
            if (devInfo.matchesInfo(deviceDisplayInfo)) {
                extraDisplayInfoList.remove(deviceDisplayInfo);

                break;
            }
        }
    }


    /**
     * addExtraDisplayInfo.
     * @param deviceDisplayInfo Display Information Object.
     */
    public void addExtraDisplayInfo(final DeviceDisplayInfo deviceDisplayInfo) {
        // Null is ignored, so this method never adds a null to extraDisplayInfoList.
        if(null == deviceDisplayInfo) {
            return;
        }
        boolean exists = false;

        if(extraDisplayInfoList == null) {
            extraDisplayInfoList = new ArrayList();
        }

        for (DeviceDisplayInfo devInfo : (ArrayList<DeviceDisplayInfo>) extraDisplayInfoList) {
            // Null entries can come in through setExtraDisplayInfoList, which stores the caller's
            // list as given. They are skipped rather than compared.
            if(null == devInfo) {
                continue;
            }
            if (devInfo.matchesInfo(deviceDisplayInfo)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            extraDisplayInfoList.add(deviceDisplayInfo);
        }
    }


    /**
     * getPanelType.
     * @return type Panel type.
     */
    public int getType() {
        return type;
    }


    /**
     * getPanelSubType.
     * @return subType Sub type.
     */
    public int getSubType() {
        return subType;
    }


    /**
     * getDisplayInfoList.
     * @return infoList List of display information.
     */
    public ArrayList<DeviceDisplayInfo> getDeviceDisplayInfoList() {
        return (ArrayList<DeviceDisplayInfo>) getDisplayInfoList();
    }

    public ArrayList getDisplayInfoList() {
        // Returns the live list, not a copy. Changes made through it change this panel, and
        // getPanelId reads its first entry.
        return displayInfoList;
    }


    /**
     * getAllDisplayInfos.
     * @return infoList List of display information.
     */
    public ArrayList getAllDisplayInfos() {
        // Always a new list, with device entries first and then extra entries. Adding or removing
        // here leaves the panel's lists alone, but the entries themselves are shared.
        ArrayList infoList = new ArrayList();

        if(deviceInfoList!=null && deviceInfoList.size() > 0) {
            infoList.addAll(deviceInfoList);
        }

        if(extraDisplayInfoList!=null && extraDisplayInfoList.size() > 0) {
            infoList.addAll(extraDisplayInfoList);
        }

        return infoList;
    }


    /**
     * getTimeMajor.
     * @return mTimeMajor Time major.
     */
    public long getTimeMajor() {
        return timeMajor;
    }


    /**
     * getTimeMinor.
     * @return mTimeMinor Time minor.
     */
    public long getTimeMinor() {
        return timeMinor;
    }


    /**
     * getPanelId.
     * @return Panel ID.
     */
    public int getPanelId() {
        // Panel ID is the first index code of the first displayed entry. It is 0 when there is no
        // entry or the entry has no codes, so reordering displayInfoList can change the ID.
        int panelId = 0;

        // displayInfoList Empty check.
        if ((displayInfoList != null) && (displayInfoList.size() > 0)) {
            // Is not empty
            DeviceDisplayInfo deviceDisplayInfo = (DeviceDisplayInfo) displayInfoList.get(0);
            int[] indexCodes = deviceDisplayInfo.getIndexCodes();
            // Index Code empty check.
            if (indexCodes.length > 0) {
                // Is not empty
                panelId = deviceDisplayInfo.getIndexCodes()[0];
            }
        }

        return panelId;
    }


    /**
     * getState.
     * @return state.
     */
    public int getState() {
        return state;
    }

    /**
     * Get panel title.
     * @param indexConfig Index information.
     * @return String panel title
     */
    public String getTitleFor(final IndexInfo indexConfig) {
        String title = "";
        int panelId = getPanelId();

        // IDs 1 and 2 share one resource string, and 4115 and 4143 share another. These last two
        // are the codes buildPanelsWithConfig uses to pick the ECG device. Every other ID takes
        // its title from indexConfig, which must then be non-null.
        switch (panelId) {
            case 1:         // fall through
            case 2:
                title = Utility.getStringSafe(2131952171);
                break;
            case 4115:      // fall through
            case 4143:
                title = Utility.getStringSafe(2131952532);
                break;
             default:
                title = indexConfig.getIndexName2();
                break;
        }

        return title;
    }

    /**
     * isSelected.
     * @return selectedFlag
     */
    public boolean isSelected() {
        return this.selected;
    }


    /**
     * isEnabled.
     * @return enabledFlag
     */
    public boolean isEnabled() {
        return this.enabled;
    }


    /**
     * isActive.
     * @return activeFlag
     */
    public boolean isActive() {
        return this.active;
    }


    /**
     * getSavedTimeMajor.
     * @return savedTimeMajor
     */
    public long getSavedTimeMajor() {
        return this.savedTimeMajor;
    }


    /**
     * getSavedTimeMinor.
     * @return savedTimeMinor
     */
    public long getSavedTimeMinor() {
        return this.savedTimeMinor;
    }


    /**
     * getExtraDisplayInfoList.
     * @return infoList
     */
    public ArrayList getExtraDisplayInfoList() {
        // A null list is replaced lazily, so callers always get a list they can iterate and add
        // to. It is the live list.
        if(extraDisplayInfoList == null) {
            extraDisplayInfoList = new ArrayList();
        }
        return extraDisplayInfoList;
    }


    /**
     * getPosition.
     * @return position.
     */
    public int getPosition() {
        return this.position;
    }


    /**
     * getUpdateTime.
     * @return updateTime.
     */
    public long getUpdateTime() {
        return this.updateTime;
    }


    /**
     * getTitle.
     * @return title.
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * getDeviceInfoList.
     * @return deviceInfoList.
     */
    public ArrayList getDeviceInfoList() {
        // Same lazy rule as getExtraDisplayInfoList, and the returned list is live.
        if(deviceInfoList == null) {
            deviceInfoList = new ArrayList();
        }
        return this.deviceInfoList;
    }


    /**
     * getStatus.
     * @return status.
     */
    public int getStatus() {
        return this.status;
    }


     /**
     * Determines whether the saved time is at or after a specific time.
     * @return isAtOrAfter.
     */
    public boolean isSavedAtOrAfter(final long time, final long savedTime) {
        // Same ordering rule as isCurrentAtOrAfter, applied to the saved time: major part first,
        // then minor, and equal counts as at or after.
        if (this.savedTimeMajor > time) {
            // Is front
            return true;
        }
        if (this.savedTimeMajor != time) {
            // Judge the time that has been delayed if the day is different. (Current date and time is should be behind.)
            return false;
        }
        // Horizontal axis
        if (this.savedTimeMinor < savedTime) {
            // Is the current date and time is should be behind.
            return false;
        }
        //Equal
        return true;
    }


    /**
     *  Check the index if it is same.
     *  @param modelIndex Index Code.
     *  @return True if it's same index.
     */
    public boolean isSameIndex(final int modelIndex) {
        // Two different IDs still count as the same index when IndexCode.isExtended holds for
        // both.
        if (getPanelId() == modelIndex) {
            return true;
        }
        else if (IndexCode.isExtended(getPanelId()) && IndexCode.isExtended(modelIndex)) {
            return true;
        }
        return false;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private java.util.ArrayList addableDisplayInfoList;
    public java.util.ArrayList getAddableDisplayInfoList() { return addableDisplayInfoList; }
    private int column;
    public int getColumn() { return column; }
    private int connectionTargets;
    public int getConnectionTargets() { return connectionTargets; }
    public java.util.ArrayList<DeviceDisplayInfo> getDeviceDisplayInfos() { return getDeviceInfoList(); }
    private int displayOrder;
    public int getDisplayOrder() { return displayOrder; }
    private long endTime;
    public long getEndTime() { return endTime; }
    private int equipmentSubType;
    public int getEquipmentSubType() { return equipmentSubType; }
    private int horizontalSize;
    public int getHorizontalSize() { return horizontalSize; }
    private int indexId;
    public int getIndexId() { return indexId; }
    private long lastUpdateTime;
    public long getLastUpdateTime() { return lastUpdateTime; }
    // Time zone id of the update time, as TimeUtil.getCalendarDateWithLongAndZone takes it; none kept (null) reads as the default zone.
    private String lastUpdateTimeZone;
    public String getLastUpdateTimeZone() { return lastUpdateTimeZone; }
    public int getPanelCategory() { return subType; }
    private int panelGroup;
    public int getPanelGroup() { return panelGroup; }
    private String panelKey;
    public String getPanelKey() { return panelKey; }
    private int panelKind;
    public int getPanelKind() { return panelKind; }
    public int getPanelOrder() { return position; }
    public int getPanelState() { return state; }
    public int getPanelType() { return type; }
    // The dashboard row is kept in position and the column in subType.
    public int getPositionHorizontal() { return subType; }
    public int getPositionVertical() { return position; }
    private int row;
    public int getRow() { return row; }
    private int settingIndex;
    public int getSettingIndex() { return settingIndex; }
    private long size;
    public long getSize() { return size; }
    private String sortKey;
    public String getSortKey() { return sortKey; }
    private long startTime;
    public long getStartTime() { return startTime; }
    private String subDeviceDisplayInfoList;
    public String getSubDeviceDisplayInfoList() { return subDeviceDisplayInfoList; }
    public java.util.ArrayList getTargetDeviceList() { return getAllDisplayInfos(); }
    private java.util.ArrayList userList;
    public java.util.ArrayList getUserList() { return userList; }
    public void removeDisplayInfo(DeviceDisplayInfo info) { displayInfoList.remove(info); }
    private int verticalSize;
    public int getVerticalSize() { return verticalSize; }
    private boolean displayed;
    public boolean isDisplayed() { return displayed; }
    private boolean updateNeeded;
    public boolean isUpdateNeeded() { return updateNeeded; }
    public void setUserList(java.util.ArrayList userList) { this.userList = userList; }
    public void setVerticalSize(int verticalSize) { this.verticalSize = verticalSize; }
    private boolean visible;
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean hasDisplayInfo() { return displayInfoList != null && !displayInfoList.isEmpty(); }
}
