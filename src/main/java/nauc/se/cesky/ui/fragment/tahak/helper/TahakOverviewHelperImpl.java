/*
 * Shows a chosen cheat-sheet item either in the detail area of the current layout or by starting
 * TahakDetailActivity. A layout counts as multipane when it contains R.id.placeForDetail. There,
 * onItemClick builds the detail fragment through TahakDetailHelper, slides the area out, swaps the
 * fragment in as a child of the owning fragment and slides it back in. The SelectedStateListener
 * stores the last chosen name so that setDefaultOrPrevItem can restore it, falling back to a
 * default name.
 */
package nauc.se.cesky.ui.fragment.tahak.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.activity.TahakDetailActivity;

public class TahakOverviewHelperImpl implements TahakOverviewHelper {

    private final Context mContext;
    private final Fragment mFragment;
    private final SelectedStateListener mSelectedStateListener;

    public TahakOverviewHelperImpl(Context context, Fragment fragment, SelectedStateListener selectedStateListener) {
        mContext = context;
        mFragment = fragment;
        mSelectedStateListener = selectedStateListener;
    }

    @Override
    public boolean isMultipane() {
        return isMultipane(mFragment.getView());
    }

    @Override
    public boolean isMultipane(View view) {
        return view.findViewById(R.id.placeForDetail) != null;
    }

    /**
     * Only valid on a multipane view; the stored selection wins, and defaultItem is used only when
     * getSelectedItem returns null.
     */
    public void setDefaultOrPrevItem(int type, View v, String defaultItem) {
        String item = mSelectedStateListener.getSelectedItem();

        if (!isMultipane(v)) {
            throw new IllegalStateException(
                    "Can't set default view on non-multipane layout. There is no place to set it");
        }

        if (item == null) {
            item = defaultItem;
        }

        onItemClick(item, type, v);
    }

    public void onItemClick(final String item, final int detailType, View view) {
        if (isMultipane(view)) {
            TahakDetailHelper helper = new TahakDetailHelper(detailType, mContext);

            // Throws IllegalArgumentException if the name is not one of the keys for detailType.
            int pos = helper.getPositionByItemName(item, detailType);
            final Fragment detailFragment = helper.newFragmentForItem(pos);

            final View placeForDetail = view.findViewById(R.id.placeForDetail);

            // The new detail fragment replaces the shown one only after the slide-out finishes,
            // and then slides in.
            final Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FragmentTransaction transaction = mFragment.getChildFragmentManager()
                            .beginTransaction();

                    transaction.replace(R.id.placeForDetail, detailFragment).commit();

                    Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
                    placeForDetail.startAnimation(in);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            placeForDetail.startAnimation(out);

            // Saved as soon as the slide-out starts, before the fragment swap in onAnimationEnd
            // has happened.
            mSelectedStateListener.saveSelectedItem(item);
        } else {
            // Single-pane layouts hand the type and name to TahakDetailActivity as extras instead
            // of showing the detail here.
            Intent intent = new Intent(mContext, TahakDetailActivity.class);
            intent.putExtra(TahakDetailActivity.ARG_ITEM_TYPE, detailType);
            intent.putExtra(TahakDetailActivity.ARG_ITEM_NAME, item);

            mContext.startActivity(intent);
        }
    }

    /**
     * Implemented by the owner to keep the selected item name between calls; a null from
     * getSelectedItem makes setDefaultOrPrevItem use the default name.
     */
    public interface SelectedStateListener {
        void saveSelectedItem(String item);
        String getSelectedItem();
    }
}
