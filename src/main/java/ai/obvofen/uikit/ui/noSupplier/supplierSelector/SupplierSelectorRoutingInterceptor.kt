package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import ai.obvofen.uikit.ui.webview.InterceptAction
import ai.obvofen.uikit.ui.webview.RoutingInterceptor

class SupplierSelectorRoutingInterceptor(
  private val navigationCallback: SupplierSelectorNavigationCallback?
) : RoutingInterceptor {

  // Every route requested from the supplier selector is cancelled.
  override fun redirectTuUrl(url: String, from: String?): InterceptAction = InterceptAction.Cancel
}
