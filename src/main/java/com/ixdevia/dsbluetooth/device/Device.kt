/*
 * Runs a one-at-a-time command queue for a connected BLE device. make and internalMake turn a
 * function type and command into bytes and a characteristic UUID through overridable hooks, then
 * queue a DataCallbackEntry. Only the queue head is written, in 20-byte packets on one background
 * thread, each later packet waiting for handleWrite or handle to set writeOK. A Handler timeout
 * guards the head: a timeout or missing characteristic goes through errorNextAction, which stops
 * the packet loop via cleanOK and fails the head. doNextAction drops the finished head and sends
 * the next.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEObjectProtocol
import com.ixdevia.dsbluetooth.device.band.BandByte
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10
import com.ixdevia.dsbluetooth.device.shoe.ShoeDS
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.hexString
import java.util.UUID
import java.util.concurrent.Executors

open class Device(val device: BLEDevice, val deviceData: DeviceData) : DeviceCommunicationProtocol {

    init {
        BLELog("Init (${device.device.name}): ${device.address}")
    }

    /**
     * Set by errorNextAction and read by the send thread; true makes the packet loop in writeData
     * stop before its next packet.
     */
    @Volatile
    private var cleanOK = false
    /**
     * Gate between the send thread and the GATT callbacks: cleared after each packet goes to
     * writeCharacteristic, set again by handleWrite, handle or errorNextAction before the next
     * packet may go.
     */
    @Volatile
    private var writeOK = false
    internal var errorCount = 0
    /**
     * One thread, so packet loops of successive commands never run at the same time.
     */
    private val sendThreadExecutor = Executors.newSingleThreadExecutor()
    /**
     * Pending commands in send order; index 0 is the one in flight and the only one whose callback
     * hears a failure.
     */
    internal val writeDataArray: MutableList<DataCallbackEntry> = mutableListOf()
    /**
     * Cleared whenever the head finishes or the queue is dropped, so bytes of one reply never mix
     * with the next.
     */
    internal val receiveData: MutableList<Byte> = mutableListOf()
    /**
     * Reply timeout in seconds, stamped into each new entry; 0 means no reply is awaited and the
     * send thread advances the queue after the last packet.
     */
    internal var timeInterval: Long = 5

    /**
     * Only the head's callback gets (null, false); the other entries are removed without a call.
     * The timer is cancelled so no timeout fires on an empty queue.
     */
    private fun cleanAction() {
        receiveData.clear()
        deinitTimer()
        writeDataArray.firstOrNull()?.callback?.invoke(null, false)
        writeDataArray.clear()
    }

    /**
     * Both flags are set so a still-running send loop exits instead of waiting on an ack. Example:
     * errorCount 0→1 and 1→2 fail just the head and move on; a third consecutive error makes it 3
     * and drops everything.
     */
    private fun errorNextAction() {
        writeOK = true
        cleanOK = true
        errorCount += 1
        // After three failures in a row the whole queue is dropped (cleanAction tells the head's
        // callback). errorCount goes back to zero only here or when a non-null value arrives in
        // handle.
        if (errorCount > 2) {
            cleanAction()
            errorCount = 0
            BLELog("Command error number > 2" + ", clear command" + ", please resend")
        } else {
            writeDataArray.firstOrNull()?.callback?.invoke(null, false)
            doNextAction()
        }
    }

    /**
     * interval is in seconds: 10 posts the timeout 10000 ms ahead, replacing any earlier one.
     */
    private fun resetTimer(interval: Long) {
        deinitTimer()
        timerHandler.postDelayed(timeoutRunnable, interval * 1000)
    }

    private fun deinitTimer() {
        timerHandler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the Device, so that thread needs
     * a Looper and the timeout runs on it.
     */
    private val timerHandler = Handler()
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            BLELog("Err: TimeOut")
            errorNextAction()
        }
    }

    private fun writeData(data: ByteArray, characteristicUUID: String, callback: FunCB?, type: DSBLEFuncType, backV: Int) {
        // The entry keeps the timeout its command was made with.
        val entry = DataCallbackEntry(data, characteristicUUID, callback, type, backV, timeInterval)
        writeDataArray.add(entry)
        // only the head of the queue is sent right away; the rest follow via doNextAction
        if (writeDataArray.size == 1) {
            writeData(entry)
        }
    }

    /**
     * For common the command must already be a ByteArray and is passed through; anything else, or
     * any other function type, gives null, which internalMake treats as nothing to send.
     */
    override fun commandToData(funcType: DSBLEFuncType, command: Any?): ByteArray? {
        return when (funcType) {
            DSBLEFuncType.common -> {
                val data = command as? ByteArray
                if (data != null) {
                    return data
                }
                BLELog("$funcType need ByteArray")
                return data
            }
            else -> null
        }
    }

    /**
     * Decoding counterpart of commandToData: common passes a ByteArray through, every other input
     * gives null.
     */
    override fun dataToCommand(funcType: DSBLEFuncType, properties: Any?, version: Int): Any? {
        return when (funcType) {
            DSBLEFuncType.common -> {
                val data = properties as? ByteArray
                if (data != null) {
                    return data
                }
                BLELog("$funcType return ByteArray")
                return data
            }
            else -> null
        }
    }

    /**
     * Returns null here, so internalMake stops at its UUID check unless a subclass supplies the
     * characteristic.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return null
    }

    /**
     * Hook called by handle with each non-null value from this device.
     */
    override fun handleReceiveData(data: ByteArray) {
    }

    fun disconnect() {
        BLEAPIManager.instance.mBLEManager.removeDevice(device)
        deinitTimer()
    }

    /**
     * Called once the head is finished. Removes it, then cancels the timer if the queue is empty,
     * or starts the new head, which sets a fresh timeout.
     */
    internal fun doNextAction() {
        receiveData.clear()
        if (writeDataArray.size > 0) {
            writeDataArray.removeAt(0)
        }
        if (writeDataArray.size == 0) {
            deinitTimer()
        } else {
            writeData(writeDataArray.first())
        }
    }

    /**
     * Events for another address are ignored. A null value counts as a failed reply: the head is
     * failed and the queue moves on without changing errorCount.
     */
    internal fun handle(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        if (this.device.address != device.address) {
            return
        }
        val valueData = characteristic.value
        if (valueData == null) {
            BLELog("Err: value = null")
            writeDataArray.firstOrNull()?.callback?.invoke(null, false)
            doNextAction()
            return
        }
        errorCount = 0
        writeOK = true
        handleReceiveData(valueData)
    }

    /**
     * Write acknowledgement: setting writeOK releases the send loop for the next packet.
     */
    internal fun handleWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        if (this.device.address != device.address) {
            return
        }
        writeOK = true
    }

    /**
     * send
     *
     * @param funcType
     * @param command nil as default
     * @param callback null as default
     */
    internal open fun make(funcType: DSBLEFuncType, command: Any?=null, callback: FunCB?=null) {
        internalMake(funcType, command, callback)
    }

    /**
     * common needs no entry in deviceData.functions; any other type must have one under
     * funcType.con, else the callback gets (null, false) at once. Protocol objects get the
     * function's sendV and backV before encoding, so commandToData sees them.
     */
    internal fun internalMake(funcType: DSBLEFuncType, command: Any?=null, callback: FunCB?=null) {
        if (funcType != DSBLEFuncType.common && ! deviceData.functions.containsKey(funcType.con)) {
            BLELog("${deviceData.deviceName} is not support DSBLEFuncType: $funcType")
            callback?.invoke(null, false)
            return
        }
        val functionData = deviceData.functions[funcType.con]
        if (command is DSBLEObjectProtocol) {
            functionData?.sendV?.let { command.sendV = it }
            functionData?.backV?.let { command.backV = it }
        }
        // A 10-second reply timeout unless commandToData sets another (resetTimer multiplies the
        // interval by 1000).
        timeInterval = 10

        val data = commandToData(funcType, command)
        if (data == null || data.isEmpty()) {
            BLELog("Send $funcType command is nil")
            return
        }

        val characteristicUUID = sendCharacteristicUUID(funcType)
        if (characteristicUUID == null || characteristicUUID.isEmpty()) {
            BLELog("Send $funcType  UUID is nil")
            return
        }
        // backV falls back to 1 when there is no function data, as for common.
        writeData(data, characteristicUUID, callback, funcType, functionData?.backV ?: 1)
    }

    val isReady: Boolean
        get() = BLEAPIManager.instance.mBLEManager.findDevice(device.address) != null

    /**
     * Sends one entry. With no connected device the whole queue is dropped; with no matching
     * characteristic it counts as an error.
     */
    private fun writeData(entry: DataCallbackEntry) {
        val data = entry.bytes
        val connectedDevice = BLEAPIManager.instance.mBLEManager.findDevice(device.address)
        if (connectedDevice == null) {
            cleanAction()
            return
        }
        // The string must be in standard UUID form, or fromString throws IllegalArgumentException.
        val uuid = UUID.fromString(entry.characteristicUUID)

        val characteristic = connectedDevice.characteristicBy(uuid)
        if (characteristic == null) {
            errorNextAction()
            return
        }

        // This command's timeout replaces the previous one and runs while the packets go out too,
        // so a write ack that never comes ends in errorNextAction (which stops the send loop). With
        // no reply awaited, the sending gets 10 seconds.
        resetTimer(if (entry.timeInterval == 0L) 10 else entry.timeInterval)

        // ShoeDS, ScalesHS10 and BandByte commands are logged as hex, all others as text decoded
        // from the bytes.
        if (this is ShoeDS) {
            BLELog("Send-->${data.hexString}")
        } else if (this is ScalesHS10 || this is BandByte) {
            BLELog("Send-->${data.hexString}")
        } else {
            BLELog("Send-->${String(data)}")
        }

        sendThreadExecutor.execute {
            // send in packets of at most 20 bytes, waiting for each write to be acknowledged
            var offset = 0
            val max = 20
            cleanOK = false
            // writeOK starts true so the first packet goes out without waiting for an ack.
            writeOK = true
            while (offset < data.size && ! cleanOK) {
                if (! writeOK) {
                    Thread.sleep(1)
                    continue
                }
                Thread.sleep(10)
                // Example: 45 bytes go as [0,20), [20,40) and [40,45), three writes.
                val toIndex = if (offset + max >= data.size) {
                    data.size
                } else {
                    offset + max
                }
                val sendData = data.copyOfRange(offset, toIndex)
                offset = toIndex
                writeOK = false
                BLEAPIManager.instance.mBLEManager.writeCharacteristic(connectedDevice, characteristic, sendData)
            }
            // A timeout has already moved the queue on.
            if (cleanOK) {
                return@execute
            }
            // With a nonzero timeout the send thread leaves the queue alone; another doNextAction
            // call must advance it, or the timeout fails the head.
            if (entry.timeInterval == 0L) {
                Thread.sleep(10)
                doNextAction()
            }
        }
    }
}
