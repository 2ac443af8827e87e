/*
 * Checks FeatureRoute in both directions. getFeatureRoute parses a page URL (PAGE plus a path)
 * into a route, or null, and getInternalRoute builds the index.html query the web view loads.
 * serialize and deserialize round-trip routes at the top level and within each route family.
 * Unknown query keys usually survive as extraParameters, while invalid values fall back to
 * defaults.
 */
package ai.obvofen.uikit.ui

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext.OpenedForAddToCartByExternalId
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe.FromExternalRecipeId
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe.FromObvofenRecipeId
import ai.obvofen.uikit.ui.recipe.card.RecipeCardDimensions
import ai.obvofen.uikit.ui.recipe.card.RecipeCardOrientation.HORIZONTAL
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.FeatureRoute.Catalog
import ai.obvofen.uikit.ui.webview.FeatureRoute.Catalog.MyMeals.MyMealsTab
import ai.obvofen.uikit.ui.webview.FeatureRoute.Catalog.MySpace.MySpaceTab
import ai.obvofen.uikit.ui.webview.FeatureRoute.NoSupplier
import ai.obvofen.uikit.ui.webview.FeatureRoute.Planner
import ai.obvofen.uikit.ui.webview.FeatureRoute.Recipe
import ai.obvofen.uikit.ui.webview.FeatureRoute.Recipe.Details.RecipeDetailsTab
import ai.obvofen.uikit.ui.webview.extractExtraQueryParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Routes round-trip, then the rules they rest on: parsing page URLs and building internal URLs. */
@RunWith(RobolectricTestRunner::class)
class RoutesTest : SdkTest() {
    private fun parse(path: String) = FeatureRoute.getFeatureRoute(PAGE + path)
    private fun build(route: FeatureRoute) = FeatureRoute.getInternalRoute(route)
    /**
     * The percent-encoded form FromObvofenRecipeId("r1") takes in built URLs, as the
     * parse-then-build check below shows.
     */
    private val r1 = "%7B%22type%22%3A%22DisplayRecipe.FromObvofenRecipeId%22%2C%22id%22%3A%22r1%22%7D"

    @Test
    fun routesRoundTripParseAndBuild() {
        // The basket URL holds a space and its own query, so the round trip must keep them
        // exactly.
        val myMeals = Catalog.MyMeals(true, MyMealsTab.Products, "https://shop.example/b?transferred_basket_token=a b", mapOf("k" to "v"))
        val entry = Planner.Entry(300)
        val details = Recipe.Details(FromExternalRecipeId("e1"), 2, RecipeDetailsTab.Shopping)
        val selector = NoSupplier.SupplierSelector(OpenedForAddToCartByExternalId("e1"))
        // The top-level serializer must handle every family, Cart included.
        for (route in listOf(myMeals, entry, details, selector, FeatureRoute.Cart(mapOf("a" to "b")))) {
            assertEquals(route, FeatureRoute.deserialize(FeatureRoute.serialize(route)))
        }
        // Each family's own serializer must also round-trip its subtype.
        assertEquals(myMeals, Catalog.deserialize(Catalog.serialize(myMeals)))
        assertEquals(entry, Planner.deserialize(Planner.serialize(entry)))
        assertEquals(details, Recipe.deserialize(Recipe.serialize(details)))
        assertEquals(selector, NoSupplier.deserialize(NoSupplier.serialize(selector)))
        // The path segment r1 becomes FromObvofenRecipeId and is rebuilt in encoded form. serves
        // and initial_tab_index come back unchanged.
        assertEquals(
            "index.html?feature=recipe&display=details&displayRecipeById=$r1&serves=4&initial_tab_index=1",
            build(parse("/recipe/details/r1?serves=4&initial_tab_index=1")!!),
        )
    }

    @Test
    fun pageUrlsParseToRoutes() {
        // The path holds the name and then the id, while the constructor takes the id first.
        // Unknown query keys become extraParameters.
        assertEquals(Catalog.Category("c1", "Desserts", extraParameters = mapOf("x" to "1")), parse("/catalog/category/Desserts/c1?x=1"))
        assertEquals(Catalog.List(), parse("/catalog/list"))
        // tab=history on my-space stays an extra parameter here rather than setting a tab.
        assertEquals(Catalog.MySpace(extraParameters = mapOf("tab" to "history")), parse("/catalog/my-space?tab=history"))
        // tab=1 maps to MyMealsTab.Products, and the remaining k=v stays extra.
        assertEquals(Catalog.MyMeals(true, MyMealsTab.Products, extraParameters = mapOf("k" to "v")), parse("/catalog/my-meals?show_tab_selector=true&tab=1&k=v"))
        // Tab index 9 matches no tab, so the defaults apply and the key is dropped.
        assertEquals(Catalog.MyMeals(), parse("/catalog/my-meals?tab=9"))
        // An unknown catalog display falls back to Home and keeps its query as extras.
        assertEquals(Catalog.Home(extraParameters = mapOf("a" to "1")), parse("/catalog/other?a=1"))
        // Help drops the query, while an unknown planner display falls back to CurrentMenu and
        // keeps it.
        assertEquals(Planner.Help(), parse("/planner/help?a=1"))
        assertEquals(Planner.CurrentMenu(mapOf("a" to "1")), parse("/planner/other?a=1"))
        assertEquals(
            Recipe.Details(FromObvofenRecipeId("r1"), 4, RecipeDetailsTab.Cooking, mapOf("k" to "v")),
            parse("/recipe/details/r1?serves=4&initial_tab_index=1&k=v"),
        )
        // A non-numeric serves and an out-of-range tab index both fall back to the route's
        // defaults.
        assertEquals(Recipe.Details(FromObvofenRecipeId("r1")), parse("/recipe/details/r1?serves=many&initial_tab_index=7"))
        // Cart ignores any sub-path and its query.
        assertEquals(FeatureRoute.Cart(), parse("/cart/other?a=1"))
        assertEquals(NoSupplier.SupplierSelector(OpenedForAddToCartByExternalId("e1")), parse("/noSupplier/supplier-selector?requestedToDisplayRecipeByExternalId=e1"))
        // Each of these paths parses to null: card, selector without a recipe id, an unknown
        // noSupplier display, and an unknown root.
        for (path in listOf("/recipe/card/r1", "/noSupplier/supplier-selector", "/noSupplier/other", "/other")) assertNull(path, parse(path))
        // A repeated key keeps its last value, a key without '=' is dropped, and the value splits
        // only at the first '='.
        assertEquals(mapOf("a" to "2", "b" to "x=y"), "/p?a=1&a=2&c&b=x=y".extractExtraQueryParameters())
    }

    @Test
    fun routesBuildTheirInternalUrls() {
        // The order is feature, extras, display, route fields, then variant last. The category
        // name is not part of the URL.
        assertEquals(
            "index.html?feature=catalog&a=1&display=category&category_id=c1&display_recipe_variant=2",
            build(Catalog.Category("c1", "Desserts", 2, mapOf("a" to "1"))),
        )
        assertEquals("index.html?feature=catalog&display=my-space&tab=history", build(Catalog.MySpace(MySpaceTab.History)))
        // The basket URL's own query pairs are copied into the internal URL after tab.
        assertEquals(
            "index.html?feature=catalog&display=my-meals&show_tab_selector=true&tab=1&transferred_basket_token=t1&x=a",
            build(Catalog.MyMeals(true, MyMealsTab.Products, "https://shop.example/b?transferred_basket_token=t1&x=a")),
        )
        assertEquals("index.html?feature=catalog&display=favorites&display_recipe_variant=1", build(Catalog.Favorites(1)))
        assertEquals("index.html?feature=catalog&display=history", build(Catalog.History()))
        assertEquals("index.html?feature=planner&a=1&display=help", build(Planner.Help(mapOf("a" to "1"))))
        // Dimensions go in as encoded JSON holding only the height given, and the orientation is
        // written in lower case.
        assertEquals(
            "index.html?feature=recipe&display=card&display_recipe_from=$r1" +
                "&recipe_card_dimension=%7B%22heightInPixel%22%3A188%7D&recipe_card_orientation=horizontal",
            build(Recipe.Card(FromObvofenRecipeId("r1"), HORIZONTAL, RecipeCardDimensions(188))),
        )
        assertEquals("index.html?feature=recipe&display=recipe-pricing&displayRecipeById=$r1", build(Recipe.Pricing(FromObvofenRecipeId("r1"))))
        assertEquals("index.html?feature=noSupplier&a=1&display=add-to-cart-cta&displayRecipeByExternalId=e1", build(NoSupplier.AddToCartCta("e1", extraParameters = mapOf("a" to "1"))))
        // Cart has no internal page, so building it throws.
        assertThrows(IllegalArgumentException::class.java) { build(FeatureRoute.Cart()) }
    }
}
