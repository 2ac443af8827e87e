package ai.obvofen.uikit.repository.recipe.model

import kotlinx.serialization.Serializable

/**
 * Batch request for resolving recipe contexts to recipes.
 *
 * @param contexts List of recipe contexts to resolve.
 */
@Serializable
data class ResolveRecipesRequest(
    val contexts: List<RecipeContextDto>,
)
