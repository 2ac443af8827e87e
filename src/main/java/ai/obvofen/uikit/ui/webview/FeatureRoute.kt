package ai.obvofen.uikit.ui.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
sealed class FeatureRoute {

    companion object {
        private val featureRouteJson = Json {
            // The "type" field holds each subclass's SerialName, such as "Cart", which selects the
            // subclass when decoding.
            classDiscriminator = "type"
            encodeDefaults = true
            // Unknown JSON fields are skipped rather than failing the decode.
            ignoreUnknownKeys = true
        }

        private val BASE_REDIRECTION_ROUTE: String = "https://obvofen-webview"
    }

    abstract val extraParameters: Map<String, String>

    @Serializable
    @SerialName("Cart")
    data class Cart(
        override val extraParameters: Map<String, String> = emptyMap(),
    ) : FeatureRoute()

    @Serializable
    sealed class Catalog : FeatureRoute()

}
