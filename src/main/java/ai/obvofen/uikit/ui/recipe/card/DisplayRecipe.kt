package ai.obvofen.uikit.ui.recipe.card

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Recipe that can be displayed on the UI
 */
@Serializable
sealed interface DisplayRecipe {
    /**
     * Recipe using a obvofen recipe ID
     * @param id ID format used by Obvofen API
     */
    @Serializable
    @SerialName("DisplayRecipe.FromObvofenRecipeId")
    data class FromObvofenRecipeId(val id: String) : DisplayRecipe

    /**
     * Recipe using an external recipe ID
     * @param id external recipe ID
     */
    @Serializable
    @SerialName("DisplayRecipe.FromExternalRecipeId")
    data class FromExternalRecipeId(val id: String) : DisplayRecipe
}
