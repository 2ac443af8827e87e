/*
 * Tests the start and stop lifecycle. A first start records the supplier key and environment in
 * Koin, a second start before stop changes nothing, and a start after stop takes the new values.
 * When the host has already started Koin, the SDK adds to that instance, and its stop leaves the
 * instance and the host's definitions in place.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.NO_SUPPLIER_KEY
import ai.obvofen.uikit.RETAILER_KEY
import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.model.Environment
import ai.obvofen.uikit.repository.configuration.ConfigurationRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkConfigurationStartTest : SdkTest() {

    @Test
    fun startStoresKeyAndEnvironmentIgnoresSecondStartAndRestartsAfterStop() {
        assertFalse(SdkConfiguration.isSdkInitialized())

        SdkConfiguration.start(RETAILER_KEY, SdkContext(app), Environment.DEV)

        assertTrue(SdkConfiguration.isSdkInitialized())
        assertNotNull(GlobalContext.getOrNull())
        assertEquals(RETAILER_KEY, koin<ConfigurationRepository>().getSupplierKey())
        assertEquals(Environment.DEV, koin<ConfigurationRepository>().getEnvironment())

        // Key and environment differ from the first start, so the unchanged values prove this
        // start was ignored.
        SdkConfiguration.start(NO_SUPPLIER_KEY, SdkContext(app), Environment.PROD)
        assertEquals(RETAILER_KEY, koin<ConfigurationRepository>().getSupplierKey())
        assertEquals(Environment.DEV, koin<ConfigurationRepository>().getEnvironment())

        SdkConfiguration.stop(SdkContext(app))
        assertFalse(SdkConfiguration.isSdkInitialized())

        // After stop, the next start uses its own arguments.
        SdkConfiguration.start(NO_SUPPLIER_KEY, SdkContext(app), Environment.PROD)
        assertEquals(NO_SUPPLIER_KEY, koin<ConfigurationRepository>().getSupplierKey())
        assertEquals(Environment.PROD, koin<ConfigurationRepository>().getEnvironment())
    }

    @Test
    fun startJoinsTheHostsKoinAndStopLeavesItRunning() {
        // A start and stop on the SDK's own Koin comes first: the later stop must still leave the host's.
        start()
        SdkConfiguration.stop(SdkContext(app))
        // The host's own Koin, with one definition the SDK does not know.
        val hostKoin = startKoin {
            androidContext(app)
            modules(module { single { "host service" } })
        }.koin

        start()

        // start found the running Koin and added to it rather than replacing GlobalContext.
        assertSame(hostKoin, GlobalContext.get())
        assertEquals(RETAILER_KEY, hostKoin.get<ConfigurationRepository>().getSupplierKey())

        SdkConfiguration.stop(SdkContext(app))

        assertSame(hostKoin, GlobalContext.getOrNull())
        // The host's definition still resolves after the SDK stopped.
        assertEquals("host service", hostKoin.get<String>())
    }
}
