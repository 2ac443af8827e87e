/*
 * Models a user as either authenticated or authless, and configures JSON so either variant
 * round-trips through a shared "type" field.
 */
package ai.obvofen.uikit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

@Serializable
public sealed interface User {

    @Serializable
    @SerialName("Authenticated")
    public data class Authenticated(public val userId: String) : User

    @Serializable
    @SerialName("Authless")
    public data class Authless(public val authlessId: String) : User
}

public val userModule: SerializersModule = SerializersModule {
    polymorphic(User::class) {
        subclass(User.Authless::class, User.Authless.serializer())
        subclass(User.Authenticated::class, User.Authenticated.serializer())
    }
}
public val userJsonSerializer: Json =
    Json {
        serializersModule = userModule
        // An encoded Authless user gets "type": "Authless", matching its SerialName; decoding
        // reads this field to pick the subclass.
        classDiscriminator = "type"
        encodeDefaults = true
        // Unrecognised fields in incoming JSON are skipped rather than failing decoding.
        ignoreUnknownKeys = true
    }
