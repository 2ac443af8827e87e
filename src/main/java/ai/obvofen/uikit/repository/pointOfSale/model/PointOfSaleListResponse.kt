/*
 * Serializable wrapper for a list of records; the list stays empty when the data field is missing
 * from the input.
 */
package ai.obvofen.uikit.repository.pointOfSale.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PointOfSaleListResponse(val data: List<PointOfSaleRecord> = emptyList())
