package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Context passed to the Supplier Selector when opening it (e.g. from recipe pricing).
 */
@Serializable
public sealed interface SupplierSelectorContext {

    /**
     * Opened to add the recipe, identified by its external recipe ID, to the cart.
     */
    @Serializable
    @SerialName("SupplierSelectionContext.OpenedForAddToCartByExternalId")
    public data class OpenedForAddToCartByExternalId(val externalRecipeId: String) :
        SupplierSelectorContext
}
