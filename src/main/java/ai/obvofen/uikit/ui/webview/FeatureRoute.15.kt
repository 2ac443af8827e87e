package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class FeatureRoute {
    /**
     * Each route defaults this to an empty map when omitted.
     */
    abstract val extraParameters: Map<String, String>

    @Serializable
    sealed class Recipe : FeatureRoute() {
        // Serialized type name; renaming it stops previously encoded routes from decoding.
        @SerialName("Recipe.Pricing")
        data class Pricing(
            val displayRecipe: DisplayRecipe,
            val serves: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Recipe()

        @SerialName("Recipe.Tag")
        data class Tag(
            val externalProductId: String,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Recipe()
    }

}
