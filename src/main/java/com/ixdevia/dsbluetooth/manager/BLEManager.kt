package com.ixdevia.dsbluetooth.manager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.ParcelUuid
import com.ixdevia.dsbluetooth.device.BLEDFUCallback
import com.ixdevia.dsbluetooth.utils.BLELog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The Bluetooth events BLEManager hands to BLEAPIManager. */
interface BLECallback {
    fun onBLEStateChange(on: Boolean)

    fun onDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

    fun onDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

    /** The device's notifications are on: it is connected and ready for commands. */
    fun onDescriptorWrite(device: BLEDevice)

    fun onDeviceStateChange(device: BLEDevice, isReady: Boolean)

    fun onDiscoverDevice(device: BLEDevice)
}

/**
 * The Android Bluetooth work under BLEAPIManager: LE scan, GATT connections (connect, discover the
 * services, turn on the notifications the devices asked for), reads and writes. Events go to the
 * BLECallback, or to the BLEDFUCallback while a firmware update has set one.
 */
internal class BLEManager(private val context: Context) {
    /**
     * Events go here unless dfuCallback is set; each `?:` chain below picks one receiver, never
     * both.
     */
    private var callback: BLECallback? = null
    private var dfuCallback: BLEDFUCallback? = null
    /**
     * Read at each service discovery, so a change applies only to connections whose services are
     * discovered later.
     */
    private val notifyUUIDs = mutableSetOf<UUID>()
    /**
     * Keyed by address; a later scan result for the same address replaces the earlier one. Nothing
     * here ever clears it.
     */
    private val scanned = ConcurrentHashMap<String, BLEDevice>()
    /**
     * Holds only devices whose services are discovered, so findDevice and the GATT callbacks know
     * nothing of a connection still being made.
     */
    private val connected = ConcurrentHashMap<String, BLEDevice>()
    /** Per device, the characteristics whose notifications are still to be turned on. */
    private val pendingNotify = ConcurrentHashMap<String, MutableList<BluetoothGattCharacteristic>>()
    /**
     * Only the connection last asked for; an earlier device's handle stays reachable through
     * connected.
     */
    private var gatt: BluetoothGatt? = null

    /**
     * Looked up on each use; null on hardware without Bluetooth, and every caller then does
     * nothing or returns false.
     */
    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // The TURNING_ON and TURNING_OFF states, and ERROR when the extra is missing, are
                // ignored.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    if (state == BluetoothAdapter.STATE_OFF) {
                        // Every link drops with the adapter, so the ready devices are forgotten at
                        // once. pendingNotify is kept until the next discovery replaces it.
                        connected.clear()
                    }
                    dfuCallback?.onBLEDFUStateChange(state == BluetoothAdapter.STATE_ON)
                        ?: callback?.onBLEStateChange(state == BluetoothAdapter.STATE_ON)
                }
            }
        }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The scan record can be absent, so the advertisement bytes may be null.
            val device = BLEDevice(result.device, result.rssi, result.scanRecord?.bytes)
            scanned[device.address] = device
            dfuCallback?.onDFUDiscoverDevice(device) ?: callback?.onDiscoverDevice(device)
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // After close the handle is spent; a new connection needs connectDevice again.
                gatt.close()
                // A device that dropped before discovery, or that removeDevice already forgot, is
                // not in connected. A fresh wrapper is built so the drop is still reported.
                val device = connected.remove(gatt.device.address) ?: BLEDevice(gatt.device)
                BLELog("Disconnected: ${device.address}")
                dfuCallback?.onDFUDeviceStateChange(device, false) ?: callback?.onDeviceStateChange(device, false)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val device = BLEDevice(gatt)
            connected[device.address] = device
            // The list is taken from notifyUUIDs as it is now and replaces any leftover list of an
            // earlier connection.
            pendingNotify[device.address] = device.characteristics.filter { it.uuid in notifyUUIDs }.toMutableList()
            // Ready is reported before any notification is on; onDescriptorWrite follows once the
            // last one is written.
            dfuCallback?.onDFUDeviceStateChange(device, true) ?: callback?.onDeviceStateChange(device, true)
            enableNextNotification(device)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Each finished write starts the next one. If the device was forgotten meanwhile, the
            // chain stops and no onDescriptorWrite is sent.
            connected[gatt.device.address]?.let { enableNextNotification(it) }
        }

        @Deprecated("the value is read from the characteristic")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val device = connected[gatt.device.address] ?: return
            dfuCallback?.onDFUDataChanged(device, characteristic) ?: callback?.onDataChanged(device, characteristic)
        }

        @Deprecated("the value is read from the characteristic")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // A read answer is passed on like a notification, so receivers cannot tell the two
            // apart.
            onCharacteristicChanged(gatt, characteristic)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Writes of devices that are not ready are dropped.
            val device = connected[gatt.device.address] ?: return
            dfuCallback?.onDFUDataWrite(device, characteristic) ?: callback?.onDataWrite(device, characteristic)
        }
    }

    /**
     * One descriptor write at a time; after the last the device counts as connected.
     */
    private fun enableNextNotification(device: BLEDevice) {
        // Android's GATT client takes one request at a time, so only one descriptor write is
        // started here. A characteristic with no client configuration is skipped and the next one
        // tried. Without a gatt the method returns without the ready report.
        val pending = pendingNotify[device.address]
        while (!pending.isNullOrEmpty()) {
            // removeAt(0) keeps the characteristics in discovery order.
            if (enableNotification(device.gatt ?: return, pending.removeAt(0))) {
                return
            }
        }
        // Also reached at once when no characteristic matched notifyUUIDs.
        dfuCallback?.onDFUDescriptorWrite(device) ?: callback?.onDescriptorWrite(device)
    }

    fun setCallback(callback: BLECallback) {
        this.callback = callback
    }

    fun setDfuCallback(callback: BLEDFUCallback?) {
        dfuCallback = callback
    }

    /** Starts an LE scan for devices offering one of the services, or for all; false without Bluetooth. */
    fun scan(uuids: Array<UUID>?): Boolean {
        val scanner = adapter?.bluetoothLeScanner ?: return false
        // Stopping first lets a repeated call restart the scan; Android refuses a second start
        // with the same callback.
        scanner.stopScan(scanCallback)
        // A null or empty array means no filters, so every advertising device is reported.
        val filters = uuids?.takeIf { it.isNotEmpty() }?.map { ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build() }
        scanner.startScan(filters, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback)
        return true
    }

    /**
     * A firmware update's scan. The UUIDs it names are also the characteristics whose notifications
     * the update connection that follows turns on (the update's status or answers).
     */
    fun startScan(uuids: Array<UUID>? = null) {
        // Null keeps the current notify set.
        uuids?.let { setNotifyUUIDs(it) }
        scan(uuids)
    }

    fun stopScan() {
        adapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    fun connect(device: BLEDevice) {
        connectDevice(device)
    }

    fun connectDevice(device: BLEDevice) {
        BLELog("Connect: ${device.address}")
        // autoConnect false makes one direct attempt. TRANSPORT_LE keeps dual-mode devices off
        // classic Bluetooth.
        gatt = device.device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /** The connection last asked for, ready or not. */
    fun currentGatt(): BluetoothGatt? = gatt

    /** The device's connection, ready or still being made. */
    private fun gattOf(device: BLEDevice) = connected[device.address]?.gatt ?: gatt?.takeIf { it.device.address == device.address }

    fun disconnect(device: BLEDevice?) {
        // A null device is ignored; the drop itself arrives through onConnectionStateChange.
        device?.let { gattOf(it)?.disconnect() }
    }

    /** Forgets the device at once (it is no longer ready) and disconnects it. */
    fun removeDevice(device: BLEDevice?) {
        device ?: return
        // The handle is looked up before the remove; afterwards only the last-requested gatt could
        // still find it.
        val gatt = gattOf(device)
        connected.remove(device.address)
        gatt?.disconnect()
    }

    fun bondedDevices(): Collection<BluetoothDevice>? = adapter?.bondedDevices

    /** A device connected or seen in a scan, else the adapter's device for the address (the app scans on its own). */
    fun deviceByMac(mac: String): BLEDevice? = connected[mac] ?: scanned[mac] ?: adapter?.getRemoteDevice(mac)?.let { BLEDevice(it) }

    fun connectedDeviceByMac(mac: String): BLEDevice? = connected[mac]

    /** The connected device with its services, or null while it isn't ready. */
    fun findDevice(address: String?): BLEDevice? = address?.let { connected[it] }

    @Suppress("DEPRECATION")
    fun enableBle() {
        // Deprecated. Newer Android versions refuse it for ordinary apps and return false.
        adapter?.enable()
    }

    @Suppress("DEPRECATION")
    fun disableBle() {
        adapter?.disable()
    }

    fun isOn(): Boolean = adapter?.isEnabled == true

    /** Notifications to turn on for the devices connected from now on. */
    fun enableNotify(uuids: Array<UUID>) {
        // A set, so UUIDs already present are ignored; earlier ones are kept.
        notifyUUIDs.addAll(uuids)
    }

    fun enableNotify(uuid: UUID) {
        notifyUUIDs.add(uuid)
    }

    fun setNotifyUUIDs(uuids: Array<UUID>) {
        // Replaces the whole set, unlike enableNotify.
        notifyUUIDs.clear()
        notifyUUIDs.addAll(uuids)
    }

    /** Turns on the characteristic's notifications; false when it has no client configuration to write. */
    @Suppress("DEPRECATION")
    fun enableNotification(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic): Boolean {
        // This only routes notifications locally; the device starts sending once the descriptor
        // below is written.
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG) ?: return false
        // Notifications only; indications are not asked for.
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // False when Android did not start the write, for instance while another request is still
        // running.
        return gatt.writeDescriptor(descriptor)
    }

    fun readCharacteristic(device: BLEDevice, characteristic: BluetoothGattCharacteristic) {
        device.gatt?.readCharacteristic(characteristic)
    }

    @Suppress("DEPRECATION")
    fun writeCharacteristic(device: BLEDevice, characteristic: BluetoothGattCharacteristic, data: ByteArray, withResponse: Boolean = true): Boolean {
        val gatt = device.gatt ?: return false
        // The write type is set on the shared characteristic object, so it stays for later writes
        // to it.
        characteristic.writeType = if (withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        characteristic.value = data
        return gatt.writeCharacteristic(characteristic)
    }

    companion object {
        /** The standard Client Characteristic Configuration descriptor. */
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
