/*
 * Stores string and Boolean values in one private SharedPreferences file, writing through the edit
 * extension, which applies changes asynchronously by default. getListener builds a separate
 * observer on each call: start registers it and emits the current value, stop unregisters it, and
 * repeated values are suppressed.
 */
package ai.obvofen.uikit.service.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class PreferencesDataServiceImpl(context: Context): PreferencesDataService {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun getString(key: String): String? =
        prefs.getString(key, null)

    override fun setString(key: String, value: String) {
        prefs.edit { putString(key, value) }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun setBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    override fun remove(key: String) {
        prefs.edit { remove(key) }
    }

    override fun getListener(key: String, callback: (String?) -> Unit): PreferenceListener {
        return object: PreferenceListener {
            private var lastEmittedValue: String? = null
            private var hasEmitted: Boolean = false
            /**
             * Ignores other keys and rereads the value through getString instead of taking it from
             * the event.
             */
            private val sharedPreferencesChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey -> if (changedKey == key) emitIfChanged(getString(key)) }

            override fun start() {
                prefs.registerOnSharedPreferenceChangeListener(sharedPreferencesChangeListener)
                // Delivers the current value immediately, null if unset, so callers get a starting
                // value without waiting for a change.
                emitIfChanged(getString(key))
            }

            override fun stop() {
                prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferencesChangeListener)
            }

            // Skips the callback when the value equals the last one delivered
            private fun emitIfChanged(value: String?) {
                // The first emission always passes; later, "a" followed by "a" calls back once.
                // This state survives stop and start.
                if (hasEmitted && value == lastEmittedValue) return
                hasEmitted = true
                lastEmittedValue = value
                callback(value)
            }
        }

    }

    companion object {
        private const val PREFERENCES_NAME = "ObvofenPreferences"
    }
}
