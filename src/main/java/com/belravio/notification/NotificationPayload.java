package com.belravio.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone notification queued for the band: the DSBLEPushType ordinal, the text and the posting
 * package.
 */
public class NotificationPayload implements Parcelable {
	public static final Parcelable.Creator<NotificationPayload> CREATOR = new NotificationPayloadCreator();

	int type;
	String text;
	String packageName;

	NotificationPayload() {
	}

	NotificationPayload(Parcel parcel) {
		// Must read in the order writeToParcel writes: type, text, then packageName.
		type = parcel.readInt();
		text = parcel.readString();
		packageName = parcel.readString();
	}

	@Override
	public int describeContents() {
		// The payload holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(type);
		parcel.writeString(text);
		parcel.writeString(packageName);
	}
}
