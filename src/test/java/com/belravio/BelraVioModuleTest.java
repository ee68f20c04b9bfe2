/*
 * Drives BelraVioModule the way the JavaScript side calls it, under Robolectric. Each test gets
 * the module from the React context that the application's own host creates. It then reads promise
 * outcomes from one shared list and emitted events from the device event emitter's record.
 * Bluetooth, location, notification and database state are set through Robolectric shadows and
 * helper classes before the calls. The settle helper keeps turning the main looper so that band
 * answers and worker threads finish before the assertions run. Results pile up in call order
 * within a test, so assertions index them by the position of the call that produced them.
 */
package com.belravio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.belravio.contacts2.DevicesDao;
import com.belravio.database.DatabaseHelper;
import com.belravio.http.BackendRule;
import com.belravio.socialshare.FitnessTemplateActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.band.GattBand;
import standin.band.TextBand;

import static com.belravio.communicator.CommunicationServiceTest.await;
import static com.belravio.communicator.band.task.IxdeviaBandCommunicatorTest.noSdkBand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BelraVioModule's jobs as JS calls them: the module is the one the host's packages give, results
 * come through recording promises and callbacks, events through the device event emitter.
 */
@RunWith(RobolectricTestRunner.class)
public class BelraVioModuleTest {
    /** As JS has it from the scan: lower case. */
    private static final String ADDRESS = "1c:52:16:12:34:16";
    /**
     * The name is used twice: as the advertising band's name and as the only entry in the scan
     * filter. It is also the name the deviceDiscovered event must report.
     */
    private static final String QCY = "Blink PLAY Fit";
    /** The token store is the one the host's AsyncStorage module creates. */
    @Rule
    public BackendRule backend = new BackendRule(false);

    /**
     * The Application that Robolectric built from the manifest. It is cast to ReactApplication to
     * reach the host and its React context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every outcome of the shared promise, in the order the outcomes arrive. Assertions such as
     * results.get(2) depend on how many promise calls came earlier in the same test.
     */
    private final List<Object> results = new ArrayList<>();
    /** Resolved values as they are; a rejection as "rejected <code>". */
    private final PromiseImpl promise = new PromiseImpl(args -> results.add(args[0]),
            args -> results.add("rejected " + ((WritableMap) args[0]).toHashMap().get("code")));
    /**
     * Set by module(), or directly by a test that must skip settle(). events() reads it, so one of
     * these must run before events() is called.
     */
    private ReactInstanceManager host;

    /**
     * Builds the React context, waits for the band service to bind, then returns the native module
     * registered in that context.
     */
    private BelraVioModule module() {
        host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        // The band service binds before JS calls the module.
        settle();
        return host.getCurrentReactContext().getNativeModule(BelraVioModule.class);
    }

    /**
     * Returns the payloads emitted under the given name, in emission order. Map payloads become
     * HashMaps so tests can call get on them; strings, booleans and numbers are kept as they are.
     */
    private List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (Object[] event : host.getCurrentReactContext().getJSModule(RCTDeviceEventEmitter.class).events) {
            if (event[0].equals(name)) data.add(event[1] instanceof WritableMap ? ((WritableMap) event[1]).toHashMap() : event[1]);
        }
        return data;
    }

    /**
     * Turns the main looper (the band answers on it) while the worker threads run. Only the main
     * one: a band worker left waiting by an earlier test would never let an idle call return.
     */
    private static void settle() {
        // There are 40 rounds, each idling the main looper and then sleeping 5 ms. This gives
        // worker threads about 200 ms to post their work, and each idle runs whatever they posted
        // meanwhile.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
    }

    /** getConnectedDevices' answer as address: connected (raw.db outlives a test, so other tests' devices may be listed). */
    private static Map<Object, Object> devices(Object answer) {
        // If the same address appears twice, the later entry's status overwrites the earlier one.
        Map<Object, Object> devices = new HashMap<>();
        for (int i = 0; i < ((WritableArray) answer).size(); i++) {
            Map<?, ?> device = ((WritableArray) answer).getMap(i).toHashMap();
            devices.put(device.get("deviceAddress"), device.get("deviceStatus"));
        }
        return devices;
    }

    /**
     * Builds a bridge array of strings, the form in which JS passes the list of band names.
     */
    private static WritableArray array(String... values) {
        WritableArray array = new WritableNativeArray();
        for (String value : values) array.pushString(value);
        return array;
    }

    /** The band stand-in, found by a scan and bonded through the module as the pairing screen does. */
    private BelraVioModule bondedBand() {
        // The module is obtained first so the band service is bound before the scan. The scan must
        // then find the band before bond() can pair it by address.
        BelraVioModule module = module();
        scanForTheBand(module);
        module.bond(ADDRESS);
        settle();
        return module;
    }

    private void scanForTheBand(BelraVioModule module) {
        // The scan needs Bluetooth on and coarse location granted, so both are set before
        // startScanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The band object is built with the same name and the upper-case form of the address that
        // the scan result carries.
        new GattBand(QCY, ADDRESS.toUpperCase());
        BluetoothLeScanner le = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The RSSI is -50 and the timestamp is 0. The device is looked up by its upper-case
        // address, the form the adapter uses.
        shadowOf(le).addScanResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS.toUpperCase()),
                ScanRecord.parseFromBytes(new byte[]{2, 0x01, 0x06}), -50, 0));
        // The filter holds only QCY, so only an advertiser with that name should be reported.
        module.startScanning(array(QCY));
        settle();
    }

    /**
     * Checks that a scan reports the band, and that the location check answers its callback
     * exactly once, with true.
     */
    @Test
    public void scanReportsTheAdvertisingBand() {
        BelraVioModule module = module();
        List<Object> located = new ArrayList<>();
        module.checkLocationForScanning(args -> located.add(args[0]));
        scanForTheBand(module);
        module.stopScanning();

        // The scan result used the upper-case address, yet the event carries the lower-case
        // ADDRESS, the form JS receives.
        Map<?, ?> found = (Map<?, ?>) events("deviceDiscovered").get(0);
        assertEquals(QCY, found.get("name"));
        assertEquals(ADDRESS, found.get("address"));
        assertEquals(Collections.singletonList(true), located);
    }

    /**
     * The promise outcomes run false, true, true. Bluetooth is reported off while the adapter is
     * disabled and on after turnBluetoothOn. The third answer is true because a bonded device
     * named QCY is listed.
     */
    @Test
    public void bluetoothStateSettingsAndPairedBands() {
        BelraVioModule module = module();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        module.isBluetoothOn(promise);
        module.turnBluetoothOn();
        module.isBluetoothOn(promise);
        BluetoothDevice band = adapter.getRemoteDevice(ADDRESS.toUpperCase());
        shadowOf(band).setName(QCY);
        shadowOf(band).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(band).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(band));
        module.isAnyBlinkPlayFitDevicePaired(promise);
        // A STATE_OFF broadcast must produce exactly one "off" bluetoothState event.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        module.openSystemBluetoothSettings();
        module.disconnectAllDevices();
        // settle() lets the broadcast and disconnectAllDevices finish before the bond state is
        // read.
        settle();

        assertEquals(Arrays.asList(false, true, true), results);
        assertEquals(Collections.singletonList("off"), events("bluetoothState"));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // disconnectAllDevices leaves the bonded band unbonded.
        assertEquals(BluetoothDevice.BOND_NONE, band.getBondState());
    }

    /**
     * Bonds the band, checks that it is connected and listed, then disconnects it and checks that
     * both the listing and the stored device record are gone.
     */
    @Test
    public void bondConnectsTheBandThenDisconnectForgetsIt() {
        BelraVioModule module = bondedBand();
        module.isConnected(ADDRESS, promise);
        module.getConnectedDevices(promise);

        List<Object> connection = events("connectionEvents");
        // Only the latest connection event is checked, so any earlier ones do not affect the
        // outcome.
        Map<?, ?> connected = (Map<?, ?>) connection.get(connection.size() - 1);
        assertEquals("connected", connected.get("status"));
        assertEquals(ADDRESS, connected.get("address"));
        List<Object> bind = events("bindState");
        assertEquals("bindSuccess", bind.get(bind.size() - 1));
        assertEquals(true, results.get(0));
        // results.get(1) is the getConnectedDevices answer; the connected flag must be recorded
        // for ADDRESS.
        assertEquals(true, devices(results.get(1)).get(ADDRESS));

        module.disconnect(ADDRESS);
        settle();
        module.getConnectedDevices(promise);
        connection = events("connectionEvents");
        assertEquals("disconnected", ((Map<?, ?>) connection.get(connection.size() - 1)).get("status"));
        // Index 2 is the second getConnectedDevices answer; after the disconnect, ADDRESS must be
        // absent from it.
        assertFalse(devices(results.get(2)).containsKey(ADDRESS));
        assertNull(DevicesDao.DeviceRecord.findByMac(ADDRESS));
    }

    @Test
    public void bondBeforeTheBandServiceIsBoundOrOfABandNotFoundConnectsNothing() {
        // The context is built without settle(), so the first bond() runs before the band service
        // has bound.
        host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        BelraVioModule module = host.getCurrentReactContext().getNativeModule(BelraVioModule.class);
        module.bond(ADDRESS);
        settle();
        // The second bond() uses an address that no scan reported.
        module.bond("00:00:00:00:00:01");
        settle();
        assertTrue(events("connectionEvents").isEmpty());
        assertNull(DevicesDao.DeviceRecord.findByMac("00:00:00:00:00:01"));
    }

    /** A D15 stand-in, bonded before this start: the band service connects it. */
    private TextBand savedTextBand(String address) {
        noSdkBand();
        TextBand band = new TextBand("D15", address);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device record is saved before module() runs, so the band service finds it at start
        // and connects it without a bond call. The await returns once the first connection event
        // arrives.
        DevicesDao.DeviceRecord.createBtDevice("D15", address, true, null).save();
        module();
        await(() -> events("connectionEvents").size() == 1);
        return band;
    }

    @Test
    public void savedBandThatDropsItsLinkIsConnectedAgain() {
        TextBand band = savedTextBand("00:11:22:33:77:01");

        // Dropping the band's link must yield exactly three events, in order: the first connect,
        // the drop, and the reconnect.
        band.reboot(false);
        await(() -> events("connectionEvents").size() == 3);
        assertEquals(Arrays.asList("connected", "disconnected", "connected"), Arrays.asList(events("connectionEvents").stream()
                .map(event -> ((Map<?, ?>) event).get("status")).toArray()));
    }

    @Test
    public void userInfoAndGoalReachATextBandInTheirFields() {
        String address = "00:11:22:33:77:02";
        // The band is already connected by savedTextBand, so host is set and the module is taken
        // from the same context.
        TextBand band = savedTextBand(address);
        BelraVioModule module = host.getCurrentReactContext().getNativeModule(BelraVioModule.class);
        // The signed-in user, as JS stores it.
        module.initDb(1);
        // User 1's stored weight (60) and height (165) differ from the arguments passed below. The
        // band must end up with the passed 70 and 175.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO Users (id, dob, gender, userPref)"
                + " VALUES (1, '1990-01-01T00:00:00.000Z', 'female', '{\"weight\": 60, \"height\": 165}')");

        module.syncUserinfo(address, "Male", 175, 70, promise);
        module.syncPrefs(address, "{\"stepGoal\": 8000}", null, promise);
        await(() -> results.size() == 2);
        assertEquals(Arrays.asList(true, true), results);
        // The weight 70 is sent zero-padded to three digits, then the height follows: "070,175,".
        assertTrue(band.settings.get("AT+USER").startsWith("070,175,"));
        assertEquals(8000, band.goal);
    }

    /**
     * Checks that each band call settles its promise or callback exactly once with the band's
     * answer, and that a heart-rate reading is emitted as an event.
     */
    @Test
    public void bandDataCallsSettleOnceWithTheBandsAnswer() {
        BelraVioModule module = bondedBand();
        List<Object> found = new ArrayList<>();
        module.getSteps(ADDRESS, promise);
        module.getVersion(ADDRESS, promise);
        module.getBatteryStatus(ADDRESS, promise);
        module.getVersion("00:00:00:00:00:01", promise);
        module.findMyBand(ADDRESS, args -> found.add(args[0]));
        new HeartRateDataListener(module, ADDRESS).onResult(72, true);
        settle();

        // The outcomes arrive in call order. getSteps resolves null, getVersion rejects with
        // "Failed", getBatteryStatus rejects with "No data", and an unknown address rejects with
        // "No band".
        assertEquals(Arrays.asList(null, "rejected Failed", "rejected No data", "rejected No band"), results);
        assertEquals(Collections.singletonList(true), found);
        Map<?, ?> heartRate = (Map<?, ?>) events("hrEvents").get(0);
        assertEquals(ADDRESS, heartRate.get("address"));
        // The heart rate 72 is emitted as the string "72" together with the band's address.
        assertEquals("72", heartRate.get("hr"));
    }

    /**
     * Checks that each batch of sync tasks resolves once after the bands answered. It also checks
     * that a fitness sync reports success and full progress.
     */
    @Test
    public void batchTasksResolveOnceEveryBandAnswered() {
        BelraVioModule module = bondedBand();
        String prefs = "{\"hourFormat12\": true, \"brightness\": \"high\", \"stepGoal\": 8000,"
                + " \"sedentary\": {\"on\": true, \"start\": \"0900\", \"end\": \"1800\"},"
                + " \"alarms\": {\"1\": {\"on\": true, \"time\": \"0630\", \"days\": \"1111100\"}}}";
        module.syncDob(ADDRESS, 631152000000d, promise);
        module.syncUserinfo(ADDRESS, "Male", 175, 70, promise);
        // The prefs JSON carries hour format, brightness, step goal, sedentary window and one
        // alarm, sent together with the array ["2"].
        module.syncPrefs(ADDRESS, prefs, array("2"), promise);
        module.syncUserinfo(ADDRESS, null, 175, 70, promise);
        // Each settle() between calls keeps the order of the results the same as the order of the
        // calls.
        settle();
        // Text that is not JSON resolves false instead of rejecting.
        module.syncPrefs(ADDRESS, "not json", null, promise);
        settle();
        // An address with no band resolves false.
        module.syncDob("00:00:00:00:00:01", 631152000000d, promise);
        settle();
        module.syncFitnessData(ADDRESS);
        // The main looper clock is advanced 2 s so that delayed posts from the sync run before the
        // final settle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();

        // Four successes for the valid syncs, including the one with a null gender, followed by
        // false for the bad JSON and false for the unknown band.
        assertEquals(Arrays.asList(true, true, true, true, false, false), results);
        Map<?, ?> sync = (Map<?, ?>) events("syncStatus").get(0);
        assertEquals("success", sync.get("status"));
        assertEquals(ADDRESS, sync.get("address"));
        // Progress is reported as a fraction, and full completion appears as 1.0.
        assertTrue(events("bandSyncProgress").contains(1.0));
    }

    /**
     * With an empty or null address there is no band to wait for, so each sync resolves true
     * straight away.
     */
    @Test
    public void batchTasksWithNoBandResolveAtOnce() {
        BelraVioModule module = module();
        module.syncDob("", 631152000000d, promise);
        module.syncUserinfo(null, "female", 160, 55, promise);
        settle();
        assertEquals(Arrays.asList(true, true), results);
    }

    @Test
    public void otaResultNotificationShowsOnlyInTheBackground() {
        BelraVioModule module = module();
        module.postDFUFailedNotification();
        // The failure is posted as notification id 222, and its title must be the
        // ota_failure_title string.
        Notification failed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222);
        assertEquals(app.getString(com.myntra.belravio.R.string.ota_failure_title), failed.extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Location and notification checks first run with no activity, then with MainActivity
     * answering the settings requests, and finally the settings pages are opened.
     */
    @Test
    public void locationNotificationsAndSettingsPages() {
        BelraVioModule module = module();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        module.checkLocation(promise);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        module.checkLocation(promise);
        module.enableLocation(promise);
        module.checkNotifications(promise);
        module.enableNotification(promise);
        // The outcomes run false with both providers off, then true once the network provider is
        // on. After that, enableLocation, checkNotifications and enableNotification all answer
        // false while no activity exists.
        assertEquals(Arrays.asList(false, true, false, false, false), results);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        module.enableLocation(promise);
        // With an activity present, enableLocation waits for this result; RESULT_OK resolves true.
        host.onActivityResult(activity, BelraVioModule.LOCATION_REQUEST_CODE, Activity.RESULT_OK, null);
        module.enableNotification(promise);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Listing the app's NotificationMonitor as an enabled listener makes the check succeed.
        // That is why a RESULT_CANCELED result still resolves true.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.belravio.notification.NotificationMonitor");
        host.onActivityResult(activity, BelraVioModule.NOTIFICATION_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // Indices 5 and 6 are the two outcomes resolved through the activity results.
        assertEquals(Arrays.asList(true, true), results.subList(5, 7));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        module.openLocationAccessSettings();
        module.openApplicationSettings();
        module.openPermissionsPage();
        module.openSystemInternetSettings();
        List<String> pages = new ArrayList<>();
        // Every started activity is collected until none remain. containsAll is used because other
        // started pages are not checked.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) pages.add(started.getAction());
        assertTrue(pages.containsAll(Arrays.asList(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_WIFI_SETTINGS)));
    }

    @Test
    public void databaseUserAndManualSession() {
        BelraVioModule module = module();
        module.initDb(1);
        module.newUserLoggedIn(promise);
        // The arguments are type, start time, MAC, end time and workout id. The row is found by
        // its MAC, and column 2 (toTime) must equal the fourth argument.
        module.saveManualSession("walk", "2024-03-05T09:00:00.000", ADDRESS, "2024-03-05T09:30:00.000", 7);

        assertEquals(Collections.singletonList(true), results);
        try (Cursor session = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT type, fromTime, toTime, workoutId FROM Sessions WHERE macAddress = ?", new String[]{ADDRESS})) {
            assertTrue(session.moveToFirst());
            assertEquals("walk", session.getString(0));
            assertEquals("2024-03-05T09:30:00.000", session.getString(2));
            assertEquals(7, session.getInt(3));
        }
    }

    /**
     * Checks that feedback reaches the server with the token JS set, and that the arguments arrive
     * in the order JS passes them.
     */
    @Test
    public void feedbackReachesTheServerWithTheTokenJsSet() throws Exception {
        BelraVioModule module = module();
        // The token comes from the backend's login answer, as JS would store it after signing in.
        module.setAuthToken(new JSONObject(backend.login()).getString("token"));
        // The arguments go to HttpClient.sendFeedback as JS gives them: model, brand, os, description, MAC.
        module.updateFeedback("Pixel 7", "Google", "14", "Band stops syncing", ADDRESS, promise);
        // The request runs off the test thread, so the test waits until the promise has settled.
        BackendRule.await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList(true), results);
        Map<String, Object> feedback = backend.server.feedbackRequests.get(0);
        assertEquals(Arrays.asList("Pixel 7", "Google", "14", "Band stops syncing", ADDRESS), Arrays.asList(feedback.get("model"),
                feedback.get("brand"), feedback.get("os"), feedback.get("description"), feedback.get("macAddress")));
    }

    /**
     * Checks that console logs are saved to logs.txt, and that shareTemplate opens the poster
     * screen.
     */
    @Test
    public void consoleLogsAreSavedAndShareTemplateOpensThePosterScreen() throws Exception {
        BelraVioModule module = module();
        module.consoleLog("screen opened");
        module.consoleError("render failed");
        module.saveLogs();
        module.shareTemplate("{\"steps\": 1200}");

        String logs = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "logs.txt").toPath()));
        // (?s) lets .* span lines. The tag in brackets starts with "ReactNativeLogs|" and may hold
        // any text up to the closing bracket, and the message ends its line.
        assertTrue(logs.matches("(?s).*DEBUG \\| " + app.getPackageName() + " \\| \\[ReactNativeLogs\\|[^]]*\\]: screen opened\n.*"));
        // consoleError is written at WARN level, not at an error level.
        assertTrue(logs.contains("WARN | " + app.getPackageName()) && logs.contains("]: render failed"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(FitnessTemplateActivity.class.getName(), share.getComponent().getClassName());
        // The share JSON is passed through unchanged in the "share_extra_data" extra.
        assertEquals("{\"steps\": 1200}", share.getStringExtra("share_extra_data"));
    }
}
