/*
 * Android implementation of getPlatform, returning a new AndroidPlatform on every call.
 */
package ai.obvofen.uikit

internal fun getPlatform(): Platform = AndroidPlatform()
