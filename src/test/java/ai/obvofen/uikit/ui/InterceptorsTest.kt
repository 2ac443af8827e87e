/*
 * Exercises each routing interceptor's decision for a link, and the WebView client's handling of
 * each InterceptAction. Cancel means a callback took the link, RedirectTo loads another route
 * inside the web view, and Continue lets the load go ahead. The helper at() prefixes the path with
 * PAGE and can pass the URL the link came from. Every callback appends to calls, so a test can
 * assert which callbacks fired and in what order.
 */
package ai.obvofen.uikit.ui

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.ui.catalog.CatalogNavigationCallback
import ai.obvofen.uikit.ui.catalog.CatalogRoutingInterceptor
import ai.obvofen.uikit.ui.noSupplier.addToCart.AddToCartCtaNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.addToCart.AddToCartCtaRoutingInterceptor
import ai.obvofen.uikit.ui.noSupplier.recipePricing.RecipePricingNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.recipePricing.RecipePricingRoutingInterceptor
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorRoutingInterceptor
import ai.obvofen.uikit.ui.planner.entry.PlannerEntryNavigationCallback
import ai.obvofen.uikit.ui.planner.entry.PlannerEntryRoutingInterceptor
import ai.obvofen.uikit.ui.planner.menu.PlannerNavigationCallback
import ai.obvofen.uikit.ui.planner.menu.PlannerRoutingInterceptor
import ai.obvofen.uikit.ui.recipe.card.RecipeCardNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.RecipeCardRoutingInterceptor
import ai.obvofen.uikit.ui.recipe.details.RecipeDetailsNavigationCallback
import ai.obvofen.uikit.ui.recipe.details.RecipeDetailsRoutingInterceptor
import ai.obvofen.uikit.ui.recipe.tag.RecipeTagNavigationCallback
import ai.obvofen.uikit.ui.recipe.tag.RecipeTagRoutingInterceptor
import ai.obvofen.uikit.ui.webview.BASE_URL
import ai.obvofen.uikit.ui.webview.FeatureRoute.Catalog
import ai.obvofen.uikit.ui.webview.FeatureRoute.Planner
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.InterceptAction.Cancel
import ai.obvofen.uikit.ui.webview.InterceptAction.Continue
import ai.obvofen.uikit.ui.webview.InterceptAction.RedirectTo
import ai.obvofen.uikit.ui.webview.RoutingInterceptor
import ai.obvofen.uikit.ui.webview.WebView
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The interceptors' branches, and how the WebView's client honours each action. */
@RunWith(RobolectricTestRunner::class)
class InterceptorsTest : SdkTest() {
    /**
     * JUnit 4 builds a new instance for each test, so each test starts with an empty list.
     */
    private val calls = mutableListOf<Any>()
    /**
     * from stands for the page the link was followed from. Interceptors that look at it decide
     * differently by origin.
     */
    private fun RoutingInterceptor.at(path: String, from: String? = null) = redirectTuUrl(PAGE + path, from)
    /**
     * Extra-parameter map that carries a display variant as a string.
     */
    private fun variant(v: String) = mapOf("display_recipe_variant" to v)

    @Test
    fun catalogInterceptor() {
        // The interceptor is built with display variant 2. The first two callback lambdas are
        // no-ops the test never reaches.
        val catalog = CatalogRoutingInterceptor(2, CatalogNavigationCallback({}, {}, redirectToCart = { calls += "cart" }, goToHomeCatalog = { calls += "home" }))
        // With goToHomeCatalog set, /catalog calls it ("home") and cancels the load.
        assertEquals(Cancel, catalog.at("/catalog"))
        // Without a callback, /catalog redirects to the catalog home in the web view and carries
        // the interceptor's variant 2 as an extra parameter.
        assertEquals(RedirectTo(Catalog.Home(extraParameters = variant("2"))), CatalogRoutingInterceptor(2, null).at("/catalog"))
        // A variant in the link's own query wins: 5 here, not 2.
        assertEquals(RedirectTo(Catalog.List(extraParameters = variant("5"))), catalog.at("/catalog/list?display_recipe_variant=5"))
        assertEquals(RedirectTo(Planner.CurrentMenu(variant("2"))), catalog.at("/planner"))
        // Coming from the planner's current menu, /cart redirects to Catalog.Home(2) without
        // calling redirectToCart. The calls list at the end shows this.
        assertEquals(RedirectTo(Catalog.Home(2)), catalog.at("/cart", BASE_URL + "index.html?feature=planner&display=current"))
        // Coming from the planner help page, /cart calls redirectToCart ("cart") and cancels.
        assertEquals(Cancel, catalog.at("/cart", BASE_URL + "index.html?feature=planner&display=help"))
        assertEquals(Continue, catalog.at("/other"))
        assertEquals(listOf("home", "cart"), calls)
    }

    @Test
    fun plannerInterceptors() {
        // goToCatalog receives the target catalog route, which the test appends to calls.
        val callback = PlannerNavigationCallback({}, {}, {}, redirectToCart = { calls += "cart" }, goToCatalog = { calls += it })
        val menu = PlannerRoutingInterceptor(callback)
        assertEquals(RedirectTo(Planner.Help()), menu.at("/planner/help"))
        // With goToCatalog set, /catalog/list passes Catalog.List() to it and cancels.
        assertEquals(Cancel, menu.at("/catalog/list"))
        // With goToCatalog removed, the same link becomes an in-view redirect.
        assertEquals(RedirectTo(Catalog.List()), PlannerRoutingInterceptor(callback.copy(goToCatalog = null)).at("/catalog/list"))
        assertEquals(Cancel, menu.at("/cart"))
        assertEquals(Continue, menu.at("/other"))
        val entry = PlannerEntryRoutingInterceptor(PlannerEntryNavigationCallback { calls += it })
        assertEquals(listOf(Cancel, Cancel), listOf(entry.at("/catalog"), entry.at("/planner")))
        assertEquals(listOf(Catalog.List(), "cart", Planner.CurrentMenu()), calls)
    }

    @Test
    fun componentInterceptorsCancelOtherLinksWithoutCallingBack() {
        // Component interceptors, each with callbacks that would record a marker if called.
        val interceptors = listOf(
            RecipeCardRoutingInterceptor(RecipeCardNavigationCallback { _, _ -> calls += "card" }),
            RecipeTagRoutingInterceptor(RecipeTagNavigationCallback { calls += "tag" }),
            RecipeDetailsRoutingInterceptor(RecipeDetailsNavigationCallback(redirectToCatalog = { calls += "details" })),
            AddToCartCtaRoutingInterceptor(AddToCartCtaNavigationCallback({ _, _ -> calls += "cta" }, { calls += "cta" }, { calls += "cta" })),
            RecipePricingRoutingInterceptor(RecipePricingNavigationCallback { calls += "pricing" }),
            SupplierSelectorRoutingInterceptor(SupplierSelectorNavigationCallback { calls += "selector" }),
        )
        // Every one of these paths is cancelled, and none of them triggers a callback, so calls
        // stays empty.
        for (interceptor in interceptors) {
            for (path in listOf("/catalog/list", "/planner", "/other")) assertEquals(Cancel, interceptor.at(path))
        }
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun theWebViewClientHonoursEachAction() {
        // A real WebView inside a Robolectric activity, so its WebViewClient can be driven through
        // the shadow.
        val wv = WebView(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        var action: InterceptAction = Continue
        // The interceptor returns whatever action is current and records each URL together with
        // the page it came from.
        wv.registerRoutingInterceptor(object : RoutingInterceptor {
            override fun redirectTuUrl(url: String, from: String?) = action.also { calls += url to from }
        })
        val list = BASE_URL + "index.html?feature=catalog&display=list"
        // Loading the list page first makes it the from value of the next link.
        wv.loadUrl(list)
        // Continue leaves the load to the web view, so the link is not overridden.
        assertFalse(wv.link("/x"))
        // A load of an internal BASE_URL page is not overridden, and the assertion below shows it
        // never reached the interceptor.
        assertFalse(shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, request(BASE_URL + "index.html")))
        assertEquals(listOf(PAGE + "/x" to list), calls)
        action = Cancel
        // Cancel and RedirectTo both make the client override the load.
        assertTrue(wv.link("/x"))
        action = RedirectTo(Planner.Help())
        assertTrue(wv.link("/x"))
        assertEquals("index.html?feature=planner&display=help", wv.page)
        // Same display as the current page, now with an extra parameter.
        action = RedirectTo(Planner.Help(mapOf("a" to "1")))
        assertTrue(wv.link("/x"))
        // The page does not reload. The new URL is applied by script instead: history.replaceState
        // with the extra a=1 placed between feature and display, then refreshSSRContent().
        assertEquals("index.html?feature=planner&display=help", wv.page)
        assertEquals("history.replaceState(null, '', '${BASE_URL}index.html?feature=planner&a=1&display=help');refreshSSRContent();", wv.js)
        // Passing null removes the interceptor, so links load normally again.
        wv.registerRoutingInterceptor(null)
        assertFalse(wv.link("/x"))
    }
}
