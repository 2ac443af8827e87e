package ai.obvofen.uikit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed interface User {

    /**
     * Serial names are the stored "type" values; renaming them breaks decoding existing JSON.
     */
    @Serializable
    @SerialName("Authenticated")
    public data class Authenticated(public val userId: String) : User

    @Serializable
    @SerialName("Authless")
    public data class Authless(public val authlessId: String) : User
}
