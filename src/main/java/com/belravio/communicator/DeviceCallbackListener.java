/*
 * Adapts the Bluetooth library's callback interface to the communication service. Each device
 * event logs, lowercases the device address and passes it on. Connects and disconnects update the
 * service's connected flag through setBandConnected, while DFU-device connects and discoveries go
 * to the service's band callback. Adapter on/off changes are ignored here.
 */
package com.belravio.communicator;

import com.belravio.Logger;
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

class DeviceCallbackListener implements DSBLECallback {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	DeviceCallbackListener(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onBLEStateChange(boolean isEnabled) {
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onConnectDFUDevice(DSBLEDevice device) {
		Logger.logDebug("CommunicationService", "onConnectDFUDevice");
		service.bandCallback.onDfuDeviceConnected(device.getAddress().toLowerCase());
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onConnectDevice(DSBLEDevice device) {
		Logger.logDebug("CommunicationService", "DSBLEDevice connected: " + device.getAddress());
		// Lowercasing gives the service one address form whatever casing the library reports, so
		// "AA:BB" and "aa:bb" both arrive as "aa:bb".
		service.setBandConnected(device.getAddress().toLowerCase(), true);
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onDisconnectDevice(DSBLEDevice device) {
		Logger.logDebug("CommunicationService", "DSBLEDevice disconnected: " + device.getAddress());
		// Same path as connect but with false, so a disconnect is recorded under the same
		// lowercased key.
		service.setBandConnected(device.getAddress().toLowerCase(), false);
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onDiscoverDevice(DSBLEDevice device) {
		Logger.logDebug("CommunicationService", "onDiscoverDevice");
		service.bandCallback.onDeviceDiscovered(device.getAddress().toLowerCase());
	}
}
