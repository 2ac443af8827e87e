package ai.obvofen.uikit.ui.recipe

import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.ui.recipe.card.DisplayRecipe
import ai.obvofen.uikit.ui.recipe.card.RecipeCardNavigationCallback
import ai.obvofen.uikit.ui.recipe.card.RecipeCardView
import ai.obvofen.uikit.ui.webview.BASE_URL
import ai.obvofen.uikit.ui.webview.WebView
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecipeCardTest : SdkTest() {

    private fun View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }

    @Test
    fun recipeCardViewLoadsTheCardRoute() {
        start()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = RecipeCardView(activity).apply {
            bind(DisplayRecipe.FromObvofenRecipeId("recipe-1"), navigationCallback = RecipeCardNavigationCallback { _, _ -> })
        }
        activity.setContentView(view)
        var webView: WebView? = null
        awaitUntil { webView = view.findWebView(); webView != null && shadowOf(webView).lastLoadedUrl != null }
        val url = shadowOf(webView).lastLoadedUrl
        println("loaded: $url")
        println("cookies: " + CookieManager.getInstance().getCookie(BASE_URL))
        assertTrue(url.startsWith(BASE_URL + "index.html?feature=recipe&display=card"))
    }
}
