package ai.obvofen.uikit.ui.webview

import io.ktor.http.URLBuilder

class OpenWindowInterceptorImpl : OpenWindowInterceptor {

    override fun openUrl(url: String): OpenWindowAction {
        // Parameter presence alone decides; the original string, not the rebuilt URL, is opened
        // externally.
        val parsedUrl = URLBuilder(url).build()
        // only URLs carrying a transferred basket token are opened externally
        return if (parsedUrl.parameters.contains("transferred_basket_token")) {
            OpenWindowAction.OpenExternal(url)
        } else {
            OpenWindowAction.Cancel
        }
    }
}
