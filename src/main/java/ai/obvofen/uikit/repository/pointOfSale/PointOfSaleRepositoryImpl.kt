/*
 * Thin repository that hands store id resolution to PointOfSaleDataSource, with no caching or
 * mapping of its own.
 */
package ai.obvofen.uikit.repository.pointOfSale

import ai.obvofen.uikit.repository.pointOfSale.datasource.PointOfSaleDataSource

class PointOfSaleRepositoryImpl(
    private val pointOfSaleDataSource: PointOfSaleDataSource,
) : PointOfSaleRepository {
    override suspend fun resolveObvofenInternalStoreId(
        externalStoreId: String,
        supplierId: String?
    ): String? {
        // Exceptions from the data source reach the caller, including the IllegalStateException
        // thrown when nothing matches.
        return pointOfSaleDataSource.getObvofenIdFromExternalId(externalStoreId, supplierId)
    }
}
