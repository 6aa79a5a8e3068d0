// Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which no registry serves.
// Only the members the app calls; the store keeps what it is given and answers reads from it.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class HealthDataResolver {
    private final HealthDataStore store;

    /**
     * The handler is ignored in this stub.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * The records change before this returns, and the holder already has its result; in the
     * Samsung Health Data SDK, insert and delete are asynchronous and deliver their result later
     * through the holder.
     */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        checkWrite(request.dataType);
        synchronized (HealthDataStore.records) {
            HealthDataStore.recordsOf(request.dataType).addAll(request.data);
        }
        return new HealthResultHolder.Done<>(new HealthResultHolder.BaseResult(
                HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.data.size()));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> delete(DeleteRequest request) {
        checkWrite(request.dataType);
        int count = 0;
        synchronized (HealthDataStore.records) {
            Iterator<HealthData> it = HealthDataStore.recordsOf(request.dataType).iterator();
            while (it.hasNext()) {
                HealthData data = it.next();
                boolean fromDevice = request.sourceDevices == null || request.sourceDevices.contains(data.getSourceDevice());
                if (fromDevice && (request.filter == null || request.filter.matches(data))) {
                    it.remove();
                    count++;
                }
            }
        }
        return new HealthResultHolder.Done<>(new HealthResultHolder.BaseResult(
                HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, count));
    }

    private void checkWrite(String dataType) {
        if (dataType == null) {
            throw new IllegalArgumentException("data type is null");
        }
        if (!store.isConnected()) {
            throw new IllegalStateException("not connected to the health data service");
        }
        synchronized (HealthDataStore.granted) {
            if (!HealthDataStore.granted.contains(new HealthPermissionManager.PermissionKey(dataType,
                    HealthPermissionManager.PermissionType.WRITE))) {
                throw new SecurityException("no write permission for " + dataType);
            }
        }
    }

    public abstract static class Filter {
        abstract boolean matches(HealthData data);

        public static <T> Filter eq(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData data) {
                    return same(data.get(property), value);
                }
            };
        }

        public static <T> Filter in(final String property, final T[] values) {
            final List<T> list = Arrays.asList(values);
            return new Filter() {
                @Override
                boolean matches(HealthData data) {
                    for (T value : list) {
                        if (same(data.get(property), value)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }

        public static Filter and(final Filter first, final Filter... rest) {
            return new Filter() {
                @Override
                boolean matches(HealthData data) {
                    if (!first.matches(data)) {
                        return false;
                    }
                    for (Filter filter : rest) {
                        if (!filter.matches(data)) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }

        private static boolean same(Object stored, Object wanted) {
            if (stored instanceof Number && wanted instanceof Number) {
                return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
            }
            return Objects.equals(stored == null ? null : String.valueOf(stored), wanted == null ? null : String.valueOf(wanted));
        }
    }

    public static class InsertRequest {
        final String dataType;
        final List<HealthData> data = new ArrayList<>();

        InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(List<HealthData> list) {
            data.addAll(list);
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                if (dataType == null) {
                    throw new IllegalStateException("No data type");
                }
                return new InsertRequest(dataType);
            }
        }
    }

    public static class DeleteRequest {
        final String dataType;
        final List<String> sourceDevices;
        final Filter filter;

        DeleteRequest(Builder builder) {
            this.dataType = builder.dataType;
            this.sourceDevices = builder.sourceDevices;
            this.filter = builder.filter;
        }

        public static class Builder {
            private String dataType;
            private List<String> sourceDevices;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setSourceDevices(List<String> sourceDevices) {
                this.sourceDevices = sourceDevices;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public DeleteRequest build() {
                if (dataType == null) {
                    throw new IllegalStateException("No data type");
                }
                return new DeleteRequest(this);
            }
        }
    }
}
