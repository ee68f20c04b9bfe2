/*
 * Checks two sleep paths: SleepProcessor turning raw marks into labelled periods for one device,
 * and SleepRawDao storing synced band blocks and rebuilding SleepData rows from them. raw builds
 * RawSleep rows with rising ids and times given in minutes after the epoch; periods renders each
 * result as "label HH:MM-HH:MM;" so a whole list compares as one string.
 */
package com.belravio.contacts2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.database.DatabaseHelper;
import com.belravio.database.migration.RawDatabaseHelper;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000L;

    /**
     * Static, so ids keep rising across every row this class builds; the pre-increment makes the
     * first id 1.
     */
    private static int ids;

    private static SleepProcessor.RawSleep raw(String mac, long minute, String type, String value) {
        SleepProcessor.RawSleep raw = new SleepProcessor.RawSleep();
        raw.id = ++ids;
        raw.macAddress = mac;
        raw.date = new Date(minute * MIN);
        raw.type = type;
        raw.value = value;
        return raw;
    }

    private static String periods(List<SleepProcessor.Sleep> sleeps) {
        StringBuilder sb = new StringBuilder();
        for (SleepProcessor.Sleep s : sleeps) {
            // substring(11, 16) takes HH:MM out of an ISO time, for example "00:10" from
            // "1970-01-01T00:10:00.000Z".
            sb.append(s.label).append(' ').append(s.startTime.substring(11, 16)).append('-').append(s.endTime.substring(11, 16)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void rawSleepsOfOneDeviceBecomePeriodsInTimeOrder() {
        List<SleepProcessor.RawSleep> raws = new ArrayList<>(Arrays.asList(
                raw("m1", 0, "start", "wake"), raw("m1", 0, "entry", "light"),
                raw("m1", 10, "entry", "deep"), raw("m1", 20, "entry", "deep"),
                raw("m1", 30, "end", "wake"), raw("m1", 40, "entry", "light"),
                raw("m2", 5, "start", "wake"), raw("m2", 5, "entry", "deep"), raw("m2", 8, "end", "wake"),
                raw("m1", 50, "start", "wake"), raw("m1", 50, "entry", "light")));
        // Shuffled so buildSleeps must pick out its own MAC and put the marks in time order
        // itself; for m1 the two deep entries at 10 and 20 merge into one period up to the end at
        // 30.
        Collections.shuffle(raws);
        // An entry outside a sleep, and a sleep not ended yet, give no period.
        assertEquals("light 00:00-00:10;deep 00:10-00:30;",
                periods(SleepProcessor.getInstance().buildSleeps(raws, "m1")));
        // The m2 marks lie inside m1's sleep in time, but they give only m2's own period from 5 to
        // 8.
        assertEquals("deep 00:05-00:08;", periods(SleepProcessor.getInstance().buildSleeps(raws, "m2")));
    }

    @Test
    public void syncedSleepBlocksAreStoredAndRebuiltIntoSleepData() {
        // SleepRawDao needs raw.db, and SleepData lives in the database that DatabaseHelper opens.
        RawDatabaseHelper.ensureCreated();
        SQLiteDatabase db = DatabaseHelper.init(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
        List<DSBLESleepBlock> blocks = Arrays.asList(
                new DSBLESleepBlock(new Date(0), DSBLESleepValueType.light, DSBLESleepBlockType.start, 0),
                new DSBLESleepBlock(new Date(20 * MIN), DSBLESleepValueType.deep, DSBLESleepBlockType.start, 0),
                new DSBLESleepBlock(new Date(45 * MIN), DSBLESleepValueType.wake, DSBLESleepBlockType.end, 0));
        SleepRawDao.getInstance().saveBlocks(blocks, "aa:01");
        // Saving the same blocks a second time must not add rows: the count below stays 2.
        SleepRawDao.getInstance().saveBlocks(blocks, "aa:01");

        // Ordered by start, the light period from 0 to 20 comes first and the deep one from 20 to
        // the end block at 45 minutes comes last.
        Cursor c = db.rawQuery("SELECT label, endTime FROM SleepData WHERE macAddress = ? ORDER BY startTime", new String[]{"aa:01"});
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("deep", c.getString(0));
        assertEquals("1970-01-01T00:45:00.000Z", c.getString(1));
        c.close();
    }
}
