package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardDimensions
import ai.obvofen.uikit.ui.recipe.card.RecipeCardOrientation
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
sealed class FeatureRoute {

    companion object {
        @OptIn(ExperimentalSerializationApi::class)
        private val featureRouteJson = Json {
            prettyPrint = true
            prettyPrintIndent = "  "
            // The JSON type field is named "route", so serialized recipes carry their subclass
            // under that key rather than the default "type".
            classDiscriminator = "route"
            // Properties left at their default values are left out of the serialized string.
            encodeDefaults = false
            // Unknown fields are skipped when decoding, so strings with extra keys still
            // deserialize.
            ignoreUnknownKeys = true
        }
    }

    @Serializable
    sealed class Recipe: FeatureRoute() {

        companion object {
            fun serialize(route: Recipe): String = featureRouteJson.encodeToString(serializer(), route)

            fun deserialize(route: String): Recipe = featureRouteJson.decodeFromString(serializer(), route)

            /**
             * Builds the internal web page path, with its query parameters, for a recipe route.
             */
            internal fun getInternalRoute(route: Recipe): String {
                // Gives "&k=v" pairs joined by "&", or "" when there are none. For example,
                // {"a":"1","b":"2"} becomes "&a=1&b=2".
                val extraQueryParameters = "${route.extraParameters.map { "${it.key}=${it.value}" }.joinToString("&").takeIf { it.isNotBlank() }?.run { "&$this" } ?: ""}"
                val basePath = "index.html?feature=recipe" + extraQueryParameters
                return when(route) {
                    is Tag -> "components/recipe-tag.html?feature=recipe&display=tag" + extraQueryParameters + "&externalProductId=${route.externalProductId}"
                    is Pricing -> basePath + "&display=recipe-pricing&displayRecipeById=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            "${route.serves?.let { "&serves=$it" } ?: ""}"
                    is Details -> basePath + "&display=details&displayRecipeById=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            "${route.serves?.let { "&serves=$it" } ?: ""}${route.defaultSelectedTab?.run { "&initial_tab_index=${getTabQueryParameterValue()}" } ?: ""}"
                    is Card -> basePath + "&display=card&display_recipe_from=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            "&recipe_card_dimension=${Json.encodeToString<RecipeCardDimensions>(route.dimensions).encodeURLParameter()}" +
                            "&recipe_card_orientation=${
                                when (route.orientation) {
                                    RecipeCardOrientation.HORIZONTAL -> "horizontal"
                                    RecipeCardOrientation.VERTICAL -> "vertical"
                                }
                            }" +
                            "${route.displayVariant?.run { "&display_recipe_variant=$this" } ?: ""}"
                }
            }

            /**
             * Parses a recipe route from a sub-path; only "/details" paths are recognised.
             */
            internal fun getFeatureRoute(subPathUrl: String): Recipe? {
                // Any other sub-path yields null.
                return if (subPathUrl.startsWith("/details")) {
                    // The first segment after "/details" is the recipe id; without one, no route
                    // is built.
                    val obvofenRecipeId = subPathUrl.removePrefix("/details").getPathSegmentList().getOrNull(0) ?: return null
                    // Copied into a mutable map so "serves" and "initial_tab_index" can be removed
                    // below. getInternalRoute appends them again from the typed fields, so leaving
                    // them in would write them twice.
                    val extraParameters = subPathUrl.extractExtraQueryParameters().toMutableMap()
                    Details(
                        displayRecipe = DisplayRecipe.FromObvofenRecipeId(obvofenRecipeId),
                        serves = extraParameters["serves"]?.toIntOrNull(),
                        defaultSelectedTab = extraParameters["initial_tab_index"]?.run {
                            // An unrecognised tab value leaves the tab null.
                            Details.RecipeDetailsTab.entries.find { it.getTabQueryParameterValue() == this }
                        },
                        extraParameters = extraParameters.apply {
                            remove("serves")
                            remove("initial_tab_index")
                        }
                    )
                } else null
            }
        }
    }

}
