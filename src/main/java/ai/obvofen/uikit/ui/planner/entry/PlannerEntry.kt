/*
 * Shows the planner entry as a full-width web screen of fixed height. The overload without a
 * handler passes null to the one that takes a handler. That overload sizes the modifier, builds a
 * Planner.Entry route and hands both to WebScreen, together with the callback and an interceptor
 * built from that same callback.
 */
package ai.obvofen.uikit.ui.planner.entry

import ai.obvofen.uikit.ui.Constants
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultComponentStateContent

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable function to display the Planner Entry feature.
 * @param modifier modifier to be applied to the composable
 * @param stateContent list of content for different states
 * @param navigationCallback list of callbacks for different events
 */
@Composable
fun PlannerEntry(
    modifier: Modifier = Modifier,
    stateContent: WebScreenStateContent? = defaultComponentStateContent,
    navigationCallback: PlannerEntryNavigationCallback
) {
    // Naming handler picks the four-parameter overload; without it, this call would resolve to
    // itself.
    PlannerEntry(
        modifier = modifier,
        stateContent = stateContent,
        navigationCallback = navigationCallback,
        handler = null
    )
}

@Composable
fun PlannerEntry(
    modifier: Modifier = Modifier,
    stateContent: WebScreenStateContent? = null,
    navigationCallback: PlannerEntryNavigationCallback,
    handler: WebComponentHandler? = null
) {
    // PLANNER_ENTRY_HEIGHT sets both this height in dp and the height passed to the route below.
    val modifier = modifier
        .height(Constants.PLANNER_ENTRY_HEIGHT.dp)
        .fillMaxWidth()
    // Null stateContent falls back to defaultComponentStateContent. The interceptor cancels every
    // URL and sends Planner routes to goToPlanner.
    WebScreen(
        modifier,
        FeatureRoute
            .Planner.Entry(
                height = Constants.PLANNER_ENTRY_HEIGHT
            ),
        false,
        false,
        false,
        navigationCallback,
        stateContent ?: defaultComponentStateContent,
        PlannerEntryRoutingInterceptor(navigationCallback),
        handler
    )
}
