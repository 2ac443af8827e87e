/*
 * Each test renders one screen both as a composable and as a view configured through bind(), then
 * checks the page URL both load, the links they take over and the callbacks those links fire.
 * start() or startSettled() runs before rendering, with NO_SUPPLIER_KEY for the noSupplier
 * screens.
 */
package ai.obvofen.uikit.ui

import ai.obvofen.uikit.NO_SUPPLIER_KEY
import ai.obvofen.uikit.ui.catalog.CatalogNavigationCallback
import ai.obvofen.uikit.ui.catalog.CatalogScreen
import ai.obvofen.uikit.ui.catalog.CatalogScreenView
import ai.obvofen.uikit.ui.noSupplier.addToCart.AddToCart
import ai.obvofen.uikit.ui.noSupplier.addToCart.AddToCartCTAView
import ai.obvofen.uikit.ui.noSupplier.addToCart.AddToCartCtaNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.recipePricing.RecipePricing
import ai.obvofen.uikit.ui.noSupplier.recipePricing.RecipePricingNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.recipePricing.RecipePricingView
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext.OpenedForAddToCartByExternalId
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorNavigationCallback
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorScreen
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorScreenView
import ai.obvofen.uikit.ui.planner.entry.PlannerEntry
import ai.obvofen.uikit.ui.planner.entry.PlannerEntryNavigationCallback
import ai.obvofen.uikit.ui.planner.entry.PlannerEntryView
import ai.obvofen.uikit.ui.planner.menu.PlannerMenuScreen
import ai.obvofen.uikit.ui.planner.menu.PlannerMenuScreenView
import ai.obvofen.uikit.ui.planner.menu.PlannerNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe.FromObvofenRecipeId
import ai.obvofen.uikit.ui.recipe.card.RecipeCard
import ai.obvofen.uikit.ui.recipe.card.RecipeCardDimensions
import ai.obvofen.uikit.ui.recipe.card.RecipeCardNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.RecipeCardView
import ai.obvofen.uikit.ui.recipe.details.RecipeDetailsNavigationCallback
import ai.obvofen.uikit.ui.recipe.details.RecipeDetailsScreen
import ai.obvofen.uikit.ui.recipe.details.RecipeDetailsScreenView
import ai.obvofen.uikit.ui.recipe.tag.RecipeTag
import ai.obvofen.uikit.ui.recipe.tag.RecipeTagNavigationCallback
import ai.obvofen.uikit.ui.recipe.tag.RecipeTagView
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.FeatureRoute.Recipe.Details.RecipeDetailsTab
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each screen, as composable and as bound view, loads its route and acts on its links. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest : UiTest() {
    /**
     * The percent-encoded recipe references that built URLs carry for FromObvofenRecipeId("r1")
     * and FromExternalRecipeId("e1").
     */
    private val r1 = "%7B%22type%22%3A%22DisplayRecipe.FromObvofenRecipeId%22%2C%22id%22%3A%22r1%22%7D"
    private val e1 = "%7B%22type%22%3A%22DisplayRecipe.FromExternalRecipeId%22%2C%22id%22%3A%22e1%22%7D"
    /**
     * A link that asks for the supplier selector for external recipe e1.
     */
    private val toSelector = "/noSupplier/supplier-selector?requestedToDisplayRecipeByExternalId=e1"

    @Test
    fun catalogScreen() {
        start()
        var home = 0
        var cart = 0
        val cb = CatalogNavigationCallback({}, {}, redirectToCart = { cart++ }, goToHomeCatalog = { home++ })
        val route = FeatureRoute.Catalog.List(displayVariant = 2)
        // Both forms get the same route and callback, so the page and link assertions hold for
        // either one.
        val wv = both({ CatalogScreen(route = route, navigationCallback = cb) }, { CatalogScreenView(it).apply { bind(route, cb) } })
        assertEquals("index.html?feature=catalog&display=list&display_recipe_variant=2", wv.page)
        // link returns true when the load is overridden. /catalog and /cart hit the callbacks, and
        // /planner redirects inside the view.
        assertTrue(wv.link("/catalog") && wv.link("/cart") && wv.link("/planner"))
        assertEquals(1 to 1, home to cart)
        // The redirect keeps variant 2 as an extra parameter placed before display.
        assertEquals("index.html?feature=planner&display_recipe_variant=2&display=current", wv.page)
    }

    @Test
    fun plannerEntry() {
        start()
        val planners = mutableListOf<FeatureRoute.Planner>()
        val cb = PlannerEntryNavigationCallback { planners += it }
        val wv = both({ PlannerEntry(navigationCallback = cb) }, { PlannerEntryView(it).apply { bind(cb) } })
        // The entry page carries planner_entry_height=356 without the test passing one.
        assertEquals("index.html?feature=planner&display=entry&planner_entry_height=356", wv.page)
        // The entry forwards the parsed planner route to its callback.
        assertTrue(wv.link("/planner/help"))
        assertEquals(listOf(FeatureRoute.Planner.Help()), planners)
    }

    @Test
    fun plannerMenuScreen() {
        start()
        val catalogs = mutableListOf<FeatureRoute.Catalog>()
        var cart = 0
        val cb = PlannerNavigationCallback({}, {}, {}, redirectToCart = { cart++ }, goToCatalog = { catalogs += it })
        val wv = both({ PlannerMenuScreen(navigationCallback = cb) }, { PlannerMenuScreenView(it).apply { bind(navigationCallback = cb) } })
        assertEquals("index.html?feature=planner&display=current", wv.page)
        assertTrue(wv.link("/catalog/list") && wv.link("/cart"))
        // One catalog route and one cart call, in that order.
        assertEquals(listOf(FeatureRoute.Catalog.List()) to 1, catalogs to cart)
    }

    @Test
    fun recipeCard() {
        start()
        val details = mutableListOf<Pair<DisplayRecipe, Int?>>()
        val cb = RecipeCardNavigationCallback { recipe, serves -> details += recipe to serves }
        val recipe = FromObvofenRecipeId("r1")
        // RecipeCardDimensions(200, 150) is written as heightInPixel 200 and widthInPixel 150. The
        // orientation defaults to vertical.
        val size = RecipeCardDimensions(200, 150)
        val wv = both(
            { RecipeCard(displayRecipe = recipe, dimensions = size, displayVariant = 3, navigationCallback = cb) },
            { RecipeCardView(it).apply { bind(recipe, size, 3, cb) } },
        )
        assertEquals(
            "index.html?feature=recipe&display=card&display_recipe_from=$r1" +
                "&recipe_card_dimension=%7B%22heightInPixel%22%3A200%2C%22widthInPixel%22%3A150%7D" +
                "&recipe_card_orientation=vertical&display_recipe_variant=3",
            wv.page,
        )
        // A details link for another recipe passes r2 and serves 4 to the callback.
        assertTrue(wv.link("/recipe/details/r2?serves=4"))
        assertEquals(listOf(FromObvofenRecipeId("r2") to 4), details)
    }

    @Test
    fun recipeDetailsScreen() {
        start()
        val calls = mutableListOf<String>()
        val cb = RecipeDetailsNavigationCallback(redirectToCatalog = { calls += "catalog" }, redirectToCart = { calls += "cart" })
        val recipe = FromObvofenRecipeId("r1")
        val tab = RecipeDetailsTab.Cooking
        val wv = both(
            { RecipeDetailsScreen(displayRecipe = recipe, serves = 3, defaultSelectedTab = tab, navigationCallback = cb) },
            { RecipeDetailsScreenView(it).apply { bind(recipe, 3, tab, cb) } },
        )
        // RecipeDetailsTab.Cooking is sent as initial_tab_index=1.
        assertEquals("index.html?feature=recipe&display=details&displayRecipeById=$r1&serves=3&initial_tab_index=1", wv.page)
        assertTrue(wv.link("/catalog") && wv.link("/cart"))
        assertEquals(listOf("catalog", "cart"), calls)
    }

    @Test
    fun recipeTag() {
        start()
        val details = mutableListOf<DisplayRecipe>()
        val cb = RecipeTagNavigationCallback { details += it }
        val wv = both({ RecipeTag(externalProductId = "p1", navigationCallback = cb) }, { RecipeTagView(it).apply { bind("p1", cb) } })
        // The tag loads components/recipe-tag.html instead of index.html.
        assertEquals("components/recipe-tag.html?feature=recipe&display=tag&externalProductId=p1", wv.page)
        assertTrue(wv.link("/recipe/details/r1"))
        assertEquals(listOf(FromObvofenRecipeId("r1")), details)
    }

    @Test
    fun addToCartCta() {
        startSettled(NO_SUPPLIER_KEY)
        val calls = mutableListOf<Any>()
        val cb = AddToCartCtaNavigationCallback({ recipe, serves -> calls += recipe to serves }, { calls += it }, { calls += it })
        val recipe = DisplayRecipe.FromExternalRecipeId("e1")
        // serves is Compose state, so changing it recomposes the composable form. The view form is
        // bound once with 2.
        var serves by mutableStateOf(2)
        val wv = both({ AddToCart(displayRecipe = recipe, serves = serves, navigationCallback = cb) }, { AddToCartCTAView(it).apply { bind(recipe, 2, cb) } })
        val page = "index.html?feature=noSupplier&display=add-to-cart-cta&displayRecipeByExternalId=e1&serves=2"
        assertEquals(page, wv.page)
        // A new serves value does not reload the page. It is pushed by script that sets the
        // element's guests attribute, and awaitUntil waits for that script to appear.
        serves = 4
        awaitUntil { wv.js == "document.querySelector('obvofen-no-supplier-add-to-cart-cta')?.setAttribute('guests', String(4));" }
        assertEquals(page, wv.page)
        // The three links reach the three callbacks in order: recipe details with serves, the
        // selector context, then the my-meals route.
        assertTrue(wv.link("/recipe/details/r1?serves=4") && wv.link(toSelector) && wv.link("/catalog/my-meals"))
        assertEquals(listOf(FromObvofenRecipeId("r1") to 4, OpenedForAddToCartByExternalId("e1"), FeatureRoute.Catalog.MyMeals()), calls)
    }

    @Test
    fun recipePricing() {
        start(NO_SUPPLIER_KEY)
        val contexts = mutableListOf<SupplierSelectorContext>()
        val cb = RecipePricingNavigationCallback { contexts += it }
        val recipe = DisplayRecipe.FromExternalRecipeId("e1")
        val wv = both({ RecipePricing(displayRecipe = recipe, serves = 2, navigationCallback = cb) }, { RecipePricingView(it).apply { bind(recipe, 2, cb) } })
        // The external recipe is sent in encoded form under displayRecipeById.
        assertEquals("index.html?feature=recipe&display=recipe-pricing&displayRecipeById=$e1&serves=2", wv.page)
        assertTrue(wv.link(toSelector))
        assertEquals(listOf(OpenedForAddToCartByExternalId("e1")), contexts)
    }

    @Test
    fun supplierSelectorScreen() {
        start(NO_SUPPLIER_KEY)
        var exits = 0
        val cb = SupplierSelectorNavigationCallback { exits++ }
        val context = OpenedForAddToCartByExternalId("e1")
        val wv = both({ SupplierSelectorScreen(context = context, navigationCallback = cb) }, { SupplierSelectorScreenView(it).apply { bind(context, cb) } })
        // The selector context travels in encoded form in the context parameter.
        assertEquals(
            "index.html?feature=noSupplier&display=supplier-selector&context=" +
                "%7B%22type%22%3A%22SupplierSelectionContext.OpenedForAddToCartByExternalId%22%2C%22externalRecipeId%22%3A%22e1%22%7D",
            wv.page,
        )
        // A close message from the page ends in the exit callback. The check uses awaitUntil, so
        // the test does not rely on the callback running before post returns.
        wv.post("""{"type":"close"}""")
        awaitUntil { exits == 1 }
    }
}
