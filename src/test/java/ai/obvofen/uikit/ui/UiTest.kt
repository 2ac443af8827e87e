package ai.obvofen.uikit.ui

import ai.obvofen.uikit.RETAILER_KEY
import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.ui.webview.BASE_URL
import ai.obvofen.uikit.ui.webview.BRIDGE_NAME
import ai.obvofen.uikit.ui.webview.Bridge
import ai.obvofen.uikit.ui.webview.WebView
import android.content.Context
import android.net.Uri
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Prefix of the links the page follows. */
const val PAGE = "https://route-webview.example"

/** Shows screens in a host `ComponentActivity`, as a host app does. */
abstract class UiTest : SdkTest() {
    lateinit var activity: ComponentActivity

    /**
     * Compose's main dispatcher keeps the Choreographer of the first test and a frame it asked of
     * it; Robolectric replaces both between tests, and recompositions would then wait for frames
     * that never come. Hand it the current Choreographer, with nothing pending.
     */
    @Before
    fun handComposeTheCurrentChoreographer() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun Any.set(type: Class<*>, field: String, value: Any) = type.getDeclaredField(field).apply { isAccessible = true }.set(this, value)
        dispatcher.set(AndroidUiDispatcher::class.java, "choreographer", Choreographer.getInstance())
        dispatcher.frameClock.set(AndroidUiFrameClock::class.java, "choreographer", Choreographer.getInstance())
        dispatcher.set(AndroidUiDispatcher::class.java, "scheduledFrameDispatch", false)
        dispatcher.set(AndroidUiDispatcher::class.java, "toRunOnFrame", mutableListOf<Any>())
    }

    /** Starts with the authless id already issued: its arrival changes the configuration, which resets route tracking. */
    fun startSettled(key: String = RETAILER_KEY) {
        start(key)
        runBlocking { SdkConfiguration.getCurrentUser() }
    }

    private fun host() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also { activity = it }

    /** Composes [content] and returns its WebView once it has loaded a url. */
    fun compose(content: @Composable () -> Unit): WebView = host().run { setContent(content = content); loaded() }

    /** Adds the bound view to the layout and returns its WebView once it has loaded a url. */
    fun show(view: (Context) -> View): WebView = host().run { setContentView(view(this)); loaded() }

    /** Both forms load the same url; returns the composable's WebView. */
    fun both(content: @Composable () -> Unit, view: (Context) -> View): WebView =
        compose(content).also { assertEquals(it.page, show(view).page) }

    private fun ComponentActivity.loaded(): WebView {
        var webView: WebView? = null
        awaitUntil { webView = window.decorView.find<WebView>(); webView?.let { shadowOf(it).lastLoadedUrl } != null }
        // The route loads once more on the next frames, as the first configuration lands.
        var frames = 0
        awaitUntil { ++frames == 5 }
        return webView!!
    }

    /** Texts shown by the compose tree of the current activity. */
    fun texts(): List<String> = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun click(text: String) {
        nodes().first { text in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return all(activity.window.decorView.find<ViewRootForTest>()!!.semanticsOwner.rootSemanticsNode)
    }
}

inline fun <reified T> View.find(): T? = find(T::class.java)

fun <T> View.find(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
    else -> null
}

/** The url last loaded, less [BASE_URL]. */
val WebView.page: String get() = shadowOf(this).lastLoadedUrl.removePrefix(BASE_URL)
val WebView.js: String? get() = shadowOf(this).lastEvaluatedJavascript

/** The page follows a link to [path] under [PAGE]; true when the WebView does not load it itself. */
fun WebView.link(path: String): Boolean = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, request(PAGE + path))

/** The page posts [json] to the bridge. */
fun WebView.post(json: String) = (shadowOf(this).getJavascriptInterface(BRIDGE_NAME) as Bridge).postMessage(json)

fun request(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
