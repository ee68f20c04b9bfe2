/*
 * Checks TestActivity. When a sleep log arrives in the "test_sleep" extra, the activity shows it
 * as numbered periods in its result view. When the log is not valid JSON, the view shows "null".
 * Without the extra, the activity stores its own test data as sleep rows under the MAC "dummy".
 */
package com.belravio;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.belravio.database.DatabaseHelper;
import com.belravio.database.migration.RawDatabaseHelper;
import com.myntra.belravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Builds one JSON sleep record. The time is given as HH:mm:ss, and type and value are inserted
     * as given.
     */
    private static String record(String time, String type, String value) {
        return "{\"sleepTime\":\"2018-07-03T" + time + ".000Z\",\"type\":\"" + type + "\",\"value\":\"" + value + "\"}";
    }

    @Test
    public void showsTheParsedSleepLogOfTheExtra() {
        // The log holds a start, an entry for light at 15:18:07, an entry for deep at 15:28:07,
        // and an end at 16:17:03. Each entry becomes a period that runs to the time of the next
        // record.
        String log = "[" + record("15:18:07", "start", "wake") + "," + record("15:18:07", "entry", "light") + ","
                + record("15:28:07", "entry", "deep") + "," + record("16:17:03", "end", "wake") + "]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("test_sleep", log);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.result)).getText().toString();
        assertTrue(shown, shown.startsWith("(0) light from: 2018-07-03T15:18:07.000Z -> to: 2018-07-03T15:28:07.000Z\n"));
        assertTrue(shown, shown.contains("(1) deep from: 2018-07-03T15:28:07.000Z -> to: 2018-07-03T16:17:03.000Z"));

        // A new intent replaces the shown log. Text that is not JSON shows the literal "null".
        activity.onNewIntent(new Intent().putExtra("test_sleep", "not json"));
        assertEquals("null", ((TextView) activity.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void withoutExtraItStoresItsTestDataAsSleepPeriods() {
        // The raw database is created before DatabaseHelper.init, and the helper is opened before
        // the activity stores its rows.
        RawDatabaseHelper.ensureCreated();
        SQLiteDatabase db = DatabaseHelper.init(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
        Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(11, DatabaseUtils.queryNumEntries(db, "SleepData", "macAddress = ?", new String[]{"dummy"}));
    }
}
