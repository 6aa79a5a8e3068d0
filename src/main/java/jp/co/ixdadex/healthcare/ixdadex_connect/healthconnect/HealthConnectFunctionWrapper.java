package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import a5.c1_2;
import a5.c_2;
import a5.d_2;
import a5.f_2;
import a5.g1_2;
import a5.g_2;
import a5.z_2;

import android.content.Context;

import androidx.health.connect.client.units.Mass;
import androidx.health.connect.client.units.Power;
import androidx.health.connect.client.units.Temperature;

import b5.b_2;

import c5.a_2;

import di.t0_2;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import qi.p_2;

/**
 * The static methods below only delegate to the single Companion instance, which holds the logic.
 */
public final class HealthConnectFunctionWrapper {

    private static final int defaultCode = 1000;
    public static final Companion companion = new Companion();

    private static final String logTag = DebugLog.describeClass(HealthConnectFunctionWrapper.class);

    private static final String appName = "Vitals Sync";
    private static final String manufacturerName = "Example Devices Inc.";



    public final static class Companion {
        private Companion() {
        }

        /**
         * The device type code depends on the equipment only when the value read on the next line
         * is 2. In that case generic equipment gives 0, equipment of type zero gives 9, and any
         * other equipment gives 3. Any other value gives 0.
         */
        private b_2 buildDeviceMetadata(int equipmentID, String model) {
            Context context = IxdadexConnectApplication.getContext();
            i4.a_2.b_2 clientCompanion = i4.a_2.a;
            int code = i4.a_2.b_2.d(clientCompanion, context, null, 2, null).h().a(8);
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
            return new b_2(code, manufacturerName, model);
        }

        public final c_2 createTemperatureRecord(Instant time, ZoneOffset zoneOffset, Temperature temperature, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(temperature, "temperature");
            p_2.g(metadata, "metadata");
            return new c_2(time, zoneOffset, metadata, temperature, 4);
        }

        public final d_2 createPowerRecord(Instant time, ZoneOffset zoneOffset, double powerValue, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(metadata, "metadata");
            Power pw = Power.d.a(powerValue);
            return new d_2(time, zoneOffset, pw, metadata);
        }


        /**
         * Both values arrive as long from the converter and use the same pressure unit.
         */
        public final f_2 createBloodPressureRecord(Instant time, ZoneOffset zoneOffset, double systolicValue, double diastolicValue, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(metadata, "metadata");

            androidx.health.connect.client.units.g_2.a_2 pressureUnit = androidx.health.connect.client.units.g_2.c;
            androidx.health.connect.client.units.g_2 systolic = pressureUnit.a(systolicValue);
            androidx.health.connect.client.units.g_2 diastolic = pressureUnit.a(diastolicValue);
            return new f_2(time, zoneOffset, metadata, systolic, diastolic, 0, 0, 96, null);
        }


        public final g_2 createEnergyRecord(Instant time, ZoneOffset zoneOffset, double energy, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(metadata, "metadata");
            return new g_2(time, zoneOffset, new androidx.health.connect.client.units.d_2(energy), metadata);
        }


        /**
         * Start and end are the same instant and offset, and the single sample sits at that
         * instant, so the record spans zero time.
         */
        public final z_2 createStepsRecord(Instant time, ZoneOffset zoneOffset, long count, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(metadata, "metadata");
            ArrayList list = new ArrayList();
            list.add(new z_2.b_2(time, count));
            return new z_2(time, zoneOffset, time, zoneOffset, list, metadata);
        }


        /**
         * Generic equipment is reported with model "OGSC". Other equipment uses its device code,
         * or a null model when getEquipmentInfoById finds nothing.
         */
        public final b5.c_2 createClientMetadata(int equipmentID, String clientRecordId) {
            p_2.g(clientRecordId, "clientRecordId");
            b_2 buildDeviceMetadata;
            if (Utility.isGenericEquipment(equipmentID)) {
                buildDeviceMetadata = buildDeviceMetadata(equipmentID, "OGSC");
            } else {
                EquipmentInfo infoById = Utility.getEquipmentInfoById(equipmentID);
                buildDeviceMetadata = buildDeviceMetadata(equipmentID, infoById != null ? infoById.getDeviceCode() : null);
            }
            DebugLog.logDebugLogcat(logTag, "metadata clientRecordId = " + clientRecordId);
            DebugLog.logInfo(logTag, "metadata clientRecordId = " + clientRecordId);
            // The two branches use different factory calls, but both pass the same device,
            // clientRecordId and 0L.
            if (Utility.isGenericEquipment(equipmentID)) {
                b5.c_2.a_2 companion = b5.c_2.h;
                return b5.c_2.a_2.d(companion, clientRecordId, 0L, buildDeviceMetadata, 2, null);
            } else {
                b5.c_2.a_2 companion1 = b5.c_2.h;
                return b5.c_2.a_2.b(companion1, buildDeviceMetadata, clientRecordId, 0L, 4, null);
            }
        }


        public final a_2 createSleepSessionRecord(Instant startTime, Instant endTime, boolean shouldDisposePeriodically) {
            p_2.g(endTime, "endTime");
            // A null startTime gives a filter bounded only by endTime.
            e5.a_2 timeRangeFilter = startTime == null ? e5.a_2.e.a(endTime) : e5.a_2.e.b(startTime, endTime);
            // true selects a one-hour period, false one day.
            Duration durationFromHours = shouldDisposePeriodically ? Duration.ofHours(1) : Duration.ofDays(1);
            Set types = t0_2.c(c1_2.h);
            p_2.d(durationFromHours);
            return new a_2(types, timeRangeFilter, durationFromHours, null, 8, null);
        }

        /**
         * Only resultType 8195 and 8208 use value. Any other type returns the -1.0 mass built
         * through b, never null.
         */
        public final Mass toMass(double value, int resultType) {
            Mass.a_2 unit = Mass.d;
            Mass mass = unit.b(-1.0);
            switch (resultType){
                case 8195:
                    mass = unit.b(value);
                    break;
                case 8208:
                    mass = unit.c(value);
                    break;
                default:
                    break;
            }
            return mass;
        }

        public final g1_2 createWeightRecord(Instant time, ZoneOffset zoneOffset, Mass weightValue, b5.c_2 metadata) {
            p_2.g(time, "time");
            p_2.g(zoneOffset, "zoneOffset");
            p_2.g(weightValue, "weightValue");
            p_2.g(metadata, "metadata");
            return new g1_2(time, zoneOffset, weightValue, metadata);
        }
    }

    public static final c_2 createTemperatureRecord(Instant instant, ZoneOffset zoneOffset, Temperature temperature, b5.c_2 localMetadata) {
        return companion.createTemperatureRecord(instant, zoneOffset, temperature, localMetadata);
    }

    public static final d_2 createPowerRecord(Instant instant, ZoneOffset zoneOffset, double power, b5.c_2 localMetadata) {
        return companion.createPowerRecord(instant, zoneOffset, power, localMetadata);
    }


    public static final f_2 createBloodPressureRecord(Instant instant, ZoneOffset zoneOffset, double systolicValue, double diastolicValue, b5.c_2 localMetadata) {
        return companion.createBloodPressureRecord(instant, zoneOffset, systolicValue, diastolicValue, localMetadata);
    }

    public static final g_2 createEnergyRecord(Instant instant, ZoneOffset zoneOffset, double energy, b5.c_2 localMetadata) {
        return companion.createEnergyRecord(instant, zoneOffset, energy, localMetadata);
    }

    public static final z_2 createStepsRecord(Instant instant, ZoneOffset zoneOffset, long count, b5.c_2 localMetadata) {
        return companion.createStepsRecord(instant, zoneOffset, count, localMetadata);
    }

    public static final b5.c_2 createMetadata(int equipmentId, String clientRecordId) {
        return companion.createClientMetadata(equipmentId, clientRecordId);
    }

    public static final a_2 createSleepSessionRecord(Instant startTime, Instant endTime, boolean shouldDisposePeriodically) {
        return companion.createSleepSessionRecord(startTime, endTime, shouldDisposePeriodically);
    }

    public static final Mass toMass(double value, int resultType){
        return companion.toMass(value, resultType);
    }

    public static final g1_2 createWeightRecord(Instant instant, ZoneOffset zoneOffset, Mass weight, b5.c_2 localMetadata){
        return companion.createWeightRecord(instant, zoneOffset, weight, localMetadata);
    }

    public static final String getManufacturerName(){
        return manufacturerName;
    }

    public static final String getLogTag(){
        return logTag;
    }


}
