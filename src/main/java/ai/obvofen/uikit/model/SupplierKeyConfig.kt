/*
 * Nullable supplier id plus a noSupplier flag; nothing checks that the two agree.
 */
package ai.obvofen.uikit.model

data class SupplierKeyConfig(
    val supplierId: String?,
    val noSupplier: Boolean,
)
