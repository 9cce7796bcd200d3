package nauc.se.cesky.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import cz.galrifen.labs.menu.CommonMenuActivityHelper;

import java.util.Locale;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.fragment.NavigationDrawerFragment;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakDetailHelper;
import nauc.se.cesky.util.Utils;

public class TahakDetailActivity extends ActionBarActivity {

    public static final String ARG_ITEM_NAME = "arg_item_name";
    public static final String ARG_ITEM_TYPE = "arg_item_type";

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;

    private CommonMenuActivityHelper mMenuHelper;
    private int mItemType;
    private TahakDetailHelper mTahakDetailHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahak_detail);

        mMenuHelper = Utils.getMenuHelper(this);

        String itemName = getIntent().getStringExtra(ARG_ITEM_NAME);
        mItemType = getIntent().getIntExtra(ARG_ITEM_TYPE, 0);

        mTahakDetailHelper = new TahakDetailHelper(mItemType, this);

        // Create the adapter that will return a fragment for each item
        // of the selected type.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        int itemToShowFirstPosition = mTahakDetailHelper.getPositionByItemName(itemName, mItemType);
        mViewPager.setCurrentItem(itemToShowFirstPosition, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mMenuHelper.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean selected = false;

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, mItemType == TahakDetailHelper.TYPE_VYJMENOVANA_SLOVA
                    ? NavigationDrawerFragment.DRAWER_POS_VYJMENOVANA_SLOVA : NavigationDrawerFragment.DRAWER_POS_VZORY);
            NavUtils.navigateUpTo(this, i);
            selected = true;
        } else {
            selected = mMenuHelper.onOptionsItemSelected(item);
        }

        return selected;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTahakDetailHelper.newFragmentForItem(position);
        }

        @Override
        public int getCount() {
            return mTahakDetailHelper.dataSize();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            return mTahakDetailHelper.getItemNameByPosition(position, mItemType).toUpperCase(l);
        }
    }
}
