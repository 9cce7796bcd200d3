/*
 * Turns a cheat-sheet item type into a list of string arrays read from array resources, and builds
 * the detail fragment for one position in that list. The constructor calls getItemKeys to read the
 * key names for the type, and getDataByItemType resolves each key to its own array resource, so
 * mData keeps the same order as the keys. That shared order lets getPositionByItemName and
 * getItemNameByPosition translate between a key name and a position that newFragmentForItem can
 * use. An unsupported type, or a key with no array resource, makes the constructor throw
 * IllegalArgumentException.
 */
package nauc.se.cesky.ui.fragment.tahak.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.fragment.tahak.VyjmenovanaSlovaDetailFragment;
import nauc.se.cesky.ui.fragment.tahak.VzorDetailFragment;
import nauc.se.cesky.util.Utils;

public class TahakDetailHelper {
    public static final int TYPE_VYJMENOVANA_SLOVA = 1;
    public static final int TYPE_VZORY = 2;

    private final Context mContext;

    /**
     * One string array per item key, in key order, loaded once in the constructor.
     */
    private final List<String[]> mData;

    private final int mItemType;

    public TahakDetailHelper(int type, Context context) {
        mItemType = type;
        mContext = context;

        mData = getDataByItemType(mItemType);
    }

    /**
     * Position indexes mData, so it must lie between 0 and dataSize() - 1. For TYPE_VZORY,
     * positions 0 to 13 get VZOR_TYPE_PODSTATNE and 14 onward get VZOR_TYPE_PRIDAVNE. For
     * TYPE_VYJMENOVANA_SLOVA, the position also picks the color passed to the fragment.
     */
    public Fragment newFragmentForItem(int position) {
        Fragment targetFragment = null;

        String[] dataForFragment = mData.get(position);

        if (mItemType == TYPE_VZORY) {
            if (position <= 13) {
                targetFragment = VzorDetailFragment.newInstance(dataForFragment, VzorDetailFragment.VZOR_TYPE_PODSTATNE);
            } else {
                targetFragment = VzorDetailFragment.newInstance(dataForFragment, VzorDetailFragment.VZOR_TYPE_PRIDAVNE);
            }
        } else if (mItemType == TYPE_VYJMENOVANA_SLOVA) {
            int color = Utils.returnColorFromTricoloreByPosition(mContext, position);
            targetFragment = VyjmenovanaSlovaDetailFragment.newInstance(dataForFragment, color);
        }

        return targetFragment;
    }

    /**
     * Returns list of data for requested {@param itemType}
     */
    public List<String[]> getDataByItemType(int itemType) {
        String[] itemKeys = getItemKeys(itemType);

        List<String[]> resultData = new ArrayList<>();

        for (String itemKey : itemKeys) {
            int resId = Utils.getResourceIdentifier(mContext, itemKey, "array");
            // An id of 0 is treated as a missing resource, so a listed key without a matching
            // array fails here.
            if (resId == 0) {
                throw new IllegalArgumentException("Can't find resID for itemKey: " + itemKey);
            }
            String[] dataForItem = mContext.getResources().getStringArray(resId);

            resultData.add(dataForItem);
        }

        return resultData;
    }

    /**
     * Class needs correct string array R.array.name whichs contains
     * keys for {@param itemType}.
     * If type of item is {@link #TYPE_VYJMENOVANA_SLOVA} it's looking to R.array.obojetne_souhlasky
     * if it's {@link #TYPE_VZORY} it's looking to R.array.Vzory_pod and R.array.Vzory_prid
     */
    public String[] getItemKeys(int itemType) {
        String[] itemKeys;

        if (itemType == TYPE_VYJMENOVANA_SLOVA) {
            itemKeys = mContext.getResources().getStringArray(R.array.obojetne_souhlasky);
        } else if (itemType == TYPE_VZORY) {
            String[] vzoryPod = mContext.getResources().getStringArray(R.array.Vzory_pod);
            String[] vzoryPrid = mContext.getResources().getStringArray(R.array.Vzory_prid);

            // Vzory_pod keys come first and Vzory_prid keys follow, so positions run through all
            // of the first list before the second.
            itemKeys = ObjectArrays.concat(vzoryPod, vzoryPrid, String.class);
        } else {
            throw new IllegalArgumentException("Unsupported type of item - it must be TYPE_VYJMENOVANA_SLOVA or TYPE_VZORY");
        }

        return itemKeys;
    }

    public int getPositionByItemName(String itemName, int itemType) {
        String[] itemKeys = getItemKeys(itemType);

        // Reads the keys again on each call; the index matches mData because both come from
        // getItemKeys in the same order.
        int itemPosition = Arrays.asList(itemKeys).indexOf(itemName);

        if (itemPosition == -1) {
            throw new IllegalArgumentException("Requested item(" + itemName + ") doesn't exist in requested item type(" + itemType + ")");
        }

        return itemPosition;
    }

    public String getItemNameByPosition(int pos, int itemType) {
        String[] itemKeys = getItemKeys(itemType);
        return itemKeys[pos];
    }

    public int dataSize() {
        return mData.size();
    }
}
