/*
 * Handles URLs raised inside a recipe card. A details route resolved by FeatureRoute hands its
 * recipe and serves value to the navigation callback, and other routes cause nothing.
 */
package ai.obvofen.uikit.ui.recipe.card

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

internal class RecipeCardRoutingInterceptor(
    private val navigationCallback: RecipeCardNavigationCallback?,
) : RoutingInterceptor {
    override fun redirectTuUrl(url: String, from: String?): InterceptAction {
        when (val feature = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Recipe.Details -> {
                // With a null callback, a details URL is still cancelled but no navigation
                // happens.
                navigationCallback?.goToRecipeDetails?.invoke(feature.displayRecipe, feature.serves)
                return InterceptAction.Cancel
            }

            else -> {
                // otherwise do nothing
            }
        }
        return InterceptAction.Cancel
    }
}
