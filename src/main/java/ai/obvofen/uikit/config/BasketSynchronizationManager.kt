/*
 * Keeps the SDK's view of a host app's retailer basket in step with edits made inside the SDK.
 * Edits from the SDK go through updateRetailerBasket, which records them as per-product pending
 * quantity deltas that expire after ten seconds and forwards the list to the registered
 * synchronizer. The host later reports the full basket through notifyRetailerBasketChanged, which
 * cancels the pending deltas the new snapshot confirms, stores the snapshot and pushes it to every
 * subscriber. The pending list and the last snapshot are shared by these calls and by the timer
 * coroutine. The payment methods fetch the configuration and basket repositories through Koin and
 * make the repository calls on the IO dispatcher.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.model.RetailerProduct
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.repository.basket.BasketRepository
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import kotlinx.atomicfu.locks.SynchronizedObject
import kotlinx.atomicfu.locks.synchronized
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.mp.KoinPlatform
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

object BasketSynchronizationManager {
    private val subscribersLock = SynchronizedObject()
    /**
     * Guarded by subscribersLock for add, remove and notification; the other state fields are read
     * and written without it.
     */
    private val subscribers: MutableList<RetailerBasketSubscriber> = mutableListOf()

    /**
     * Set by registerRetailerBasketSynchronizer; while it is null, updateRetailerBasket still
     * records pending deltas but forwards nothing.
     */
    private var retailerSynchronizer: RetailerBasketSynchronizer? = null

    /**
     * Last full snapshot from notifyRetailerBasketChanged; it starts empty, so subscribers
     * registered before the first notification receive an empty list.
     */
    private var retailerBasket: List<RetailerProduct> = emptyList()

    /**
     * Holds at most one entry per product id, kept by the merge in updateRetailerBasket and the
     * replace step in notifyRetailerBasketChanged; expired entries are dropped lazily when the
     * list is read.
     */
    private var pendingBasketUpdates: MutableList<PendingUpdate> = mutableListOf()
    /**
     * Timer started by registerPendingUpdateValidityRefresh; both basket entry points cancel it
     * before changing the pending list.
     */
    private var pendingBasketRefreshJob: Job? = null
    /**
     * Projects the basket once pending SDK edits reach the host: it prunes expired entries, copies
     * the snapshot, adds each pending delta to the matching product or adds a new product with the
     * delta as its quantity, then drops products at zero or below. Example: snapshot A=2 with
     * pending A=-2 and B=+1 gives [B=1]; an adjusted product moves to the end of the list.
     */
    private fun getExpectedRetailerBasket(): List<RetailerProduct> {

        pendingBasketUpdates.removeAll { it.expiry.hasPassedNow() }

        val expectedRetailerBasket = retailerBasket.map { it.copy() }.toMutableList()

        for (pendingProductUpdate in pendingBasketUpdates) {
            val alreadyExistingProduct = expectedRetailerBasket.find {
                it.id == pendingProductUpdate.productId
            }

            if (alreadyExistingProduct != null) {
                expectedRetailerBasket.remove(alreadyExistingProduct)
                expectedRetailerBasket.add(
                    alreadyExistingProduct.copy(quantity = alreadyExistingProduct.quantity + pendingProductUpdate.deltaQuantities)
                )
            } else {
                expectedRetailerBasket.add(
                    RetailerProduct(
                        id = pendingProductUpdate.productId,
                        quantity = pendingProductUpdate.deltaQuantities
                    )
                )
            }
        }

        return expectedRetailerBasket.filter { it.quantity > 0 }
    }

    private fun registerPendingUpdateValidityRefresh() {
        // elapsedNow on a mark in the future is negative, so negating it gives the milliseconds
        // left before that update expires. The minimum is the soonest expiry, and an empty list
        // yields 0. Example: expiries 3s and 8s ahead give 3000.
        val delayInMs = pendingBasketUpdates
            .map { -it.expiry.elapsedNow().inWholeMilliseconds }
            .minOrNull() ?: 0L

        // Only a positive wait schedules a job; with no pending updates, or only expired ones,
        // nothing is scheduled.
        if (delayInMs > 0) {
            pendingBasketRefreshJob?.cancel()

            pendingBasketRefreshJob = CoroutineScope(Dispatchers.IO).launch {
                delay(delayInMs)

                registerPendingUpdateValidityRefresh()
            }
        }
    }

    /**
     * Prunes before checking, so a delta the host never confirmed stops counting as in progress
     * ten seconds after it was recorded.
     */
    internal fun isPendingActionInProgress(): Boolean {
        pendingBasketUpdates.removeAll { it.expiry.hasPassedNow() }

        return pendingBasketUpdates.isNotEmpty()
    }

    fun registerRetailerBasketSynchronizer(synchronizer: RetailerBasketSynchronizer) {
        retailerSynchronizer = synchronizer
    }

    /**
     * Notify the SDK about the current content of the supplier basket
     */
    fun notifyRetailerBasketChanged(productLists: List<RetailerProduct>) {
        pendingBasketRefreshJob?.cancel()

        pendingBasketUpdates.removeAll { it.expiry.hasPassedNow() }

        val oldProductsById = retailerBasket.associateBy { it.id }
        val newProductsById = productLists.associateBy { it.id }

        // Takes the union of ids, and a missing side counts as 0. Example: old A=1 and new B=2
        // without A give A:-1, B:+2. associateBy keeps the last product for a duplicate id.
        val deltaQuantityByProductId = (oldProductsById.keys + newProductsById.keys).associateWith { productId ->
            (newProductsById[productId]?.quantity ?: 0) - (oldProductsById[productId]?.quantity ?: 0)
        }

        for ((productId, observedDelta) in deltaQuantityByProductId) {
            val update = pendingBasketUpdates.find { it.productId == productId } ?: continue

            // Example: pending A=+2. If the host shows A up by 2, the entry is removed. If it
            // shows A up by 1, the entry becomes +1 and keeps its original expiry.
            if (update.deltaQuantities == observedDelta) {
                pendingBasketUpdates.remove(update)
            } else {
                pendingBasketUpdates.remove(update)
                pendingBasketUpdates.add(update.copy(deltaQuantities = update.deltaQuantities - observedDelta))
            }
        }

        registerPendingUpdateValidityRefresh()

        // Stored only after the delta computation, which needs the previous snapshot.
        retailerBasket = productLists
        // Inform all listeners
        synchronized(subscribersLock) {
            // Callbacks run on the caller's thread while the lock is held.
            subscribers.forEach { it.onRetailerBasketUpdated(productLists) }
        }
    }

    internal fun forceRetailerBasketNotification(subscriber: RetailerBasketSubscriber) {
        // Sends the current snapshot to one subscriber without adding it to the list.
        subscriber.onRetailerBasketUpdated(retailerBasket)
    }

    fun paymentStarted(totalPrice: Double, productList: List<RetailerProduct>, orderId: String? = null) {
        // The checks run inside the coroutine, so a wrong mode, a missing external store and a
        // failing repository call are all swallowed, and the caller gets no signal.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val configurationRepository = KoinPlatform.getKoin().get<ConfigurationRepository>()
                require(!configurationRepository.isNoSupplierMode()) { "paymentStarted is only available in retailer mode" }

                val externalStore = configurationRepository.getSelectedStore() as? SelectedStore.FromExternalId
                    ?: throw IllegalStateException("A retailer external store must be selected before paymentStarted")

                val basketRepository = KoinPlatform.getKoin().get<BasketRepository>()
                basketRepository.paymentStarted(externalStore.id, orderId, totalPrice, productList)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    fun handlePayment(
        totalPrice: Double,
        productList: List<RetailerProduct>,
        orderId: String? = null,
        onPaymentFinished: (() -> Unit)? = null,
    ) {
        // Unlike paymentStarted, these checks run on the caller's thread. No-supplier mode throws
        // IllegalArgumentException and a non-external store throws IllegalStateException before
        // anything is scheduled.
        val configurationRepository = KoinPlatform.getKoin().get<ConfigurationRepository>()
        require(!configurationRepository.isNoSupplierMode()) { "handlePayment is only available in retailer mode" }
        val externalStore = configurationRepository.getSelectedStore() as? SelectedStore.FromExternalId
            ?: throw IllegalStateException("A retailer external store must be selected before payment")
        scheduleClearIgnoredBasketEntries()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val basketRepository = KoinPlatform.getKoin().get<BasketRepository>()
                basketRepository.handlePayment(externalStore.id, orderId, totalPrice, productList)
            } catch (_: Throwable) {
                // Failures are ignored; the callback is invoked in any case.
            } finally {
                // Runs on the IO dispatcher after either success or failure.
                onPaymentFinished?.invoke()
            }
        }
    }

    /**
     * Sets the boolean under PENDING_CLEAR_IGNORED_BASKET_ENTRIES_KEY; handlePayment calls it
     * before launching the payment call.
     */
    private fun scheduleClearIgnoredBasketEntries() {
        try {
            KoinPlatform.getKoin().get<PreferencesDataService>()
                .setBoolean(PENDING_CLEAR_IGNORED_BASKET_ENTRIES_KEY, true)
        } catch (_: Throwable) {
            // Failures are ignored; the flag is then simply not set.
        }
    }

    /**
     * Register a new subscriber. The SDK will then inform this from any updates in the user basket
     */
    internal fun registerRetailerBasketSubscriber(subscriber: RetailerBasketSubscriber) {
        // The current snapshot is delivered first, outside the lock, and the subscriber is added
        // afterwards, so a notification between the two steps does not reach it.
        subscriber.onRetailerBasketUpdated(retailerBasket)
        synchronized(subscribersLock) {
            subscribers.add(subscriber)
        }
    }

    /**
     * Unregister a subscriber, in order to avoid memory leaks
     */
    internal fun unregisterRetailerBasketSubscriber(subscriber: RetailerBasketSubscriber) {
        synchronized(subscribersLock) {
            subscribers.remove(subscriber)
        }
    }

    /**
     * Notify the SDK from any action triggered by the user within the SDK
     */
    internal fun updateRetailerBasket(productLists: List<RetailerProduct>) {
        pendingBasketRefreshJob?.cancel()

        // All deltas from one call share one expiry, ten seconds ahead on the monotonic clock.
        val validityTimeMark = TimeSource.Monotonic.markNow() + 10.seconds

        // Quantities here are treated as deltas and summed per id, so [A=1, A=2] becomes A=+3.
        val newPendingUpdates = productLists.groupBy { it.id }
            .map { (productId, productList) ->
                PendingUpdate(
                    productId = productId,
                    deltaQuantities = productList.sumOf { it.quantity },
                    expiry = validityTimeMark,
                )
            }

        for (pendingUpdate in newPendingUpdates) {
            val update = pendingBasketUpdates.find { it.productId == pendingUpdate.productId }

            if (update != null) {
                pendingBasketUpdates.remove(update)
                // The merged entry takes the new expiry: an existing A=+1 plus A=+3 gives A=+4,
                // valid for ten more seconds.
                pendingBasketUpdates.add(pendingUpdate.copy(deltaQuantities = update.deltaQuantities + pendingUpdate.deltaQuantities))
            } else {
                pendingBasketUpdates.add(pendingUpdate)
            }
        }

        registerPendingUpdateValidityRefresh()

        // Forwards the list as received, not the merged deltas.
        retailerSynchronizer?.updateBasket(productLists)
    }

    const val PENDING_CLEAR_IGNORED_BASKET_ENTRIES_KEY: String = "pending_clear_ignored_basket_entries"
}
