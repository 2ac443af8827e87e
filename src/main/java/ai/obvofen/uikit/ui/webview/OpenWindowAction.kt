package ai.obvofen.uikit.ui.webview

/**
 * The sealed type of possible actions for [OpenWindowInterceptor].
 */
sealed interface OpenWindowAction {
    /**
     * Handle opening external URL
     *
     * @param universalLink the URL to be opened in the external app
     */
    data class OpenExternal(val universalLink: String) : OpenWindowAction

    /**
     * Ignore the window opening request
     */
    data object Cancel : OpenWindowAction
}
