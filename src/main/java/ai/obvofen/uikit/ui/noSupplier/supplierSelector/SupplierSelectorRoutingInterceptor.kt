package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

class SupplierSelectorRoutingInterceptor(
  private val navigationCallback: SupplierSelectorNavigationCallback?
) : RoutingInterceptor {

  // Every route requested from the supplier selector is cancelled.
  override fun redirectTuUrl(url: String, from: String?): InterceptAction {
    val route = FeatureRoute.getFeatureRoute(url)
    // Whatever route the URL resolves to, including none, the result is the same Cancel.
    when (route) {
    else -> {
        return InterceptAction.Cancel
      }
    }
  }
}
