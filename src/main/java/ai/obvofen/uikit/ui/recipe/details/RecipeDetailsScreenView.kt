/*
 * Hosts the recipe details Compose screen inside a classic Android view hierarchy. A caller first
 * passes the recipe, serving count, initial tab and navigation callback to bind, which stores
 * them. Content then reads those fields and hands them to the companion View, which forwards
 * everything to RecipeDetailsScreen with no web component handler. Compose code can call View
 * directly instead.
 */
package ai.obvofen.uikit.ui.recipe.details

import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.StateContent

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

class RecipeDetailsScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Content reads this field, so bind must run before the view is composed; otherwise reading
     * the lateinit field throws UninitializedPropertyAccessException.
     */
    private lateinit var displayRecipe: DisplayRecipe
    private var serves: Int? = null
    private var defaultSelectedTab: FeatureRoute.Recipe.Details.RecipeDetailsTab? = null
    private lateinit var navigationCallback: RecipeDetailsNavigationCallback

    /**
     * Stores the values as plain fields rather than Compose state, so calling bind after
     * composition does not by itself trigger recomposition.
     */
    fun bind(
        displayRecipe: DisplayRecipe,
        serves: Int? = null,
        defaultSelectedTab: FeatureRoute.Recipe.Details.RecipeDetailsTab? = null,
        navigationCallback: RecipeDetailsNavigationCallback
    ) {
        this.displayRecipe = displayRecipe
        this.serves = serves
        this.defaultSelectedTab = defaultSelectedTab
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        // No state content is passed here, so the screen receives null for it.
        View(
            displayRecipe = displayRecipe,
            serves = serves,
            defaultSelectedTab = defaultSelectedTab,
            navigationCallback = navigationCallback
        )
    }

    companion object {
        @Composable
        fun View(
            modifier: Modifier = Modifier,
            displayRecipe: DisplayRecipe,
            serves: Int? = null,
            defaultSelectedTab: FeatureRoute.Recipe.Details.RecipeDetailsTab? = null,
            stateContent: StateContent? = null,
            navigationCallback: RecipeDetailsNavigationCallback
        ) {
            RecipeDetailsScreen(
                modifier = modifier,
                displayRecipe = displayRecipe,
                serves = serves,
                defaultSelectedTab = defaultSelectedTab,
                stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback = navigationCallback,
                handler = null
            )
        }
    }
}
