package ai.obvofen.uikit.repository.configuration

import ai.obvofen.uikit.model.Configuration
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User

import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {

    /**
     * Reading this may throw IllegalStateException, and the annotation declares that to callers
     * outside Kotlin.
     */
    @get:Throws(IllegalStateException::class)
    var supplierKey: String
    val isNoSupplierMode: Boolean
    /** The UUID of the supplier decoded from the supplier key. Null in NO_SUPPLIER mode. */
    val supplierIdFromKey: String?
    var environment: Environment
    val languageFlow: Flow<Language?>
    var language: Language
    val userFlow: Flow<User?>
    suspend fun getUser(): User?
    /** Immediately available user. No suspension. */
    val storedUser: User
    suspend fun setUser(userId: String?)
    /**
     * Returns the current session id, creating one when none exists yet; forceSessionIdTo
     * overwrites it.
     */
    fun getOrCreateSessionId(): String
    fun forceSessionIdTo(uuid: String)
    val selectedStoreFlow: Flow<SelectedStore?>
    fun setSelectedStore(selectedStore: SelectedStore)
    fun unselectStore()
    /**
     * Synchronous read of the store that selectedStoreFlow emits; null after unselectStore.
     */
    val selectedStore: SelectedStore?
    fun enableProfiling()
    fun disableProfiling()
    val isProfilingEnabled: Boolean
    fun enableCustomLabels()
    fun disableCustomLabels()
    val isCustomLabelsEnabled: Boolean
    fun enableAuthlessMode()
    fun disableAuthlessMode()
    val isAuthlessModeEnabled: Boolean

    /**
     * Flow that emits the current [Configuration].
     */
    val configurationFlow: Flow<Configuration?>
    /** Synchronous access to the current [Configuration]. */
    val configuration: Configuration
}
