package ai.obvofen.uikit.ui.noSupplier.recipePricing

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/**
 * [RoutingInterceptor] for the Recipe Pricing web view.
 * Handles navigation to the Supplier Selector sub-module; all other links are cancelled.
 */
public class RecipePricingRoutingInterceptor(
    private val navigationCallback: RecipePricingNavigationCallback?
) : RoutingInterceptor {

    override fun redirectTuUrl(url: String, from: String?): InterceptAction =
        when (val route = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.NoSupplier.SupplierSelector -> {
                // Opens the Supplier Selector with the route's context, and does nothing when no
                // callback was given. Either way the web view never loads the URL.
                navigationCallback?.redirectToSupplierSelector?.invoke(route.context)
                InterceptAction.Cancel
            }
            else -> InterceptAction.Cancel
        }
}
