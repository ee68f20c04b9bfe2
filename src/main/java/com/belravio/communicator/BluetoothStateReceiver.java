package com.belravio.communicator;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravio.Logger;
import com.belravio.communicator.core.BandCommunicator;

import java.util.Iterator;

/**
 * Reacts to Bluetooth adapter state broadcasts.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	BluetoothStateReceiver(CommunicationServiceImpl service) {
		this.service = service;
	}
//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug("CommunicationService", "Bluetooth configuration changed");
		// -1 is the default when the extra is missing, so it goes to the last branch.
		int btState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
		// ON resets the service, OFF stops the auto scanner, and any transitional state
		// marks every band disconnected.
		if (BluetoothAdapter.STATE_ON == btState) {
			this.service.reset();
		} else {
			if (BluetoothAdapter.STATE_OFF == btState) {
				this.service.autoScanner.stopScanning();
			} else {
				Iterator<String> iterator = this.service.bands.keySet().iterator();
				while (iterator.hasNext()) {
					String address = iterator.next();
					BandCommunicator device = this.service.bands.get(address);
					// Bands may map to null, so each entry is checked before marking it disconnected.
					if (device != null) {
						device.markDisconnected();
					}
				}
			}
		}
	}
}
