/*
 * Checks the mappers between the client library's Metadata and Device and the platform's Health
 * Connect types. A weight record built from mapped metadata keeps its mass, time and metadata
 * fields, and a mass out of range makes the build throw. Device types and names map across, with
 * unknown as the fallback type. Platform metadata maps back to local metadata, so a round trip
 * gives back an equal Device.
 */
package healthconnect.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.WeightRecord;
import android.health.connect.datatypes.units.Mass;

import androidx.health.connect.client.records.metadata.Device;
import androidx.health.connect.client.records.metadata.Metadata;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthConnectMappersKtTest {
    /**
     * A client record id shared by the metadata tests, so each can check that the mapping carries
     * it through unchanged.
     */
    private static final String RECORD_ID = "257_5_ABC_1_1700000000000_3";

    @Test
    public void weightRecordFromAppMetadataKeepsMassTimeAndIds() {
        // A scale with manufacturer and model both set, so type, manufacturer and model can all be
        // checked on the platform record.
        Device scale = new Device(Device.TYPE_SCALE, "Example Devices Inc.", "HN-300");
        android.health.connect.datatypes.Metadata metadata =
                HealthConnectMappersKt.toMetadata(Metadata.autoRecorded(scale, RECORD_ID, 0L));
        Instant measured = Instant.ofEpochMilli(1700000000000L);

        WeightRecord record = WeightRecordFactory.createWeightRecordBuilder(metadata, measured, Mass.fromGrams(65300)).build();

        // getInGrams() gives 65300, which divided by 1000 is 65.3 kilograms; it is compared within
        // 1e-9 because it is a double.
        assertEquals(65.3, record.getWeight().getInGrams() / 1000, 1e-9);
        assertEquals(measured, record.getTime());
        assertEquals(RECORD_ID, record.getMetadata().getClientRecordId());
        assertEquals(android.health.connect.datatypes.Metadata.RECORDING_METHOD_AUTOMATICALLY_RECORDED,
                record.getMetadata().getRecordingMethod());
        assertEquals(android.health.connect.datatypes.Device.DEVICE_TYPE_SCALE, record.getMetadata().getDevice().getType());
        assertEquals("Example Devices Inc.", record.getMetadata().getDevice().getManufacturer());
        assertEquals("HN-300", record.getMetadata().getDevice().getModel());
    }

    /**
     * The expected exception covers the whole method, so the test passes whether the factory call
     * or build() throws it.
     */
    @Test(expected = IllegalArgumentException.class)
    public void weightOverTheRecordRangeIsRejected() {
        android.health.connect.datatypes.Metadata metadata =
                HealthConnectMappersKt.toMetadata(Metadata.manualEntry(RECORD_ID, 0L, null));
        // 1_000_001_000 grams is 1,000,001 kilograms; the time matches the first test's input.
        WeightRecordFactory.createWeightRecordBuilder(metadata, Instant.ofEpochMilli(1700000000000L), Mass.fromGrams(1_000_001_000)).build();
    }

    @Test
    public void unsupportedDeviceTypeFallsBackToUnknownAndKeepsNames() {
        // The type value 9 is expected to come out as DEVICE_TYPE_UNKNOWN, while manufacturer and
        // model pass through as given.
        android.health.connect.datatypes.Device device =
                HealthConnectMappersKt.toDevice(new Device(9, "Example Devices Inc.", "OGSC"));

        assertEquals(android.health.connect.datatypes.Device.DEVICE_TYPE_UNKNOWN, device.getType());
        assertEquals("Example Devices Inc.", device.getManufacturer());
        assertEquals("OGSC", device.getModel());
    }

    @Test
    public void absentManufacturerAndModelStayUnset() {
        android.health.connect.datatypes.Device device =
                HealthConnectMappersKt.toDevice(new Device(Device.TYPE_UNKNOWN, null, null));

        // Null names must stay null on the platform device rather than turn into some other value.
        assertNull(device.getManufacturer());
        assertNull(device.getModel());
    }

    @Test
    public void platformMetadataWithoutDeviceMapsBackToNoDevice() {
        // Platform metadata built without setDevice, but with a data origin, the client record id,
        // version 2 and the manual-entry method, so each of these can be checked after the mapping
        // back.
        android.health.connect.datatypes.Metadata platform = MetadataBuilderFactory.createMetadataBuilder()
                .setDataOrigin(new DataOrigin.Builder().setPackageName("jp.example.app").build())
                .setClientRecordId(RECORD_ID)
                .setClientRecordVersion(2L)
                .setRecordingMethod(android.health.connect.datatypes.Metadata.RECORDING_METHOD_MANUAL_ENTRY)
                .build();

        Metadata local = HealthConnectMappersKt.toLocalMetadata(platform);

        assertNull(local.getDevice());
        assertEquals("jp.example.app", local.getDataOrigin().getPackageName());
        assertEquals(RECORD_ID, local.getClientRecordId());
        assertEquals(2L, local.getClientRecordVersion());
        assertEquals(Metadata.RECORDING_METHOD_MANUAL_ENTRY, local.getRecordingMethod());
    }

    @Test
    public void deviceSurvivesTheRoundTrip() {
        Device watch = new Device(Device.TYPE_WATCH, "Example Devices Inc.", "W1");

        // Local to platform and back again: the Device that comes out must equal the one that went
        // in, by Device's equals.
        Metadata back = HealthConnectMappersKt.toLocalMetadata(
                HealthConnectMappersKt.toMetadata(Metadata.autoRecorded(watch, RECORD_ID, 0L)));

        assertNotNull(back.getDevice());
        assertEquals(watch, back.getDevice());
        assertEquals(Metadata.RECORDING_METHOD_AUTOMATICALLY_RECORDED, back.getRecordingMethod());
    }
}
