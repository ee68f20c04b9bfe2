package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for play-services-fitness (not served): turns Google Fit off for the app.
 */
public final class ConfigClient {
    private final FitStore store;

    ConfigClient(FitStore store) {
        this.store = store;
    }

    public Task<Void> disableFit() {
        store.disable();
        return Tasks.forResult(null);
    }
}
