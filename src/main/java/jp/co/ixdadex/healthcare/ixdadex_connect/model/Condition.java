/*
 * Describes one data query. A type code picks, in the constructors, a time window kept in two
 * forms: TimeUtil long-time values (startTime and endTime) and, for some constructors, epoch
 * milliseconds (startMillis and endMillis). Beside the window it carries paging, sorting, a device
 * list and many flags that callers set before passing it on. Each multi-argument constructor acts
 * for one type code only (14, 15 or 9) and otherwise returns with the field defaults. The
 * VitalData constructor instead derives a day window from the record.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * Class Condition.
 */
public class Condition {

    /** TAG */
    private static final String TAG = DebugLog.describeClass(Condition.class);


    /**
     * Type code chosen by a constructor. It stays 0 when a multi-argument constructor gets a type
     * it does not handle, and after the VitalData constructor.
     */
    private int type;
    /**
     * Default window: from the fixed start literal to the current time as read when the object is
     * built. Cases 11 to 13, the default case and early returns keep this window.
     */
    private long startTime = 19700101000000L;
    private long endTime = TimeUtil.getCurrentTimeAsLong();
    /**
     * Epoch-millisecond copies of the window. They stay 0 unless a type 14 or 15 constructor,
     * initFromVitalData or setStartDate and setEndDate fill them. getStartMillis and getStartDate,
     * and getEndMillis and getEndDate, read them back.
     */
    private long startMillis;
    private long endMillis;

    /**
     * period defaults to 1; the single-int constructor sets 0 for types 4 and 5 and 1 for the
     * other handled window types.
     */
    private int period = 1;
    private int rangeType = 0;
    private int sortOrder = 0;
    /**
     * Raw list. getDeviceInfoList and DataModel treat its entries as DeviceInfo, and DataModel
     * uses the first entry's first index as the primary id.
     */
    private ArrayList deviceList = null;
    /**
     * -1 marks no index bound. setKindFrom and setKindTo write these same two fields.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    /**
     * unit starts at 1, and no constructor changes it.
     */
    private int unit = 1;

    private boolean hidden = false;
    private boolean locked = false;
    private boolean archived = false;
    private boolean deleted = false;
    private boolean multiDay = false;
    /**
     * Set only by cases 11 to 13: one code for 11 and 12, both codes for 13. It is null otherwise,
     * and equals compares it by content.
     */
    private int dayTypes[];
    private boolean ecgFlag = false;
    /**
     * Null after every constructor path that touches it. Compared by content, so two distinct
     * arrays with equal entries count as equal.
     */
    private Boolean flags[];

    private int pageIndex = 0;
    private boolean enabled = false;
    private boolean saved = false;
    private boolean selected = false;
    private boolean dirty = false;
    private boolean valid;
    private boolean checked = false;
    private boolean checkedAll = false;
    private boolean ready = false;
    private boolean dataLoaded = false;
    private boolean ecgData = false;
    /**
     * lastTime and updateTime use -1 to mean not yet set.
     */
    private long lastTime = -1;

    private String title;
    private String subtitle;
    /**
     * Starts as an empty list, so getItemList returns non-null until setItemList is given null.
     */
    private ArrayList itemList = new ArrayList();
    private int sequence = 1;
    private long updateTime = -1;
    private boolean visible = false;
    private boolean expanded = false;

    private boolean synced = false;
    private int retryCount = 0;

    /**
     * Sets a window relative to now by type. Types 1, 2, 6 and 7 run from the fixed start literal
     * to 10 minutes ahead, and type 10 to 11 minutes ahead. Types 3 and 5 span one second from
     * now, type 8 runs from now to 10 minutes ahead, and type 4 opens the window fully. Types 11
     * to 13 set only day types, and any other type keeps the field defaults.
     */
    public Condition(int type) {
        this.type = type;

        Calendar calendar = Calendar.getInstance();
        switch (type) {
            case 1:
                this.startTime = 19700101000000L;
                // 600 seconds ahead: for a construction at 12:00:00 the end becomes 12:10:00 in
                // long-time form.
                calendar.add(Calendar.SECOND, 600);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 1;
                // Types 1, 3 and 8 use rangeType 1; types 2, 4, 5, 6, 7 and 10 use 0.
                this.rangeType = 1;

                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = false;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 2:
            case 6:
            case 7:
                this.startTime = 19700101000000L;
                calendar.add(Calendar.SECOND, 600);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 1;

                this.rangeType = 0;
                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = false;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 3:
                // A one-second window starting now: built at 08:30:15, start is 08:30:15 and end
                // is 08:30:16.
                this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);
                calendar.add(Calendar.SECOND, 1);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 1;
                this.rangeType = 1;

                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = false;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 4:
                // Type 4 spans from 0 to Long.MAX_VALUE, so no time bound excludes a record. It is
                // also the only case here that starts with dataLoaded true.
                this.startTime = 0;
                calendar.add(Calendar.SECOND, 601);
                this.endTime = Long.MAX_VALUE;

                this.period = 0;
                this.rangeType = 0;

                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = true;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 5:
                this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);
                calendar.add(Calendar.SECOND, 1);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 0;
                this.rangeType = 0;

                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = false;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 8:
                this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);
                calendar.add(Calendar.SECOND, 600);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 1;
                this.rangeType = 1;

                this.sortOrder = 0;
                this.deviceList = null;

                this.startIndex = -1;
                this.endIndex = -1;
                this.enabled = false;
                this.ready = false;

                this.dataLoaded = false;

                this.lastTime = -1;
                this.synced = false;
                this.retryCount = 0;

                this.flags = null;

                break;
            case 10:
                this.startTime = 19700101000000L;

                // 660 seconds is 11 minutes. Type 10 leaves sortOrder, indexes and flags at field
                // defaults, which equal what the other cases assign.
                calendar.add(Calendar.SECOND, 660);
                this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

                this.period = 1;
                this.rangeType = 0;

                this.deviceList = null;
                break;
            case 11:
                // multiDay is true for 11 and 12 and false for 13, which instead carries both
                // day-type codes.
                this.multiDay = true;
                this.dayTypes = new int[1];
                this.dayTypes[0] = 257;
                break;
            case 12:
                this.multiDay = true;
                this.dayTypes = new int[1];
                this.dayTypes[0] = 291;
                break;
            case 13:
                this.multiDay = false;
                this.dayTypes = new int[2];
                this.dayTypes[0] = 257;
                this.dayTypes[1] = 291;
                break;
            default:
                break;
        }
    }

    /**
     * Week window for type 14. Start is the week start DateUtil finds for numberWeek, end is flag
     * whole weeks later, and groupDay is kept as sequence. The logging runs before the type check,
     * so other types are still logged before the constructor returns with defaults.
     */
    public Condition(int type, int numberWeek, int groupDay, int flag) {
        DebugLog.logDebugLogcat(TAG, "Condition() type = " + type);
        DebugLog.logDebugLogcat(TAG, "Condition() numberWeek = " + numberWeek);
        DebugLog.logDebugLogcat(TAG, "Condition() groupDay = " + groupDay);

        DebugLog.logInfo(new String[]{TAG, "Condition() type = " + type});
        DebugLog.logInfo(new String[]{TAG, "Condition() numberWeek = " + numberWeek});
        DebugLog.logInfo(new String[]{TAG, "Condition() groupDay = " + groupDay});

        if (type != 14) {
            return;
        }
        this.type = type;
        this.sequence = groupDay;

        Calendar calendar = Calendar.getInstance();
        // first day of the week depends on app setting 7
        int dayOfWeek;
        // App setting 7 equal to 1 starts weeks on Sunday; any other value starts them on Monday.
        if (DataUtil.getAppSettingValue(7) == 1) {
            dayOfWeek = Calendar.SUNDAY;
        } else {
            dayOfWeek = Calendar.MONDAY;
        }
        calendar = DateUtil.getWeekStartCalendar(calendar, dayOfWeek, numberWeek);
        // Both start values are read before the calendar moves, so startMillis and startTime name
        // the same instant.
        this.startMillis = calendar.getTimeInMillis();
        this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);
        // 604800 seconds per week times flag: flag 2 adds 1,209,600 seconds and flag 0 gives an
        // empty window. The int product overflows once flag exceeds 3550.
        calendar.add(Calendar.SECOND, 60 * 60 * 24 * 7 * flag);
        this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);
        this.endMillis = calendar.getTimeInMillis();
    }

    /**
     * Type 15 takes both bounds as epoch milliseconds, keeps them in startMillis and endMillis,
     * and converts each to a long-time value through a Calendar in the default time zone.
     */
    public Condition(int type, long startTime, long endTime) {
        if (type != 15) {
            return;
        }
        this.type = type;
        this.endMillis = endTime;

        Calendar calendar = Calendar.getInstance();
        // One Calendar is reused: the end is converted first, then the same instance is set to the
        // start.
        calendar.setTimeInMillis(endTime);
        this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

        this.startMillis = startTime;
        calendar.setTimeInMillis(startTime);
        this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);
    }

    /**
     * Type 9 centres a window on dateTime, in epoch ms, with 180 seconds plus value on each side.
     * With value 20, a reading at 10:00:00 gives 09:56:40 to 10:03:20. A value below -180 puts
     * start after end. ecgFlag becomes true, while startMillis and endMillis stay 0.
     */
    public Condition(int type, int value, long dateTime) {
        if (type != 9) {
            return;
        }
        this.type = type;

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(dateTime);
        int timeValue = 60 * 3;
        calendar.add(Calendar.SECOND, -(timeValue + value));
        this.startTime = TimeUtil.getLongTimeWithCalendar(calendar);

        // The calendar is reset to dateTime before adding, so the end is measured from the reading
        // and not from the shifted start.
        calendar.setTimeInMillis(dateTime);
        calendar.add(Calendar.SECOND, (timeValue + value));
        this.endTime = TimeUtil.getLongTimeWithCalendar(calendar);

        this.period = 1;
        this.rangeType = 1;

        this.sortOrder = 0;
        this.ecgFlag = true;
        this.deviceList = null;

        this.startIndex = -1;
        this.endIndex = -1;
        this.enabled = false;
        this.ready = false;

        this.dataLoaded = false;

        this.lastTime = -1;
        this.synced = false;
        this.retryCount = 0;

        this.flags = null;
    }

    /**
     * Builds only the day window. Every other field keeps its declared default, including type 0.
     */
    public Condition(VitalData vitalData, int value) {
        initFromVitalData(vitalData, value);
    }

    /**
     * End is the start of the day after vitalData's update date, and start is value days before
     * that end. For value 7 and an update on day D, the window runs from the start of D-6 to the
     * start of D+1, seven days in all. vitalData must not be null.
     */
    public void initFromVitalData(VitalData vitalData, int value) {
        this.vitalIndexId = vitalData.getIndexId();
        Calendar calendar = TimeUtil.getCalendarDate(vitalData.getUpdateDate());
        TimeUtil.resetToStartOfDay(calendar);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endTime = TimeUtil.getLongTimeWithCalendar(calendar);
        calendar.add(Calendar.DAY_OF_YEAR, -value);
        long startTime = TimeUtil.getLongTimeWithCalendar(calendar);
        this.endTime = endTime;
        this.startTime = startTime;

        // The millisecond bounds come from the long-time bounds read with vitalData.getComment()
        // as the zone argument. When TimeUtil returns null, the earlier millis remain, which is 0
        // on a fresh object.
        Calendar endCal = TimeUtil.getCalendarDateWithLongAndZone(endTime, vitalData.getComment());
        if (endCal != null) {
            this.endMillis = endCal.getTimeInMillis();
        }
        Calendar startCal = TimeUtil.getCalendarDateWithLongAndZone(this.startTime, vitalData.getComment());
        if (startCal != null) {
            this.startMillis = startCal.getTimeInMillis();
        }
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getType() {
        return this.type;
    }

    public int getPeriod() {
        return this.period;
    }

    public void setPeriod(int value) {
        this.period = value;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int value) {
        this.sortOrder = value;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int value) {
        this.rangeType = value;
    }

    public ArrayList getDeviceList() {
        return this.deviceList;
    }

    public void setDeviceList(ArrayList list) {
        this.deviceList = list;
    }

    /** Epoch-millisecond bounds of the start date (START_DATE_UTC), under the names callers use. */
    public void setStartDate(long millis) {
        this.startMillis = millis;
    }

    /** The ECG callers' bounds of the start date: a record's local date (START_DATE_LOCAL) in TimeUtil's long-time form. */
    public void setDateFrom(long longTime) {
        this.startTime = longTime;
    }

    /**
     * Sets only the millisecond end. endTime is separate, so moving the window in both forms needs
     * both setEndDate and setDateTo.
     */
    public void setEndDate(long millis) {
        this.endMillis = millis;
    }

    public void setDateTo(long longTime) {
        this.endTime = longTime;
    }

    /** The device list under the name most callers use (DeviceInfo entries). */
    @SuppressWarnings("unchecked")
    public ArrayList<DeviceInfo> getDeviceInfoList() {
        // Unchecked cast of the stored list itself. Entries are not checked here, so a
        // non-DeviceInfo entry fails with ClassCastException only where it is read as DeviceInfo.
        return (ArrayList<DeviceInfo>) getDeviceList();
    }

    public void setDeviceInfoList(ArrayList list) {
        setDeviceList(list);
    }

    public int[] getDayTypes() {
        return this.dayTypes;
    }

    public Boolean[] getFlags() {
        return this.flags;
    }

    public void setFlags(Boolean[] value) {
        this.flags = value;
    }

    /**
     * Covers exactly the fields equals compares, so equal conditions hash alike. Arrays are folded
     * in through Arrays.hashCode because Objects.hash would hash them by identity. Changing any of
     * these fields while the object is a hash key changes its hash.
     */
    @Override
    public int hashCode() {
        int flag = Objects.hash(this.startTime, this.endTime, this.period, this.rangeType, this.sortOrder, this.deviceList, this.startIndex
                , this.endIndex, this.enabled, this.ready, this.unit, this.dataLoaded, this.type, this.selected, this.ecgData, this.checked
                , this.ecgFlag, this.checkedAll, this.lastTime, this.valid, this.pageIndex, this.synced, this.retryCount, this.updateTime
                , this.hidden, this.locked, this.archived, this.deleted, this.multiDay, this.title, this.subtitle, this.itemList, this.sequence
                , this.startMillis, this.endMillis);

        // A null flags array adds Arrays.hashCode(null), which is 0, so this step yields flag *
        // 31. The dayTypes hash is then added the same way.
        int result = flag * 31 + Arrays.hashCode(this.flags);
        result = result * 31 + Arrays.hashCode(this.dayTypes);

        return result;
    }

    /**
     * Requires the exact same class, then compares scalars with != and lists, arrays and strings
     * by content; a null list or array equals only null. saved, dirty, visible, expanded and every
     * field declared after setStartTime are left out, so conditions that differ only in, for
     * example, offset, limit or searchType are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        Condition condition = (Condition) obj;
        if (this.startTime != condition.startTime
                || this.endTime != condition.endTime
                || this.period != condition.period
                || this.sortOrder != condition.sortOrder
                || this.rangeType != condition.rangeType
                || this.startIndex != condition.startIndex
                || this.endIndex != condition.endIndex
                || this.enabled != condition.enabled
                || this.ready != condition.ready
                || this.unit != condition.unit
                || this.dataLoaded != condition.dataLoaded
                || this.type != condition.type
                || this.selected != condition.selected
                || this.ecgData != condition.ecgData
                || this.checked != condition.checked
                || this.ecgFlag != condition.ecgFlag
                || this.checkedAll != condition.checkedAll
                || this.lastTime != condition.lastTime
                || this.valid != condition.valid
                || this.pageIndex != condition.pageIndex
                || this.synced != condition.synced
                || this.retryCount != condition.retryCount
                || this.updateTime != condition.updateTime
                || this.hidden != condition.hidden
                || this.locked != condition.locked
                || this.archived != condition.archived
                || this.deleted != condition.deleted
                || this.multiDay != condition.multiDay
                || this.sequence != condition.sequence
                || this.startMillis != condition.startMillis
                || this.endMillis != condition.endMillis
                || !Objects.equals(this.deviceList, condition.deviceList)
                || !Arrays.equals(this.flags, condition.flags)
                || !Arrays.equals(this.dayTypes, condition.dayTypes)
                || !Objects.equals(this.title, condition.title)
                || !Objects.equals(this.subtitle, condition.subtitle)
                || !Objects.equals(this.itemList, condition.itemList)) {
            return false;
        }
        return true;
    }

    public boolean isMultiDay() {
        return this.multiDay;
    }

    public boolean isEcgFlag() {
        return this.ecgFlag;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int value) {
        this.startIndex = value;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int value) {
        this.endIndex = value;
    }

    public boolean isCheckedAll() {
        return this.checkedAll;
    }

    public void setCheckedAll(boolean value) {
        this.checkedAll = value;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lTime) {
        this.lastTime = lTime;
    }

    public boolean isSaved() {
        return this.saved;
    }

    public void setSaved(boolean value) {
        this.saved = value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean value) {
        this.ready = value;
    }

    public void setUnit(int value) {
        this.unit = value;
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean isDataLoaded() {
        return this.dataLoaded;
    }

    public void setDataLoaded(boolean value) {
        this.dataLoaded = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public ArrayList getItemList() {
        return this.itemList;
    }

    public void setItemList(ArrayList list) {
        this.itemList = list;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * sequence defaults to 1, and only the type 14 constructor changes it, to groupDay.
     */
    public int getSequence() {
        return sequence;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean value) {
        this.expanded = value;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long value) {
        this.updateTime = value;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    /**
     * Each read and each write of ecgData also makes two DebugLog.logInbound calls, with first
     * arguments 1 and 2.
     */
    public boolean isEcgData() {
        DebugLog.logInbound(1, new String[]{TAG, "getEcgData() = " + this.ecgData});
        DebugLog.logInbound(2, new String[]{TAG, "getEcgData()"});
        return this.ecgData;
    }

    public void setEcgData(boolean value) {
        DebugLog.logInbound(1, new String[]{TAG, "setEcgData() ecgData=" + value});
        DebugLog.logInbound(2, new String[]{TAG, "setEcgData()"});
        this.ecgData = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setMultiDay(boolean value) {
        this.multiDay = value;
    }

    public long getStartMillis() {
        return this.startMillis;
    }

    public long getEndMillis() {
        return this.endMillis;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

    /**
     * Changes only the long-time end; endMillis is not recomputed.
     */
    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setEcgFlag(boolean value) {
        this.ecgFlag = value;
    }

    /**
     * Changes only the long-time start; startMillis is not recomputed.
     */
    public void setStartTime(long value) {
        this.startTime = value;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private java.util.ArrayList dataTypes;
    public java.util.ArrayList getDataTypes() { return dataTypes; }
    private long endDate;
    /**
     * Returns endMillis, not the endDate field, so it reflects setEndDate, the type 14 and 15
     * constructors and initFromVitalData.
     */
    public long getEndDate() { return endMillis; }
    private String extraOrderColumn;
    public String getExtraOrderColumn() { return extraOrderColumn; }
    private int limit;
    public int getLimit() { return limit; }
    private int maxSequenceNumber;
    /**
     * minSequenceNumber starts at -1 and maxSequenceNumber at 0.
     */
    private int minSequenceNumber = -1;
    // Index of the vital data a condition was built from (-1 otherwise).
    private int vitalIndexId = -1;
    public int getVitalIndexId() { return vitalIndexId; }
    public int getMinSequenceNumber() { return minSequenceNumber; }
    public int getMaxSequenceNumber() { return maxSequenceNumber; }
    private int offset;
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    private int orderDirection;
    public int getOrderDirection() { return orderDirection; }
    private int orderMode;
    public int getOrderMode() { return orderMode; }
    private int reserve1Mode;
    public int getReserve1Mode() { return reserve1Mode; }
    private long startDate;
    /**
     * Like getEndDate, it returns the millisecond field, here startMillis, rather than the
     * startDate field.
     */
    public long getStartDate() { return startMillis; }
    private int timeDivMode;
    public int getTimeDivMode() { return timeDivMode; }
    private long transferStartDate;
    public long getTransferStartDate() { return transferStartDate; }
    private boolean endDateInclusive;
    public boolean isEndDateInclusive() { return endDateInclusive; }
    private boolean errorFreeOnly;
    public boolean isErrorFreeOnly() { return errorFreeOnly; }
    private boolean excludeMissingValue;
    public boolean isExcludeMissingValue() { return excludeMissingValue; }
    private boolean healthConnectJournal;
    public boolean isHealthConnectJournal() { return healthConnectJournal; }
    private boolean includeDeleted;
    public boolean isIncludeDeleted() { return includeDeleted; }
    private boolean reserve2PositiveOnly;
    public boolean isReserve2PositiveOnly() { return reserve2PositiveOnly; }
    private boolean syncedOnly;
    public boolean isSyncedOnly() { return syncedOnly; }
    private boolean timeDivRequired;
    public boolean isTimeDivRequired() { return timeDivRequired; }
    private boolean unsyncedOnly;
    public boolean isUnsyncedOnly() { return unsyncedOnly; }
    private boolean utcSearch;
    public boolean isUtcSearch() { return utcSearch; }
    private boolean withoutTablePrefix;
    public boolean isWithoutTablePrefix() { return withoutTablePrefix; }
    private boolean allDevices;
    public void setAllDevices(boolean allDevices) { this.allDevices = allDevices; }
    private java.util.ArrayList<String> columns;
    public void setColumns(java.util.ArrayList<String> columns) { this.columns = columns; }
    private boolean corrected;
    public void setCorrected(boolean corrected) { this.corrected = corrected; }
    private boolean correctedOnly;
    public void setCorrectedOnly(boolean correctedOnly) { this.correctedOnly = correctedOnly; }
    private int cycleCount;
    public void setCycleCount(int cycleCount) { this.cycleCount = cycleCount; }
    private int dataCount;
    public void setDataCount(int dataCount) { this.dataCount = dataCount; }
    private int dataModelDbVersion;
    public void setDataModelDbVersion(int dataModelDbVersion) { this.dataModelDbVersion = dataModelDbVersion; }
    private int dataType;
    public void setDataType(int dataType) { this.dataType = dataType; }
    private boolean descendingOrder;
    public void setDescendingOrder(boolean descendingOrder) { this.descendingOrder = descendingOrder; }
    private boolean deviceTypeFlag;
    public void setDeviceTypeFlag(boolean deviceTypeFlag) { this.deviceTypeFlag = deviceTypeFlag; }
    private int deviceUserId;
    public void setDeviceUserId(int deviceUserId) { this.deviceUserId = deviceUserId; }
    private boolean dividedData;
    public void setDividedData(boolean dividedData) { this.dividedData = dividedData; }
    /**
     * Reads back the value setDividedData stored, false by default.
     */
    public boolean isDividedData() { return dividedData; }
    private int endIndexId;
    public void setEndIndexId(int endIndexId) { this.endIndexId = endIndexId; }
    private int endSequenceNumber;
    public void setEndSequenceNumber(int endSequenceNumber) { this.endSequenceNumber = endSequenceNumber; }
    private boolean excludeDeleted;
    public void setExcludeDeleted(boolean excludeDeleted) { this.excludeDeleted = excludeDeleted; }
    private boolean groupSearch;
    public void setGroupSearch(boolean groupSearch) { this.groupSearch = groupSearch; }
    /**
     * Writes the field isIncludeDeleted reads. excludeDeleted is a separate field, so both can be
     * true at once.
     */
    public void setIncludeDeleted(boolean includeDeleted) { this.includeDeleted = includeDeleted; }
    private boolean includeManual;
    public void setIncludeManual(boolean includeManual) { this.includeManual = includeManual; }
    private boolean includeTemporary;
    public void setIncludeTemporary(boolean includeTemporary) { this.includeTemporary = includeTemporary; }
    private boolean includeUserProfile;
    public void setIncludeUserProfile(boolean includeUserProfile) { this.includeUserProfile = includeUserProfile; }
    /** The ECG callers' record kind is the record's sequence number (the list's user slot): the start and end index. */
    public void setKindFrom(int kindFrom) { setStartIndex(kindFrom); }
    /**
     * Writes endIndex, so setKindTo and setEndIndex move the same bound.
     */
    public void setKindTo(int kindTo) { setEndIndex(kindTo); }
    private boolean latestOnly;
    public void setLatestOnly(boolean latestOnly) { this.latestOnly = latestOnly; }
    /**
     * getLimit reads it back; limit and offset both default to 0.
     */
    public void setLimit(int limit) { this.limit = limit; }
    private int maxCount;
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    private boolean multipleSelect;
    public void setMultipleSelect(boolean multipleSelect) { this.multipleSelect = multipleSelect; }
    private String orderColumn;
    public void setOrderColumn(String orderColumn) { this.orderColumn = orderColumn; }
    private boolean searchAll;
    public void setSearchAll(boolean searchAll) { this.searchAll = searchAll; }
    private int searchMode;
    public void setSearchMode(int searchMode) { this.searchMode = searchMode; }
    private int searchSetting;
    public void setSearchSetting(int searchSetting) { this.searchSetting = searchSetting; }
    // -1 until set: the queries that set it (the measured-data list, the corrected-data count) also take the readings without a time.
    private int searchType = -1;
    public void setSearchType(int searchType) { this.searchType = searchType; }
    public int getSearchType() { return searchType; }
    private boolean singleData;
    public void setSingleData(boolean singleData) { this.singleData = singleData; }
    private int sortType;
    public void setSortType(int sortType) { this.sortType = sortType; }
    private int startDateCompare;
    public void setStartDateCompare(int startDateCompare) { this.startDateCompare = startDateCompare; }
    private long startDateUtc;
    public void setStartDateUtc(long startDateUtc) { this.startDateUtc = startDateUtc; }
    private int startIndexId;
    public void setStartIndexId(int startIndexId) { this.startIndexId = startIndexId; }
    private int startSequenceNumber;
    public void setStartSequenceNumber(int startSequenceNumber) { this.startSequenceNumber = startSequenceNumber; }
    private int userNumberFrom;
    public void setUserNumberFrom(int userNumberFrom) { this.userNumberFrom = userNumberFrom; }
    private int userNumberTo;
    public void setUserNumberTo(int userNumberTo) { this.userNumberTo = userNumberTo; }
    private boolean validOnly;
    public void setValidOnly(boolean validOnly) { this.validOnly = validOnly; }
    private long endDateTime;
    public void setEndDateTime(long endDateTime) { this.endDateTime = endDateTime; }
    private long startDateTime;
    public void setStartDateTime(long startDateTime) { this.startDateTime = startDateTime; }
}
