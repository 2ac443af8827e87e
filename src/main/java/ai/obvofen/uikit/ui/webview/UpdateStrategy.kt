/*
 * Chooses how a web view applies a new route: either it runs a script that edits the page in
 * place, or it reloads the page. Only a changed serves count on the same add-to-cart recipe gets
 * the script.
 */
package ai.obvofen.uikit.ui.webview

sealed interface UpdateStrategy {
    data class SoftUpdate(val script: String) : UpdateStrategy
    data object Reload : UpdateStrategy
}

internal fun getUpdateStrategy(newRoute: FeatureRoute, previousRoute: FeatureRoute?): UpdateStrategy {
    // With no earlier route there is no loaded page to patch.
    if (previousRoute == null) { return UpdateStrategy.Reload }

    // if only serves changed, use a softUpdate
    return if (newRoute is FeatureRoute.NoSupplier.AddToCartCta &&
        previousRoute is FeatureRoute.NoSupplier.AddToCartCta &&
        newRoute.externalRecipeId == previousRoute.externalRecipeId &&
        newRoute.serves != previousRoute.serves
    ) {
        // update only the `guests` attribute, no page reload
        UpdateStrategy.SoftUpdate(
            script = "document.querySelector('obvofen-no-supplier-add-to-cart-cta')?.setAttribute('guests', String(${newRoute.serves}));",
        )
    } else {
        UpdateStrategy.Reload
    }
}
