/*
 * Embeds recipe pricing as a non-scrolling web view of fixed height and full width, for any
 * DisplayRecipe and an optional serving count. The overload without a handler forwards to the full
 * one with null. The full overload passes one navigation callback to WebScreen and also to
 * RecipePricingRoutingInterceptor.
 */
package ai.obvofen.uikit.ui.noSupplier.recipePricing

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
fun RecipePricing(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    serves: Int? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipePricingNavigationCallback
) {
    // Keeps the handler-free signature by passing null as the handler.
    RecipePricing(modifier, displayRecipe, serves, stateContent, navigationCallback, null)
}

@Composable
fun RecipePricing(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    serves: Int? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipePricingNavigationCallback,
    handler: WebComponentHandler?
) {
    WebScreen(
        modifier = modifier
            .height(Constants.RECIPE_PRICING_HEIGHT.dp)
            .fillMaxWidth(),
        route = FeatureRoute.Recipe.Pricing(displayRecipe, serves),
        isOpaque = false,
        enableScroll = false,
        enableBackHandler = false,
        navigationCallback = navigationCallback,
        stateContent = stateContent?: defaultComponentStateContent,
        routingInterceptor = RecipePricingRoutingInterceptor(navigationCallback),
        handler = handler
    )
}
