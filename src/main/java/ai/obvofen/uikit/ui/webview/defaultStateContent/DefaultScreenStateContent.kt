/*
 * Full-screen defaults for web screen states: a loading view, plus an error view with retry and
 * back actions.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent

import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.error.ScreenErrorContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.loading.ScreenLoadingContent

val defaultScreenStateContent = WebScreenStateContent(
    loading = { ScreenLoadingContent() },
    error = { onRetry, onBack ->
        ScreenErrorContent(
            onRetryClick = onRetry,
            onBackClick = onBack
        )
    }
)
