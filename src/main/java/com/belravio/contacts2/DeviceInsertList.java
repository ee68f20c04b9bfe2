/*
 * Wraps one ContentValues row in a list at construction, so a single device row can be handed to
 * insertRows as a one-element list.
 */
package com.belravio.contacts2;

import android.content.ContentValues;

import java.util.LinkedList;

class DeviceInsertList extends LinkedList<ContentValues> {
    final DevicesDao owner;
    final ContentValues values;

    DeviceInsertList(DevicesDao owner, ContentValues values) {

        this.owner = owner;
        this.values = values;
        this.add(this.values);
    }
}
