/*
 * Defines the messages a web page sends to the app, each turned from JSON into a subclass of a
 * sealed hierarchy. The "type" field picks the subclass by matching its SerialName, and the
 * remaining keys fill that subclass's constructor. decodeMessage turns a raw string into one of
 * these values using the shared JsonFormat.
 */
package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.model.RetailerProduct
import ai.obvofen.uikit.model.SelectedStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
internal sealed class Message {

    companion object {
        internal val JsonFormat = Json {
            // For example, {"type":"recipeCountChanged","recipeCount":3} decodes to
            // RecipeCountChanged(3).
            classDiscriminator = "type"
            // Extra keys the page adds are skipped instead of failing the decode.
            ignoreUnknownKeys = true
        }

        // Returns null for a null input or for any payload that fails to decode.
        internal fun decodeMessage(json: String?): Message? {
            // An unknown type value, a missing required field or malformed JSON throws, and
            // runCatching turns that into null.
            return runCatching {
                json?.let { JsonFormat.decodeFromString(serializer(), it) }
            }.getOrNull()
        }
    }

    @Serializable
    @SerialName(value = "analyticsEvent")
    data class AnalyticsEventBridge(
        val name: String,
        val path: String,
        val props: Map<String, JsonElement> = mapOf()
    ) : Message()

    @Serializable
    @SerialName(value = "back")
    data object Back : Message()

    @Serializable
    @SerialName(value = "backStackState")
    data class BackStackState(val canGoBackInternallyOnPage: Boolean) : Message()

    @Serializable
    @SerialName(value = "close")
    data object Close : Message()

    @Serializable
    @SerialName(value = "readyToInitialize")
    data object ReadyToInitialize : Message()

    @Serializable
    @SerialName(value = "logIn")
    data object RedirectToLogIn : Message()

    @Serializable
    @SerialName(value = "selectAStore")
    data object RedirectToStoreLocator : Message()

    @Serializable
    @SerialName(value = "requestGeolocationForStoreSelection")
    data object RequestGeolocationForStoreSelection : Message()

    @Serializable
    @SerialName(value = "pushProductsToCart")
    data class PushProductsToBasket(val products: List<RetailerProduct>) : Message()

    @Serializable
    @SerialName(value = "storeSelected")
    data class OnStoreSelected(val store: SelectedStore) : Message()

    @Serializable
    @SerialName(value = "productCountChanged")
    data class ProductCountChanged(val productCount: Int) : Message()

    @Serializable
    @SerialName(value = "recipeCountChanged")
    data class RecipeCountChanged(val recipeCount: Int) : Message()

    @Serializable
    @SerialName(value = "uiState")
    data class UIState(val state: State) : Message() {

        @Serializable
        internal enum class State {
            LOADING,
            ERROR,
            SUCCESS,
        }
    }
}
