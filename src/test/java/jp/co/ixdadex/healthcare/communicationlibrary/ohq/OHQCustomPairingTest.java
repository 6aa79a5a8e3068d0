/*
 * Checks OHQCustomPairing's handling of a pairing error that carries only the byte 0xFF. The
 * private setPairingErrorAction is run directly with that byte and a result of code 0. The
 * lastError it leaves must then have code 48.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ble.BleDevice;
import ble.statemachine.function.Action;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

@RunWith(RobolectricTestRunner.class)
public class OHQCustomPairingTest {

    @Test
    public void pairingErrorWithoutReasonIsAPairingFault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleDevice ble = BleDevice.getInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"), "BP", -50, app);
        OHQCustomPairing pairing = new OHQCustomPairing(ble, null);

        ((Action) field(pairing, "setPairingErrorAction")).execute(pairing, null, new byte[] {(byte) 0xFF}, ResultFactory.create(0));

        assertEquals(48, ((StatusInfo) field(pairing, "lastError")).getCode());
    }

    /**
     * getDeclaredField finds only fields declared in OHQCustomPairing itself, not inherited ones.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = OHQCustomPairing.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
