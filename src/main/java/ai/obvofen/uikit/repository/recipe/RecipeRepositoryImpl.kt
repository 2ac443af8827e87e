/*
 * Turns each recipe context into a request object and sends them all to the data source in one
 * call for one store. Each recipe id that comes back is wrapped as a display recipe under its
 * position. The result always covers exactly the requested positions.
 */
package ai.obvofen.uikit.repository.recipe

import ai.obvofen.uikit.model.RecipeContext
import ai.obvofen.uikit.repository.recipe.datasource.RecipeDataSource
import ai.obvofen.uikit.repository.recipe.model.RecipeContextDto
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe

internal class RecipeRepositoryImpl(
    private val recipeDataSource: RecipeDataSource
) : RecipeRepository {

    override suspend fun resolveRecipes(
        storeId: String,
        contexts: List<RecipeContext>
    ): Map<Int, DisplayRecipe?> {
        // With no contexts, the network request is skipped entirely.
        if (contexts.isEmpty()) return emptyMap()
        val contextDtos = contexts.map {
            RecipeContextDto(
                productIds = it.productIds,
                position = it.position
            )
        }
        // If the server returns positions that were not requested, the final keying below drops
        // them.
        val recipeResults =  recipeDataSource.resolveRecipes(
            storeId = storeId,
            contexts = contextDtos
        ).let { response ->
            response.data.associate {
                // If a position appears twice in the response, the later entry wins. A null recipe
                // id stays null.
                it.position to it.recipeId?.let { recipeId ->
                    DisplayRecipe.FromObvofenRecipeId(
                        id = recipeId
                    )
                }
            }
        }
        // Every requested position gets an entry; unresolved ones map to null
        return contexts.map { it.position }.toSet()
            .associateWith(recipeResults::get)
    }
}
