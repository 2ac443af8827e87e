/*
 * Navigation callback for recipe pricing that carries the action opening the supplier selector
 * with a SupplierSelectorContext.
 */
package ai.obvofen.uikit.ui.noSupplier.recipePricing

import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import ai.obvofen.uikit.ui.webview.NavigationCallback

data class RecipePricingNavigationCallback(
    val redirectToSupplierSelector: (SupplierSelectorContext) -> Unit
): NavigationCallback()
