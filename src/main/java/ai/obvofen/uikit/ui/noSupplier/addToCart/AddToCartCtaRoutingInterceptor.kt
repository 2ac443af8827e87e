package ai.obvofen.uikit.ui.noSupplier.addToCart

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/*
 * [AddToCartCtaRoutingInterceptor] intercepts routes requested by the add to cart web view to redirect the user
 * to a Recipe Details page, a Supplier Selector page or the catalog.
 * Every route is cancelled in the web view itself.
 */
class AddToCartCtaRoutingInterceptor(private val navigationCallback: AddToCartCtaNavigationCallback?) :
    RoutingInterceptor {
    /**
     * Every path returns Cancel, so the web view never loads the url itself. With a null callback
     * the route is simply dropped.
     */
    override fun redirectTuUrl(url: String, from: String?): InterceptAction {
        return when (val route = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Recipe -> {
                // Other recipe routes are cancelled without any navigation.
                if (route is FeatureRoute.Recipe.Details) {
                    navigationCallback?.goToRecipeDetails?.invoke(route.displayRecipe, route.serves)
                }
                InterceptAction.Cancel
            }

            is FeatureRoute.NoSupplier.SupplierSelector -> {
                navigationCallback?.redirectToSupplierSelector?.invoke(route.context)
                InterceptAction.Cancel
            }

            is FeatureRoute.Catalog.MyMeals -> {
                // Only MyMeals is handled here. Other catalog routes reach the else branch.
                navigationCallback?.goToCatalog?.invoke(route)
                InterceptAction.Cancel
            }

            else -> {
                InterceptAction.Cancel
            }
        }
    }
}
