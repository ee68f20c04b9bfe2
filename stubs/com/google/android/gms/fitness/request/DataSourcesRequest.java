package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for play-services-fitness (not served): which data sources to find, by data type and
 * source type.
 */
public final class DataSourcesRequest {
    private final List<DataType> dataTypes = new ArrayList<>();
    private final List<Integer> dataSourceTypes = new ArrayList<>();

    private DataSourcesRequest() {
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<Integer> getDataSourceTypes() {
        return dataSourceTypes;
    }

    public static final class Builder {
        private final DataSourcesRequest request = new DataSourcesRequest();

        public Builder setDataTypes(DataType... dataTypes) {
            request.dataTypes.addAll(Arrays.asList(dataTypes));
            return this;
        }

        public Builder setDataSourceTypes(int... types) {
            for (int type : types) request.dataSourceTypes.add(type);
            return this;
        }

        /**
         * No check here, unlike the library, whose build throws when no data type or no data
         * source type was set.
         */
        public DataSourcesRequest build() {
            return request;
        }
    }
}
