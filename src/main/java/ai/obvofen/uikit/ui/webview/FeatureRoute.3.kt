package ai.obvofen.uikit.ui.webview

import io.ktor.http.Url
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Base of the routes to the SDK's features.
 *
 * Each subclass corresponds to a distinct screen or piece of functionality.
 */
@Serializable
sealed class FeatureRoute {

    /**
     * Represents a route within the catalog feature.
     * This intermediate sealed class groups routes related to the catalog of items.
     */
    @Serializable
    sealed class Catalog : FeatureRoute() {

        companion object {
            /**
             * Builds the internal web page route (path and query) for the given catalog route.
             *
             * @return The internal route.
             */
            internal fun getInternalRoute(route: Catalog): String {
                // Each entry becomes "key=value" and the joined result gets a leading "&", so
                // {a=1, b=2} gives "&a=1&b=2" and an empty map gives "".
                val extraQueryParameters = route.extraParameters
                    .map { (key, value) -> "$key=$value" }
                    .joinToString("&")
                    .let { if (it.isNotBlank()) "&$it" else "" }
                // The base URL already holds a query, so every later segment must start with "&".
                // Extra parameters come before the route-specific ones.
                val baseUrl = "index.html?feature=catalog$extraQueryParameters"
                // This when is exhaustive over the sealed class, so a new Catalog subclass needs
                // its own branch here. For MyMeals, each value of each query parameter of
                // basketTransferUrl is appended as its own "&key=value".
                return when (route) {
                    is Home -> baseUrl + route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()
                    is Category -> "$baseUrl&display=category&category_id=${route.categoryId}" +
                        route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()

                    is List -> "$baseUrl&display=list" +
                        route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()

                    is MySpace -> "$baseUrl&display=my-space" +
                        route
                            .defaultSelectedTab
                            ?.tabQueryParameterValue
                            ?.let { "&tab=$it" }
                            .orEmpty() +
                        route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()

                    is Favorites -> "$baseUrl&display=favorites" +
                        route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()

                    is History -> "$baseUrl&display=history" +
                        route.displayVariant?.let { "&display_recipe_variant=$it" }.orEmpty()

                    is MyMeals -> {
                        "$baseUrl&display=my-meals&show_tab_selector=${route.showTabSelector}" +
                            route
                                .defaultSelectedTab
                                ?.tabQueryParameterValue
                                ?.let { "&tab=$it" }
                                .orEmpty() +
                            route
                                .basketTransferUrl
                                ?.let { url ->
                                    Url(url)
                                        .parameters
                                        .entries()
                                        .joinToString(separator = "") { (key, values) ->
                                            values.joinToString(separator = "") { value -> "&$key=$value" }
                                        }
                                }.orEmpty()
                    }
                }
            }

            /**
             * Parses a catalog sub-path (with its query) into the matching catalog route.
             * Unrecognized sub-paths resolve to [Home].
             */
            internal fun getFeatureRoute(subPathUrl: String): Catalog = when {
                // Branches are prefix matches tried in order, so "/listing" would also resolve to
                // List. Favorites and History are never produced by this parser.
                subPathUrl.startsWith("/category") -> {
                    // After the prefix is removed, segment 0 is read as the category name and
                    // segment 1 as the id. A missing segment yields an empty string instead of
                    // failing.
                    val urlSegments = subPathUrl
                        .removePrefix("/category")
                        .getPathSegmentList()
                    Category(
                        categoryId = urlSegments.getOrNull(1).orEmpty(),
                        categoryName = urlSegments.getOrNull(0).orEmpty(),
                        extraParameters = subPathUrl.extractExtraQueryParameters()
                    )
                }

                subPathUrl.startsWith("/list") ->
                    List(
                        extraParameters = subPathUrl.extractExtraQueryParameters()
                    )

                subPathUrl.startsWith("/my-space") ->
                    MySpace(
                        extraParameters = subPathUrl.extractExtraQueryParameters()
                    )

                subPathUrl.startsWith("/my-meals") -> {
                    val extraParameters = subPathUrl.extractExtraQueryParameters()
                    // Only "true" (any case) gives true. An absent or other value gives false.
                    val showTabSelector = extraParameters["show_tab_selector"]?.toBoolean() ?: false
                    // A tab value matching no entry gives null, and runCatching turns any thrown
                    // exception into null as well.
                    val defaultSelectedTab = runCatching {
                        extraParameters["tab"]?.let { tabValue ->
                            MyMeals.MyMealsTab.entries.firstOrNull { it.tabQueryParameterValue == tabValue }
                        }
                    }.getOrNull()
                    // The two keys are dropped because getInternalRoute writes them from
                    // showTabSelector and defaultSelectedTab. Keeping them would emit each one
                    // twice.
                    MyMeals(
                        showTabSelector = showTabSelector,
                        defaultSelectedTab = defaultSelectedTab,
                        extraParameters = extraParameters.toMutableMap().apply {
                            remove("show_tab_selector")
                            remove("tab")
                        }
                    )
                }

                else ->
                    Home(
                        extraParameters = subPathUrl.extractExtraQueryParameters()
                    )
            }

            /**
             * Serializes the given [Catalog] instance into a JSON string.
             *
             * This method uses [kotlinx.serialization.json.Json] to convert the [Catalog] object, including its type information, into its string representation.
             *
             * @return The JSON string representation of the [Catalog] instance.
             * @see deserialize
             */
            fun serialize(route: Catalog): String {
                // The Catalog serializer is polymorphic over the sealed class, so the output
                // carries a type discriminator and deserialize can restore the exact subclass.
                return featureRouteJson.encodeToString(serializer(), route)
            }

            /**
             * Deserializes a JSON string back into a [Catalog] instance.
             *
             * This is the companion method to [serialize]. It allows you to reconstruct a [Catalog] object from its string representation.
             *
             * @param route The JSON string to deserialize.
             * @return The deserialized [Catalog] instance.
             * @throws kotlinx.serialization.SerializationException if the string is not a valid JSON representation for any [Catalog] subclass.
             * @see serialize
             */
            fun deserialize(route: String): Catalog {
                return featureRouteJson.decodeFromString(serializer(), route)
            }

            /**
             * Returns the recipe card display variant index configured on a catalog route, or `null` when the
             * route does not specify one or is not a route that carries one.
             */
            fun getRecipeCardDisplayVariant(route: FeatureRoute): Int? = when (route) {
                is Home -> route.displayVariant
                is Category -> route.displayVariant
                is List -> route.displayVariant
                is MySpace -> route.displayVariant
                is Favorites -> route.displayVariant
                is History -> route.displayVariant
                else -> null
            }
        }
    }

    companion object {
        /**
         * Shared by serialize and deserialize. Unknown JSON properties are skipped instead of
         * raising an error.
         */
        private val featureRouteJson = Json { ignoreUnknownKeys = true }
    }
}
