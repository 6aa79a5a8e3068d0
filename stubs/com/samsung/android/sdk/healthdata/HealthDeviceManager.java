// Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which no registry serves.
// Only the members the app calls; the store keeps what it is given and answers reads from it.
package com.samsung.android.sdk.healthdata;

import java.util.UUID;

/**
 * Registered devices live only in HealthDataStore's static map for this process, so they are gone
 * when it ends; Samsung Health keeps registered devices on the phone across restarts.
 */
public class HealthDeviceManager {
    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    public HealthDevice getDeviceBySeed(String seed) {
        if (seed == null) {
            throw new IllegalArgumentException("seed is null");
        }
        synchronized (HealthDataStore.devices) {
            for (HealthDevice device : HealthDataStore.devices.values()) {
                if (seed.equals(device.getSeed())) {
                    return device;
                }
            }
        }
        return null;
    }

    public String registerDevice(HealthDevice device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        synchronized (HealthDataStore.devices) {
            HealthDevice known = getDeviceBySeed(device.getSeed());
            if (known != null) {
                return known.getUuid();
            }
            String uuid = UUID.nameUUIDFromBytes(device.getSeed().getBytes()).toString();
            HealthDevice.Builder builder = new HealthDevice.Builder()
                    .setGroup(device.getGroup())
                    .setCustomName(device.getCustomName())
                    .setDeviceSeed(device.getSeed())
                    .setManufacturer(device.getManufacturer())
                    .setModel(device.getModel());
            HealthDataStore.devices.put(uuid, new HealthDevice(uuid, builder));
            return uuid;
        }
    }
}
