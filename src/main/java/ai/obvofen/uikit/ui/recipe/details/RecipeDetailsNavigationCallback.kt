package ai.obvofen.uikit.ui.recipe.details

import ai.obvofen.uikit.ui.webview.NavigationCallback

/**
 * RecipeDetailsNavigationCallback contains Feature Navigation Callbacks.
 *
 * @param redirectToLogIn callback to be called in order to Authenticate the User
 * @param redirectToStoreLocator callback to be called in order to Set a Store Location
 * @param exit callback to be called in order to exit current Screen
 * @param redirectToCatalog callback to be called in order to navigate to Catalog Screen
 * @param redirectToCart callback to be called when the page links to the cart [optional]
 *
 */
data class RecipeDetailsNavigationCallback(
    override val redirectToLogIn: () -> Unit = {},
    override val redirectToStoreLocator: () -> Unit = {},
    override val exit: () -> Unit = {},
    val redirectToCatalog: () -> Unit,
    override val redirectToCart: (() -> Unit)? = null,
) : NavigationCallback(
    redirectToLogIn,
    redirectToStoreLocator,
    redirectToCart,
    exit
)
