/*
 * Checks how a supplier key is read into a SupplierKeyConfig, and how that mode limits which kind
 * of store may be selected.
 */
package ai.obvofen.uikit.util

import ai.obvofen.uikit.NO_SUPPLIER_KEY
import ai.obvofen.uikit.SdkTest
import ai.obvofen.uikit.config.SdkConfiguration
import ai.obvofen.uikit.config.SdkContext
import ai.obvofen.uikit.model.SelectedStore
import ai.obvofen.uikit.model.SupplierKeyConfig
import ai.obvofen.uikit.supplierKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupplierKeyModeTest : SdkTest() {

    @Test
    fun keysParseWithOrWithoutPaddingAndAnythingElseMeansRetailerWithoutSupplier() {
        val padded = supplierKey("""{"supplierId":"s-1"}""")
        assertEquals('=', padded.last())
        assertEquals(SupplierKeyConfig("s-1", false), parseSupplierKey(padded))
        assertEquals(SupplierKeyConfig("s-1", false), parseSupplierKey(padded.trimEnd('=')))
        assertEquals(SupplierKeyConfig(null, true), parseSupplierKey(NO_SUPPLIER_KEY))
        // Text that is not a key, and a key whose JSON is not an object, both give no supplier and
        // noSupplier false.
        assertEquals(SupplierKeyConfig(null, false), parseSupplierKey("not a key!"))
        assertEquals(SupplierKeyConfig(null, false), parseSupplierKey(supplierKey("""["noSupplier"]""")))
    }

    @Test
    fun aStoreOfTheWrongKindForTheModeThrowsAndKeepsTheSelectedStore() {
        // A key with a supplierId accepts only stores by external id. An Obvofen id throws and
        // leaves the earlier store in place.
        start(supplierKey("""{"supplierId":"s-1","noSupplier":false}"""))
        SdkConfiguration.setSelectedStoreWithExternalId("ext-store-1")
        assertThrows(IllegalArgumentException::class.java) { SdkConfiguration.setSelectedStoreWithObvofenId("pos-1001") }
        assertEquals(SelectedStore.FromExternalId("ext-store-1"), SdkConfiguration.getSelectedStore())

        // The store is cleared first, so the null at the end shows that the refused call set
        // nothing.
        SdkConfiguration.unselectStore()
        SdkConfiguration.stop(SdkContext(app))
        // NO_SUPPLIER_KEY reverses the rule: an external id throws.
        start(NO_SUPPLIER_KEY)
        assertThrows(IllegalArgumentException::class.java) { SdkConfiguration.setSelectedStoreWithExternalId("ext-store-2") }
        assertNull(SdkConfiguration.getSelectedStore())
    }
}
