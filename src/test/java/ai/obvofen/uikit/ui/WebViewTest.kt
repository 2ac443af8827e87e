/*
 * Drives the WebView of the catalog screen, and in one test a recipe tag's, through Robolectric's
 * shadow of it and its client. Each test posts bridge messages or fires client events as the page
 * would, then checks what the SDK does in return: navigation callbacks, the selected store,
 * evaluated JavaScript, shown texts, back handling, started intents, intercepted style requests,
 * permission prompts and cookies. Every test starts the SDK before it composes a screen, and waits
 * with awaitUntil because the reactions land on later frames. The calls list records the callback
 * invocations in order, so tests compare it as a whole.
 */
package ai.obvofen.uikit.ui

import ai.obvofen.uikit.RETAILER_KEY
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.model.Language
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User
import ai.obvofen.uikit.ui.catalog.CatalogNavigationCallback
import ai.obvofen.uikit.ui.catalog.CatalogScreen
import ai.obvofen.uikit.ui.recipe.tag.RecipeTag
import ai.obvofen.uikit.ui.recipe.tag.RecipeTagNavigationCallback
import ai.obvofen.uikit.ui.webview.BASE_URL
import ai.obvofen.uikit.ui.webview.CustomStyle
import ai.obvofen.uikit.ui.webview.ManifestFeatureType
import ai.obvofen.uikit.ui.webview.WebView
import ai.obvofen.uikit.ui.webview.WindowOpenBridge
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.webkit.CookieManager
import android.webkit.WebResourceResponse
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.encoding.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the WebView of any screen does with the page's messages, requests and cookies. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest : UiTest() {
    private val calls = mutableListOf<String>()
    /**
     * The first two arguments are passed by position; pageMessagesAct shows that the page's logIn
     * and selectAStore messages reach them, and that close reaches exit.
     */
    private val callback = CatalogNavigationCallback({ calls += "logIn" }, { calls += "store" }, exit = { calls += "exit" })

    private fun catalog(): WebView = compose { CatalogScreen(navigationCallback = callback) }

    @Test
    fun pageMessagesAct() {
        start()
        val wv = catalog()
        // Each message only appends a name through the callback, so the wait below checks both
        // their order and that none was dropped or doubled.
        listOf("logIn", "selectAStore", "close").forEach { wv.post("""{"type":"$it"}""") }
        awaitUntil { calls == listOf("logIn", "store", "exit") }
        wv.post("""{"type":"storeSelected","store":{"type":"SelectedStore.FromExternalId","id":"s1"}}""")
        awaitUntil { SdkConfiguration.getSelectedStore() == SelectedStore.FromExternalId("s1") }
        // The wait reads only the newest evaluated script, so it passes once initMealzSDK(); is
        // the last call made, whichever of these two steps led to it.
        wv.post("""{"type":"readyToInitialize"}""")
        SdkConfiguration.enableCustomLabels()
        awaitUntil { wv.js == "initMealzSDK();" }
        // With canGoBackInternallyOnPage set to true, the back message that follows is handed to
        // the page as window.onNativeBack().
        wv.post("""{"type":"backStackState","canGoBackInternallyOnPage":true}""")
        wv.post("""{"type":"back"}""")
        awaitUntil { wv.js == "window.onNativeBack();" }
    }

    @Test
    fun uiStateShowsTheDefaultLoadingAndErrorContents() {
        start()
        val wv = catalog()
        assertTrue("Loading…" in texts())
        // The WebView stays fully transparent until the page reports SUCCESS, and the loading text
        // is shown in its place.
        assertEquals(0f, wv.alpha)
        wv.post("""{"type":"uiState","state":"SUCCESS"}""")
        awaitUntil { "Loading…" !in texts() && wv.alpha == 1f }
        wv.post("""{"type":"uiState","state":"ERROR"}""")
        val error = listOf("Something went wrong", "The page could not be loaded. Check your connection and try again.")
        awaitUntil { texts().containsAll(error + "Try again" + "Back") }
        click("Try again")
        // Try again reloads the WebView exactly once.
        assertEquals(1, shadowOf(wv).reloadInvocations)
        click("Back")
        // JUnit builds a new test instance for each test, so calls is empty here and holds only
        // the exit from the error content's Back.
        assertEquals(listOf("exit"), calls)
        // Client events drive the same state: a new page start brings the loader back, and an HTTP
        // error response brings the error texts back.
        shadowOf(wv).webViewClient.onPageStarted(wv, BASE_URL, null)
        awaitUntil { "Loading…" in texts() }
        shadowOf(wv).webViewClient.onReceivedHttpError(wv, request(BASE_URL), WebResourceResponse("text/html", "UTF-8", null))
        awaitUntil { texts().containsAll(error) }
    }

    @Test
    fun componentsShowNoTextWhileLoadingAndNothingOnError() {
        start()
        // A component, unlike a screen, shows no loading text, and on error it removes its WebView
        // from the view tree.
        val wv = compose { RecipeTag(externalProductId = "p1", navigationCallback = RecipeTagNavigationCallback {}) }
        assertEquals(emptyList<String>(), texts())
        wv.post("""{"type":"uiState","state":"ERROR"}""")
        awaitUntil { activity.window.decorView.find<WebView>() == null }
    }

    @Test
    fun backFollowsTheRouteStack() {
        start()
        val wv = catalog()
        val pages = listOf("/planner", "/catalog/list", "/planner", "/catalog/my-space")
        // True from link means the SDK takes each navigation over instead of letting the WebView
        // load it.
        pages.forEach { assertTrue(wv.link(it)) }
        // The page's history: every load above, as the WebView would record it.
        (listOf("index.html?feature=catalog") + listOf("planner&display=current", "catalog&display=list", "planner&display=current", "catalog&display=my-space")
            .map { "index.html?feature=$it" }).forEach { shadowOf(wv).pushEntryToHistory(BASE_URL + it) }
        // Route stack: catalog, planner, my-space; the second back skips the cycle through the list.
        wv.post("""{"type":"back"}""")
        // The page's back message and the system back button walk the same route stack: from
        // my-space to planner, then to catalog, and the last pop leaves nothing, which calls exit.
        awaitUntil { wv.url == BASE_URL + "index.html?feature=planner&display=current" }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(BASE_URL + "index.html?feature=catalog", wv.url)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf("exit"), calls)
    }

    @Test
    fun windowOpenOpensOnlyTransferredBaskets() {
        start()
        val wv = catalog()
        // Finishing a page evaluates a script that sends window.open calls to the native
        // WindowOpenBridge.
        shadowOf(wv).webViewClient.onPageFinished(wv, wv.url)
        assertEquals("window.open = function(url) { WindowOpenBridge.open(url); };", wv.js)
        val bridge = shadowOf(wv).getJavascriptInterface(WindowOpenBridge.BRIDGE_NAME) as WindowOpenBridge
        // A url without transferred_basket_token starts no activity.
        bridge.open("https://shop.example/basket")
        assertNull(shadowOf(activity).nextStartedActivity)
        val url = "https://shop.example/basket?transferred_basket_token=t1"
        bridge.open(url)
        val intent = shadowOf(activity).nextStartedActivity
        // A url with the token opens through a browsable ACTION_VIEW intent that carries the url
        // unchanged.
        assertEquals(Intent.ACTION_VIEW to url, intent.action to intent.dataString)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    /**
     * The app's assets, from src/test/assets: Robolectric takes app assets only from a build
     * system's resource APK, which this Maven build has none of.
     */
    private fun hostWithAssets(): SdkContext {
        // Each file is stored under assets/ plus its path relative to root, the layout that
        // addAssetPath reads from an APK.
        val root = File("src/test/assets")
        val zip = File.createTempFile("assets", ".zip").apply { deleteOnExit() }
        ZipOutputStream(zip.outputStream()).use { out ->
            root.walk().filter { it.isFile }.forEach { out.putNextEntry(ZipEntry("assets/" + it.relativeTo(root).path)); it.inputStream().copyTo(out) }
        }
        val assets = AssetManager().apply { addAssetPath(zip.path) }
        // Only getAssets is overridden; every other call goes to app.
        return SdkContext(object : ContextWrapper(app) { override fun getAssets() = assets })
    }

    @Test
    fun customStylesAreAnsweredFromTheAppAssets() {
        SdkConfiguration.start(RETAILER_KEY, hostWithAssets(), Environment.DEV)
        // The manifest is registered by its android_asset url; requests under
        // custom-styles/manifest/catalog are then answered with that file.
        CustomStyle.instance.registerManifest("file:///android_asset/styles/catalog.json", ManifestFeatureType.CATALOG)
        val wv = catalog()
        fun get(path: String) = shadowOf(wv).webViewClient.shouldInterceptRequest(wv, request("https://webview.cdn.example/$path"))
        assertEquals("""{"styles":["theme.css"]}""", get("custom-styles/manifest/catalog")!!.data.reader().readText().trim())
        val asset = get("custom-styles/catalog/theme.css")!!
        assertEquals("text/css" to "a{color:red}", asset.mimeType to asset.data.reader().readText().trim())
        // Each miss gets a 404 response rather than null: a manifest that was never registered, a
        // trailing slash, a file the manifest does not list, and a feature without a manifest. The
        // path is the assertion message.
        for (missing in listOf("manifest/planner", "manifest/catalog/", "catalog/none.css", "planner/theme.css")) {
            assertEquals(missing, 404, get("custom-styles/$missing")!!.statusCode)
        }
        // Null means the request is not intercepted, so the WebView loads it itself.
        assertNull(get("v1/1.0.0/index.html"))
    }

    @Test
    fun geolocationAsksPermissionThenHandsTheDeviceLocationToThePage() {
        start()
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.764
            longitude = 4.8357
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The stubbed fused location client answers with this newest last-known location from the
        // LocationManager.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // An activity takes one permission request at a time, so each answer comes to a new screen.
        fun askAndAnswer(granted: Boolean): WebView = catalog().apply {
            post("""{"type":"requestGeolocationForStoreSelection"}""")
            awaitUntil { shadowOf(activity).lastRequestedPermission != null }
            val asked = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
            if (granted) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // Both permissions get the same answer, matching the two asked for.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result, result))
        }
        val denied = askAndAnswer(granted = false)
        // A missing script cannot be awaited, so the test lets ten frames pass and then checks
        // that no search was sent.
        var frames = 0
        awaitUntil { ++frames == 10 }
        assertFalse(denied.js.orEmpty().startsWith("window.searchBasedOnGeolocation"))
        val granted = askAndAnswer(granted = true)
        // The coordinates reach the page exactly as simulated.
        awaitUntil { granted.js == "window.searchBasedOnGeolocation(45.764, 4.8357);" }
    }

    @Test
    fun cookiesCarryTheConfigurationAndFollowItsChanges() {
        start()
        catalog()
        // Cookie names lose the obvofen/mobile/ prefix, so keys read as plain names such as
        // authlessId.
        fun cookies() = CookieManager.getInstance().getCookie(BASE_URL).split("; ")
            .associate { it.substringBefore("=").removePrefix("obvofen/mobile/") to it.substringAfter("=") }
        // The authless id is issued after start, so its cookie shows up on a later frame.
        awaitUntil { cookies()["authlessId"].orEmpty().isNotEmpty() }
        val authless = runBlocking { SdkConfiguration.getCurrentUser() } as User.Authless
        // Empty-valued cookies are filtered out, so unset values do not take part in the
        // comparison.
        assertEquals(
            mapOf(
                "supplierKey" to RETAILER_KEY, "env" to "UAT", "languageId" to "fr", "customLabelsEnabled" to "false",
                "sessionId" to SdkConfiguration.getCurrentSessionId(), "forbidProfiling" to "false",
                "authlessModeEnabled" to "true", "authlessId" to authless.authlessId,
            ),
            cookies().filterValues { it.isNotEmpty() },
        )
        runBlocking { SdkConfiguration.setUser("u1") }
        SdkConfiguration.setSelectedStoreWithExternalId("s1")
        SdkConfiguration.setSelectedLanguage(Language.EN)
        SdkConfiguration.enableCustomLabels()
        SdkConfiguration.disableAuthlessMode()
        // posId is the Base64 of the selected store's JSON.
        val store = Base64.encode("""{"type":"SelectedStore.FromExternalId","id":"s1"}""".encodeToByteArray())
        awaitUntil {
            cookies().let {
                it["userId"] == "u1" && it["posId"] == store && it["languageId"] == "en" &&
                    it["customLabelsEnabled"] == "true" && it["authlessModeEnabled"] == "false"
            }
        }
        // Once authless mode is disabled, the authlessId cookie is left empty or removed.
        assertFalse(cookies()["authlessId"].orEmpty().isNotEmpty())
    }
}
