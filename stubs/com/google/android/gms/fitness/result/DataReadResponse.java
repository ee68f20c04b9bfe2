package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-fitness (not served): the answer to a data read.
 */
public final class DataReadResponse {
    /**
     * Stays empty here; the library returns buckets for bucketed reads.
     */
    private final List<Bucket> buckets = new ArrayList<>();
    private final List<DataSet> dataSets;

    public DataReadResponse(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
