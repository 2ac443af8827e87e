package ai.obvofen.uikit

/**
 * Android side of getPlatform; each call returns a new instance.
 */
internal actual fun getPlatform(): Platform = AndroidPlatform()
