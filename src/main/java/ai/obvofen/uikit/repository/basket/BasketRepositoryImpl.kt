/*
 * Implements the basket contract by handing each call to a BasketDataSource. Before sending, the
 * two payment calls turn each RetailerProduct into a Product that holds only its id and quantity.
 * The merge call passes its arguments through unchanged.
 */
package ai.obvofen.uikit.repository.basket

import ai.obvofen.uikit.model.RetailerProduct
import ai.obvofen.uikit.repository.basket.datasource.BasketDataSource
import ai.obvofen.uikit.repository.basket.model.Product

internal class BasketRepositoryImpl(
    private val basketDataSource: BasketDataSource
) : BasketRepository {

    override suspend fun handlePayment(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<RetailerProduct>
    ) {
        basketDataSource.handlePayment(
            storeId,
            orderId,
            totalPrice,
            productList.toProducts()
        )
    }

    override suspend fun paymentStarted(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<RetailerProduct>
    ) {
        basketDataSource.paymentStarted(
            storeId,
            orderId,
            totalPrice,
            productList.toProducts()
        )
    }

    override suspend fun mergeAuthlessBasket(authlessId: String, storeId: String) {
        basketDataSource.mergeAuthlessBasket(authlessId, storeId)
    }

    /**
     * Builds a new list of the same size and order; an empty input yields an empty product list,
     * which is still sent.
     */
    private fun List<RetailerProduct>.toProducts() = this.map {
        Product(it.id, it.quantity)
    }
}
