package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;

/**
 * The unit conversions the screens and the CSV export apply to stored values, through
 * ConvertDataUtil.convertValue2(value, from unit, to unit, index id) as they call it.
 * Units: 8195 kg, 8208 lb, 12288 °C, 12304 °F, 20496 mmHg, 20483 kPa, 4099 km, 4112 mile.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertUtilTest {

    @Test
    public void weightKgAndLbBothWays() {
        assertEquals(154.4f, ConvertDataUtil.convertValue2(70.0f, 8195, 8208, 257), 0.001f);
        assertEquals(70.03f, ConvertDataUtil.convertValue2(154.4f, 8208, 8195, 257), 0.001f);
        assertEquals(70.0f, ConvertDataUtil.convertValue2(70.0f, 8195, 8195, 257), 0.0f);
    }

    @Test
    public void lbIsCappedAt330UnlessTheLimitIsLifted() {
        assertEquals(330.0f, UnitConvertUtil.convertLb(200.0f), 0.0f);
        assertEquals(441.0f, UnitConvertUtil.convertLbUsingLimit(200.0f, true), 0.001f);
        assertEquals(0.0f, UnitConvertUtil.convertLb(0.0f), 0.0f);
    }

    @Test
    public void celsiusToFahrenheit() {
        assertEquals(98.6f, ConvertDataUtil.convertValue2(37.0f, 12288, 12304, 4866), 0.001f);
        assertEquals(37.0f, ConvertDataUtil.convertValue2(37.0f, 12288, 12288, 4866), 0.0f);
    }

    @Test
    public void bloodPressureMmHgToKpaOnlyForPressureIndexes() {
        assertEquals(16.0f, ConvertDataUtil.convertValue2(120.0f, 20496, 20483, 1), 0.001f);
        // Index 3 is the pulse, which keeps its value whatever the pressure unit.
        assertEquals(64.0f, ConvertDataUtil.convertValue2(64.0f, 20496, 20483, 3), 0.0f);
        assertEquals(120, UnitConvertUtil.convertMmHg(16.0f));
    }

    @Test
    public void distanceKmAndMile() {
        assertEquals(6.2f, ConvertDataUtil.convertValue2(10.0f, 4099, 4112, 0), 0.001f);
        assertEquals(1.6f, ConvertDataUtil.convertValue2(1.0f, 4112, 4099, 0), 0.001f);
    }

    @Test
    public void storedWeightTextKeepsItsFraction() {
        // kg with two decimals, other units with one
        assertEquals(65.2f, Utility.parseFloatValue("65.20", 8195), 0.001f);
        assertEquals(143.7f, Utility.parseFloatValue("143.7", 8208), 0.001f);
    }

    @Test
    public void heightJustUnderSixFeetShowsSixFeetZeroInches() throws Exception {
        ShippedConfig.newProcess(RuntimeEnvironment.getApplication());
        ShippedConfig.install(RuntimeEnvironment.getApplication(), 1, true);
        try {
            // 181.5 cm is 5 ft 11.5 in, shown in the profile as 6 ft 0 in, not 5 ft 12 in.
            assertArrayEquals(new int[]{6, 0}, UnitConvertUtil.convertToFeetInchArray(181.5f));
        } finally {
            ConfigManager.getInstance().clearConfigMemory();
        }
    }
}
