package ai.obvofen.uikit.config

import ai.obvofen.uikit.model.AnalyticsEvent
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.repository.basket.BasketRepository
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import ai.obvofen.uikit.repository.pointOfSale.PointOfSaleRepository
import ai.obvofen.uikit.usecase.CatalogPreferencesMigrationUseCase
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.mp.KoinPlatform

/**
 * Entry point of the SDK.
 *
 * Use [SdkConfiguration] to configure the SDK.
 *
 * The SDK must be started once, using [SdkConfiguration.start].
 *
 * Once started, you can configure user, language and store:
 *
 * ```
 * SdkConfiguration.setUser("user-id-123")
 * SdkConfiguration.setSelectedStoreWithObvofenId("store-id-456")
 * ```
 *
 * Call [SdkConfiguration.stop] to stop the SDK.
*/
object SdkConfiguration {
    private val isInitialized = atomic(false)
    internal var isDebugModeEnabled: Boolean = false

    /**
     * Checks if the SDK is already initialized.
     * @return True if initialized, false otherwise.
     */
    fun isSdkInitialized(): Boolean = isInitialized.value
    /**
     * While this is null, dispatchAnalyticsEvent drops every event.
     */
    private var analyticsEventListener: ((AnalyticsEvent) -> Unit)? = null

    /**
     * Initialize the SDK to be able to use it.
     * @param supplierKey The supplier key to use.
     * @param context The SDK context.
     * @param environment The environment to configure the SDK for.
     */
    fun start(supplierKey: String, context: SdkContext, environment: Environment = Environment.PROD) {
        // Only the call that flips the flag from false to true runs setup, so repeated or
        // concurrent starts do nothing and a later supplierKey or environment is ignored until
        // stop is called.
        if (isInitialized.compareAndSet(false, true)) {
            SdkManager(context).start()
            KoinPlatform.getKoin().get<ConfigurationRepository>().setSupplierKey(supplierKey)
            KoinPlatform.getKoin().get<ConfigurationRepository>().setEnvironment(environment)
            // The migration runs last, after the supplier key and environment have been stored.
            KoinPlatform.getKoin().get<CatalogPreferencesMigrationUseCase>().invoke()
        }
    }

    /**
     * Stop the SDK.
     * @param context The SDK context.
     */
    fun stop(context: SdkContext) {
        // Stop acts only if the SDK is started, and clears the flag so start can run again.
        if (isInitialized.compareAndSet(true, false)) {
            SdkManager(context).stop()
        }
    }

    /**
     * Set current user linked to a shopper id.
     * Pass null to reset to no user.
     * @param userId The shopper ID of the user to set.
     */
    suspend fun setUser(userId: String?) {
        val repo = KoinPlatform.getKoin().get<ConfigurationRepository>()
        // Blank input counts as no user, so "  abc " sets "abc" while "   " resets to null like
        // passing null.
        val newId = userId?.trim()?.takeIf { it.isNotEmpty() }
        if (newId == null) {
            repo.setUser(null)
            return
        }
        val current = repo.getUser()
        // Capture the authless id before changing the user; it is only merged when authless mode is enabled.
        val mergeFrom: String? = (current as? User.Authless)?.authlessId?.takeIf { repo.isAuthlessModeEnabled() }
        repo.setUser(newId)
        // Only attempt merge if we have both the authless id and a selected store (obvofen internal id).
        mergeFrom?.let { authlessId ->
            val selected = repo.getSelectedStore()
            // Without a selected store there is no store id to merge into, so the authless basket
            // is left as is.
            if (selected != null) {
                // Merge failures are ignored.
                runCatching {
                    // The merge needs the obvofen internal id, so an external id is first resolved
                    // through the supplier id taken from the key.
                    val obvofenStoreId = when (selected) {
                        is SelectedStore.FromObvofenId -> selected.id
                        is SelectedStore.FromExternalId -> {
                            // Use PointOfSaleRepository to resolve the internal obvofen id from the external id
                            KoinPlatform.getKoin()
                                .get<PointOfSaleRepository>()
                                .resolveObvofenInternalStoreId(selected.id, repo.getSupplierIdFromKey())
                        }
                    }
                    KoinPlatform.getKoin()
                        .get<BasketRepository>()
                        .mergeAuthlessBasket(authlessId, obvofenStoreId ?: return@runCatching)
                }
            }
        }
    }

    /**
     * Get the current user.
     * @return The current user, or null if no user is set.
     */
    suspend fun getCurrentUser(): User? {
        return KoinPlatform.getKoin().get<ConfigurationRepository>().getUser()
    }

    /**
     * Force set a session id to given uuid.
     * This will override the current session id.
     *
     * @param uuid The UUID to set as session id.
     */
    fun forceSessionIdTo(uuid: String) {
        // This replaces whatever session id is currently held.
        KoinPlatform.getKoin().get<ConfigurationRepository>().forceSessionIdTo(uuid)
    }

    /**
     * Get the current session id.
     * @return The current session id.
     */
    fun getCurrentSessionId(): String {
        // The first call creates a session id if none exists, so this never returns without one.
        return KoinPlatform.getKoin().get<ConfigurationRepository>().getOrCreateSessionId()
    }

    /**
     * Set the language used by the SDK.
     * @param language The language to select.
     */
    fun setSelectedLanguage(language: Language) {
        KoinPlatform.getKoin().get<ConfigurationRepository>().setLanguage(language)
    }

    /**
     * Get the language used by the SDK.
     * @return The current language.
     */
    fun getCurrentLanguage(): Language {
        return KoinPlatform.getKoin().get<ConfigurationRepository>().getLanguage()
    }

    /**
     * Set the selected store using a SelectedStore sealed reference.
     * In no-supplier mode, only FromObvofenId is valid.
     * In retailer mode, only FromExternalId is valid.
     * @param selectedStore The store reference to select.
     * @throws IllegalArgumentException if the reference type doesn't match the mode.
     */
    internal fun setSelectedStore(selectedStore: SelectedStore) {
        val repo = KoinPlatform.getKoin().get<ConfigurationRepository>()
        
        // Validate that the reference type matches the current mode
        when (selectedStore) {
            is SelectedStore.FromObvofenId -> {
                // The require throws IllegalArgumentException before the repository is touched, so
                // the mode check leaves the current store unchanged.
                require(repo.isNoSupplierMode()) {
                    "Obvofen store id is only valid in no-supplier mode"
                }
            }
            is SelectedStore.FromExternalId -> {
                require(!repo.isNoSupplierMode()) {
                    "External store id is only valid in retailer mode"
                }
            }
        }
        
        repo.setSelectedStore(selectedStore)
    }

    /**
     * Set the selected store using an external store id.
     * @param externalStoreId The target store's external id.
     */
    fun setSelectedStoreWithExternalId(externalStoreId: String) {
        // A mismatch with the current mode throws IllegalArgumentException to the caller.
        setSelectedStore(SelectedStore.FromExternalId(externalStoreId))
    }

    /**
     * Set the selected store using a obvofen internal store id.
     * @param obvofenStoreId The target store's obvofen internal id.
     */
    fun setSelectedStoreWithObvofenId(obvofenStoreId: String) {
        // A mismatch with the current mode throws IllegalArgumentException to the caller.
        setSelectedStore(SelectedStore.FromObvofenId(obvofenStoreId))
    }

    /**
     * Remove selected store.
     */
    fun unselectStore() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().unselectStore()
    }

    /**
     * Get the selected store.
     * @return The current SelectedStore reference, or null if no store is selected.
     */
    fun getSelectedStore(): SelectedStore? {
        return KoinPlatform.getKoin().get<ConfigurationRepository>().getSelectedStore()
    }

    /**
     * Enable SDK to collect profiling information.
     */
    fun enableProfiling() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().enableProfiling()
    }

    /**
     * Disable the SDK profiling feature, see enableProfiling for more information.
     */
    fun disableProfiling() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().disableProfiling()
    }

    /**
     * Enable SDK's custom labels to be displayed.
     */
    fun enableCustomLabels() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().enableCustomLabels()
    }

    /**
     * Disable SDK's custom labels to be displayed.
     */
    fun disableCustomLabels() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().disableCustomLabels()
    }

    /**
     * Enable authless mode.
     */
    fun enableAuthlessMode() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().enableAuthlessMode()
    }

    /**
     * Disable authless mode.
     */
    fun disableAuthlessMode() {
        KoinPlatform.getKoin().get<ConfigurationRepository>().disableAuthlessMode()
    }

    /**
     * Returns true if authless mode is enabled.
     */
    fun isAuthlessModeEnabled(): Boolean {
        return KoinPlatform.getKoin().get<ConfigurationRepository>().isAuthlessModeEnabled()
    }

    /**
     * Enable debug mode.
     */
    fun enableDebugMode() {
        isDebugModeEnabled = true
    }

    /**
     * Disable debug mode.
     */
    fun disableDebugMode() {
        isDebugModeEnabled = false
    }

    /**
     * Set an event listener for analytics events.
     * @param listener A function that handles analytics events, or null to remove the listener.
     */
    fun setAnalyticsEventListener(listener: ((AnalyticsEvent) -> Unit)?) {
        this.analyticsEventListener = listener
    }

    internal fun dispatchAnalyticsEvent(event: AnalyticsEvent) {
        // The listener is copied to a local first, so a later setAnalyticsEventListener(null)
        // cannot affect this dispatch; with no listener the event is dropped.
        val listener = this.analyticsEventListener ?: return
        // Each event runs in a new coroutine on Dispatchers.Default, not on the caller's thread,
        // and the caller does not wait for it.
        CoroutineScope(Dispatchers.Default).launch {
            listener.invoke(event)
        }
    }
}
