package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.LinkedHashMap;

/**
 * Holds information to be displayed in reminder list.
 *
 */
public class ReminderItem {
     /**
     * Constant for Days of week.
     */
    private static final String[] WEEKDAY_NAMES = new String[] {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    /** Enabled. */
    private boolean enabled;

    /** Silent. */
    private boolean silent;

    /** Hour of reminder. */
    private int hour;

    /** Minutes. */
    private int minute;

    /** Name of reminder. */
    private String label;

    /** Duration of reminder. */
    private int duration;

    /** Repeat days. */
    private LinkedHashMap days;

    /** Mapping slot id. */
    private int slot;

    /**
     * get Weekday Names.
     * @return WEEKDAY_NAMES[] Weekday Names.
     */
    public static final String[] getWeekdayNames() {
        // Returns the shared array itself, index 0 "Sun" through 6 "Sat". Writing into it changes
        // the names for every caller.
        return WEEKDAY_NAMES;
    }

    /**
     * get Minute.
     * @return minute Minutes.
     */
    public int getMinute() {
        return minute;
    }


    /**
     * get Hour.
     * @return hour Hour of reminder.
     */
    public int getHour() {
        return hour;
    }


    /**
     * get Label.
     * @return label Name of reminder.
     */
    public String getLabel() {
        return label;
    }


    /**
     * get Duration.
     * @return duration Duration of reminder.
     */
    public int getDuration() {
        return duration;
    }


    /**
     * get Days.
     * @return days repeat days.
     */
    public LinkedHashMap getDays() {
        // Returns the stored map itself, which is null until setDays is called. A LinkedHashMap
        // keeps the order its keys were added in.
        return days;
    }


    /**
     * get Slot.
     * @return Mapping slot id.
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Is Enabled.
     * @return enabled value is true if alarm is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Is Silent.
     * @return silent value is true if reminder is silent.
     */
    public boolean isSilent() {
        return silent;
    }

    /**
     * set Enabled flag to alarm entry.
     * @param value Enable alarm only this value is true.
     */
    public void setEnabled(final boolean value) {
        this.enabled = value;
    }


    /**
     * set Silent flag to alarm entry.
     * @param value Silent flag.
     */
    public void setSilent(final boolean value) {
        this.silent = value;
    }


    /**
     * set Minute.
     * @param value Reminder minute value.
     */
    public void setMinute(final int value) {
        // Neither this nor setHour checks the range, so values are stored as given.
        this.minute = value;
    }


    /**
     * set Hour.
     * @param value Reminder hour value.
     */
    public void setHour(final int value) {
        this.hour = value;
    }


    /**
     * set Name.
     * @param value Name of reminder.
     */
    public void setLabel(final String value) {
        this.label = value;
    }


    /**
     * set Duration.
     * @param value Duration of reminder.
     */
    public void setDuration(final int value) {
        this.duration = value;
    }


    /**
     * set Repetition.
     * @param value Repetition of reminder.
     */
    public void setDays(final LinkedHashMap value) {
        // Stores the caller's map without copying, so later changes to it show here.
        this.days = value;
    }


   /**
     * set Slot.
     * @param value Mapping slot id.
     */
    public void setSlot(final int value) {
        this.slot = value;
    }

    // The reminder's number, message, repeat days and transfer-monitoring switch (silent, as
    // ReminderEditActivity sets it) under the names its callers use.
    public int getSeq() { return getSlot(); }
    public void setSeq(final int value) { setSlot(value); }
    public String getMessage() { return getLabel(); }
    public void setMessage(final String value) { setLabel(value); }
    public LinkedHashMap getRepeat() { return getDays(); }
    public boolean isEnabledTransMon() { return isSilent(); }
    public void setEnabledTransMon(final boolean value) { setSilent(value); }
    public void setRepeat(final LinkedHashMap value) { setDays(value); }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int detail;
    public int getDetail() { return detail; }
    private int id;
    public int getId() { return id; }
    private int type;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    private boolean transferMonitoring;
    public boolean isTransferMonitoring() { return transferMonitoring; }
    public void setTransferMonitoring(boolean transferMonitoring) { this.transferMonitoring = transferMonitoring; }
}
