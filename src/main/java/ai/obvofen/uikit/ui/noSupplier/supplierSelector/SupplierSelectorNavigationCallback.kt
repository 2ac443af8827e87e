/*
 * Navigation callback for the supplier selector that carries only an exit action.
 */
package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import ai.obvofen.uikit.ui.webview.NavigationCallback

data class SupplierSelectorNavigationCallback(
  override val exit: () -> Unit
) : NavigationCallback(exit = exit)
