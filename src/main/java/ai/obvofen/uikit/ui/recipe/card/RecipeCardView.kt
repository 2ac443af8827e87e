/*
 * Wraps the recipe card composable in an Android View for view-based layouts. bind stores the
 * recipe, dimensions, variant and callback in fields that Content reads when it composes, so bind
 * must run before the view is composed. The companion View function is the Compose entry point,
 * and both paths end in RecipeCard.
 */
package ai.obvofen.uikit.ui.recipe.card

import ai.obvofen.uikit.ui.webview.StateContent

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

/** This view component is a list item providing recipe information represented as `DisplayRecipe` type in a card view,
 * predefined styling is provided.
 *
 */
class RecipeCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Being lateinit, composing before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var displayRecipe: DisplayRecipe
    private var dimensions: RecipeCardDimensions? = null
    private var displayVariant: Int? = null
    private lateinit var navigationCallback: RecipeCardNavigationCallback

    /**
     * Assigns plain fields rather than Compose state, so a later call does not by itself trigger
     * recomposition.
     */
    fun bind(
        displayRecipe: DisplayRecipe,
        dimensions: RecipeCardDimensions? = null,
        displayVariant: Int? = null,
        navigationCallback: RecipeCardNavigationCallback
    ) {
        this.displayRecipe = displayRecipe
        this.dimensions = dimensions
        this.displayVariant = displayVariant
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        // Orientation and stateContent are not passed, so this view always uses the VERTICAL
        // default and no custom state content.
        View(
            displayRecipe = displayRecipe,
            dimensions = dimensions,
            displayVariant = displayVariant,
            navigationCallback = navigationCallback
        )
    }

    companion object {
        @Composable
        fun View(
            modifier: Modifier = Modifier,
            displayRecipe: DisplayRecipe,
            orientation: RecipeCardOrientation = RecipeCardOrientation.VERTICAL,
            dimensions: RecipeCardDimensions? = null,
            displayVariant: Int? = null,
            /**
             * Default [StateContent] for the WebView when it's loading e.g.
             */
            stateContent: StateContent? = null,
            /**
             * Callbacks to be executed when certain deeplinks are clicked
             */
            navigationCallback: RecipeCardNavigationCallback
        ) {
            // The public StateContent is converted to the WebView screen type before it reaches
            // RecipeCard, a null stays null, and handler is always null here.
            RecipeCard(
                modifier = modifier,
                displayRecipe = displayRecipe,
                orientation = orientation,
                dimensions = dimensions,
                displayVariant = displayVariant,
                stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback = navigationCallback,
                handler = null
            )
        }
    }
}
