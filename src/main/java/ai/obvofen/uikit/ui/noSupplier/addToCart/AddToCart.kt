/*
 * Embeds the add-to-cart call to action as a non-scrolling web view of fixed height and full
 * width, for a recipe known by an external id and an optional serving count. The overload without
 * a handler forwards to the full one with null. The full overload builds the route from the recipe
 * id and serves. It passes one navigation callback to WebScreen and also to
 * AddToCartCtaRoutingInterceptor.
 */
package ai.obvofen.uikit.ui.noSupplier.addToCart

import ai.obvofen.uikit.ui.Constants
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultComponentStateContent

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AddToCart(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe.FromExternalRecipeId,
    serves: Int? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: AddToCartCtaNavigationCallback
) {
    // Callers that have no WebComponentHandler get the same screen, with null passed on as the
    // handler.
    AddToCart(modifier, displayRecipe, serves, stateContent, navigationCallback, null)
}

@Composable
fun AddToCart(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe.FromExternalRecipeId,
    serves: Int? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: AddToCartCtaNavigationCallback,
    handler: WebComponentHandler?
) {
    // The view is transparent and handles no back presses. A null stateContent falls back to
    // defaultComponentStateContent.
    WebScreen(
        modifier = modifier
            .height(Constants.NO_SUPPLIER_ADD_TO_CART_CTA_HEIGHT.dp)
            .fillMaxWidth(),
        route = FeatureRoute.NoSupplier.AddToCartCta(displayRecipe.id, serves),
        isOpaque = false,
        enableScroll = false,
        enableBackHandler = false,
        navigationCallback = navigationCallback,
        stateContent = stateContent ?: defaultComponentStateContent,
        routingInterceptor = AddToCartCtaRoutingInterceptor(navigationCallback),
        handler = handler
    )
}
