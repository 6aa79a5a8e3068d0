// Puts BLE device stand-ins (see BleDeviceStandIn) on the air from a text spec, for the start command
// (-Dapp.ble, README "Start the app") and tests. Devices are separated by ';', fields by ',':
//   bp,<address>,<local name>,<yyyy-MM-ddTHH:mm:ss>/<systolic>/<diastolic>/<pulse>,...   blood-pressure monitor (user 1)
//   po,<address>,<local name>,<yyyy-MM-ddTHH:mm:ss>/<spo2>/<pulse>,...                   pulse oximeter
// The model number is the local name up to '_', the serial number "SN" and the address digits.
package standin.ble;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class BleStandIns {

    private BleStandIns() {
    }

    public static List<BleDeviceStandIn> start(String spec) {
        List<BleDeviceStandIn> devices = new ArrayList<>();
        if (spec == null || spec.trim().isEmpty()) {
            return devices;
        }
        for (String device : spec.split(";")) {
            String[] f = device.trim().split(",");
            String model = f[2].contains("_") ? f[2].substring(0, f[2].indexOf('_')) : f[2];
            String serial = "SN" + f[1].replace(":", "");
            BleDeviceStandIn standIn;
            if (f[0].equals("bp")) {
                BloodPressureMonitorStandIn bp = new BloodPressureMonitorStandIn(f[1], f[2], model, serial);
                for (int i = 3; i < f.length; i++) {
                    String[] r = f[i].split("/");
                    bp.add(date(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]), 1);
                }
                standIn = bp;
            } else if (f[0].equals("po")) {
                PulseOximeterStandIn po = new PulseOximeterStandIn(f[1], f[2], model, serial);
                for (int i = 3; i < f.length; i++) {
                    String[] r = f[i].split("/");
                    po.add(date(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]));
                }
                standIn = po;
            } else {
                throw new IllegalArgumentException("unknown device kind: " + f[0]);
            }
            standIn.advertise();
            devices.add(standIn);
        }
        return devices;
    }

    private static Calendar date(String text) {
        LocalDateTime t = LocalDateTime.parse(text);
        return new GregorianCalendar(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
    }
}
