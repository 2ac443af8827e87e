package ai.obvofen.uikit.service.catalogPreferences.model

import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so decoding fails if any key is missing.
 */
@Serializable
data class LegacyTag(
    val type: String,
    val id: String,
    val attributes: LegacyAttributes,
)

/**
 * The attributes of a legacy tag; only its name is kept.
 */
@Serializable
data class LegacyAttributes(
    val name: String,
)
