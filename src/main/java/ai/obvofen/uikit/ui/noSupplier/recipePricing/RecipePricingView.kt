/*
 * Hosts the recipe pricing screen inside a classic Android view hierarchy. Call bind before the
 * view is first composed: Content reads the lateinit recipe and callback, and reading them unset
 * throws. Both Content and Compose callers go through the companion View, which forwards
 * everything to RecipePricing.
 */
package ai.obvofen.uikit.ui.noSupplier.recipePricing

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.StateContent
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import kotlin.jvm.JvmOverloads

public class RecipePricingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private lateinit var displayRecipe: DisplayRecipe
    /**
     * A null value is passed through unchanged to RecipePricing.
     */
    private var serves: Int? = null
    private lateinit var navigationCallback: RecipePricingNavigationCallback

    /**
     * The fields are plain properties rather than Compose state, so values bound after the first
     * composition are not seen until something else recomposes.
     */
    public fun bind(
        displayRecipe: DisplayRecipe,
        serves: Int? = null,
        navigationCallback: RecipePricingNavigationCallback
    ) {
        this.displayRecipe = displayRecipe
        this.serves = serves
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        View(
            displayRecipe = displayRecipe,
            serves = serves,
            navigationCallback = navigationCallback
        )
    }

    public companion object {
        @Composable
        public fun View(
            modifier: Modifier = Modifier,
            displayRecipe: DisplayRecipe,
            serves: Int? = null,
            stateContent: StateContent? = null,
            navigationCallback: RecipePricingNavigationCallback
        ) {
            // Optional state content is converted only when present; otherwise null is passed on.
            RecipePricing(
                modifier = modifier,
                displayRecipe = displayRecipe,
                serves = serves,
                stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback = navigationCallback,
                null
            )
        }
    }
}
