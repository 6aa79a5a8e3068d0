/*
 * Keeps the resume state of one user for sequenced vital-data transfer: a Bundle holding version,
 * userId and an "info" Bundle keyed "vitalDataIndex<n>", where each entry holds a nextSequenceNo
 * and a sentSequenceNo Integer list. State comes from one of three constructors: a bare user id;
 * JSON text in the form toString writes, which jsonToBundle converts through the static
 * bundleWriters table and isValidResumeInfo checks; or a device-setting Bundle that supplies the
 * latest sequence number. Before updateResumeInfo can advance an index, setMaxSequenceNo must have
 * stored a non-zero maximum for it, and an unset window size reads as 0. Those two maps live only
 * in memory and toString never writes them. updateResumeInfo records a number as sent, steps
 * computeNextSequenceNo until it reaches an unsent number and trims the sent list to the window,
 * while filterSentSequenceNos trims that list to an acknowledged range.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.midafen.OCLJsonParser;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Management of information for resume.
 */
public class OgscResumeInfo implements Serializable {

    /** Bundle writer */
    private static final Map bundleWriters = new HashMap();

    /** User id */
    private Integer userId = 0;

    /** resume information */
    private Bundle resumeInfo = new Bundle();

    /** Maximum sequence number */
    private Bundle maxSequenceNos = new Bundle();

    /** Window size */
    private Bundle windowSizes = new Bundle();

    /** version */
    private final static Integer VERSION = 1;

    // Static initializer
    static {
        // Maps each value class that jsonToBundle may meet to the typed Bundle put call for it;
        // lookup is by exact runtime class, so any class without an entry here makes jsonToBundle
        // throw.
        bundleWriters.put(Boolean.class, (OCLJsonParser.BundleSetter) (b, key, value) -> b.putBoolean(key, (Boolean) value));
        bundleWriters.put(Integer.class, (OCLJsonParser.BundleSetter) (b, key, value) -> b.putInt(key, (Integer) value));
        bundleWriters.put(Long.class, (OCLJsonParser.BundleSetter) (b, key, value) -> b.putLong(key, (Long) value));
        bundleWriters.put(Double.class, (OCLJsonParser.BundleSetter) (b, key, value) -> b.putDouble(key, (Double) value));
        bundleWriters.put(String.class, (OCLJsonParser.BundleSetter) (b, key, value) -> b.putString(key, (String) value));
        // A JSONArray that reaches this writer is stored as an Integer list, the same shape
        // toString writes for sentSequenceNo.
        bundleWriters.put(JSONArray.class, (OCLJsonParser.BundleSetter) (b, key, value) -> {
            final JSONArray array = (JSONArray) value;
            final ArrayList<Integer> list = new ArrayList<>();
            // An empty array still stores an empty list, so the key stays present and later reads
            // as an empty sent list rather than a missing one.
            if (array.length() == 0) {
                b.putIntegerArrayList(key, list);
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                final Object o = array.get(i);
                // Any non-Integer element, such as a string or a double like 2.5, aborts the whole
                // conversion with a JSONException, which the JSON constructor turns into an
                // IllegalArgumentException.
                if (o instanceof Integer) {
                    list.add((Integer) o);
                } else {
                    throw new JSONException("Unexpected type in an array: " + o.getClass());
                }
            }
            b.putIntegerArrayList(key, list);
        });
    }

    /**
     * Initialize with user id.
     * @param userId User Id.
     */
    public OgscResumeInfo(final int userId) {
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.S);
        boolean isSuccess;
        // Only a negative id is rejected; zero or a positive id gets a fresh resumeInfo with
        // version, userId and an empty info Bundle.
        isSuccess = initUserId(userId);
        if (!isSuccess) {
            throw new IllegalArgumentException("userId = " + userId);
        }
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.E);
    }

    /**
     * Initialize with json format string.
     * @param jsonText json format string.
     */
    public OgscResumeInfo(final String jsonText) {
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.S, jsonText);

        // A null text is rejected before parsing, so JSONObject never sees it.
        if (jsonText == null) {
            OgscLog.logErrorWithMethod("OGSCResume", "constructor",
                                       DebugLog.eLogKind.M, "argument is null.");
            throw new IllegalArgumentException("argument is illegal.");
        }

        Bundle jsonResumeInfo = null;
        // A malformed string or an unsupported value type raises JSONException here; it is only
        // printed, which leaves jsonResumeInfo null so the check below throws
        // IllegalArgumentException instead.
        try {
            jsonResumeInfo = jsonToBundle(new JSONObject(jsonText));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonResumeInfo == null) {
            OgscLog.logErrorWithMethod("OGSCResume", "constructor",
                                       DebugLog.eLogKind.M, "resumeInfo is null.");
            throw new IllegalArgumentException("resumeInfo is nothing.");
        }

        // Validation runs before any field is assigned, so a rejected text leaves no half-built
        // state; maxSequenceNos and windowSizes stay empty and must be set again before
        // updateResumeInfo can advance anything.
        final boolean isChecked = isValidResumeInfo(jsonResumeInfo);
        if (!isChecked) {
            throw new IllegalArgumentException("resumeInfo is illegal.");
        }
        this.resumeInfo = jsonResumeInfo;

        // userId is read from the parsed Bundle, which isValidResumeInfo has already checked to be
        // a non-negative int.
        userId = jsonResumeInfo.getInt("userId");
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.E);
    }

    /**
     * Initialize with the information of OCL and bundle.
     * @param bundle device setting.
     * @param userIndex user index.
     */
    public OgscResumeInfo(final Bundle bundle, final int userIndex) {
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.S, "userId:", userIndex, ", deviceSetting:", bundle);

        boolean isSuccess;
        // The user id is set up first, so every early return below still yields a usable object
        // with an empty info Bundle.
        isSuccess = initUserId(userIndex);
        if (!isSuccess) {
            throw new IllegalArgumentException("userId = " + userIndex);
        }

        // The device settings are keyed by the decimal text of the user index, e.g. "2" for index
        // 2.
        final String targetId = String.valueOf(userIndex);
        if (!bundle.containsKey(targetId)) {
            return;
        }

        // Each nested lookup that finds nothing returns quietly, leaving nextSequenceNo unset
        // instead of failing construction; the record key is the lowercase hex text of 4113, i.e.
        // "1011".
        final Bundle targetUser = bundle.getBundle(targetId);
        if (targetUser == null) {
            return;
        }
        // Record id 0x1011 holds the latest sequenceNo.
        final Bundle deviceSetting = targetUser.getBundle(String.format(Locale.US, "%x", 4113));
        if (deviceSetting == null) {
            return;
        }

        // A missing "data" string also ends in the NumberFormatException handler, because
        // Integer.parseInt rejects null.
        final String data = deviceSetting.getString("data");
        int latestSequenceNo;
        try {
            latestSequenceNo = Integer.parseInt(data);
            // Negative values are ignored, so the stored nextSequenceNo is at least 1, the minimum
            // isValidResumeInfo accepts: data "41" leads to nextSequenceNo 42, "0" to 1, and "-1"
            // leaves it unset.
            if (latestSequenceNo < 0) {
                return;
            }
        } catch (NumberFormatException ignore) {
            return;
        }

        // Success acquisition of latest sequenceNo.
        setResumeInfo(userIndex, "nextSequenceNo", latestSequenceNo + 1);

        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.E);
    }

    /**
     * Check duplication of user Id between OGSCResumeInfo objects.
     * @param resumeInfoList The list of OGSCResumeInfo.
     * @return true: there is duplication. false:there is not duplication.
     */
    static protected Boolean hasDuplicateUserIds(ArrayList resumeInfoList){
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S);

        // A null list counts as having no duplicates, and so does an empty one.
        if (resumeInfoList == null) {
            return false;
        }

        ArrayList<OgscResumeInfo> uniqueResumeInfoList = new ArrayList<>();

        // Each entry is compared with all earlier entries and the first repeated id returns true;
        // for ids 3, 5, 3 the third entry matches the first. The cast is unchecked, so an element
        // of another type fails with ClassCastException.
        for (OgscResumeInfo resumeInfo : (ArrayList<OgscResumeInfo>) resumeInfoList) {
            for (OgscResumeInfo uniqueResumeInfo: uniqueResumeInfoList) {
                // getUserId returns a primitive int, so == compares values, not Integer objects.
                if (uniqueResumeInfo.getUserId() == resumeInfo.getUserId()) {
                    OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, true);
                    return true;
                }
            }
            uniqueResumeInfoList.add(resumeInfo);
        }

        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, false);
        return false;
    }

    /**
     * Check device information.
     * @param targetBundle Device information.
     * @return true: success. false: fail.
     */
    private boolean isValidResumeInfo(Bundle targetBundle) {
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.S, targetBundle);

        // version
        final Integer version = getIntOrNull(targetBundle, "version");
        // A missing or non-int version, or one below VERSION (1), fails; higher versions are
        // accepted.
        if (version == null || version < VERSION) {
            OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                       DebugLog.eLogKind.M, "version is illegal.");
            return false;
        }

        // userId
        final Integer userIdWk = getIntOrNull(targetBundle, "userId");
        if (userIdWk == null || userIdWk < 0) {
            OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                       DebugLog.eLogKind.M, "userId is illegal.");
            return false;
        }

        // info must be a Bundle, but an empty one is valid.
        final Bundle info = targetBundle.getBundle("info");
        if (info == null) {
            OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                       DebugLog.eLogKind.M, "info is null.");
            return false;
        }

        // nextSequenceNo, sentSequenceNo
        for (String memberKey : info.keySet()) {
            final Bundle deviceInfo = info.getBundle(memberKey);
            if (deviceInfo == null) {
                continue;
            }

            // nextSequenceNo
            if (deviceInfo.containsKey("nextSequenceNo")) {
                final Integer nextSn = getIntOrNull(deviceInfo, "nextSequenceNo");
                // Sequence numbers start at 1, so 0, negatives and non-int values are rejected.
                if (nextSn == null || nextSn < 1) {
                    OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                               DebugLog.eLogKind.M, "nextSn is illegal.");
                    return false;
                }
            }

            // sentSequenceNo
            if (deviceInfo.containsKey("sentSequenceNo")) {
                ArrayList<Integer> sentSnWk;
                // getIntegerArrayList gives null when the stored value is not an Integer list,
                // which is reported as a type error.
                sentSnWk = deviceInfo.getIntegerArrayList("sentSequenceNo");
                if (sentSnWk == null) {
                    OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                               DebugLog.eLogKind.M, "sentSn type is illegal.");
                    return false;
                }
                for (int i = 0; i < sentSnWk.size(); i++) {
                    final Integer sentSnInstance = sentSnWk.get(i);
                    if (sentSnInstance == null || sentSnInstance < 1) {
                        OgscLog.logErrorWithMethod("OGSCResume", "checkResumeInfo",
                                                   DebugLog.eLogKind.M, "sentSn is illegal.");
                        return false;
                    }
                }
            }
        }

        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.E);
        return true;
    }

    /**
     * Analyze json format string to JSON object, and convert to Bundle.
     * @param object source json object
     * @return Bundle information stored.
     * @throws JSONException Unsupported type.
     */
    private Bundle jsonToBundle(JSONObject object) throws JSONException {
        final Bundle bundle = new Bundle();
        // Converts every key recursively, so the result mirrors the JSON tree with nested objects
        // as nested Bundles.
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = object.get(key);
            // JSON null members are dropped, so a key set to null behaves as absent and later
            // validation treats it as missing.
            if (value == null || value == JSONObject.NULL) {
                OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.M, "object is null");
                continue;
            }

            if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value)); // Underlying objects
            } else if (value instanceof JSONArray) {
                final JSONArray array = (JSONArray) value;
                final int len = array.length();
                // The first element decides the array kind: if it is an object, every element must
                // be one and the array becomes a list of Bundles; otherwise, including an empty
                // array, it goes to the JSONArray writer and must hold only Integers.
                if (len != 0 && array.get(0) instanceof JSONObject) {
                    final ArrayList objectList = new ArrayList();
                    for (int i = 0; i < len; i++) {
                        final Object o = array.get(i);
                        if (o instanceof JSONObject) {
                            objectList.add(jsonToBundle((JSONObject) o));
                        } else {
                            throw new JSONException("Unsupported JSONArray type: " + value.getClass());
                        }
                    }
                    bundle.putParcelableArrayList(key, objectList);
                } else {
                    final OCLJsonParser.BundleSetter setter =
                            (OCLJsonParser.BundleSetter)bundleWriters.get(value.getClass());
                    if (setter != null) {
                        setter.set(bundle, key, value);
                    } else {
                        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.M, "occurred exception");
                        throw new JSONException("Unsupported type: " + value.getClass());
                    }
                }
            } else {
                // Scalars go through bundleWriters by exact class, and a class with no entry
                // throws, which aborts the whole conversion.
                final OCLJsonParser.BundleSetter setter =
                        (OCLJsonParser.BundleSetter)bundleWriters.get(value.getClass());
                if (setter != null) {
                    setter.set(bundle, key, value);
                } else {
                    OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.M, "occurred exception");
                    throw new JSONException("Unsupported type: " + value.getClass());
                }
            }
        }
        return bundle;
    }

    /**
     * Get integer value from Bundle. If Bundle don't have key, return null.
     * @param bundle Bundle.
     * @param key key.
     * @return value.
     */
    private Integer getIntOrNull(final Bundle bundle, final String key) {
        // Integer.MIN_VALUE serves as the absent marker, so a stored MIN_VALUE, a missing key and
        // a value of another type such as a long all come back as null.
        final int value = bundle.getInt(key, Integer.MIN_VALUE);

        if (value == Integer.MIN_VALUE) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * Calculate the next transmit data sequenceNO.
     * @param sequenceNo sequenceNo processed.
     * @param latestSequenceNo latestSequenceNo.
     * @param maxSequenceNo maxSequenceNo.
     * @param windowSize windowSize.
     * @param flag flag from device.
     * @return the next transmit data sequenceNO.
     */
    private Integer computeNextSequenceNo(Integer sequenceNo, Integer latestSequenceNo,
                                          Integer maxSequenceNo, Integer windowSize, Integer flag) {
        // Ascending order
        boolean isActualWindowSize = (flag & 0x01) == 0x01;

        // Head sequenceNo of the window.
        Integer headSequenceNo = (latestSequenceNo + maxSequenceNo - (windowSize - 1)) % maxSequenceNo;
        // The head is the oldest number in a window of windowSize that ends at latestSequenceNo
        // and wraps within 1..maxSequenceNo: max 10, latest 3 and window 5 give (3+10-4)%10 = 9,
        // so the window is 9,10,1,2,3, and a result of 0 means the head is maxSequenceNo itself.
        // maxSequenceNo must be non-zero, which updateResumeInfo checks first.
        if (headSequenceNo == 0) {
            headSequenceNo = maxSequenceNo;
        }

        // Without bit 0x01 the numbers step forward by one and wrap maxSequenceNo back to 1, so
        // seq 10 with max 10 gives 1.
        if (!isActualWindowSize) {
            // Bit 0x10 changes two cases: when sequenceNo equals latestSequenceNo the result jumps
            // to the window head, and a step that would land on latestSequenceNo goes past it.
            // With max 10, latest 3 and window 5, seq 3 gives head 9, and seq 2 would give 3 but
            // returns 4.
            final boolean isResumeFromMax = (flag & 0x10) == 0x10;
            Integer result = headSequenceNo;
            if (!sequenceNo.equals(latestSequenceNo) || !isResumeFromMax) {
                result = (sequenceNo % maxSequenceNo) + 1;
            }
            if (result.equals(latestSequenceNo) && isResumeFromMax) {
                return (latestSequenceNo % maxSequenceNo) + 1;
            }
            return result;
        }

        // With bit 0x01 the walk goes backward from sequenceNo toward the head and, on reaching
        // it, jumps to the number after latestSequenceNo; in the example above seq 9 returns 4 and
        // seq 1 returns 10.
        if (sequenceNo.equals(headSequenceNo)) {
            // Reached the head of the window.
            return (latestSequenceNo % maxSequenceNo) + 1;
        }
        // Previous sequenceNo, wrapping from 1 to maxSequenceNo.
        return sequenceNo == 1 ? maxSequenceNo : sequenceNo - 1;
    }

    /**
     * Initialize user Id.
     * @param userId User Id.
     * @return true: success. false: fail.
     */
    private boolean initUserId(int userId) {
        boolean isSuccess = true;

        // A negative id leaves the object unchanged and reports failure, so the constructors can
        // throw.
        if (userId < 0) {
            isSuccess = false;
            OgscLog.logWarningWithMethod("OGSCResume", "initUserId",
                                         DebugLog.eLogKind.M, "argument is illegal.");
        } else {
            this.userId = userId;
            // Any earlier resumeInfo is replaced, which discards all per-index info; the version
            // written is VERSION, the value isValidResumeInfo later requires.
            resumeInfo = new Bundle();

            resumeInfo.putInt("version", VERSION);
            resumeInfo.putInt("userId", this.userId);
            resumeInfo.putBundle("info", new Bundle());
        }
        return isSuccess;
    }

    /**
     * Clear the sent sequence numbers.
     * @param vitalDataIndex vital data index.
     */
    protected void clearSentSequenceNos(final Integer vitalDataIndex) {
        // The raw ArrayList goes through the list branch of setResumeInfo, which creates the index
        // entry if needed and leaves nextSequenceNo untouched.
        ArrayList emptySentSn = new ArrayList();
        setResumeInfo(vitalDataIndex, "sentSequenceNo", emptySentSn);
    }

    /**
     * delete sequence.
     * @param vitalDataIndex vital data index.
     */
    protected void removeVitalData(final Integer vitalDataIndex) {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S, vitalDataIndex);
        // vitalDataIndex must be non-null because it is unboxed here; the key is removed from the
        // resume info and from both in-memory maps, so setMaxSequenceNo must be called again
        // before updateResumeInfo can advance this index.
        final String vitalDataKey = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex.intValue());
        // Every constructor leaves an "info" Bundle in resumeInfo, which this method and the other
        // accessors rely on without a null check.
        resumeInfo.getBundle("info").remove(vitalDataKey);
        maxSequenceNos.remove(vitalDataKey);
        windowSizes.remove(vitalDataKey);
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E);
    }

    /**
     * Acquisition of vitalData.
     * @param vitalDataIndex vitalData index.
     * @param target target character string.
     * @return value. If the value does not exist, return is null.
     */
    protected Object getVitalDataValue(final int vitalDataIndex, final String target) {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S, target);
        Object value;
        if (target == null) {
            // Null argument, do nothing.
            OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.M, "argument is null.");
            return null;
        } else {
            // A missing index entry yields null; for an existing entry the raw value is read first
            // and then read again through the typed getter for its runtime class.
            Bundle resumeInfoWk = resumeInfo.getBundle("info").getBundle(String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex));
            if (resumeInfoWk == null) {
                // There is no data corresponding to the argument.
                OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.M, "resumeInfo is null.");
                value = null;
            } else {
                // Processing according to data type, retrieve data.
                value = resumeInfoWk.get(target);
                if (value == null) {
                    // Source data does not exist.
                    OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.M, "value is null.");
                    value = null;
                } else if (Integer.class.equals(value.getClass())) {
                    value = resumeInfoWk.getInt(target);
                } else if (ArrayList.class.equals(value.getClass())) {
                    value = resumeInfoWk.getIntegerArrayList(target);
                } else {
                    value = resumeInfoWk.getBundle(target);
                }
            }
        }
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, value);
        return value;
    }

    /**
     * Acquisition of userId in OGSCResume object.
     * @return userId.
     */
    public int getUserId() {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.SE, userId);
        return userId;
    }

    /**
     * Set maximum sequence number.
     * @param vitalDataIndex vital data index.
     * @param value value.
     */
    protected void setMaxSequenceNo(final int vitalDataIndex, final int value) {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S, value);
        // Stored per index only in this object's memory: toString never writes it and the JSON
        // constructor leaves it empty. An unset value reads as 0 in updateResumeInfo, and so does
        // a stored 0; either makes that method return early.
        final String key = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex);
        this.maxSequenceNos.putInt(key, value);
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, value);
    }

    /**
     * Set resume information.
     * @param index target index.
     * @param key target key.
     * @param value target value.
     */
    protected void setResumeInfo(final int index, final String key, final Object value) {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S, key, ":", value);
        // A null key or value is ignored with a warning, so the info stays unchanged.
        if (key == null || value == null) {
            // Illegal arguments, do nothing.
            OgscLog.logWarningWithMethod("OGSCResume", "setResumeInfo",
                                         DebugLog.eLogKind.M, "argument is null.");
        } else {
            final Bundle devices = resumeInfo.getBundle("info");
            final String vitalDataKey = String.format(Locale.US, "vitalDataIndex%d", index);
            // When the index has no entry yet a new Bundle is made, and putting it back at the end
            // is what attaches it to info.
            Bundle vitalDataValue = devices.getBundle(vitalDataKey);
            // Key error.
            if (vitalDataValue == null) {
                vitalDataValue = new Bundle();
            }

            // Dispatch is on the exact class: Bundle, then Integer, and everything else is cast to
            // ArrayList, so a value of any other type throws ClassCastException.
            if (Bundle.class.equals(value.getClass())) {
                vitalDataValue.putBundle(key, (Bundle) value);
            } else if (Integer.class.equals(value.getClass())) {
                vitalDataValue.putInt(key, (Integer) value);
            } else {
                vitalDataValue.putIntegerArrayList(key, (ArrayList) value);
            }
            devices.putBundle(vitalDataKey, vitalDataValue);
            OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, devices);
        }
    }

    /**
     * Set window size.
     * @param vitalDataIndex vital data index.
     * @param value value.
     */
    protected void setWindowSize(final int vitalDataIndex, final int value) {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S, value);
        // Kept under the same key as maxSequenceNos; an unset window reads as 0 in
        // updateResumeInfo, which skips the window filter and so empties the sent list.
        final String key = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex);
        this.windowSizes.putInt(key, value);
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, value);
    }

    /**
     * Serialize to json format string.
     * @return json format string.
     */
    @Override
    public String toString() {
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S);
        if (resumeInfo == null) {
            return "";
        }

        final Bundle deviceSettings = resumeInfo.getBundle("info");
        final StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("{");
        if (deviceSettings != null) {
            int settingCount = 0;
            // Builds the info object by hand in keySet order; entries that are not Bundles are
            // skipped, and within an entry only nextSequenceNo and sentSequenceNo are written, so
            // any other keys are lost on a round trip.
            for (String vitalDataIndexKey : deviceSettings.keySet()) {
                Bundle targetDeviceInfo = deviceSettings.getBundle(vitalDataIndexKey);
                if (targetDeviceInfo == null) {
                    // data broken, do nothing.
                    continue;
                }
                // The counters put ", " only between items, which keeps the output valid JSON.
                if (settingCount != 0) {
                    resultBuilder.append(", ");
                }

                resultBuilder.append("\"").append(vitalDataIndexKey).append("\":{");
                int valueCount = 0;
                for (String deviceKey : targetDeviceInfo.keySet()) {
                    if (!deviceKey.equals("nextSequenceNo") && !deviceKey.equals("sentSequenceNo")) {
                        continue;
                    }
                    if (valueCount != 0) {
                        resultBuilder.append(", ");
                    }
                    if (deviceKey.equals("nextSequenceNo")) {
                        final int nextSequenceNo = targetDeviceInfo.getInt(deviceKey);
                        resultBuilder.append("\"").append(deviceKey).append("\":").append(nextSequenceNo);
                    } else if (deviceKey.equals("sentSequenceNo")) {
                        ArrayList sentSequenceNo = targetDeviceInfo.getIntegerArrayList(deviceKey);
                        // ArrayList.toString renders as [3, 4], which parses back as a JSON array
                        // of Integers; a missing list prints null, which jsonToBundle drops when
                        // reading.
                        resultBuilder.append("\"").append(deviceKey).append("\":").append(sentSequenceNo);
                    }
                    valueCount++;
                }
                resultBuilder.append("}");
                settingCount++;
            }
        }
        // The full result reads like
        // {"version":1,"userId":0,"info":{"vitalDataIndex2":{"nextSequenceNo":5,
        // "sentSequenceNo":[3, 4]}}}, the form the String constructor accepts.
        resultBuilder.append("}");
        // Integration
        final String result =
                "{" +
                      "\"version\":" + resumeInfo.getInt("version") +
                "," + "\"userId\":" + resumeInfo.getInt("userId") +
                "," + "\"info\":" + resultBuilder +
                "}";

        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * Update resume information.
     * @param vitalDataIndexId vitalDataIndexId.
     * @param sequenceNo sequenceNo.
     * @param latestSequenceNo latestSequenceNo.
     * @param flag flag.
     */
    protected void updateResumeInfo(final int vitalDataIndexId, final int sequenceNo,
            final int latestSequenceNo, final int flag) {

        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.S,
                           "vitalDataIndexId:", vitalDataIndexId, ", sequenceNo:", sequenceNo,
                           ", latestSequenceNo:", latestSequenceNo, ", parameter:", flag);
        // Get sentSequenceNo from resumeInfo.
        final ArrayList sentSequenceNos =
                (ArrayList) getVitalDataValue(vitalDataIndexId, "sentSequenceNo");

        // The processed sequenceNo joins the sent list once; contains keeps it free of duplicates,
        // and a missing list starts out empty.
        int newSentSequenceNo = sequenceNo;

        // If not transmitted, add resumeInfo-“sentSequenceNo”.
        ArrayList newSentSequenceNos;
        if (sentSequenceNos == null) {
            newSentSequenceNos = new ArrayList();
        } else {
            newSentSequenceNos = sentSequenceNos;
        }
        if (!newSentSequenceNos.contains(newSentSequenceNo)) {
            newSentSequenceNos.add(newSentSequenceNo);
        }

        // maxSequenceNo reads 0 when setMaxSequenceNo was never called for this index; returning
        // here avoids a modulo by zero in computeNextSequenceNo and skips every setResumeInfo call
        // below.
        final Integer maxSequenceNo = this.maxSequenceNos.getInt(String.format(Locale.US, "vitalDataIndex%d", vitalDataIndexId));
        if (maxSequenceNo == 0) {
            OgscLog.logWarningWithMethod("OGSCResume", "updateResumeInfo",
                                         DebugLog.eLogKind.M, "maxSequenceNo is zero.");
            return; // nothing need to be done.
        }

        Integer nextSequenceNo = sequenceNo;
        final Integer windowSize =
                windowSizes.getInt(String.format(Locale.US, "vitalDataIndex%d", vitalDataIndexId));
        // Steps repeatedly until the candidate is not already in the sent list, so sent numbers
        // are skipped; the do-while always takes at least one step from sequenceNo.
        do {
            nextSequenceNo = computeNextSequenceNo(nextSequenceNo, latestSequenceNo, maxSequenceNo, windowSize, flag);
        } while (newSentSequenceNos.contains(nextSequenceNo));

        // Sent sequenceNos that remain after filtering.
        final ArrayList filteredSentSequenceNos = new ArrayList();
        // Filtering runs only for a window larger than 1 when the next number is not the one right
        // after latestSequenceNo; otherwise the list stays empty and all sent numbers are cleared.
        // Example: max 10, window 5, latest 3, flag 0, seq 1 with no sent list gives next 2, head
        // (3+10-5)%10+1 = 9, and only 3 would be kept, so the list becomes empty.
        if (windowSize > 1 && nextSequenceNo != latestSequenceNo % maxSequenceNo + 1) {
            // Calculate head sentSequenceNO.
            int headSequenceNo = (latestSequenceNo + maxSequenceNo - windowSize) % maxSequenceNo + 1;

            for (Integer sequence : (ArrayList<Integer>) newSentSequenceNos) {
                // Calculate fitness, set filtered.
                if ((flag & 0x01) == 0x01) {
                    // Ascending order
                    if (headSequenceNo <= latestSequenceNo) {
                        // With bit 0x01, numbers inside the window are kept; when the head is not
                        // past latest this is the plain range head..latest, e.g. 4..8 for latest 8
                        // and window 5.
                        if ((headSequenceNo <= sequence) && (sequence <= latestSequenceNo)) {
                            // Inside the window, keep.
                            filteredSentSequenceNos.add(sequence);
                        }
                    } else {
                        // When the window wraps, numbers strictly between latest and head are
                        // dropped: head 9 with latest 3 keeps 9,10,1,2,3 and drops 4 to 8.
                        if ((sequence > latestSequenceNo) && (headSequenceNo > sequence)) {
                            // Outside the window, drop.
                        } else {
                            // Inside the window, keep.
                            filteredSentSequenceNos.add(sequence);
                        }
                    }
                } else {
                    // Without bit 0x01 the kept numbers lie after nextSequenceNo, up to and
                    // including latestSequenceNo.
                    if (headSequenceNo <= latestSequenceNo) {
                        if ((nextSequenceNo < sequence) && (sequence <= latestSequenceNo)) {
                            filteredSentSequenceNos.add(sequence);
                        }
                    } else {
                        // With a wrapped window and nextSequenceNo below latest the same plain
                        // range applies; otherwise, when nextSequenceNo is at or past the head,
                        // the range runs past maxSequenceNo and round to latest, so next 9, latest
                        // 3 and max 10 keep 10,1,2,3.
                        if (nextSequenceNo < latestSequenceNo) {
                            if (nextSequenceNo < sequence && sequence <= latestSequenceNo) {
                                filteredSentSequenceNos.add(sequence);
                            }
                        } else {
                            // The window wraps around past maxSequenceNo.
                            if (headSequenceNo <= nextSequenceNo &&
                                (sequence <= latestSequenceNo || nextSequenceNo < sequence)) {
                                filteredSentSequenceNos.add(sequence);
                            }
                        }
                    }
                }
            }
        }
        // Set sentSequenceNos.
        setResumeInfo(vitalDataIndexId, "sentSequenceNo", filteredSentSequenceNos);

        // Set latest send sequenceNo.
        if ((flag & 0x01) == 0x00 || filteredSentSequenceNos.size() == 0) {
            // nextSequenceNo is written only when bit 0x01 is clear or no sent numbers remain;
            // with bit 0x01 and numbers still pending, the stored value stays as it was.
            setResumeInfo(vitalDataIndexId, "nextSequenceNo", nextSequenceNo);
        }

        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E, filteredSentSequenceNos);
    }

    /**
     * Filter the sent sequence numbers by the acknowledged range.
     * @param vitalDataIndex vitalDataIndex.
     * @param ackSequenceNo ackSequenceNo.
     * @param expectedSequenceNo expectedSequenceNo.
     */
    protected void filterSentSequenceNos(final int vitalDataIndex, final int ackSequenceNo,
            final int expectedSequenceNo) {
        OgscLog.logStateWithTag("OGSCResume", DebugLog.eLogKind.S,
                vitalDataIndex, ",", ackSequenceNo, ",", expectedSequenceNo);

        // Initialize filtered out sent information.
        ArrayList newSentSequenceNos = new ArrayList();

        // Without a stored maxSequenceNo for this index nothing is kept, so the final
        // setResumeInfo empties the sent list; the list is overwritten on every call, and an ack
        // equal to expected + 1 also empties it.
        final String key = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex);
        if (this.maxSequenceNos.containsKey(key)) {
            // Obtain maxSequenceNo.
            final Integer maxSequenceNo = this.maxSequenceNos.getInt(key);

            // Get sentSequenceNo in the resume information.
            final ArrayList sentSequenceNos =
                    (ArrayList) getVitalDataValue(vitalDataIndex, "sentSequenceNo");

            // Filter
            if (sentSequenceNos != null && ackSequenceNo != expectedSequenceNo + 1) {
                // Acquisition of sentSequenceNos that need to be kept.
                for (int i = 0; i < sentSequenceNos.size(); i++) {
                    // For ack <= expected the kept numbers are those with ack < s <= expected: ack
                    // 3 and expected 6 keep 4, 5 and 6.
                    if (ackSequenceNo <= expectedSequenceNo) {
                        if ((ackSequenceNo < (Integer) sentSequenceNos.get(i)) &&
                                ((Integer) sentSequenceNos.get(i) <= expectedSequenceNo)) {
                            newSentSequenceNos.add(sentSequenceNos.get(i));
                        }
                    } else {// ackSequenceNo > expectedSequenceNo

                        // When ack > expected the range wraps through maxSequenceNo: max 10, ack 8
                        // and expected 2 keep 1, 2, 9 and 10.
                        if (((1 <= (Integer) sentSequenceNos.get(i)) &&
                                    ((Integer) sentSequenceNos.get(i) <= expectedSequenceNo)) ||
                             (ackSequenceNo < (Integer) sentSequenceNos.get(i) &&
                                    ((Integer) sentSequenceNos.get(i) <= maxSequenceNo))) {
                            newSentSequenceNos.add(sentSequenceNos.get(i));
                        }
                    }
                }
            }
        }

        // Set filtered out sent information.
        setResumeInfo(vitalDataIndex, "sentSequenceNo", newSentSequenceNos);
        OgscLog.logWithTag("OGSCResume", DebugLog.eLogKind.E);
    }
}
