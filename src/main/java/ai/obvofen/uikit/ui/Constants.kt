/*
 * Global, reassignable integer heights; any code can change them at runtime.
 */
package ai.obvofen.uikit.ui

object Constants {
    var PLANNER_ENTRY_HEIGHT: Int = 356
    var NO_SUPPLIER_ADD_TO_CART_CTA_HEIGHT: Int = 56
    var RECIPE_PRICING_HEIGHT: Int = 100
    var RECIPE_TAG_HEIGHT: Int = 32
}
