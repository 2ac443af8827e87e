package ai.obvofen.uikit.ui.planner.menu

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultScreenStateContent

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Composable for the Planner WebView Feature which shows the full Weekly Menu.
 */
@Composable
fun PlannerMenuScreen(
    modifier: Modifier = Modifier,
    route: FeatureRoute.Planner = FeatureRoute.Planner.CurrentMenu(),
    stateContent: WebScreenStateContent? = defaultScreenStateContent,
    navigationCallback: PlannerNavigationCallback,
) {
    // The named handler argument exists only on the second overload, so this call resolves there
    // instead of back to itself. A null stateContent passed here still ends up as the default
    // content.
    PlannerMenuScreen(
        modifier = modifier.fillMaxSize(),
        route = route,
        stateContent = stateContent,
        navigationCallback = navigationCallback,
        handler = null,
    )
}

/**
 * Entrypoint applications extending [FeatureActivity] to render the Planner menu.
 *
 * ```
 *       setContent {
 *           ObvofenTheme {
 *               FeatureScaffold(
 *                   onBackClick = {
 *                       finish()
 *                   },
 *               ) { modifier, onRequestFullscreen ->
 *                   PlannerMenuScreen(
 *                       modifier = modifier,
 *                       route = FeatureRoute.Planner.CurrentMenu(
 *                           host = ObvofenHost.Staging,
 *                           partnerKey = "uikit-showcase",
 *                       ),
 *                       navigationCallback =
 *                           PlannerNavigationCallback(
 *                               onRequestFullscreen = onRequestFullscreen,
 *                           ),
 *                   )
 *               }
 *           }
 *       }
 * ```
 *
 * [FeatureRoute.Planner.CurrentMenu] is the route for the current week and
 * [FeatureRoute.Planner.WeekplanDashboard] route for the specified week.
 */
@Composable
fun PlannerMenuScreen(
    modifier: Modifier = Modifier,
    route: FeatureRoute.Planner = FeatureRoute.Planner.CurrentMenu(),
    stateContent: WebScreenStateContent? = null,
    navigationCallback: PlannerNavigationCallback,
    handler: WebComponentHandler? = null,
) {
    // A null stateContent falls back to defaultScreenStateContent, so null never means no state
    // content. The routing interceptor gets the same navigationCallback, so intercepted planner
    // routes report through the caller's callbacks.
    WebScreen(
        modifier = modifier.fillMaxSize(),
        route = route,
        navigationCallback = navigationCallback,
        stateContent = stateContent ?: defaultScreenStateContent,
        routingInterceptor = PlannerRoutingInterceptor(navigationCallback),
        handler = handler,
    )
}
