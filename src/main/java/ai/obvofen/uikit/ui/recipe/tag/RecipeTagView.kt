package ai.obvofen.uikit.ui.recipe.tag

import ai.obvofen.uikit.ui.webview.StateContent

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

/**
 * XML-embeddable recipe tag view.
 *
 * Usage in XML:
 * ```xml
 * <ai.obvofen.uikit.ui.recipe.tag.RecipeTagView
 *     android:id="@+id/recipeTag"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content" />
 * ```
 *
 * Then in Kotlin:
 * ```kotlin
 * findViewById<RecipeTagView>(R.id.recipeTag).bind(
 *     externalProductId = "1234567",
 *     navigationCallback = myNavigationCallback
 * )
 * ```
 *
 * @see RecipeTagNavigationCallback for handling navigation when the tag is tapped
 */
class RecipeTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Content() reads both fields, so composing before bind() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var externalProductId: String
    private lateinit var navigationCallback: RecipeTagNavigationCallback

    /**
     * Binds data to this view. Must be called before the view is attached to the window.
     *
     * @param externalProductId The product's external identifier.
     * @param navigationCallback Callback invoked when the user taps the tag.
     */
    fun bind(externalProductId: String, navigationCallback: RecipeTagNavigationCallback) {
        // Plain fields, not Compose state: calling bind() again after the first composition does
        // not recompose the view with the new values.
        this.externalProductId = externalProductId
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        // Delegates to the companion composable so the XML view and Compose callers share one
        // rendering path.
        View(
            externalProductId = externalProductId, navigationCallback = navigationCallback
        )
    }

    companion object {
        /**
         * Composable for use in Jetpack Compose (instead of an XML view).
         *
         * @param modifier Compose [Modifier] for styling and layout.
         * @param externalProductId The product's external identifier.
         * @param stateContent Optional pre-created state content.
         * @param navigationCallback Callback for handling tag clicks.
         */
        @Composable
        fun View(
            modifier: Modifier = Modifier,
            externalProductId: String,
            stateContent: StateContent? = null,
            navigationCallback: RecipeTagNavigationCallback,
        ) {
            // The XML path never passes a tap hook; stateContent, when given, is converted to the
            // web-screen form first.
            RecipeTag(
                modifier = modifier,
                externalProductId = externalProductId,
                stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback = navigationCallback,
                handler = null,
            )
        }
    }
}
