/*
 * Pairs a WS-1 scale through the shared harness as equipment id 513, adds one record, then has the
 * scale drop the link when its records are read. The transfer must report result code 104 in
 * completeEquipmentDataTransfer and keep nothing under the scale's index ids.
 */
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
 * The scale's error path: a link the WS-1 scale drops while the app reads its records ends the
 * transfer on the code's communication error (104), with nothing stored.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionScaleLinkLossTest extends BloodPressureTransferTestBase {

    @Test
    public void aLinkLostWhileTheRecordsAreReadEndsTheTransferWithAnErrorAndStoresNothing() throws Exception {
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:02", "WS-1_005FBF123502", "WS-1", "SN0102");
        MainController controller = controller();
        // 513 >> 8 gives category 2 for the scale's advertisement, by the base's 0xCCNN rule.
        String serial = register(controller, scale, 513);
        scale.add(new GregorianCalendar(2026, 11, 14, 7, 10, 0), 62.4, 21.3);
        // Set only after pairing, so the registration runs with the link intact.
        scale.linkLostOnRecordRead = true;

        assertEquals(0, controller.startEquipmentDataTransfer(513, serial, 1, 30, null));
        Object[] transferred = next("completeEquipmentDataTransfer");
        assertEquals(104, ((ResultInfo) transferred[1]).getResultCode());
        // 257 and 259 are the index ids under which the successful scale test finds 624/213, so an
        // empty list means no partial record was kept.
        assertEquals(Arrays.asList(), stored(257, 259));
    }
}
