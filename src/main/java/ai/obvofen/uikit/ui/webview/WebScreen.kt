/*
 * Binds a WebView to a view model inside Compose. Configuration and a one-time localStorage
 * migration script flow from the view model into the web view, and the web view reports state
 * changes back through a listener. A route is only loaded once the latest configuration has been
 * applied, and each configuration change clears the tracked route. The navigation callback,
 * routing interceptor and state listener stay registered while they remain in composition.
 */
package ai.obvofen.uikit.ui.webview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.koin.mp.KoinPlatform

/**
 * Composable function responsible for managing the content of a web screen.
 */
@Composable
internal fun WebScreenContent(
    modifier: Modifier = Modifier,
    webView: WebView,
    route: FeatureRoute,
    navigationCallback: NavigationCallback?,
    routingInterceptor: RoutingInterceptor?,
    viewModel: WebScreenContentViewModel = remember { KoinPlatform.getKoin().get<WebScreenContentViewModel>() },
    stateContent: WebViewStateContent,
) {
    val configuration by viewModel.configurationFlow
        .collectAsState()
    val uiState by viewModel.uiStateFlow
        .collectAsState()
    val localStorageMigrationScript by viewModel.localStorageMigrationScript
        .collectAsState()
    // Gates the route effect: false while a configuration is being applied, true afterwards.
    var configurationInitialized by remember { mutableStateOf(false) }
    // Last route handed to the web view; null means none since the latest configuration.
    var currentFeatureRoute by remember { mutableStateOf<FeatureRoute?>(null) }

    // Apply localStorage migration script
    LaunchedEffect(localStorageMigrationScript) {
        localStorageMigrationScript?.let { script ->
            webView.injectLocalStorageScript(script)
            // Reported after injection so the view model can consider the script applied; a null
            // value skips both steps.
            viewModel.onLocalStorageMigrationApplied()
        }
    }

    LaunchedEffect(configuration) {
        configurationInitialized = false
        webView.updateConfiguration(configuration)
        // Reset route tracking after a configuration change
        currentFeatureRoute = null
        configurationInitialized = true
    }

    LaunchedEffect(route, configurationInitialized) {
        // Don't load anything until configuration has been applied
        if (!configurationInitialized) return@LaunchedEffect

        // Compares the requested route with the last applied one: SoftUpdate runs a script in the
        // loaded page, while Reload loads the route's internal local file.
        val updateStrategy = getUpdateStrategy(route, currentFeatureRoute)
        when (updateStrategy) {
            is UpdateStrategy.SoftUpdate -> webView.executeScript(updateStrategy.script)
            is UpdateStrategy.Reload -> webView.loadLocalFile(FeatureRoute.getInternalRoute(route))
        }
        // Recorded only after the update, so the next route is compared against this one.
        currentFeatureRoute = route
    }

    // When the callback instance changes, onDispose clears the old one before the new one is set.
    DisposableEffect(navigationCallback) {
        webView.setNavigationCallback(navigationCallback)
        onDispose {
            webView.setNavigationCallback(null)
        }
    }

    DisposableEffect(routingInterceptor) {
        webView.registerRoutingInterceptor(routingInterceptor)
        onDispose {
            webView.registerRoutingInterceptor(null)
        }
    }

    // Keyed on Unit, so the listener registers once and keeps the viewModel captured at first
    // composition.
    DisposableEffect(Unit) {
        webView.registerStateListener(object : WebViewStateListener {
            override fun onStateUpdatedTo(state: Message.UIState.State) {
                viewModel.onStateUpdatedTo(state)
            }
        })
        onDispose {
            webView.unregisterStateListener()
        }
    }

    // If state failed but there's no error content defined (to show the user on the screen), nothing is shown
    if (uiState is WebViewState.Failed && stateContent.error == null) return

    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Always composed, so the web view stays in the layout during loading and failure; the
        // flag reports success.
        stateContent.succeed(webView, uiState is WebViewState.Succeed)

        if (uiState is WebViewState.Loading) {
            Box(modifier = Modifier.fillMaxSize()) {
                stateContent.loading()
            }
        }
        if (uiState is WebViewState.Failed) {
            // The retry action reloads through the web view; the exit action does nothing when the
            // callback or its exit is null.
            stateContent.error?.invoke(
                { webView.onRetry() },
                { navigationCallback?.exit?.invoke() }
            )
        }
    }
}
