package ai.obvofen.uikit.ui.planner.entry

import ai.obvofen.uikit.ui.webview.StateContent

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

class PlannerEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * bind must run before Content is composed, or reading this lateinit property throws.
     */
    private lateinit var navigationCallback: PlannerEntryNavigationCallback

    /**
     * Binds the navigation callback to the view.
     * @param navigationCallback click events that could be added or removed from the [PlannerEntry] View.
     */
    fun bind(navigationCallback: PlannerEntryNavigationCallback) {
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        View(navigationCallback = navigationCallback)
    }

    companion object {
        /**
         * Composable function to display the Planner Entry feature.
         * @param modifier modifier to be applied to the composable
         */
        @Composable
        fun View(
            modifier: Modifier = Modifier, stateContent: StateContent? = null, navigationCallback: PlannerEntryNavigationCallback
        ) {

            // Four positional arguments only match the overload that takes a handler. A null
            // stateContent stays null, so PlannerEntry uses its default state content.
            PlannerEntry(
                modifier,
                stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback,
                null,
            )
        }
    }
}
