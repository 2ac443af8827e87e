/*
 * Serializable product id paired with an integer quantity, with no range check on the quantity.
 */
package ai.obvofen.uikit.model

import kotlinx.serialization.Serializable

@Serializable
data class RetailerProduct(
    val id: String,
    val quantity: Int
)
