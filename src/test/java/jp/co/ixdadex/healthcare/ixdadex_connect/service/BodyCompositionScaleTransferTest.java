package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * For the shipped body-composition scale WS-1 (standard WLP): paired through the app's
 * registration call over the WL protocol with its device-definition folder (Memory_Map/WS-1) in place, the
 * weights and body fat it took since land in the vital database at the next transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionScaleTransferTest extends BloodPressureTransferTestBase {

    @Test
    public void aRegisteredScalesWeightsLandInTheVitalDatabase() throws Exception {
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:01", "WS-1_005FBF123501", "WS-1", "SN0101");
        MainController controller = controller();
        String serial = register(controller, scale, 513);
        scale.add(new GregorianCalendar(2026, 11, 14, 7, 10, 0), 62.4, 21.3)
                .add(new GregorianCalendar(2026, 11, 15, 7, 5, 0), 62.1, 21.0);

        assertEquals(0, controller.startEquipmentDataTransfer(513, serial, 1, 30, null));
        Object[] transferred = next("completeEquipmentDataTransfer");
        assertEquals(0, ((ResultInfo) transferred[1]).getResultCode());

        assertEquals(Arrays.asList("624/213", "621/210"), stored(257, 259));
    }
}
