package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Stand-in for play-services-fitness (not served): finds the data sources that hold data.
 */
public final class SensorsClient {
    private final FitStore store;

    SensorsClient(FitStore store) {
        this.store = store;
    }

    /**
     * Answers with a task that is already complete, where the library's client completes it later.
     */
    public Task<List<DataSource>> findDataSources(DataSourcesRequest request) {
        return Tasks.forResult(store.findDataSources(request.getDataTypes(), request.getDataSourceTypes()));
    }
}
