/*
 * Runs the navigation drawer list and reports each selection to the host activity through
 * NavigationDrawerCallbacks. onAttach binds the activity as the callback before onCreate replays
 * the saved or default selection. onCreateView builds the list, whose taps call selectItem, and
 * the host's setUp supplies the DrawerLayout that selectItem closes. The selected position changes
 * only through setCurrentSelectedPosition or state restore, and onSaveInstanceState writes it
 * back. The list adapter is rebuilt on every resume and after a purchase notice.
 */
package nauc.se.cesky.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.foound.widget.AmazingListView;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.adapter.NavigationDrawerAdapter;
import nauc.se.cesky.util.Utils;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    public static final String TAG = "NavigationDrawerFragment";
    public static final int DRAWER_POS_SET_UP_TEST = 0;
    public static final int DRAWER_POS_TRAINER = 1;
    public static final int DRAWER_POS_STATS = 2;
    public static final int DRAWER_POS_VYJMENOVANA_SLOVA = 3;
    public static final int DRAWER_POS_VZORY = 4;
    public static final int DRAWER_POS_ACHIEVEMENTS = 5;
    public static final int DRAWER_POS_LEADERBOARDS = 6;

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned_ok";
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * mDrawerLayout and mFragmentContainerView stay null until setUp, so before then isDrawerOpen
     * returns false and selectItem skips closing the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private AmazingListView mDrawerListView;
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;
    private NavigationDrawerAdapter mAdapter;

    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    private NavigationDrawerCallbacks mCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if(savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // On a fresh instance the list and drawer are not set yet, so only the callback fires.
        // isAfterUserClick false marks a restored or default selection rather than a tap.
        selectItem(mCurrentSelectedPosition, false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mDrawerListView = (AmazingListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps report isAfterUserClick true.
                selectItem(position, true);
            }
        });

        mAdapter = new NavigationDrawerAdapter(getActivity().getLayoutInflater(), getActivity());
        mDrawerListView.setAdapter(mAdapter);
        // Checks the stored position, which after a restore is the saved one.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on each resume, so the rows are built afresh whenever the
        // fragment returns to the foreground; the null check covers a resume with no list created.
        mAdapter = new NavigationDrawerAdapter(getActivity().getLayoutInflater(), getActivity());
        if(mDrawerListView != null)
            mDrawerListView.setAdapter(mAdapter);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

    }

    public void selectItem(int position, boolean isAfterUserClick) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            // Closes the drawer through the container view found in setUp.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, isAfterUserClick);
        }
    }

    public void setCurrentSelectedPosition(int currentSelectedPosition)
    {
        mCurrentSelectedPosition = currentSelectedPosition;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failing cast is rethrown with a message naming the required interface, so a host
            // without it fails at attach time.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selection made after detach does not reach the old activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected()");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position, boolean isAfterUserClick);
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void onBothItemStateChange(boolean isBought) {
        Log.i("inventoryListener", "Ukazalo se na serveru ze ze ADD_LECTURER_STATS je nakoupeny");
        // Stores the stats unlock, then swaps in a new adapter so the drawer rows are rebuilt.
        // mDrawerListView is used without a null check, so this must run after onCreateView.
        Utils.setLecturerStatsUnlock(getActivity(), true);
        mAdapter = new NavigationDrawerAdapter(getActivity().getLayoutInflater(), getActivity());
        mDrawerListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Required for onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }
}
