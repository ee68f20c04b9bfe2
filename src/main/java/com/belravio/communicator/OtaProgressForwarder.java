/*
 * Passes every OTA event unchanged to the service's current OTA callback, and drops events while
 * none is set.
 */
package com.belravio.communicator;

import com.belravio.downloader.OtaController;

class OtaProgressForwarder implements OtaController.Callback {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	OtaProgressForwarder(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onEvent(String action, Object object) {
		// The check matters because OtaCompletionListener sets the callback to null when an update
		// finishes.
		if (this.service.otaCallback != null) {
			this.service.otaCallback.onEvent(action, object);
		}
	}
//----------------------------------------------------------------------------------------------------------------------

}
