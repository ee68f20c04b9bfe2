package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.ble.core.gatt.GattUuids;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;
import java.util.zip.CRC32;

import static standin.band.SdkPeripheral.call;
import static standin.band.SdkPeripheral.load;
import static standin.band.SdkPeripheral.shadow;

/**
 * Stand-in for a GATT band (the kind QcyCommunicator drives through BleConnectionManager): a
 * peripheral that holds its own state (bond key, clock, cumulative steps and the counts it has
 * logged) and answers the app's GATT protocol (GattUuids) from it. A connectGatt to its address
 * reaches it through Robolectric's Bluetooth shadows: it puts itself between the shadow
 * BluetoothGatt and the app's callback, sees each write and notifies back. Robolectric is on the
 * test classpath only, so its shadows are called by reflection (SdkPeripheral's helpers). It
 * takes a firmware file over its session characteristics (GattSession's steps): announced by size
 * and CRC32, carried in pieces, checked (it notifies 0 on SENSOR_DATA when the file is whole and
 * fits its flash, 1 when not), then run.
 */
public class GattBand extends BluetoothGattCallback {
    public final String address;
    /**
     * The pair key it is bound to; the first key written binds it.
     */
    public byte[] key;
    public long steps;
    /**
     * Logged counts, newest first: time in ms and the cumulative steps then.
     */
    public final LinkedList<long[]> history = new LinkedList<>();
    /**
     * The firmware it runs: the last file it was given (null before any).
     */
    public byte[] firmware;
    /**
     * The room its flash has for firmware, in bytes.
     */
    public int flash = 64 * 1024;
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private int fileSize;
    private int fileCrc;
    boolean live;
    long clock;
    long clockSetAt;
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattService[] services;
    /**
     * The band's answers arrive after the app's call has returned, as over the air.
     */
    final Handler radio = new Handler(Looper.getMainLooper());

    public GattBand(String name, String address) {
        this.address = address;
        Object device = shadow(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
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
    }

    /**
     * The band counts n steps at the given time and logs the total; with live steps on it also
     * sends the record.
     */
    public void walk(long n, Date at) {
        steps += n;
        history.addFirst(new long[]{at.getTime(), steps});
        if (live) {
            notify(GattUuids.REALTIME_DATA, record(at.getTime(), steps));
        }
    }

    void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        Object shadow = shadow(gatt);
        app = (BluetoothGattCallback) call(shadow, "getGattCallback", null, null);
        call(shadow, "setGattCallback", BluetoothGattCallback.class, this);
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // These notifying characteristics get no 0x2902 descriptor (only SENSOR_DATA has one),
        // while a real GATT server has one on every characteristic that can notify.
        for (UUID uuid : new UUID[]{GattUuids.BIND, GattUuids.TIME, GattUuids.REALTIME_DATA, GattUuids.HISTORY_DATA}) {
            service.addCharacteristic(characteristic(uuid));
        }
        BluetoothGattService sensors = new BluetoothGattService(GattUuids.SENSOR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{GattUuids.SENSOR_DATA, GattUuids.SENSOR_WRITE_FIRST, GattUuids.SENSOR_WRITE_SECOND,
                GattUuids.SENSOR_WRITE_THIRD, GattUuids.SENSOR_WRITE_FOURTH}) {
            sensors.addCharacteristic(characteristic(uuid));
        }
        sensors.getCharacteristic(GattUuids.SENSOR_DATA).addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        services = new BluetoothGattService[]{service, sensors};
        for (BluetoothGattService s : services) {
            call(shadow, "addDiscoverableService", BluetoothGattService.class, s);
        }
        radio.post(() -> call(shadow, "notifyConnection", String.class, address));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            live = false;
        }
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        app.onCharacteristicRead(gatt, characteristic, value, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * The band takes the write in (its answer comes after the call has returned), then acknowledges
     * it.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue().clone();
        UUID uuid = characteristic.getUuid();
        // The answer runs on the main looper and the acknowledgement on the calling thread; on a
        // device, GATT callbacks come on a Binder thread unless connectGatt was given a Handler.
        radio.post(() -> answer(uuid, value));
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    void answer(UUID uuid, byte[] value) {
        if (GattUuids.BIND.equals(uuid)) {
            boolean accepted = key == null || Arrays.equals(key, value);
            if (accepted) {
                key = value;
            }
            notify(uuid, new byte[]{(byte) (accepted ? 1 : 0)});
        } else if (GattUuids.TIME.equals(uuid)) {
            Calendar time = Calendar.getInstance();
            time.set(((value[0] & 0xff) << 8) | (value[1] & 0xff), value[2], value[3], value[4], value[5], value[6]);
            clock = time.getTimeInMillis();
            clockSetAt = SystemClock.elapsedRealtime();
        } else if (GattUuids.REALTIME_DATA.equals(uuid)) {
            // 2 stops live steps; the other commands start them and get the current count.
            live = value[0] != 2;
            if (live) {
                notify(uuid, record(clock + SystemClock.elapsedRealtime() - clockSetAt, steps));
            }
        } else if (GattUuids.HISTORY_DATA.equals(uuid)) {
            // 1 asks for the logged counts, newest first, then their number; 2 ends the read and
            // clears them.
            if (value[0] == 1) {
                for (long[] entry : history) {
                    notify(uuid, record(entry[0], entry[1]));
                }
                notify(uuid, new byte[]{0, (byte) (history.size() >> 8), (byte) history.size()});
            } else {
                history.clear();
                notify(uuid, value);
            }
        } else if (GattUuids.SENSOR_WRITE_FIRST.equals(uuid)) {
            fileSize = ByteBuffer.wrap(value).getInt();
            fileCrc = ByteBuffer.wrap(value).getInt(4);
            file.reset();
        } else if (GattUuids.SENSOR_WRITE_SECOND.equals(uuid)) {
            file.write(value, 0, value.length);
        } else if (GattUuids.SENSOR_WRITE_THIRD.equals(uuid)) {
            CRC32 crc = new CRC32();
            crc.update(file.toByteArray());
            notify(GattUuids.SENSOR_DATA, new byte[]{(byte) (file.size() == fileSize && fileSize <= flash && (int) crc.getValue() == fileCrc ? 0 : 1)});
        } else if (GattUuids.SENSOR_WRITE_FOURTH.equals(uuid)) {
            firmware = file.toByteArray();
        }
    }

    /**
     * Record layout: type, steps (4 bytes), year (2 bytes), zero-based month, day, hour, minute.
     */
    private static byte[] record(long time, long steps) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        return new byte[]{0, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps,
                (byte) (year >> 8), (byte) year, (byte) c.get(Calendar.MONTH), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)};
    }

    private void notify(UUID uuid, byte[] value) {
        if (app == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                characteristic.setValue(value);
                // Sent whether or not the app enabled notifications; a real peripheral notifies
                // only after the client enables them in the 0x2902 descriptor.
                app.onCharacteristicChanged(gatt, characteristic, value);
            }
        }
    }
}
