// Runs the example host app under Robolectric, with the backend stand-in from stubs/, and prints
// what the library produced. README: mvn -B -q test -Dtest=ExampleMain
package ai.obvofen.uikit.example

import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.ui.webview.BASE_URL
import ai.obvofen.uikit.ui.webview.WebView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    /**
     * Depth-first search that returns the first WebView in the view tree, or null.
     */
    private fun View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }

    @Test
    fun run() {
        // With frames paused, the looper only advances when idleFor moves the clock.
        ShadowChoreographer.setPaused(true)
        // setup() runs onCreate, which starts the SDK and launches setUser.
        val activity = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
        val cookies = { CookieManager.getInstance().getCookie(BASE_URL).orEmpty() }
        // Waits up to 10 s for a loaded URL and the shopper's userId cookie; on timeout it goes on
        // and prints whatever is there.
        val deadline = System.currentTimeMillis() + 10_000
        while ((activity.window.decorView.findWebView()?.let { shadowOf(it).lastLoadedUrl } == null ||
                "userId=shopper-42" !in cookies()) && System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // The sleep gives work on other threads time to finish between frames.
            Thread.sleep(10)
        }
        val webView = activity.window.decorView.findWebView()

        println()
        println("WebView loaded: ${webView?.let { shadowOf(it).lastLoadedUrl }}")
        println("Cookies for $BASE_URL:")
        // getCookie joins cookies with "; ", so this prints one cookie per line.
        cookies().split("; ").forEach { println("  $it") }
        println("Authless id the backend issued before the user was set: ${activity.authlessIdBeforeLogin}")
        println()
        SdkConfiguration.stop(SdkContext(activity.applicationContext))
    }
}
