/*
 * Checks that old catalog preferences in the OBVOFEN_CORE shared preferences become one pending
 * local-storage entry on the next start. A first start with nothing stored leaves no entry. The
 * SDK is then stopped, the old keys are written straight into the preferences file, and the SDK is
 * started again so that it reads them.
 */
package ai.obvofen.uikit.usecase

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService.Companion.CATALOG_DIET_KEY
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService.Companion.CATALOG_EQUIPMENT_KEY
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService.Companion.CATALOG_GUEST_COUNT
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService.Companion.CATALOG_INGREDIENT_KEY
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.usecase.CatalogPreferencesMigrationUseCase.Companion.PENDING_LOCAL_STORAGE_ENTRIES_KEY
import android.content.Context
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogPreferencesMigrationUseCaseTest : SdkTest() {

    /**
     * The extra field is dropped by the migration: the expected entry keeps only id and name.
     */
    private fun tag(id: String, name: String) = """{"type":"tags","id":"$id","attributes":{"name":"$name"},"extra":1}"""

    @Test
    fun dietTagsStayApartIngredientsComeBeforeEquipmentAndNoGuestsAddNoEntry() {
        start()
        assertNull(koin<PreferencesDataService>().getString(PENDING_LOCAL_STORAGE_ENTRIES_KEY))
        SdkConfiguration.stop(SdkContext(app))

        // commit writes synchronously, so the values are on disk before the next start reads them.
        app.getSharedPreferences("OBVOFEN_CORE", Context.MODE_PRIVATE).edit()
            .putInt(CATALOG_GUEST_COUNT, 0)
            .putStringSet(CATALOG_DIET_KEY, setOf(tag("d1", "Vegan")))
            .putStringSet(CATALOG_EQUIPMENT_KEY, setOf(tag("e1", "Oven")))
            .putStringSet(CATALOG_INGREDIENT_KEY, setOf(tag("i1", "Nuts")))
            .commit()
        start()

        val pending = Json.decodeFromString<Map<String, String>>(koin<PreferencesDataService>().getString(PENDING_LOCAL_STORAGE_ENTRIES_KEY)!!)
        assertEquals(
            """{"diets":[{"id":"d1","name":"Vegan"}],"ingredients":[{"id":"i1","name":"Nuts"},{"id":"e1","name":"Oven"}]}""",
            pending.values.single(),
        )
        // There is exactly one entry, and its key ends with /preferences.
        assertTrue(pending.keys.single().endsWith("/preferences"))
    }
}
