/*
 * Reads catalog preference values from a private SharedPreferences file and turns missing data
 * into null or empty lists. clear removes only the four catalog keys and leaves other entries in
 * that file.
 */
package ai.obvofen.uikit.service.catalogPreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

public class CatalogPreferencesDataServiceImpl(context: Context) : CatalogPreferencesDataService {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(CATALOG_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The default of zero makes an unset count read as null, and so does any stored value that is
     * not positive: 0 or -2 give null, while 4 gives 4.
     */
    override val guestCount: Int?
        get() = prefs.getInt(CatalogPreferencesDataService.CATALOG_GUEST_COUNT, 0).let { if (it > 0) it else null }

    /**
     * The stored value is a set, so the list has no duplicates and its order follows the set's
     * iteration order; a missing key yields an empty list.
     */
    override val dietTags: List<String>
        get() = prefs.getStringSet(CatalogPreferencesDataService.CATALOG_DIET_KEY, null)?.toList() ?: emptyList()

    override val ingredientTags: List<String>
        get() = prefs.getStringSet(CatalogPreferencesDataService.CATALOG_INGREDIENT_KEY, null)?.toList() ?: emptyList()

    override val equipmentTags: List<String>
        get() = prefs.getStringSet(CatalogPreferencesDataService.CATALOG_EQUIPMENT_KEY, null)?.toList() ?: emptyList()

    override fun clear() {
        // edit puts the four removals into one batch that is applied asynchronously.
        prefs.edit {
            remove(CatalogPreferencesDataService.CATALOG_GUEST_COUNT)
            remove(CatalogPreferencesDataService.CATALOG_DIET_KEY)
            remove(CatalogPreferencesDataService.CATALOG_INGREDIENT_KEY)
            remove(CatalogPreferencesDataService.CATALOG_EQUIPMENT_KEY)
        }
    }

    public companion object {
        private const val CATALOG_PREFERENCES_NAME = "OBVOFEN_CORE"
    }
}
