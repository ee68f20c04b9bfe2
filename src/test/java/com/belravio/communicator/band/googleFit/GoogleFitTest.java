/*
 * Tests the Google Fit band kind against the Play services fitness and sign-in clients under
 * Robolectric. Connecting asks for Fit access through GoogleFitPermissionActivity and subscribes
 * to cumulative step counts. Syncing copies Fit's steps and finished sessions into the Steps and
 * Sessions tables, and keeps a session still in progress aside until it ends. Each test resets the
 * stored account and preferences and reopens the database; the sync tests then save a Google Fit
 * device record, sign in, put data into Fit and run the sync on a thread of its own.
 */
package com.belravio.communicator.band.googleFit;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.belravio.AppPreferences;
import com.belravio.averaging.Sample;
import com.belravio.averaging.SampleGroup;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.belravio.contacts2.DevicesDao.DeviceType;
import com.belravio.contacts2.GoogleFitSessionsRawDao;
import com.belravio.contacts2.StepsDao;
import com.belravio.database.BaseDao;
import com.belravio.database.DatabaseHelper;
import com.belravio.storage.StepRecord;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Subscription;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startFresh(app);
    }

    /**
     * Opens mwp.db as the app does (BelraVioModule.initDb) and lets the band service bind. The
     * signed-in account and the preferences outlive a test's Application in singletons: each test
     * starts them afresh, as a new install would, before the service makes the saved bands.
     */
    public static void startFresh(Application app) throws Exception {
        // These are cleared before DatabaseHelper.init so that the service, once bound, reads no
        // account or preference left by an earlier test.
        zzp.zzd(app).clear();
        AppPreferences.getInstance().clear();
        DatabaseHelper.init(app, 1);
        // Idling lets the band service bind, so getApi is set by the time a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectAsksForFitAccessThenSubscribesToSteps() throws Exception {
        String address = "00:00:00:00:00:04";
        // No record exists for the address yet, as the findByMac check below shows after a refused
        // connect.
        BandCommunicator band = CommunicationManager.peekInstance().getApi().findDevice(null, address);

        band.connect();
        // A refused sign-in leaves the band unconnected, with no subscription and no saved record.
        answerPermissionScreen(false);
        assertFalse(band.isConnected());
        assertTrue(subscriptions(app).isEmpty());
        assertNull(DeviceRecord.findByMac(address));

        // The second connect opens the permission screen again, and this time access is granted.
        band.connect();
        answerPermissionScreen(true);
        assertTrue(band.isConnected());
        // Granting access makes the first recording subscription the cumulative step count.
        assertEquals(DataType.TYPE_STEP_COUNT_CUMULATIVE, subscriptions(app).get(0).getDataType());
    }

    @Test
    public void syncStoresNewFitStepsAndSessionsOnce() throws Exception {
        String address = "00:00:00:00:00:04";
        long now = System.currentTimeMillis();
        // The band was last synced five hours ago, so the step counts from three hours ago fall
        // after that.
        addGoogleFit(address, now - HOURS.toMillis(5));
        signIn(app);
        // The counts 100, 400 and 1000 are cumulative from three hours ago, read at zero, one and
        // two hours in. The stored steps 300 and 600 expected below are the differences between
        // consecutive counts.
        countSteps(app, now, 100, 400, 1000);
        // Sessions the Fit app recorded: a finished walk and a run still going.
        SessionsClient fitApp = Fitness.getSessionsClient(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.google.android.apps.fitness";
            }
        }, null);
        fitApp.startSession(new Session.Builder().setIdentifier("walk-1").setActivity("walking").setStartTime(now - HOURS.toMillis(2), MILLISECONDS).build());
        fitApp.stopSession("walk-1");
        fitApp.startSession(new Session.Builder().setIdentifier("run-1").setActivity("running").setStartTime(now - MINUTES.toMillis(10), MILLISECONDS).build());
        BandCommunicator band = CommunicationManager.peekInstance().getApi().findDevice(null, address);

        // sync returns the success flags the callback received, followed by the final progress:
        // here one successful callback and progress 1.0.
        assertEquals(Arrays.asList(true, 1.0), sync(band));
        assertEquals(Arrays.asList("300", "600"), column("SELECT steps FROM Steps WHERE macAddress = ? ORDER BY toTime", address));
        // Only the finished walk is stored, with type "walk"; the running session is kept in
        // GoogleFitSessionsRawDao under its id.
        assertEquals(Collections.singletonList("walk"), column("SELECT type FROM Sessions WHERE macAddress = ?", address));
        assertEquals("run-1", GoogleFitSessionsRawDao.Companion.getInstance().getAll().get(0).getId());

        // A second sync with nothing new adds no duplicate steps and still holds just the one
        // pending session.
        assertEquals(Arrays.asList(true, 1.0), sync(band));
        assertEquals(2, column("SELECT steps FROM Steps WHERE macAddress = ?", address).size());
        assertEquals(1, GoogleFitSessionsRawDao.Companion.getInstance().getAll().size());

        fitApp.stopSession("run-1");
        // Once run-1 is stopped, the next sync stores it as "run" and empties the pending list.
        assertEquals(Arrays.asList(true, 1.0), sync(band));
        assertEquals(Arrays.asList("walk", "run"), column("SELECT type FROM Sessions WHERE macAddress = ? ORDER BY fromTime", address));
        assertTrue(GoogleFitSessionsRawDao.Companion.getInstance().getAll().isEmpty());
    }

    @Test
    public void syncNineDaysOnWithNoNewStepsSucceeds() throws Exception {
        String address = "00:00:00:00:00:04";
        long now = System.currentTimeMillis();
        addGoogleFit(address, now - HOURS.toMillis(5));
        signIn(app);
        // The last steps stored end just before midnight (GMT) nine days before today's: under ten
        // days ago, over ten day boundaries. Fit's step counter read nothing since.
        long lastSteps = now / DAYS.toMillis(1) * DAYS.toMillis(1) - DAYS.toMillis(9) - 1;
        // One stored record of 10 steps covers the hour before lastSteps.
        StepsDao.getProvider().saveSteps(Collections.singletonList(new StepRecord(10,
                BaseDao.formatIsoDate(new Date(lastSteps - HOURS.toMillis(1))), BaseDao.formatIsoDate(new Date(lastSteps)), "normal", address)));
        // The later Fit count ends twelve hours before lastSteps, so Fit holds nothing newer than
        // the stored record.
        countSteps(app, lastSteps - HOURS.toMillis(10), 100, 400);
        BandCommunicator band = CommunicationManager.peekInstance().getApi().findDevice(null, address);

        assertEquals(Arrays.asList(true, 1.0), sync(band));
        // The sync succeeds and only the stored 10 steps remain, so the long gap neither fails it
        // nor adds rows.
        assertEquals(Collections.singletonList("10"), column("SELECT steps FROM Steps WHERE macAddress = ?", address));
    }

    public static void addGoogleFit(String address, long lastSynced) {
        DeviceRecord.create("Google Fit", address, true, BaseDao.formatIsoDate(new Date(lastSynced)), null, DeviceType.LOCAL).save();
    }

    /**
     * The phone's step counter as Fit records it: a count since 3 h ago, read every hour.
     */
    public static void countSteps(Application app, long now, int... counts) {
        DataSource counter = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setType(DataSource.TYPE_RAW).setDevice(Device.getLocalDevice(app)).setStreamName("step_counter").build();
        DataSet dataSet = DataSet.create(counter);
        for (int i = 0; i < counts.length; i++) {
            // Each point starts at now - 3 h and ends i hours later, so point 0 has zero length.
            DataPoint point = DataPoint.create(counter).setTimeInterval(now - HOURS.toMillis(3), now - HOURS.toMillis(3 - i), MILLISECONDS);
            point.getValue(Field.FIELD_STEPS).setInt(counts[i]);
            dataSet.add(point);
        }
        Fitness.getHistoryClient(app, null).insertData(dataSet);
    }

    /**
     * The permission screen GoogleFit started asks Google sign-in, where the user grants the
     * access or backs out.
     */
    private void answerPermissionScreen(boolean grant) throws Exception {
        // The connect call started GoogleFitPermissionActivity; the activity is built from that
        // intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        GoogleFitPermissionActivity screen = Robolectric.buildActivity(GoogleFitPermissionActivity.class, started).setup().get();
        // The screen forwards to Google's SignInHubActivity for a result, which the test supplies
        // itself.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // On a grant, the account is stored first so that it is present when the screen handles
        // RESULT_OK.
        if (grant) signIn(app);
        shadowOf(screen).receiveResult(signIn.intent, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes on either answer.
        assertTrue(screen.isFinishing());
    }

    public static List<Subscription> subscriptions(Application app) {
        return Fitness.getRecordingClient(app, null).listSubscriptions().getResult();
    }

    /**
     * Syncs off the main thread, as Tasks.await must run, then lets the sync timeout pass: the
     * results given to the caller, then the last progress.
     */
    private List<Object> sync(BandCommunicator band) throws Exception {
        // The callback runs on the sync thread while the test thread reads the list afterwards, so
        // a thread-safe list is used.
        List<Object> results = new CopyOnWriteArrayList<>();
        // The progress Sample comes from a SampleGroup whose listener ignores values; only its
        // final value is read.
        Sample progress = SampleGroup.create(value -> { }).addSample();
        Thread thread = new Thread(() -> band.syncFitnessData(progress, (o, success) -> results.add(success)));
        thread.start();
        // join waits for syncFitnessData to return, since it runs the blocking Tasks.await calls
        // off the main thread.
        thread.join();
        // Idling 21 seconds of looper time runs anything the sync posted with a delay up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        results.add(progress.getValue());
        return results;
    }

    public static List<String> column(String sql, String arg) {
        List<String> values = new ArrayList<>();
        // The argument is bound into the query, and try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    /**
     * What Google sign-in keeps when the user grants the Fit access GoogleFit asks for, stored
     * the way its sign-in screen does (zzp is the library's account store, zaa its account reader).
     */
    public static void signIn(Application app) throws Exception {
        JSONArray granted = new JSONArray();
        // granted holds every scope the Fit options imply, so the account has exactly the access
        // GoogleFit asks for.
        for (Scope scope : GoogleFit.Companion.getFitnessOptions().getImpliedScopes()) granted.put(scope.getScopeUri());
        JSONObject json = new JSONObject().put("id", "1").put("email", "user@example.com")
                .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("obfuscatedIdentifier", "1")
                .put("grantedScopes", granted);
        // The account is stored under GoogleSignInOptions.DEFAULT_SIGN_IN through zzp, and
        // startFresh clears it again through zzp.zzd(app).clear().
        zzp.zzd(app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(json.toString()));
    }
}
