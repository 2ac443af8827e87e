/*
 * Declares a single-method contract that is handed a list of retailer products.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.model.RetailerProduct

interface RetailerBasketSynchronizer {
    fun updateBasket(productLists: List<RetailerProduct>)
}
