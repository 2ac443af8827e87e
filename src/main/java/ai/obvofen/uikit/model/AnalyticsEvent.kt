package ai.obvofen.uikit.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A single analytics event.
 *
 * Serialized shape:
 *
 * ```json
 * { "name": "product_added", "path": "recipe_view", "props": { "recipeName": "Pasta Fresca" } }
 * ```
 *
 * [props] holds the event-specific fields and defaults to an empty map.
 */
@Serializable
data class AnalyticsEvent(
    val name: String,
    val path: String,
    val props: Map<String, JsonElement> = emptyMap(),
)
