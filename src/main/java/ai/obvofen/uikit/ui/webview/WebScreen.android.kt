/*
 * Shows a route inside a WebView within Compose and ties that view to the screen's lifecycle.
 * While the composable is active, the view holds a geolocation handler. On pause and resume it
 * stops and restarts its timers. Back presses step back through its history first, and loading,
 * routing and state UI are passed to WebScreenContent.
 */
package ai.obvofen.uikit.ui.webview

import android.graphics.Color
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

@Composable
public fun WebScreen(
    modifier: Modifier = Modifier,
    route: FeatureRoute,
    isOpaque: Boolean = true,
    enableScroll: Boolean = true,
    enableBackHandler: Boolean = true,
    navigationCallback: NavigationCallback? = null,
    stateContent: WebScreenStateContent? = null,
    routingInterceptor: RoutingInterceptor? = null,
    handler: WebComponentHandler? = null
) {
    val context = LocalContext.current
    // Keyed on context, so recompositions reuse the same WebView and its loaded page until the
    // context changes.
    val webView = remember(context) {
        WebView(context).apply { if (!isOpaque) setBackgroundColor(Color.TRANSPARENT) }
    }

    val geolocationHandler = rememberGeolocationHandler()
    // If the handler changes, onDispose unregisters the old one before the new one is registered.
    DisposableEffect(geolocationHandler) {
        webView.registerGeolocationHandler(geolocationHandler)
        onDispose {
            webView.unregisterGeolocationHandler()
        }
    }

    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        webView.onResume()
        webView.resumeTimers()
    }

    LifecycleEventEffect(event = Lifecycle.Event.ON_PAUSE) {
        webView.onPause()
        webView.pauseTimers()
    }

    // Goes back a page while the WebView has history; otherwise it calls exit, or does nothing
    // when no callback is given.
    BackHandler(enableBackHandler) {
        if (webView.canGoBack()) webView.goBack() else navigationCallback?.exit?.invoke()
    }

    // When content is not visible, the succeed slot keeps the same view in place but sets alpha to
    // 0 and disables it.
    WebScreenContent(
        modifier = modifier,
        webView = webView,
        route = route,
        navigationCallback = navigationCallback,
        routingInterceptor = routingInterceptor,
        stateContent = WebViewStateContent(
            loading = { stateContent?.loading?.invoke() },
            error = stateContent?.error,
            succeed = { view, isContentVisible ->
                AndroidView(
                    factory = { view },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        it.alpha = if (isContentVisible) 1f else 0f
                        it.isEnabled = isContentVisible
                    }
                )
            }
        )
    )
}
