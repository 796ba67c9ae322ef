// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served here):
// only getInstance() and getToken(). The token is made once per install and kept in the app's
// shared preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("com.google.firebase.iid", 0);
        String token = prefs.getString("token", null);
        // Never null; Firebase's may be null at first.
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
