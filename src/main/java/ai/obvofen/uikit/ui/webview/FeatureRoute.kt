package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.ui.noSupplier.supplierSelector.SupplierSelectorContext
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardDimensions
import ai.obvofen.uikit.ui.recipe.card.RecipeCardOrientation
import io.ktor.http.Url
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Base of the routes to the SDK's features.
 *
 * Each subclass corresponds to a distinct screen or piece of functionality.
 *
 * Sealed and serializable, so subclasses are encoded polymorphically with their SerialName as type
 * tag; renaming one breaks decoding of earlier encoded routes.
 */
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
            return when (route) {
                is Catalog -> Catalog.getInternalRoute(route)
                is Planner -> Planner.getInternalRoute(route)
                is Recipe -> Recipe.getInternalRoute(route)
                is NoSupplier -> NoSupplier.getInternalRoute(route)
                is Cart -> throw IllegalArgumentException("Should not call internal redirection with Cart redirection !")
            }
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
            val route1Params = route1.extractExtraQueryParameters()
            val route2Params = route2.extractExtraQueryParameters()
            // A parameter missing from both sides counts as equal, and all other query parameters
            // are ignored.
            return route1Params["feature"] == route2Params["feature"] &&
                route1Params["display"] == route2Params["display"]
        }

        fun serialize(route: FeatureRoute): String = featureRouteJson.encodeToString(serializer(), route)

        fun deserialize(route: String): FeatureRoute = featureRouteJson.decodeFromString(serializer(), route)

        private val BASE_REDIRECTION_ROUTE: String = "https://obvofen-webview"
    }

    /** Extra key/value parameters carried by the route. */
    abstract val extraParameters: Map<String, String>

    @Serializable
    @SerialName("Cart")
    data class Cart(
        override val extraParameters: Map<String, String> = emptyMap(),
    ) : FeatureRoute()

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
                        title = urlSegments.getOrNull(0).orEmpty(),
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

        @Serializable
        @SerialName("Catalog.Category")
        data class Category(
            /** The category ID. */
            val categoryId: String,
            /** Human-readable title for display. */
            val title: String,
            /** Optional display variant. */
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Catalog()

        /**
         * SerialName sets the type tag written when serialized; renaming it stops previously
         * encoded routes from decoding.
         */
        @Serializable
        @SerialName("Catalog.Home")
        data class Home(
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap()
        ) : Catalog()

        /**
         * Needs a tag distinct from Home's so decoding picks the right subclass.
         */
        @Serializable
        @SerialName("Catalog.List")
        data class List(
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap()
        ) : Catalog()

        /**
         * Represents the catalog route to display the existing user picks.
         */
        @Serializable
        @SerialName("Catalog.MyMeals")
        public data class MyMeals(
            /**
             * Whether a tab selector is shown.
             */
            val showTabSelector: Boolean = false,
            /**
             * The default selected tab on the my meals page.
             */
            val defaultSelectedTab: MyMealsTab? = null,
            /**
             * Optional basket transfer URL.
             */
            @Serializable(with = UrlStringSerializer::class)
            val basketTransferUrl: String? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Catalog() {

            /**
             * Serialization writes the SerialName values, not the constant names, so constants can
             * be renamed without changing encoded routes.
             */
            @Serializable
            public enum class MyMealsTab(internal val tabQueryParameterValue: String) {
                @SerialName("MyMealsTab.Recipes")
                Recipes("0"),

                @SerialName("MyMealsTab.Products")
                Products("1"),
            }
        }

        /**
         * Data class representing the My Space route.
         *
         * @property defaultSelectedTab The default selected tab in the My Space screen.
         * @property displayVariant The display variant of the My Space screen.
         * @property extraParameters Additional parameters of the route.
         */
        @Serializable
        @SerialName("Catalog.MySpace")
        public data class MySpace(
            val defaultSelectedTab: MySpaceTab? = null,
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Catalog() {

            /**
             * The list of tabs in the My Space screen.
             */
            @Serializable
            public enum class MySpaceTab(internal val tabQueryParameterValue: String) {
                /**
                 * Serialized form is this SerialName, not the constant name or
                 * tabQueryParameterValue, which is a separate query value.
                 */
                @SerialName("MySpaceTab.Favorites")
                Favorites("favorites"),

                @SerialName("MySpaceTab.History")
                History("history"),
            }
        }

        // The SerialName string, not the class name, is written as the type discriminator;
        // changing it breaks decoding of existing values.
        @Serializable
        @SerialName("Catalog.Favorites")
        data class Favorites(
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Catalog()

        @Serializable
        @SerialName("Catalog.History")
        data class History(
            val displayVariant: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Catalog()
    }

    /**
     * A route entry of the Meal Planner
     */
    @Serializable
    sealed class Planner : FeatureRoute() {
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

            /**
             * Transform a generic route of the Planner into the internal route called by the Meal Planner Web App
             */
            internal fun getInternalRoute(route: Planner): String {
                // Join the extra parameters like query parameters
                val joinedParameters = route.extraParameters.map { (k, v) -> "$k=$v" }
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
                        subPathUrl.extractExtraQueryParameters()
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
         * Every planner route exposes this map, empty by default, so callers never need a null
         * check.
         */
        public abstract override val extraParameters: Map<String, String>

        /**
         * The SerialName strings are the type discriminators in encoded routes, so renaming one
         * stops previously encoded values from decoding.
         */
        @Serializable
        @SerialName("Planner.Entry")
        public data class Entry(
            val height: Int,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Planner()

        @Serializable
        @SerialName("Planner.Help")
        public data class Help(
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Planner()

        /**
         * Route of the Current Menu
         */
        @Serializable
        @SerialName("Planner.CurrentMenu")
        data class CurrentMenu(override val extraParameters: Map<String, String> = emptyMap()) :
            Planner()

    }

    @Serializable
    sealed class Recipe : FeatureRoute() {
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

            fun serialize(route: Recipe): String = featureRouteJson.encodeToString(serializer(), route)

            fun deserialize(route: String): Recipe = featureRouteJson.decodeFromString(serializer(), route)

            /**
             * Builds the internal web page path, with its query parameters, for a recipe route.
             */
            internal fun getInternalRoute(route: Recipe): String {
                // Gives "&k=v" pairs joined by "&", or "" when there are none. For example,
                // {"a":"1","b":"2"} becomes "&a=1&b=2".
                val extraQueryParameters = route.extraParameters.map { "${it.key}=${it.value}" }.joinToString("&").takeIf { it.isNotBlank() }?.run { "&$this" }.orEmpty()
                val basePath = "index.html?feature=recipe" + extraQueryParameters
                return when(route) {
                    is Tag -> "components/recipe-tag.html?feature=recipe&display=tag" + extraQueryParameters + "&externalProductId=${route.externalProductId}"
                    is Pricing -> basePath + "&display=recipe-pricing&displayRecipeById=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            route.serves?.let { "&serves=$it" }.orEmpty()
                    is Details -> basePath + "&display=details&displayRecipeById=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            route.serves?.let { "&serves=$it" }.orEmpty() +
                            route.defaultSelectedTab?.run { "&initial_tab_index=$tabQueryParameterValue" }.orEmpty()
                    is Card -> basePath + "&display=card&display_recipe_from=${Json.encodeToString<DisplayRecipe>(route.displayRecipe).encodeURLParameter()}" +
                            "&recipe_card_dimension=${Json.encodeToString<RecipeCardDimensions>(route.dimensions).encodeURLParameter()}" +
                            "&recipe_card_orientation=${
                                when (route.orientation) {
                                    RecipeCardOrientation.HORIZONTAL -> "horizontal"
                                    RecipeCardOrientation.VERTICAL -> "vertical"
                                }
                            }" +
                            route.displayVariant?.run { "&display_recipe_variant=$this" }.orEmpty()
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
                            Details.RecipeDetailsTab.entries.find { it.tabQueryParameterValue == this }
                        },
                        extraParameters = extraParameters.apply {
                            remove("serves")
                            remove("initial_tab_index")
                        }
                    )
                } else null
            }
        }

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

        // Serialized type name; renaming it stops previously encoded routes from decoding.
        @Serializable
        @SerialName("Recipe.Pricing")
        data class Pricing(
            val displayRecipe: DisplayRecipe,
            val serves: Int? = null,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Recipe()

        @Serializable
        @SerialName("Recipe.Tag")
        data class Tag(
            val externalProductId: String,
            override val extraParameters: Map<String, String> = emptyMap(),
        ) : Recipe()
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
                    val params = subPathUrl.extractExtraQueryParameters()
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
}

fun String.extractExtraQueryParameters(): Map<String, String> {
    // Pairs without '=' are dropped, and repeated keys keep the last value, e.g. "a=1&a=2" gives
    // a=2.
    return this.substringAfterLast("?", "").split("&").mapNotNull {
        val keyAndValue = it.split("=", limit = 2)
        return@mapNotNull if (keyAndValue.size == 2) {
            keyAndValue.first() to keyAndValue.last()
        } else {
            null
        }
    }.toMap()
}

internal fun String.getPathSegmentList(): List<String> {
    return this.substringBefore("?").removePrefix("/").split("/")
}
