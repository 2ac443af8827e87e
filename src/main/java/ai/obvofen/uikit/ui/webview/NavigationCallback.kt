package ai.obvofen.uikit.ui.webview

/**
 * Navigation callback for triggers specific actions on the host side of the library.
 *
 * @param redirectToLogIn redirect from basket to login
 * @param redirectToStoreLocator redirect from basket to store locator
 * @param redirectToCart redirect from one page to cart [optional]
 * @param exit close whole activity that contains the SDK
 */
open class NavigationCallback(
    open val redirectToLogIn: (() -> Unit) = {},
    open val redirectToStoreLocator: () -> Unit = {},
    open val redirectToCart: (() -> Unit)? = null,
    open val exit: () -> Unit = {},
)
