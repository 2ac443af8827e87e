/*
 * Hosts the supplier selector composable in a classic Android View that can be inflated or added
 * to a view hierarchy. bind must run before the first composition, because Content reads both
 * lateinit fields. Content delegates to the companion's View, which converts an optional
 * StateContent and calls SupplierSelectorScreen with no handler.
 */
package ai.obvofen.uikit.ui.noSupplier.supplierSelector

import ai.obvofen.uikit.ui.webview.StateContent
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

class SupplierSelectorScreenView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

  /**
   * Reading either field before bind throws UninitializedPropertyAccessException.
   */
  private lateinit var supplierSelectorContext: SupplierSelectorContext
  private lateinit var navigationCallback: SupplierSelectorNavigationCallback

  /**
   * These are plain fields, not Compose state, so rebinding after the first composition does not
   * by itself trigger recomposition.
   */
  fun bind(context: SupplierSelectorContext, navigationCallback: SupplierSelectorNavigationCallback) {
    this.supplierSelectorContext = context
    this.navigationCallback = navigationCallback
  }

  @Composable
  override fun Content() {
    // No stateContent is passed, so the screen falls back to the default state content.
    View(
      context = supplierSelectorContext,
      navigationCallback = navigationCallback
    )
  }

  companion object {
    @Composable
    fun View(
      modifier: Modifier = Modifier,
      context: SupplierSelectorContext,
      stateContent: StateContent? = null,
      navigationCallback: SupplierSelectorNavigationCallback
    ) {
      SupplierSelectorScreen(
        modifier = modifier,
        context = context,
        stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
        navigationCallback = navigationCallback,
        handler = null
      )
    }
  }
}
