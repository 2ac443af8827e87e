/*
 * Holds the three navigation targets the add-to-cart routing interceptor invokes: recipe details
 * with an optional serving count, the supplier selector with its context, and a catalog route.
 */
package ai.obvofen.uikit.ui.noSupplier.addToCart

import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.NavigationCallback

data class AddToCartCtaNavigationCallback(
    val goToRecipeDetails: (displayRecipe: DisplayRecipe, serves: Int?) -> Unit,
    val redirectToSupplierSelector: (SupplierSelectorContext) -> Unit,
    val goToCatalog: (FeatureRoute.Catalog) -> Unit
) : NavigationCallback()
