/*
 * Hosts a web feature in an Android WebView that answers internal asset URLs from local custom
 * styles, sends outside navigation through an optional routing interceptor, and keeps its own
 * navigation stack to decide how far Back jumps. Configuration reaches the page as cookies on
 * BASE_URL. Two JavaScript interfaces let the page report state and ask for native navigation,
 * geolocation and external links. While the view is attached, basket changes are pushed into the
 * page as a script call. After the page's initialize bridge call, updateConfiguration also re-runs
 * the page's init function.
 */
package ai.obvofen.uikit.ui.webview

import ai.obvofen.uikit.config.BasketSynchronizationManager
import ai.obvofen.uikit.config.RetailerBasketSubscriber
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.model.Configuration
import ai.obvofen.uikit.model.RetailerProduct
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.User

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings

import androidx.core.net.toUri
import androidx.webkit.ScriptHandler
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import kotlin.io.encoding.Base64

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * JavaScript has to be enabled for the bridges and injected scripts, so the lint warning about it
 * is suppressed for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebView(
    context: Context,
) : android.webkit.WebView(context) {
    /**
     * Holds a localStorage script for the next onPageStarted when document-start scripts are
     * unsupported; it runs once and is then cleared.
     */
    private var pendingLocalStorageMigrationScript: String? = null
    /**
     * Handle of the current document-start script, kept so a newer script can replace it rather
     * than run alongside it.
     */
    private var localStorageMigrationScriptHandler: ScriptHandler? = null

    /**
     * Properties declared below this block (subscriber, configuration, cleanNavigationStack,
     * isInitialized) are initialized after it runs, so init only installs lambdas that read them
     * later and must not call them directly.
     */
    init {
        with(settings) {
            javaScriptEnabled = true
            allowFileAccess = true
            this.allowContentAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            cacheMode = WebSettings.LOAD_DEFAULT
            // Appends USER_AGENT to the platform user agent rather than replacing it.
            userAgentString += " $USER_AGENT"
            if (WebViewFeature.isFeatureSupported(WebViewFeature.BACK_FORWARD_CACHE)) {
                // Back/forward cache is turned off where supported, so returning to a page loads
                // it again instead of restoring a frozen copy.
                WebSettingsCompat.setBackForwardCacheEnabled(this, false)
            }
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }

        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false

        setLayerType(LAYER_TYPE_HARDWARE, null)

        // Clients and bridges are installed here, before anything can load, so the first request
        // is already intercepted and the bridges are present.
        this.configureClientLoadingStrategy()
        this.configureBridge()
        this.configureDebugMode()

        CookieManager.getInstance().setAcceptCookie(true)
    }

    private fun configureClientLoadingStrategy() {
        webViewClient =
            object : WebViewClientCompat() {
                override fun shouldInterceptRequest(
                    view: android.webkit.WebView?,
                    request: WebResourceRequest?,
                ): WebResourceResponse? = getCustomStyles(request) ?: super.shouldInterceptRequest(view, request)

                private fun getCustomStyles(request: WebResourceRequest?): WebResourceResponse? {
                    // Only internal asset URLs are answered here; any other URL returns null and
                    // goes to the network through super.
                    val internalUrl = request?.url?.toString()?.takeIf { AssetUrl.isInternal(it) } ?: return null
                    // A manifest URL is served from CustomStyle's manifest, or answered with an
                    // empty 404 when none resolves, so it never reaches the network.
                    AssetUrl.parseManifestType(internalUrl)?.let { manifestType ->
                        CustomStyle.instance.resolveManifest(manifestType)?.let { stream ->
                            val contentType = mimeTypeFor(internalUrl.substringAfterLast('/'))
                            return WebResourceResponse(contentType, "UTF-8", stream)
                        }
                        val emptyStream = "".toByteArray().inputStream()
                        return WebResourceResponse("text/plain", "UTF-8", emptyStream).apply {
                            setStatusCodeAndReasonPhrase(404, "Not Found")
                        }
                    }
                    // Any other internal URL is served from a resolved asset or, failing that,
                    // gets the same empty 404, so internal URLs are always answered locally.
                    CustomStyle.instance.resolveAsset(internalUrl)?.let { stream ->
                        val contentType = mimeTypeFor(internalUrl.substringAfterLast('/'))
                        return WebResourceResponse(contentType, "UTF-8", stream)
                    }
                    val emptyStream =
                        "".toByteArray().inputStream()

                    return WebResourceResponse("text/plain", "UTF-8", emptyStream).apply {
                        setStatusCodeAndReasonPhrase(404, "Not Found")
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: android.webkit.WebView,
                    request: WebResourceRequest,
                ): Boolean {
                    val urlToLoad = request.url.toString()
                    // Returning false lets the WebView load BASE_URL pages itself; the interceptor
                    // is asked only about other URLs.
                    if (urlToLoad.startsWith(BASE_URL)) return false

                    // The interceptor receives the target and the WebView's current url; with no
                    // interceptor or no action, the WebView loads the target normally.
                    when (val interceptAction = routingInterceptor?.redirectTuUrl(urlToLoad, url)) {
                        InterceptAction.Cancel -> {
                            view.stopLoading()
                            return true
                        }

                        is InterceptAction.RedirectTo -> {
                            val redirectionUrl = BASE_URL + FeatureRoute.getInternalRoute(interceptAction.featureRoute)
                            // If the current page already shows the target feature route, the
                            // page's history entry is replaced and its content refreshed in place
                            // instead of loading it again.
                            if (FeatureRoute.isFeatureRouteReferToResolvedUrl(interceptAction.featureRoute, view.url.orEmpty())) {
                                view.evaluateJavascript(
                                    "history.replaceState(null, '', '$redirectionUrl');refreshSSRContent();",
                                ) { }
                            } else {
                                // Goes through the loadUrl override, so the redirect is also
                                // recorded in cleanNavigationStack.
                                view.loadUrl(redirectionUrl)
                            }

                            return true
                        }

                        else -> return false
                    }
                }

                override fun onPageStarted(
                    view: android.webkit.WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    stateListener?.onStateUpdatedTo(Message.UIState.State.LOADING)
                    // Fallback path from injectLocalStorageScript: the saved script runs at the
                    // start of the next page load and is then dropped.
                    pendingLocalStorageMigrationScript?.let { script ->
                        this@WebView.evaluateJavascript(script, null)
                        pendingLocalStorageMigrationScript = null
                    }
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(
                    view: android.webkit.WebView?,
                    url: String?,
                ) {
                    super.onPageFinished(view, url)
                    // Runs after every finished load, because each new document needs window.open
                    // interception set up again.
                    WindowOpenBridge.registerWindowOpenBridgeInterception(view)
                }

                override fun onReceivedError(
                    view: android.webkit.WebView,
                    request: WebResourceRequest,
                    error: WebResourceErrorCompat,
                ) {
                    onReceiveErrorForRequest(view, request)
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedHttpError(
                    view: android.webkit.WebView,
                    request: WebResourceRequest,
                    errorResponse: WebResourceResponse,
                ) {
                    onReceiveErrorForRequest(view, request)
                    super.onReceivedHttpError(view, request, errorResponse)
                }

                private fun onReceiveErrorForRequest(
                    view: android.webkit.WebView,
                    request: WebResourceRequest,
                ) {
                    // Only main-frame failures switch the UI to ERROR and stop loading; failed
                    // subresources such as images are ignored.
                    if (request.isForMainFrame) {
                        stateListener?.onStateUpdatedTo(Message.UIState.State.ERROR)
                        view.stopLoading()
                    }
                }
            }

        webChromeClient =
            object : WebChromeClient() {
                // Returning true marks console messages as handled, so the default console logging
                // of page messages is skipped.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean = true
            }
    }

    private fun configureBridge() {
        // NavigationCallback reads the navigationCallback field on each call, so a callback set
        // later with setNavigationCallback still takes effect.
        addJavascriptInterface(
            Bridge(
                callback =
                    NavigationCallback(
                        redirectToLogIn = { navigationCallback?.redirectToLogIn?.invoke() },
                        redirectToStoreLocator = { navigationCallback?.redirectToStoreLocator?.invoke() },
                        redirectToCart = { navigationCallback?.redirectToCart?.invoke() },
                        exit = { navigationCallback?.exit?.invoke() },
                    ),
                initialize = {
                    BasketSynchronizationManager.forceRetailerBasketNotification(subscriber)
                    isInitialized.value = true
                },
                onBackStackChange = {
                    this@WebView.canGoBackInternallyOnPage = it
                },
                onBackPressed = {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Bridge calls come from JavaScript and may arrive off the main thread, so
                        // WebView calls made for them are posted to Dispatchers.Main.
                        this@WebView.goBack()
                    }
                },
                onStateUpdated = { state ->
                    stateListener?.onStateUpdatedTo(state)
                },
                onGetGeolocationForStoreLocator = {
                    geolocationHandler?.requestGeolocation(
                        onSuccess = { latitude, longitude ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // Coordinates are written into the script as JavaScript number
                                // literals.
                                val js = "window.searchBasedOnGeolocation($latitude, $longitude);"
                                this@WebView.evaluateJavascript(js, null)
                            }
                        },
                    )
                },
            ),
            BRIDGE_NAME,
        )

        // Links the page opens are handed to the system as browsable ACTION_VIEW intents.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        addJavascriptInterface(
            WindowOpenBridge(
                openUniversalLink = { url ->
                    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this@WebView.context.startActivity(intent)
                },
            ),
            WindowOpenBridge.BRIDGE_NAME,
        )
    }

    private fun configureDebugMode() {
        setWebContentsDebuggingEnabled(SdkConfiguration.isDebugModeEnabled)
    }

    /**
     * Writes each configuration value as a cookie on BASE_URL; with no configuration nothing is
     * written, but pending cookies are still flushed.
     */
    fun setEnvironmentCookieForProvidedUrl() {
        val cookieManager = CookieManager.getInstance()

        configuration?.let { configuration ->
            cookieManager.setCookie(BASE_URL, persistentCookie(WebScreenCookie.SUPPLIER_KEY.cookieName, configuration.key))
            cookieManager.setCookie(BASE_URL, persistentCookie(WebScreenCookie.ENVIRONMENT.cookieName, configuration.environment))
            cookieManager.setCookie(BASE_URL, persistentCookie(WebScreenCookie.LANGUAGE_ID.cookieName, configuration.languageId))
            cookieManager.setCookie(
                BASE_URL,
                persistentCookie(WebScreenCookie.CUSTOM_LABELS_ENABLED.cookieName, configuration.customLabelsEnabled.toString()),
            )
            cookieManager.setCookie(
                BASE_URL,
                persistentCookie(WebScreenCookie.SESSION_ID.cookieName, configuration.sessionId),
            )
            cookieManager.setCookie(
                BASE_URL,
                persistentCookie(WebScreenCookie.PROFILING.cookieName, configuration.forbidProfiling.toString()),
            )

            cookieManager.setCookie(
                BASE_URL,
                persistentCookie(WebScreenCookie.AUTHLESS_MODE_ENABLED.cookieName, configuration.authlessModeEnabled.toString()),
            )

            // Only one identity cookie is kept: an authenticated user clears AUTHLESS_ID and sets
            // USER_ID, and an authless user does the reverse.
            when (val user = configuration.user) {
                is User.Authenticated -> {
                    cookieManager.setCookie(
                        BASE_URL,
                        expiredCookie(WebScreenCookie.AUTHLESS_ID.cookieName),
                    )

                    cookieManager.setCookie(
                        BASE_URL,
                        persistentCookie(WebScreenCookie.USER_ID.cookieName, user.userId),
                    )
                }

                is User.Authless -> {
                    cookieManager.setCookie(
                        BASE_URL,
                        expiredCookie(WebScreenCookie.USER_ID.cookieName),
                    )

                    cookieManager.setCookie(
                        BASE_URL,
                        persistentCookie(WebScreenCookie.AUTHLESS_ID.cookieName, user.authlessId),
                    )
                }
            }

            // The selected store is serialized to JSON and Base64-encoded, which keeps the JSON's
            // quotes, commas and semicolons out of the cookie value; with no store, POS_ID is
            // deleted.
            configuration.selectedStore?.let { selectedStore ->
                val serializedSelectedStore = Json.encodeToString(SelectedStore.serializer(), selectedStore)
                val encodedSelectedStore: String = Base64.encode(serializedSelectedStore.encodeToByteArray())
                cookieManager.setCookie(
                    BASE_URL,
                    persistentCookie(WebScreenCookie.POS_ID.cookieName, encodedSelectedStore),
                )
            } ?: run {
                cookieManager.setCookie(BASE_URL, expiredCookie(WebScreenCookie.POS_ID.cookieName))
            }
        }

        // Flushing writes the cookies to persistent storage right away, not at some later
        // automatic sync.
        cookieManager.flush()
    }

    /**
     * Builds a Set-Cookie string for the whole site (Path=/) with a fixed Expires date, so the
     * cookie lasts beyond the session.
     */
    private fun persistentCookie(
        name: String,
        value: String,
    ): String = "$name=$value; Path=/; Expires=$WEBVIEW_COOKIE_EXPIRES_HTTP_DATE"

    /**
     * Max-Age=0 tells the cookie store to delete any existing cookie with this name and path.
     */
    private fun expiredCookie(name: String): String = "$name=; Path=/; Max-Age=0"

    fun loadLocalFile(relativeFilePath: String) {
        this.loadUrl("$BASE_URL$relativeFilePath")
    }

    fun executeScript(script: String) {
        this.evaluateJavascript(script, null)
    }

    /**
     * Every programmatic load, including loadLocalFile and interceptor redirects, updates the
     * navigation stack before loading; links followed inside the page do not pass through here.
     */
    override fun loadUrl(url: String) {
        this.updateNavigationStackOnUrlLoaded(url)
        super.loadUrl(url)
    }

    // Tracking retailer basket
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscriber is registered only while attached, so a detached view gets no basket
        // updates.
        BasketSynchronizationManager.registerRetailerBasketSubscriber(subscriber)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BasketSynchronizationManager.unregisterRetailerBasketSubscriber(subscriber)
    }

    private var subscriber: RetailerBasketSubscriber =
        object : RetailerBasketSubscriber {
            // Builds one script call, e.g. a single product with id "a" and quantity 2 gives
            // notifyBasketChanged([{ id: "a", quantity: 2 }]); and an empty list gives
            // notifyBasketChanged([]);.
            override fun onRetailerBasketUpdated(productLists: List<RetailerProduct>) {
                CoroutineScope(Dispatchers.Main).launch {
                    val javascriptSerializedBasket =
                        productLists.joinToString(
                            separator = ",",
                            prefix = "notifyBasketChanged([",
                            postfix = "]);",
                        ) {
                            "{ id: \"${it.id}\", quantity: ${it.quantity} }"
                        }

                    // Runs inside a Main-dispatcher coroutine because the basket manager may
                    // notify from any thread.
                    this@WebView.evaluateJavascript(javascriptSerializedBasket) { }
                }
            }
        }

    private var configuration: Configuration? = null

    // Webview navigation
    /**
     * Navigation stack kept by hand: loading a url that refers to a route already in the stack
     * drops that entry and everything above it before the url is added.
     */
    private val cleanNavigationStack = mutableListOf<String>()

    private fun updateNavigationStackOnUrlLoaded(url: String) {
        // Example: with stack [A, B, C] and a url on B's route, index 1 is found, entries 1 to 2
        // are cleared and the new url is added, giving [A, B'].
        val samePageIndex = cleanNavigationStack.indexOfFirst { FeatureRoute.areResolvedUrlReferToSameRoute(it, url) }.takeIf { it >= 0 }
        samePageIndex?.let { cleanNavigationStack.subList(it, cleanNavigationStack.size).clear() }
        cleanNavigationStack.add(url)
    }

    private var canGoBackInternallyOnPage = false

    /**
     * Back is possible when the page reports its own back stack or when more than one tracked url
     * remains.
     */
    override fun canGoBack(): Boolean = (canGoBackInternallyOnPage || cleanNavigationStack.size > 1)

    override fun goBack() {
        if (canGoBackInternallyOnPage) {
            // Internal page history goes first: the page handles Back itself and native history is
            // left alone.
            this.evaluateJavascript("window.onNativeBack();", null)
            return
        }

        val skip = getNumberOfStepsToGoBackSkippingCycles()

        if (skip == null) {
            // With no earlier tracked page reachable in history, Back leaves the feature through
            // the exit callback.
            navigationCallback?.exit?.invoke()
        } else {
            // Pops the current entry, then jumps back by the computed number of history steps in
            // one move.
            cleanNavigationStack.removeLastOrNull()
            goBackOrForward(-skip)
        }
    }

    /**
     * Counts history steps back to the latest earlier entry on the second-to-last tracked route.
     * Example: history [Home, Product, Cart] at index 2 with stack [Home, Cart] finds Home at 0
     * and returns 2. Null if there is no match.
     */
    private fun getNumberOfStepsToGoBackSkippingCycles(): Int? {
        if (cleanNavigationStack.size <= 1) return null

        val resolvedDestinationUrl = cleanNavigationStack[cleanNavigationStack.size - 2]
        val backForwardHistory = this.copyBackForwardList()
        val lastIndex =
            (0..<backForwardHistory.currentIndex).findLast {
                val historyUrl = backForwardHistory.getItemAtIndex(it)?.url ?: return@findLast false
                return@findLast FeatureRoute.areResolvedUrlReferToSameRoute(historyUrl, resolvedDestinationUrl)
            }
        return lastIndex?.let { backForwardHistory.currentIndex - it }
    }

    /**
     * Cookies are rewritten first, so the page's init function, re-run only once the page has
     * called initialize, reads the new values.
     */
    fun updateConfiguration(configuration: Configuration) {
        this.configuration = configuration
        setEnvironmentCookieForProvidedUrl()
        if (isInitialized.value) this.evaluateJavascript("initMealzSDK();", null)
    }

    fun injectLocalStorageScript(script: String) {
        if (script.isBlank()) return

        // Where supported, the script is registered to run at document start for BASE_URL's origin
        // on every load, replacing the previous one; otherwise it is kept for the one-shot
        // onPageStarted fallback.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            localStorageMigrationScriptHandler?.remove()
            localStorageMigrationScriptHandler =
                WebViewCompat.addDocumentStartJavaScript(
                    this,
                    script,
                    setOf(this.documentStartOriginRule()),
                )
            pendingLocalStorageMigrationScript = null
        } else {
            pendingLocalStorageMigrationScript = script
        }
    }

    private fun documentStartOriginRule(): String {
        val baseUri = BASE_URL.toUri()
        val host = baseUri.host ?: return BASE_URL
        val scheme = baseUri.scheme ?: "https"
        val port = baseUri.port.takeIf { it != -1 }?.let { ":$it" }.orEmpty()

        return "$scheme://$host$port"
    }

    // Initialization
    private var isInitialized = atomic(false)

    // Callback
    private var navigationCallback: NavigationCallback? = null

    fun setNavigationCallback(navigationCallback: NavigationCallback?) {
        this.navigationCallback = navigationCallback
    }

    private var routingInterceptor: RoutingInterceptor? = null

    /**
     * Passing null removes the interceptor, and every non-BASE_URL navigation then loads normally.
     */
    fun registerRoutingInterceptor(interceptor: RoutingInterceptor?) {
        this.routingInterceptor = interceptor
    }

    private var stateListener: WebViewStateListener? = null

    internal fun registerStateListener(listener: WebViewStateListener) {
        stateListener = listener
    }

    fun unregisterStateListener() {
        stateListener = null
    }

    private var geolocationHandler: GeolocationHandler? = null

    fun registerGeolocationHandler(handler: GeolocationHandler) {
        geolocationHandler = handler
    }

    fun unregisterGeolocationHandler() {
        geolocationHandler = null
    }

    fun onRetry() {
        // Reloads the current page, which fires onPageStarted again and sets the state back to
        // LOADING.
        reload()
    }

    companion object {
        /**
         * Fixed HTTP-date used as Expires in every persistentCookie.
         */
        private const val WEBVIEW_COOKIE_EXPIRES_HTTP_DATE = "Thu, 31 Dec 9999 23:59:59 GMT"
    }
}
