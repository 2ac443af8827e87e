/*
 * Declares the contract for the SDK's persisted settings: supplier key, environment, language,
 * user, session id, selected store and several feature toggles. Language, user and selected store
 * are exposed both as nullable flows and as direct getters, and the whole Configuration also has a
 * flow and a synchronous getter. Each toggle is a matching enable, disable and query trio.
 */
package ai.obvofen.uikit.repository.configuration

import ai.obvofen.uikit.model.Configuration
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User

import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {

    @Throws(IllegalStateException::class)
    fun getSupplierKey(): String
    fun setSupplierKey(key: String)
    fun isNoSupplierMode(): Boolean
    /** The UUID of the supplier decoded from the supplier key. Null in NO_SUPPLIER mode. */
    fun getSupplierIdFromKey(): String?
    fun getEnvironment(): Environment
    fun setEnvironment(environment: Environment)
    fun getLanguageFlow(): Flow<Language?>
    fun getLanguage(): Language
    fun setLanguage(language: Language)
    fun getUserFlow(): Flow<User?>
    suspend fun getUser(): User?
    /** Immediately available user. No suspension. */
    fun getStoredUser(): User
    /**
     * Passing null is allowed here, unlike the other setters, which take non-null values.
     */
    suspend fun setUser(userId: String?)
    fun getOrCreateSessionId(): String
    /**
     * Takes the same String form that getOrCreateSessionId returns, so a caller can pin the
     * session id to a known value.
     */
    fun forceSessionIdTo(uuid: String)
    fun getSelectedStoreFlow(): Flow<SelectedStore?>
    fun setSelectedStore(selectedStore: SelectedStore)
    fun unselectStore()
    fun getSelectedStore(): SelectedStore?
    fun enableProfiling()
    fun disableProfiling()
    fun isProfilingEnabled(): Boolean
    fun enableCustomLabels()
    fun disableCustomLabels()
    fun isCustomLabelsEnabled(): Boolean
    fun enableAuthlessMode()
    fun disableAuthlessMode()
    fun isAuthlessModeEnabled(): Boolean

    /**
     * Flow that emits the current [Configuration].
     */
    fun getConfigurationFlow(): Flow<Configuration>
    /** Synchronous access to the current [Configuration]. */
    fun getConfiguration(): Configuration
}
