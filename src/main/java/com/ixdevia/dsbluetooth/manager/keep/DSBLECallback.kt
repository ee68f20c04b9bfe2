package com.ixdevia.dsbluetooth.manager.keep

/** What BLEAPIManager tells the app, on its callback thread. */
interface DSBLECallback {
    fun onBLEStateChange(isEnabled: Boolean)

    fun onConnectDFUDevice(device: DSBLEDevice)

    fun onConnectDevice(device: DSBLEDevice)

    fun onDisconnectDevice(device: DSBLEDevice)

    fun onDiscoverDevice(device: DSBLEDevice)
}
