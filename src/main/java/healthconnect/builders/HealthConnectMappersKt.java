package healthconnect.builders;

import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.Device;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

/**
 * Converts data origins, devices and metadata between the local model and the platform types.
 */
public abstract class HealthConnectMappersKt {
    /**
     * Only the package name of the local origin is carried over to the platform origin.
     */
    public static final DataOrigin toDataOrigin(b5.a_2 localDataOrigin) {
        qi.p_2.g(localDataOrigin, "<this>");
        DataOrigin.Builder builder = DataOriginBuilderFactory.createDataOriginBuilder();
        builder.setPackageName(localDataOrigin.a());
        DataOrigin dataOrigin = builder.build();
        qi.p_2.f(dataOrigin, "build(...)");
        return dataOrigin;
    }

    /**
     * Manufacturer and model are set only when present, so absent values keep the builder
     * defaults.
     */
    public static final Device toDevice(b5.b_2 localDevice) {
        Device device;
        qi.p_2.g(localDevice, "<this>");
        Device.Builder builder = DeviceFactory.createDeviceBuilder();
        String manufacturer = localDevice.a();
        if (manufacturer != null) {
            builder.setManufacturer(manufacturer);
        }
        String model = localDevice.b();
        if (model != null) {
            builder.setModel(model);
        }
        try {
            // On rejection the same builder is reused, so the manufacturer and model set above are
            // kept.
            device = builder.setType(a_2.j(localDevice.c())).build();
            qi.p_2.d(device);
        } catch (IllegalArgumentException e) {
            // Unsupported device type: fall back to type 0.
            device = builder.setType(a_2.j(0)).build();
            qi.p_2.d(device);
        }
        return device;
    }

    /**
     * The platform device is set only when the local metadata has one; otherwise the builder
     * default stays.
     */
    public static final Metadata toMetadata(b5.c_2 localMetadata) {
        qi.p_2.g(localMetadata, "<this>");
        Metadata.Builder builder = MetadataBuilderFactory.createMetadataBuilder();
        b5.b_2 localDevice = localMetadata.d();
        if (localDevice != null) {
            Device device = toDevice(localDevice);
            if (device != null) {
                builder.setDevice(device);
            }
        }
        builder.setLastModifiedTime(localMetadata.f());
        builder.setId(localMetadata.e());
        builder.setDataOrigin(toDataOrigin(localMetadata.c()));
        builder.setClientRecordId(localMetadata.a());
        builder.setClientRecordVersion(localMetadata.b());
        builder.setRecordingMethod(a_2.r(localMetadata.g()));
        Metadata build = builder.build();
        qi.p_2.f(build, "build(...)");
        return build;
    }

    public static final b5.a_2 toLocalDataOrigin(DataOrigin dataOrigin) {
        qi.p_2.g(dataOrigin, "<this>");
        String packageName = dataOrigin.getPackageName();
        qi.p_2.f(packageName, "getPackageName(...)");
        return new b5.a_2(packageName);
    }

    /**
     * Returns null for a device with no information, so that mapping back through toMetadata
     * leaves the device unset.
     */
    public static final b5.b_2 toLocalDevice(Device device) {
        qi.p_2.g(device, "<this>");
        // A device equal to an empty builder's result carries no information.
        if (qi.p_2.c(device, DeviceFactory.createDeviceBuilder().build())) {
            return null;
        }
        // Manufacturer and model may be null here and are passed on as they are.
        String manufacturer = device.getManufacturer();
        String model = device.getModel();
        int type = a_2.C(device.getType());
        return new b5.b_2(type, manufacturer, model);
    }

    /**
     * Counterpart of toMetadata: an empty platform device becomes a null local device.
     */
    public static final b5.c_2 toLocalMetadata(Metadata metadata) {
        qi.p_2.g(metadata, "<this>");
        String id = metadata.getId();
        qi.p_2.f(id, "getId(...)");
        DataOrigin dataOrigin = metadata.getDataOrigin();
        qi.p_2.f(dataOrigin, "getDataOrigin(...)");
        b5.a_2 localDataOrigin = toLocalDataOrigin(dataOrigin);
        Instant lastModifiedTime = metadata.getLastModifiedTime();
        qi.p_2.f(lastModifiedTime, "getLastModifiedTime(...)");
        String clientRecordId = metadata.getClientRecordId();
        long clientRecordVersion = metadata.getClientRecordVersion();
        int recordingMethod = a_2.L(metadata.getRecordingMethod());
        Device device = metadata.getDevice();
        qi.p_2.f(device, "getDevice(...)");
        b5.b_2 localDevice = toLocalDevice(device);
        return new b5.c_2(recordingMethod, id, localDataOrigin, lastModifiedTime, clientRecordId, clientRecordVersion, localDevice);
    }
}
