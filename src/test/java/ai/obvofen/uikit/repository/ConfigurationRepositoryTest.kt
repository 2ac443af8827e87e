/*
 * Checks how SdkConfiguration resolves the current user and the stored store against a backend
 * stub that records issued authless ids, merges and requests. Each test calls start() first, then
 * drives SdkConfiguration and reads the results back through its getters and the stub's records.
 */
package ai.obvofen.uikit.repository

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.config.RecipeResolver
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.model.RecipeContext
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.stubs.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationRepositoryTest : SdkTest() {

    @Test
    fun loggingOutAGuestKeepsItsAuthlessIdWhileLoggingOutAUserRotatesIt() = runBlocking {
        start()
        // With no user set, null gives an authless guest. A second null must keep that same guest,
        // so only one id has been issued so far.
        SdkConfiguration.setUser(null)
        val guest = SdkConfiguration.getCurrentUser() as User.Authless
        SdkConfiguration.setUser(null)
        assertEquals(guest, SdkConfiguration.getCurrentUser())

        // The id is trimmed, so " shopper-1 " becomes Authenticated("shopper-1").
        SdkConfiguration.setUser(" shopper-1 ")
        assertEquals(User.Authenticated("shopper-1"), SdkConfiguration.getCurrentUser())
        // A blank id logs the user out like null. The test expects a fresh authless id (two issued
        // in total) and no merge request.
        SdkConfiguration.setUser("   ")

        val next = SdkConfiguration.getCurrentUser() as User.Authless
        assertNotEquals(guest, next)
        assertEquals(listOf(guest.authlessId, next.authlessId), BackendStub.issuedAuthlessIds)
        assertTrue(BackendStub.merges.isEmpty())
    }

    @Test
    fun storedStoresDecodeOldNamesAndRawIdsWhileBlankMeansNoStoreToResolveWith() = runBlocking {
        start()
        val preferences = koin<PreferencesDataService>()

        // A stored value in the JSON form with a type field decodes to
        // SelectedStore.FromExternalId.
        preferences.setString("storeIdKey", """{"type":"StoreId.FromExternalId","id":"ext-store-2"}""")
        assertEquals(SelectedStore.FromExternalId("ext-store-2"), SdkConfiguration.getSelectedStore())
        // A plain non-JSON string is read as a raw external store id.
        preferences.setString("storeIdKey", "ext-store-1")
        assertEquals(SelectedStore.FromExternalId("ext-store-1"), SdkConfiguration.getSelectedStore())
        // Whitespace alone reads as no store at all.
        preferences.setString("storeIdKey", " ")
        assertNull(SdkConfiguration.getSelectedStore())

        // With no store, resolving recipes gives an empty map and sends no request whose path ends
        // in "multiple-raw".
        assertEquals(emptyMap<Int, Any>(), RecipeResolver.resolveRecipes(listOf(RecipeContext(listOf("p-flour", "p-eggs"), 0))))
        assertTrue(BackendStub.requests.none { it.path.endsWith("multiple-raw") })
    }
}
