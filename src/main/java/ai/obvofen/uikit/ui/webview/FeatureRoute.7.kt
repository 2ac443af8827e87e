package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class FeatureRoute {

    /**
     * Sealed class representing a catalog feature route.
     */
    @Serializable
    public sealed class Catalog : FeatureRoute() {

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
    }
}
