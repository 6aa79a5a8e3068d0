package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthPermission;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Writes measurement records to and deletes them from S Health through the Samsung Health SDK.
 * Only the blood pressure (1) and weight (257) groups are mapped.
 */
public class SHealthClient {
    private static final String logTag = DebugLog.describeClass(SHealthClient.class);

    /**
     * Mapping between indexId and SHealth DataType
     * Currently, blood pressure and weight data types are supported only
     *
     * <dataTypeIndexMap>
     *   {indexId_1, [indexId_1, indexId_2, indexId_3]},
     *   {indexId_257, [indexId_257, indexId_259, indexId_261]}
     * </dataTypeIndexMap>
     */
    public static final Map dataTypeIndexMap = new HashMap() {{
        // Keys are the group ids passed to dataTypeOf2. Values are the index ids the setProps
        // methods read. HashMap gives no key order.
        put(1, new int[]{1, 2, 3});          // Blood pressure
        put(257, new int[]{257, 259, 261});  // Weight
    }};


    private Context context;
    private SHealthConnection connection;
    private SHealthPermission permission;
    private HealthDeviceManager deviceManager;
    private HealthDataResolver dataResolver;

    /**
     * Constructor
     *
     * @param context Context Application context
     */
    public SHealthClient(final Context context) {
        this.context = context;

        // Connect to SHealth via SHealthConnection
        // Prepare objects (HDM and HDR)
        this.connection = SHealthConnection.getInstance();
        // All three SDK helpers share the store object that connection.b() returns.
        this.permission = new SHealthPermission(this.connection.getHealthDataStore());
        this.deviceManager = new HealthDeviceManager(this.connection.getHealthDataStore());
        this.dataResolver = new HealthDataResolver(this.connection.getHealthDataStore(), null);
    }

    /**
     * Create device seed
     *
     * @param vitalData VitalData
     * @return String Device seed
     */
    private String createDeviceSeed(final JournalData vitalData) {
        // The seed joins two record fields with an underscore. For example, "X" and 3 give "X_3".
        // The same seed must be produced for reading and registering, or a second device is
        // registered.
        return String.format("%s_%s", vitalData.getSerialId(), String.valueOf(vitalData.getIndexId()));
    }

    /**
     * Get time offset values from vitalDataList
     *
     * @param vitalDataList Vitaldata list
     * @return ArrayList<Long> Time offset values
     */
    private ArrayList getTimeOffsets(final ArrayList<JournalData> vitalDataList) {
        // Keeps distinct offsets in first-seen order. Records without a timezone id count as
        // offset 0.
        ArrayList<Long> timeOffsets = new ArrayList();
        for (JournalData vitalData : vitalDataList) {
            long timeOffset = getTimeOffset(vitalData);
            if (!timeOffsets.contains(timeOffset)) {
                timeOffsets.add(timeOffset);
            }
        }
        return timeOffsets;
    }

    /**
     * Get time offset values from VitalData
     *
     * @param vitalData VitalData
     * @return long Time offset value
     */
    private long getTimeOffset(final JournalData vitalData) {
        long timeOffset = 0L;
        String timezoneId = vitalData.getTimezoneId();
        if (!TextUtils.isEmpty(timezoneId)) {
            TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            // The offset is taken at the record's own time, so daylight saving is reflected. For
            // example, a zone at UTC+9 gives 32400000 ms.
            timeOffset = timeZone.getOffset(vitalData.getStartDateUtc());
        }
        return timeOffset;
    }

    /**
     * Group vital data by time offset
     *
     * @param vitalDataList Vitaldata list
     * @return Map of time offset to vital data list
     */
    private ArrayMap groupByTimeOffset(final ArrayList<JournalData> vitalDataList) {
        // Separate data for each time offset
        ArrayMap dataMap = new ArrayMap();
        // Each record lands in exactly one group, keyed by the same offset getTimeOffset returns.
        ArrayList<Long> timeOffsets = getTimeOffsets(vitalDataList);

        for (long timeOffset : timeOffsets) {
            ArrayList<JournalData> data = new ArrayList();
            for (JournalData vitalData : vitalDataList) {
                long tos = getTimeOffset(vitalData);
                if (timeOffset == tos) {
                    data.add(vitalData);
                }
            }
            dataMap.put(timeOffset, data);
        }
        return dataMap;
    }



    /**
     * Delete vital data from S Health
     *
     * @param vitalDataList
     * @return int Result code
     */
    public int deleteHealthData2(final ArrayList vitalDataList) {
        int result = 0;

        // Get dataType and deviceUuid
        JournalData firstVitalData = (JournalData) vitalDataList.get(0);

        String dataType = dataTypeOf2(firstVitalData.getCooperateCondition());
        if (TextUtils.isEmpty(dataType)) {
            DebugLog.logErrorMessage(logTag, "deleteHealthData() dataType is null. return ResultCode = 510");
            return 510;
        }

        // This only reads the uuid. Deleting never registers a device, so an unknown device
        // returns 510.
        String deviceUuid = readDeviceUuid2(firstVitalData);
        if (TextUtils.isEmpty(deviceUuid)) {
            DebugLog.logErrorMessage(logTag, "deleteHealthData() deviceUuid is null. return ResultCode = 510");
            return 510;
        }

        // Create deviceUuid list
        List<String> deviceUuids = new ArrayList<String>();
        deviceUuids.add(deviceUuid);

        // Create filter
        HealthDataResolver.Filter baseFilter = HealthDataResolver.Filter.eq("pkg_name", context.getPackageName());

        ArrayMap dataMap = groupByTimeOffset(vitalDataList);

        // One delete request is sent per time offset, so each filter pairs one offset with its
        // start times.
        for (Map.Entry dataForOffset : (Set<Map.Entry>) dataMap.entrySet()) {
            // Create DeleteRequest
            HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(baseFilter,
                    createFilter((Long) dataForOffset.getKey(), (ArrayList<JournalData>) dataForOffset.getValue()));
            HealthDataResolver.DeleteRequest request = new HealthDataResolver.DeleteRequest.Builder()
                    .setDataType(dataType)
                    .setSourceDevices(deviceUuids)
                    .setFilter(filter)
                    .build();

            // Send delete request
            try {
                // await() blocks the calling thread until S Health answers.
                HealthResultHolder.BaseResult deleteResult = this.dataResolver.delete(request).await();
                DebugLog.logInfoLogcat(logTag, "deleteHealthData() Delete status: " + deleteResult.getStatus() + " count: " + deleteResult.getCount());
            } catch (IllegalArgumentException e) {
                DebugLog.logErrorMessage(logTag, "deleteHealthData() Invalid data! - " + e.getMessage());
            } catch (SecurityException | IllegalStateException e) {
                // Permission or connection errors stop the loop. Groups already sent stay deleted.
                DebugLog.logErrorMessage(logTag, "deleteHealthData() Delete error! - " + e.getMessage());
                result = 510;
                break;
            }
        }

        return result;
    }

    /**
     * Get HealthDevice
     *
     * @param vitalData VitalData
     * @return HealthDevice HealthDevice
     */
    private HealthDevice createDevice2(final JournalData vitalData) {
        // Device information
        String customName = String.valueOf(DataUtil.getEquipmentKind(vitalData.getUserId()));
        String seed = createDeviceSeed(vitalData);
        String model = DataUtil.getEquipmentName(vitalData.getUserId());
        // The builder values and the seed identify this device in S Health. The same seed must be
        // reused for lookups.
        HealthDevice.Builder builder = new HealthDevice.Builder()
                .setGroup(360002)
                .setCustomName(customName)
                .setDeviceSeed(seed)
                .setManufacturer("IXDADEX HEALTHCARE Co.,Ltd.")
                .setModel(model);
        try {
            // If build fails, this returns null. registerDeviceUuid2 then returns an empty uuid.
            return builder.build();
        } catch (IllegalStateException e) {
            DebugLog.logErrorMessage(logTag, "createDevice() build - " + e.getMessage());
            return null;
        }
    }

    /**
     * Read deviceUuid from SHealth database
     * If deviceUuid is empty, then register new deviceUuid to SHealth database
     *
     * @param vitalData VitalData
     * @return String DeviceUuid
     */
    private String getDeviceUuid(final JournalData vitalData) {
        // This read-or-register order means the first insert for a device registers it in S
        // Health.
        String deviceUuid = readDeviceUuid2(vitalData);
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = registerDeviceUuid2(vitalData);
        }
        return deviceUuid;
    }

    /**
     * Read device uuid from SHealth using manager class
     *
     * @return String DeviceUuid
     */
    private String readDeviceUuid2(final JournalData vitalData) {
        // An empty string, not null, means no device was found. Callers test with
        // TextUtils.isEmpty.
        String deviceUuid = "";
        try {
            String seed = createDeviceSeed(vitalData);
            HealthDevice device = this.deviceManager.getDeviceBySeed(seed);
            if (device != null) {
                deviceUuid = device.getUuid();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            DebugLog.logErrorMessage(logTag, "readDeviceUuid() getDeviceBySeed - " + e.getMessage());
        }
        return deviceUuid;
    }

    /**
     * Add device data into SHealth database
     *
     * @return String DeviceUuid
     */
    private String registerDeviceUuid2(final JournalData vitalData) {
        String deviceUuid = "";
        HealthDevice device = createDevice2(vitalData);
        if (device != null) {
            try {
                deviceUuid = this.deviceManager.registerDevice(device);
            } catch (IllegalArgumentException | IllegalStateException e) {
                DebugLog.logErrorMessage(logTag, "registerDeviceUuid() registerDevice - " + e.getMessage());
            }
        }
        return deviceUuid;
    }

    /**
     * Get dataType from indexId
     *
     * @param indexId IndexId
     * @return String DataType
     */
    private String dataTypeOf2(final int indexId) {
        // Returns null for any id other than 1 or 257.
        String dataType = null;
        switch (indexId) {
            // Blood pressure
            case 1:
                dataType = "com.samsung.health.blood_pressure";
                break;

            // Weight
            case 257:
                dataType = "com.samsung.health.weight";
                break;

            default:
                DebugLog.logErrorMessage(logTag, "dataTypeOf() Not supported. indexId: " + indexId);
                break;
        }
        return dataType;
    }

    /**
     * Get Available SHealth types measured values received
     *
     * @return ArrayList<Object> indexId List
     */
    public ArrayList getAvailableTypes() {
        ArrayList<Integer> availableTypes = new ArrayList();
        // With no permission map or an empty one, an empty list is returned.
        Map availablePermissions = this.permission.getAcquiredPermissionMap();

        // Loop through all available data types to see which types
        // have granted read permissions
        if (availablePermissions != null && !availablePermissions.isEmpty()) {
            Set indexIdSet = dataTypeIndexMap.keySet();
            for (Integer indexId : (Set<Integer>) indexIdSet) {
                // Keys here are only 1 and 257, so dataType is never null.
                String dataType = dataTypeOf2(indexId);

                if (this.permission.isPermissionAcquired(availablePermissions, dataType)) {
                    // Have read permission for data type
                    availableTypes.add(indexId);
                }
            }
        }
        return availableTypes;
    }

    /**
     * Insert vital data into SHealth
     *
     * @param dataMap Value
     * @return int Result code
     */
    public int insertHealthData2(final ArrayMap dataMap) {
        int result = 0;

        // Get dataType and deviceUuid
        JournalData firstVitalData = (JournalData) dataMap.keyAt(0);
        String dataType = dataTypeOf2(firstVitalData.getCooperateCondition());
        if (TextUtils.isEmpty(dataType)) {
            DebugLog.logErrorMessage(logTag, "insertHealthData() dataType is null. return ResultCode = 509");
            return 509;
        }

        // Unlike delete, this registers the device if S Health does not know it yet.
        String deviceUuid = getDeviceUuid(firstVitalData);
        if (TextUtils.isEmpty(deviceUuid)) {
            DebugLog.logErrorMessage(logTag, "insertHealthData() deviceUuid is null. return ResultCode = 509");
            return 509;
        }

        // create HealthData List
        ArrayList<HealthData> healthDataList = new ArrayList<HealthData>();

        // Each time offset has own vitaldata list
        for (Map.Entry dataForOffset : (Set<Map.Entry>) dataMap.entrySet()) {
            // One HealthData is built per offset group. A single failed group aborts with 509
            // before anything is inserted.
            HealthData healthData = createHealthData2(dataType, deviceUuid, (ArrayList) dataForOffset.getValue());
            if (healthData != null) {
                healthDataList.add(healthData);
            } else {
                DebugLog.logErrorMessage(logTag, "insertHealthData() healthData is null. return ResultCode = 509");
                return 509;
            }
        }

        // Send insert request
        try {
            // All groups go in one insert request.
            HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
                    .setDataType(dataType)
                    .build();
            request.addHealthData(healthDataList);
            HealthResultHolder.BaseResult insertResult = this.dataResolver.insert(request).await();
            DebugLog.logInfoLogcat(logTag, "insertHealthData() Insert status: " + insertResult.getStatus() + " count: " + insertResult.getCount());
            if (insertResult.getStatus() != HealthResultHolder.BaseResult.STATUS_SUCCESSFUL) {
                result = 509;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag, "insertHealthData() Invalid data! - " + e.getMessage());
        } catch (SecurityException | IllegalStateException e) {
            DebugLog.logErrorMessage(logTag, "insertHealthData() Insert error! - " + e.getMessage());
            result = 509;
        }

        return result;
    }

    /**
     * Create HealthData
     *
     * @param dataType String
     * @param deviceUuid String
     * @param vitalDataList Vitaldata list
     * @return HealthData HealthData
     */
    private HealthData createHealthData2(final String dataType, final String deviceUuid, final ArrayList vitalDataList) {

        // An empty group gives null, and insertHealthData2 turns that into 509.
        if (vitalDataList.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createHealthData() vitalDataList is empty.");
            return null;
        }

        HealthData healthData = new HealthData();
        healthData.setSourceDevice(deviceUuid);

        // The start time and offset come from the group's first record only.
        setCommonProps(healthData, (VitalData) vitalDataList.get(0));

        // Data types other than these two get only the common properties.
        if (dataType.equals("com.samsung.health.blood_pressure")) {
            setPropsBloodPressure2(healthData, vitalDataList);
        } else if (dataType.equals("com.samsung.health.weight")) {
            setPropsWeight2(healthData, vitalDataList);
        }

        return healthData;
    }

    /**
     * Set common properties (start time and time offset)
     *
     * @param healthData HealthData
     * @param vitalData VitalData
     */
    private void setCommonProps(final HealthData healthData, final VitalData vitalData) {
        // Set common properties
        long startTime = vitalData.getStartDate();
        // time_offset is in milliseconds at start_time. It is 0 when no timezone id is present.
        healthData.putLong("start_time", startTime);
        long timeOffset = 0L;
        String timezoneId = vitalData.getTimeZone();
        if (!TextUtils.isEmpty(timezoneId)) {
            TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            timeOffset = timeZone.getOffset(startTime);
        }
        healthData.putLong("time_offset", timeOffset);
    }

    /**
     * Set HealthData value for blood pressure
     *
     * @param healthData HealthData
     * @param vitalDataList Vitaldata list
     */
    private void setPropsBloodPressure2(final HealthData healthData,
                                        final ArrayList<VitalData> vitalDataList) {

        // A missing systolic or diastolic value stays 0 and feeds the mean as 0.
        float systolic = 0F;
        float diastolic = 0F;
        float pulse;
        for (VitalData vitalData : vitalDataList) {
            float value = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(), vitalData.getUnitType());
            switch (vitalData.getIndexId()) {
                case 1:
                    healthData.putFloat("systolic", value);
                    systolic = value;
                    break;

                case 2:
                    healthData.putFloat("diastolic", value);
                    diastolic = value;
                    break;

                case 3:
                    pulse = value;
                    // The pulse is truncated to an int. For example, 72.9 is stored as 72.
                    healthData.putInt("pulse", (int) pulse);
                    break;

                default:
                    DebugLog.logInfoLogcat(logTag, "setPropsBloodPressure() vitalData.getIndexId(): default case");
                    break;
            }
        }

        // Calculate MEAN = int(diastolic) + int((systolic - int(diastolic)) /3)
        float mean = (float)((int)diastolic + ((int)systolic - (int)diastolic) / 3);
        healthData.putFloat("mean", mean);
    }

    /**
     * Set HealthData value for weight
     *
     * @param healthData HealthData
     * @param vitalDataList Vitaldata list
     */
    private void setPropsWeight2(final HealthData healthData,
                                 final ArrayList<VitalData> vitalDataList) {

        // Only index ids 257, 259 and 261 are written. Any others are logged and ignored.
        for (VitalData vitalData : vitalDataList) {
            float value = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(), vitalData.getUnitType());
            switch (vitalData.getIndexId()) {
                case 257:
                    healthData.putFloat("weight", value);
                    break;

                case 259:
                    healthData.putFloat("body_fat", value);
                    break;

                case 261:
                    healthData.putFloat("skeletal_muscle", value);
                    break;

                default:
                    DebugLog.logInfoLogcat(logTag, "setPropsWeight() vitalData.getIndexId(): default case");
                    break;
            }
        }
    }

    /**
     * Create filter by time offset and start times
     *
     * @param timeOffset Time offset
     * @param vitalDataList Vitaldata list
     * @return Filter
     */
    private HealthDataResolver.Filter createFilter(final long timeOffset, final ArrayList<JournalData> vitalDataList) {
        // Filter by timeoffset
        HealthDataResolver.Filter baseFilter = HealthDataResolver.Filter.eq("time_offset", timeOffset);

        // Filter by start_time
        int count = vitalDataList.size();

        Long[] startTimes = new Long[count];
        for (int pos = 0; pos < count; pos++) {
            startTimes[pos] = vitalDataList.get(pos).getStartDateUtc();
        }
        // Matches any of the group's start times, combined below with the exact offset.
        HealthDataResolver.Filter startTimeFilter = HealthDataResolver.Filter.in("start_time", startTimes);

        return HealthDataResolver.Filter.and(baseFilter, startTimeFilter);
    }

}
