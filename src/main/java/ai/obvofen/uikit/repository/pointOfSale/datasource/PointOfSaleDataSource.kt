/*
 * Resolves an external store id by sending a JSON:API GET to the point-of-sales endpoint on the
 * configured host. The response is decoded into PointOfSaleListResponse, and the id of the first
 * record is returned.
 */
package ai.obvofen.uikit.repository.pointOfSale.datasource

import ai.obvofen.uikit.repository.pointOfSale.model.PointOfSaleListResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

class PointOfSaleDataSource(
    private val host: String,
    private val httpClient: HttpClient,
) {
    suspend fun getObvofenIdFromExternalId(externalStoreId: String, supplierId: String?): String? {
        val response = httpClient.get("https://$host/api/v1/point-of-sales") {
                header("Accept", "application/vnd.api+json")
                parameter("filter[ext-id]", externalStoreId)
                // The supplier filter is added only when supplierId is non-null.
                supplierId?.let { parameter("filter[supplier-id]", it) }
                parameter("fields[point-of-sales]", "name,address")
            }.body<PointOfSaleListResponse>()

        // Only the first match is used. An empty result throws rather than returning null.
        return response.data.firstOrNull()?.id
            ?: throw IllegalStateException("No point of sale found for external store id: $externalStoreId")
    }
}
