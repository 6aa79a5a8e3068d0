/*
 * Wraps Health Connect record construction behind static methods that delegate to a single
 * Companion instance. Converters pass in an instant, an offset, a value and a Metadata from
 * createMetadata. Each builder checks its object arguments through Kotlin's Intrinsics, which
 * throws on null, and returns a new record. createMetadata chooses manual or automatic metadata
 * and builds a Device whose type code depends on a Health Connect feature status and on Utility
 * checks of the equipment ID. A separate method builds an hourly or daily step-count aggregation
 * request.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import android.content.Context;

import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.records.BasalBodyTemperatureRecord;
import androidx.health.connect.client.records.BasalMetabolicRateRecord;
import androidx.health.connect.client.records.BloodPressureRecord;
import androidx.health.connect.client.records.BodyFatRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.metadata.Device;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.request.AggregateGroupByDurationRequest;
import androidx.health.connect.client.time.TimeRangeFilter;
import androidx.health.connect.client.units.Mass;
import androidx.health.connect.client.units.Percentage;
import androidx.health.connect.client.units.Power;
import androidx.health.connect.client.units.Pressure;
import androidx.health.connect.client.units.Temperature;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HealthConnectFunctionWrapper {

    private static final int defaultCode = 1000;
    /**
     * The only Companion instance; its constructor is private, so every static method below goes
     * through this one object.
     */
    public static final Companion companion = new Companion();

    private static final String logTag = DebugLog.describeClass(HealthConnectFunctionWrapper.class);

    private static final String appName = "Vitals Sync";
    private static final String manufacturerName = "Example Devices Inc.";



    public final static class Companion {
        private Companion() {
        }

        /**
         * Queries Health Connect for the status of feature 8 on every call, using the application
         * context. Status 2 gives type 0 for generic equipment, 9 when isEquipmentTypeZero holds,
         * and otherwise 3. Any other status gives 0. The device always carries the fixed
         * manufacturer name and the given model, which may be null.
         */
        private Device buildDeviceMetadata(int equipmentID, String model) {
            Context context = IxdadexConnectApplication.getContext();
            int code = HealthConnectClient.getOrCreate(context).getFeatures().getFeatureStatus(8);
            if (code == 2) {
                if (!Utility.isGenericEquipment(equipmentID)) {
                    if(Utility.isEquipmentTypeZero(equipmentID)) {
                        code = 9;
                    } else {
                        code = 3;
                    }
                } else {
                    code = 0;
                }
            } else {
                code = 0;
            }
            DebugLog.logDebugLogcat("GHCTemperature", "metadata manufacturer = " + manufacturerName + " model = " + model + " type = " + code);
            DebugLog.logInfo(logTag, "metadata manufacturer = " + manufacturerName + " model = " + model + " type = " + code);
            return new Device(code, manufacturerName, model);
        }

        /**
         * Builds the record from the given time, offset, metadata and temperature, plus a fixed
         * trailing argument 4.
         */
        public final BasalBodyTemperatureRecord createTemperatureRecord(Instant time, ZoneOffset zoneOffset, Temperature temperature, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(temperature, "temperature");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            return new BasalBodyTemperatureRecord(time, zoneOffset, metadata, temperature, 4);
        }

        public final BasalMetabolicRateRecord createPowerRecord(Instant time, ZoneOffset zoneOffset, double powerValue, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            // The double is taken as kilocalories per day, with no unit conversion here.
            Power pw = Power.kilocaloriesPerDay(powerValue);
            return new BasalMetabolicRateRecord(time, zoneOffset, pw, metadata);
        }


        public final BloodPressureRecord createBloodPressureRecord(Instant time, ZoneOffset zoneOffset, double systolicValue, double diastolicValue, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(metadata, "metadata");

            // Both values are taken as millimeters of mercury, and the two trailing zeros are the
            // same for every record.
            Pressure systolic = Pressure.millimetersOfMercury(systolicValue);
            Pressure diastolic = Pressure.millimetersOfMercury(diastolicValue);
            return new BloodPressureRecord(time, zoneOffset, metadata, systolic, diastolic, 0, 0);
        }


        public final BodyFatRecord createEnergyRecord(Instant time, ZoneOffset zoneOffset, double energy, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            // The value is wrapped directly as a Percentage, so 22.5 becomes 22.5 percent.
            return new BodyFatRecord(time, zoneOffset, new Percentage(energy), metadata);
        }


        /**
         * Builds a HeartRateRecord whose start and end are both time, holding a single sample at
         * that same time whose value is count.
         */
        public final HeartRateRecord createStepsRecord(Instant time, ZoneOffset zoneOffset, long count, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            ArrayList list = new ArrayList();
            list.add(new HeartRateRecord.Sample(time, count));
            return new HeartRateRecord(time, zoneOffset, time, zoneOffset, list, metadata);
        }


        /**
         * Generic equipment gets a fixed model string and manual-entry metadata. Other equipment
         * gets the device code from its EquipmentInfo, or null when the lookup finds nothing, and
         * auto-recorded metadata. Both branches pass 0L alongside the client record ID.
         */
        public final Metadata createClientMetadata(int equipmentID, String clientRecordId) {
            Intrinsics.checkNotNullParameter(clientRecordId, "clientRecordId");
            Device buildDeviceMetadata;
            if (Utility.isGenericEquipment(equipmentID)) {
                buildDeviceMetadata = buildDeviceMetadata(equipmentID, "OGSC");
            } else {
                EquipmentInfo infoById = Utility.getEquipmentInfoById(equipmentID);
                buildDeviceMetadata = buildDeviceMetadata(equipmentID, infoById != null ? infoById.getDeviceCode() : null);
            }
            DebugLog.logDebugLogcat(logTag, "metadata clientRecordId = " + clientRecordId);
            DebugLog.logInfo(logTag, "metadata clientRecordId = " + clientRecordId);
            // The same test as above decides the metadata kind, so a generic device always pairs
            // the fixed model with manual entry.
            if (Utility.isGenericEquipment(equipmentID)) {
                return Metadata.manualEntry(clientRecordId, 0L, buildDeviceMetadata);
            } else {
                return Metadata.autoRecorded(buildDeviceMetadata, clientRecordId, 0L);
            }
        }


        /**
         * Builds a step-count aggregation request, not a record. A null startTime gives an open
         * range ending at endTime; otherwise the range runs from startTime to endTime. Buckets are
         * one hour when shouldDisposePeriodically is true and one day otherwise, so a six-hour
         * range with the flag set splits into six hourly buckets. The empty set applies no
         * data-origin filter.
         */
        public final AggregateGroupByDurationRequest createSleepSessionRecord(Instant startTime, Instant endTime, boolean shouldDisposePeriodically) {
            Intrinsics.checkNotNullParameter(endTime, "endTime");
            TimeRangeFilter timeRangeFilter = startTime == null ? TimeRangeFilter.before(endTime) : TimeRangeFilter.between(startTime, endTime);
            Duration durationFromHours = shouldDisposePeriodically ? Duration.ofHours(1) : Duration.ofDays(1);
            Set types = SetsKt.setOf(StepsRecord.COUNT_TOTAL);
            Intrinsics.checkNotNull(durationFromHours);
            return new AggregateGroupByDurationRequest(types, timeRangeFilter, durationFromHours, SetsKt.emptySet());
        }

        /**
         * Only resultType 8195 and 8208 use value. Any other type returns the -1.0 mass built
         * through kilograms, never null.
         */
        public final Mass toMass(double value, int resultType) {
            Mass mass = Mass.kilograms(-1.0);
            switch (resultType){
                case 8195:
                    mass = Mass.kilograms(value);
                    break;
                case 8208:
                    mass = Mass.pounds(value);
                    break;
                default:
                    break;
            }
            return mass;
        }

        /**
         * All four arguments, including the mass, are checked for null before the record is built.
         */
        public final WeightRecord createWeightRecord(Instant time, ZoneOffset zoneOffset, Mass weightValue, Metadata metadata) {
            Intrinsics.checkNotNullParameter(time, "time");
            Intrinsics.checkNotNullParameter(zoneOffset, "zoneOffset");
            Intrinsics.checkNotNullParameter(weightValue, "weightValue");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            return new WeightRecord(time, zoneOffset, weightValue, metadata);
        }
    }

    /**
     * The static entry points below forward their arguments unchanged to the Companion.
     * createMetadata forwards to createClientMetadata.
     */
    public static final BasalBodyTemperatureRecord createTemperatureRecord(Instant instant, ZoneOffset zoneOffset, Temperature temperature, Metadata localMetadata) {
        return companion.createTemperatureRecord(instant, zoneOffset, temperature, localMetadata);
    }

    public static final BasalMetabolicRateRecord createPowerRecord(Instant instant, ZoneOffset zoneOffset, double power, Metadata localMetadata) {
        return companion.createPowerRecord(instant, zoneOffset, power, localMetadata);
    }


    public static final BloodPressureRecord createBloodPressureRecord(Instant instant, ZoneOffset zoneOffset, double systolicValue, double diastolicValue, Metadata localMetadata) {
        return companion.createBloodPressureRecord(instant, zoneOffset, systolicValue, diastolicValue, localMetadata);
    }

    public static final BodyFatRecord createEnergyRecord(Instant instant, ZoneOffset zoneOffset, double energy, Metadata localMetadata) {
        return companion.createEnergyRecord(instant, zoneOffset, energy, localMetadata);
    }

    public static final HeartRateRecord createStepsRecord(Instant instant, ZoneOffset zoneOffset, long count, Metadata localMetadata) {
        return companion.createStepsRecord(instant, zoneOffset, count, localMetadata);
    }

    public static final Metadata createMetadata(int equipmentId, String clientRecordId) {
        return companion.createClientMetadata(equipmentId, clientRecordId);
    }

    public static final AggregateGroupByDurationRequest createSleepSessionRecord(Instant startTime, Instant endTime, boolean shouldDisposePeriodically) {
        return companion.createSleepSessionRecord(startTime, endTime, shouldDisposePeriodically);
    }

    public static final Mass toMass(double value, int resultType){
        return companion.toMass(value, resultType);
    }

    public static final WeightRecord createWeightRecord(Instant instant, ZoneOffset zoneOffset, Mass weight, Metadata localMetadata){
        return companion.createWeightRecord(instant, zoneOffset, weight, localMetadata);
    }

    /**
     * Returns the fixed manufacturer name that buildDeviceMetadata puts on every Device.
     */
    public static final String getManufacturerName(){
        return manufacturerName;
    }

    public static final String getLogTag(){
        return logTag;
    }


}
