/*
 * Keeps the signed-in access token, its expiry and its refresh token as three key/value rows in
 * the catalystLocalStorage table of an existing SQLite file under the app's databases folder. A
 * single lazily created AuthManager forwards reads and writes to its private TokenStorage, which
 * opens that database once and keeps the handle. Login JSON reaches storage through saveFromJson,
 * which first turns the expiry text into epoch milliseconds, and readToken assembles the stored
 * rows back into one AuthToken. When the file cannot be opened, writes log a warning and do
 * nothing, and reads return null.
 */
package com.belravio.auth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.Blink;
import com.belravio.Logger;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    /**
     * Created on the first getInstance call; every later call returns the same object, and so the
     * same storage and database handle.
     */
    private static AuthManager instance = null;

    private TokenStorage storage = new TokenStorage();


    private AuthManager() {
    }

    public static AuthManager getInstance() {

        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public AuthToken loadToken(){
        return storage.readToken();
    }

    /**
     * Reads the rows again on each call and returns null when there is no database, the table is
     * empty, or no row has the token key.
     */
    public String getAccessToken() {

        AuthToken token = loadToken();
        if(token != null)
            return token.token;
        return null;
    }

    /**
     * Needs the keys token, expires and refreshToken. A missing key, or an expires string that
     * does not fit AuthToken's date pattern, is caught and printed, and then nothing is stored.
     */
    public void saveFromJson(String json){

        try {
            JSONObject object = new JSONObject(json);

            AuthToken token = new AuthToken();
            token.token = object.getString("token");
            // Stored as epoch-millisecond text so that AuthToken.isExpired can read it back with
            // Long.parseLong.
            token.expires = AuthToken.toEpochMillis(object.getString("expires"));
            token.refreshToken = String.valueOf(object.get("refreshToken"));
            storage.writeToken(token);

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given access token beside the stored expiry and refresh token; a null token
     * (logged out) drops all three.
     */
    public void reset(String token) {
        storage.reset(token);
    }

    /**
     * Holds the lazily opened database. The table has key and value columns, with one row per
     * stored field.
     */
    static private class TokenStorage{

        private SQLiteDatabase database = null;

        /**
         * A failed open is printed and leaves database null, so the next call tries to open it
         * again.
         */
        private SQLiteDatabase openDatabase(){
            if(database == null) {
                try {

                    File dbFile = new File(Blink.getInstance().getFilesDir().getParentFile(), "databases/RKStorage");
                    // Opens read-write without creating, so a missing file ends up as a null
                    // database.
                    database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            return database;
        }

        /**
         * Scans every row and copies the values of the three known keys, ignoring any other keys.
         * Returns null when there is no database or the table is empty. If rows exist but none has
         * these keys, the result is a non-null token whose fields are all null. A failure during
         * the scan is printed, and the partly filled token is returned.
         */
        private AuthToken readToken() {

            SQLiteDatabase db = openDatabase(); if(db == null) return null;
            Cursor cursor = null;
            AuthToken authToken = null;

            try {
                cursor = db.rawQuery("SELECT * FROM catalystLocalStorage", null);

                if (cursor == null) {
                    return null;
                }

                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }

                authToken = new AuthToken();
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    switch (key){
                        case "token":
                            authToken.token = value;
                            break;
                        case "expires":
                            authToken.expires = value;
                            break;
                        case "refreshToken":
                            authToken.refreshToken = value;
                            break;
                    }
                }

                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return authToken;
        }

        /**
         * The three inserts share one transaction, so they commit together. One ContentValues is
         * reused, and each pair of puts overwrites the key and value of the previous insert.
         * CONFLICT_REPLACE makes each insert replace any row it conflicts with instead of failing.
         */
        public void writeToken(AuthToken token){

            SQLiteDatabase db = openDatabase();
            if(db == null){
                Logger.logWarning("AuthManager","Db instance not available for AuthManager");
                return;
            }

            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("key","token");
            values.put("value",token.token);

            db.insertWithOnConflict("catalystLocalStorage",null,values,SQLiteDatabase.CONFLICT_REPLACE);

            values.put("key","expires");
            values.put("value",token.expires);

            db.insertWithOnConflict("catalystLocalStorage",null,values,SQLiteDatabase.CONFLICT_REPLACE);

            values.put("key","refreshToken");
            values.put("value",token.refreshToken);

            db.insertWithOnConflict("catalystLocalStorage",null,values,SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        private void reset(String token) {
            SQLiteDatabase db = openDatabase();
            if (db == null) {
                Logger.logWarning("AuthManager", "Db instance not available for AuthManager");
                return;
            }
            if (token == null) {
                // Deletes only these three keys; any other rows in the table stay.
                db.delete("catalystLocalStorage", "key IN (?, ?, ?)", new String[]{"token", "expires", "refreshToken"});
                return;
            }
            // Only the token row is written here, and the expiry and refresh rows keep their
            // stored values.
            ContentValues values = new ContentValues();
            values.put("key", "token");
            values.put("value", token);
            db.insertWithOnConflict("catalystLocalStorage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

}
