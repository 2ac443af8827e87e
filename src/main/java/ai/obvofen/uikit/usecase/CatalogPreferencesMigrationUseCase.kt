/*
 * Moves stored catalog preferences into one pending JSON entry in the general preferences store,
 * then empties the catalog preferences store. invoke reads the guest count and the diet, equipment
 * and ingredient tag lists, decodes each tag and combines them into a CatalogPreferences. Each
 * value found becomes a string in a map under a fixed key. The map is written under
 * PENDING_LOCAL_STORAGE_ENTRIES_KEY only if it holds at least one entry.
 */
package ai.obvofen.uikit.usecase

import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService
import ai.obvofen.uikit.service.catalogPreferences.model.CatalogPreferences
import ai.obvofen.uikit.service.preferences.PreferencesDataService

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class CatalogPreferencesMigrationUseCase(
    private val catalogPreferences: CatalogPreferencesDataService,
    private val preferences: PreferencesDataService,
) {
    operator fun invoke() {
        val catalogPreferencesEncoded = mutableMapOf<String, String>()

        // The guest count is optional; null leaves the guests key out, while 4 is stored as the
        // string "4".
        val numberOfGuests = catalogPreferences.guestCount
        if (numberOfGuests != null) {
            catalogPreferencesEncoded["_miam/preferences/guests"] = numberOfGuests.toString()
        }
        val dietTags = catalogPreferences.dietTags.map { serializedTag ->
            CatalogPreferencesDataService.decodeTagFromString(serializedTag)
        }
        val equipmentTags = catalogPreferences.equipmentTags.map { serializedTag ->
            CatalogPreferencesDataService.decodeTagFromString(serializedTag)
        }
        val ingredientTags = catalogPreferences.ingredientTags.map { serializedTag ->
            CatalogPreferencesDataService.decodeTagFromString(serializedTag)
        }
        // The conversion may return null, in which case the preferences key is left out and only
        // the guests entry, if any, is written.
        val catalogPreferencesToMigrate: CatalogPreferences? = CatalogPreferencesDataService.convertTagsIntoCatalogPreferences(
            dietTags,
            equipmentTags,
            ingredientTags,
        )
        if (catalogPreferencesToMigrate != null) {
            catalogPreferencesEncoded["_miam/preferences"] =
                CatalogPreferencesDataService.encodeCatalogPreferencesToString(catalogPreferencesToMigrate)
        }

        // Entries are stored for a later migration into local storage
        if (catalogPreferencesEncoded.isNotEmpty()) {
            preferences.setString(
                PENDING_LOCAL_STORAGE_ENTRIES_KEY,
                json.encodeToString(catalogPreferencesEncoded),
            )
        }

        // This runs whether or not anything was written, so the source store is emptied on every
        // call.
        catalogPreferences.clear()
    }

    companion object {
        const val PENDING_LOCAL_STORAGE_ENTRIES_KEY = "pending_local_storage_migration_entries"
        private val json = Json { ignoreUnknownKeys = true }
    }
}
