package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): read the sessions that started in a time
 * interval, of this app or of all apps, optionally one session by identifier.
 */
public final class SessionReadRequest {
    private long startMillis;
    private long endMillis;
    private String sessionId;
    private boolean allApps;

    private SessionReadRequest() {
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean includeSessionsFromAllApps() {
        return allApps;
    }

    public static final class Builder {
        private final SessionReadRequest request = new SessionReadRequest();

        public Builder setTimeInterval(long start, long end, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(start);
            request.endMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder setSessionId(String sessionId) {
            request.sessionId = sessionId;
            return this;
        }

        public Builder readSessionsFromAllApps() {
            request.allApps = true;
            return this;
        }

        /**
         * The sessions' own data sets are not returned here: nothing reads them.
         */
        public Builder read(DataType dataType) {
            return this;
        }

        /**
         * The store is all there is, so there is no server to ask as well.
         */
        public Builder enableServerQueries() {
            return this;
        }

        public SessionReadRequest build() {
            // Unlike the library's, the interval is unchecked; the library throws when the end
            // isn't after the start.
            return request;
        }
    }
}
