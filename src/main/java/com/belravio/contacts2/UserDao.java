/*
 * Reads the user profile from the Users table into a UserProfile, using only the first row. Column
 * values are copied directly, the dob text is parsed from its ISO UTC form into epoch
 * milliseconds, and weight, height and stride length come from the JSON in the userPref column. A
 * dob or preference parse failure is printed and leaves those fields as they were. Any other
 * failure makes getUser return null.
 */
package com.belravio.contacts2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.Logger;
import com.belravio.storage.UserProfile;
import com.belravio.database.BaseDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao extends BaseDao {

    /**
     * The quoted 'Z' is matched as plain text, not read as a zone, so the UTC zone set in the
     * constructor decides how the time is read.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    protected UserDao() {
        super("UserDao");
        // The dob is stored in UTC (the 'Z').
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * All three keys are required. getInt and getDouble throw JSONException for a missing or
     * non-numeric value, and fields set before the failure keep their new values. Example:
     * {"weight":70,"height":175} sets weight and height, then throws on strideLength.
     */
    private UserProfile applyPreferences(Cursor cursor, UserProfile user) throws JSONException {

        final String json = cursor.getString(cursor.getColumnIndex("userPref"));
        final JSONObject prefs = new JSONObject(json);

        user.weight = prefs.getInt("weight");
        user.height = prefs.getInt("height");
        user.strideLength = prefs.getDouble("strideLength");

        return user;
    }

    /**
     * Fills the given profile, or a new one when it is null; the cursor must already be on a row.
     */
    private UserProfile mapCursorToUser(Cursor cursor, UserProfile user) {

        if (user == null) {
            user = new UserProfile();
        }

        user.id = cursor.getInt(cursor.getColumnIndex("id"));

        try {
            // A dob that does not match the ISO UTC pattern leaves user.dateOfBirth unchanged.
            user.dateOfBirth = dateFormat.parse(cursor.getString(cursor.getColumnIndex("dob"))).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        user.email = cursor.getString(cursor.getColumnIndex("email"));
        user.mobileNumber = cursor.getString(cursor.getColumnIndex("mobileNumber"));
        user.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
        user.gender = cursor.getString(cursor.getColumnIndex("gender"));
        user.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        user.firstName = cursor.getString(cursor.getColumnIndex("firstName"));

        try {

            applyPreferences(cursor, user);

        } catch (final JSONException e) {

            e.printStackTrace();
        }

        return user;
    }

    private static UserDao instance;

    public static UserDao getProvider() {

        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /**
     * Returns null when the database or cursor is missing, when the table is empty, or when any
     * exception is thrown.
     */
    public UserProfile getUser() {

        try {

            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                Logger.logDebug("UserDao", "Db null");
                return null;
            }

            Cursor cursor = db.query("Users", null, null, null, null, null, null);
            if (cursor == null) {
                Logger.logDebug("UserDao", "Cursor empty");
                return null;
            }

            logCursor(cursor);

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            // Only the first row is mapped; any other rows are ignored.
            cursor.moveToPosition(0);
            UserProfile user = mapCursorToUser(cursor, new UserProfile());
            cursor.close();

            return user;

        } catch (Exception e) {

            Logger.logDebug("UserDao", "Unable to get user data: " + e.toString());

            e.printStackTrace();

            return null;
        }
    }
}
