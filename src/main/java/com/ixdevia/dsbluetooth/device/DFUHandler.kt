/*
 * Runs BLE firmware updates over four vendor paths chosen from the device name: Nordic through
 * DfuServiceInitiator, PixArt through OtaManager, and Dialog and Ixdevia through step machines
 * built here. handlerDFU checks the request, then uses the live connection, or asks the device to
 * enter update mode (dfuWillStart), or disconnects and scans (dfuStart) until onDFUDiscoverDevice
 * matches the MAC. After connecting, the BLE manager's notification and write callbacks drive the
 * steps. Step counters, file buffer, offsets and write flags are shared between those callbacks
 * and one send executor. Every run ends in dfuEnd or dfuError, which both reset all of this
 * through clean.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Build
import android.os.Handler
import app.ota.OtaListener
import app.ota.OtaManager
import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLEProtocolType
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet
import com.ixdevia.dsbluetooth.device.band.BandDSCharacteristicUUID
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLEUtil
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.ByteArrayInit
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toUInt
import com.ixdevia.dsbluetooth.vendor.nordic.NordicOTAUUIDs
import com.ixdevia.dsbluetooth.vendor.ixdevia.IxdeviaDFUStep
import com.ixdevia.dsbluetooth.vendor.dialog.DialogMemBank
import com.ixdevia.dsbluetooth.vendor.dialog.DialogMemType
import com.ixdevia.dsbluetooth.vendor.dialog.DialogOTAUUIDs
import com.ixdevia.dsbluetooth.vendor.dialog.DialogStatus
import com.ixdevia.dsbluetooth.vendor.dialog.DialogStatusMessages
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Receives manager events through BLEDFUCallback and OtaManager events through OtaListener, and
 * routes both on the current type.
 */
class DFUHandler: BLEDFUCallback, OtaListener {

    /**
     * Gets start, progress, success and error reports; when it is null every report is dropped.
     */
    internal var callback: DSBLEDFUCallback? = null

    /**
     * Counted in seconds: resetTimer multiplies by 1000, so 600 gives a 600000 ms, ten-minute
     * limit.
     */
    private val timeOut:Long = 600L
    private var device: BLEDevice? = null
    /**
     * Reading a notNull delegate before it is assigned throws IllegalStateException; handlerDFU
     * assigns filePath and mac before any path that reads them.
     */
    private var filePath: String by Delegates.notNull()
    private var mac: String by Delegates.notNull()
    private var name: String by Delegates.notNull()
    /**
     * Picks the branch in every handler; it stays dialog until handlerDFU assigns the resolved
     * vendor.
     */
    private var type: DFUType = DFUType.dialog
    @Volatile
    private var writeOK = false
    /**
     * Same kind of gate for ixdeviaWriteData, released only by handleWrite.
     */
    @Volatile
    private var dsWriteOK = false
    /**
     * Whole image held in memory; for Dialog it also carries one trailing XOR byte added in step
     * 3.
     */
    private var fileData: ByteArray = byteArrayOf()
    /**
     * Collects Ixdevia notification fragments until they form one frame that
     * ixdeviaAnalysisReceived accepts.
     */
    private var dsData: MutableList<Byte> = mutableListOf()
    private var dsCount = 0
    private var currentType = DSBLEDeviceType.band
    /**
     * Filled by getCurrentDevice from BLEAPIManager's slot for the name's type; cleared by clean.
     */
    private var currentDevice: Device? = null
    /**
     * Activity context handed to OtaManager.connect; only the pixArt path sets it.
     */
    private var pixContext: Context? = null
    private var nordicProgressListener: OTAProgressListener? = null
    private var nordicLogListener: OTALogListener? = null
    /**
     * One thread that runs all blocking sleeps and chunk loops, so callbacks return at once;
     * shutdownNow interrupts a sleeping task, which then ends with InterruptedException.
     */
    private var sendThreadExecutor: ExecutorService? = null
    /**
     * Set before any async work starts, so a second handlerDFU call is refused until clean clears
     * it.
     */
    private var isDFUing: Boolean = false
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * timeout runs there and construction needs a Looper thread.
     */
    private val timerHandler = Handler()
    /**
     * Reaching the limit ends the run through dfuError, and with it clean.
     */
    private val timeoutRunnable = Runnable {
        this@DFUHandler.dfuError("DFU Timeout")
    }

    /**
     * Its con byte is the third byte of every Ixdevia command.
     */
    private var mFileType: DSBLEOTAFileType = DSBLEOTAFileType.Firmware
    private var ixdeviaStep = IxdeviaDFUStep.none
    /**
     * 0 means waiting for a status notification; dialogExpectedValue holds the status byte wanted
     * and dialogNextStep the step to run once it arrives.
     */
    private var dialogStep: Int = 0
    private var fileDataIndex = 0
    private var dialogExpectedValue = 0
    private var dialogNextStep = 0
    /**
     * Dialog starts at 240 and shrinks for the last block; for Ixdevia the device reply sets it.
     */
    private var blockSize = 0

    /**
     * Resets all per-run state and restarts scanning; it runs on every success and error,
     * including errors raised by handlerDFU's checks before any device was chosen.
     */
    private fun clean() {
        if (this.nordicProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(BLEAPIManager.context, this.nordicProgressListener!!)
            this.nordicProgressListener = null
        }
        if (this.nordicLogListener != null) {
            DfuServiceListenerHelper.unregisterLogListener(BLEAPIManager.context, this.nordicLogListener!!)
            this.nordicLogListener = null
        }
        this.sendThreadExecutor?.shutdownNow()
        this.sendThreadExecutor = null
        ixdeviaStep = IxdeviaDFUStep.none
        this.isDFUing = false
        fileData = byteArrayOf()
        this.fileDataIndex = 0
        this.deinitTimer()
        this.currentDevice = null
        // Only the pixArt path opened the OtaManager connection, so only it is disconnected and
        // released.
        if(this.type == DFUType.pixArt) {
            OtaManager.getInstance().disconnect()
            OtaManager.getInstance().release()
        }
        // Clearing the DFU callback stops late notifications from this run reaching the handlers
        // after the reset.
        BLEAPIManager.instance.mBLEManager.setDfuCallback(null)
        BLEAPIManager.instance.mBLEManager.removeDevice(this.device)
        this.device = null
        BLEAPIManager.instance.mBLEManager.startScan(null)
    }

    private fun deinitTimer() {
        this.timerHandler.removeCallbacks(this.timeoutRunnable)
    }

    // Parses a framed response; returns the command and payload, or null if incomplete or invalid
    private fun ixdeviaAnalysisReceived(data: ByteArray): Pair<ByteArray, ByteArray?>? {
        // 11 is the smallest frame: 'D','S', two length bytes, the marker byte, four command
        // bytes, the 0x03 end byte and the checksum.
        if (data.size < 11) {
            return null
        }
        // Incoming frames must have 'O' at index 4; frames built by ixdeviaGenerateData carry '/'
        // there.
        if (data[0] != 'D'.toByte() || data[1] != 'S'.toByte() || data[4] != 'O'.toByte() || data[data.size - 2] != 3.toByte()) {
            return null
        }
        // The big-endian length counts the marker, command and payload bytes, so the full frame is
        // size + 6; with no payload size is 5 and the frame is 11 bytes.
        val size = ((data[2].toUInt() shl 8) + data[3].toUInt()).toInt()
        if (size + 6 != data.size) {
            return null
        }
        // XOR of every byte before the last must equal the last byte.
        var sum = 0.toByte()
        for (i in 0 until data.size - 1) {
            sum = (sum.toInt() xor data[i].toInt()).toByte()
        }
        if (sum != data[data.size - 1]) {
            return null
        }
        val cmd = data.copyOfRange(5, 9)
        var value: ByteArray? = null
        // Payload length is size minus the four command bytes and the marker: size 19 gives 14
        // bytes copied from index 9 to 22 of a 25-byte frame.
        val dataLen = size - cmd.size - 1
        if (dataLen > 0 && data.size > dataLen + 9) {
            value = data.copyOfRange(9, 9 + dataLen)
        }
        return Pair(cmd, value)
    }

    /**
     * Sends the frame for the current ixdeviaStep; the device's reply, through ixdeviaHandlerData,
     * sets the next step and calls back in here.
     */
    private fun ixdeviaDFU() {
        when (ixdeviaStep) {
            IxdeviaDFUStep.start -> {
                // Reads the whole file and sends its CRC16 XModem and total size, each field as
                // 0xDF, a tag character, a length byte (2 or 4) and the value.
                fileData = File(this.filePath).readBytes()
                dsData = mutableListOf()
                val totalIndex = fileData.size
                val crc = CrcUtil.crc16XModem(fileData)
                var cmd = byteArrayOf(0xfd.toByte(), 1, mFileType.con, 0)
                var data = mutableListOf<Byte>()
                data.addAll(arrayOf<Byte>(0xDF.toByte(), 'A'.toByte(), 2).toList())
                data.addAll(ListByteInit(crc.toShort())!!)
                data.addAll(arrayOf<Byte>(0xDF.toByte(), '@'.toByte(), 4).toList())
                data.addAll(ListByteInit(totalIndex)!!)
                var sendData = this.ixdeviaGenerateData(cmd, data.toByteArray())
                ixdeviaWriteData(sendData)
            }
            IxdeviaDFUStep.sendFile -> {
                // On the last block len shrinks to the bytes left: with blockSize 200 and a
                // 500-byte file, the block at offset 400 sends 100 bytes.
                var len = this.blockSize
                var index = this.fileDataIndex % len
                if(this.blockSize >= this.fileData.size - this.fileDataIndex) {
                    len = this.fileData.size - this.fileDataIndex
                    index++
                }
                var cmd = byteArrayOf(0xfd.toByte(), 2, mFileType.con, 0)
                var data = mutableListOf<Byte>()
                data.addAll(arrayOf<Byte>(0xDF.toByte(), 'D'.toByte(), 4).toList())
                data.addAll(ListByteInit(index)!!)
                // The 'C' field has no length byte before its value, unlike 'A', '@' and 'D'.
                data.addAll(arrayOf<Byte>(0xDF.toByte(), 'C'.toByte()).toList())
                data.addAll(ListByteInit(len)!!)
                // Reads fileDataIndex..fileDataIndex+len; ixdeviaHandlerData keeps the offset
                // inside the file, and len is clamped to what remains.
                for (i in 0 until len) {
                    data.add(fileData[fileDataIndex + i])
                }
                var sendData = this.ixdeviaGenerateData(cmd, data.toByteArray())
                ixdeviaWriteData(sendData)
            }
            IxdeviaDFUStep.reboot -> {
                val cmd = byteArrayOf(0xfd.toByte(), 3, mFileType.con, 0)
                var sendData = this.ixdeviaGenerateData(cmd, null)
                ixdeviaWriteData(sendData)
            }
            IxdeviaDFUStep.success ->this.dfuEnd()
            else -> {}
        }
    }

    /**
     * Frame layout: 'D','S', a two-byte length of cmd + 1 + value, '/', cmd, value, 0x03, then an
     * XOR of all earlier bytes; a reboot frame with no value has length 5 and 11 bytes in all.
     */
    private fun ixdeviaGenerateData(cmd: ByteArray, value: ByteArray?): ByteArray{
        // The length is a Short, so a value longer than 32762 bytes wraps it.
        var len: Short = (cmd.size + 1).toShort()
        if (value != null) {
            len = (len + value.size).toShort()
        }
        val lenData = ByteArrayInit(len)
        var data = mutableListOf<Byte>()
        data.addAll(arrayOf('D'.toByte(), 'S'.toByte()).toList())
        // If ByteArrayInit returns null the frame is built without its length bytes.
        lenData?.toList()?.let { data.addAll(it) }
        data.add('/'.toByte())
        data.addAll(cmd.toList())
        value?.toList()?.let { data.addAll(it) }
        data.add(3)
        var check: Byte = 0
        data.forEach { element ->
            check = (check.toUInt() xor element.toUInt()).toByte()
        }
        data.add(check)
        return data.toByteArray()
    }

    /**
     * Sends the frame from the executor in pieces bounded by index + 20 and b.size; after the
     * first piece, each one waits in a 1 ms poll until handleWrite sets dsWriteOK again. With no
     * executor nothing is sent.
     */
    private fun ixdeviaWriteData(b: ByteArray) {
        this.sendThreadExecutor?.execute {
            this.dsWriteOK = true
            var index = 0
            while (index < b.size) {
                if (this.dsWriteOK) {
                    this.dsWriteOK = false
                    val nextIndex = select(index + 20 >= b.size, b.size, index + 20)
                    var sendBuf = b.copyOfRange(index, nextIndex)
                    this.writeData(sendBuf, BandDSCharacteristicUUID.otaWrite.con, false)
                    index = nextIndex
                } else {
                    Thread.sleep(1)
                }
            }
        }
    }

    /**
     * Tells the live device to enter update mode, then reboot, before dfuStart scans for it.
     * Dialog fires the reboot without waiting for its result; Nordic and PixArt wait and report a
     * failed reset. handlerDFU calls this only when currentDevice is ready, so it is not null
     * here.
     */
    private fun dfuWillStart() {
        if (this.type == DFUType.dialog) {
            this.currentDevice?.internalMake(DSBLEFuncType.dfu,null) { error, isOK ->
                if (!isOK) {
                    this.dfuError("CMD:DFU Err")
                } else {
                    this.currentDevice?.internalMake(DSBLEFuncType.reboot,null,null)
                    this.dfuStart()
                }
            }
        } else if (this.type == DFUType.nordic) {
            this.currentDevice?.internalMake(DSBLEFuncType.dfu,null) { error, isOK ->
                if (!isOK) {
                    this.dfuError("CMD:DFU Err")
                } else {
                    this.currentDevice?.internalMake(DSBLEFuncType.reboot,null) { error, suc ->
                        if (!suc) {
                            this.dfuError("CMD:Reset Err")
                        } else {
                            this.dfuStart()
                        }
                    }
                }
            }
        } else if(this.type == DFUType.pixArt) {
            this.currentDevice?.internalMake(DSBLEFuncType.dfu,null) { error, isOK ->
                if (!isOK) {
                    this.dfuError("CMD:DFU Err")
                } else {
                    this.currentDevice?.internalMake(DSBLEFuncType.reboot,null) { error, suc ->
                        if (!suc) {
                            this.dfuError("CMD:Reset Err")
                        } else {
                            this.dfuStart()
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps 1, 6 and 7 wait for a status notification (dialogStep 0); steps 2 and 4 set the next
     * step, so their write acknowledgement runs it through handleWrite; step 3 runs step 4
     * straight away.
     */
    private fun dialogDFU() {
        BLELog("$type Step: $dialogStep")
        when(dialogStep) {
            // Expects status 16 after this memory-device write before step 2 may run.
            1 -> {
                dialogStep = 0
                dialogExpectedValue = 16
                dialogNextStep = 2
                val buf = byteArrayOf(DialogMemBank._1.type.toByte(),0,0, DialogMemType.SU_OTA_SPI.type.toByte())
                writeData(buf,DialogOTAUUIDs.memDev())
            }
            2 -> {
                dialogStep = 3
                val buf = byteArrayOf(
                    DialogOTAUUIDs.memInfoByte0().toByte(),
                    DialogOTAUUIDs.memInfoByte1().toByte(),
                    DialogOTAUUIDs.memInfoByte2().toByte(),
                    DialogOTAUUIDs.memInfoByte3().toByte()
                )
                writeData(buf,DialogOTAUUIDs.memInfo())
            }
            // Appends the XOR of all image bytes as one trailing byte, then resets the offset for
            // the first block.
            3 -> {
                fileData = File(filePath).readBytes()
                val list = mutableListOf<Byte>()
                list.addAll(fileData.toList())
                var check:Byte = 0
                fileData.forEach { element ->
                    check = (check.toUInt() xor element.toUInt()).toByte()
                }
                list.add(check)
                fileData = list.toByteArray()
                fileDataIndex = 0
                dialogStep = 4
                dialogDFU()
            }
            // Writes the block length little-endian: 240 becomes F0 00.
            4 -> {
                val buf = ByteArray(2)
                buf[0] = (blockSize and 0x00FF).toByte()
                buf[1] = ((blockSize and 0xFF00) shr 8).toByte()
                writeData(buf,DialogOTAUUIDs.patchLen())
                dialogStep = 5
            }
            // Sends one block in pieces of at most 20 bytes, each waiting for writeOK. Status 2
            // must follow, then dialogNextStep picks what comes next. Example: 1000 bytes plus the
            // checksum is 1001; after four 240-byte blocks 41 remain, so blockSize becomes 41 and
            // step 4 rewrites the length; after that block nothing remains and step 6 follows.
            5 -> {
                this.sendThreadExecutor?.execute {
                    // Setting step 0 makes handleWrite ignore the per-piece acknowledgements, so
                    // only status notifications advance the machine.
                    this.dialogStep = 0
                    this.dialogExpectedValue = 2
                    this.dialogNextStep = 5
                    var index = 0
                    var toPosition = 20
                    writeOK = true
                    while (index < blockSize) {
                        if (!writeOK) {
                            Thread.sleep(10)
                            continue
                        }
                        Thread.sleep(1)
                        val left = blockSize - index
                        if (left < toPosition) {
                            toPosition = left
                        }
                        val offset = fileDataIndex + index
                        val buf = fileData.copyOfRange(offset , offset + toPosition)
                        writeOK = false
                        this.writeData(buf,DialogOTAUUIDs.patchData(),false)
                        index += toPosition
                    }
                    this.fileDataIndex += blockSize
                    val all = fileData.size
                    val progress = this.fileDataIndex.toDouble() / all.toDouble()
                    this.dfuProgress(progress)
                    val remaining = all - this.fileDataIndex
                    if (remaining == 0) {
                        this.dialogNextStep = 6
                    } else if (remaining < blockSize) {
                        blockSize = remaining
                        this.dialogNextStep = 4
                    }
                }
            }
            // An empty memory-device write that expects status 2 before step 7.
            6 -> {
                dialogStep = 0
                dialogExpectedValue = 2
                dialogNextStep = 7
                val buf = byteArrayOf()
                writeData(buf,DialogOTAUUIDs.memDev())
            }
            // Runs on the thread that delivered the status notification and blocks it for 5.5 s in
            // total before reporting success.
            7 -> {
                dialogStep = 8
                Thread.sleep(500)
                val buf = byteArrayOf()
                writeData(buf,DialogOTAUUIDs.memDev())
                Thread.sleep(5000)
                this.dfuEnd()
            }
        }
    }

    /**
     * Clearing the manager's slot for the type means later lookups through BLEAPIManager get null
     * for this device.
     */
    private fun disConnectCurrentDevice() {
        this.currentDevice?.disconnect()
        when(this.currentType) {
            DSBLEDeviceType.band -> BLEAPIManager.instance.band = null
            DSBLEDeviceType.scales -> BLEAPIManager.instance.scales = null
            DSBLEDeviceType.shoe -> BLEAPIManager.instance.shoe = null
            DSBLEDeviceType.tracker -> BLEAPIManager.instance.tracker = null
            else -> {}
        }
    }

    /**
     * Types other than the four leave currentDevice as it was, while currentType is still updated.
     */
    private fun getCurrentDevice(name: String) {
        val type = BLEUtil.deviceType(name)
        when(type) {
            DSBLEDeviceType.band -> currentDevice = BLEAPIManager.instance.band
            DSBLEDeviceType.scales -> currentDevice = BLEAPIManager.instance.scales
            DSBLEDeviceType.shoe -> currentDevice = BLEAPIManager.instance.shoe
            DSBLEDeviceType.tracker -> currentDevice = BLEAPIManager.instance.tracker
            else -> {}
        }
        currentType = type
    }

    /**
     * Runs after the notification descriptor write; the executor waits 2 s, then starts Dialog at
     * step 1 with 240-byte blocks, or Ixdevia at start. The none check starts Ixdevia only once
     * per run, since clean alone resets that step.
     */
    private fun handleConnectCallback() {
        this.sendThreadExecutor?.execute {
            Thread.sleep(2000)
            if (this.type == DFUType.dialog) {
                dialogStep = 1
                dialogNextStep = 0
                dialogExpectedValue = 0
                blockSize = 240
                fileData = byteArrayOf()
                fileDataIndex = 0
                this.dialogDFU()
            } else if(this.type == DFUType.ixdevia && this.ixdeviaStep == IxdeviaDFUStep.none) {
                ixdeviaStep = IxdeviaDFUStep.start
                this.ixdeviaDFU()
            }
        }
    }

    /**
     * Uses the manager's own record, which has the GATT. Turning on the status notification leads
     * to a descriptor write, onDFUDescriptorWrite and handleConnectCallback. If no characteristic
     * matches, no descriptor write is requested from here.
     */
    private fun handleConnectedPeripheral(peripheral: BLEDevice) {
        val dev = BLEAPIManager.instance.mBLEManager.findDevice(peripheral.address)
        if (dev == null || dev.gatt == null) {
            this.dfuError("The device was not found, please try again")
            return
        }
        this.device = dev
        BLELog("$type device: ${dev.address}")

        if (this.type == DFUType.dialog) {
            BLEAPIManager.instance.mBLEManager.setDfuCallback(this)
            for (c in dev.characteristics) {
                if (c.uuid == UUID.fromString(DialogOTAUUIDs.SPOTA_SERV_STATUS_UUID)) {
                    BLEAPIManager.instance.mBLEManager.enableNotification(dev.gatt!!,c)
                    break
                }
            }
        } else  if (this.type == DFUType.ixdevia) {
            BLEAPIManager.instance.mBLEManager.setDfuCallback(this)
            for (c in dev.characteristics) {
                if (c.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)) {
                    BLEAPIManager.instance.mBLEManager.enableNotification(dev.gatt!!,c)
                    break
                }
            }
        }

    }

    /**
     * Runs once a scanned device matches the requested MAC; PixArt waits 3 s on the calling thread
     * before connecting.
     */
    private fun handlePeripheral(peripheral: BLEDevice) {
        BLELog("discover OTA device\uff1a" + peripheral.address)
        this.device = peripheral
        if (this.type == DFUType.nordic) {
            this.nordic(peripheral.address)
        } else if (this.type == DFUType.dialog) {
            this.initDialog()
        } else if (this.type == DFUType.pixArt) {
            Thread.sleep(3000)
            this.initPixArt(peripheral.address)
        } else if (this.type == DFUType.ixdevia) {
            this.initIxdevia()
        }

    }

    /**
     * Any notification releases the Dialog chunk gate. A Dialog status that differs from the
     * expected value ends the run with the matching DialogStatus text, or "<value> Data error"
     * when no status matches. A match advances to dialogNextStep.
     */
    private fun handleUpdateValueCallback(characteristic: BluetoothGattCharacteristic) {
        this.writeOK = true
        var value = characteristic.value
        if (value.isEmpty()) return
        BLELog("$type handleUpdateValueCallback: ${value.getHexString()}")
        if (this.type == DFUType.dialog) {
            if (characteristic.uuid == UUID.fromString(DialogOTAUUIDs.SPOTA_SERV_STATUS_UUID)) {
                // Zero expectation means no step is waiting, so stray status values are ignored.
                if (dialogExpectedValue != 0) {
                    var statusValue = value.first().toUInt()
                    if (statusValue != dialogExpectedValue) {
                        dialogExpectedValue = 0
                        val status: DialogStatus? = DialogStatus.values().find { s -> s.type == statusValue }
                        val msg = if (status == null) "${statusValue} Data error" else DialogStatusMessages.describe(status)
                        this.dfuError(msg)
                        return
                    }
                    dialogStep = dialogNextStep
                    dialogExpectedValue = 0
                    this.dialogDFU()
                }
            }
        } else if (this.type == DFUType.ixdevia) {
            if (characteristic.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)) {
                this.ixdeviaHandlerData(value)
            }  else if(characteristic.uuid == UUID.fromString(BandDSCharacteristicUUID.otaNotify1.con)) {

            }
        }

    }

    /**
     * A write acknowledgement opens both write gates. For Dialog it runs the next step, except
     * while a status is awaited (step 0) or for patch data in step 5, where it only gates the next
     * piece before the executor sets step 0.
     */
    private fun handleWrite(characteristic: BluetoothGattCharacteristic) {
        this.dsWriteOK = true
        this.writeOK = true
        if (this.type == DFUType.dialog) {
            if (this.dialogStep == 0) return
            if (dialogStep == 5 && characteristic.uuid == UUID.fromString(DialogOTAUUIDs.patchData())) {

            } else {
                this.dialogDFU()
            }
        }
    }

    /**
     * Scans with the OTA notify UUID and connects; device was set by handlePeripheral just before.
     */
    private fun initIxdevia() {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf(UUID.fromString(BandDSCharacteristicUUID.otaNotify.con)))
        BLEAPIManager.instance.mBLEManager.connectDevice(this.device!!)
    }

    private fun initDialog() {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf(UUID.fromString(DialogOTAUUIDs.SPOTA_SERV_STATUS_UUID)))
        BLEAPIManager.instance.mBLEManager.connectDevice(this.device!!)
    }

    /**
     * Events for this connection come back through the onOTAManager callbacks; the address is
     * passed as the device name.
     */
    private fun initPixArt(address: String) {
        BLEAPIManager.instance.mBLEManager.startScan(arrayOf<UUID>())
        BLELog("OTAManager: " + OtaManager.getInstance())
        OtaManager.getInstance().setListener(this)
        OtaManager.getInstance().setDeviceName(address)
        OtaManager.getInstance().connect(this.pixContext)
    }

    /**
     * Listeners are registered before start so they get the service's events from the start; clean
     * unregisters them. The zip at filePath is flashed by DFUService using the custom legacy
     * UUIDs.
     */
    private fun nordic(address: String) {
        this.nordicProgressListener = OTAProgressListener()
        this.nordicLogListener = OTALogListener()
        DfuServiceListenerHelper.registerProgressListener(BLEAPIManager.context, this.nordicProgressListener!!)
        DfuServiceListenerHelper.registerLogListener(BLEAPIManager.context, this.nordicLogListener!!)
        val starter = DfuServiceInitiator(address)
        starter.setZip(filePath)
        starter.setDisableNotification(true)
        starter.setCustomUuidsForLegacyDfu(
            UUID.fromString(NordicOTAUUIDs.serviceUuid()),
            UUID.fromString(NordicOTAUUIDs.controlPointUuid()),
            UUID.fromString(NordicOTAUUIDs.buttonlessUuid()),
            UUID.fromString(NordicOTAUUIDs.versionUuid())
        )
        starter.start(BLEAPIManager.context, DFUService::class.java)
    }

    /**
     * Looks up the current device through the manager and returns its first characteristic with
     * this UUID. Either miss ends the whole run through dfuError; a missing characteristic also
     * drops the device from the manager.
     */
    private fun peripheralAndCharacteristic(uuid: String): Pair<BLEDevice?, BluetoothGattCharacteristic?> {
        val device = BLEAPIManager.instance.mBLEManager.findDevice(this.device?.address)
        if (device == null) {
            this.dfuError("The device was not found, please try again")
            return Pair(null, null)
        }
        var chars = device.characteristics.filter { c ->
            c.uuid == UUID.fromString(uuid)
        }
        for (char in chars) {
            return Pair(device, char)
        }
        this.dfuError("Did not find the equipment service, please try again")
        BLEAPIManager.instance.mBLEManager.removeDevice(device)
        return Pair(device, null)
    }

    /**
     * Loads the whole firmware file into memory; onOTAManagerEvent calls this on event 0.
     */
    private fun pixStart() {
        OtaManager.getInstance().flashFirmware(File(this.filePath).readBytes())
    }

    /**
     * A failed lookup has already been reported through dfuError, so nothing else is done here.
     */
    private fun readDataBy(uuid: String) {
        val found = peripheralAndCharacteristic(uuid)
        val peripheral = found.first
        val characteristic = found.second
        if (peripheral != null && characteristic != null) {
            BLEAPIManager.instance.mBLEManager.readCharacteristic(peripheral, characteristic)
        }
    }

    /**
     * Replaces any pending timeout; time is in seconds.
     */
    private fun resetTimer(time: Long) {
        this.deinitTimer()
        this.timerHandler.postDelayed(this.timeoutRunnable, time * 1000)
    }

    private fun setDFUing(isDFUing: Boolean) {
        this.isDFUing = isDFUing
    }

    /**
     * Returns the manager's write result, or false when the lookup failed; Dialog patch data and
     * Ixdevia pieces pass withResponse false.
     */
    private fun writeData(buf: ByteArray, uuid: String, withResponse: Boolean = true): Boolean {
        val found = peripheralAndCharacteristic(uuid)
        val peripheral = found.first
        val characteristic = found.second
        if (peripheral != null && characteristic != null) {
            BLELog("$type write: ${buf.getHexString()}")
            return BLEAPIManager.instance.mBLEManager.writeCharacteristic(peripheral,characteristic, buf ,withResponse)
        }
        return false
    }

    /**
     * Tries to parse everything gathered so far; dsData is cleared only when a frame passes every
     * check, so partial frames keep collecting across notifications.
     */
    fun ixdeviaHandlerData(data: ByteArray) {
        dsData.addAll(data.toMutableList())
        val realData = ixdeviaAnalysisReceived(dsData.toByteArray())
        realData?.let {
            dsData.clear()
            // Reply to the start command: in a 14-byte payload, bytes 3–6 hold the resume offset
            // and bytes 10–13 the block size, most significant byte first.
            if (realData.first.contentEquals(byteArrayOf(0xfd.toByte(), 0x01, 0x90.toByte(), 0x00))) {
                if (realData.second?.size == 14) {
                    fileDataIndex = 0
                    fileDataIndex += realData.second!![2 + 1].toUInt() shl 24
                    fileDataIndex += realData.second!![2 + 2].toUInt() shl 16
                    fileDataIndex += realData.second!![2 + 3].toUInt() shl 8
                    fileDataIndex += realData.second!![2 + 4].toUInt()

                    blockSize = 0
                    blockSize += realData.second!![2 + 8].toUInt() shl 24
                    blockSize += realData.second!![2 + 9].toUInt() shl 16
                    blockSize += realData.second!![2 + 10].toUInt() shl 8
                    blockSize += realData.second!![2 + 11].toUInt()
                    // The offset may be anywhere from 0 to the file size, so the device can resume
                    // mid-file; a non-positive block size ends the run.
                    if (fileDataIndex < 0 || fileDataIndex > fileData.size || blockSize <= 0) {
                        dfuError("error data")
                    } else {
                        ixdeviaStep = IxdeviaDFUStep.sendFile
                        ixdeviaDFU()
                    }
                }
            } else if (realData.first.contentEquals(byteArrayOf(0xfd.toByte(), 0x02, 0x90.toByte(), 0x00))) {
                if(blockSize >= fileData.size - fileDataIndex) {
                    ixdeviaStep = IxdeviaDFUStep.reboot
                } else {
                    fileDataIndex += blockSize
                    dfuProgress(fileDataIndex.toDouble() / fileData.size.toDouble())
                }
                ixdeviaDFU()
            } else if (realData.first.contentEquals(byteArrayOf(0xfd.toByte(), 0x03, 0x90.toByte(), 0x00))) {
                ixdeviaStep = IxdeviaDFUStep.success
                dfuProgress(1.0)
                ixdeviaDFU()
            } else {
                // Any other valid frame ends the run.
                dfuError("error cmd")
            }
        }
    }

    /**
     * clean runs before the callback, so the callback sees isDFUing false and may start a new
     * update.
     */
    internal fun dfuEnd() {
        this.clean()
        BLELog("$type-success")
        this.callback?.onOTASuccess()
    }

    internal fun dfuError(error: String) {
        this.clean()
        BLELog("$type-error:$error")
        this.callback?.onOTAError(error)
    }

    /**
     * Rounds half-up to two places: 2/3 is reported as 0.67.
     */
    internal fun dfuProgress(progress: Double) {
        val rounded = BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        BLELog("$type-progress: $rounded")
        this.callback?.onOTAProgress(rounded)
    }

    /**
     * On a fresh executor: stops scanning, disconnects the current device and clears its slot,
     * reports start, then scans for the device in update mode with the 600 s timeout armed. A
     * match arrives in onDFUDiscoverDevice.
     */
    internal fun dfuStart() {
        this.sendThreadExecutor?.shutdownNow()
        this.sendThreadExecutor = Executors.newSingleThreadExecutor()
        this.sendThreadExecutor?.execute {
            BLEAPIManager.instance.mBLEManager.stopScan()
            Thread.sleep(1000)
            this.disConnectCurrentDevice()
            Thread.sleep(3000)
            BLELog("$type -Start")
            this.callback?.onOTAStart()
            BLEAPIManager.instance.mBLEManager.setDfuCallback(this)
            BLEAPIManager.instance.mBLEManager.startScan()
            resetTimer(this.timeOut)
        }
    }

    /**
     * Checks run in order: busy, file, MAC length, vendor, PixArt context; all but the busy check
     * fail through dfuError, so they also reset state and restart scanning.
     */
    internal fun handlerDFU(dfu: DSBLEDFUSet, activityContext: Context? = null) {
        if (this.isDFUing) {
            // The running update goes on; only this request fails.
            this.callback?.onOTAError("DFUing...")
            return
        }
        val file = File(dfu.filePath)
        if (!file.exists()) {
            this.dfuError("File not exist")
            return
        }
        if (dfu.deviceMac.isBlank() || dfu.deviceMac.length != BLEDefine.macLen) {
            this.dfuError("The MAC address is not correct")
            return
        }
        name = dfu.deviceName
        this.mFileType = dfu.fileType
        var otaName: DFUType? = null
        var protocol = BLEUtil.protocolType(dfu.deviceName)
        when(protocol?.vendor) {
            "Dialog" -> {
                otaName = DFUType.dialog
            }
            "Ixdevia" -> {
                otaName = DFUType.ixdevia
            }
            "Nordic" -> {
                otaName = DFUType.nordic
                // On API 26 and up, notifications need a channel, which the Nordic service uses.
                if (Build.VERSION.SDK_INT >= 26) {
                    DfuServiceInitiator.createDfuNotificationChannel(activityContext ?: BLEAPIManager.context)
                }
            }
            "Pixart" -> {
                otaName = DFUType.pixArt
            }
            "Other" -> {
                this.dfuError("Not support DFU")
                return
            }
            else -> {
                this.dfuError("Not support DFU")
                return
            }
        }

        if (otaName == DFUType.pixArt) {
            if(activityContext == null) {
                this.dfuError("Need Context of Activity")
                return
            }
            this.pixContext = activityContext
        }

        this.getCurrentDevice(dfu.deviceName)
        this.setDFUing(true)
        this.filePath = dfu.filePath
        this.mac = dfu.deviceMac
        // Every branch that leaves otaName null returns above, so this cannot throw.
        this.type = otaName!!

        // shoeDS only works with a device that is already connected; band2 without a connection
        // falls back to scanning.
        if (protocol?.protocolName == DSBLEProtocolType.shoeDS.con) {
            this.sendThreadExecutor?.shutdownNow()
            this.sendThreadExecutor = Executors.newSingleThreadExecutor()
            val device = this.currentDevice?.device
            if (device!= null) {
                handleConnectedPeripheral(device)
            } else {
                this.dfuError("Bluetooth disconnect")
            }

        } else if (protocol?.protocolName == DSBLEProtocolType.band2.con) {
            this.sendThreadExecutor?.shutdownNow()
            this.sendThreadExecutor = Executors.newSingleThreadExecutor()
            val device =  this.currentDevice?.device
            this.dsCount = 0
            if (device != null) {
                handleConnectedPeripheral(device)
            } else {
                this.dfuStart()
            }
        } else {
            // A ready device is first told to enter update mode; otherwise the scan looks for one
            // already advertising it.
            if (this.currentDevice?.isReady == true) {
                this.dfuWillStart()
            } else {
                this.dfuStart()
            }
        }
    }

    internal fun isDFUing(): Boolean {
        return this.isDFUing
    }

    /**
     * Turning Bluetooth off ends the run.
     */
    override fun onBLEDFUStateChange(enable: Boolean) {
        if (!enable) {
            this.dfuError("BLE OFF,Bluetooth disconnect")
        }
    }

    override fun onDFUDataChanged(
        device: BLEDevice,
        characteristic: BluetoothGattCharacteristic
    ) {
        handleUpdateValueCallback(characteristic)
    }

    override fun onDFUDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        handleWrite(characteristic)
    }

    override fun onDFUDescriptorWrite(device: BLEDevice) {
        handleConnectCallback()
    }

    /**
     * PixArt disconnects are left to OtaManager events; for other types any disconnect ends the
     * run.
     */
    override fun onDFUDeviceStateChange(device: BLEDevice, isConnected: Boolean) {
        if (!isConnected) {
            BLELog(device.address + "-- Bluetooth disconnect")
            if (this.type == DFUType.pixArt) return
            this.dfuError("Bluetooth disconnect")
        }
    }

    /**
     * Accepts only named devices with a scan record whose name is a key of
     * DeviceDataLoader.devicesList. A device in OTA mode that advertises a MAC is matched on that
     * MAC, not its own address, so a device whose address changed is still found.
     */
    override fun onDFUDiscoverDevice(device: BLEDevice) {
        val name = device.device.name
        if (name.isNullOrBlank()) return
        val scanRecord = device.scanRecord ?: return
        val keys = DeviceDataLoader.devicesList.keys
        if(!keys.contains(device.device.name)) return
        val info = BLEUtil.broadcastInfoByData(scanRecord)
        val isOTA = info.ota
        val mac = if (isOTA == true && info.mac != null) info.mac else device.address
        if (mac == this.mac) {
            BLEAPIManager.instance.mBLEManager.stopScan()
            this.handlePeripheral(device)
        }  else {
            if (isOTA == true && this.type != DFUType.ixdevia) {

            }
        }
    }

    override fun onOTAManagerError(error: String?, code: Int) {
        this.dfuError(error!!)
    }

    /**
     * Event 0 starts flashing; 16 and 17 are only logged and other events are ignored.
     */
    override fun onOTAManagerEvent(event: Int) {
        when (event) {
            0 -> {
                pixStart()
            }
            16 -> {
                BLELog("DISCONNECT")
            }
            17 -> {
                BLELog("RETRY")
            }
        }
    }

    override fun onOTAManagerFinished() {
        this.dfuEnd()
    }

    override fun onOTAManagerInform(information: String?) {
        BLELog("" + information)
    }

    override fun onOTAManagerMessage(message: String?) {
        BLELog("" + message)
    }

    /**
     * Percent becomes a fraction: 45 is reported as 0.45.
     */
    override fun onOTAManagerProgress(progress: Int) {
        this.dfuProgress(progress.toDouble() / 100)
    }

    /**
     * Start was already reported through onOTAStart in dfuStart.
     */
    override fun onOTAManagerStarted() {

    }
}
