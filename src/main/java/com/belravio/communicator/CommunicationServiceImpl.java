/*
 * Runs as a sticky foreground service that owns one communicator per band. Communicators are
 * cached by lower-cased address and created on demand from a name and an address. reset stops the
 * auto scanner and queues each authorised device that is not yet connected; onCreate, OTA
 * completion and re-enabling location all trigger it. updateForeground rebuilds the persistent
 * notification from the authorised devices and the cached connection states, and refresh posts
 * that rebuild to the main thread. Listeners set through the api are stored and applied to every
 * cached band and to bands created later, and download requests are routed to the band matching
 * their address.
 */
package com.belravio.communicator;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.belravio.BlinkEvent;
import com.belravio.Logger;
import com.belravio.MainActivity;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BandFactory;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.scan.AutoScanner;
import com.belravio.communicator.scan.BaseScanner;
import com.belravio.communicator.scan.LeScanner;
import com.belravio.communicator.scan.Scanner;
import com.belravio.contacts2.DevicesDao;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback;
import com.myntra.belravio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationServiceImpl extends Service implements CommunicationApi {

    /**
     * Communicators keyed by lower-cased address; only findDevice adds entries and only
     * disconnectDevice removes them.
     */
    Map<String, BandCommunicator> bands = new HashMap<>();

    AutoScanner autoScanner;

    /**
     * Given to each band that findDevice creates after it is set; null until setBleListener runs.
     */
    BaseBand.BandListener bandCallback;

    private Map<String, String> addressNames = new HashMap<>();

    /**
     * Created in onCreate and returned unchanged by getScanner; null before that.
     */
    private Scanner scanner = null;

    private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    private BroadcastReceiver dateChangedReceiver = new DateChangedReceiver(this);

    private BaseBand.StateListener stateListener = new DeviceConnectionListener(this);

    private AutoScanner.DeviceCallback autoConnectHandler = new AutoConnectHandler(this);

    private final DSBLECallback bleCallback = new DeviceCallbackListener(this);

    private OtaController.Callback downloadCallback = new OtaProgressForwarder(this);

    /**
     * Starts as the completion listener and is replaced by whatever setOtaListener receives.
     */
    OtaController.Callback otaCallback = new OtaCompletionListener(this);

    /**
     * A new binder is made on each onBind; onUnbind releases it and clears the field.
     */
    private CommunicationBinder binder = null;

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; below that, the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Low importance keeps the persistent notification quiet, and creating a channel with an
        // id that already exists does not add a second one.
        NotificationChannel notificationChannel = new NotificationChannel(this.getString(R.string.persistent_notification_channel_id), this.getString(R.string.persistent_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void close() {
        // Each cached band is disconnected but stays in the map, so findDevice still returns the
        // same instance afterwards.
        for (String address : this.bands.keySet()) {
            BandCommunicator band = this.bands.get(address);
            if (band != null) {
                band.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.binder = new CommunicationBinder(this);
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.scanner = new LeScanner(this);
        this.autoScanner = AutoScanner.create(this, this.autoConnectHandler);

        // Order matters: reset needs autoScanner, and the channel must exist before
        // updateForeground posts.
        this.reset();
        this.createNotificationChannel();
        this.updateForeground(null);
        BLEAPIManager.Companion.getInstance().setCallback(bleCallback);
        // Bluetooth on and off changes reach BluetoothStateReceiver.
        this.registerReceiver(this.bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        // The date receiver hears clock, date and time-zone changes, plus one custom
        // notification-dismiss action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.timex.ACTION_NOTIFICATION_DISMISS");
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.DATE_CHANGED");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        this.registerReceiver(this.dateChangedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Removes both receivers that onCreate registered.
        this.unregisterReceiver(this.bluetoothStateReceiver);
        this.unregisterReceiver(this.dateChangedReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logWarning("CommunicationService", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Relies on an earlier onBind having set the binder.
        this.binder.release();
        this.binder = null;
        return super.onUnbind(intent);
    }

    @Override
    public void reset() {
        if (this.autoScanner != null) {
            this.autoScanner.stopScanning();
        }
        List<DevicesDao.DeviceRecord> devices = DevicesDao.getInstance().getAuthorisedDevices();
        Boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (devices != null && devices.size() != 0) {
            for (DevicesDao.DeviceRecord device : devices) {
                // findDevice creates and caches a communicator when none exists and a name can be
                // found, so reset also fills bands.
                BandCommunicator bandCommunicator = this.findDevice(device.getName(), device.getAddress());
                // A device is queued only when Bluetooth is on and it has no connected
                // communicator; with Bluetooth off nothing is queued, and scanning stays stopped.
                if ((bandCommunicator == null || !bandCommunicator.isConnected()) && bluetoothEnabled) {
                    this.autoScanner.addDevice(device);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Posting to the main looper lets any thread ask for a notification rebuild.
        new Handler(Looper.getMainLooper()).post(new RefreshForegroundTask(this));
    }

    @Override
    public Scanner getScanner() {
        return this.scanner;
    }

    /**
     * A non-null message replaces the computed title; the body text is always the fixed
     * description.
     */
    final void updateForeground(String message) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        List<DevicesDao.DeviceRecord> devices = DevicesDao.getInstance().getAuthorisedDevices();
        // Any connected band counts; non-local bands only while Bluetooth is on
        boolean connected = false;
        // Devices without a cached communicator are skipped and never count as connected.
        for (DevicesDao.DeviceRecord dr : devices) {
            BandCommunicator device = this.getDevice(dr.getAddress());
            if (device == null) {
                continue;
            }
            // With Bluetooth off, a connected LOCAL band still gives the connected title, while a
            // connected non-local band alone gives the disconnected one.
            if (dr.getType() == DevicesDao.DeviceType.LOCAL) {
                if (connected || device.isConnected()) {
                    connected = true;
                }
            } else if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (connected || device.isConnected()) {
                    connected = true;
                }
            }
        }

        String notificationMessage;
        // An empty authorised list takes precedence over connection state and asks the user to add
        // a device.
        if (devices.size() == 0) {
            notificationMessage = this.getString(R.string.foreground_notification_title_add);
        } else if (connected) {
            notificationMessage = this.getString(R.string.foreground_notification_title_connected);
        } else {
            notificationMessage = this.getString(R.string.foreground_notification_title_disconnected);
        }

        String description = this.getString(R.string.foreground_notification_message);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on top instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 235, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getString(R.string.persistent_notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), com.ixdevia.dsbluetooth.R.mipmap.ic_launcher))
                .setContentTitle(message == null ? notificationMessage : message).setContentIntent(pendingIntent).setVibrate(new long[]{0L}).setBadgeIconType(0).setVibrate(new long[]{0L});
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(description);
        builder = builder.setStyle(bigTextStyle).setContentText(description);
        Notification fgNotification = builder.build();
        // Reusing one notification id makes each call replace the shown notification rather than
        // add another.
        this.startForeground(555, fgNotification);
    }

    @Override
    public void setBleListener(BaseBand.BandListener listener) {
        // Stored so that bands created later by findDevice get the same listener.
        this.bandCallback = listener;
        for (BandCommunicator band : this.bands.values()) {
            band.setBandListener(listener);
        }
    }

    @Override
    public void onDownloadProgress(int version, String type, String address) {
        // A null address and an address with no cached band and no known name both end in a
        // download_failed event; only the second also sends OtaAddressError.
        if (address == null) {
            if (this.downloadCallback != null) {
                this.downloadCallback.onEvent("download_failed", "There is no band instance for address");
            }
        } else {
            // A null name makes findDevice fall back to the known-name lookup, creating the band
            // if that lookup succeeds.
            BandCommunicator bandCommunicator = this.findDevice(null, address);
            if (bandCommunicator != null) {
                bandCommunicator.downloadFile(version, type, this.downloadCallback);
            } else {
                // If building or sending the error event throws, the exception is only printed and
                // no download_failed event follows.
                try {
                    OtaAddressMap payload = new OtaAddressMap(this, address);
                    BlinkEvent.OtaAddressError.send(payload);
                    if (this.downloadCallback != null) {
                        this.downloadCallback.onEvent("download_failed", "There is no band instance for address");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A flashed band restarts, so it is looked for again.
     */
    @Override
    public void onOtaFinished() {
        this.reset();
    }

    @Override
    public void onDownloadFinished(int version, String type, String address) {
        // A finished download is handled exactly like a progress report, routing the same version
        // and type to the band again.
        this.onDownloadProgress(version, type, address);
    }

    @Override
    public void disconnectDevice(String address) {
        if (address == null) {
            return;
        }
        // Drops the cached communicator, so the next findDevice for this address builds a new one
        // if a name is found.
        this.bands.remove(address.toLowerCase());
        this.refresh();
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        // The listener hears the change before scanning is restarted or stopped.
        if (this.bandCallback != null) {
            this.bandCallback.onLocationStateChanged(enabled);
        }
        if (enabled) {
            this.reset();
        } else {
            if (this.autoScanner != null) {
                this.autoScanner.stopScanning();
            }
        }
    }

    @Override
    public void setOtaListener(OtaController.Callback listener) {
        // Replaces the default completion listener set at construction.
        this.otaCallback = listener;
    }

    void setBandConnected(String address, boolean connected) {
        // The key is used as given, so callers must pass the lower-cased address; an unknown
        // address is only logged.
        BandCommunicator band = this.bands.get(address);
        if (band != null) {
            band.getBandState().setConnected(connected);
        } else {
            Logger.logDebug("CommunicationService", "There is no device for " + address + " to send connection event");
        }
    }

    @Override
    public List<BandCommunicator> getDevices() {
        // Result order follows the DAO's authorised records; records without a cached communicator
        // are left out, and nothing is created here.
        List<BandCommunicator> result = new ArrayList<>();
        List<DevicesDao.DeviceRecord> records = DevicesDao.getInstance().getAuthorisedDevices();
        for (DevicesDao.DeviceRecord dr : records) {
            BandCommunicator band = this.getDevice(dr.getAddress());
            if (band != null) {
                result.add(band);
            }
        }
        return result;
    }

    @Override
    public BandCommunicator findDevice(String name, String address) {
        if (address == null) {
            return null;
        } else {
            String lowerAddress = address.toLowerCase();
            BandCommunicator band;
            // A cached band is returned as it is, and the name argument is ignored.
            if (this.bands.containsKey(lowerAddress)) {
                Logger.logDebug("CommunicationService", "Cannot create an already existing band: " + lowerAddress);
                band = this.getDevice(lowerAddress);
                return band;
            } else {
                // With no name from either the caller or the known-name lookup, no band can be
                // built, so null is returned and nothing is cached.
                if (name == null) {
                    name = BaseScanner.lookupKnownName(lowerAddress);
                }
                Logger.logDebug("CommunicationService", String.format("Creating band(%s, %s)", name, lowerAddress));
                if (name == null) {
                    return null;
                } else {
                    band = BandFactory.createBand(this, name, lowerAddress.toLowerCase());
                    // New bands get the current listeners before caching; a null bandCallback is
                    // passed on unchanged.
                    band.setBandListener(this.bandCallback);
                    band.setStateListener(this.stateListener);
                    // Keys are lower-cased, and getDevice lower-cases its lookups the same way.
                    this.bands.put(lowerAddress.toLowerCase(), band);
                    Logger.logDebug("CommunicationService", "Adding band to cache: " + lowerAddress);
                    return band;
                }
            }
        }
    }

    @Override
    public BandCommunicator getDevice(String address) {
        // A null address looks up the null key, which HashMap permits and findDevice never stores,
        // so the result is null.
        return this.bands.get(address == null ? null : address.toLowerCase());
    }
}
