/*
 * Declares a single-method callback that receives a list of retailer products.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.model.RetailerProduct

interface RetailerBasketSubscriber {
    fun onRetailerBasketUpdated(productLists: List<RetailerProduct>)
}
