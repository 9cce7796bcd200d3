/*
 * Stand-in for the games sign-in service's API client: no network. connect() always succeeds and
 * is reported through ConnectionCallbacks.onConnected(null) posted on the main looper. The player
 * is a random id made once and kept in the stand-in's own preferences.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    private static final String PREFS_NAME = "gms_standin";
    private static final String KEY_PLAYER_ID = "player_id";

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private boolean mConnected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        mContext = context.getApplicationContext();
        mCallbacks = callbacks;
    }

    public void connect() {
        Log.i(TAG, "connect()");
        mConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect() before this runs cancels the report.
                if (mConnected && mCallbacks != null) {
                    Log.i(TAG, "onConnected()");
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disconnect()");
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getPlayerId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PLAYER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, id).apply();
            Log.i(TAG, "new player id " + id);
        }
        return id;
    }
}
