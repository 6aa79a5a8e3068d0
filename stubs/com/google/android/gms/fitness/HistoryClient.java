// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The user's fitness history: points kept per data source, in memory for the process. */
public class HistoryClient {
    private static final Map<String, List<DataPoint>> history = new HashMap<>();

    /**
     * The context and account are ignored here: every client shares one static history that lasts
     * only as long as the process. The real client reads and writes the signed-in account's Google
     * Fit data, and it fails when the requested scopes were not granted.
     */
    HistoryClient(Context context, GoogleSignInAccount account) {
    }

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (history) {
            pointsOf(dataSet.getDataSource()).addAll(dataSet.getDataPoints());
        }
        // This stub hands back a task that has already succeeded, while the real Google Fit calls
        // complete their tasks asynchronously.
        return Tasks.forResult(null);
    }

    public Task<Void> updateData(DataUpdateRequest request) {
        DataSet dataSet = request.getDataSet();
        synchronized (history) {
            List<DataPoint> points = pointsOf(dataSet.getDataSource());
            removeRange(points, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS));
            points.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        DataSource source = request.getDataSource();
        DataSet result = DataSet.create(source);
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        synchronized (history) {
            for (DataPoint point : pointsOf(source)) {
                long time = point.getTimestamp(TimeUnit.MILLISECONDS);
                if (time >= start && time < end) {
                    result.add(point);
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(result));
    }

    /** Every point the history holds, all streams (what the user sees in the Fit app; not part of the Fit API). */
    public static List<DataPoint> allPoints() {
        synchronized (history) {
            List<DataPoint> all = new ArrayList<>();
            for (List<DataPoint> points : history.values()) {
                all.addAll(points);
            }
            return all;
        }
    }

    private static List<DataPoint> pointsOf(DataSource source) {
        List<DataPoint> points = history.get(source.getStreamIdentifier());
        if (points == null) {
            points = new ArrayList<>();
            history.put(source.getStreamIdentifier(), points);
        }
        return points;
    }

    private static void removeRange(List<DataPoint> points, long start, long end) {
        Iterator<DataPoint> it = points.iterator();
        while (it.hasNext()) {
            long time = it.next().getTimestamp(TimeUnit.MILLISECONDS);
            if (time >= start && time < end) {
                it.remove();
            }
        }
    }
}
