/*
 * Serializable record pairing a position with a recipe id that may be absent.
 */
package ai.obvofen.uikit.repository.recipe.model

import kotlinx.serialization.Serializable

@Serializable
public data class ResolvedRecipeEntry(
    val recipeId: String? = null,
    val position: Int
)
