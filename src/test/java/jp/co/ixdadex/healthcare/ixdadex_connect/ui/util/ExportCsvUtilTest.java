package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;

/** The CSV an export writes for a stored reading, line by line. */
@RunWith(RobolectricTestRunner.class)
public class ExportCsvUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** One record of a reading taken at 2026-12-01 07:30. */
    private static VitalData record(int indexId, long measurement, int exponent) {
        VitalData d = new VitalData();
        d.setUpdateDate(20261201073000L);
        d.setSerialId("0000000000000001");
        d.setUserId(1);
        d.setSeqNum(1);
        d.setIndexId(indexId);
        d.setMeasurement(measurement);
        d.setUnitType(exponent);
        d.setComment("Asia/Tokyo");
        return d;
    }

    private List<String> export(int exportDataType, VitalData... records) throws Exception {
        ArrayList<VitalData> list = new ArrayList<>(java.util.Arrays.asList(records));
        File csv = new File(app.getCacheDir(), "export.csv");
        ExportCsvUtil.writeCsvFile(list, exportDataType, csv, 0, -1, exportDataType, new ArrayList<>());
        return Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
    }

    /** A basal temperature of 36.52 with no predicted value: its row has the header's columns, the device last. */
    @Test
    public void temperatureWithoutPredictedValueKeepsTheColumns() throws Exception {
        List<String> lines = export(5, record(0x501, 3652, -2));
        assertEquals(lines.toString(), lines.get(0).split(",", -1).length, lines.get(1).split(",", -1).length);
    }

    /** A blood glucose of 105 with its meal and no high/low flag: the glucose column holds 105. */
    @Test
    public void bloodGlucoseWithoutHighLowFlagIsExported() throws Exception {
        List<String> lines = export(9, record(0x901, 105, 0), record(0x902, 1, 0));
        assertEquals(lines.toString(), "\"105\"", lines.get(1).split(",", -1)[2]);
    }
}
