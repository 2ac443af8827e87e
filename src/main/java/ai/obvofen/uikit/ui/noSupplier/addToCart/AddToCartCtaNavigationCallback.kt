package ai.obvofen.uikit.ui.noSupplier.addToCart

import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.NavigationCallback

/**
 * Each lambda is invoked by AddToCartCtaRoutingInterceptor when the web view requests the matching
 * route.
 */
data class AddToCartCtaNavigationCallback(
    override val goToRecipeDetails: (displayRecipe: DisplayRecipe, serves: Int?) -> Unit,
    override val redirectToSupplierSelector: (SupplierSelectorContext) -> Unit,
    override val goToCatalog: (FeatureRoute.Catalog) -> Unit
) : NavigationCallback()
