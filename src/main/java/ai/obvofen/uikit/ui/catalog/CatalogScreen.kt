/*
 * Renders the catalog feature as a web screen through two overloads. The handler-less one forwards
 * to the overload that takes a WebComponentHandler. That overload resolves the route, derives a
 * recipe card display variant from it, wraps the variant and the navigation callback in a
 * CatalogRoutingInterceptor, and passes everything to WebScreen.
 */
package ai.obvofen.uikit.ui.catalog

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultScreenStateContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Catalog Screen
 */
@Composable
fun CatalogScreen(
    modifier: Modifier = Modifier,
    route: FeatureRoute.Catalog? = FeatureRoute.Catalog.Home(),
    stateContent: WebScreenStateContent? = defaultScreenStateContent,
    navigationCallback: CatalogNavigationCallback
) {
    // Naming handler, even as null, selects the second overload rather than calling this one
    // again.
    CatalogScreen(
        modifier = modifier.fillMaxSize(),
        route = route,
        stateContent = stateContent,
        navigationCallback = navigationCallback,
        handler = null
    )
}

/**
 * Catalog Screen with an explicit [WebComponentHandler].
 */
@Composable
fun CatalogScreen(
    modifier: Modifier = Modifier,
    route: FeatureRoute.Catalog? = FeatureRoute.Catalog.Home(),
    stateContent: WebScreenStateContent? = null,
    navigationCallback: CatalogNavigationCallback,
    handler: WebComponentHandler?
) {
    // A null route falls back to Home, so passing null behaves like omitting the argument.
    val route = route ?: FeatureRoute.Catalog.Home()
    val recipeCardVariant = FeatureRoute.Catalog.getRecipeCardDisplayVariant(route)
    val routingInterceptor = CatalogRoutingInterceptor(recipeCardVariant, navigationCallback)

    // A null stateContent becomes defaultScreenStateContent, so both overloads show the default
    // content when none is given.
    WebScreen(
        modifier = modifier.fillMaxSize(),
        route = route,
        navigationCallback = navigationCallback,
        stateContent = stateContent ?: defaultScreenStateContent,
        routingInterceptor = routingInterceptor,
        handler = handler,
    )
}
