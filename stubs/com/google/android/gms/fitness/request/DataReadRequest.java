package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness (not served): read the points of data sources in a time range.
 */
public final class DataReadRequest {
    private final List<DataSource> dataSources = new ArrayList<>();
    private long startMillis;
    private long endMillis;

    private DataReadRequest() {
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataSource dataSource) {
            request.dataSources.add(dataSource);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(start);
            request.endMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * The store is all there is, so there is no server to ask as well.
         */
        public Builder enableServerQueries() {
            return this;
        }

        /**
         * As the library's builder, a range that doesn't end after its start is refused.
         */
        public DataReadRequest build() {
            // Unlike the library, a request with no data source is not refused here.
            if (request.endMillis <= request.startMillis) {
                throw new IllegalStateException("Invalid end time: " + request.endMillis);
            }
            return request;
        }
    }
}
