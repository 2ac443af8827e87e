package ai.obvofen.uikit.service.preferences

/**
 * getListener delivers values read as strings, so it suits keys written with setString. After
 * remove, getString returns null, and getBoolean returns its defaultValue. Each listener only
 * reacts to its own key.
 */
interface PreferencesDataService {

    /**
     * Retrieves a string value associated with the given key from shared preferences.
     *
     * @param key The key associated with the preference.
     * @return The stored string value, or `null` if the key is not found.
     */
    fun getString(key: String): String?

    /**
     * Stores a string value associated with the given key in shared preferences.
     *
     * @param key The key associated with the preference.
     * @param value The string value to store.
     */
    fun setString(key: String, value: String)

    /**
     * Retrieves a Boolean value associated with the given key from shared preferences.
     *
     * @param key The key associated with the preference.
     * @param defaultValue The value to return if the key is not found.
     * @return The stored Boolean value, or [defaultValue] if the key is not found.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    /**
     * Stores a Boolean value associated with the given key in shared preferences.
     *
     * @param key The key associated with the preference.
     * @param value The Boolean value to store.
     */
    fun setBoolean(key: String, value: Boolean)

    /**
     * Deletes the value associated with the specified key from shared preferences, if it exists.
     *
     * @param key The key whose associated preference value is to be removed.
     */
    fun remove(key: String)

    /**
     * Returns a [PreferenceListener] that will invoke the given [callback] whenever the preference for [key] changes.
     * The listener must be started with [PreferenceListener.start] and can be stopped with [PreferenceListener.stop].
     *
     * @param key The preference key to observe.
     * @param callback A function invoked with the new value of the preference whenever it changes.
     * @return A [PreferenceListener] to control listening lifecycle.
     */
    fun getListener(key: String, callback: (String?) -> Unit): PreferenceListener
}
