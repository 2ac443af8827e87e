package ai.obvofen.uikit.repository.recipe.model

import kotlinx.serialization.Serializable

/**
 * Batch response containing resolved recipes.
 *
 * @param data Resolved recipe entries.
 */
@Serializable
data class ResolveRecipesResponse(
    val data: List<ResolvedRecipeEntry>,
)
