/*
 * Binder that hands the service's CommunicationApi to bound clients; after release the reference
 * is dropped and getApi returns null, so holders must check for null.
 */
package com.belravio.communicator;

import android.os.Binder;

public class CommunicationBinder extends Binder {

	private CommunicationApi api;
//----------------------------------------------------------------------------------------------------------------------

	public CommunicationBinder(CommunicationApi api) {
		this.api = api;
	}
//----------------------------------------------------------------------------------------------------------------------

	public CommunicationApi getApi() {
		return api;
	}
//----------------------------------------------------------------------------------------------------------------------

	public void release() {
		// After this, getApi returns null.
		api = null;
	}

}
