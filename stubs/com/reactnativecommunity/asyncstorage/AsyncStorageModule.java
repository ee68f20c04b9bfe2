package com.reactnativecommunity.asyncstorage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Stand-in for the community async-storage module: when the host creates it, it creates the
 * store JS keeps its values in (the RKStorage database, table catalystLocalStorage); it has no
 * methods.
 */
public class AsyncStorageModule extends ReactContextBaseJavaModule {
    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SQLiteOpenHelper store = new SQLiteOpenHelper(reactContext, "RKStorage", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            }

            // Empty, unlike the real helper, which rebuilds the table on upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        store.getWritableDatabase();
        store.close();
    }

    @Override
    public String getName() {
        return "RNCAsyncStorage";
    }
}
