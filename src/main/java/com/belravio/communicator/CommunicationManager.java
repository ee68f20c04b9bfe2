/*
 * App-wide singleton that starts and binds the communication service and always gives callers a
 * band communicator, even before binding completes. The constructor starts the service, as a
 * foreground service on API 26 and up, and binds with BIND_AUTO_CREATE through a
 * BindingConnection. Until api is set, getDevice answers with an empty fallback communicator. Each
 * listener setter stores the listener in a package-visible field and forwards it to api only when
 * api exists.
 */
package com.belravio.communicator;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import com.belravio.Blink;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.emptyband.EmptyBandCommunicator;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

public class CommunicationManager {
	private static CommunicationManager instance;
	private ServiceConnection connection;
	private EmptyBandCommunicator fallbackDevice;
	/**
	 * Null until set from outside this class; each method here that calls into it checks for null
	 * first.
	 */
	CommunicationApi api = null;
	BaseBand.BandListener bleListener;
	OtaController.Callback otaListener;
//----------------------------------------------------------------------------------------------------------------------

	private CommunicationManager(Context context) {
		connection = new BindingConnection(this);
		fallbackDevice = new EmptyBandCommunicator(context);
		BLEAPIManager.Companion.setContext(context);
		Intent startIntent = new Intent(Blink.getInstance(), CommunicationServiceImpl.class);
		// startForegroundService exists only from API 26 (Android O); older versions use
		// startService.
		if (Build.VERSION.SDK_INT >= 26) {
			Blink.getInstance().startForegroundService(startIntent);
		}
		else {
			Blink.getInstance().startService(startIntent);
		}
		Blink.getInstance().bindService(startIntent, connection, Context.BIND_AUTO_CREATE);
	}
//----------------------------------------------------------------------------------------------------------------------

	public static CommunicationManager peekInstance() {
		return instance;
	}
//----------------------------------------------------------------------------------------------------------------------

	public static CommunicationManager getInstance(Context context) {
		// Lazy creation: the context is used only on the first call, and later calls return the
		// existing instance and ignore their context.
		if (instance == null)
			instance = new CommunicationManager(context);
		return instance;
	}
//----------------------------------------------------------------------------------------------------------------------

	public BandCommunicator getDevice(String address) {
		if (api != null) {
			BandCommunicator device = api.getDevice(address);
			// Callers never receive null; an address the service does not know also maps to the
			// fallback.
			return device != null ? device : fallbackDevice;
		} else {
			return fallbackDevice;
		}
	}
//----------------------------------------------------------------------------------------------------------------------

	public CommunicationApi getApi() {
		return api;
	}
//----------------------------------------------------------------------------------------------------------------------

	public void setBleListener(BaseBand.BandListener listener) {
		bleListener = listener;
		if (api != null) {
			api.setBleListener(listener);
		}
	}
//----------------------------------------------------------------------------------------------------------------------

	public void setOtaListener(OtaController.Callback listener) {
		otaListener = listener;
		if (api != null) {
			api.setOtaListener(listener);
		}
	}
//----------------------------------------------------------------------------------------------------------------------

}
