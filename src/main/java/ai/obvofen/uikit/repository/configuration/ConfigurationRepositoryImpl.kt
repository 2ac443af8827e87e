/*
 * Stores SDK settings (supplier key, environment, language, user identity, selected store,
 * profiling and two feature switches) in a preferences service and reads them back with fallback
 * values. Each observable setting has a callbackFlow that registers a preferences listener, sends
 * the current value once and stops the listener when collection ends. getConfigurationFlow
 * combines five of these flows into Configuration objects. The parsed supplier key config and the
 * session id are kept in memory only. When no user is stored, the user falls back to an authless
 * id, which AuthlessDataSource generates if none is stored.
 */
package ai.obvofen.uikit.repository.configuration

import ai.obvofen.uikit.model.Configuration
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.SupplierKeyConfig
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.model.userJsonSerializer
import ai.obvofen.uikit.repository.authless.datasource.AuthlessDataSource
import ai.obvofen.uikit.service.preferences.PreferencesDataService
import ai.obvofen.uikit.util.parseSupplierKey
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.Json

internal class ConfigurationRepositoryImpl(
    private val preferences: PreferencesDataService,
    private val authlessDataSource: AuthlessDataSource
) : ConfigurationRepository {

    /**
     * In-memory cache of the parsed supplier key. It is filled by setSupplierKey or by the first
     * getOrParseSupplierKeyConfig call, and only setSupplierKey replaces it afterwards.
     */
    private var supplierKeyConfig: SupplierKeyConfig? = null

    override fun setSupplierKey(key: String) {
        preferences.setString(SUPPLIER_KEY, key)
        supplierKeyConfig = parseSupplierKey(key)
        // The supplier id is written only when the parsed key carries one. Otherwise a previously
        // stored id is left in place, and getSupplierIdFromKey falls back to it.
        supplierKeyConfig?.supplierId?.let {
            preferences.setString(SUPPLIER_ID_KEY, it)
        }
    }

    /**
     * Throws IllegalStateException while no key is stored. getConfiguration and
     * getConfigurationFlow call this, so setSupplierKey must run before them.
     */
    override fun getSupplierKey(): String = preferences.getString(SUPPLIER_KEY)
        ?: error("Supplier key not set")

    override fun isNoSupplierMode(): Boolean = getOrParseSupplierKeyConfig().noSupplier

    override fun getSupplierIdFromKey(): String? =
        getOrParseSupplierKeyConfig().supplierId ?: preferences.getString(SUPPLIER_ID_KEY)

    private fun getOrParseSupplierKeyConfig(): SupplierKeyConfig {
        // A missing key and a parse failure both become SupplierKeyConfig(null, false), and that
        // default is cached too. Later calls therefore don't retry until setSupplierKey overwrites
        // the cache.
        return supplierKeyConfig ?: runCatching { parseSupplierKey(getSupplierKey()) }
            .getOrDefault(SupplierKeyConfig(null, false)).also { supplierKeyConfig = it }
    }

    override fun setEnvironment(environment: Environment) {
        preferences.setString(ENVIRONMENT_KEY, environment.name)
    }

    override fun getEnvironment(): Environment =
        runCatching {
            // valueOf throws for a name that is not an Environment constant, and runCatching turns
            // that into PROD. A missing value also gives PROD.
            Environment.valueOf(preferences.getString(ENVIRONMENT_KEY) ?: Environment.PROD.name)
        }.getOrDefault(Environment.PROD)

    override fun getLanguageFlow(): Flow<Language> = callbackFlow {
        val listener = preferences.getListener(LANGUAGE_ID_KEY) {
            trySend(it.toLanguageOrDefaultToFrench())
        }
        // The listener is started before the current value is sent, so a change made in between is
        // still delivered, possibly as a duplicate.
        listener.start()
        trySend(getLanguage())
        awaitClose { listener.stop() }
    }

    override fun setLanguage(language: Language) {
        preferences.setString(LANGUAGE_ID_KEY, language.name)
    }

    override fun getLanguage(): Language =
        preferences.getString(LANGUAGE_ID_KEY).toLanguageOrDefaultToFrench()

    /**
     * Null, or a stored name that is not a Language constant, gives FR instead of an exception.
     */
    private fun String?.toLanguageOrDefaultToFrench(): Language =
        runCatching {
            Language.valueOf(this ?: Language.FR.name)
        }.getOrDefault(Language.FR)

    override fun getUserFlow(): Flow<User> = callbackFlow {
        val listener = preferences.getListener(USER_AUTHENTICATION_KEY) {
            // The listener path uses getStoredUser, which never generates an authless id. Only the
            // first emission goes through the suspending getUser.
            trySend(getStoredUser())
        }
        try {
            listener.start()
            trySend(getUser())
            awaitClose()
        } finally {
            listener.stop()
        }
    }

    /**
     * Suspends because, when no user is stored, it may generate an authless id through
     * AuthlessDataSource and persist it. A stored string that doesn't decode makes
     * decodeFromString throw.
     */
    override suspend fun getUser(): User =
        preferences.getString(USER_AUTHENTICATION_KEY)?.let {
                userJsonSerializer.decodeFromString(it)
            }
            ?: User.Authless(getOrSetAuthlessId())

    /**
     * Never generates an id. With no stored user and no authless id, it returns User.Authless with
     * an empty id.
     */
    override fun getStoredUser(): User =
        preferences.getString(USER_AUTHENTICATION_KEY)?.let {
            userJsonSerializer.decodeFromString(it)
        }
            ?: User.Authless(preferences.getString(USER_AUTHLESS_ID_KEY) ?: "")

    /**
     * A non-null id stores an Authenticated user. Null stores an Authless user instead of removing
     * the key.
     */
    override suspend fun setUser(userId: String?) {
        if (userId != null) {
            val userSerialized = userJsonSerializer.encodeToString(User.serializer(), User.Authenticated(userId))
            preferences.setString(USER_AUTHENTICATION_KEY, userSerialized)
        } else {
            val authlessId = if (getStoredUser() is User.Authenticated) {
                // If the current user is logged in, we save a new authless Id.
                setNewAuthlessId()
            } else {
                // If the current user is already logged out, we keep the current authless Id,
                // creating one only if none exists.
                getOrSetAuthlessId()
            }
            val authless = User.Authless(authlessId)
            val authlessSerialized = userJsonSerializer.encodeToString(User.serializer(), authless)
            // Writing this key fires the getUserFlow listener, so collectors receive the new user.
            preferences.setString(USER_AUTHENTICATION_KEY, authlessSerialized)
        }
    }

    /**
     * A blank stored id counts as missing, so a new one is generated.
     */
    private suspend fun getOrSetAuthlessId(): String =
        preferences.getString(USER_AUTHLESS_ID_KEY)?.takeIf { it.isNotBlank() }
            ?: setNewAuthlessId()

    private suspend fun setNewAuthlessId(): String {
        val newAuthlessId = authlessDataSource.generateAuthlessId()
        // The id is saved before it is returned, so the next getOrSetAuthlessId call reuses it.
        preferences.setString(USER_AUTHLESS_ID_KEY, newAuthlessId)
        return newAuthlessId
    }

    /**
     * Held only in memory on this instance. It is set on the first getOrCreateSessionId call, or
     * directly by forceSessionIdTo.
     */
    var sessionId: String? = null

    override fun getOrCreateSessionId(): String {
        return sessionId ?: createAndSaveSessionId()
    }

    private fun createAndSaveSessionId(): String {
        return createSessionId().also { sessionId = it }
    }

    override fun forceSessionIdTo(uuid: String) {
        sessionId = uuid
    }

    override fun getSelectedStoreFlow(): Flow<SelectedStore?> = callbackFlow {
        val listener = preferences.getListener(STORE_ID_KEY) {
            trySend(it.decodeSelectedStore())
        }
        listener.start()
        trySend(getSelectedStore())
        awaitClose { listener.stop() }
    }

    override fun setSelectedStore(selectedStore: SelectedStore) {
        preferences.setString(STORE_ID_KEY, Json.encodeToString(SelectedStore.serializer(), selectedStore))
    }

    override fun unselectStore() {
        preferences.remove(STORE_ID_KEY)
    }

    override fun getSelectedStore(): SelectedStore? =
        preferences.getString(STORE_ID_KEY).decodeSelectedStore()

    private fun String?.decodeSelectedStore(): SelectedStore? {
        // Null or blank means no store is selected.
        if (isNullOrBlank()) return null
        return runCatching {
            // Any "StoreId." text in the stored JSON is rewritten to "SelectedStore." before
            // decoding. Anything that still fails to decode is wrapped whole, so a stored plain
            // "1234" yields FromExternalId("1234").
            Json.decodeFromString(SelectedStore.serializer(), replace("StoreId.", "SelectedStore."))
        }.getOrElse { SelectedStore.FromExternalId(this) }
    }

    override fun enableProfiling() {
        preferences.setBoolean(PROFILING_KEY, true)
    }

    override fun disableProfiling() {
        preferences.setBoolean(PROFILING_KEY, false)
    }

    /**
     * Profiling counts as enabled until disableProfiling has been called.
     */
    override fun isProfilingEnabled(): Boolean = preferences.getBoolean(PROFILING_KEY, true)

    override fun enableCustomLabels() {
        preferences.setString(CUSTOM_LABELS_ENABLED_KEY, "true")
    }

    override fun disableCustomLabels() {
        preferences.setString(CUSTOM_LABELS_ENABLED_KEY, "false")
    }

    /**
     * Only the exact string "true" enables custom labels, so a missing value means disabled.
     */
    override fun isCustomLabelsEnabled(): Boolean =
        preferences.getString(CUSTOM_LABELS_ENABLED_KEY) == "true"

    private fun getCustomLabelsEnabledFlow(): Flow<Boolean> = callbackFlow {
        val listener = preferences.getListener(CUSTOM_LABELS_ENABLED_KEY) {
            trySend(isCustomLabelsEnabled())
        }
        listener.start()
        trySend(isCustomLabelsEnabled())
        awaitClose { listener.stop() }
    }

    override fun enableAuthlessMode() {
        preferences.setString(AUTHLESS_MODE_ENABLED_KEY, "true")
    }

    override fun disableAuthlessMode() {
        preferences.setString(AUTHLESS_MODE_ENABLED_KEY, "false")
    }

    /**
     * Anything other than the exact string "false", including a missing value, means enabled. This
     * is the opposite default to custom labels.
     */
    override fun isAuthlessModeEnabled(): Boolean =
        preferences.getString(AUTHLESS_MODE_ENABLED_KEY) != "false"

    private fun getAuthlessModeEnabledFlow(): Flow<Boolean> = callbackFlow {
        val listener = preferences.getListener(AUTHLESS_MODE_ENABLED_KEY) {
            trySend(isAuthlessModeEnabled())
        }
        listener.start()
        trySend(isAuthlessModeEnabled())
        awaitClose { listener.stop() }
    }

    /**
     * combine emits only after all five flows have emitted once. Each flow sends its current value
     * on start, so the first Configuration arrives straight away.
     */
    override fun getConfigurationFlow(): Flow<Configuration> =
        combine(
            getLanguageFlow(),
            getUserFlow(),
            getSelectedStoreFlow(),
            getCustomLabelsEnabledFlow(),
            getAuthlessModeEnabledFlow()
        ) { language, user, selectedStore, isCustomLabelsEnabled, isAuthlessModeEnabled ->
            getConfiguration(user, language, selectedStore, isCustomLabelsEnabled, isAuthlessModeEnabled)
        }

    /**
     * Uses getStoredUser so that this call doesn't suspend. With no stored user it can return an
     * Authless user with an empty id.
     */
    override fun getConfiguration(): Configuration =
        getConfiguration(
            getStoredUser(),
            getLanguage(),
            getSelectedStore(),
            isCustomLabelsEnabled(),
            isAuthlessModeEnabled()
        )

    /**
     * The supplier key, environment, session id and profiling flag are read on every call but are
     * not observed. Changing only those produces no new emission from getConfigurationFlow until
     * one of the five combined values changes.
     */
    private fun getConfiguration(
        user: User,
        language: Language,
        selectedStore: SelectedStore?,
        isCustomLabelsEnabled: Boolean,
        isAuthlessModeEnabled: Boolean
    ): Configuration =
        Configuration(
            key = getSupplierKey(),
            user = user,
            selectedStore = selectedStore,
            languageId = language.languageId,
            environment = getEnvironment().callFlag,
            sessionId = getOrCreateSessionId(),
            forbidProfiling = !isProfilingEnabled(),
            customLabelsEnabled = isCustomLabelsEnabled,
            authlessModeEnabled = isAuthlessModeEnabled,
        )

    /**
     * These strings are the preference names on disk. Renaming one makes values stored under the
     * old name unreachable.
     */
    companion object {
        private const val SUPPLIER_KEY = "supplierKey"
        private const val SUPPLIER_ID_KEY = "supplierIdKey"
        private const val ENVIRONMENT_KEY = "environmentKey"
        private const val LANGUAGE_ID_KEY = "languageIdKey"
        private const val USER_AUTHENTICATION_KEY = "userAuthenticationKey"
        private const val USER_AUTHLESS_ID_KEY = "userAuthlessIdKey"
        private const val STORE_ID_KEY = "storeIdKey"
        private const val PROFILING_KEY = "isProfilingEnableKey"
        private const val CUSTOM_LABELS_ENABLED_KEY = "customLabelsEnabledKey"
        private const val AUTHLESS_MODE_ENABLED_KEY = "authlessModeEnabledKey"
    }
}
