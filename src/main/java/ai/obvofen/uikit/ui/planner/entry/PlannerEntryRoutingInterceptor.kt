package ai.obvofen.uikit.ui.planner.entry

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

/**
 * This is not intended for general use
 *
 * @suppress
 */
class PlannerEntryRoutingInterceptor(private val navigationCallback: PlannerEntryNavigationCallback?) : RoutingInterceptor {
    override fun redirectTuUrl(url: String, from: String?): InterceptAction {
        // Every URL is cancelled. Planner routes go to goToPlanner first; any other route is just
        // dropped.
        val route = FeatureRoute.getFeatureRoute(url)
        if (route is FeatureRoute.Planner) {
            if (navigationCallback != null) {
                navigationCallback.goToPlanner.invoke(route)
            }
        }
        return InterceptAction.Cancel
    }
}
