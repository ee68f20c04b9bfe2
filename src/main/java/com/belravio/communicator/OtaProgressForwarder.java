package com.belravio.communicator;

import com.belravio.downloader.OtaController;

/**
 * Relays OTA events to whichever callback the service currently holds, then to the completion
 * listener, which clears that callback once the update ends.
 */
class OtaProgressForwarder implements OtaController.Callback2 {
	final CommunicationServiceImpl service;
	final OtaCompletionListener completion;

//----------------------------------------------------------------------------------------------------------------------

	OtaProgressForwarder(CommunicationServiceImpl service) {
		this.service = service;
		this.completion = new OtaCompletionListener(service);
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onEvent(String action, Object object) {
		// The check matters because OtaCompletionListener clears this callback on terminal events.
		if (this.service.otaCallback != null) {
			this.service.otaCallback.onEvent(action, object);
		}
		this.completion.onEvent(action, object);
	}
//----------------------------------------------------------------------------------------------------------------------

}
