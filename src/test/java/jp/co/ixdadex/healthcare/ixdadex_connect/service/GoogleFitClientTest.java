/*
 * Builds a one-entry journal map for the Google Fit bundle and passes it to
 * GoogleFitClient.insertFitnessData, recording which of its two callbacks fires. Type 257 must
 * reach the success callback, and type 1 must reach the failure callback.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Google Fit export: a weight journal entry is sent to the fitness history; other types are refused before sending. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.newProcess(context);
        // Installs the shipped config with the same arguments as the transfer tests' base.
        ShippedConfig.install(context, 1, true);
    }

    /**
     * The type fills both the cooperate condition and the index id, while the single reading is
     * fixed (measurement 6530, unit type 8195, a start time in epoch milliseconds), so only the
     * type differs between the tests.
     */
    private static ArrayMap<JournalData, ArrayList<VitalData>> entry(int type) {
        JournalData journal = new JournalData();
        journal.setBundleId("com.google.android.apps.fitness");
        journal.setCooperateCondition(type);
        journal.setIndexId(type);
        journal.setSerialId("SCALE01");
        VitalData weight = new VitalData();
        weight.setMeasurement(6530);
        weight.setUnitType(8195);
        weight.setStartDate(1700000000000L);
        ArrayMap<JournalData, ArrayList<VitalData>> map = new ArrayMap<>();
        map.put(journal, new ArrayList<>(Collections.singletonList(weight)));
        return map;
    }

    /** "ok", or the failure reported. */
    private String export(int type) {
        AtomicReference<String> outcome = new AtomicReference<>();
        new GoogleFitClient().insertFitnessData(context, entry(type),
                ignored -> outcome.set("ok"), e -> outcome.set("failed"));
        // Runs the main looper's queued tasks so callbacks posted there have fired; if neither
        // fired, null is returned and the assertion fails.
        ShadowLooper.idleMainLooper();
        return outcome.get();
    }

    @Test
    public void weightEntryIsSentToTheFitnessHistory() {
        assertEquals("ok", export(257));
    }

    @Test
    public void typeWithoutAFitDataTypeIsRefused() {
        assertEquals("failed", export(1));
    }
}
