/*
 * Checks, under Robolectric, which area code a prefecture gives a registered device of the shipped
 * configuration. Before each test, ShippedConfig.newProcess prepares a fresh configuration. After
 * each test, the configuration held in ConfigManager's memory is dropped so no state carries into
 * the next test.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

/** The area code a prefecture gives a registered device of the shipped config. */
@RunWith(RobolectricTestRunner.class)
public class PrefectureDataTest {

    /**
     * Robolectric's application context, shared by the setup, the configuration install and the
     * teardown.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        ShippedConfig.newProcess(context);
    }

    @After
    public void dropCachedConfig() {
        // Without this, the next test could read the configuration cached here instead of the one
        // it installs.
        ConfigManager.getInstance().clearConfigMemory();
    }

    @Test
    public void deviceOfWeightAccuracyOneGetsTheAlternateAreaCode() throws Exception {
        // The device looked up below comes from the configuration installed here, so this install
        // must run before getEquipmentInfo.
        ShippedConfig.install(context, 1, true);
        EquipmentInfo scale = DataUtil.getEquipmentInfo(513);
        // Weight accuracy 1 is the case under test; the sort order is set alongside it.
        scale.setWeightAccuracy(1);
        scale.setSortOrder(2);
        PrefectureData prefecture = new PrefectureData();
        prefecture.setDefaultAreaCode(7);
        prefecture.setAlternateAreaCode(2);

        // The default code is 7 and the alternate is 2, so a result of 2 shows that the alternate
        // code was chosen for this device.
        assertEquals(2, prefecture.getAreaCode2(513));
    }
}
