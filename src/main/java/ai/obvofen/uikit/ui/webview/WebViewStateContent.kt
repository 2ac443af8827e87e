/*
 * Composable slots per load state; succeed gets the WebView and a flag for whether its content
 * should be visible.
 */
package ai.obvofen.uikit.ui.webview

import androidx.compose.runtime.Composable

public data class WebViewStateContent(
    val loading: @Composable () -> Unit,
    val error: (@Composable (retry: () -> Unit, close: () -> Unit) -> Unit)?,
    val succeed: @Composable (webView: WebView, isContentVisible: Boolean) -> Unit
)
