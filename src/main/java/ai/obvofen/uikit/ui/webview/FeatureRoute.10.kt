package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
internal sealed class FeatureRoute {
    companion object {
        private val featureRouteJson = Json {
            // Defaults are omitted, so CurrentMenu() with empty parameters encodes to the
            // discriminator alone.
            encodeDefaults = false

            // The subtype's SerialName is stored under key "T", for example
            // {"T":"Planner.CurrentMenu"}; renaming the key or a SerialName stops earlier
            // serialized strings from decoding.
            classDiscriminator = "T"

            // Unknown fields in the input are skipped instead of making decoding fail.
            ignoreUnknownKeys = true
        }
    }

    /**
     * A route entry of the Meal Planner
     */
    @Serializable
    sealed class Planner : FeatureRoute() {
        companion object {
            /**
             * Transform a generic route of the Planner into the internal route called by the Meal Planner Web App
             */
            internal fun getInternalRoute(route: Planner): String {
                // Join the extra parameters like query parameters
                val joinedParameters = route.getExtraParameters().map { (k, v) -> "$k=$v" }
                    .joinToString("&")

                // Prepend an ampersand if not blank
                val extraParams = if (joinedParameters.isBlank()) "" else "&$joinedParameters"
                // With parameters {a=1, b=2} this gives "index.html?feature=planner&a=1&b=2", and
                // the display parameter is appended after them.
                val baseRoute = "index.html?feature=planner$extraParams"

                // Route exhaustiveness is ensured by the compiler itself
                return when (route) {
                    // Use route-specific properties
                    is Entry -> "$baseRoute&display=entry&planner_entry_height=${route.height}"
                    // Append display query parameters
                    is CurrentMenu -> "$baseRoute&display=current"
                    is Help -> "$baseRoute&display=help"
                }
            }

            /**
             * Transform a received URL from the Meal Planner Web App (located at the sub-path level, without the domain) into its generic route
             */
            internal fun getFeatureRoute(subPathUrl: String): Planner {
                // Only sub-paths starting with "/help" map to Help; any other input, including an
                // empty string, falls back to CurrentMenu.
                if (subPathUrl.startsWith("/help")) {
                    return FeatureRoute.Planner.Help()
                } else {
                    return FeatureRoute.Planner.CurrentMenu(
                        extractExtraQueryParameters(subPathUrl)
                    )
                }
            }

            /**
             * Serialize a [FeatureRoute.Planner] into its String boxed representation
             */
            fun serialize(route: Planner): String {
                return featureRouteJson.encodeToString(serializer(), route)
            }

            /**
             * Deserialize a [FeatureRoute.Planner] from its String boxed representation
             *
             * @throws SerializationException if the given JSON string is not a valid JSON input for the type
             * @throws IllegalArgumentException if the decoded input is not a valid instance of Planner
             */
            fun deserialize(route: String): Planner {
                return featureRouteJson.decodeFromString(serializer(), route)
            }
        }

        /**
         * Route of the Current Menu
         */
        @Serializable
        @SerialName("Planner.CurrentMenu")
        data class CurrentMenu(override val extraParameters: Map<String, String> = emptyMap()) :
            Planner()

    }
}
