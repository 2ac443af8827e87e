/*
 * Anchors the generated resource accessors and resolves paths under the module's composeResources
 * folder.
 */
@file:OptIn(InternalResourceApi::class)

package ai.obvofen.uikit.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

public object Res {
  /**
   * Empty namespaces that the generated extension properties, such as
   * Res.drawable.error_illustration, attach to.
   */
  public object drawable
  public object string
  public object array
  public object plurals
  public object font

  /**
   * The path is appended to the fixed prefix, so "drawable/error_illustration.png" reads the same
   * file as the drawable resource.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/ai.obvofen.uikit.generated.resources/" + path)

  /**
   * Gets the URI String of the given [path] in the Compose Multiplatform Resources.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/ai.obvofen.uikit.generated.resources/$path")
}
