package ai.obvofen.uikit.ui.recipe.details

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/**
 * RecipeDetailsRoutingInterceptor is an implementation of RoutingInterceptor tailored for use with the RecipeDetailsScreen.
 * Using this class instead the openUrl script is especially needed if a native navigation is to be used to open
 * certain screens.
 *
 * @param navigationCallback Contains Feature Navigation Callbacks.
 *
 */
class RecipeDetailsRoutingInterceptor(
    private val navigationCallback: RecipeDetailsNavigationCallback?
) : RoutingInterceptor {

    /**
     * Every URL is answered with Cancel, so the web view never navigates by itself. Only the
     * Catalog home and Cart routes reach native callbacks. Any other route, or a null
     * navigationCallback, is dropped with no action.
     */
    override fun redirectTuUrl(url: String, from: String?): InterceptAction {
        when (FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Catalog.Home -> navigationCallback?.redirectToCatalog?.invoke()
            is FeatureRoute.Cart -> navigationCallback?.redirectToCart?.invoke()
            else -> {}
        }

        return InterceptAction.Cancel
    }
}
