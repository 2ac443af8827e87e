/*
 * Turns a URL into an intercept action through FeatureRoute. Cart routes call the optional cart
 * callback and cancel loading. Unrecognized URLs continue loading, and any other route becomes a
 * redirect.
 */
package ai.obvofen.uikit.ui.webview

/**
 * Default router implementation that handles well known paths.
 */
class DefaultRoutingInterceptor(
    private val navigationCallback: NavigationCallback
) : RoutingInterceptor {

    override fun redirectTuUrl(
        url: String,
        from: String?
    ): InterceptAction {
        return when (val featureRoute = FeatureRoute.getFeatureRoute(url)) {
            is FeatureRoute.Cart -> {
                // Because run is applied to the nullable result, Cancel is returned even when
                // redirectToCart is null.
                navigationCallback.redirectToCart?.invoke().run {
                    InterceptAction.Cancel
                }
            }
            null -> InterceptAction.Continue
            else -> InterceptAction
                .RedirectTo(featureRoute)
        }

    }
}
