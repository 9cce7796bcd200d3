/*
 * Supplies the navigation drawer rows to a sectioned AmazingAdapter list. A fixed array of seven
 * menu items, each tagged with section 0, 1 or 2, backs every lookup: count, item, section and
 * section header text. getPositionForSection returns the first item carrying a section, so keeping
 * each section's items next to each other in the array keeps the lookups consistent. Whether the
 * trainer and stats items are unlocked is read only once, in the constructor, so a change is not
 * shown until a new adapter is built.
 */
package nauc.se.cesky.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;

import nauc.se.cesky.R;
import nauc.se.cesky.util.Utils;

/**
 * Custom adapter of menu items with sections used in navigation drawer
 */
public class NavigationDrawerAdapter extends AmazingAdapter {
    private final Context mContext;
    /**
     * Array order is display order, and a position is simply an index into this array.
     */
    private final MenuItem[] mMenuItems;
    private final LayoutInflater mLayoutInflater;

    /**
     * The test setup item, both cheat-sheet items and both game items are always active. Trainer
     * and stats share the same unlock flag from Utils.
     */
    public NavigationDrawerAdapter(LayoutInflater layoutInflater, Context context) {
        mLayoutInflater = layoutInflater;
        mContext = context;
        //init item to section mapping
        mMenuItems = new MenuItem[]{
                new MenuItem(mContext.getString(R.string.menu_set_up_test), 0,
                        context.getResources().getDrawable(R.drawable.ic_set_up_text), true),
                new MenuItem(mContext.getString(R.string.menu_trainer), 0,
                        context.getResources().getDrawable(R.drawable.ic_lecturer), Utils.isLecturerStatsUnlocked(context)),
                new MenuItem(mContext.getString(R.string.menu_stats), 0,
                        context.getResources().getDrawable(R.drawable.ic_stats), Utils.isLecturerStatsUnlocked(context)),
                new MenuItem(mContext.getString(R.string.menu_tahak_1), 1,
                        context.getResources().getDrawable(R.drawable.ic_tahak), true),
                new MenuItem(mContext.getString(R.string.menu_tahak_2), 1,
                        context.getResources().getDrawable(R.drawable.ic_tahak), true),
                new MenuItem(mContext.getString(R.string.menu_badges), 2,
                        context.getResources().getDrawable(R.drawable.ic_achievements), true),
                new MenuItem(mContext.getString(R.string.menu_leaderboard), 2,
                        context.getResources().getDrawable(R.drawable.ic_leaderboards), true)
        };
    }

    @Override
    public int getCount() {
        return mMenuItems.length;
    }

    @Override
    public MenuItem getItem(int position) {
        return mMenuItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the item array never changes after construction.
        return position;
    }

    /**
     * The list is fixed, so there are no further pages to load.
     */
    @Override
    protected void onNextPageRequested(int page) {
        //do nothing
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // The header text is the title of the section that the item at this position belongs to.
        if (displaySectionHeader) {
            view.findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
            TextView titleText = (TextView) view.findViewById(R.id.headerText);
            titleText.setText(getSections()[getSectionForPosition(position)]);
        } else {
            view.findViewById(R.id.headerLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        // Reuses a recycled row when one is given. Otherwise it inflates a new row without a
        // parent.
        if (res == null) res = mLayoutInflater.inflate(R.layout.navigation_drawer_item, null);

        TextView titleText = (TextView) res.findViewById(R.id.titleText);
        ImageView iconView = (ImageView) res.findViewById(R.id.iconView);

        MenuItem mi = getItem(position);
        titleText.setText(mi.title);

        // An item without an icon is made INVISIBLE rather than GONE, so its space is kept and the
        // titles stay aligned.
        if (mi.icon != null) {
            iconView.setImageDrawable(mi.icon);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        // Both branches set the lock visibility, so a recycled row does not keep the lock state of
        // the item it showed before.
        if (!mi.isActive) {
            //display lock
            res.findViewById(R.id.lockView).setVisibility(View.VISIBLE);
        } else {
            res.findViewById(R.id.lockView).setVisibility(View.GONE);
        }

        return res;
    }

    /**
     * The constructor is private, so only this adapter creates items. The outer class reads the
     * private fields directly.
     */
    public static class MenuItem {
        private final String title;
        private final int section;
        private final Drawable icon;
        private final boolean isActive;

        private MenuItem(String title, int section, Drawable icon, boolean isActive) {
            this.title = title;
            this.section = section;
            this.icon = icon;
            this.isActive = isActive;
        }
    }

    /**
     * The pinned header shows the section title for the given position. alpha is not used.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView sectionHeaderText = (TextView) header.findViewById(R.id.headerText);
        sectionHeaderText.setText(getSections()[getSectionForPosition(position)]);
    }

    /**
     * Linear scan that returns the first index carrying the section. For example, section 1 gives
     * 3 and section 2 gives 5. Any other section throws.
     */
    @Override
    public int getPositionForSection(int section) {
        int pos = 0;
        for (MenuItem mi : mMenuItems) {
            if (mi.section == section)
                return pos;
            pos++;
        }

        throw new IllegalArgumentException("Non existing section " + section + " can't return right position number");
    }

    /**
     * Example: position 4 gives section 1. A negative position is not checked here and fails at
     * the array access with ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= mMenuItems.length)
            throw new IllegalArgumentException("Non existing position " + position + " can't return right section number");

        return mMenuItems[position].section;
    }

    @Override
    public String[] getSections() {
        // A new array is built on every call. Its indices match the section numbers stored in the
        // items, and titles are upper-cased in the default locale.
        String[] res = new String[3];
        res[0] = mContext.getString(R.string.section_main).toUpperCase();
        res[1] = mContext.getString(R.string.section_tahaky).toUpperCase();
        res[2] = mContext.getString(R.string.section_game).toUpperCase();

        return res;
    }
}
