// Stand-in for the Health Connect host: the platform's "healthconnect" system service (API 34+) that
// android.health.connect.HealthConnectManager talks to over IHealthConnectService, and that connect-client's
// HealthConnectClient (getSdkStatus / getOrCreate) looks up. Robolectric runs no such service. It keeps the
// records it is given (a record with the same client record id replaces the earlier one, as the host does),
// answers aggregate reads (steps total per time bucket) from what it keeps, and deletes by client record id.
// Once stopped it answers every call as a dead service (RemoteException).
package standin;

import android.content.AttributionSource;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.AggregateResult;
import android.health.connect.RecordIdFilter;
import android.health.connect.aidl.AggregateDataRequestParcel;
import android.health.connect.aidl.AggregateDataResponseParcel;
import android.health.connect.aidl.DeleteUsingFiltersRequestParcel;
import android.health.connect.aidl.IAggregateRecordsResponseCallback;
import android.health.connect.aidl.IEmptyResponseCallback;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.aidl.IInsertRecordsResponseCallback;
import android.health.connect.aidl.InsertRecordsResponseParcel;
import android.health.connect.aidl.RecordsParcel;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.internal.datatypes.RecordInternal;
import android.health.connect.internal.datatypes.StepsRecordInternal;
import android.os.DeadObjectException;
import android.os.RemoteException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HealthConnectStandIn extends IHealthConnectService.Default {

    public static final String SERVICE = "healthconnect";

    private final List<RecordInternal<?>> records = new ArrayList<>();
    // The host answers from its own process: callbacks come from another thread, after the call returned.
    private final ExecutorService host = Executors.newSingleThreadExecutor();
    private volatile boolean stopped;

    /** The records kept, as apps read them back. */
    public synchronized List<Record> records() {
        List<Record> out = new ArrayList<>();
        for (RecordInternal<?> record : records) {
            out.add(record.toExternalRecord());
        }
        return out;
    }

    /** The service dies: every later call fails as a call to a dead process does. */
    public void stop() {
        stopped = true;
    }

    private void check() throws RemoteException {
        if (stopped) {
            throw new DeadObjectException();
        }
    }

    @Override
    public void insertRecords(AttributionSource source, RecordsParcel parcel, IInsertRecordsResponseCallback callback)
            throws RemoteException {
        check();
        host.execute(() -> {
            List<String> uids = new ArrayList<>();
            synchronized (this) {
                for (RecordInternal<?> record : parcel.getRecords()) {
                    record.setPackageName(source.getPackageName());
                    if (record.getClientRecordId() != null) {
                        records.removeIf(kept -> record.getClientRecordId().equals(kept.getClientRecordId())
                                && record.getRecordType() == kept.getRecordType());
                    }
                    record.setUuid(UUID.randomUUID());
                    records.add(record);
                    uids.add(record.getUuid().toString());
                }
            }
            try {
                callback.onResult(new InsertRecordsResponseParcel(uids));
            } catch (RemoteException ignored) {
            }
        });
    }

    /**
     * Only the steps total is computed: any other aggregate id gets no entry in its bucket,
     * whereas the platform service answers the aggregates it supports.
     */
    @Override
    public void aggregateRecords(AttributionSource source, AggregateDataRequestParcel request,
                                 IAggregateRecordsResponseCallback callback) throws RemoteException {
        check();
        host.execute(() -> {
            Duration duration = request.getDuration();
            long start = request.getStartTime();
            long end = request.getEndTime();
            long step = duration == null ? end - start : duration.toMillis();
            List<AggregateRecordsResponse<?>> buckets = new ArrayList<>();
            synchronized (this) {
                for (long from = start; from < end; from += step) {
                    long to = Math.min(from + step, end);
                    Map<Integer, AggregateResult<?>> results = new HashMap<>();
                    for (int id : request.getAggregateIds()) {
                        if (id == StepsRecord.STEPS_COUNT_TOTAL.getAggregationTypeIdentifier()) {
                            Long total = stepsBetween(from, to);
                            if (total != null) {
                                results.put(id, new AggregateResult<>(total).setDataOrigins(origins(from, to)));
                            }
                        }
                    }
                    buckets.add(new AggregateRecordsResponse<>(results));
                }
            }
            AggregateDataResponseParcel response = new AggregateDataResponseParcel(buckets);
            if (duration != null) {
                response.setDuration(duration, request.getTimeRangeFilter());
            }
            try {
                callback.onResult(response);
            } catch (RemoteException ignored) {
            }
        });
    }

    private Long stepsBetween(long from, long to) {
        Long total = null;
        for (RecordInternal<?> record : records) {
            if (record instanceof StepsRecordInternal) {
                StepsRecordInternal steps = (StepsRecordInternal) record;
                if (steps.getStartTimeInMillis() >= from && steps.getStartTimeInMillis() < to) {
                    total = (total == null ? 0 : total) + steps.getCount();
                }
            }
        }
        return total;
    }

    private List<String> origins(long from, long to) {
        List<String> packages = new ArrayList<>();
        for (RecordInternal<?> record : records) {
            if (record instanceof StepsRecordInternal && ((StepsRecordInternal) record).getStartTimeInMillis() >= from
                    && ((StepsRecordInternal) record).getStartTimeInMillis() < to
                    && !packages.contains(record.getPackageName())) {
                packages.add(record.getPackageName());
            }
        }
        return packages;
    }

    /**
     * Only the record id filters are applied; the record types and time range in the request are
     * ignored, unlike the platform service, which also deletes by them.
     */
    @Override
    public void deleteUsingFiltersForSelf(AttributionSource source, DeleteUsingFiltersRequestParcel request,
                                          IEmptyResponseCallback callback) throws RemoteException {
        check();
        host.execute(() -> {
            synchronized (this) {
                for (RecordIdFilter filter : request.getRecordIdFiltersParcel().getRecordIdFilters()) {
                    records.removeIf(kept -> source.getPackageName().equals(kept.getPackageName())
                            && (filter.getClientRecordId() != null ? filter.getClientRecordId().equals(kept.getClientRecordId())
                            : filter.getId() != null && filter.getId().equals(String.valueOf(kept.getUuid()))));
                }
            }
            try {
                callback.onResult();
            } catch (RemoteException ignored) {
            }
        });
    }
}
