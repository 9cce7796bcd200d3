/*
 * Connects an activity's options menu to a shared action handler. onCreateOptionsMenu inflates the
 * menu resource given at construction. onOptionsItemSelected sends the comment-on-store and
 * feedback items to the handler and reports every other item as unhandled. Instances come only
 * from the two static factories, so the three final fields are fixed for the helper's lifetime.
 * The activity has to forward both of its menu callbacks to this helper.
 */
package cz.galrifen.labs.menu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import nauc.se.cesky.R;

/**
 * Generic menus with
 *  1) feedback
 *  2) comment on store
 */

public class CommonMenuActivityHelper {
    private final Activity mActivity;
    private final BaseCommonActionHandler mActionHandler;
    private final int mMenuResId;

    /**
     * The about dialog may be null; the handler then only logs when an about dialog is requested
     * instead of showing anything.
     */
    public static CommonMenuActivityHelper newWithDefaultActionHandler(Activity activity, int menuResId, DialogFragment aboutDialogFragment) {
        return new CommonMenuActivityHelper(activity, new SimpleCommonActionHandler(aboutDialogFragment), menuResId);

    }

    public static CommonMenuActivityHelper newWithCustomActionHandler(Activity activity, BaseCommonActionHandler actionHandler, int menuResId) {
        return new CommonMenuActivityHelper(activity, actionHandler, menuResId);
    }

    private CommonMenuActivityHelper(Activity activity, BaseCommonActionHandler actionHandler, int menuResId) {
        this.mActivity = activity;
        this.mActionHandler = actionHandler;
        this.mMenuResId = menuResId;
    }

    /**
     * Returns true only for the two routed ids, so the activity can fall back to its own or the
     * superclass handling when this returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_comment_on_store:
                mActionHandler.handleCommentOnStore(mActivity);
                break;
            case R.id.action_feedback:
                mActionHandler.handleFeedback(mActivity);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Always returns true so the inflated menu is displayed; the resource is expected to contain
     * the ids that onOptionsItemSelected routes.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(mMenuResId, menu);
        return true;
    }


    /**
     * Handler built by newWithDefaultActionHandler; its only state is the optional about dialog
     * fragment passed in at construction.
     */
    public static class SimpleCommonActionHandler extends BaseCommonActionHandler {

        public static final String TAG = "SimpleCommonActionHandler";
        private final DialogFragment mAboutDialogFragment;


        SimpleCommonActionHandler(DialogFragment aboutDialogFragment) {
            this.mAboutDialogFragment = aboutDialogFragment;
        }

        /**
         * Shows the same fragment instance each time, through the given activity's fragment
         * manager under the tag "aboutDialogFragment".
         */
        @Override
        public void handleAboutDialog(Activity activity) {
            if (mAboutDialogFragment != null) {
                FragmentManager fm = activity.getFragmentManager();
                mAboutDialogFragment.show(fm, "aboutDialogFragment");
            } else {
                Log.i(TAG, "There is no about dialog tu display");
            }
        }

        /**
         * Returns null instead of any text.
         */
        @Override
        protected String getAfterFeedbackText() {
            return null;
        }
    }
}
