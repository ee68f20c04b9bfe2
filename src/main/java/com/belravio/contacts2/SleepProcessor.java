package com.belravio.contacts2;

import com.belravio.database.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Turns raw sleep records into sleep periods: a "start" record opens a sleep and an "end" record
 * closes it; in between, each run of one value (light, deep, wake...) is one period, from its
 * first record to the next record of another value or the end.
 */
public class SleepProcessor {

    private static SleepProcessor instance;

    public static SleepProcessor getInstance() {
        if (instance == null) {
            instance = new SleepProcessor();
        }
        return instance;
    }

    /**
     * One stored raw record; type is start, end or another record type, value the sleep stage.
     */
    public static class RawSleep {
        public String sleepTime;
        public Date date;
        public int id;
        public String macAddress;
        public long interval;
        public String type;
        public String value;
    }

    /**
     * One period; the times are ISO UTC strings.
     */
    public static class Sleep {
        public String label;
        public String startTime;
        public String endTime;
    }

    /**
     * Records of the given MAC (all records when it is null) are taken in time order; periods
     * still open at the last record, and periods of no length, are left out.
     */
    public List<Sleep> buildSleeps(List<RawSleep> rawSleeps, String macAddress) {
        // The input list is left in its order; only this filtered copy is sorted.
        List<RawSleep> sorted = new ArrayList<>();
        for (RawSleep raw : rawSleeps) {
            if (macAddress == null || macAddress.equals(raw.macAddress)) {
                sorted.add(raw);
            }
        }
        Collections.sort(sorted, new Comparator<RawSleep>() {
            @Override
            public int compare(RawSleep a, RawSleep b) {
                // Records at the same time keep the order of their ids. Every record needs a date
                // or the sort throws.
                int byDate = a.date.compareTo(b.date);
                return byDate != 0 ? byDate : Integer.compare(a.id, b.id);
            }
        });

        List<Sleep> sleeps = new ArrayList<>();
        Sleep current = null;
        boolean asleep = false;
        // Example: start/light at 22:00, light at 22:30, deep at 23:00, end at 23:30 gives light
        // 22:00 to 23:00 and deep 23:00 to 23:30.
        for (RawSleep raw : sorted) {
            String time = BaseDao.formatIsoDate(raw.date);
            boolean end = "end".equals(raw.type);
            // A period closes at an end record or at a record of another value, and ends at that
            // record's time.
            if (current != null && (end || !current.label.equals(raw.value))) {
                current.endTime = time;
                // Example: light then deep both at 22:00 drops the light period, since it has no
                // length.
                if (!current.startTime.equals(time)) {
                    sleeps.add(current);
                }
                current = null;
            }
            if (end) {
                asleep = false;
            } else if (asleep || "start".equals(raw.type)) {
                asleep = true;
                if (current == null) {
                    current = new Sleep();
                    current.label = raw.value;
                    current.startTime = time;
                }
            }
        }
        // A period still open after the last record is not returned.
        return sleeps;
    }
}
