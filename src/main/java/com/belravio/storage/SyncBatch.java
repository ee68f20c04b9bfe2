/*
 * Public-field carrier for a JSON record array, two status flags and a user id.
 */
package com.belravio.storage;

import org.json.JSONArray;

public class SyncBatch {

    public JSONArray records;

    public boolean complete;

    public boolean synced;

    public String userId;
}
