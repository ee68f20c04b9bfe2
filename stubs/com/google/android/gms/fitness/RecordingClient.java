package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Stand-in for play-services-fitness (not served): the app's recording subscriptions; subscribing
 * twice to a data type keeps one.
 */
public final class RecordingClient {
    private final FitStore store;

    RecordingClient(FitStore store) {
        this.store = store;
    }

    public Task<Void> subscribe(DataType dataType) {
        store.subscribe(dataType);
        return Tasks.forResult(null);
    }

    public Task<List<Subscription>> listSubscriptions() {
        return Tasks.forResult(store.getSubscriptions());
    }
}
