/*
 * Keeps a list of samples created through addSample and reports their mean to a single listener.
 * Each sample's setValue leads to notifyAverage, which sums all current values under the group's
 * lock and passes sum divided by count to the listener. For example, values 2, 4 and 9 give 15 / 3
 * = 5. Samples not yet set count as 0.
 */
package com.belravio.averaging;

import java.util.LinkedList;
import java.util.List;

public class SampleGroup {

    public static interface Listener {
        void onAverage(double value);
    }

    private SampleGroup(Listener listener) {
        this.listener = listener;
    }

    private List<Sample> samples = new LinkedList<>();
    private Listener listener;

    final synchronized void notifyAverage() {
        double sum = 0f;
        for (Sample sample : samples) {
            sum += sample.getValue();
        }
        listener.onAverage(sum / samples.size());
    }

    public static SampleGroup create(Listener listener) {
        return new SampleGroup(listener);
    }

    public synchronized Sample addSample() {
        Sample sample = new AverageSample(this);
        samples.add(sample);

        return sample;
    }
}
