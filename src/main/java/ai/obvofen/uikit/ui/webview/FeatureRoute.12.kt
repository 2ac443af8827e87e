package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardDimensions
import ai.obvofen.uikit.ui.recipe.card.RecipeCardOrientation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each route is encoded polymorphically with a class discriminator. Card pins its discriminator to
 * "Recipe.Card", so renaming or moving the class keeps already encoded routes decodable. If
 * displayVariant or extraParameters is absent from the input, it decodes as null or an empty map.
 */
@Serializable
public sealed class FeatureRoute {
    /**
     * extra (and optional) parameters
     */
    public abstract val extraParameters: Map<String, String>

    /**
     * routes related to recipe feature
     */
    @Serializable
    public sealed class Recipe : FeatureRoute() {

        /**
         * recipe card route
         * @param displayRecipe - recipe to be displayed as a card
         * @param orientation - orientation of the card
         * @param dimensions - dimensions of the card
         * @param displayVariant - optional display variant, null by default
         */
        @Serializable
        @SerialName("Recipe.Card")
        public data class Card(
            val displayRecipe: DisplayRecipe,
            val orientation: RecipeCardOrientation,
            val dimensions: RecipeCardDimensions,
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap()
        ) : Recipe()
    }
}
