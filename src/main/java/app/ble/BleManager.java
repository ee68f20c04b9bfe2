/*
 * Runs a single shared connection to one BLE device and turns requests such as pairing, clock
 * setting and real-time or history control into fixed byte writes to characteristics of its GATT
 * service. Public methods post message codes to a handler on a background HandlerThread, and
 * ManagerHandler looks up the service and characteristic on the shared gatt field for each code
 * before writing, so no command reaches the device before connect has set gatt. initialize must
 * run first: connect uses its context, stopScan its adapter, and parseRecord its height and
 * weight. parseRecord turns a raw history record into a BleRecord with derived distance, calories
 * and a parsed timestamp.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import app.ble.core.gatt.GattUuids;
import app.ble.core.gatt.TransportSupport;
import app.ble.data.model.BleRecord;
import app.ble.core.session.GattSession;
import app.ble.core.session.GattSessionCallback;
import app.util.bytes.ByteUtils;
import app.util.bytes.FileLogger;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BleManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built manager.
     */
    private static volatile BleManager instance;
    private boolean scanning = false;
    boolean connectPending = false;
    /**
     * Keyed by device address string; created empty in the constructor.
     */
    HashMap<String, BluetoothDevice> devicesByAddress;
    /**
     * Null until connect runs; getDevice, startSession and every ManagerHandler case read it, and
     * each case does nothing while it is null.
     */
    BluetoothGatt gatt;
    /**
     * BLE设备连接状态
     * 0 未连接
     * 1 连接中
     */
    int connectState;

    /**
     * Replaced on each startSession call.
     */
    GattSession session;

    /**
     * Bound to the looper of the thread that first calls getInstance; stopScan removes the scan
     * timeout from it.
     */
    Handler mainHandler;
    ArrayList<BleRecord> history;
    float rate;
    long startTime;
    long lastSteps;
    /**
     * Gates log: when false, log writes nothing to logcat or to the file logger.
     */
    private boolean debug;
    private Context context;
    private HandlerThread handlerThread;
    private ManagerHandler handler;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * May be null; connect and notifyError check it before each call.
     */
    BleCallback listener;


    /**
     * Cleared by message codes 5 and 7.
     */
    boolean idle = true;
    private double height;
    private double weight;
    /**
     * Read by case 3 only when pairKeyBytes is null, and it must then hold at least six
     * characters.
     */
    private String pairKey;
    private byte[] pairKeyBytes;
    /**
     * Set by case 7 once the history start write is issued, and it keeps later code-7 messages
     * from clearing history again.
     */
    boolean historySyncing;

    /**
     * Removed from mainHandler by stopScan, so a manual stop cannot be followed by a late timeout.
     */
    private final Runnable scanTimeout = new ScanTimeoutTask(this);

    /**
     * Each callback object is built with this manager, so it can reach the manager's
     * package-private state.
     */
    private final GattSessionCallback sessionCallback = new CallbackBridge(this);

    private BluetoothGattCallback gattCallback = new GattCallback(this);

    private BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(this);

    /**
     * 初始化BLE
     */
    private BleManager() {

        log("new Instance");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, so this order is required.
        this.handlerThread = new HandlerThread("BluetoothHandler");
        this.handlerThread.start();
        this.handler = new ManagerHandler(this.handlerThread.getLooper());
        history = new ArrayList<>();
        // Uses the calling thread's looper, so getInstance must first run on a thread that has
        // one, or this constructor throws.
        mainHandler = new Handler();
        devicesByAddress = new HashMap<>();
    }

    /**
     * Guards connect: until initialize sets context it reports error -1 to the listener and
     * returns false.
     */
    private boolean ensureInitialized() {
        if (this.context == null) {
            notifyError(-1);
            return false;
        }
        return true;
    }

    /**
     * 通过后台线程向控制特征写入 3。
     */
    final void requestStop() {
        // Posts code 13, so the write runs on the background thread, not the caller's.
        Message msg = handler.obtainMessage();
        msg.what = 13;
        msg.sendToTarget();
    }

    public void pair(){
        log("pair Device.");
        // When not connected, this only starts a connection and returns; the pair code is not sent
        // in that call. getDevice() reads from gatt, so with no gatt yet connect gets null and
        // returns false.
        if (this.connectState == 0){
            log("no connected, connecting Device: "+this.getDevice());
            this.connect(this.getDevice());
            return;
        }
        // With any nonzero connectState, including 1 (connecting), the pair code is queued even if
        // service discovery has not yet finished, and the case then finds no service and writes
        // nothing.
        Message msg = this.handler.obtainMessage();
        msg.what = 3;
        msg.sendToTarget();
    }

    public void writeTime(){
        log("write time.");
        // Code 4 builds the timestamp on the handler thread, so the time sent is read when the
        // message runs, not when writeTime was called.
        Message msg = this.handler.obtainMessage();
        msg.what = 4;
        msg.sendToTarget();
    }

    /**
     * Lazily creates the one instance; the unlocked first check skips the lock once it exists.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    final void log(String message){
        if (this.debug){
            Log.d("QY19Manager",message);
            FileLogger.logError("QY19Manager",message);
        }
    }

    /**
     * Runs every command on the background looper, one at a time; each case silently skips its
     * write when gatt, the service or the characteristic is missing.
     */
    class ManagerHandler extends Handler {
        public ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            switch (msg.what) {
                case 3: {
                    // 发送配对码
                    byte[] bytes = new byte[6];
                    if (pairKeyBytes != null) {
                        // A pairKeyBytes shorter than six leaves bytes at its default contents; a
                        // longer one adds only its first six bytes.
                        if (pairKeyBytes.length >= 6) {
                            bytes[0] = pairKeyBytes[0];
                            bytes[1] = pairKeyBytes[1];
                            bytes[2] = pairKeyBytes[2];
                            bytes[3] = pairKeyBytes[3];
                            bytes[4] = pairKeyBytes[4];
                            bytes[5] = pairKeyBytes[5];
                        }
                    } else {
                        // Takes the last six characters, e.g. "AB123456" gives "123456", whose
                        // UTF-8 bytes are 0x31 to 0x36; a non-ASCII character takes several bytes,
                        // so only the first six bytes are sent.
                        String key = pairKey.substring(
                                pairKey.length() - 6,
                                pairKey.length()
                        );
                        byte[] keyBytes = key.getBytes(Charset.forName("UTF-8"));
                        bytes[0] = keyBytes[0];
                        bytes[1] = keyBytes[1];
                        bytes[2] = keyBytes[2];
                        bytes[3] = keyBytes[3];
                        bytes[4] = keyBytes[4];
                        bytes[5] = keyBytes[5];
                    }
                    if (gatt != null){
                        BluetoothGattService service = gatt.
                                getService(GattUuids.SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic writeCharacteristic = service.
                                    getCharacteristic(GattUuids.BIND);
                            if (writeCharacteristic != null){
                                writeCharacteristic.setValue(bytes);
                                gatt.writeCharacteristic(writeCharacteristic);
                                // setCharacteristicNotification only turns on local delivery of
                                // notifications; it does not write the characteristic's descriptor
                                // on the device.
                                gatt.setCharacteristicNotification(writeCharacteristic,true);
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // 写系统时间
                    Time t = new Time();
                    t.setToNow(); // 取得系统时间。
                    int curYear = t.year;
                    // Sent zero-based, so March goes out as 2; parseRecord adds 1 back on records
                    // read from the device.
                    int curMonth = t.month; // 0-11
                    int curDay = t.monthDay;
                    int curHour = t.hour;
                    int curMinute = t.minute;
                    int curSecond = t.second;
                    int[] yearBytes = ByteUtils.toTwoBytes(curYear);
                    byte[] bytes = new byte[7];
                    bytes[0] = (byte) yearBytes[0];
                    bytes[1] = (byte) yearBytes[1];
                    bytes[2] = (byte) curMonth;
                    bytes[3] = (byte) curDay;
                    // At 14:05:09, bytes 4 to 6 are 14, 5 and 9.
                    bytes[4] = (byte) curHour;
                    bytes[5] = (byte) curMinute;
                    bytes[6] = (byte) curSecond;
                    if (gatt != null){
                        BluetoothGattService service = gatt.
                                getService(GattUuids.SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic writeCharacteristic = service.
                                    getCharacteristic(GattUuids.TIME);
                            if (writeCharacteristic!= null){
                                writeCharacteristic.setValue(bytes);
                                gatt.writeCharacteristic(writeCharacteristic);
                                gatt.setCharacteristicNotification(writeCharacteristic,true);
                            }
                        }
                    }

                    break;
                }
                case 6: {
                    // 向控制特征写入 2
                    if (gatt != null) {
                        BluetoothGattService service = gatt.getService(GattUuids.SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic ctrl = service.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (ctrl != null) {
                                ctrl.setValue(new byte[]{2});
                                gatt.writeCharacteristic(ctrl);
                            }
                        }
                    }
                    break;
                }

                case 5: {
                    // 发送控制指令
                    idle = false;
                    if (gatt != null) {
                        BluetoothGattService service = gatt.getService(GattUuids.SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic ctrl = service.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (ctrl != null) {
                                ctrl.setValue(new byte[]{1});
                                gatt.writeCharacteristic(ctrl);
                                gatt.setCharacteristicNotification(ctrl, true);
                            }
                        }
                    }
                    break;
                }

                case 10: {
                    // 历史同步指令
                    if (gatt != null) {
                        BluetoothGattService historyService = gatt.getService(GattUuids.SERVICE);
                        if (historyService != null) {
                            BluetoothGattCharacteristic historyCtrl = historyService.getCharacteristic(GattUuids.HISTORY_DATA);
                            if (historyCtrl != null) {
                                historyCtrl.setValue(new byte[]{2});
                                gatt.writeCharacteristic(historyCtrl);
                                gatt.setCharacteristicNotification(historyCtrl, true);
                            }
                        }
                    }
                    break;
                }

                case 8: {
                    // 读取特征
                    if (gatt != null){
                        // Reads from SENSOR_SERVICE, not SERVICE; the value arrives later through
                        // the GATT callback, not here.
                        BluetoothGattService service = gatt.
                                getService(GattUuids.SENSOR_SERVICE);

                        if (service != null){
                            BluetoothGattCharacteristic infoCharacteristic = service.
                                    getCharacteristic(GattUuids.DEVICE_INFO);
                            if (infoCharacteristic!= null){
                                gatt.readCharacteristic(infoCharacteristic);
                                gatt.setCharacteristicNotification(infoCharacteristic,true);
                            }
                        }
                    }

                    break;
                }

                case 9: // 写入 0xFF
                {
                    if (gatt != null) {
                        BluetoothGattService service = gatt.getService(GattUuids.SERVICE);
                        if (service != null) {
                            // Uses its own STOP_CHARACTERISTIC, separate from the REALTIME_DATA
                            // control that codes 6 and 13 write.
                            BluetoothGattCharacteristic stopCtrl = service.getCharacteristic(GattUuids.STOP_CHARACTERISTIC);
                            if (stopCtrl != null) {
                                stopCtrl.setValue(new byte[]{(byte) 0xFF});
                                gatt.writeCharacteristic(stopCtrl);
                                gatt.setCharacteristicNotification(stopCtrl, true);
                            }
                        }
                    }
                    break;
                }

                case 13: {
                    // 向控制特征写入 3
                    if (gatt != null) {
                        BluetoothGattService service = gatt.getService(GattUuids.SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic ctrl = service.getCharacteristic(GattUuids.REALTIME_DATA);
                            if (ctrl != null) {
                                ctrl.setValue(new byte[]{3});
                                gatt.writeCharacteristic(ctrl);
                                gatt.setCharacteristicNotification(ctrl, true);
                            }
                        }
                    }
                    break;
                }

                case 7: {
                    // 开始
                    idle = false;
                    if (!historySyncing) {
                        // Earlier records are dropped only when a new sync starts, never during
                        // one.
                        history.clear();
                        if (gatt != null) {
                            BluetoothGattService service = gatt.getService(GattUuids.SERVICE);
                            if (service != null) {
                                BluetoothGattCharacteristic historyCtrl = service.getCharacteristic(GattUuids.HISTORY_DATA);
                                if (historyCtrl != null) {
                                    historyCtrl.setValue(new byte[]{1});
                                    gatt.writeCharacteristic(historyCtrl);
                                    gatt.setCharacteristicNotification(historyCtrl, true);
                                    // Set only after the write is issued, so when the
                                    // characteristic is missing a later code 7 tries again.
                                    historySyncing = true;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Null before the first connect, because the device comes from gatt rather than from a stored
     * field.
     */
    public BluetoothDevice getDevice(){
        if (this.gatt != null) {
            return this.gatt.getDevice();
        }else {
            return null;
        }
    }

    /**
     * 连接蓝牙
     * @param device 蓝牙设备
     */
    public boolean connect(BluetoothDevice device) {
        if (!ensureInitialized()) {
            log("connect device no init.");
            return false;
        }

        if (device != null){

            log("connect device "+device.getAddress());

            // TRANSPORT_LE forces a low-energy link on dual-mode devices; otherwise the platform
            // picks the transport.
            if (TransportSupport.isLeTransportSupported()) {
                // autoConnect false asks for a direct connection attempt to the device instead of
                // waiting for it to appear.
                this.gatt = device.connectGatt(this.context, false,
                        gattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } else {
                this.gatt = device.connectGatt(this.context, false,
                        gattCallback);
            }
            this.connectState = 1;
            if (this.listener != null) {
                this.listener.onConnectionStateChanged(this.gatt, this.connectState);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets what connect and stopScan need (context, adapter), the height and weight that records'
     * distance and calories come from, and the pair key (six zero bytes when null).
     */
    public void initialize(Context context, double height, double weight, byte[] keyBytes) {
        this.context = context;
        this.bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.height = height;
        this.weight = weight;
        // Because this is never null after initialize, case 3 always copies from these bytes and
        // not from pairKey.
        this.pairKeyBytes = (keyBytes != null) ? keyBytes : new byte[6];
    }

    public void stopScan(){
        log("cancel Scan BLE.");
        // Also cancels the pending scan timeout, so it cannot fire after a manual stop. Needs
        // initialize to have run first; before it, bluetoothAdapter is null.
        this.bluetoothAdapter.stopLeScan(this.scanCallback);
        this.mainHandler.removeCallbacks(this.scanTimeout);
        this.scanning = false;
    }

    private void notifyError(int code) {
        // Errors are dropped when no listener is set.
        if (listener != null) {
            listener.onError(code);
        }
    }

    public void startSession(String path){
        // Needs a prior connect: the session's address comes from gatt's device.
        this.session = new GattSession(gatt,getDevice().getAddress());
        this.session.start(path,sessionCallback);
    }

    /**
     * Reads a record laid out as type at byte 0, steps starting at byte 1, year from bytes 5 to 6,
     * then month, day, hour and minute at bytes 7 to 10.
     */
    BleRecord parseRecord(byte[] record) {
        int type = ByteUtils.readSignedByte(record, 0);
        long steps = ByteUtils.readBigEndianLong(record, 1, 4);

        // Height 170 and 1000 steps give 1.7 * 1000 * 0.385 = 654.5; with weight 60, calories are
        // 60 * 654.5 * 0.6536 / 1000, about 25.67.
        float distance = (float) ((this.height/100.0f)*steps*0.385);
        float calories = (float) ((this.weight * distance * 0.6536)/1000);

        String year = ""+ ByteUtils.readUint16At(record, 5, 6);
        // The device's month is zero-based, as in the time write, so 2 becomes "03".
        String month = ""+(ByteUtils.readSignedByte(record, 7)+1);
        String day = ""+ByteUtils.readSignedByte(record, 8);
        String hour = ""+ByteUtils.readSignedByte(record, 9);
        String minute = ""+ByteUtils.readSignedByte(record, 10);

        // 如果是一个数字，前面加个0
        if (month.length() == 1) month = "0"+month;
        if (day.length() == 1) day = "0"+day;
        String date = year+"-"+month+"-"+day;
        // Hour and minute are left unpadded; SimpleDateFormat still parses "9:5" as 09:05 because
        // the fields are split by ':'.
        String time = hour+":"+minute;
        BleRecord bleRecord;
        // Uses the default time zone and is lenient, so an out-of-range field such as minute 75
        // rolls into the next hour instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date parsed = df.parse(date+" "+time);
            Log.e("HistDate",parsed.toString());
            bleRecord = new BleRecord(type, steps, distance, 0f, calories, parsed);
        } catch (ParseException e) {
            // An unparsable timestamp still yields a record, with its steps, distance and calories
            // kept and its time set to the moment of parsing.
            bleRecord = new BleRecord(type, steps, distance, 0f, calories, new Date());
            e.printStackTrace();
        }
        return bleRecord;
    }

}
