/*
 * Shows the supplier selector as a full-size WebScreen for the NoSupplier supplier-selector route
 * built from the given context. The overload without a handler only forwards to the full one with
 * handler = null. The full overload uses defaultScreenStateContent when stateContent is null. It
 * installs a SupplierSelectorRoutingInterceptor on the same navigation callback, so every route
 * the page requests is cancelled.
 */
package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.WebComponentHandler
import ai.obvofen.uikit.ui.webview.WebScreen
import ai.obvofen.uikit.ui.webview.WebScreenStateContent
import ai.obvofen.uikit.ui.webview.defaultStateContent.defaultScreenStateContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SupplierSelectorScreen(
  modifier: Modifier = Modifier,
  context: SupplierSelectorContext,
  stateContent: WebScreenStateContent? = null,
  navigationCallback: SupplierSelectorNavigationCallback
) {
  // Passing handler explicitly selects the second overload; leaving it out would resolve back to
  // this function and recurse.
  SupplierSelectorScreen(
    modifier = modifier,
    context = context,
    stateContent = stateContent,
    navigationCallback = navigationCallback,
    handler = null
  )
}

@Composable
fun SupplierSelectorScreen(
  modifier: Modifier = Modifier,
  context: SupplierSelectorContext,
  stateContent: WebScreenStateContent? = null,
  navigationCallback: SupplierSelectorNavigationCallback,
  handler: WebComponentHandler?
) {
  val featureRoute = FeatureRoute.NoSupplier.SupplierSelector(context)

  WebScreen(
    modifier = modifier.fillMaxSize(),
    route = featureRoute,
    navigationCallback = navigationCallback,
    stateContent = stateContent ?: defaultScreenStateContent,
    routingInterceptor = SupplierSelectorRoutingInterceptor(navigationCallback = navigationCallback),
    handler = handler
  )
}
