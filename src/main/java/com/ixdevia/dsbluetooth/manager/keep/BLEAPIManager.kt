/*
 * Wraps a lower-level BLE manager into a single app-facing entry point for finding, connecting and
 * routing data to one band, one scales, one shoe and one tracker at a time. It registers itself as
 * the manager's callback at construction, so scan results, readiness changes, notifications and
 * writes all flow back through it and are dispatched by device address to whichever slot holds
 * that device. Outgoing events to the app's DSBLECallback are queued on one worker thread so they
 * arrive in order. A 60-second timer started by each connect attempt stops scanning and drops the
 * attempt if setup never completes; descriptor writes and disconnects cancel it. The companion
 * context must be set before the singleton is first touched.
 */
package com.ixdevia.dsbluetooth.manager.keep

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.pm.PackageManager
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet
import com.ixdevia.dsbluetooth.device.DFUHandler
import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback
import com.ixdevia.dsbluetooth.device.DeviceFactory
import com.ixdevia.dsbluetooth.device.band.Band
import com.ixdevia.dsbluetooth.device.scales.Scales
import com.ixdevia.dsbluetooth.device.shoe.Shoe
import com.ixdevia.dsbluetooth.device.tracker.Tracker
import com.ixdevia.dsbluetooth.manager.BLECallback
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.BLEManager
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLEUtil
import com.ixdevia.dsbluetooth.utils.BLELog
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class BLEAPIManager : BLECallback {

    companion object {
        @JvmStatic
        val instance: BLEAPIManager by lazy { BLEAPIManager() }
        @JvmStatic
        var context : Context by Delegates.notNull()
        @JvmStatic
        var otaClass : Class<*> by Delegates.notNull()
        @JvmStatic
        var debug = false
        @JvmStatic
        fun setLogOnWithCode(code : String) {
            // Only an exact match switches logging on; any other string switches it off again.
            logOn = (code == securityCode)
        }
        @JvmStatic
        fun requestMultiplePermissions(act: Activity) {
            // Before Android M there are no runtime permissions, so nothing is asked.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return
            }
            var needRequest = false
            var permission = act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (!permission) {
                needRequest = true
            }
            permission = act.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (!permission) {
                needRequest = true
            }
            // Both location permissions are requested together if either is missing; the result
            // reaches the activity's permission callback with mBLERequestCode.
            if (needRequest) {
                act.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), mBLERequestCode)
            }
        }
        @JvmStatic
        var logOut : ((log: String) -> Unit)? = null
        val mBLEEnableCode = 7788
        val mBLERequestCode = 7799
        internal var logOn = false
        // code that switches the library log output on
        internal val securityCode = "SECURITY_CODE_PLACEHOLDER"

        @Throws(PackageManager.NameNotFoundException::class)
        @JvmStatic
        fun version() : String {
            // Reports the host app's versionName, falling back to an empty string when the package
            // has none.
            val packageManager = context.packageManager
            val packInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packInfo.versionName ?: ""
        }
    }

    /**
     * Holds at most one pending timeout; resetTimer cancels the previous one before scheduling a
     * new one.
     */
    private var mTimeOut : Timer? = null
    internal val mDFUHandler by lazy {
        DFUHandler()
    }

    /**
     * Address to connect to when it turns up in a scan; cleared once a connection starts or
     * completes.
     */
    private var mac : String? = null //指定链接的设备
    /**
     * Empty until scan() runs, so every discovery is dropped before the first scan.
     */
    private var filterNames = setOf<String>()
    /**
     * One thread keeps app callbacks in the order they were queued.
     */
    private val callbackThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    var callback : DSBLECallback? = null
    internal val mBLEManager = BLEManager(context)
    /**
     * One slot per device kind, matched by address in the isBand-style checks below.
     */
    var band: Band? = null
    internal set
    var scales: Scales? = null
    internal set
    var shoe: Shoe? = null
    internal set
    var tracker: Tracker? = null
    internal set
    var dfuCallback: DSBLEDFUCallback?
        get() = mDFUHandler.callback
        set(value) { mDFUHandler.callback = value }

    init {
        // Registering before loading device data means the manager's events are routed here from
        // the start.
        mBLEManager.setCallback(this)
        DeviceDataLoader.loadDevices(context)
        DeviceDataLoader.deviceDataLoader(context)
    }

    val isDFUing: Boolean
        get() = mDFUHandler.isDFUing()

    private fun deinitTimer() {
        mTimeOut?.cancel()
    }

    fun handleDFU(model: DSBLEDFUSet, context: Context? = null) {
        mDFUHandler.handlerDFU(model, context)
    }

    private fun isBand(device: BLEDevice): Boolean {
        return band?.device?.address == device.address
    }

    private fun isScales(device: BLEDevice): Boolean {
        return scales?.device?.address == device.address
    }

    private fun isShoe(device: BLEDevice): Boolean {
        return shoe?.device?.address == device.address
    }

    private fun isTracker(device: BLEDevice): Boolean {
        return tracker?.device?.address == device.address
    }

    private fun resetTimer(device: BLEDevice?) {
        deinitTimer()
        mTimeOut = Timer()
        // The task runs on the Timer's own thread after 60 * 1000 = 60000 ms.
        mTimeOut?.schedule(object : TimerTask() {
            override fun run() {
                BLELog("connect TimeOut")
                stopScan()
                // If no band, scales, shoe or tracker is ready, the half-open GATT is dropped and the
                // caller is told of a disconnect. Otherwise the given device is disconnected
                // through the manager.
                if (band?.isReady != true && scales?.isReady != true && shoe?.isReady != true && tracker?.isReady != true) {
                    mBLEManager.currentGatt()?.disconnect()
                    device?.let {
                            callback?.onDisconnectDevice(DSBLEDevice(it.device))
                        }
                    } else {
                        disconnect(device)
                    }
            }
        }, 60 * 1000)
    }

    /**
     * With null filters every name known to DeviceDataLoader is accepted; a bonded device is only
     * returned if the manager also holds a record for its address.
     */
    fun bondDevices(nameFilters: Set<String>?): Set<DSBLEDevice> {
        var result = mutableSetOf<DSBLEDevice>()
        val devices = mBLEManager.bondedDevices()
        val names = nameFilters ?: DeviceDataLoader.devicesList.keys.toSet()
        // A null bonded list yields an empty set.
        devices?.forEach {
                if (names.contains(it.name)) {
                    val mac = it.address
                    mBLEManager.deviceByMac(mac)?.apply {
                        result.add(DSBLEDevice(this.device, this.rssi, this.scanRecord, false, null, 0, true))
                    }
                }
            }
        return result.toSet()
    }

    fun connect(device: BLEDevice) {
        resetTimer(device)
        stopScan()
        mac = null
        // An OTA device is handed to the app for firmware update instead of being connected.
        if (device is DSBLEDevice && device.ota) { //if ota device，Don't establish a connection, call to back
            callbackThreadExecutor.execute {
                this.callback?.onConnectDFUDevice(device)
            }
            return
        }

        // Only a device not already in a slot gets a new device object; it replaces and
        // disconnects any earlier device of the same kind, and a factory result of another type
        // fills no slot but is still connected.
        if (!isBand(device) && !isScales(device) && !isShoe(device) && !isTracker(device)) {
            val created = DeviceFactory.create(device, context)
            when (created) {
                is Band -> {
                    disconnect(band?.device)
                    band = created
                }
                is Scales -> {
                    disconnect(scales?.device)
                    scales = created
                }
                is Shoe -> {
                    disconnect(shoe?.device)
                    shoe = created
                }
                is Tracker -> {
                    disconnect(tracker?.device)
                    tracker = created
                }
            }
           mBLEManager.connect(device)
        } else if (mBLEManager.findDevice(device.address) != null) {
            // Already connected: there is nothing to time out.
            deinitTimer()
        }
    }

    fun connectWithMac(macArg : String, needCheckState : Boolean = false) {
        // Strings of any other length are ignored without starting a timer.
        if (macArg.length != BLEDefine.macLen) {
            return
        }
        val peripheral = mBLEManager.deviceByMac(macArg)
        mac = macArg
        resetTimer(peripheral)
        // With needCheckState, a connection is made only if the manager already knows the address;
        // otherwise the scan is restarted and onDiscoverDevice connects when the address appears.
        // scan() without arguments resets the name filter to every known name.
        if (needCheckState) {
            peripheral?.apply {
                connect(this)
            }
        }
        else {
            stopScan()
            // Blocks the calling thread for 200 ms between stopping and restarting the scan.
            Thread.sleep(200)
            scan()
        }
    }

    fun disableBle() {
        mBLEManager.disableBle()
    }

    fun disconnect(device: BLEDevice?) {
        mBLEManager.disconnect(device)
    }

    fun disconnectWithMac(macArg: String) {
        if (macArg.length != BLEDefine.macLen) {
            return
        }
        // Only addresses of currently connected devices are resolved.
        disconnect(mBLEManager.connectedDeviceByMac(macArg))
    }

    fun enableBle() {
        mBLEManager.enableBle()
    }

    fun isBondDevice(mac: String) : Boolean {
        val devices = mBLEManager.bondedDevices()
        var result = false
        // Comparison is exact and case-sensitive; return@forEach only ends the current iteration,
        // leaving the result unchanged.
        devices?.forEach {
            if (it.address == mac) {
                result = true
                return@forEach
            }
        }
        return result
    }

    fun isOn(): Boolean {
        return mBLEManager.isOn()
    }

    override fun onBLEStateChange(on: Boolean) {
        // With Bluetooth off no device object can stay valid, so all slots are cleared before the
        // app is told.
        if (!on) {
            band = null
            scales = null
            shoe = null
            tracker = null
        }
        callback?.onBLEStateChange(on)
    }

    override fun onDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        // The first slot whose address matches handles the notification; unmatched devices are
        // ignored.
        when {
            isBand(device) -> {
                band?.handle(device, characteristic)
            }
            isScales(device) -> {
                scales?.handle(device, characteristic)
            }
            isShoe(device) -> {
                shoe?.handle(device, characteristic)
            }
            isTracker(device) -> {
                tracker?.handle(device, characteristic)
            }
        }
    }

    override fun onDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        // Same address routing as onDataChanged, for write confirmations.
        when {
            isBand(device) -> {
                band?.handleWrite(device, characteristic)
            }
            isScales(device) -> {
                scales?.handleWrite(device, characteristic)
            }
            isShoe(device) -> {
                shoe?.handleWrite(device, characteristic)
            }
            isTracker(device) -> {
                tracker?.handleWrite(device, characteristic)
            }
        }
    }

    override fun onDescriptorWrite(device: BLEDevice) {
        // A descriptor write is treated as the end of connection setup: the pending target is
        // cleared and, after the app is told, the timeout is cancelled.
        mac = null
        val dev = DSBLEDevice(device.device)
        callbackThreadExecutor.execute {
            callback?.onConnectDevice(dev)
            deinitTimer()
        }
    }

    override fun onDeviceStateChange(device: BLEDevice, isReady: Boolean) {
        // Clearing the slot before the callback lets a later connect to the same address build a
        // fresh device object.
        if (!isReady) {
            val dev = DSBLEDevice(device.device)
            when {
                isBand(device) -> {
                    band = null
                }
                isScales(device) -> {
                    scales = null
                }
                isShoe(device) -> {
                    shoe = null
                }
                isTracker(device) -> {
                    tracker = null
                }
            }
            callbackThreadExecutor.execute {
                callback?.onDisconnectDevice(dev)
                deinitTimer()
            }
        }
    }

    override fun onDiscoverDevice(device: BLEDevice) {
        val name = device.device.name
        // Nameless devices, devices without a scan record and names outside filterNames are
        // dropped.
        if (name.isNullOrBlank()) {
            return
        }
        val scanRecord = device.scanRecord ?: return
        //过滤设备
        if (!filterNames.contains(name)) {
            return
        }
        val rssi = device.rssi
        //广播信息
        val broadcastInfo = BLEUtil.broadcastInfoByData(scanRecord)
        val dev = DSBLEDevice(device.device, rssi, scanRecord, broadcastInfo.ota, broadcastInfo.scalesData, broadcastInfo.power)
        // An OTA advertisement can carry a different address; it replaces the reported one, so the
        // mac match below uses it.
        if (broadcastInfo.ota && broadcastInfo.mac != null)
            dev.address = broadcastInfo.mac

        callbackThreadExecutor.execute {
            callback?.onDiscoverDevice(dev)
        }
        // Auto-connect for connectWithMac; connect clears mac, so this fires once per request.
        if (mac == dev.address) {
            BLELog("connectWithMac: $mac")
            connect(dev)
        }
    }

    fun scan(uuids: Array<UUID>? = null, names: Set<String>? = null): Boolean {
        // Requested names are kept only if known; e.g. known {A, B} with names {A, X} gives filter
        // {A}, while names {X} or null gives {A, B}.
        val nameFilters = DeviceDataLoader.devicesList.keys
        val set = mutableSetOf<String>()
        names?.forEach {
            if (nameFilters.contains(it)) {
                set.add(it)
            }
        }
        filterNames = if (set.isEmpty()) nameFilters.toSet() else set.toSet()
        return mBLEManager.scan(uuids)
    }

    fun stopScan() {
        mBLEManager.stopScan()
    }
}
