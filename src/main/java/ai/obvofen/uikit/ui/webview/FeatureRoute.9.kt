package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
sealed class FeatureRoute() {
    companion object {
        /**
         * Unknown keys are skipped, so deserialize accepts JSON carrying fields these classes
         * lack.
         */
        private val featureRouteJson = Json {
            ignoreUnknownKeys = true
        }
    }

    @Serializable
    sealed class NoSupplier() : FeatureRoute() {
        companion object {
            internal fun getInternalRoute(route: NoSupplier): String {

                fun getAdditionalParams(): String {
                    // Extra parameters are appended as given; an empty map adds nothing, so no
                    // stray "&". Example: {"a" to "1", "b" to "2"} gives "&a=1&b=2".
                    return route.extraParameters.map { (k, v) -> "$k=$v" }.joinToString("&").takeUnless { it.isBlank() }?.let { "&$it" }.orEmpty()
                }

                fun getBaseRoute(): String {
                    return "index.html?feature=noSupplier${getAdditionalParams()}"
                }
                return when (route) {
                    is AddToCartCta -> {
                        // The serves parameter is left out when serves is null.
                        getBaseRoute() +
                                "&display=add-to-cart-cta&displayRecipeByExternalId=${route.externalRecipeId}" +
                            route.serves?.let { "&serves=$it" }.orEmpty()
                    }
                    is SupplierSelector -> {
                        // The context is serialized to JSON and URL-encoded so it travels as the
                        // single "context" query value.
                        getBaseRoute() +
                                "&display=supplier-selector&context=${
                                    Json.encodeToString(
                                        SupplierSelectorContext.serializer(),
                                        route.context,
                                    ).encodeURLParameter()
                                }"
                    }
                }
            }

            internal fun getFeatureRoute(
                subPathUrl: String,
            ): NoSupplier? {

                fun supplierSelection(): NoSupplier? {
                    val params = extractExtraQueryParameters(subPathUrl)
                    val requestedRecipeToDisplay = params["requestedToDisplayRecipeByExternalId"]
                    // Null when the query has no requestedToDisplayRecipeByExternalId.
                    return requestedRecipeToDisplay?.let {
                        SupplierSelector(
                            context = SupplierSelectorContext.OpenedForAddToCartByExternalId(requestedRecipeToDisplay),
                        )
                    }
                }

                // Only paths starting with "/supplier-selector" map to a route; any other path
                // gives null.
                return when {
                    subPathUrl.startsWith("/supplier-selector") -> supplierSelection()
                    else -> null
                }
            }

            fun serialize(route: NoSupplier): String {
                return featureRouteJson.encodeToString(serializer(), route)
            }

            fun deserialize(route: String): NoSupplier {
                return featureRouteJson.decodeFromString(serializer(), route)
            }
        }

        /**
         * The SerialName is the type tag that serialize writes, so renaming it stops deserialize
         * from reading strings stored earlier.
         */
        @Serializable
        @SerialName("NoSupplier.AddToCartCta")
        data class AddToCartCta(
            val externalRecipeId: String,
            val serves: Int?,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : NoSupplier()

        /**
         * The tag is "SupplierSelection", not the class name.
         */
        @Serializable
        @SerialName("NoSupplier.SupplierSelection")
        data class SupplierSelector(
            val context: SupplierSelectorContext,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : NoSupplier()
    }

    @Serializable
    sealed class Planner() : FeatureRoute()

    abstract val extraParameters: Map<String, String>
}
