/*
 * Decides per URL whether loading continues, redirects to the parsed feature route, or is
 * cancelled after a native handler runs.
 */
package ai.obvofen.uikit.ui.planner.menu

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/**
 * Routing interceptor for the Planner with custom redirection to the catalog and the cart.
 */
internal class PlannerRoutingInterceptor(
    private val navigationCallback: PlannerNavigationCallback?,
) : RoutingInterceptor {

    override fun redirectTuUrl(
        url: String,
        from: String?,
    ): InterceptAction {
        return when (val route = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Planner -> {
                InterceptAction.RedirectTo(featureRoute = route)
            }
            is FeatureRoute.Catalog -> {
                // If a catalog handler exists it handles navigation and the load is cancelled;
                // otherwise the route is redirected.
                navigationCallback?.goToCatalog?.let {
                    it.invoke(route)
                    InterceptAction.Cancel
                } ?: InterceptAction.RedirectTo(featureRoute = route)
            }
            is FeatureRoute.Cart -> {
                // The load is cancelled even without a cart handler, so the URL is then dropped.
                navigationCallback?.redirectToCart?.invoke()
                InterceptAction.Cancel
            }
            else -> {
                // Other route types load unchanged.
                InterceptAction.Continue
            }
        }
    }
}
