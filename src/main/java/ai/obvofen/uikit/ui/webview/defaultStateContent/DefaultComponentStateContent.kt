/*
 * Default state content for embedded components: a compact loading view and no error content.
 */
package ai.obvofen.uikit.ui.webview.defaultStateContent

import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.loading.ComponentLoadingContent

val defaultComponentStateContent = WebScreenStateContent(
    loading = { ComponentLoadingContent() },
    error = null
)
