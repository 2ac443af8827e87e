/*
 * Contract for mapping an external store id, optionally scoped by supplier, to an internal id.
 */
package ai.obvofen.uikit.repository.pointOfSale

interface PointOfSaleRepository {
    suspend fun resolveObvofenInternalStoreId(externalStoreId: String, supplierId: String?): String?
}
