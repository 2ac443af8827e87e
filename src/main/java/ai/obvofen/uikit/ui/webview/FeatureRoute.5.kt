package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class FeatureRoute {

    @Serializable
    sealed class Catalog : FeatureRoute() {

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
    }
}
