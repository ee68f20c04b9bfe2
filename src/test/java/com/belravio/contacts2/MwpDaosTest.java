/*
 * Tests the mwp.db DAOs against a database opened fresh before each test. Each test writes rows,
 * either through a DAO or with raw inserts, and reads them back through the DAO or with counting
 * queries. The tests cover steps, heart rates, users with JSON preferences, device configs with
 * notification filters and the different kinds of sessions.
 */
package com.belravio.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.database.DatabaseHelper;
import com.belravio.storage.DeviceInfo;
import com.belravio.storage.StepRecord;
import com.belravio.storage.UserProfile;
import com.belravio.storage.entities.SessionRecord;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.ixdevia.dsbluetooth.data.model.DSBLESport2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * mwp.db DAOs, on a fresh mwp.db per test.
 */
@RunWith(RobolectricTestRunner.class)
public class MwpDaosTest {

    /**
     * The writable handle is used for raw inserts and for row counts that bypass the DAOs.
     */
    private SQLiteDatabase db;

    @Before
    public void openMwpDb() {
        // As BelraVioModule.initDb does.
        db = DatabaseHelper.init(RuntimeEnvironment.getApplication(), 1).getWritableDatabase();
    }

    @Test
    public void stepsAreSavedAndTheLastToTimeIsRead() {
        StepsDao.getProvider().saveSteps(Arrays.asList(
                new StepRecord(10, "2020-01-01T00:00:00.000Z", "2020-01-01T01:00:00.000Z", "normal", "aa:01"),
                new StepRecord(20, "2020-01-01T01:00:00.000Z", "2020-01-01T02:00:00.000Z", "normal", "aa:01")));
        // The later of the two records ends at 02:00, and that value is returned.
        assertEquals("2020-01-01T02:00:00.000Z", StepsDao.getProvider().getLastToTime("aa:01"));
        assertNull(StepsDao.getProvider().getLastToTime("ff:ff"));
        // The address is matched as a value, so a quoted OR clause finds no row and returns null.
        assertNull(StepsDao.getProvider().getLastToTime("x' OR '1'='1"));
    }

    @Test
    public void heartRatesAreStoredWithTheirType() {
        HeartRateDao.getProvider().insertHeartRates(Arrays.asList(
                new DSBLEHeartrate(new Date(0), DSBLEHeartRateType.sport, 120, 0),
                new DSBLEHeartrate(new Date(60000), DSBLEHeartRateType.monitor, 70, 98)), "aa:02");
        HeartRateDao.getProvider().insertTestRecord(80, "aa:02");
        // An empty list adds nothing, so the total is the two synced rates plus the one test
        // record, which makes 3.
        HeartRateDao.getProvider().insertHeartRates(Collections.<DSBLEHeartrate>emptyList(), "aa:02");
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "HeartRateData", "macAddress = ?", new String[]{"aa:02"}));
        // The enum is stored by its name, and Date(0) is stored as a UTC ISO string.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HeartRateData",
                "type = ? AND rate = ? AND timestamp = ?", new String[]{"sport", "120", "1970-01-01T00:00:00.000Z"}));
    }

    @Test
    public void theFirstUserIsReadWithItsPreferences() {
        ContentValues user = new ContentValues();
        user.put("id", 1);
        user.put("dob", "1990-06-15T00:00:00.000Z");
        user.put("email", "a@example.com");
        user.put("mobileNumber", "5550100");
        user.put("uniqueId", "u-1");
        user.put("gender", "female");
        user.put("firstName", "Ann");
        user.put("userPref", "{\"weight\":60,\"height\":165,\"strideLength\":0.7}");
        // Two users differ only in id and first name. getUser is expected to return the one with
        // id 1.
        db.insert("Users", null, user);
        user.put("id", 2);
        user.put("firstName", "Bob");
        db.insert("Users", null, user);

        UserProfile profile = UserDao.getProvider().getUser();
        assertEquals("Ann", profile.firstName);
        assertEquals(60, profile.weight);
        assertEquals(0.7, profile.strideLength, 0);
        assertEquals("5550100", profile.mobileNumber);
        assertEquals("u-1", profile.uniqueId);
        // The dob in 1990 makes the age at least 30.
        assertTrue(profile.getAge() >= 30);
        // The dob is the UTC instant it names, whatever the device's zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 645408000000 ms is 7470 days, which is 1990-06-15T00:00Z. A parse in local Kolkata
            // time would be 19800000 ms earlier.
            assertEquals(645408000000L, new UserDao().getUser().dateOfBirth);
        } finally {
            TimeZone.setDefault(zone);
        }

        // Preferences lacking a key still give the user its plain columns.
        db.execSQL("UPDATE Users SET userPref = ? WHERE id = ?", new Object[]{"{\"weight\":61}", 1});
        profile = UserDao.getProvider().getUser();
        assertEquals("a@example.com", profile.email);
        assertEquals(0, profile.height);
    }

    @Test
    public void deviceConfigsDecideCallsAndNotificationPackages() {
        ContentValues device = new ContentValues();
        // The upper-case address is later looked up in lower case and found, so the lookup doesn't
        // depend on case.
        device.put("macAddress", "AA:03");
        device.put("devicePref", "{\"callSwitch\":true,\"notificationSwitch\":true,\"notificationFilter\":"
                + "[{\"package\":\"com.chat\",\"enabled\":false},{\"package\":\"com.mail\",\"enabled\":true}]}");
        db.insert("UserDevices", null, device);
        device.put("macAddress", "aa:04");
        device.put("devicePref", "{\"callSwitch\":true,\"notificationSwitch\":false}");
        db.insert("UserDevices", null, device);
        DeviceConfigDao dao = DeviceConfigDao.getProvider();
        // The cache is refreshed after the inserts; otherwise the DAO would not see the new rows.
        dao.refreshCache();

        assertTrue(dao.isFullyEnabled("aa:03"));
        // This device has calls on but notifications off, so it is not fully enabled. An unknown
        // address is not enabled either.
        assertFalse(dao.isFullyEnabled("aa:04"));
        assertFalse(dao.isFullyEnabled("ff:ff"));
        assertTrue(dao.isPackageEnabled("aa:03", "com.mail"));
        assertFalse(dao.isPackageEnabled("aa:03", "com.chat"));
        // With notifications off, a package is reported as disabled even when no filter names it.
        assertFalse(dao.isPackageEnabled("aa:04", "com.mail"));
    }

    @Test
    public void sportGoogleFitAndManualSessionsGoToSessions() {
        SessionsDao.getProvider().saveSportSessions(Arrays.asList(
                new DSBLESport2(new Date(0), new Date(600000), DSBLESportType.Normal, 900, 0),
                new DSBLESport2(new Date(3600000), new Date(4200000), DSBLESportType.Normal, 500, 0)), "aa:05");
        // A null list adds no rows.
        SessionsDao.getProvider().saveSportSessions(null, "aa:05");
        SessionRecord walk = new SessionRecord();
        walk.setAddress("aa:05");
        walk.setActivityType("walk");
        walk.setStartTime("2020-01-01T00:00:00.000Z");
        walk.setEndTime("2020-01-01T00:30:00.000Z");
        SessionsDao.getInstance().saveSessions(Collections.singletonList(walk));
        DeviceInfo manual = new DeviceInfo();
        // For a manual session, the firmware version holds the session type, the name holds
        // fromTime and the battery level holds workoutId, as the last asserts show.
        manual.setFirmwareVersion("sleep");
        manual.setName("2020-01-01T22:00:00.000Z");
        manual.setAddress("aa:05");
        manual.setModel("2020-01-02T06:00:00.000Z");
        manual.setBatteryLevel(7);
        SessionsDao.getProvider().saveManualSession(manual);

        Cursor c = db.rawQuery("SELECT type, fromTime, toTime, workoutId FROM Sessions WHERE macAddress = ? ORDER BY id", new String[]{"aa:05"});
        // There are four rows: two sport sessions, one walk and one manual sleep session, ordered
        // by id.
        assertEquals(4, c.getCount());
        c.moveToFirst();
        assertEquals("normal", c.getString(0));
        // The sport enum Normal is stored as "normal", and Date(600000) ends ten minutes after the
        // epoch.
        assertEquals("1970-01-01T00:10:00.000Z", c.getString(2));
        c.moveToPosition(2);
        assertEquals("walk", c.getString(0));
        c.moveToPosition(3);
        assertEquals("sleep", c.getString(0));
        assertEquals("2020-01-01T22:00:00.000Z", c.getString(1));
        assertEquals(7, c.getInt(3));
        c.close();
    }
}
