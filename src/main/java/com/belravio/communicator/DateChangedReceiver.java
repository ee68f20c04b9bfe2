/*
 * Reacts to a broadcast by telling the service's band callback that the date changed and by asking
 * every stored band's state to resynchronise its date and time. The action is checked only to
 * decide whether to log, so the callback and the sync run for any intent delivered here.
 */
package com.belravio.communicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravio.Logger;

import java.util.Iterator;

class DateChangedReceiver extends BroadcastReceiver {
	final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

	DateChangedReceiver(CommunicationServiceImpl service) {
		this.service = service;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
			Logger.logDebug("CommunicationService", "Date changed");
		}

		if (service.bandCallback != null) {
			service.bandCallback.onDateChanged();
		}

		Iterator<String> iterator = service.bands.keySet().iterator();
		while (iterator.hasNext()) {
			String address = iterator.next();
			service.bands.get(address).getBandState()
					.syncDateTime();
		}
	}
}
