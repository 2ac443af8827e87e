/*
 * Results an interceptor can return: continue, cancel, or redirect to a route.
 */
package ai.obvofen.uikit.ui.webview

interface InterceptAction {
    object Continue : InterceptAction
    object Cancel : InterceptAction
    data class RedirectTo(val featureRoute: FeatureRoute) : InterceptAction
}
