/*
 * Tests two basket rules through messages that a bare WebView posts. Pushed products stay pending
 * until the retailer basket shows the full pushed quantity. Count listeners work only with a
 * no-supplier key, get the current count when they register, and get nothing after they
 * unregister.
 */
package ai.obvofen.uikit.config

import ai.obvofen.uikit.ui.post
import ai.obvofen.uikit.NO_SUPPLIER_KEY
import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.model.RetailerProduct
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasketRulesTest : SdkTest() {

    private class Counts : BasketCountListener {
        val seen = CopyOnWriteArrayList<Int>()
        override fun onCountChanged(count: Int) { seen += count }
    }

    @Test
    fun pushedProductsStayPendingUntilTheRetailerBasketShowsTheirWholeDelta() {
        start()
        // An empty retailer basket is the baseline the pushed quantities are measured from.
        BasketSynchronizationManager.notifyRetailerBasketChanged(emptyList())
        val webView = attachedWebView()

        // Three eggs in all: two lines in this message and one in the next.
        webView.post("""{"type":"pushProductsToCart","products":[{"id":"p-eggs","quantity":1},{"id":"p-eggs","quantity":1}]}""")
        webView.post("""{"type":"pushProductsToCart","products":[{"id":"p-eggs","quantity":1}]}""")
        assertTrue(BasketSynchronizationManager.isPendingActionInProgress())

        BasketSynchronizationManager.notifyRetailerBasketChanged(listOf(RetailerProduct("p-eggs", 1)))
        assertTrue(BasketSynchronizationManager.isPendingActionInProgress())
        // Two of three eggs is not enough; only a basket holding 3 clears the pending state.
        BasketSynchronizationManager.notifyRetailerBasketChanged(listOf(RetailerProduct("p-eggs", 2)))
        assertTrue(BasketSynchronizationManager.isPendingActionInProgress())
        BasketSynchronizationManager.notifyRetailerBasketChanged(listOf(RetailerProduct("p-eggs", 3)))
        assertFalse(BasketSynchronizationManager.isPendingActionInProgress())
        // Leaves the retailer basket empty again.
        BasketSynchronizationManager.notifyRetailerBasketChanged(emptyList())
    }

    @Test
    fun countListenersAreRefusedOutsideNoSupplierModeAndLateOnesGetTheCurrentCount() {
        start()
        val first = Counts()
        // Registering under a retailer key throws.
        assertThrows(IllegalArgumentException::class.java) { BasketCountNotifier.registerRecipeCountListener(first) }
        SdkConfiguration.stop(SdkContext(app))
        start(NO_SUPPLIER_KEY)
        val webView = attachedWebView()
        val second = Counts()

        BasketCountNotifier.registerRecipeCountListener(first)
        webView.post("""{"type":"recipeCountChanged","recipeCount":4}""")
        // A non-numeric count reaches no listener.
        webView.post("""{"type":"recipeCountChanged","recipeCount":"many"}""")
        BasketCountNotifier.registerRecipeCountListener(second)
        // Registering first again adds no call, and the unregister below removes it, so first
        // misses the 6.
        BasketCountNotifier.registerRecipeCountListener(first)
        BasketCountNotifier.unregisterRecipeCountListener(first)
        webView.post("""{"type":"recipeCountChanged","recipeCount":6}""")
        // Runs pending main-looper work so any delivery of 6 happens before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        BasketCountNotifier.unregisterRecipeCountListener(second)

        assertEquals(listOf(0, 4), first.seen)
        assertEquals(listOf(4, 6), second.seen)
    }
}
