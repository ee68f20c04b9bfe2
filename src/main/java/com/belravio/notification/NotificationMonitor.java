/*
 * Mirrors notifications from a fixed list of messaging, mail, social and calendar apps, plus the
 * default SMS app, onto paired bands. onNotificationPosted maps the posting package to a
 * DSBLEPushType and builds a "sender: text" message from the extras. It queues the message to
 * MonitorHandler as what 90, delayed 500 ms, dropping any message still pending. When that message
 * fires, deliverNotification shortens and checks the text, then pushes it to each band from
 * CommunicationApi whose DeviceConfigDao settings enable that type.
 */
package com.belravio.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.communicator.CommunicationApi;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.contacts2.DeviceConfigDao;
import com.belravio.task.Utils;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

import java.util.List;
import java.util.Set;

public class NotificationMonitor extends NotificationListenerService {
	/**
	 * MonitorHandler calls deliverNotification for each message; because every notification goes
	 * through this one handler, a newer message can cancel a pending one.
	 */
	private Handler handler = new MonitorHandler(this);

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);
		DSBLEPushType pushType = getPushType(sbn);
		// Packages outside the list give null and are ignored.
		if(pushType == null) {
			return;
		}

		if(DSBLEPushType.phone != pushType) {
			boolean clearable = sbn.isClearable();
			// Only clearable notifications are forwarded; ongoing ones are skipped.
			if (clearable) {
				String packageName = sbn.getPackageName();
				Bundle extras = sbn.getNotification().extras;
				String text = getTextFromExtras(extras);
				String name = getSenderName(sbn.getNotification().extras, pushType);
				// A null sender name drops the notification entirely, while an empty name keeps
				// just the text.
				if(name == null) {
					return;
				}
				name = name.trim();
				// Example: "Alice (2 messages):" loses the colon and then the bracketed part,
				// leaving "Alice ". The regex is greedy, so it removes everything from the first
				// "(" to the last ")".
				name = name.replaceAll(":", "");
				name = name.replaceAll("\\(.*\\)", "");
				String message = text;
				if(!TextUtils.isEmpty(name)) {
					// A name with text gives "name: text", a name without text gives just the
					// name, and with no name the text is sent alone.
					message = text == null ? name : name + ": " + text;
				}
				NotificationPayload payload = new NotificationPayload();
				// The ordinal is stored so that deliverNotification can recover the type with
				// values()[type].
				payload.type = pushType.ordinal();
				payload.text = message;
				payload.packageName = packageName;
				Message msg = Message.obtain();
				msg.obj = payload;
				msg.what = 90;
				// This acts as a debounce: from a burst of notifications less than 500 ms apart,
				// only the last one reaches the bands.
				if (handler.hasMessages(90)) {
					handler.removeMessages(90);
				}
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}

	private DSBLEPushType getPushType(StatusBarNotification sbn) {
		String packageName = sbn.getPackageName();
		DSBLEPushType type = null;

		// The first match wins; "facebook.orca" is tested before "facebook" so that Messenger
		// packages do not fall into the facebook case.
		if(packageName.contains("whatsapp")) {
			type = DSBLEPushType.whatsapp;
		}
		else if(packageName.contains("skype")) {
			type = DSBLEPushType.skype;
		}
		else if(packageName.contains("tencent.mm")) {
			type = DSBLEPushType.wechat;
		}
		else if(packageName.contains("mobileqqi")) {
			type = DSBLEPushType.qq;
		}
		else if(packageName.contains("twitter")) {
			type = DSBLEPushType.twitter;
		}
		else if(packageName.contains("android.gm")) {
			type = DSBLEPushType.gmail;
		}
		else if(packageName.contains("naver.line")) {
			type = DSBLEPushType.line;
		}
		else if(packageName.contains("instagram")) {
			type = DSBLEPushType.instagram;
		}
		else if(packageName.contains("com.bsb.hike")) {
			type = DSBLEPushType.hike;
		}
		else if(packageName.contains("facebook.orca")) {
			type = DSBLEPushType.messsenger;
		}
		else if(packageName.contains("facebook")) {
			type = DSBLEPushType.facebook;
		}
		else if(packageName.contains("email")) {
			type = DSBLEPushType.email;
		}
		else if(packageName.contains("android.talk")) {
			type = DSBLEPushType.hangout;
		}
		else if(packageName.contains("com.snapchat.android")) {
			type = DSBLEPushType.snapchat;
		}
		else if(packageName.contains("google.android.calendar")) {
			type = DSBLEPushType.calendar;
		}
		// The SMS check runs after the chain and overrides any earlier match, so the default SMS
		// app always maps to sms whatever its package contains.
		if(packageName.equals(Telephony.Sms.getDefaultSmsPackage(Blink.getInstance()))) {
			type = DSBLEPushType.sms;
		}
		return type;
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
		super.onNotificationRemoved(sbn, rankingMap);
	}

	/**
	 * On API 21 and later the system calls this two-argument form, and its base implementation
	 * forwards to the single-argument overload, which does the work.
	 */
	@Override
	@TargetApi(21)
	public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
		super.onNotificationPosted(sbn, rankingMap);
	}

	private int getCallState() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the live call state each time a notification is delivered.
		return manager.getCallState();
	}

	void deliverNotification(NotificationPayload notification) {
		DSBLEPushType pushType = DSBLEPushType.values()[notification.type];
		// Phone-type payloads are sent only if the phone is still ringing when the delayed message
		// fires.
		if(DSBLEPushType.phone == pushType && TelephonyManager.CALL_STATE_RINGING != getCallState()) {
			return;
		}
		String text = sanitizeText(notification.text);
		Logger.logDebug("NotificationMonitor", "Message: " + text);
		DSBLEPushData pushData = new DSBLEPushData(false, text, 0, pushType);
		CommunicationApi communicationApi = CommunicationManager.peekInstance().getApi();
		// Without a communication API the notification is dropped silently.
		if(communicationApi != null) {
			List<BandCommunicator> bandCommunicators = communicationApi.getDevices();
			for (BandCommunicator communicator : bandCommunicators) {
				if(shouldDeliver(communicator, pushType)) {
					communicator.pushData(pushData);
				}
			}
		}
	}

	/**
	 * The phone type requires the device to be fully enabled. Other types are checked per device,
	 * keyed by the lowercased toString of the type.
	 */
	private boolean shouldDeliver(BandCommunicator communicator, DSBLEPushType pushType) {
		if(DSBLEPushType.phone == pushType) {
			return DeviceConfigDao.getProvider().isFullyEnabled(communicator.getAddress());
		}

		return DeviceConfigDao.getProvider().isPackageEnabled(communicator.getAddress(), pushType.toString().toLowerCase());
	}

	private String sanitizeText(String text) {
		if(text == null) {
			return null;
		}
		// Text is cut to 110 UTF-16 units; for example, a 150-character message keeps its first
		// 110.
		if(text.length() > 110) {
			text = text.substring(0, 110);
		}

		// Text that Utils.isLatinText rejects is replaced by the fixed "New notification".
		if(Utils.isLatinText(text))
			return text;
		else
			return "New notification";
	}

	private String getTextFromExtras(Bundle extras) {
		Object obj = extras.get(Notification.EXTRA_TEXT);
		if(obj == null) {
			return null;
		}
		// EXTRA_TEXT may be a styled CharSequence; toString keeps only its characters.
		return obj.toString();
	}

	private String getSenderName(Bundle extras, DSBLEPushType pushType) {
		// For inbox-style notifications, when this app's package differs from "com.timexblink",
		// only Messenger yields a name (its title). Instagram yields an empty name so its text is
		// sent alone, and every other app gets null, which drops the notification.
		if(!"com.timexblink".equals(this.getPackageName()) &&
			extras.containsKey(Notification.EXTRA_TEMPLATE)
			&& Notification.InboxStyle.class.getName().equals(extras.get(Notification.EXTRA_TEMPLATE))) {
			if (DSBLEPushType.messsenger == pushType) {
				return extras.get(Notification.EXTRA_TITLE).toString();
			}
			else if (DSBLEPushType.instagram == pushType) {
				return "";
			}
			return null;
		}
		else {
			Set<String> keys = extras.keySet();
			if(keys.contains(Notification.EXTRA_SELF_DISPLAY_NAME)) {
				// The lowercase comparison matches "You" or "YOU"; in that case the title is used,
				// and if there is no title the method falls through and returns null.
				if("you".equals(extras.get(Notification.EXTRA_SELF_DISPLAY_NAME).toString().toLowerCase())) {
					if(keys.contains(Notification.EXTRA_TITLE)) {
						Object obj = extras.get(Notification.EXTRA_TITLE);
						if(obj == null) {
							return null;
						}
						return obj.toString().replaceAll("\\(.*\\)", "");
					}
				}
				else {
					// Any other self display name is used as the sender as it stands.
					return extras.get(Notification.EXTRA_SELF_DISPLAY_NAME).toString();
				}
			}
			else if(keys.contains(Notification.EXTRA_TITLE)) {
				// Without a self display name, the title is used with its bracketed part removed.
				Object obj = extras.get(Notification.EXTRA_TITLE);
				if(obj == null) {
					return null;
				}
				return obj.toString().replaceAll("\\(.*\\)", "");
			}
		}
		return null;
	}
}
