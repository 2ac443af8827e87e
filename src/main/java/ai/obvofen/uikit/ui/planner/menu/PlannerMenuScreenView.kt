package ai.obvofen.uikit.ui.planner.menu

import ai.obvofen.uikit.ui.webview.FeatureRoute
import ai.obvofen.uikit.ui.webview.StateContent

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView

/**
 * View-based variant of [PlannerMenuScreen] for classic Android Views.
 */
public class PlannerMenuScreenView
    /**
     * Generates the (context), (context, attrs) and (context, attrs, defStyleAttr) constructors
     * that XML inflation and Java callers need.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : AbstractComposeView(context, attrs, defStyleAttr) {
        // bind must run before the view is first composed. Otherwise reading these in Content
        // throws UninitializedPropertyAccessException.
        private lateinit var route: FeatureRoute.Planner
        private lateinit var navigationCallback: PlannerNavigationCallback

        public fun bind(
            route: FeatureRoute.Planner = FeatureRoute.Planner.CurrentMenu(),
            navigationCallback: PlannerNavigationCallback,
        ) {
            // These are plain fields, not Compose state, so reassigning them after the first
            // composition does not by itself recompose Content.
            this.route = route
            this.navigationCallback = navigationCallback
        }

        @Composable
        override fun Content() {
            // No stateContent is passed, so the screen always uses the default state content.
            View(
                route = route,
                navigationCallback = navigationCallback,
            )
        }

        public companion object {
            /**
             * View-based variant of [PlannerMenuScreen] for programmatic usage in classic Android Views.
             *
             * ```
             *     val screenView = PlannerMenuScreenView(context).apply {
             *         bind(
             *             route = FeatureRoute.Planner.CurrentMenu(
             *                 host = ObvofenHost.Staging,
             *                 partnerKey = "uikit-showcase",
             *             ),
             *             navigationCallback = PlannerNavigationCallback(
             *                 onRequestFullscreen = onRequestFullscreen,
             *             ),
             *         )
             *     }
             *     setContentView(screenView)
             * ```
             *
             * Alternatively, you can define the view in XML and set this `View` function in a custom
             * [FeatureActivity] subclass.
             *
             * ```
             *       setContent {
             *           FeatureScaffold(
             *               onBackClick = {
             *                   finish()
             *               },
             *           ) { modifier, onRequestFullscreen ->
             *               PlannerMenuScreenView.View(
             *                   modifier = modifier,
             *                   route = FeatureRoute.Planner.CurrentMenu(
             *                       host = ObvofenHost.Staging,
             *                       partnerKey = "uikit-showcase",
             *                       filters = FiltersConfig(), // Optional filters
             *                       customerProfileId = "customer-id", // Optional customer profile id
             *                   ),
             *                   navigationCallback = PlannerNavigationCallback(
             *                       onRequestFullscreen = onRequestFullscreen,
             *                   ),
             *               )
             *           }
             *       }
             * ```
             */
            @Composable
            public fun View(
                modifier: Modifier = Modifier,
                route: FeatureRoute.Planner = FeatureRoute.Planner.CurrentMenu(),
                stateContent: StateContent? = null,
                navigationCallback: PlannerNavigationCallback,
            ) {
                // A null stateContent stays null through the let, and PlannerMenuScreen then
                // substitutes the default. The handler is always null on this path.
                PlannerMenuScreen(
                    modifier = modifier,
                    route = route,
                    stateContent = stateContent?.let { StateContent.toWebScreenStateContent(it) },
                    navigationCallback = navigationCallback,
                    handler = null,
                )
            }
        }
    }
