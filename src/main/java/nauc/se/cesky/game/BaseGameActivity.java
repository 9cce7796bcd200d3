/*
 * Ties a GameHelper to the activity lifecycle: it is built in onCreate, connects or reports
 * failure in onStart, disconnects in onStop and is handed activity results. The sign-in queries
 * and actions here all delegate to it. Subclasses receive the sign-in outcomes through the
 * GameHelperListener callbacks, since the activity registers itself as the helper's listener.
 */
package nauc.se.cesky.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusClient;

/**
 * Activity with games sign-in: its GameHelper is made in onCreate and follows the activity's
 * start, stop and results.
 */
public abstract class BaseGameActivity extends ActionBarActivity implements GameHelper.GameHelperListener {

    protected GameHelper mHelper;
    private PlusClient mPlusClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later lifecycle forward dereferences mHelper, so it must exist before onStart
        // runs.
        mHelper = new GameHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the helper only after the activity's own handling in super.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        mHelper.signOut();
    }

    public PlusClient getPlusClient() {
        // Built once on first call from the helper's client and reused afterwards.
        if (mPlusClient == null) {
            mPlusClient = new PlusClient(getApiClient());
        }
        return mPlusClient;
    }
}
