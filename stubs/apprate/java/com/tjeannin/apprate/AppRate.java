/*
 * Stand-in for the rate-the-app prompt library: it counts launches (each init()) and remembers the
 * first launch in its own preferences, and shows the given dialog once both the minimal days and
 * launches have passed (not after a recorded crash when told so). Positive opens the app's store
 * page and stops asking, negative stops asking, neutral asks again later.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class AppRate {
    private static final String TAG = "AppRate";
    private static final String PREFS_NAME = "apprate_prefs";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONT_ASK = "dont_ask_again";
    private static final String KEY_CRASHED = "app_crashed";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private AlertDialog.Builder mBuilder;
    private boolean mShowIfCrashed = true;
    private long mMinDays;
    private long mMinLaunches;

    public AppRate(Activity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        mBuilder = builder;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfCrashed) {
        mShowIfCrashed = showIfCrashed;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        mMinDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        mMinLaunches = launches;
        return this;
    }

    public void init() {
        installCrashRecorder();
        long now = System.currentTimeMillis();
        long launches = mPrefs.getLong(KEY_LAUNCHES, 0) + 1;
        long firstLaunch = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) firstLaunch = now;
        mPrefs.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
        Log.i(TAG, "init(): launch " + launches + ", first launch " + firstLaunch);

        if (mPrefs.getBoolean(KEY_DONT_ASK, false)) return;
        if (!mShowIfCrashed && mPrefs.getBoolean(KEY_CRASHED, false)) {
            Log.i(TAG, "app has crashed, not asking");
            return;
        }
        if (launches >= mMinLaunches && now - firstLaunch >= mMinDays * DAY_MS) {
            showDialog();
        }
    }

    private void showDialog() {
        if (mBuilder == null) {
            Log.i(TAG, "no dialog given");
            return;
        }
        Log.i(TAG, "showing rate dialog");
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        setButtonAction(dialog, DialogInterface.BUTTON_POSITIVE, new Runnable() {
            @Override
            public void run() {
                stopAsking();
                String packageName = mActivity.getPackageName();
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "no store app to open", e);
                }
            }
        });
        setButtonAction(dialog, DialogInterface.BUTTON_NEGATIVE, new Runnable() {
            @Override
            public void run() {
                stopAsking();
            }
        });
        setButtonAction(dialog, DialogInterface.BUTTON_NEUTRAL, new Runnable() {
            @Override
            public void run() {
                // Ask again later: counting starts anew from the next launch.
                mPrefs.edit().remove(KEY_LAUNCHES).remove(KEY_FIRST_LAUNCH).apply();
            }
        });
    }

    private void setButtonAction(final AlertDialog dialog, int which, final Runnable action) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
                dialog.dismiss();
            }
        });
    }

    private void stopAsking() {
        mPrefs.edit().putBoolean(KEY_DONT_ASK, true).apply();
    }

    /** Records a crash in the preferences, then hands the exception to the handler it replaced. */
    private void installCrashRecorder() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashRecorder) previous = ((CrashRecorder) previous).mPrevious;
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(mPrefs, previous));
    }

    private static class CrashRecorder implements Thread.UncaughtExceptionHandler {
        private final SharedPreferences mPrefs;
        private final Thread.UncaughtExceptionHandler mPrevious;

        CrashRecorder(SharedPreferences prefs, Thread.UncaughtExceptionHandler previous) {
            mPrefs = prefs;
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            mPrefs.edit().putBoolean(KEY_CRASHED, true).commit();
            if (mPrevious != null) mPrevious.uncaughtException(thread, ex);
        }
    }
}
