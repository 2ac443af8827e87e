package ai.obvofen.uikit.ui.recipe.card

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecipeCardDimensions(
    /**
     * Required. Height of the recipe card, in pixels.
     */
    @SerialName("heightInPixel")
    val height: Int,

    /**
     * Optional. Width of the recipe card, in pixels.
     * If `null`, the card fills the available width.
     */
    @SerialName("widthInPixel")
    val width: Int? = null,
) {
    companion object {
        /**
         * Defaults set only a height; width stays null, so the card fills the available width.
         */
        internal val DEFAULT_VERTICAL_DIMENSIONS = RecipeCardDimensions(
            height = 360,
        )
        internal val DEFAULT_HORIZONTAL_DIMENSIONS = RecipeCardDimensions(
            height = 188,
        )
        /**
         * The when has no else branch, so adding an orientation fails to compile until it gets a
         * default here.
         */
        internal fun getDefaultDimensionsBasedOnOrientation(orientation: RecipeCardOrientation): RecipeCardDimensions =
            when (orientation) {
                RecipeCardOrientation.HORIZONTAL -> DEFAULT_HORIZONTAL_DIMENSIONS
                RecipeCardOrientation.VERTICAL -> DEFAULT_VERTICAL_DIMENSIONS
            }
    }
}
