/*
 * Holds the composable slots for the loading and optional error states.
 */
package ai.obvofen.uikit.ui.webview

import androidx.compose.runtime.Composable

data class WebScreenStateContent(
  val loading: @Composable () -> Unit,
  val error: (@Composable (() -> Unit, () -> Unit) -> Unit)? = null
)
