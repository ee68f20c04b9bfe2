package com.ixdevia.dsbluetooth.device

import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter

/** How a firmware update goes, for the app (BLEAPIManager.dfuCallback). */
interface DSBLEDFUCallback {
    fun onOTAStart()

    fun onOTAProgress(progress: Double)

    fun onOTASuccess()

    fun onOTAError(error: String)
}

/** The Bluetooth events BLEManager hands to DFUHandler, instead of to BLEAPIManager, while it updates. */
interface BLEDFUCallback {
    fun onBLEDFUStateChange(enable: Boolean)

    fun onDFUDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

    fun onDFUDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

    fun onDFUDescriptorWrite(device: BLEDevice)

    fun onDFUDeviceStateChange(device: BLEDevice, isConnected: Boolean)

    fun onDFUDiscoverDevice(device: BLEDevice)
}

/** The firmware update path, by the catalogue's vendor. */
enum class DFUType { dialog, nordic, pixArt, ixdevia }

/** Nordic's update progress, handed to the running DFUHandler. */
class OTAProgressListener : DfuProgressListenerAdapter() {
    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        // Nordic reports whole percent; dividing by 100.0 hands over a fraction, so 42 becomes
        // 0.42.
        BLEAPIManager.instance.mDFUHandler.dfuProgress(percent / 100.0)
    }

    override fun onDfuCompleted(deviceAddress: String) {
        BLEAPIManager.instance.mDFUHandler.dfuEnd()
    }

    override fun onDfuAborted(deviceAddress: String) {
        // An abort is reported through the error path with a fixed message.
        BLEAPIManager.instance.mDFUHandler.dfuError("DFU aborted")
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // A null message shows as "null" in the text.
        BLEAPIManager.instance.mDFUHandler.dfuError("$error: $message")
    }
}

/** Nordic's update log, into the SDK's log. */
class OTALogListener : DfuLogListener {
    override fun onLogEvent(deviceAddress: String?, level: Int, message: String?) {
        // level is dropped, so every Nordic log line is written alike.
        BLELog("Nordic DFU: $message")
    }
}

/** Nordic's update service; its notification opens BLEAPIManager.otaClass. */
class DFUService : DfuBaseService() {
    @Suppress("UNCHECKED_CAST")
    override fun getNotificationTarget(): Class<out Activity> = BLEAPIManager.otaClass as Class<out Activity>
}
