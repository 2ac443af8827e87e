package ai.obvofen.uikit.repository.basket.model

import kotlinx.serialization.Serializable

/**
 * JSON body of the payment POSTs, pairing the basket total with its products.
 */
@Serializable
internal data class OrderBodyRequest(
    val totalPrice: Double,
    val products: List<Product>
)
