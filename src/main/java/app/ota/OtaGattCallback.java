package app.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * The update connection: once the update service is found the manager is ready to flash (event 0);
 * when it is missing the services are looked up again after the timeout (event 17, retry); a lost
 * connection is event 16. Each read, write and notification wakes the thread waiting for it.
 */
class OtaGattCallback extends BluetoothGattCallback {
    final OtaManager owner;

    OtaGattCallback(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Services are discovered on every connect; onServicesDiscovered decides whether the
            // update can go ahead.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Cleared before the waiter wakes, so a thread woken by the loss sees the connection
            // as gone.
            owner.gattConnected = false;
            owner.signalWaiter();
            owner.listener.onOTAManagerEvent(16);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(OtaManager.SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic(OtaManager.CHARACTERISTIC_UUID) : null;
        if (characteristic == null) {
            // Set before startTimeout, so the flag is already true when the timeout fires.
            owner.serviceRetry = true;
            owner.startTimeout();
            owner.listener.onOTAManagerEvent(17);
            return;
        }
        // Both fields are set before event 0, so a listener that reacts to it finds the
        // characteristic and gattConnected ready.
        owner.characteristic = characteristic;
        gatt.setCharacteristicNotification(characteristic, true);
        owner.serviceRetry = false;
        owner.gattConnected = true;
        owner.listener.onOTAManagerEvent(0);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        owner.signalWaiter();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        owner.signalWaiter();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        owner.signalWaiter();
    }
}
