/*
 * Contract for showing a selected cheat-sheet item, in place or elsewhere, and for detecting a
 * multipane layout.
 */
package nauc.se.cesky.ui.fragment.tahak.helper;

import android.view.View;

public interface TahakOverviewHelper {
    public void onItemClick(String name, int itemType, View view);
    public void setDefaultOrPrevItem(int type, View view, String defaultItemName);
    public boolean isMultipane(View view);
    public boolean isMultipane();
}
