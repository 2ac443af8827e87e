/*
 * Adds an optional catalog-home action to NavigationCallback, passing the shared callbacks up in
 * the superclass's order, where redirectToCart precedes exit.
 */
package ai.obvofen.uikit.ui.catalog

import ai.obvofen.uikit.ui.webview.NavigationCallback

data class CatalogNavigationCallback(
    override val redirectToLogIn: () -> Unit,
    override val redirectToStoreLocator: () -> Unit,
    override val exit: () -> Unit = {},
    override val redirectToCart: (() -> Unit)? = null,
    val goToHomeCatalog: (() -> Unit)? = null,
) : NavigationCallback(
    redirectToLogIn,
    redirectToStoreLocator,
    redirectToCart,
    exit
)
