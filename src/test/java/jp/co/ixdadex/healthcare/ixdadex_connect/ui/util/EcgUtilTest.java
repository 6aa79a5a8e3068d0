package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import static org.junit.Assert.assertEquals;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;

/** The stored ECG recordings handed to the report (PDF) as the ECG kit takes them. */
@RunWith(RobolectricTestRunner.class)
public class EcgUtilTest {

    /** A KardiaMobile recording (DB type 2, ACK-KM1) goes out single-lead, a KardiaMobile 6L one (type 3, ACK-KM6) six-lead. */
    @Test
    public void recordingsKeepTheirDevicesLeads() {
        ArrayList<EcgData> stored = new ArrayList<>();
        for (int type : new int[]{2, 3}) {
            EcgData data = new EcgData();
            data.setDeviceType(type);
            stored.add(data);
        }
        ArrayList<?> ecgs = EcgUtil.toEvdaBexEcgList(stored);
        assertEquals(LeadConfiguration.SINGLE, ((EvdaBexEcg) ecgs.get(0)).getRecordingConfiguration().getLeads());
        assertEquals(LeadConfiguration.SIX, ((EvdaBexEcg) ecgs.get(1)).getRecordingConfiguration().getLeads());
    }
}
