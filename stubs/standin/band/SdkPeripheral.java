package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the BLE peripherals the device SDK (com.ixdevia.dsbluetooth) drives: a band, scales,
 * shoe or tracker with one service holding the SDK's write and notify characteristics (the UUIDs of
 * device/band/CharacteristicUUIDs.kt), which answers what the app writes from its own state. Its
 * advertisement (name, battery) reaches LE scans, and a connectGatt to its address reaches it,
 * through Robolectric's Bluetooth shadows: it puts itself between the shadow BluetoothGatt and the
 * app's callback, sees each write and notifies back. Robolectric is on the test classpath only, so
 * its shadows are called by reflection. The subclasses speak the protocols, and those that take a
 * firmware update the update's steps (a reboot into the update mode, where it advertises so, with
 * its address, and offers the update's characteristics).
 */
public abstract class SdkPeripheral extends BluetoothGattCallback {
    /**
     * The service holding the characteristics (a value of our own).
     */
    static final UUID SERVICE = UUID.fromString("d5b10000-7a3c-4e2f-9b6d-1c0e5a8f2b40");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    public int battery = 90;
    public boolean bound;
    /**
     * Steps counted, and the log of them: time in ms and the steps then counted.
     */
    public long steps;
    public final List<long[]> stepLog = new ArrayList<>();
    /**
     * The last heart rate measured, and the log of measurements: time in ms and the rate.
     */
    public int heartRate = 72;
    public final List<long[]> heartRateLog = new ArrayList<>();
    /**
     * The firmware image it runs: the last one an update gave it (null before any).
     */
    public byte[] firmware;
    /**
     * In its update mode, after a reboot into it.
     */
    boolean updating;
    private ScanResult advertised;
    /**
     * The device's clock, as an offset from this machine's.
     */
    long clockOffset;
    final UUID write;
    final UUID[] notify;
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattService service;
    /**
     * Answers arrive after the app's call has returned, as over the air.
     */
    final Handler radio = new Handler(Looper.getMainLooper());

    SdkPeripheral(String name, String address, String write, String... notify) {
        this.name = name;
        this.address = address;
        this.write = UUID.fromString(write);
        this.notify = new UUID[notify.length];
        for (int i = 0; i < notify.length; i++) {
            this.notify[i] = UUID.fromString(notify[i]);
        }
        Object device = shadow(device());
        call(device, "setName", String.class, name);
        Class<?> interceptor = load("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
        call(device, "setGattConnectionInterceptor", interceptor, Proxy.newProxyInstance(interceptor.getClassLoader(),
                new Class<?>[]{interceptor}, (proxy, method, args) -> {
                    if (method.getName().equals("onNewGattConnection")) {
                        accept((BluetoothGatt) args[0]);
                        return null;
                    }
                    return method.invoke(this, args);
                }));
        advertise();
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**
     * Puts its advertisement in the air (in place of the last), for the LE scans running and to
     * come: its name, and as manufacturer data (the layout of BLEUtil.broadcastInfoByData) a flags
     * byte (bit 0: update mode) and its battery, in update mode followed by its address.
     */
    @SuppressWarnings("unchecked")
    public void advertise() {
        byte[] n = name.getBytes();
        byte[] record = new byte[n.length + (updating ? 12 : 6)];
        record[0] = (byte) (n.length + 1);
        record[1] = 0x09;
        System.arraycopy(n, 0, record, 2, n.length);
        record[n.length + 2] = (byte) (updating ? 9 : 3);
        record[n.length + 3] = (byte) 0xFF;
        record[n.length + 4] = (byte) (updating ? 1 : 0);
        record[n.length + 5] = (byte) battery;
        for (int i = 0; updating && i < 6; i++) {
            record[n.length + 6 + i] = (byte) Integer.parseInt(address.substring(i * 3, i * 3 + 2), 16);
        }
        // RSSI is fixed at -60 here; real scans report the measured value.
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
        Object scanner = shadow(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        try {
            java.lang.reflect.Field results = load("org.robolectric.shadows.ShadowBluetoothLeScanner").getDeclaredField("scanResults");
            results.setAccessible(true);
            ((Set<ScanResult>) results.get(scanner)).remove(advertised);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        advertised = result;
        call(scanner, "addScanResult", ScanResult.class, result);
        // Each registered scan callback gets the result whatever filters its scan was started
        // with; a real scan delivers only matching results.
        for (ScanCallback callback : (Set<ScanCallback>) call(scanner, "getScanCallbacks", null, null)) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * Restarts, in its update mode or not: the connection drops and it advertises again.
     */
    public void reboot(boolean updating) {
        this.updating = updating;
        call(shadow(gatt), "notifyDisconnection", String.class, address);
        advertise();
    }

    /**
     * The characteristics the app writes to, and those it can have notified, in the current mode.
     */
    UUID[] writes() {
        return new UUID[]{write};
    }

    UUID[] notifies() {
        return notify;
    }

    /**
     * Counts n steps at the given time and logs them.
     */
    public void walk(int n, Date at) {
        steps += n;
        stepLog.add(new long[]{at.getTime(), n});
    }

    /**
     * Measures a heart rate at the given time and logs it.
     */
    public void measure(int rate, Date at) {
        heartRate = rate;
        heartRateLog.add(new long[]{at.getTime(), rate});
    }

    /**
     * The device's clock now.
     */
    long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    /**
     * Seconds since 1970 in the device's local time, as the bands keep their records.
     */
    static long localSeconds(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / 1000;
    }

    void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        Object shadow = shadow(gatt);
        app = (BluetoothGattCallback) call(shadow, "getGattCallback", null, null);
        call(shadow, "setGattCallback", BluetoothGattCallback.class, this);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : writes()) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID uuid : notifies()) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            call(shadow, "allowCharacteristicNotification", BluetoothGattCharacteristic.class, characteristic);
        }
        call(shadow, "addDiscoverableService", BluetoothGattService.class, service);
        radio.post(() -> call(shadow, "notifyConnection", String.class, address));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * The write is acknowledged, after the call that made it has returned, then the device takes
     * the packet in.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue().clone();
        UUID uuid = characteristic.getUuid();
        // Runs on the main looper here; on a device, GATT callbacks come on a Binder thread unless
        // connectGatt was given a Handler.
        radio.post(() -> {
            app.onCharacteristicWrite(gatt, characteristic, status);
            receive(uuid, value);
        });
    }

    /**
     * One packet the app wrote to a characteristic; those for the write characteristic are the
     * protocol's.
     */
    void receive(UUID uuid, byte[] packet) {
        if (write.equals(uuid)) {
            receive(packet);
        }
    }

    /**
     * One packet the app wrote (a command may come in several).
     */
    abstract void receive(byte[] packet);

    /**
     * Sends the data on the first notify characteristic, in notifications of at most 20 bytes.
     */
    void send(byte[] data) {
        send(notify[0], data);
    }

    void send(UUID uuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        // Always 20-byte pieces, the default ATT MTU of 23 less 3; after a larger MTU is
        // negotiated, a real link carries MTU minus 3.
        for (int i = 0; i < data.length; i += 20) {
            byte[] packet = Arrays.copyOfRange(data, i, Math.min(data.length, i + 20));
            characteristic.setValue(packet);
            // Notifies whether or not the app enabled notifications on the 0x2902 descriptor; a
            // real peripheral notifies only once the client has enabled them.
            app.onCharacteristicChanged(gatt, characteristic, packet);
        }
    }

    static Class<?> load(String name) {
        try {
            return Class.forName(name, true, SdkPeripheral.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the device stand-in runs under Robolectric", e);
        }
    }

    static Object shadow(Object real) {
        try {
            return load("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Object target, String name, Class<?> type, Object arg) {
        try {
            return type == null ? target.getClass().getMethod(name).invoke(target)
                    : target.getClass().getMethod(name, type).invoke(target, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
