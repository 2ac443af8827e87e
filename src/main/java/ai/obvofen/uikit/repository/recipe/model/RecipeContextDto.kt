package ai.obvofen.uikit.repository.recipe.model

import kotlinx.serialization.Serializable

/**
 * A single context in a batch recipe resolution request.
 *
 * @param productIds Ordered list of product IDs in this recipe context.
 * @param position Position of this context.
 */
@Serializable
data class RecipeContextDto(
    val productIds: List<String>,
    val position: Int,
)
