/*
 * Listener contract through which the BLE layer reports scan results, connection and bond changes,
 * live and stored records, device info and sensor-session progress. Most calls arrive through
 * Runnables posted to a Handler, while onDeviceFound is called directly from the scan callback.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.ble.data.model.BleRecord;

import java.util.ArrayList;

public interface BleCallback {
    void onSessionFinished(String address);

    void onSessionSending(String address);

    void onSessionProgress(String address, int percent);

    /**
     * Receives only a code; the session address given to the bridge is not passed on.
     */
    void onError(int code);

    void onRecordsLoaded(ArrayList<BleRecord> records);

    void onSyncResult(BluetoothDevice bluetoothDevice, boolean success);

    void onRecordReceived(BleRecord record);

    void onInfoRead(BluetoothDevice bluetoothDevice, String result);

    void onConnectionStateChanged(BluetoothGatt gatt, int newState);

    void onBondChanged(BluetoothDevice bluetoothDevice, boolean success);

    void onUnbound(BluetoothDevice bluetoothDevice);

    void onPaired(BluetoothDevice bluetoothDevice);

    void onDeviceFound(BluetoothDevice device);
}
