package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Routes serialize polymorphically. Each concrete route's SerialName, such as "Catalog.MyMeals",
 * is its type discriminator, so it must stay unique and unchanged.
 */
@Serializable
public sealed class FeatureRoute protected constructor() {

    @Serializable
    public sealed class Catalog : FeatureRoute() {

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
    }
}
