/*
 * Receives the Android GATT callbacks for a BleConnectionManager and turns them into actions on
 * that owner and into listener events. Connecting drives a chain: a connected state starts service
 * discovery, successful discovery calls pairDevice, a bind notification or bind write leads to
 * writeTime, and a successful time write sends the sync request. Notifications are routed by
 * characteristic UUID. Realtime frames become step records with a per-minute rate, and history
 * frames build up in the owner's historyList until a 3-byte trailer gives their count. Sensor
 * frames and sensor writes go to the owner's gattSession. Listener events are posted to the
 * owner's mainHandler, while gattSession calls run on the callback thread.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import app.ble.core.gatt.GattUuids;
import app.ble.data.model.BleRecord;
import app.util.bytes.ByteUtils;
import app.util.bytes.HexUtils;

import com.belravio.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class GattCallback extends BluetoothGattCallback {
    /**
     * Shared state holder: this callback reads and writes the owner's fields (historyList, the
     * step counters, syncing, the connection flags) from the Bluetooth callback thread.
     */
    final BleConnectionManager owner;

    GattCallback(BleConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        owner.log(characteristic.toString() + "onCharacteristicChanged characteristicUUID="
                + characteristic.getUuid().toString() + "; value="
                + HexUtils.toHexString(characteristic.getValue()));

        byte byteParam;
        // A first byte of 1 counts as a confirmed bind. The time is written and both connect flags
        // are set before the paired event is posted, and any other byte value is ignored.
        if (GattUuids.BIND.equals(characteristic.getUuid())) {
            // The signed first byte is compared as text, so only the value 1 matches.
            if ("1".equals("" + ByteUtils.readSignedByte(characteristic.getValue(), 0))) {
                owner.writeTime();
                owner.log("以通过翻转绑定QY7");
                owner.mIsConnecting = true;
                owner.mDelayRead = true;
                if (owner.listener != null) {
                    owner.mainHandler.post(new DeliverPairedTask(this, gatt));
                }
            }
        } else if (GattUuids.REALTIME_DATA.equals(characteristic.getUuid())) {
            if (characteristic.getValue().length == 6) {
                byteParam = ByteUtils.readByte(characteristic.getValue(), 0);
                byte byteParam1 = ByteUtils.readByte(characteristic.getValue(), 1);
                byte db_booster = ByteUtils.readByte(characteristic.getValue(), 2);
                byte db_drill = ByteUtils.readByte(characteristic.getValue(), 3);
                byte stableFlag = ByteUtils.readByte(characteristic.getValue(), 4);
                ByteUtils.bytesToHex(new byte[]{ByteUtils.readByte(characteristic.getValue(), 5)});
                ByteUtils.bytesToHex(new byte[]{stableFlag});
                ByteUtils.bytesToHex(new byte[]{db_drill});
                ByteUtils.bytesToHex(new byte[]{db_booster});
                ByteUtils.bytesToHex(new byte[]{byteParam1});
                ByteUtils.bytesToHex(new byte[]{byteParam});
            } else if (characteristic.getValue().length == 11) {
                // With no listener the step counters are not updated either, so the first sample
                // after a listener appears measures from older values.
                if (owner.listener != null) {
                    BleRecord currentRecord = owner.parseHistoryRecord(characteristic.getValue());
                    long stepDelta = currentRecord.steps - owner.stepCount;
                    long elapsed = new Date().getTime() - owner.stepTime;
                    // Recompute the per-minute rate at most once a second
                    if (elapsed > 1000) {
                        owner.stepTime = new Date().getTime();
                        owner.stepCount = currentRecord.steps;
                        // Example: 50 more steps over 2000 ms gives 50 / 2000 = 0.025 steps per
                        // ms, and multiplying by 60000 gives 1500 steps per minute.
                        owner.stepRate = ((float) stepDelta) * 1.0f / ((float) elapsed);
                        owner.stepRate = 60000.0f * owner.stepRate;
                    }
                    // Frames that arrive within a second of the last sample reuse the previous
                    // rate, so every record carries one.
                    currentRecord.rate = owner.stepRate;
                    owner.mainHandler.post(new DeliverRecordTask(this, currentRecord));
                }
            }
        } else if (GattUuids.HISTORY_DATA.equals(characteristic.getUuid())) {
            owner.log("接受读取RTC历史");
            Logger.logDebug("QY19Manager", "History data callback length: " + characteristic.getValue().length);
            // History upload: 11-byte frames are buffered, a 3-byte frame ends the upload with the
            // expected count in bytes 1–2, and a 1-byte frame reports the sync as done.
            if (characteristic.getValue().length == 11) {
                owner.historyList.add(owner.parseHistoryRecord(characteristic.getValue()));
            } else if (characteristic.getValue().length == 3) {
                // The trailer clears syncing even when the counts below do not match.
                owner.syncing = false;
                String totalSizeString = ByteUtils.readUint16At(characteristic.getValue(), 1, 2) + "";
                int totalSize = Integer.parseInt(totalSizeString);
                // If the buffered count differs from the trailer's count, nothing is delivered and
                // historyList is left as it is.
                if (owner.historyList.size() == totalSize) {
                    ArrayList<Object> validHistoryList = new ArrayList<>();
                    if (owner.historyList.size() > 0) {
                        // The first record is always kept. Each later record is compared with its
                        // predecessor, and one whose time equals the predecessor's is dropped.
                        validHistoryList.add(owner.historyList.get(0));
                        for (int index = 1; index < owner.historyList.size(); index++) {
                            // The predecessor's time is read as it now stands in historyList, so
                            // an earlier pass may already have rounded it up to the hour.
                            Date lastDate = owner.historyList.get(index - 1).time;
                            Date curDate = owner.historyList.get(index).time;
                            if (!lastDate.equals(curDate)) {
                                // Offset for time zones that are not on a whole hour
                                long zoneOffset = 0L;
                                // Zones whose offset ends in 30 or 45 minutes start their hours at
                                // :30 or :15 in epoch time, so the rounding below is shifted by
                                // that amount.
                                String timeZoneName = new SimpleDateFormat("Z", Locale.US).format(curDate);
                                // Example: a zone formatted as +0530 shifts hours by 1,800,000 ms
                                // (30 min), and +0545 shifts them by 900,000 ms (15 min).
                                if (timeZoneName.endsWith("30")) {
                                    zoneOffset = 1800000L;
                                }
                                if (timeZoneName.endsWith("45")) {
                                    zoneOffset = 900000;
                                }
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                String lastDateStr = dateFormat.format(lastDate);
                                String curDateStr = dateFormat.format(curDate);
                                // The first 13 characters are "yyyy-MM-dd HH". Within the same
                                // hour as its predecessor, a record is kept only if it falls on
                                // minute 00.
                                if (lastDateStr.substring(0, 13).equals(curDateStr.substring(0, 13))) {
                                    if (!curDateStr.substring(14, 16).equals("00")) {
                                        continue;
                                    }
                                } else if (lastDateStr.substring(14, 16).equals("00")) {
                                    if (!curDateStr.substring(14, 16).equals("00")) {
                                        // The gap is the predecessor's time minus the current one,
                                        // so a negative value means the current record is later.
                                        // Equal times never reach this point.
                                        long dateDiff = lastDate.getTime() - curDate.getTime();
                                        // A record more than an hour before its predecessor, or
                                        // any time after it, is rounded up. One within the hour
                                        // before it is skipped.
                                        if (dateDiff > 3600000 || dateDiff < 0) {
                                            // Example with offset 0: 5,400,000 ms / 3,600,000 = 1,
                                            // plus 1 gives 2, times 3,600,000 gives 7,200,000, the
                                            // next full hour. With offset 1,800,000 the same time
                                            // becomes 9,000,000.
                                            Date newDate = new Date(((((curDate.getTime() - zoneOffset) / 3600000) + 1) * 3600000) + zoneOffset);
                                            owner.historyList.get(index).time = newDate;
                                        } else if (dateDiff > 0) {
                                            continue;
                                        }
                                    }
                                } else if (!curDateStr.substring(14, 16).equals("00")) {
                                    Date newDate = new Date(((((curDate.getTime() - zoneOffset) / 3600000) + 1) * 3600000) + zoneOffset);
                                    owner.historyList.get(index).time = newDate;
                                }
                                validHistoryList.add(owner.historyList.get(index));
                            }
                        }
                    }
                    // The filtered list is delivered, not historyList, and historyList is not
                    // cleared here.
                    owner.mainHandler.post(new DeliverHistoryTask(this, validHistoryList));
                }
            } else if (characteristic.getValue().length == 1) {
                // A single-byte history frame reports a successful sync for the device.
                owner.mainHandler.post(new DeliverReadyTask(this, gatt));
            }
        } else if (GattUuids.SENSOR_DATA.equals(characteristic.getUuid())) {
            // Sensor frames are passed raw, straight from the binder thread; gattSession must
            // be non-null.
            owner.gattSession.onNotification(characteristic.getUuid(), characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        owner.log("onCharacteristicRead characteristicUUID="
                + characteristic.getUuid().toString()
                + "; status=" + status
                + "; value=" + HexUtils.toHexString(characteristic.getValue()));
        // Only a status of 0 is decoded. Other statuses and other characteristics are only logged.
        if (GattUuids.DEVICE_INFO.equals(characteristic.getUuid()) && status == 0) {
            try {
                String deviceName = new String(characteristic.getValue(), "UTF-8");
                deviceName.substring(deviceName.length() - 1, deviceName.length());
                if (owner.listener != null) {
                    owner.mainHandler.post(new DeliverReadStringTask(this, gatt, deviceName));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        owner.log("onCharacteristicWrite characteristicUUID="
                + characteristic.getUuid().toString()
                + "; status=" + status
                + "; value=" + HexUtils.toHexString(characteristic.getValue()));
        // Writes are acted on only with status 0. The two checks after this branch handle the only
        // nonzero statuses that get events.
        if (status == 0) {
            if (GattUuids.BIND.equals(characteristic.getUuid())) {
                owner.writeTime();
            } else if (GattUuids.PERSON_INFO.equals(characteristic.getUuid())) {
                owner.log("person info write OK.");
            } else if (GattUuids.TIME.equals(characteristic.getUuid())) {
                owner.log("time data write OK.");
                // The sync request goes out before the write-success event is posted, so the
                // listener hears of the time write after syncing has started.
                owner.sendSyncRequest();
                if (owner.listener != null) {
                    owner.mainHandler.post(new DeliverWriteSuccessTask(this, gatt));
                }
            } else if (GattUuids.SENSOR_WRITE_FIRST.equals(characteristic.getUuid())) {
                // Each sensor write characteristic reports to its own gattSession method. The
                // status passed in this branch is always 0.
                owner.gattSession.onFirstWrite(status);
            } else if (GattUuids.SENSOR_WRITE_SECOND.equals(characteristic.getUuid())) {
                owner.gattSession.onSecondWrite(status);
            } else if (GattUuids.SENSOR_WRITE_THIRD.equals(characteristic.getUuid())) {
                owner.gattSession.onThirdWrite(status);
            } else if (GattUuids.SENSOR_WRITE_FOURTH.equals(characteristic.getUuid())) {
                owner.gattSession.onFourthWrite(status);
            }
        } else if (status == 0x101 && GattUuids.TIME.equals(characteristic.getUuid()) && owner.listener != null) {
            owner.mainHandler.post(new DeliverWriteFailureTask(this, gatt));
        }
        // This check runs apart from the branches above. The unbind event fires only for status
        // 0x85 on the unbind characteristic, and never for status 0.
        if (status == 0x85 && GattUuids.UNBIND.equals(characteristic.getUuid())) {
            owner.log("unbind write OK.");
            if (owner.listener != null) {
                owner.mainHandler.post(new DeliverUnbindTask(this, gatt));
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        owner.log("onConnectionStateChange status=" + status + ", newState=" + newState);
        // Every state change clears syncing, so a history upload in progress is no longer marked
        // as syncing.
        owner.mConnectionState = newState;
        owner.syncing = false;
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery completes in onServicesDiscovered, which starts pairing.
                owner.mBluetoothGatt.discoverServices();
            }
        } else {
            // The owner's stored connection is closed, not the gatt argument.
            owner.mBluetoothGatt.close();
        }
        if (owner.listener != null) {
            // The listener receives every new state, including intermediate ones, not just
            // connected and disconnected.
            owner.mainHandler.post(new DeliverConnectionStateTask(this, gatt, newState));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only descriptor writes on the sensor data characteristic are forwarded, and then to
        // gattSession on this thread.
        if (GattUuids.SENSOR_DATA.equals(descriptor.getCharacteristic().getUuid())) {
            owner.gattSession.onDescriptorWritten(status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        owner.log("Service status: " + status);
        // Pairing starts only after successful discovery. On any other status nothing further is
        // done here.
        if (status == 0) {
            owner.pairDevice();
        }
    }
}
