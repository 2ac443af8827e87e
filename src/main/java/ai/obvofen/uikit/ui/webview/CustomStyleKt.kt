@file:JvmName("CustomStyleKt")

package ai.obvofen.uikit.ui.webview

/**
 * Strips comments and whitespace from a stylesheet, then escapes it for a single-quoted JS string.
 */
fun minifyStylesInput(input: String): String {
    // Comments go first so their inner whitespace is never collapsed. Backslashes are escaped
    // before quotes so the added ones stay single, e.g. "a { x: 'b'; }" → "a{x:\'b\';}".
    return input
        .replace(Regex("/\\*[\\s\\S]*?\\*/"), "")
        .replace(Regex("\\s*\\{\\s*"), "{")
        .replace(Regex("\\s*\\}\\s*"), "}")
        .replace(Regex("\\s*:\\s*"), ":")
        .replace(Regex("\\s*;\\s*"), ";")
        .replace(Regex("[\\r\\n]+"), "")
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .trim()
}

fun isRemoteUrl(path: String): Boolean =
    path.startsWith("http://") || path.startsWith("https://")

fun mimeTypeFor(fileName: String): String = when {
    fileName.endsWith(".html") -> "text/html"
    fileName.endsWith(".css") -> "text/css"
    fileName.endsWith(".js") -> "application/javascript"
    fileName.endsWith(".png") -> "image/png"
    fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg"
    fileName.endsWith(".gif") -> "image/gif"
    fileName.endsWith(".svg") -> "image/svg+xml"
    fileName.endsWith(".json") -> "application/json"
    else -> "application/octet-stream"
}
