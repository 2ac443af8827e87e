package ai.obvofen.uikit.service.catalogPreferences.model

import kotlinx.serialization.Serializable

/**
 * Catalog preferences migrated from the legacy tags: diet preferences, and ingredient and
 * equipment preferences in one list.
 */
@Serializable
data class CatalogPreferences(
    val diets: List<Preference>,
    val ingredients: List<Preference>,
)
