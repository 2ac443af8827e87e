/*
 * Tests the host-facing SdkConfiguration calls, one behaviour per test, under Robolectric, with
 * BackendStub recording what reaches the backend and DebuggingShadowWebView recording the
 * debugging flag. Each test starts the SDK itself, with the retailer key unless it needs another.
 * It then checks what a host would see: a returned value, a cookie or script in a WebView, a
 * listener call, or a request, merge or order held by BackendStub. Tests that post page messages
 * use a bare attached WebView, and tests that need the page's cookies or start script compose a
 * recipe card.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.ui.post
import ai.obvofen.uikit.NO_SUPPLIER_KEY
import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.model.AnalyticsEvent
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.RecipeContext
import ai.obvofen.uikit.model.RetailerProduct
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.service.catalogPreferences.CatalogPreferencesDataService
import ai.obvofen.uikit.stubs.BackendStub
import ai.obvofen.uikit.stubs.BackendStub.Order
import ai.obvofen.uikit.supplierKey
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.BASE_URL
import android.content.Context
import android.os.Looper
import android.webkit.CookieManager
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK configuration, one test a call, through the calls a host app makes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebuggingShadowWebView::class])
class SdkConfigurationTest : SdkTest() {

    /**
     * The first getCurrentUser fetches one authless id from the backend. setUser then merges that
     * id's basket once into pos-2001, the store the backend resolved for ext-store-1.
     */
    @Test
    fun job2_authlessUserFromBackendThenLoginMergesItsBasketIntoTheResolvedStore() = runBlocking {
        start(supplierKey("""{"supplierId":"supplier-b"}"""))
        SdkConfiguration.setSelectedStoreWithExternalId("ext-store-1")

        val authless = SdkConfiguration.getCurrentUser() as User.Authless
        assertEquals(listOf(authless.authlessId), BackendStub.issuedAuthlessIds)

        SdkConfiguration.setUser("shopper-1")

        assertEquals(User.Authenticated("shopper-1"), SdkConfiguration.getCurrentUser())
        assertEquals(listOf(BackendStub.Merge(authless.authlessId, "pos-2001")), BackendStub.merges)
    }

    @Test
    fun job3_oneSessionIdPerRepositoryAndTheForcedIdWins() = runBlocking {
        start()
        val sessionId = SdkConfiguration.getCurrentSessionId()
        // Repeated reads give the same id until one is forced.
        assertEquals(sessionId, SdkConfiguration.getCurrentSessionId())

        val forced = UUID.randomUUID().toString()
        SdkConfiguration.forceSessionIdTo(forced)

        assertEquals(forced, SdkConfiguration.getCurrentSessionId())
        SdkConfiguration.getCurrentUser()
        // single() also proves getCurrentUser made exactly one request, and that request carried
        // the forced id in its session-id header.
        assertEquals(forced, BackendStub.requests.single().headers["session-id"])
    }

    @Test
    fun job4_languageIsFrenchByDefaultAndStored() {
        start()
        assertEquals(Language.FR, SdkConfiguration.getCurrentLanguage())

        // EN survives stop and start, which shows the language is stored rather than kept only for
        // the running SDK.
        SdkConfiguration.setSelectedLanguage(Language.EN)
        SdkConfiguration.stop(SdkContext(app))
        start()

        assertEquals(Language.EN, SdkConfiguration.getCurrentLanguage())
    }

    @Test
    fun job5_storeKindFollowsTheSupplierKeyMode() {
        start()
        // Under the retailer key the store is chosen by external id; the no-supplier key below
        // uses an Obvofen id.
        SdkConfiguration.setSelectedStoreWithExternalId("ext-store-1")
        assertEquals(SelectedStore.FromExternalId("ext-store-1"), SdkConfiguration.getSelectedStore())
        SdkConfiguration.unselectStore()
        assertNull(SdkConfiguration.getSelectedStore())

        SdkConfiguration.stop(SdkContext(app))
        start(NO_SUPPLIER_KEY)
        SdkConfiguration.setSelectedStoreWithObvofenId("pos-1001")
        assertEquals(SelectedStore.FromObvofenId("pos-1001"), SdkConfiguration.getSelectedStore())
    }

    @Test
    fun job6_flagsAreStoredAndReachTheWebView() {
        start()
        // All four flags are flipped before any card exists. They reach the card as cookies on
        // BASE_URL and, for debug mode, through setWebContentsDebuggingEnabled.
        SdkConfiguration.disableProfiling()
        SdkConfiguration.enableCustomLabels()
        SdkConfiguration.disableAuthlessMode()
        SdkConfiguration.enableDebugMode()
        assertFalse(SdkConfiguration.isAuthlessModeEnabled())

        composedWebView()
        val cookies = CookieManager.getInstance().getCookie(BASE_URL)
        // forbidProfiling is the inverse of the profiling switch.
        assertTrue(cookies, "obvofen/mobile/forbidProfiling=true" in cookies)
        assertTrue(cookies, "obvofen/mobile/customLabelsEnabled=true" in cookies)
        assertTrue(cookies, "obvofen/mobile/authlessModeEnabled=false" in cookies)
        assertEquals(true, DebuggingShadowWebView.debugging)

        SdkConfiguration.enableProfiling()
        SdkConfiguration.disableCustomLabels()
        SdkConfiguration.enableAuthlessMode()
        SdkConfiguration.disableDebugMode()
        // A second card picks up the reversed flags, so each new card reads the current values.
        composedWebView()
        val after = CookieManager.getInstance().getCookie(BASE_URL)
        assertTrue(after, "obvofen/mobile/forbidProfiling=false" in after)
        assertTrue(after, "obvofen/mobile/customLabelsEnabled=false" in after)
        assertTrue(after, "obvofen/mobile/authlessModeEnabled=true" in after)
        assertEquals(false, DebuggingShadowWebView.debugging)
    }

    @Test
    fun job7_analyticsEventFromThePageReachesTheListener() {
        start()
        val events = CopyOnWriteArrayList<AnalyticsEvent>()
        SdkConfiguration.setAnalyticsEventListener { events += it }
        try {
            // The page message's props object becomes a map of JSON values.
            attachedWebView().post(
                """{"type":"analyticsEvent","name":"product_added","path":"recipe_view","props":{"recipeName":"Pasta"}}"""
            )
            awaitUntil { events.isNotEmpty() }
            assertEquals(AnalyticsEvent("product_added", "recipe_view", mapOf("recipeName" to JsonPrimitive("Pasta"))), events.single())
        } finally {
            // Clears the listener even when an assertion fails, so later tests get no events.
            SdkConfiguration.setAnalyticsEventListener(null)
        }
    }

    @Test
    fun job8_countMessagesReachRegisteredListeners() {
        start(NO_SUPPLIER_KEY)
        val recipes = CopyOnWriteArrayList<Int>()
        val products = CopyOnWriteArrayList<Int>()
        val recipeListener = object : BasketCountListener { override fun onCountChanged(count: Int) { recipes += count } }
        val productListener = object : BasketCountListener { override fun onCountChanged(count: Int) { products += count } }
        BasketCountNotifier.registerRecipeCountListener(recipeListener)
        BasketCountNotifier.registerProductCountListener(productListener)
        val webView = attachedWebView()

        webView.post("""{"type":"recipeCountChanged","recipeCount":2}""")
        webView.post("""{"type":"productCountChanged","productCount":5}""")
        awaitUntil { recipes.lastOrNull() == 2 && products.lastOrNull() == 5 }

        BasketCountNotifier.unregisterRecipeCountListener(recipeListener)
        BasketCountNotifier.unregisterProductCountListener(productListener)
        webView.post("""{"type":"recipeCountChanged","recipeCount":3}""")
        // Flushes queued main-looper work so a late 3 would show up before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Expected [0, 2]: the current count 0 at registration, then 2; the 3 posted after
        // unregistering never arrives.
        assertEquals(listOf(0, 2), recipes)
    }

    @Test
    fun job9_pushedProductsReachTheSynchronizerAndRetailerChangesReachTheWebView() {
        start()
        val pushed = CopyOnWriteArrayList<List<RetailerProduct>>()
        BasketSynchronizationManager.registerRetailerBasketSynchronizer(object : RetailerBasketSynchronizer {
            override fun updateBasket(productLists: List<RetailerProduct>) { pushed += productLists }
        })
        val webView = attachedWebView()

        webView.post("""{"type":"pushProductsToCart","products":[{"id":"p-flour","quantity":2}]}""")
        // Checked right after the post with no wait, so the push reaches the synchronizer
        // synchronously.
        assertEquals(listOf(listOf(RetailerProduct("p-flour", 2))), pushed)

        BasketSynchronizationManager.notifyRetailerBasketChanged(listOf(RetailerProduct("p-flour", 2), RetailerProduct("p-oil", 1)))
        // The retailer basket goes back to the page as a notifyBasketChanged call with one object
        // per product, in list order.
        awaitUntil {
            shadowOf(webView).lastEvaluatedJavascript ==
                """notifyBasketChanged([{ id: "p-flour", quantity: 2 },{ id: "p-oil", quantity: 1 }]);"""
        }
        BasketSynchronizationManager.notifyRetailerBasketChanged(emptyList())
    }

    @Test
    fun job10_paymentsReachTheBackendAndTheIgnoredEntriesClearReachesThePage() {
        start()
        SdkConfiguration.setSelectedStoreWithExternalId("ext-store-1")
        val finished = AtomicBoolean()

        BasketSynchronizationManager.paymentStarted(10.0, listOf(RetailerProduct("p-eggs", 6)), "order-1")
        BasketSynchronizationManager.handlePayment(12.5, listOf(RetailerProduct("p-eggs", 6), RetailerProduct("p-oil", 1)), "order-1") {
            finished.set(true)
        }
        // Both calls reach the backend as orders for the selected store, with product quantities
        // keyed by id; comparing as a set makes their order irrelevant.
        awaitUntil { finished.get() && BackendStub.orders.size == 2 }

        assertEquals(
            setOf(
                Order("payment-started", "ext-store-1", "order-1", 10.0, mapOf("p-eggs" to 6)),
                Order("handle-payment", "ext-store-1", "order-1", 12.5, mapOf("p-eggs" to 6, "p-oil" to 1)),
            ),
            BackendStub.orders.toSet(),
        )
        // A card started afterwards clears the ignored basket entries from the page's
        // localStorage.
        val script = composedWebView().startPage().orEmpty()
        assertTrue(script, "localStorage.removeItem" in script && "/ignoredBasketEntries" in script)
    }

    @Test
    fun job11_recipeContextsResolveToBackendRecipesByPosition() = runBlocking {
        start()
        SdkConfiguration.setSelectedStoreWithExternalId("ext-store-1")

        // Each context carries product ids and a position. The result is keyed by position, and
        // position 3 gets no entry.
        val recipes = RecipeResolver.resolveRecipes(
            listOf(
                RecipeContext(listOf("p-flour", "p-eggs"), 0),
                RecipeContext(listOf("p-flour", "p-oil"), 3),
                RecipeContext(listOf("p-tomato", "p-oil"), 7),
            )
        )

        assertEquals(
            mapOf(0 to DisplayRecipe.FromObvofenRecipeId("recipe-pasta"), 7 to DisplayRecipe.FromObvofenRecipeId("recipe-salad")),
            recipes,
        )
        // The batch lookup sends the selected store's external id as store_id.
        assertEquals("ext-store-1", BackendStub.requests.single { it.path.endsWith("multiple-raw") }.query["store_id"])
    }

    @Test
    fun job12_legacyCatalogPreferencesAreInjectedOnceIntoTheWebView() {
        // Legacy preferences: a guest count of 4 and one diet tag stored as JSON in OBVOFEN_CORE.
        app.getSharedPreferences("OBVOFEN_CORE", Context.MODE_PRIVATE).edit()
            .putInt(CatalogPreferencesDataService.CATALOG_GUEST_COUNT, 4)
            .putStringSet(CatalogPreferencesDataService.CATALOG_DIET_KEY, setOf("""{"type":"tags","id":"diet-1","attributes":{"name":"Vegan"}}"""))
            .commit()

        start()
        val webView = composedWebView()
        val script = webView.startPage().orEmpty()

        // The page start script writes them into localStorage, with the tag reduced to its id and
        // name.
        assertTrue(script, "localStorage.setItem" in script && """preferences/guests":"4"""" in script)
        assertTrue(script, """{\"id\":\"diet-1\",\"name\":\"Vegan\"}""" in script)
        // After void 0 marks the last script, a second page start evaluates nothing and the legacy
        // store is emptied, so the injection happens only once.
        webView.executeScript("void 0")
        assertEquals("void 0", webView.startPage())
        assertTrue(app.getSharedPreferences("OBVOFEN_CORE", Context.MODE_PRIVATE).all.isEmpty())
    }
}
