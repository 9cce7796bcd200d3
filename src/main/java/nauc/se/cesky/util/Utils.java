package nauc.se.cesky.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import cz.galrifen.labs.menu.CommonMenuActivityHelper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import nauc.se.cesky.R;
import nauc.se.cesky.api.API;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.data.model.Lecture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * These strings are the keys of stored values. Renaming one makes the old value unreachable
     * and brings back the default, so an existing install would look like a first visit.
     */
    private static final String FIRST_VISIT_VAR = "first_visit1";
    /**
     * Every value in this class is kept in this one preferences file, opened in private mode.
     */
    public static final String PREF_ID = "myPravopisPrefs";
    private static final String UNLOCK_CATEGORY_FLAG = "unlock_category_flag";
    private static final String UNLOCK_LECTURER_STATS_FLAG = "unlock_lecturer_stats_flag";

    private static final String ANSWERS_IN_ROW = "answers_in_row";
    private static final String DAILY_SCORE = "daily_score";
    private static final String LAST_START_VERSION = "last_start_version";

    private static final String DATE_OF_LAST_SYNCED_ANSWER = "DATE_OF_LAST_SYNCED_ANSWER";

    private static final String DATE_OF_LAST_DAILY_SCORE_POST = "date_of_last_daily_score_post";

    private static final String LECTURES_DATA = "lectures_data";

    private static final String EXAMPLES_SOURCE = "examples_source";

    public static final boolean HAS_THIS_VERSION_WHAT_IS_NEW_DIALOG = true;

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombTablet(Context context) {
        return isHoneycomb() && isTablet(context);
    }

    public static boolean isTablet(Context context) {
        // Only xlarge screens count as tablets here. Large screens do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Checks whether the current app version is newer than the version during which
     * the app was last started.
     *
     * @param context
     * @return true if the current version is newer than the last stored one
     */
    public static boolean isVersionChanged(Activity context) {
        // With no stored version the default 0 is used, so on the first start this returns true.
        // If the version code cannot be read it is also 0, and then this returns false.
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);

        // Get last version from pref file
        int lastVersion = settings.getInt(LAST_START_VERSION, 0); // second argument is default value

        // Get current version
        int thisVersion = getCurrentAppVersion(context);

        // Return result
        return lastVersion < thisVersion;
    }

    /**
     * Saves information abot last version during which the app was started.
     *
     * @param context
     * @param newValue
     */
    public static void setLastStartVersion(Activity context, int newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LAST_START_VERSION, newValue);
        // commit() writes synchronously, so the value is stored before the method returns. Its
        // boolean result is ignored.
        editor.commit();
    }

    /**
     * First time the program is ran on a device
     *
     * @param context
     */
    public static boolean isFirstVisit(FragmentActivity context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        // No stored value means the app has never recorded a visit, so the default is true.
        return settings.getBoolean(FIRST_VISIT_VAR, true);
    }

    /**
     * Set a value that determines if first time the program is ran on a device
     *
     * @param context
     * @param newValue
     */
    public static void setFirstVisit(FragmentActivity context, boolean newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FIRST_VISIT_VAR, newValue);
        editor.commit();
    }


    /**
     * Get the date/time (in millis) of the last synced answer. Returns 0 if none was stored.
     *
     * @param context
     */
    public static long getDateOfLastSyncedAnswer(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        // 0 means no synced answer has been stored yet.
        return settings.getLong(DATE_OF_LAST_SYNCED_ANSWER, 0);
    }


    /**
     * Stores the date/time (in millis) of the last synced answer.
     *
     * @param context
     * @param date
     */
    public static void setDateOfLastSyncedAnswer(Context context, long date) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(DATE_OF_LAST_SYNCED_ANSWER, date);
        editor.commit();
    }

    /**
     * Returns version code of the application.
     * If failed, returns 0.
     *
     * @param context
     */
    public static int getCurrentAppVersion(Activity context) {
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Stays 0 when the package lookup fails.
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Returns version name of the application.
     * If failed, returns empty string.
     *
     * @param context
     */
    public static String getCurrentAppVersionName(Activity context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Records whether the category/lecture unlock has permanently been applied.
     * @param context
     * @param newValue
     */
    public static void setCategoryUnlock(Activity context, boolean newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(UNLOCK_CATEGORY_FLAG, newValue);
        editor.commit();
    }

    /**
     * Returns whether the category/lecture unlock has permanently been applied.
     * @param context
     */
    public static boolean isCategoryUnlocked(Activity context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return settings.getBoolean(UNLOCK_CATEGORY_FLAG, false);
    }

    /**
     * Records whether the lecturer ststistics unlock has permanently been applied.
     * @param context
     * @param newValue
     */
    public static void setLecturerStatsUnlock(Activity context, boolean newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(UNLOCK_LECTURER_STATS_FLAG, newValue);
        editor.commit();
    }

    /**
     * Returns whether the lecturer ststistics unlock has permanently been applied.
     * @param context
     */
    public static boolean isLecturerStatsUnlocked(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return settings.getBoolean(UNLOCK_LECTURER_STATS_FLAG, false);
    }

    /**
     * Returns the ID of resource where to load the examples from. Always R.raw.examples.
     * @param context
     */
    public static int getExamplesResource(Context context) {
        return R.raw.examples;
    }

    /**
     * Sets the ID of resource where to load the examples from.
     * @param context
     * @param newValue Value of ID from R.
     */
    @Deprecated
    public static void setExamplesResource(FragmentActivity context, int newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(EXAMPLES_SOURCE, newValue);
        editor.commit();
    }

    public static void setCorrectAnswersInRow(Context context, int newValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(ANSWERS_IN_ROW, newValue);
        editor.commit();
    }

    public static int getCorrectAnswersInRow(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return settings.getInt(ANSWERS_IN_ROW, 0);
    }

    public static void increaseDailyScore(Context context, int poitsToAdd) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // This call must come before the score is read: it commits the new day itself, and its
        // result decides whether the score restarts or grows. For example, with 5 points stored
        // earlier today, adding 3 stores 8. On a new day it stores 3.
        if (updateDateOfLastDailyScorePost(context)) {

            // A new day: the daily score starts again
            editor.putInt(DAILY_SCORE, poitsToAdd);
        } else {

            // Still the same day: add to the current daily score
            editor.putInt(DAILY_SCORE, getDailyScore(context) + poitsToAdd);
        }
        editor.commit();
    }

    public static int getDailyScore(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return settings.getInt(DAILY_SCORE, 0);
    }

    /**
     * Updates the stored day of year of the last daily score post.
     * Returns true if the stored number indicating the day has just been updated.
     *
     * @param context
     */
    public static boolean updateDateOfLastDailyScorePost(Context context) {
        boolean changed = false;
        // The day is taken in the America/Los_Angeles zone, so a new day starts at midnight there
        // and not at the device's local midnight. Only the day of year is compared, without the
        // year: a post on day 40 and the next one on day 40 of the following year count as the
        // same day.
        int newDayOfYear = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"),
                Locale.US).get(Calendar.DAY_OF_YEAR);
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        // The default 0 never equals a real day of year (1 to 366), so the first call on a device
        // always stores the day and returns true.
        int lastDayOfYear = settings.getInt(DATE_OF_LAST_DAILY_SCORE_POST, 0);
        Log.i("updateDateOfLastDailyScorePost()", "newDayOfYear: " + newDayOfYear + " lastDayOfYear: " + lastDayOfYear);
        if (newDayOfYear != lastDayOfYear) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(DATE_OF_LAST_DAILY_SCORE_POST, newDayOfYear);
            editor.commit();
            Log.i("updateDateOfLastDailyScorePost()", "Change - returning true");
            changed = true;
        } // else -> no change
        return changed;
    }

    /**
     * Retrieves resource ID from the package by resource name (diacritics are stripped).
     *
     * @param name
     * @param acronym e.g.: drawable, raw, ...
     */
    public static int getResourceIdentifier(Context context, String name, String acronym) {
        String plainName = Utils.stripDiacritics(name);
        // getIdentifier returns 0 when no resource matches the stripped name.
        int resourceIdentifier = context.getResources().getIdentifier(
                plainName,
                acronym,
                context.getPackageName()
        );
        return resourceIdentifier;
    }


    /**
     * Strips the string from possible diacritics.
     *
     * @param str
     */
    public static String stripDiacritics(String str) {
        // NFD splits a letter such as "č" into "c" plus a combining mark. The replace below
        // removes the mark, so "příklad" becomes "priklad", which is valid as a resource name.
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll("[\\p{InCombiningDiacriticalMarks}]+", "");
        return str;
    }


    /**
     * Returns the correct color from the tricolore (red, green, accent) where they are used as
     * 1,2,3,1,2,3,1,2,3,...
     *
     * @param pos Position of the item that needs a color.
     * @return Color of `pos`
     */
    public static int returnColorFromTricoloreByPosition(Context c, int pos) {
        int color;
        Resources r = c.getResources();
        // Position 0 gets the negative color, 1 the positive and 2 the accent; position 4 gets the
        // positive one. Java's % keeps the sign, so negative positions also land in a branch: -1
        // gives accent and -2 gives positive.
        if (pos % 3 == 0) {
            color = r.getColor(R.color.negative_color);
        } else if ((pos - 1) % 3 == 0) {
            color = r.getColor(R.color.positive_color);
        } else if ((pos - 2) % 3 == 0) {
            color = r.getColor(R.color.accent_color);
        } else {
            throw new IllegalStateException("Non of the sets apply");
        }
        return color;
    }

    /**
     * Returns the correct background from the tricolore (red, green, accent) where they are used as
     * 1,2,3,1,2,3,1,2,3,...
     *
     * @param pos      Position of the item that needs a background.
     * @param isCircle whether the circle background is wanted
     * @return background of `pos`
     */
    public static Drawable returnSimpleBackgroundFromTricoloreByPosition(Context c, int pos, boolean isCircle) {
        Drawable drawable;
        Resources r = c.getResources();
        // Uses the same position rule as returnColorFromTricoloreByPosition, so a color and a
        // background for one position always match.
        if (pos % 3 == 0) {
            drawable = r.getDrawable(isCircle
                    ? R.drawable.circle_background_red
                    : R.drawable.simple_neg_selectable_background);
        } else if ((pos - 1) % 3 == 0) {
            drawable = r.getDrawable(isCircle
                    ? R.drawable.circle_background_green
                    : R.drawable.simple_pos_selectable_background);
        } else if ((pos - 2) % 3 == 0) {
            drawable = r.getDrawable(isCircle
                    ? R.drawable.circle_background_orange
                    : R.drawable.simple_accent_selectable_background);
        } else {
            throw new IllegalStateException("Non of the sets apply");
        }
        return drawable;
    }

    public static CommonMenuActivityHelper getMenuHelper(Activity activity) {
        return CommonMenuActivityHelper.newWithDefaultActionHandler(activity, R.menu.common_menu, null);
    }

    public static void setThinRobotoToTextView(Context c, TextView tv) {
        // A new Typeface is created from the asset on every call. The file name must match the
        // asset exactly.
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "Roboto-Thin.ttf");
        tv.setTypeface(tf);
    }

    public static void setLightRobotoToTextView(Context c, TextView tv) {
        Typeface tf = Typeface.createFromAsset(c.getAssets(), "Roboto-Light.ttf");
        tv.setTypeface(tf);
    }

    /**
     * Converts numbers for getting percentage of part of a whole number.
     * Returns -1 (incorrect percentage) if number of all is 0 (division by zero)
     *
     * @param numberOfAll
     * @param numberOfPiece
     * @return percentage out of 100%
     */
    public static int getPercentage(int numberOfAll, int numberOfPiece) {
        int result;
        if (numberOfAll != 0) {
            // Example: 1 of 3 gives onePercent 0.03 and 33.33 percent, rounded to 33. A piece
            // larger than the whole gives more than 100.
            float onePercent = ((float) numberOfAll) / 100;
            float percentage = ((float) numberOfPiece) / onePercent;
            result = Math.round(percentage);
        } else {
            // The caller must handle -1, because no real percentage can take this value.
            result = -1;
        }
        return result;
    }
    /**
     * Returns margin or padding of given dp value.
     *
     * @param dpValue
     */
    public static int getPixels(Context c, int dpValue) {
        Resources r = c.getResources();
        // The cast cuts off the fraction: 3 dp at density 1.5 is 4.5 px and returns 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return px;
    }

    /**
     * Saves the JSON array with lectures and examples to SharedPreferences.
     * @param context
     * @param lecturesJSON
     */
    public static void setLecturesData(Context context, JSONArray lecturesJSON) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The array is stored as its JSON text. getLecturesData parses it back and expects each
        // element to have "text" and "examples".
        editor.putString(LECTURES_DATA, lecturesJSON.toString());
        editor.commit();
    }

    /**
     * Retrieves the JSON array with lectures and examples from SharedPreferences
     * and returns it as List<Lecture>. Returns null if nothing is stored or parsing fails.
     * @param context
     */
    public static List<Lecture> getLecturesData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        // null marks that nothing was ever saved, and the method returns null for it.
        String result = settings.getString(LECTURES_DATA, null);
        List<Lecture> lecturesList;
        if (result == null) {
            lecturesList = null;
        } else {
            try {
                JSONArray jsonLecturesList = new JSONArray(result);
                lecturesList = new ArrayList<>();
                // One lecture without "text" or "examples" makes the whole result null, not just
                // that entry skipped. An empty stored array gives an empty list, which is not the
                // same as null.
                for (int i=0; i<jsonLecturesList.length(); i++) {
                    JSONObject jsonLecture = jsonLecturesList.getJSONObject(i);
                    String lText = jsonLecture.getString("text");
                    JSONArray exampleListJson = jsonLecture.getJSONArray("examples");
                    ArrayList<Example> examplesList = API.parseExamples(context, exampleListJson);
                    Lecture lecture = new Lecture(lText, examplesList);
                    lecturesList.add(lecture);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lecturesList = null;
            }
        }
        return lecturesList;
    }
}
