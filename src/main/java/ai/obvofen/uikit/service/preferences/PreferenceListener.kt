package ai.obvofen.uikit.service.preferences

/**
 * Handle returned by getListener; each start is meant to be paired with a stop.
 */
interface PreferenceListener {

    /**
     * Starts listening for changes and registers the listener.
     * Should be called when you want to begin observing the preference value.
     */
    fun start()

    /**
     * Stops listening and unregisters the listener.
     * Should be called when observation is no longer needed.
     */
    fun stop()
}
