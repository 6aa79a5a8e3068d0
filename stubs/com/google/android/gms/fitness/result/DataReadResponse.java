// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

public class DataReadResponse {
    private final DataSet dataSet;

    public DataReadResponse(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }

    /** The points read for the request's source; only one type is ever read. */
    public DataSet getDataSet(DataType dataType) {
        return dataSet;
    }
}
