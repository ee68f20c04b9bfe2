package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-fitness (not served): the data sets of one aggregation bucket. Reads
 * here never ask for buckets, so the store makes none.
 */
public final class Bucket {
    private final List<DataSet> dataSets = new ArrayList<>();

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
