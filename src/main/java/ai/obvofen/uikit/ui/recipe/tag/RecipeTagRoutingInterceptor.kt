package ai.obvofen.uikit.ui.recipe.tag

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/**
 * Hands details links to the host app. Any URL that is not a details route is dropped without a
 * callback.
 */
internal class RecipeTagRoutingInterceptor(
    private val navigationCallback: RecipeTagNavigationCallback
) : RoutingInterceptor {
    override fun redirectTuUrl(url: String, from: String?): InterceptAction {
        // Recipe details are forwarded to the callback; every route is cancelled in the web view
        when (val route = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Recipe.Details -> navigationCallback.goToRecipeDetails(route.displayRecipe)
            else -> Unit
        }
        return InterceptAction.Cancel
    }
}
