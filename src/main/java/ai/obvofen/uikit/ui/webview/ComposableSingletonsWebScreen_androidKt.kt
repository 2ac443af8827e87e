package ai.obvofen.uikit.ui.webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

internal object ComposableSingletonsWebScreen_androidKt {
  /**
   * The given WebView is reused rather than created here; hidden content stays laid out at zero
   * alpha and ignores input.
   */
  internal val lambda: @Composable (WebView, Boolean) -> Unit = { webView, isContentVisible ->
    AndroidView(
        factory = {
            webView
        },
        modifier = Modifier.fillMaxSize(),
        update = { webView ->
            webView.alpha = if (isContentVisible) 1f else 0f
            webView.isEnabled = isContentVisible
        }
    )
  }
}
