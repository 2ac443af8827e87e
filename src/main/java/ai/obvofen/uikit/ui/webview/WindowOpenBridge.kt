/*
 * Replaces the page's window.open with a script that calls open here, where the interceptor
 * decides per URL: OpenExternal sends it to openUniversalLink and Cancel drops it. The script only
 * works once an instance is exposed to the page under BRIDGE_NAME.
 */
package ai.obvofen.uikit.ui.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView

class WindowOpenBridge(
    private val interceptor: OpenWindowInterceptor = OpenWindowInterceptorImpl(),
    private val openUniversalLink: (String) -> Unit,
) {
    @JavascriptInterface
    fun open(url: String) {
        when (interceptor.openUrl(url)) {
            is OpenWindowAction.OpenExternal -> {
                openUniversalLink(url)
            }

            OpenWindowAction.Cancel -> Unit
        }
    }

    companion object {
        const val BRIDGE_NAME = "WindowOpenBridge"

        fun registerWindowOpenBridgeInterception(
            view: WebView?
        ) {
            // Only the URL argument is forwarded, and the replacement returns nothing to the
            // page's caller.
            val interceptionScript =
                "window.open = function(url) { $BRIDGE_NAME.open(url); };"

            view?.evaluateJavascript(interceptionScript, null)
        }
    }
}
