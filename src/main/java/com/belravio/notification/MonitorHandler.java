package com.belravio.notification;

import android.os.Handler;
import android.os.Message;

import com.belravio.Logger;

/**
 * Created without a Looper, so it binds to the thread that builds the service; delivery runs
 * there.
 */
class MonitorHandler extends Handler {
	final NotificationMonitor monitor;

	MonitorHandler(NotificationMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Logger.logDebug("NotificationMonitor", "handleMessage: Sending notification");
		// Every message is cast to NotificationPayload, so only payloads (what 90) may be sent here.
		monitor.deliverNotification((NotificationPayload) msg.obj);
	}
}
