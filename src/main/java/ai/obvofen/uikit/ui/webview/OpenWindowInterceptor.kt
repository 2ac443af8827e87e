package ai.obvofen.uikit.ui.webview

/**
 * Intercepts requests to open a new window.
 */
interface OpenWindowInterceptor {
    /**
     * Preprocess the URL before it gets opened in a webview.
     *
     * @param url URL to be opened.
     * @return Action to take for the URL.
     */
    fun openUrl(url: String): OpenWindowAction
}
