/*
 * Sealed serializable store reference, identified either by an Obvofen id or by an external id.
 */
package ai.obvofen.uikit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SelectedStore {
    @Serializable
    @SerialName("SelectedStore.FromObvofenId")
    data class FromObvofenId(val id: String) : SelectedStore

    @Serializable
    @SerialName("SelectedStore.FromExternalId")
    data class FromExternalId(val id: String) : SelectedStore
}
