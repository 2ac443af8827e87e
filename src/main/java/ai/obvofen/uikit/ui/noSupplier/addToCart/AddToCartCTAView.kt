/*
 * Wraps the add-to-cart composable in a classic Android view so it can sit in a view hierarchy.
 * bind must run before the view is composed, since Content reads the lateinit recipe and callback
 * fields and would otherwise throw UninitializedPropertyAccessException. Content passes the bound
 * values to the companion View, which Compose callers can also use directly.
 */
package ai.obvofen.uikit.ui.noSupplier.addToCart

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.StateContent
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

class AddToCartCTAView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    private var serves: Int? = null
    private lateinit var displayRecipe: DisplayRecipe.FromExternalRecipeId
    private lateinit var navigationCallback: AddToCartCtaNavigationCallback

    /**
     * These are plain fields, not Compose state, so calling bind again after the first composition
     * does not by itself trigger recomposition.
     */
    fun bind(
        displayRecipe: DisplayRecipe.FromExternalRecipeId,
        serves: Int? = null,
        navigationCallback: AddToCartCtaNavigationCallback
    ) {
        this.displayRecipe = displayRecipe
        this.serves = serves
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        View(displayRecipe = displayRecipe, serves = serves, navigationCallback = navigationCallback)
    }

    companion object {
        @Composable
        fun View(
            modifier: Modifier = Modifier,
            displayRecipe: DisplayRecipe.FromExternalRecipeId,
            serves: Int? = null,
            stateContent: StateContent? = null,
            navigationCallback: AddToCartCtaNavigationCallback
        ) {
            AddToCart(
                modifier = modifier,
                displayRecipe = displayRecipe,
                serves = serves,
                stateContent = stateContent?.let(StateContent.Companion::toWebScreenStateContent),
                navigationCallback = navigationCallback,
                handler = null
            )
        }
    }
}
