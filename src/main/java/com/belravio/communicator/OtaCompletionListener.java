/*
 * Clears the service's OTA callback once an update ends, treating "ota_success", "ota_error" and
 * "download_cancelled" as terminal. Any other action leaves the callback set, so
 * OtaProgressForwarder keeps forwarding to it.
 */
package com.belravio.communicator;

import com.belravio.downloader.OtaController;

class OtaCompletionListener implements OtaController.Callback {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	OtaCompletionListener(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onEvent(String action, Object object) {
		if ("ota_success".equals(action) || "ota_error".equals(action) || "download_cancelled".equals(action)) {
			// From here on, forwarded events are dropped until an OTA callback is set on the
			// service again.
			this.service.otaCallback = null;
		}
	}

//----------------------------------------------------------------------------------------------------------------------

}
