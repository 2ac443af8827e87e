/*
 * Shows a recipe tag for one product as a fixed-height, full-width web screen. The public
 * composable delegates to the internal one with no handler. The internal one builds the tag route
 * from externalProductId and installs an interceptor that cancels every navigation inside the web
 * view, forwarding recipe detail routes to the navigation callback.
 */
package ai.obvofen.uikit.ui.recipe.tag

import ai.obvofen.uikit.ui.Constants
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
fun RecipeTag(
    modifier: Modifier = Modifier,
    externalProductId: String,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipeTagNavigationCallback,
) = RecipeTag(
    modifier = modifier,
    externalProductId = externalProductId,
    stateContent = stateContent,
    navigationCallback = navigationCallback,
    handler = null
)

@Composable
internal fun RecipeTag(
    modifier: Modifier = Modifier,
    externalProductId: String,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipeTagNavigationCallback,
    handler: WebComponentHandler?
) = WebScreen(
    modifier = modifier
        .height(Constants.RECIPE_TAG_HEIGHT.dp)
        .fillMaxWidth(),
    route = FeatureRoute.Recipe.Tag(externalProductId),
    false,
    false,
    false,
    navigationCallback = navigationCallback,
    stateContent = stateContent ?: defaultComponentStateContent,
    routingInterceptor = RecipeTagRoutingInterceptor(navigationCallback),
    handler = handler
)
