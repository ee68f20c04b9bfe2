package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): a stretch of activity recorded by an app. It is
 * ongoing until it is stopped, when it gets its end time.
 */
public final class Session {
    private String identifier;
    private String activity;
    private long startMillis;
    long endMillis;
    String appPackageName;

    private Session() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isOngoing() {
        return endMillis == 0;
    }

    @Override
    public String toString() {
        return "Session{" + identifier + ", " + activity + ", " + startMillis + "-" + endMillis + ", " + appPackageName + "}";
    }

    public static final class Builder {
        private final Session session = new Session();

        public Builder setIdentifier(String identifier) {
            session.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            session.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            session.startMillis = timeUnit.toMillis(time);
            return this;
        }

        /**
         * This hands back the builder's one object and checks nothing, so a session with no start
         * time is accepted, where the library's builder refuses it.
         */
        public Session build() {
            return session;
        }
    }
}
