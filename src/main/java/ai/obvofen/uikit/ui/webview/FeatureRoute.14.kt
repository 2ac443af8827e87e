package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class FeatureRoute {
    @Serializable
    public sealed class Recipe : FeatureRoute() {

        /**
         * The "Recipe.Details" serial name marks this type in encoded routes, so changing it
         * breaks decoding of routes already stored.
         */
        @Serializable
        @SerialName("Recipe.Details")
        public data class Details(
            val displayRecipe: DisplayRecipe,
            val serves: Int? = null,
            val defaultSelectedTab: RecipeDetailsTab? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Recipe() {

            @Serializable
            public enum class RecipeDetailsTab(internal val tabQueryParameterValue: String) {
                @SerialName("RecipeDetailsTab.Shopping")
                Shopping(tabQueryParameterValue = "0"),

                @SerialName("RecipeDetailsTab.Cooking")
                Cooking(tabQueryParameterValue = "1"),
            }
        }
    }

}
