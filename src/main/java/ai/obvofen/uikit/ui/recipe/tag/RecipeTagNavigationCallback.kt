/*
 * Holds the callback invoked when a recipe tag opens a recipe's details.
 */
package ai.obvofen.uikit.ui.recipe.tag

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.NavigationCallback

class RecipeTagNavigationCallback(
    val goToRecipeDetails: (DisplayRecipe) -> Unit
): NavigationCallback()
