/*
 * Turns Android GATT callbacks for a band into BleManager state changes and listener events. A
 * connection moves from connected to service discovery to manager.pair(). Binding then runs
 * through writeTime(), and the result of the time write decides onBondChanged. Notifications carry
 * live records, paged history ended by a count footer, and sensor-session data forwarded to
 * manager.session. Shared fields such as history, rate and historySyncing are updated here before
 * listener calls are posted as Runnables to manager.mainHandler.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble.core.gatt.GattUuids;
import app.ble.data.model.BleRecord;
import app.util.bytes.ByteUtils;
import app.util.bytes.HexUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class GattCallback extends BluetoothGattCallback {
    final BleManager manager;

    GattCallback(BleManager bleManager) {
        this.manager = bleManager;
    }

    /**
     * Dispatches on the characteristic UUID, then on the value length to tell message kinds apart;
     * lengths not handled are ignored.
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        this.manager.log(bluetoothGattCharacteristic.toString() + "onCharacteristicChanged characteristicUUID=" + bluetoothGattCharacteristic.getUuid().toString() + "; value=" + HexUtils.toHexString(bluetoothGattCharacteristic.getValue()));
        if (GattUuids.BIND.equals(bluetoothGattCharacteristic.getUuid())) {
            // The first byte is read signed and compared as text, so only a value of exactly 1
            // starts the time write and the pairing report.
            if ("1".equals("" + ByteUtils.readSignedByte(bluetoothGattCharacteristic.getValue(), 0))) {
                this.manager.writeTime();
                this.manager.log("以通过翻转绑定QY7");
                this.manager.connectPending = true;
                this.manager.idle = true;
                if (this.manager.listener != null) {
                    this.manager.mainHandler.post(new PairTask(this, bluetoothGatt));
                }
            }
        } else if (GattUuids.REALTIME_DATA.equals(bluetoothGattCharacteristic.getUuid())) {
            if (bluetoothGattCharacteristic.getValue().length == 6) {
                byte byte0 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 0);
                byte byte1 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 1);
                byte byte2 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 2);
                byte byte3 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 3);
                byte byte4 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 4);
                byte byte5 = ByteUtils.readByte(bluetoothGattCharacteristic.getValue(), 5);
                ByteUtils.bytesToHex(new byte[]{byte5});
                ByteUtils.bytesToHex(new byte[]{byte4});
                ByteUtils.bytesToHex(new byte[]{byte3});
                ByteUtils.bytesToHex(new byte[]{byte2});
                ByteUtils.bytesToHex(new byte[]{byte1});
                ByteUtils.bytesToHex(new byte[]{byte0});
            } else if (bluetoothGattCharacteristic.getValue().length == 11 && this.manager.listener != null) {
                BleRecord record = this.manager.parseRecord(bluetoothGattCharacteristic.getValue());
                // Rate is steps per minute, recomputed at most once per second. For example, 30
                // new steps over 1500 ms gives 30 / 1500 * 60000 = 1200. Within 1000 ms the
                // previous rate and baseline are kept, so the delta keeps growing until the next
                // recompute.
                long delta = record.steps - this.manager.lastSteps;
                long time = new Date().getTime() - this.manager.startTime;
                if (time > 1000) {
                    this.manager.startTime = new Date().getTime();
                    this.manager.lastSteps = record.steps;
                    this.manager.rate = (float) delta / time * 60000.0f;
                }
                record.rate = this.manager.rate;
                this.manager.mainHandler.post(new RecordTask(this, record));
            }
        } else if (GattUuids.HISTORY_DATA.equals(bluetoothGattCharacteristic.getUuid())) {
            this.manager.log("接受读取RTC历史");
            // History arrives as a stream: each 11-byte record is appended to manager.history, a
            // 3-byte footer ends the transfer, and a 1-byte value reports sync success.
            if (bluetoothGattCharacteristic.getValue().length == 11) {
                this.manager.history.add(this.manager.parseRecord(bluetoothGattCharacteristic.getValue()));
            } else if (bluetoothGattCharacteristic.getValue().length == 3) {
                // Syncing is marked finished on any footer, even if the count check fails.
                this.manager.historySyncing = false;
                // Bytes 1 and 2 of the footer hold the record count. The list is published only if
                // the count equals the number of records received; on a mismatch nothing is
                // posted.
                String count = "" + ByteUtils.readUint16At(bluetoothGattCharacteristic.getValue(), 1, 2);
                if (this.manager.history.size() == Integer.parseInt(count)) {
                    ArrayList filtered = new ArrayList();
                    // The first record is always kept. Each later record is compared with its
                    // predecessor in manager.history, not with the last record kept.
                    if (this.manager.history.size() > 0) {
                        filtered.add(this.manager.history.get(0));
                        int i = 1;
                        while (i < this.manager.history.size()) {
                            // If the previous step rounded this predecessor in place, the rounded
                            // time is what gets compared here.
                            Date prevDate = this.manager.history.get(i - 1).time;
                            Date curDate = this.manager.history.get(i).time;
                            if (!prevDate.equals(curDate)) {
                                // extra offset for half- and quarter-hour time zones, from the
                                // minutes of the zone's offset at that date
                                long offset = 0;
                                // Minutes part of the zone offset at that instant, made positive:
                                // +5:30 and -3:30 both give 30. Subtracting the offset before
                                // dividing by an hour, then adding it back, rounds to local hour
                                // boundaries rather than UTC ones.
                                int zoneMinutes = Math.abs(TimeZone.getDefault().getOffset(curDate.getTime()) / 60000 % 60);
                                if (zoneMinutes == 30) {
                                    offset = 1800000;
                                }
                                if (zoneMinutes == 45) {
                                    offset = 900000;
                                }
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                String prevText = simpleDateFormat.format(prevDate);
                                String curText = simpleDateFormat.format(curDate);
                                // With this pattern, the first 13 characters are the date and
                                // hour, and characters 14 and 15 are the minutes.
                                String prevHour = prevText.substring(0, 13);
                                String curHour = curText.substring(0, 13);
                                String prevMinute = prevText.substring(14, 16);
                                String curMinute = curText.substring(14, 16);
                                long diff = prevDate.getTime() - curDate.getTime();
                                // Within the same hour, only a record at minute 00 is kept; any
                                // other minute is skipped without rounding.
                                if (prevHour.equals(curHour)) {
                                    if (!curMinute.equals("00")) {
                                        i++;
                                        continue;
                                    }
                                } else if (prevMinute.equals("00")) {
                                    if (!curMinute.equals("00")) {
                                        if (diff > 3600000 || diff < 0) {
                                            this.manager.history.get(i).time = new Date(((((curDate.getTime() - offset) / 3600000) + 1) * 3600000) + offset);
                                        } else if (diff > 0) {
                                            i++;
                                            continue;
                                        }
                                    }
                                } else if (!curMinute.equals("00")) {
                                    this.manager.history.get(i).time = new Date(((((curDate.getTime() - offset) / 3600000) + 1) * 3600000) + offset);
                                }
                                filtered.add(this.manager.history.get(i));
                            }
                            i++;
                        }
                    }
                    this.manager.mainHandler.post(new RecordsTask(this, filtered));
                }
            } else if (bluetoothGattCharacteristic.getValue().length == 1) {
                this.manager.mainHandler.post(new SyncTask(this, bluetoothGatt));
            }
        } else if (GattUuids.SENSOR_DATA.equals(bluetoothGattCharacteristic.getUuid())) {
            this.manager.session.onNotification(bluetoothGattCharacteristic.getUuid(), bluetoothGattCharacteristic.getValue());
        }
    }

    /**
     * Only a successful read (status 0) of the device-info characteristic is used; its bytes are
     * decoded as UTF-8 and posted to onInfoRead.
     */
    @Override
    public void onCharacteristicRead(final BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        this.manager.log("onCharacteristicRead characteristicUUID=" + bluetoothGattCharacteristic.getUuid().toString() + "; status=" + status + "; value=" + HexUtils.toHexString(bluetoothGattCharacteristic.getValue()));
        if (GattUuids.DEVICE_INFO.equals(bluetoothGattCharacteristic.getUuid()) && status == 0) {
            try {
                String info = new String(bluetoothGattCharacteristic.getValue(), "UTF-8");
                info.substring(info.length() - 1, info.length());
                if (this.manager.listener != null) {
                    this.manager.mainHandler.post(new InfoTask(this, bluetoothGatt, info));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A successful bind write triggers writeTime(). The time write's result then reports
     * onBondChanged: true on success, false on status 257. Sensor-session writes are forwarded
     * only inside the success branch, so the session always receives status 0 from them.
     */
    @Override
    public void onCharacteristicWrite(final BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        this.manager.log("onCharacteristicWrite characteristicUUID=" + bluetoothGattCharacteristic.getUuid().toString() + "; status=" + status + "; value=" + HexUtils.toHexString(bluetoothGattCharacteristic.getValue()));
        if (status == 0) {
            if (GattUuids.BIND.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.writeTime();
            } else if (GattUuids.PERSON_INFO.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.log("person info write OK.");
            } else if (GattUuids.TIME.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.log("time data write OK.");
                this.manager.requestStop();
                if (this.manager.listener != null) {
                    this.manager.mainHandler.post(new BondTask(this, bluetoothGatt));
                }
            } else if (GattUuids.SENSOR_WRITE_FIRST.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.session.onFirstWrite(status);
            } else if (GattUuids.SENSOR_WRITE_SECOND.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.session.onSecondWrite(status);
            } else if (GattUuids.SENSOR_WRITE_THIRD.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.session.onThirdWrite(status);
            } else if (GattUuids.SENSOR_WRITE_FOURTH.equals(bluetoothGattCharacteristic.getUuid())) {
                this.manager.session.onFourthWrite(status);
            }
        } else if (status == 257 && GattUuids.TIME.equals(bluetoothGattCharacteristic.getUuid())) {
            if (this.manager.listener != null) {
                this.manager.mainHandler.post(new BondFailTask(this, bluetoothGatt));
            }
        }
        // Checked apart from the status 0 branch: an unbind write reporting status 133 is what
        // triggers onUnbound.
        if (status == 133 && GattUuids.UNBIND.equals(bluetoothGattCharacteristic.getUuid())) {
            this.manager.log("unbind write OK.");
            if (this.manager.listener != null) {
                this.manager.mainHandler.post(new UnbindTask(this, bluetoothGatt));
            }
        }
    }

    /**
     * Each change is stored in connectState and cancels any history sync in progress. State 2
     * (STATE_CONNECTED) starts discovery and state 0 (STATE_DISCONNECTED) closes the gatt. Other
     * states are only recorded and reported.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt bluetoothGatt, int status, final int newState) {
        this.manager.log("onConnectionStateChange status=" + status + ", newState=" + newState);
        this.manager.connectState = newState;
        this.manager.historySyncing = false;
        if (newState != 0) {
            if (newState == 2) {
                // Acts on manager.gatt, not the callback argument, so that field must already hold
                // this connection.
                this.manager.gatt.discoverServices();
            }
        } else {
            this.manager.gatt.close();
        }
        if (this.manager.listener != null) {
            this.manager.mainHandler.post(new ConnectionStateTask(this, bluetoothGatt, newState));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        // Only the sensor-data descriptor is handled, and its status is forwarded whether or not
        // the write succeeded.
        if (GattUuids.SENSOR_DATA.equals(bluetoothGattDescriptor.getCharacteristic().getUuid())) {
            this.manager.session.onDescriptorWritten(status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        this.manager.log(bluetoothGatt.getServices().toString());
        if (status == 0) {
            this.manager.pair();
        }
    }
}
