/*
 * Runs a Bluetooth LE firmware update over one GATT characteristic, using a single process-wide
 * instance. startFirmwareUpdate hands the image to a new thread. performUpdate then runs the
 * handshake, an optional connection update, the flash erase, the firmware info, the chunked data
 * transfer and a length-and-checksum finish, and it stops at the first nonzero errorCode. Each
 * command is written, then the caller blocks in waitForNotify on a shared lock until signalWaiter
 * wakes it; TimeoutCheck does that when the response timeout expires. Timer threads post checks to
 * the activity's UI thread, and those checks advance tick counters and gate chunk writes through
 * writeReady. The saved address lets an interrupted transfer of the same image resume at a 4 KB
 * boundary.
 */
package app.ota;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class OtaManager {
    static final int ERROR_WRITE_TIMEOUT = 7;
    static final int ERROR_ERASE_FLASH = 4;
    static final int ERROR_FW_UPDATE_OK = 0;
    static final int ERROR_CONNECTION_PARAMETER_UPDATE = 8;
    public static final UUID SERVICE_UUID          = UUID.fromString("");
    public static final UUID CHARACTERISTIC_UUID   = UUID.fromString("");
    private static final byte CMD_START_OTA = 0x10;
    private static final byte CMD_SET_FW_INFO = 0x11;
    private static final byte CMD_ERASE_FLASH = 0x16;
    private static final byte CMD_DATA_ACK = 0x17;
    private static final byte CMD_FW_END = 0x18;
    private static final byte CMD_ERASE_SECTOR = 0x19;
    private static final byte CMD_RESET = 0x20;
    private static final byte CMD_CONN_UPDATE = 0x21;
    private static final byte CMD_NONE = -1;
    static final int CMD_START_READ = 18;

    private static OtaManager instance = null;
    /**
     * The instance is created lazily, and the method is synchronized so two first callers can't
     * build two managers. After release clears it, the next call builds a manager with fresh
     * state.
     */
    public static synchronized OtaManager getInstance() {
        if (instance == null) instance = new OtaManager();
        return instance;
    }

    BluetoothAdapter adapter = null;
    private BluetoothManager manager = null;
    /**
     * Every command read and write goes through gatt and characteristic, so both must be set
     * before any command method runs.
     */
    BluetoothGatt gatt = null;
    BluetoothGattCharacteristic characteristic;
    Context context;
    /**
     * Firmware is sent in CHUNK_SIZE-byte writes, and a well-formed device reply is exactly
     * RESPONSE_LENGTH bytes.
     */
    final int CHUNK_SIZE = 20;
    final int RESPONSE_LENGTH = 4;

    OtaListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Object lock = new Object();
    boolean transferring = false;
    byte[] firmware;
    String deviceAddress = "";
    String deviceName = "";

    /**
     * Zero (ERROR_FW_UPDATE_OK) means no failure. Any other value makes the write and read retry
     * loops give up, and performUpdate returns at its next check.
     */
    int errorCode = 0;
    /**
     * Byte offset where the next transfer starts. It survives between performUpdate calls, so a
     * repeated update of the same image resumes, and it goes back to zero after a finished
     * transfer.
     */
    private int address = 0;
    int firmwareLength = 0;
    /**
     * 16-bit byte sum of the image that address belongs to; performUpdate compares it to decide
     * whether a resume is allowed.
     */
    private int checksum = 0;
    private int pendingCount = 0;
    int updateCount = 0;
    boolean gattConnected = false;
    boolean updateDone = false;
    boolean serviceRetry = false;
    /**
     * Command byte the device must echo in byte 2 of its reply. It is set before each write so the
     * retry loops can match the reply.
     */
    byte lastCommand = 0;
    /**
     * When true, handshake is skipped. enterOtaMode sets it, and so does a handshake that ends
     * with the link still up.
     */
    boolean initDone = false;
    int spareCounter = 0;
    private Timer timeoutTimer = null;

    //Timeout interval
    int timeoutTicks = 0;
    /**
     * Counted in one-second ticks of the timeout timer. waitForNotify resets the count, so each
     * wait gets the full window.
     */
    int timeoutLimit = 1; //seconds
    boolean timeoutRunning = false;

    //Write delay
    private Timer writeDelayTimer = null;
    int writeDelayTicks = 0;
    /**
     * Number of 1 ms write-delay ticks between writeReady releases; performUpdate lowers it to 10
     * on API 21 and later.
     */
    int writeDelayLimit = 28;
    private int writeBurst = 0;
    /**
     * Cleared after each chunk write and set again by WriteDelayCheck, which paces the data
     * writes.
     */
    boolean writeReady = true;

    private Timer pollTimer = null;
    int pollTicks = 0;

    private byte[][] buffers = new byte[RESPONSE_LENGTH][CHUNK_SIZE];
    private int pendingIndex = 0;

    private Runnable refreshTask = new RefreshTask(this);

    /**
     * The manager is fetched once and cached, but the adapter is looked up again on every call. If
     * either is null, Bluetooth can't be used and connect returns false.
     */
    private boolean initBluetooth() {
        if (manager == null) {
            manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (manager == null) {
                Log.e("OTAManager", "Unable to initialize BluetoothManager.");
                return false;
            }

        }

        adapter = manager.getAdapter();
        if (adapter == null) {
            Log.e("OTAManager", "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Removing any pending run first keeps at most one refreshTask queued, so repeated calls just
     * push it one second later.
     */
    final void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    /**
     * Clearing instance makes getInstance build a new manager, and this one no longer has
     * refreshTask pending.
     */
    public void release() {
        handler.removeCallbacks(refreshTask);
        handler = null;
        instance = null;
    }

    /**
     * close follows disconnect to release the GATT client, and nulling gatt makes a second call do
     * nothing.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * context must be the Activity passed to connect, because the timer tasks post their checks
     * through runOnUiThread; any other Context fails this cast.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    /**
     * When disconnected, or after an error, this returns four zero bytes. Callers comparing byte 2
     * with lastCommand then see no match for any of the commands sent here.
     */
    public byte[] readResponse() {
        byte[] buffer = new byte[RESPONSE_LENGTH];

        if (!gattConnected) {
            Log.i("OTAManager", "GATT disconnected, pause to read");
            return buffer;
        }

        int timeout = 0;
        // A refused read is retried every 1 ms, up to 100 attempts, and stops early once errorCode
        // is set. The wait below happens either way.
        while (gatt.readCharacteristic(characteristic) == false) {
            Log.i("OTAManager", "read char fail");
            if (errorCode != OtaManager.ERROR_FW_UPDATE_OK) {
                break;
            }

            try {
                Thread.sleep(1);

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            timeout++;
            if (timeout == 100) {
                break;
            }
        }

        Log.i("OTAManager", "wait for device reading");
        waitForNotify();

        if (errorCode != OtaManager.ERROR_FW_UPDATE_OK) {
            return buffer;
        }

        buffer = characteristic.getValue();

        // A reply of any other length is passed back unchecked, which is why callers test the
        // length before using byte 2.
        if (buffer.length != RESPONSE_LENGTH) {
            return buffer;
        }

        // These byte checks only log mismatches. The reply is returned either way, and callers
        // decide from byte 2.
        if (buffer[0] !=(byte)0x0E) {
            Log.i("OTAManager", "Error at byte 0" + buffer[0]);
        }
        if (buffer[1] !=(byte)0x02) {
            Log.i("OTAManager", "Error at byte 1" + buffer[1]);
        }
        if (buffer[2] !=lastCommand) {
            Log.i("OTAManager", "Error at byte 2" + buffer[2]);
        }
        if (buffer[3] !=(byte)0x00) {
            Log.i("OTAManager", "Error at byte 3" + buffer[3]);
        }

        return buffer;
    }

    void startBackgroundTask() {
        new Thread(new BackgroundTask(this)).start();
    }

    /**
     * If a poll timer already runs, the method returns, so repeated calls never stack timers.
     * PollTask first fires after one second, then every second.
     */
    public void startPolling() {
        if (pollTimer != null) {
            return;
        }

        pollTicks = 0;
        pollTimer = new Timer(true);
        pollTimer.schedule(new PollTask(), 1000, 1000);
    }

    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    //Timer task, Receive response timeout
    public void startTimeout() {
        // The guard keeps a single timer. timeoutRunning lets a check already queued on the UI
        // thread see that stopTimeout has run.
        if (timeoutTimer != null) {
            return;
        }

        timeoutRunning = true;
        timeoutTicks = 0;
        timeoutTimer = new Timer(true);
        timeoutTimer.schedule(new TimeoutTask(), 1000, 1000);
    }

    public void stopTimeout() {
        if (timeoutTimer != null) {
            timeoutRunning = false;
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * This starts a new 1 ms timer on every call with no guard, so each call should be paired with
     * stopWriteDelay, as sendFirmware does.
     */
    public void startWriteDelay() {
        writeDelayTicks = 0;
        writeDelayTimer = new Timer(true);
        writeDelayTimer.schedule(new WriteDelayTask(), 1, 1);
    }

    public void stopWriteDelay() {
        if (writeDelayTimer != null) {
            writeDelayTimer.cancel();
            writeDelayTimer = null;
        }
    }

    /**
     * Each of the three tasks runs on the timer thread and only posts its check to the UI thread,
     * so the tick counters are changed on the main thread.
     */
    public class TimeoutTask extends TimerTask {
        final OtaManager owner = OtaManager.this;
        @Override
        public void run() {
            getActivity().runOnUiThread(new TimeoutCheck(this));
        }
    }

    public class PollTask extends TimerTask {
        final OtaManager owner = OtaManager.this;
        @Override
        public void run() {
            getActivity().runOnUiThread(new PollCheck(this));
        }
    }

    public class WriteDelayTask extends TimerTask {
        final OtaManager owner = OtaManager.this;
        @Override
        public void run() {
            getActivity().runOnUiThread(new WriteDelayCheck(this));
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Sends an empty payload tagged as CMD_START_OTA. After writeCommand's wait and a one-second
     * pause, it marks the device initialised so handshake is skipped.
     */
    public void enterOtaMode() {
        byte[] command = {};
        lastCommand = CMD_START_OTA;
        writeCommand(command);
        try {
            Thread.sleep(1000);
        }catch(InterruptedException ex) {
            ex.printStackTrace();
        }
        initDone = true;
    }

    /**
     * Spins until WriteDelayCheck sets writeReady, so at most one chunk goes out per
     * writeDelayLimit ticks. A refused write is retried without pause until it is accepted or
     * errorCode is set.
     */
    public void writeChunk(byte[] command){
        if (!gattConnected) {
            Log.i("OTAManager", "GATT disconnected, pause to write 1");
            return;
        }

        while(writeReady == false) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        characteristic.setValue(command);
        while (gatt.writeCharacteristic(characteristic) == false) {
            if (errorCode != ERROR_FW_UPDATE_OK) {
                break;
            }
        }

        writeReady = false;
    }

    void performUpdate(byte[] firmware) {
        boolean updated = false;

        startPolling();

        transferring = true;
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        // On API 21 and later, pacing drops to 10 ticks and a high-priority connection is
        // requested, followed by a 500 ms pause. Below API 21, updated stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            writeDelayLimit = 10;
            updated = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            if (updated == false) {
                Log.i("OTAManager", "requestConnectionPriority = false");
            }

            try {
                Thread.sleep( 500 );
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // 16-bit sum of all bytes; for example, bytes 0xFF and 0x02 give 0x0101. The mask wraps
        // any sum past 0xFFFF.
        int checksum = 0;
        for (int i = 0; i < firmware.length; i++) {
            int bb = firmware[i] & 0xff;
            checksum += bb;
            checksum = checksum & 0xffff;
        }

        Log.i("OTAManager", "" + checksum);

        // A resume is allowed only for the same length and checksum and an address still inside
        // the image. Otherwise the transfer restarts at zero and this image's length and checksum
        // are recorded.
        if ((address >= firmware.length) || (firmwareLength != firmware.length) || (this.checksum != checksum)) {
            address = 0;
            firmwareLength = firmware.length;
            this.checksum = checksum;
        }

        // 30-second response timeout for the command phase. When it expires, TimeoutCheck wakes
        // the waiting thread and, unless serviceRetry is set, reports errorCode.
        setTimeout(30);
        startTimeout();

        handshake();

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        notifyInform("Update Connection Parameter");

        // The explicit connection-parameter command is sent below API 23, or when
        // requestConnectionPriority returned false, which is always the case below API 21.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (updated == false)) {
            updateConnection(12 , 8, 0, 400);
        }

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        notifyInform("Erase flash");

        if (address != 0) {
            // Resume from the start of the 4 KB sector containing the saved address
            address = address & 0xfffff000;
            int sectors;

            // Rounds the length up to whole 4 KB sectors, then drops the sectors before the resume
            // sector. For example, length 10000 is 2 full sectors plus 1808 bytes, so 3; address
            // 5000 rounds to 4096, which is sector 1, leaving 2 to erase.
            sectors = firmware.length >> 12;
            if ((firmware.length & 0xfff) != 0) {
                sectors++;
            }

            sectors = sectors - (address >> 12);
            eraseSector(address, sectors);
        } else {
            eraseFlash();
        }

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        notifyInform("Set FW info");

        setFirmwareInfo(address);

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        // The boolean from sendFirmware is ignored; only errorCode decides whether to go on.
        sendFirmware(firmware, address);

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        notifyInform("Data transfer OK, LEN " + firmware.length + "" + checksum + ", wait for FW updating...");
        transferring = false;

        // address goes back to zero right after the finish command, so the next update starts
        // fresh even if finishing set an error.
        finishFirmware(firmware.length, checksum);
        address = 0;
        stopPolling();

        if (errorCode != ERROR_FW_UPDATE_OK) {
            return;
        }

        // updateCount numbers the successful updates in the messages, including the failure text
        // built by TimeoutCheck.
        updateCount += 1;
        notifyInform("[" + updateCount + "] Update OK, please press <EXIT> after waiting for the BLE disconnected");
        stopTimeout();
        updateDone = true;
    }

    public void setTimeout(int seconds) {
        timeoutLimit = seconds;
        timeoutTicks = 0;
    }

    /**
     * Pacing for API levels below 21. writeBurst counts writes: when it reaches 3, the call waits
     * for writeReady instead of sleeping 10 ms. Because the counter then restarts at 0 and is
     * incremented, every third write waits after the first round. Unlike writeChunk, this resets
     * writeDelayTicks, so the next release comes a full writeDelayLimit ticks later.
     */
    public void writeChunkDelayed(byte[] command) {
        if (!gattConnected) {
            Log.i("OTAManager", "GATT disconnected, pause to write 2");
            return;
        }

        if (writeBurst == 3) {
            writeBurst = 0;
            while(writeReady == false) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                Thread.sleep(10);
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        characteristic.setValue(command);
        while (gatt.writeCharacteristic(characteristic) == false) {
            if (errorCode != ERROR_FW_UPDATE_OK) {
                break;
            }
        }

        writeDelayTicks = 0;
        writeBurst++;
        writeReady = false;
    }

    public void setListener(OtaListener listener) {
        this.listener = listener;
    }

    /**
     * listener must be set first, because it is called before the thread starts.
     */
    void startFirmwareUpdate(byte[] firmware) {
        this.firmware = firmware;
        listener.onOTAManagerStarted();

        Log.i("OTAManager", "Run ProcessOTA, API " + Build.VERSION.SDK_INT);
        Thread thread = new Thread(new ProcessOtaTask(this));
        thread.start();
    }

    /**
     * Returns true whenever Bluetooth is available, even if the adapter is off; only an enabled
     * adapter schedules refreshTask one second later. Comparing context with listener only logs
     * whether the same activity serves as both.
     */
    public boolean connect(Context context) {
        this.context = context;
        if (context != listener) {
            Log.i("OTAManager", "Activity is different");
        } else {
            Log.i("OTAManager", "Activity is the same");
        }

        if (initBluetooth() == false) {
            Log.i("OTAManager", "Bluetooth is not available");
            return false;
        }

        Log.i("OTAManager", "Bluetooth initialization OK");

        if (adapter.isEnabled() == false) {
            Log.i("OTAManager", "onClick - BT not enabled yet");

        } else {
            Log.i("OTAManager", "Start LeScan handler");
            scheduleRefresh();
        }

        return true;
    }

    /**
     * Every command write ends in waitForNotify, so this blocks the caller until signalWaiter
     * runs. It must not run on the main thread, because the timeout checks that could wake it are
     * posted there. Refused writes are retried every 1 ms, up to 100 times.
     */
    public void writeCommand(byte[] command) {
        if (!gattConnected) {
            Log.i("OTAManager", "GATT disconnected, pause to write");
            return;
        }

        characteristic.setValue(command);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        int timeout = 0;
        while (gatt.writeCharacteristic(characteristic) == false) {
            Log.i("OTAManager", "write char fail");
            if (errorCode != ERROR_FW_UPDATE_OK) {
                break;
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            timeout++;
            if (timeout == 100) {
                break;
            }
        }

        waitForNotify();

    }

    /**
     * Sends CMD_START_OTA with a zero argument and reads the echo after one second, for up to six
     * attempts. It stops early on a matching byte 2 or a dropped link. initDone is set whenever
     * the link is still up, matched or not.
     */
    public void handshake() {

        if (initDone) return;
        notifyInform("");
        Log.i("OTAManager", "");

        byte[] command = new byte[2];
        int tries = 0;
        command[0] = ( CMD_START_OTA);
        command[1] = (byte) (0x00);

        lastCommand = CMD_START_OTA;
        do {
            writeCommand(command);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (!gattConnected) {
                break;
            }

            byte[] response = readResponse();

            if (response.length >= 3 && response[2] == lastCommand) {
                Log.i("OTAManager", "");
                break;
            }
            tries++;
        }
        while (tries <= 5);

        if (gattConnected) {
            initDone = true;
        }
    }

    /**
     * Resetting timeoutTicks gives this wait the full timeoutLimit. The thread then blocks on lock
     * until signalWaiter calls notify.
     */
    void waitForNotify() {

        timeoutTicks = 0;
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void flashFirmware(byte[] content) {
        startFirmwareUpdate(content);
    }

    /**
     * BluetoothGatt's refresh method is hidden, so it is called by reflection. Any failure,
     * including a missing method, is logged and returns false.
     */
    boolean refreshGattCache(BluetoothGatt gatt) {

        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                boolean result = ((Boolean) refresh.invoke(gatt)).booleanValue();
                Log.i("OTAManager", "Device cache refresh result: " + result);
                return result;
            }
        }
        catch (Exception e) {
            Log.e("OTAManager", "An exception occured while refreshing device");
        }

        return false;
    }

    /**
     * Streams the image from address in unacknowledged CHUNK_SIZE writes and reports progress as
     * step*100/totalSteps. For example, 10000 bytes give 500 steps, and a resume at 4096 starts at
     * step 204. Each CMD_DATA_ACK moves oldAddress up by 0x1000. On error, this.address is set to
     * oldAddress, so the next run resumes from the last acknowledged sector.
     */
    boolean sendFirmware(byte[] firmware, int address) {
        boolean success = true;

        byte[] buffer = new byte[CHUNK_SIZE];
        int position = 0;

        int limit = firmware.length;
        int totalSteps = limit / CHUNK_SIZE;
        int step = address / CHUNK_SIZE;
        int pageCount = 0;
        int oldAddress = address;
        int retries = 0;

        // The reset is sent while writes still wait for a response; only then does the write type
        // switch to no-response for the bulk data.
        resetDevice(limit - address);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // The response timeout is off while chunks stream, and it is restarted only after the
        // final chunk.
        startWriteDelay();
        stopTimeout();

        for(int i = address; i < limit; i++) {
            buffer[position] = firmware[i];
            position++;

            // A full chunk that doesn't end at the image's last byte is sent here. The last byte
            // always takes the else branch, so a final full chunk is sent there through copyOf
            // with position 20.
            if (position == CHUNK_SIZE && i < limit - 1) {
                step++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    writeChunk(buffer);

                } else {
                    writeChunkDelayed(buffer);
                }
                listener.onOTAManagerProgress(step * 100 / totalSteps);
                pageCount += CHUNK_SIZE;
                position = 0;

            } else if (i == limit - 1) {
                Log.i("OTAManager", "Last count==> " + position + " ==> Address==>" + (i - (position - 1)) + "" + step);
                step++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only the filled part of the buffer is sent; for example, 10010 bytes leave a
                    // final 10-byte write.
                    writeChunk(Arrays.copyOf(buffer, position));

                } else {
                    writeChunkDelayed(Arrays.copyOf(buffer, position));
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                stopWriteDelay();
                startTimeout();
                listener.onOTAManagerProgress(100);
                position = 0;
            }

            if (position == 0) {
                if (errorCode != ERROR_FW_UPDATE_OK) {
                    this.address = oldAddress;
                    stopWriteDelay();
                    break;
                }

                // pageCount counts full chunks only, so it first crosses 0x1000 after 205 chunks
                // (4100 bytes). Subtracting 0x1000 keeps the 4-byte carry for the next page
                // instead of zeroing it. The last chunk also triggers an ack wait.
                if ((pageCount >= 0x1000) || (i == limit - 1)){
                    pageCount -= 0x1000;

                    // Loops until an ack arrives or an error ends it. retries counts bad replies
                    // across the whole transfer, not per page. After the sixth bad reply the error
                    // is set and the buffer resent, and the next pass exits through the errorCode
                    // branch.
                    for (;;) {
                        byte[] response = readResponse();

                        if (errorCode != ERROR_FW_UPDATE_OK) {
                            this.address = oldAddress;
                        } else if ((response.length != RESPONSE_LENGTH) || (response[2] != CMD_DATA_ACK)) {
                            retries++;
                            if (retries > 5) {
                                errorCode = ERROR_WRITE_TIMEOUT;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    writeChunk(buffer);

                                } else {
                                    writeChunkDelayed(buffer);
                                }

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }

                                success = false;
                            }
                            continue;
                        }

                        if (errorCode == ERROR_FW_UPDATE_OK) {
                            oldAddress += 0x1000;
                        }
                        break;
                    }
                }
            }
        }

        // The default write type is restored only on success; after an error, no-response stays in
        // place.
        if (errorCode == ERROR_FW_UPDATE_OK) {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

        return success;
    }

    /**
     * Sends an empty CMD_ERASE_FLASH payload and checks for the echo once a second. Six mismatched
     * replies set ERROR_ERASE_FLASH, and an error set earlier ends the loop before any read.
     */
    public void eraseFlash() {
        byte[] command = new byte[0];
        lastCommand = CMD_ERASE_FLASH;

        Log.i("OTAManager", "");
        writeCommand(command);

        int timeout = 0;
        while (errorCode == ERROR_FW_UPDATE_OK) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            byte[] response = readResponse();

            if ((response.length == RESPONSE_LENGTH) && (response[2] == lastCommand)) {
                Log.i("OTAManager", "");
                break;
            }

            timeout++;
            if (timeout > 5) {
                errorCode = ERROR_ERASE_FLASH;
                break;
            }
        }
    }

    /**
     * Sends CMD_ERASE_SECTOR with an empty payload and reads one reply without inspecting it, so
     * only an errorCode set elsewhere stops the sequence after this.
     */
    public void eraseSector(int address, int pageCount) {

        byte[] command = new byte[0];
        lastCommand = CMD_ERASE_SECTOR;

        Log.i("OTAManager", "Sector Erase");
        writeCommand(command);

        readResponse();
    }

    /**
     * Like eraseSector: an empty payload tagged CMD_SET_FW_INFO, with one reply read but not
     * checked.
     */
    public void setFirmwareInfo(int address) {

        byte[] command = new byte[0];
        lastCommand = CMD_SET_FW_INFO;
        writeCommand(command);
        readResponse();
    }

    /**
     * Payload is the command, then the length as 4 little-endian bytes, then the checksum as 2
     * little-endian bytes. For example, length 10000 (0x2710) gives 0x10 0x27 0x00 0x00. The echo
     * is polled up to ten times, one second apart.
     */
    public void finishFirmware(int length, int checksum) {
        byte[] command = new byte[7];
        byte[] response = new byte[RESPONSE_LENGTH];
        int timeout = 0;
        command[0] = CMD_FW_END;
        command[1] = (byte) (length & 0xff);
        command[2] = (byte) ((length & 0xff00) >> 8);
        command[3] = (byte) ((length & 0xff0000) >> 16);
        command[4] = (byte) ((length & 0xff000000) >> 24);
        command[5] = (byte) (checksum & 0xff);
        command[6] = (byte) ((checksum & 0xff00) >> 8);

        lastCommand = CMD_FW_END;
        writeCommand(command);

        while(timeout < 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // If the link drops during polling, the method returns with errorCode unchanged.
            if (!gattConnected) {
                return;
            }

            response = readResponse();
            if (response.length >= 3 && response[2] == lastCommand) {
                break;
            }

            timeout++;
        }
        // A byte 3 equal to CMD_NONE (0xFF) in the last reply sets error code 3.
        if (response.length > 3 && response[3] == CMD_NONE) {
            errorCode = 3;
        }
    }

    /**
     * An empty CMD_RESET payload with one unchecked reply.
     */
    public void resetDevice(int address) {
        byte[] command = new byte[0];
        lastCommand = CMD_RESET;
        writeCommand(command);
        readResponse();
    }

    /**
     * Each 16-bit argument is packed little-endian after the command byte; for example, 400
     * (0x0190) becomes 0x90 0x01. Replies are polled every 500 ms. Six bad replies set
     * ERROR_CONNECTION_PARAMETER_UPDATE, and the first matching echo ends the loop.
     */
    public void updateConnection(int minConnInterval, int maxConnInterval, int slaveLatency, int linkTimeout) {

        byte[] command = new byte[9];
        int tries = 0;
        command[0] = ( CMD_CONN_UPDATE);
        command[1] = (byte) (minConnInterval & 0xff);
        command[2] = (byte) ((minConnInterval & 0xff00) >> 8);
        command[3] = (byte) (maxConnInterval & 0xff);
        command[4] = (byte) ((maxConnInterval & 0xff00) >> 8);
        command[5] = (byte) (slaveLatency & 0xff);
        command[6] = (byte) ((slaveLatency & 0xff00) >> 8);
        command[7] = (byte) (linkTimeout & 0xff);
        command[8] = (byte) ((linkTimeout & 0xff00) >> 8);

        lastCommand = CMD_CONN_UPDATE;
        writeCommand(command);

        do {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            byte[] response = readResponse();
            if ((response.length != RESPONSE_LENGTH) || (response[2] != lastCommand)) {

                tries++;
                if (tries > 5) {
                    errorCode = ERROR_CONNECTION_PARAMETER_UPDATE;
                    break;
                }
            } else {
                Log.i("OTAManager", "OTA FW Connection Update OK");
                break;
            }
        }
        while (true);
    }

    void notifyMessage(String message) {

        listener.onOTAManagerMessage(message);
    }

    /**
     * Wakes one thread blocked in waitForNotify.
     */
    void signalWaiter() {

        synchronized (lock) {
            lock.notify();
        }
    }

    void notifyInform(String message) {
        listener.onOTAManagerInform(message);
    }

    BluetoothAdapter.LeScanCallback scanCallback = new OtaScanCallback(this);

    final BluetoothGattCallback gattCallback = new OtaGattCallback(this);
}
