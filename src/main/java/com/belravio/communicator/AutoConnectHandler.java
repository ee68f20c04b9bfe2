/*
 * Decides which scanned devices the auto scanner should pursue and connects the matching band
 * communicators. isWanted accepts an authorised address unless the service already holds a
 * connected communicator for it. onDeviceFound then looks up the communicator by name and address
 * and asks it to connect.
 */
package com.belravio.communicator;

import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.scan.AutoScanner;
import com.belravio.contacts2.DevicesDao;

class AutoConnectHandler implements AutoScanner.DeviceCallback {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	AutoConnectHandler(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onDeviceFound(DevicesDao.DeviceRecord deviceServiceRecord) {
		// A null result means the service has no communicator for this record, so nothing is
		// connected.
		BandCommunicator device = service.findDevice(deviceServiceRecord.getName(), deviceServiceRecord.getAddress());
		if (device != null) {
			device.connect();
		}
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean isWanted(DevicesDao.DeviceRecord deviceServiceRecord) {
		boolean isAuthorised = DevicesDao.getInstance().isAuthorised(deviceServiceRecord.getAddress());
		if (service.getDevice(deviceServiceRecord.getAddress()) != null) {
			return !service.getDevice(deviceServiceRecord.getAddress()).isConnected() && isAuthorised;
		} else {
			return isAuthorised;
		}
	}
}
