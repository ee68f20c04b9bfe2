/*
 * Lazily created single DAO over the Guardians table, checked before an SOS is started and again
 * when an unsuccessful SOS response is reported.
 */
package com.belravio.sos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.database.BaseDao;

public class GuardianDatabase extends BaseDao {

    private static GuardianDatabase instance;

    protected GuardianDatabase() {
        super("Guardians");
    }

    public static GuardianDatabase getProvider() {
        if (instance == null) {
            instance = new GuardianDatabase();
        }

        return instance;
    }


    /**
     * True only when the query returns at least one row; a null database or cursor, an empty table
     * or any exception all give false.
     */
    public boolean hasGuardians() {

        try {

            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                return false;
            }

            String sql = "SELECT * FROM Guardians;";
            Cursor cursor = db.rawQuery(sql, null);
            if(cursor == null){
                return false;
            }
            if(cursor.getCount()==0){
                cursor.close();
                return false;
            }
            cursor.close();
            return true;

        } catch (Exception ex) {
            return false;
        }

    }

}
