package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Plain stand-in for Firebase's instance id (not served): the id and token are made on this device
 * the first time they are asked for and kept in the stand-in's own preferences; no server is asked.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(FirebaseApp app) {
        store = app.getApplicationContext().getSharedPreferences("firebase_iid_standin", 0);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    /** Completed at once; its listeners run on the main thread, as with the real one. */
    public Task<InstanceIdResult> getInstanceId() {
        final String id = read("id");
        final String token = read("token");
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private synchronized String read(String key) {
        String value = store.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            store.edit().putString(key, value).commit();
        }
        return value;
    }
}
