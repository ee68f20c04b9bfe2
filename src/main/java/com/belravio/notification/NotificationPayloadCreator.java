/*
 * Parcelable.Creator that rebuilds a NotificationPayload from a Parcel through its Parcel
 * constructor and allocates typed NotificationPayload arrays for unparcelling.
 */
package com.belravio.notification;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationPayloadCreator implements Parcelable.Creator<NotificationPayload> {

	@Override
	public NotificationPayload createFromParcel(Parcel parcel) {
		return new NotificationPayload(parcel);
	}

	@Override
	public NotificationPayload[] newArray(int size) {
		return new NotificationPayload[size];
	}
}
