package app.ble.core.session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.core.gatt.GattUuids;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Firmware session over a connected band's GATT. start switches on the band's session
 * notifications; the GATT callback then hands it the band's notifications and the results of the
 * session writes. The file goes in four steps, each on its own characteristic: the first write
 * announces it (its size and CRC32, 4 bytes each, big-endian), the second writes carry it in
 * pieces of 20 bytes, the third asks the band to check it (the band notifies 0 when it took it,
 * another value when not), the fourth has the band run it.
 */
public class GattSession {
    final BluetoothGatt gatt;
    final String address;
    /**
     * The firmware file to send.
     */
    String path;
    /**
     * Set by start; every later event reports through it, so start has to run first.
     */
    GattSessionCallback callback;
    private byte[] image;
    private int sent;
    private int percent;

    public GattSession(BluetoothGatt gatt, String address) {
        this.gatt = gatt;
        this.address = address;
    }

    /**
     * Reports error 101 when the band has no session characteristic.
     */
    public void start(String path, GattSessionCallback callback) {
        this.path = path;
        this.callback = callback;
        BluetoothGattService service = gatt.getService(GattUuids.SENSOR_SERVICE);
        BluetoothGattCharacteristic data = service != null ? service.getCharacteristic(GattUuids.SENSOR_DATA) : null;
        if (data == null) {
            callback.onFailed(address, 101);
            return;
        }
        // This routes notifications to the app; the descriptor write below asks the band to send
        // them, and its result arrives at onDescriptorWritten.
        gatt.setCharacteristicNotification(data, true);
        BluetoothGattDescriptor config = data.getDescriptor(GattUuids.CLIENT_CONFIG);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(config);
    }

    /**
     * Once the band notifies on the session, the session is sending: the file is announced. A file
     * that can't be read is error 102.
     */
    public void onDescriptorWritten(int status) {
        // A failed descriptor write gets the same code 101 as a missing characteristic.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            callback.onFailed(address, 101);
            return;
        }
        callback.onSending(address);
        File file = new File(path);
        // Sized from the file length before reading; if the file is shorter by then, readFully
        // throws and the session fails with 102.
        image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
        } catch (IOException e) {
            callback.onFailed(address, 102);
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        // Reset so that starting again sends from the first piece.
        sent = 0;
        percent = 0;
        // Example: a 1000-byte file gives 00 00 03 E8 and then the CRC's low 32 bits, 8 bytes in
        // all.
        write(GattUuids.SENSOR_WRITE_FIRST, ByteBuffer.allocate(8).putInt(image.length).putInt((int) crc.getValue()).array());
    }

    /**
     * The band's answer to the check: 0 when it took the file, then it is told to run it; else
     * error 102.
     */
    public void onNotification(UUID uuid, byte[] value) {
        // An empty notification counts as a rejection.
        if (value.length > 0 && value[0] == 0) {
            write(GattUuids.SENSOR_WRITE_FOURTH, new byte[]{1});
        } else {
            callback.onFailed(address, 102);
        }
    }

    /**
     * The announce's answer starts the first piece, the same way each piece's answer starts the
     * next.
     */
    public void onFirstWrite(int status) {
        onSecondWrite(status);
    }

    /**
     * The next piece, with the progress in percent as it grows, or once all are sent the check.
     */
    public void onSecondWrite(int status) {
        // An empty file goes straight from the announce to the check.
        if (sent == image.length) {
            write(GattUuids.SENSOR_WRITE_THIRD, new byte[]{1});
            return;
        }
        byte[] piece = Arrays.copyOfRange(image, sent, Math.min(image.length, sent + 20));
        sent += piece.length;
        // Reported only when the whole percent rises. A 1000-byte file is 50 pieces, 2% each, so
        // every piece reports; a 10000-byte file reports every fifth piece.
        if (sent * 100 / image.length > percent) {
            percent = sent * 100 / image.length;
            callback.onProgress(address, percent);
        }
        write(GattUuids.SENSOR_WRITE_SECOND, piece);
    }

    /**
     * Nothing follows the check write; the band's answer arrives through onNotification.
     */
    public void onThirdWrite(int status) {
    }

    /**
     * The band runs the new firmware: the session is done.
     */
    public void onFourthWrite(int status) {
        callback.onFinished(address);
    }

    private void write(UUID uuid, byte[] value) {
        // Looked up by UUID on every write rather than kept from start.
        BluetoothGattCharacteristic characteristic = gatt.getService(GattUuids.SENSOR_SERVICE).getCharacteristic(uuid);
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }
}
