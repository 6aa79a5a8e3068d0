/*
 * Checks the response-length guard of OHQBleWlpDevice. A device is built over a shadow Bluetooth
 * device, and one UUID is registered as both a command and a response characteristic. Its response
 * block announces more bytes than one 16-byte block holds. The guard, read from a private field by
 * reflection, must then report the response as not complete.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ble.BleDevice;
import ble.statemachine.function.Guard;

@RunWith(RobolectricTestRunner.class)
public class OHQBleWlpDeviceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void responseLongerThanTheMaximumIsNotComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleDevice ble = BleDevice.getInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), "BP", -50, app);
        OHQBleWlpDevice wlp = (OHQBleWlpDevice) OHQBleDevice.getInstance(ble, app).getStatus();
        UUID block = UUID.randomUUID();
        wlp.wlCommandCharUuids.add(block);
        ((List<Object>) field(wlp, "wlResponseCharUuids")).add(block);
        // One 16-byte block can hold 16 bytes, but the response announces 40.
        byte[] first = new byte[16];
        first[0] = 40;
        wlp.wlResponseBlockMap.put(block, first);

        assertFalse(((Guard) field(wlp, "checkResponseLengthGuard")).check(wlp));
    }

    /**
     * getDeclaredField finds only fields declared in OHQBleWlpDevice itself, not inherited ones.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = OHQBleWlpDevice.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
