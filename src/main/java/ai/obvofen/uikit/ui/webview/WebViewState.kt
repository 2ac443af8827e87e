/*
 * Closed set of three load states: loading, failed and succeeded.
 */
package ai.obvofen.uikit.ui.webview

public sealed interface WebViewState {
    public data object Loading : WebViewState

    public data object Failed : WebViewState

    public data object Succeed : WebViewState
}
