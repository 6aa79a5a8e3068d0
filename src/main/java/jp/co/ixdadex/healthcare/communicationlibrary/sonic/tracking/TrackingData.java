/*
 * Holds the telemetry tree for one sonic session as inner classes, each extending
 * BaseTrackingData, so that toBQRecord on the root yields a record nested as sonic → device, time,
 * result, android and thermometerSignal. Every branch object is created eagerly, so recursion
 * never meets a null branch. ThermometerProtocolParser.fetchTrackingData fills thermometerSignal
 * in place.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.sonic.tracking;

import java.util.Calendar;

public class TrackingData extends BaseTrackingData {
    public class Sonic extends BaseTrackingData {
        public class Device extends BaseTrackingData {
            public int model;
        }
        public class Time extends BaseTrackingData {
            public Calendar timeStamp;
            public int commMs;
        }
        public class Result extends BaseTrackingData {
            public String status;
            /**
             * Primitive and always serialized, so a 0 error code appears in every record.
             */
            public int errorCode = 0;
            public String errorDetail;
        }
        public class Android extends BaseTrackingData {
            public String audioSource;
            public boolean supportUnprocessed = false;
            public boolean supportNearUltrasound = false;
        }

        public class ThermometerSignal extends BaseTrackingData {
            public double freq;
            public double level;
            /**
             * Left null when the native data carries no samples, in which case the key is absent
             * from the record.
             */
            public double[] signal;
        }

        public String version;
        public Device device = new Device();
        public Time time = new Time();
        public Result result = new Result();
        public Android android = new Android();
        public ThermometerSignal thermometerSignal = new ThermometerSignal();


    }

    public Sonic sonic = new Sonic();
}
