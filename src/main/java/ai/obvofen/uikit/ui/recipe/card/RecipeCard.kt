package ai.obvofen.uikit.ui.recipe.card

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.NavigationCallback
import ai.obvofen.uikit.ui.webview.RoutingInterceptor
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultComponentStateContent

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Display a meal recipe card without a web component handler.
 *
 * @param stateContent Content to render during loading and error states.
 * Defaults to `defaultComponentStateContent`.
 *
 * @see RecipeCard for the description of the other parameters.
 */
@Composable
fun RecipeCard(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    orientation: RecipeCardOrientation = RecipeCardOrientation.VERTICAL,
    dimensions: RecipeCardDimensions? = null,
    displayVariant: Int? = null,
    stateContent: WebScreenStateContent? = defaultComponentStateContent,
    navigationCallback: RecipeCardNavigationCallback,
) {
    // Arguments are passed by position, so they must keep the full overload's parameter order. The
    // handler is always null here.
    RecipeCard(
        modifier,
        displayRecipe,
        orientation,
        dimensions,
        displayVariant,
        stateContent,
        navigationCallback,
        null,
    )
}

/**
 * Display a meal recipe card.
 *
 * @param modifier The modifier for the composable :
 * @param displayRecipe Recipe to render the card.
 * @param orientation The layout orientation of the card.
 * Defaults to `RecipeCardOrientation.VERTICAL`.
 * @param dimensions The dimensions (height and width in pixels) of the WebView container.
 * Optional. If `null`, default dimensions based on the orientation are used.
 * @param displayVariant If needed this parameter instructs UI to use alternative, UI in predetermined cases.
 * @param stateContent Content to render during loading and error states.
 * This `WebScreenStateContent` provides customizable UI for handling different scenarios,
 * such as when content is being loaded or an error occurs. If set to `null`,
 * a default state content will be used (const value defined in this library): `DefaultComponentStateContent`.
 * @param navigationCallback Mandatory callback triggered by the routing interceptor to handle AI navigation requests.
 * @param handler Asynchronous web component handler that can used to track navigation state. May be `null`.
 *
 * @see [DefaultComponentStateContent]
 * for the default implementation of `WebScreenStateContent`.
 */
@Composable
fun RecipeCard(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    orientation: RecipeCardOrientation = RecipeCardOrientation.VERTICAL,
    dimensions: RecipeCardDimensions? = null,
    displayVariant: Int? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipeCardNavigationCallback,
    handler: WebComponentHandler?,
) {
    // Recomputed only when orientation or dimensions change. Null dimensions fall back to the
    // orientation's default, so a height is always set.
    val componentDimensions = remember(orientation, dimensions) {
        dimensions ?: RecipeCardDimensions.getDefaultDimensionsBasedOnOrientation(orientation)
    }
    // Height is always fixed. Width is fixed only when given; otherwise the card stretches to the
    // parent's width.
    val modifierConsideringDimensions = modifier
        .height(componentDimensions.height.dp)
        .then(
            if (componentDimensions.width != null) {
                Modifier.width(componentDimensions.width.dp)
            } else {
                Modifier.fillMaxWidth()
            }
        )

    // The route gets the resolved dimensions rather than the possibly null argument, so the route
    // and the container use the same size. A null stateContent falls back to
    // defaultComponentStateContent, and the routing interceptor wraps the same navigationCallback.
    WebScreen(
        modifier = modifierConsideringDimensions,
        route = FeatureRoute.Recipe.Card(
            displayRecipe = displayRecipe,
            orientation = orientation,
            dimensions = componentDimensions,
            displayVariant = displayVariant,
        ),
        false,
        false,
        false,
        navigationCallback = navigationCallback,
        stateContent = stateContent ?: defaultComponentStateContent,
        routingInterceptor = RecipeCardRoutingInterceptor(navigationCallback),
        handler = handler,
    )
}
