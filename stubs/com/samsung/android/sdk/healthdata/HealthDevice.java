// Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which no registry serves.
// Only the members the app calls; the store keeps what it is given and answers reads from it.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String uuid;
    private final int group;
    private final String customName;
    private final String seed;
    private final String manufacturer;
    private final String model;

    HealthDevice(String uuid, Builder builder) {
        this.uuid = uuid;
        this.group = builder.group;
        this.customName = builder.customName;
        this.seed = builder.seed;
        this.manufacturer = builder.manufacturer;
        this.model = builder.model;
    }

    public String getUuid() {
        return uuid;
    }

    public int getGroup() {
        return group;
    }

    public String getCustomName() {
        return customName;
    }

    public String getSeed() {
        return seed;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public static class Builder {
        private int group;
        private String customName;
        private String seed;
        private String manufacturer;
        private String model;

        public Builder setGroup(int group) {
            this.group = group;
            return this;
        }

        public Builder setCustomName(String customName) {
            this.customName = customName;
            return this;
        }

        public Builder setDeviceSeed(String seed) {
            this.seed = seed;
            return this;
        }

        public Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public HealthDevice build() {
            if (seed == null || seed.isEmpty()) {
                throw new IllegalStateException("No device seed");
            }
            return new HealthDevice(null, this);
        }
    }
}
