/*
 * Starts and stops the SDK's Koin graph and warms up WebView. start either launches a fresh Koin
 * instance with the SDK modules or loads them into one the host already runs, recording which in
 * the companion flag. stop reads that flag to undo only what start did, so start must run first.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.koinModules
import androidx.annotation.OptIn
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpConfig
import androidx.webkit.WebViewStartUpResult
import java.util.concurrent.Executors
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.context.unloadKoinModules

class SdkManager(val sdkContext: SdkContext) {
    @OptIn(WebViewCompat.ExperimentalAsyncStartUp::class)
    internal fun start() {
        if (GlobalContext.getOrNull() == null) {
            koinStartedFromSDK = true
            startKoin {
                androidContext(sdkContext.context)
                modules(koinModules)
            }
        } else {
            koinStartedFromSDK = false
            loadKoinModules(koinModules)
        }

        // WebView start-up runs on a new single-thread executor, shut down once start-up is done;
        // its result is ignored.
        val executor = Executors.newSingleThreadExecutor()
        WebViewCompat.startUpWebView(
            sdkContext.context,
            WebViewStartUpConfig.Builder(executor)
                .setShouldRunUiThreadStartUpTasks(true)
                .build(),
            object : WebViewCompat.WebViewStartUpCallback {
                override fun onSuccess(result: WebViewStartUpResult) {
                    executor.shutdown()
                }
            }
        )
    }

    internal fun stop() {
        // stopKoin would also tear down a host app's own graph, so only the SDK modules are
        // unloaded when Koin was already running.
        if (koinStartedFromSDK) stopKoin() else unloadKoinModules(koinModules)
    }

    companion object {
        /**
         * Shared by every instance, so stop on any SdkManager follows the mode of the latest
         * start.
         */
        internal var koinStartedFromSDK = false
    }
}
