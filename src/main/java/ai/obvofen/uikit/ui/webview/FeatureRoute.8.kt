package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
sealed class FeatureRoute {

    companion object {

        private val featureRouteJson = Json {
            // Lets stored route strings that carry fields this class no longer declares still
            // decode instead of failing.
            ignoreUnknownKeys = true
        }

        /**
         * Throws IllegalArgumentException for Cart, so callers must route Cart themselves before
         * asking for an internal route.
         */
        internal fun getInternalRoute(route: FeatureRoute): String {
            val relativeRoute = when (route) {
                is Catalog -> Catalog.getInternalRoute(route)
                is Planner -> Planner.getInternalRoute(route)
                is Recipe -> Recipe.getInternalRoute(route)
                is NoSupplier -> NoSupplier.getInternalRoute(route)
                is Cart -> throw IllegalArgumentException("Should not call internal redirection with Cart redirection !")
            }
            return relativeRoute
        }

        // Strips the webview base URL, then dispatches on the first path segment
        internal fun getFeatureRoute(url: String): FeatureRoute? {
            // Unprefixed paths pass through unchanged, so "/recipe/abc" and the full URL both
            // dispatch to Recipe with "/abc".
            val subPathUrl = url.removePrefix("https://route-webview.example")
            return when {
                subPathUrl.startsWith("/catalog") -> Catalog.getFeatureRoute(subPathUrl.removePrefix("/catalog"))
                subPathUrl.startsWith("/planner") -> Planner.getFeatureRoute(subPathUrl.removePrefix("/planner"))
                subPathUrl.startsWith("/recipe") -> Recipe.getFeatureRoute(subPathUrl.removePrefix("/recipe"))
                // Anything after "/cart" is dropped; the result always has empty extra parameters.
                subPathUrl.startsWith("/cart") -> Cart(emptyMap())
                subPathUrl.startsWith("/noSupplier") -> NoSupplier.getFeatureRoute(subPathUrl.removePrefix("/noSupplier"))
                else -> null
            }
        }

        /**
         * Goes through getInternalRoute, so passing a Cart route throws here too.
         */
        internal fun isFeatureRouteReferToResolvedUrl(featureRoute: FeatureRoute, resolvedUrl: String): Boolean =
            areResolvedUrlReferToSameRoute(getInternalRoute(featureRoute), resolvedUrl)

        // Two routes are the same when their "feature" and "display" query parameters match
        internal fun areResolvedUrlReferToSameRoute(route1: String, route2: String): Boolean {
            val route1Params = extractExtraQueryParameters(route1)
            val route2Params = extractExtraQueryParameters(route2)
            // A parameter missing from both sides counts as equal, and all other query parameters
            // are ignored.
            return route1Params["feature"] == route2Params["feature"] &&
                route1Params["display"] == route2Params["display"]
        }

        fun serialize(route: FeatureRoute): String = featureRouteJson.encodeToString(serializer(), route)

        fun deserialize(route: String): FeatureRoute = featureRouteJson.decodeFromString(serializer(), route)
    }

    @Serializable
    sealed class NoSupplier : FeatureRoute() {

        /**
         * This name is written into serialized JSON as the type discriminator, so renaming it
         * breaks decoding of previously serialized routes.
         */
        @Serializable
        @SerialName("NoSupplier.AddToCartCta")
        data class AddToCartCta(
            val externalRecipeId: String,
            val serves: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : NoSupplier()
    }
}
