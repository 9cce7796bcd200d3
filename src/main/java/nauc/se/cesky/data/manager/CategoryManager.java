/*
 * Holds the fixed set of category ids and maps each one to its Czech display label. Every lookup
 * builds a fresh HashMap, so a caller may change or empty the returned map without affecting later
 * lookups.
 */
package nauc.se.cesky.data.manager;

import java.util.HashMap;
import java.util.Map;

public class CategoryManager {

    public static final String CATEGORY_SZ = "category_sz";
    public static final String CATEGORY_ICKA_V_KONCOVKACH = "category_icka_v_koncovkach";
    public static final String CATEGORY_VYJMENOVANA_SLOVA = "category_vyjmenovana_slova";
    public static final String CATEGORY_VELKA_A_MALA_PISMENA = "category_velka_a_mala_pismena";
    public static final String CATEGORY_BE_BJE_VE_VJE_PE_ME_MNE = "category_be_bje_ve_vje_pe_me_mne";
    public static final String CATEGORY_UCKA = "category_ucka";

    public static HashMap<String, String> getCategoryIdToLabelMap() {
        return getCategoryIdToLabelMap(true);
    }

    /**
     * With false, the capital and lowercase letters category is left out and the other five
     * entries stay. HashMap iteration order does not follow the order of the put calls.
     */
    public static HashMap<String, String> getCategoryIdToLabelMap(boolean withVelkaMalaPismena) {
        HashMap<String, String> categoryLabels = new HashMap<String, String>();
        categoryLabels.put(CATEGORY_VYJMENOVANA_SLOVA, "vyjmenovaná slova");
        categoryLabels.put(CATEGORY_ICKA_V_KONCOVKACH, "i/y v koncovkách");
        categoryLabels.put(CATEGORY_SZ, "s/z");
        categoryLabels.put(CATEGORY_BE_BJE_VE_VJE_PE_ME_MNE, "bě/bje, vě/vje, pě, mě/mně");
        categoryLabels.put(CATEGORY_UCKA, "ů/ú");
        if(withVelkaMalaPismena) {
            categoryLabels.put(CATEGORY_VELKA_A_MALA_PISMENA, "velká a malá písmena");
        }
        return categoryLabels;
    }

    /**
     * Throws IllegalArgumentException for any id missing from the full map, null included. The map
     * is built twice, once for the check and once for the get.
     */
    public static String getCategoryLabel(String categoryId) {
        if(!getCategoryIdToLabelMap().containsKey(categoryId))
            throw new IllegalArgumentException("There is no label for category: " + categoryId);
        return getCategoryIdToLabelMap().get(categoryId);
    }

    /**
     * Reverse lookup by exact label match over the full map, returning null when no label matches.
     * A null label throws NullPointerException at the equals call.
     */
    public static String getCategoryId(String categoryLabel) {
        for(Map.Entry<String, String> pairs : getCategoryIdToLabelMap().entrySet()) {
            if(categoryLabel.equals(pairs.getValue())) {
                return pairs.getKey();
            }
        }
        return null;
    }
}
