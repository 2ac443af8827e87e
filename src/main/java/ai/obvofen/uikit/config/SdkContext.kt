package ai.obvofen.uikit.config

import android.content.Context

/**
 * The host app's Android context, handed to the SDK when it starts and stops.
 */
class SdkContext(val context: Context)
