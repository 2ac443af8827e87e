/*
 * Immutable value pairing one product's quantity change with an expiry time mark.
 */
package ai.obvofen.uikit.config

import kotlin.time.TimeMark

internal data class PendingUpdate(
    val productId: String,
    val deltaQuantities: Int,
    val expiry: TimeMark,
)
