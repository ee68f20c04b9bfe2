package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.FitStore;

/**
 * Stand-in for play-services-fitness (not served): the clients of Google Fit. They all work on the
 * application's FitStore and answer at once with completed tasks.
 */
public final class Fitness {
    private Fitness() {
    }

    public static SensorsClient getSensorsClient(Context context, GoogleSignInAccount account) {
        // The account is ignored; Google Fit's clients work on that account's data.
        return new SensorsClient(FitStore.of(context));
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(FitStore.of(context));
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(FitStore.of(context), context.getPackageName());
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient(FitStore.of(context));
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(FitStore.of(context));
    }
}
