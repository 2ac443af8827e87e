/*
 * Requests a location and reports it through a callback taking two Double values.
 */
package ai.obvofen.uikit.ui.webview

interface GeolocationHandler {
    fun requestGeolocation(onSuccess: (Double, Double) -> Unit)
}
