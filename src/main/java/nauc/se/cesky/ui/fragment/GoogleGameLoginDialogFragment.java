/*
 * Builds an alert dialog that explains games sign-in, with its title and message taken from string
 * resources. The positive button hands the choice to the host activity's onLoginClick, and the
 * negative button only closes the dialog.
 */
package nauc.se.cesky.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import nauc.se.cesky.R;

/**
 * Tells what signing in to the games service gives and lets the user sign in.
 * The activity showing it must implement {@link GoogleGameLoginDialogFragmentListener}.
 */
public class GoogleGameLoginDialogFragment extends DialogFragment {

    public static final String TAG = "GoogleGameLoginDialogFragment";

    public interface GoogleGameLoginDialogFragmentListener {
        void onLoginClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_dialog_title)
                .setMessage(R.string.login_dialog_message)
                .setPositiveButton(R.string.login_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is cast at click time, so an activity that does not implement
                        // the listener fails with a ClassCastException only when the user taps the
                        // positive button.
                        Log.i(TAG, "onLoginClick");
                        ((GoogleGameLoginDialogFragmentListener) getActivity()).onLoginClick();
                    }
                })
                .setNegativeButton(R.string.login_dialog_negative, null)
                .create();
    }
}
