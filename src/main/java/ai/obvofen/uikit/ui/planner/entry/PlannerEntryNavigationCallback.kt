package ai.obvofen.uikit.ui.planner.entry

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.NavigationCallback

/**
 * Click events that could be added or removed from the [PlannerEntry] View.
 */
data class PlannerEntryNavigationCallback(
    val goToPlanner: (featureRoute: FeatureRoute.Planner) -> Unit
) : NavigationCallback()
