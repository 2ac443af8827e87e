package ai.obvofen.uikit.config

import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.service.preferences.PreferenceListener
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import kotlinx.atomicfu.atomic
import org.koin.mp.KoinPlatform

/**
 * Notifies registered [BasketCountListener]s whenever the basket recipe or product count changes.
 *
 * Each count is stored as a string under its own preference key of [PreferencesDataService],
 * and listeners are fed through that service's preference listeners.
 * Counts are only exposed in no-supplier mode.
 */
public object BasketCountNotifier {
    private const val RECIPE_COUNT_KEY = "obvofen_basket_recipe_count"
    private const val PRODUCT_COUNT_KEY = "obvofen_basket_product_count"

    /**
     * Register [listener] to be notified of recipe count changes.
     *
     * No-op if [listener] is already registered. Registration is rejected outside of
     * no-supplier mode. Pair this with [unregisterRecipeCountListener].
     */
    public fun registerRecipeCountListener(listener: BasketCountListener) {
        requireNoSupplierMode()
        recipeCountSubscription.register(listener)
    }

    /**
     * Detach a previously-registered [listener]. No-op if it was never registered.
     */
    public fun unregisterRecipeCountListener(listener: BasketCountListener) {
        recipeCountSubscription.unregister(listener)
    }

    /**
     * Register [listener] to be notified of product count changes.
     */
    public fun registerProductCountListener(listener: BasketCountListener) {
        requireNoSupplierMode()
        productCountSubscription.register(listener)
    }

    /**
     * Detach a previously-registered product-count [listener].
     */
    public fun unregisterProductCountListener(listener: BasketCountListener) {
        productCountSubscription.unregister(listener)
    }

    private val recipeCountSubscription = CountSubscription(RECIPE_COUNT_KEY)
    private val productCountSubscription = CountSubscription(PRODUCT_COUNT_KEY)

    internal fun updateRecipeCount(count: Int) {
        // Stored as text, for example 3 becomes "3". A running subscription's preference listener
        // forwards the change.
        preferences().setString(RECIPE_COUNT_KEY, count.toString())
    }

    internal fun updateProductCount(count: Int) {
        preferences().setString(PRODUCT_COUNT_KEY, count.toString())
    }

    private fun requireNoSupplierMode() {
        // Resolved on every call, so Koin must already be started. require throws
        // IllegalArgumentException outside no-supplier mode.
        val configurationRepository = KoinPlatform.getKoin().get<ConfigurationRepository>()
        require(configurationRepository.isNoSupplierMode()) {
            "Basket count listeners are only available in no-supplier mode"
        }
    }

    private fun preferences(): PreferencesDataService {
        return KoinPlatform.getKoin().get<PreferencesDataService>()
    }

    /**
     * One per preference key; all callbacks for that key share one preference listener.
     */
    private class CountSubscription(private val key: String) {
        private val listeners = mutableListOf<BasketCountListener>()
        /**
         * Tracks the listener count. Going from 0 to 1 starts the preference listener, and
         * returning to 0 stops it.
         */
        private val registeredCount = atomic(0)
        private var preferenceListener: PreferenceListener? = null

        fun register(listener: BasketCountListener) {
            // An early return on a duplicate keeps the counter equal to the list size.
            if (listeners.contains(listener)) return
            listeners.add(listener)
            if (registeredCount.getAndIncrement() == 0) {
                // Only the first registration starts the shared preference listener for this key.
                preferenceListener = preferences().getListener(key) { value ->
                    val count = parseCount(value)
                    // Iterate over a copy so callbacks may change the listener list.
                    listeners.toList().forEach { it.onCountChanged(count) }
                }.apply { start() }
            } else {
                // The preference listener is already running; hand the current count to the new listener.
                listener.onCountChanged(parseCount(preferences().getString(key)))
            }
        }

        fun unregister(listener: BasketCountListener) {
            // Unknown listeners return here, so the counter never drops below the list size.
            if (!listeners.remove(listener)) return
            if (registeredCount.decrementAndGet() == 0) {
                preferenceListener?.stop()
                preferenceListener = null
            }
        }

        /**
         * Null or non-numeric text, for example "abc", reads as 0.
         */
        private fun parseCount(value: String?): Int = value?.toIntOrNull() ?: 0
    }
}
