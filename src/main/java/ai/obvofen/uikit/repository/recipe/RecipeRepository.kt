/*
 * Defines how a store's recipe contexts are resolved into display recipes, keyed by each context's
 * position.
 */
package ai.obvofen.uikit.repository.recipe

import ai.obvofen.uikit.model.RecipeContext
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe

internal interface RecipeRepository {
    suspend fun resolveRecipes(
        storeId: String,
        contexts: List<RecipeContext>
    ): Map<Int, DisplayRecipe?>
}
