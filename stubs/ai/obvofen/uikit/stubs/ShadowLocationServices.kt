// Stand-in for Google Play services' location, the host program that answers
// LocationServices.getFusedLocationProviderClient on a phone and is not on these machines. A
// Robolectric shadow, registered for every run in robolectric.properties: its client answers
// lastLocation with the device's newest last-known location (from its LocationManager, which
// Robolectric models; a run sets it with ShadowLocationManager.simulateLocation), or null when there
// is none. Any other member throws. Used by the tests and the example only.
package ai.obvofen.uikit.stubs

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { _, method, args ->
                if (method.name != "getLastLocation" || !args.isNullOrEmpty()) {
                    throw UnsupportedOperationException("Play services stand-in: ${method.name}")
                }
                Tasks.forResult(lastKnownLocation(context))
            } as FusedLocationProviderClient

        private fun lastKnownLocation(context: Context): Location? {
            val locationManager = context.getSystemService(LocationManager::class.java)!!
            return locationManager.allProviders
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.elapsedRealtimeNanos }
        }
    }
}
