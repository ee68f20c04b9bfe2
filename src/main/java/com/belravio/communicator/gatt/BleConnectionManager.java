/*
 * Drives one BLE wearable over GATT as a process-wide singleton: it opens the GATT connection,
 * stops LE scans and turns requests such as pairing, time writes and history reads into CMD_*
 * messages. Those messages run one at a time on a dedicated HandlerThread. There CommandHandler
 * looks up a service and characteristic and writes a short command value, usually also enabling
 * notifications. The instance hands itself to the GattCallback, LeScanCallbackImpl,
 * SessionCallbackForwarder and ScanTimeoutTask objects it creates, and reports to the single
 * BleCallback set with setListener. initialize must run before connecting or scanning, because it
 * supplies the Context, the adapter, the height and weight that parseHistoryRecord uses, and the
 * pairing bytes.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import app.ble.BleCallback;
import app.ble.core.gatt.GattUuids;
import app.ble.core.gatt.TransportSupport;
import app.ble.data.model.BleRecord;
import app.ble.core.session.GattSession;
import app.ble.core.session.GattSessionCallback;
import app.util.bytes.ByteUtils;
import app.util.bytes.FileLogger;

import com.belravio.Logger;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BleConnectionManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BleConnectionManager instance;
    private BluetoothAdapter bluetoothAdapter;
    private boolean logEnabled;
    HashMap<String,BluetoothDevice> scannedDevices;

    /**
     * Message codes for CommandHandler; a message with any other code matches no case in its
     * switch and does nothing.
     */
    private static final int CMD_PAIR = 3;
    private static final int CMD_SYNC_TIME = 4;
    private static final int CMD_SYNC = 5;
    private static final int CMD_PEDOMETER = 6;
    private static final int CMD_HISTORY_READY_REQUEST = 7;
    private static final int CMD_REALTIME = 8;
    private static final int CMD_STOP_READ = 9;
    private static final int CMD_HISTORY_READY_FINISH = 10;
    private static final int CMD_SYNC_REQUEST = 13;

    private Context context;
    BleCallback listener;
    private double height,weight;
    /**
     * mDelayRead starts true, so the first startHistoryRead waits 1500 ms. Handling CMD_SYNC or
     * CMD_HISTORY_READY_REQUEST clears it, and this class never sets it back to true.
     */
    boolean mIsConnecting = false, mDelayRead = true;

    private BluetoothManager mManager;
    BluetoothGatt mBluetoothGatt;

    /**
     * Set to 1 as soon as connectDevice starts a connection; pairDevice treats 0 as not connected.
     */
    int mConnectionState;
    /**
     * Guards CMD_HISTORY_READY_REQUEST against a second request; within this class it is only ever
     * set to true.
     */
    boolean syncing;
    long stepCount;
    long stepTime;
    float stepRate;
    GattSession gattSession;
    private boolean scanning =false;
    /**
     * The first call also starts the BluetoothHandler thread and creates mainHandler with the
     * no-argument Handler constructor. That call must therefore come from a thread that has a
     * Looper, or the constructor throws.
     */
    public static BleConnectionManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    private String mDeviceAddress;

    private HandlerThread mHandlerThread;
    private CommandHandler mHandler;
    private final Runnable stopScanTask = new ScanTimeoutTask(this);
    /**
     * Emptied by each accepted history request before the request is written.
     */
    ArrayList<BleRecord> historyList;
    /**
     * The bytes written for pairing; once setDeviceMac has run, this is never null and holds at
     * least six entries.
     */
    private byte[] mDeviceMac;
    private final GattSessionCallback sessionCallback = new SessionCallbackForwarder(this);
    private BluetoothGattCallback mGattCallback = new GattCallback(this);
    private BluetoothAdapter.LeScanCallback scanCallback = new LeScanCallbackImpl(this);

    private BleConnectionManager() {
        log("new Instance");
        // Commands run on this thread's looper, so writes go out in the order they were queued and
        // never on the caller's thread.
        mHandlerThread = new HandlerThread("BluetoothHandler");
        mHandlerThread.start();
        mHandler = new CommandHandler(mHandlerThread.getLooper());
        historyList = new ArrayList<>();
        // Bound to the constructing thread's Looper; stopScan cancels the scan timeout task on it.
        mainHandler = new Handler();
        scannedDevices = new HashMap<>();
    }

    /**
     * Reports -1 (through isContextReady) when no Context is set. Reports -2 when the device lacks
     * the Bluetooth LE feature, the adapter is null or Bluetooth is switched off. It only reports
     * and never stops initialize.
     */
    private void checkBluetooth() {
        if (isContextReady()) {
           final boolean hasBle = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (hasBle && bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                        notifyError(-2);
                    }
                }else{
                notifyError(-2);
            }
        }
    }


    /**
     * A false result also sends error -1 to the listener, so each caller that checks it produces
     * that error.
     */
    private boolean isContextReady() {
        if (context == null) {
            notifyError(-1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Queues the sync request command for the connected wearable.
     */
    final void sendSyncRequest() {
        // Handled on the command thread as CMD_SYNC_REQUEST, which writes 3 to REALTIME_DATA. It
        // does nothing if the GATT, service or characteristic is missing.
        Message message = mHandler.obtainMessage();
        message.what = CMD_SYNC_REQUEST;
        message.sendToTarget();
    }

    /**
     * Null until connectDevice has created a GATT client.
     */
    public BluetoothDevice getGattDevice() {
        if (mBluetoothGatt != null) {
            return mBluetoothGatt.getDevice();
        }
        return null;
    }
    /**
     * Each case writes or reads at most one characteristic. A missing GATT, service or
     * characteristic makes the command a silent no-op, and no error goes to the listener.
     */
    class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }
        private void handleCommand(Message message) {
            message.getData();
            switch (message.what) {
                case CMD_PAIR: {
                    // Only the first six bytes of mDeviceMac are written, so a longer array given
                    // to setDeviceMac is cut to six.
                    byte[] des = new byte[6];
                    if (mDeviceMac != null) {
                        if (mDeviceMac.length >= 6) {
                            des[0] = mDeviceMac[0];
                            des[1] = mDeviceMac[1];
                            des[2] = mDeviceMac[2];
                            des[3] = mDeviceMac[3];
                            des[4] = mDeviceMac[4];
                            des[5] = mDeviceMac[5];
                        }
                    } else {
                        // Reached only while mDeviceMac is null, before setDeviceMac or initialize
                        // has run. It takes the last six characters of mDeviceAddress as UTF-8
                        // bytes (one byte each for ASCII text), so the address must be at least
                        // six characters long.
                        byte[] bytes = mDeviceAddress.substring(mDeviceAddress.length() - 6, mDeviceAddress.length()).getBytes(Charset.forName("UTF-8"));
                        des[0] = bytes[0];
                        des[1] = bytes[1];
                        des[2] = bytes[2];
                        des[3] = bytes[3];
                        des[4] = bytes[4];
                        des[5] = bytes[5];
                    }


                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.BIND);
                            if (characteristic != null) {
                                // The value is written and notifications are enabled on the same
                                // characteristic, so later changes to it are delivered to the GATT
                                // callback.
                                characteristic.setValue(des);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }

                    break;
                }
                case CMD_SYNC_TIME: {
                    // android.text.format.Time holds the full year and a month from 0 to 11. The
                    // month is sent unchanged, the same 0-based form that parseHistoryRecord
                    // increments when it reads records.
                    Time time = new Time();
                    time.setToNow();
                    int y = time.year, M = time.month, d = time.monthDay, h = time.hour, m = time.minute,
                            s = time.second;
                    int[] ints = ByteUtils.toTwoBytes(y);
                    // Seven bytes: two from ByteUtils.toTwoBytes for the year, then month, day,
                    // hour, minute and second, each cast to one byte. At 14:05:09 the last three
                    // bytes are 14, 5 and 9.
                    byte[] values = new byte[7];
                    values[0] = (byte) ints[0];
                    values[1] = (byte) ints[1];
                    values[2] = (byte) M;
                    values[3] = (byte) d;
                    values[4] = (byte) h;
                    values[5] = (byte) m;
                    values[6] = (byte) s;
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.TIME);
                            if (characteristic != null) {
                                characteristic.setValue(values);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }

                    break;
                }
                case CMD_SYNC: {

                    // Clears the 1500 ms delay for later history reads, even when the write below
                    // can't be sent.
                    mDelayRead = false;
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (characteristic != null) {
                                byte[] values = new byte[1];
                                values[0] = 1;
                                characteristic.setValue(values);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                    break;
                }
                case CMD_HISTORY_READY_REQUEST: {

                        mDelayRead = false;
                        // A request while syncing is true is dropped. syncing becomes true only
                        // once the write is issued, so a request that found no GATT or
                        // characteristic can be retried.
                        if (!syncing){
                            historyList.clear();

                            if (mBluetoothGatt != null) {
                                BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                                if (bluetoothGattService != null) {
                                    BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.HISTORY_DATA);
                                    if (characteristic != null) {
                                        byte[] values = new byte[1];
                                        values[0] = 1;
                                        characteristic.setValue(values);
                                        mBluetoothGatt.writeCharacteristic(characteristic);
                                        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                                        syncing=true;
                                    }
                                }
                            }
                        }
                        break;
                }
                case CMD_REALTIME: {
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SENSOR_SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.DEVICE_INFO);
                            if (characteristic != null) {
                                // This case reads the characteristic instead of writing a value,
                                // and on SENSOR_SERVICE rather than SERVICE.
                                mBluetoothGatt.readCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                    break;
                }
                case CMD_PEDOMETER: {
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (characteristic != null) {
                                byte[] values = new byte[1];
                                values[0] = 2;
                                characteristic.setValue(values);
                                // Unlike the other write commands, this one does not enable
                                // notifications.
                                mBluetoothGatt.writeCharacteristic(characteristic);
                            }
                        }
                    }
                    break;
                }
                case CMD_STOP_READ: {
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.STOP_CHARACTERISTIC);
                            if (characteristic != null) {
                                byte[] values = new byte[1];
                                // 0xff does not fit a signed byte, so the cast stores -1, whose
                                // bit pattern is 11111111.
                                values[0] = (byte) 0xff;

                                characteristic.setValue(values);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                    break;
                }
                case CMD_HISTORY_READY_FINISH: {
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.HISTORY_DATA);
                            if (characteristic != null) {
                                byte[] values = new byte[1];
                                // Writes 2 on HISTORY_DATA, where the request wrote 1; syncing and
                                // historyList are not changed here.
                                values[0] = 2;
                                characteristic.setValue(values);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                    break;
                }
                case CMD_SYNC_REQUEST: {
                    if (mBluetoothGatt != null) {
                        BluetoothGattService bluetoothGattService = mBluetoothGatt.getService(GattUuids.SERVICE);
                        if (bluetoothGattService != null) {
                            BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (characteristic != null) {
                                byte[] values = new byte[1];
                                values[0] = 3;
                                characteristic.setValue(values);
                                mBluetoothGatt.writeCharacteristic(characteristic);
                                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                            }
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The command is handled first, and then Handler's default handling runs, which does
            // nothing.
            handleCommand(msg);
            super.handleMessage(msg);
        }
    }
    /**
     * Pair with the device, connecting to it first when not connected
     */
    public void pairDevice() {
        log("pair Device.");
        // A state of 0 means not connected. getGattDevice returns null when no GATT exists, and
        // connectDevice then connects nothing.
        if (mConnectionState == 0) {
            log("no connected, connecting Device: " + getGattDevice());
            connectDevice(getGattDevice());
        } else {
            // Any non-zero state queues the pair write right away, including the 1 that
            // connectDevice sets before the connection completes.
            Message message = mHandler.obtainMessage();
            message.what = CMD_PAIR;
            message.sendToTarget();
        }
    }
    /**
     * Read out history
     */
    public void startHistoryRead() {
        log("read history data.");
        Message message = mHandler.obtainMessage();
        message.what = CMD_HISTORY_READY_REQUEST;
        // The first read after construction waits 1500 ms. Once CMD_SYNC or a history request has
        // been handled, the command is queued at once.
        if (mDelayRead) {
            mHandler.sendMessageDelayed(message, 1500);
        } else {
            message.sendToTarget();
        }
    }

    /**
     * write time to wearable
     */
    public void writeTime() {
        log("write time.");
        Message message = mHandler.obtainMessage();
        message.what = CMD_SYNC_TIME;
        message.sendToTarget();
    }

    /**
     * Disconnects only when device has the same address as the current GATT's device, so device
     * must be non-null. The GATT object stays in mBluetoothGatt and close is not called.
     */
    public boolean disconnectDevice(BluetoothDevice device) {
        if (mBluetoothGatt == null) {
            log("disconnect Device, mBluetoothGatt is null.");
            return false;
        }
        if (device.getAddress().equals(mBluetoothGatt.getDevice().getAddress())) {
            log("disconnect Device " + mBluetoothGatt.getDevice().getAddress());
            mBluetoothGatt.disconnect();
            return true;
        } else {
            log("disconnect Device error: difference mac.");
            return false;
        }
    }

    /**
     * Writes to both Logger and FileLogger, and only after setLogEnabled(true); logging is off by
     * default.
     */
    void log(String value) {
        if (!logEnabled) return;
        Logger.logInfo("QY19Manager", value);
        FileLogger.logError("QY19Manager", value);
    }


    public void finishHistoryRead() {
        log("read history data.");
        Message message = mHandler.obtainMessage();
        message.what = CMD_HISTORY_READY_FINISH;
        message.sendToTarget();
    }

    /**
     * Needs initialize first: without a Context it reports error -1 and returns false. A null
     * device returns false with no error.
     */
    public boolean connectDevice(final BluetoothDevice device) {
        if (!isContextReady()) {
            log("connect device no init.");
            return false;
        }
        if (device != null) {
            log("connect device " + device.getAddress());
            // autoConnect is false in both calls, so this is a direct connection attempt rather
            // than a background one.
            if (TransportSupport.isLeTransportSupported()) {
                // We explicitly want Bluetooth LE on new devices
                mBluetoothGatt = device.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
            }
            // State 1 is set and reported before the connection completes; BleCallbackListener
            // acts only on state 0.
            mConnectionState = 1;
            if (listener != null) {
                listener.onConnectionStateChanged(mBluetoothGatt, mConnectionState);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads fields through ByteUtils at offsets 0 to 10: the mode at 0, the step count with
     * readBigEndianLong(b, 1, 4), the year with readUint16At(b, 5, 6), then month, day, hour and
     * minute at 7, 8, 9 and 10.
     */
    BleRecord parseHistoryRecord(byte[] b) {
        BleRecord record;
        int mode = ByteUtils.readSignedByte(b, 0);
        long step = ByteUtils.readBigEndianLong(b, 1, 4);

        int year = ByteUtils.readUint16At(b, 5, 6);
        int month = ByteUtils.readSignedByte(b, 7);
        int day = ByteUtils.readSignedByte(b, 8);
        int hour = ByteUtils.readSignedByte(b, 9);
        int min = ByteUtils.readSignedByte(b, 10);
        String yearStr = year + "";
        // Incremented to the 1 to 12 month that the MM pattern expects, mirroring the 0-based
        // month that CMD_SYNC_TIME writes.
        ++month;
        String monthStr = month + "";
        String dayStr = day + "";
        String hourStr = hour + "";
        String minStr = min + "";

        // Month and day get a leading zero, so 3 becomes 03. Hour and minute stay unpadded, so
        // 9:05 goes to the parser as 9:5.
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        } else {
            monthStr = monthStr + "";
        }

        if (dayStr.length() == 1) {
            dayStr = "0" + dayStr;
        } else {
            dayStr = dayStr + "";
        }

        String dateStr = yearStr + "-" + monthStr + "-" + dayStr;
        String timeStr = hourStr + ":" + minStr;

        // For height 170 and 1000 steps, the distance is 170 / 100 * 1000 * 0.385 = 654.5. With
        // weight 70, the calories are 70 * 654.5 * 0.6536 / 1000, about 29.94.
        float distance = (float) (height / 100.0 * step * 0.385);
        float calories = (float) (weight * distance * 0.6536 / 1000);
        // Parsed in the default time zone, unlike the UTC format that StepDataAdapter uses for
        // stored times.
        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d;
        try {
            String dateVal = dateStr + " " + timeStr;
            d = f.parse(dateVal);
            Logger.logWarning("HistDate",d.toString());
            record = new  BleRecord(mode, step, distance, 0f, calories, d);
        } catch (ParseException e) {
            record = new BleRecord(mode, step, distance, 0f, calories, new Date());
            e.printStackTrace();
        }

        return record;
    }

    /**
     * Initialisation of the library
     */
    public void initialize(Context context,double height, double weight, byte[] mac) {
        // Call before connectDevice, stopScan and startSession, with a non-null context. Set the
        // listener first, because checkBluetooth reports its errors through it.
        log("initLibrary+ ");
        if (mac != null && mac.length >= 6) {
            log("Device flag: "+mac[0]+" "+mac[1]+" "+mac[2]+" "+mac[3]+" "+mac[4]+" "+mac[5]);
        }
        this.context = context;
        mManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = mManager.getAdapter();
        this.height = height;
        this.weight = weight;
        // setDeviceMac pads a null or short mac to six bytes.
        this.setDeviceMac(mac);

        checkBluetooth();
        FileLogger.init(context);
    }



    public void stopScan() {
        log("cancel Scan BLE.");
        // Needs initialize first, which is where bluetoothAdapter is set.
        bluetoothAdapter.stopLeScan(scanCallback);
        // Also cancels the pending stopScanTask on mainHandler, so the task doesn't fire after a
        // manual stop.
        mainHandler.removeCallbacks(stopScanTask);
        scanning = false;

    }

    /**
     * Starts the firmware session on the connected band with the firmware file at firmwarePath.
     */
    public void startSession(String firmwarePath) {
        // Requires an existing GATT connection, because getGattDevice() must be non-null. Each
        // call replaces gattSession with a new session. OtaUpdater.onStatus calls this with its
        // firmware path.
        gattSession = new GattSession(mBluetoothGatt, getGattDevice().getAddress());
        gattSession.start(firmwarePath, sessionCallback);
    }

    private void notifyError(int error) {
        // Errors are dropped when no listener has been set.
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void setListener(BleCallback listener) {
        this.listener = listener;
    }

    /**
     * Always keeps at least six bytes. Null gives six zeros, and a shorter array is copied into
     * six zero-padded bytes, so {1, 2, 3} becomes {1, 2, 3, 0, 0, 0}. An array of six or more is
     * kept by reference, so later changes by the caller show up in the pair write.
     */
    public void setDeviceMac(byte[] mac) {
        if (mac == null) {
            mDeviceMac = new byte[6];
            mDeviceMac[0] = 0x00;
            mDeviceMac[1] = 0x00;
            mDeviceMac[2] = 0x00;
            mDeviceMac[3] = 0x00;
            mDeviceMac[4] = 0x00;
            mDeviceMac[5] = 0x00;
        } else {
            if (mac.length < 6) {
                mDeviceMac = new byte[6];
                mDeviceMac[0] = 0x00;
                mDeviceMac[1] = 0x00;
                mDeviceMac[2] = 0x00;
                mDeviceMac[3] = 0x00;
                mDeviceMac[4] = 0x00;
                mDeviceMac[5] = 0x00;

                for (int i = 0; i < mac.length; i++) {
                    mDeviceMac[i] = mac[i];
                }
            } else {
                mDeviceMac = mac;
            }
        }
    }

    public void setLogEnabled(boolean b) {
        logEnabled = b;
    }


    /**
     * Created in the constructor on the constructing thread's Looper; here it carries the scan
     * timeout task.
     */
    Handler mainHandler;
}
