/*
 * Defines the one drawable resource, built lazily under the shared path prefix, and registers it
 * in the drawable map.
 */
@file:OptIn(InternalResourceApi::class)

package ai.obvofen.uikit.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/ai.obvofen.uikit.generated.resources/"

@ResourceContentHash(1932153809)
internal val Res.drawable.error_illustration: DrawableResource by lazy { 
      DrawableResource(
        "drawable:error_illustration",
        setOf(
          ResourceItem(setOf(),
    "${MD}drawable/error_illustration.png", -1, -1),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The map key is the bare name, while the resource's own key carries the "drawable:" prefix.
  map.put("error_illustration", Res.drawable.error_illustration)
}
