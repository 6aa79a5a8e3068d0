/*
 * Turns lists of VitalData readings into Health Connect records, with one converter per record
 * type, and builds placeholder VitalParseData entries for hourly data. Each converter scans its
 * list for the index IDs it handles and keeps the measurement, time, zone, user, serial and
 * sequence from the matching entries. It then runs them through isInvalidVitalDataForGhc and
 * returns null on a failure. Valid data becomes an Instant, a ZoneOffset from getZoneOffset, a
 * value, and Metadata keyed by createClientRecordId, and HealthConnectFunctionWrapper builds the
 * final record. All members are static and share no state beyond the log tag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import android.os.Build;
import android.text.TextUtils;

import androidx.health.connect.client.records.BasalBodyTemperatureRecord;
import androidx.health.connect.client.records.BasalMetabolicRateRecord;
import androidx.health.connect.client.records.BloodPressureRecord;
import androidx.health.connect.client.records.BodyFatRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.units.Mass;
import androidx.health.connect.client.units.Temperature;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class HealthConnectDataConvertUtility {
    /**
     * Tag used by every DebugLog call in this class except the two temperature error messages,
     * which pass a literal tag instead.
     */
    private static String logTag = DebugLog.describeClass(HealthConnectDataConvertUtility.class);

    /**
     * Returns true when a reading must not be written. The checks run in order and the first
     * failure returns: a measured time in the future, a measurement (or a non-null second
     * measurement) equal to -1 or Integer.MIN_VALUE, a null or empty time zone, then a null or
     * empty serial ID. Converters start measurement at -1, so a list with no matching entry is
     * rejected here and the converter returns null.
     */
    private static boolean isInvalidVitalDataForGhc(long dateTimeMeasured, long measurement, Long secondMeasurement, String timeZone, String serialId) {
        DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() start");
        DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() start");
        // From API 34 on, any time after now is rejected, while older versions allow up to 600
        // seconds ahead. Example: now 12:00:00 and a reading at 12:09:59 passes below API 34 and
        // fails from 34 on. A reading at 12:10:01 fails on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            if (nowTime < dateTimeMeasured) {
                DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() has future date return invalid");
                DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() has future date return invalid");
                return true;
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            // 未来10分群は未来日時とする
            calendar.add(Calendar.SECOND, 600);
            long nowTime = calendar.getTimeInMillis();
            if (nowTime < dateTimeMeasured) {
                DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() has current date over 10min date return invalid");
                DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() has current date over 10min date return invalid");
                return true;
            }
        }

        // Integer.MIN_VALUE is widened to long for the comparison, so only that exact value
        // matches, not Long.MIN_VALUE.
        if(measurement == -1L || measurement == Integer.MIN_VALUE){
            DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() measurement data is invalid value return invalid");
            DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() measurement data is invalid value return invalid");
            return true;
        }

        // Only the blood pressure converter passes a second value; the others pass null, so this
        // check is skipped for them.
        if(secondMeasurement != null) {
            if (secondMeasurement == -1L || secondMeasurement == Integer.MIN_VALUE) {
                DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() second measurement data is invalid value return invalid");
                DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() second measurement data is invalid value return invalid");
                return true;
            }
        }

        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing zone
        // fails here before getZoneOffset would try to parse it.
        if(TextUtils.isEmpty(timeZone)){
            DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() time zone null data is invalid value return invalid");
            DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() time zone null data is invalid value return invalid");
            return true;
        }
        if(TextUtils.isEmpty(serialId)){
            DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() device serialId is null or empty return invalid");
            DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() time zone null data is invalid value return invalid");
            return true;
        }

        DebugLog.logDebugLogcat(logTag, "checkIsInvalidVitalDataForGhc() valid value end ");
        DebugLog.logInfo(logTag, "checkIsInvalidVitalDataForGhc() valid value end");
        return false;
    }

    /**
     * Builds a basal body temperature record from entries with index 1281 or 1282. If several
     * match, the last one's value, time, unit and IDs win, while the time zone stays the first
     * non-empty one seen. Returns null when validation fails or when resultType is neither 12288
     * nor 12304.
     */
    public static BasalBodyTemperatureRecord toTemperatureRecord(ArrayList<VitalData> vitalDataList) {
        Long measurement = -1L;
        boolean isCelsius = true;
        int userId = 0;
        long dateTimeMeasured = -1L;
        int equipmentID = -1;
        int unitType = -1;
        int resultType = -1;
        int dataCatalog = -1;
        String timeZoneStr = "";
        String deviceSerialId = "";
        int sequence = -1;

        for (VitalData vd : vitalDataList) {
            // Assigned from every entry, matching or not, so the record's equipment ID comes from
            // the last entry in the list. The other converters follow the same pattern.
            equipmentID = vd.getEquipmentId();
            switch (vd.getIndexId()) {
                case 1281:
                case 1282:
                    measurement = vd.getMeasurement();
                    // Only the first non-empty zone is kept; later matching entries do not
                    // overwrite it, unlike the other fields.
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    unitType = vd.getUnitType();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    resultType = vd.getResultType();
                    // clientRecordIdのデータ種別は1282の場合も1281とする
                    dataCatalog = 1281;
                    break;
            }
        }

        if (isInvalidVitalDataForGhc(dateTimeMeasured, measurement, null, timeZoneStr, deviceSerialId)) {
            DebugLog.logErrorMessage("GHCTemperature",  "checkIsInvalidVitalDataForGhc param NG");
            return null;
        }

        // The unit decision uses resultType, while unitType only feeds the float conversion below.
        switch (resultType) {
            // 摄氏
            case 12288:
                isCelsius = true;
                break;

            // 华氏
            case 12304:
                isCelsius = false;
                break;

            // 不支持的单位 返回null
            default:
                DebugLog.logErrorMessage("GHCTemperature", "checkIsInvalidVitalDataForGhc unit NG");
                return null;
        }
        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        // The offset is resolved for the measurement instant, not the current time, so a reading
        // from another season gets that season's offset for a zone with daylight saving.
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        Float cfTemp = ConvertDataUtil.convertLongToFloat(measurement, unitType);
        // Because dataCatalog is 1281 for both indexes, a 1282 reading and a 1281 reading with the
        // same equipment, serial, user, time and sequence get the same client record ID.
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));

        // Temperature.celsius is used for resultType 12288 and Temperature.fahrenheit for 12304. The number from
        // convertToFloat goes in unchanged either way.
        if (isCelsius) {
            return HealthConnectFunctionWrapper.createTemperatureRecord(instant, zoneOffset, Temperature.celsius(cfTemp.doubleValue()), metadata);
        } else {
            return HealthConnectFunctionWrapper.createTemperatureRecord(instant, zoneOffset, Temperature.fahrenheit(cfTemp.doubleValue()), metadata);
        }
    }

    /**
     * Builds a BasalMetabolicRateRecord from the last entry with index 260. The converted float
     * goes to the wrapper, which treats it as kilocalories per day. There is no unit check, so any
     * unitType is accepted.
     */
    public static BasalMetabolicRateRecord toPowerRecord(ArrayList<VitalData> vitalDataList) {
        int equipmentID = -1;
        long measurement = -1L;
        String timeZoneStr = "";
        String deviceSerialId = "";
        int userId = 0;
        long dateTimeMeasured = -1L;
        int sequence = -1;
        int dataCatalog = -1;
        int unitType = -1;

        for (VitalData vd : vitalDataList) {
            equipmentID = vd.getEquipmentId();
            switch (vd.getIndexId()) {
                case 260:
                    dataCatalog = vd.getIndexId();
                    measurement = vd.getMeasurement();
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    unitType = vd.getUnitType();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    break;
            }
        }

        // Unlike the temperature path, a failure here returns null without an extra error-level
        // log.
        if (isInvalidVitalDataForGhc(dateTimeMeasured, measurement, null, timeZoneStr, deviceSerialId)) {
            return null;
        }

        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        Float cfPower = ConvertDataUtil.convertLongToFloat(measurement, unitType);
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));
        return HealthConnectFunctionWrapper.createPowerRecord(instant, zoneOffset, cfPower.doubleValue(), metadata);
    }

    /**
     * Builds a blood pressure record from two entries. Index 1 supplies the systolic value plus
     * the time, zone, user, serial and sequence, and index 2 supplies only the diastolic value.
     * The raw longs are not converted, so 120 and 80 become 120.0 and 80.0 mmHg in the wrapper.
     */
    public static BloodPressureRecord toBloodPressureRecord(ArrayList<VitalData> vitalDataList) {
        long diastolic = -1L;
        long systolic = -1L;
        long dateTimeMeasured = -1L;
        String timeZoneStr = "";

        int equipmentID = -1;
        String deviceSerialId = "";
        int userId = 0;
        int sequence = -1;
        int dataCatalog = -1;

        for (VitalData vd : vitalDataList) {
            equipmentID = vd.getEquipmentId();
            switch (vd.getIndexId()) {
                case 1: // 収縮期血圧
                    dataCatalog = vd.getIndexId();
                    systolic = vd.getMeasurement();
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    break;

                case 2: // 拡張期血圧
                    diastolic = vd.getMeasurement();
                    break;

            }
        }

        // diastolic is boxed to a non-null Long, so its -1 default is checked and a list without
        // an index-2 entry returns null.
        if (isInvalidVitalDataForGhc(dateTimeMeasured, systolic, diastolic, timeZoneStr, deviceSerialId)) {
            return null;
        }
        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        // dataCatalog is set only by the index-1 entry, and a list without one fails validation,
        // so every ID built here starts with 1.
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));
        return HealthConnectFunctionWrapper.createBloodPressureRecord(instant, zoneOffset, systolic, diastolic, metadata);
    }

    /**
     * Builds a BodyFatRecord from the last entry with index 259; the converted float becomes a
     * Percentage in the wrapper.
     */
    public static BodyFatRecord toEnergyRecord(ArrayList<VitalData> vitalDataList) {
        int dataCatalog = -1;
        long measurement = -1L;
        String timeZoneStr = "";
        String deviceSerialId = "";
        int userId = 0;
        long dateTimeMeasured = -1L;
        int sequence = -1;
        int equipmentID = -1;
        int unitType = -1;

        for (VitalData vd : vitalDataList) {
            equipmentID = vd.getEquipmentId();
            switch (vd.getIndexId()) {
                case 259:
                    dataCatalog = vd.getIndexId();
                    measurement = vd.getMeasurement();
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    unitType = vd.getUnitType();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    break;
            }
        }

        if (isInvalidVitalDataForGhc(dateTimeMeasured, measurement, null, timeZoneStr, deviceSerialId)) {
            return null;
        }

        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        Float cfPower = ConvertDataUtil.convertLongToFloat(measurement, unitType);
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));
        return HealthConnectFunctionWrapper.createEnergyRecord(instant, zoneOffset, cfPower.doubleValue(), metadata);
    }

    /**
     * Builds a HeartRateRecord holding one sample from the last entry with index 3. The
     * measurement goes in unconverted as the sample value.
     */
    public static HeartRateRecord toStepsRecord(ArrayList<VitalData> vitalDataList) {
        long measurement = -1L;
        String timeZoneStr = "";
        String deviceSerialId = "";
        int userId = 0;
        long dateTimeMeasured = -1L;
        int sequence = -1;
        int dataCatalog = -1;
        int equipmentID = -1;

        for (VitalData vd : vitalDataList) {
            equipmentID = vd.getEquipmentId();
            // These three are assigned from every entry before the switch, so after the loop they
            // hold the last entry's values whatever its index. Case 3 only reassigns the same
            // entry's values.
            userId = vd.getUserId();
            deviceSerialId = vd.getSerialId();
            sequence = vd.getSeqNum();
            switch (vd.getIndexId()) {
                case 3:
                    dataCatalog = vd.getIndexId();
                    measurement = vd.getMeasurement();
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    break;

            }
        }

        if (isInvalidVitalDataForGhc(dateTimeMeasured, measurement, null, timeZoneStr, deviceSerialId)) {
            return null;
        }
        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));
        return HealthConnectFunctionWrapper.createStepsRecord(instant, zoneOffset, measurement, metadata);
    }

    /*
     * 体重(Weight)
     */
    public static WeightRecord toWeightRecord(ArrayList<VitalData> vitalDataList) {
        // Builds a WeightRecord from the last entry with index 257. resultType is read here but
        // not validated; toMass picks the mass unit from it.
        long measurement = -1L;
        String timeZoneStr = "";
        String deviceSerialId = "";
        int userId = 0;
        long dateTimeMeasured = -1L;
        int sequence = -1;
        int equipmentID = -1;
        int unitType = -1;
        int dataCatalog = -1;
        int resultType = -1;

        for (VitalData vd : vitalDataList) {
            equipmentID = vd.getEquipmentId();
            switch (vd.getIndexId()) {
                case 257: // 体重
                    dataCatalog = vd.getIndexId();
                    measurement = vd.getMeasurement();
                    if (TextUtils.isEmpty(timeZoneStr)) {
                        timeZoneStr = vd.getTimeZone();
                    }
                    dateTimeMeasured = vd.getStartDate();
                    resultType = vd.getResultType();
                    unitType = vd.getUnitType();
                    userId = vd.getUserId();
                    deviceSerialId = vd.getSerialId();
                    sequence = vd.getSeqNum();
                    break;

            }
        }


        if (isInvalidVitalDataForGhc(dateTimeMeasured, measurement, null, timeZoneStr, deviceSerialId)) {
            return null;
        }

        Instant instant = Instant.ofEpochMilli(dateTimeMeasured);
        ZoneOffset zoneOffset = getZoneOffset(timeZoneStr, instant);
        Float cfWeight = ConvertDataUtil.convertLongToFloat(measurement, unitType);
        // Example: a converted 62.5 with resultType 8208 becomes 62.5 pounds, and with 8195 it
        // becomes 62.5 kilograms.
        Mass massValue = HealthConnectFunctionWrapper.toMass(cfWeight.doubleValue(), resultType);
        Metadata metadata = HealthConnectFunctionWrapper.createMetadata(equipmentID, createClientRecordId(dataCatalog, equipmentID, deviceSerialId, userId, dateTimeMeasured, sequence));
        return HealthConnectFunctionWrapper.createWeightRecord(instant, zoneOffset, massValue, metadata);
    }

    /**
     * Joins the six fields with underscores in a fixed order, so the same reading always yields
     * the same string. Example: 257, 12, "A1", 3, 1000, 5 gives "257_12_A1_3_1000_5". String
     * concatenation appends a null serial as the text null, but the shown converters reject empty
     * serials before calling this.
     */
    public static String createClientRecordId(int dataCatalog, int equipmentID, String deviceSerialId, int userId, long dateTimeMeasured, int sequence) {
        DebugLog.logDebugLogcat(logTag, "createClientRecordId start");
        String exchangeId = "";
        exchangeId += dataCatalog;
        exchangeId += "_";
        exchangeId += equipmentID;
        exchangeId += "_";
        exchangeId += deviceSerialId;
        exchangeId += "_";
        exchangeId += userId;
        exchangeId += "_";
        exchangeId += dateTimeMeasured;
        exchangeId += "_";
        exchangeId += sequence;
        DebugLog.logDebugLogcat(logTag, "createClientRecordId = " + exchangeId);
        return exchangeId;
    }

    /**
     * 1時間ごとのparseDataを24件作成する
     * */
    public static VitalParseData[] createHourlyParseData(long dateTime, long totalSteps, long totalExercise, LocalDate currentDate) {
        // Index i holds the entry for local hour i of currentDate, from 0 through 23.
        VitalParseData[] parseData = new VitalParseData[24]; // 24時間分の配列を作成

        for (int hour = 0; hour < 24; hour++) {
            VitalParseData data = createVitalParseData();
            ZoneId zoneId = ZoneId.systemDefault();
            // Stores the system zone's ID string, not a numeric offset.
            String zoneOffset = zoneId.getId();
            data.setStartDate(dateTime); // startDate
            data.setEndDate(dateTime); // endDate
            data.setTimeZone(zoneOffset); // 時差

            // Every hour receives the full totalSteps and totalExercise rather than a share, and
            // the same dateTime as start and end. Only the measured time differs between entries.
            data.setSteps(totalSteps);
            data.setTotalSteps(totalSteps);

            data.setExercise(totalExercise);
            data.setTotalExercise(totalExercise);

            // Converts the local hour in the system zone to an instant. On a day with a
            // daylight-saving gap, java.time moves a missing local hour forward by the gap, so two
            // entries can share one instant; in an overlap the earlier offset is used.
            Instant dateTimeMeasured = currentDate
                    .atTime(hour, 0, 0, 0)
                    .atZone(zoneId)
                    .toInstant();

            long dateTimeMeasuredMillis = dateTimeMeasured.toEpochMilli();

            data.setMeasuredDateTime(dateTimeMeasuredMillis);
            data.setDuration(60L);
            data.setOffset(0L);

            data.setRate(100);
            // The blob always holds one fixed triple, and its last number matches the dataType set
            // in createVitalParseData.
            String n1minBlob = "[[" + 0 + "," + 60 + "," + 513 + "]]";
            data.setMinuteBlob(n1minBlob);
            parseData[hour] = data; // 配列に格納
        }

        return parseData; // 作成した配列を返す
    }

    /**
     * ZoneId.of throws for an ID it cannot parse; the shown callers only get here after the empty
     * check. Returns the zone's offset at the given instant.
     */
    private static ZoneOffset getZoneOffset(String timeZoneStr, Instant instant) {
        // The ID is logged before parsing, so a value that makes ZoneId.of throw still shows up in
        // the log.
        DebugLog.logDebugLogcat(logTag, "getZoneOffset timeZoneStr = " + timeZoneStr);
        return ZoneId.of(timeZoneStr).getRules().getOffset(instant);
    }


    /**
     * parseDataの作成
     */
    public static VitalParseData createVitalParseData() {

        // VitalParseDataオブジェクトを生成
        VitalParseData vitalParseData = new VitalParseData();

        // 各メソッドを呼び出してフィールドを設定
        vitalParseData.setUserId(99999);

        // Model name and serial ID get the same fixed string, so every entry built here shares one
        // serial.
        vitalParseData.setModelName("HEALTH-CONNECT");
        vitalParseData.setDataVersion(1);
        vitalParseData.setSerialId("HEALTH-CONNECT");
        // The start time is the moment of creation; createHourlyParseData overwrites it with its
        // own dateTime argument.
        vitalParseData.setStartDate(Calendar.getInstance().getTimeInMillis());
        vitalParseData.setDataType(513);

        // fixed values
        vitalParseData.setStatus(0);
        // The remaining fields are constants, so callers must set anything that varies after this
        // returns.
        vitalParseData.setEquipmentId(61536);
        vitalParseData.setFlag(0);
        vitalParseData.setSyncStatus(0);

        // 返却
        return vitalParseData;
    }
}
