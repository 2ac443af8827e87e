package ai.obvofen.uikit.ui.webview

import androidx.compose.runtime.Composable

/**
 * Composable content for the loading and error states.
 *
 * @property loading allows for setting loading screen
 * @property error allows for setting error screen
 */
data class StateContent(
    val loading: (@Composable () -> Unit),
    val error: (@Composable (retry: () -> Unit, close: () -> Unit) -> Unit)? = null,
) {
    /**
     * Internal, so only this module converts; both lambdas pass through as they are, and a null
     * error stays null.
     */
    internal companion object {
        /**
         * Converts [stateContent] to [WebScreenStateContent]
         *
         * @return [WebScreenStateContent]
         */
        internal fun toWebScreenStateContent(stateContent: StateContent): WebScreenStateContent = WebScreenStateContent(
            loading = stateContent.loading,
            error = stateContent.error,
        )
    }
}
