package ai.obvofen.uikit.ui.catalog

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor
import ai.obvofen.uikit.ui.webview.extractExtraQueryParameters
import io.ktor.http.URLBuilder

/**
 * Handles the redirection of deep links within a catalog.
 *
 * This interceptor manages routing for different features, such as the catalog, the planner
 * and the cart. It utilizes a configurable display variant
 * for recipes and can execute custom navigation callbacks.
 *
 * @property displayVariant An optional integer to specify the display variant for recipes.
 * @property navigationCallback An optional callback to handle custom navigation logic.
 */
class CatalogRoutingInterceptor(
    private val displayVariant: Int?,
    private val navigationCallback: CatalogNavigationCallback?,
) : RoutingInterceptor {

    /**
     * Redirects the URL to a different feature based on the destination route.
     *
     * This method determines the navigation action to take:
     * - If redirecting to 'home', it executes a specific callback or redirects to the route.
     * - If entering another catalog route or the 'planner', it navigates to the internal WebView feature.
     * - If redirecting to the 'cart', it goes to the catalog home when coming from the current planner,
     *   otherwise it leaves the WebView by executing a callback.
     * - Any other route continues unchanged.
     *
     * @param url The URL to be redirected.
     * @param from An optional URL whose query parameters specify the context of the redirection.
     * @return An [InterceptAction] that dictates the next navigation action.
     */
    override fun redirectTuUrl(
        url: String,
        from: String?
    ): InterceptAction {
        // Build url with display recipe variant server side
        val builder = URLBuilder(url)
        // A display_recipe_variant already in the url takes precedence over displayVariant; a null
        // displayVariant adds none.
        if (displayVariant != null && !builder.parameters.contains("display_recipe_variant")) {
            builder.parameters.append(
                "display_recipe_variant",
                displayVariant.toString()
            )
        }
        val catalogResolvedUrl = builder.build()
        // The route is resolved from the rebuilt url, which carries a display_recipe_variant
        // parameter unless displayVariant is null and the url has none.
        val nextFeatureRoute = FeatureRoute.getFeatureRoute(catalogResolvedUrl.toString())
        when (nextFeatureRoute) {
            is FeatureRoute.Catalog -> {
                if (nextFeatureRoute is FeatureRoute.Catalog.Home) {
                    // Home is handed to goToHomeCatalog when it is set. Without it, execution
                    // falls through to the RedirectTo below.
                    navigationCallback?.goToHomeCatalog?.let {
                        it()
                        // cancel navigation since we run navigationCallback
                        return InterceptAction.Cancel
                    }
                }

                return InterceptAction.RedirectTo(nextFeatureRoute)
            }
            // We continue the internal navigation for planner
            is FeatureRoute.Planner -> {
                return InterceptAction.RedirectTo(nextFeatureRoute)
            }

            // When redirecting to cart, we leave the webview so no need to check further
            is FeatureRoute.Cart -> {
                val params =
                    from?.extractExtraQueryParameters() ?: emptyMap()
                // Reaching the cart from the current planner (feature=planner, display=current)
                // returns to catalog home instead of leaving. A null from gives an empty map, so
                // that case never matches.
                if (params["feature"] == "planner" && params["display"] == "current") {
                    return InterceptAction.RedirectTo(FeatureRoute.Catalog.Home(displayVariant))
                }
                // Cancel is returned even when redirectToCart is null, so the cart route is never
                // redirected to from here.
                navigationCallback?.redirectToCart?.invoke()
                // cancel navigation since we run navigationCallback
                return InterceptAction.Cancel
            }

            else -> {
                return InterceptAction.Continue
            }
        }
    }
}
