package com.belravio.communicator.band.task;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.belravio.Blink;
import com.belravio.averaging.Sample;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.contacts2.DevicesDao;
import com.belravio.database.DatabaseHelper;
import com.ixdevia.dsbluetooth.device.band.Band;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.band.SdkPeripheral;
import standin.band.TextBand;

import static com.belravio.communicator.CommunicationServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An Ixdevia band (the SDK's D15) through the band service, as BelraVioModule drives it: the band
 * stand-in is scanned for, connected, bound, synced into the database, asked for its battery, and
 * asks for the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class IxdeviaBandCommunicatorTest {
    /**
     * Written by band callbacks on other threads while await reads it.
     */
    final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * An hour ago, on the hour: the bands log by the hour.
     */
    final Date hour = new Date(System.currentTimeMillis() / 3600000 * 3600000 - 3600000);
    /**
     * Taken at construction, so zoneBack can restore it after a test sets another zone.
     */
    final TimeZone zone = TimeZone.getDefault();
    SQLiteDatabase db;
    BandCommunicator band;

    @Before
    public void noBandsBluetoothOnDatabaseOpen() {
        for (DevicesDao.DeviceRecord record : DevicesDao.getInstance().getAuthorisedDevices()) {
            record.delete();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(Blink.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // As BelraVioModule.initDb does.
        db = DatabaseHelper.init(Blink.getInstance(), 1).getWritableDatabase();
        // The database opens before the SDK band goes, as in the app, and the service uses it.
        noSdkBand();
    }

    /**
     * The SDK outlives a test too: the band an earlier test left connected goes.
     */
    public static void noSdkBand() {
        Band left = BLEAPIManager.Companion.getInstance().getBand();
        if (left != null) {
            BLEAPIManager.Companion.getInstance().disconnect(left.getDevice());
            await(() -> BLEAPIManager.Companion.getInstance().getBand() == null);
        }
    }

    /**
     * The band's task thread runs one batch after another, and a batch still waiting when the test
     * ends would wait for good: a last batch answered means the earlier ones ended.
     */
    @After
    public void bandTasksDone() {
        // null when the test never got a band, and then there is no batch to wait for.
        if (band != null) {
            List<Object> done = new CopyOnWriteArrayList<>();
            // sendSteps answers its callback twice, as the tests below show, so two answers mean
            // its batch ended.
            band.sendSteps(0, (value, ok) -> done.add(ok));
            await(() -> done.size() == 2);
        }
    }

    @Test
    public void authorisedBandIsConnectedSyncedIntoTheDatabaseAndAnswers() {
        String address = "00:11:22:33:55:01";
        TextBand stand = new TextBand("D15", address);
        stand.walk(1200, hour);
        stand.measure(81, hour);
        // Saved with the upper-case address; the records are then found by the lower-case one.
        DevicesDao.DeviceRecord.createBtDevice("D15", address, true, null).save();
        connected(address);

        List<Double> progress = new ArrayList<>();
        band.syncFitnessData(new Sample() {
            protected void update() {
                progress.add(getValue());
            }
        }, (value, ok) -> results.add(ok));
        await(() -> results.size() == 1);
        assertEquals(true, results.get(0));
        // The last progress reported must be a full 1.0 once the sync ends.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        String mac = address.toLowerCase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Steps", "macAddress = ? AND steps = 1200", new String[]{mac}));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HeartRateData", "macAddress = ? AND rate = 81", new String[]{mac}));
        assertNotNull(DevicesDao.DeviceRecord.findByMac(mac).getLastSyncedTime());

        // The battery level, as BelraVioModule.getBatteryStatus asks for it.
        stand.battery = 64;
        // The level set on the band just before is the one returned.
        band.getBatteryStatus((value, ok) -> results.add(value + " " + ok));
        await(() -> results.size() == 2);
        assertEquals("64 true", results.get(1));

        // The steps sent (BelraVioModule.sendSteps) become the band's count, which it answers.
        band.sendSteps(5000, (value, ok) -> results.add(value + " " + ok));
        // sendSteps answers twice, so results grow from 2 to 4; only the first answer is checked.
        await(() -> results.size() == 4);
        assertEquals("5000 true", results.get(2));

        // A heart-rate test (BelraVioModule.checkHeartRate): the band measures and the rate is kept.
        band.checkHeartRate((value, ok) -> results.add(value + " " + ok));
        await(() -> results.size() == 5);
        // The rate measured is the 81 the band was given; it is stored as a test reading.
        assertEquals("81 true", results.get(4));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HeartRateData", "macAddress = ? AND type = 'test'", new String[]{mac}));
    }

    @Test
    public void newBandIsBound() {
        String address = "00:11:22:33:55:02";
        TextBand stand = new TextBand("D15", address);
        await(() -> CommunicationManager.peekInstance().getApi() != null);
        // As BelraVioModule.connect does, for a band the user picked from a scan.
        band = CommunicationManager.peekInstance().getApi().findDevice("D15", address);
        band.connect();
        // The address is authorised under its lower-case form.
        await(() -> DevicesDao.getInstance().isAuthorised(address.toLowerCase()));
        assertTrue(stand.bound);
        // Bound while connected, it is listened to and gets the batch of a bound band's connect.
        await(() -> BLEAPIManager.Companion.getInstance().getBand().getNotify() != null && stand.settings.containsKey("AT+TIMEZONE"));
    }

    /**
     * The zone the tests run in, back after a test that takes another.
     */
    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bandLooksForThePhoneAndGetsTheTimeAndZoneAfterADateChange() throws Exception {
        String address = "00:11:22:33:55:03";
        TextBand stand = new TextBand("D15", address);
        DevicesDao.DeviceRecord.createBtDevice("D15", address, true, null).save();
        // A phone on summer time (one of the two zones is, any day): the band gets the offset in force.
        TimeZone summer = TimeZone.getTimeZone("Europe/Berlin");
        if (!summer.inDaylightTime(new Date())) summer = TimeZone.getTimeZone("Australia/Sydney");
        TimeZone.setDefault(summer);
        // In seconds: Berlin's summer offset gives "7200", Sydney's "39600".
        String zoneOffset = String.valueOf(summer.getOffset(System.currentTimeMillis()) / 1000);
        // The zone is set before connecting, so the connect batch sends the offset in force.
        connected(address);
        await(() -> stand.settings.containsKey("AT+TIMEZONE"));
        // Removed, so the later check sees the zone sent again.
        assertEquals(zoneOffset, stand.settings.remove("AT+TIMEZONE"));

        // The band asks for the phone: a notification, and the alarm sound at full volume until it ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) Blink.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // A low volume first, to see it raised to the maximum and then put back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The stand-in's own pushes go through its package-private send (it has no call for a find-phone push).
        Method send = SdkPeripheral.class.getDeclaredMethod("send", byte[].class);
        send.setAccessible(true);
        send.invoke(stand, (Object) "NT+BEEP\r\n".getBytes(StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) Blink.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 568 is the id of the find-phone notification.
        await(() -> shadowOf(notifications).getNotification(568) != null);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the sound ends, the volume is back to the earlier 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A date change: the band gets the phone's time again.
        // The stand-in's clock, a day off (its package-private offset).
        Field offset = SdkPeripheral.class.getDeclaredField("clockOffset");
        offset.setAccessible(true);
        // A clock a day off, so a time sent after the date change shows as an offset near zero.
        offset.setLong(stand, TimeUnit.DAYS.toMillis(1));
        Blink.getInstance().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        await(() -> {
            try {
                // Within a minute counts as the band having the phone's time.
                return Math.abs(offset.getLong(stand)) < TimeUnit.MINUTES.toMillis(1);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        await(() -> stand.settings.containsKey("AT+TIMEZONE"));
        assertEquals(zoneOffset, stand.settings.remove("AT+TIMEZONE"));

        // Steps sent (BelraVioModule.sendSteps) go with the time and zone.
        band.sendSteps(5000, (value, ok) -> results.add(ok));
        // Two answers from one sendSteps; results was empty before it.
        await(() -> results.size() == 2);
        assertEquals(zoneOffset, stand.settings.get("AT+TIMEZONE"));
    }

    /**
     * The band service starts (the app binds it), scans for the authorised band and connects it.
     */
    void connected(String address) {
        await(() -> CommunicationManager.peekInstance().getApi() != null);
        // The service makes the communicator for the saved address.
        band = CommunicationManager.peekInstance().getDevice(address);
        assertTrue(band instanceof IxdeviaBandCommunicator);
        // The SDK holds one band at a time; the communicator listens to it once it has it.
        await(() -> {
            Band sdkBand = BLEAPIManager.Companion.getInstance().getBand();
            // The addresses are compared ignoring case; a notify channel means the communicator is
            // listening.
            return sdkBand != null && sdkBand.getDevice().getAddress().equalsIgnoreCase(address) && sdkBand.getNotify() != null;
        });
    }
}
