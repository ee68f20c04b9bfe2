/*
 * Exposes band control, Bluetooth and system-settings shortcuts, and data sync to the JavaScript
 * side as a React Native module, and pushes results back as device events such as
 * "bluetoothState", "otaStatus", "connectionEvents", "hrEvents" and "syncStatus". Most bridge
 * methods reach the shared CommunicationManager through peekInstance, pick a CommunicationApi or a
 * BandCommunicator by address, and pass it a listener that resolves a promise or emits an event.
 * Calls that reach several bands wrap each band's callback in a Task, and TaskExecutor.runAll
 * merges their results into one resolution. The module holds two pending promises, one for
 * location and one for notification access; enableLocation and enableNotification set them, and
 * onActivityResult settles and clears them. The OTA and BLE listeners are attached only if the
 * manager already exists when the constructor runs.
 */
package com.belravio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.belravio.auth.AuthManager;
import com.belravio.averaging.Sample;
import com.belravio.averaging.SampleGroup;
import com.belravio.communicator.CommunicationApi;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.NotificationHelper;
import com.belravio.communicator.band.googleFit.GoogleFit;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.scan.Scanner;
import com.belravio.contacts2.DeviceConfigDao;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.PrefsSyncManager;
import com.belravio.contacts2.SessionsDao;
import com.belravio.contacts2.StepsRawDao;
import com.belravio.storage.DeviceInfo;
import com.belravio.database.DatabaseHelper;
import com.belravio.database.migration.RawDatabaseHelper;
import com.belravio.downloader.OtaController;
import com.belravio.location.LocationSettings;
import com.belravio.permission.BlinkPermissionModule;
import com.belravio.socialshare.FitnessTemplateActivity;
import com.belravio.task.Task;
import com.belravio.task.TaskExecutor;
import com.belravio.task.Utils;
import app.playlist.LogExporter;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import com.belravio.http.HttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONObject;

public class BelraVioModule extends BlinkPermissionModule implements ActivityEventListener {

    /**
     * The same string is returned by getName, so it is the name the JavaScript side uses to reach
     * this module as well as the log tag.
     */
    public static final String TAG = "BelraVioModule";
    /**
     * Held as a literal string; isFitnessEnabled checks its grant state only on platform versions
     * above P.
     */
    private static final String ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";
    /**
     * Request codes that onActivityResult compares against to tell the location round trip from
     * the notification-settings one.
     */
    public static final int LOCATION_REQUEST_CODE = 8;
    public static final int NOTIFICATION_REQUEST_CODE = 7;

    /**
     * Registered in the constructor for adapter state-change broadcasts, and constructed with a
     * reference to this module.
     */
    private BroadcastReceiver mReceiver = new BluetoothStateReceiver(this);
    /**
     * Set by enableLocation and cleared in onActivityResult after it is resolved, so a later
     * result with the same request code finds null and is ignored. A second enableLocation call
     * before the first returns replaces the pending promise.
     */
    Promise mLocationPromise;
    private Promise mNotificationEnablePromise;

    /**
     * Forwards every OTA status to JavaScript as "otaStatus"; when there is no active catalyst
     * instance the update is only logged and then dropped.
     */
    private OtaController.Callback mOtaListener = (status, object) -> {
        Logger.logDebug(TAG, String.format("Status: %s, Progress: %s", status, object));
        ReactContext context = getReactApplicationContext();
        if (context != null && context.hasActiveCatalystInstance()) {
            WritableMap params = Arguments.createMap();
            params.putString("status", status);
            if (object != null) {
                // The extra value is passed through String.valueOf, so a numeric progress of 42
                // reaches JavaScript as the string "42".
                params.putString("extra", String.valueOf(object));
            }
            context.getJSModule(RCTDeviceEventEmitter.class)
                    .emit("otaStatus", params);
        }
    };

    /**
     * Handed to the manager as the BLE listener, and also used by syncFitnessData to report the
     * combined sync progress.
     */
    BaseBand.BandListener mStateListener = new BandConnectionListener(this);

    public BelraVioModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // peekInstance can return null here; in that case neither listener is attached by this
        // constructor.
        CommunicationManager manager = CommunicationManager.peekInstance();
        if (manager != null) {
            manager.setOtaListener(mOtaListener);
            manager.setBleListener(mStateListener);
        }

        // The receiver is registered on the React application context, so it listens for as long
        // as that context keeps it registered.
        reactContext.registerReceiver(
                mReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Without this registration onActivityResult would never see the results of the settings
        // screens started by enableLocation and enableNotification.
        reactContext.addActivityEventListener(this);
    }

    /**
     * Disconnects a device and removes the data stored for it.
     *
     * @param address - address of the device
     */
    private void disconnectDevice(String address, boolean deleteDevice, DisconnectCallback callback) {
        // When a band object exists, the cleanup runs only after the band reports its disconnect
        // status; otherwise it runs at once and the callback gets false.
        BandCommunicator band = CommunicationManager.peekInstance().getDevice(address);
        if (band != null) {
            // The band disconnects and then reports through this listener, where the stored data
            // is cleaned up.
            band.disconnect(status -> {
                final CommunicationApi api;
                if ((api = CommunicationManager.peekInstance().getApi()) != null) {
                    api.disconnectDevice(address);
                }
                StepsRawDao.getProvider().deleteByMac(address);
                // With a live band, the device record is kept only when deleteDevice is false and
                // the type is LOCAL. For example, bond passes false, so a LOCAL record survives
                // while any other type is deleted; disconnect passes true, so the record is always
                // deleted.
                if (deleteDevice || DevicesDao.getInstance().getDeviceType(address) != DevicesDao.DeviceType.LOCAL)
                    DevicesDao.getInstance().deleteByMac(address);
                callback.onResult(status);
            });
        } else {
            // Without a band object, the record is deleted whatever deleteDevice says, and the
            // result is reported as false.
            Logger.logWarning(TAG, "Unable to get band to disconenct");
            final CommunicationApi api;
            if ((api = CommunicationManager.peekInstance().getApi()) != null) {
                api.disconnectDevice(address);
            }
            StepsRawDao.getProvider().deleteByMac(address);
            DevicesDao.getInstance().deleteByMac(address);
            callback.onResult(false);
        }
    }

    @Override
    public String getName() {
        // React Native registers the module under this returned name.
        return TAG;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, "onActivityResult: " + requestCode);
        // A result is acted on only when its request code matches and a promise is still pending;
        // RESULT_OK for the location request resolves true.
        if (LOCATION_REQUEST_CODE == requestCode && mLocationPromise != null) {
            mLocationPromise.resolve(Activity.RESULT_OK == resultCode);
            mLocationPromise = null;
        } else if (NOTIFICATION_REQUEST_CODE == requestCode && mNotificationEnablePromise != null) {
            // The notification result is taken from a fresh read of Utils.isNotificationEnabled
            // rather than from resultCode.
            mNotificationEnablePromise.resolve(Utils.isNotificationEnabled());
            mNotificationEnablePromise = null;
        }
    }

    /**
     * Required by ActivityEventListener; new intents have no meaning for this module.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Maps adapter state constants to the strings JavaScript receives, for example
     * STATE_TURNING_OFF becomes "turningOff".
     */
    public void onBluetoothStateChanged(int state) {
        String eventName = null;
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                eventName = "on";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                eventName = "turningOn";
                break;
            case BluetoothAdapter.STATE_OFF:
                eventName = "off";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                eventName = "turningOff";
                break;
        }
        // Any state outside the four handled ones leaves eventName null and emits nothing.
        if (eventName == null) return;
        ReactContext context = getReactApplicationContext();
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(RCTDeviceEventEmitter.class)
                    .emit("bluetoothState", eventName);
        }
    }

    /**
     * removeBond is not part of the public BluetoothDevice API, so it is looked up and invoked by
     * reflection; any failure is logged and otherwise ignored.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void bond(String address) {
        Logger.logDebug(TAG, "bond: " + address);

        CommunicationApi api = CommunicationManager.peekInstance().getApi();
        // Before the band service is bound there is nothing to bond with.
        if (api == null) return;
        // Scanning is stopped before the disconnect and reconnect sequence begins.
        api.getScanner().stop();

        // deleteDevice is false here, so stored steps are removed but a LOCAL device record
        // survives the re-bond.
        disconnectDevice(address, false, status -> {
            Logger.logDebug(TAG, "Device with address: " + address + "disconnected with result: " + status);

            // The lookup and connect are posted to the main looper, whatever thread the disconnect
            // result arrives on.
            new Handler(Looper.getMainLooper()).post(() -> {
                BandCommunicator band = api.findDevice(null, address);
                if (band == null) {
                    Logger.logWarning(TAG, "No band for address: " + address);
                } else if (band instanceof GoogleFit) {
                    requestPermissionAndConnect(band);
                } else {
                    band.connect();
                }
            });
        });
    }

    @ReactMethod
    public void checkHeartRate(String address) {
        BandCommunicator band = CommunicationManager.peekInstance().getDevice(address);
        // Readings arrive through HeartRateDataListener, which is given this module and the
        // address; sendHrData is the module's emitter for "hrEvents".
        band.checkHeartRate(new HeartRateDataListener(this, address));
    }

    @ReactMethod
    public void checkLocation(final Promise promise) {
        // Resolves at once with the current location setting; no settings screen is opened.
        promise.resolve(LocationSettings.isLocationEnabled());
    }

    @ReactMethod
    public void checkLocationForScanning(Callback callback) {
        // Before Android M the callback always gets true without consulting the location settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback.invoke(LocationSettings.isLocationEnabled());
        } else {
            callback.invoke(true);
        }
    }

    @ReactMethod
    public void checkNotifications(final Promise promise) {
        promise.resolve(Utils.isNotificationEnabled());
    }

    @ReactMethod
    public void consoleError(String message) {
        // JavaScript errors are logged at warning level under a separate tag, so they can be told
        // apart from native logs.
        Logger.logWarning("ReactNativeLogs", message);
    }

    @ReactMethod
    public void consoleLog(String message) {
        Logger.logDebug("ReactNativeLogs", message);
    }

    @ReactMethod
    public void devicePrefsChanged() {
        Logger.logDebug(TAG, "devicePrefsChanged");
        // The config cache is refreshed even when the band service api is not available yet; only
        // the api refresh is skipped in that case.
        DeviceConfigDao.getProvider().refreshCache();
        final CommunicationApi communicationApi;
        if ((communicationApi = CommunicationManager.peekInstance().getApi()) != null)
            communicationApi.refresh();
    }

    @ReactMethod
    public void disconnect(String address) {
        Logger.logDebug(TAG, "Disconnecting device: " + address);
        // deleteDevice is true, so the device record is removed in every branch of
        // disconnectDevice; the result is only logged.
        disconnectDevice(address, true, status -> {
            Logger.logDebug(TAG, "Device with address: " + address + "disconnected with result: " + status);
        });
    }

    @ReactMethod
    public void disconnectAllDevices() {
        // Iterates every bonded device on the phone, not only bands known to this app, and tries
        // to unpair each one.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            unpairDevice(device);
        }
    }

    @ReactMethod
    public void downloadDFU(int version, String type, String address) {
        Logger.logDebug(TAG, "DFU " + version + " - " + type + " - " + address);
        // Download progress for a firmware image is forwarded to the api; uploadDFU uses the same
        // arguments for the finished step.
        CommunicationManager.peekInstance().getApi().onDownloadProgress(version, type, address);
    }

    @ReactMethod
    public void enableLocation(Promise promise) {
        // Without a foreground activity no settings dialog can be shown, so the promise resolves
        // false and is not stored.
        if (getCurrentActivity() == null) {
            Logger.logWarning(TAG, "Current activity is null, can't enable GPS");
            promise.resolve(false);
            return;
        }
        // The promise is stored before the request so that onActivityResult can settle it when the
        // location dialog returns with LOCATION_REQUEST_CODE.
        mLocationPromise = promise;
        Logger.logDebug(TAG, "enableLocation: ");
        LocationSettings.requestSettings(getCurrentActivity(), new EnableLocationCallback(this));
    }

    @ReactMethod
    public void enableNotification(Promise promise) {
        // Stored before the activity check; onActivityResult settles it by re-reading the
        // notification state.
        mNotificationEnablePromise = promise;
        Logger.logDebug(TAG, "enableNotification: Opening notification");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.resolve(false);
            return;
        }

        try {
            // Opens the notification-listener access screen; if starting it throws, the promise
            // resolves false right away.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivityForResult(intent, NOTIFICATION_REQUEST_CODE);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void findMyBand(String address, Callback callback) {
        BandCommunicator band = CommunicationManager.peekInstance().getDevice(address);
        // The JavaScript callback is wrapped in CallbackResultListener together with this module.
        band.findBand(new CallbackResultListener(this, callback));
    }

    @ReactMethod
    public void getBatteryStatus(String address, final Promise promise) {
        // The promise sits in a one-element array so that dispatchPromise can null the slot after
        // the first settle, which makes any later settle on the same array a no-op.
        Promise[] proxy = { promise };

        CommunicationManager.peekInstance().getDevice(address).getBatteryStatus(new BatteryCallback(this, proxy));
    }

    @ReactMethod
    public void getConnectedDevices(final Promise promise) {
        // Builds one map per authorised device record, in the order the DAO returns them.
        WritableArray array = new WritableNativeArray();

        List<DevicesDao.DeviceRecord> deviceRecords = DevicesDao.getInstance().getAuthorisedDevices();
        for (int i = 0; i < deviceRecords.size(); i++) {
            DevicesDao.DeviceRecord deviceRecord = deviceRecords.get(i);
            WritableMap params = new WritableNativeMap();
            params.putString("deviceName", deviceRecord.getName());
            params.putString("deviceAddress", deviceRecord.getAddress());
            params.putString("lastSyncedTime", deviceRecord.getLastSyncedTime());
            BandCommunicator band = CommunicationManager.peekInstance().getDevice(deviceRecord.getAddress());
            // deviceStatus is the live connection state of the band object, not a value stored in
            // the record.
            params.putBoolean("deviceStatus", band.isConnected());
            array.pushMap(params);
        }
        promise.resolve(array);
    }

    @ReactMethod
    public void getSteps(String address, final Promise promise) {
        BandCommunicator band = CommunicationManager.peekInstance().getDevice(address);
        // Step data comes back through StepsCallback, which holds both this module and the
        // promise.
        band.getSteps(new StepsCallback(this, promise));
    }

    @ReactMethod
    public void getVersion(String address, final Promise promise) {
        // The band is looked up through the api here, and a missing band rejects with code "No
        // band" instead of leaving the promise unsettled.
        BandCommunicator band = CommunicationManager.peekInstance().getApi().getDevice(address);
        if (band != null) {
            band.getVersion(new PromiseResultCallback(this, promise));
        } else {
            promise.reject("No band", "Band instance not available");
        }
    }

    @ReactMethod
    public void initDb(int version) {
        // After the database is set up for the given version, devicePrefsChanged reloads the
        // config cache and refreshes the api.
        DatabaseHelper.init(Blink.getInstance(), version);

        devicePrefsChanged();
    }

    @ReactMethod
    public void isAnyBlinkPlayFitDevicePaired(Promise promise) {
        // getDefaultAdapter returns null on hardware without Bluetooth, which counts as no paired
        // device.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            promise.resolve(false);
        } else {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // The device name must match exactly and with the same case; the first match
                // resolves true and returns, so the promise is settled only once.
                if ("Blink PLAY Fit".equals(device.getName())) {
                    promise.resolve(true);
                    return;
                }
            }
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isBluetoothOn(Promise promise) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            promise.resolve(false);
        } else {
            promise.resolve(adapter.isEnabled());
        }
    }

    @TargetApi(21)
    @ReactMethod
    public void isConnected(String address, Promise promise) {
        BandCommunicator band = CommunicationManager.peekInstance().getDevice(address);
        // A GoogleFit band counts as connected only if activity recognition is also available, as
        // decided by isFitnessEnabled.
        if (band instanceof GoogleFit) {
            promise.resolve(band.isConnected() && isFitnessEnabled());
        } else {
            promise.resolve(band.isConnected());
        }
    }

    @ReactMethod
    public void newUserLoggedIn(Promise promise) {
        // Opens the raw database for the newly logged-in user and always resolves true.
        RawDatabaseHelper.getInstance().open();
        promise.resolve(true);
    }

    @ReactMethod
    public void openApplicationSettings() {
        ReactApplicationContext context = getReactApplicationContext();
        // Does nothing when the bridge has no active catalyst instance.
        if (context == null || !context.hasActiveCatalystInstance()) return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a "package:" URI with the app's package name, so the details screen opens for
        // this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    @ReactMethod
    public void openLocationAccessSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is required; any
            // failure to start the screen is only logged.
            Blink.getInstance().startActivity(intent);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void openPermissionsPage() {
        // Opens the same app-details screen as openApplicationSettings, but through the
        // application instance and without the catalyst check.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Blink.getInstance().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Blink.getInstance().startActivity(intent);
    }

    @ReactMethod
    public void openSystemBluetoothSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Blink.getInstance().startActivity(intent);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void openSystemInternetSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Blink.getInstance().startActivity(intent);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void postDFUFailedNotification() {
        // Passes false to show the failed-update notification; postDFUSuccessNotification passes
        // true.
        NotificationHelper.getInstance().showOtaResult(false);
    }

    @ReactMethod
    public void postDFUSuccessNotification() {
        NotificationHelper.getInstance().showOtaResult(true);
    }

    @ReactMethod
    public void reconnect() {
        // Saved bands that are not connected are queued for auto-connect again.
        final CommunicationApi api;
        // Does nothing when the band service api is not available yet.
        if ((api = CommunicationManager.peekInstance().getApi()) != null) {
            api.reset();
        }
    }

    @ReactMethod
    public void initialShare() {
    }

    @ReactMethod
    public void retryBandApproval() {
        // Unlike reconnect, this calls reset without checking whether the api exists.
        CommunicationManager.peekInstance().getApi().reset();
    }

    @ReactMethod
    public void saveLogs() {
        // Logs are exported first; a failed database backup is printed and does not affect the
        // export that already ran.
        LogExporter.exportLogs(getReactApplicationContext());
        try {
            Utils.backupDatabases(Blink.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void saveManualSession(String type, String fromTime, String mac, String toTime, int workoutId) {
        // The session values are carried in DeviceInfo fields by position: type in
        // firmwareVersion, fromTime in name, mac in address, toTime in model and workoutId in
        // batteryLevel. saveManualSession receives them in those slots.
        DeviceInfo info = new DeviceInfo();
        info.setFirmwareVersion(type);
        info.setName(fromTime);
        info.setAddress(mac);
        info.setModel(toTime);
        info.setBatteryLevel(workoutId);

        SessionsDao.getProvider().saveManualSession(info);
    }

    @ReactMethod
    public void sendSteps(String address, int steps) {
        Logger.logDebug(TAG, "sendSteps: " + steps);
        // The outcome of the send is reported to DataSentListener, which holds this module.
        CommunicationManager.peekInstance().getDevice(address).sendSteps(steps, new DataSentListener(this));
    }

    @ReactMethod
    public void setAuthToken(String token) {
        // An empty token is turned into null, so both "" and null reset AuthManager with null.
        if ("".equals(token)) token = null;
        AuthManager.getInstance().reset(token);
    }

    @ReactMethod
    public void shareTemplate(String data) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null || !context.hasActiveCatalystInstance()) return;

        // Starts the share screen in a new task and passes the JavaScript payload under the
        // "share_extra_data" extra.
        Intent intent = new Intent(context, FitnessTemplateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putString("share_extra_data", data);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @ReactMethod
    public void fetchFitnessData() {
        // Every stored band; the result comes as "syncStatus".
        syncFitnessData(null);
    }

    @ReactMethod
    public void startScanning(ReadableArray moduleTypes) {
        Logger.logDebug(TAG, "startScanning: called");

        // Copies the JavaScript array of module types into a String[] in the same order, to use as
        // scan filters.
        String[] filters = new String[moduleTypes.size()];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = moduleTypes.getString(i);
        }
        CommunicationManager.peekInstance().getApi().getScanner().start(filters, new DeviceScanListener(this));
    }

    @ReactMethod
    public void stopScanning() {
        CommunicationApi api;
        Scanner scanner;
        // Returns quietly when the api or its scanner is not available yet.
        if ((api = CommunicationManager.peekInstance().getApi()) == null) return;
        if ((scanner = api.getScanner()) == null) return;
        scanner.stop();
    }

    @ReactMethod
    public void syncDob(String address, final double timestamp, Promise promise) {
        // The JavaScript number arrives as a double, and the long cast drops any fraction, for
        // example 946684800000.7 becomes 946684800000.
        Logger.logDebug(TAG, "syncDob: " + ((long) timestamp));

        List<Task> tasks = new ArrayList<>();
        final List<BandCommunicator> bands;
        // An empty or null address targets every band in the api's device list; otherwise a
        // one-element list is built from the manager's lookup.
        if (TextUtils.isEmpty(address)) { // send to all
            bands = CommunicationManager.peekInstance().getApi().getDevices();
        } else {
            bands = Arrays.asList(CommunicationManager.peekInstance().getDevice(address));
        }
        for (BandCommunicator band : bands) {
            // Each task finishes only when the band's syncDob callback calls t.invoke; runAll
            // merges the results and resolves the promise once.
            tasks.add(new Task((t) -> {
                Logger.logInfo(TAG, "syncDob for band: " + band);
                band.syncDob((long) timestamp, (data, result) -> {
                    Logger.logInfo(TAG, "syncDob for band: " + band + " ; result: " + result);
                    t.invoke(result);
                });
                return null;
            }));
        }
        // The promise is resolved once, with the result that runAll produces after every task has
        // invoked.
        TaskExecutor.INSTANCE.runAll(tasks, result -> {
            Logger.logInfo(TAG, "syncDob completed with result: " + result);
            promise.resolve(result);
            return Unit.INSTANCE;
        });

    }

    @ReactMethod
    public void syncFitnessData(String address) {
        // Each band's Sample feeds this group, and the group's total progress is reported through
        // mStateListener.onProgress.
        SampleGroup group = SampleGroup.create(progress -> {
            Logger.logDebug(TAG, "syncFitnessData: Total-Progress: " + progress);
            mStateListener.onProgress(progress);
        });

        if (TextUtils.isEmpty(address)) {
            // The all-devices path iterates authorised device records from the database, not the
            // api's list of live bands as syncDob and syncPrefs do.
            final List<DevicesDao.DeviceRecord> deviceRecords = DevicesDao.getInstance().getAuthorisedDevices();
            List<Task> tasks = new ArrayList<>();
            Map<String, Sample> sampleMap = new HashMap<>();
            for (DevicesDao.DeviceRecord record : deviceRecords) {
                // Each address gets its own Sample before any task runs. If two records share an
                // address, the map keeps only the later Sample while the group still holds both.
                sampleMap.put(record.getAddress(), group.addSample());
                Task task = new Task((t) -> {
                    // The band is looked up when the task runs, not when it is queued.
                    BandCommunicator band = CommunicationManager.peekInstance().getDevice(record.getAddress());
                    Logger.logInfo(TAG, "syncFitnessData: initiating for " + record);
                    band.syncFitnessData(sampleMap.get(record.getAddress()), (data, result) -> {
                        Logger.logInfo(TAG, "syncFitnessData: done for " + record);
                        t.invoke(result);
                    });
                    return null;
                });
                tasks.add(task);
            }
            TaskExecutor.INSTANCE.runAll(tasks, result -> {
                Logger.logInfo(TAG, "syncFitnessData completed with result: " + result + " ; currentThread: " + Thread.currentThread().getName());
                // A null address in the event marks the result of the all-devices sync.
                onSyncDone(result, null);
                return Unit.INSTANCE;
            });
        } else {
            // A single address skips the Task machinery and reports straight through onSyncDone,
            // with that address in the event.
            CommunicationManager.peekInstance().getDevice(address).syncFitnessData(
                    group.addSample(),
                    (data, result) -> {
                        onSyncDone(result, address);
                    }
            );
        }
    }

    /**
     * Emits "syncStatus" with the address (null for all devices) and "success" or "failed"; when
     * no catalyst instance is active, the reason is logged instead.
     */
    private void onSyncDone(boolean result, String address) {
        Logger.logDebug(TAG, "onSyncDone " + result);
        WritableMap event = Arguments.createMap();
        event.putString("address", address);
        event.putString("status", result ? "success" : "failed");
        ReactContext context = getReactApplicationContext();
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(RCTDeviceEventEmitter.class)
                    .emit("syncStatus", event);
            Logger.logDebug(TAG, String.format("sending sync status (%s)", result));
        } else {
            Logger.logWarning(TAG,"Unable to send sync done status to react layer because " +
                    (context == null ? "react context is null" :
                    (!context.hasActiveCatalystInstance() ?
                    "react context doesn't have activeCatalystInstance, this means context.hasActiveCatalystInstance() returned null. Welcome to hell." : "")));
        }
    }

    @Override
    public boolean onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Permission results go to the base module, which settles the PermissionPromise created in
        // requestPermissionAndConnect.
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @ReactMethod
    public void syncPrefs(String address, String prefs, ReadableArray toRemove, Promise promise) {
        // Wrapped so that dispatchPromise settles the promise at most once.
        Promise[] proxy = { promise };
        Logger.logDebug(TAG, "syncPrefs: " + prefs);
        // The config cache and api are refreshed before any band is sent the new prefs.
        devicePrefsChanged();
        Set<String> toRemovePrefs = new HashSet<>();
        // A null toRemove leaves the set empty, so nothing is removed.
        if (toRemove != null) {
            for (int i = 0; i < toRemove.size(); i++) {
                toRemovePrefs.add(toRemove.getString(i));
            }
        }

        List<Task> tasks = new ArrayList<>();
        final List<BandCommunicator> bands;
        if (TextUtils.isEmpty(address)) { // send to all
            bands = CommunicationManager.peekInstance().getApi().getDevices();
        } else {
            bands = Arrays.asList(CommunicationManager.peekInstance().getApi().getDevice(address));
        }
        for (BandCommunicator band : bands) {
            tasks.add(new Task((t) -> {
                Logger.logInfo(TAG, "syncPrefs for band: " + band);
                try {
                    // The prefs JSON is parsed separately inside each band's task; malformed JSON
                    // throws, and the catch below gives that band a false result instead of
                    // stalling runAll.
                    PrefsSyncManager.getInstance().startSync(band, new JSONObject(prefs), toRemovePrefs, (data, result) -> {
                        Logger.logInfo(TAG, "syncPrefs for band: " + band + " ; result: " + result);
                        t.invoke(result);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logDebug(TAG, "syncPrefs: exception result for band: " + band);
                    t.invoke(false);
                }
                return null;
            }));
        }
        TaskExecutor.INSTANCE.runAll(tasks, result -> {
            Logger.logInfo(TAG, "syncPrefs completed with result: " + result);
            // Always passes success true along with the merged result, so this path resolves and
            // never rejects.
            dispatchPromise(proxy, true, result);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void syncUserinfo(String address, String gender, int height, int weight, Promise promise) {
        Logger.logDebug(TAG, String.format("syncUserinfo => Gender: %s, Height: %s, Weight: %s", gender, height, weight));

        List<Task> tasks = new ArrayList<>();
        final List<BandCommunicator> bands;
        if (TextUtils.isEmpty(address)) { // send to all
            bands = CommunicationManager.peekInstance().getApi().getDevices();
        } else {
            bands = Arrays.asList(CommunicationManager.peekInstance().getDevice(address));
        }
        for (BandCommunicator band : bands) {
            tasks.add(new Task((t) -> {
                Logger.logInfo(TAG, "syncUserinfo for band: " + band);
                // Gender is a match only for "male" after lowercasing and trimming; any other
                // value, null too, is sent as not male.
                band.syncUserInfo(0L, gender != null && gender.toLowerCase().trim().equals("male"), weight, height, (data, result) -> {
                    Logger.logInfo(TAG, "syncUserinfo for band: " + band + " ; result: " + result);
                    t.invoke(result);
                });
                return null;
            }));
        }
        TaskExecutor.INSTANCE.runAll(tasks, result -> {
            Logger.logInfo(TAG, "syncUserinfo completed with result: " + result);
            promise.resolve(result);
            return Unit.INSTANCE;
        });
    }

    @ReactMethod
    public void turnBluetoothOn() {
        // enable only asks the adapter to turn on; the resulting state changes arrive through the
        // registered receiver.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled())
            Logger.logWarning(TAG, "Bluetooth already enabled");
        else
            BluetoothAdapter.getDefaultAdapter().enable();
    }

    @ReactMethod
    public void updateFeedback(String title, String content, String email, String os, String model, Promise promise) {
        // The feedback request's outcome reaches the promise through HttpCallback.
        HttpClient.getInstance().sendFeedback(title, content, email, os, model, new HttpCallback(this, promise));
    }

    @ReactMethod
    public void uploadDFU(int version, String type, String address) {
        Logger.logDebug(TAG, "DFU " + version + " - " + type + " - " + address);
        CommunicationManager.peekInstance().getApi().onDownloadFinished(version, type, address);
    }

    final boolean isFitnessEnabled() {
        // On P (API 28) and below this is always true; from API 29 it depends on whether
        // ACTIVITY_RECOGNITION is granted. For example, SDK 28 gives true, and SDK 29 without the
        // grant gives false.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ||
                PackageManager.PERMISSION_GRANTED == getPermissionState(ACTIVITY_RECOGNITION);
    }

    final void setConnectionStatus(final WritableMap event) {
        // Each key and value of the event is logged before the event is emitted as
        // "connectionEvents".
        HashMap map = event.toHashMap();
        for (Object key: map.keySet()) {
            Logger.logDebug(TAG, "Conn Status: " + key + " = " + map.get(key));
        }
        ReactContext context = getReactApplicationContext();
        if (context != null && context.hasActiveCatalystInstance()) {
            context.getJSModule(RCTDeviceEventEmitter.class)
                    .emit("connectionEvents", event);
        }
    }

    final void sendHrData(final String address, Object data) {
        ReactContext context;
        if ((context = getReactApplicationContext()) != null && context.hasActiveCatalystInstance()) {
            WritableMap event = Arguments.createMap();
            event.putString("address", address);
            // The heart-rate value is converted with String.valueOf, so 72 is sent as "72".
            event.putString("hr", String.valueOf(data));
            context.getJSModule(RCTDeviceEventEmitter.class)
                    .emit("hrEvents", event);
        }
    }

    final void dispatchPromise(Promise[] promises, boolean success, Object data) {
        // A null array or an already-cleared slot returns at once. For example, the first call
        // resolves and nulls the slot, so a second call does nothing.
        if (promises == null || promises[0] == null) return;

        Promise promise = promises[0];
        // On failure the promise is rejected with code "No data" and the data converted to a
        // string as the message.
        if (success)
            promise.resolve(data);
        else
            promise.reject("No data", String.valueOf(data));

        // Clearing the slot is what makes the once-only rule hold for every holder of the same
        // array.
        promises[0] = null;
    }

    private void requestPermissionAndConnect(BandCommunicator band) {
        // With the permission in place the band connects at once; otherwise the request result
        // reaches FitnessCheckCallback, which is given this module and the band.
        if (isFitnessEnabled()) {
            band.connect();
        } else {
            requestPermission(BelraVioModule.ACTIVITY_RECOGNITION, new PermissionPromise(new FitnessCheckCallback(this, band)));
        }
    }

    /**
     * Receives the band's disconnect status, or false when no band object was found for the
     * address.
     */
    private interface DisconnectCallback {

        void onResult(boolean result);
    }
}
