package app.ble.core.session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.core.gatt.GattUuids;

import java.util.UUID;

/**
 * Firmware session over a connected band's GATT. start switches on the band's session
 * notifications; the GATT callback then hands it the band's notifications and the results of the
 * session writes. Sending the firmware itself belongs to the firmware update and answers those.
 */
public class GattSession {
    final BluetoothGatt gatt;
    final String address;
    /**
     * The firmware file to send.
     */
    String path;
    GattSessionCallback callback;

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
            callback.onErrorCode(address, 101);
            return;
        }
        gatt.setCharacteristicNotification(data, true);
        BluetoothGattDescriptor config = data.getDescriptor(GattUuids.CLIENT_CONFIG);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(config);
    }

    /**
     * Once the band notifies on the session, the session is sending.
     */
    public void onDescriptorWritten(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onMessage(address);
        } else {
            callback.onErrorCode(address, 101);
        }
    }

    public void onNotification(UUID uuid, byte[] value) {
    }

    public void onFirstWrite(int status) {
    }

    public void onSecondWrite(int status) {
    }

    public void onThirdWrite(int status) {
    }

    public void onFourthWrite(int status) {
    }
}
