/*
 * Sends basket events over HTTP with a Ktor client to https endpoints under /v2/basket on the
 * configured host. Both payment calls share one POST helper that differs only in the route
 * segment. It carries the store and order ids as query parameters and the total and products as a
 * JSON body. The merge call is a GET with query parameters. Each method discards the response.
 */
package ai.obvofen.uikit.repository.basket.datasource

import ai.obvofen.uikit.repository.basket.model.OrderBodyRequest
import ai.obvofen.uikit.repository.basket.model.Product
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class BasketDataSource(
    private val host: String,
    private val httpClient: HttpClient
) {
    suspend fun paymentStarted(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<Product>
    ) {
        postBasketToRoute("payment-started", storeId, orderId, totalPrice, productList)
    }

    suspend fun handlePayment(
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<Product>
    ) {
        postBasketToRoute("handle-payment", storeId, orderId, totalPrice, productList)
    }

    private suspend fun postBasketToRoute(
        route: String,
        storeId: String,
        orderId: String?,
        totalPrice: Double,
        productList: List<Product>
    ) {
        httpClient.post("https://$host/v2/basket/$route") {
            contentType(ContentType.Application.Json)
            parameter("store_id", storeId)
            // A null orderId leaves out the order_id parameter entirely rather than sending an
            // empty value.
            orderId?.let { parameter("order_id", it) }
            setBody(OrderBodyRequest(totalPrice, productList))
        }
    }

    suspend fun mergeAuthlessBasket(
        authlessId: String,
        storeId: String
    ) {
        httpClient.get(
            "https://$host/v2/basket/merge-authless-basket"
        ) {
            parameter("authless_id", authlessId)
            parameter("store_id", storeId)
        }
    }
}
