package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so subclasses are encoded polymorphically with their SerialName as type
 * tag; renaming one breaks decoding of earlier encoded routes.
 */
@Serializable
sealed class FeatureRoute {

    /** Base for all catalog-related routes. */
    @Serializable
    sealed class Catalog : FeatureRoute() {

        /** Route to a single catalog category. */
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
    }
}
