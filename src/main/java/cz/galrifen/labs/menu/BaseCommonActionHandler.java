/*
 * Starts the system activities behind the shared menu. One opens the app's own store page, found
 * by its package name. The other opens a mail chooser with a prefilled recipient and a subject
 * built from the app name and version. Subclasses supply the about dialog and an optional text
 * that is toasted after the chooser opens.
 */
package cz.galrifen.labs.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import nauc.se.cesky.R;
import nauc.se.cesky.util.Utils;

/**
 * Actions of the common menu: rating the app in the store, feedback by e-mail and the about dialog.
 */
public abstract class BaseCommonActionHandler {

    public static final String TAG = "BaseCommonActionHandler";
    private static final String FEEDBACK_EMAIL = "bugreports@mail.example";

    public void handleCommentOnStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Log.i(TAG, "handleCommentOnStore() " + uri);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void handleFeedback(Activity activity) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle e-mail.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject,
                activity.getString(R.string.app_name), Utils.getCurrentAppVersionName(activity)));
        activity.startActivity(Intent.createChooser(i, activity.getString(R.string.feedback_chooser_title)));

        // The toast shows as soon as the chooser starts, not after a message is sent; a null text
        // skips it.
        String afterFeedbackText = getAfterFeedbackText();
        if (afterFeedbackText != null) {
            Toast.makeText(activity, afterFeedbackText, Toast.LENGTH_LONG).show();
        }
    }

    public abstract void handleAboutDialog(Activity activity);

    protected abstract String getAfterFeedbackText();
}
