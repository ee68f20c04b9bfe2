/*
 * Runnable that, each time it runs, calls the service's updateForeground with a null argument.
 */
package com.belravio.communicator;

class RefreshForegroundTask implements Runnable {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	RefreshForegroundTask(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void run() {
		this.service.updateForeground(null);
	}
}
