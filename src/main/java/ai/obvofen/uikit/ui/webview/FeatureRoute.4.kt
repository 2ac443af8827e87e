package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so kotlinx.serialization decodes subclasses polymorphically without a registration
 * module.
 */
@Serializable
sealed class FeatureRoute {
    /** Extra key/value parameters carried by the route. */
    abstract val extraParameters: Map<String, String>

    @Serializable
    sealed class Catalog : FeatureRoute() {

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
}
