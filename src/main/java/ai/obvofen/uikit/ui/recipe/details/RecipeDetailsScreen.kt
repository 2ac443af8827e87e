package ai.obvofen.uikit.ui.recipe.details

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultScreenStateContent

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * RecipeDetailsScreen composable. A convenience wrapper around the default screen.
 *
 * @param modifier optional modifier for custom sizing and margins
 * @param displayRecipe the recipe to display
 * @param serves number of servings, if not provided the default number of servings of the recipe will be used
 * @param defaultSelectedTab the default selected tab (ingredients or steps)
 * @param stateContent setup for the different states which might occur when using the component
 * @param navigationCallback callbacks which will be invoked when need
 */
@Composable
fun RecipeDetailsScreen(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    serves: Int? = null,
    defaultSelectedTab: FeatureRoute.Recipe.Details.RecipeDetailsTab? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipeDetailsNavigationCallback,
) {
    // Passes null as the handler. Callers that must answer requests from the web app need the
    // overload below.
    RecipeDetailsScreen(
        modifier, displayRecipe, serves, defaultSelectedTab, stateContent, navigationCallback, null
    )
}

/**
 * RecipeDetailsScreen Composable. A convenience wrapper around the default Screen.
 *
 * @param modifier Optional modifier for custom sizing and margins.
 * @param displayRecipe The recipe to display.
 * @param serves Number of Servings, if not provided the default number of Servings of the Recipe will be used.
 * @param defaultSelectedTab The default selected Tab (Ingredients or Steps).
 * @param stateContent Setup for the different States which might occur when using the Component.
 * @param navigationCallback Contains Feature Navigation Callbacks.
 * @param handler Callback for handling request back from webapp
 *
 */
@Composable
fun RecipeDetailsScreen(
    modifier: Modifier = Modifier,
    displayRecipe: DisplayRecipe,
    serves: Int? = null,
    defaultSelectedTab: FeatureRoute.Recipe.Details.RecipeDetailsTab? = null,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: RecipeDetailsNavigationCallback,
    handler: WebComponentHandler?
) {
    // fillMaxSize is chained after the caller's modifier, so the caller's sizing and margins are
    // applied first and the screen fills what remains. The same navigationCallback goes to
    // WebScreen and to the interceptor, so intercepted routes and direct navigation use one set of
    // callbacks. A null stateContent falls back to the default state content.
    WebScreen(
        modifier = modifier.fillMaxSize(),
        route = FeatureRoute.Recipe.Details(displayRecipe, serves, defaultSelectedTab),
        navigationCallback = navigationCallback,
        stateContent = stateContent ?: defaultScreenStateContent,
        routingInterceptor = RecipeDetailsRoutingInterceptor(navigationCallback = navigationCallback),
        handler = handler
    )
}
