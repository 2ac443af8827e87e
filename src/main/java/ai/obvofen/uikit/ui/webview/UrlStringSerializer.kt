/*
 * Writes a nullable string as URL-encoded text and decodes it on read, so null and blank text
 * share one empty form.
 */
package ai.obvofen.uikit.ui.webview

import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object UrlStringSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("UrlString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String?) {
        // Null is written as an empty string, and "a b" is written as "a%20b".
        encoder.encodeString(value?.encodeURLParameter().orEmpty())
    }

    override fun deserialize(decoder: Decoder): String? {
        val value = decoder.decodeString()
        // Blank input, including a null written as empty, reads back as null; any other text is
        // query-decoded.
        return if (value.isBlank()) null else value.decodeURLQueryComponent()
    }
}
