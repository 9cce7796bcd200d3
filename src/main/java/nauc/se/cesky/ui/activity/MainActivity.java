package nauc.se.cesky.ui.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.games.Games;
import com.tjeannin.apprate.AppRate;

import cz.galrifen.labs.menu.CommonMenuActivityHelper;

import java.util.ArrayList;

import nauc.se.cesky.R;
import nauc.se.cesky.api.API;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.game.BaseGameActivity;
import nauc.se.cesky.ui.fragment.GoogleGameLoginDialogFragment;
import nauc.se.cesky.ui.fragment.NavigationDrawerFragment;
import nauc.se.cesky.ui.fragment.stats.StatsFragment;
import nauc.se.cesky.ui.fragment.tahak.VyjmenovanaSlovaOverviewFragment;
import nauc.se.cesky.ui.fragment.tahak.VzoryOverviewFragment;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakOverviewHelperImpl;
import nauc.se.cesky.ui.fragment.test.setup.LectureSetUpTestFragment;
import nauc.se.cesky.ui.fragment.test.setup.SetUpTestFragment;
import nauc.se.cesky.util.Utils;

public class MainActivity extends BaseGameActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        GoogleGameLoginDialogFragment.GoogleGameLoginDialogFragmentListener, TahakOverviewHelperImpl.SelectedStateListener,
        StatsFragment.OnFragmentInteractionListener{

    public static final String TAG = "MainActivity";

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private SetUpTestFragment mSetUpTestFragment;

    /**
     * Used to store the last screen title. For use in {@link #onSectionAttached(int)}.
     */
    private CharSequence mTitle;
    private CommonMenuActivityHelper mMenuHelper;
    private static final String ARG_PREV_SELECTED_ITEM = "ARG_PREV_SELECTED_ITEM";
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    public static final int MINIMAL_NEW_ASNWERS_TO_SYNC = 0;
    public static final int REQUEST_ACHIEVEMENTS = 1;
    private static final int REQUEST_LEADERBOARD = 2;
    public static final String ARG_DRAWER_ITEM_SELECTED = "ARG_DRAWER_ITEM_SELECTED";
    private String mCurrentSelectedTahak;

    IInAppBillingService mService;
    private boolean mIsBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        // disable automatic Google Play Games sign-in
        getGameHelper().setMaxAutoSignInAttempts(0);

        //start in app billing service
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            mIsBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.activity_main);
        initActionBar();
        mCurrentSelectedTahak = (savedInstanceState != null) ? savedInstanceState.getString(ARG_PREV_SELECTED_ITEM) : null;
        appRateInit();
        mMenuHelper = Utils.getMenuHelper(this);



        if (Utils.isFirstVisit(this)) {
            Log.i(TAG, "isFirstVisit");
            showLoginDialog();
            Utils.setFirstVisit(this, false);
        }
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Setting up NavigationDrawerFragment
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

    }

    private void appRateInit() {
        String strMsg = String.format(getResources().getString(R.string.message), getResources().getString(R.string.app_name));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(strMsg)
                .setPositiveButton(R.string.positive_button, null)
                .setNegativeButton(R.string.negative_button, null)
                .setNeutralButton(R.string.neutral_button, null);

        new AppRate(this)
                .setCustomDialog(builder)
                .setShowIfAppHasCrashed(false)
                .setMinDaysUntilPrompt(3)
                .setMinLaunchesUntilPrompt(8)
                .init();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, boolean isAfterUserSelection) {

        mCurrentSelectedTahak = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = null;

        if (position == NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST) {

            if (mSetUpTestFragment == null) {
                mSetUpTestFragment = new SetUpTestFragment();
            }
            fragment = mSetUpTestFragment;
        } else if (position == NavigationDrawerFragment.DRAWER_POS_TRAINER) {
            if (!Utils.isLecturerStatsUnlocked(this)) {
                // If lecturer not unlocked - lokuju přístup do zamknuté frg a zobrazim InAppBilling nákup
                Intent i = new Intent(getApplicationContext(), CestinaStoreActivity2.class);
                startActivity(i);
                return;
            } else if (!isSignedIn() && isAfterUserSelection) { // if not logged in google play games
                showLoginDialog();
                return;
            }

            fragment = new LectureSetUpTestFragment();
        } else if (position == NavigationDrawerFragment.DRAWER_POS_STATS) {
            if (!Utils.isLecturerStatsUnlocked(this)) {
                // If lecturer not unlocked - lokuju přístup do zamknuté frg a zobrazim InAppBilling nákup
                Intent i = new Intent(getApplicationContext(), CestinaStoreActivity2.class);
                startActivity(i);
                return;
            }

            fragment = new StatsFragment();
        } else if (position == NavigationDrawerFragment.DRAWER_POS_VYJMENOVANA_SLOVA) {
            fragment = new VyjmenovanaSlovaOverviewFragment();
        } else if (position == NavigationDrawerFragment.DRAWER_POS_VZORY) {
            fragment = new VzoryOverviewFragment();
        } else if (position == NavigationDrawerFragment.DRAWER_POS_ACHIEVEMENTS || position == NavigationDrawerFragment.DRAWER_POS_LEADERBOARDS) {
            if (isSignedIn()) {
                if (position == NavigationDrawerFragment.DRAWER_POS_ACHIEVEMENTS) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
                } else if (position == NavigationDrawerFragment.DRAWER_POS_LEADERBOARDS) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                            getResources().getString(R.string.leaderboard_spravne_priklady)), REQUEST_LEADERBOARD);
                }
            } else {
                showLoginDialog();
            }
            return;
        } else {
            throw new IllegalStateException("There is no fragment for position: " + position);
        }

        fragment.setHasOptionsMenu(true);

        // update the main content by replacing fragments
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        if (mNavigationDrawerFragment != null) mNavigationDrawerFragment.setCurrentSelectedPosition(position);

        onSectionAttached(position);
    }

    public void onSectionAttached(int number) {
        switch (number) {
            case NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST:
                mTitle = getString(R.string.app_name);
                break;
            case NavigationDrawerFragment.DRAWER_POS_TRAINER:
                mTitle = getString(R.string.menu_trainer);
                break;
            case NavigationDrawerFragment.DRAWER_POS_STATS:
                mTitle = getString(R.string.menu_stats);
                break;
            case NavigationDrawerFragment.DRAWER_POS_VYJMENOVANA_SLOVA:
                mTitle = getString(R.string.menu_tahak_1);
                break;
            case NavigationDrawerFragment.DRAWER_POS_VZORY:
                mTitle = getString(R.string.menu_tahak_2);
                break;
            case NavigationDrawerFragment.DRAWER_POS_ACHIEVEMENTS:
                mTitle = getString(R.string.menu_badges);
                break;
            case NavigationDrawerFragment.DRAWER_POS_LEADERBOARDS:
                mTitle = getString(R.string.menu_leaderboard);
                break;
        }

        getSupportActionBar().setTitle(mTitle);
    }

    public void initActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (mDrawerLayout != null) {

            //noinspection deprecation
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.string.app_name,
                    R.string.app_name) {
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkBoughtItems();
        }
    };

    private void checkBoughtItems() {
        if (mService == null) return;

        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken =
                        ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    Log.i(TAG, "item: " + sku + " bought, let's update interested fragments");

                    if ("add.category.velkamala".equals(sku)) {
                        Utils.setCategoryUnlock(this, true);

                        if (mSetUpTestFragment != null) {
                            mSetUpTestFragment.onBothItemStateChange(true);
                        } else {
                            Log.i(TAG, "mSetUpTestFragment currently not present for UI purchase update");
                        }
                    }

                    if ("add.lecturer.stats".equals(sku)) {
                        Utils.setLecturerStatsUnlock(this, true);

                        if (mNavigationDrawerFragment != null) {
                            mNavigationDrawerFragment.onBothItemStateChange(true);
                        } else {
                            Log.i(TAG, "mNavigationDrawerFragment currently not present for UI purchase update");
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        if (mNavigationDrawerFragment.getCurrentSelectedPosition() != NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST) {
            mNavigationDrawerFragment.selectItem(NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST, true);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu()");
        mMenuHelper.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.auth_menu, menu);

        // remove log-in log-out item depending on state
        if (isSignedIn()) {
            menu.removeItem(R.id.action_log_in);
        } else {
            menu.removeItem(R.id.action_log_out);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) return true;

        switch (item.getItemId()) {
            case R.id.action_log_in:
                showLoginDialog();
                return true;
            case R.id.action_log_out:
                signOut();
                Toast.makeText(this, "Byl jste odhlášen", Toast.LENGTH_SHORT).show();
                return true;
        }

        mMenuHelper.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mDrawerToggle != null) mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSignInFailed() {
        Log.i(TAG, "onSignInFailed()");
        handlePreviousUpButtonClick();
    }

    @Override
    public void onSignInSucceeded() {
        if (isSignedIn()) {
            invalidateOptionsMenu();

            // Unlock achievement novacek
            Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_novacek));

            syncHistory();
            handlePreviousUpButtonClick();
        }
    }

    private void handlePreviousUpButtonClick() {
        if (getIntent().hasExtra(ARG_DRAWER_ITEM_SELECTED)) {
            int preselectedItem = getIntent().getIntExtra(ARG_DRAWER_ITEM_SELECTED, NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST);
            onNavigationDrawerItemSelected(preselectedItem, false);
            getIntent().removeExtra(ARG_DRAWER_ITEM_SELECTED);
        }
    }

    public void showLoginDialog() {
        Log.i(TAG, "showLoginDialog() called");
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction fTran = fm.beginTransaction();

        android.app.Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            fTran.remove(prev);
            Log.i(TAG, "showLoginDialog() previous dialog removed");
        }

        fTran.addToBackStack(null);

        // Create and show the dialog.
        GoogleGameLoginDialogFragment loginDialog = new GoogleGameLoginDialogFragment();
        loginDialog.show(fTran, "dialog");
    }

    private void syncHistory() {
        ArrayList<AnswerHistory> newAnswersSinceLastUpdate =
                AnswerManager.getAllAnswers(this, Utils.getDateOfLastSyncedAnswer(this));


        if (newAnswersSinceLastUpdate.size() > MINIMAL_NEW_ASNWERS_TO_SYNC) {
            API.updateAnswerHistory(this, getPlusClient().getId(), newAnswersSinceLastUpdate);
        } else {
            Log.i(TAG, "syncHistory - No new content to update");
            API.updateLectures(this, getPlusClient().getId());
        }
    }

    @Override
    public void onLoginClick() {
        beginUserInitiatedSignIn();
    }

    @Override
    protected void signOut() {
        super.signOut();
        invalidateOptionsMenu();
    }

    @Override
    public void saveSelectedItem(String item) {
        mCurrentSelectedTahak = item;
    }

    @Override
    public String getSelectedItem() {
        return mCurrentSelectedTahak;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_PREV_SELECTED_ITEM, mCurrentSelectedTahak);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIsBound) {
            unbindService(mServiceConn);
        }
    }
}
