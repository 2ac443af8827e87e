/*
 * Receives JSON messages posted by page script through a WebView JavaScript interface, decodes
 * each into a Message and dispatches it by type. Some cases call the lambdas supplied at
 * construction, others update shared singletons for basket contents, counts, store selection and
 * analytics. Navigation callback calls are launched on the main dispatcher, and store selection on
 * the IO dispatcher.
 */
package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.config.BasketCountNotifier
import ai.obvofen.uikit.config.BasketSynchronizationManager
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.model.AnalyticsEvent

import android.webkit.JavascriptInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val BRIDGE_NAME = "WebScreenBridge"

/**
 * Handles JavaScript interface calls from the WebView.
 */
internal class Bridge(
    val callback: NavigationCallback,
    val initialize: () -> Unit,
    val onBackStackChange: (Boolean) -> Unit,
    val onBackPressed: () -> Unit,
    val onStateUpdated: (Message.UIState.State) -> Unit,
    val onGetGeolocationForStoreLocator: () -> Unit,
) {
    /**
     * The annotation exposes this method to page script; WebView calls it on a background thread,
     * not the UI thread.
     */
    @JavascriptInterface
    fun postMessage(messageJson: String) {
        when (val message = Message.decodeMessage(messageJson)) {
            is Message.PushProductsToBasket -> BasketSynchronizationManager.updateRetailerBasket(message.products)
            Message.ReadyToInitialize -> initialize()
            // Navigation callbacks are hopped onto the main dispatcher because they may touch UI,
            // which the bridge thread cannot.
            Message.RedirectToLogIn -> CoroutineScope(Dispatchers.Main).launch {
                callback.redirectToLogIn()
            }
            Message.RedirectToStoreLocator -> CoroutineScope(Dispatchers.Main).launch {
                callback.redirectToStoreLocator()
            }
            Message.Back -> onBackPressed()
            Message.Close -> CoroutineScope(Dispatchers.Main).launch {
                callback.exit()
            }
            is Message.BackStackState -> onBackStackChange(message.canGoBackInternallyOnPage)
            is Message.UIState -> onStateUpdated(message.state)
            is Message.OnStoreSelected -> CoroutineScope(Dispatchers.IO).launch {
                // Store selection is saved on the IO dispatcher, off the main thread.
                SdkConfiguration.setSelectedStore(message.store)
            }
            is Message.RequestGeolocationForStoreSelection -> onGetGeolocationForStoreLocator()
            is Message.RecipeCountChanged -> BasketCountNotifier.updateRecipeCount(
                message.recipeCount
            )
            is Message.ProductCountChanged -> BasketCountNotifier.updateProductCount(
                message.productCount
            )
            is Message.AnalyticsEventBridge -> SdkConfiguration.dispatchAnalyticsEvent(
                AnalyticsEvent(message.name, message.path, message.props)
            )
            // A message that decodes to null is ignored without any callback.
            null -> Unit
        }
    }
}
