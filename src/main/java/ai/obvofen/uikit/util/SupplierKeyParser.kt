/*
 * Turns a base64-encoded JSON object into a SupplierKeyConfig by reading its supplierId and
 * noSupplier fields.
 */
package ai.obvofen.uikit.util

import ai.obvofen.uikit.model.SupplierKeyConfig

import kotlin.io.encoding.Base64

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun parseSupplierKey(base64SupplierKey: String): SupplierKeyConfig {
    // Failed base64 or JSON parsing, or a root that is not an object, returns a null id with
    // noSupplier false.
    return runCatching {
        // Padding is optional, so keys with or without a trailing "=" decode alike.
        val decodedJson = Base64.withPadding(Base64.PaddingOption.PRESENT_OPTIONAL)
            .decode(base64SupplierKey)
            .decodeToString()

        val jsonObject = Json.parseToJsonElement(decodedJson).jsonObject
        // A JSON null gives a null id, while an object or array value throws and falls back to the
        // default.
        val supplierId = jsonObject["supplierId"]?.jsonPrimitive?.contentOrNull
        val noSupplier = jsonObject["noSupplier"]?.jsonPrimitive?.booleanOrNull ?: false

        SupplierKeyConfig(supplierId = supplierId, noSupplier = noSupplier)
    }.getOrDefault(
        SupplierKeyConfig(supplierId = null, noSupplier = false),
    )
}
