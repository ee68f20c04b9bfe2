/*
 * Forwards an incoming caller's number to paired bands while the phone rings. onReceive reads the
 * state extra and acts only on the ringing state. notifyIncomingCall passes the number through
 * normalizeNumber, which swaps a matching mobile number for a contact lookup result. It then
 * pushes a phone-type DSBLEPushData to each authorised device that DeviceConfigDao reports as
 * fully enabled.
 */
package com.belravio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.contacts2.DeviceConfigDao;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.belravio.task.Utils;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallNotificationListener extends BroadcastReceiver {

	private void notifyIncomingCall(String incomingNumber) {
		// Null or empty numbers are ignored, so nothing is pushed for them.
		if(TextUtils.isEmpty(incomingNumber)) return;

		incomingNumber = normalizeNumber(incomingNumber);
		DevicesDao dao = DevicesDao.getInstance();
		List<DeviceRecord> deviceRecords = dao.getAuthorisedDevices();
		// A null device list means no band is notified.
		if(deviceRecords == null) {
			return;
		}
		Logger.logDebug("CallNotificationListener", "Sending call notification: " + incomingNumber);
		for (DeviceRecord deviceRecord : deviceRecords) {
			BandCommunicator device = CommunicationManager.peekInstance().getDevice(deviceRecord.getAddress());
			// Devices that are not fully enabled get no call notification, even if they are
			// authorised.
			if(DeviceConfigDao.getProvider().isFullyEnabled(device.getAddress())) {
				device.pushData(new DSBLEPushData(false, incomingNumber, 0, DSBLEPushType.phone));
			}
		}
	}

	private String normalizeNumber(String incomingNumber) {
		Logger.logDebug("CallNotificationListener", incomingNumber);
		final String filteredNumber = incomingNumber.replaceAll(" ", "").trim();
		// After spaces are removed, the pattern accepts an optional +91 with an optional dash, an
		// optional 0 and an optional 91, then a digit from 6 to 9 and nine more digits. For
		// example, "98765 43210" becomes "9876543210" and matches.
		Pattern pattern = Pattern.compile("^(\\+91[\\-\\s]?)?[0]?(91)?[6789]\\d{9}$");
		Matcher matcher = pattern.matcher(filteredNumber);
		boolean matches = matcher.matches();
		if(matches) {
			Logger.logDebug("CallNotificationListener", incomingNumber);
			// The lookup receives the unfiltered number; a number that does not match is returned
			// unchanged.
			return Utils.lookupContactName(Blink.getInstance(), incomingNumber);
		}
		return incomingNumber;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Intents without extras carry no state and are skipped.
		if(bundle == null) return;
		String currentState = bundle.getString("state");
		if(TelephonyManager.EXTRA_STATE_RINGING.equals(currentState))
		{
			String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			notifyIncomingCall(incomingNumber);
		}
	}
}
