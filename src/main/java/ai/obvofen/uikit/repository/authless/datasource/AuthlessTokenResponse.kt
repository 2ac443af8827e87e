/*
 * Holds the response body, whose authless_id field maps to authlessId when kotlinx.serialization
 * decodes it.
 */
package ai.obvofen.uikit.repository.authless.datasource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthlessTokenResponse(
    @SerialName("authless_id")
    val authlessId: String
)
