package ai.obvofen.uikit.config

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.ui.find
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.RecipeCardView
import ai.obvofen.uikit.ui.webview.WebView
import androidx.activity.ComponentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

fun newActivity(): ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

/** A bare WebView attached to an activity's content view. */
fun attachedWebView(): WebView = newActivity().let { activity -> WebView(activity).also { activity.setContentView(it) } }

/** Runs the client's page start, as a real page load would, and returns the last script evaluated. */
fun WebView.startPage(): String? {
    shadowOf(this).webViewClient.onPageStarted(this, url, null)
    return shadowOf(this).lastEvaluatedJavascript
}

/** A recipe card shown by a host activity; returns its WebView once the card route is loaded. */
fun SdkTest.composedWebView(): WebView {
    val activity = newActivity()
    val view = RecipeCardView(activity).apply {
        bind(DisplayRecipe.FromObvofenRecipeId("recipe-pasta"), navigationCallback = RecipeCardNavigationCallback { _, _ -> })
    }
    activity.setContentView(view)
    var webView: WebView? = null
    awaitUntil { webView = view.find<WebView>(); webView?.let { shadowOf(it).lastLoadedUrl } != null }
    return webView!!
}

/** Records what the library passes to WebView.setWebContentsDebuggingEnabled. */
@Implements(android.webkit.WebView::class)
class DebuggingShadowWebView : ShadowWebView() {
    companion object {
        @Volatile var debugging: Boolean? = null

        @JvmStatic
        @Implementation(methodName = "setWebContentsDebuggingEnabled")
        fun recordWebContentsDebugging(enabled: Boolean) {
            debugging = enabled
        }
    }
}
