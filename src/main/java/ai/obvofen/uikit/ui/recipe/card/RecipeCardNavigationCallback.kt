/*
 * Holds the callback invoked with a recipe and optional serves count.
 */
package ai.obvofen.uikit.ui.recipe.card

import ai.obvofen.uikit.ui.webview.NavigationCallback

data class RecipeCardNavigationCallback(
    val goToRecipeDetails: (DisplayRecipe, Int?) -> Unit,

    ) : NavigationCallback()
