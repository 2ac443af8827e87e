/*
 * Lets a WebView bridge ask for the device's latitude and longitude, first requesting location
 * permission when needed. Each request runs on the composition's coroutine scope. Without the fine
 * permission, the request suspends on a continuation kept in remembered state. The permission
 * launcher's callback resumes it with the grant result. The last known location is then read
 * through the fused location provider. A denial, a failure or a null location ends the request
 * without calling onSuccess.
 */
package ai.obvofen.uikit.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@Composable
fun rememberGeolocationHandler(): GeolocationHandler {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  // Single slot shared by fetchGeolocation, which stores the suspended request, and the launcher
  // callback, which resumes it.
  val permissionContinuation = remember { mutableStateOf<CancellableContinuation<Boolean>?>(null) }

  val permissionLauncher =
    rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()) { results ->
      val isGranted =
        results[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
          results[Manifest.permission.ACCESS_COARSE_LOCATION] == true
      permissionContinuation.value?.resume(isGranted)
    }

  return remember {
    object : GeolocationHandler {
      override fun requestGeolocation(onSuccess: (Double, Double) -> Unit) {
        // The scope belongs to the composition, so leaving composition cancels a pending request.
        scope.launch {
          // runCatching swallows the SecurityException and provider failures, so the caller gets
          // no callback in those cases.
          runCatching { fetchGeolocation() }
            .onSuccess { location -> location?.let { onSuccess(it.latitude, it.longitude) } }
        }
      }

      private suspend fun fetchGeolocation(): Location? {
        // Only the fine permission is checked, so a coarse-only grant goes through the prompt
        // again on each request.
        if (!hasLocationPermission(context)) {
          val isGranted =
            suspendCancellableCoroutine<Boolean> { continuation ->
              permissionContinuation.value = continuation

              // Clears the slot when the request is cancelled, so a late permission result finds
              // no continuation to resume.
              continuation.invokeOnCancellation { permissionContinuation.value = null }

              permissionLauncher.launch(
                arrayOf(
                  Manifest.permission.ACCESS_FINE_LOCATION,
                  Manifest.permission.ACCESS_COARSE_LOCATION,
                )
              )
            }

          if (!isGranted) throw SecurityException("Permission denied")
        }

        return fetchLocation(context)
      }
    }
  }
}

@SuppressLint("MissingPermission")
private suspend fun fetchLocation(context: Context): Location? =
  suspendCancellableCoroutine { continuation ->
    val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    // This reads the cached last fix rather than requesting a new one, and it may be null.
    fusedLocationProviderClient.lastLocation
      .addOnSuccessListener { location: Location? -> continuation.resume(location) }
      .addOnFailureListener { exception: Exception -> continuation.resumeWithException(exception) }
  }

private fun hasLocationPermission(context: Context): Boolean =
  ContextCompat.checkSelfPermission(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
    PackageManager.PERMISSION_GRANTED
