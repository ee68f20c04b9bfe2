package com.google.android.gms.fitness.data;

import java.util.Objects;

/**
 * Stand-in for play-services-fitness (not served): where data points come from (data type, raw or
 * derived, device, stream name). Two sources with the same parts are the same stream in the store.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private DataType dataType;
    private int type;
    private Device device;
    private String streamName;

    private DataSource() {
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public Device getDevice() {
        return device;
    }

    public String getStreamName() {
        return streamName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataSource)) return false;
        DataSource other = (DataSource) o;
        return dataType == other.dataType && type == other.type && Objects.equals(device, other.device)
                && Objects.equals(streamName, other.streamName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataType, type, device, streamName);
    }

    @Override
    public String toString() {
        return "DataSource{" + (type == TYPE_RAW ? "raw" : "derived") + ":" + dataType + ":" + device + ":" + streamName + "}";
    }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        public Builder setDevice(Device device) {
            source.device = device;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        /**
         * This hands back the one object the builder holds and checks nothing, where the library's
         * builder refuses a source that has no data type set.
         */
        public DataSource build() {
            return source;
        }
    }
}
