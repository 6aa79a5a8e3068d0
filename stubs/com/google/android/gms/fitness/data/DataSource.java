// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.data;

/**
 * This stub has no equals or hashCode, so two sources built alike are distinct objects, unlike
 * Google Fit, where sources with the same stream identifier are equal; HistoryClient groups points
 * by the identifier string.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final String appPackageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;
    private final Device device;

    private DataSource(Builder builder) {
        this.appPackageName = builder.appPackageName;
        this.dataType = builder.dataType;
        this.streamName = builder.streamName;
        this.type = builder.type;
        this.device = builder.device;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Device getDevice() {
        return device;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    /** raw|derived:dataType:package:manufacturer:model:uid:stream, as Google Fit names a stream. */
    public String getStreamIdentifier() {
        StringBuilder sb = new StringBuilder(type == TYPE_RAW ? "raw" : "derived");
        sb.append(':').append(dataType.getName());
        if (appPackageName != null) {
            sb.append(':').append(appPackageName);
        }
        if (device != null) {
            sb.append(':').append(device.getManufacturer()).append(':').append(device.getModel())
                    .append(':').append(device.getUid());
        }
        if (streamName != null) {
            sb.append(':').append(streamName);
        }
        return sb.toString();
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private String streamName = "";
        private int type = -1;
        private Device device;

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
