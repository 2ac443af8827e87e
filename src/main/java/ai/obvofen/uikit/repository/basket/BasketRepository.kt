/*
 * Declares suspending basket operations: two that report a payment using a store id, an optional
 * order id, a total and products, and one that merges baskets.
 */
package ai.obvofen.uikit.repository.basket

import ai.obvofen.uikit.model.RetailerProduct

interface BasketRepository {
    suspend fun paymentStarted(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<RetailerProduct>
    )

    suspend fun handlePayment(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<RetailerProduct>
    )

    suspend fun mergeAuthlessBasket(authlessId: String, storeId: String)
}
