/*
 * Exercises the DAOs over raw.db inside a Robolectric app: saved devices, the one-time move of an
 * old connected device out of preferences, raw step rows, the response cache, download records and
 * raw Google Fit sessions. Each test writes through a DAO, reads back through finders that answer
 * null when nothing matches, and then deletes, so later runs start without these rows.
 */
package com.belravio.contacts2;

import com.belravio.AppPreferences;
import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.belravio.contacts2.DevicesDao.DeviceType;
import com.belravio.database.migration.RawDatabaseHelper;
import com.belravio.storage.Cache;
import com.belravio.storage.Download;
import com.belravio.storage.GoogleFitSessionsRaw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.ble.data.model.BleRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * raw.db DAOs; the databases outlive a test, so each test uses its own MACs and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class RawDaosTest {

    /**
     * Runs before every test, so each DAO below finds its tables already there.
     */
    @Before
    public void openRawDb() {
        // The call the app makes at start (Blink.onCreate).
        RawDatabaseHelper.ensureCreated();
    }

    @Test
    public void devicesAreSavedFoundAuthorisedAndDeleted() {
        DevicesDao dao = DevicesDao.getInstance();
        // save returns the record itself, so the same object can be changed and saved again below;
        // the first assertion shows a new Bluetooth device starts out unauthorised.
        DeviceRecord band = DeviceRecord.createBtDevice("Band", "aa:00:00:00:00:01", false, null).save();
        DeviceRecord.create("Phone", "local-1", false, null, "k", DeviceType.LOCAL).save();
        assertFalse(dao.isAuthorised("aa:00:00:00:00:01"));

        // Both setters return the record, so this chain ends in one save that stores the
        // authorisation and the sync time together.
        band.setAuthorised(true).touchLastSynced().save();
        DeviceRecord found = DeviceRecord.findByMac("aa:00:00:00:00:01");
        assertTrue(found.isAuthorised());
        // The record read back must carry the same pairing key that band holds, so the key is
        // stored as well.
        assertEquals(band.getPairingKey(), found.getPairingKey());
        List<String> authorised = new ArrayList<>();
        // Only addresses are compared, and containsAll is used because rows left by other tests in
        // the same database may also be listed.
        for (DeviceRecord r : dao.getAuthorisedDevices()) {
            authorised.add(r.getAddress());
        }
        assertTrue(authorised.containsAll(Arrays.asList("aa:00:00:00:00:01", "local-1")));
        assertEquals(DeviceType.LOCAL, dao.getDeviceType("local-1"));

        // An unknown MAC gives null from the finder and from getDeviceType alike, not an
        // exception.
        assertNull(DeviceRecord.findByMac("ff:ff:ff:ff:ff:ff"));
        assertNull(dao.getDeviceType("ff:ff:ff:ff:ff:ff"));
        found.delete();
        assertNull(DeviceRecord.findByMac("aa:00:00:00:00:01"));
    }

    @Test
    public void oldConnectedDeviceIsMigratedOnce() {
        // Preferences of a version before the migration (the app's start has already run it once).
        AppPreferences.getInstance().put("old_device_migration", false);
        // The old MAC is upper case, yet the lookup below uses the lower-case form and still finds
        // the migrated device.
        AppPreferences.getInstance().put("connectedDeviceMac", "AA:00:00:00:00:02");
        AppPreferences.getInstance().put("connectedDeviceName", "Old band");
        // The stored "0" comes back as the ISO text for epoch zero.
        AppPreferences.getInstance().put("lastSyncedTime", "0");
        MigrationHelper.migrateOldDevice();

        DeviceRecord device = DeviceRecord.findByMac("aa:00:00:00:00:02");
        assertTrue(device.isAuthorised());
        assertEquals("1970-01-01T00:00:00.000Z", device.getLastSyncedTime());
        device.delete();
        // Run again after the delete, the migration must not bring the device back, because it
        // acts only once.
        MigrationHelper.migrateOldDevice();
        assertNull(DeviceRecord.findByMac("aa:00:00:00:00:02"));
    }

    @Test
    public void rawStepsKeepTheLatestInsertPerDevice() {
        StepsRawDao dao = StepsRawDao.getProvider();
        dao.insertSteps(Arrays.asList(
                new BleRecord(0, 250, 0f, 0f, 0f, new Date(3600000)),
                new BleRecord(0, 100, 0f, 0f, 0f, new Date(0))), "aa:00:00:00:00:03");
        // The list is stored last item first, so its first item is the latest row.
        StepsRawDao.StepsRawRecord latest = dao.getLatest("aa:00:00:00:00:03");
        // Of the 250-step row at 3600000 ms and the 100-step row at 0 ms, getLatest returns the
        // later one.
        assertEquals(250, latest.steps);
        // 3600000 ms is one hour after the epoch, so the time reads 01:00.
        assertEquals("1970-01-01T01:00:00.000Z", latest.time);
        assertNull(dao.getLatest("ff:ff:ff:ff:ff:ff"));
        // deleteByMac removes every row for that MAC, so getLatest then gives null.
        dao.deleteByMac("aa:00:00:00:00:03");
        assertNull(dao.getLatest("aa:00:00:00:00:03"));
    }

    @Test
    public void cacheIsReplacedPerIdAndCleared() {
        CacheDao dao = CacheDao.Companion.getInstance();
        dao.save(new Cache(1, "old", null, null));
        // A second save with id 1 replaces the first, so the lookup below sees "new".
        dao.save(new Cache(1, "new", null, null));
        dao.save(new Cache(2, "other", null, null));
        Cache cache = dao.getCacheInfo(1);
        assertEquals("new", cache.getResponse());
        // createdAt is filled in on save even though the Cache was built with null there.
        assertNotNull(cache.getCreatedAt());
        assertNull(dao.getCacheInfo(7));
        // removeAll clears every row, including id 2, which was never removed by id.
        dao.removeAll();
        assertNull(dao.getCacheInfo(2));
    }

    @Test
    public void downloadsAreFoundByContentTypeAndUrl() {
        DownloadsDao dao = DownloadsDao.Companion.getInstance();
        dao.saveDownloadInfo(new Download(null, "c1", "audio", "http://h/1", "/d/c1", null, 2));
        dao.saveDownloadInfo(new Download(null, "c2", "audio", "http://h/2", "/d/c2", null, 0));
        // A download is found only by all three of content id, type and URL.
        Download found = dao.getDownloadInfo("c1", "audio", "http://h/1");
        assertEquals("/d/c1", found.getPath());
        assertEquals(Integer.valueOf(2), found.getState());
        assertNull(dao.getDownloadInfo("c1", "audio", "http://h/other"));
        // remove takes only the content id and type; the c2 record must stay.
        dao.remove("c1", "audio");
        assertNull(dao.getDownloadInfo("c1", "audio", "http://h/1"));
        assertNotNull(dao.getDownloadInfo("c2", "audio", "http://h/2"));
    }

    @Test
    public void googleFitRawSessionsAreKeptById() {
        GoogleFitSessionsRawDao dao = GoogleFitSessionsRawDao.Companion.getInstance();
        dao.save(new GoogleFitSessionsRaw("s1", 1000L));
        dao.save(new GoogleFitSessionsRaw("s2", 2000L));
        // Saving "s1" again replaces its row instead of adding one, so two rows remain.
        dao.save(new GoogleFitSessionsRaw("s1", 1500L));
        assertEquals(2, dao.getAll().size());
        dao.remove("s1");
        List<GoogleFitSessionsRaw> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("s2", left.get(0).getId());
    }
}
