/*
 * Serializable record with a single string id, which must be present when decoding because it has
 * no default.
 */
package ai.obvofen.uikit.repository.pointOfSale.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PointOfSaleRecord(val id: String)
