/*
 * Each to* method builds a platform object through a builder obtained from the factory classes,
 * and each toLocal* method reads platform getters into a constructor of the local metadata types.
 * toMetadata delegates to toDevice and toDataOrigin, and toLocalMetadata delegates to
 * toLocalDevice and toLocalDataOrigin, so a change to one field's mapping usually needs the
 * matching change in the other direction. Integer codes such as device type and recording method
 * go through IntDefMappingsKt rather than being copied. The methods keep no state and are written
 * as extension-style statics whose receiver is null-checked first.
 */
package healthconnect.builders;

import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.Device;
import android.health.connect.datatypes.Metadata;

import androidx.health.connect.client.impl.platform.records.IntDefMappingsKt;

import java.time.Instant;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converts data origins, devices and metadata between the local model and the platform types.
 */
public abstract class HealthConnectMappersKt {
    /**
     * Builds a platform DataOrigin that carries only the package name. The receiver must be
     * non-null, or checkNotNullParameter throws.
     */
    public static final DataOrigin toDataOrigin(androidx.health.connect.client.records.metadata.DataOrigin localDataOrigin) {
        Intrinsics.checkNotNullParameter(localDataOrigin, "<this>");
        DataOrigin.Builder builder = DataOriginBuilderFactory.createDataOriginBuilder();
        builder.setPackageName(localDataOrigin.getPackageName());
        DataOrigin dataOrigin = builder.build();
        Intrinsics.checkNotNullExpressionValue(dataOrigin, "build(...)");
        return dataOrigin;
    }

    /**
     * Manufacturer and model are set only when non-null, so otherwise the builder's defaults are
     * kept. For example, a device with a model and a null manufacturer gets only setModel.
     */
    public static final Device toDevice(androidx.health.connect.client.records.metadata.Device localDevice) {
        Device device;
        Intrinsics.checkNotNullParameter(localDevice, "<this>");
        Device.Builder builder = DeviceFactory.createDeviceBuilder();
        String manufacturer = localDevice.getManufacturer();
        if (manufacturer != null) {
            builder.setManufacturer(manufacturer);
        }
        String model = localDevice.getModel();
        if (model != null) {
            builder.setModel(model);
        }
        try {
            // The local type is translated through the SDK-to-platform table, and a type missing
            // from the table becomes 0 through getOrDefault.
            device = builder.setType(IntDefMappingsKt.getSDK_TO_PLATFORM_DEVICE_TYPE().getOrDefault(localDevice.getType(), 0)).build();
            Intrinsics.checkNotNull(device);
        } catch (IllegalArgumentException e) {
            // Unsupported device type: fall back to type 0.
            device = builder.setType(IntDefMappingsKt.getSDK_TO_PLATFORM_DEVICE_TYPE().getOrDefault(0, 0)).build();
            Intrinsics.checkNotNull(device);
        }
        return device;
    }

    /**
     * Builds platform Metadata field by field. The device is converted and set only when the local
     * metadata has one.
     */
    public static final Metadata toMetadata(androidx.health.connect.client.records.metadata.Metadata localMetadata) {
        Intrinsics.checkNotNullParameter(localMetadata, "<this>");
        Metadata.Builder builder = MetadataBuilderFactory.createMetadataBuilder();
        androidx.health.connect.client.records.metadata.Device localDevice = localMetadata.getDevice();
        if (localDevice != null) {
            Device device = toDevice(localDevice);
            if (device != null) {
                builder.setDevice(device);
            }
        }
        builder.setLastModifiedTime(localMetadata.getLastModifiedTime());
        builder.setId(localMetadata.getId());
        builder.setDataOrigin(toDataOrigin(localMetadata.getDataOrigin()));
        builder.setClientRecordId(localMetadata.getClientRecordId());
        builder.setClientRecordVersion(localMetadata.getClientRecordVersion());
        // Recording method is an integer code that is mapped through IntDefMappingsKt, not copied
        // as is.
        builder.setRecordingMethod(IntDefMappingsKt.toPlatformRecordingMethod(localMetadata.getRecordingMethod()));
        Metadata build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    /**
     * Reverse of toDataOrigin. It throws if the platform origin's package name is null.
     */
    public static final androidx.health.connect.client.records.metadata.DataOrigin toLocalDataOrigin(DataOrigin dataOrigin) {
        Intrinsics.checkNotNullParameter(dataOrigin, "<this>");
        String packageName = dataOrigin.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        return new androidx.health.connect.client.records.metadata.DataOrigin(packageName);
    }

    /**
     * Maps a platform Device back to the local type, and returns null instead when the device
     * equals a freshly built empty Device.
     */
    public static final androidx.health.connect.client.records.metadata.Device toLocalDevice(Device device) {
        Intrinsics.checkNotNullParameter(device, "<this>");
        // A device equal to an empty builder's result carries no information.
        if (Intrinsics.areEqual(device, DeviceFactory.createDeviceBuilder().build())) {
            return null;
        }
        String manufacturer = device.getManufacturer();
        String model = device.getModel();
        // Device type goes through toSdkDevice, the reverse direction of the table that toDevice
        // uses.
        int type = IntDefMappingsKt.toSdkDevice(device.getType());
        // Constructor order is type, manufacturer, model. Manufacturer and model may be null here.
        return new androidx.health.connect.client.records.metadata.Device(type, manufacturer, model);
    }

    /**
     * Rebuilds local Metadata from the platform object. The id, data origin, last-modified time
     * and device must be non-null or the checks throw, while clientRecordId may be null.
     */
    public static final androidx.health.connect.client.records.metadata.Metadata toLocalMetadata(Metadata metadata) {
        Intrinsics.checkNotNullParameter(metadata, "<this>");
        String id = metadata.getId();
        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        DataOrigin dataOrigin = metadata.getDataOrigin();
        Intrinsics.checkNotNullExpressionValue(dataOrigin, "getDataOrigin(...)");
        androidx.health.connect.client.records.metadata.DataOrigin localDataOrigin = toLocalDataOrigin(dataOrigin);
        Instant lastModifiedTime = metadata.getLastModifiedTime();
        Intrinsics.checkNotNullExpressionValue(lastModifiedTime, "getLastModifiedTime(...)");
        String clientRecordId = metadata.getClientRecordId();
        long clientRecordVersion = metadata.getClientRecordVersion();
        int recordingMethod = IntDefMappingsKt.toSdkRecordingMethod(metadata.getRecordingMethod());
        Device device = metadata.getDevice();
        Intrinsics.checkNotNullExpressionValue(device, "getDevice(...)");
        // Can be null when the platform device is the empty default, so the local metadata then
        // has no device.
        androidx.health.connect.client.records.metadata.Device localDevice = toLocalDevice(device);
        // Argument order differs from the platform builder: recording method comes first and
        // device comes last.
        return new androidx.health.connect.client.records.metadata.Metadata(recordingMethod, id, localDataOrigin, lastModifiedTime, clientRecordId, clientRecordVersion, localDevice);
    }
}
