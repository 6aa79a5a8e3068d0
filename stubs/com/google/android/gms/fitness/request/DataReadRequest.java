// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final DataSource dataSource;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        this.dataSource = builder.dataSource;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private DataSource dataSource;
        private long startMillis;
        private long endMillis;

        public Builder read(DataSource dataSource) {
            // Each call replaces the stored source, so only the last one is read; the real builder
            // adds every source it is given to the request.
            this.dataSource = dataSource;
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startMillis = timeUnit.toMillis(start);
            this.endMillis = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (dataSource == null) {
                throw new IllegalStateException("Must add at least one data source");
            }
            if (startMillis <= 0 || endMillis <= startMillis) {
                throw new IllegalStateException("Invalid time range");
            }
            return new DataReadRequest(this);
        }
    }
}
