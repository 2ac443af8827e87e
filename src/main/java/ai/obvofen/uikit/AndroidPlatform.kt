/*
 * Names the platform as Android plus the running SDK level.
 */
package ai.obvofen.uikit

import android.os.Build

internal class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
