package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): writes data points to the store and reads them
 * back, one data set per source it has, empty when no point lies in the range.
 */
public final class HistoryClient {
    private final FitStore store;

    HistoryClient(FitStore store) {
        this.store = store;
    }

    public Task<Void> insertData(DataSet dataSet) {
        store.insert(dataSet);
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<DataSet> dataSets = new ArrayList<>();
        for (DataSource source : request.getDataSources()) {
            DataSet dataSet = store.read(source, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS));
            if (dataSet != null) dataSets.add(dataSet);
        }
        return Tasks.forResult(new DataReadResponse(dataSets));
    }
}
