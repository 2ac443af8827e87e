/*
 * Holds planner navigation lambdas, forwarding the shared ones to the base callback and adding an
 * optional catalog handler given the parsed route.
 */
package ai.obvofen.uikit.ui.planner.menu

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.NavigationCallback

/**
 * Cart and catalog handlers are optional and default to null.
 */
data class PlannerNavigationCallback(
    override val redirectToLogIn: () -> Unit,
    override val redirectToStoreLocator: () -> Unit,
    override val exit: () -> Unit,
    override val redirectToCart: (() -> Unit)? = null,
    val goToCatalog: ((catalogRoute: FeatureRoute.Catalog) -> Unit)? = null,
) : NavigationCallback(
    redirectToLogIn = redirectToLogIn,
    redirectToStoreLocator = redirectToStoreLocator,
    redirectToCart = redirectToCart,
    exit = exit,
)
