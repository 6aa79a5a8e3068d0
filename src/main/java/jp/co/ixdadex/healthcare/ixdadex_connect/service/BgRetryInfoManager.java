/*
 * Keeps a process-wide list of BgRetryInfo entries for background retries and lets callers add,
 * find, update and remove them by equipment type and request key. Every method takes the list lock
 * and scans the list in order, so each lookup stops at the first entry whose type matches and
 * whose key is equal. The add method refuses a second entry with the same type and key, which
 * keeps those lookups unambiguous. Readers get a new list that holds the stored objects
 * themselves. The retry limit in incRetryCount2 comes from the equipment's configuration.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BgRetryInfoManager {
    private static final String logTag = DebugLog.describeClass(BgRetryInfoManager.class);

    private static BgRetryInfoManager instance = null;

    /**
     * Guards every access to bgRetryInfoList; it is created by the private constructor, so it
     * exists once getInstance has run.
     */
    private static Object lock;
    /**
     * Raw list of BgRetryInfo objects, shared by all callers through the single instance.
     */
    private static ArrayList bgRetryInfoList = new ArrayList();

    /**
     * Reached only from the synchronized getInstance, so the lock is created once, together with
     * the single instance.
     */
    private BgRetryInfoManager() {
        lock = new Object();
    }

    /**
     * Gets the instance singleton object
     */
    public static synchronized BgRetryInfoManager getInstance() {
        if (instance == null) {
            instance = new BgRetryInfoManager();
        }
        return instance;
    }

    /**
     * Add BG retry info
     */
    public void addBgRetryInfo2(final int equipmentType, final String requestKey, final boolean isBtOff) {
        // requestKey must not be null here, since equals is called on it for each entry of the
        // same type.
        synchronized (lock) {
            DebugLog.logVerboseLogcat(logTag, "addBgRetryInfo() mBgRetryInfoList.size = " + bgRetryInfoList.size());

            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    // A matching type and key means the entry already exists; returning keeps its
                    // flags and retry count instead of resetting them. For example, adding type 1
                    // with key "a" twice leaves a single entry.
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        return;
                    }
                }
            }

            // New entries start not expired, with the given BT-Off wait flag and zero retries.
            BgRetryInfo info = new BgRetryInfo(equipmentType, requestKey, false, isBtOff);
            bgRetryInfoList.add(info);

            DebugLog.logVerboseLogcat(logTag, "addBgRetryInfo() add mBgRetryInfoList.size = " + bgRetryInfoList.size());
        }
    }

    /**
     * Delete all BG retry infos.
     */
    public void deleteAllBgRetryInfo2(Context context) {
        // Drops every entry of every equipment type at once.
        synchronized (lock) {
            DebugLog.logVerboseLogcat(logTag, "deleteAllBgRetryInfo() mBgRetryInfoList.size = " + bgRetryInfoList.size());

            bgRetryInfoList.clear();

            DebugLog.logVerboseLogcat(logTag, "deleteAllBgRetryInfo() clear mBgRetryInfoList.size = " + bgRetryInfoList.size());
        }
    }

    /**
     * Delete BG retry info.
     * A null request key deletes every info of the equipment type.
     */
    public void deleteBgRetryInfo2(final int equipmentType, final String requestKey) {
        synchronized (lock) {
            DebugLog.logVerboseLogcat(logTag, "deleteBgRetryInfo() mBgRetryInfoList.size = " + bgRetryInfoList.size());

            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                // With a null key every entry of the type is removed, and i-- makes up for the
                // shift after remove so the next element is not skipped. For example, with [A1,
                // A2, B] and type A, removing index 0 sets i back to -1, and the loop then checks
                // index 0 again, which is now A2.
                if (requestKey == null) {
                    if (bgRetryInfo.getEquipmentType() == equipmentType) {
                        bgRetryInfoList.remove(i);
                        i--;
                        DebugLog.logVerboseLogcat(logTag, "deleteBgRetryInfo() delete mBgRetryInfoList.size = " + bgRetryInfoList.size());
                    }
                } else {
                    if (bgRetryInfo.getEquipmentType() == equipmentType) {
                        if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                            // With a key, at most one entry can match because add keeps type and
                            // key unique, so the loop stops after the first removal.
                            bgRetryInfoList.remove(i);

                            DebugLog.logVerboseLogcat(logTag, "deleteBgRetryInfo() delete mBgRetryInfoList.size = " + bgRetryInfoList.size());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get BG retry info
     */
    public ArrayList getBgRetryInfo2() {
        // The returned list is a new ArrayList, so callers can iterate it after the lock is
        // released while others add or remove. Its elements are the same BgRetryInfo objects, so
        // changes made through them show up in the stored state.
        ArrayList infoList = new ArrayList();
        synchronized (lock) {
            DebugLog.logVerboseLogcat(logTag, "getBgRetryInfo() mBgRetryInfoList.size = " + bgRetryInfoList.size());

            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo info = (BgRetryInfo) bgRetryInfoList.get(i);
                infoList.add(info);
            }

            DebugLog.logVerboseLogcat(logTag, "getBgRetryInfo() add mBgRetryInfoList.size = " + bgRetryInfoList.size());
        }
        return infoList;
    }

    /**
     * Increments retry count.
     */
    public boolean incRetryCount2(final int equipmentType, final String requestKey) {

        // Looked up before taking the lock; when no equipment info is found, the limit falls back
        // to 5.
        EquipmentInfo info = Utility.getEquipmentInfoById(equipmentType);

        int maxRetryCount = 5;
        if (info != null) {
            maxRetryCount = info.getMaxBgRetryCount();
        }
        synchronized (lock) {
            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        // Returns true only when an increment happened. With a limit of 5, a count
                        // of 4 becomes 5 and returns true; the next call fails 5 < 5 and returns
                        // false. An unknown type or key also returns false.
                        if (bgRetryInfo.getRetryCount() < maxRetryCount) {
                            bgRetryInfo.incrementRetryCount();
                            DebugLog.logVerboseLogcat(logTag, "incRetryCount() increment retry count");
                            return true;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if expired for retry timer.
     */
    public boolean isExpireBgRetryTimer2(final int equipmentType, final String requestKey) {
        boolean isExpireBgRetryTimer = false;

        // A null key returns false without scanning, and a missing entry also yields false, so
        // false can mean either not expired or not present.
        if (requestKey == null) {
            return false;
        }

        synchronized (lock) {
            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        isExpireBgRetryTimer = bgRetryInfo.isExpired();
                        break;
                    }
                }
            }
        }

        DebugLog.logVerboseLogcat(logTag, "isExpireBgRetryTimer() return isExpireBgRetryTimer = " + isExpireBgRetryTimer);
        return isExpireBgRetryTimer;
    }

    /**
     * Checks if waiting of BT-Off for retry timer.
     *
     * @return <code>true</code> if waiting BT-Off. <code>false</code> if not waiting.
     */
    public boolean isWaitBtOff2(final int equipmentType, final String requestKey) {
        boolean isWaitBtOff = false;

        // As in isExpireBgRetryTimer2, a null key or a missing entry gives false.
        if (requestKey == null) {
            return false;
        }

        synchronized (lock) {
            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        isWaitBtOff = bgRetryInfo.isWaitingBtOff();
                        break;
                    }
                }
            }
        }

        DebugLog.logVerboseLogcat(logTag, "isWaitBtOff() return isWaitBtOff = " + isWaitBtOff);
        return isWaitBtOff;
    }


    /**
     * Sets expired for retry timer.
     */
    public void setExpireBgRetryTimer2(final int equipmentType, final String requestKey, final boolean isExpire) {
        DebugLog.logVerboseLogcat(logTag, "setExpireBgRetryTimer() start. isExpire = " + isExpire);

        // A null key or no matching entry leaves the list untouched; only the first match is
        // updated.
        if (requestKey == null) {
            return;
        }

        synchronized (lock) {
            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        bgRetryInfo.setExpired(isExpire);
                        DebugLog.logVerboseLogcat(logTag, "setExpireBgRetryTimer() set Expire = " + isExpire);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets waiting of BT-Off for retry timer.
     *
     * @param isBtOff <code>true</code> if waiting BT-Off. <code>false</code> if not waiting.
     */
    public void setWaitBtOff2(final int equipmentType, final String requestKey, final boolean isBtOff) {
        DebugLog.logVerboseLogcat(logTag, "setWaitBtOff() start. isBtOff = " + isBtOff);

        // As in setExpireBgRetryTimer2, a null key or a missing entry leaves every entry
        // unchanged.
        if (requestKey == null) {
            return;
        }

        synchronized (lock) {
            for (int i = 0; i < bgRetryInfoList.size(); i++) {
                BgRetryInfo bgRetryInfo = (BgRetryInfo) bgRetryInfoList.get(i);
                if (bgRetryInfo.getEquipmentType() == equipmentType) {
                    if (requestKey.equals(bgRetryInfo.getRequestKey())) {
                        bgRetryInfo.setWaitingBtOff(isBtOff);
                        DebugLog.logVerboseLogcat(logTag, "setWaitBtOff() set BtOff = " + isBtOff);
                        break;
                    }
                }
            }
        }
    }

}
