package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.FitStore;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): starts and stops the calling app's sessions and
 * reads sessions from the store.
 */
public final class SessionsClient {
    private final FitStore store;
    private final String appPackageName;

    SessionsClient(FitStore store, String appPackageName) {
        this.store = store;
        this.appPackageName = appPackageName;
    }

    /**
     * Each call here changes the store at once and returns a task that is already complete, where
     * the library's client completes its task later.
     */
    public Task<Void> startSession(Session session) {
        store.startSession(session, appPackageName);
        return Tasks.forResult(null);
    }

    public Task<List<Session>> stopSession(String identifier) {
        return Tasks.forResult(store.stopSession(identifier, appPackageName));
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        return Tasks.forResult(new SessionReadResponse(store.readSessions(request.getSessionId(),
                request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS),
                request.includeSessionsFromAllApps() ? null : appPackageName)));
    }
}
