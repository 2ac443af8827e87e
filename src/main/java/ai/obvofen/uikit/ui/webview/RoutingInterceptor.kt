package ai.obvofen.uikit.ui.webview

/**
 * Routing interceptor for UIKit.
 */
interface RoutingInterceptor {
    /**
     * Decides what to do with a URL that is about to be opened.
     *
     * @param url URL that was supposed to be opened.
     * @param from URL that triggered redirect [optional].
     * @return Action to take once URL has been redirected.
     */
    fun redirectTuUrl(url: String, from: String?): InterceptAction
}
