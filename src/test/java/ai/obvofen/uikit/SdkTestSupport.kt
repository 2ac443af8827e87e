package ai.obvofen.uikit

import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.stubs.BackendStub
import android.app.Application
import android.os.Looper
import kotlin.io.encoding.Base64
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** A supplier key as the backend issues them: Base64 of a small JSON object. */
fun supplierKey(json: String): String = Base64.encode(json.encodeToByteArray())

val RETAILER_KEY = supplierKey("""{"supplierId":"supplier-a"}""")
val NO_SUPPLIER_KEY = supplierKey("""{"noSupplier":true}""")

/**
 * Starts each test from a stopped SDK and a clean backend stand-in, and stops the SDK (and any
 * Koin a test started as its host) afterwards.
 */
abstract class SdkTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetBackend() {
        BackendStub.reset()
        // Frames come only as the clock moves, so the loading animations can't spin the looper.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopSdk() {
        SdkConfiguration.stop(SdkContext(app))
        if (GlobalContext.getOrNull() != null) stopKoin()
    }

    fun start(key: String = RETAILER_KEY) = SdkConfiguration.start(key, SdkContext(app), Environment.DEV)

    inline fun <reified T : Any> koin(): T = KoinPlatform.getKoin().get()

    /**
     * Runs the main looper a frame at a time until [condition] holds; work on other dispatchers
     * gets up to 5 s.
     */
    fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            Thread.sleep(10)
        }
    }
}
