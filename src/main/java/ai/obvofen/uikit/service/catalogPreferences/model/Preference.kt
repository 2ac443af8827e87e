/*
 * Holds a preference as an id and a name, serializable with kotlinx.serialization.
 */
package ai.obvofen.uikit.service.catalogPreferences.model

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class Preference(
    val id: String,
    val name: String
)
