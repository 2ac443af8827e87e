/*
 * Serializable basket entry that pairs a product id with a quantity.
 */
package ai.obvofen.uikit.repository.basket.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(val id: String, val quantity: Int)
