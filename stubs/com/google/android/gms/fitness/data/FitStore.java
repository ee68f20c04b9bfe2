package com.google.android.gms.fitness.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): the Google Fit store behind the clients, one per
 * running application. It keeps the data points, sessions and subscriptions written to it and
 * answers every read from them.
 */
public final class FitStore {
    private static final Map<Context, FitStore> stores = new WeakHashMap<>();

    private final Map<DataSource, DataSet> data = new LinkedHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final List<Subscription> subscriptions = new ArrayList<>();

    public static synchronized FitStore of(Context context) {
        Context application = context.getApplicationContext();
        FitStore store = stores.get(application);
        if (store == null) {
            store = new FitStore();
            stores.put(application, store);
        }
        return store;
    }

    public synchronized void insert(DataSet dataSet) {
        DataSet kept = data.get(dataSet.getDataSource());
        if (kept == null) {
            kept = DataSet.create(dataSet.getDataSource());
            data.put(dataSet.getDataSource(), kept);
        }
        kept.dataPoints.addAll(dataSet.getDataPoints());
    }

    /**
     * The sources that hold data of one of the types and, when source types are given, of one of
     * those; in the order they were first written.
     */
    public synchronized List<DataSource> findDataSources(List<DataType> dataTypes, List<Integer> sourceTypes) {
        List<DataSource> found = new ArrayList<>();
        for (DataSource source : data.keySet()) {
            if (dataTypes.contains(source.getDataType()) && (sourceTypes.isEmpty() || sourceTypes.contains(source.getType()))) {
                found.add(source);
            }
        }
        return found;
    }

    /**
     * The source's points whose timestamp lies in [start, end), an empty set when there are none
     * (as Fit answers a read of a source it has), or null for a source it never had.
     */
    public synchronized DataSet read(DataSource source, long startMillis, long endMillis) {
        DataSet kept = data.get(source);
        if (kept == null) return null;
        DataSet result = DataSet.create(source);
        for (DataPoint point : kept.dataPoints) {
            long time = point.getTimestamp(TimeUnit.MILLISECONDS);
            if (time >= startMillis && time < endMillis) result.add(point);
        }
        return result;
    }

    public synchronized void startSession(Session session, String appPackageName) {
        session.appPackageName = appPackageName;
        sessions.add(session);
    }

    /**
     * Ends the app's ongoing sessions with that identifier now and returns them.
     */
    public synchronized List<Session> stopSession(String identifier, String appPackageName) {
        List<Session> stopped = new ArrayList<>();
        for (Session session : sessions) {
            if (session.isOngoing() && session.getIdentifier().equals(identifier) && session.appPackageName.equals(appPackageName)) {
                session.endMillis = System.currentTimeMillis();
                stopped.add(session);
            }
        }
        return stopped;
    }

    /**
     * Sessions that started in [start, end), of the given app (or of all apps when it is null) and
     * with the identifier when one is given.
     */
    public synchronized List<Session> readSessions(String identifier, long startMillis, long endMillis, String appPackageName) {
        List<Session> found = new ArrayList<>();
        for (Session session : sessions) {
            long start = session.getStartTime(TimeUnit.MILLISECONDS);
            if (start >= startMillis && start < endMillis
                    && (identifier == null || identifier.equals(session.getIdentifier()))
                    && (appPackageName == null || appPackageName.equals(session.appPackageName))) {
                found.add(session);
            }
        }
        return found;
    }

    public synchronized void subscribe(DataType dataType) {
        for (Subscription subscription : subscriptions) {
            if (subscription.getDataType() == dataType) return;
        }
        subscriptions.add(new Subscription(dataType));
    }

    public synchronized List<Subscription> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /**
     * What turning Fit off for the app drops: its recording subscriptions. Its data stays.
     */
    public synchronized void disable() {
        subscriptions.clear();
    }
}
