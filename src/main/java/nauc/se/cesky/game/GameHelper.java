package nauc.se.cesky.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the games sign-in of one activity: connects on start when the player signed in before
 * (and has not signed out), disconnects on stop, and reports the outcome to its listener.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static final String TAG = "GameHelper";
    private static final String PREF_ID = "GameHelper";
    private static final String SIGNED_IN = "signed_in";
    private static final String AUTO_SIGN_IN_ATTEMPTS = "auto_sign_in_attempts";
    private static final int DEFAULT_MAX_AUTO_SIGN_IN_ATTEMPTS = 3;

    private final Activity mActivity;
    private final GameHelperListener mListener;
    private final GoogleApiClient mApiClient;
    private int mMaxAutoSignInAttempts = DEFAULT_MAX_AUTO_SIGN_IN_ATTEMPTS;
    private boolean mConnecting = false;

    public GameHelper(Activity activity, GameHelperListener listener) {
        mActivity = activity;
        mListener = listener;
        mApiClient = new GoogleApiClient(activity, this);
    }

    /**
     * Limits the automatic sign-in attempts for a player who has not signed in before.
     */
    public void setMaxAutoSignInAttempts(int max) {
        mMaxAutoSignInAttempts = max;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isSignedIn() {
        return mApiClient.isConnected();
    }

    public void onStart() {
        int autoSignInAttempts = getPrefs().getInt(AUTO_SIGN_IN_ATTEMPTS, 0);
        if (getPrefs().getBoolean(SIGNED_IN, false)) {
            Log.i(TAG, "onStart() signed in before, connecting");
            connect();
        } else if (autoSignInAttempts < mMaxAutoSignInAttempts) {
            Log.i(TAG, "onStart() automatic sign-in attempt");
            getPrefs().edit().putInt(AUTO_SIGN_IN_ATTEMPTS, autoSignInAttempts + 1).commit();
            connect();
        } else {
            Log.i(TAG, "onStart() not signed in");
            mListener.onSignInFailed();
        }
    }

    public void onStop() {
        mConnecting = false;
        if (mApiClient.isConnected()) {
            mApiClient.disconnect();
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The games service signs in without a screen of its own, so no result resumes a sign-in.
        Log.i(TAG, "onActivityResult() request: " + requestCode + " response: " + responseCode);
    }

    public void beginUserInitiatedSignIn() {
        // A connection under way reports on its own.
        if (mConnecting) return;
        if (mApiClient.isConnected()) {
            mListener.onSignInSucceeded();
        } else {
            connect();
        }
    }

    public void signOut() {
        getPrefs().edit().putBoolean(SIGNED_IN, false).commit();
        mConnecting = false;
        if (mApiClient.isConnected()) {
            mApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (!mConnecting) return;
        mConnecting = false;
        Log.i(TAG, "onConnected()");
        getPrefs().edit().putBoolean(SIGNED_IN, true).commit();
        mListener.onSignInSucceeded();
    }

    private void connect() {
        mConnecting = true;
        mApiClient.connect();
    }

    private SharedPreferences getPrefs() {
        return mActivity.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
    }
}
