package ai.obvofen.uikit.ui.catalog

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.StateContent
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

/**
 * A custom view that wraps the Compose UI for the Catalog screen.
 */
class CatalogScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var route: FeatureRoute.Catalog? = null
    /**
     * Content reads this, so bind must run before the view first composes or lateinit access
     * throws.
     */
    private lateinit var navigationCallback: CatalogNavigationCallback

    /**
     * Binds the required data and callbacks to the view.
     */
    fun bind(
        route: FeatureRoute.Catalog = defaultRoute,
        navigationCallback: CatalogNavigationCallback
    ) {
        // These are plain fields rather than Compose state, so calling bind again after
        // composition does not by itself recompose Content.
        this.route = route
        this.navigationCallback = navigationCallback
    }

    @Composable
    override fun Content() {
        View(
            route = route ?: defaultRoute,
            navigationCallback = navigationCallback
        )
    }


    companion object {
        /**
         * One shared Home instance is the default for bind, Content and View.
         */
        private val defaultRoute = FeatureRoute.Catalog.Home()

        /**
         * A static composable function that can be called from any other Compose UI to render the CatalogScreen.
         *
         * @param modifier Compose modifier (e.g., `Modifier.weight(1f)`).
         * @param navigationCallback Implementation for handling navigation.
         */
        @Composable
        fun View(
            modifier: Modifier = Modifier,
            route: FeatureRoute.Catalog = defaultRoute,
            stateContent: StateContent? = null,
            navigationCallback: CatalogNavigationCallback
        ) {
            // A null stateContent stays null through the conversion and is replaced by the default
            // screen state content further down.
            CatalogScreen(
                modifier = modifier,
                route = route,
                stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                navigationCallback = navigationCallback,
                handler = null
            )
        }
    }
}
