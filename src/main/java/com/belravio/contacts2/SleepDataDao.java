package com.belravio.contacts2;

import android.content.ContentValues;

import com.belravio.database.BaseDao;

import java.util.LinkedList;
import java.util.List;

/**
 * Sleep periods per device in the SleepData table of mwp.db; a rebuilt period replaces the one
 * stored with the same MAC and start time.
 */
public class SleepDataDao extends BaseDao {

    private static SleepDataDao instance;

    private SleepDataDao() {
        super("SleepDataDao");
    }

    public static SleepDataDao getProvider() {
        if (instance == null) {
            instance = new SleepDataDao();
        }
        return instance;
    }

    public static SleepDataDao getInstance() {
        return getProvider();
    }

    /**
     * Every row gets the MAC passed in. Saving a rebuilt list again replaces periods with the same
     * MAC and start time instead of adding copies.
     */
    public void saveSleeps(List<SleepProcessor.Sleep> sleeps, String macAddress) {
        List<ContentValues> rows = new LinkedList<>();
        for (SleepProcessor.Sleep sleep : sleeps) {
            ContentValues values = new ContentValues();
            values.put("macAddress", macAddress);
            values.put("label", sleep.label);
            values.put("startTime", sleep.startTime);
            values.put("endTime", sleep.endTime);
            rows.add(values);
        }
        insertRows("SleepData", rows);
    }
}
