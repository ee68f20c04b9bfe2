/*
 * Holds one ContentValues row, added at construction, so insertTestRecord can pass a single
 * heart-rate row to insertRows as a list.
 */
package com.belravio.contacts2;

import android.content.ContentValues;

import java.util.ArrayList;

class HeartRateInsertList extends ArrayList<ContentValues> {
    final HeartRateDao owner;
    final ContentValues values;

    HeartRateInsertList(HeartRateDao owner, ContentValues values) {

        this.owner = owner;
        this.values = values;
        this.add(this.values);
    }
}
